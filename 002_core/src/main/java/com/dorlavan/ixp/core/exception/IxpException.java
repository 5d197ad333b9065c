package com.dorlavan.ixp.core.exception;

import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.util.IxpLog;

/**
 * Either carries a message or wraps a throwable. The wrapped one is kept in a separate field, not
 * as the standard cause.
 */
public class IxpException
  extends Exception
{
  static final long serialVersionUID = 8470138360439868174L;

  private Throwable throwable;

  /**
   * Records the product version when the exception is created.
   */
  private final String version = Version.getVersion();

  /**
   * A constructor
   */
  protected IxpException()
  {
  }

  public IxpException(String msg)
  {
    super(msg);
  }
  
  /**
   * A constructor beased on a Throwable
   * 
   * @param throwable
   *          the Throwable
   */
  public IxpException(Throwable throwable)
  {
    this.throwable = throwable;
  }

  /**
   * @see Throwable#getMessage()
   */
  public String getMessage()
  {
    // With a wrapped throwable, its message takes the place of this exception's own.
    if (throwable == null)
    {
      return super.getMessage();
    }
    else
    {
      return throwable.getMessage();
    }
  }

  /**
   * @see Throwable#printStackTrace()
   */
  public void printStackTrace()
  {
    // The stack traces go to IxpLog.err, but the "caught exception:" line goes to IxpLog.out.
    super.printStackTrace(IxpLog.err);
    if (throwable != null)
    {
      IxpLog.out.println("caught exception:");
      throwable.printStackTrace(IxpLog.err);
    }
  }

  /**
   * Returns the inner Throwable
   * 
   * @return Throwable
   */
  public Throwable getThrowable()
  {
    return this.throwable;
  }

  /**
   * @return Returns the version.
   */
  public String getVersion()
  {
    return version;
  }
}
