package openlink.jdbc;

import java.io.IOException;
import java.net.Socket;

class RPCClient
{
    protected Socket sock;
    protected RPCOutputStream xdrOut;
    protected RPCInputStream xdrIn;
    protected int xid;
    protected int prog;
    protected int vers;

    public RPCClient () {}

    public RPCClient(String host, int port, int prog, int vers) throws IOException
    {
        ClientConnect(host, port, prog, vers, true);
    }

    public RPCClient(String host, int port, int prog, int vers, boolean doUnion) throws IOException
    {
        ClientConnect(host, port, prog, vers, doUnion);
    }

    public void ClientConnect(String host, int port, int prog, int vers, boolean doUnion) throws IOException
    {
        sock = new Socket(host, port);
        xdrOut = new RPCOutputStream(sock.getOutputStream(), 1024, doUnion);
        xdrIn = new RPCInputStream(sock.getInputStream(), 1024, doUnion);
        this.prog = prog;
        this.vers = vers;
    }

    public void Close()
    {
        if(sock == null)
            return;

        try { sock.close(); } catch(Exception e) {}

        sock = null;
        xdrIn = null;
        xdrOut = null;
    }

    /**
     * Discards anything left unread from the previous reply, so the next GetReply starts at a
     * record boundary.
     */
    protected void CallHdr(int proc) throws IOException
    {
        xdrIn.skipRecord();

        // xid starts at 0, so the first call uses 1. GetReply accepts only a reply that echoes
        // this value.
        xid++;
        xdrOut.putInt(xid);
        xdrOut.putInt(0); // rpcmsg.body: CALL
        xdrOut.putInt(2); // call_body.rpcvers
        xdrOut.putInt(prog);
        xdrOut.putInt(vers);
        xdrOut.putInt(proc);
        // Credential and verifier both use flavor 0 with an empty body.
        xdrOut.putInt(0); // opaque_auth.flavor
        xdrOut.putInt(0); // opaque_auth.body.len
        xdrOut.putInt(0); // opaque_auth.flavor
        xdrOut.putInt(0); // opaque_auth.body.len
    }

    protected void GetReply() throws IOException
    {
        // The request must be flushed before blocking on the reply. Otherwise buffered output
        // could leave both sides waiting.
        xdrOut.flush();

        // The && chain stops at the first mismatch, leaving the rest of the header unread. The
        // skipRecord of the next call's CallHdr drops that remainder; skipping here as well would
        // make that one wait for a record that never comes. On success the stream is positioned
        // at the procedure's result.
        if (xdrIn.getInt() == xid // msg.xid
            && xdrIn.getInt() == 1 // rpcmsg.body: REPLY
            && xdrIn.getInt() == 0 // msg.body.reply_stat: accepted
            && xdrIn.getInt() == 0 // opaque_auth.flavor
            && xdrIn.getInt() == 0 // opaque_auth.body.len
            && xdrIn.getInt() == 0) // msg.body.stat: success
          return;

        throw new IOException("RPC: protocol error");
    }
}
