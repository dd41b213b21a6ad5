/*
 * Carries the whole job info in a final field, so a receiver can put this object into the row of
 * the matching job.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.api.retrofit.entity.SearchJob;

/**
 * A resume was delivered for this job; result lists replace the job's row.
 */
public class PostDeliveryEvent {
    public final SearchJob.JobInfo jobInfo;

    public PostDeliveryEvent(SearchJob.JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }
}
