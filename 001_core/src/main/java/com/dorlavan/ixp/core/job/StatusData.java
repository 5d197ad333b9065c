/*
 * Holds a serializable snapshot of one job's run state: status, exit code, start, end and
 * next-start times, run machine, open-alarm flag and contained-exception count. The snapshot is
 * copied from a Job or read back from a stream. Both constructors and readExternal derive a key of
 * the form instanceID_joid, which StatusDataSet uses as its map key. Machine names and keys pass
 * through the static HT pool, so repeated values share one String. writeExternal and readExternal
 * must keep the same field order, and that order puts status_time second rather than in
 * declaration order.
 */
package com.dorlavan.ixp.core.job;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public class StatusData implements Externalizable {
    // shared pool so equal machine names and keys reuse one String instance
    private static final HashMap<String, String> HT = new HashMap<String, String>();
    int instanceID;
    int joid;
    int status;
    int exitcode;
    int next_start_time;
    int last_start;
    int last_end;
    int status_time;
    private String run_machine;
    private boolean hasOpenAlarm = false;
    private int containedExceptions = 0;
    /**
     * Not written by writeExternal; readExternal rebuilds it from instanceID and joid after
     * reading them.
     */
    private transient String key = null;

    /**
     * Leaves every field at its default until readExternal fills it; StatusDataSet.readExternal
     * creates records this way.
     */
    StatusData() {
    }

    public StatusData(int joid, int status, int exitcode, int next_start_time, int last_start, int last_end, String run_machine, int instanceID, int status_time) {
        this.joid = joid;
        this.status = status;
        this.exitcode = exitcode;
        this.next_start_time = next_start_time;
        this.last_start = last_start;
        this.last_end = last_end;
        this.setRun_machine(run_machine);
        this.instanceID = instanceID;
        this.status_time = status_time;
        // Joins instance and job id with an underscore, e.g. instanceID 7 and joid 1201 give
        // "7_1201"; StatusDataSet.get(Job) builds the same form to find the record.
        this.setKey("" + instanceID + "_" + joid);
    }

    StatusData(Job job) {
        // Copies the job's fields through the main constructor, then sets the two values that
        // constructor does not take.
        this(job.getJoid(), job.getStatus(), job.getExitcode(), job.getNext_start_time(), job.getLastStart(), job.getLastEnd(), job.getLastRunMachine(), job.getInstanceID(), job.getStatus_time());
        this.hasOpenAlarm = job.hasOpenAlarm();
        this.containedExceptions = job.getContainedExceptions();
    }

    public int getLast_start() {
        return this.last_start;
    }

    public int getLast_end() {
        return this.last_end;
    }

    public String getRun_machine() {
        // Reports "" instead of null, which is what run_machine holds after clear().
        return this.run_machine == null ? "" : this.run_machine;
    }

    public int getInstanceID() {
        return this.instanceID;
    }

    public int getContainedExceptions() {
        return this.containedExceptions;
    }

    int getJoid() {
        return this.joid;
    }

    int getStatus() {
        return this.status;
    }

    int getExitcode() {
        return this.exitcode;
    }

    int getNext_start_time() {
        return this.next_start_time;
    }

    public void clear() {
        // Drops only the reference to the pooled machine name; the pool entry stays in HT.
        this.run_machine = null;
    }

    private void setRun_machine(String machine) {
        // A null machine is stored as "", so run_machine is non-null after this call; otherwise
        // the first String seen for a given text becomes the shared instance.
        if(machine == null) {
            this.run_machine = "";
        } else {
            // The lookup and the put run under one lock, so all threads share one pooled string.
            String pooled;
            synchronized(HT) {
                pooled = HT.get(machine);
                if(pooled == null) {
                    HT.put(machine, machine);
                    pooled = machine;
                }
            }

            this.run_machine = pooled;
        }
    }

    /**
     * Uses the same HT pool as machine names, so a key and a machine name with equal text resolve
     * to one instance; nothing here removes pool entries, so the pool only grows.
     */
    private void setKey(String newKey) {
        if(newKey == null) {
            this.key = "";
        } else {
            String pooled;
            synchronized(HT) {
                pooled = HT.get(newKey);
                if(pooled == null) {
                    HT.put(newKey, newKey);
                    pooled = newKey;
                }
            }

            this.key = pooled;
        }
    }

    @Override
    public boolean equals(Object o) {
        StatusData other = (StatusData)o;
        return other.joid == this.joid && other.status == this.status && other.exitcode == this.exitcode && other.next_start_time == this.next_start_time && other.last_start == this.last_start && other.last_end == this.last_end && other.instanceID == this.instanceID && other.getRun_machine().equals(this.getRun_machine());
    }

    /**
     * Reads in exactly the order writeExternal writes, then rebuilds the key, which is not on the
     * stream.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.joid = in.readInt();
        this.status_time = in.readInt();
        this.status = in.readInt();
        this.exitcode = in.readInt();
        this.next_start_time = in.readInt();
        this.last_start = in.readInt();
        this.last_end = in.readInt();
        this.instanceID = in.readInt();
        this.setRun_machine(in.readUTF());
        this.hasOpenAlarm = in.readBoolean();
        this.containedExceptions = in.readInt();
        this.setKey("" + this.instanceID + "_" + this.joid);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(this.joid);
        out.writeInt(this.status_time);
        out.writeInt(this.status);
        out.writeInt(this.exitcode);
        out.writeInt(this.next_start_time);
        out.writeInt(this.last_start);
        out.writeInt(this.last_end);
        out.writeInt(this.instanceID);
        out.writeUTF(this.run_machine);
        out.writeBoolean(this.hasOpenAlarm);
        out.writeInt(this.containedExceptions);
    }

    String getKey() {
        return this.key;
    }

    int getStatus_time() {
        return this.status_time;
    }

    public boolean getHasOpenAlarm() {
        return this.hasOpenAlarm;
    }
}
