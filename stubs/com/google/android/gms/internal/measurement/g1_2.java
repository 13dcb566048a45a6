package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the outside measurement library's stored parameter set, written with DataOutputStream. */
public final class g1_2 {
    long timestamp;
    final List<j1_2> params = new ArrayList<>();

    public static f1_2 B() {
        return new f1_2(new g1_2());
    }

    public static void y(long timestamp, g1_2 set) {
        set.timestamp = timestamp;
    }

    g1_2 copy() {
        g1_2 copy = new g1_2();
        copy.timestamp = timestamp;
        copy.params.addAll(params);
        return copy;
    }

    public byte[] c() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(timestamp);
            out.writeInt(params.size());
            for (j1_2 param : params) {
                param.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
