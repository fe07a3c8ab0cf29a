import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class Part for managing the file parts of contributions. The fields are static, like those
 * of Contribution: there is one current part.
 */
class Part {

    // contribution the part belongs to
    private static int contribution_id;
    // the part itself, for updates
    private static int part_id;
    private static String content_type;
    private static String content_subtype;
    // name of the stored file in the files folder
    private static String path;
    private static String file_name;
    private static String file_ext;

    public Part() {
        contribution_id = 1;
        part_id = 0;
        content_type = "";
        content_subtype = "";
        path = "";
        file_name = "";
        file_ext = "";
    }

    /**
     * Sets the contribution of "PART <id>"
     * @return int<contribution id>
     */
    public static int setpContribution(String cId) {
        contribution_id = new Integer(cId.trim()).intValue();
        return contribution_id;
    }

    public static void setpContribution(int cId) { contribution_id = cId; }
    public static void setpPartId(int partId) { part_id = partId; }
    public static void setpType(String type) { content_type = type; }
    public static void setpSubType(String subtype) { content_subtype = subtype; }
    public static void setpFileName(String name) { file_name = name; }
    public static void setpFileExt(String ext) { file_ext = ext; }
    public static String getpFileExt() { return file_ext; }
    public static void setpPath(String file) { path = file; }

    /**
     * Checks if the contribution exists
     */
    public static boolean checkKey(int cmp) {
        return Contribution.checkKey(cmp);
    }

    /**
     * Stores the current part and adds its file to the index cache of the files folder.
     * @return int<id of the new part, -1 on failure>
     */
    public static int newPart() {
        Connection con = DB.getConn();
        String sql = "insert into contribution_part(contribution_id, content_type, content_subtype, path, part_time, file_name, file_ext) values(?,?,?,?,?,?,?) returning part_id";
        int key = -1;
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setInt(1, contribution_id);
            stmt.setString(2, content_type);
            stmt.setString(3, content_subtype);
            stmt.setString(4, path);
            stmt.setString(5, Actual.getDate());
            stmt.setString(6, file_name);
            stmt.setString(7, file_ext);
            ResultSet result = stmt.executeQuery();
            if (result.next())
                key = result.getInt(1);
            stmt.close();
            IndexCache.AddFileToIndex(IniFile.getDir(), path, content_type + "/" + content_subtype);
        }
        catch (SQLException e) {
            System.out.println("ERROR: Part.newPart(): SQLException:" + sql);
            e.printStackTrace();
        }
        catch (IOException e) {
            System.out.println("ERROR: Part.newPart(): index cache");
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Changes type, subtype, name and extension of part part_id.
     * @return int<its id, -1 on failure>
     */
    public static int updatePart() {
        Connection con = DB.getConn();
        String sql = "update contribution_part set content_type = ?, content_subtype = ?, file_name = ?, file_ext = ? where part_id = ?";
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, content_type);
            stmt.setString(2, content_subtype);
            stmt.setString(3, file_name);
            stmt.setString(4, file_ext);
            stmt.setInt(5, part_id);
            int count = stmt.executeUpdate();
            stmt.close();
            return count == 1 ? part_id : -1;
        }
        catch (SQLException e) {
            System.out.println("ERROR: Part.updatePart(): SQLException:" + sql);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Deletes a part
     * @return int<1 on success, 0 on failure>
     */
    public static int deletePart(int partId) {
        Connection con = DB.getConn();
        String sql = "delete from contribution_part where part_id = ?";
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setInt(1, partId);
            int count = stmt.executeUpdate();
            stmt.close();
            return count == 1 ? 1 : 0;
        }
        catch (SQLException e) {
            System.out.println("ERROR: Part.deletePart(): SQLException:" + sql);
            e.printStackTrace();
            return 0;
        }
    }
}
