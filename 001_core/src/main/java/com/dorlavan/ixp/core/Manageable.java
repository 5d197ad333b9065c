/*
 * Interface for tree nodes with a parent and children, a name and full name, an ID and step,
 * counts of contained jobs, exceptions and running items, and a retire operation.
 */
package com.dorlavan.ixp.core;

public interface Manageable {
  public void retire();
  public String getName();
  public String getFullName();
  public Manageable  getParent();
  public Manageable[]  getChildren();
  public int         getStep();
  public long        getID();
  public int getContainedJobs();
  public int getContainedExceptions();
  public int getContainedRunning();
}
