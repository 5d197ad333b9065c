/*
 * Carries a message that getMessage returns as given; the no-argument form uses a fixed
 * unauthorized-user message.
 */
package com.dorlavan.ixp.core.exception;

public class IxpSecurityException
  extends IxpException
{
  private final String message;

  public IxpSecurityException()
  {
    this("Unauthorized user");
  }

  public IxpSecurityException(String msg)
  {
    super(msg);
    this.message = msg;
  }

  public String getMessage()
  {
    return this.message;
  }
}
