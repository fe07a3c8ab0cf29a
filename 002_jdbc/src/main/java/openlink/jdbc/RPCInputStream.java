/*
 * Reads typed values from a byte stream divided into records, each made of fragments that begin
 * with a 4-byte big-endian header. The header's top bit marks the record's last fragment and its
 * low bits give the fragment's byte count. fillInputBuf pulls raw bytes into buf, and
 * setInputFragment loads a header into fbtbc and lastFrag. readByte and getBytes draw from the
 * current fragment and move on to the next header when it is used up, while the getX accessors
 * build big-endian values from readByte. The constructor leaves lastFrag true, so any read fails
 * with protocol mismatch until skipRecord clears it before a record.
 */
package openlink.jdbc;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class RPCInputStream extends FilterInputStream {

  protected byte buf[];
  /**
   * in_finger is the next unread position in buf and in_boundry is the end of what the last read
   * filled; the buffer is drained when they are equal.
   */
  protected int in_finger, in_boundry;
  /**
   * Bytes still to be read in the current fragment, taken from the low bits of its header.
   */
  protected int fbtbc;
  protected boolean lastFrag;
  private boolean encrypted;

  public RPCInputStream(InputStream in, int size, boolean encrypt) {
    super(in);
    buf = new byte[size];
    in_finger = 0;
    in_boundry = 0;
    lastFrag = true;
    encrypted = encrypt;
  }

  /**
   * Overwrites the whole buffer with one read, so it is only called once in_finger has reached
   * in_boundry; end of stream (-1) becomes an IOException.
   */
  private void fillInputBuf()
    throws IOException {
    int retval = in.read(buf, 0, buf.length);
    if (retval < 0) {
      throw new IOException("network read error");
    }
    in_finger = 0;
    in_boundry = retval;
  }

  /**
   * Copies len raw bytes across buffer refills without touching fbtbc; getBytes is what keeps a
   * copy inside the current fragment.
   */
  private void readInputBytes(byte[] b, int offset, int len)
    throws IOException {
    while (len > 0) {
      int incount = in_boundry - in_finger;
      if (incount == 0) {
        fillInputBuf();
      } else {
        if (len < incount)
          incount = len;
        System.arraycopy(buf, in_finger, b, offset, incount);
        in_finger += incount;
        offset += incount;
        len -= incount;
      }
    }
  }

  private byte readInputByte()
    throws IOException {
    while (in_boundry == in_finger) {
      fillInputBuf();
    }
    return(buf[in_finger++]);
  }

  /**
   * Each header byte is awaited separately because the 4 bytes may straddle two reads. For header
   * bytes 80 00 00 0C, lastFrag becomes true and fbtbc becomes 12.
   */
  private void setInputFragment()
    throws IOException {
    int temp;
    while (in_boundry == in_finger) {
      fillInputBuf();
    }
    temp = ((int)buf[in_finger++] & 0x000000FF) << 24;

    while (in_boundry == in_finger) {
      fillInputBuf();
    }
    temp |= ((int)buf[in_finger++] & 0x000000FF) << 16;

    while (in_boundry == in_finger) {
      fillInputBuf();
    }
    temp |= ((int)buf[in_finger++] & 0x000000FF) << 8;

    while (in_boundry == in_finger) {
      fillInputBuf();
    }
    temp |= ((int)buf[in_finger++] & 0x000000FF);

    // top bit is lastfragment marker, rest is bytes to be read
    lastFrag = (temp & 0x80000000) != 0;
    fbtbc = temp & 0x7FFFFFFF;
    if ((temp & 0x40000000) != 0)
      throw new IOException("crypted packet received");
  }

  public void skipInputBytes(int len)
    throws IOException {
    while (len > 0) {
      int incount = in_boundry - in_finger;
      if (incount == 0) {
        fillInputBuf();
      } else {
        if (len < incount)
          incount = len;
        in_finger += incount;
        len -= incount;
      }
    }
  }

  /**
   * Discards what remains of the current record, loading further headers until the last fragment
   * is used up. It then clears lastFrag so that the next read begins by loading a fresh header.
   */
  public void skipRecord()
    throws IOException {
    while (fbtbc > 0 || !lastFrag) {
      skipInputBytes(fbtbc);
      fbtbc = 0;
      if (!lastFrag) {
        // read next header
        setInputFragment();
      }
    }

    lastFrag = false;
  }

  public boolean atEof()
    throws IOException {
    if (fbtbc > 0 && !lastFrag)
      skipInputBytes(fbtbc);
    fbtbc = 0;
    if (!lastFrag)
      setInputFragment();
    // True only when no bytes are left in buf; the underlying stream is not asked for more.
    return in_boundry == in_finger == true ? true : false;
  }

  public byte readByte()
    throws IOException {
    // At a fragment's end this moves on to the next header; running out inside the last fragment
    // means more was asked for than the record holds.
    while (fbtbc == 0) {
      if (lastFrag)
        throw new IOException("protocol mismatch");
      setInputFragment();
    }
    fbtbc--;

    while (in_boundry == in_finger) {
      fillInputBuf();
    }
    return(buf[in_finger++]);
  }

  public void getBytes(byte[] b, int offset, int len)
    throws IOException {
    while (len > 0) {
      if (fbtbc == 0) {
        if (lastFrag)
          throw new IOException("protocol mismatch");
        setInputFragment();
      } else {
        // Each copy is capped at what is left of the fragment, so one call can span several
        // fragments.
        int incount = fbtbc;
        if (len < incount)
          incount = len;
        readInputBytes(b, offset, incount);
        offset += incount;
        fbtbc -= incount;
        len -= incount;
      }
    }
  }

  // accessors to basic datatypes
  public boolean getBoolean()
    throws IOException {
    // Any positive value is true; zero and negatives are false.
    int x = getInt();
    return x > 0 ? true : false;
  }

  public byte getByte()
    throws IOException {
    // Byte and short travel as full 4-byte ints, so only their low bits are kept.
    return (byte)getInt();
  }

  public short getShort()
    throws IOException {
    return (short)getInt();
  }

  public int getInt()
    throws IOException {
    int rval = ((int)readByte() & 0x000000FF) << 24;
    rval |= ((int)readByte() & 0x000000FF) << 16;
    rval |= ((int)readByte() & 0x000000FF) << 8;
    rval |= ((int)readByte() & 0x000000FF);
    return rval;
  }

  public long getLong()
    throws IOException {
    long rval = ((long)readByte() & 0x00000000000000FF) << 56;
    rval |= ((long)readByte() & 0x00000000000000FF) << 48;
    rval |= ((long)readByte() & 0x00000000000000FF) << 40;
    rval |= ((long)readByte() & 0x00000000000000FF) << 32;
    rval |= ((long)readByte() & 0x00000000000000FF) << 24;
    rval |= ((long)readByte() & 0x00000000000000FF) << 16;
    rval |= ((long)readByte() & 0x00000000000000FF) << 8;
    rval |= ((long)readByte() & 0x00000000000000FF);
    return rval;
  }

  public double getFloat()
    throws IOException {
    return Float.intBitsToFloat(getInt());
  }

  public double getDouble()
    throws IOException {
    return Double.longBitsToDouble(getLong());
  }

  public String getString()
    throws IOException {
    String val;
    byte[] tmp;
    // The wire length is the byte count plus one, with 0 reserved for null; e.g. 4 means 3 bytes
    // follow, then 1 pad byte.
    int len = getInt();
    if (len == 0)
      return null;
    else
      len--;

    tmp = new byte[len];
    for (int i = 0; i < len; i++)
      tmp[i] = readByte();

    if (encrypted) {
      byte[] outb = new byte[len];
      Utility.decrypt(tmp, outb, len);
      // This String constructor turns each byte into a char whose high byte is zero.
      val = new String(outb, 0);
    } else
      val = new String(tmp, 0);

    // read off the alignment bytes
    while (len % 4 != 0) {
      // Padding is counted from the string length, e.g. 3 bytes need 1 pad byte and 4 need none.
      len++;
      readByte();
    }

    return val;
  }
}
