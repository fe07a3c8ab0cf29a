package openlink.jdbc;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

// Collates a set of JDBC connections that share a bridge connection to access an ODBC, 
// UDBC, Oracle7Lite, Informix5Lite, Informix7Lite, Sybase4Lite, Sybase10Lite,
// Ingres6Lite, OpenIngres1Lite, Progress8Lite,or SQLServer6Lite data source.
// An object of this type is used internally.
public class ClientConn
{
    /**
     * RPC connections keyed by agent host. The table is created on first use, and bridge
     * connections are never stored in it.
     */
    private static Hashtable conns;
    /**
     * Static: the map handle of the agent of the most recent RPC connect, for that connection.
     */
    public static int hmap;

    public Api  agent;         // API used to talk to the agent or the native bridge
    protected boolean isBridge;  // true if the native bridge is used
    private int refcount;      // number of connection for this agent
    private Broker broker;     // broker connection for the agent's host

    // Agent is either a bridge name or the host of an RPC agent
    public static synchronized ClientConn connectAgent(String agent, int port, Properties info) throws IOException
    {
        // The listed names select a native bridge, compared case-insensitively. Any other string
        // is taken as the host of an RPC agent.
        if (! (agent.equalsIgnoreCase("ODBC") ||
               agent.equalsIgnoreCase("UDBC") ||
               agent.equalsIgnoreCase("Oracle7Lite") ||
               agent.equalsIgnoreCase("Ingres6Lite") ||
               agent.equalsIgnoreCase("OpenIngres1Lite") ||
               agent.equalsIgnoreCase("Progress8Lite") ||
               agent.equalsIgnoreCase("Sybase10Lite") ||
               agent.equalsIgnoreCase("Sybase4Lite") ||
               agent.equalsIgnoreCase("SQLServer6Lite") ||
               agent.equalsIgnoreCase("Informix5Lite") ||
               agent.equalsIgnoreCase("Informix7Lite")))
        {
            if (conns == null)
                conns = new Hashtable();
            // The connections to one agent host share its ClientConn and map handle.
            ClientConn cconn = (ClientConn) conns.get(agent);
            if (cconn != null) {
                cconn.refcount++;
                hmap = cconn.broker.hmap;
                return cconn;
            }
            cconn = new ClientConn();
            cconn.broker = new Broker(agent, port);
            cconn.refcount = 1;
            cconn.isBridge = false;

            // the map request must succeed; on failure the broker is closed
            boolean noConnect = true;

            // noConnect is never changed, so any IOException closes the broker and is rethrown,
            // and every success is registered in conns.
            Broker s = cconn.broker;
            try {
                // UID and PWD default to empty strings, and JDBCAGENT defaults to "jdbc".
                String uid = (String)info.get("UID");
                if (uid == null)
                    uid = "";
                String pwd = (String)info.get("PWD");
                if (pwd == null)
                    pwd = "";
                String agentName = (String)info.get("JDBCAGENT");
                if (agentName == null)
                    agentName = "jdbc";
                s.Map(agentName, "", "", "", uid, pwd, false);
                // RPCApi must be created after Map, because it connects to the port the broker
                // returned.
                cconn.agent = new RPCApi(agent, s.port);
            } catch (IOException e) {
                if (noConnect) {
                    s.Close();
                    throw e;
                }
            }
            hmap = s.hmap;
            if (noConnect)
                conns.put(agent, cconn);
            return cconn;
        }
        
        // try to find a library that we can link with
        String bridgeLib = (String)info.get("DRIVER");
        // Fails with a NullPointerException if the java.vendor property is absent.
        boolean isJvmMicrosoft =
            System.getProperty("java.vendor").equalsIgnoreCase("Microsoft Corp.");
        // A DRIVER property overrides the library name. Otherwise the name depends on the bridge
        // and on whether the JVM vendor is "Microsoft Corp.".
        if (bridgeLib == null) {
            if (agent.equalsIgnoreCase("UDBC"))
                bridgeLib = isJvmMicrosoft ?  "oplmsjudbc" : "opljudbc";
            else if (agent.equalsIgnoreCase("ODBC"))
                bridgeLib = isJvmMicrosoft ? "oplmsjodbc" : "opljodbc";
            else if (agent.equalsIgnoreCase("Oracle7Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjora7" : "opljora7";
            else if (agent.equalsIgnoreCase("Ingres6Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjing6" : "opljing6";
            else if (agent.equalsIgnoreCase("OpenIngres1Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjopi1" : "opljopi1";
            else if (agent.equalsIgnoreCase("Progress8Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjpro8" : "opljpro8";
            else if (agent.equalsIgnoreCase("Sybase10Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjsyb10" : "opljsyb10";
            else if (agent.equalsIgnoreCase("Sybase4Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjsyb4" : "opljsyb4";
            else if (agent.equalsIgnoreCase("SQLServer6Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjsql6" : "opljsql6";
            else if (agent.equalsIgnoreCase("Informix5Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjinf5" : "opljinf5";
            else if (agent.equalsIgnoreCase("Informix7Lite"))
                bridgeLib = isJvmMicrosoft ? "oplmsjinf7" : "opljinf7";
        }
        // loadLibrary() throws if the library cannot be loaded
        System.loadLibrary(bridgeLib);
        // Bridge connections are not refcounted or stored in conns, so disconnectAgent does
        // nothing for them.
        ClientConn cconn = new ClientConn();
        cconn.agent = new CApi();
        cconn.isBridge = true; // use the bridge.
        return cconn;
    }

    /**
     * Does nothing for an unknown agent or a bridge, nor while other connections share the agent:
     * only when refcount reaches 0 is the map handle unmapped and the agent, the broker and the
     * entry dropped. The hmap argument is written into the broker before Unmap because Unmap
     * sends that field. An error of Unmap is ignored, and the agent is closed all the same.
     */
    public static synchronized void disconnectAgent(String agent, int hmap)
    {
        ClientConn cconn = null;
        if (conns != null)
            cconn = (ClientConn) conns.get(agent);
        if (cconn != null && --cconn.refcount == 0) {
            cconn.broker.hmap = hmap;
            try {
                cconn.broker.Unmap();
            } catch(IOException e) { }
            ((RPCApi)cconn.agent).Close();
            cconn.broker.Close();
            conns.remove(agent);
        }
    }
}
