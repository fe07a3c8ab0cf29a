package openlink.jdbc;

import java.io.IOException;

/**
 * Wire form of a statement parameter. usage 1 marks an output parameter of a call, or a column
 * that an added or updated row sends; 0 an input parameter, or a column that such a row leaves out.
 */
class Parameter {
    String value;
    int sqlType;
    int scale;
    int usage;

    static Parameter _get(RPCInputStream inp) throws IOException {
        // A leading int of 0 stands for a null parameter. Otherwise value, sqlType, scale and
        // usage follow, in the same order _put writes them.
        if (inp.getInt() == 0) return null;
        Parameter p;
        p = new Parameter();
        p.value = inp.getString();
        p.sqlType = inp.getInt();
        p.scale = inp.getInt();
        p.usage = inp.getInt();
        return p;
    }

    static void _put(Parameter p, RPCOutputStream out) throws IOException {
        if (p == null) {
            out.putInt(0);
            return;
        }
        out.putInt(1);
        out.putString(p.value);
        out.putInt(p.sqlType);
        out.putInt(p.scale);
        out.putInt(p.usage);
    }
}
