package com.google.android.gms.internal.measurement;

/** Stand-in for the outside measurement library's event-editing config: its script count. */
public final class S0_2 {
    private final int scripts;

    public S0_2(int scripts) {
        this.scripts = scripts;
    }

    public int o() {
        return scripts;
    }
}
