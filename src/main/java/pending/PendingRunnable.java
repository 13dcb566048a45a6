/*
 * Captures a logger, event and tag at construction so the send can run later on whichever thread
 * executes run, such as an executor's.
 */
package pending;

import events.LogEvent;

import telemetry.LatencyKey;
import telemetry.LatencyLogger;

/** Sends one latency log event through its logger. */
public final class PendingRunnable implements Runnable {
    private final LatencyLogger logger;
    private final LogEvent event;
    private final String tag;

    public PendingRunnable(LatencyLogger logger, LogEvent event, LatencyKey key, String tag, int kind) {
        this.logger = logger;
        this.event = event;
        this.tag = tag;
    }

    @Override
    public void run() {
        logger.send(event, tag);
    }
}
