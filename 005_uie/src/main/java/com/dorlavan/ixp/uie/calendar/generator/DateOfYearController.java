/*
 * Drives a DateOfYearView: on construction it checks and enables only the first row, then hooks
 * each row's month combo so that picking a month refills that row's day combo with the matching
 * number of days. getDatesOfYear reads the checked rows as month-day strings, and setEnabled
 * switches a row's two combos on or off.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class DateOfYearController {
	private DateOfYearView view = new DateOfYearView();

	public DateOfYearController() {
		// Defaults are applied before the listeners are attached; they change only checkboxes and
		// enabled flags, not month selections, so no refill runs here.
		setDefaultView();

		// Each listener reads its row's month text and rebuilds that row's day list; the three
		// differ only in the combos they use.
		view.getDateOfYearCB12().addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	String monthName   = view.getDateOfYearCB12().getSelectedItem().toString();
		    	JComboBox combo    = view.getDateOfYearCB13();
		    	setDateCB(combo,getMonthDays(monthName));
		    }
		});
		
		view.getDateOfYearCB22().addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	String monthName   = view.getDateOfYearCB22().getSelectedItem().toString();
		    	JComboBox combo    = view.getDateOfYearCB23();
		    	setDateCB(combo,getMonthDays(monthName));
		    }
		});
		
		view.getDateOfYearCB32().addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	String monthName   = view.getDateOfYearCB32().getSelectedItem().toString();
		    	JComboBox combo    = view.getDateOfYearCB33();
		    	setDateCB(combo,getMonthDays(monthName));
		    }
		});
	}
	
	/**
	 * Matches exact English month names: seven give 31, four give 30, and any other string,
	 * February included, gives 29; a null month throws.
	 */
	int getMonthDays(String month) {
    	//jan, mar, may, jul, aug, oct, dec
    	if (month.equals("January") || 
    	    month.equals("March")   || 
    	    month.equals("May")     || 
    	    month.equals("July")    || 
    	    month.equals("August")  || 
    	    month.equals("October") || 
    	    month.equals("December")) {
    		return 31;
    	}
    	//apr, jun, sep, nov
    	if (month.equals("April")    || 
    	    month.equals("June")     ||  
    	    month.equals("September")|| 
    	    month.equals("November")) {
    		return 30;							
    	}
    	return 29;
	}
	
	void setDateCB(JComboBox dayCB, int count) {
		// Clearing first drops the old selection; the default combo model selects the first item
		// added, so the day resets to "01".
		dayCB.removeAllItems();
    	for (int i = 0; i < count; i++) {
    		String str = "";
    		// Indexes 0 to 8 stand for days 1 to 9 and get a leading zero; e.g. count 30 yields
    		// "01" to "30".
    		if (i < 9) {
    			str = "0";
    		}
    		dayCB.addItem(str + (i + 1));
    	}
	}
	
	public ArrayList<String> getDatesOfYear() {
		ArrayList<String> list = new ArrayList<String>();
		if (view.getSelection1CB().isSelected()) {
			String month = view.getDateOfYearCB12().getSelectedItem().toString();
			String day   = view.getDateOfYearCB13().getSelectedItem().toString();
			// Each checked row adds its month text, a dash and the day, e.g. "March" and "07"
			// become "March-07"; rows are added in order 1 to 3.
			list.add(month + "-" + day);
		}
		if (view.getSelection2CB().isSelected()) {
    	String month = view.getDateOfYearCB22().getSelectedItem().toString();
    	String day   = view.getDateOfYearCB23().getSelectedItem().toString();
    	list.add(month + "-" + day);
		}
		if (view.getSelection3CB().isSelected()) {
    	String month = view.getDateOfYearCB32().getSelectedItem().toString();
    	String day   = view.getDateOfYearCB33().getSelectedItem().toString();
    	list.add(month + "-" + day);
		}
		return list;
	}
  
	/**
	 * Rows 1 and 2 pick their own pair; any other value, including 0 or 4, falls to row 3.
	 * Checkboxes are left as they are.
	 */
	public void setEnabled(int row, boolean state) {
    	
    	if (row == 1) {
    		view.getDateOfYearCB12().setEnabled(state);
    		view.getDateOfYearCB13().setEnabled(state);
    	} else if (row == 2) {
    		view.getDateOfYearCB22().setEnabled(state);
    		view.getDateOfYearCB23().setEnabled(state);    		
    	} else {
      	view.getDateOfYearCB32().setEnabled(state);
      	view.getDateOfYearCB33().setEnabled(state);							
    	}
	}
	
	public void setDefaultView() {
		view.getSelection1CB().setSelected(true);
		view.getSelection2CB().setSelected(false);
		view.getSelection3CB().setSelected(false);
		
		view.getDateOfYearCB12().setEnabled(true);		
		view.getDateOfYearCB13().setEnabled(true);
		view.getDateOfYearCB22().setEnabled(false);
		view.getDateOfYearCB23().setEnabled(false);		
		view.getDateOfYearCB32().setEnabled(false);
		view.getDateOfYearCB33().setEnabled(false);
	}
  public DateOfYearView getView() {
      return view;
  }  
}
