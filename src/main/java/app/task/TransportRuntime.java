/*
 * Schedules transport events by wrapping each context and event in a kind 0 DispatchTask on the
 * executor, which later looks up the backend in the registry and runs a JobRunnable inside the
 * synchronization guard.
 */
package app.task;

import transport.Transport;

import backend.BackendRegistry;

import events.EventStore;

import guard.SynchronizationGuard;

import transport.TransportContext;
import transport.TransportEvent;

import work.WorkScheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TransportRuntime implements Scheduler {
    public static final Logger logger = Logger.getLogger(Transport.class.getName());
    public final Executor executor;
    public final BackendRegistry backendRegistry;
    public final EventStore eventStore;
    public final SynchronizationGuard synchronizationGuard;
    public final WorkScheduler workScheduler;

    public TransportRuntime(
        Executor executor,
        BackendRegistry backendRegistry,
        EventStore eventStore,
        SynchronizationGuard synchronizationGuard,
        WorkScheduler workScheduler
    ) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.synchronizationGuard = synchronizationGuard;
        this.workScheduler = workScheduler;
    }

    @Override
    public void schedule(TransportContext context, TransportEvent event) {
        // Returns once the task is handed to the executor; lookup failures and errors thrown
        // during dispatch later surface only as logger warnings.
        executor.execute(new DispatchTask(this, context, event, 0));
    }
}
