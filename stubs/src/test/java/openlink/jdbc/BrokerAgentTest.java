/*
 * Starts BrokerAgent.main on a daemon thread with broker port 5100 and agent port 5101, polls the
 * broker port every 100 ms for up to 51 attempts, and loads the driver. Each test then connects
 * with a URL naming that host and port, so its calls travel over RPC instead of the UDBC bridge.
 */
package openlink.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.Socket;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The driver's RPC path: broker and agent stand-in, on the bridge stand-in's database. */
class BrokerAgentTest {

    static final int PORT = 5100;

    @BeforeAll
    static void startBroker() throws Exception {
        Thread broker = new Thread(() -> {
            try {
                BrokerAgent.main(new String[] {String.valueOf(PORT)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        broker.setDaemon(true);
        broker.start();
        for (int i = 0; ; i++) {
            try {
                new Socket("localhost", PORT).close();
                break;
            } catch (Exception e) {
                if (i == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
        Class.forName("openlink.jdbc.Driver");
    }

    @Test
    void queriesUpdatesAndErrorsTravelThroughTheAgent() throws SQLException {
        java.sql.Connection con = DriverManager.getConnection(
            "jdbc:openlink://localhost:" + PORT + "/DSN=dsn_sql6/UID=protocol/PWD=protocol");
        java.sql.Statement s = con.createStatement();
        s.executeUpdate("drop table if exists agent_test");
        s.executeUpdate("create table agent_test (id integer, name varchar(20))");
        java.sql.PreparedStatement ps = con.prepareStatement("insert into agent_test values (?, ?)");
        ps.setInt(1, 1);
        ps.setString(2, "Ada");
        assertEquals(1, ps.executeUpdate());
        ps.setInt(1, 2);
        ps.setNull(2, java.sql.Types.VARCHAR);
        assertEquals(1, ps.executeUpdate());

        ResultSet rs = s.executeQuery("select id, name from agent_test order by id");
        assertEquals(java.sql.Types.INTEGER, rs.getMetaData().getColumnType(1));
        assertTrue(rs.next());
        assertEquals(Integer.valueOf(1), rs.getObject(1));
        assertEquals("Ada", rs.getString("name"));
        assertTrue(rs.next());
        assertNull(rs.getString(2));
        assertTrue(rs.wasNull());
        assertFalse(rs.next());

        SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select * from no_such_table"));
        assertEquals("42P01", e.getSQLState());

        con.close();
        assertTrue(con.isClosed());
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void connectionsToOneAgentCloseEachOnTheirOwn() throws SQLException {
        String url = "jdbc:openlink://localhost:" + PORT + "/DSN=dsn_sql6/UID=protocol/PWD=protocol";
        java.sql.Connection first = DriverManager.getConnection(url);
        java.sql.Connection second = DriverManager.getConnection(url);
        first.close();
        ResultSet rs = second.createStatement().executeQuery("select 3");
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
        second.close();
        java.sql.Connection third = DriverManager.getConnection(url);
        assertTrue(third.createStatement().executeQuery("select 4").next());
        third.close();
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFailingCallIsReportedAndTheConnectionGoesOn() throws SQLException {
        java.sql.Connection con = DriverManager.getConnection(
            "jdbc:openlink://localhost:" + PORT + "/DSN=dsn_sql6/UID=protocol/PWD=protocol");
        ResultSet rs = con.createStatement().executeQuery("select 1");
        assertTrue(rs.next());
        assertFalse(rs.next());
        // past the last row the bridge's SQLGetData fails
        SQLException e = assertThrows(SQLException.class, () -> rs.getString(1));
        assertTrue(e.getMessage().contains("RPC"), e.getMessage());
        ResultSet again = con.createStatement().executeQuery("select 2");
        assertTrue(again.next());
        assertEquals(2, again.getInt(1));
        con.close();
    }
}
