/*
 * When run, stores the event in the runtime's event store and then asks the runtime's work
 * scheduler to schedule its context with the value 1. The order means the event is already in the
 * store before any work is scheduled for its context.
 */
package jobs;

import app.task.TransportRuntime;

import transport.TransportContext;
import transport.TransportEvent;

/** Stores an event and schedules the first upload attempt for its backend. */
public final class JobRunnable implements Runnable {
    private final TransportRuntime runtime;
    private final TransportContext context;
    private final TransportEvent event;

    public JobRunnable(TransportRuntime runtime, TransportContext context, TransportEvent event, int kind) {
        this.runtime = runtime;
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        runtime.eventStore.persist(context, event);
        runtime.workScheduler.schedule(context, 1);
    }
}
