/*
 * Writes measurement data into the SQLite database that the MeasurementStore opened: events are
 * appended as new rows, while user and conditional properties are upserted into or deleted from
 * their own tables keyed by app id and name. It uses the host's worker and log and takes its
 * MeasurementUtils from the store, so both share one instance. checkOnWorker throws unless called
 * on the host's worker thread.
 */
package measurement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/** Writes events and properties to the measurement database. */
public final class MeasurementService {
    public final MeasurementHost host;
    public final MeasurementStore store;
    public final ConfigStore configStore;
    public final MeasurementUtils utils;

    public MeasurementService(MeasurementHost host, MeasurementStore store, ConfigStore configStore) {
        this.host = host;
        this.store = store;
        this.configStore = configStore;
        this.utils = store.utils();
    }

    public static void checkInitialized(Object component) {
        MeasurementHost.checkInitialized(component);
    }

    public MeasurementLog log() {
        return host.log;
    }

    public void checkOnWorker() {
        host.worker.checkOnWorkerThread();
    }

    public void logEvent(EventParcel event, AppMetadata appMetadata) {
        // The metadata's app id is what lands in the app_id column, passed through the parameter
        // named packageName.
        logEventForApp(event, appMetadata.appId);
    }

    public void logEventForApp(EventParcel event, String packageName) {
        ContentValues values = new ContentValues();
        values.put("app_id", packageName);
        values.put("name", event.name);
        values.put("origin", event.origin);
        values.put("timestamp", event.timestamp);
        // The events table has no key, so logging the same event twice stores two rows.
        store.getDatabase().insert("events", null, values);
    }

    public void saveUserProperty(UserProperty property, AppMetadata appMetadata) {
        save("user_properties", property, appMetadata);
    }

    public void removeUserProperty(String name, AppMetadata appMetadata) {
        remove("user_properties", name, appMetadata);
    }

    public void saveProperty(PropertyParcel parcel, AppMetadata appMetadata) {
        // A conditional property is stored through the same path as a user property, using only
        // the wrapped property's name and value.
        save("conditional_properties", parcel.property, appMetadata);
    }

    public void removeProperty(PropertyParcel parcel, AppMetadata appMetadata) {
        remove("conditional_properties", parcel.property.name, appMetadata);
    }

    private void save(String table, UserProperty property, AppMetadata appMetadata) {
        ContentValues values = new ContentValues();
        values.put("app_id", appMetadata.appId);
        values.put("name", property.name);
        // The value is saved as text, so 5L becomes "5" and a null value becomes "null".
        values.put("value", String.valueOf(property.getValue()));
        // CONFLICT_REPLACE with the (app_id, name) primary key makes this an upsert: saving one
        // name twice for an app leaves a single row with the later value.
        store.getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void remove(String table, String name, AppMetadata appMetadata) {
        // Deleting a name that has no row for the app changes nothing.
        store.getDatabase().delete(table, "app_id = ? AND name = ?", new String[] {appMetadata.appId, name});
    }
}
