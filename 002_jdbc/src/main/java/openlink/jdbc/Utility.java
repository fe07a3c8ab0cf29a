/*
 * Static helpers shared by the driver. They build SQLExceptions with a common prefix, including
 * chains made from errors fetched from the server. They turn a connection URL and Properties into
 * option pairs and then into one semicolon-separated string, apply the byte scrambling the RPC
 * streams use for strings, and parse date, time and timestamp text at fixed character positions.
 * No state is kept apart from the message constants.
 */
package openlink.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class Utility {

  static String err_Prefix = "[OPLJDBC] ";
  static String err_Network = "Error";
  static String err_Support = "Function not supported";
  static String err_noConn = "Attempt to use unitialized connection";
  static String err_noStmt = "Attempt to use unitialized statement";
  static String err_Fetch = "Error on fetch";

  public static String protocolPrefix = "jdbc:openlink://";

  static SQLException makeException(String msg) {
    return new SQLException(err_Prefix + msg);
  }

  static SQLException notSupported() {
    return new SQLFeatureNotSupportedException(err_Prefix + err_Support);
  }

  static SQLException makeException(String error, String detail) {
    return new SQLException(err_Prefix + error + ":\n" + detail);
  }

  /**
   * Pulls errors from the server one at a time until the answer is null or empty, and treats the
   * text {NULL} as none. The first error becomes the head exception with the caller's message, and
   * later ones are chained with setNextException. If fetching fails, what was already chained is
   * kept; with nothing collected it returns an unknown-error exception. When the server reports no
   * errors at all, the plain message is used.
   */
  static SQLException makeException(Api server, int hDrv, int hStmt, String error) {
    SQLException exp = null;
    String errorStr = null;
    try {
      do {
        errorStr = server.ERROR_getErrors(hDrv, hStmt);
        if (errorStr != null && errorStr.equals("{NULL}"))
          errorStr = null;
        if (errorStr != null && errorStr.length() > 0) {
          // Characters 1 to 5 of the error text are taken as the SQLSTATE.
          String sqlState = errorStr.substring(1, 6);
          int nativeCode = getNativeError(errorStr);
          if (exp == null)
            exp = new SQLException(err_Prefix + error + ": " + errorStr, sqlState, nativeCode);
          else
            exp.setNextException(new SQLException(errorStr, sqlState, nativeCode));
        }
      } while (errorStr != null && errorStr.length() > 0);
    } catch (Exception e) {
      // what was collected before the failure is kept
      if (exp == null)
        return new SQLException(err_Prefix + "Unknown error.");
    }
    return exp != null ? exp : makeException(error);
  }

  static String getSQLState(String errorStr) {
    return errorStr.substring(1, 6);
  }

  /**
   * Reads the text from position 9 up to the first ']' at or after it; if that text is 1045 the
   * result is 1045, and non-numeric text or no bracket gives 0.
   */
  static int getNativeError(String errorStr) {
    int nativeCode = 0;
    int index = errorStr.indexOf(']', 9);
    if (index >= 9) {
      String temp = errorStr.substring(9, index);
      try {
        nativeCode = Integer.parseInt(temp);
      } catch (NumberFormatException nfe) {
        nativeCode = 0;
      }
    }
    return nativeCode;
  }

  /**
   * Expects url to begin with protocolPrefix, whose length alone is used to cut it off. After the
   * prefix, the first '/'-separated part is host[:port], and each later part is key=value, stored
   * with the key upper-cased and a missing value as an empty string. For the prefix plus
   * db:5001/DSN=x/NOPAD, this sets _host db, _port 5001, DSN x and NOPAD empty.
   */
  static void urlToInfo(String url, Properties p) {
    String arg1, args = null;
    // look for special java mapping keywords
    arg1 = (String) p.get("user");
    if (arg1 != null) {
      p.remove("user");
      p.put("UID", arg1);
    }
    arg1 = (String) p.get("password");
    if (arg1 != null) {
      p.remove("password");
      p.put("PWD", arg1);
    }
    // defaults
    p.put("_host", "localhost");
    p.put("_port", "5000");
    // the real argument parsing
    args = url.substring(protocolPrefix.length());
    // tokenize for separator /
    StringTokenizer st = new StringTokenizer(args, "/");
    if (st.hasMoreTokens()) {
      StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
      if (st2.hasMoreTokens()) {
        p.put("_host", st2.nextToken());
        if (st2.hasMoreTokens())
          p.put("_port", st2.nextToken());
      }
    }
    while (st.hasMoreTokens()) {
      StringTokenizer st2 = new StringTokenizer(st.nextToken(), "=");
      String key = st2.nextToken();
      String value = "";
      try {
        value = st2.nextToken();
      } catch (NoSuchElementException ee) {}
      p.put(key.toUpperCase(), value);
    }
  }

  /**
   * Joins every entry as key=value, separated by ';', in the Properties enumeration order; an
   * empty Properties gives null.
   */
  static String infoToConnectOpts(Properties p) {
    String result = null;
    Enumeration e = p.keys();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String elem = key + "=" + ((String) p.get(key));
      if (result == null)
        result = elem;
      else
        result = result + ";" + elem;
    }
    return result;
  }

  /**
   * Each byte is shifted into 0 to 254, offset by ((i+1)*x)%255 where x starts at len and grows by
   * each input byte, and then shifted back. The results are stored in reverse order, so output
   * byte 0 comes from the last input byte.
   */
  static void encrypt(byte[] in, byte[] out, int len) {
    int x, z;
    x = len;
    for (int i = 0; i < len; i++) {
      z = (in[i] < 0 ? 255 + in[i] : in[i] - 1);
      z += ((i + 1)*x)%255;
      z %= 255;
      out[len-i - 1] = (byte)(z > 0x7E ? z - 0xFF : z + 1);
      x += in[i];
    }
  }

  /**
   * Walks the input from its end and subtracts the same offset as encrypt; x grows by each
   * recovered byte, the same way encrypt grew x from its input.
   */
  static void decrypt(byte[] in, byte[] out, int len) {
    int x, z;
    x = len;
    for (int i = 0; i < len; i++) {
      z = (in[len-i-1] < 0 ? 255 + in[len-i-1] : in[len-i-1] - 1);
      z -= ((i + 1)*x)%255;
      if (z < 0)
        z += 255;
      out[i] = (byte)(z > 0x7E ? z - 0xFF : z + 1);
      x += out[i];
    }
  }

  /**
   * Reads year, month and day from characters 0-3, 5-6 and 8-9. A parse failure leaves the fields
   * not yet set at their defaults, and the deprecated constructor takes the year minus 1900 and a
   * 0-based month.
   */
  public static Date getDate(String s) {
    int year = 0, month = 0, day = 1;
    java.sql.Date d = null;

    if (s == null)
      return null;
    try {
      year = Integer.parseInt(s.substring(0, 4))-1900;
      month = Integer.parseInt(s.substring(5, 7))-1;
      day = Integer.parseInt(s.substring(8, 10));
    } catch (Exception e) {
    }
    try {
      d = new java.sql.Date(year, month, day);
    } catch (Exception e) {
    }
    return d;
  }

  public static Timestamp getTimestamp(String s) {
    int year = 0, month = 0, day = 1, hr = 0, min = 0, sec = 0, nanos = 0;
    java.sql.Timestamp d = null;

    if (s == null)
      return null;
    try {
      year = Integer.parseInt(s.substring(0, 4))-1900;
      month = Integer.parseInt(s.substring(5, 7))-1;
      day = Integer.parseInt(s.substring(8, 10));
      hr = Integer.parseInt(s.substring(11, 13));
      min = Integer.parseInt(s.substring(14, 16));
      sec = Integer.parseInt(s.substring(17, 19));
      // The fraction after position 20 is padded with zeros and cut to 9 digits, so .5 gives
      // 500000000 nanoseconds and .12 gives 120000000. With no fraction the substring throws, so
      // nanos stays 0 while the other fields keep their parsed values.
      nanos = Integer.parseInt((s.substring(20) + "00000000").substring(0, 9));
    } catch (Exception e) {
    }
    try {
      d = new java.sql.Timestamp(year, month, day, hr, min, sec, nanos);
    } catch (Exception e) {
    }
    return d;
  }

  /**
   * Reads hours, minutes and seconds from characters 0-1, 3-4 and 6-7; any field not parsed stays
   * 0.
   */
  public static Time getTime(String s) {
    int hr = 0, min = 0, sec = 0;
    java.sql.Time t = null;

    if (s == null)
      return null;
    try {
      hr = Integer.parseInt(s.substring(0, 2));
      min = Integer.parseInt(s.substring(3, 5));
      sec = Integer.parseInt(s.substring(6, 8));
    } catch (Exception e) {
    }
    try {
      t = new java.sql.Time(hr, min, sec);
    } catch (Exception e) {
    }
    return t;
  }
}
