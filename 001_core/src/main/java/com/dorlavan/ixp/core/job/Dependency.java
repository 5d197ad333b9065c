/*
 * Stores one job dependency as nine int slots inside a shared IntStash, read and written through
 * the StashElement get and set methods at the index constants below. The first constructor fills a
 * fresh element from the identifiers and a condition's op, three args and lookback. The second
 * only views an existing stash position, as DependencyInstantiator does. toString(Job) renders op
 * 1 with the referenced job's name and all other ops as codes.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.condition.ConditionData;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.StashElement;

public final class Dependency extends StashElement{
  /**
   * Slot indices into the element; each must be below INT_FIELD_COUNT and stay fixed, since stored
   * data is read back by position.
   */
  static final int INSTANCE_ID      = 0;
  static final int JOID             = 1;
  static final int OFFSET           = 2;
  static final int COUNT            = 3;
  static final int OP               = 4;
  static final int ARG1             = 5;
  static final int ARG2             = 6;
  static final int ARG3             = 7;
  static final int LOOKBACK_SECONDS = 8;
  //...new additions go at the end...
  
  static final int INT_FIELD_COUNT   = 9; 


  
  Dependency(short instance_id, int joid, int offset, int count, ConditionData condition_data){
    super(INT_FIELD_COUNT);
    setInstanceID(instance_id);
    setJoid(joid);
    setOffset(offset);
    setCount(count);
    setOp(condition_data.getOp());
    setArg1(condition_data.getArg1());
    setArg2(condition_data.getArg2());
    setArg3(condition_data.getArg3());
    setLookbackSeconds(condition_data.getLookbackSeconds());
  }
  
  /**
   * Wraps existing data without setting any slot; the offset locates this element within the
   * stash.
   */
  Dependency(IntStash stash, int relative_offset_in_stash){
    super(stash,relative_offset_in_stash);
  }
  
  int getCount(){
    return get(COUNT);
  }

  private void setCount(int i){
    set(COUNT,i);
  }
  
  int getOffset(){
    return get(OFFSET);
  }

  private void setOffset(int i){
    set(OFFSET,i);
  }

  int getOp(){
    return get(OP);
  }
    
  private void setOp(int i){
    set(OP,i);
  }
  
  int getArg1(){
    return get(ARG1);
  }
    
  private void setArg1(int i){
    set(ARG1,i);
  }

  int getArg2(){
    return get(ARG2);
  }
    
  private void setArg2(int i){
    set(ARG2,i);
  }

  int getArg3(){
    return get(ARG3);
  }
    
  private void setArg3(int i){
    set(ARG3,i);
  }
   
  public int getLookbackSeconds(){
    return get(LOOKBACK_SECONDS);
  }
  
  public void setLookbackSeconds(int lookback_seconds){
    set(LOOKBACK_SECONDS,lookback_seconds);
  }
  
  private void setInstanceID(short i){
    set(INSTANCE_ID,i);
  }

  short getInstanceID(){
    // The slot holds an int, so the short is widened on write and narrowed back here.
    return (short)get(INSTANCE_ID);
  }

  private void setJoid(int i){
    set(JOID,i);
  }

  int getJoid(){
    return get(JOID);
  }
  
  public String toString(Job job){
    if ( getOp()==1){
        // For op 1, arg1 is passed as a job id to getJob; Integer.MAX_VALUE is printed as NOT
        // FOUND instead of being looked up.
        String job_name = 
            (getArg1()==Integer.MAX_VALUE)?
            "NOT FOUND":
            job.getJobSet().getJob(job.getInstanceID(),getArg1()).getJob_name();

      return "(SUCCESS, "+job_name+")";
    }else{
      return "(op="   +opString()+","+
           "arg1="+getArg1()+","+
           "arg2="+getArg2()+","+
           "arg3="+getArg3()+")";
    }
  }
  
  private String opString(){
    // Codes not listed print UNKNOWN OP; 201 and 202 are rendered as AND and OR.
    switch(getOp()){
      case  201: return "AND";
      case  202: return "OR";
      case  5:   return "N";
      case  4:   return "D";
      case  1:   return "S";
      case  2:   return "F";
      case  6:   return "EC";
      case  3:   return "T";
      case  7:   return "V";

      default: return "UNKNOWN OP";
    }
  }
  
}
