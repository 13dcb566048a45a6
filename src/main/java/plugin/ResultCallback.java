package plugin;

/** Answers a method call; the plugin's host hands it in. */
public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);
}
