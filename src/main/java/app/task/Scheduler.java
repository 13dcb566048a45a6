package app.task;

import transport.TransportContext;
import transport.TransportEvent;

/** Accepts a transport event for delivery through the backend that its context names. */
public interface Scheduler {
    void schedule(TransportContext context, TransportEvent event);
}
