/*
 * Registers itself with DriverManager when the class loads, and turns URLs that start with
 * Utility.protocolPrefix into Connection objects. connect parses the URL into info, takes the host
 * and port from it, and builds the Connection. The static agent version fields set here are the
 * minimum that Connection's constructor accepts.
 */
package openlink.jdbc;

import java.sql.DriverPropertyInfo;

/**
 * <p>OpenLink implementation of java.sql.Driver.</p>
 * <p>Accepts URLs starting with Utility.protocolPrefix and opens connections
 * through the JDBC agent/bridge.</p>
 * @see java.sql.Driver
 */
public class Driver implements java.sql.Driver {
  static {
    java.sql.DriverManager.println("OpenLink JDBC Driver loaded");

    try {
      // Any exception from registration is swallowed, so loading the class never fails on it.
      java.sql.DriverManager.registerDriver(new Driver());
    } catch (Exception E) {};
  }

  public Driver() {

    java.sql.DriverManager.println("openlink.jdbc.Driver()");
  }

  static final int majorVersion = 3;
  static final int minorVersion = 4;
  static final String versionString = "3.03.0904";
  static boolean hasBignum = false;

  public java.sql.Connection connect(String url, java.util.Properties info) 
	  throws java.sql.SQLException {
    java.sql.DriverManager.println("openlink.jdbc.Driver()");

    // Any other URL returns null rather than throwing, so DriverManager can try other drivers.
    if (url.startsWith(Utility.protocolPrefix)) {
	    try {
	     // Parse url for host:port etc.
	     Utility.urlToInfo(url,info);

	     // Extracting hostname and port.
	     int port;

       try {
         // A missing _port makes parseInt(null) throw NumberFormatException, just like non-numeric
         // text. Both cases fall back to 5000.
         port = Integer.parseInt((String)info.get("_port"));
       }
       catch (NumberFormatException eNumberFormat)
       {
         port = 5000;
       }

	      String host = (String)info.get("_host");

	     Connection c = new Connection(host, port, info, url);

	     return c;
	    } catch (Exception E) {
        // Every failure, including an SQLException from Connection, is wrapped again under
        // "Connection failed".
        throw Utility.makeException("Connection failed",E.toString());
      }
    }

    return null;
  }

  public boolean acceptsURL(String url)
	throws java.sql.SQLException {
    if (url.startsWith(Utility.protocolPrefix)) {
	     return true;
    }
    
    return false;
  }

  public java.sql.DriverPropertyInfo[] getPropertyInfo(String s,java.util.Properties p)
	throws java.sql.SQLException {
    return new DriverPropertyInfo[0];
  }

  public boolean jdbcCompliant() {
    return true;
  }

  public int getMajorVersion() {
    return majorVersion;
  }

  public int getMinorVersion() {
    return minorVersion;
  }

  protected static int agentMajorVersion;
  protected static int agentMinorVersion;

  // Do agent and version update in static initialization, so values are available
  // before first call to connect
  static {
    // This block runs after the registration block but still during class initialization, so the
    // values are set before connect can run. 3 and 3 give an expected agent version of 303.
    int tmpmaj = 3;
    int tmpmin = 3;

     if (tmpmaj!=agentMajorVersion ||
	       tmpmin!=agentMinorVersion ) {
	      agentMajorVersion=tmpmaj;
	      agentMinorVersion=tmpmin;
     }
  }

  public static void main(String[] args) {
    System.out.println("OpenLink JDBC Driver Version "+versionString);
  }

  public static boolean tracing=false;

  // JDBC members this driver does not offer

  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
    throw new java.sql.SQLFeatureNotSupportedException(Utility.err_Prefix + Utility.err_Support);
  }
}
