/*
 * Tree node carrying a display name and an optional job list; the count is fixed at construction
 * from the list size, or 0 when the list is null, so later changes to the list don't update
 * getCount().
 */
package com.dorlavan.ixp.uie.find.name;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>Title: JobNode</p>
 * 
 */
public class JobNode extends DefaultMutableTreeNode {

  private final String name;

  private int jobCount = 0;

  private ArrayList jobsAL;

  JobNode(String nodeName) {
    this(nodeName,null);
  }

  JobNode(String nodeName, ArrayList jars) {
    name = nodeName;
    if (jars==null) {
      jobsAL = null;
      jobCount = 0;
    } else {
      jobsAL = jars;
      jobCount = jobsAL.size();
    }
  }

  public ArrayList getNodeJobsAL() {
    return jobsAL;
  }

  public String getName() {
    return name;
  }

  public int getCount() {
    return jobCount;
  }
}
