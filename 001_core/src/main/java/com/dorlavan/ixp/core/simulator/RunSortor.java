package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.run.Run;

import java.util.Comparator;

class RunSortor
  implements Comparator<Run>
{
  /**
   * Orders runs by start time. It never returns 0, so runs with equal start times are not ordered
   * consistently.
   */
  public int compare(Run r1, Run r2)
  {
    if (r1.getStart_time() < r2.getStart_time()) {
      return -1;
    }
    return 1;
  }

  public boolean equals(Run r1, Run r2) {
    if ((r1.getStart_time() == r2.getStart_time()) && (r1.getJoid() == r2.getJoid()) && (r1.getInstanceID() == r2.getInstanceID()))
    {
      return true;
    }return false;
  }
}
