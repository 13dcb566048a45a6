package events;

import transport.TransportContext;
import transport.TransportEvent;

/** Keeps transport events until they are uploaded. */
public interface EventStore {
    void persist(TransportContext context, TransportEvent event);
}
