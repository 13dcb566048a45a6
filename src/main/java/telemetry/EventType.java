package telemetry;

/** The type of event a latency was measured for. */
public final class EventType {
    public final String name;

    public EventType(String name) {
        this.name = name;
    }
}
