package measurement;

/** The client's current app instance id. */
public final class Identity {
    public volatile String appInstanceId;

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }
}
