/*
 * Offers five fixed Level writers, one per Android log priority, all writing under the tag
 * "Measurement". The argument variants append after a colon, so messageWithArgs("a", "b",
 * "Upload") writes "Upload: a, b". safeAppId returns the id unchanged.
 */
package measurement;

import android.util.Log;

/** Writes measurement messages to the Android log at five levels. */
public final class MeasurementLog {
    public final Level error = new Level(Log.ERROR);
    public final Level warning = new Level(Log.WARN);
    public final Level info = new Level(Log.INFO);
    public final Level debug = new Level(Log.DEBUG);
    public final Level verbose = new Level(Log.VERBOSE);

    public static Object safeAppId(String appId) {
        return appId;
    }

    /** Writes messages at one priority. */
    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void message(String message) {
            Log.println(priority, "Measurement", message);
        }

        public void messageWithArg(Object arg, String message) {
            message(message + ": " + arg);
        }

        public void messageWithArgs(Object first, Object second, String message) {
            message(message + ": " + first + ", " + second);
        }
    }
}
