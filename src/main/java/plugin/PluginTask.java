package plugin;

/** A task started by a method call, identified by its index in the manager. */
public final class PluginTask {
    public final int id;
    public PluginOptions options;

    public PluginTask(int id) {
        this.id = id;
    }

    public void start(PluginOptions options, PluginCallback callback) {
        this.options = options;
        callback.run();
    }
}
