/*
 * Opens the help dialogs by reflection, so this module needs no compile-time link to them. Each
 * public method calls a private twin that loads a fixed help class and invokes its public static
 * no-argument method of the same name as the public method. All failures are caught in the public
 * method, printed, and reported in an error dialog over the IxpUI instance.
 */
package com.dorlavan.ixp.ui.relay;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * All four helpers share one shape; a new help entry needs a public static method on the target
 * class matching the name passed to getMethod.
 */
public class HelpRelay {
  /**
   * Launch graphics help.
   */
  public static void showGraphicsHelp() {
    try {
    	showGraphicsHelpx();
    } catch (ThreadDeath d) {
      // ThreadDeath is rethrown so that stopping the thread still works despite the catch-all that
      // follows.
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch Graphics Help");
  	}
  }
  
  /**
   * The static method is invoked with a null receiver; an exception thrown inside it arrives
   * wrapped in InvocationTargetException and is caught by the caller.
   */
  private static void showGraphicsHelpx() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // variables
  	Class c=Class.forName("com.dorlavan.ixp.uie.help.GraphicsHelpDialog");
  	// get the static method
  	Method method=c.getMethod("showGraphicsHelp");
    // call it
  	method.invoke(null);
  }
  
  /**
   * Launch filter help.
   */
  public static void showFilterHelp() {
    try {
    	showFilterHelpx();
    } catch (ThreadDeath d) {
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch Filter Help");
  	}
  }
  
  /**
   * Loads FilterHelpDialog and calls its static showFilterHelp.
   */
  private static void showFilterHelpx() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // variables
  	Class c=Class.forName("com.dorlavan.ixp.uie.help.FilterHelpDialog");
  	// get the static method
  	Method method=c.getMethod("showFilterHelp");
    // call it
  	method.invoke(null);
  }
  
  /**
   * Launch preference help.
   */
  public static void showPreferenceHelp() {
    try {
    	showPreferenceHelpx();
    } catch (ThreadDeath d) {
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch Preference Help");
  	}
  }
  
  /**
   * Loads PreferenceHelpDialog and calls its static showPreferenceHelp.
   */
  private static void showPreferenceHelpx() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // variables
  	Class c=Class.forName("com.dorlavan.ixp.uie.help.PreferenceHelpDialog");
  	// get the static method
  	Method method=c.getMethod("showPreferenceHelp");
    // call it
  	method.invoke(null);
  }
  
  /**
   * Launch infobar help.
   */
  public static void showInfoBarHelp() {
    try {
    	showInfoBarHelpx();
    } catch (ThreadDeath d) {
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch Info Bar Help");
  	}
  }
  
  /**
   * Loads InfoBarHelpDialog and calls its static showInfoBarHelp.
   */
  private static void showInfoBarHelpx() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // variables
  	Class c=Class.forName("com.dorlavan.ixp.uie.help.InfoBarHelpDialog");
  	// get the static method
  	Method method=c.getMethod("showInfoBarHelp");
    // call it
  	method.invoke(null);
  }
	// end of class
}
