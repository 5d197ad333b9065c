/*
 * Owns a DateOfMonthView, resets it to its default state when constructed, and collects the day
 * values chosen in its checked rows.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import java.util.ArrayList;

public class DateOfMonthController {
    private DateOfMonthView view = new DateOfMonthView();
    
    public DateOfMonthController() {        
    	view.setDefaultView();
    }
	
	public ArrayList<String> getDatesOfMonth() {
		String dates     = "";
		ArrayList<String> list = new ArrayList<String>();
		// Rows are read 1 to 3, so the list keeps row order, is empty when nothing is checked and
		// may hold repeats.
		if (view.getSelection1CB().isSelected()) {
			list.add(view.getDateOfMonthCB1().getSelectedItem().toString());
		}
		if (view.getSelection2CB().isSelected()) {
			list.add(view.getDateOfMonthCB2().getSelectedItem().toString());
		}
		if (view.getSelection3CB().isSelected()) {
			list.add(view.getDateOfMonthCB3().getSelectedItem().toString());
		}
		return list;
	}
	
	public DateOfMonthView getView() {
    	return view;
	}	
}
