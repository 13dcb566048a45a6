/*
 * Robolectric tests for the transport runtime and the latency logger. Events scheduled on
 * app.transportRuntime end up in a GuardedStore keyed by backend name. The tests poll that store
 * with await() because the work runs on other threads. Reads of the stored events go through
 * stored(), which copies them under the store's monitor.
 */
package app.task;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import config.ModelOptions;
import detector.DetectorOptionsHolder;
import events.LogEvent;
import guard.GuardedStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telemetry.EventPayload;
import telemetry.EventType;
import telemetry.LatencyKey;
import telemetry.LatencySummary;
import telemetry.ModelType;
import transport.TransportContext;
import transport.TransportEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final GuardedStore store = (GuardedStore) app.transportRuntime.eventStore;

    /**
     * Spins until the condition holds, and fails with "timed out" once 10 seconds of
     * System.nanoTime have passed; onSpinWait only hints the processor while it loops.
     */
    static void await(BooleanSupplier done) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            Thread.onSpinWait();
        }
    }

    private List<TransportEvent> stored() {
        // Copying inside the synchronized block gives the caller a snapshot; a backend with no
        // events gives an empty list.
        synchronized (store) {
            return new ArrayList<>(store.events.getOrDefault("remote", List.of()));
        }
    }

    @Test
    public void scheduledEventsAreDecoratedStoredAndTheirUploadScheduled() {
        TransportContext remote = new TransportContext("remote");
        // Both events go to the remote backend; the first has its own metadata entry, which must
        // survive decoration.
        app.transportRuntime.schedule(remote, new TransportEvent("first", "a", Map.of("key", "value")));
        app.transportRuntime.schedule(remote, new TransportEvent("second", "b", Map.of()));
        await(() -> stored().size() == 2);
        for (TransportEvent event : stored()) {
            // "35" is the SDK level this Robolectric run reports, which RemoteBackend copies from
            // Build.VERSION.SDK_INT, so the test depends on that level.
            assertEquals("35", event.metadata.get("sdk-version"));
            assertTrue(event.metadata.containsKey("model"));
        }
        assertTrue(stored().stream().anyMatch(event -> "value".equals(event.metadata.get("key"))));
        // WorkScheduler uses the backend name's hashCode as the job id, so both events share one
        // pending job; it carries attempt 1, and 30000 ms per attempt gives a 30000 ms minimum
        // latency.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob("remote".hashCode());
        assertEquals("remote", job.getExtras().getString("backendName"));
        assertEquals(1, job.getExtras().getInt("attemptNumber"));
        assertEquals(30000L, job.getMinLatencyMillis());
    }

    @Test
    public void unregisteredBackendStoresNothing() {
        // Run synchronously for a backend that is not registered, the task stores nothing and
        // schedules no job.
        new DispatchTask(app.transportRuntime, new TransportContext("missing"), new TransportEvent("lost", "c", Map.of()), 0).run();
        assertTrue(store.events.isEmpty());
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    @Test
    public void flushSendsOneSummaryPerEventTypeThroughTheTransport() {
        LatencyKey key = new LatencyKey();
        EventType slow = new EventType("slow");
        // Three slow samples are recorded out of order (30, 10, 20) under one key, plus one fast
        // sample.
        app.latencyLogger.record(key, slow, 30);
        app.latencyLogger.record(key, slow, 10);
        app.latencyLogger.record(key, slow, 20);
        app.latencyLogger.record(key, new EventType("fast"), 7);
        DetectorOptionsHolder thick = new DetectorOptionsHolder(new ModelOptions(true));
        // A task for a fresh LatencyKey leaves the recorded key pending: LatencyKey declares no
        // equals, so keys match only by identity.
        new DispatchTask(app.latencyLogger, new LatencyKey(), thick, 4).run();
        assertTrue(app.latencyLogger.pendingSamples.containsKey(key));

        // Flushing the real key stores one event per event type, two here, each named
        // "LatencyLogger" and carrying a LogEvent with the thick model type.
        app.latencyLogger.flush(key, thick);
        await(() -> stored().size() == 2);
        List<EventPayload> payloads = new ArrayList<>();
        for (TransportEvent event : stored()) {
            assertEquals("LatencyLogger", event.name);
            assertEquals(ModelType.TYPE_THICK, ((LogEvent) event.payload).modelType);
            payloads.add(((LogEvent) event.payload).payload);
        }
        // Sorting by descending count puts slow, with 3 samples, before fast.
        payloads.sort((first, second) -> second.count - first.count);
        LatencySummary summary = payloads.get(0).summary;
        assertEquals(slow, payloads.get(0).type);
        assertEquals(3, payloads.get(0).count);
        // The slow samples sorted are [10, 20, 30], so the mean is 60 / 3 = 20. The nearest-rank
        // rule of LatencyLogger.percentile gives index ceil(0.75) - 1 = 0 for p25 (10), ceil(1.5)
        // - 1 = 1 for the median (20) and ceil(2.25) - 1 = 2 for p75 (30).
        assertEquals(List.of(20L, 10L, 10L, 20L, 30L, 30L),
                List.of(summary.mean, summary.min, summary.p25, summary.median, summary.p75, summary.max));
        assertEquals(1, payloads.get(1).count);
        // The flushed key is removed from pendingSamples, possibly after its events are stored, so
        // the test waits for that too.
        await(() -> !app.latencyLogger.pendingSamples.containsKey(key));
    }
}
