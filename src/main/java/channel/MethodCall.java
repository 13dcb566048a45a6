package channel;

/** A method call from the plugin's host, with its arguments. */
public final class MethodCall {
    public final Object arguments;

    public MethodCall(Object arguments) {
        this.arguments = arguments;
    }
}
