/*
 * Holds one flattened condition step: an operation code with up to four integer arguments, where
 * Integer.MAX_VALUE marks an unset field. As the parser fills them, status tests keep the job
 * offset in arg1, exit-code and variable tests add a relation in arg2 and a value in arg3, and AND
 * or OR steps carry only the operation. A one-slot static bin lets getInstance reuse an instance
 * passed to recycle.
 */
package com.dorlavan.ixp.core.conditionold;

import java.util.ArrayList;

public class ConditionData {
    private static final ArrayList<ConditionData> RECYCLE_BIN = new ArrayList<ConditionData>();

    /**
     * Reuses the spare instance when there is one. Every field, including idx, is reset to
     * Integer.MAX_VALUE before op and arg1 are set, so no value from its last use carries over.
     */
    public static ConditionData getInstance(int op, int arg1) {
        if (RECYCLE_BIN.size() == 0) {
            return new ConditionData(op, arg1);
        }
        ConditionData cd = RECYCLE_BIN.remove(0);
        cd.op = Integer.MAX_VALUE;
        cd.idx = Integer.MAX_VALUE;
        cd.arg1 = Integer.MAX_VALUE;
        cd.arg2 = Integer.MAX_VALUE;
        cd.arg3 = Integer.MAX_VALUE;
        cd.arg4 = Integer.MAX_VALUE;
        cd.op = op;
        cd.arg1 = arg1;
        return cd;
    }

    /**
     * A null is ignored, and so is any instance offered while the bin is full.
     */
    public static void recycle(ConditionData cd) {
        // keeps at most one instance for reuse
        if (RECYCLE_BIN.size() > 0) {
            return;
        }
        if (cd == null) {
            return;
        }
        RECYCLE_BIN.add(cd);
    }

    // Condition operations
    public static final int op_SUCCESS = 1;
    public static final int op_FAILURE = 2;
    public static final int op_TERMINATED = 3;
    public static final int op_DONE = 4;
    public static final int op_NOTRUNNING = 5;
    public static final int op_EXITCODE = 6;
    public static final int op_VALUE = 7;
    public static final int op_AND = 201;
    public static final int op_OR = 202;
    // Relational operators
    public static final int rel_EQ = 101;
    public static final int rel_GE = 102;
    public static final int rel_LE = 103;
    public static final int rel_NE = 104;
    public static final int rel_GT = 105;
    public static final int rel_LT = 106;

    /**
     * Integer.MAX_VALUE means unset; each constructor fills only the fields it takes.
     */
    private int op = Integer.MAX_VALUE;
    private int idx = Integer.MAX_VALUE;
    private int arg1 = Integer.MAX_VALUE;
    private int arg2 = Integer.MAX_VALUE;
    private int arg3 = Integer.MAX_VALUE;
    private int arg4 = Integer.MAX_VALUE;

    public ConditionData(int op) {
        this.op = op;
    }

    public ConditionData(int op, int arg1) {
        this.op = op;
        this.arg1 = arg1;
    }

    public ConditionData(int op, int arg1, int arg2) {
        this.op = op;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public ConditionData(int op, int arg1, int arg2, int arg3) {
        this.op = op;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public ConditionData(int op, int arg1, int arg2, int arg3, int arg4) {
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

    /**
     * Shows only op and arg1; the other fields are left out.
     */
    @Override
    public String toString() {
        return "op=" + op + ":arg1=" + arg1;
    }
}
