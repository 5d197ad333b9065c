package com.dorlavan.ixp.core;

/**
 * A thread watched by MonitorD: it notes the time of its last pass, which MonitorD reads.
 */
public interface Pingable {

  /**
   * Milliseconds on the IxpLog.currentTimeMillis clock, which MonitorD subtracts it from.
   */
  long getLastPing();

  String getName();
}
