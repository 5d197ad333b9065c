/*
 * Stores and reads two string lists, alarm responses and sendevent comments, each through its own
 * config data class. The getters read as the internal user; the setters save under the caller and
 * return true once saveArray returns without throwing.
 */
package com.dorlavan.ixp.core.remote;

import com.dorlavan.ixp.core.config.concrete.AlarmPickListConfigData;
import com.dorlavan.ixp.core.config.concrete.SendeventPickListConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;

public class PickList
{
  public static Boolean setAlarmResponsePickList (
    User user,
    String[] content)
      throws IxpException
  {
    new AlarmPickListConfigData().saveArray(user, content);
    return new Boolean(true);
  }
  public static String[] getAlarmResponsePickList () throws IxpException
  {
    // LoginTransport loads both lists through these getters when it builds the login data.
    return new AlarmPickListConfigData().getContentAsArray(User.getInternal());
  }

  public static Boolean setSendeventCommentPickList (
    User user,
    String[] content)
      throws IxpException
  {
    new SendeventPickListConfigData().saveArray(user, content);
    return new Boolean(true);
  }
  public static String[] getSendeventCommentPickList () throws IxpException
  {
    return new SendeventPickListConfigData().getContentAsArray(User.getInternal());
  }

}
