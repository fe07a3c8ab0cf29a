/**
 * The result of the last command: set by the command reader, sent to the client as a number on
 * a line of its own, and told on the server's console with its meaning.
 */
class Message {

    private int code;

    private static final String[] meaning = {
        "done", "illegal command", "not accepted now", "parameter missing", "logged in",
        "login refused", "", "meeting stored", "meeting not stored", "meeting updated"};

    public void set(int code) {
        this.code = code;
    }

    /**
     * Writes to the client of the connection that runs this thread.
     */
    public static void println() {
        int code = ServerHandler.msg.code;
        ServerHandler client = (ServerHandler) Thread.currentThread();
        client.pStream.println(code);
        client.pStream.flush();
        System.out.println("<< " + code + " " + meaning[code]);
    }
}
