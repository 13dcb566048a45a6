package events;

import holder.ValueHolder;

import telemetry.EventPayload;
import telemetry.ModelType;

/** A latency log event: the model type and the payload. */
public final class LogEvent {
    public final ModelType modelType;
    public final EventPayload payload;
    public final int kind;

    public LogEvent(ValueHolder event, int kind) {
        modelType = (ModelType) event.value;
        payload = (EventPayload) event.upper;
        this.kind = kind;
    }
}
