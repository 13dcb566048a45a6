package com.google.android.gms.internal.measurement;

import java.io.DataOutputStream;
import java.io.IOException;

/** Stand-in for the outside measurement library's stored parameter: a name and one typed value. */
public final class j1_2 {
    String name;
    String stringValue;
    Long longValue;
    Double doubleValue;

    public static i1_2 C() {
        return new i1_2();
    }

    void write(DataOutputStream out) throws IOException {
        out.writeUTF(name);
        if (stringValue != null) {
            out.writeByte('s');
            out.writeUTF(stringValue);
        } else if (longValue != null) {
            out.writeByte('l');
            out.writeLong(longValue);
        } else {
            out.writeByte('d');
            out.writeDouble(doubleValue);
        }
    }
}
