/*
 * Each public method opens one dialog or runs one report action through a private twin whose name
 * ends in x. The twin loads a class by name and gets its object from a static getInstance call, or
 * from a constructor for the run data frame. It then configures that object through looked-up
 * setters and shows it. The public wrapper rethrows ThreadDeath and turns any other Throwable into
 * a printed stack trace plus an internal error dialog naming the feature. No state is kept between
 * calls, so every lookup is repeated on each call.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.preference.FontPreference;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Opens dialogs by class name through reflection, so this package compiles without the
 * com.dorlavan.ixp.uie classes; a missing class or method surfaces only at run time and is reported as
 * an error dialog.
 */
public class DeferredLaunchor {

  /**
   * Every failure ends in the same Could not launch message: a missing class, a missing method, or
   * an exception raised inside the target, which invoke wraps in InvocationTargetException.
   */
  public static void launchAboutDialog(IxpUI ixpUI) {
    try {
      launchAboutDialogx(ixpUI);
    }
    catch (ThreadDeath byeBye) {
      // ThreadDeath is rethrown before the Throwable catch, so a stopped thread still ends instead
      // of being reported as a launch failure.
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not launch About Dialog");
    }
  }

  private static void launchAboutDialogx(IxpUI ixpUI) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class aboutRendererClass = Class.forName("com.dorlavan.ixp.uie.about.AboutController");
    // getMethod finds only public methods and matches the declared parameter types exactly, so the
    // target must declare a public showAboutDialog taking IxpUI; invoking it with a null receiver
    // works only if that method is static.
    Method ad = aboutRendererClass.getMethod("showAboutDialog", IxpUI.class);
    ad.invoke(null, ixpUI);
  }



  public static void launchNameChooser(IxpUI ixpUI) {
    try {
      launchNameChooserx(ixpUI);
    }
    catch (ThreadDeath byeBye) {
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not launch Name Chooser");
    }
  }
  private static void launchNameChooserx(IxpUI ixpUI) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class ncuiClass = Class.forName("com.dorlavan.ixp.uie.defer.NameChooserUI");
    Method getInstance = ncuiClass.getMethod("getInstance", IxpUI.class);
    Object ncui = getInstance.invoke(null, ixpUI);
    // The lookup asks for a setVisible that takes a Boolean, so the target must declare that exact
    // signature; a setVisible(boolean) with a primitive parameter does not match this lookup.
    Method setVisible = ncuiClass.getMethod("setVisible", Boolean.class);
    setVisible.invoke(ncui, new Boolean(true));
  }



  public static void launchColorEditor(IxpUI ixpUI, ColorListener colorListener, Color currentColor) {
    try {
      launchColorEditorx(ixpUI, colorListener, currentColor);
    }
    catch (ThreadDeath byeBye) {
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not launch Color Editor");
    }
  }
  /**
   * The listener and the starting color are applied before setVisible, so the editor opens already
   * configured.
   */
  private static void launchColorEditorx(IxpUI ixpUI, ColorListener colorListener, Color currentColor) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class cuiClass = Class.forName("com.dorlavan.ixp.uie.defer.ColorChooserUI");
    Method getInstance = cuiClass.getMethod("getInstance", IxpUI.class);
    Object cui = getInstance.invoke(null, ixpUI);
    Method setListener = cuiClass.getMethod("setListener", ColorListener.class);
    setListener.invoke(cui, colorListener);
    Method setColor = cuiClass.getMethod("setColor", Color.class);
    setColor.invoke(cui, currentColor);
    Method setVisible = cuiClass.getMethod("setVisible", Boolean.class);
    setVisible.invoke(cui, new Boolean(true));
  }



  /**
   * The FontPreference argument is passed where the private method expects a FontListener, so it
   * must be assignable to FontListener for this call to compile.
   */
  public static void launchFontEditor(IxpUI ixpUI, FontPreference fontListener, Font currentFont) {
    try {
      launchFontEditorx(ixpUI, fontListener, currentFont);
    }
    catch (ThreadDeath byeBye) {
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not launch Font Editor");
    }
  }
  private static void launchFontEditorx(IxpUI ixpUI, FontListener fontListener, Font currentFont) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class cuiClass = Class.forName("com.dorlavan.ixp.uie.defer.FontChooserUI");
    Method getInstance = cuiClass.getMethod("getInstance", IxpUI.class);
    Object cui = getInstance.invoke(null, ixpUI);
    // This lookup uses FontListener.class, so the chooser must declare setListener with exactly
    // that parameter type, not FontPreference.
    Method setListener = cuiClass.getMethod("setListener", FontListener.class);
    setListener.invoke(cui, fontListener);
    Method setCurrentFont = cuiClass.getMethod("setCurrentFont", Font.class);
    setCurrentFont.invoke(cui, currentFont);
    Method setVisible = cuiClass.getMethod("setVisible", Boolean.class);
    setVisible.invoke(cui, new Boolean(true));
  }
  private static void setCurrentFontx(IxpUI ixpUI, Font currentFont) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class cuiClass = Class.forName("com.dorlavan.ixp.uie.defer.FontChooserUI");
    Method getInstance = cuiClass.getMethod("getInstance", IxpUI.class);
    Object cui = getInstance.invoke(null, ixpUI);
  }



  public static void launchRunDataFrame(IxpUI ixpUI, Job job) {
    try {
      launchRunDataFramex(ixpUI, job);
    }
    catch (ThreadDeath byeBye) {
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not launch Run Data Dialog");
    }
  }
  /**
   * RunDataFrame is built through a public constructor taking IxpUI and Job rather than through
   * getInstance, so each call creates a new frame; constructor failures add InstantiationException
   * to the thrown types.
   */
  private static void launchRunDataFramex(IxpUI ixpUI, Job job) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
    Class rdfClass = Class.forName("com.dorlavan.ixp.uie.defer.RunDataFrame");
    Constructor constructor = rdfClass.getConstructor(IxpUI.class,Job.class);
    Object rdf = constructor.newInstance(ixpUI, job);
    Method setVisible = rdfClass.getMethod("setVisible", Boolean.class);
    setVisible.invoke(rdf, new Boolean(true));
  }



  public static void launchSendeventDialog(IxpJUI ixpJUI, IxpUI ixpUI) {
    try {
      launchSendeventDialogx(ixpJUI, ixpUI);
    }
    catch (ThreadDeath byeBye) {
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not launch Sendevent Dialog");
    }
  }
  private static void launchSendeventDialogx(IxpJUI ixpJUI, IxpUI ixpUI) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class sendeventDialogClass = Class.forName("com.dorlavan.ixp.uie.sendeventdialog.SendeventDialog");
    // Here getInstance takes both the IxpJUI and the IxpUI, in that order, matching the arguments
    // passed to invoke below.
    Method getInstance = sendeventDialogClass.getMethod("getInstance", IxpJUI.class, IxpUI.class);
    Object sendeventDialog = getInstance.invoke(null, ixpJUI, ixpUI);
    Method setVisible = sendeventDialogClass.getMethod("setVisible", Boolean.class);
    setVisible.invoke(sendeventDialog, new Boolean(true));
  }



  /**
   * Shows the report window through a getInstance(IxpUI) lookup; processReport reaches the same
   * class without making it visible.
   */
  public static void launchReportUI(IxpUI ixpUI) {
    try {
      launchReportUIx(ixpUI);
    }
    catch (ThreadDeath byeBye) {
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not launch Report Dialog");
    }
  }
  private static void launchReportUIx(IxpUI ixpUI) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class reportUIClass = Class.forName("com.dorlavan.ixp.uie.reportui.ReportUI");
    Method getInstance = reportUIClass.getMethod("getInstance", IxpUI.class);
    Object reportUI = getInstance.invoke(null, ixpUI);
    Method setVisible = reportUIClass.getMethod("setVisible", Boolean.class);
    setVisible.invoke(reportUI, new Boolean(true));
  }

  /**
   * This never calls setVisible; it gets the ReportUI through getInstance and calls process with
   * the presentation name, and that name is appended to the error message on failure.
   */
  public static void processReport(IxpUI ixpUI, String presentationName) {
    try {
      processReportx(ixpUI, presentationName);
    }
    catch (ThreadDeath byeBye) {
      throw byeBye;
    }
    catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI , "Could not process report:" + presentationName);
    }
  }
  private static void processReportx(IxpUI ixpUI, String presentationName) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Class reportUIClass = Class.forName("com.dorlavan.ixp.uie.reportui.ReportUI");
    Method getInstance = reportUIClass.getMethod("getInstance", IxpUI.class);
    Object reportUI = getInstance.invoke(null, ixpUI);
    Method process = reportUIClass.getMethod("process", String.class);
    process.invoke(reportUI, presentationName);
  }







}
