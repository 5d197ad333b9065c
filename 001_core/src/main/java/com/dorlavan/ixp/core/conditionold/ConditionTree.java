package com.dorlavan.ixp.core.conditionold;

import java.util.ArrayList;

/**
 * A node of the parsed condition: a ConditionData and, for AND/OR, its left and right subtrees.
 * resolve numbers the nodes in pre-order (root 0), so that an AND/OR node's arg1 and arg2 are the
 * indexes of its children in the list that getData fills.
 */
public class ConditionTree {
    /**
     * Pool of released nodes, shared by all threads and separate from the condition package's
     * pool. Every access locks it.
     */
    private static final ArrayList<ConditionTree> RECYCLE_BIN = new ArrayList<ConditionTree>();

    private ConditionData data;
    private ConditionTree left;
    private ConditionTree right;

    private ConditionTree() {
    }

    /**
     * takes a recycled node when one is available rather than creating a new one.
     */
    public static ConditionTree getInstance(ConditionData data, ConditionTree left, ConditionTree right) {
        ConditionTree retVal;
        synchronized (RECYCLE_BIN) {
            // Takes the last pooled node, the cheapest one to remove from an ArrayList.
            retVal = RECYCLE_BIN.size() == 0 ? new ConditionTree() : RECYCLE_BIN.remove(RECYCLE_BIN.size() - 1);
        }
        // All three fields are overwritten, so nothing from the node's earlier use survives.
        retVal.data = data;
        retVal.left = left;
        retVal.right = right;
        return retVal;
    }

    /**
     * Gives every node its pre-order index and points each AND/OR node at its children.
     */
    public void resolve() {
        resolve(0);
    }

    /**
     * Returns one past the last index used in this subtree, where the right subtree starts. E.g.
     * AND(a, OR(b, c)) numbers AND 0, a 1, OR 2, b 3, c 4.
     */
    private int resolve(int idx) {
        data.setIdx(idx);
        int next = idx + 1;
        if (left != null) {
            data.setArg1(next);
            next = left.resolve(next);
        }
        if (right != null) {
            data.setArg2(next);
            next = right.resolve(next);
        }
        return next;
    }

    /**
     * Appends the nodes' data in pre-order, the order of the indexes given by resolve.
     */
    public void getData(ArrayList<ConditionData> list) {
        list.add(data);
        if (left != null) {
            left.getData(list);
        }
        if (right != null) {
            right.getData(list);
        }
    }

    /**
     * Hands this node and its subtrees back to the pool. The data is not recycled, since the caller
     * keeps it.
     */
    public void recycle() {
        // Children go back first. A node recycled twice would sit in the pool twice and be handed
        // out to two callers.
        if (left != null) {
            left.recycle();
        }
        if (right != null) {
            right.recycle();
        }
        data = null;
        left = null;
        right = null;
        synchronized (RECYCLE_BIN) {
            RECYCLE_BIN.add(this);
        }
    }
}

