/*
 * Creates the day-of-week, date-of-month and date-of-year controllers and connects the three
 * selection check boxes of each view, so that checking or unchecking a box enables or disables the
 * matching row. Day-of-week and date-of-month rows are toggled directly on their combo boxes.
 * Date-of-year rows are passed to yearController.setEnabled with a row number from 1 to 3. The
 * getters expose the controllers and the single view each one owns, so listeners and callers act
 * on the components shown to the user.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TabController {

	/**
	 * Built with the field, so setDefaultView has already run before the constructor attaches
	 * listeners. Row one therefore starts checked and enabled.
	 */
	private DayOfWeekController weekController = new DayOfWeekController();
	private DateOfMonthController monthController = new DateOfMonthController();
	private DateOfYearController yearController = new DateOfYearController();
	
	public TabController() {

		
		//Day of Week ------------------------------
		getDayOfWeekView().getSelection1CB().addActionListener(new ActionListener() {
			// The combo box copies the check box's new state rather than flipping its own, so it
			// cannot drift out of step over repeated clicks.
			public void actionPerformed(ActionEvent e) {
	               if(getDayOfWeekView().getSelection1CB().isSelected()){
	            	   getDayOfWeekView().getDayOfWeekCB1().setEnabled(true);
	               }else{
	            	   getDayOfWeekView().getDayOfWeekCB1().setEnabled(false);
	               }
			}
	    });
		
		getDayOfWeekView().getSelection2CB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	               if(getDayOfWeekView().getSelection2CB().isSelected()){
	            	   getDayOfWeekView().getDayOfWeekCB2().setEnabled(true);
	            	   
	               }else{
	            	   getDayOfWeekView().getDayOfWeekCB2().setEnabled(false);
	               }
			}
	    });
		
		getDayOfWeekView().getSelection3CB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	               if(getDayOfWeekView().getSelection3CB().isSelected()){
	            	   getDayOfWeekView().getDayOfWeekCB3().setEnabled(true);
	            	   
	               }else{
	            	   getDayOfWeekView().getDayOfWeekCB3().setEnabled(false);
	               }
			}
	    });
		
		//Date of Month ----------------------------
		getDateOfMonthView().getSelection1CB().addActionListener(new ActionListener() {
		// Same pattern as the day-of-week rows, applied to the date-of-month view's combo boxes.
		public void actionPerformed(ActionEvent e) {
               if(getDateOfMonthView().getSelection1CB().isSelected()){
            	   getDateOfMonthView().getDateOfMonthCB1().setEnabled(true);
               }else{
            	   getDateOfMonthView().getDateOfMonthCB1().setEnabled(false);
               }
		}
    });
	
	getDateOfMonthView().getSelection2CB().addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
               if(getDateOfMonthView().getSelection2CB().isSelected()){
            	   getDateOfMonthView().getDateOfMonthCB2().setEnabled(true);
            	   
               }else{
            	   getDateOfMonthView().getDateOfMonthCB2().setEnabled(false);
               }
		}
    });
	
	getDateOfMonthView().getSelection3CB().addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
               if(getDateOfMonthView().getSelection3CB().isSelected()){
            	   getDateOfMonthView().getDateOfMonthCB3().setEnabled(true);
            	   
               }else{
            	   getDateOfMonthView().getDateOfMonthCB3().setEnabled(false);
               }
		}
    });
	
	//Date of Year ----------------------------
	getDateOfYearView().getSelection1CB().addActionListener(new ActionListener() {
	// The year controller gets the 1-based row number and decides itself which components to
	// enable.
	public void actionPerformed(ActionEvent e) {
           if(getDateOfYearView().getSelection1CB().isSelected()){
        	yearController.setEnabled(1, true);
        	   
           }else{
        	   yearController.setEnabled(1, false);
           }
	}
});

getDateOfYearView().getSelection2CB().addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
           if(getDateOfYearView().getSelection2CB().isSelected()){
        	   yearController.setEnabled(2, true);
        	   
           }else{
        	   yearController.setEnabled(2, false);
           }
	}
});

getDateOfYearView().getSelection3CB().addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
           if(getDateOfYearView().getSelection3CB().isSelected()){
        	   yearController.setEnabled(3, true);
        	   
           }else{
        	   yearController.setEnabled(3, false);
           }
	}
});
		
	}	
	
	/**
	 * Returns the view owned by weekController, so every listener above acts on the same instance.
	 */
	public DayOfWeekView getDayOfWeekView(){
		return weekController.getView();
	}


	public DateOfMonthView getDateOfMonthView(){
		return monthController.getView();
	}
	
	public DateOfYearView getDateOfYearView(){
		return yearController.getView();
	}
	
	public DayOfWeekController getDayOfWeekController() {
		return weekController;
	}

	public DateOfMonthController getDateOfMonthController() {
		return monthController;
	}

	public DateOfYearController getDateOfYearController() {
		return yearController;
	}
}
