/*
 * Answers the client's calls, mostly by posting a task to the host's single worker so the work
 * runs there in posting order while the call returns at once. Two calls run on the caller's thread
 * instead: getAppInstanceId answers from an in-memory map and logEvent writes straight to the
 * service.
 */
package measurement;

import app.task.DispatchTask;

import android.os.Bundle;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The measurement service's side of the client connection: each call runs on the worker. */
public final class ServiceBinder implements MeasurementServiceApi {
    public final MeasurementService service;
    /**
     * For each app id the first request creates a random UUID and later requests get the same one;
     * computeIfAbsent on a ConcurrentHashMap creates it at most once even under concurrent calls.
     * The ids live only in memory, so a new process makes new ones.
     */
    private final Map<String, String> appInstanceIds = new ConcurrentHashMap<>();

    public ServiceBinder(MeasurementService service) {
        this.service = service;
    }

    @Override
    public String getAppInstanceId(AppMetadata appMetadata) {
        return appInstanceIds.computeIfAbsent(appMetadata.appId, appId -> UUID.randomUUID().toString());
    }

    @Override
    public void sendDefaultEventParameters(Bundle bundle, AppMetadata appMetadata) {
        service.host.worker.post(new DispatchTask(this, appMetadata.appId, bundle, 5));
    }

    public void setProperty(PropertyParcel property, AppMetadata appMetadata) {
        service.host.worker.post(new DispatchTask(property, appMetadata, this, 6));
    }

    public void logEventForApp(EventParcel event, String packageName) {
        service.host.worker.post(new DispatchTask(event, packageName, this, 7));
    }

    public void sendEvent(EventParcel event, AppMetadata appMetadata) {
        service.host.worker.post(new DispatchTask(event, appMetadata, this, 8));
    }

    public void setUserProperty(UserProperty property, AppMetadata appMetadata) {
        service.host.worker.post(new DispatchTask(property, appMetadata, this, 9));
    }

    public void logEvent(EventParcel event, AppMetadata appMetadata) {
        service.logEvent(event, appMetadata);
    }
}
