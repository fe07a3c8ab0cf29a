/*
 * Sends a SQL string to the server for preparation once, when the statement is built, then
 * collects parameter values as text paired with a java.sql.Types code and ships them all with each
 * execution. Every typed setter reduces its value to a string and funnels into setParam, which
 * keeps the shared parameters list dense and ordered by 1-based index. executeUpdate copies that
 * list into an array for server.STMT_execute, and executeQuery and execute call it before asking
 * for rows or the result-set flag on the same statement handle. Parameters persist across
 * executions until they are overwritten or cleared.
 */
package openlink.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class PreparedStatement extends OPLStatement implements java.sql.PreparedStatement
{
    /**
     * Parameters in position order: element i holds the value for JDBC index i + 1. Positions
     * below the highest index set that the caller skipped are filled with null VARCHAR entries.
     */
    protected Vector parameters;

    /**
     * Prepares sql on the server under the statement handle hStmt, so construction fails with
     * SQLException if preparation does, and no parameters are set yet.
     */
    public PreparedStatement(Api server, int hConn, int hStmt, String sql) throws SQLException
    {
       super(server, hConn, hStmt);
       parameters = new Vector();

       int res;

       // Any exception from the call, including I/O failure, is reported as a network error
       // carrying the exception's text, kept apart from a server-side refusal.
       try {
          res  = server.STMT_prepare(hStmt, sql);
       }
       catch (Exception e) {
          throw Utility.makeException(Utility.err_Network, e.toString());
       }

       // A negative result means the server rejected the SQL, and the error is built from the
       // server with both handles so it can describe that statement.
       if (res < 0) {
          throw Utility.makeException(server, hConn, hStmt, "Could not prepare statement");
       }
    }

    /**
     * Runs the statement exactly as executeUpdate does and discards its count, then wraps the same
     * statement handle in a row set using the inherited cursor flag and row-set size.
     */
    public ResultSet executeQuery() throws SQLException
    {
       executeUpdate();

       return new OPLRowSet(server, hConn, hStmt, useCursor, rowSetSize);
    }

    public int executeUpdate() throws SQLException
    {
       int res;

       try {
	  // Snapshot of the list in its current order, so an empty list sends zero parameters.
	  Parameter[] par = new Parameter[parameters.size()];
	  parameters.copyInto(par);

	  res  = server.STMT_execute(hStmt, par);
       }
       catch (Exception e) {
          throw Utility.makeException(Utility.err_Network, e.toString());
       }

       // Negative means failure, while zero or more is the server's result and is returned as the
       // update count.
       if (res < 0) {
          throw Utility.makeException(server, hConn, hStmt, "Could not execute query");
       }

       return res;
    }

    /**
     * Stores value and type at a 1-based index, growing the list as needed. Example: with two
     * entries stored, setInt(5, 7) turns index into 4, pads positions 2 and 3 with null VARCHAR
     * entries, then appends "7" as INTEGER at position 4, giving five entries. A later
     * setString(3, "a") overwrites position 2 in place.
     */
    protected void setParam(int index, int type, String value)
    {
       // Indexes of 0 or less are silently ignored, and for the rest the post-decrement turns the
       // JDBC index into a list position.
       if (index-- < 1) return;

       int set = parameters.size();

       // An existing entry only gets its value and type replaced, so its usage and scale keep
       // whatever they held.
       if (set > index) {
	  Parameter p = (Parameter)parameters.elementAt(index);
	  p.value = value;
	  p.sqlType = type;
	  return;
       }

       // pad skipped positions with null VARCHAR parameters
       while (set < index) {
	  Parameter p = new Parameter();
	  p.value = null;
	  p.sqlType = Types.VARCHAR;
	  parameters.addElement(p);
	  set++;
       }

       // Only entries appended here set usage and scale to 0 explicitly, while padding entries
       // keep Parameter's own initial values.
       Parameter p = new Parameter();
       p.value = value;
       p.sqlType = type;
       p.usage = 0;
       p.scale = 0;
       parameters.addElement(p);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException  
    {
       // A null value under the caller's type, with the type code passed to the server unchanged.
       setParam(parameterIndex, sqlType, null);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException  
    {
       setParam(parameterIndex, Types.BIT, x ? "1" : "0");
    }
    
    public void setByte(int parameterIndex, byte x) throws SQLException  
    {
       setParam(parameterIndex, Types.TINYINT, Integer.toString(x));
    }
    
    public void setShort(int parameterIndex, short x) throws SQLException  
    {
       setParam(parameterIndex, Types.SMALLINT, Integer.toString(x));
    }
    
    public void setInt(int parameterIndex, int x) throws SQLException  
    {
       setParam(parameterIndex, Types.INTEGER, Integer.toString(x));
    }
    
    public void setLong(int parameterIndex, long x) throws SQLException  
    {
       setParam(parameterIndex, Types.BIGINT, Long.toString(x));
    }
    
    public void setFloat(int parameterIndex, float x) throws SQLException  
    {
       setParam(parameterIndex, Types.FLOAT, Float.toString(x));
    }
    
    public void setDouble(int parameterIndex, double x) throws SQLException  
    {
       setParam(parameterIndex, Types.DOUBLE, Double.toString(x));
    }
    
    public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws SQLException  
    {
       setParam(parameterIndex, Types.NUMERIC, x.toString());
    }
    
    public void setString(int parameterIndex, String x) throws SQLException  
    {
       setParam(parameterIndex, Types.VARCHAR, x);
    }
    
    public void setBytes(int parameterIndex, byte[] x) throws SQLException  
    {
       // Bytes travel as the string DataConvert.BinaryToHexString makes of x, typed VARBINARY.
       setParam(parameterIndex, Types.VARBINARY, DataConvert.BinaryToHexString(x));
    }
    
    public void setDate(int parameterIndex, java.sql.Date x) throws SQLException  
    {
       // Wrapped in the JDBC date escape, so the value becomes {d '...'} around java.sql.Date's
       // own text form, and time and timestamp below use {t ...} and {ts ...} the same way.
       StringBuffer sb = new StringBuffer("{d \'").append(x.toString()).append("\'}");
       setParam(parameterIndex, Types.DATE, sb.toString());
    }
    
    public void setTime(int parameterIndex, java.sql.Time x) throws SQLException  
    {
       StringBuffer sb = new StringBuffer("{t \'").append(x.toString()).append("\'}");
       setParam(parameterIndex, Types.TIME, sb.toString());
    }
    
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException  
    {
       StringBuffer sb = new StringBuffer("{ts \'").append(x.toString()).append("\'}");
       setParam(parameterIndex, Types.TIMESTAMP, sb.toString());
    }
    
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException  
    {
       // Reads exactly length bytes, and if the stream ends sooner, readFully throws EOFException,
       // which surfaces as SQLException with no parameter set.
       byte[] bytes = new byte[length];
       try {
          new java.io.DataInputStream(x).readFully(bytes);
       }
       catch (Exception e) {
          throw Utility.makeException(e.toString());
       }

       byte[] result = bytes;

       // The hibyte constructor maps each byte to the char with that low byte and a zero high
       // byte, so 0x41 becomes 'A' and 0xE9 becomes U+00E9, with no charset decoding.
       setString(parameterIndex, new String(result, 0));
    }
    
    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException  
    {
       byte[] bytes = new byte[length];
       try {
          new java.io.DataInputStream(x).readFully(bytes);
       }
       catch (Exception e) {
          throw Utility.makeException(e.toString());
       }

       // Turning the raw bytes into text is left to DataConvert, and the result is bound like
       // setString, as VARCHAR.
       setString(parameterIndex, DataConvert.UnicodeBytesToString(bytes));
    }
    
    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException  
    {
       byte[] bytes = new byte[length];
       try {
          new java.io.DataInputStream(x).readFully(bytes);
       }
       catch (Exception e) {
          throw Utility.makeException(e.toString());
       }

       setBytes(parameterIndex, bytes);
    }
    
    public void clearParameters() throws SQLException  
    {
       // Empties the list, so the next execution sends no parameters until setters run again.
       parameters.setSize(0);
    }
    
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException  
    {
       // scale is ignored and the value is x.toString() under targetSqlType, so x must be
       // non-null.
       setParam(parameterIndex, targetSqlType, x.toString());
    }
    
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException  
    {
       setObject(parameterIndex, x, targetSqlType, 0);
    }
    
    /**
     * Takes the first listed type that x is an instance of; any other type throws.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException  
    {
       // Taken before any check, so a null x throws NullPointerException here rather than the
       // unsupported-type SQLException, and it supplies the class name for that message.
       String c = x.getClass().getName();

       if (x instanceof String) {
          setString(parameterIndex, (String)x);
          return;
       }

       if (x instanceof java.math.BigDecimal) {
          setBigDecimal(parameterIndex, (java.math.BigDecimal)x);
          return;
       }

       if (x instanceof Boolean) {
          setBoolean(parameterIndex, ((Boolean)x).booleanValue());
          return;
       }

       if (x instanceof Integer) {
          setInt(parameterIndex, ((Integer)x).intValue());
          return;
       }

       if (x instanceof Long) {
          setLong(parameterIndex, ((Long)x).longValue());
          return;
       }

       if (x instanceof Float) {
          setFloat(parameterIndex, ((Float)x).floatValue());
          return;
       }

       if (x instanceof Double) {
          setDouble(parameterIndex, ((Double)x).doubleValue());
          return;
       }

       if (x instanceof java.sql.Date) {
          setDate(parameterIndex, (java.sql.Date)x);
          return;
       }

       if (x instanceof java.sql.Time) {
          setTime(parameterIndex, (java.sql.Time)x);
          return;
       }

       if (x instanceof java.sql.Timestamp) {
          setTimestamp(parameterIndex, (java.sql.Timestamp)x);
          return;
       }

       if (x instanceof Short) {
          setShort(parameterIndex, ((Short)x).shortValue());
          return;
       }

       if (x instanceof Byte) {
          setByte(parameterIndex, ((Byte)x).byteValue());
          return;
       }

       if (x instanceof byte[]) {
          setBytes(parameterIndex, (byte[])x);
          return;
       }

       // Any other class ends here, including char[], Character and a plain java.util.Date that is
       // none of the java.sql types.
       throw Utility.makeException("setObject of a " + c + " is not supported");
    }
    
    public boolean execute() throws SQLException  
    {
       // Same execution path as executeUpdate, after which the boolean comes from the inherited
       // hasResultSet check on this statement.
       executeUpdate();

       return hasResultSet();
    }

    // JDBC members this driver does not offer

    public void addBatch() throws SQLException {
      // Every member from here on throws the driver's not-supported SQLException without touching
      // the server or the parameter list.
      throw Utility.notSupported();
    }

    public java.sql.ResultSetMetaData getMetaData() throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.ParameterMetaData getParameterMetaData() throws SQLException {
      throw Utility.notSupported();
    }

    public void setArray(int parameterIndex, java.sql.Array x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
      throw Utility.notSupported();
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException {
      throw Utility.notSupported();
    }

    public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setClob(int parameterIndex, java.sql.Clob x) throws SQLException {
      throw Utility.notSupported();
    }

    /**
     * Only this Calendar overload is refused, while the two-argument setDate above works, and the
     * same holds for setTime and setTimestamp below.
     */
    public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
      // The typeName form is refused even though setNull(int, int) works.
      throw Utility.notSupported();
    }

    public void setRef(int parameterIndex, java.sql.Ref x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException {
      throw Utility.notSupported();
    }

    public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
      throw Utility.notSupported();
    }
}
