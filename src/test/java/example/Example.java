/*
 * Both writes finish on other threads. The test waits for the measurement worker with a latch
 * posted after the event, then polls the transport store under its monitor until the remote
 * backend holds an event.
 */
package example;

import android.database.Cursor;
import android.os.Bundle;

import app.task.MainApplication;

import guard.GuardedStore;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import measurement.AppMetadata;
import measurement.EventParams;
import measurement.EventParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import transport.TransportContext;
import transport.TransportEvent;

/** Starts the app in Robolectric, sends one transport event, logs one measurement event and prints what was stored. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        GuardedStore store = (GuardedStore) app.transportRuntime.eventStore;
        app.transportRuntime.schedule(new TransportContext("remote"), new TransportEvent("hello", "payload", Map.of()));
        AppMetadata metadata = new AppMetadata(app.getPackageName(), app.getPackageName());
        app.serviceBinder.sendEvent(new EventParcel("app_open", new EventParams(new Bundle()), "app", 1L), metadata);
        CountDownLatch latch = new CountDownLatch(1);
        app.measurementHost.worker.post(latch::countDown);
        // The latch task is posted after the event, so once await returns the event row has been
        // written.
        latch.await();
        TransportEvent event = null;
        // Spins without a time limit until the remote list appears, reading it under the store's
        // monitor; the printed metadata includes the entries RemoteBackend added.
        while (event == null) {
            synchronized (store) {
                event = store.events.containsKey("remote") ? store.events.get("remote").get(0) : null;
            }
        }
        System.out.println("transport event " + event.name + " " + event.metadata);
        // Prints the first three columns of the first events row, in the table's column order.
        try (Cursor row = app.serviceBinder.service.store.getDatabase().rawQuery("SELECT * FROM events", null)) {
            row.moveToFirst();
            System.out.println("measurement event " + row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
        }
    }
}
