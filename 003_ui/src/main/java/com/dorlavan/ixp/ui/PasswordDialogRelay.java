/*
 * Opens the password dialog through reflection: PasswordDialog is loaded by class name and its
 * static changePassword(IxpUI, Boolean, Boolean, User) is invoked. Any failure other than
 * ThreadDeath is printed and reported in an error dialog. The three-argument form passes false for
 * maxmin.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.user.User;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PasswordDialogRelay {
  public static void changePassword ( IxpUI toplevel, boolean needed, User user ) {
    changePassword(toplevel,needed,false,user);
  }

  public static void changePassword ( IxpUI toplevel, boolean needed, boolean maxmin, User user ) {
    try {
      changePasswordx(toplevel,needed,maxmin,user);
    } catch ( ThreadDeath td ) {
      throw td;
    }
    catch ( Throwable t ) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(IxpUI.getInstance(), "Could not launch Password Dialog");
    }
  }

  /**
   * The flags are boxed to match the Boolean parameter types, and the null receiver works because
   * the method is static.
   */
  private static void changePasswordx ( IxpUI toplevel, boolean needed, boolean maxmin, User user )
  throws ClassNotFoundException , SecurityException , NoSuchMethodException , IllegalArgumentException ,
    IllegalAccessException , InvocationTargetException {
    Class c = Class.forName("com.dorlavan.ixp.uie.defer.PasswordDialog");
    Method m = c.getMethod("changePassword",IxpUI.class,Boolean.class,Boolean.class,User.class);
    m.invoke(null,toplevel,new Boolean(needed),new Boolean(maxmin),user);
  }   
}
