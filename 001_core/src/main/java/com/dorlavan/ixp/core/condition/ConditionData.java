/*
 * Holds one flattened condition node: an op code, up to four int arguments, an index and a
 * lookback in seconds. Integer.MAX_VALUE marks an unset field. Status ops store a job offset in
 * arg1. EXITCODE and VALUE add a rel code in arg2 and an expected code or intern number in arg3. A
 * recycle bin holding at most one instance lets getInstance reuse a node.
 */
package com.dorlavan.ixp.core.condition;

import java.util.ArrayList;

public class ConditionData{
  private static final ArrayList<ConditionData> RECYCLE_BIN = new ArrayList<ConditionData>();

  /**
   * Op codes 1 to 7, rel codes 101 to 106 and AND/OR 201 to 202 occupy separate ranges, so one int
   * can be checked against each group without clashing.
   */
  public static final int op_SUCCESS = 1;
  public static final int op_FAILURE = 2;
  public static final int op_TERMINATED = 3;
  public static final int op_DONE = 4;
  public static final int op_NOTRUNNING = 5;
  public static final int op_EXITCODE = 6;
  public static final int op_VALUE = 7;
  /*
  *
  * The following are used only when puting together a Binary
  * tree structure of conditions
  */
  public static final int op_AND = 201;
  public static final int op_OR = 202;

  /**
   * do not use these relationships except with op_VALUE or op_EXITCODE
   */
  public static final int rel_EQ = 101;
  public static final int rel_GE = 102;
  public static final int rel_LE = 103;
  public static final int rel_NE = 104;
  public static final int rel_GT = 105;
  public static final int rel_LT = 106;
  private int op = Integer.MAX_VALUE;
  private int idx = Integer.MAX_VALUE;
  private int arg1 = Integer.MAX_VALUE;
  private int arg2 = Integer.MAX_VALUE;
  private int arg3 = Integer.MAX_VALUE;
  private int arg4 = Integer.MAX_VALUE;
  private int lookbackSeconds = -1;

  /**
   * takes a recycled instance when one is available rather than creating a new one.
   */
  public static ConditionData getInstance(int op, int arg1) {
    if (RECYCLE_BIN.size() == 0) {
      return new ConditionData(op, arg1);
    }
    // Reused instances have their op and arguments reset. The lookbackSeconds field is reset
    // to -1.
    final ConditionData retVal = RECYCLE_BIN.remove(0);
    retVal.op = Integer.MAX_VALUE;
    retVal.idx = Integer.MAX_VALUE;
    retVal.arg1 = Integer.MAX_VALUE;
    retVal.arg2 = Integer.MAX_VALUE;
    retVal.arg3 = Integer.MAX_VALUE;
    retVal.arg4 = Integer.MAX_VALUE;
    retVal.lookbackSeconds = -1;
    retVal.op = op;
    retVal.arg1 = arg1;
    return retVal;
  }

  /**
   * Accepts a node only while the bin is empty, so the bin never holds more than one instance;
   * extra nodes are left to the garbage collector.
   */
  public static void recycle(ConditionData cd) {
    if (RECYCLE_BIN.size() > 0) {
      return;
    }
    if (cd == null) {
      return;
    }
    RECYCLE_BIN.add(cd);
  }

  public ConditionData(final int op) {
    this.op = op;
  }

  public ConditionData(final int op, final int arg1) {
    this.op = op;
    this.arg1 = arg1;
  }

  public ConditionData(final int op, final int arg1, final int arg2) {
    this.op = op;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  public ConditionData(final int op, final int arg1, final int arg2, final int arg3) {
    this.op = op;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
  }

  public ConditionData(final int op, final int arg1, final int arg2, final int arg3, final int arg4) {
    this.op = op;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
  }

  public int getOp() {
    return op;
  }

  public int getArg1() {
    return arg1;
  }

  public int getArg2() {
    return arg2;
  }

  public int getArg3() {
    return arg3;
  }

  public int getArg4() {
    return arg4;
  }

  int getIdx() {
    return idx;
  }

  void setIdx(int idx) {
    this.idx = idx;
  }

  void setArg1(int arg1) {
    this.arg1 = arg1;
  }

  void setArg2(int arg2) {
    this.arg2 = arg2;
  }

  void setArg3(int arg3) {
    this.arg3 = arg3;
  }

  void setArg4(int arg4) {
    this.arg4 = arg4;
  }

  public void setLookbackSeconds(final int lookbackSeconds) {
    this.lookbackSeconds = lookbackSeconds;
  }

  public int getLookbackSeconds() {
    return lookbackSeconds;
  }


  public String toString() {
    // Shows only op and arg1, so the relation, expected value and lookback are not printed.
    return "op=" + op + ":arg1=" + arg1;
  }


}
