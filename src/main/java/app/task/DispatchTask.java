/*
 * Runs one of fourteen numbered actions, or a default action, chosen by the integer kind, reading
 * its operands from three untyped slots whose types depend on that kind. The actions route
 * transport events to a registered backend, answer plugin method calls, post callable results to a
 * handler, summarise collected latency samples, store or forward measurement data, run an HTTP
 * fetch, and finish a scheduled job. Constructors fill the slots and run() casts them back, so the
 * caller must store the types the chosen case expects or a ClassCastException results. Fetch
 * outcomes go back through deliverResult, and plugin errors through reportException.
 */
package app.task;

import callback.CallbackRunnable;

import backend.TransportBackend;

import jobs.JobRunnable;

import plugin.PluginCallback;
import plugin.PluginManager;
import plugin.PluginOptions;
import plugin.PluginTask;
import plugin.ResultCallback;

import async.ResultCallable;

import pending.PendingEntry;
import pending.PendingRegistry;
import pending.PendingRunnable;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.H_2;
import com.google.android.gms.internal.measurement.P_2;
import com.google.android.gms.internal.measurement.S0_2;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.internal.measurement.d_2;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.v_2;

import checks.Preconditions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import telemetry.EventPayload;
import telemetry.EventType;
import telemetry.KeyView;
import telemetry.LatencyKey;
import telemetry.LatencyLogger;
import telemetry.LatencySummary;
import telemetry.ModelType;
import telemetry.RandomAccessValueList;
import telemetry.SampleMultimap;
import telemetry.ValueList;

import measurement.AppMetadata;
import measurement.BundleUtils;
import measurement.ConfigStore;
import measurement.ConsentType;
import measurement.EventNames;
import measurement.EventParams;
import measurement.EventParcel;
import measurement.FetchCallback;
import measurement.JobCallbacks;
import measurement.MeasurementHost;
import measurement.MeasurementLog;
import measurement.MeasurementService;
import measurement.MeasurementServiceApi;
import measurement.MeasurementStore;
import measurement.MeasurementUtils;
import measurement.NetworkFetcher;
import measurement.PropertyParcel;
import measurement.ServiceBinder;
import measurement.ServiceConnector;
import measurement.UserProperty;
import measurement.Worker;

import channel.MethodCall;
import config.ModelOptions;
import delivery.ResponseRunnable;
import detector.DetectorOptionsHolder;
import events.LogEvent;
import executors.SharedExecutor;
import func.ResultConsumer;
import guard.GuardedStore;
import holder.ValueHolder;
import remote.RemoteBackend;
import service.JobServiceHolder;
import transport.TransportContext;
import transport.TransportEvent;

/**
 * run() neither resets nor clears the slots, so running the same instance again repeats the same
 * action with the same operands.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(): 0 to 13 pick specific actions, and every other value, negative
     * ones included, falls to the job-finishing default branch.
     */
    public final int kind;
    /**
     * Operand slots whose meaning depends on kind; for example kind 0 expects the TransportRuntime
     * here, the TransportContext in secondary and the TransportEvent in tertiary, while kind 10
     * expects the URL, the FetchCallback and the NetworkFetcher.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;

    /**
     * Leaves all three slots null, so the caller must assign them before run(); every numbered
     * case and the default casts and dereferences at least one slot.
     */
    public DispatchTask(int kind) {
        this.kind = kind;
    }

    public DispatchTask(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Fills the same slots as the four-argument constructor but takes tertiary first; the boolean
     * only selects this overload, so picking the wrong constructor silently puts operands in the
     * wrong slots.
     */
    public DispatchTask(Object tertiary, Object primary, Object secondary, int kind, boolean reordered) {
        this.kind = kind;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Builds a kind 10 HTTP fetch: the fetcher goes to tertiary for its host worker and result
     * delivery, the URL to primary and the callback to secondary; packageName must pass
     * checkNotEmpty.
     */
    public DispatchTask(NetworkFetcher fetcher, String packageName, URL url, FetchCallback callback) {
        this.kind = 10;
        this.tertiary = fetcher;
        Preconditions.checkNotEmpty(packageName);
        this.primary = url;
        this.secondary = callback;
    }

    /**
     * Sends an error reply to the ResultCallback in secondary: the exception message, or "Unknown
     * error" when that message is null, plus the full stack trace captured through a StringWriter.
     * Case 1 calls it, so that case needs a ResultCallback in secondary.
     */
    public void reportException(Exception exception) {
        StringWriter stringWriter = new StringWriter();
        exception.printStackTrace(new PrintWriter(stringWriter));
        ((ResultCallback) this.secondary).error("Exception encountered", exception.getMessage() != null ? exception.getMessage() : "Unknown error", stringWriter.toString());
    }

    /**
     * Passes the fetch outcome to the fetcher's worker rather than replying on the calling thread:
     * a kind 2 ResponseRunnable carries this task, the status code, the IOException or null, and
     * the body or null.
     */
    public void deliverResult(int responseCode, IOException exception, byte[] body, Map headers) {
        Worker worker = ((NetworkFetcher) this.tertiary).worker();
        ResponseRunnable responseRunnable = new ResponseRunnable(2);
        responseRunnable.owner = this;
        responseRunnable.code = responseCode;
        responseRunnable.error = exception;
        responseRunnable.body = body;
        worker.post(responseRunnable);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TransportRuntime transportRuntime = (TransportRuntime) this.primary;
                TransportContext transportContext = (TransportContext) this.secondary;
                String backendName = transportContext.backendName;
                TransportEvent transportEvent = (TransportEvent) this.tertiary;
                Logger logger = TransportRuntime.logger;
                try {
                    // Looks up the backend by the context's name; an unknown name only logs a
                    // warning and drops the event, with nothing stored or retried.
                    TransportBackend transportBackend = transportRuntime.backendRegistry.get(backendName);
                    if (transportBackend == null) {
                        String format = String.format("Transport backend '%s' is not registered", backendName);
                        logger.warning(format);
                        return;
                    }
                    // The backend is cast to RemoteBackend to decorate the event, so a registered
                    // backend of another type throws ClassCastException, which the catch below
                    // turns into a warning.
                    TransportEvent decoratedEvent = ((RemoteBackend) transportBackend).decorate(transportEvent);
                    ((GuardedStore) transportRuntime.synchronizationGuard).runCriticalSection(new JobRunnable(transportRuntime, transportContext, decoratedEvent, 18));
                    return;
                } catch (Exception e) {
                    // Any exception thrown in the try block ends here as a warning and is not
                    // rethrown, so the executor thread running this task never sees it.
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            }
            case 1: {
                try {
                    MethodCall methodCall = (MethodCall) this.primary;
                    // A missing call or missing arguments is reported through the ResultCallback
                    // as an IllegalArgumentException rather than thrown out of run().
                    if (methodCall == null || methodCall.arguments == null) {
                        reportException(new IllegalArgumentException("Method call arguments are null"));
                        return;
                    }
                    Object arguments = methodCall.arguments;
                    if (arguments instanceof Map) {
                        Object rawOptions = ((Map) arguments).get("options");
                        // A missing or non-Map "options" entry becomes an empty map; for example
                        // arguments {"options": 5} build the same PluginOptions as {}.
                        Map optionsMap = rawOptions instanceof Map ? (Map) rawOptions : new HashMap();
                        PluginOptions options = new PluginOptions(optionsMap);
                        PluginManager manager = (PluginManager) this.tertiary;
                        // The plugin task comes from the manager in tertiary and is started with a
                        // PluginCallback that holds this dispatch task, the plugin task and the
                        // options.
                        PluginTask pluginTask = PluginManager.createTask(manager, options);
                        pluginTask.start(options, new PluginCallback(this, pluginTask, options));
                        return;
                    }
                    reportException(new IllegalArgumentException("Method call arguments must be a Map"));
                    return;
                } catch (Exception e) {
                    // Any exception while parsing or starting, including a ClassCastException from
                    // a mistyped slot, becomes an error reply instead of escaping run().
                    reportException(e);
                    return;
                }
            }
            case 2: {
                Object result;
                try {
                    // A failing call is swallowed and replaced with null, so the consumer cannot
                    // tell a thrown exception from a genuine null result.
                    result = ((ResultCallable) this.primary).call();
                } catch (Exception e) {
                    result = null;
                }
                // The consumer is not invoked here; it is wrapped in a kind 5 CallbackRunnable and
                // posted to the Handler in tertiary, so it runs on that handler's thread after
                // this method returns.
                ResultConsumer consumer = (ResultConsumer) this.secondary;
                ((Handler) this.tertiary).post(new CallbackRunnable(consumer, 5, result));
                return;
            }
            case 3: {
                // The attach holds PendingRegistry.LOCK so it cannot interleave with other code
                // holding that lock; the success reply is sent only after the lock is released.
                synchronized (PendingRegistry.LOCK) {
                    PendingRegistry.attach((PendingRegistry) this.tertiary, (PendingEntry) this.primary);
                }
                ((ResultCallback) this.secondary).success(null);
                return;
            }
            case 4: {
                LatencyLogger latencyLogger = (LatencyLogger) this.primary;
                LatencyKey latencyKey = (LatencyKey) this.secondary;
                DetectorOptionsHolder optionsHolder = (DetectorOptionsHolder) this.tertiary;
                HashMap pendingSamples = latencyLogger.pendingSamples;
                // Only samples stored under this exact key are summarised; when there is no entry,
                // nothing is logged and the map is left as it was.
                SampleMultimap samples = (SampleMultimap) pendingSamples.get(latencyKey);
                if (samples != null) {
                    for (Object key : (KeyView) samples.keys()) {
                        Collection collection = (Collection) samples.map.get(key);
                        // A null collection becomes an empty list; the wrapper keeps the
                        // RandomAccess property of the backing list, and copying into a new
                        // ArrayList lets the sort below reorder the copy without touching the
                        // multimap.
                        List values = (List) (collection == null ? new ArrayList(3) : collection);
                        ArrayList latencies = new ArrayList(values instanceof RandomAccess
                                ? new RandomAccessValueList(samples, key, values, null)
                                : new ValueList(samples, key, values, null));
                        Collections.sort(latencies);
                        // mean and percentiles of the sorted latencies
                        ValueHolder summary = new ValueHolder();
                        int size = latencies.size();
                        // The mean uses long arithmetic and integer division: latencies [10, 20,
                        // 30] give a total of 60 and a mean of 60 / 3 = 20, while [1, 2] gives 3 /
                        // 2 = 1.
                        long total = 0L;
                        int index = 0;
                        while (index < size) {
                            Object latency = latencies.get(index);
                            index++;
                            total += (Long) latency;
                        }
                        // Masking with Long.MAX_VALUE clears the sign bit, so every stored figure
                        // is non-negative: a non-negative value passes through unchanged, while -1
                        // would become Long.MAX_VALUE.
                        summary.value = total / latencies.size() & Long.MAX_VALUE;
                        summary.high = LatencyLogger.percentile(latencies, 100.0) & Long.MAX_VALUE;
                        summary.upper = LatencyLogger.percentile(latencies, 75.0) & Long.MAX_VALUE;
                        summary.middle = LatencyLogger.percentile(latencies, 50.0) & Long.MAX_VALUE;
                        summary.lower = LatencyLogger.percentile(latencies, 25.0) & Long.MAX_VALUE;
                        summary.low = LatencyLogger.percentile(latencies, 0.0) & Long.MAX_VALUE;
                        LatencySummary latencySummary = new LatencySummary(summary);
                        int count = latencies.size();
                        ModelOptions modelOptions = (ModelOptions) optionsHolder.options;
                        EventType eventType = (EventType) key;
                        ValueHolder event = new ValueHolder();
                        // The model type is read from the holder's options when the summary is
                        // built, not when the samples were taken.
                        event.value = modelOptions.useThickModel ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        PluginCallback details = new PluginCallback(17, false);
                        // count is the number of samples for this event type; masking with
                        // Integer.MAX_VALUE keeps it non-negative, so 3 stays 3.
                        details.count = count & Integer.MAX_VALUE;
                        details.type = eventType;
                        details.summary = latencySummary;
                        event.upper = new EventPayload(details);
                        LogEvent logEvent = new LogEvent(event, 0);
                        String tag = latencyLogger.getTag();
                        // Each event type's summary is logged on the shared executor through a
                        // kind 2 PendingRunnable, so this loop does not wait for any of those
                        // writes.
                        SharedExecutor.INSTANCE.execute(new PendingRunnable(latencyLogger, logEvent, latencyKey, tag, 2));
                    }
                    // The key is removed only after every event type has been scheduled; if an
                    // iteration throws, this line is not reached and the samples stay in the map.
                    pendingSamples.remove(latencyKey);
                }
                return;
            }
            case 5: {
                ServiceBinder serviceBinder = (ServiceBinder) this.primary;
                String appId = (String) this.secondary;
                Bundle bundle = (Bundle) this.tertiary;
                MeasurementStore store = serviceBinder.service.store;
                // The store's initialisation, thread and active checks run before the appId is
                // checked for emptiness.
                MeasurementService.checkInitialized(store);
                store.checkThread();
                store.checkActive();
                MeasurementHost host = (MeasurementHost) store.host;
                Preconditions.checkNotEmpty(appId);
                EventParams eventParams;
                if (bundle != null && !bundle.isEmpty()) {
                    // Works on a copy, so entries removed or rewritten below are not removed or
                    // rewritten in the caller's Bundle.
                    Bundle params = new Bundle(bundle);
                    Iterator<String> iterator = params.keySet().iterator();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        // Null names, and values that sanitizeValue turns into null, are logged
                        // and dropped through iterator.remove(), which keeps the iteration valid;
                        // for example {a: 1, b: a value sanitised to null} keeps only a.
                        if (name == null) {
                            MeasurementLog log = host.log;
                            MeasurementHost.checkInitialized(log);
                            log.error.message("Param name can't be null");
                            iterator.remove();
                            continue;
                        }
                        BundleUtils paramUtils = host.utils;
                        MeasurementHost.checkReady(paramUtils);
                        Object value = paramUtils.sanitizeValue(params.get(name), name);
                        if (value == null) {
                            MeasurementLog log = host.log;
                            MeasurementHost.checkInitialized(log);
                            log.warning.messageWithArg(host.formatter.formatParamName(name), "Param value can't be null");
                            iterator.remove();
                            continue;
                        }
                        BundleUtils putUtils = host.utils;
                        MeasurementHost.checkReady(putUtils);
                        // Surviving entries are written back under the same name with the
                        // sanitised value.
                        putUtils.putParam(params, name, value);
                    }
                    eventParams = new EventParams(params);
                } else {
                    // A null or empty bundle still goes on to be serialised and saved, with no
                    // parameters.
                    eventParams = new EventParams(new Bundle());
                }
                BaseBundle paramBundle = eventParams.bundle;
                MeasurementUtils utils = store.utils();
                f1_2 paramsBuilder = g1_2.B();
                paramsBuilder.c();
                g1_2.y(0L, paramsBuilder.L);
                // Each key left in the bundle becomes one entry carrying its name, with the value
                // added by addParam.
                Iterator keys = paramBundle.keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    i1_2 paramBuilder = j1_2.C();
                    paramBuilder.f(key);
                    Object value = paramBundle.get(key);
                    Preconditions.checkNotNull(value);
                    utils.addParam(paramBuilder, value);
                    paramsBuilder.e(paramBuilder);
                }
                // These serialised bytes are what the database row stores; their length is logged
                // at verbose level with the formatted appId.
                byte[] data = paramsBuilder.a().c();
                store.log().verbose.messageWithArgs(host.formatter.formatName(appId), data.length, "Saving default event parameters, appId, data size");
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", data);
                try {
                    // CONFLICT_REPLACE: a second save for the same row replaces the earlier
                    // parameters. A return of -1 means the row was not written.
                    if (store.getDatabase().insertWithOnConflict("default_event_params", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                        store.log().error.messageWithArg(MeasurementLog.safeAppId(appId), "Failed to insert default event parameters (got -1). appId");
                        return;
                    }
                    return;
                } catch (SQLiteException e) {
                    // Database errors are logged with MeasurementLog.safeAppId(appId) and
                    // swallowed, so neither this failure nor a -1 insert result reaches the code
                    // that ran this task.
                    store.log().error.messageWithArgs(MeasurementLog.safeAppId(appId), e, "Error storing default event parameters. appId");
                    return;
                }
            }
            case 6: {
                PropertyParcel propertyParcel = (PropertyParcel) this.primary;
                AppMetadata appMetadata = (AppMetadata) this.secondary;
                ServiceBinder serviceBinder = (ServiceBinder) this.tertiary;
                // Must run on the service's worker; a property whose value is null is a removal
                // request, any other value is a save.
                serviceBinder.service.checkOnWorker();
                if (propertyParcel.property.getValue() == null) {
                    serviceBinder.service.removeProperty(propertyParcel, appMetadata);
                    return;
                } else {
                    serviceBinder.service.saveProperty(propertyParcel, appMetadata);
                    return;
                }
            }
            case 7: {
                EventParcel eventParcel = (EventParcel) this.primary;
                String packageName = (String) this.secondary;
                ServiceBinder serviceBinder = (ServiceBinder) this.tertiary;
                serviceBinder.service.checkOnWorker();
                // The event is logged for the package name passed in secondary rather than for an
                // AppMetadata, after the same worker check as the neighbouring cases.
                serviceBinder.service.logEventForApp(eventParcel, packageName);
                return;
            }
            case 8: {
                ServiceBinder serviceBinder = (ServiceBinder) this.tertiary;
                MeasurementService service = serviceBinder.service;
                EventParcel event = (EventParcel) this.primary;
                String name = event.name;
                EventParams params = event.params;
                // A "_cmp" event whose "_cis" parameter is "referrer broadcast" or "referrer API"
                // is logged as filtered and re-created as "_cmpx" with the same params, origin and
                // timestamp; all later steps use the renamed event.
                if ("_cmp".equals(name) && params != null) {
                    BaseBundle paramBundle = params.bundle;
                    if (paramBundle.size() != 0) {
                        String string = paramBundle.getString("_cis");
                        if ("referrer broadcast".equals(string) || "referrer API".equals(string)) {
                            service.log().info.messageWithArg(event.toString(), "Event has been filtered ");
                            event = new EventParcel("_cmpx", event.params, event.origin, event.timestamp);
                        }
                    }
                }
                String eventName = event.name;
                AppMetadata appMetadata = (AppMetadata) this.secondary;
                ConfigStore configStore = service.configStore;
                MeasurementUtils utils = service.utils;
                MeasurementService.checkInitialized(configStore);
                String packageName = appMetadata.packageName;
                // The event goes through the cached engine only when the package name is non-empty
                // and its config exists with a nonzero o(); otherwise it falls through to the
                // plain logEvent at the end.
                if (!TextUtils.isEmpty(packageName)) {
                    S0_2 config = configStore.configs.get(packageName);
                    if (config != null && config.o() != 0) {
                        service.log().verbose.messageWithArg(packageName, "EES config found for");
                        v_2 engine = configStore.engineCache.get(packageName);
                        // With a config but no engine in the cache, the event is logged unchanged.
                        if (engine == null) {
                            service.log().verbose.messageWithArg(packageName, "EES not loaded for");
                            serviceBinder.logEvent(event, appMetadata);
                            return;
                        }
                        boolean applied = false;
                        try {
                            MeasurementService.checkInitialized(utils);
                            // The engine gets the parameters as a map built from a copy of the
                            // bundle, under the translated name when EventNames maps eventName,
                            // otherwise under eventName itself.
                            HashMap eventParams = MeasurementUtils.toMap(event.params.copyBundle(), true);
                            String mappedName = EventNames.translate(eventName, EventNames.sourceNames, EventNames.targetNames);
                            String engineName = mappedName == null ? eventName : mappedName;
                            applied = engine.b(new d_2(engineName, event.timestamp, eventParams));
                        } catch (H_2 e) {
                            // An H_2 leaves applied false, so after this error log the original
                            // event is logged unchanged below.
                            service.log().error.messageWithArgs(appMetadata.appId, eventName, "EES error. appId, eventName");
                        }
                        if (!applied) {
                            service.log().verbose.messageWithArg(eventName, "EES was not applied to event");
                            serviceBinder.logEvent(event, appMetadata);
                            return;
                        }
                        // When engine.c.b equals engine.c.a the original event is logged;
                        // otherwise engine.c.b is converted with toEventParcel and logged in its
                        // place, never both.
                        if (engine.c.b.equals(engine.c.a)) {
                            serviceBinder.logEvent(event, appMetadata);
                        } else {
                            service.log().verbose.messageWithArg(eventName, "EES edited event");
                            MeasurementService.checkInitialized(utils);
                            serviceBinder.logEvent(MeasurementUtils.toEventParcel(engine.c.b), appMetadata);
                        }
                        // Each entry of engine.c.c is converted and logged as an additional event
                        // after the main one, in iteration order.
                        if (!engine.c.c.isEmpty()) {
                            Iterator<d_2> createdEvents = engine.c.c.iterator();
                            while (createdEvents.hasNext()) {
                                d_2 createdEvent = createdEvents.next();
                                service.log().verbose.messageWithArg(createdEvent.a, "EES logging created event");
                                MeasurementService.checkInitialized(utils);
                                serviceBinder.logEvent(MeasurementUtils.toEventParcel(createdEvent), appMetadata);
                            }
                            return;
                        }
                        return;
                    }
                }
                // Events with no package name, no config, or a config whose o() is zero arrive
                // here and are logged as given.
                serviceBinder.logEvent(event, appMetadata);
                return;
            }
            case 9: {
                UserProperty userProperty = (UserProperty) this.primary;
                AppMetadata appMetadata = (AppMetadata) this.secondary;
                ServiceBinder serviceBinder = (ServiceBinder) this.tertiary;
                serviceBinder.service.checkOnWorker();
                if (userProperty.getValue() == null) {
                    serviceBinder.service.removeUserProperty(userProperty.name, appMetadata);
                    return;
                } else {
                    serviceBinder.service.saveUserProperty(userProperty, appMetadata);
                    return;
                }
            }
            case 10: {
                // worker.checkOnWorkerThread() runs before any connection work starts.
                MeasurementHost host = (MeasurementHost) ((NetworkFetcher) this.tertiary).host;
                Worker worker = host.worker;
                MeasurementHost.checkInitialized(worker);
                worker.checkOnWorkerThread();
                // responseCode and headerFields stay 0 and null when the failure comes before the
                // response, so such an error is delivered with code 0.
                int responseCode = 0;
                Map<String, List<String>> headerFields = null;
                HttpURLConnection httpURLConnection = null;
                byte[] body;
                try {
                    URL url = (URL) this.primary;
                    // takes and releases the P_2 class lock before connecting
                    synchronized (P_2.class) {
                    }
                    URLConnection urlConnection = url.openConnection();
                    // openConnection can return a non-HTTP connection for other URL schemes; that
                    // case becomes an IOException so it takes the ordinary failure path.
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    httpURLConnection = (HttpURLConnection) urlConnection;
                    httpURLConnection.setDefaultUseCaches(false);
                    // Timeouts are in milliseconds, 60 seconds to connect and 61 seconds for
                    // reads; redirects are not followed, so a 3xx code is delivered as the result.
                    httpURLConnection.setConnectTimeout(60000);
                    httpURLConnection.setReadTimeout(61000);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setDoInput(true);
                    responseCode = httpURLConnection.getResponseCode();
                    headerFields = httpURLConnection.getHeaderFields();
                    body = NetworkFetcher.readBody(httpURLConnection);
                } catch (IOException e) {
                    // On IOException the connection is released and the failure is delivered with
                    // whatever code was read so far and no body; the exception is not rethrown.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    deliverResult(responseCode, e, null, headerFields);
                    return;
                } catch (Throwable th) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // Any other throwable is delivered with neither an exception nor a body, then
                    // rethrown to the caller of run().
                    deliverResult(responseCode, null, null, headerFields);
                    throw th;
                }
                // On success the connection is closed after readBody has read the response and
                // before delivery.
                httpURLConnection.disconnect();
                deliverResult(responseCode, null, body, headerFields);
                return;
            }
            case 11: {
                AppMetadata appMetadata = (AppMetadata) this.primary;
                W_2 receiver = (W_2) this.secondary;
                ServiceConnector connector = (ServiceConnector) this.tertiary;
                String appInstanceId = null;
                try {
                    // The id is requested only with analytics storage consent; without it, the
                    // stored id is cleared in both identity and settings and null is sent.
                    if (connector.settings().consentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        MeasurementServiceApi serviceApi = connector.service;
                        if (serviceApi == null) {
                            connector.log().error.message("Failed to get app instance id");
                        } else {
                            // A non-null id from the service is set in identity and stored in
                            // settings; refreshAfterCall runs even when the id is null.
                            appInstanceId = serviceApi.getAppInstanceId(appMetadata);
                            if (appInstanceId != null) {
                                connector.identity().setAppInstanceId(appInstanceId);
                                connector.settings().appInstanceId.store(appInstanceId);
                            }
                            connector.refreshAfterCall();
                        }
                    } else {
                        connector.log().debug.message("Analytics storage consent denied; will not get app instance id");
                        connector.identity().setAppInstanceId(null);
                        connector.settings().appInstanceId.store(null);
                    }
                } catch (RemoteException e) {
                    connector.log().error.messageWithArg(e, "Failed to get app instance id");
                } finally {
                    // Running in finally means the receiver gets one reply on every path through
                    // the try, null on denied consent, a missing service or a RemoteException.
                    connector.results().sendString(appInstanceId, receiver);
                }
                return;
            }
            case 12: {
                AtomicReference reference = (AtomicReference) this.primary;
                // Locking the reference passed in primary allows the notify in the finally block
                // and wakes a thread waiting on that object; every exit, including the early
                // return for a missing service, passes through that notify.
                synchronized (reference) {
                    try {
                        ServiceConnector connector = (ServiceConnector) this.tertiary;
                        if (connector.settings().consentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            MeasurementServiceApi serviceApi = connector.service;
                            if (serviceApi == null) {
                                connector.log().error.message("Failed to get app instance id");
                                return;
                            }
                            AppMetadata appMetadata = (AppMetadata) this.secondary;
                            // The id is set in the reference before the notify, so a woken waiter
                            // reads the id or null; on a missing service or a RemoteException the
                            // reference keeps its previous value.
                            reference.set(serviceApi.getAppInstanceId(appMetadata));
                            String appInstanceId = (String) reference.get();
                            if (appInstanceId != null) {
                                connector.identity().setAppInstanceId(appInstanceId);
                                connector.settings().appInstanceId.store(appInstanceId);
                            }
                            connector.refreshAfterCall();
                            return;
                        }
                        connector.log().debug.message("Analytics storage consent denied; will not get app instance id");
                        connector.identity().setAppInstanceId(null);
                        connector.settings().appInstanceId.store(null);
                        reference.set(null);
                    } catch (RemoteException e) {
                        ((ServiceConnector) this.tertiary).log().error.messageWithArg(e, "Failed to get app instance id");
                    } finally {
                        reference.notify();
                    }
                }
                return;
            }
            case 13: {
                AppMetadata appMetadata = (AppMetadata) this.primary;
                ServiceConnector connector = (ServiceConnector) this.tertiary;
                MeasurementServiceApi serviceApi = connector.service;
                // Without a bound service the parameters are dropped after an error log; a
                // RemoteException from the call is logged the same way and not retried.
                if (serviceApi == null) {
                    connector.log().error.message("Failed to send default event parameters to service");
                    return;
                }
                try {
                    serviceApi.sendDefaultEventParameters((Bundle) this.secondary, appMetadata);
                    return;
                } catch (RemoteException e) {
                    connector.log().error.messageWithArg(e, "Failed to send default event parameters to service");
                    return;
                }
            }
            default: {
                // Every kind outside 0 to 13 lands here: it logs the processed upload request and
                // reports the JobParameters in tertiary as finished through the holder's service.
                JobServiceHolder holder = (JobServiceHolder) this.primary;
                MeasurementLog log = (MeasurementLog) this.secondary;
                JobParameters jobParameters = (JobParameters) this.tertiary;
                log.verbose.message("AppMeasurementJobService processed last upload request.");
                ((JobCallbacks) holder.service).jobFinished(jobParameters);
                return;
            }
        }
    }
}
