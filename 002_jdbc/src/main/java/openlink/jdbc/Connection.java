/*
 * Opens one JDBC connection through an agent or bridge and forwards the java.sql.Connection calls
 * to it. The constructor first links to the agent with ClientConn.connectAgent, then checks the
 * agent and client versions, and finally calls CONN_driverConnect to get the connection handle
 * hConn. Every later call passes hConn to the agent through server. A zero hConn means no usable
 * connection, and most methods check for it first. Statements each get a fresh handle from
 * createHStmt. close hands the agent link back through ClientConn.disconnectAgent, using the
 * stored hostname and hMap.
 */
package openlink.jdbc;

import java.sql.SQLException;
import java.util.Properties;

public class Connection implements java.sql.Connection {
    /**
     * Built on the first getMetaData call and reused after that. It keeps the hConn value it was
     * given then.
     */
    private java.sql.DatabaseMetaData meta;

  private Api	server;
  /**
   * Read from ClientConn's static hmap right after connectAgent. It is only passed back to
   * disconnectAgent, in the constructor's failure path and in close.
   */
  private int		hMap;
  /**
   * Zero until CONN_driverConnect succeeds, and zero again after close. The guards in the methods
   * below and isClosed test it against 0.
   */
  private int		hConn;
  private String url; // used for metadata
  private String hostname; // needed for a clean disconnect from the agent

  /**
   * Option codes used only by the constructor's version checks. Each major/minor pair is combined
   * as major*100+minor.
   */
  private static final int OPT_AGENTMAJORVER = 2001;
  private static final int OPT_AGENTMINORVER = 2002;
  private static final int OPT_CLIENTMAJORVER = 2003;
  private static final int OPT_CLIENTMINORVER = 2004;

    /**
     * Delegates to close. When hConn is already 0, close only resets the field, so finalizing a
     * closed connection sends nothing to the agent.
     */
    public void finalize() throws Throwable {
      close();
    }

  /**
   * The caller's info is changed in place: JDBCAGENT is always removed, and _host and _port are
   * removed for a bridge. Whatever is left becomes the connect options.
   */
  public Connection(String hostname, int port, Properties info, String url) 
	  throws SQLException {
    this.url = url;

    try {
		  // Any exception while reaching the agent is rethrown as an err_Network SQLException.
		  ClientConn conn = ClientConn.connectAgent(hostname,port,info);
	    server = conn.agent;
	    hMap = ClientConn.hmap;

	    // Store hostname for clean disconnect, remove _host info if bridge.
	    this.hostname = hostname;
	    // The keys are stripped here so that infoToConnectOpts below never puts them into the
	    // connect string.
	    if (conn.isBridge)
	    {
	      //Agent is bridge, but actual host is hidden
	      info.remove("_host");
	      info.remove("_port");
	    }
	    info.remove("JDBCAGENT");
    }
	  catch (Exception e)
	  {
		  // Throw sqlerror exception
		  throw Utility.makeException(Utility.err_Network,e.toString());
    }

    // from here on a failure lets go of the agent connection again
    try {
	  // Driver's static initializer sets these before any connect call, to 3 and 3.
	  int expectedMajor = Driver.agentMajorVersion;
	  int expectedMinor = Driver.agentMinorVersion;

	  // With major 3 and minor 3 this is 303.
	  int expectedVersion = expectedMajor*100 +expectedMinor;

    // The version queries pass 0 as the first argument of CONN_getOpt, because no connection
    // handle exists yet. The option getters below pass hConn there instead.
    int errorInfo = 0;
	  int agentMajor;

	  try {
		  agentMajor = server.CONN_getOpt(errorInfo,OPT_AGENTMAJORVER);
	  }
	  catch(Exception e)
    {
		  // Throw sqlerror 
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

	  int agentMinor;

	  try {
		  agentMinor = server.CONN_getOpt(errorInfo,OPT_AGENTMINORVER);
	  }
	  catch(Exception e)
	  {
		  // Throw sqlerror 
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

	  int agentVersion = agentMajor*100 + agentMinor;
	  // An agent reporting 3 and 2 gives 302, which is below 303, so it is rejected with the
	  // message "Expected version 3.03. Actual version is 3.02". An agent reporting 3 and 4 gives
	  // 304 and passes.
	  if (agentVersion < expectedVersion)
	  {
		  // throw sqlerror, indicating version conflict
	    throw Utility.makeException(Utility.err_Network,"Incompatible JDBC Agent/Bridge version." +
		    " Expected version "+(((float)expectedVersion)/100)+". Actual version is "
		    +(((float)agentVersion)/100));
    }

	  // Do the same for client version: the agent must not require a newer
	  // client than this one.
	  int clientMajor;

	  try
	  {
	    clientMajor = server.CONN_getOpt(errorInfo,OPT_CLIENTMAJORVER);
	  }
	  catch(Exception e)
	  {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

	  int clientMinor;
	  try {
		  clientMinor = server.CONN_getOpt(errorInfo,OPT_CLIENTMINORVER);
	  }
	  catch(Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

	  int clientVersion = clientMajor*100 + clientMinor;
    // The agent reports the lowest client version it requires. 304 stands for this client, 3.04 in
    // the message. An agent reporting 3 and 5 gives 305 and is refused.
    if (clientVersion>304)
    {
	    // throw sqlerror, indicating version conflict
	    throw Utility.makeException(Utility.err_Network,"Incompatible JDBC Client version." +
		    " JDBC Agent/Bridge requires client version "+(((float)clientVersion)/100)+
		    ". Actual client version is "+(((float)304)/100));
    }

	  try {
		  // info now holds only the caller's remaining properties, after the removals above.
		  String connectOpts = Utility.infoToConnectOpts(info);
		  hConn = server.CONN_driverConnect(connectOpts);
    }
  	catch (Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

	  // A zero handle with no exception means the agent refused the connection. The error is built
	  // from server and the handle.
	  if (hConn == 0)
    {
	    throw Utility.makeException(server, hConn, 0,
	      "can't obtain connection handle");
    }
    } catch (SQLException e) {
      // Version conflicts, failed option queries and a refused driverConnect all arrive here as
      // SQLException. The agent mapping is released before the exception is rethrown.
      ClientConn.disconnectAgent(hostname, hMap);
      throw e;
    }
  }

  /* Called to obtain a new hstmt from whatever connection we have. */
  private int createHStmt() throws SQLException {
    // Shared by createStatement, prepareStatement and prepareCall. Each call asks the agent for a
    // new statement handle on hConn.
    int hStmt;

	   if (hConn == 0)
	   {
        // throw SQLError - needs connection!
	     throw Utility.makeException(Utility.err_noConn);
     }
    try { hStmt = server.CONN_createStatement(hConn); }
	  catch (Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

	  // A zero statement handle with no exception is reported as an agent-side error, not as a
	  // network failure.
	  if (hStmt == 0)
    {
	    throw Utility.makeException(server, hConn, 0,
	     "could not obtain statement handle");
    }
    return hStmt;
  }

  public java.sql.Statement createStatement() throws SQLException {
    // The statement object gets the same server and hConn plus its own handle, so it talks to the
    // agent directly.
    return new OPLStatement(server, hConn, createHStmt());
  }

  public java.sql.PreparedStatement prepareStatement(String sql) 
	  throws SQLException {
    return new PreparedStatement(server, hConn, createHStmt(), sql);
  }


  public java.sql.CallableStatement prepareCall(String sql) 
	  throws SQLException {
	  return new CallableStatement(server, hConn, createHStmt(), sql);
  }

  // Catalogs are not supported; setCatalog is ignored
  public void setCatalog(String s) throws SQLException {
  }

  /**
   * Always null, because setCatalog ignores its argument.
   */
  public String getCatalog() throws SQLException {
    return null;
  }


  public String   nativeSQL(String sql) throws SQLException {
    String tmpres;

    if (hConn == 0)
    {
	    // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
    }
	  try {  
	    tmpres = server.CONN_nativeSQL(hConn,sql); 
	    // The agent sends the text "{NULL}" to mean no result. It is turned into null, so both
	    // cases end in the "Could not translate statement" error below.
	    if (tmpres!=null && tmpres.equals("{NULL}"))
	    	tmpres = null;
	  }
	  catch (Exception e)
	  {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

	  if (tmpres == null)
    {
	    throw Utility.makeException(server, hConn, 0,
	      "Could not translate statement");
    }

    return tmpres;
  }

  public void setAutoCommit(boolean auto) throws SQLException {
	  if (hConn == 0)
   {
	   // throw SQLError - needs connection!
	   throw Utility.makeException(Utility.err_noConn);
   }
	  // Option 0 is auto-commit, sent as 1 or 0. getAutoCommit reads the same option back.
	  try {  server.CONN_setOpt(hConn,0,auto?1:0); }
	  catch (Exception e)
    {
	  	// Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }
  }

  public boolean  getAutoCommit() throws SQLException {
    int value;

	  if (hConn == 0)
   {
	    // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
   }
	  try { value = server.CONN_getOpt(hConn,0); }
	  catch (Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }

    // Any nonzero value from the agent counts as true.
    if (value == 0) return false;
    return true;
  }

  public void commit() throws SQLException {
	  if (hConn == 0)
   {
	    // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
   }
	  // The boolean selects the outcome: true commits here, and rollback passes false.
	  try { server.CONN_transact(hConn,true); }
	  catch (Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }
  }

  public void rollback() throws SQLException {
	  if (hConn == 0)
   {
	    // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
   }
	  try { server.CONN_transact(hConn,false); }
	  catch (Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }
  }

  /**
   * Synchronized, so two closers, such as a caller and finalize, cannot both see a nonzero hConn
   * and disconnect twice. If CONN_close throws, the finally block still releases the agent mapping
   * before the exception propagates.
   */
  synchronized public void close() throws SQLException {
    if (hConn != 0) {

      try { server.CONN_close(hConn); }
	    catch (Exception e)
      {
		    // Throw sqlerror
	      throw Utility.makeException(Utility.err_Network,e.toString());
      }
	    finally
     {
		    ClientConn.disconnectAgent(hostname, hMap);
     }
    }
    // After this, a second close skips both agent calls and isClosed returns true.
    hConn = 0; // Prevent multiple close calls
  }

  /**
   * Only the local handle is tested. The agent is not contacted.
   */
  public boolean isClosed() throws SQLException {
    if (hConn == 0) return true;
    return false;
  }

  public java.sql.DatabaseMetaData getMetaData() throws SQLException {
    if (meta == null) 
    {
      // The metadata object is created with the hConn current at the first call. Later calls
      // return that same object, even after close.
      meta = new DatabaseMetaData(server, hConn,url);
    }
    return meta;
  }

  public void setReadOnly(boolean ro) throws SQLException {
	  if (hConn == 0)
   {
	    // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
   }
	  // Option 1 is read-only, sent as 1 or 0. isReadOnly reads the same option.
	  try { server.CONN_setOpt(hConn,1,ro?1:0); }
	  catch (Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }
  }

  public boolean isReadOnly() throws SQLException {
    int value;
		if (hConn == 0)
    {
	    // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
    }
	  try { value = server.CONN_getOpt(hConn,1); }
	  catch (Exception e)
	  {
	    // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
	  }

    if (value == 0) return false;
    return true;
  }

  /**
   * Auto-close is not handled. The setter does nothing, and getAutoClose always reports false.
   */
  public void setAutoClose(boolean ac) throws SQLException {
    return;
  }

  public boolean getAutoClose() throws SQLException {
    return false;
  }

  public void setTransactionIsolation(int isolation) throws SQLException {
	  if (hConn == 0)
    {
	      // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
    }
	  // Option 2 is the isolation level, passed through as the int given. getTransactionIsolation
	  // returns the agent's value unchanged.
	  try { server.CONN_setOpt(hConn,2,isolation); }
	  catch (Exception e)
    {
		  // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
    }
  }

  public int getTransactionIsolation() throws SQLException {
    int value;
	  if (hConn == 0)
    {
	    // throw SQLError - needs connection!
	    throw Utility.makeException(Utility.err_noConn);
    }
	  try { value = server.CONN_getOpt(hConn,2); }
	  catch (Exception e)
	  {
	    // Throw sqlerror
	    throw Utility.makeException(Utility.err_Network,e.toString());
	  }
    return value;
  }


  /**
   * Warnings are never collected, so this is always null and clearWarnings has nothing to clear.
   */
  public java.sql.SQLWarning getWarnings() throws SQLException {
    return null;
  }

  public void clearWarnings() throws SQLException {
  }

  // JDBC members this driver does not offer

  public void abort(java.util.concurrent.Executor executor) throws SQLException {
    // The remaining methods throw Utility.notSupported and do not check hConn first.
    throw Utility.notSupported();
  }

  public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.Blob createBlob() throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.Clob createClob() throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.NClob createNClob() throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.SQLXML createSQLXML() throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    throw Utility.notSupported();
  }

  public String getClientInfo(String name) throws SQLException {
    throw Utility.notSupported();
  }

  public java.util.Properties getClientInfo() throws SQLException {
    throw Utility.notSupported();
  }

  public int getHoldability() throws SQLException {
    throw Utility.notSupported();
  }

  public int getNetworkTimeout() throws SQLException {
    throw Utility.notSupported();
  }

  public String getSchema() throws SQLException {
    throw Utility.notSupported();
  }

  public java.util.Map<String, Class<?>> getTypeMap() throws SQLException {
    throw Utility.notSupported();
  }

  public boolean isValid(int timeout) throws SQLException {
    throw Utility.notSupported();
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
    throw Utility.notSupported();
  }

  public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
    throw Utility.notSupported();
  }

  public void rollback(java.sql.Savepoint savepoint) throws SQLException {
    throw Utility.notSupported();
  }

  public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
    // The setClientInfo methods can only declare SQLClientInfoException, so they build one
    // directly, with a null map of failed properties.
    throw new java.sql.SQLClientInfoException(Utility.err_Prefix + Utility.err_Support, null);
  }

  public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
    throw new java.sql.SQLClientInfoException(Utility.err_Prefix + Utility.err_Support, null);
  }

  public void setHoldability(int holdability) throws SQLException {
    throw Utility.notSupported();
  }

  public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.Savepoint setSavepoint() throws SQLException {
    throw Utility.notSupported();
  }

  public java.sql.Savepoint setSavepoint(String name) throws SQLException {
    throw Utility.notSupported();
  }

  public void setSchema(String schema) throws SQLException {
    throw Utility.notSupported();
  }

  public void setTypeMap(java.util.Map<String, Class<?>> map) throws SQLException {
    throw Utility.notSupported();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw Utility.notSupported();
  }
}
