/*
 * Tests Utility. urlToInfo parses an openlink JDBC URL into Properties, infoToConnectOpts joins
 * those properties into one option string, makeException builds a chain of SQLExceptions from
 * diagnostic strings got through an Api, and the date, time and timestamp getters parse text
 * forms.
 */
package openlink.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class UtilityTest {

    @Test
    void urlToInfoReadsHostPortAndKeys() {
        Properties p = new Properties();
        p.put("user", "scott");
        p.put("password", "tiger");
        // The host follows "//" and the port follows the colon. Slash-separated key=value pairs
        // follow, with keys upper-cased. The URL's uid wins over the user property, password moves
        // to PWD, user is removed, and a key without "=" maps to "".
        Utility.urlToInfo("jdbc:openlink://dbhost:5001/DSN=dsn_sql6/uid=sa/FLAG", p);
        assertEquals("dbhost", p.get("_host"));
        assertEquals("5001", p.get("_port"));
        assertEquals("dsn_sql6", p.get("DSN"));
        assertEquals("sa", p.get("UID"), "URL keys are upper-cased and override user");
        assertEquals("tiger", p.get("PWD"));
        assertEquals("", p.get("FLAG"));
        assertNull(p.get("user"));
    }

    @Test
    void urlToInfoDefaultsPortTo5000() {
        Properties p = new Properties();
        // With no colon after the host, the port becomes "5000".
        Utility.urlToInfo("jdbc:openlink://UDBC/DSN=x", p);
        assertEquals("UDBC", p.get("_host"));
        assertEquals("5000", p.get("_port"));
    }

    @Test
    void connectOptionsJoinEveryKey() {
        Properties p = new Properties();
        p.put("DSN", "d");
        p.put("UID", "u");
        String opts = Utility.infoToConnectOpts(p);
        // Either order is accepted, since Properties gives no key order; pairs are joined with
        // ";".
        assertTrue(opts.equals("DSN=d;UID=u") || opts.equals("UID=u;DSN=d"), opts);
    }

    /** Diagnostics come one a call until null; the first becomes the exception, the rest chain. */
    @Test
    void makeExceptionReadsStateAndNativeCode() {
        // A proxy answers every Api method with the next string in turn, so the test does not
        // depend on which method makeException calls; the third call returns null and ends the
        // chain.
        Api api = (Api) java.lang.reflect.Proxy.newProxyInstance(Api.class.getClassLoader(),
            new Class<?>[] {Api.class}, new java.lang.reflect.InvocationHandler() {
                int calls;
                public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] a) {
                    calls++;
                    // Each string has the form "[state] [native code] text". The first gives state
                    // 42P01 and code 7, and the second's non-numeric code "x" becomes 0.
                    if (calls == 1) return "[42P01] [7] relation missing";
                    if (calls == 2) return "[01000] [x] warning";
                    return null;
                }
            });
        SQLException e = Utility.makeException(api, 1, 2, "Could not execute");
        assertEquals("42P01", e.getSQLState());
        assertEquals(7, e.getErrorCode());
        assertTrue(e.getMessage().contains("relation missing"));
        assertEquals("01000", e.getNextException().getSQLState());
        assertEquals(0, e.getNextException().getErrorCode());
    }

    @Test
    void datesAndTimesParseTheirTextForms() {
        assertEquals(java.sql.Date.valueOf("2026-12-17"), Utility.getDate("2026-12-17"));
        assertEquals(java.sql.Time.valueOf("13:45:07"), Utility.getTime("13:45:07"));
        // A nine-digit fraction .500000000 equals the .5 of Timestamp.valueOf.
        assertEquals(java.sql.Timestamp.valueOf("2026-12-17 13:45:07.5"),
            Utility.getTimestamp("2026-12-17 13:45:07.500000000"));
    }
}
