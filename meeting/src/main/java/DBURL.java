/**
 * Builds an OpenLink JDBC URL from IniFile's host, database, user and password, with a fixed DSN.
 */
public class DBURL {

	public static String getDBURL() {	
       	String url = new String(); 
    	String db_type="jdbc:openlink";
       	url = db_type + "://UDBC/HOST=" + IniFile.getHost() + "/DATABASE=" + IniFile.getDb() + "/DSN=dsn_sql6/UID=" + IniFile.getUser() + "/PWD=" + IniFile.getPwd();
        return url;
        }
       
 }
