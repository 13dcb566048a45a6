/*
 * register hands the entry, callback and this registry to the shared executor as a task and
 * returns at once. attach appends to a plain ArrayList and takes no lock itself; LOCK is one
 * static object shared by every registry.
 */
package pending;

import app.task.DispatchTask;

import executors.SharedExecutor;

import java.util.ArrayList;
import java.util.List;

import plugin.ResultCallback;

/** Keeps pending entries; entries are attached under one lock. */
public final class PendingRegistry {
    public static final Object LOCK = new Object();
    public final List<PendingEntry> entries = new ArrayList<>();

    public static void attach(PendingRegistry registry, PendingEntry entry) {
        registry.entries.add(entry);
    }

    public void register(PendingEntry entry, ResultCallback result) {
        SharedExecutor.INSTANCE.execute(new DispatchTask(entry, result, this, 3));
    }
}
