/*
 * Streams one result column of the current row by fetching text with STMT_getData, then letting a
 * subclass's ConvertToBytes turn it into bytes. The column type is looked up once, in the
 * constructor.
 */
package openlink.jdbc;

import java.sql.SQLException;

public abstract class InputDataStream extends java.io.InputStream {
  Api server;
  int hConn;
  int hStmt;
  int icol;
  int colType;

  public InputDataStream(Api serv, int conn, int stmt, int col) throws SQLException {
    server = serv;
    hConn = conn;
    hStmt = stmt;
    icol = col;
    colType=colType;

 ResultSetMetaData _meta = new ResultSetMetaData(serv,conn,stmt);
 // Subclasses use this type to decide whether the text is hex-encoded binary.
 colType = _meta.getColumnType(col);
  }

  public int read(byte[] bytes, int offset, int reqLength) 
	  throws java.io.IOException {
    int tmpres = -1;	

    if (hStmt == 0) {
      throw new java.io.IOException();
    }

    String s = null;
    try { 
      s = server.STMT_getData(hStmt,icol,reqLength); 
		  // "{NULL}" marks SQL NULL. It returns -1 like end of stream; an error is thrown.
		  if (s!=null && s.equals("{NULL}"))
	      s = null;

	    if (s!=null)
	    {
		    tmpres = ConvertToBytes(s,bytes,offset,reqLength);
	    }
	  }
    catch (Exception eread) { throw new java.io.IOException(eread.toString()); }

    // -1 when the agent returns null or "{NULL}", which is the same result as end of stream.
    return tmpres;
  }

  public int read(byte[] bytes) throws java.io.IOException {
    return read(bytes,0,bytes.length);
  }

  public int read() throws java.io.IOException {
    byte[] buf = new byte[1];
    if (read(buf,0,buf.length) < 1)
      return -1;
    // Masking keeps the byte in 0 to 255, so a 0xFF byte is not mistaken for the -1 end marker.
    return buf[0] & 0xFF;
  }
  
  public abstract int ConvertToBytes(String s, byte[] buffer, int offset, int length);
}
