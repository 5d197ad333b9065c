/*
 * Exception whose message is held in its own field and returned by getMessage, with a fixed
 * default when none is given.
 */
package com.dorlavan.ixp.core.exception;

public class IxpCmdException extends IxpException
{
  private final String message;

  public IxpCmdException()
  {
    this("Remote exception");
  }

  public IxpCmdException(String msg)
  {
    super(msg);
    this.message = msg;
  }

  public IxpCmdException(Throwable t)
  {
    super(t);
    this.message = t.getMessage();
  }

  public String getMessage()
  {
    return this.message;
  }
}
