/*
 * Thrown by NextRunTime, carrying the job's full name, when its schedule fits no case.
 */
package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.exception.IxpException;

public class NoDateConditionsException extends IxpException
{
  public NoDateConditionsException(String message)
  {
    super(message);
  }
}
