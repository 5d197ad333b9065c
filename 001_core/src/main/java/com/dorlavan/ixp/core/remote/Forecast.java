/*
 * Reads and writes the forecast settings as Properties through ForecastConfigData. Reading uses
 * the internal user and checks no privilege. Saving first requires the caller's admin privilege
 * and returns Boolean.TRUE once saveProperties returns.
 */
package com.dorlavan.ixp.core.remote;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.config.concrete.ForecastConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;

import java.util.Properties;

public class Forecast
{

  /**
   *  Get forecast properties.
   */
  public static Properties getForecastProperties () throws Exception
  {
    // The content is read as the internal user, so the result is the same whichever user asked.
    ForecastConfigData forecastConfigData = new ForecastConfigData();
    return forecastConfigData.getContentAsProperties(User.getInternal());
  }

  /**
   *  Save forecast properties; requires admin privilege.
   */
  public static Boolean setForecastProperties (
    User user,
    Properties properties)
      throws Exception
  {
    if (!user.getIxpAdminPrivilegeB())
    {
      throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
    }
    new ForecastConfigData().saveProperties(user, properties);
    return Boolean.TRUE;
  }

}
