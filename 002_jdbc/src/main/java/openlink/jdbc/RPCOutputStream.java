/*
 * Writes typed values big-endian into buf and sends them as fragments, each starting with a 4-byte
 * header that holds the payload length. The top bit of that header is set on the fragment that
 * ends a record. The first 4 bytes of buf stay reserved for the header; putByte and _write send a
 * non-final fragment when buf fills, and flush sends what is buffered as the final one. Strings
 * and small types use the layout RPCInputStream reads.
 */
package openlink.jdbc;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class RPCOutputStream extends FilterOutputStream {

  protected byte buf[];
  /**
   * Next free position in buf; it starts at 4 and returns to 4 after each send, so count-4 is the
   * payload size.
   */
  protected int count;
  private boolean encrypted;

  public RPCOutputStream(OutputStream data, int size, boolean encrypt) {
    super(data);
    buf = new byte[size];
    count = 4;
    encrypted = encrypt;
  }

  public synchronized void write(int b)
    throws IOException {
    // Writes the value as a 4-byte int, not as a single byte.
    putInt(b);
  }

  /**
   * An empty payload sends nothing, so flush with nothing buffered writes no header. For 12
   * payload bytes in the last fragment, the header is 80 00 00 0C.
   */
  private void sendPacket(boolean lastFragment)
    throws IOException {
    int len = count-4;
    if (len == 0)
      return;
    if (lastFragment)
      len |= 0x80000000;
    buf[0] = (byte)((len >> 24) & 0x000000FF);
    buf[1] = (byte)((len >> 16) & 0x000000FF);
    buf[2] = (byte)((len >> 8) & 0x000000FF);
    buf[3] = (byte)(len & 0x000000FF);
    out.write(buf, 0, count);
    out.flush();
    count = 4; // 4 bytes are reserved for headers
  }

  public synchronized void write(byte[] b)
    throws IOException {
    _write(b, 0, b.length);
  }

  private void _write(byte[] b, int offset, int len)
    throws IOException {
    while (len > 0) {
      int avail = buf.length-count;
      if (avail > 0) {
        if (len < avail)
          avail = len;
        System.arraycopy(b, offset, buf, count, avail);
        offset += avail;
        count += avail;
        len -= avail;
      }
      else
        sendPacket(false); // the buffer is full: flush sends the last fragment
    }
  }

  public synchronized void flush()
    throws IOException {
    sendPacket(true);
  }

  public synchronized void close()
    throws IOException {
    flush();
    out.close();
  }

  public synchronized void putByte(byte val)
    throws IOException {
    // A full buffer is sent as a non-final fragment first, so a multi-byte value may be split
    // across fragments.
    if (count == buf.length)
      sendPacket(false);
    buf[count++] = val;
  }

  public void putInt(int val)
    throws IOException {
    putByte((byte)((val >> 24) & 0x000000FF));
    putByte((byte)((val >> 16) & 0x000000FF));
    putByte((byte)((val >> 8) & 0x000000FF));
    putByte((byte)(val & 0x000000FF));
  }

  public void putShort(short val)
    throws IOException {
    putInt(val);
  }

  public void putLong(long val)
    throws IOException {
    putByte((byte)((val >> 56) & 0x00000000000000FFL));
    putByte((byte)((val >> 48) & 0x00000000000000FFL));
    putByte((byte)((val >> 40) & 0x00000000000000FFL));
    putByte((byte)((val >> 32) & 0x00000000000000FFL));
    putByte((byte)((val >> 24) & 0x00000000000000FFL));
    putByte((byte)((val >> 16) & 0x00000000000000FFL));
    putByte((byte)((val >> 8) & 0x00000000000000FFL));
    putByte((byte)(val & 0x00000000000000FFL));
  }

  public void putFloat(float val)
    throws IOException {
    int x = Float.floatToIntBits(val);
    putInt(x);
  }

  public void putDouble(double val)
    throws IOException {
    long x = Double.doubleToLongBits(val);
    putLong(x);
  }

  public void putBoolean(boolean val)
    throws IOException {
    // Booleans go out as 1 or 0 in 4 bytes.
    int x = val == true ? 1 : 0;
    putInt(x);
  }

  public void putChar(char val)
    throws IOException {
    int x = val;
    putInt(x);
  }

  public void putString(String val)
    throws IOException {
    if (val == null) {
      putInt(0);
      return;
    }

    int len = val.length();
    // Sending length plus one leaves 0 free to stand for null.
    putInt(len+1);
    byte[] b = new byte[len];
    for (int i = 0; i < len; i++)
      b[i] = (byte)val.charAt(i);
    if (encrypted) {
      byte[] outb = new byte[len];
      Utility.encrypt(b, outb, len);
      for (int i = 0; i < len; i++)
        putByte(outb[i]);
    } else
      for (int i = 0; i < len; i++)
        putByte(b[i]);
    // pad up to 4 byte boundary
    while (len % 4 != 0) {
      len++;
      putByte((byte)0);
    }

  }
}
