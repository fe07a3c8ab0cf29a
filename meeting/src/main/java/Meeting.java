/*
 * Keeps one current meeting in static fields and moves it between those fields and the meeting
 * table over DB.getConn(). A caller sets the fields, then calls newMeeting or updateMeeting. The
 * select methods stream rows to a ServerHandler as UTF strings: each column, then "next" after
 * each row, then "end". The fields are shared by every ServerHandler, so one set-then-store
 * sequence must finish before another begins.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class Meeting for managing meetings. The fields are static, like those of Contribution: there
 * is one current meeting.
 */
class Meeting {

    private static int meeting_id;
    private static String name;
    private static String location;
    private static String start_time;
    private static String end_time;
    private static String description;
    // 1 new meeting, 0 update
    private static int flag;

    /**
     * Each new instance resets the shared fields, with the id set to 1 and the flag set to 0.
     */
    public Meeting() {
        meeting_id = 1;
        name = "";
        location = "";
        start_time = "";
        end_time = "";
        description = "";
        flag = 0;
    }

    public static int getmId() { return meeting_id; }
    public static int getmFlag() { return flag; }

    public static void setmId(String mId) {
        // Trims before parsing, so " 12 " gives 12; text that is not a number throws
        // NumberFormatException.
        meeting_id = new Integer(mId.trim()).intValue();
    }

    public static void setmName(String mName) { name = mName; }
    public static void setmFlag(int mFlag) { flag = mFlag; }
    public static void setmLocation(String loc) { location = loc; }
    public static void setmStart(String start) { start_time = start; }
    public static void setmEnd(String end) { end_time = end; }
    public static void setmDesc(String desc) { description = desc; }

    /**
     * Checks if the current id exists
     */
    public static boolean checkMeeting() {
        Connection con = DB.getConn();
        String sql = "select meeting_id from meeting where meeting_id = ?";
        boolean exists = false;
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setInt(1, meeting_id);
            exists = stmt.executeQuery().next();
            stmt.close();
        }
        catch (SQLException e) {
            System.out.println("ERROR: Meeting.checkMeeting(): SQLException:" + sql);
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Stores the current meeting, owned by the logged-in user.
     * @return int<id of the new meeting, -1 on failure>
     */
    public static int newMeeting(ServerHandler client) {
        Connection con = DB.getConn();
        String sql = "insert into meeting(name, location, start_time, end_time, description, owner) values(?,?,?,?,?,?) returning meeting_id";
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, name);
            stmt.setString(2, location);
            stmt.setString(3, start_time);
            stmt.setString(4, end_time);
            stmt.setString(5, description);
            stmt.setString(6, ServerHandler.user.getUserName());
            ResultSet result = stmt.executeQuery();
            if (result.next())
                meeting_id = result.getInt(1);
            stmt.close();
            return meeting_id;
        }
        catch (SQLException e) {
            System.out.println("ERROR: Meeting.newMeeting(): SQLException:" + sql);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Changes the current meeting.
     * @return int<its id, -1 on failure>
     */
    public static int updateMeeting(ServerHandler client) {
        Connection con = DB.getConn();
        String sql = "update meeting set name = ?, location = ?, start_time = ?, end_time = ?, description = ? where meeting_id = ?";
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, name);
            stmt.setString(2, location);
            stmt.setString(3, start_time);
            stmt.setString(4, end_time);
            stmt.setString(5, description);
            stmt.setInt(6, meeting_id);
            int count = stmt.executeUpdate();
            stmt.close();
            // A count of 1 means the id matched a row; 0 matches gives -1.
            return count == 1 ? meeting_id : -1;
        }
        catch (SQLException e) {
            System.out.println("ERROR: Meeting.updateMeeting(): SQLException:" + sql);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends all meetings, each row followed by next, end after the last
     */
    public static void selectMeeting(ServerHandler client) {
        // DB.printUTFRows does the sending, in id order.
        DB.printUTFRows("select * from meeting order by meeting_id", client);
    }

    /**
     * Sends the meeting with this id in the same form
     */
    public static void selectMeetingId(ServerHandler client, int id) {
        Connection con = DB.getConn();
        String sql = "select * from meeting where meeting_id = ?";
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setInt(1, id);
            ResultSet result = stmt.executeQuery();
            // The column count comes from the metadata, so every column of "select *" is sent in
            // table order.
            int cols = result.getMetaData().getColumnCount();
            while (result.next()) {
                for (int c = 1; c <= cols; c++)
                    DB.PrintUTFCol(result.getString(c), client);
                // "end" is sent even when no row matches, so the client reads an empty list.
                client.outStream.writeUTF("next");
            }
            client.outStream.writeUTF("end");
            client.outStream.flush();
            stmt.close();
        }
        catch (Exception e) {
            System.out.println("ERROR: Meeting.selectMeetingId(): " + sql);
            e.printStackTrace();
        }
    }
}
