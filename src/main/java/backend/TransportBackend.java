package backend;

import transport.TransportEvent;

/** A destination for transport events, which prepares each event before it is stored. */
public interface TransportBackend {
    TransportEvent decorate(TransportEvent event);
}
