package com.google.android.gms.internal.measurement;

/** Stand-in for the outside measurement library's engine error. */
public final class H_2 extends Exception {
    public H_2(String message) {
        super(message);
    }
}
