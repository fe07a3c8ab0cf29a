/*
 * Keeps one shared JDBC connection that init opens, and offers static helpers that run SQL on it.
 * executeSql hands rows back as a Vector of Hashtables, and the print helpers write each column as
 * a UTF string to a ServerHandler's outStream, with marker strings between rows. init must run
 * first, because getConn returns only the connection init stored. printContribution calls into
 * Reference and Contribution for every row, so their output is nested inside each row.
 */
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class DB {
 
	private static Connection con;
    private static String user = null;
    private static String pwd = null;      
	private static String databaseUrl = null;
	
    static {    
    	try {    
			Properties p = System.getProperties();
			// DriverManager reads jdbc.drivers when it initializes and loads each listed class,
			// which registers the driver without an explicit Class.forName.
			p.put("jdbc.drivers", "openlink.jdbc.Driver");
			System.setProperties(p);    
    	} catch ( Exception e ) {    
    		System.out.println("ERROR: DB.init() cannot find database driver");    
    	}    
    	}
    	
    /**
     * Replaces the shared connection. Only databaseUrl is passed to DriverManager, so the URL must
     * carry any login details.
     */
    public static void init(String User, String Pwd, String Url) {
    	user = User;
    	pwd = Pwd;	 
    	databaseUrl = Url;
    	con = getNewConnection();	
    	}
    	
    static Connection getNewConnection( ) {
   
    	Connection con=null;
    
        // On any failure the error is printed and null is returned; init stores that null, so
        // later getConn calls also return null.
        try {
            // Create a connection to the database.
            con = DriverManager.getConnection(databaseUrl);
        	} catch (Exception e) {
        	System.out.println("ERROR db.getNewConnection: not possible to connect do db");
            e.printStackTrace();
            }
            return(con);
    }
     
     public synchronized static Connection getConn() {
     	
     	return(con);
     	
     }
   
     public synchronized static void releaseConn(Connection con) {
     } 

    public static Vector executeSql(String sql) {
	  	Vector v = new Vector(); 
	  	Connection con = getConn();
	  	
	  	try {
	    	Statement statement = con.createStatement();
	    	// execute is true only when a result set comes back. An update count or an
	    	// SQLException gives null, while a query that matches no rows gives an empty Vector.
	    	if(statement.execute(sql)) {
	      		ResultSet result = statement.getResultSet();
	      		ResultSetMetaData meta = result.getMetaData();
	      		int cols = meta.getColumnCount();
	      			while(result.next()) {
	        			Hashtable h = new Hashtable(cols);
		    			for(int i=1; i<=cols;i++) {
	          				Object ob = result.getObject(i);
	          				// Keys are column labels, so when two columns share a label only the
	          				// last value stays in the row's Hashtable.
	          				h.put(meta.getColumnLabel(i),ob);
	       				}
	        			v.addElement(h);
	     			}
	      		statement.close();
	      		return v;
	   		}	  else  return null;
	  	} catch (SQLException  e){
	  		e.printStackTrace();
			return null;
		} 
    }

	/**
	 * Utility function to print in UTF formate.
	 */
    public static void PrintUTFCol(String col, ServerHandler client) {
		// Null becomes NULL so the client still reads one string per column. writeUTF sends a
		// two-byte length and then modified UTF-8 bytes; an IOException is dropped.
		if (col == null)
		  col = "NULL";
		try {
			client.outStream.writeUTF(col);
			client.outStream.flush();
		} catch (IOException e) {}
	}	

	/**
	 * Utility function to print Query on output Stream in UTF formate.
	 */
	public static void printM_Query(String sql,ServerHandler server){
	  	Connection con = getConn();
	    try {
	      	Statement statement = con.createStatement();
	      	// next follows each row and end follows the whole result; a statement that returns no
	      	// result set sends nothing, not even end.
	      	if(statement.execute(sql)) {
		  		ResultSet result = statement.getResultSet();
		  		ResultSetMetaData meta = result.getMetaData();
		  		int cols = meta.getColumnCount();
		  		while(result.next()) {
		 			for(int c=1; c<=cols;c++) PrintUTFCol(result.getString(c),server);
		    		server.outStream.writeUTF("next");
		    		server.outStream.flush();
		    	}
				statement.close();
				server.outStream.writeUTF("end");
				server.outStream.flush(); 
	  		}
		} catch (SQLException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	}

	/**
	 * Utility function to print Query in UTF formate.
	 */
	public static void printUTFQuery(String sql, ServerHandler server){
	  	Connection con = getConn();
	  	try {
	    	Statement statement = con.createStatement();
	    	// No row or end markers are written, so the reader must know the column count to split
	    	// the stream.
	    	if(statement.execute(sql)) {
	      		ResultSet result = statement.getResultSet();
	      		ResultSetMetaData meta = result.getMetaData();
	      		int cols = meta.getColumnCount();
	      		while(result.next()) {
					for(int c=1; c<=cols;c++) 
		  				PrintUTFCol(result.getString(c),server);
	      		}
	      		statement.close();
	   		}
	  	} catch (SQLException e) {
	    	e.printStackTrace();
		}
	    
	}
	
	/**
	 * Utility function to print Query in UTF formate.
	 */
	public static void printUTFParts(String sql, ServerHandler client) {
	  	Connection con = getConn();
	    try {
	      	Statement statement = con.createStatement();

	      	if(statement.execute(sql)) {
				ResultSet result = statement.getResultSet();
		  		ResultSetMetaData meta = result.getMetaData();
		  		int cols = meta.getColumnCount();
		  		while(result.next()) {
		 			for(int c=1; c<=cols;c++) PrintUTFCol(result.getString(c),client);
		    		// Rows are separated by next_part and nothing closes the list;
		    		// printContribution, which reaches this through Contribution.selectParts,
		    		// writes its own next afterwards.
		    		client.outStream.writeUTF("next_part");
		    		client.outStream.flush();
				}
	
				statement.close();
	  		}
	  	} catch (SQLException e){
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } 
	}

	/**
	 * Utility function to print Query in UTF formate,
	 * which contains parts and references also
	 */
	public static void printContribution(String sql, ServerHandler client) {
	  	Connection con = getConn();
	  	try {
	    	Statement statement = con.createStatement();
	    
	    	// For one row of three columns the client gets c1, c2, c3, references, the reference
	    	// output, parts, each part's columns plus next_part, next, and finally end. The nested
	    	// queries use the shared connection while this result set is still open.
	    	if(statement.execute(sql)) {
		 		ResultSet result = statement.getResultSet();
				ResultSetMetaData meta = result.getMetaData();
				int cols = meta.getColumnCount();

				while(result.next()) {
	  				for(int c=1; c<=cols;c++){
						String str= result.getString(c);
						// a null column is sent as NULL, as PrintUTFCol does
						client.outStream.writeUTF(str == null ? "NULL" : str);
						client.outStream.flush();
					}
					
					// The first column's value is the key for both nested queries.
					int key = result.getInt(1);
					client.outStream.writeUTF("references");
					client.outStream.flush();
					Reference.selectReferences(client,key);
					client.outStream.writeUTF("parts");
					client.outStream.flush();
					Contribution.selectParts(client,key);
					
					client.outStream.writeUTF("next");
					client.outStream.flush();
	    		} 
	      	
	      		statement.close();
		    }
	    	// end is sent even when execute returned no result set, which printM_Query does not
	    	// do.
	    	client.outStream.writeUTF("end");
	    	client.outStream.flush();
		} catch (IOException e) {
		  e.printStackTrace();
		} catch (SQLException e){
		  e.printStackTrace();
		}
	}
	
	
	/**
	 * Utility function to print Query in UTF formate,
	 * each row followed by "next" and the result followed by "end"
	 */
	public static void printUTFRows(String sql, ServerHandler client){
		Connection con = getConn();
	    try {
	        Statement statement = con.createStatement();
	          if(statement.execute(sql)) {
				ResultSet result = statement.getResultSet();
				ResultSetMetaData meta = result.getMetaData();
				int cols = meta.getColumnCount();
				while(result.next()) { 
		  			for(int c=1; c<=cols;c++){ 
		    			PrintUTFCol(result.getString(c),client);
		  			}
					client.outStream.writeUTF("next");
		  			client.outStream.flush();
	     		}
		 		// This is the same framing as printM_Query: next after each row and end once after
		 		// all rows.
		 		client.outStream.writeUTF("end");
		 		client.outStream.flush();	  
	     		statement.close();
	    	}
	    } catch (SQLException e)   {	 
		    e.printStackTrace(); 
	    } catch(IOException e) {  
		    e.printStackTrace(); 
	    } 
	}
}
