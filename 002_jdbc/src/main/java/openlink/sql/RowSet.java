package openlink.sql;

import java.sql.SQLException;

/**
 * A java.sql.ResultSet read through a block cursor: scrolling, bookmarks, positioned
 * operations on a row of the block, and arrays bound to columns.
 */
public interface RowSet extends java.sql.ResultSet
{
    boolean prior() throws SQLException;
    boolean first() throws SQLException;
    boolean last() throws SQLException;
    boolean moveAbsolute(int row) throws SQLException;
    boolean moveRelative(int row) throws SQLException;
    int getBookmark() throws SQLException;
    boolean setBookmark(int bookMark) throws SQLException;
    boolean usingBookmarks() throws SQLException;
    boolean lock(int row) throws SQLException;
    boolean unlock(int row) throws SQLException;
    boolean refresh(int row) throws SQLException;
    boolean delete(int row) throws SQLException;
    boolean setRow(int row) throws SQLException;
    int getRowNumber() throws SQLException;
    boolean update(int row) throws SQLException;
    boolean add(int row) throws SQLException;
    void bindColumn(int col, Object obj) throws SQLException;
}
