/*
 * RPC client for the broker: Map sends a data source name, credentials and fixed client fields,
 * then keeps the reply's port, hdbc and hmap in public fields, and Unmap sends the stored hmap
 * back. ClientConn calls Map, builds its RPCApi on the returned port, and writes hmap before
 * calling Unmap.
 */
package openlink.jdbc;

import java.io.IOException;

public class Broker extends RPCClient
{
    public short port;
    public int   hdbc;
    public int   hmap;

    public Broker(String host, int port) throws IOException {
        super(host, port, 300272, 1, false);
    }

    public void Map(String dsn, String uid, String pwd, String qual, String owner, String newPwd, boolean changePwd) throws IOException
    {
        CallHdr(1);
        xdrOut.putString(dsn);
        xdrOut.putString(uid);
        xdrOut.putString(pwd);
        xdrOut.putString(qual);
        xdrOut.putString(owner);
        xdrOut.putString(newPwd);
        xdrOut.putBoolean(changePwd);
        xdrOut.putInt(0);
        xdrOut.putString("java");
        xdrOut.putString("opljdbc");
        xdrOut.putString(null);
        xdrOut.putInt(110264);
        GetReply();
        // The whole reply is read before rc is checked, so a failed map still overwrites port,
        // hdbc and hmap; the reply's error text becomes the IOException message.
        int rc = xdrIn.getInt();
        String err = xdrIn.getString();
        port = xdrIn.getShort();
        hdbc = xdrIn.getInt();
        hmap = xdrIn.getInt();
        xdrIn.getBoolean();
        if (rc != 0)
            throw new IOException(err);
    }
    public void Unmap() throws IOException
    {
        CallHdr(2);
        xdrOut.putInt(hmap);
        GetReply();
        xdrIn.getInt();
    }
}
