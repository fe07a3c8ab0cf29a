/*
 * Runs two ONC RPC servers on consecutive ports, and each accepted connection is served on its own
 * thread. That thread reads a call header, dispatches by program number to broker or agent, and
 * encodes the result into a buffer first. It then writes an accepted reply and copies the result
 * bytes into it without their fragment marks. Each agent connection gets its own new CApi, so its
 * handles belong to that connection alone, while hmap is one counter shared by all broker
 * connections.
 */
package openlink.jdbc;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the broker and the JDBC agent that the driver reaches over RPC for any host that
 * is not a bridge name. The broker (program 300272) answers Map with the port of the agent
 * listener, the broker's port plus one, and Unmap. The agent (program 300273) serves each
 * procedure of RPCApi by calling the method of the same name on CApi, the UDBC bridge stand-in,
 * and sends back its result as RPCApi reads it; a call that fails is answered with an RPC
 * system error, which RPCApi reports as an error.
 *
 * Start: java -Djava.library.path=stubs/target/native openlink.jdbc.BrokerAgent [port], with
 * ODBCINI naming stubs/odbc.ini; the port is 5000 unless given.
 */
public class BrokerAgent
{
    static final int BROKER = 300272;
    static final int AGENT = 300273;
    private static int hmap;

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
        System.loadLibrary("opljudbc");
        ServerSocket agents = new ServerSocket(port + 1);
        ServerSocket brokers = new ServerSocket(port);
        System.out.println("broker on port " + port + ", agent on port " + (port + 1));
        new Thread(() -> accept(agents, true)).start();
        accept(brokers, false);
    }

    /** Serves each connection to the socket on a thread of its own. */
    static void accept(ServerSocket server, boolean agent)
    {
        for (;;) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s, agent, agent ? new CApi() : null)).start();
            } catch (IOException e) {
                System.out.println(e);
                return;
            }
        }
    }

    /** Reads calls until the client leaves. The agent's strings travel in the encrypted form. */
    static void serve(Socket s, boolean agent, CApi api)
    {
        try {
            RPCInputStream in = new RPCInputStream(s.getInputStream(), 1024, agent);
            RPCOutputStream out = new RPCOutputStream(s.getOutputStream(), 1024, agent);
            for (;;) {
                in.skipRecord();
                int xid = in.getInt();
                in.getInt();                     // CALL
                in.getInt();                     // rpcvers
                int prog = in.getInt();
                in.getInt();                     // vers
                int proc = in.getInt();
                // ONC RPC lets a credential or verifier carry a body after its flavor and length,
                // but here each is read as exactly two words with no body, so a client must send
                // empty ones.
                for (int i = 0; i < 4; i++)
                    in.getInt();                 // credential and verifier, both empty
                // the result is encoded first, so that a failing call sends none
                java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
                RPCOutputStream result = new RPCOutputStream(body, 1024, agent);
                int stat = 0;
                try {
                    if (prog == BROKER && !agent)
                        broker(proc, in, result, s.getLocalPort());
                    else if (prog == AGENT && agent)
                        agent(proc, in, result, api);
                    else
                        stat = 1;                // PROG_UNAVAIL
                } catch (IOException e) {
                    System.out.println("procedure " + proc + ": " + e.getMessage());
                    stat = 5;                    // SYSTEM_ERR
                }
                out.putInt(xid);
                out.putInt(1);                   // REPLY
                out.putInt(0);                   // accepted
                out.putInt(0);
                out.putInt(0);                   // verifier
                out.putInt(stat);
                if (stat == 0) {
                    result.flush();
                    byte[] b = body.toByteArray();
                    // the result as encoded, without the record marks of its fragments
                    for (int i = 0; i < b.length; ) {
                        int len = ((b[i] & 0x7F) << 24) | ((b[i + 1] & 0xFF) << 16) | ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
                        for (int k = i + 4; k < i + 4 + len; k++)
                            out.putByte(b[k]);
                        i += 4 + len;
                    }
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client left
        }
        try {
            s.close();
        } catch (IOException e) {}
    }

    static void broker(int proc, RPCInputStream in, RPCOutputStream out, int port) throws IOException
    {
        if (proc == 1) {                         // Map
            for (int i = 0; i < 6; i++)
                in.getString();                  // dsn, uid, pwd, qual, owner, newPwd
            in.getBoolean();
            in.getInt();
            in.getString();
            in.getString();
            in.getString();
            in.getInt();
            out.putInt(0);
            out.putString(null);
            out.putShort((short) (port + 1));
            out.putInt(0);
            out.putInt(++hmap);
            out.putBoolean(false);
        } else if (proc == 2) {                  // Unmap
            in.getInt();
            out.putInt(0);
        } else
            throw new IOException("no broker procedure " + proc);
    }

    private static String[] strings(RPCInputStream in) throws IOException
    {
        int n = in.getInt();
        if (n == 0)
            return null;
        String[] s = new String[n];
        for (int i = 0; i < n; i++)
            s[i] = in.getString();
        return s;
    }

    private static Parameter[] parameters(RPCInputStream in) throws IOException
    {
        Parameter[] p = new Parameter[in.getInt()];
        for (int i = 0; i < p.length; i++)
            p[i] = Parameter._get(in);
        return p;
    }

    private static void putStrings(String[] s, RPCOutputStream out) throws IOException
    {
        out.putInt(s == null ? 0 : s.length);
        for (int i = 0; s != null && i < s.length; i++)
            out.putString(s[i]);
    }

    /** The procedures in RPCApi's numbering, arguments in its order. */
    static void agent(int proc, RPCInputStream in, RPCOutputStream out, CApi api) throws IOException
    {
        switch (proc) {
        case 1: out.putInt(api.CONN_driverConnect(in.getString())); break;
        case 2: api.CONN_close(in.getInt()); break;
        case 3: out.putInt(api.CONN_createStatement(in.getInt())); break;
        case 4: out.putString(api.CONN_nativeSQL(in.getInt(), in.getString())); break;
        case 5: api.CONN_transact(in.getInt(), in.getBoolean()); break;
        case 6: api.CONN_setOpt(in.getInt(), in.getInt(), in.getInt()); break;
        case 7: out.putInt(api.CONN_getOpt(in.getInt(), in.getInt())); break;
        case 8: out.putInt(api.STMT_execimm(in.getInt(), in.getString())); break;
        case 9: out.putInt(api.STMT_prepare(in.getInt(), in.getString())); break;
        case 10: out.putInt(api.STMT_execute(in.getInt(), parameters(in))); break;
        case 11: out.putInt(api.STMT_fetch(in.getInt())); break;
        case 12: putStrings(api.STMT_fetchPar(in.getInt()), out); break;
        case 13: api.STMT_close(in.getInt()); break;
        case 14: putStrings(api.STMT_getColNames(in.getInt()), out); break;
        case 15: {
            ColDesc[] d = api.STMT_getColDesc(in.getInt());
            out.putInt(d == null ? 0 : d.length);
            for (int i = 0; d != null && i < d.length; i++)
                ColDesc._put(d[i], out);
            break;
        }
        case 16: out.putInt(api.STMT_getInteger(in.getInt(), in.getInt())); break;
        case 17: out.putInt(api.STMT_setInteger(in.getInt(), in.getInt(), in.getInt())); break;
        case 18: out.putInt(api.STMT_cancel(in.getInt())); break;
        case 19: out.putInt(api.STMT_rowcount(in.getInt())); break;
        case 20: out.putString(api.INFO_getString(in.getInt(), in.getInt())); break;
        case 21: out.putInt(api.INFO_getInteger(in.getInt(), in.getInt())); break;
        case 22: out.putInt(api.CAT_getTables(in.getInt(), in.getString(), in.getString(), in.getString(), strings(in))); break;
        case 23: out.putInt(api.CAT_getTablePrivileges(in.getInt(), in.getString(), in.getString(), in.getString())); break;
        case 24: out.putInt(api.CAT_getProcedures(in.getInt(), in.getString(), in.getString(), in.getString())); break;
        case 25: out.putInt(api.CAT_getProcedureColumns(in.getInt(), in.getString(), in.getString(), in.getString(), in.getString())); break;
        case 26: out.putInt(api.CAT_getColumns(in.getInt(), in.getString(), in.getString(), in.getString(), in.getString())); break;
        case 27: out.putInt(api.CAT_getColumnPrivileges(in.getInt(), in.getString(), in.getString(), in.getString(), in.getString())); break;
        case 28: out.putInt(api.CAT_getTypeInfo(in.getInt(), in.getInt())); break;
        case 29: out.putInt(api.CAT_getSpecialColumns(in.getInt(), in.getInt(), in.getString(), in.getString(), in.getString(), in.getInt(), in.getBoolean())); break;
        case 30: out.putInt(api.CAT_getPrimaryKeys(in.getInt(), in.getString(), in.getString(), in.getString())); break;
        case 31: out.putInt(api.CAT_getCrossReference(in.getInt(), in.getString(), in.getString(), in.getString(), in.getString(), in.getString(), in.getString())); break;
        case 32: out.putInt(api.CAT_getIndexInfo(in.getInt(), in.getString(), in.getString(), in.getString(), in.getBoolean(), in.getBoolean())); break;
        case 33: out.putString(api.ERROR_getErrors(in.getInt(), in.getInt())); break;
        case 34: api.STMT_setCursorName(in.getInt(), in.getString()); break;
        case 35: out.putString(api.STMT_getCursorName(in.getInt())); break;
        case 36: out.putInt(api.STMT_getMoreResults(in.getInt())); break;
        case 37: out.putString(api.STMT_getData(in.getInt(), in.getInt(), in.getInt())); break;
        case 38: out.putInt(api.STMT_extendedFetch(in.getInt(), in.getInt(), in.getInt())); break;
        case 39: out.putInt(api.STMT_setPos(in.getInt(), in.getInt(), in.getInt(), in.getInt())); break;
        case 40: out.putInt(api.STMT_addUpdate(in.getInt(), in.getInt(), in.getInt(), in.getInt(), parameters(in))); break;
        default: throw new IOException("no agent procedure " + proc);
        }
    }
}
