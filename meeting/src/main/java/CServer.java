/*
 * Opens a server socket on the first free port from 3000 to 3499 and runs an accept loop on its
 * own thread. Each client sends three bytes and is then disconnected. The value "gif" or "txt", in
 * any letter case, adds a clipboard file action through ProtocolClient, and any other value is
 * ignored. stopServer closes the socket, which ends the loop. The chosen port is kept in a static
 * field, so all instances share it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class CServer implements Cloneable, Runnable {
    ServerSocket server;
    Socket data, file;
    Thread runner;
    DataInputStream inStream;
    static int port;

    public synchronized void startServer() throws IOException {
	if (runner == null) {
	    // Establish the ServerSocket on the first free port
	    int iport;
	    for (iport = 3000; iport < 3500; iport++) {
		try {
		    server = new ServerSocket(iport);
		    break;
		} catch (UnknownHostException e) {
		} catch (IOException e) {
		}
	    }
	    // Every bind failed, so no thread starts and runner stays null.
	    if (server == null) {
		System.out.println("Clipboard Server: no free port from 3000 to 3499");
		return;
	    }
	    // Start up the server.
	    port = iport;
	    runner = new Thread(this);
	    System.out.println("Clipboard Server runninng on port " + iport + " ...");
	    runner.start();
	}
    }

    public synchronized void stopServer() throws IOException {
	if (server != null) {
	    runner.interrupt();
	    runner = null;
	    server.close();
	}
    }

    public void run() {
	// Without a server socket, run delegates to run(Socket), which does nothing.
	if (server == null) {
	    run(data);
	    return;
	}

	// runs until stopServer closes the server socket
	while (!server.isClosed()) {
	    try {
		// Accept the incoming connection.
		Socket clientConnection = server.accept();
		System.out.println("Got a clipboard client");
		inStream = new DataInputStream(clientConnection.getInputStream());
		// create buffer for client message
		byte[] buf = new byte[3];
		// receive client message
		inStream.readFully(buf, 0, 3);
		clientConnection.close();
		String temp = new String(buf);
		if (temp.equalsIgnoreCase("gif")) {
		    ProtocolClient.addClipboard_Action("file", "gif", 2);
		} else if (temp.equalsIgnoreCase("txt"))
		    ProtocolClient.addClipboard_Action("file", "txt", 1);

	    } catch (Exception e) {
		// After stopServer closes the socket, accept throws here, and the loop condition then ends
		// the thread.
		System.out.println(e);
	    }

	}
    }

    public void run(Socket data) {
    }
}
