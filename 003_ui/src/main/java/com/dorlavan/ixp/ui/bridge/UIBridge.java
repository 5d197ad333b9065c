package com.dorlavan.ixp.ui.bridge;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.lang.reflect.InvocationTargetException;

/**
 * Opens the editors of com.dorlavan.ixp.uie by class name, so this package has no compile-time
 * link to them. The job and calendar editors are built once and launched again on later calls.
 */
public class UIBridge {

  public static final String JOB_EDIT_UI_CLASS_NAME = "com.dorlavan.ixp.uie.job.JobEditDialog";
  public static final String CALENDAR_UI_CLASS_NAME = "com.dorlavan.ixp.uie.calendar.CalendarEditDialog";
  public static final String MIGRATE_UI_CLASS_NAME = "com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard";
  public static final String HIDE_JOB_UI_CLASS_NAME = "com.dorlavan.ixp.uie.hidejob.HideJobDialog";

  private static UIBridgeIF jobEditUI = null;
  private static UIBridgeIF calendarUI = null;

  /**
   * Builds the job editor ahead of its first launch. A failure is only printed; launchJobEditUI
   * tries again.
   */
  public static synchronized void initJobEditUI() {
    if (jobEditUI != null) {
      return;
    }
    try {
      jobEditUI = create(JOB_EDIT_UI_CLASS_NAME);
    } catch (ThreadDeath byeBye) {
      // ThreadDeath is rethrown so a stopped thread really stops, while every other Throwable is
      // only reported.
      throw byeBye;
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void launchJobEditUI(IxpUI ixpUI) {
    try {
      // The lock covers only creation, so two callers cannot build two editors; launch runs
      // outside it.
      synchronized (UIBridge.class) {
        if (jobEditUI == null) {
          jobEditUI = create(JOB_EDIT_UI_CLASS_NAME);
        }
      }
      // The same instance is launched on every later call.
      jobEditUI.launch();
    } catch (ThreadDeath byeBye) {
      throw byeBye;
    } catch (Throwable t) {
      t.printStackTrace();
      // The user sees a dialog, and the stack trace goes to standard error.
      OptionPane.showInternalErrorDialog(ixpUI, "Could not launch Job Editor");
    }
  }

  public static void launchCalendarUI(IxpUI ixpUI) {
    try {
      synchronized (UIBridge.class) {
        if (calendarUI == null) {
          calendarUI = create(CALENDAR_UI_CLASS_NAME);
        }
      }
      calendarUI.launch();
    } catch (ThreadDeath byeBye) {
      throw byeBye;
    } catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(ixpUI, "Could not launch Calendar Editor");
    }
  }

  /**
   * The wizard's static launch() brings an open wizard to the front or opens a new one.
   */
  public static void launchMigrateUI() {
    try {
      // Nothing is cached here: each call looks up the class and runs its public static
      // no-argument launch.
      invokeStatic(MIGRATE_UI_CLASS_NAME, "launch");
    } catch (ThreadDeath byeBye) {
      throw byeBye;
    } catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(IxpUI.getInstance(), "Could not launch Migration Wizard");
    }
  }

  public static void launchHideJobUI() {
    try {
      invokeStatic(HIDE_JOB_UI_CLASS_NAME, "launch");
    } catch (ThreadDeath byeBye) {
      throw byeBye;
    } catch (Throwable t) {
      t.printStackTrace();
      OptionPane.showInternalErrorDialog(IxpUI.getInstance(), "Could not launch Hide Selected Jobs");
    }
  }

  /**
   * The class must be public with a public no-argument constructor and implement UIBridgeIF.
   */
  private static UIBridgeIF create(String className) throws ClassNotFoundException, SecurityException,
      NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
      InvocationTargetException {
    Class c = Class.forName(className);
    // A class that does not implement UIBridgeIF fails here with ClassCastException, which the
    // callers catch as a Throwable.
    return (UIBridgeIF) c.getConstructor().newInstance();
  }

  private static void invokeStatic(String className, String methodName) throws ClassNotFoundException,
      SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
      InvocationTargetException {
    Class c = Class.forName(className);
    // The target is null because the method is static.
    c.getMethod(methodName).invoke(null);
  }
}
