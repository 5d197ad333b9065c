/*
 * Opens command-line dialogs by reflection, so this module needs no compile-time reference to the
 * dialog classes. Each public method calls a private twin that loads a fixed class name, looks up
 * a public static invoke method and calls it with a null receiver. Any failure is caught by the
 * public method, which prints the stack trace and shows an internal error dialog over the IxpUI
 * instance.
 */
package com.dorlavan.ixp.ui.relay;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CLIRelay {
  /**
   * Launch cli
   * @param name the object name.
   */
  public static void invoke(String name) {
    try {
    	invokex(name);
    } catch (ThreadDeath d) {
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch "+name.toLowerCase()+" dialog");
  	}
  }
  
  /**
   * getMethod finds only public methods, and the one taking a single String is chosen; passing
   * null as the receiver works only because invoke is static on CLIDialog.
   */
  private static void invokex(String name) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // variables
  	Class c=Class.forName("com.dorlavan.ixp.uie.ixpj.cli.CLIDialog");
  	// get the static invoke method
  	Method method=c.getMethod("invoke", String.class);
    // call it
  	method.invoke(null,name);
  }
  
  /**
   * Shows jil dialog.
   */
  public static void invokeJIL() {
    try {
    	invokeJILx();
    } catch (ThreadDeath d) {
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch JIL dialog");
  	}
  }
  
  /**
   * Unlike invokex, this looks up a no-argument invoke method, so no name is passed.
   */
  private static void invokeJILx() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // variables
  	Class c=Class.forName("com.dorlavan.ixp.uie.ixpj.cli.IxJilDialog");
  	// get the static invoke method
  	Method method=c.getMethod("invoke");
    // call it
  	method.invoke(null);
  }
  
  /**
   * Shows autocal_asc dialog.
   */
  public static void invokeAutocal_asc() {
    try {
    	invokeAutocal_ascx();
    } catch (ThreadDeath d) {
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch autocal_asc dialog");
  	}
  }
  
  /**
   * Same pattern as invokeJILx, with another class name and a no-argument static invoke.
   */
  private static void invokeAutocal_ascx() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // variables
  	Class c=Class.forName("com.dorlavan.ixp.uie.ixpj.cli.IxAutocal_ascDialog");
  	// get the static invoke method
  	Method method=c.getMethod("invoke");
    // call it
  	method.invoke(null);
  }
  
  // end of class
}
