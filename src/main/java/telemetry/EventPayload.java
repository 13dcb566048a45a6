package telemetry;

import plugin.PluginCallback;

/** What a latency log event reports: the event type, its sample count and summary. */
public final class EventPayload {
    public final int count;
    public final EventType type;
    public final LatencySummary summary;

    public EventPayload(PluginCallback details) {
        count = details.count;
        type = details.type;
        summary = details.summary;
    }
}
