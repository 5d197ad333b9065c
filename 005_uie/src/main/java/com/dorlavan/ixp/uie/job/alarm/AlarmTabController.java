/*
 * Binds the alarm tab's widgets to the job being edited. setProperties copies values from a job
 * property map into the fields. Listeners push each edit back as a "key=value" string registered
 * with ContextMgr under "key.value.string". The view is created along with the controller, and its
 * widgets are fetched once in the constructor, so listeners are attached before getView hands the
 * panel out. setEditMode only toggles the failure-alarm checkbox and its help button.
 */
package com.dorlavan.ixp.uie.job.alarm;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.job.JobEditMode;
import com.dorlavan.ixp.uie.job.JobEditorIF;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * This class is the controller for the AlarmTab.
 */
public class AlarmTabController implements JobEditorIF {

	private JTextField maxRunTimeTF;
	private JTextField minRunTimeTF;
	private JCheckBox sendAlarmCB;

	private ToolbarButton16 maxRunHelpB;
	private ToolbarButton16 minRunHelpB;
	private ToolbarButton16 alarmOnFailHelpB;

	/**
	 * The view is built in this field initializer, which runs before the constructor body, so the
	 * getters called there return already constructed widgets.
	 */
	private AlarmTabView alarmTabView=new AlarmTabView();

	private final IxpUI ixpUI;

	public AlarmTabController(IxpUI ixpUI) {
		this.ixpUI=ixpUI;
		this.maxRunTimeTF=alarmTabView.getMaxRunTimeTF();
		this.minRunTimeTF=alarmTabView.getMinRunTimeTF();
		this.sendAlarmCB=alarmTabView.getAlarmOnFailureCB();
		this.maxRunHelpB=alarmTabView.getMaxRunHelpB();
		this.minRunHelpB=alarmTabView.getMinRunHelpB();
		this.alarmOnFailHelpB=alarmTabView.getAlarmOnFailHelpB();


		maxRunTimeTF.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent focusEvent) {
			}

			// Publishes only on focus loss, not per keystroke, and makes no numeric check. A
			// trimmed blank or "0" is sent as "max_run_alarm=null", because concatenating a null
			// reference yields the text "null"; " 15 " is sent as "max_run_alarm=15".
			public void focusLost(FocusEvent focusEvent) {
				String maxRunTime=maxRunTimeTF.getText().trim();
				String data="";
				if (maxRunTime.equals("0")|| maxRunTime.length()==0) {
					data="max_run_alarm=" + null;
				} else {
					data="max_run_alarm=" + maxRunTime;
				}
				ContextMgr.registerObject("key.value.string",data);
			}
		});

		minRunTimeTF.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent focusEvent) {
			}

			// Same rule as the maximum field: blank or "0" becomes "min_run_alarm=null", anything
			// else is sent trimmed as typed.
			public void focusLost(FocusEvent focusEvent) {
				String minRunTime=minRunTimeTF.getText().trim();
				String data="";
				if ( minRunTime.equals("0")|| minRunTime.length()==0) {
					data="min_run_alarm=" + null;
				} else {
					data="min_run_alarm=" + minRunTime;
				}
				ContextMgr.registerObject("key.value.string",data);
			}
		});

		sendAlarmCB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent itemEvent) {
				// Maps the checkbox to "alarm_if_fail=1" or "=0". Swing's setSelected fires this
				// listener when the state changes, so setProperties can itself trigger a
				// registration.
				boolean alarmNow=(((JCheckBox)itemEvent.getSource()).isSelected());
				String alarm="";
				if (alarmNow) {
					alarm="alarm_if_fail=" + "1";
				} else {
					alarm="alarm_if_fail=" + "0";
				}

				ContextMgr.registerObject("key.value.string",alarm);
			}
		});


		// Each help button gets its own listener built from the view, a title and the property key
		// it explains.
		maxRunHelpB.addActionListener(new JobHelpActionListener(alarmTabView,"Alarm: max_run_alarm","max_run_alarm"));
		minRunHelpB.addActionListener(new JobHelpActionListener(alarmTabView,"Alarm: min_run_alarm","min_run_alarm"));
		alarmOnFailHelpB.addActionListener(new JobHelpActionListener(alarmTabView,"Alarm: alarm_if_fail","alarm_if_fail"));

	}

	/**
	 * Text fields fall back to "0" for a missing key, the same value the focus listeners treat as
	 * no alarm. setText does not fire focus events, so loading these fields registers nothing.
	 */
	public void setProperties(LinkedHashMap jobProps) {

		//MinRunTime
		String minRunTimeVal=getHMValue(jobProps,"min_run_alarm");
		if (minRunTimeVal!=null) {
			minRunTimeTF.setText(minRunTimeVal);
		} else {
			minRunTimeTF.setText("0");
		}

		//MaxRunTime
		String maxRunTimeVal=getHMValue(jobProps,"max_run_alarm");
		if (maxRunTimeVal!=null) {
			maxRunTimeTF.setText(maxRunTimeVal);
		} else {
			maxRunTimeTF.setText("0");
		}

		//Alarm If Fail
		String alarmIfFailVal=getHMValue(jobProps,"alarm_if_fail");
		// Any value other than "0" checks the box, and an absent key leaves the checkbox in its
		// current state.
		if (alarmIfFailVal!=null) {
			if (alarmIfFailVal.equals("0")) {
				sendAlarmCB.setSelected(false);
			} else {
				sendAlarmCB.setSelected(true);
			}
		}
	}

	/**
	 * Returns null for an absent key; map values for these keys must be Strings or the cast throws
	 * ClassCastException.
	 */
	private String getHMValue(LinkedHashMap linkedHashMap, String keyName) {
		return (String) linkedHashMap.get(keyName);
	}

	public AlarmTabView getView() {
		return this.alarmTabView;
	}



	public void setJob_type(int job_type) {

	}

	/**
	 * Enabling first means a later call with any mode other than OVERRIDE re-enables both widgets.
	 * The text fields and the other two help buttons are never changed here.
	 */
	public void setEditMode(JobEditMode editMode) {
		//default enable all
		sendAlarmCB.setEnabled(true);
		alarmOnFailHelpB.setEnabled(true);

		// if editmode OVERRIDE disable cb and alarm_if_fail help
		if (editMode==JobEditMode.OVERRIDE) {
			sendAlarmCB.setEnabled(false);
			alarmOnFailHelpB.setEnabled(false);
		}


	}




}
