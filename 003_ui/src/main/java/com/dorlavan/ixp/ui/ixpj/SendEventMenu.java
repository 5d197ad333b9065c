/*
 * Builds the job control menu for the selected jobs, with items that depend on the user's access
 * rights, how many jobs are selected and the configured version. setAccess reads three access
 * flags first; with none set, the menu is disabled, shrunk to zero size and left empty. For a
 * single job it adds Update and Override submenus when detail access is also present. With control
 * access it then adds a CHANGE_STATUS submenu and the send-event items, whose perform methods pass
 * their labels to handleSendevent.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameInstancePair;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.register.ContextMgr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JMenu;
import javax.swing.JSeparator;

public class SendEventMenu extends JMenu {
	private IxpUI ixpUI;
	private SendEventMenu instance;
	
	
	/**
	 * Filled by setAccess from the current user before the constructor reads them.
	 */
	private boolean hasJobControlAccess=false;
	private boolean hasJobModifyAccess=false;
	private boolean hasJobOverrideAccess=false; 
	
  public SendEventMenu(IxpUI ixpUI, final NameInstancePair[] nmps) {
	super(UIConstants.JOB_CONTROL_T);
	setAccess();
	setBackground(Color.magenta);
	// Returning here skips every item and the offline check, and leaves ixpUI unset.
	if(!hasJobModifyAccess && !hasJobOverrideAccess && !hasJobControlAccess)
	{
		setEnabled(false);
		setPreferredSize(new Dimension(0,0));
		return;
	}
	instance = this;
	this.ixpUI = ixpUI;
	String str0 = UIAutoservContext.getSelectedConfiguredVersion();
    // Uses the selected configuration's version unless exactly one job is selected; then that
    // job's instance version replaces it.
    boolean isFourDotX = str0.startsWith("11.3.5") ||
      	str0.startsWith("11.3.6");
	if (1 == nmps.length) {
		String str = UIAutoservContext.getConfiguredVersion(nmps[0].getInstanceName());
		isFourDotX = str.startsWith("11.3.5") ||
			str.startsWith("11.3.6");
		nmps[0].getJobName();
		boolean hasJobDetailAccess = ixpUI.getUIContext().hasJobDetailPrivilege();
		
		if(hasJobModifyAccess && hasJobDetailAccess)
		{
			
			JMenu um = new JMenu(UIConstants.UPDATE_JOB_T)
			{
			  public void paint(Graphics g)
			  {
				 g.setColor(Color.white);
				 g.fillRect(0,0,getWidth(),getHeight());
				 super.paint(g);
			  }
		    };
		
			IxpMenuItem mi = new IxpMenuItem(ixpUI, "JIL") {
				public void perform() {
					performEditJILDefinition(nmps[0].getJobName(), nmps[0].getInstanceName());
				}
			};
			
			add(um);
			um.add(mi);
			
			mi = new IxpMenuItem(ixpUI, "Job Editor") {
				public void perform() {
					UIBridge.launchJobEditUI(ixpUI);
				}
			};
			um.add(mi);
			
		
		}
		
		
		
		if(hasJobOverrideAccess && hasJobDetailAccess)
		{
			
			// Override items only apply to a single job, so they take the job and instance name
			// from the first pair.
			JMenu ovm = new JMenu("Override Job") {
			   
				  public void paint(Graphics g)
				  {
					 g.setColor(Color.white);
					 g.fillRect(0,0,getWidth(),getHeight());
					 super.paint(g);
				  }
		    };
	    
			ovm.setBackground(Color.white);
			IxpMenuItem miOver = new IxpMenuItem(ixpUI, "JIL") {
				public void perform() {
					performOverrideJIL(nmps[0].getJobName(), nmps[0].getInstanceName());
				}
			};
			IxpMenuItem miOverJob = new IxpMenuItem(ixpUI, "Job Editor") {
				public void perform() {
					// Registers a flag in ContextMgr before the editor opens, so the same editor
					// launch can be told apart from a plain update.
					ContextMgr.registerObject("launch.job.editor.for.override","true"); 
					UIBridge.launchJobEditUI(ixpUI);
				}
			};
			
			ovm.add(miOver);
			ovm.add(miOverJob);	
				
				
			add(ovm);
		}
		
		
		
		if(hasJobModifyAccess || hasJobOverrideAccess)
		{
			add(new JSeparator());
		}
	}
	if (hasJobControlAccess) {
	
	// Each status item sends its own label as the new status; for example, choosing FAILURE sends
	// CHANGE_STATUS with FAILURE for every selected job.
	JMenu m = new JMenu("CHANGE_STATUS")
	{
		public void paint(Graphics g)
		  {
			 g.setColor(Color.white);
			 g.fillRect(0,0,getWidth(),getHeight());
			 super.paint(g);
		  }
	};
	m.setBackground(Color.white);
	String[] str2 = {
		"SUCCESS",
		"FAILURE",
		"TERMINATED",
		"INACTIVE"
	};
	for (int i = 0; i < str2.length; i++) {
		m.add(new IxpMenuItem(ixpUI,str2[i]) {
			public void perform() {
				handleSendevent(nmps, "CHANGE_STATUS", getText());
			}
		});
	}
	this.add(m);
	
	this.add(new JSeparator());
	
	String[] str = new String[] {
		UIConstants.STARTJOB_T,
		UIConstants.FORCE_STARTJOB_T,
		UIConstants.KILLJOB_T,
		UIConstants.JOB_ON_HOLD_T,
		UIConstants.JOB_OFF_HOLD_T,
		UIConstants.JOB_ON_ICE_T,
		UIConstants.JOB_OFF_ICE_T,
		"JOB_ON_NOEXEC",
		"JOB_OFF_NOEXEC"
	};
	// When isFourDotX is false, JOB_ON_NOEXEC and JOB_OFF_NOEXEC are dropped, leaving seven items
	// instead of nine.
	if (!isFourDotX) {
		str = new String[] {
			UIConstants.STARTJOB_T,
			UIConstants.FORCE_STARTJOB_T,
			UIConstants.KILLJOB_T,
			UIConstants.JOB_ON_HOLD_T,
			UIConstants.JOB_OFF_HOLD_T,
			UIConstants.JOB_ON_ICE_T,
			UIConstants.JOB_OFF_ICE_T
		};
	}
	for (int i = 0; i < str.length; i++) {
		this.add(new IxpMenuItem(ixpUI,str[i]) {
			public void perform() {
				// The item's label is the event name, and the status argument is empty.
				handleSendevent(nmps, getText(), "");
			}
		});
	}
	}
	// Offline mode disables the whole menu after it has been built.
	if (IxpJUI.getInstance(ixpUI).isOffLine()) {
		setEnabled(false);
	}
	setBackground(Color.white);
  }
  
  private void setAccess()
  {
		// The user comes from IxpUI.getInstance rather than the constructor argument, which is not
		// yet stored when this runs.
		User user = IxpUI.getInstance().getUser();
		hasJobControlAccess = UGUtil.hasJobControlAccess(user);
		hasJobModifyAccess = UGUtil.hasJobModifyAccess(user);
		hasJobOverrideAccess = UGUtil.hasJobOverrideAccess(user);
  }
}
