/*
 * Builds a point-in-time picture of a Site for transfer over an object stream: recently changed
 * job statuses keyed by instanceID_joid, plus data for every alarm and every run. The Site
 * constructor fills the three collections from the site's job tree, alarms and runs. The no-arg
 * constructor followed by readExternal rebuilds them from a stream. The stream holds, in order,
 * the status count and records, the alarm count and records, and the run count and records.
 * Callers look statuses up with get, read the two lists directly, and call clear to release the
 * contents.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.instance.AlarmData;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;

public class StatusDataSet implements Externalizable {
    /**
     * Shared empty collections that clear installs, so the getters and writeExternal still find
     * non-null collections afterward.
     */
    private static final HashMap EMPTY_MAP = new HashMap();
    private static final ArrayList EMPTY_LIST = new ArrayList();
    /**
     * Key string to StatusData; null until the Site constructor or readExternal runs.
     */
    private HashMap statusMap = null;
    private ArrayList runAL = null;
    private ArrayList alarmAL = null;

    public StatusDataSet() {
    }

    public StatusDataSet(Site site) {
        Job[] jobs = site.getJobTree();
        // Sized for every job even though only recently changed ones are added.
        this.statusMap = new HashMap(jobs.length);
        // only cache jobs whose status changed within the last two hours
        int cutoff = (int)(System.currentTimeMillis() / 1000L) - 7200;

        int i;
        for(i = 0; i < jobs.length; ++i) {
            // Strictly greater: with now at 10000 s the cutoff is 2800, so a job whose status_time
            // is exactly 2800 is not cached.
            if(jobs[i].getStatus_time() > cutoff) {
                this.addJob(jobs[i]);
            }
        }

        IxpLog.out.println("statuses cached:" + this.statusMap.size() + "/" + jobs.length);
        Alarm[] alarms = site.getAlarms();
        this.alarmAL = new ArrayList(alarms.length);

        for(i = 0; i < alarms.length; ++i) {
            this.addAlarm(alarms[i]);
        }

        Run[] runs = site.getAllRuns();
        this.runAL = new ArrayList(runs.length);

        for(i = 0; i < runs.length; ++i) {
            this.addRun(runs[i], site);
        }

        // Called only once the loop has copied every needed value into StatusData, since the array
        // is not read afterward.
        JobTreeClone.recycle(jobs);
    }

    private void addAlarmData(AlarmData data) {
        this.alarmAL.add(data);
    }

    private void addAlarm(Alarm alarm) {
        AlarmData data = new AlarmData(alarm);
        this.alarmAL.add(data);
    }

    private void addJob(Job job) {
        StatusData data = new StatusData(job);
        this.statusMap.put(data.getKey(), data);
    }

    private void addStatusData(StatusData data) {
        this.statusMap.put(data.getKey(), data);
    }

    private void addRun(Run run, Site site) {
        RunData data = new RunData(run, site);
        this.runAL.add(data);
    }

    private void addRunData(RunData data) {
        this.runAL.add(data);
    }

    /**
     * Returns null for a key that was not cached, including jobs left out by the two-hour cutoff.
     */
    public StatusData get(String key) {
        return (StatusData)this.statusMap.get(key);
    }

    public StatusData get(Job job) {
        // Builds the same instanceID_joid key that StatusData computes, e.g. instance 3 and joid
        // 42 give "3_42".
        return (StatusData)this.statusMap.get(job.getInstanceID() + "_" + job.getJoid());
    }

    /**
     * Expects exactly the layout writeExternal produces; each StatusData reads itself and is
     * stored under the key its own readExternal derived.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int statusCount = in.readInt();
        this.statusMap = new HashMap(statusCount);

        int i;
        StatusData statusData;
        for(i = 0; i < statusCount; ++i) {
            statusData = new StatusData();
            statusData.readExternal(in);
            this.addStatusData(statusData);
        }

        int alarmCount = in.readInt();
        this.alarmAL = new ArrayList(alarmCount);

        AlarmData alarmData;
        for(int j = 0; j < alarmCount; ++j) {
            alarmData = new AlarmData();
            alarmData.readExternal(in);
            this.addAlarmData(alarmData);
        }

        int runCount = in.readInt();
        this.runAL = new ArrayList(runCount);

        for(int k = 0; k < runCount; ++k) {
            RunData runData = new RunData();
            runData.readExternal(in);
            this.addRunData(runData);
        }

    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // HashMap iteration order is not fixed, so statuses go out in arbitrary order;
        // readExternal re-keys each record, so the order does not matter.
        Object[] statuses = this.statusMap.values().toArray();
        int statusCount = statuses.length;
        out.writeInt(statusCount);

        int i;
        for(i = 0; i < statusCount; ++i) {
            ((StatusData)statuses[i]).writeExternal(out);
        }

        int alarmCount = this.alarmAL.size();
        out.writeInt(alarmCount);

        for(i = 0; i < alarmCount; ++i) {
            ((AlarmData)this.alarmAL.get(i)).writeExternal(out);
        }

        int runCount = this.runAL.size();
        out.writeInt(runCount);

        for(int k = 0; k < runCount; ++k) {
            ((RunData)this.runAL.get(k)).writeExternal(out);
        }

    }

    public ArrayList getAlarmDataAL() {
        return this.alarmAL;
    }

    public ArrayList getRunDataAL() {
        return this.runAL;
    }

    /**
     * Afterwards the fields point at the static shared empty collections, so get returns null and
     * writeExternal writes three zero counts.
     */
    public void clear() {
        this.runAL.clear();
        this.runAL = null;
        this.runAL = EMPTY_LIST;
        this.alarmAL.clear();
        this.alarmAL = null;
        this.alarmAL = EMPTY_LIST;
        this.statusMap.clear();
        this.statusMap = null;
        this.statusMap = EMPTY_MAP;
    }


}
