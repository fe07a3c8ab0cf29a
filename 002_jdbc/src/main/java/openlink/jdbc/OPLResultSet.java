/*
 * Presents the rows of a server-side statement as a forward-only, read-only JDBC ResultSet. Each
 * column value comes over the Api handle as text and is converted only when a getter asks for it.
 * next() fetches a row and resets a per-row string cache sized from the metadata. getString fills
 * that cache one column at a time, every typed getter parses the cached text, and the name-based
 * overloads resolve a name to a 1-based index through findColumn. Metadata and column names are
 * fetched lazily once and then reused, while the three stream getters bypass the cache and hand
 * the statement handles to separate stream classes.
 */
package openlink.jdbc;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The methods defined to implement the JDBC ResultSet interface
 */

public class OPLResultSet implements ResultSet {
	/**
	 * Connection to the server; every fetch, metadata, column-name and cursor-name request for
	 * this result set goes through it.
	 */
	protected Api server;
	/**
	 * Connection and statement handles passed with each server call; a statement handle of 0 is
	 * treated as "no statement" by getBytes and getCursorName.
	 */
	protected int hConn;
	protected int hStmt;
	/**
	 * Created on first use by getMetaData and reused for the column count in clearCache and the
	 * column types in getBytes and getObject.
	 */
	protected java.sql.ResultSetMetaData rsMetaData;
	/**
	 * Column names fetched once by findColumn and kept until close; index i holds column i + 1.
	 */
	protected String[] colNames;
	/**
	 * Per-row cache of column text, with cached[i] telling whether colData[i] has been fetched for
	 * the current row; both arrays are recreated by clearCache on every next(), so they stay null
	 * until the first next().
	 */
	protected String[] colData;
	protected boolean[] cached;
	/**
	 * Set by getString (and so by every converting getter) to whether the last value read was SQL
	 * NULL; the stream getters reset it to false.
	 */
	protected boolean _wasNull = false;
	/**
	 * When true, close() also closes the statement on the server.
	 */
	protected boolean isDBMetaDataResultSet = false;

	/**
	 * Only stores the handles and makes no server call, so metadata and column names are fetched
	 * later on demand.
	 */
	public OPLResultSet(Api server, int hConn, int hStmt, boolean isDBMetaDataResultSet) {

		this.server = server;
		this.hConn = hConn;
		this.hStmt = hStmt;
		this.isDBMetaDataResultSet = isDBMetaDataResultSet;
	}

	/**
	 * Drops the cached names, data and metadata so they are fetched again if the object is reused;
	 * a value read after close without a new next() fails inside getString and is reported as a
	 * SQLException.
	 */
	public synchronized void close() throws SQLException {
		colNames = null;
		colData = null;
		cached = null;
		rsMetaData = null;
		cached = null;
		_wasNull = false;

		// Only result sets built for database metadata close their statement here, and any failure
		// in that call is swallowed so close itself never throws from it.
		if (isDBMetaDataResultSet) {
			try {
				server.STMT_close(hStmt);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public boolean wasNull() throws SQLException {
		return _wasNull;
	}

	/**
	 * Returns the current row's column text, asking the server only the first time a column is
	 * read in a row; later reads of the same column, including those made by the converting
	 * getters, reuse the cached string.
	 */
	public synchronized String getString(int colNum) throws SQLException {
		String s;

		try {

			// colNum is 1-based and the cache arrays are 0-based, hence colNum - 1 throughout.
			if (!cached[colNum - 1]) {
				colData[colNum - 1] = server.STMT_getData(hStmt, colNum, 0);
				// The server sends the literal text {NULL} for SQL NULL, so it is mapped to Java
				// null here, before caching, so that every getter sees null.
				if (colData[colNum - 1] != null && colData[colNum - 1].equals("{NULL}"))
					colData[colNum - 1] = null;
			}
			s = colData[colNum - 1];
			// The flag is set only after the value is stored, so a failed fetch leaves the column
			// to be fetched again on the next call.
			cached[colNum - 1] = true;
			_wasNull = (s == null);

		} catch (Exception e) {
			// Any failure, including a column index out of range or a call before the first next()
			// while the cache arrays are null, is turned into a SQLException.
			throw (Utility.makeException(e.toString()));
		}
		return s;

	}

	public String getString(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getString(colNum));
	}

	/**
	 * Parses the value as an int: any non-zero number is true, for example "1" or "-5", while "0",
	 * NULL and empty text are false; non-numeric text such as "true" makes getInt throw.
	 */
	public boolean getBoolean(int colNum) throws SQLException {
		int result = getInt(colNum);
		return (result == 0 ? false : true);
	}

	public boolean getBoolean(String colName) throws SQLException {
		int colNum = findColumn(colName);
		int result = getInt(colNum);
		return (result == 0 ? false : true);
	}

	/**
	 * The int is narrowed by a plain cast that keeps the low 8 bits, so the text "300" yields 44
	 * and "255" yields -1.
	 */
	public byte getByte(int colNum) throws SQLException {
		return ((byte) getInt(colNum));
	}

	public byte getByte(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return ((byte) getInt(colNum));
	}

	/**
	 * Narrowed from the int like getByte, keeping the low 16 bits, so "70000" yields 4464.
	 */
	public short getShort(int colNum) throws SQLException {
		return ((short) getInt(colNum));
	}

	public short getShort(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return ((short) getInt(colNum));
	}

	/**
	 * Converts the column text to an int; NULL and empty text both give 0, and only wasNull()
	 * tells them apart, since it is true for NULL and false for empty text.
	 */
	public int getInt(int colNum) throws SQLException {
		String s = getString(colNum);
		int i = 0;
		if (s == null || s.equals("")) {
			i = 0;
		} else {
			try {
				i = Integer.parseInt(s);
			} catch (NumberFormatException nfe) {
				// The offending text is appended in quotes to the message, so that "12a" is
				// reported along with the parse error.
				throw (Utility.makeException(nfe.toString() + "'" + s + "'"));
			}
		}
		return (i);
	}

	public int getInt(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getInt(colNum));
	}

	public long getLong(int colNum) throws SQLException {
		String s = getString(colNum);
		long l = 0;
		if (s == null || s.equals("")) {
			l = (long) 0;
		} else {
			try {
				// Parsed in base 10; NULL and empty text give 0 as in getInt, and values beyond
				// the long range throw a NumberFormatException that is wrapped.
				l = Long.parseLong(s, 10);
			} catch (NumberFormatException nfe) {
				throw (Utility.makeException(nfe.toString()));
			}
		}
		return (l);
	}

	public long getLong(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getLong(colNum));
	}

	public float getFloat(int colNum) throws SQLException {
		String s = getString(colNum);
		float f = 0;
		if (s == null || s.equals("")) {
			f = (float) 0.0;
		} else {
			try {
				// Float.valueOf accepts forms such as "1.5e3", "NaN" and "Infinity", so these
				// parse rather than raise an error.
				f = ((Float) Float.valueOf(s)).floatValue();
			} catch (NumberFormatException nfe) {
				throw (Utility.makeException(nfe.toString()));
			}
		}
		return (f);
	}

	public float getFloat(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getFloat(colNum));
	}

	public double getDouble(int colNum) throws SQLException {
		String s = getString(colNum);
		double d = 0;
		if (s == null || s.equals("")) {
			d = 0.0;
		} else {
			try {
				// Parsed with Double.valueOf, which has the same accepted forms as getFloat; NULL
				// and empty text give 0.0.
				d = ((Double) Double.valueOf(s)).doubleValue();
			} catch (NumberFormatException nfe) {
				throw (Utility.makeException(nfe.toString()));
			}
		}
		return (d);
	}

	public double getDouble(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getDouble(colNum));
	}

	/**
	 * Unlike the primitive getters, NULL gives null here rather than zero, while empty text
	 * reaches the BigDecimal constructor and fails.
	 */
	public BigDecimal getBigDecimal(int colNum, int scale) throws SQLException {
		String s = getString(colNum);
		BigDecimal bigDec = null;
		if (s == null) {
			bigDec = null;
		} else {
			try {
				// The text is the decimal value; the scale sets the digits after the point.
				bigDec = new BigDecimal(s).setScale(scale, RoundingMode.HALF_UP);
			} catch (IllegalArgumentException iae) {
				// NumberFormatException and ArithmeticException-free rescaling both land here:
				// BigDecimal's NumberFormatException is an IllegalArgumentException, so malformed
				// or empty text becomes a SQLException.
				throw (Utility.makeException(iae.toString()));
			}

		}
		return bigDec;
	}

	public BigDecimal getBigDecimal(String colName, int scale) throws SQLException {
		int colNum = findColumn(colName);
		return (getBigDecimal(colNum, scale));
	}

	/**
	 * Returns the column as bytes, with the decoding chosen by the column's SQL type; NULL gives
	 * null.
	 */
	public byte[] getBytes(int colNum) throws SQLException {
		byte[] bytes;
		if (hStmt == 0)
			throw (Utility.makeException(Utility.err_noStmt));
		String s = getString(colNum);
		if (s == null) {
			return null;
		}
		// Ensures rsMetaData exists before its column type is read on the next line.
		getMetaData();
		int type = rsMetaData.getColumnType(colNum);

		// binary columns arrive as hex strings
		if (type == java.sql.Types.BINARY || type == java.sql.Types.VARBINARY || type == java.sql.Types.LONGVARBINARY) {
			// Two hex digits make one byte, so the text "0A1F" gives a 2-byte array that
			// DataConvert.HexStringToBinary fills.
			bytes = new byte[s.length() / 2];
			DataConvert.HexStringToBinary(s, bytes, 0, bytes.length);
		} else {
			bytes = new byte[s.length()];
			// This String.getBytes overload copies the low 8 bits of each char, one byte per
			// character, without a charset.
			s.getBytes(0, s.length(), bytes, 0);
		}
		return bytes;
	}

	public byte[] getBytes(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getBytes(colNum));
	}

	/**
	 * NULL gives null; otherwise Utility.getDate parses the text, and an IllegalArgumentException
	 * from it becomes a SQLException whose message ends with the rejected text.
	 */
	public Date getDate(int colNum) throws SQLException {
		String s = getString(colNum);
		Date d = null;
		if (s == null) {
			return null;
		}
		try {
			d = (Date) Utility.getDate(s);
		} catch (IllegalArgumentException iae) {
			throw (Utility.makeException(iae.toString() + s));
		}
		return (d);
	}

	public Date getDate(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getDate(colNum));
	}

	/**
	 * Same pattern as getDate, with the text parsed by Utility.getTime.
	 */
	public Time getTime(int colNum) throws SQLException {
		String s = getString(colNum);
		Time t = null;
		if (s == null) {
			return null;
		}
		try {
			t = (Time) Utility.getTime(s);
		} catch (IllegalArgumentException iae) {
			throw (Utility.makeException(iae.toString() + s));
		}
		return (t);
	}

	public Time getTime(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getTime(colNum));
	}

	/**
	 * Same pattern as getDate, with the text parsed by Utility.getTimestamp.
	 */
	public Timestamp getTimestamp(int colNum) throws SQLException {
		String s = getString(colNum);
		Timestamp t = null;
		if (s == null) {
			return null;
		}
		try {
			t = (Timestamp) Utility.getTimestamp(s);
		} catch (IllegalArgumentException iae) {
			throw (Utility.makeException(iae.toString() + s));
		}
		return (t);
	}

	public Timestamp getTimestamp(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getTimestamp(colNum));
	}

	/**
	 * Does not touch the per-row cache; the returned stream is given the server and both handles
	 * and reads the column itself, so wasNull() reports false whatever the value is.
	 */
	public InputStream getAsciiStream(int colNum) throws SQLException {
		_wasNull = false;
		InputStream is = new InputASCIIStream(server, hConn, hStmt, colNum);
		return is;
	}

	public InputStream getAsciiStream(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getAsciiStream(colNum));
	}

	/**
	 * Same as getAsciiStream, but the stream is built as an InputUnicodeStream.
	 */
	public InputStream getUnicodeStream(int colNum) throws SQLException {
		_wasNull = false;
		InputStream is = new InputUnicodeStream(server, hConn, hStmt, colNum);
		return is;
	}

	public InputStream getUnicodeStream(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getUnicodeStream(colNum));
	}


	/**
	 * Same as getAsciiStream, but the stream is built as an InputBinaryStream.
	 */
	public InputStream getBinaryStream(int colNum) throws SQLException {
		_wasNull = false;
		InputStream is = new InputBinaryStream(server, hConn, hStmt, colNum);
		return is;
	}

	public InputStream getBinaryStream(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getBinaryStream(colNum));
	}

	/**
	 * No warnings are collected, so this always returns null and clearWarnings has nothing to
	 * clear.
	 */
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	/**
	 * Asks the server for the statement's cursor name, treating {NULL} like no name.
	 */
	public String getCursorName() throws SQLException {
		if (hStmt == 0)
			throw (Utility.makeException(Utility.err_noStmt));
		String s = null;
		try {
			s = server.STMT_getCursorName(hStmt);
			if (s != null && s.equals("{NULL}"))
				s = null;
		} catch (Exception e) {
			// Transport failures are reported as network errors, apart from the server-side error
			// path below.
			throw (Utility.makeException(openlink.jdbc.Utility.err_Network, e.toString()));
		}
		// A missing or empty name becomes an error that is built from the connection and statement
		// handles.
		if (s == null || s.equals(""))
			throw (Utility.makeException(server, hConn, hStmt, "Could not get cursor name"));
		return s;
	}

	/**
	 * Built once per result set and shared, so column counts and types are not requested from the
	 * server again on each row.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		if (rsMetaData == null) {
			rsMetaData = new ResultSetMetaData(server, hConn, hStmt);
		}
		return (rsMetaData);
	}

	// Use this to get various column data types
	public Object getObject(int colNum) throws SQLException {
		// Selects the typed getter from the column's SQL type and boxes its result; character
		// types give String, NUMERIC or DECIMAL give BigDecimal, and any type not listed raises an
		// error.
		Object o = null;
		getMetaData();
		int type = rsMetaData.getColumnType(colNum);
		if ((type == java.sql.Types.CHAR) || (type == java.sql.Types.VARCHAR) || (type == java.sql.Types.LONGVARCHAR))
			o = getString(colNum);
		else if ((type == java.sql.Types.NUMERIC) || (type == java.sql.Types.DECIMAL)) {
			// The scale reported by the metadata is used, so a NUMERIC column of scale 2 holding
			// "3.14159" returns 3.14.
			int scale = rsMetaData.getScale(colNum);
			o = getBigDecimal(colNum, scale);
		} else if (type == java.sql.Types.BIT)
			o = new Boolean(getBoolean(colNum));
		else if ((type == java.sql.Types.TINYINT) || (type == java.sql.Types.SMALLINT) || (type == java.sql.Types.INTEGER))
			o = new Integer(getInt(colNum));
		else if (type == java.sql.Types.BIGINT)
			o = new Long(getLong(colNum));
		else if (type == java.sql.Types.REAL)
			o = new Float(getFloat(colNum));
		else if ((type == java.sql.Types.FLOAT) || (type == java.sql.Types.DOUBLE))
			o = new Double(getDouble(colNum));
		else if (type == java.sql.Types.DATE)
			o = getDate(colNum);
		else if (type == java.sql.Types.TIME)
			o = getTime(colNum);
		else if (type == java.sql.Types.TIMESTAMP)
			o = getTimestamp(colNum);
		else if ((type == java.sql.Types.BINARY) || (type == java.sql.Types.VARBINARY) || (type == java.sql.Types.LONGVARBINARY))
			o = getBytes(colNum);
		else
			throw (Utility.makeException("Invalid data type for column " + String.valueOf(colNum)));
		// The primitive getters return 0 or false for NULL, which would box to a non-null object;
		// since each of them goes through getString, _wasNull is current here and turns that case
		// back into null.
		if (_wasNull)
			o = null;
		return (o);
	}

	public Object getObject(String colName) throws SQLException {
		int colNum = findColumn(colName);
		return (getObject(colNum));
	}

	/**
	 * Maps a column name to its 1-based index, loading the name list from the server on the first
	 * call only.
	 */
	public int findColumn(String colName) throws SQLException {

		if (colNames == null) {
			try {
				colNames = server.STMT_getColNames(hStmt);
			} catch (Exception e) {
				throw (Utility.makeException(Utility.err_Network, e.toString()));
			}
		}
		if (colNames == null)
			throw (Utility.makeException("Cannot get column names"));
		for (int i = 0; i < colNames.length; i++) {
			// The match ignores case and the first one wins, so with names {"ID", "Name", "name"}
			// the argument "NAME" gives 2.
			if (colNames[i].equalsIgnoreCase(colName))
				return (i + 1);
		}

		throw (Utility.makeException("Invalid column name: " + colName));
	}

	/*
	 * Finalize (closes the ResultSet)
	 */
	public void finalize() throws Throwable {
		// Releases the result set through close(), so a metadata result set also closes its server
		// statement when it is collected.
		close();
	}

	/*
	 * Moves the cursor down one row in the result set.
	 */
	public boolean next() throws SQLException {
		// Advances to the next row; nothing else moves the cursor, as every positioning method
		// below throws.
		try {
			// Clearing first means values cached for the previous row can never be returned for
			// the new one, even when the fetch fails or finds no row.
			clearCache();
			// A result of 0 from the fetch means there are no more rows.
			if (server.STMT_fetch(hStmt) == 0)
				return (false);
			else
				return (true);
		} catch (Exception e) {
			throw (Utility.makeException(openlink.jdbc.Utility.err_Network, e.toString()));
		}
	}

	/**
	 * Get a simple integer type info.
	 * @param typeInfo The requested info type
	 * @return The info
	 * @exception SQLException In case of errors.
	 */
	protected int doGetInteger(int typeInfo) throws SQLException {
		// Reads one integer property of the statement from the server; a network failure and a
		// negative reply are reported as different errors.
		int rc;
		try {
			rc = server.STMT_getInteger(hStmt, typeInfo);
		} catch (Exception e) {
			throw (Utility.makeException(Utility.err_Network, e.toString()));
		}
		// Any negative reply is taken as failure, so the only values returned are 0 or greater.
		if (rc < 0) {
			throw (Utility.makeException(server, hConn, hStmt, "Could not get integer info"));
		}
		return (rc);
	}

	/**
	 * Reallocates the value cache to the current column count, with every column marked as not yet
	 * fetched.
	 */
	protected void clearCache() throws SQLException {
		getMetaData();
		// The count comes from the metadata, so a result set with 3 columns gets 3 slots, indexed
		// 0 to 2 for columns 1 to 3.
		colData = new String[rsMetaData.getColumnCount()];
		cached = new boolean[rsMetaData.getColumnCount()];
		for (int i = 0; i < cached.length; cached[i++] = false) {
		}
	}

	// JDBC members this driver does not offer

	public boolean absolute(int row) throws SQLException {
		// The cursor moves only forward through next(), so absolute, relative, first, last,
		// beforeFirst, afterLast and previous all throw.
		throw Utility.notSupported();
	}

	public void afterLast() throws SQLException {
		throw Utility.notSupported();
	}

	public void beforeFirst() throws SQLException {
		throw Utility.notSupported();
	}

	public void cancelRowUpdates() throws SQLException {
		throw Utility.notSupported();
	}

	public void deleteRow() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean first() throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Array getArray(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Array getArray(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Only the form that takes an explicit scale converts the value; the single-argument forms
	 * throw.
	 */
	public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Blob getBlob(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Blob getBlob(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Clob getClob(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Clob getClob(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public int getConcurrency() throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Only the forms without a Calendar are implemented; every Calendar variant for dates, times
	 * and timestamps throws.
	 */
	public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException {
		throw Utility.notSupported();
	}

	public int getFetchDirection() throws SQLException {
		throw Utility.notSupported();
	}

	public int getFetchSize() throws SQLException {
		throw Utility.notSupported();
	}

	public int getHoldability() throws SQLException {
		throw Utility.notSupported();
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.NClob getNClob(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public String getNString(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public String getNString(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Typed and map-based getObject forms throw; the plain getObject chooses the Java type from
	 * the column's SQL type.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw Utility.notSupported();
	}

	public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException {
		throw Utility.notSupported();
	}

	public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Ref getRef(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Ref getRef(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.RowId getRowId(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.RowId getRowId(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public int getRow() throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * No reference to the creating statement is held, so this throws instead of returning one.
	 */
	public java.sql.Statement getStatement() throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw Utility.notSupported();
	}

	public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException {
		throw Utility.notSupported();
	}

	public int getType() throws SQLException {
		throw Utility.notSupported();
	}

	public java.net.URL getURL(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public java.net.URL getURL(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public void insertRow() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean isAfterLast() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean isBeforeFirst() throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Closed state is not tracked, so callers can't query it through this method.
	 */
	public boolean isClosed() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean isFirst() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean isLast() throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Neither isWrapperFor nor unwrap is implemented, so callers must use this class directly.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw Utility.notSupported();
	}

	public boolean last() throws SQLException {
		throw Utility.notSupported();
	}

	public void moveToCurrentRow() throws SQLException {
		throw Utility.notSupported();
	}

	public void moveToInsertRow() throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Backward movement throws like the other positioning methods.
	 */
	public boolean previous() throws SQLException {
		throw Utility.notSupported();
	}

	public void refreshRow() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean relative(int rows) throws SQLException {
		throw Utility.notSupported();
	}

	public boolean rowDeleted() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean rowInserted() throws SQLException {
		throw Utility.notSupported();
	}

	public boolean rowUpdated() throws SQLException {
		throw Utility.notSupported();
	}

	public void setFetchDirection(int direction) throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Fetch size and direction can be neither read nor set; each next() makes a single fetch call
	 * to the server.
	 */
	public void setFetchSize(int rows) throws SQLException {
		throw Utility.notSupported();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * The result set is read-only, so every update method and the row insert, delete and refresh
	 * operations throw.
	 */
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Throws like every other row change, so rows can't be written back through this result set.
	 */
	public void updateRow() throws SQLException {
		throw Utility.notSupported();
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException {
		throw Utility.notSupported();
	}

	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException {
		throw Utility.notSupported();
	}

	/**
	 * Throws like the other update methods; the only ways to read data are the getters above and
	 * next().
	 */
	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
		throw Utility.notSupported();
	}
}
