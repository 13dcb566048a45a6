package com.google.android.gms.internal.measurement;

/** Stand-in for the outside measurement library's network class, whose lock is taken before a fetch. */
public final class P_2 {
}
