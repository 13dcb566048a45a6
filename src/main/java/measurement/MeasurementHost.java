/*
 * Creates one Worker, log, BundleUtils and EventNames with the host, so every component given the
 * same host shares them. checkReady performs only the null check of checkInitialized, which throws
 * IllegalStateException for a null component.
 */
package measurement;

/** Holds the measurement components that every part shares. */
public final class MeasurementHost {
    public final Worker worker = new Worker();
    public final MeasurementLog log = new MeasurementLog();
    public final BundleUtils utils = new BundleUtils();
    public final EventNames formatter = new EventNames();

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void checkReady(Object component) {
        checkInitialized(component);
    }
}
