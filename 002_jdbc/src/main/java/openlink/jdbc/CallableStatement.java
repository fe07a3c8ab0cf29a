/*
 * Adds output-parameter support to PreparedStatement: registerOutParameter sets a parameter's
 * usage to 1, and executeUpdate then runs the statement and, once any parameter was marked,
 * fetches all output values at once as text through Api.STMT_fetchPar into parData. The getters by
 * index read that array through getString, which also records nullness for wasNull, and convert
 * the text to the requested type. getBytes and getObject additionally build a ResultSetMetaData on
 * the same statement handle to choose a conversion by column type. Every variant taking a
 * parameter name, and several by index, throw the exception from Utility.notSupported.
 */
package openlink.jdbc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

// implementation of java.sql.CallableStatement
public class CallableStatement extends PreparedStatement implements java.sql.CallableStatement
{
    /**
     * Output values from the last executeUpdate, as text: element i holds parameter i+1, and a
     * null element makes wasNull true and the getters return null or 0. Only executeUpdate assigns
     * it, so the getters need an executeUpdate after registration.
     */
    private String[] parData;
        /**
         * Set by registerOutParameter and never cleared, so once any parameter is registered every
         * later executeUpdate on this statement fetches output values.
         */
        private boolean hasOutputParameters;
    /**
     * Written only by getString; since every typed getter reads through getString, wasNull reports
     * on the last value read by any of them.
     */
    private boolean _wasNull;

    /**
     * Passes the handles and SQL text to PreparedStatement, whose server, hConn, hStmt and
     * parameters fields this class uses.
     */
    public CallableStatement(Api server, int hConn, int hStmt, String sql) throws SQLException {
        super(server, hConn, hStmt, sql);
    }

    /**
     * Returns the superclass's update count unchanged; the output fetch runs only after that call
     * returned without throwing.
     */
    public int executeUpdate() throws SQLException {
        int rc = super.executeUpdate();
        if (hasOutputParameters) {
             // Any exception from the fetch, not only IOException, becomes an SQLException built
             // from a fixed message plus the exception's text.
             try {
                parData = server.STMT_fetchPar(hStmt);
            } catch (Exception e) {
                throw Utility.makeException("Error in fetching output parameters", e.toString());
            }
        }
        return rc;
    }
    /**
     * Delegates with scale 0, so both forms mark the parameter the same way.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        registerOutParameter(parameterIndex, sqlType, 0);
    }

    public void registerOutParameter(int parameterIndex, int sqlType,int scale) throws SQLException {
        // The post-decrement tests the one-based index and leaves a zero-based one; an index of 0
        // or less returns without marking anything or raising an error.
        if (parameterIndex-- < 1)
            return;
        // For an index past the parameters set so far, setParam runs with the one-based index, the
        // given sqlType and a null value before the element at that position is read; for an index
        // already set, the element keeps its value and type and only its usage changes. Example:
        // with two parameters set, index 3 becomes 2, 2 >= 2, so setParam(3, sqlType, null) runs.
        if (parameterIndex >= parameters.size()) {
            setParam(parameterIndex+1, sqlType, null);
        }
        ((Parameter)parameters.elementAt(parameterIndex)).usage = 1;
        hasOutputParameters = true;
    }

    public boolean wasNull() throws SQLException {
        return _wasNull;
    }

    public String getString(int parameterIndex) throws SQLException {
        String arg = null;
        try {
            // Index 1 reads element 0. An index of 0, a negative one or one past the fetched
            // values throws ArrayIndexOutOfBoundsException, rethrown as SQLException with its
            // text, and _wasNull then keeps its previous value.
            arg = parData[parameterIndex - 1];
            _wasNull = (arg == null);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw Utility.makeException(e.toString());
        }
        return arg;
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        // Any text that parses to a nonzero int is true: "0", "" and null give false, "5" and "-1"
        // give true, and text such as "true" fails to parse and throws SQLException.
        return getInt(parameterIndex) == 0 ? false : true;
    }

    public byte getByte(int parameterIndex) throws SQLException {
        // The cast keeps the low 8 bits of the parsed int, so "300" gives 44 and "255" gives -1.
        return (byte) getInt(parameterIndex);
    }

    public short getShort(int parameterIndex) throws SQLException {
        // The cast keeps the low 16 bits, so "70000" gives 4464.
        return (short) getInt(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException {
        String arg = getString(parameterIndex);
        int i = 0;
        // Null and empty text both give 0, so a NULL output reads as 0 and only wasNull tells them
        // apart; the text must be a plain base-10 integer, so "1.5" or " 7" throws.
        if (arg != null && ! arg.equals("")) {
            try {
                i = Integer.parseInt(arg, 10);
            }
            catch (NumberFormatException e) {
                // The message is the NumberFormatException's text, which quotes the rejected
                // input.
                throw Utility.makeException(e.toString());
            }
        }
        return i;
    }

    public long getLong(int parameterIndex) throws SQLException {
        String arg = getString(parameterIndex);
        long l = 0;
        // Same rules as getInt over the long range: "9999999999" parses here but throws in getInt.
        if (arg != null && ! arg.equals("")) {
            try {
                l = Long.parseLong(arg, 10);
            }
            catch (NumberFormatException e) {
                throw Utility.makeException(e.toString());
            }
        }
        return l;
    }

    public float getFloat(int parameterIndex) throws SQLException {
        String arg = getString(parameterIndex);
        Float f = new Float(0);
        // Null or empty text gives 0.0; Float.valueOf accepts forms such as "1e3" (1000.0) and
        // ignores surrounding whitespace.
        if (arg != null && ! arg.equals("")) {
            try {
                f = Float.valueOf(arg);
            }
            catch (NumberFormatException e) {
                throw Utility.makeException(e.toString());
            }
        }
        return f.floatValue();
    }

    public double getDouble(int parameterIndex) throws SQLException {
        String arg = getString(parameterIndex);
        Double d = new Double(0);
        // Same handling as getFloat, with double precision.
        if (arg != null && ! arg.equals("")) {
            try {
                d = Double.valueOf(arg);
            }
            catch (NumberFormatException e) {
                throw Utility.makeException(e.toString());
            }
        }
        return d.doubleValue();
    }

    /**
     * The value is the decimal text; scale sets the digits after the point, so "5" with scale 1
     * gives 5.0. Text that is no number throws NumberFormatException, an IllegalArgumentException.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        String arg = getString(parameterIndex);
        // For null or empty text the result is BigDecimal 0 with scale 0, whatever scale was asked
        // for.
        BigDecimal bd = new BigDecimal(0);
        if (arg != null && ! arg.equals("")) {
            try {
                // HALF_UP rounds a dropped digit of 5 away from zero: "2.345" with scale 2 gives
                // 2.35, and "-2.345" gives -2.35.
                bd = new BigDecimal(arg).setScale(scale, RoundingMode.HALF_UP);
            } catch (IllegalArgumentException e) {
                throw Utility.makeException(e.toString());
            }
        }
        return bd;
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        // This check runs before the value is read, so without a statement handle wasNull is left
        // as it was.
        if (hStmt == 0)
            throw Utility.makeException(Utility.err_noStmt);
        String arg = getString(parameterIndex);
        // A NULL value returns null without querying the metadata.
        if (arg == null)
            return null;
        // The type comes from the statement's column metadata at the same position as the
        // parameter index.
        ResultSetMetaData md = new ResultSetMetaData(server, hConn, hStmt);
        int n = md.getColumnType(parameterIndex);
        byte[] ba = null;
        if (n == Types.BINARY || n == Types.LONGVARBINARY || n == Types.VARBINARY) {
            // Binary types arrive as hex text, two characters per byte, so "0AFF" gives a 2-byte
            // array, and a 5-character value also gives 2 bytes.
            ba = new byte[arg.length() / 2];
            DataConvert.HexStringToBinary(arg, ba, 0, ba.length);
        }
        else {
            // Other types copy the low 8 bits of each character through the deprecated
            // String.getBytes(int, int, byte[], int), so "AB" gives {65, 66}.
            ba = new byte[arg.length()];
            arg.getBytes(0, arg.length(), ba, 0);
        }
        return ba;
    }

    public Date getDate(int parameterIndex) throws SQLException {
        Date dval = null;
        String arg = getString(parameterIndex);
        // NULL returns null before parsing; the accepted text is whatever Utility.getDate parses,
        // and its IllegalArgumentException becomes SQLException.
        if (arg == null)
            return null;
        try {
            dval = Utility.getDate(arg);
        }
        catch (IllegalArgumentException e) {
            throw Utility.makeException(e.toString());
        }
        return dval;
    }

    public Time getTime(int parameterIndex) throws SQLException {
        Time tval = null;
        String arg = getString(parameterIndex);
        // Same NULL and error handling as getDate, parsed by Utility.getTime.
        if (arg == null)
            return null;
        try {
            tval = Utility.getTime(arg);
        }
        catch (IllegalArgumentException e) {
            throw Utility.makeException(e.toString());
        }
        return tval;
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        Timestamp tval = null;
        String arg = getString(parameterIndex);
        // Same NULL and error handling as getDate, parsed by Utility.getTimestamp.
        if (arg == null)
            return null;
        try {
            tval = Utility.getTimestamp(arg);
        }
        catch (IllegalArgumentException e) {
            throw Utility.makeException(e.toString());
        }
        return tval;
    }

    public Object getObject(int parameterIndex) throws SQLException {
        int dType = 0;

        // The Java type is chosen from the column metadata at the parameter's position, not from
        // the sqlType given to registerOutParameter.
        ResultSetMetaData md = new ResultSetMetaData(server, hConn, hStmt);
        dType = md.getColumnType(parameterIndex);
        // The numeric branches go through getInt and its siblings, so a NULL INTEGER comes back as
        // Integer 0 with wasNull true, while the string, date, time, timestamp and binary branches
        // return null. TINYINT and SMALLINT also come back as Integer, and any type not listed
        // throws SQLException.
        if (dType == Types.CHAR || dType == Types.VARCHAR || dType == Types.LONGVARCHAR)
            return getString(parameterIndex);
        else if (dType == Types.NUMERIC || dType == Types.DECIMAL) {
            // The scale comes from the same metadata, so a DECIMAL column of scale 2 holding
            // "3.14159" yields 3.14.
            int scale = md.getScale(parameterIndex);
            return getBigDecimal(parameterIndex, scale);
        }
        else if (dType == Types.BIT)
            return new Boolean(getBoolean(parameterIndex));
        else if (dType == Types.TINYINT || dType == Types.SMALLINT || dType == Types.INTEGER)
            return new Integer(getInt(parameterIndex));
        else if (dType == Types.BIGINT)
            return new Long(getLong(parameterIndex));
        else if (dType == Types.REAL)
            return new Float(getFloat(parameterIndex));
        else if (dType == Types.FLOAT || dType == Types.DOUBLE)
            return new Double(getDouble(parameterIndex));
        else if (dType == Types.DATE)
            return getDate(parameterIndex);
        else if (dType == Types.TIME)
            return getTime(parameterIndex);
        else if (dType == Types.TIMESTAMP)
            return getTimestamp(parameterIndex);
        else if (dType == Types.BINARY || dType == Types.VARBINARY || dType == Types.LONGVARBINARY)
            return getBytes(parameterIndex);
        else
            throw Utility.makeException("Invalid data type for parameterIndex " + String.valueOf(parameterIndex));
    }

    // JDBC members this driver does not offer

    public java.sql.Array getArray(String parameterName) throws SQLException {
      // Every member from here to the end of the class throws the exception built by
      // Utility.notSupported and reads none of its arguments.
      throw Utility.notSupported();
    }

    public java.sql.Array getArray(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
      // Only the deprecated form with a scale argument reads the output value.
      throw Utility.notSupported();
    }

    public java.sql.Blob getBlob(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Blob getBlob(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public boolean getBoolean(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public byte getByte(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public byte[] getBytes(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.io.Reader getCharacterStream(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Clob getClob(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Clob getClob(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Date getDate(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Date getDate(String parameterName, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Date getDate(int parameterIndex, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public double getDouble(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public float getFloat(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public int getInt(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public long getLong(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.io.Reader getNCharacterStream(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.NClob getNClob(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.NClob getNClob(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public String getNString(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public String getNString(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
      throw Utility.notSupported();
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
      throw Utility.notSupported();
    }

    public Object getObject(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public Object getObject(String parameterName, java.util.Map<String, Class<?>> map) throws SQLException {
      throw Utility.notSupported();
    }

    public Object getObject(int parameterIndex, java.util.Map<String, Class<?>> map) throws SQLException {
      // Only the one-argument getObject(int) converts values; the Class and Map forms do not.
      throw Utility.notSupported();
    }

    public java.sql.Ref getRef(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Ref getRef(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.RowId getRowId(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.RowId getRowId(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public short getShort(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public String getString(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Time getTime(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Time getTime(String parameterName, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Time getTime(int parameterIndex, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public java.net.URL getURL(String parameterName) throws SQLException {
      throw Utility.notSupported();
    }

    public java.net.URL getURL(int parameterIndex) throws SQLException {
      throw Utility.notSupported();
    }

    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
      throw Utility.notSupported();
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
      throw Utility.notSupported();
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
      throw Utility.notSupported();
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
      // Only the index forms without a type name mark output parameters.
      throw Utility.notSupported();
    }

    /**
     * Parameters cannot be set by name; each setter taking a parameter name throws like the
     * getters above.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBlob(String parameterName, java.sql.Blob x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setByte(String parameterName, byte x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException {
      throw Utility.notSupported();
    }

    public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setClob(String parameterName, java.io.Reader reader) throws SQLException {
      throw Utility.notSupported();
    }

    public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setClob(String parameterName, java.sql.Clob x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setDate(String parameterName, java.sql.Date x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public void setDouble(String parameterName, double x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setFloat(String parameterName, float x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setInt(String parameterName, int x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setLong(String parameterName, long x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNClob(String parameterName, java.io.Reader reader) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNClob(String parameterName, java.sql.NClob value) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNString(String parameterName, String value) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNull(String parameterName, int sqlType) throws SQLException {
      throw Utility.notSupported();
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
      throw Utility.notSupported();
    }

    public void setObject(String parameterName, Object x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
      throw Utility.notSupported();
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
      throw Utility.notSupported();
    }

    public void setRowId(String parameterName, java.sql.RowId x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException {
      throw Utility.notSupported();
    }

    public void setShort(String parameterName, short x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setString(String parameterName, String x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setTime(String parameterName, java.sql.Time x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setTime(String parameterName, java.sql.Time x, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException {
      throw Utility.notSupported();
    }

    public void setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException {
      throw Utility.notSupported();
    }

    public void setURL(String parameterName, java.net.URL val) throws SQLException {
      throw Utility.notSupported();
    }
}
