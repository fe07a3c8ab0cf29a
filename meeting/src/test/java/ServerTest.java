/*
 * Speaks the server's line protocol directly through Client's static streams. Commands go out as
 * lines, description and text go out as UTF records, and answers come back through Client.read or
 * inStream.readLine. The server is started once, while @BeforeEach opens a fresh connection with a
 * read timeout before every test. The helpers send each step's commands in the order the server
 * reads them, and row reads a contribution back with selContributionId. The tests cover the answer
 * codes, the stored rows and files, and how the server handles aborted, broken and malformed
 * sessions.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server over its socket, through Client's methods where they serve. */
class ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        TestServer.start();
    }

    @BeforeEach
    void connect() throws IOException {
        // A fresh connection per test means a session left mid-command cannot affect the next
        // test.
        assertTrue(Client.connectToServer("localhost", IniFile.getPort()));
        // an answer that does not come fails the test
        Client.theSocket.setSoTimeout(10000);
    }

    static void send(String line) {
        // Commands are plain text lines.
        Client.outStream.println(line);
    }

    static void sendUTF(String line) throws IOException {
        // writeUTF sends a length-prefixed string, and the flush pushes it out at once.
        Client.binStream.writeUTF(line);
        Client.binStream.flush();
    }

    /** Logs in and selects the meetings, which leaves the server ready for any command. */
    static void loginAndSelect() {
        // Selecting meetings after login is what lets the tests below send any command.
        assertEquals(4, Client.login(TestServer.USER, TestServer.PASSWORD));
        assertFalse(Client.selectMeetings().isEmpty());
    }

    static int newMeeting(String name) throws IOException {
        // The server reads a meeting as NEW, LOCATION, START, END, then the UTF description, and
        // answers with the id followed by 7.
        send("NEW " + name);
        send("LOCATION Room 4");
        send("START 17.12.2026 10:00");
        send("END 17.12.2026 11:30");
        sendUTF("DESC yearly review");
        int id = Client.read();
        assertEquals(7, Client.read());
        return id;
    }

    /**
     * A contribution is MEETING, CONTRIBUTION, PARENT, then the UTF text. The id comes back as one
     * line, and REFERS closes the step without an answer being read.
     */
    static int newContribution(int meeting, String name, int parent, String refers) throws IOException {
        send("MEETING " + meeting);
        send("CONTRIBUTION " + name);
        send("PARENT " + parent);
        sendUTF("TEXT text of " + name);
        int id = Integer.parseInt(Client.inStream.readLine());
        send("REFERS " + refers);
        return id;
    }

    static int newPart(int contribution, String content) throws IOException {
        File file = File.createTempFile("part", ".txt");
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        // A part is PART with the contribution id, TYPE, PART_NAME and PART_EXT, followed by the
        // file; the answer read is the part id.
        send("PART " + contribution);
        send("TYPE text/plain");
        send("PART_NAME notes");
        send("PART_EXT txt");
        Client.sendFile(file.getPath());
        return Client.read();
    }

    static Vector row(int contribution) {
        Vector rows = Client.selContributionId(contribution);
        // Returns null when no contribution has that id, as the test at 972 relies on.
        return rows.isEmpty() ? null : (Vector) rows.elementAt(0);
    }

    @Test
    void loginRefusesAWrongPassword() {
        // Both a wrong password and an unknown user get 5, and a correct pair is still accepted
        // afterwards on the same connection.
        assertEquals(5, Client.login(TestServer.USER, "wrong"));
        assertEquals(5, Client.login("nobody", TestServer.PASSWORD));
        assertEquals(4, Client.login(TestServer.USER, TestServer.PASSWORD));
    }

    @Test
    void theServerDoesNotShowThePassword() {
        PrintStream console = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // The server runs in this JVM, so its console lines land in this buffer until System.out
        // is restored in finally.
        System.setOut(new PrintStream(shown, true));
        try {
            assertEquals(4, Client.login(TestServer.USER, TestServer.PASSWORD));
        } finally {
            System.setOut(console);
        }
        assertTrue(shown.toString().contains("USER " + TestServer.USER), shown.toString());
        assertFalse(shown.toString().contains(TestServer.PASSWORD), shown.toString());
    }

    @Test
    void aSessionEndsWhenItsClientLeaves() throws Exception {
        // A raw socket whose port can be matched against the server's handler threads.
        Socket socket = new Socket("localhost", IniFile.getPort());
        PrintStream out = new PrintStream(socket.getOutputStream(), true);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        out.println("USER " + TestServer.USER);
        out.println("PWD " + TestServer.PASSWORD);
        // The first line read is skipped; the second must be the login answer 4.
        in.readLine();
        assertEquals("4", in.readLine());
        // the client leaves where the server waits for the description
        out.println("NEW Left");
        out.println("LOCATION Room 1");
        out.println("START 17.12.2026 10:00");
        out.println("END 17.12.2026 11:00");
        socket.close();
        // The client's local port is the remote port seen by the server's socket, which identifies
        // its ServerHandler.
        int port = socket.getLocalPort();
        // Polls up to 50 times at 100 ms until no handler for that port is alive.
        for (int i = 0; Thread.getAllStackTraces().keySet().stream().anyMatch(
                t -> t instanceof ServerHandler && ((ServerHandler) t).socket.getPort() == port); i++) {
            assertTrue(i < 50, "the session is still running");
            Thread.sleep(100);
        }
    }

    @Test
    void commandsOutOfPlaceAreAnswered() {
        send("FOO");
        // The answers are 1 for an unknown command, 2 for PWD before USER, and 3 for a missing
        // parameter.
        assertEquals(1, Client.read(), "illegal command");
        send("PWD secret");
        assertEquals(2, Client.read(), "not accepted before USER");
        send("USER");
        assertEquals(3, Client.read(), "parameter missing");
    }

    @Test
    void meetingIsStoredListedAndChanged() throws IOException {
        loginAndSelect();
        int id = newMeeting("Board meeting");
        Vector found = null;
        // Meeting ids come back as Strings, so the new id is compared as a String.
        for (Object m : Client.selectMeetings())
            if (((Vector) m).elementAt(Client.M_MID).equals(String.valueOf(id)))
                found = (Vector) m;
        assertEquals("Board meeting", found.elementAt(Client.M_NAME));
        assertEquals("Room 4", found.elementAt(Client.M_LOC));
        assertEquals("17.12.2026 10:00", found.elementAt(Client.M_START));
        assertEquals("yearly review", found.elementAt(Client.M_DESC));
        assertEquals(TestServer.USER, found.elementAt(Client.M_OWNER));

        // MEET_UPD takes the id and then the new name, followed by the same fields as NEW; 9 is
        // its answer.
        send("MEET_UPD " + id + " Board meeting 2");
        send("LOCATION Room 5");
        send("START 18.12.2026 10:00");
        send("END 18.12.2026 11:00");
        sendUTF("DESC moved");
        assertEquals(9, Client.read());
        send("SELECT meeting " + id);
        Vector changed = (Vector) Client.selectMeetingId().elementAt(0);
        assertEquals("Board meeting 2", changed.elementAt(Client.M_NAME));
        assertEquals("moved", changed.elementAt(Client.M_DESC));
    }

    @Test
    void contributionWithReferenceAndPartIsReadBack() throws IOException {
        loginAndSelect();
        int meeting = newMeeting("Review");
        int first = newContribution(meeting, "first", 1, "");
        // second hangs from first and refers to it, so both links can be read back.
        int second = newContribution(meeting, "second", first, String.valueOf(first));
        int part = newPart(second, "minutes of the review");

        Vector row = row(second);
        assertEquals("second", row.elementAt(Client.C_NAME));
        assertEquals(String.valueOf(meeting), row.elementAt(Client.C_MID));
        assertEquals(TestServer.USER, row.elementAt(Client.C_USER));
        assertEquals(String.valueOf(first), row.elementAt(Client.C_PARENT));
        assertEquals("text of second", row.elementAt(Client.C_ANNOTATION));
        Vector refers = (Vector) row.elementAt(Client.C_REFERS);
        // Each reference is a Vector whose first element is the referred id as an Integer.
        assertEquals(Integer.valueOf(first), ((Vector) refers.elementAt(0)).elementAt(0));
        Vector p = (Vector) ((Vector) row.elementAt(Client.C_PARTS)).elementAt(0);
        assertEquals(String.valueOf(part), p.elementAt(Client.PA_PID));
        assertEquals("text", p.elementAt(Client.PA_CTYPE));
        assertEquals("plain", p.elementAt(Client.PA_CST));
        assertEquals("notes", p.elementAt(Client.PA_FILE));
        assertEquals("txt", p.elementAt(Client.PA_EXT));

        String stored = (String) p.elementAt(Client.PA_PATH);
        // The stored path is relative to IniFile.getDir and keeps the .txt extension.
        assertTrue(stored.endsWith(".txt"), stored);
        assertEquals("minutes of the review",
            new String(Files.readAllBytes(new File(IniFile.getDir(), stored).toPath()), "UTF-8"));
        String cache = new String(Files.readAllBytes(new File(IniFile.getDir(), "index.cache").toPath()), "UTF-8");
        // index.cache must record the stored file with its content type in a
        // "file=...&content=..." entry.
        assertTrue(cache.contains("file=" + stored + "&content=text/plain"), cache);
    }

    @Test
    void aParentMustExistAndAFailedInsertIsReported() throws IOException {
        loginAndSelect();
        int meeting = newMeeting("Parents");
        send("MEETING " + meeting);
        send("CONTRIBUTION orphan");
        send("PARENT 999999");
        // An unknown parent is answered with a text line, and the same step then accepts PARENT 1.
        assertEquals("Unknown client.meeting id for parent", Client.inStream.readLine());
        send("PARENT 1");
        sendUTF("TEXT no parent");
        int first = Integer.parseInt(Client.inStream.readLine());
        send("REFERS ");
        assertEquals("1", row(first).elementAt(Client.C_PARENT));

        // a name longer than the database takes
        String name = "n".repeat(61);
        send("MEETING " + meeting);
        send("CONTRIBUTION " + name);
        send("PARENT " + first);
        sendUTF("TEXT too long");
        assertEquals("-1", Client.inStream.readLine());
        // REFERS is still sent to close the step; afterwards the earlier row must be unchanged.
        send("REFERS ");
        assertEquals("orphan", row(first).elementAt(Client.C_NAME));
    }

    @Test
    void theSendStepWaitsForItsLengthAndHonoursAbort() throws IOException {
        loginAndSelect();
        int meeting = newMeeting("Sending");
        int cont = newContribution(meeting, "with file", 1, "");
        File file = File.createTempFile("part", ".txt");
        Files.write(file.toPath(), "late length".getBytes("UTF-8"));
        send("PART " + cont);
        send("TYPE text/plain");
        send("PART_NAME late");
        send("PART_EXT txt");
        // SEND comes before the file here, and the server still waits for the length that sendFile
        // provides.
        send("SEND");
        Client.sendFile(file.getPath());
        int part = Client.read();
        assertTrue(part > 0);

        send("PART " + cont);
        send("TYPE text/plain");
        send("PART_NAME dropped");
        send("PART_EXT txt");
        // ABORT in the middle of a part ends the session with "session aborted", so no second part
        // is stored.
        send("ABORT");
        assertEquals("session aborted", Client.inStream.readLine());
        // A new connection and login are needed because the aborted session is gone.
        connect();
        loginAndSelect();
        Vector parts = (Vector) row(cont).elementAt(Client.C_PARTS);
        assertEquals(1, parts.size());
        assertEquals(String.valueOf(part), ((Vector) parts.elementAt(0)).elementAt(Client.PA_PID));
    }

    @Test
    void malformedLinesLeaveTheSessionUsable() throws IOException {
        loginAndSelect();
        int meeting = newMeeting("Malformed");
        send("SELECT");
        // After these two SELECT lines, which lack parameters, the answer read is "Parameter not
        // correct".
        send("SELECT contribution");
        assertEquals("Parameter not correct", Client.inStream.readLine());
        send("MEETING " + meeting);
        // A non-numeric REFERS outside a step must not break the session.
        send("REFERS abc");
        send("CONTRIBUTION bare");
        send("PARENT 1");
        // An empty UTF record and a bare TEXT lead to an empty annotation (see 926).
        sendUTF("");
        sendUTF("TEXT");
        int cont = Integer.parseInt(Client.inStream.readLine());
        send("REFERS ");
        send("PART " + cont);
        // A type with no subtype is stored as "text" with an empty subtype (see 929).
        send("TYPE text");
        send("PART_NAME plain");
        send("PART_EXT txt");
        File file = File.createTempFile("part", ".txt");
        // An empty file still yields a part id above 0.
        Client.sendFile(file.getPath());
        assertTrue(Client.read() > 0);

        Vector row = row(cont);
        assertEquals("", row.elementAt(Client.C_ANNOTATION));
        Vector p = (Vector) ((Vector) row.elementAt(Client.C_PARTS)).elementAt(0);
        assertEquals("text", p.elementAt(Client.PA_CTYPE));
        assertEquals("", p.elementAt(Client.PA_CST));
    }

    @Test
    void partAndContributionAreUpdatedAndDeleted() throws IOException {
        loginAndSelect();
        int meeting = newMeeting("Changes");
        int cont = newContribution(meeting, "draft", 1, "");
        int referring = newContribution(meeting, "remark", 1, String.valueOf(cont));
        int part = newPart(cont, "draft text");

        send("MEETING " + meeting);
        // UPDATE runs the same step as a new contribution but names the existing id.
        send("UPDATE " + cont);
        send("PARENT 1");
        sendUTF("TEXT final text");
        send("REFERS ");
        // PART_UPD changes the type and names without sending a file, and answers with the same
        // part id.
        send("PART_UPD " + part);
        send("TYPE image/gif");
        send("PART_NAME picture");
        send("PART_EXT gif");
        assertEquals(part, Client.read());
        Vector row = row(cont);
        assertEquals("final text", row.elementAt(Client.C_ANNOTATION));
        Vector p = (Vector) ((Vector) row.elementAt(Client.C_PARTS)).elementAt(0);
        assertEquals("image", p.elementAt(Client.PA_CTYPE));
        assertEquals("gif", p.elementAt(Client.PA_CST));
        assertEquals("picture", p.elementAt(Client.PA_FILE));

        // The first PART_DEL answers 1; a repeat answers 0 because the part is gone.
        send("PART_DEL " + part);
        assertEquals(1, Client.read());
        send("PART_DEL " + part);
        assertEquals(0, Client.read(), "a part is deleted once");
        assertTrue(((Vector) row(cont).elementAt(Client.C_PARTS)).isEmpty());

        // Deletion answers 0 while another contribution refers to this one. REFERS_DEL drops that
        // reference, after which deletion answers 1 and the row is gone.
        assertEquals(0, Client.deleteContribution(cont), "still referred to");
        send("MEETING " + meeting);
        send("UPDATE " + referring);
        send("PARENT 1");
        sendUTF("TEXT no reference");
        send("REFERS ");
        send("REFERS_DEL " + cont);
        assertTrue(((Vector) row(referring).elementAt(Client.C_REFERS)).isEmpty());
        assertEquals(1, Client.deleteContribution(cont));
        assertNull(row(cont));
    }
}
