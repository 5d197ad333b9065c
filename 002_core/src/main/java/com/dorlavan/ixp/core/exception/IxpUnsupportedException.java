/*
 * Keeps its own copy of the message, which getMessage returns directly.
 */
package com.dorlavan.ixp.core.exception;

public class IxpUnsupportedException
  extends IxpException
{
  private final String message;

  public IxpUnsupportedException(String msg)
  {
    super(msg);
    this.message = msg;
  }

  public String getMessage()
  {
    return this.message;
  }
}
