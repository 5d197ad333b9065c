package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.run.Run;

import java.util.Comparator;

class RunSortor
  implements Comparator<Run>
{
  /**
   * Orders runs by start time. Runs with equal start times compare as equal.
   */
  public int compare(Run r1, Run r2)
  {
    if (r1.getStart_time() < r2.getStart_time()) {
      return -1;
    }
    if (r1.getStart_time() > r2.getStart_time()) {
      return 1;
    }
    return 0;
  }

  public boolean equals(Run r1, Run r2) {
    if ((r1.getStart_time() == r2.getStart_time()) && (r1.getJoid() == r2.getJoid()) && (r1.getInstanceID() == r2.getInstanceID()))
    {
      return true;
    }return false;
  }
}
