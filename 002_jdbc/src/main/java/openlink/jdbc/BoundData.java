/*
 * Holds a bound parameter as an array of text values, an array of int usage codes, a SQL type and
 * a row count, and moves it over RPC streams. _put writes a presence int (0 for null, then nothing
 * more), each array as a count followed by its elements, then sqlType and nrows, and _get reads
 * back in that order. A null array goes out as count 0 and so comes back as an empty array, not
 * null.
 */
package openlink.jdbc;

import java.io.IOException;

class BoundData {
    String value[];
    int usage[];
    int sqlType;
    int nrows;

    static BoundData _get(RPCInputStream s) throws IOException {
        if (s.getInt() == 0)
            return null;
        BoundData param = new BoundData();
        int len = s.getInt();
        param.value = new String[len];
        for (int i = 0; i < len; i++) {
            param.value[i] = s.getString();
        }
        len = s.getInt();
        param.usage = new int[len];
        for (int i = 0; i < len; i++) {
            param.usage[i] = s.getInt();
        }
        param.sqlType= s.getInt();
        param.nrows= s.getInt();
        return param;
    }

    static void _put(BoundData param, RPCOutputStream s) throws IOException {
        if (param == null) {
            s.putInt(0);
            return;
        }
        s.putInt(1);
        if (param.value != null) {
            s.putInt(param.value.length);
            for (int i = 0; i < param.value.length; i++) {
                s.putString(param.value[i]);
            }
        } else {
            s.putInt(0);
        }
        if (param.usage != null) {
            s.putInt(param.usage.length);
            for (int i = 0; i < param.usage.length; i++) {
                s.putInt(param.usage[i]);
            }
        } else {
            s.putInt(0);
        }
        s.putInt(param.sqlType);
        s.putInt(param.nrows);
    }

}
