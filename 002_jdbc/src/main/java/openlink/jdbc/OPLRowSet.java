/*
 * Gives a result set scrolling and block fetches: the caller binds typed Java arrays to columns
 * with bindColumn, and each fetch, set-position or add/update call moves values as strings between
 * those arrays and the server. _sqlExtendedFetch asks the server for a block of rowSetSize rows.
 * It then positions on each row in turn, reads every bound column into a string matrix, converts
 * each column into its bound array, and fills the inherited column cache with row 1. _sqlSetPos
 * does the same for a single row, and _addUpdate turns one row of the bound arrays back into
 * string parameters. Conversions pick the type from the array's JVM class name.
 */
package openlink.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import openlink.sql.RowSet;

public class OPLRowSet extends OPLResultSet implements RowSet {
    protected int curRow;
    /**
     * When false, next() goes to the forward-only superclass; the other moves don't check it.
     */
    protected boolean useCursor;
    /**
     * Bound arrays, indexed by 0-based column; a null slot means the column is not bound, so
     * fetches skip it and add/update send it with usage 0.
     */
    protected Vector boundDataVec;
    /**
     * Rows per fetched block: the length of each per-column string array, and so the number of
     * elements every bound array must hold.
     */
    protected int rowSetSize;
    protected BoundData[] boundData;
    /**
     * -1 means not yet known; the first fetch or set-position sets it from boundDataVec's size and
     * it is not recomputed, so columns bound later past that count are not read.
     */
    protected int columnCount = -1;

    /**
     * Statement option codes read through the inherited doGetInteger.
     */
    private static final int SQL_USE_BOOKMARKS = 12;
    private static final int SQL_GET_BOOKMARK = 13;
    private static final int SQL_ROW_NUMBER = 14;
    /**
     * Direction codes passed to STMT_extendedFetch.
     */
    private static final int SQL_FETCH_NEXT = 1;
    private static final int SQL_FETCH_FIRST = 2;
    private static final int SQL_FETCH_LAST = 3;
    private static final int SQL_FETCH_PRIOR = 4;
    private static final int SQL_FETCH_ABSOLUTE = 5;
    private static final int SQL_FETCH_RELATIVE = 6;
    private static final int SQL_FETCH_BOOKMARK = 8;
    /**
     * Operation codes passed to STMT_setPos and STMT_addUpdate.
     */
    private static final int SQL_POSITION = 0;
    private static final int SQL_REFRESH = 1;
    private static final int SQL_UPDATE = 2;
    private static final int SQL_DELETE = 3;
    private static final int SQL_ADD = 4;
    /**
     * Lock modes passed as the last argument of STMT_setPos.
     */
    private static final int SQL_LOCK_NO_CHANGE = 0;
    private static final int SQL_LOCK_EXCLUSIVE = 1;
    private static final int SQL_LOCK_UNLOCK = 2;
    private static final int SQL_ROW_SUCCESS = 0;
    private static final int SQL_ROW_DELETED = 1;
    private static final int SQL_ROW_UPDATED = 2;
    private static final int SQL_ROW_NOROW = 3;
    private static final int SQL_ROW_ADDED = 4;
    private static final int SQL_ROW_ERROR = 5;
    /**
     * Values of the bookmark option, compared in usingBookmarks.
     */
    private static final int SQL_UB_OFF = 0;
    private static final int SQL_UB_ON = 1;

    /**
     * boundDataVec starts empty, so columnCount resolves to 0 if a fetch runs before any
     * bindColumn, and the fetch then only moves the cursor.
     */
    public OPLRowSet(Api server, int hConn, int hStmt, boolean useCursor, int rowSetSize) {
        super(server, hConn, hStmt, false);
        this.curRow = 1;
        this.useCursor = useCursor;
        this.rowSetSize = rowSetSize;
        this.boundDataVec = new Vector();
    }

    /**
     * Single-element form, used by _sqlSetPos. Unlike the whole-array form it has no null check: a
     * null value is stored into a String array, but for the other types the parse or valueOf call
     * on null throws.
     */
    protected void _stringToObjectElement(String value, Object obj, int index)
            throws Exception {
        // Dispatch on the JVM binary class name, e.g. "[I" is int[] and "[Z" is boolean[]; an
        // array of any unlisted type matches nothing and is left unchanged.
        String className = obj.getClass().getName();
        if (className.equals("[Ljava.lang.String;")) {
            ((String[]) obj)[index] = value;
        } else if (className.equals("[Ljava.math.BigDecimal;")) {
            ((BigDecimal[]) obj)[index] = new BigDecimal(value);
        } else if (className.equals("[Z")) {
            ((boolean[]) obj)[index] = Integer.parseInt(value) != 0;
        } else if (className.equals("[I")) {
            ((int[]) obj)[index] = Integer.parseInt(value);
        } else if (className.equals("[J")) {
            ((long[]) obj)[index] = Long.parseLong(value);
        } else if (className.equals("[F")) {
            ((float[]) obj)[index] = Float.valueOf(value).floatValue();
        } else if (className.equals("[D")) {
            ((double[]) obj)[index] = Double.valueOf(value).doubleValue();
        } else if (className.equals("[Ljava.sql.Date;")) {
            ((Date[]) obj)[index] = Date.valueOf(value);
        } else if (className.equals("[Ljava.sql.Time;")) {
            ((Time[]) obj)[index] = Time.valueOf(value);
        } else if (className.equals("[Ljava.sql.Timestamp;")) {
            ((Timestamp[]) obj)[index] = Timestamp.valueOf(value);
        }
    }

    /**
     * Whole-array form: element i of strArray goes to element i of obj. obj must be at least as
     * long as strArray. A null (an SQL NULL, or a row past a short last block) leaves the element
     * of any but a String array alone.
     */
    protected void _stringArrayToObject(String[] strArray, Object obj)
            throws Exception {
        String className = obj.getClass().getName();

        // String arrays copy nulls through, so an SQL NULL becomes a null element.
        if (className.equals("[Ljava.lang.String;")) {
            for (int i = 0; i < strArray.length; ++i)
                ((String[]) obj)[i] = strArray[i];

        } else if (className.equals("[Ljava.math.BigDecimal;")) {

            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((BigDecimal[]) obj)[i] = new BigDecimal(strArray[i]);

        } else if (className.equals("[Z")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((boolean[]) obj)[i] = Integer.parseInt(strArray[i]) != 0;

        } else if (className.equals("[I")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((int[]) obj)[i] = Integer.parseInt(strArray[i]);

        } else if (className.equals("[J")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((long[]) obj)[i] = Long.parseLong(strArray[i]);

        } else if (className.equals("[F")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((float[]) obj)[i] = Float.valueOf(
                            strArray[i]).floatValue();

        } else if (className.equals("[D")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((double[]) obj)[i] = Double.valueOf(strArray[i]).doubleValue();

        } else if (className.equals("[Ljava.sql.Date;")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((Date[]) obj)[i] = Date.valueOf(strArray[i]);

        } else if (className.equals("[Ljava.sql.Time;")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((Time[]) obj)[i] = Time.valueOf(strArray[i]);

        } else if (className.equals("[Ljava.sql.Timestamp;")) {
            for (int i = 0; i < strArray.length; ++i)
                if (strArray[i] != null)
                    ((Timestamp[]) obj)[i] = Timestamp.valueOf(strArray[i]);

        }
    }

    /**
     * Inverse of _stringArrayToObject: fills strArray.length entries from obj, writing booleans as
     * "1" or "0" so they parse back through the integer test above; a null element in an object
     * array throws on toString.
     */
    protected void _objectToStringArray(Object obj, String[] strArray)
            throws Exception {
        String className = obj.getClass().getName();
        if (className.equals("[Ljava.lang.String;")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = ((String[]) obj)[i];
        } else if (className.equals("[Ljava.math.BigDecimal;")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = ((BigDecimal[]) obj)[i].toString();
        } else if (className.equals("[Z")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = ((boolean[]) obj)[i] ? "1" : "0";
        } else if (className.equals("[I")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = Integer.toString(((int[]) obj)[i]);
        } else if (className.equals("[J")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = Long.toString(((long[]) obj)[i]);
        } else if (className.equals("[F")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = Float.toString(((float[]) obj)[i]);
        } else if (className.equals("[D")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = Double.toString(((double[]) obj)[i]);
        } else if (className.equals("[Ljava.sql.Date;")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = ((Date[]) obj)[i].toString();
        } else if (className.equals("[Ljava.sql.Time;")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = ((Time[]) obj)[i].toString();
        } else if (className.equals("[Ljava.sql.Timestamp;")) {
            for (int i = 0; i < strArray.length; ++i)
                strArray[i] = ((Timestamp[]) obj)[i].toString();
        }
    }

    /**
     * Reads element row (0-based) of a bound array as text; _addUpdate uses it to build its
     * parameter values.
     */
    protected String _objectElementToString(Object obj, int row)
            throws Exception {
        String className = obj.getClass().getName();
        if (className.equals("[Ljava.lang.String;"))
            return ((String[]) obj)[row];
        if (className.equals("[Ljava.math.BigDecimal;"))
            return ((BigDecimal[]) obj)[row].toString();
        if (className.equals("[Z"))
            return ((boolean[]) obj)[row] ? "1" : "0";
        if (className.equals("[I"))
            return Integer.toString(((int[]) obj)[row]);
        if (className.equals("[J"))
            return Long.toString(((long[]) obj)[row]);
        if (className.equals("[F"))
            return Float.toString(((float[]) obj)[row]);
        if (className.equals("[D"))
            return Double.toString(((double[]) obj)[row]);
        if (className.equals("[Ljava.sql.Date;"))
            return ((Date[]) obj)[row].toString();
        if (className.equals("[Ljava.sql.Time;"))
            return ((Time[]) obj)[row].toString();
        if (className.equals("[Ljava.sql.Timestamp;"))
            return ((Timestamp[]) obj)[row].toString();
        // An array of an unlisted type yields null, which _addUpdate then sends as the value.
        return null;
    }

    protected synchronized boolean _sqlExtendedFetch(int type, int row)
            throws SQLException {
        getMetaData();

        // The -1 sentinel is resolved here; a missing vector counts as no bound columns.
        if (columnCount < 0) {
            if (boundDataVec == null)
                columnCount = 0;
            else
                columnCount = boundDataVec.size();
        }

        try {
            String data;
            // The inherited cache is emptied before the server call and refilled below only for
            // bound columns.
            clearCache();

            // A 0 from the server ends the fetch with false and leaves the bound arrays as they
            // were.
            if (server.STMT_extendedFetch(hStmt, type, row) == 0)
                return false;

            // With no bound columns, the fetch only moves the server cursor and copies nothing.
            if (columnCount > 0) {
                // usr bindcols
                String[][] res = new String[columnCount][];
                for (int i = 0; i < columnCount; ++i)
                    res[i] = new String[rowSetSize];

                // Rows are 1-based on the server and 0-based in res: with rowSetSize 3, positions
                // 1, 2 and 3 fill res[i][0], res[i][1] and res[i][2].
                for (int r = 1; r <= rowSetSize; ++r) {

                    // A row that cannot be positioned, such as one past the end of a short last
                    // block, gives null for every bound column.
                    if (server.STMT_setPos(hStmt, r, SQL_POSITION, SQL_LOCK_NO_CHANGE) == 0) {
                        for (int i = 1; i <= columnCount; ++i)
                            if (boundDataVec.elementAt(i - 1) != null) {
                                res[i - 1][r - 1] = null;
                            }
                    } else {
                        for (int i = 1; i <= columnCount; ++i)
                            if (boundDataVec.elementAt(i - 1) != null) {
                                data = server.STMT_getData(hStmt, i, 0);
                                // The server's "{NULL}" text marks an SQL NULL and becomes a Java
                                // null.
                                if (data != null && data.equals("{NULL}")) {
                                    data = null;
                                }

                                res[i - 1][r - 1] = data;
                            }
                    }
                }

                // Leaves the server on row 1, the same row whose values go into the cache below.
                server.STMT_setPos(hStmt, 1, SQL_POSITION, SQL_LOCK_NO_CHANGE);

                // copy to the bound data
                for (int i = 0; i < columnCount; ++i) {
                    if (boundDataVec.elementAt(i) != null) {
                        _stringArrayToObject(res[i], boundDataVec.elementAt(i));
                        // The cache holds the block's first row, so single-value reads after a
                        // fetch see row 1.
                        colData[i] = res[i][0];
                        cached[i] = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, a parse error in a bound array included, is reported as a network
            // error.
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        return true;
    }

    /**
     * Only next() checks useCursor; prior, first, last and the moves always use the extended
     * fetch.
     */
    public boolean next() throws SQLException {
        if (!useCursor)
            return super.next();
        return _sqlExtendedFetch(SQL_FETCH_NEXT, 1);
    }

    public boolean prior() throws SQLException {
        return _sqlExtendedFetch(SQL_FETCH_PRIOR, 1);
    }

    public boolean first() throws SQLException {
        return _sqlExtendedFetch(SQL_FETCH_FIRST, 1);
    }

    public synchronized boolean last() throws SQLException {
        return _sqlExtendedFetch(SQL_FETCH_LAST, 1);
    }

    /**
     * row is passed as the fetch argument of the absolute move; moveRelative passes its offset the
     * same way.
     */
    public boolean moveAbsolute(int row) throws SQLException {
        return _sqlExtendedFetch(SQL_FETCH_ABSOLUTE, row);
    }

    public boolean moveRelative(int row) throws SQLException {
        return _sqlExtendedFetch(SQL_FETCH_RELATIVE, row);
    }

    public int getBookmark() throws SQLException {
        return doGetInteger(SQL_GET_BOOKMARK);
    }

    /**
     * The bookmark value goes to the server as the fetch argument, so moving to it refreshes the
     * bound arrays like any fetch.
     */
    public boolean setBookmark(int bookMark) throws SQLException {
        return _sqlExtendedFetch(SQL_FETCH_BOOKMARK, bookMark);
    }

    public boolean usingBookmarks() throws SQLException {
        int useBM;
        useBM = doGetInteger(SQL_USE_BOOKMARKS);
        // True only for exactly SQL_UB_ON; any other non-negative value means off.
        if (useBM == SQL_UB_ON)
            return true;
        else
            return false;
    }

    /**
     * row is 1-based within the current block: the value read for it goes to element row - 1 of
     * each bound array, e.g. row 2 writes index 1. It also replaces the cached column values with
     * that row's.
     */
    protected synchronized boolean _sqlSetPos(int row, int type, int locktype)
            throws SQLException {
        int rc;
        // perform sql_position operation and return;
        try {
            // Resolves the -1 sentinel as _sqlSetPos's first-call case, the same way the fetch
            // does.
            if (columnCount < 0)
                columnCount = boundDataVec.size();

            String[] res = new String[columnCount];
            clearCache();

            rc = server.STMT_setPos(hStmt, row, type, locktype);
            if (rc == 0)
                throw Utility.makeException(server, hConn, hStmt, "");

            // copy data to bindcol buffers
            for (int i = 1; i <= columnCount; ++i) {
                if (boundDataVec.elementAt(i - 1) != null) {
                    res[i - 1] = server.STMT_getData(hStmt, i, 0);
                    if (res[i - 1] != null && res[i - 1].equals("{NULL}")) {
                        res[i - 1] = null;
                    }
                    _stringToObjectElement(res[i - 1],
                            boundDataVec.elementAt(i - 1), row - 1);
                    colData[i - 1] = res[i - 1];
                    cached[i - 1] = true;
                }
            }
        } catch (Exception e) {
            throw Utility.makeException(Utility.err_Network, e.toString());
        }

        if (rc == 0)
            throw Utility.makeException(null);

        return true;
    }

    /**
     * Positions like setRow, but also asks the server for an exclusive lock on the row; unlock
     * passes the unlock mode.
     */
    public boolean lock(int row) throws SQLException {
        return _sqlSetPos(row, SQL_POSITION, SQL_LOCK_EXCLUSIVE);
    }

    public boolean unlock(int row) throws SQLException {
        return _sqlSetPos(row, SQL_POSITION, SQL_LOCK_UNLOCK);
    }

    /**
     * Sends the refresh operation, then copies the row's current values into the bound arrays.
     */
    public boolean refresh(int row) throws SQLException {
        return _sqlSetPos(row, SQL_REFRESH, SQL_LOCK_NO_CHANGE);
    }

    public boolean delete(int row) throws SQLException {
        return _sqlSetPos(row, SQL_DELETE, SQL_LOCK_NO_CHANGE);
    }

    public boolean setRow(int row) throws SQLException {
        return _sqlSetPos(row, SQL_POSITION, SQL_LOCK_NO_CHANGE);
    }

    public int getRowNumber() throws SQLException {
        return doGetInteger(SQL_ROW_NUMBER);
    }

    /**
     * Builds one Parameter per slot of boundDataVec, not per columnCount, from element row - 1 of
     * each bound array. Example: columns 1 and 3 bound and row 2 gives usage 1 with a[1], usage 0,
     * then usage 1 with c[1]. The server's 0 throws with its diagnostics, 1 gives true and any
     * other code false.
     */
    protected synchronized boolean _addUpdate(int row, int type)
            throws SQLException {
        int rc;
        try {
            // build how many parameters ...
            Parameter[] params = new Parameter[boundDataVec.size()];
            for (int i = 0; i < params.length; ++i) {
                params[i] = new Parameter();
                // usage 1 sends the bound value, 0 leaves the column out
                if (boundDataVec.elementAt(i) != null) {
                    params[i].usage = 1;
                    params[i].value = _objectElementToString(
                            boundDataVec.elementAt(i), row - 1);
                } else
                    params[i].usage = 0;
            }
            clearCache();

            rc = server.STMT_addUpdate(hStmt, row, type, 0, params);
        } catch (Exception e) {
            // Conversion failures, such as a null element in a BigDecimal array, are reported with
            // the exception's text.
            throw Utility.makeException(e.toString());
        }

        if (rc == 0)
            throw Utility.makeException(server, hConn, hStmt, "");

        if (rc != 1)
            return false;

        return true;
    }

    public boolean update(int row) throws SQLException {
        return _addUpdate(row, SQL_UPDATE);
    }

    public boolean add(int row) throws SQLException {
        return _addUpdate(row, SQL_ADD);
    }

    public void bindColumn(int col, Object obj) throws SQLException {
        // The post-decrement makes col 0-based after the test, so column 1 maps to slot 0; a
        // column below 1 is ignored.
        if (col-- < 1)
            return;
        int noOfCols = boundDataVec.size();
        // Binding an existing slot replaces its array, and binding null unbinds the column.
        if (noOfCols > col)
            boundDataVec.setElementAt(obj, col);
        else {
            // Gaps are padded with null: on an empty vector, bindColumn(3, a) gives [null, null,
            // a].
            for (int i = noOfCols; i < col; ++i)
                boundDataVec.addElement(null);
            boundDataVec.addElement(obj);
        }
    }
}
