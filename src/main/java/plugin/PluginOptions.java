package plugin;

import java.util.Map;

/** The options a plugin task starts with. */
public final class PluginOptions {
    public final Map options;

    public PluginOptions(Map options) {
        this.options = options;
    }
}
