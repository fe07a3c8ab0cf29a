/*
 * Implements Api by handing every call to a native library, with no Java logic of its own.
 * ClientConn creates an instance only after System.loadLibrary has loaded the library named by the
 * DRIVER property or chosen from the agent name, because a native method called before its library
 * is loaded fails with UnsatisfiedLinkError. Each method is synchronized on the instance, so calls
 * from different threads through one CApi run one at a time, in whatever order they obtain the
 * lock.
 */
package openlink.jdbc;

import java.io.IOException;

// This class provides a native linking to the client bridge
// library to access ODBC, UDBC, Oracle7Lite, Informix5Lite, Informix7Lite, 
// Sybase4Lite, Sybase10Lite, Ingres6Lite, OpenIngres1Lite, 
// Progress8Lite, and SQLServer6Lite data sources.
class CApi implements Api
{
    /**
     * The connect string goes to the library unchanged; the returned int is the handle that
     * CONN_createStatement and the other CONN_ calls take.
     */
    public synchronized native int CONN_driverConnect(String connectString) throws IOException;
    public synchronized native void CONN_close(int hConn) throws IOException;
    public synchronized native int CONN_createStatement(int hDBC) throws IOException;
    public synchronized native String CONN_nativeSQL(int hConn, String sql) throws IOException;
    public synchronized native void CONN_transact(int hConn, boolean commit) throws IOException;
    public synchronized native void CONN_setOpt(int hConn, int op, int val) throws IOException;
    public synchronized native int CONN_getOpt(int hConn, int op) throws IOException;
    public synchronized native int STMT_execimm(int hStmt, String sql) throws IOException;
    public synchronized native int STMT_prepare(int hStmt, String sql) throws IOException;
    /**
     * The native side reads the Parameter objects, including the usage marks that
     * CallableStatement.registerOutParameter sets; the array is passed as given.
     */
    public synchronized native int STMT_execute(int hStmt, openlink.jdbc.Parameter params[]) throws IOException;
    public synchronized native int STMT_fetch(int hStmt) throws IOException;
    /**
     * CallableStatement calls this right after executeUpdate once an output parameter was
     * registered, and indexes the result by parameter position minus one.
     */
    public synchronized native String[] STMT_fetchPar(int hStmt) throws IOException;
    public synchronized native void STMT_close(int hStmt) throws IOException;

    public synchronized native String[] STMT_getColNames(int hDBC) throws IOException;
    public synchronized native ColDesc[] STMT_getColDesc(int hStmt) throws IOException;
    public synchronized native int STMT_getInteger(int hStmt, int type) throws IOException;
    public synchronized native int STMT_setInteger(int hStmt, int type, int val) throws IOException;
    /**
     * Because every method locks this same instance, a cancel issued from another thread starts
     * only after any running call on the instance, such as a fetch, has returned.
     */
    public synchronized native int STMT_cancel(int hStmt) throws IOException;
    public synchronized native int STMT_rowcount(int hStmt) throws IOException;
    public synchronized native String INFO_getString(int hConn, int type) throws IOException;

    public synchronized native int INFO_getInteger(int hConn, int type) throws IOException;
    public synchronized native int CAT_getTables(int hStmt, String qual, String owner, String tab, String tabtypes[]) throws IOException;
    public synchronized native int CAT_getTablePrivileges(int hStmt, String qual, String owner, String tab) throws IOException;
    public synchronized native int CAT_getProcedures(int hStmt, String qual, String owner, String proc) throws IOException;
    public synchronized native int CAT_getProcedureColumns(int hStmt, String qual, String owner, String proc, String column) throws IOException;
    public synchronized native int CAT_getColumns(int hStmt, String qual, String owner, String table, String column) throws IOException;
    public synchronized native int CAT_getColumnPrivileges(int hStmt, String qual, String owner, String table, String column) throws IOException;
    public synchronized native int CAT_getTypeInfo(int hStmt, int type) throws IOException;
    public synchronized native int CAT_getSpecialColumns(int hStmt, int type, String qual, String owner, String table, int scope, boolean nullable) throws IOException;
    public synchronized native int CAT_getPrimaryKeys(int hStmt, String qual, String owner, String tab) throws IOException;
    public synchronized native int CAT_getCrossReference(int hStmt, String prim_qual, String prim_owner, String prim_tab, String for_qual, String for_owner, String for_tab) throws IOException;
    public synchronized native int CAT_getIndexInfo(int hStmt, String qual, String owner, String tab, boolean unique, boolean accuracy) throws IOException;

    public synchronized native String ERROR_getErrors(int hStmt, int type) throws IOException; 
    public synchronized native void   STMT_setCursorName(int hstmt, String name) throws IOException;
    public synchronized native String STMT_getCursorName(int hStmt) throws IOException;
    public synchronized native int    STMT_getMoreResults(int hStmt) throws IOException;
    public synchronized native String STMT_getData(int hStmt, int column, int type) throws IOException;
    public synchronized native int    STMT_extendedFetch(int hStmt, int orientation, int offset) throws IOException;
    public synchronized native int    STMT_setPos(int hStmt, int irow, int operation, int lockType) throws IOException;
    public synchronized native int    STMT_addUpdate(int hStmt, int irow, int operation, int nRows, openlink.jdbc.Parameter params[]) throws IOException;
}
