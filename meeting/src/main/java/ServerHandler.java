import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * One thread for each client connection. The command reader keeps the current user, meeting,
 * contribution, part and message in the static fields, so they are shared by all connections,
 * like the fields of Contribution.
 */
public class ServerHandler extends Thread {

    static User user = new User();
    static Meeting meeting = new Meeting();
    static Contribution cont = new Contribution();
    static Part part = new Part();
    static Message msg = new Message();

    Socket socket;
    PrintStream pStream;
    DataOutputStream outStream;

    public ServerHandler(Socket socket) throws IOException {
        this.socket = socket;
        pStream = new FinalStream(socket.getOutputStream());
        outStream = new DataOutputStream(socket.getOutputStream());
    }

    /**
     * Reads commands until the client sends ABORT or leaves, then closes the socket.
     */
    public void run() {
        System.out.println("client connected: " + socket.getInetAddress());
        try {
            new ProtocolCmdInputStream(socket.getInputStream()).readCommand(this);
        } catch (Exception e) {
            System.out.println("client left: " + e);
        }
        try {
            socket.close();
        } catch (IOException e) {}
    }
}
