/*
 * Placeholder container that holds jobs directly under an Instance and stands in for a real box.
 * It reports its Instance as its parent and the jobs in its list as its children. Its counters are
 * zero except the job count, which is the list size.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;

import java.util.ArrayList;

// Top Level: Instance, level 0 boxes are contained by this
class FVFakeLevel0Box implements Manageable {
    private final ArrayList<Job> childList = new ArrayList<Job>();
    private final String fullName;
    private final Instance instance;

    /**
     * The name joins the instance's AUTOSERV value, a "----" separator and n, so placeholders
     * under one instance are told apart by n.
     */
    private FVFakeLevel0Box(Instance instance, int n) {
        this.instance = instance;
        this.fullName = instance.getAUTOSERV() + "----" + n;
    }

    public Manageable[] getChildren() {
        // Returns a fresh array on each call, so callers cannot change the internal list through
        // it.
        return childList.toArray(new Job[0]);
    }

    public int getContainedExceptions() {
        return 0;
    }

    public int getContainedJobs() {
        return childList.size();
    }

    public int getContainedRunning() {
        return 0;
    }

    public String getDescription() {
        return "none";
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The ID comes from the full name, so two placeholders with the same instance and n get the
     * same ID.
     */
    public long getID() {
        return fullName.hashCode();
    }

    public String getName() {
        return getFullName();
    }

    public Manageable getParent() {
        return instance;
    }

    public int getStep() {
        return 0;
    }

    public void retire() {
    }
}
