/*
 * Round-trips values through RPCOutputStream and RPCInputStream over an in-memory byte array, both
 * plain and encrypted. Each test writes, flushes to end the record, and then reads the same bytes
 * back through roundTrip, in the order and with the types used to write them. Small buffer sizes
 * force one record across several fragments. One test checks the raw bytes for the last-fragment
 * mark, and another checks that encrypted text does not show.
 */
package openlink.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class RPCStreamTest {

    /**
     * Builds a reader with a buffer size of 16 and the writer's encryption flag, and calls
     * skipRecord before any get. The same 16 is passed even where the writer used 32.
     */
    private static RPCInputStream roundTrip(ByteArrayOutputStream bytes, boolean encrypted) throws IOException {
        RPCInputStream in = new RPCInputStream(new ByteArrayInputStream(bytes.toByteArray()), 16, encrypted);
        in.skipRecord();
        return in;
    }

    /**
     * Writes an int, a string, a null string, an empty string, a boolean and a short, then reads
     * them back in the same order.
     */
    private static void roundTripValues(boolean encrypted) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // a small buffer, so the record spans several fragments
        RPCOutputStream out = new RPCOutputStream(bytes, 16, encrypted);
        out.putInt(-7);
        out.putString("SELECT * FROM meeting WHERE name = 'Bob'");
        out.putString(null);
        out.putString("");
        out.putBoolean(true);
        out.putShort((short) 12);
        out.flush();

        RPCInputStream in = roundTrip(bytes, encrypted);
        assertEquals(-7, in.getInt());
        assertEquals("SELECT * FROM meeting WHERE name = 'Bob'", in.getString());
        // A null string comes back as null and stays distinct from the empty string read next.
        assertNull(in.getString());
        assertEquals("", in.getString());
        assertTrue(in.getBoolean());
        assertEquals(12, in.getShort());
    }

    @Test
    void plainValuesSurviveTheWire() throws IOException {
        roundTripValues(false);
    }

    @Test
    void encryptedValuesSurviveTheWire() throws IOException {
        roundTripValues(true);
    }

    @Test
    void bytesWrittenAsAnArrayEndTheRecordOnFlush() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        RPCOutputStream out = new RPCOutputStream(bytes, 16, false);
        // more than one fragment holds
        out.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 4});
        out.flush();
        byte[] wire = bytes.toByteArray();
        // The first fragment takes 16 bytes on the wire, so byte 16 starts the second fragment,
        // and its high bit 0x80 marks it as the last.
        assertEquals((byte) 0x80, wire[16], "the second fragment is the last");
        RPCInputStream in = roundTrip(bytes, false);
        // The 16 bytes are four big-endian ints, 0,0,0,1 through 0,0,0,4, so getInt yields 1 to 4.
        for (int i = 1; i <= 4; i++)
            assertEquals(i, in.getInt());
    }

    @Test
    void encryptedStringsAreNotSentAsText() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        RPCOutputStream out = new RPCOutputStream(bytes, 64, true);
        out.putString("password");
        out.flush();
        // ISO-8859-1 maps each byte to one char, so a plain copy of the word in the output would
        // show up as that substring.
        assertFalse(new String(bytes.toByteArray(), "ISO-8859-1").contains("password"));
    }

    @Test
    void parameterAndColumnDescriptionSurviveTheWire() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        RPCOutputStream out = new RPCOutputStream(bytes, 32, true);
        Parameter p = new Parameter();
        p.value = "{d '2026-12-17'}";
        p.sqlType = java.sql.Types.DATE;
        p.scale = 2;
        p.usage = 1;
        Parameter._put(p, out);
        // _put accepts null, and the _get at 178 gives null back for it.
        Parameter._put(null, out);
        ColDesc d = new ColDesc();
        d.label = "meeting_id";
        d.columnName = "meeting_id";
        d.typeName = "int4";
        d.sqlType = (short) java.sql.Types.INTEGER;
        d.precision = 10;
        d.scale = 0;
        d.display = 11;
        d.isNullable = 0;
        d.isUpdatable = 2;
        d.isSigned = true;
        d.isSearchable = true;
        ColDesc._put(d, out);
        out.flush();

        RPCInputStream in = roundTrip(bytes, true);
        Parameter q = Parameter._get(in);
        assertEquals("{d '2026-12-17'}", q.value);
        assertEquals(java.sql.Types.DATE, q.sqlType);
        assertEquals(2, q.scale);
        assertEquals(1, q.usage);
        assertNull(Parameter._get(in));
        ColDesc e = ColDesc._get(in);
        assertEquals("meeting_id", e.label);
        // tableName was never set, so it arrives null, and the unset isMoney arrives false.
        assertNull(e.tableName);
        assertEquals("int4", e.typeName);
        assertEquals(java.sql.Types.INTEGER, e.sqlType);
        assertEquals(10, e.precision);
        assertEquals(11, e.display);
        assertEquals(2, e.isUpdatable);
        assertTrue(e.isSigned);
        assertTrue(e.isSearchable);
        assertFalse(e.isMoney);
    }
}
