/*
 * Loads and saves the message of the day through MotdConfigData. getMotd reads as the internal
 * user and returns an empty string when no stored message exists; setMotd saves under the given
 * user.
 */
package com.dorlavan.ixp.core.remote;

import com.dorlavan.ixp.core.config.concrete.MotdConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;

public class Motd
{

  /**
   *  Get message of the day.
   */
  public static String getMotd ()
    throws IxpException
  {
    MotdConfigData motdConfigData = new MotdConfigData();
    if (!motdConfigData.exists())
    {
      return "";
    }
    String s = motdConfigData.getContent(User.getInternal());
    // strip out the \r
    StringBuffer sb = new StringBuffer();
    // Every carriage return is dropped, so "hi\r\nthere" comes back as "hi\nthere".
    for (int i = 0; i < s.length(); i++)
    {
      if (s.charAt(i) != '\r')
      {
        sb.append(s.charAt(i));
      }
    }
    return sb.toString();
  }

  /**
   *  Save message of the day.
   */
  public static Boolean setMotd (User user, String message)
    throws IxpException
  {
    // A null message is saved as an empty string.
    if (message == null)
    {
      message = "";
    }
    new MotdConfigData().save(user, message);
    return new Boolean(true);
  }

}
