package com.dorlavan.ixp.core.condition;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class represents the information associated with an AtomicCondition
 * used to compute the aggregate condition state.
 */
public class AtomicConditionInfo implements Externalizable {
    /**
     * The -1 defaults mark the type and lookback as not yet set.
     */
    private int conditionType = -1;
    private boolean satisfied = false;
    private int jobStatus = 0;
    private int lookback_secs = -1;


    /**
     * Default constructor
     */
    public AtomicConditionInfo() {
        super();
    }

    /**
     * Return the Job Status Value for JOB Conditions
     * @return int
     */
    public int getJobStatus() {
        return jobStatus;
    }

    /**
     * Return the lookback seconds for the condition
     * @return int
     */
    public int getLookback_secs() {
        return lookback_secs;
    }

    /**
     * Return the predicate state of this condition
     * @return boolean
     */
    public boolean isSatisfied() {
        return satisfied;
    }

    /**
     * Return the Condition Type
     * @return int
     */
    public int getConditionType() {
        return conditionType;
    }

    /**
     * Set the Job Status Value for JOB Conditions
     * @param jobStatus int
     */
    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    /**
     * Set the lookback in seconds for the condition
     * @param lookback_secs lookback in seconds
     */
    public void setLookback_secs(int lookback_secs) {
        this.lookback_secs = lookback_secs;
    }

    /**
     * Set the Condition Satisfied Value for the Atomic Condition.
     * @param satisfied boolean
     */
    public void setSatisfied(boolean satisfied) {
        this.satisfied = satisfied;
    }

    /**
     * Set the Atomic Condition Type
     * @param conditionType int
     */
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    /**
     * Return a string representation of the object
     */
    @Override
    public String toString() {
        // Job status and lookback are left out of this text.
        return "type=" + conditionType + ":satisfied=" + satisfied;
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Fields must be read in exactly the order writeExternal writes them: int, boolean, int,
        // int. Reordering either method corrupts existing serialized data.
        conditionType = in.readInt();
        satisfied = in.readBoolean();
        jobStatus = in.readInt();
        lookback_secs = in.readInt();
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Keep this order in step with readExternal.
        out.writeInt(conditionType);
        out.writeBoolean(satisfied);
        out.writeInt(jobStatus);
        out.writeInt(lookback_secs);
    }
}
