/*
 * Handles each started job by posting a task, built from this service, the host log and the job
 * parameters, to the measurement worker. Returning true keeps the job running until jobFinished is
 * called, which asks for no reschedule; a stopped job is not rescheduled either.
 */
package measurement;

import app.task.DispatchTask;
import app.task.MainApplication;

import android.app.job.JobParameters;
import android.app.job.JobService;

import service.JobServiceHolder;

/** The upload job service: each job is finished on the measurement worker. */
public final class MeasurementJobService extends JobService implements JobCallbacks {
    @Override
    public boolean onStartJob(JobParameters params) {
        MeasurementHost host = ((MainApplication) getApplication()).measurementHost;
        host.worker.post(new DispatchTask(new JobServiceHolder(this), host.log, params, 14));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void jobFinished(JobParameters params) {
        jobFinished(params, false);
    }
}
