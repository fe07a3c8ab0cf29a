/*
 * Declares every call the driver makes on a data source, each taking or returning integer handles
 * and each able to fail with IOException. CApi implements it with native methods, and ClientConn
 * stores either a CApi or an RPCApi in its agent field, so statement classes such as
 * CallableStatement reach the data source only through this type. The int from CONN_driverConnect
 * is what the other CONN_ calls take as hConn, and CONN_createStatement turns it into the hStmt
 * taken by the STMT_ and CAT_ calls.
 */
package openlink.jdbc;

import java.io.IOException;

interface Api
{
    int CONN_driverConnect(String connectString) throws IOException;
    void CONN_close(int hConn) throws IOException;
    int CONN_createStatement(int hConn) throws IOException;

    String CONN_nativeSQL(int hConn, String sql) throws IOException;
    void CONN_transact(int hConn, boolean commit) throws IOException;
    void CONN_setOpt(int hConn, int option, int value) throws  IOException;
    int CONN_getOpt(int hConn, int option) throws IOException;

    int STMT_execimm(int hConn, String Sql) throws IOException;
    int STMT_prepare(int hStmt, String Sql) throws IOException;
    /**
     * The Parameter array is handed over as given; CallableStatement marks output parameters in it
     * by setting their usage to 1 before execution.
     */
    int STMT_execute(int hStmt, openlink.jdbc.Parameter params[]) throws IOException;
    int STMT_fetch(int hStmt) throws IOException;
    /**
     * Returns output parameter values as text, element 0 for parameter 1; CallableStatement treats
     * a null element as a NULL value.
     */
    String[] STMT_fetchPar(int hStmt) throws IOException;
    void STMT_close(int hStmt) throws IOException;

    String[]   STMT_getColNames(int hStmt) throws IOException;
    ColDesc [] STMT_getColDesc(int hStmt) throws IOException;

    int STMT_getInteger(int hStmt, int type) throws IOException;
    int STMT_setInteger(int hStmt, int type, int val) throws IOException;

    int STMT_cancel(int hStmt) throws IOException;
    int STMT_rowcount(int hStmt) throws IOException;

    String INFO_getString(int hConn, int type) throws IOException;
    int INFO_getInteger(int hConn, int type) throws IOException;

    int CAT_getTables(int hStmt, String qual, String owner, String tab, String tabtypes[]) throws IOException;
    int CAT_getTablePrivileges(int hStmt, String qual, String owner, String tab) throws IOException;
    int CAT_getProcedures(int hStmt, String qual, String owner, String proc) throws IOException;
    int CAT_getProcedureColumns(int hStmt, String qual, String owner, String table, String column) throws IOException;
    int CAT_getColumns(int hStmt, String qual, String owner, String table, String column) throws IOException;
    int CAT_getColumnPrivileges(int hStmt, String qual, String owner, String table, String column) throws IOException;
    int CAT_getTypeInfo(int hStmt, int type) throws IOException;
    int CAT_getSpecialColumns(int hStmt, int type, String qual, String owner, String table, int scope, boolean nullable) throws IOException;
    int CAT_getPrimaryKeys(int hStmt, String qual, String owner, String tab) throws IOException;
    int CAT_getCrossReference(int hStmt, String prim_qual, String prim_owner, String prim_tab, String for_qual, String for_owner, String for_tab) throws IOException;
    int CAT_getIndexInfo(int hStmt, String qual, String owner, String tab, boolean unique, boolean accuracy) throws IOException;

    String ERROR_getErrors(int hStmt, int type) throws IOException;

    /* support for scrolling cursors */
    void   STMT_setCursorName(int hStmt, String name) throws IOException;
    String STMT_getCursorName(int hStmt) throws IOException;
    int    STMT_getMoreResults(int hStmt) throws IOException;
    String STMT_getData(int hStmt, int column, int type) throws IOException;
    int    STMT_extendedFetch(int hStmt, int orientation, int offset) throws IOException;
    int    STMT_setPos(int hStmt, int operation, int row, int lockType) throws IOException;
    int    STMT_addUpdate(int hStmt, int type, int nrows, int distinct, openlink.jdbc.Parameter params[]) throws IOException;
}
