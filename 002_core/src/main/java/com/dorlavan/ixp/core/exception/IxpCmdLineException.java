/*
 * Signals command-line definition or parsing errors with a plain message.
 */
package com.dorlavan.ixp.core.exception;

public class IxpCmdLineException
  extends IxpException
{

  private static final long serialVersionUID = 1L;

  public IxpCmdLineException(String msg)
  {
    super(msg);
  }
}
