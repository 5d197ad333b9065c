/*
 * Carries one job's detail fields from JobDetail to a receiver over an object stream. JobDetail
 * fills the package-private fields directly, and receivers read them through the getters.
 * writeExternal and readExternal move the fields in one fixed order. Seven primitives and strings
 * come first: command, description, original condition, compacted condition, load, priority and
 * timezone. Then the predecessor list, successor list, global info list and filter-name array
 * follow as objects.
 */
package com.dorlavan.ixp.core.job.detail;

import com.dorlavan.ixp.core.job.JobPredecessorData;
import com.dorlavan.ixp.core.job.JobSuccessorData;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class JobDetailTransport implements Externalizable {
    private static final String EMPTY_STRING = "";
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    String command = "";
    String description = "";
    String timezone = "";
    String originalCondition = "";
    String compactedCondition = "";
    int load = -1;
    int priority = -1;
    /**
     * These stay null unless getSecureJobDetail fills them; they are written with writeObject, so
     * a null comes back as null.
     */
    ArrayList<String> globalInfoList = null;
    ArrayList<JobPredecessorData> predecessorDataList = null;
    ArrayList<JobSuccessorData> successorDataList = null;

    /**
     * Defaults to a shared empty array rather than null.
     */
    String[] jobDetailFilterNames = EMPTY_STRING_ARRAY;

    public JobDetailTransport() {
    }

    public String getCommand() {
        return command;
    }

    public String getDescription() {
        return description;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getOriginalCondition() {
        return originalCondition;
    }

    public int getLoad() {
        return load;
    }

    public int getPriority() {
        return priority;
    }

    public ArrayList<String> getGlobalInfoList() {
        return globalInfoList;
    }

    public ArrayList<JobPredecessorData> getPredecessorDataList() {
        return predecessorDataList;
    }

    public ArrayList<JobSuccessorData> getSuccessorDataList() {
        return successorDataList;
    }

    public String[] getJobDetailFilterNames() {
        return jobDetailFilterNames;
    }

    /**
     * Must read in exactly writeExternal's order; the list casts are unchecked, so element types
     * are not verified here.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        command = in.readUTF();
        description = in.readUTF();
        originalCondition = in.readUTF();
        compactedCondition = in.readUTF();
        load = in.readInt();
        priority = in.readInt();
        timezone = in.readUTF();
        predecessorDataList = (ArrayList) in.readObject();
        successorDataList = (ArrayList) in.readObject();
        globalInfoList = (ArrayList) in.readObject();
        jobDetailFilterNames = (String[]) in.readObject();
    }

    /**
     * writeUTF throws NullPointerException on null, so every String field must be non-null when
     * this runs.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeUTF(command);
        out.writeUTF(description);
        out.writeUTF(originalCondition);
        out.writeUTF(compactedCondition);
        out.writeInt(load);
        out.writeInt(priority);
        out.writeUTF(timezone);
        out.writeObject(predecessorDataList);
        out.writeObject(successorDataList);
        out.writeObject(globalInfoList);
        out.writeObject(jobDetailFilterNames);
    }
}
