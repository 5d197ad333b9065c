/*
 * Turns the day-of-week panel's state into day labels for a recurrence rule. The controller owns
 * one DayOfWeekView and puts it in its default state on construction. getDaysOfWeek reads each
 * checked row's combo box. Plain day names pass through unchanged, while the weekday and
 * weekend-day group choices are combined with the ordinal into fixed phrases such as "First Week
 * Day". DayOfWeek.getDayOfWeek matches on those same phrases.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import com.dorlavan.ixp.uie.util.IEditZ;

import java.util.ArrayList;

public class DayOfWeekController {

	DayOfWeekView view = new DayOfWeekView();

	public DayOfWeekController() {
		setDefaultView();
	}

	/**
	 * Rows are read in order one to three, and only checked rows count. Two checked rows with the
	 * same day give a duplicate entry, and with no row checked the list is empty.
	 */
	public ArrayList<String> getDaysOfWeek(String ordinal) {
		String monthName = "";
		
		ArrayList<String> daysOfWeek = new ArrayList<String>();
		if(view.getSelection1CB().isSelected())
			daysOfWeek.addAll(getDayAL(view.getDayOfWeekCB1().getSelectedItem().toString(), ordinal));

		if(view.getSelection2CB().isSelected())
			daysOfWeek.addAll(getDayAL(view.getDayOfWeekCB2().getSelectedItem().toString(), ordinal));

		if(view.getSelection3CB().isSelected())
			daysOfWeek.addAll(getDayAL(view.getDayOfWeekCB3().getSelectedItem().toString(), ordinal));

		return daysOfWeek;
	}
	
	/**
	 * Both the day name and the ordinal are trimmed before comparison. For a group key paired with
	 * an ordinal outside the six known keys, the returned list is empty.
	 */
	private ArrayList<String> getDayAL(String dayName, String ordinal){
		ArrayList<String> dayAL = new ArrayList<String>();
		if(dayName.trim().equals(IEditZ.z("weekday"))){
			if(ordinal.trim().equals(IEditZ.z("every")))
				dayAL.add("Every Week Day");
			else if(ordinal.trim().equals(IEditZ.z("last")))
				dayAL.add("Last Week Day");
			else if(ordinal.trim().equals(IEditZ.z("first")))
				dayAL.add("First Week Day");
			else if(ordinal.trim().equals(IEditZ.z("second")))
				dayAL.add("Second Week Day");
			else if(ordinal.trim().equals(IEditZ.z("third")))
				dayAL.add("Third Week Day");
			else if(ordinal.trim().equals(IEditZ.z("fourth")))
				dayAL.add("Fourth Week Day");			
		}else if(dayName.trim().equals(IEditZ.z("weekend.day"))){
			if(ordinal.trim().equals(IEditZ.z("every")))
				dayAL.add("Every Weekend Day");
			else if(ordinal.trim().equals(IEditZ.z("last")))
				dayAL.add("Last Weekend Day");
			else if(ordinal.trim().equals(IEditZ.z("first")))
				dayAL.add("First Weekend Day");
			else if(ordinal.trim().equals(IEditZ.z("second")))
				dayAL.add("Second Weekend Day");
			else if(ordinal.trim().equals(IEditZ.z("third")))
				dayAL.add("Third Weekend Day");
			else if(ordinal.trim().equals(IEditZ.z("fourth")))
				dayAL.add("Fourth Weekend Day");	
			
		}else
			dayAL.add(dayName);

		return dayAL;		
	}	

	/**
	 * setSelected does not fire action events, so TabController's listeners never see these calls.
	 * That is why the combo boxes' enabled state is set here directly, to match the check boxes.
	 */
	public void setDefaultView() {
			view.selection1CB.setSelected(true);
			view.selection2CB.setSelected(false);
			view.selection3CB.setSelected(false);
			view.dayOfWeekCB1.setEnabled(true);
			view.dayOfWeekCB2.setEnabled(false);
			view.dayOfWeekCB3.setEnabled(false);

	}

	public DayOfWeekView getView() {
		return view;
	}

}
