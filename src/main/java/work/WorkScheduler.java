/*
 * Builds one JobInfo per call for the upload service, with the backend name and attempt number as
 * extras, and hands it to the system JobScheduler.
 */
package work;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import transport.TransportContext;

/** Schedules the upload of a backend's stored events with the platform's job scheduler. */
public final class WorkScheduler {
    private final Context context;
    private final ComponentName uploadService;

    public WorkScheduler(Context context, ComponentName uploadService) {
        this.context = context;
        this.uploadService = uploadService;
    }

    public void schedule(TransportContext transportContext, int attemptNumber) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("backendName", transportContext.backendName);
        extras.putInt("attemptNumber", attemptNumber);
        // The job id is the backend name's hashCode, so scheduling again for the same backend
        // replaces its pending job; the delay grows by 30000 ms per attempt: attempt 1 waits 30 s,
        // attempt 3 waits 90 s, and attempt 0 has no delay.
        JobInfo job = new JobInfo.Builder(transportContext.backendName.hashCode(), uploadService)
                .setMinimumLatency(30000L * attemptNumber)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
