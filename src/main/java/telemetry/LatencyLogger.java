/*
 * Groups latency samples per LatencyKey and event type in pendingSamples, and publishes through
 * the Scheduler under one fixed TransportContext. record fills the map, flush hands this logger,
 * the key and the options to a DispatchTask run by SharedExecutor.INSTANCE, and send wraps a
 * LogEvent as a TransportEvent.
 */
package telemetry;

import app.task.DispatchTask;
import app.task.Scheduler;

import detector.DetectorOptionsHolder;
import events.LogEvent;
import executors.SharedExecutor;

import java.util.HashMap;
import java.util.List;

import transport.TransportContext;
import transport.TransportEvent;

/** Collects latency samples by key and sends their summaries as transport events. */
public final class LatencyLogger {
    public final HashMap<LatencyKey, SampleMultimap> pendingSamples = new HashMap<>();
    private final String tag;
    private final Scheduler scheduler;
    private final TransportContext transportContext;

    public LatencyLogger(String tag, Scheduler scheduler, TransportContext transportContext) {
        this.tag = tag;
        this.scheduler = scheduler;
        this.transportContext = transportContext;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Nearest-rank percentile over an ascending list: for [10, 20, 30] and 75, ceil(2.25) = 3
     * gives index 2, value 30; percentile 0 is clamped to index 0, and an empty list throws.
     */
    public static long percentile(List<Long> sorted, double percentile) {
        return sorted.get(Math.max((int) Math.ceil(percentile / 100 * sorted.size()) - 1, 0));
    }

    public void record(LatencyKey key, EventType type, long latency) {
        pendingSamples.computeIfAbsent(key, k -> new SampleMultimap()).put(type, latency);
    }

    public void flush(LatencyKey key, DetectorOptionsHolder options) {
        SharedExecutor.INSTANCE.execute(new DispatchTask(this, key, options, 4));
    }

    public void send(LogEvent event, String tag) {
        // The event is named by the tag argument and starts with an empty, mutable metadata map.
        scheduler.schedule(transportContext, new TransportEvent(tag, event, new HashMap<>()));
    }
}
