/*
 * Robolectric tests for the measurement side of MainApplication: how the service binder stores
 * default parameters, properties and events in its SQLite store, the network fetcher, the service
 * connector's app instance id and idle unbinding, and the job service. Work is posted to
 * measurementHost.worker, so the tests call drain() before reading rows, logs or preferences.
 * Answers that arrive on other threads go into the received queue and are taken with answer().
 */
package app.task;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.internal.measurement.S0_2;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.internal.measurement.v_2;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import measurement.AppMetadata;
import measurement.ConsentState;
import measurement.EventParams;
import measurement.EventParcel;
import measurement.FetchCallback;
import measurement.MeasurementJobService;
import measurement.MeasurementSettings;
import measurement.PropertyParcel;
import measurement.ServiceConnector;
import measurement.UserProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final AppMetadata metadata = new AppMetadata("app", "pkg");
    private final String packageName = app.getPackageName();
    /**
     * Each answer is queued as a list, because LinkedBlockingQueue refuses null elements and a
     * single answer may be null.
     */
    private final BlockingQueue<List<Object>> received = new LinkedBlockingQueue<>();
    /**
     * Records only the bundle's "r" string; a bundle without it gives a list holding null.
     */
    private final W_2 receiver = bundle -> received.add(Arrays.asList(bundle.getString("r")));

    /** Waits until the worker has run everything posted before. */
    private void drain() throws InterruptedException {
        // If the worker does not reach the latch within 10 seconds, the assertion fails instead of
        // hanging the test.
        CountDownLatch latch = new CountDownLatch(1);
        app.measurementHost.worker.post(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /**
     * Reads the first column of every result row as a string; try-with-resources closes the cursor
     * before the rows are returned.
     */
    private List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = app.serviceBinder.service.store.getDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    /** The number of default parameters stored for the app: the int after the stored time. */
    private int paramCount(String appId) {
        // The blob has the layout that g1_2.c() writes: an 8-byte long timestamp, then the int
        // parameter count, then each parameter. ByteBuffer reads big-endian by default, the same
        // order DataOutputStream writes, so getInt(8) yields the count. A missing row fails the
        // moveToFirst assertion.
        try (Cursor cursor = app.serviceBinder.service.store.getDatabase()
                .rawQuery("SELECT parameters FROM default_event_params WHERE app_id = ?", new String[] {appId})) {
            assertTrue(cursor.moveToFirst());
            return ByteBuffer.wrap(cursor.getBlob(0)).getInt(8);
        }
    }

    private boolean logged(String message) {
        // Matches the whole message exactly, and only among entries logged under the "Measurement"
        // tag.
        return ShadowLog.getLogsForTag("Measurement").stream().anyMatch(item -> item.msg.equals(message));
    }

    private EventParcel event(String name, Bundle params) {
        return new EventParcel(name, new EventParams(params), "app", 1L);
    }

    /**
     * Returns null if no answer comes within 10 seconds, so a missing answer shows up as a failed
     * equality rather than a hang.
     */
    private List<Object> answer() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void defaultParametersAreSanitizedAndReplaced() throws Exception {
        // The bundle mixes a string, an int, a boolean and a null key. Only text and number are
        // counted: the boolean is rejected with a null-value log and the nameless entry with a
        // null-name log, so 2 parameters are stored.
        Bundle bundle = new Bundle();
        bundle.putString("text", "value");
        bundle.putInt("number", 3);
        bundle.putBoolean("flag", true);
        bundle.putString(null, "nameless");
        app.serviceBinder.sendDefaultEventParameters(bundle, metadata);
        drain();
        assertEquals(2, paramCount("app"));
        assertTrue(logged("Param value can't be null: flag"));
        assertTrue(logged("Param name can't be null"));
        // Sending again without text stores a count of 1, so a later set replaces the stored one
        // instead of merging with it.
        bundle.remove("text");
        app.serviceBinder.sendDefaultEventParameters(bundle, metadata);
        drain();
        assertEquals(1, paramCount("app"));
    }

    @Test
    public void propertiesAreSavedAndRemovedByNullValue() throws Exception {
        // One user property and one conditional property are set; the Long 2 is read back as "2"
        // through Cursor.getString.
        app.serviceBinder.setUserProperty(new UserProperty("color", "red"), metadata);
        app.serviceBinder.setProperty(new PropertyParcel(new UserProperty("tier", 2L)), metadata);
        drain();
        assertEquals(List.of("red"), rows("SELECT value FROM user_properties"));
        assertEquals(List.of("2"), rows("SELECT value FROM conditional_properties"));
        // A null value removes each property, so the combined query over both tables returns no
        // rows.
        app.serviceBinder.setUserProperty(new UserProperty("color", null), metadata);
        app.serviceBinder.setProperty(new PropertyParcel(new UserProperty("tier", null)), metadata);
        drain();
        assertEquals(List.of(), rows("SELECT value FROM user_properties UNION ALL SELECT value FROM conditional_properties"));
    }

    @Test
    public void eventsForAPackageAreStoredUnderIt() throws Exception {
        // The row is stored under the package argument, not under the app id of any metadata.
        app.serviceBinder.logEventForApp(event("open", new Bundle()), "other.package");
        drain();
        assertEquals(List.of("open"), rows("SELECT name FROM events WHERE app_id = 'other.package'"));
    }

    @Test
    public void sentEventsAreFilteredAndEditedByTheEngine() throws Exception {
        // With this _cis value, the stored "_cmp" event comes back named "_cmpx".
        Bundle referrer = new Bundle();
        referrer.putString("_cis", "referrer API");
        app.serviceBinder.sendEvent(event("plain", new Bundle()), metadata);
        app.serviceBinder.sendEvent(event("_cmp", referrer), metadata);
        // "unloaded" has a config but no cached engine, so its event is stored under its own name
        // and "EES not loaded" is logged.
        app.configStore.configs.put("unloaded", new S0_2(1));
        app.serviceBinder.sendEvent(event("rename_me", new Bundle()), new AppMetadata("app", "unloaded"));
        // With a config and a cached engine for "pkg", the expected rows show what happens to each
        // name: rename_me is stored only as "renamed", spawn is stored and followed by "spawned",
        // broken is stored unchanged with an "EES error" log, and other passes through.
        app.configStore.configs.put("pkg", new S0_2(1));
        app.configStore.engineCache.put("pkg", new v_2(Map.of("rename_me", "renamed", "broken", ""), Map.of("spawn", "spawned")));
        for (String name : List.of("rename_me", "spawn", "broken", "other")) {
            app.serviceBinder.sendEvent(event(name, new Bundle()), metadata);
        }
        drain();
        // ORDER BY rowid checks the insertion order; the third row, rename_me, comes from the
        // unloaded call, not from the loop.
        assertEquals(List.of("plain", "_cmpx", "rename_me", "renamed", "spawn", "spawned", "broken", "other"),
                rows("SELECT name FROM events WHERE app_id = 'app' ORDER BY rowid"));
        assertTrue(logged("EES not loaded for: unloaded"));
        assertTrue(logged("EES error. appId, eventName: app, broken"));
    }

    @Test
    public void fetchesHandTheResponseToTheCallback() throws Exception {
        // Port 0 lets the system pick a free port. Every path answers with the 2-byte body "hi",
        // and only /ok gets status 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, 2);
            exchange.getResponseBody().write("hi".getBytes());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A non-null body is turned into a String, and a null body stays null so the assertions
        // can tell it apart from an empty one.
        FetchCallback callback = (code, error, body) -> received.add(Arrays.asList(code, error, body == null ? null : new String(body)));
        app.networkFetcher.fetch("pkg", new URL(base + "/ok"), callback);
        assertEquals(Arrays.asList(200, null, "hi"), answer());
        // A 404 reaches the callback with the code, an IOException as the error and no body.
        app.networkFetcher.fetch("pkg", new URL(base + "/missing"), callback);
        List<Object> missing = answer();
        server.stop(0);
        assertEquals(404, missing.get(0));
        assertTrue(missing.get(1) instanceof IOException);
        assertNull(missing.get(2));

        // Run directly, the task for the base URL throws IllegalStateException, and the
        // constructor rejects an empty package name with IllegalArgumentException.
        assertThrows(IllegalStateException.class, new DispatchTask(app.networkFetcher, "pkg", new URL(base), callback)::run);
        assertThrows(IllegalArgumentException.class, () -> new DispatchTask(app.networkFetcher, "", new URL(base), callback));
    }

    @Test
    public void appInstanceIdIsFetchedKeptAndClearedWithoutConsent() throws Exception {
        // The connector's answers are compared with the id the binder reports for this package.
        String id = app.serviceBinder.getAppInstanceId(new AppMetadata(packageName, packageName));
        // Two requests give two answers with the same id; the id is then also kept in the
        // "measurement" preferences and in the connector's identity.
        app.serviceConnector.getAppInstanceId(receiver);
        app.serviceConnector.getAppInstanceId(receiver);
        assertEquals(List.of(id), answer());
        assertEquals(List.of(id), answer());
        assertEquals(id, app.getSharedPreferences("measurement", 0).getString("app_instance_id", null));
        assertEquals(id, app.serviceConnector.identity().appInstanceId);

        // A connector whose ConsentState holds an empty set answers null and leaves the shared
        // preferences empty, so the id stored above is cleared.
        ServiceConnector denied = new ServiceConnector(app.measurementHost, new MeasurementSettings(
                app.getSharedPreferences("measurement", 0), new ConsentState(Set.of())), metadata);
        denied.service = app.serviceBinder;
        denied.getAppInstanceId(receiver);
        assertEquals(Arrays.asList((Object) null), answer());
        assertTrue(app.getSharedPreferences("measurement", 0).getAll().isEmpty());

        // Without a bound service the connector still answers, with null, and logs the failure.
        app.serviceConnector.service = null;
        app.serviceConnector.getAppInstanceId(receiver);
        assertEquals(Arrays.asList((Object) null), answer());
        assertTrue(logged("Failed to get app instance id"));
    }

    @Test
    public void waitersWakeWithTheIdAndTheServiceIsDroppedWhenIdle() throws Exception {
        // The AtomicReference overload answers by setting the value. wait releases the reference's
        // monitor while it waits, so another thread can synchronize on the reference and notify
        // it; after 10 seconds wait returns anyway and the assertion decides.
        AtomicReference<String> reference = new AtomicReference<>("unchanged");
        synchronized (reference) {
            app.serviceConnector.getAppInstanceId(reference);
            reference.wait(10000);
        }
        assertEquals(app.serviceBinder.getAppInstanceId(new AppMetadata(packageName, packageName)), reference.get());

        // After 59 seconds of main-looper time the service is still bound, and after one more
        // second it is dropped, so the idle timeout falls between 59 and 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(app.serviceConnector.service != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(app.serviceConnector.service);

        // After unbinding, a request leaves the reference unchanged and logs the failure.
        reference.set("unchanged");
        synchronized (reference) {
            app.serviceConnector.getAppInstanceId(reference);
            reference.wait(10000);
        }
        assertEquals("unchanged", reference.get());
        assertTrue(logged("Failed to get app instance id"));
    }

    @Test
    public void defaultParametersFromTheClientReachTheService() throws Exception {
        // A string and a long are both counted, so 2 parameters reach the store.
        Bundle bundle = new Bundle();
        bundle.putString("text", "value");
        bundle.putLong("number", 3L);
        app.serviceConnector.sendDefaultEventParameters(bundle);
        // A second drain also runs any work that a drained task posted to the worker while it ran;
        // after one drain that work would still be queued behind the latch.
        drain();
        drain();
        assertEquals(2, paramCount(packageName));

        // With no service the parameters are not sent, and a failure is logged.
        app.serviceConnector.service = null;
        app.serviceConnector.sendDefaultEventParameters(bundle);
        drain();
        assertTrue(logged("Failed to send default event parameters to service"));
    }

    @Test
    public void startedJobsAreFinishedOnTheWorker() throws Exception {
        // onStartJob returning true tells the platform the job goes on after the call;
        // getIsJobFinished turns true only after the worker has run the task that calls
        // jobFinished.
        MeasurementJobService service = Robolectric.buildService(MeasurementJobService.class).create().get();
        assertTrue(service.onStartJob(null));
        drain();
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
