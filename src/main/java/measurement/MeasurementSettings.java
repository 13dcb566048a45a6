/*
 * Holds the app instance id as a StoredString under the key "app_instance_id" in the given
 * preferences, next to the consent state, which is returned as given.
 */
package measurement;

import android.content.SharedPreferences;

/** The client's stored settings and consent. */
public final class MeasurementSettings {
    public final StoredString appInstanceId;
    private final ConsentState consentState;

    public MeasurementSettings(SharedPreferences preferences, ConsentState consentState) {
        this.appInstanceId = new StoredString(preferences, "app_instance_id");
        this.consentState = consentState;
    }

    public ConsentState consentState() {
        return consentState;
    }
}
