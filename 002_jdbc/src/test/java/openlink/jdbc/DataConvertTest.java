/*
 * Checks DataConvert's two-byte conversions. UnicodeToBytes writes each char high byte first,
 * UnicodeBytesToString reads them back, and HexStringToUnicodeBytes makes one char from each pair
 * of hex digits.
 */
package openlink.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DataConvertTest {

    @Test
    void unicodeAndHexTurnIntoBytesPairByPair() {
        byte[] buf = new byte[6];
        DataConvert.UnicodeToBytes("Ab\u20ac", buf, 0, buf.length);
        assertArrayEquals(new byte[] {0, 'A', 0, 'b', 0x20, (byte) 0xAC}, buf);
        assertEquals("Ab\u20ac", DataConvert.UnicodeBytesToString(buf));

        byte[] wide = new byte[4];
        // Both the upper-case pair and the mixed-case pair convert, so "4A" gives 0x004A and "fF"
        // gives 0x00FF.
        DataConvert.HexStringToUnicodeBytes("4AfF", wide, 0, wide.length);
        assertArrayEquals(new byte[] {0, 0x4A, 0, (byte) 0xFF}, wide);
    }
}
