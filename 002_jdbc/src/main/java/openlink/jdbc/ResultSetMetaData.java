/*
 * Answers JDBC column metadata for one statement from column descriptions fetched once from the
 * server at construction. Each getter reads a field of the ColDesc at column-1, so columns are
 * numbered from 1. A number outside 1 to getColumnCount() raises ArrayIndexOutOfBoundsException
 * from the array access rather than SQLException. Nothing is fetched again later.
 */
package openlink.jdbc;

import java.sql.SQLException;

public class ResultSetMetaData implements java.sql.ResultSetMetaData {

  private Api server;
  private int hConn, hStmt;
  private ColDesc[] colinfo;

  public ResultSetMetaData(Api server, int hConn, int hStmt)
    throws SQLException {

    this.server = server;
    this.hConn = hConn;
    this.hStmt = hStmt;

    try {
      // Any failure of this call is reported as a network-type SQLException that carries the
      // original exception's text.
      colinfo = server.STMT_getColDesc(hStmt);
    } catch (Exception e) {
      throw Utility.makeException(Utility.err_Network, e.toString());
    }

    if (colinfo == null)
      throw Utility.makeException(server, hConn, hStmt, "Could not fetch column meta-info");
  }

  public int getColumnCount()
    throws SQLException {
    return colinfo.length;
  }

  public boolean isAutoIncrement(int column)
    throws SQLException {
    return colinfo[column-1].isAutoIncrement;
  }

  public boolean isCaseSensitive(int column)
    throws SQLException {
    return colinfo[column-1].isCaseSensitive;
  }

  public boolean isSearchable(int column)
    throws SQLException {
    return colinfo[column-1].isSearchable;
  }

  public boolean isCurrency(int column)
    throws SQLException {
    return colinfo[column-1].isMoney;
  }

  public int isNullable(int column)
    throws SQLException {
    return colinfo[column-1].isNullable;
  }

  public boolean isSigned(int column)
    throws SQLException {
    return colinfo[column-1].isSigned;
  }

  public int getColumnDisplaySize(int column)
    throws SQLException {
    return colinfo[column-1].display;
  }

  public String getColumnLabel(int column)
    throws SQLException {
    return colinfo[column-1].label;
  }

  public String getColumnName(int column)
    throws SQLException {
    return colinfo[column-1].columnName;
  }

  public String getSchemaName(int column)
    throws SQLException {
    return colinfo[column-1].ownerName;
  }

  public int getPrecision(int column)
    throws SQLException {
    return colinfo[column-1].precision;
  }

  public int getScale(int column)
    throws SQLException {
    return colinfo[column-1].scale;
  }

  public String getTableName(int column)
    throws SQLException {
    return colinfo[column-1].tableName;
  }

  public String getCatalogName(int column)
    throws SQLException {
    return colinfo[column-1].qualifierName;
  }

  public int getColumnType(int column)
    throws SQLException {
    return colinfo[column-1].sqlType;
  }

  public String getColumnTypeName(int column)
    throws SQLException {
    return colinfo[column-1].typeName;
  }

  public boolean isReadOnly(int column)
    throws SQLException {
    // An isUpdatable of 0 is read-only; any other value counts as writable, and only 1 counts as
    // definitely writable.
    return colinfo[column-1].isUpdatable == 0 ? true : false ;
  }

  public boolean isWritable(int column)
    throws SQLException {
    return colinfo[column-1].isUpdatable != 0 ? true : false ;
  }

  public boolean isDefinitelyWritable(int column)
    throws SQLException {
    return colinfo[column-1].isUpdatable == 1 ? true : false ;
  }

  // JDBC members this driver does not offer

  public String getColumnClassName(int column) throws SQLException {
    // Each of these throws SQLFeatureNotSupportedException through Utility.notSupported.
    throw Utility.notSupported();
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    throw Utility.notSupported();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw Utility.notSupported();
  }
}
