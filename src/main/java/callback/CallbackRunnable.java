/*
 * Passes the result stored at construction to its consumer on whichever thread executes run, so
 * the consumer may run on a different thread from the one that built it.
 */
package callback;

import func.ResultConsumer;

/** Gives a result to its consumer. */
public final class CallbackRunnable implements Runnable {
    private final ResultConsumer consumer;
    private final Object result;

    public CallbackRunnable(ResultConsumer consumer, int kind, Object result) {
        this.consumer = consumer;
        this.result = result;
    }

    @Override
    public void run() {
        consumer.accept(result);
    }
}
