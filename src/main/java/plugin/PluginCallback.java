package plugin;

import app.task.DispatchTask;

import telemetry.EventType;
import telemetry.LatencySummary;

/** Either answers a started task's call with its id, or holds the details of a latency event. */
public final class PluginCallback implements Runnable {
    public int count;
    public EventType type;
    public LatencySummary summary;
    private DispatchTask owner;
    private PluginTask task;

    public PluginCallback(DispatchTask owner, PluginTask task, PluginOptions options) {
        this.owner = owner;
        this.task = task;
    }

    public PluginCallback(int kind, boolean unused) {
    }

    @Override
    public void run() {
        ((ResultCallback) owner.secondary).success(task.id);
    }
}
