/*
 * Hands its message straight to the base exception, adding nothing.
 */
package com.dorlavan.ixp.core.exception;

public class IxpUserMessageException
  extends IxpException
{
  public IxpUserMessageException(String msg)
  {
    super(msg);
  }
}
