/*
 * Describes one result column (labels and names, SQL type, precision, scale, display size, fetch
 * type and length, nullability, updatability and five flags) and moves it over RPC streams. _get
 * and _put keep the same field order and widths: a presence int (0 means null and nothing
 * follows), six strings, the numeric fields each as a short or int matching its declared type,
 * then the five booleans. Any field added or reordered must change in both methods, or every later
 * read is misaligned.
 */
package openlink.jdbc;

import java.io.IOException;

class ColDesc {
    String label;
    String qualifierName;
    String ownerName;
    String tableName;
    String columnName;
    String typeName;
    short  sqlType;
    int    precision;
    short  scale;
    int    display;
    short  fetchType;
    int    fetchLength;
    short  isNullable;
    short  isUpdatable;
    boolean isAutoIncrement;
    boolean isCaseSensitive;
    boolean isSearchable;
    boolean isMoney;
    boolean isSigned;

    static ColDesc _get(RPCInputStream s) throws IOException {
	    if (s.getInt() == 0)
            return null;
        ColDesc desc = new ColDesc();
        desc.label = s.getString();
        desc.qualifierName = s.getString();
        desc.ownerName = s.getString();
        desc.tableName = s.getString();
        desc.columnName = s.getString();
        desc.typeName = s.getString();
        // sqlType, scale, fetchType, isNullable and isUpdatable travel as shorts and precision,
        // display and fetchLength as ints, matching the writes in _put.
        desc.sqlType = s.getShort();
        desc.precision = s.getInt();
        desc.scale = s.getShort();
        desc.display = s.getInt();
        desc.fetchType = s.getShort();
        desc.fetchLength = s.getInt();
        desc.isNullable = s.getShort();
        desc.isUpdatable = s.getShort();
        desc.isAutoIncrement = s.getBoolean();
        desc.isCaseSensitive = s.getBoolean();
        desc.isSearchable = s.getBoolean();
        desc.isMoney = s.getBoolean();
        desc.isSigned = s.getBoolean();
        return desc;
    }

    static void _put(ColDesc desc, RPCOutputStream s) throws IOException {
        if (desc == null) {
            s.putInt(0);
            return;
        }
        s.putInt(1);
        s.putString(desc.label);
        s.putString(desc.qualifierName);
        s.putString(desc.ownerName);
        s.putString(desc.tableName);
        s.putString(desc.columnName);
        s.putString(desc.typeName);
        s.putShort(desc.sqlType);
        s.putInt(desc.precision);
        s.putShort(desc.scale);
        s.putInt(desc.display);
        s.putShort(desc.fetchType);
        s.putInt(desc.fetchLength);
        s.putShort(desc.isNullable);
        s.putShort(desc.isUpdatable);
        s.putBoolean(desc.isAutoIncrement);
        s.putBoolean(desc.isCaseSensitive);
        s.putBoolean(desc.isSearchable);
        s.putBoolean(desc.isMoney);
        s.putBoolean(desc.isSigned);
    }
}
