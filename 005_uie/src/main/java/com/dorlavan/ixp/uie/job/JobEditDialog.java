/*
 * Hosts a non-modal "Job Editor" dialog built around a JobController's view. launch moves setup
 * off the calling thread and shows a wait cursor while it runs. Setup resets the shared job
 * definition string, shows and clears the editor, then looks at the single selected object. A
 * selected instance uses its own name as server, and a selected job uses its instance's AUTOSERV.
 * A Site, or any other selection, gives no server, so the editor opens empty. IxpJUI.stopPerformed
 * runs when setup ends and whenever the dialog is shown.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridgeIF;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.uie.IEditPost;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class JobEditDialog extends IxpDialog implements UIBridgeIF {

	
	private JobController jobController;

	/**
	 * Returns at once; all setup runs on a new thread.
	 */
	public void launch() {

		Thread t = new Thread() {
			@Override
			public void run() {

				launchx();
			}
		};
		t.start();
	}

	/**
	 * Restoring the cursor in finally means the wait cursor ends even if launchy throws before its
	 * own catch.
	 */
	private void launchx() {
		getDialog().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try {
			launchy();
		} finally {
			getDialog().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void launchy() {
		
		jobController.setInstanceCB();
		jobController.initAutoservContextListener();
		
		
		// Two non-empty/empty pairs leave the definition string empty before the dialog appears.
		ContextMgr.registerObject("job.definition.string", "x");
		ContextMgr.registerObject("job.definition.string", "");
		ContextMgr.registerObject("job.definition.string", "x");
		ContextMgr.registerObject("job.definition.string", "");
				
		setVisible(true);

		// clear the dialog
		jobController.clear();

		jobController.getJobView().repaint();
		try { 
			IxpUI ixpUI = IxpUI.getInstance();
			String[] selected = ixpUI.getUIContext().getSelected();
			
			// Attempt to get the server name from the selected object.
			// If the selected object is an instance or a job, populate the server name.
			String server = "";
			// A server is found only when exactly one object is selected.
			if(selected != null && selected.length == 1) {
				Site site = IxpJUI.getInstance(ixpUI).getSite();
				
				if(site != null) {
					Manageable m = site.getByName(selected[0]);
					if(m instanceof Site) {
						//nothing
					} else if (m instanceof Instance) {
						// An instance's own name is used as the server.
						server = selected[0];
					} else if (m instanceof Job) {
						Job job = (Job) m;
						Instance instance = job.getInstance();
						// A job resolves to the AUTOSERV of the instance that owns it.
						server = instance.getAUTOSERV();
					}
				}
				
			}
			// jobName is selected[0], even when that is the instance name.
			if(server.length() > 0) {
				String jobName = selected[0];
				Object launchJobEditorForOverrideObj = ContextMgr.getRegisteredObject(
						"launch.job.editor.for.override");
				
				ConsoleLog.println("Job Editor launch:"+jobName);
				// Registering the autoserv makes JobEditContextListener update IEditContext and
				// the instance combo before the panels load.
				ContextMgr.registerObject("job.definition.autoserv",server);
				jobController.updatePanelForLaunch(server);
				
				if (launchJobEditorForOverrideObj != null
						&& launchJobEditorForOverrideObj.toString().length() > 0) {
					// Only the exact text "true" selects OVERRIDE mode. The flag is then set to
					// "false", so the next launch opens in the default mode.
					if (launchJobEditorForOverrideObj.toString().equals("true")) {
						jobController.updatePanels(jobName, JobEditMode.OVERRIDE);
						ContextMgr.registerObject("launch.job.editor.for.override", "false");
					} else {
						jobController.updatePanels(jobName);
					}
				} else {
					jobController.updatePanels(jobName);
				}
			} else {
				ConsoleLog.println("Job Editor launch:no job selected");
				jobController.updatePanelForLaunch();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			IxpJUI.getInstance(ixpUI).stopPerformed();
		}
	}

	public JobEditDialog() {
		super(IxpUI.getInstance(), "Job Editor");
		getDialog().addComponentListener(new ComponentListener(){
			public void componentHidden(ComponentEvent arg0) {
			}
			public void componentMoved(ComponentEvent arg0) {
			}
			public void componentResized(ComponentEvent arg0) {
			}
			// Showing the dialog also calls stopPerformed, not only the end of launchy.
			public void componentShown(ComponentEvent arg0) {
				IxpJUI.getInstance(ixpUI).stopPerformed(); 
			}
		});
		getDialog().addWindowListener(new WindowListener(){
			public void windowActivated(WindowEvent arg0) {
			}
			public void windowClosed(WindowEvent arg0) {
				
			}
			public void windowClosing(WindowEvent arg0) {
				
			}
			public void windowDeactivated(WindowEvent arg0) {
				// Acts only after the dialog has been hidden, and only when not offline; then the
				// info bar's refresh is marked active.
				if(!getDialog().isVisible()){
					IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
					if(!ixpJUI.isOffLine()){
						ixpJUI.getInfoBar().setRefreshActive();
					}
				} 
			}
			public void windowDeiconified(WindowEvent arg0) {
				
			}
			public void windowIconified(WindowEvent arg0) {
			}
			public void windowOpened(WindowEvent arg0) {
				
			}
			
		});
		// Non-modal, so the main window stays usable while editing.
		setModal(false);

		
		// The controller receives this dialog, and its view becomes the whole content pane.
		jobController = new JobController(IxpUI.getInstance(), this);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jobController.getJobView());

		
		

		setPreferredSize(new Dimension(790, 720));
		// The view's refresh icon label is registered with IEditPost.
		IEditPost.addLabel(jobController.getJobView().getRefreshIconLabel());
	}
	/**
	 * Delegates to the wrapped dialog so it can be raised above other windows.
	 */
	public void toFront(){
		getDialog().toFront();
	}
}
