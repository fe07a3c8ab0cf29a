public class DBURL {

	public static String getDBURL() {	
       	// Assembles the openlink URL from the IniFile host, database, user and password; the DSN
       	// is fixed.
       	String url = new String(); 
    	String db_type="jdbc:openlink";
       	url = new StringBuffer(db_type).append("://UDBC/HOST=").append(IniFile.getHost()).append("/DATABASE=").append(IniFile.getDb()) .append("/DSN=dsn_sql6/UID=").append(IniFile.getUser()).append("/PWD=").append(IniFile.getPwd()).toString();
        return url;
        }
       
 }
