package openlink.jdbc;

import java.sql.SQLException;
import java.sql.Types;

class InputBinaryStream extends InputDataStream {

  InputBinaryStream(Api server, int hConn, int hStmt, int icol) throws SQLException {
    super(server, hConn, hStmt, icol);
  }


  public int ConvertToBytes(String s, byte[] buffer, int offset, int length)
  {
    // Binary columns arrive as hex text and are decoded. Other text is copied as the low byte of
    // each char from offset on, and the number of chars is returned.
    if((colType == Types.BINARY)
          || (colType == Types.VARBINARY)
          || (colType == Types.LONGVARBINARY)) {
      // two hex characters make one byte
      DataConvert.HexStringToBinary(s, buffer, offset, length);
      return s.length() / 2;
    } else {
      s.getBytes(0,s.length(),buffer,offset);
      return s.length();
    }
  }
}
