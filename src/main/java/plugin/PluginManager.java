/*
 * onMethodCall hands each call to the shared executor as a task and returns at once. createTask
 * appends a new task under the list's lock and gives it the list's size before adding as its id,
 * so ids run 0, 1, 2 in creation order without repeats.
 */
package plugin;

import app.task.DispatchTask;

import channel.MethodCall;

import executors.SharedExecutor;

import java.util.ArrayList;
import java.util.List;

/** Receives the plugin's method calls and keeps the tasks they start. */
public final class PluginManager {
    public final List<PluginTask> tasks = new ArrayList<>();

    public static PluginTask createTask(PluginManager manager, PluginOptions options) {
        synchronized (manager.tasks) {
            PluginTask task = new PluginTask(manager.tasks.size());
            manager.tasks.add(task);
            return task;
        }
    }

    public void onMethodCall(MethodCall call, ResultCallback result) {
        SharedExecutor.INSTANCE.execute(new DispatchTask(call, result, this, 1));
    }
}
