/*
 * Each public launcher hands a "subpackage.ClassName" suffix to launchFindDialog, which adds the
 * find package prefix and delegates to launchFindDialogx. That method builds an anonymous
 * FindJobClientIF bound to the IxpUI singleton, then constructs the named dialog by reflection,
 * passing that client. The dialog object is not kept. Any failure, including a missing class or
 * constructor, is caught in launchFindDialog, printed with the class name and reported in an error
 * dialog.
 */
package com.dorlavan.ixp.ui.relay;

import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;

/**
 * Opens the Find Job dialogs by reflection, naming each by its subpackage and class under
 * com.dorlavan.ixp.uie.find.
 */
public class FindRelay {
	/**
	 * Launches FindJobByMachineDialog.
	 */
  public static void launchFindJobByMachineDialog() {
    // For example, this resolves to com.dorlavan.ixp.uie.find.machine.FindJobByMachineDialog.
    launchFindDialog("machine.FindJobByMachineDialog");
  }
  
	/**
	 * Launches FindJobByOwnerDialog.
	 */
  public static void launchFindJobByOwnerDialog() {
    // Resolves to com.dorlavan.ixp.uie.find.owner.FindJobByOwnerDialog.
    launchFindDialog("owner.FindJobByOwnerDialog");
  }
  
	/**
	 * Launches FindJobByJob_typeDialog.
	 */
  public static void launchFindJobByJob_typeDialog() {
    launchFindDialog("job_type.FindJobByJob_typeDialog");
  }
  
	/**
	 * Launches FindJobByDescriptionDialog.
	 */
  public static void launchFindJobByDescriptionDialog() {
    launchFindDialog("description.FindJobByDescriptionDialog");
  }
  
	/**
	 * Launches FindJobByWatch_fileDialog.
	 */
  public static void launchFindJobByWatch_fileDialog() {
    launchFindDialog("watch_file.FindJobByWatch_fileDialog");
  }
  
	/**
	 * Launches FindJobByCommandDialog.
	 */
  public static void launchFindJobByCommandDialog() {
  	launchFindDialog("command.FindJobByCommandDialog");
  }
  
  /**
   * Catching Throwable here means every reflection or constructor failure from launchFindDialogx
   * lands in this one error path. The ThreadDeath case is the exception and is rethrown.
   */
  private static void launchFindDialog(String dialogName) {
  	// variables
  	String className="com.dorlavan.ixp.uie.find"+"."+dialogName;
    try {
    	launchFindDialogx(className);
    } catch (ThreadDeath d) {
      throw d;
    } catch (Throwable t) {
			t.printStackTrace();
			// Prints the full class name after the trace, so the console shows which dialog lookup
			// failed.
			System.out.println(className);
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(),"Could not launch Find Dialog");
  	}
  }
  
  /**
   * The target class needs a public constructor whose only parameter is exactly FindJobClientIF,
   * because getConstructor matches parameter types exactly.
   */
  private static void launchFindDialogx(String className) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
    // variables
  	FindJobClientIF client=new FindJobClientIF() {
			// variables
  		private final IxpUI ixpUI=IxpUI.getInstance();
  		
			// Gives the dialog the main job view panel of the current UI.
			public JPanel getJobView() {
				return IxpJUI.getInstance(ixpUI);
			}

			// Forwards the job names chosen in the dialog to the UI context's selection.
			public void setSelectedJobs(String[] jobNameArray) {
  			ixpUI.getUIContext().setSelected(jobNameArray);
			}

			// Always answers false, reporting no unsaved job.
			public boolean checkUnsavedJob() {
				return false;
			}
  	};
  	// Only the constructor is called; whatever the dialog does next happens inside that
  	// constructor.
  	Class c=Class.forName(className);
  	// let's construct
  	c.getConstructor(FindJobClientIF.class).newInstance(client);
  }
  
  // end of class
}
