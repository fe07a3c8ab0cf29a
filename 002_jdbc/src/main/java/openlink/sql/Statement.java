package openlink.sql;

import java.sql.SQLException;

/**
 * A java.sql.Statement with the block cursor options of the OpenLink driver: cursor type,
 * concurrency, keyset and row set sizes, bookmarks, and the row set of the last execution.
 */
public interface Statement extends java.sql.Statement
{
    void setConcurrency(int conc) throws SQLException;
    void setCursorType(int type) throws SQLException;
    void setKeySetSize(int size) throws SQLException;
    void setRowSetSize(int size) throws SQLException;
    int getConcurrency() throws SQLException;
    int getCursorType() throws SQLException;
    int getKeySetSize() throws SQLException;
    int getRowSetSize() throws SQLException;
    void useBookmarks(boolean useBM) throws SQLException;
    RowSet getRowSet() throws SQLException;
}
