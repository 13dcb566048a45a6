/*
 * Opens or creates the private measurement.db in the constructor and creates its four tables if
 * they are missing, so writers can rely on them existing. Both property tables share one schema
 * with a composite key of app id and name, which lets writers replace rows; events has no key, and
 * default_event_params holds one row per app id. checkActive throws once the database is closed.
 */
package measurement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The measurement database. */
public final class MeasurementStore {
    public final MeasurementHost host;
    private final SQLiteDatabase database;
    private final MeasurementUtils utils = new MeasurementUtils();

    public MeasurementStore(MeasurementHost host, Context context) {
        this.host = host;
        database = context.openOrCreateDatabase("measurement.db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS default_event_params (app_id TEXT PRIMARY KEY, parameters BLOB)");
        database.execSQL("CREATE TABLE IF NOT EXISTS events (app_id TEXT, name TEXT, origin TEXT, timestamp INTEGER)");
        for (String table : new String[] {"user_properties", "conditional_properties"}) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (app_id TEXT, name TEXT, value TEXT, PRIMARY KEY (app_id, name))");
        }
    }

    public void checkThread() {
        host.worker.checkOnWorkerThread();
    }

    public void checkActive() {
        if (!database.isOpen()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public MeasurementUtils utils() {
        return utils;
    }

    public MeasurementLog log() {
        return host.log;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
