/*
 * Runs SQL text directly on the server through the Api handle and wraps each result in an
 * OPLRowSet. A negative return from the server becomes an SQLException with the server's
 * diagnostics, and an exception from the call becomes a network error. The cursor flag and block
 * size set here are copied into each row set when it is created, so setCursorType and
 * setRowSetSize must come before executing. Statement options go through doGetInteger and
 * doSetInteger by option code. close zeroes hStmt, after which the execution methods and
 * getUpdateCount throw err_noStmt.
 */
package openlink.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import openlink.sql.RowSet;
import openlink.sql.Statement;

public class OPLStatement implements Statement {
    protected Api server;		// database interconnect
    protected int hStmt;		// statement handle
    protected int hConn;		// parent connection handle
    /**
     * Row set of the current result; replaced by every execute, executeQuery and getMoreResults,
     * and null after close or when execute finds no result columns.
     */
    protected RowSet rsSet;
    /**
     * Switched on by a non-zero setCursorType and off only by close; copied into each new row set.
     */
    protected boolean useCursor;
    /**
     * Block size for new row sets, 1 by default; setRowSetSize and getRowSetSize keep it in step
     * with the server option.
     */
    protected int rowSetSize = 1;

    /**
     * Option codes for STMT_getInteger and STMT_setInteger; the values match those used by
     * OPLRowSet.
     */
    private static final int SQL_QUERY_TIMEOUT = 0;
    private static final int SQL_MAX_ROWS = 1;
    private static final int SQL_NOSCAN = 2;
    private static final int SQL_MAX_LENGTH = 3;
    private static final int SQL_ASYNC_ENABLE = 4;
    private static final int SQL_BIND_TYPE = 5;
    private static final int SQL_CURSOR_TYPE = 6;
    private static final int SQL_CONCURRENCY = 7;
    private static final int SQL_KEYSET_SIZE = 8;
    private static final int SQL_ROWSET_SIZE = 9;
    private static final int SQL_SIMULATE_CURSOR = 10;
    private static final int SQL_RETRIEVE_DATA = 11;
    private static final int SQL_USE_BOOKMARKS = 12;
    private static final int SQL_GET_BOOKMARK = 13;
    private static final int SQL_ROW_NUMBER = 14;
    private static final int SQL_UB_OFF = 0;
    private static final int SQL_UB_ON = 1;


    public OPLStatement(Api server, int hConn, int hStmt) {
        this.server = server;
        this.hConn = hConn;
        this.hStmt = hStmt;
        this.rsSet = null;
        this.useCursor = false;
    }

    public ResultSet executeQuery(String s) throws SQLException {

        if (hStmt == 0) throw Utility.makeException(Utility.err_noStmt);

        int rc;
        try {
            rc = server.STMT_execimm(hStmt, s);
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        // Only a negative code is a failure; 0 and positive codes are accepted.
        if (rc < 0)
            throw Utility.makeException(server, hConn, hStmt,
                    "Could not execute query: " + s);

        // Always returns a new row set; unlike execute, it doesn't check whether the statement
        // produced result columns.
        rsSet = new OPLRowSet(server, hConn, hStmt, useCursor, rowSetSize);

        return rsSet;
    }

    public int executeUpdate(String s) throws SQLException {
        int rc;

        if (hStmt == 0) throw Utility.makeException(Utility.err_noStmt);

        try {
            rc = server.STMT_execimm(hStmt, s);
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        if (rc < 0) {
            throw Utility.makeException(server, hConn, hStmt,
                    "Could not execute query");
        }

        // The count comes from a separate STMT_rowcount call after execution.
        return getUpdateCount();
    }

    public synchronized void close() {

        if (hStmt != 0) {
            try {
                // A failure here is ignored, so the handle is zeroed and a second close does not
                // call the server again.
                server.STMT_close(hStmt);
            } catch (Exception e) { }
            hStmt = 0;
        }
        this.rsSet = null;
        this.useCursor = false;
    }

    public int getMaxFieldSize() throws SQLException {
        return doGetInteger(SQL_MAX_LENGTH);
    }

    public void setMaxFieldSize(int i) throws SQLException {
        doSetInteger(SQL_MAX_LENGTH, i);
    }

    public int getMaxRows() throws SQLException {
        return doGetInteger(SQL_MAX_ROWS);
    }

    public void setMaxRows(int i) throws SQLException {
        doSetInteger(SQL_MAX_ROWS, i);
    }

    public void setEscapeProcessing(boolean b) throws SQLException {
        // The option is inverted: escape processing on sends 0 and off sends 1.
        doSetInteger(SQL_NOSCAN, b ? 0 : 1);
    }

    public int getQueryTimeout() throws SQLException {
        return doGetInteger(SQL_QUERY_TIMEOUT);
    }

    public void setQueryTimeout(int i) throws SQLException {
        doSetInteger(SQL_QUERY_TIMEOUT, i);
    }

    public void cancel() throws SQLException {
        // Without a handle this does nothing and raises no error, unlike the execution methods.
        if (hStmt != 0) {
            try {
                server.STMT_cancel(hStmt);
            } catch (Exception e) {
                throw Utility.makeException(Utility.err_Network, e.toString());
            }
        }
    }

    public SQLWarning getWarnings() throws SQLException {
        // Always null; clearWarnings likewise does nothing.
        return null;
    }

    public void clearWarnings() throws SQLException { }

    public void setCursorName(String s) throws SQLException {
        // A name set on a closed statement is dropped without error.
        if (hStmt != 0) {
            try {
                server.STMT_setCursorName(hStmt, s);
            } catch (Exception e) {
                throw Utility.makeException(Utility.err_Network, e.toString());
            }
        }
    }

    public boolean execute(String s) throws SQLException {
        int rc;

        if (hStmt == 0) throw Utility.makeException(Utility.err_noStmt);

        try {
            rc = server.STMT_execimm(hStmt, s);
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        if (rc < 0)
            throw Utility.makeException(server, hConn, hStmt,
                    "Could not execute query: " + s);

        return hasResultSet();
    }

    /**
     * Hands on a row set for the statement's current result when it has result columns: true
     * then, and false, with no row set, for an update count or a result with no column
     * description (a call's output parameters).
     */
    protected boolean hasResultSet() {
        // Any SQLException while reading the metadata counts as no result set.
        try {
            rsSet = new OPLRowSet(server, hConn, hStmt, useCursor, rowSetSize);
            if (rsSet.getMetaData().getColumnCount() > 0)
                return true;
        } catch (SQLException e) { }
        rsSet = null;
        return false;
    }

    public ResultSet getResultSet() throws SQLException {
        return rsSet;
    }

    public int getUpdateCount() throws SQLException {
        int rc;

        if (hStmt == 0) throw Utility.makeException(Utility.err_noStmt);

        try {
            rc = server.STMT_rowcount(hStmt);
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        // A negative count throws, so this never returns -1 for "no count".
        if (rc < 0)
            throw Utility.makeException(server, hConn, hStmt,
                    "Could not get RowCount");

        return rc;
    }

    /**
     * With no handle, or when the server answers 0, rsSet is cleared and false is returned;
     * otherwise rsSet is a row set for the next result.
     */
    public boolean getMoreResults() throws SQLException {
        int rc = 0;
        if (hStmt == 0) {
            rsSet = null;
            return false;
        }

        try {
            rc = server.STMT_getMoreResults(hStmt);
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        if (rc == 0)
            rsSet = null; // no more results
        else
            rsSet = new OPLRowSet(server, hConn, hStmt, useCursor, rowSetSize);
        return rc != 0;
    }

    private int doGetInteger(int type) throws SQLException {
        int rc;

        try {
            rc = server.STMT_getInteger(hStmt, type);
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        // Negative replies count as failure, so no option can read as negative; no handle check,
        // so after close the call goes out with hStmt 0.
        if (rc < 0)
            throw Utility.makeException(server, hConn, hStmt,
                    "Could not get integer info");
        return rc;
    }

    private void doSetInteger(int type, int val) throws SQLException {
        int rc;

        try {
            rc = server.STMT_setInteger(hStmt, type, val);
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        // Same failure rule as doGetInteger.
        if (rc < 0)
            throw Utility.makeException(server, hConn, hStmt,
                    "Could not set integer info");
    }

    // Implementation methods
    public void finalize() throws Throwable {
        // A statement that was never closed releases its handle when collected; after close this
        // is a no-op.
        close();
    }

    public void setConcurrency(int conc) throws SQLException {
        doSetInteger(SQL_CONCURRENCY, conc);
    }

    // 0 = no cursor, that is normal
    // anything else means cursor
    public void setCursorType(int type) throws SQLException {
        // The option is set first, so a rejected type leaves useCursor as it was; setting 0 later
        // does not switch the cursor off.
        doSetInteger(SQL_CURSOR_TYPE, type);
        if (type != 0) useCursor = true;
    }

    public void setKeySetSize(int size) throws SQLException {
        doSetInteger(SQL_KEYSET_SIZE, size);
    }

    public void setRowSetSize(int size) throws SQLException {
        // New row sets use this as their block size, the length each bound array must reach.
        rowSetSize = size;
        doSetInteger(SQL_ROWSET_SIZE, rowSetSize);
    }

    public int getConcurrency() throws SQLException {
        return doGetInteger(SQL_CONCURRENCY);
    }

    public int getCursorType() throws SQLException {
        return doGetInteger(SQL_CURSOR_TYPE);
    }

    public int getKeySetSize() throws SQLException {
        return doGetInteger(SQL_KEYSET_SIZE);
    }

    public int getRowSetSize() throws SQLException {
        // Refreshes the field from the server, so later row sets use the server's value.
        rowSetSize = doGetInteger(SQL_ROWSET_SIZE);
        return rowSetSize;
    }

    public void useBookmarks(boolean useBM) throws SQLException {
        if (useBM)
            doSetInteger(SQL_USE_BOOKMARKS, SQL_UB_ON);
        else
            doSetInteger(SQL_USE_BOOKMARKS, SQL_UB_OFF);
    }

    /**
     * Same object as getResultSet, typed as the extended row set.
     */
    public RowSet getRowSet() throws SQLException {
        return rsSet;
    }

    // JDBC members this driver does not offer

    public void addBatch(String sql) throws SQLException {
      throw Utility.notSupported();
    }

    public void clearBatch() throws SQLException {
      throw Utility.notSupported();
    }

    public void closeOnCompletion() throws SQLException {
      throw Utility.notSupported();
    }

    public int[] executeBatch() throws SQLException {
      throw Utility.notSupported();
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
      throw Utility.notSupported();
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
      throw Utility.notSupported();
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
      throw Utility.notSupported();
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
      throw Utility.notSupported();
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
      throw Utility.notSupported();
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.Connection getConnection() throws SQLException {
      throw Utility.notSupported();
    }

    public int getFetchDirection() throws SQLException {
      throw Utility.notSupported();
    }

    public int getFetchSize() throws SQLException {
      throw Utility.notSupported();
    }

    public java.sql.ResultSet getGeneratedKeys() throws SQLException {
      throw Utility.notSupported();
    }

    public boolean getMoreResults(int current) throws SQLException {
      throw Utility.notSupported();
    }

    public int getResultSetConcurrency() throws SQLException {
      throw Utility.notSupported();
    }

    public int getResultSetHoldability() throws SQLException {
      throw Utility.notSupported();
    }

    public int getResultSetType() throws SQLException {
      throw Utility.notSupported();
    }

    public boolean isCloseOnCompletion() throws SQLException {
      throw Utility.notSupported();
    }

    public boolean isClosed() throws SQLException {
      throw Utility.notSupported();
    }

    public boolean isPoolable() throws SQLException {
      throw Utility.notSupported();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
      throw Utility.notSupported();
    }

    public void setFetchDirection(int direction) throws SQLException {
      throw Utility.notSupported();
    }

    public void setFetchSize(int rows) throws SQLException {
      throw Utility.notSupported();
    }

    public void setPoolable(boolean poolable) throws SQLException {
      throw Utility.notSupported();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
      throw Utility.notSupported();
    }
}
