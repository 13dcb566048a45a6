package config;

/** Whether the thick or the thin model runs. */
public final class ModelOptions {
    public final boolean useThickModel;

    public ModelOptions(boolean useThickModel) {
        this.useThickModel = useThickModel;
    }
}
