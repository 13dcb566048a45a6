package func;

/** Takes a result; the caller hands it in. */
public interface ResultConsumer {
    void accept(Object result);
}
