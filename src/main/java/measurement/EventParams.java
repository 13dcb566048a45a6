/*
 * Wraps a parameter bundle; copyBundle gives a separate Bundle with the same entries to edit.
 */
package measurement;

import android.os.Bundle;

/** An event's parameters. */
public final class EventParams {
    public final Bundle bundle;

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle copyBundle() {
        return new Bundle(bundle);
    }
}
