/*
 * Builds the app's shared components once, when the process starts, and joins them through public
 * fields that other components read back from the application object, as MeasurementJobService
 * does with measurementHost. One GuardedStore fills two constructor slots of the transport
 * runtime, whose single registered backend is named "remote", the same name the latency logger's
 * transport context carries. Every measurement part is given the same MeasurementHost, so they
 * share its worker thread, log and utilities. The connector's service is set to the in-process
 * binder as soon as both exist.
 */
package app.task;

import backend.BackendRegistry;

import android.app.Application;
import android.content.ComponentName;

import executors.SharedExecutor;
import guard.GuardedStore;

import java.util.EnumSet;
import java.util.Map;

import measurement.AppMetadata;
import measurement.ConfigStore;
import measurement.ConsentState;
import measurement.ConsentType;
import measurement.MeasurementHost;
import measurement.MeasurementJobService;
import measurement.MeasurementService;
import measurement.MeasurementSettings;
import measurement.MeasurementStore;
import measurement.NetworkFetcher;
import measurement.ServiceBinder;
import measurement.ServiceConnector;

import pending.PendingRegistry;
import plugin.PluginManager;
import remote.RemoteBackend;
import telemetry.LatencyLogger;
import transport.TransportContext;
import work.WorkScheduler;

/** The app: creates every part and joins them. */
public final class MainApplication extends Application {
    public TransportRuntime transportRuntime;
    public LatencyLogger latencyLogger;
    public PluginManager pluginManager;
    public PendingRegistry pendingRegistry;
    public MeasurementHost measurementHost;
    public ConfigStore configStore;
    public ServiceBinder serviceBinder;
    public ServiceConnector serviceConnector;
    public NetworkFetcher networkFetcher;

    @Override
    public void onCreate() {
        super.onCreate();
        GuardedStore store = new GuardedStore();
        transportRuntime = new TransportRuntime(SharedExecutor.INSTANCE, new BackendRegistry(Map.of("remote", new RemoteBackend())),
                store, store, new WorkScheduler(this, new ComponentName(this, MeasurementJobService.class)));
        latencyLogger = new LatencyLogger("LatencyLogger", transportRuntime, new TransportContext("remote"));
        pluginManager = new PluginManager();
        pendingRegistry = new PendingRegistry();
        measurementHost = new MeasurementHost();
        configStore = new ConfigStore();
        serviceBinder = new ServiceBinder(new MeasurementService(measurementHost, new MeasurementStore(measurementHost, this), configStore));
        // EnumSet.allOf starts the consent state with every ConsentType granted, and the package
        // name serves as both the app id and the package name.
        serviceConnector = new ServiceConnector(measurementHost, new MeasurementSettings(getSharedPreferences("measurement", MODE_PRIVATE),
                new ConsentState(EnumSet.allOf(ConsentType.class))), new AppMetadata(getPackageName(), getPackageName()));
        // This field is not permanent: the connector's disconnect runnable sets it back to null 60
        // seconds after the last refreshAfterCall.
        serviceConnector.service = serviceBinder;
        networkFetcher = new NetworkFetcher(measurementHost);
    }
}
