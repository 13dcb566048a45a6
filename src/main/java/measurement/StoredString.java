package measurement;

import android.content.SharedPreferences;

/** A string kept in shared preferences under one key; null removes it. */
public final class StoredString {
    private final SharedPreferences preferences;
    private final String key;

    public StoredString(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public void store(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        (value == null ? editor.remove(key) : editor.putString(key, value)).apply();
    }
}
