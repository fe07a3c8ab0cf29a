import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

/**
 * The meeting server: opens the database and serves each client connection on a thread of
 * its own.
 */
public class Server {

    public static void serve() throws IOException {
        IniFile.readIniFile("server.ini");
        DB.init(IniFile.getUser(), IniFile.getPwd(), DBURL.getDBURL());
        new File(IniFile.getDir()).mkdirs();
        ServerSocket server = new ServerSocket(IniFile.getPort());
        System.out.println("Server running on port " + IniFile.getPort());
        for (;;)
            new ServerHandler(server.accept()).start();
    }
}
