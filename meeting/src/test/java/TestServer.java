/*
 * Starts Server.serve on a daemon thread, polls the port from IniFile every 100 ms until a
 * connection succeeds (rethrowing the connect error after 101 attempts, about ten seconds), then
 * inserts the tester account or, if the user name exists, resets its password. The method is
 * synchronized and sets started only after every step, so a start that throws is run again by the
 * next caller.
 */
import java.net.Socket;
import java.sql.PreparedStatement;

/**
 * Starts the meeting server of server.ini once for all tests, as Frame1 does after its window,
 * and adds the test user.
 */
class TestServer {

    static final String USER = "tester";
    static final String PASSWORD = "secret";
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started)
            return;
        Thread server = new Thread(() -> {
            try {
                Server.serve();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.setDaemon(true);
        server.start();
        for (int i = 0; ; i++) {
            try {
                new Socket("localhost", IniFile.getPort()).close();
                break;
            } catch (Exception e) {
                if (i == 100)
                    throw e;
                Thread.sleep(100);
            }
        }
        PreparedStatement add = DB.getConn().prepareStatement(
            "insert into users values (?, ?) on conflict (user_name) do update set password = excluded.password");
        add.setString(1, USER);
        add.setString(2, PASSWORD);
        add.executeUpdate();
        started = true;
    }
}
