/**
 * Messages for the user, shown in the status bar of the client's window.
 */
class Msg {

    public static void setMsg(String msg) {
        if (ProtocolClient.statusBar != null)
            ProtocolClient.statusBar.setStatusText(msg);
    }

    public static void setErr(String err) {
        System.out.println("ERROR: " + err);
        setMsg("Error: " + err);
    }
}
