/*
 * Client stubs for a numbered set of remote procedures covering connections, statements, catalog
 * queries and errors, sent over the socket that RPCClient opens. Each call follows one sequence:
 * CallHdr writes the call header with the procedure number, the arguments go to xdrOut in a fixed
 * order and type that the server must read the same way, GetReply flushes and checks the reply
 * header, and any result is then read from xdrIn. All public procedure methods are synchronized on
 * the instance because they share one stream pair and one xid counter, so overlapping calls would
 * interleave request and reply records. Handles and status integers pass through unchanged for
 * callers to interpret.
 */
package openlink.jdbc;

import java.io.IOException;
import java.util.Vector;

/**
 * Procedure numbers run 1 to 40, one per public method, and changing a number or the argument
 * order breaks agreement with the server.
 */
class RPCApi extends RPCClient implements Api
{
    public synchronized int CONN_driverConnect(String connString) throws IOException
    {
       // CallHdr first skips any unread rest of the previous reply, then writes the next xid, and
       // GetReply only accepts a reply that echoes that xid.
       CallHdr(1);

       xdrOut.putString(connString);

       GetReply();
 
       return xdrIn.getInt();
    }

    /**
     * Procedures with no result still wait in GetReply for the reply header, so the call blocks
     * until the server answers, and any bytes after the header are left for the next CallHdr to
     * skip.
     */
    public synchronized void CONN_close(int hConn) throws IOException
    {
       CallHdr(2);

       xdrOut.putInt(hConn);

       GetReply();
    }

    public synchronized int CONN_createStatement(int hConn) throws IOException
    {
       CallHdr(3);

       xdrOut.putInt(hConn);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized String CONN_nativeSQL(int hConn, String sql) throws IOException
    {
       CallHdr(4);

       xdrOut.putInt(hConn);
       xdrOut.putString(sql);

       GetReply();
 
       return xdrIn.getString();
    }

    public synchronized void CONN_transact(int hConn, boolean action) throws IOException
    {
       CallHdr(5);

       xdrOut.putInt(hConn);
       xdrOut.putBoolean(action);

       GetReply();
    }

    public synchronized void CONN_setOpt(int hConn, int what, int how) throws IOException
    {
       CallHdr(6);

       xdrOut.putInt(hConn);
       xdrOut.putInt(what);
       xdrOut.putInt(how);

       GetReply();
    }

    public synchronized int CONN_getOpt(int hConn, int what) throws IOException
    {
       CallHdr(7);

       xdrOut.putInt(hConn);
       xdrOut.putInt(what);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_execimm (int hStmt, String stmt) throws IOException
    {
       CallHdr(8);

       xdrOut.putInt(hStmt);
       xdrOut.putString(stmt);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_prepare (int hStmt, String stmt) throws IOException
    {
       CallHdr(9);

       xdrOut.putInt(hStmt);
       xdrOut.putString(stmt);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_execute (int hStmt, Parameter[] params) throws IOException
    {
       CallHdr(10);

       xdrOut.putInt(hStmt);
       // A null array and an empty one are both sent as count 0, so the server cannot tell them
       // apart. Otherwise the count precedes each Parameter, written by Parameter._put in array
       // order, and that encoding must match what the server reads for procedures 10 and 40.
       if (params != null) {
	   xdrOut.putInt(params.length);
          for (int i = 0; i < params.length; i++) Parameter._put(params[i], xdrOut);
       }
       else {
          xdrOut.putInt(0);
       }

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_fetch(int hStmt) throws IOException
    {
       CallHdr(11);

       xdrOut.putInt(hStmt);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized String[] STMT_fetchPar(int hStmt) throws IOException
    {
       CallHdr(12);

       xdrOut.putInt(hStmt);

       GetReply();
 
       // The reply body is a count followed by that many strings, decoded by getStringArray.
       return getStringArray();
    }

    public synchronized void STMT_close(int hStmt) throws IOException
    {
       CallHdr(13);

       xdrOut.putInt(hStmt);
 
       GetReply();
    }

    public synchronized String[] STMT_getColNames(int hStmt) throws IOException
    {
       CallHdr(14);

       xdrOut.putInt(hStmt);

       GetReply();
 
       return getStringArray();
    }

    public synchronized ColDesc[] STMT_getColDesc(int hStmt) throws IOException
    {
       CallHdr(15);

       xdrOut.putInt(hStmt);

       GetReply();
 
       // Same count-prefixed layout as getStringArray, but each element is decoded by
       // ColDesc._get.
       int len = xdrIn.getInt();

       // A negative count cannot be a length, so the reply is treated as broken, and the stream is
       // left mid-record for the next CallHdr to skip.
       if (len < 0) {
          throw new IOException("RPC: protocol error");
       }

       Vector v = new Vector();

       for (int i = 0; i < len; i++) {
          v.addElement(ColDesc._get(xdrIn));
       }

       ColDesc[] result = new ColDesc[v.size()];
       v.copyInto(result);

       return result;
    }

    /**
     * Reads the count-prefixed string list that procedures 12 and 14 return. A count of 0 yields
     * an empty array, not null, and a reply of 2, "A", "B" gives {"A", "B"}. It is not
     * synchronized itself, but its only callers are synchronized methods, so it runs with the lock
     * held.
     */
    private String[] getStringArray() throws IOException
    {
       int len = xdrIn.getInt();

       if (len < 0) {
          throw new IOException("RPC: protocol error");
       }

       // Collected in a Vector and then copied, so the array's length equals the count read.
       Vector v = new Vector();

       for (int i = 0; i < len; i++) {
          v.addElement(xdrIn.getString());
       }

       String[] result = new String[v.size()];
       v.copyInto(result);

       return result;
    }

    public synchronized int STMT_getInteger(int hStmt, int code) throws IOException
    {
       CallHdr(16);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(code);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_setInteger(int hStmt, int code, int val) throws IOException
    {
       CallHdr(17);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(code);
       xdrOut.putInt(val);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_cancel(int hStmt) throws IOException
    {
       CallHdr(18);

       xdrOut.putInt(hStmt);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_rowcount(int hStmt) throws IOException
    {
       CallHdr(19);

       xdrOut.putInt(hStmt);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized String INFO_getString(int hConn, int what) throws IOException
    {
       CallHdr(20);

       xdrOut.putInt(hConn);
       xdrOut.putInt(what);

       GetReply();
 
       return xdrIn.getString();
    }

    public synchronized int INFO_getInteger(int hConn, int what) throws IOException
    {
       CallHdr(21);

       xdrOut.putInt(hConn);
       xdrOut.putInt(what);

       GetReply();
 
       return xdrIn.getInt();
    }

    /**
     * cat, sch and name go through putString as given, null included, with their encoding left to
     * RPCOutputStream. types then follows the same count-prefixed form as STMT_execute, with null
     * sent as count 0.
     */
    public synchronized int CAT_getTables(int hStmt, String cat, String sch, String name, String[] types) throws IOException
    {
       CallHdr(22);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);
       if (types != null) {
	   xdrOut.putInt(types.length);
          for (int i = 0; i < types.length; i++) xdrOut.putString(types[i]);
       }
       else {
          xdrOut.putInt(0);
       }

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getTablePrivileges(int hStmt, String cat, String sch, String name) throws IOException
    {
       CallHdr(23);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getProcedures(int hStmt, String cat, String sch, String name) throws IOException
    {
       CallHdr(24);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getProcedureColumns(int hStmt, String cat, String sch, String name, String colname) throws IOException
    {
       CallHdr(25);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);
       xdrOut.putString(colname);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getColumns(int hStmt, String cat, String sch, String name, String colname) throws IOException
    {
       CallHdr(26);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);
       xdrOut.putString(colname);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getColumnPrivileges(int hStmt, String cat, String sch, String name, String colname) throws IOException
    {
       CallHdr(27);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);
       xdrOut.putString(colname);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getTypeInfo(int hStmt, int sqlType) throws IOException
    {
       CallHdr(28);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(sqlType);

       GetReply();
 
       return xdrIn.getInt();
    }

    /**
     * Arguments are written in signature order, mixing ints, strings and a boolean, and the server
     * reads them by position, so reordering them here changes the wire format.
     */
    public synchronized int CAT_getSpecialColumns(int hStmt, int what, String cat, String sch, String name, int scope, boolean nullable) throws IOException
    {
       CallHdr(29);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(what);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);
       xdrOut.putInt(scope);
       xdrOut.putBoolean(nullable);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getPrimaryKeys(int hStmt, String cat, String sch, String name) throws IOException
    {
       CallHdr(30);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);

       GetReply();
 
       return xdrIn.getInt();
    }

    /**
     * The primary-table triple is written first, then the foreign-table triple, matching the
     * parameter order.
     */
    public synchronized int CAT_getCrossReference(int hStmt, String pcata, String psch, String ptab, String fcata, String fsch, String ftab) throws IOException
    {
       CallHdr(31);

       xdrOut.putInt(hStmt);
       xdrOut.putString(pcata);
       xdrOut.putString(psch);
       xdrOut.putString(ptab);
       xdrOut.putString(fcata);
       xdrOut.putString(fsch);
       xdrOut.putString(ftab);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int CAT_getIndexInfo(int hStmt, String cat, String sch, String name, boolean unique, boolean approx) throws IOException
    {
       CallHdr(32);

       xdrOut.putInt(hStmt);
       xdrOut.putString(cat);
       xdrOut.putString(sch);
       xdrOut.putString(name);
       xdrOut.putBoolean(unique);
       xdrOut.putBoolean(approx);

       GetReply();
 
       return xdrIn.getInt();
    }

    /**
     * Both handles are sent, and the returned string is the text the server reports for them.
     */
    public synchronized String ERROR_getErrors(int hConn, int hStmt) throws IOException
    {
       CallHdr(33);

       xdrOut.putInt(hConn);
       xdrOut.putInt(hStmt);

       GetReply();
 
       return xdrIn.getString();
    }

    public synchronized void STMT_setCursorName(int hStmt, String name) throws IOException
    {
       CallHdr(34);

       xdrOut.putInt(hStmt);
       xdrOut.putString(name);

       GetReply();
    }

    public synchronized String STMT_getCursorName(int hStmt) throws IOException
    {
       CallHdr(35);

       xdrOut.putInt(hStmt);

       GetReply();
 
       return xdrIn.getString();
    }

    public synchronized int STMT_getMoreResults(int hStmt) throws IOException
    {
       CallHdr(36);

       xdrOut.putInt(hStmt);

       GetReply();
 
       return xdrIn.getInt();
    }

    /**
     * The caller gets text back for every sqltype requested, since the reply is always read as a
     * string.
     */
    public synchronized String STMT_getData(int hStmt, int colnum, int sqltype) throws IOException
    {
       CallHdr(37);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(colnum);
       xdrOut.putInt(sqltype);

       GetReply();
 
       return xdrIn.getString();
    }

    public synchronized int STMT_extendedFetch(int hStmt, int type, int offs) throws IOException
    {
       CallHdr(38);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(type);
       xdrOut.putInt(offs);

       GetReply();
 
       return xdrIn.getInt();
    }

    public synchronized int STMT_setPos(int hStmt, int row, int op, int lock) throws IOException
    {
       CallHdr(39);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(row);
       xdrOut.putInt(op);
       xdrOut.putInt(lock);

       GetReply();
 
       return xdrIn.getInt();
    }

    /**
     * ncols is sent as its own integer before the count-prefixed cols array, so the two can
     * differ, and a null cols sends count 0 after ncols.
     */
    public synchronized int STMT_addUpdate (int hStmt, int op, int row, int ncols, Parameter[] cols) throws IOException
    {
       CallHdr(40);

       xdrOut.putInt(hStmt);
       xdrOut.putInt(op);
       xdrOut.putInt(row);
       xdrOut.putInt(ncols);
       if (cols != null) {
	   xdrOut.putInt(cols.length);
          for (int i = 0; i < cols.length; i++) Parameter._put(cols[i], xdrOut);
       }
       else {
          xdrOut.putInt(0);
       }

       GetReply();
 
       return xdrIn.getInt();
    }


    /**
     * Leaves the socket and streams null, so RPCClient's ClientConnect must run before any
     * procedure call, since CallHdr uses xdrIn at once.
     */
    RPCApi() {}

    RPCApi(String host, int port) throws IOException
    {
      // Program 300273 and version 1 are written into every CallHdr, and the four-argument
      // RPCClient constructor connects with doUnion true and 1024-byte stream buffers.
      super(host, port, 300273, 1);
    }
}
