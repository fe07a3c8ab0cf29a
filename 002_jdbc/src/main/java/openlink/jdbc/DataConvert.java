package openlink.jdbc;

// This class is used by InputDataStream and OutputDataStream. It converts
// binary to hex string and vice-versa.
public class DataConvert 
{
  // Convert hex string to binary in buffer.
  // String is defined by hex string (ASCII), one character per 4 bits.
  // Range is 0-F
  static int HexStringToBinary(String s, byte[] buffer, int offset, int length)
  {
    int i;

    if (s==null) return -1;

    int inputLen = s.length();
    // Two hex characters make one byte. An odd final character is parsed alone, so "ABC" gives
    // 0xAB, 0x0C.
    int minsize = inputLen/2;

    // The return value is -1 if the buffer room is under half the string length, otherwise the
    // given length. It is not the number of bytes written.
    if (length < minsize) 
	    length = -1;

    for (i = 0; i < inputLen; i+=2)
    {
	    String tmp = s.substring(i,Math.min(i+2,inputLen));

	    // Throws NumberFormatException on non-hex characters.
	    byte bytetmp = (byte) Integer.parseInt(tmp,16);

	    buffer[offset+i/2] = bytetmp;
    }

    return (length);
  }

  // Convert a string to Unicode in hex format
  static int HexStringToUnicodeBytes(String s, byte[] buffer, int offset, int length)
  {
    int i;

    if (s==null) return -1;

    int strLen = s.length();

    if (length < strLen) length = -1;

    for (i = 0; i < strLen; i+=2)
    {
	    String tmp = s.substring(i,Math.min(i+2,strLen));
	    byte bytetmp = (byte) Integer.parseInt(tmp,16);
      buffer[offset+i] = 0;
	    buffer[offset+i+1] = bytetmp;
    }

    return (length);
  }

  // Convert a array of bytes into a string, formatted in hex (half a byte 
  // pr. char)
  static String BinaryToHexString(byte[] buffer)
  {
    char[] hexstringtable = new char[]{'0','1','2','3','4','5','6','7','8','9'
	                                         ,'A','B','C','D','E','F'};

    if (buffer == null) return null;
    int buflen = buffer.length;
    char[] buf = new char[buflen*2];

    for(int i = 0;i<buflen;i++)
    {
      // High nibble first. The mask after the shift drops sign extension, so byte 0xA5 gives "A5".
      buf[i*2] = hexstringtable[(buffer[i]>>4)&0x0F];
      buf[(i*2)+1] = hexstringtable[buffer[i]&0x0F];
    }

    return new String(buf);
  }


  // Convert a string of 2 byte unicode characters into a byte stream.
  // Returns the given buffer length, or -1 if it is shorter than the string.
  static int UnicodeToBytes(String s, byte[] buf, int boffset, int blen)
  {
    int slen;

    if (s == null) return -1;

    slen = s.length();
    
    if (blen<slen) blen = -1;

    for(int i=0;i<slen;i++)
    {
      char tmp = s.charAt(i);
      buf[boffset+2*i] = (byte)(tmp>>8);
      buf[boffset+2*i+1] = (byte)(tmp);
    }

    return (blen);
  }

  // Convert an array from bytes to a Unicode string
  static String UnicodeBytesToString(byte[] buf)
  {
    if (buf == null) return null;

    char[] tmp = new char[buf.length/2];

    for(int i=0;i<tmp.length;i++)
    {
      // Bytes are read in big-endian pairs, so {0x00,0x41} gives "A". An odd trailing byte is
      // ignored.
      tmp[i] = (char)(((buf[i*2] & 0xFF) << 8) | (buf[(i*2)+1] & 0xFF));
    }

    return new String(tmp);
  }
}
