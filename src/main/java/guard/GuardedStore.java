package guard;

import events.EventStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.TransportContext;
import transport.TransportEvent;

/** An in-memory event store that is also the guard of its own critical sections. */
public final class GuardedStore implements EventStore, SynchronizationGuard {
    public final Map<String, List<TransportEvent>> events = new HashMap<>();

    @Override
    public synchronized void persist(TransportContext context, TransportEvent event) {
        events.computeIfAbsent(context.backendName, name -> new ArrayList<>()).add(event);
    }

    @Override
    public synchronized void runCriticalSection(Runnable section) {
        section.run();
    }
}
