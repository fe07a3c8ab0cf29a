import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class Contribution for managing contributions.
 */
class Contribution {
        
    // fields representig contribution attributes
    private static int contribution_id;
    /**
     * All contribution fields are static, so there is one current contribution per JVM: every
     * instance and every static method read and write the same values.
     */
    private static int meeting_id;
    private static String user_name;
    private static int parent;
    private static String contribution_name;
    private static String start_time;
    private static String annotation;
    private static int update;
    
    //Vector holding query results, one Hashtable per row
    private static Vector queryRows = null;
    ResultSetMetaData meta;

    /**
     * Default constructor.
     */
    public Contribution(){
        // Creating an instance resets that shared state to defaults (meeting and parent 1, update
        // 0, strings empty), so values set earlier by any caller are lost.
        this.contribution_id = 1;
        this.meeting_id= 1;
        this.user_name= "";
        this.parent= 1;
        this.contribution_name= "";
        this.start_time = "";
        this.annotation= "";
        this.update= 0;
        
        
    }

    /**
     * Returns id of contribution
    * @return int<contribution_id>
     */
    public static int getcId(){
        return contribution_id;
    }

    /**
     * Returns meeting number
    * @return int<meeting_id>
     */
    public static int getcMeeting(){
        return meeting_id;
    }

    /**
     * Returns username
    * @return String<user_name>
     */
        public static String getcUser(){
        return user_name;
    }

    /**
    * Returns number of parent contribution
    * @return int<parent>
     */
    public static int getcParent(){
        return parent;
    }

    /**
     * Returns name of contribution
    * @return String<contribution_name>
     */
        public static String getcName(){
        return contribution_name;
    }

    /**
     * Returns annotation
    * @return String<annotation>
     */
        public static String getcAnnotation(){
        return annotation;
    }

    /**
     * Returns update flag
    * @return int<update>
     */
        public static int getcUpdate(){
        return update;
    }

    /**
     * Sets id
    * @param int<cId>
     */
    public static void setcId( String cId){
        // Surrounding blanks are trimmed, so " 42 " sets 42. An empty or non-numeric string throws
        // NumberFormatException and the id stays unchanged.
        contribution_id = new Integer(cId.trim()).intValue();
    }
    
    public static void setcId( int cId){
        contribution_id = cId;
    }
    
    /**
     * Sets meeting number
    * @param id<mId>
     */
    public static void setcMeeting( String mId){
        // Parsed like setcId(String): blanks are trimmed, and non-numeric text throws
        // NumberFormatException.
        meeting_id = new Integer(mId.trim()).intValue();
    }

    /**
     * Sets meeting number
    * @param id<mId>
     */
    public static void setcMeeting( int mId){
        meeting_id = mId;
    }

    /**
     * Sets userName
    * @param User_Name<user>
     */
    public static void setcUser( User user){
        user_name = user.getUserName();
    }

    /**
     * Sets parent
    * @param id<mId>
     */
    public static void setcParent( String mId){
        // Parsed like setcId(String); the parent is stored as a number.
        parent = new Integer(mId.trim()).intValue();
    }

    /**
     * Sets contribution name
    * @param cName
     */
        public static void setcName( String cName){
        contribution_name = cName;
    }

    /**
     * Sets annotation
    * @param anno
     */
        public static void setcAnnotation( String anno){
        annotation = anno;
    }

    /**
     * Sets update
    * @param int<upd>
     */
        public static void setcUpdate( int upd){
        update = upd;
    }

        public static void setcCont( int mId, String user, int toolId, int par){
        // Sets meeting, user and parent together; name, annotation and id keep their current
        // values.
        meeting_id = mId;
        user_name = user;
        parent = par;
    }


        /**
        * Creates a new Contribution
    * @return int < id of Contribution, -1 on failure >
     */
        public static int newContribution(){
            // Inserts the current field values as a new row. contribution_id is left to the
            // database, which returns it, and start_time comes from Actual.getDate() at this
            // moment, not from the start_time field.
            Connection con;
            con = DB.getConn();


             String sql= "insert into contribution(meeting_id, user_name, parent, contribution_name, start_time, annotation) values(?,?,?,?,?,?) returning contribution_id";
            int key = -1;
            try{
              PreparedStatement stmt = con.prepareStatement(sql);
              stmt.setInt(1, getcMeeting());
              stmt.setString(2, getcUser());
              stmt.setInt(3, getcParent());
              stmt.setString(4, getcName());
              stmt.setString(5, Actual.getDate());
              stmt.setString(6, getcAnnotation());
              ResultSet result = stmt.executeQuery();
              if (result.next())
                key = result.getInt(1);
              System.out.println(sql);
              stmt.close();
             }
             catch (SQLException e){
              System.out.println("ERROR: Contribution.addContribution(): SQLException:" + sql);
              e.printStackTrace();
            }
            // The new id, -1 when the insert failed, becomes the current id.
            setcId(key);
            return key;
    }

        /**
         * Deletes the references and parts of a contribution as well as
         * the contribution itself.
         * @return int<success> 1 on success, 0 on failure
         */
    public static int deleteContribution(int contId){
        // Deletes run references first, then parts, then the contribution row, so nothing still
        // points at the contribution when it is removed. Returns 1 only if all three statements
        // ran. On SQLException it returns 0, and the deletes issued before the failure are rolled
        // back.
        Connection con;
        con = DB.getConn();

        String sql1= "delete from reference where is_referred_by=" + contId;
        String sql2= "delete from contribution_part where contribution_id=" + contId;
        String sql3= "delete from contribution where contribution_id=" + contId;
        
        try{
              con.setAutoCommit(false);
              Statement stmt = con.createStatement();
              stmt.executeUpdate(sql1);   // delete from reference
              stmt.executeUpdate(sql2);   // delete from Contribution_part
              stmt.executeUpdate(sql3);   // delete from Contribution
              stmt.close();
              con.commit();
              return 1;
            }
            catch (SQLException e){
              System.out.println("ERROR: Contribution.deleteContribution()");
                e.printStackTrace();
                try { con.rollback(); } catch (SQLException e2) { }
                return 0;
            }
            finally {
                try { con.setAutoCommit(true); } catch (SQLException e3) { }
            }
    }
    
    /**
     * Updates the contribution row with the current field values.
     */
    public static void updateContribution(){
        Connection con;
        con = DB.getConn();

        String sql="";
        try{
            // Writes every column except contribution_name to the row whose id is getcId().
            // start_time is reset to Actual.getDate() on each update.
            sql= "update contribution set meeting_id = ?,user_name = ?,parent = ?,start_time = ?,annotation = ? where contribution_id = ?";
            System.out.println(sql);
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setInt(1, getcMeeting());
            stmt.setString(2, getcUser());
            stmt.setInt(3, getcParent());
            stmt.setString(4, Actual.getDate());
            stmt.setString(5, getcAnnotation());
            stmt.setInt(6, getcId());
            stmt.executeUpdate();
            queryRows = null;
            stmt.close();
        }
        catch (SQLException e){
            System.out.println("ERROR: Contribution.updateContribution(): SQLException:" + sql);
            e.printStackTrace();
        }
    }

    /**
     * Checks if Id already exists
     * @return boolean<exists>
     */
    public static boolean checkKey(int cmp){
        // The lookup runs through DB.executeSql, and its rows are kept in queryRows. The answer
        // is true when at least one row has the id cmp.
        Connection con;
        con = DB.getConn();

        String sql="";
        try{
            sql= "select contribution_id from contribution where contribution_id =" + cmp;

            Statement stmt = con.createStatement();
            queryRows = DB.executeSql(sql);
            stmt.close();
        }
        catch (SQLException e){
          System.out.println("ERROR: User.addUser(): SQLException:" + sql);
          e.printStackTrace();
        }
        if (queryRows == null || queryRows.isEmpty())
            return false;
        else
            return true;
    }

    /**
     * helps getting the key of a contribution just inserted
     */
    public static int getLastKey(){
        // Returns the highest contribution_id in the table at the time of the query, not an id
        // tied to a particular insert.
        Connection con;
        con = DB.getConn();
        String sql="";
         
        Hashtable h = new Hashtable(1);
        Integer key = new Integer(0);
        try{
            sql = "select MAX(contribution_id) from contribution";
            Statement stmt = con.createStatement();
            queryRows = DB.executeSql(sql);
            stmt.close();
        }
        catch (SQLException e){
          System.out.println("ERROR: User.addUser(): SQLException:" + sql);
          e.printStackTrace();
        }
           // MAX yields one row with one column whose label depends on the database, so the value
           // is read by enumeration rather than by name. The cast expects the driver to return an
           // Integer.
           h = (Hashtable)queryRows.elementAt(0);
           Enumeration e = h.elements();

           while(e.hasMoreElements()) {
                 key = (Integer)e.nextElement();
                }

        return key;
    }

    /**
    * Returns all Contribution for a given meeting
    */
    public static void selectAll(ServerHandler server, int id){
      // Sends every contribution of meeting id to the client in the printContribution format: each
      // row with its references and parts, with end after the last row.
      Connection con;
      con = DB.getConn();
      String sql = "";

      try{
        sql= "select * from contribution where meeting_id=" + id;
        Statement stmt = con.createStatement();
                DB.printContribution(sql, server);
                stmt.close();
      }
      catch (SQLException e){
        System.out.println("ERROR: Contribution(): SQLException:" + sql);
        e.printStackTrace();
      }
      catch (Exception e){
          System.out.println("ERROR: Contribution: SQLException:" + sql);
          e.printStackTrace();
      }
    }

    /**
     * Returns Contribution with a given id
     */
    public static void selectContributionId(ServerHandler server, int id) {
      // Same format as selectAll, limited to rows whose contribution_id equals id.
      Connection con;
      con = DB.getConn();
      String sql = "";
      try {
        sql= "select * from contribution where contribution_id=" + id;
        Statement stmt = con.createStatement();
        System.out.println(sql);
        DB.printContribution(sql, server);
        stmt.close();
      }
      catch (SQLException e){
        System.out.println("ERROR: Contribution(): SQLException:" + sql);
        e.printStackTrace();
      }
      catch (Exception e){
          System.out.println("ERROR: Contribution: SQLException:" + sql);
          e.printStackTrace();
      }
    }

    /**
     * Returns Contribution Parts for a given contribution
     */
    public static void selectParts(ServerHandler client, int id) {
      // Each part row is followed by next_part, and no closing marker is sent. Inside
      // printContribution, the next that follows marks the end of the parts.
      Connection con;
      con = DB.getConn();
      String sql = "";

      try{
                      sql= "select * from contribution_part where contribution_id=" + id;
        Statement stmt = con.createStatement();
        DB.printUTFParts(sql, client);
        stmt.close();
      }
      catch (SQLException e){
         System.out.println("ERROR: Contribution(): SQLException:" + sql);
         e.printStackTrace();
      }
      catch (Exception e){
          System.out.println("ERROR: Contribution: SQLException:" + sql);
          e.printStackTrace();
      }
    }
    
    /**
     * Returns all tools with their mime types
     */
    public static void selectMimeTypes(ServerHandler client) {
      // Sends all rows of the tool table, each followed by next, with end after the whole result.
      Connection con;
      con = DB.getConn();
      String sql = "";

      try{
        sql= "select * from tool";  
        Statement stmt = con.createStatement();
        DB.printUTFRows(sql, client);
        stmt.close();
      }
      catch (SQLException e){
         System.out.println("ERROR: Contribution(): SQLException:" + sql);
         e.printStackTrace();
      }
      catch (Exception e){
          System.out.println("ERROR: Contribution: SQLException:" + sql);
          e.printStackTrace();
      }
    }

}
