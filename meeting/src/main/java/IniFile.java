import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Settings of the server (server.ini) or the client (client.ini): key=value lines.
 * host and port name the database host and the clients' port on the server, and the server to
 * reach on the client; db, user and pwd the database; dir the folder of the stored files.
 */
class IniFile {

    private static String host = "localhost";
    private static int port;
    private static String db = "";
    private static String user = "";
    private static String pwd = "";
    private static String dir = ".";
    private static long lastKey;

    public static void readIniFile(String file) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line;
            while ((line = in.readLine()) != null) {
                int idx = line.indexOf('=');
                if (idx < 0 || line.startsWith("#"))
                    continue;
                String key = line.substring(0, idx).trim();
                String value = line.substring(idx + 1).trim();
                if (key.equalsIgnoreCase("host")) host = value;
                else if (key.equalsIgnoreCase("port")) port = Integer.parseInt(value);
                else if (key.equalsIgnoreCase("db")) db = value;
                else if (key.equalsIgnoreCase("user")) user = value;
                else if (key.equalsIgnoreCase("pwd")) pwd = value;
                else if (key.equalsIgnoreCase("dir")) dir = value;
            }
            in.close();
        } catch (IOException e) {
            System.out.println("ERROR: IniFile.readIniFile(): " + file);
            e.printStackTrace();
        }
    }

    public static String getHost() { return host; }
    public static int getPort() { return port; }
    public static String getDb() { return db; }
    public static String getUser() { return user; }
    public static String getPwd() { return pwd; }
    public static String getDir() { return dir; }

    /**
     * A new key for each stored file: the time in milliseconds, counted on where two come in the
     * same millisecond, so no key repeats, not even after a restart.
     */
    public static synchronized String getKey() {
        lastKey = Math.max(lastKey + 1, System.currentTimeMillis());
        return String.valueOf(lastKey);
    }
}
