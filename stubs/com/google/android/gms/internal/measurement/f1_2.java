package com.google.android.gms.internal.measurement;

/** Stand-in for the outside measurement library's parameter set builder, copy-on-write after a build. */
public final class f1_2 {
    public g1_2 L;
    private boolean built;

    f1_2(g1_2 set) {
        L = set;
    }

    public void c() {
        if (built) {
            L = L.copy();
            built = false;
        }
    }

    public void e(i1_2 param) {
        c();
        L.params.add(param.param);
    }

    public g1_2 a() {
        built = true;
        return L;
    }
}
