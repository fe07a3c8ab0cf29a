/*
 * Holds one pending reference as a pair of static ints and reads and writes the reference table
 * through DB.getConn. Because the pair is static, both constructors and the setters overwrite one
 * value shared by all callers. newReference inserts whatever pair was stored last, so callers set
 * the pair first and insert it next. checkKey tests whether a contribution id exists,
 * selectReferences sends a contribution's refers_to ids to a client through DB.printUTFQuery, and
 * deleteReferences removes one pair. SQL errors are printed with the statement and not rethrown.
 */
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
* Class to represent the reference on references
*  
*/

class Reference {

	private static int refers_to, is_referred_by;

	/**
	 * Rows of the last checkKey query, kept in a static field between calls.
	 */
	private static Vector queryRows = null;
	
	ResultSetMetaData meta;

	public Reference() {
		refers_to=1;
		is_referred_by=1;
	}



	public Reference(int r_to, int r_by) {
				refers_to = r_to;
				is_referred_by = r_by;
	}
	
		/**
		 * Get
		 */
		public static int getrTo() {
			return refers_to;
		}
	
		public static int getrBy() {
			return is_referred_by;
		}
	
	
		/**
		 * Set
		 */
		public static void setrTo(int r_to) {
			refers_to = r_to;
		}
	
		public static void setrBy(int r_by) {
			is_referred_by = r_by;
		}

		public static void setrReferences(int r_to, int r_by) {
			refers_to = r_to;
			is_referred_by=r_by;
		}

	public static void newReference()
	{	Connection con=DB.getConn();

	   
	   // Inserts the stored pair positionally, refers_to value first.
	   String sql="insert into reference values(" + Reference.getrTo() + "," + Reference.getrBy() + ")";

	
	   try{
		Statement stmt=con.createStatement();
		System.out.println(sql);
		stmt.executeUpdate(sql);
		stmt.close();
	   }
	   catch(SQLException e)
		{
				System.out.println("ERROR: Reference.newReference(): SQLException:" + sql);

				e.printStackTrace();
		}

	}	


/**
 * 
 * @param		cmp contribution id
 * @return		contribution exists : true
 */
 
	public static synchronized boolean checkKey(int cmp)
	{
			Connection con=DB.getConn();

			String sql="";

			try{
				sql="select contribution_id from contribution where contribution_id =" + cmp;
				Statement stmt=con.createStatement();
				queryRows = DB.executeSql(sql);
				stmt.close();
			}
			catch(SQLException e)
			{
					System.out.println(
					"ERROR: Reference.checkKey(): SQLException:" + sql);
					e.printStackTrace();
			}

		// A null result or a query that found no row gives false.
		if(queryRows == null || queryRows.isEmpty()) return false;
			else return true;
	}

	public static void selectReferences(ServerHandler client, int key)
		{
			Connection con=DB.getConn();

			String sql="";

			try{
				sql="select refers_to from reference where is_referred_by =" + key;
				Statement stmt=con.createStatement();
				// DB.printUTFQuery runs the query and writes its result to the client; any
				// exception is logged by the handlers below.
				DB.printUTFQuery(sql,client);
				stmt.close();
			}
			catch(SQLException e)
			{
					System.out.println(
					"ERROR: Reference.selectReferences(): SQLException:" + sql);
					e.printStackTrace();
			}
		
		catch(Exception e)
			{
					System.out.println(
					"ERROR: Reference.selectReferences(): SQLException:" + sql);
					e.printStackTrace();
			}
		}
		
/**
* Delete References
* delete from reference where refers_to=2 and is_referred_by=5;
*/
		public static void deleteReferences(int to, int by)
		{
		
			Connection con=DB.getConn();

			String sql="";

			try{
				// Removes only rows matching both ids; e.g. to 2 and by 5 deletes just the row
				// pairing 2 with 5.
				sql="delete from reference where refers_to=" + to + " and is_referred_by=" + by;
				System.out.println(sql);
				
				Statement stmt=con.createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}
			catch(SQLException e)
			{
					System.out.println(
					"ERROR: Reference.deleteReferences(): SQLException:" + sql);
					e.printStackTrace();
			}
		}
		
}
