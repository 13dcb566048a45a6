package measurement;

/** Identifies the app that measurement calls are made for. */
public final class AppMetadata {
    public final String appId;
    public final String packageName;

    public AppMetadata(String appId, String packageName) {
        this.appId = appId;
        this.packageName = packageName;
    }
}
