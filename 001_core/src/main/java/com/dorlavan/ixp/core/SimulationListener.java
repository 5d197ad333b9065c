package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.job.Job;

/**
 * Told by the jobs of a site each time a simulation reads or writes a status or an exit code, so
 * the forecast can charge the time each one costs.
 */
public interface SimulationListener {

  void statusRead();

  /**
   * The only call that gets the job and the status written.
   */
  void statusWrite(Job job, int status);

  void exitCodeRead();

  void exitCodeWrite();
}
