/*
 * Drives the AWT client against a server started in the same JVM, logging in once and filling the
 * meeting and type choices as the client's start-up does. Every test then works on
 * ProtocolClient's shared static choices, lists and vectors, so state carries from one test to the
 * next. Each test therefore makes a meeting of its own and locates rows by position within it. A
 * daemon thread disposes any dialog that appears, so modal warnings cannot block a test. The
 * checks read back both what the client shows and the rows the server returns.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client's jobs through Client and ProtocolClient against a running server (needs a display). */
class ClientTest {

    @BeforeAll
    static void openClient() throws Exception {
        // The server must be listening before connectToServer is called.
        TestServer.start();
        // as ProtocolClient.main and LoginDialog do it
        ProtocolClient.f = new ProtocolClient();
        // Connecting must succeed before login; 4 is the server's answer for an accepted name and
        // password.
        assertTrue(Client.connectToServer("localhost", IniFile.getPort()));
        assertEquals(4, Client.login(TestServer.USER, TestServer.PASSWORD));
        // Sets the client-side name that User.getUser returns, which the test at 439 expects as
        // the meeting owner.
        User.setUserName(TestServer.USER);
        ProtocolClient.meetings = Client.selectMeetings();
        ProtocolClient.meetingChoice_Fill();
        ProtocolClient.mimeTypes = Client.selMimeTypes();
        ProtocolClient.mimeTypesChoice_Fill();
        // Position 0 of the meeting choice is the empty entry, which the assertion message names
        // as meeting 1.
        assertEquals("", ProtocolClient.meetingChoice.getItem(0), "meeting 1 is none");
        assertEquals("none/none", ProtocolClient.mimeTypesChoice.getItem(0));
        // a warning the client shows is closed, as its OK button does
        Thread closer = new Thread(() -> {
            for (;;) {
                // Warning, YesNo and QuitDialog all extend Dialog, so any of them that is showing
                // is disposed on the next pass.
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof java.awt.Dialog && w.isShowing())
                        w.dispose();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop; otherwise it polls every 50 ms.
                    return;
                }
            }
        });
        // As a daemon, the thread does not keep the JVM alive after the tests finish.
        closer.setDaemon(true);
        closer.start();
    }

    /** A new meeting through the dialog's call; it becomes the selected one. */
    static int newMeeting(String name) {
        // 7 is the answer for a stored meeting. The new meeting is appended last to the choice,
        // and its row in meetings is read at the same position, so the choice and the vector must
        // stay aligned index by index.
        assertEquals(7, Client.newMeeting(name, "Room 7", "17.12.2026 09:00", "17.12.2026 10:00", "plan the year"));
        int pos = ProtocolClient.meetingChoice.getItemCount() - 1;
        // The id is held as a String in the M_MID slot, hence the parse.
        return Integer.parseInt((String) ((Vector) ProtocolClient.meetings.elementAt(pos)).elementAt(Client.M_MID));
    }

    /** A part as "Add File" puts it in the list of parts. */
    static Vector filePart(String name, String text) throws Exception {
        // The temporary file holds the text that the upload must later reproduce on the server.
        File file = File.createTempFile(name, ".txt");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        // Builds the row that "Add File" would add, with type text/plain split into two strings,
        // the file path, name and extension, and Client.C_NEW at the end so that a send uploads
        // it.
        Vector p = new Vector();
        p.addElement(new Integer(0));
        p.addElement(new Integer(0));
        p.addElement("text");
        p.addElement("plain");
        p.addElement(file.getPath());
        p.addElement("");
        p.addElement(name);
        p.addElement("txt");
        p.addElement(new Integer(Client.C_NEW));
        return p;
    }

    @Test
    void newMeetingReachesTheChoiceAndChanges() {
        int id = newMeeting("Planning");
        int pos = ProtocolClient.meetingChoice.getItemCount() - 1;
        // The new meeting is both the last item and the selected one.
        assertEquals("Planning", ProtocolClient.meetingChoice.getItem(pos));
        assertEquals(pos, ProtocolClient.meetingChoice.getSelectedIndex());
        assertEquals(TestServer.USER, ProtocolClient.meetingOwner.getText());
        assertEquals("17.12.2026 09:00", ProtocolClient.meetingStart.getText());
        assertEquals("plan the year", ProtocolClient.getMeetingDesc());

        // 9 is the answer for a changed meeting. The choice item is renamed in place at the same
        // position rather than appended.
        assertEquals(9, Client.updateMeeting(id, pos, "Planning II", "Hall", "18.12.2026 09:00", "18.12.2026 12:00", "agreed"));
        assertEquals("Planning II", ProtocolClient.meetingChoice.getItem(pos));
        assertEquals("agreed", ProtocolClient.getMeetingDesc());
    }

    @Test
    void contributionWithPartIsSentAndReadBack() throws Exception {
        int meeting = newMeeting("Contributions");
        // as the Send button does it, for the meeting being edited
        ProtocolClient.newContribution.setText("Agenda");
        ProtocolClient.contributionAnnotation.setText("first point");
        ProtocolClient.parts.addElement(filePart("agenda", "1. budget"));
        // sendContribution_Action returns true only when the contribution went through; the test
        // at 618 shows it returning false.
        assertTrue(((ProtocolClient) ProtocolClient.f).sendContribution_Action());

        // A sent contribution is appended last to the contribution choice.
        int last = ProtocolClient.contributionChoice.getItemCount() - 1;
        assertEquals("Agenda", ProtocolClient.contributionChoice.getItem(last));
        Vector row = (Vector) ProtocolClient.contributions.elementAt(last);
        assertEquals(String.valueOf(meeting), row.elementAt(Client.C_MID));
        assertEquals("first point", row.elementAt(Client.C_ANNOTATION));
        assertEquals("first point", ProtocolClient.contributionAnnotation.getText());
        Vector part = (Vector) ((Vector) row.elementAt(Client.C_PARTS)).elementAt(0);
        assertEquals("agenda", part.elementAt(Client.PA_FILE));
        assertEquals(1, ProtocolClient.partsList.getItemCount());
        // The stored path is relative to IniFile.getDir, and the file there must hold exactly the
        // uploaded text.
        assertEquals("1. budget", new String(Files.readAllBytes(
            new File(IniFile.getDir(), (String) part.elementAt(Client.PA_PATH)).toPath()), "UTF-8"));

        // the parent and reference lists offer the new contribution
        assertEquals("Agenda", ProtocolClient.parentChoice.getItem(last + 1));
        // parentChoice starts with an empty entry (see 569), so the new item sits one place later
        // there than in refersChoice, which has no empty entry.
        assertEquals("Agenda", ProtocolClient.refersChoice.getItem(last));
    }

    @Test
    void updateChangesTheAnnotationAndDeletesAPart() throws Exception {
        int meeting = newMeeting("Updates");
        // Other is created with no parts. The part is added to ProtocolClient.parts only
        // afterwards, so it belongs to Draft alone.
        Client.newContribution("Other", meeting, 1, new Vector(), "other");
        ProtocolClient.parts.addElement(filePart("draft", "draft"));
        Client.newContribution("Draft", meeting, 1, new Vector(), "draft");
        // After newContribution the new Draft is the selected contribution.
        int pos = ProtocolClient.contributionChoice.getSelectedIndex();
        Vector row = (Vector) ProtocolClient.contributions.elementAt(pos);
        int id = Integer.parseInt((String) row.elementAt(Client.C_CID));

        // Delete in the parts list marks the part, Send updates the contribution shown
        ((Vector) ProtocolClient.parts.elementAt(0)).setElementAt(new Integer(Client.C_DEL), Client.PA_ACT);
        // The part marked C_DEL is dropped by this update, while the new annotation is stored.
        Client.updateContribution(id, "Draft", meeting, 1, new Vector(), new Vector(), "final");

        row = (Vector) ProtocolClient.contributions.elementAt(pos);
        assertEquals("final", row.elementAt(Client.C_ANNOTATION));
        assertTrue(((Vector) row.elementAt(Client.C_PARTS)).isEmpty());
        assertEquals(0, ProtocolClient.partsList.getItemCount());
        // The update must replace only Draft's row, leaving Other at position 0.
        assertEquals("Other", ((Vector) ProtocolClient.contributions.elementAt(0)).elementAt(Client.C_NAME));
    }

    /** The id of the contribution at pos, shown as picking it in the Contribution choice does. */
    static int show(int pos) {
        // Calls the update by hand, because a programmatic select on an AWT Choice does not fire
        // an item event.
        ProtocolClient.contributionChoice.select(pos);
        ProtocolClient.contributionChoice_Update();
        return Integer.parseInt((String) ((Vector) ProtocolClient.contributions.elementAt(pos)).elementAt(Client.C_CID));
    }

    /**
     * Builds the reference list as a Vector of Integer ids, e.g. refers(5, 3) gives [5, 3].
     */
    static Vector refers(int... ids) {
        Vector v = new Vector();
        for (int id : ids)
            v.addElement(new Integer(id));
        return v;
    }

    static String shownReferences() {
        // Joins the shown references with ", ", e.g. "Beta, Alpha".
        return String.join(", ", ProtocolClient.refersList.getItems());
    }

    static String items(java.awt.Choice choice) {
        // Each item is wrapped in brackets so that an empty entry shows as "[]".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < choice.getItemCount(); i++)
            s.append('[').append(choice.getItem(i)).append(']');
        return s.toString();
    }

    @Test
    void anUpdateLeavesTheOthersParentsAndReferences() {
        // Builds a chain: Alpha hangs from 1, Beta from Alpha, and Gamma from Beta while referring
        // to Beta and Alpha.
        int meeting = newMeeting("Chain");
        Client.newContribution("Alpha", meeting, 1, new Vector(), "a");
        int alpha = show(0);
        Client.newContribution("Beta", meeting, alpha, new Vector(), "b");
        int beta = show(1);
        Client.newContribution("Gamma", meeting, beta, refers(beta, alpha), "c");

        show(1);
        Client.updateContribution(beta, "Beta", meeting, alpha, new Vector(), new Vector(), "b2");
        // After Beta is updated, showing Gamma must still give its own parent and references, not
        // Beta's.
        show(2);
        assertEquals("Beta", ProtocolClient.parentChoice.getSelectedItem());
        assertEquals("Beta, Alpha", shownReferences());
        // Update on Gamma sends the parent shown
        assertTrue(((ProtocolClient) ProtocolClient.f).sendContribution_Action());
        assertEquals(String.valueOf(beta), ((Vector) ProtocolClient.contributions.elementAt(2)).elementAt(Client.C_PARENT));
    }

    @Test
    void eachContributionKeepsShowingItsOwnParts() throws Exception {
        int meeting = newMeeting("Parts");
        ProtocolClient.parts.addElement(filePart("report", "report"));
        Client.newContribution("Report", meeting, 1, new Vector(), "r");
        ((ProtocolClient) ProtocolClient.f).newContribution_Action(null);
        ProtocolClient.parts.addElement(filePart("notes", "notes"));
        Client.newContribution("Notes", meeting, 1, new Vector(), "n");

        show(0);
        // Each contribution must show one part, and only its own.
        assertEquals(1, ProtocolClient.partsList.getItemCount());
        assertTrue(ProtocolClient.partsList.getItem(0).startsWith("report "));
        show(1);
        assertEquals(1, ProtocolClient.partsList.getItemCount());
        assertTrue(ProtocolClient.partsList.getItem(0).startsWith("notes "));
    }

    @Test
    void aDeletedContributionLeavesTheChoicesAndTheRestRight() {
        int meeting = newMeeting("Deletes");
        Client.newContribution("Draft", meeting, 1, new Vector(), "d");
        Client.newContribution("Plan", meeting, 1, new Vector(), "p");
        int plan = show(1);
        Client.newContribution("Result", meeting, plan, refers(plan), "r");

        show(0);
        ((ProtocolClient) ProtocolClient.f).contributionChoice_KeyPress(new java.awt.event.KeyEvent(
            ProtocolClient.contributionChoice, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
            java.awt.event.KeyEvent.VK_DELETE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        assertEquals(2, ProtocolClient.contributions.size());
        // The parent choice keeps its leading empty entry followed by the remaining two names; the
        // reference choice has only the names.
        assertEquals("[][Plan][Result]", items(ProtocolClient.parentChoice));
        assertEquals("[Plan][Result]", items(ProtocolClient.refersChoice));
        show(1);
        assertEquals("Plan", ProtocolClient.parentChoice.getSelectedItem());
        // Result still shows Plan as its parent and its only reference after Draft is gone.
        assertEquals("Plan", shownReferences());
    }

    @Test
    void aDeletedPartLeavesTheOtherRowsTheirParts() throws Exception {
        int meeting = newMeeting("Two parts");
        ((ProtocolClient) ProtocolClient.f).newContribution_Action(null);
        ProtocolClient.parts.addElement(filePart("first", "1"));
        ProtocolClient.parts.addElement(filePart("second", "2"));
        Client.newContribution("Both", meeting, 1, new Vector(), "b");
        ProtocolClient client = (ProtocolClient) ProtocolClient.f;
        ProtocolClient.partsList.select(0);
        // Delete removes the first part from the visible list, while the parts vector still holds
        // both rows.
        client.partsList_KeyPress(new java.awt.event.KeyEvent(ProtocolClient.partsList,
            java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_DELETE,
            java.awt.event.KeyEvent.CHAR_UNDEFINED));

        // the one row left is the second part
        ProtocolClient.partsList.select(0);
        ProtocolClient.partName.setText("renamed");
        client.partName_Action(null);
        ProtocolClient.mimeTypesChoice.select("text/html");
        // The handler is called directly, since select alone raises no item event.
        client.mimeTypesChoice_ItemStateChanged(null);
        Vector first = (Vector) ProtocolClient.parts.elementAt(0);
        Vector second = (Vector) ProtocolClient.parts.elementAt(1);
        assertEquals("first", first.elementAt(Client.PA_FILE));
        assertEquals("plain", first.elementAt(Client.PA_CST));
        assertEquals("renamed", second.elementAt(Client.PA_FILE));
        assertEquals("html", second.elementAt(Client.PA_CST));
        // A changed stored part is marked C_UPP so that the next send updates it.
        assertEquals(Integer.valueOf(Client.C_UPP), second.elementAt(Client.PA_ACT));
    }

    @Test
    void aPartOfTypeNoneBlocksTheSendUntilItIsDeleted() throws Exception {
        int meeting = newMeeting("Types");
        ((ProtocolClient) ProtocolClient.f).newContribution_Action(null);
        // a part added to a new contribution of a meeting that has none yet
        ProtocolClient.addClipboard_Action("file", "txt", 1);
        ((ProtocolClient) ProtocolClient.f).partsList_ItemStateChanged(null);
        assertEquals("file", ProtocolClient.partName.getText());

        Vector none = (Vector) ProtocolClient.parts.elementAt(0);
        // A content type of "none" must stop the send.
        none.setElementAt("none", Client.PA_CTYPE);
        ProtocolClient.newContribution.setText("Typed");
        // as before switching to another contribution or meeting
        ProtocolClient.changed = false;
        assertFalse(((ProtocolClient) ProtocolClient.f).sendContribution_Action());
        assertTrue(ProtocolClient.changed, "the edits are still unsent");

        // Marking the part deleted removes the obstacle, and the send then succeeds.
        none.setElementAt(new Integer(Client.C_DEL), Client.PA_ACT);
        assertTrue(((ProtocolClient) ProtocolClient.f).sendContribution_Action());
        // Typed is the meeting's first contribution, so it is at position 0.
        assertEquals("Typed", ProtocolClient.contributionChoice.getItem(0));
        assertEquals(0, ProtocolClient.partsList.getItemCount());
    }

    @Test
    void theClipboardServerTakesTheHelpersAnswerAndHangsUp() throws Exception {
        new CServer().startServer();
        int before = ProtocolClient.parts.size();
        // Acts as the clipboard helper: it connects to CServer's port and sends the extension txt.
        java.net.Socket helper = new java.net.Socket("localhost", CServer.port);
        helper.getOutputStream().write("txt".getBytes());
        helper.setSoTimeout(5000);
        // -1 means the server closed the connection; the 5 s timeout makes a server that stays
        // connected throw instead.
        assertEquals(-1, helper.getInputStream().read());
        helper.close();
        // Polls up to 50 times at 100 ms, so the part must arrive within about 5 s.
        for (int i = 0; ProtocolClient.parts.size() == before; i++) {
            assertTrue(i < 50, "no part added");
            Thread.sleep(100);
        }
        assertEquals("file", ((Vector) ProtocolClient.parts.elementAt(before)).elementAt(Client.PA_FILE));
    }

    @Test
    void clipboardPartLiesInTheClientFolder() {
        int before = ProtocolClient.parts.size();
        // The clipboard part's path is file.txt in User.getPath, with type text/plain, which also
        // becomes the selected type.
        ProtocolClient.addClipboard_Action("file", "txt", 1);
        Vector p = (Vector) ProtocolClient.parts.elementAt(before);
        assertEquals(new File(User.getPath(), "file.txt").getPath(), p.elementAt(Client.PA_PATH));
        assertEquals("text", p.elementAt(Client.PA_CTYPE));
        assertEquals("plain", p.elementAt(Client.PA_CST));
        assertEquals("text/plain", ProtocolClient.mimeTypesChoice.getSelectedItem());
    }
}
