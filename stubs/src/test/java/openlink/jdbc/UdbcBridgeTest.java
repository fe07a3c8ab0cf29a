/*
 * Each test gets a fresh connection through the UDBC host and a rebuilt bridge_test holding one
 * row with id 1. The drop uses cascade so that the foreign key bridge_child gets in
 * catalogListsTablesColumnsAndKeys does not block it. The tests then check the JDBC results
 * against the PostgreSQL server: typed values and nulls, prepared and callable statements,
 * metadata, transactions, multiple results, row sets and streams.
 */
package openlink.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The driver through the UDBC bridge stand-in, on the database that stubs/pg-start.sh starts. */
class UdbcBridgeTest {

    static final String URL = "jdbc:openlink://UDBC/DSN=dsn_sql6/UID=protocol/PWD=protocol";

    java.sql.Connection con;

    @BeforeEach
    void connect() throws Exception {
        Class.forName("openlink.jdbc.Driver");
        con = DriverManager.getConnection(URL);
        Statement s = con.createStatement();
        s.executeUpdate("drop table if exists bridge_test cascade");
        s.executeUpdate("create table bridge_test (id integer primary key, name varchar(40), "
            + "born date, amount double precision, note text)");
        s.executeUpdate("insert into bridge_test values (1, 'Ada', '1815-12-10', 2.5, null)");
        s.close();
    }

    @AfterEach
    void close() throws SQLException {
        con.close();
        assertTrue(con.isClosed());
    }

    @Test
    void connectingToAnUnknownDatabaseIsRefusedWithItsState() {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
            "jdbc:openlink://UDBC/DSN=dsn_sql6/DATABASE=no_such_db/UID=protocol/PWD=protocol"));
        assertTrue(e.getMessage().contains("can't obtain connection handle"), e.getMessage());
        assertTrue(e.getMessage().contains("[08001]"), e.getMessage());
        assertTrue(e.getMessage().contains("no_such_db"), e.getMessage());
    }

    @Test
    void queryReadsTypedValuesObjectsAndNulls() throws SQLException {
        ResultSet rs = con.createStatement().executeQuery(
            "select id, name, born, amount, note from bridge_test");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt("ID"));
        assertEquals(Integer.valueOf(1), rs.getObject(1));
        assertEquals("Ada", rs.getString(2));
        assertEquals(java.sql.Date.valueOf("1815-12-10"), rs.getDate(3));
        assertEquals(java.sql.Date.valueOf("1815-12-10"), rs.getObject(3));
        assertEquals(2.5, rs.getDouble(4));
        assertEquals(Double.valueOf(2.5), rs.getObject(4));
        assertFalse(rs.wasNull());
        assertNull(rs.getString(5));
        assertTrue(rs.wasNull());
        assertFalse(rs.next());
        assertThrows(SQLException.class, () -> rs.findColumn("missing"));
    }

    @Test
    void executeUpdateCountsTheRowsItChanged() throws SQLException {
        Statement s = con.createStatement();
        assertEquals(1, s.executeUpdate("insert into bridge_test (id, name) values (2, 'Bob')"));
        assertEquals(2, s.executeUpdate("update bridge_test set amount = 1"));
        assertEquals(0, s.executeUpdate("delete from bridge_test where id = 99"));
        s.close();
        SQLException e = assertThrows(SQLException.class, s::getUpdateCount);
        assertTrue(e.getMessage().contains(Utility.err_noStmt), "a closed statement has no handle");
    }

    @Test
    void preparedStatementSendsIntStringDateAndNull() throws SQLException {
        java.sql.PreparedStatement ps = con.prepareStatement(
            "insert into bridge_test (id, name, born, note) values (?, ?, ?, ?)");
        ps.setInt(1, 7);
        ps.setString(2, "O'Neil");
        ps.setDate(3, java.sql.Date.valueOf("2026-12-17"));
        ps.setNull(4, Types.VARCHAR);
        assertEquals(1, ps.executeUpdate());

        java.sql.PreparedStatement q = con.prepareStatement(
            "select name, born, note from bridge_test where id = ?");
        q.setInt(1, 7);
        ResultSet rs = q.executeQuery();
        assertTrue(rs.next());
        assertEquals("O'Neil", rs.getString(1));
        assertEquals(java.sql.Date.valueOf("2026-12-17"), rs.getDate(2));
        assertNull(rs.getString(3));
    }

    @Test
    void setObjectAndStreamsSendTheWholeValue() throws SQLException {
        java.sql.PreparedStatement ps = con.prepareStatement(
            "insert into bridge_test (id, name) values (?, ?)");
        ps.setObject(1, Short.valueOf((short) 8));
        // a stream that hands out one byte at a time, as a slow one does
        ps.setAsciiStream(2, new java.io.FilterInputStream(new java.io.ByteArrayInputStream("Grace".getBytes())) {
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        }, 5);
        assertEquals(1, ps.executeUpdate());
        ps.setObject(1, Byte.valueOf((byte) 9));
        ps.setString(2, "Byte");
        assertEquals(1, ps.executeUpdate());
        ResultSet rs = con.createStatement().executeQuery("select id, name from bridge_test where id > 1 order by id");
        assertTrue(rs.next());
        assertEquals(8, rs.getInt(1));
        assertEquals("Grace", rs.getString(2));
        assertTrue(rs.next());
        assertEquals(9, rs.getInt(1));
    }

    @Test
    void resultSetMetaDataDescribesTheColumns() throws SQLException {
        java.sql.ResultSetMetaData md = con.createStatement().executeQuery(
            "select id, name as who from bridge_test").getMetaData();
        assertEquals(2, md.getColumnCount());
        assertEquals(Types.INTEGER, md.getColumnType(1));
        assertEquals("int4", md.getColumnTypeName(1));
        assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
        assertTrue(md.isSigned(1));
        assertEquals("who", md.getColumnLabel(2));
        assertEquals(Types.VARCHAR, md.getColumnType(2));
        assertEquals(40, md.getPrecision(2));
    }

    @Test
    void databaseMetaDataAnswersScalars() throws SQLException {
        java.sql.DatabaseMetaData md = con.getMetaData();
        assertEquals("PostgreSQL", md.getDatabaseProductName());
        assertTrue(md.getDatabaseProductVersion().startsWith("15"));
        assertEquals("protocol", md.getUserName());
        assertEquals("\"", md.getIdentifierQuoteString());
        assertEquals(URL, md.getURL());
        assertTrue(md.supportsTransactions());
        assertTrue(md.getMaxColumnNameLength() > 0);
        // bitmasks: isolation levels, outer joins, and the function lists by name
        assertTrue(md.supportsTransactionIsolationLevel(java.sql.Connection.TRANSACTION_READ_COMMITTED));
        assertTrue(md.supportsTransactionIsolationLevel(java.sql.Connection.TRANSACTION_SERIALIZABLE));
        assertTrue(md.supportsFullOuterJoins());
        assertTrue(md.supportsLimitedOuterJoins());
        // the server's answers: core grammar, ORDER BY and GROUP BY with the select list, all
        // statements in transactions
        assertTrue(md.supportsMinimumSQLGrammar());
        assertTrue(md.supportsCoreSQLGrammar());
        assertFalse(md.supportsOrderByUnrelated());
        assertFalse(md.supportsGroupByUnrelated());
        assertTrue(md.supportsDataDefinitionAndDataManipulationTransactions());
        assertFalse(md.supportsDataManipulationTransactionsOnly());
        assertTrue(("," + md.getNumericFunctions() + ",").contains(",ABS,"), md.getNumericFunctions());
        assertTrue(("," + md.getStringFunctions() + ",").contains(",SUBSTRING,"), md.getStringFunctions());
        assertTrue(("," + md.getTimeDateFunctions() + ",").contains(",NOW,"), md.getTimeDateFunctions());
        assertTrue(("," + md.getSystemFunctions() + ",").contains(",IFNULL,"), md.getSystemFunctions());
    }

    @Test
    void rollbackUndoesAndCommitKeeps() throws SQLException {
        con.setAutoCommit(false);
        assertFalse(con.getAutoCommit());
        Statement s = con.createStatement();
        s.executeUpdate("insert into bridge_test (id) values (10)");
        con.rollback();
        s.executeUpdate("insert into bridge_test (id) values (11)");
        con.commit();
        con.setAutoCommit(true);
        ResultSet rs = s.executeQuery("select count(*) from bridge_test where id >= 10");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        con.setTransactionIsolation(java.sql.Connection.TRANSACTION_SERIALIZABLE);
        assertEquals(java.sql.Connection.TRANSACTION_SERIALIZABLE, con.getTransactionIsolation());
    }

    @Test
    void statementOptionAndCursorName() throws SQLException {
        Statement s = con.createStatement();
        s.setMaxRows(1);
        assertEquals(1, s.getMaxRows());
        s.executeUpdate("insert into bridge_test (id) values (3)");
        ResultSet rs = s.executeQuery("select id from bridge_test order by id");
        assertTrue(rs.next());
        assertFalse(rs.next(), "max rows keeps to one row");

        Statement c = con.createStatement();
        c.setCursorName("meeting_cursor");
        assertEquals("meeting_cursor", c.executeQuery("select id from bridge_test").getCursorName());
    }

    @Test
    void nativeSqlAnswersAStatementThatRuns() throws SQLException {
        String sql = con.nativeSQL("select {fn ucase(name)} from bridge_test where born > {d '1800-01-01'}");
        ResultSet rs = con.createStatement().executeQuery(sql);
        assertTrue(rs.next());
        assertEquals("ADA", rs.getString(1));
    }

    @Test
    void failingStatementReportsStateAndNativeCode() {
        SQLException e = assertThrows(SQLException.class,
            () -> con.createStatement().executeQuery("select * from no_such_table"));
        assertEquals("42P01", e.getSQLState());
        assertNotEquals(0, e.getErrorCode());
        assertTrue(e.getMessage().contains("no_such_table"), e.getMessage());
    }

    @Test
    void callableStatementReturnsItsOutputParameter() throws SQLException {
        con.createStatement().executeUpdate("create or replace function bridge_thrice(x integer, "
            + "out y integer) as 'select x * 3' language sql");
        java.sql.CallableStatement cs = con.prepareCall("{call bridge_thrice(?, ?)}");
        cs.setInt(1, 14);
        cs.registerOutParameter(2, Types.INTEGER);
        cs.execute();
        assertEquals(42, cs.getInt(2));
        assertFalse(cs.wasNull());
        // 42 scaled to one decimal place is 42.0, and BigDecimal.equals compares scale as well as
        // value, so "42" would not match.
        assertEquals(new java.math.BigDecimal("42.0"), cs.getBigDecimal(2, 1));
    }

    @Test
    void catalogListsTablesColumnsAndKeys() throws SQLException {
        java.sql.DatabaseMetaData md = con.getMetaData();
        ResultSet t = md.getTables(null, null, "bridge_test", new String[] {"TABLE"});
        assertTrue(t.next());
        assertEquals("bridge_test", t.getString("TABLE_NAME"));
        assertFalse(t.next());

        ResultSet c = md.getColumns(null, null, "bridge_test", "%");
        StringBuilder names = new StringBuilder();
        while (c.next())
            names.append(c.getString("COLUMN_NAME")).append(' ');
        assertEquals("id name born amount note ", names.toString());

        ResultSet k = md.getPrimaryKeys(null, null, "bridge_test");
        assertTrue(k.next());
        assertEquals("id", k.getString("COLUMN_NAME"));
        assertFalse(k.next());

        Statement s = con.createStatement();
        s.executeUpdate("drop table if exists bridge_child");
        s.executeUpdate("create table bridge_child (parent_id integer references bridge_test)");
        for (ResultSet keys : new ResultSet[] {md.getImportedKeys(null, null, "bridge_child"),
                                               md.getExportedKeys(null, null, "bridge_test")}) {
            assertTrue(keys.next());
            assertEquals("bridge_test", keys.getString("PKTABLE_NAME"));
            assertEquals("bridge_child", keys.getString("FKTABLE_NAME"));
            assertEquals("parent_id", keys.getString("FKCOLUMN_NAME"));
            assertFalse(keys.next());
        }

        ResultSet cat = md.getCatalogs();
        assertTrue(cat.next());
        assertEquals("protocol", cat.getString("TABLE_CAT"));
        assertFalse(cat.next());
        StringBuilder listed = new StringBuilder();
        for (ResultSet r = md.getSchemas(); r.next(); )
            listed.append(r.getString("TABLE_SCHEM")).append(' ');
        for (ResultSet r = md.getTableTypes(); r.next(); )
            listed.append(r.getString("TABLE_TYPE")).append(' ');
        assertTrue(listed.toString().startsWith("public "), listed.toString());
        assertTrue(listed.toString().contains(" VIEW "), listed.toString());
        assertFalse(listed.toString().contains("bridge_test"), listed.toString());
    }

    @Test
    void valuesKeepTheirFractionScaleAndNulls() throws SQLException {
        Statement s = con.createStatement();
        s.executeUpdate("drop table if exists bridge_values");
        s.executeUpdate("create table bridge_values (n integer, price numeric(10,2), at timestamp)");
        s.executeUpdate("insert into bridge_values values (1, 12.50, '2026-01-02 10:11:12.345'), (null, null, null)");
        ResultSet rs = s.executeQuery("select n, price, at from bridge_values order by n");
        assertTrue(rs.next());
        assertEquals(java.sql.Timestamp.valueOf("2026-01-02 10:11:12.345"), rs.getTimestamp(3));
        // The .345 fraction of a second is 345000000 nanoseconds.
        assertEquals(345000000, ((java.sql.Timestamp) rs.getObject(3)).getNanos());
        // The column is numeric(10,2), so the value keeps scale 2; BigDecimal.equals would reject
        // "12.5".
        assertEquals(new java.math.BigDecimal("12.50"), rs.getBigDecimal(2, 2));
        assertEquals(new java.math.BigDecimal("12.50"), rs.getObject(2));
        assertTrue(rs.next());
        assertNull(rs.getObject(1));
        assertNull(rs.getObject(2));
        assertNull(rs.getObject(3));
    }

    @Test
    void executeTellsResultsFromCountsAndHandsOnTheNextResult() throws SQLException {
        Statement s = con.createStatement();
        assertFalse(s.execute("update bridge_test set amount = 3"));
        assertEquals(1, s.getUpdateCount());
        assertNull(s.getResultSet());
        java.sql.PreparedStatement ps = con.prepareStatement("delete from bridge_test where id = ?");
        ps.setInt(1, 99);
        assertFalse(ps.execute());
        java.sql.PreparedStatement q = con.prepareStatement("select name from bridge_test where id = ?");
        q.setInt(1, 1);
        assertTrue(q.execute());
        assertTrue(q.getResultSet().next());
        assertEquals("Ada", q.getResultSet().getString(1));

        assertTrue(s.execute("select 1 as a; select 'x' as b, 2 as c"));
        ResultSet first = s.getResultSet();
        assertTrue(first.next());
        assertEquals(1, first.getInt(1));
        assertTrue(s.getMoreResults());
        ResultSet second = s.getResultSet();
        assertTrue(second.next());
        assertEquals("x", second.getString(1));
        assertEquals(2, second.getInt(2));
        assertFalse(s.getMoreResults());
        assertNull(s.getResultSet());
    }

    @Test
    void rowSetLeavesElementsAloneForNullsAndAShortLastBlock() throws SQLException {
        Statement fill = con.createStatement();
        for (int id = 2; id <= 5; id++)
            fill.executeUpdate("insert into bridge_test (id, amount) values (" + id + ", " + (id == 3 ? "null" : id + ".5") + ")");
        openlink.sql.Statement s = (openlink.sql.Statement) con.createStatement();
        s.setCursorType(1);     // keyset driven
        s.setRowSetSize(2);
        s.executeQuery("select id, amount from bridge_test order by id");
        openlink.sql.RowSet rs = s.getRowSet();
        int[] ids = new int[2];
        java.math.BigDecimal[] amounts = new java.math.BigDecimal[2];
        rs.bindColumn(1, ids);
        rs.bindColumn(2, amounts);
        assertTrue(rs.next());
        assertArrayEquals(new int[] {1, 2}, ids);
        assertTrue(rs.next());
        assertArrayEquals(new int[] {3, 4}, ids);
        assertEquals(new java.math.BigDecimal("2.5"), amounts[0], "NULL leaves the element alone");
        assertEquals(new java.math.BigDecimal("4.5"), amounts[1]);
        assertTrue(rs.next());
        // The last block holds only row 5, so element 0 becomes 5 and element 1 keeps the 4 from
        // the block before.
        assertArrayEquals(new int[] {5, 4}, ids);
        assertFalse(rs.next());
    }

    @Test
    void positionedUpdateChangesTheCursorsRow() throws SQLException {
        con.createStatement().executeUpdate("insert into bridge_test (id, name) values (2, 'Bob')");
        ResultSet rs = con.createStatement().executeQuery("select id, name from bridge_test order by id");
        assertTrue(rs.next());
        assertTrue(rs.next());
        assertEquals(1, con.createStatement().executeUpdate(
            "update bridge_test set name = 'Robert' where current of " + rs.getCursorName()));
        ResultSet check = con.createStatement().executeQuery("select name from bridge_test order by id");
        assertTrue(check.next());
        assertEquals("Ada", check.getString(1));
        assertTrue(check.next());
        assertEquals("Robert", check.getString(1));
    }

    @Test
    void rowSetScrollsBlocksAndChangesRows() throws SQLException {
        Statement fill = con.createStatement();
        for (int id = 2; id <= 4; id++)
            fill.executeUpdate("insert into bridge_test (id, name) values (" + id + ", 'n" + id + "')");

        openlink.sql.Statement s = (openlink.sql.Statement) con.createStatement();
        s.setCursorType(1);     // keyset driven
        s.setConcurrency(3);    // optimistic, row versions
        s.setRowSetSize(2);
        s.executeQuery("select id, name from bridge_test order by id");
        openlink.sql.RowSet rs = s.getRowSet();
        int[] ids = new int[2];
        String[] names = new String[2];
        rs.bindColumn(1, ids);
        rs.bindColumn(2, names);

        assertTrue(rs.first());
        assertArrayEquals(new int[] {1, 2}, ids);
        assertEquals("Ada", rs.getString(2));
        assertTrue(rs.next());
        assertArrayEquals(new int[] {3, 4}, ids);
        assertFalse(rs.next());
        assertTrue(rs.last());
        assertArrayEquals(new String[] {"n3", "n4"}, names);
        assertTrue(rs.prior());
        assertArrayEquals(new int[] {1, 2}, ids);
        assertTrue(rs.moveAbsolute(3));
        assertArrayEquals(new int[] {3, 4}, ids);

        // The block shows ids 3 and 4. update(1) writes element 0's name to row 3, delete(2)
        // removes row 4, and add(2) inserts the values now in element 1, id 9. Rows 1 and 2 are
        // left untouched.
        names[0] = "changed";
        assertTrue(rs.update(1));
        assertTrue(rs.delete(2));
        ids[1] = 9;
        names[1] = "added";
        assertTrue(rs.add(2));

        ResultSet check = con.createStatement().executeQuery("select id, name from bridge_test order by id");
        StringBuilder rows = new StringBuilder();
        while (check.next())
            rows.append(check.getInt(1)).append('=').append(check.getString(2)).append(' ');
        assertEquals("1=Ada 2=n2 3=changed 9=added ", rows.toString());
    }

    @Test
    void streamReadsAValueInParts() throws Exception {
        con.createStatement().executeUpdate("update bridge_test set note = 'minutes of the meeting'");
        ResultSet rs = con.createStatement().executeQuery("select note from bridge_test");
        assertTrue(rs.next());
        java.io.InputStream in = rs.getAsciiStream(1);
        byte[] part = new byte[8];
        StringBuilder text = new StringBuilder();
        int n, reads = 0;
        while ((n = in.read(part, 0, part.length)) > 0) {
            text.append(new String(part, 0, n, "US-ASCII"));
            reads++;
        }
        assertEquals("minutes of the meeting", text.toString());
        // The 22 characters arrive in parts of at most 8 bytes, as 8, 8 and 6, hence three reads
        // before read returns no more.
        assertEquals(3, reads);
        assertEquals(-1, in.read());
    }
}
