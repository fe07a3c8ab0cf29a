import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class User: on the server the user of the session, checked against the users table; on the
 * client the user who logged in, and the folder of the client's files.
 */
class User {

    private static String user_name = "";
    private static String password = "";

    //Vector holding query results, one Hashtable per row
    private static Vector UsersVector = new Vector();

    public static void setUserName(String name) {
        user_name = name;
    }

    public static String getUserName() {
        return user_name;
    }

    public static void setUserPassword(String pwd) {
        password = pwd;
    }

    /**
     * Name of the logged-in user (client)
     */
    public static String getUser() {
        return user_name;
    }

    /**
     * Folder where the clipboard helper leaves its files (client)
     */
    public static String getPath() {
        return IniFile.getDir();
    }

    /**
     * Checks name and password; the message is 4 when they match, 5 when not.
     * @return boolean<logged in>
     */
    public boolean Login(ServerHandler client) {
        SelectUsers(user_name);
        boolean ok = CheckUser(user_name, password) == 0;
        ServerHandler.msg.set(ok ? 4 : 5);
        System.out.println("login " + user_name + (ok ? " accepted" : " refused"));
        return ok;
    }

    /**
     * Loads the rows of the user with this name.
     */
    public static void SelectUsers(String name) {
        Connection con = DB.getConn();
        String sql = "select user_name, password from users where user_name = ?";
        UsersVector = new Vector();
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, name);
            ResultSet result = stmt.executeQuery();
            while (result.next()) {
                Hashtable h = new Hashtable(2);
                h.put("user_name", result.getString(1));
                h.put("password", result.getString(2));
                UsersVector.addElement(h);
            }
            stmt.close();
        }
        catch (SQLException e) {
            System.out.println("ERROR: User.SelectUsers(): SQLException:" + sql);
            e.printStackTrace();
        }
    }

    /**
     * Compares with the rows SelectUsers loaded.
     * @return int<0 when name and password match, 1 when not>
     */
    public static int CheckUser(String name, String pwd) {
        for (int i = 0; i < UsersVector.size(); i++) {
            Hashtable h = (Hashtable) UsersVector.elementAt(i);
            if (name.equals(h.get("user_name")) && pwd.equals(h.get("password")))
                return 0;
        }
        return 1;
    }
}
