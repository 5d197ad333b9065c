/*
 * Supplies the per-job string that the IEditJobUtil job search tests.
 */
package com.dorlavan.ixp.core.iedit.remote;

import com.dorlavan.ixp.core.job.Job;

public interface JobStringExtractor
{
    String getString(Job p_job);
}
