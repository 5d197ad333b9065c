/*
 * Links the resource-parameter fields of a ResourceTabView to a shared registry. On construction
 * it takes each field, label and button from the view and attaches listeners. When a field loses
 * focus, its trimmed text is sent to ContextMgr as one "key=value" string under
 * "key.value.string". setProperties works the other way and fills the fields from a map. The
 * required-files field is edited through a FileSpaceDialogUI that receives this controller, and
 * setJob_type switches four fields and their labels on or off.
 */
package com.dorlavan.ixp.uie.job.resource;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.LinkedHashMap;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ResourceTabController {
	/**
	 * The view is built together with the controller, so every getter called in the constructor
	 * already has a component to return.
	 */
	private ResourceTabView resourceTabView = new ResourceTabView();
	
	private JTextField heartbeat_intervalTF, max_exit_successTF, job_loadTF, priorityTF, chk_filesTF;
	
	private JLabel heartbeat_intervalLabel, max_exit_successLabel, job_loadLabel, priorityLabel;
	
	private ToolbarButton16 max_exit_successHelpB, heartbeat_intervalHelpB, job_loadHelpB, priorityHelpB;
	private IxpUI ixpUI;
	//A reference to 'this'
	private ResourceTabController instance=null;

	public ResourceTabController(IxpUI ixpUI) {
		super();
		this.ixpUI = ixpUI;
		// The anonymous action listener below needs this reference because a bare this inside it
		// would name the listener, not the controller that FileSpaceDialogUI expects.
		instance=this;
		
		heartbeat_intervalTF = resourceTabView.getHeartbeat_intervalTF();
		max_exit_successTF = resourceTabView.getMax_exit_successTF();
		job_loadTF = resourceTabView.getJob_loadTF();
		priorityTF = resourceTabView.getPriorityTF();
		chk_filesTF = resourceTabView.getChk_filesTF();
		
		heartbeat_intervalLabel = resourceTabView.getHeartbeat_intervalLabel();
		max_exit_successLabel = resourceTabView.getMax_exit_successLabel();
		job_loadLabel = resourceTabView.getJob_loadLabel();
		priorityLabel = resourceTabView.getPriorityLabel();
		
		max_exit_successHelpB = resourceTabView.getMax_exit_successHelpB();
		heartbeat_intervalHelpB = resourceTabView.getHeartbeat_intervalHelpB();
		job_loadHelpB = resourceTabView.getJob_loadHelpB();
		priorityHelpB = resourceTabView.getPriorityHelpB();

		// An empty or zero value is registered as "key=null"
		heartbeat_intervalTF.addFocusListener(
	    		new FocusListener() {
					public void focusGained(FocusEvent evt) {
					}
					public void focusLost(FocusEvent evt) {
						  // Concatenating the null literal writes the four characters null, so
						  // both blank and "0" register "heartbeat_interval=null", while "  15 "
						  // registers "heartbeat_interval=15". Values are registered only when
						  // focus is lost, so text placed by setProperties is not registered until
						  // the user leaves the field.
						  String v=heartbeat_intervalTF.getText().trim();
						  String tmp="";
						  if((v.equals("0"))||(v.length()==0)) {
							  tmp="heartbeat_interval="+null;
						  } else {
							  tmp="heartbeat_interval="+v;
						  }
						  ContextMgr.registerObject("key.value.string",tmp);
					}
				}
	    );

		max_exit_successTF.addFocusListener(
	    		new FocusListener() {
					public void focusGained(FocusEvent evt) {
					}
					public void focusLost(FocusEvent evt) {
						  String v=max_exit_successTF.getText().trim();
						  String tmp="";
						  // The same rule applies here: "0" and blank both become the key with
						  // null.
						  if((v.equals("0"))||(v.length()==0)) {
							  tmp="max_exit_success="+null;
						  } else {
							  tmp="max_exit_success="+v;
						  }
						  ContextMgr.registerObject("key.value.string",tmp);
					}
				}
	    );
		
		job_loadTF.addFocusListener(
	    		new FocusListener() {
					public void focusGained(FocusEvent evt) {
					}
					public void focusLost(FocusEvent evt) {
						  String v=job_loadTF.getText().trim();
						  String tmp="";
						  if((v.equals("0"))||(v.length()==0)) {
							  tmp="job_load="+null;
						  } else {
							  tmp="job_load="+v;
						  }
						  ContextMgr.registerObject("key.value.string",tmp);
					}
				}
	    );

		priorityTF.addFocusListener(
	    		new FocusListener() {
					public void focusGained(FocusEvent evt) {
					}
					public void focusLost(FocusEvent evt) {
						  String v=priorityTF.getText().trim();
						  String tmp="";
						  if((v.equals("0"))||(v.length()==0)) {
							  tmp="priority="+null;
						  } else {
							  tmp="priority="+v;
						  }
						  ContextMgr.registerObject("key.value.string",tmp);
					}
				}
	    );
		
		chk_filesTF.addFocusListener(
	    		new FocusListener() {
					public void focusGained(FocusEvent evt) {
					}
					public void focusLost(FocusEvent evt) {
						  String v=chk_filesTF.getText().trim();
						  String tmp="";
						  // Unlike the four numeric fields, only a blank value maps to null here;
						  // "0" is sent unchanged.
						  if(v.length()==0) {
							  tmp="chk_files="+null;
						  } else {
							  tmp="chk_files="+v;
						  }
						  ContextMgr.registerObject("key.value.string",tmp);
					}
				}
	    );
		
		resourceTabView.getChk_filesEditB().addActionListener(
	    		new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Each click creates a new dialog, seeds it with the field's current text
						// and positions it relative to the view.
						FileSpaceDialogUI fsui=new FileSpaceDialogUI(ixpUI,"Required File Space Dialog",instance);
						fsui.setList(chk_filesTF.getText());
						fsui.setRelativeComponent(resourceTabView);
						fsui.setVisible(true);
					}
				}
	    );
		
		// Each help button gets its own listener, built from the view, a title string and the
		// parameter key.
		max_exit_successHelpB.addActionListener(
				new JobHelpActionListener(resourceTabView,"Resource: max_exit_success","max_exit_success"));
		heartbeat_intervalHelpB.addActionListener(
				new JobHelpActionListener(resourceTabView,"Resource: heartbeat_interval","heartbeat_interval"));
		job_loadHelpB.addActionListener(
				new JobHelpActionListener(resourceTabView,"Resource: job_load","job_load"));
		priorityHelpB.addActionListener(
				new JobHelpActionListener(resourceTabView,"Resourcce: priority","priority"));
		
		
	}


	/**
	 * @param job_type - job type; the resource fields are enabled only for type 99
	 */
	public void setJob_type(int job_type) {
		// chk_filesTF and its edit button are not touched and keep their current state.
		// setJob_type(99) enables all four fields and labels, and any other value disables them.
		heartbeat_intervalTF.setEnabled(job_type == 99);
		max_exit_successTF.setEnabled(job_type == 99);
		job_loadTF.setEnabled(job_type == 99);		
		priorityTF.setEnabled(job_type == 99);
		
		heartbeat_intervalLabel.setEnabled(job_type == 99);
		max_exit_successLabel.setEnabled(job_type == 99);
		job_loadLabel.setEnabled(job_type == 99);
		priorityLabel.setEnabled(job_type == 99);
	}


	public void setProperties(LinkedHashMap hm) {
		
		// A missing key shows "0" in the numeric fields and an empty required-files field, the
		// values the focus listeners treat as unset. Every value present must be a String, or the
		// cast in getHMValue throws ClassCastException.
		String tmp=getHMValue(hm,"max_exit_success");
		if(tmp!=null) {
			max_exit_successTF.setText(tmp);
		} else {
			max_exit_successTF.setText("0");
		}
		tmp=getHMValue(hm,"heartbeat_interval");
		if(tmp!=null) {
			heartbeat_intervalTF.setText(tmp);
		} else {
			heartbeat_intervalTF.setText("0");
		}
		tmp=getHMValue(hm,"job_load");
		if(tmp!=null) {
			job_loadTF.setText(tmp);
		} else {
			job_loadTF.setText("0");
		}
		tmp=getHMValue(hm,"priority");
		if(tmp!=null) {
			priorityTF.setText(tmp);
		} else {
			priorityTF.setText("0");
		}
		tmp=getHMValue(hm,"chk_files");
		if(tmp!=null) {
			chk_filesTF.setText(tmp);
		} else {
			chk_filesTF.setText("");
		}		
	}
	
	private String getHMValue(LinkedHashMap hm, String key) {
		// This is a plain map lookup, so it returns null both for an absent key and for a key
		// mapped to null.
		return (String)hm.get(key);
	}
	
	public ResourceTabView getView() {
		// Returns the same view instance that all the listeners above were attached to.
		return resourceTabView;
	}

}
