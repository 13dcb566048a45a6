package com.google.android.gms.internal.measurement;

import java.util.Map;

/** Stand-in for the outside measurement library's engine event: name, time and parameters. */
public final class d_2 {
    public final String a;
    public final long b;
    public final Map<String, Object> c;

    public d_2(String a, long b, Map<String, Object> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
