package measurement;

import android.app.job.JobParameters;

/** Told when a job's work is done. */
public interface JobCallbacks {
    void jobFinished(JobParameters params);
}
