package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Stand-in for the outside measurement library's result receiver; the caller hands it in. */
public interface W_2 {
    void a(Bundle bundle);
}
