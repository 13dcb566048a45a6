/*
 * The client side of the measurement service: each request posts a task to the host worker
 * carrying the app metadata and this connector, which exposes its settings, log, identity and the
 * host's BundleUtils to that task. The service field is set from outside and cleared on the main
 * thread after 60 idle seconds.
 */
package measurement;

import app.task.DispatchTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.W_2;

import java.util.concurrent.atomic.AtomicReference;

/** The client's connection to the measurement service, dropped after 60 idle seconds. */
public final class ServiceConnector {
    public volatile MeasurementServiceApi service;
    private final MeasurementHost host;
    private final MeasurementSettings settings;
    private final AppMetadata appMetadata;
    private final Identity identity = new Identity();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper; because service is volatile, the worker sees the cleared value.
     */
    private final Runnable disconnect = () -> service = null;

    public ServiceConnector(MeasurementHost host, MeasurementSettings settings, AppMetadata appMetadata) {
        this.host = host;
        this.settings = settings;
        this.appMetadata = appMetadata;
    }

    public MeasurementSettings settings() {
        return settings;
    }

    public MeasurementLog log() {
        return host.log;
    }

    public Identity identity() {
        return identity;
    }

    public BundleUtils results() {
        return host.utils;
    }

    public void refreshAfterCall() {
        // Removing the pending disconnect first keeps at most one queued, so each call pushes the
        // deadline back: calls at 0 s and 50 s clear the service at 110 s, not 60 s.
        handler.removeCallbacks(disconnect);
        handler.postDelayed(disconnect, 60000L);
    }

    public void getAppInstanceId(W_2 receiver) {
        host.worker.post(new DispatchTask(appMetadata, receiver, this, 11));
    }

    public void getAppInstanceId(AtomicReference<String> reference) {
        host.worker.post(new DispatchTask(reference, appMetadata, this, 12));
    }

    public void sendDefaultEventParameters(Bundle bundle) {
        host.worker.post(new DispatchTask(appMetadata, bundle, this, 13));
    }
}
