/*
 * Runs all measurement work in posting order on one thread named "Measurement Worker". newThread
 * records the thread it creates so that checkOnWorkerThread can compare it with the current
 * thread; before the first post no thread exists, so the check throws everywhere.
 */
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one thread that measurement work runs on. */
public final class Worker {
    private volatile Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(this::newThread);

    private Thread newThread(Runnable runnable) {
        thread = new Thread(runnable, "Measurement Worker");
        return thread;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void checkOnWorkerThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
