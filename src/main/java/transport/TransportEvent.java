package transport;

import java.util.Map;

/** An event to transport: its name, payload and metadata. */
public final class TransportEvent {
    public final String name;
    public final Object payload;
    public final Map<String, String> metadata;

    public TransportEvent(String name, Object payload, Map<String, String> metadata) {
        this.name = name;
        this.payload = payload;
        this.metadata = metadata;
    }
}
