/*
 * Holds the result of matching one job against another job's condition: which kind of condition
 * applies, whether it is met, and the job status it was judged from. Instances are built and
 * filled by AtomicConditionUtil and can be written and read as a fixed sequence of fields.
 */
package com.dorlavan.ixp.core.conditionold;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AtomicConditionInfo implements Externalizable
{
  /**
   * Stays -1 when no condition kind was matched; AtomicConditionUtil.int2string names the kinds 1
   * to 6.
   */
  private int conditionType = -1;
  private boolean satisfied = false;
  private int jobStatus = 0;

  public int getConditionType()
  {
    return this.conditionType;
  }

  public void setConditionType(int conditionType)
  {
    this.conditionType = conditionType;
  }

  public boolean isSatisfied()
  {
    return this.satisfied;
  }

  public void setSatisfied(boolean satisfied)
  {
    this.satisfied = satisfied;
  }

  public int getJobStatus()
  {
    return this.jobStatus;
  }

  public void setJobStatus(int jobStatus)
  {
    this.jobStatus = jobStatus;
  }

  public String toString()
  {
    return "type=" + this.conditionType + ":satisfied=" + this.satisfied;
  }

  /**
   * Reads the fields in exactly the order writeExternal writes them (int, boolean, int); changing
   * one method without the other corrupts every stored instance.
   */
  public void readExternal(ObjectInput input)
    throws IOException, ClassNotFoundException
  {
    this.conditionType = input.readInt();
    this.satisfied = input.readBoolean();
    this.jobStatus = input.readInt();
  }

  public void writeExternal(ObjectOutput output)
    throws IOException
  {
    output.writeInt(this.conditionType);
    output.writeBoolean(this.satisfied);
    output.writeInt(this.jobStatus);
  }
}
