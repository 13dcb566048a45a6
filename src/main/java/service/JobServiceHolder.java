package service;

import android.content.Context;

/** Holds the job service a job-finished task reports to. */
public final class JobServiceHolder {
    public final Context service;

    public JobServiceHolder(Context service) {
        this.service = service;
    }
}
