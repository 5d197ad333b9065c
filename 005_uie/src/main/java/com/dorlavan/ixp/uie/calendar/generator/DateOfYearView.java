/*
 * Lays out the date-of-year page: three rows, each a checkbox followed by a month combo and a day
 * combo. It holds no behavior of its own; DateOfYearController sets the defaults and refills each
 * day combo when its month changes. The top row sits alone and the other two stack in a lower
 * panel, as in DateOfMonthView.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DateOfYearView extends JPanel  {    
  /**
   * CB12, CB22 and CB32 hold months and CB13, CB23 and CB33 hold days. All six are replaced during
   * layout, so use the getters only after construction.
   */
  JComboBox dateOfYearCB12  = new JComboBox();
  JComboBox dateOfYearCB13  = new JComboBox();
  JComboBox dateOfYearCB22  = new JComboBox();
  JComboBox dateOfYearCB23  = new JComboBox();
  JComboBox dateOfYearCB32  = new JComboBox();
  JComboBox dateOfYearCB33  = new JComboBox();
  /**
   * Package-private, like the combos, so classes in this package can reach them directly.
   */
  JCheckBox   selection1CB    = new JCheckBox(IEditZ.z("selection1"));
  JCheckBox   selection2CB    = new JCheckBox(IEditZ.z("selection2"));
  JCheckBox   selection3CB    = new JCheckBox(IEditZ.z("selection3"));
  
	public DateOfYearView() {
		initGUI();	
	}
	
	private void initGUI() {
    try {
    	// Same 400 by 135 preferred size as DateOfMonthView.
    	setPreferredSize(new Dimension(400, 135));
	    setLayout(new BorderLayout(5,0));	    
	    {
	        JPanel mainPanel   = new JPanel(new BorderLayout(5,0));
	        JPanel topRowPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,10,5));
	        JPanel southPanel  = new JPanel(new BorderLayout(5,0));
	        JPanel bottomRow1Panel = new JPanel(new FlowLayout(FlowLayout.LEADING,10,5));
	        JPanel bottomRow2Panel = new JPanel(new FlowLayout(FlowLayout.LEADING,10,5));
	        
	        selection1CB.setFocusPainted(false);
	        selection2CB.setFocusPainted(false);
	        selection3CB.setFocusPainted(false);
	        
	        // Month combos come from getMonthCB and day combos from getDateCB; each day list stays
	        // as the helper builds it until the controller refills it.
	        dateOfYearCB12 =  CalendarGeneratorUtil.getMonthCB();
	        dateOfYearCB13 =  CalendarGeneratorUtil.getDateCB();
	        dateOfYearCB22 =  CalendarGeneratorUtil.getMonthCB();
	        dateOfYearCB23 =  CalendarGeneratorUtil.getDateCB();
	        dateOfYearCB32 =  CalendarGeneratorUtil.getMonthCB();
	        dateOfYearCB33 =  CalendarGeneratorUtil.getDateCB();

	        topRowPanel.add(selection1CB);
	        topRowPanel.add(dateOfYearCB12);       
	        topRowPanel.add(dateOfYearCB13);
	                
	        bottomRow1Panel.add(selection2CB);
	        bottomRow1Panel.add(dateOfYearCB22); 
	        bottomRow1Panel.add(dateOfYearCB23);
	        
	        bottomRow2Panel.add(selection3CB); 
	        bottomRow2Panel.add(dateOfYearCB32);       
	        bottomRow2Panel.add(dateOfYearCB33);
	        
	        // Row two is NORTH and row three CENTER of the lower panel, beneath the top row.
	        southPanel.add(bottomRow1Panel,BorderLayout.NORTH);
	        southPanel.add(bottomRow2Panel,BorderLayout.CENTER);
	        
	        mainPanel.add(topRowPanel,BorderLayout.NORTH);
	        mainPanel.add(southPanel,BorderLayout.CENTER);
	        
	        CalendarGeneratorUtil.setWhiteBackground(mainPanel);
	        CalendarGeneratorUtil.setWhiteBackground(bottomRow1Panel);
	        CalendarGeneratorUtil.setWhiteBackground(bottomRow2Panel);
	        CalendarGeneratorUtil.setWhiteBackground(topRowPanel);
	        CalendarGeneratorUtil.setWhiteBackground(southPanel);
	        
	        add(mainPanel);	        
	    }
    } catch (Exception e) {
	    e.printStackTrace();
    }
  }
  
  public JCheckBox getSelection1CB() {
      return selection1CB;
  }

  public JCheckBox getSelection2CB() {
      return selection2CB;
  }

  public JCheckBox getSelection3CB() {
      return selection3CB;
  }
  
  public JComboBox getDateOfYearCB12() {
      return dateOfYearCB12;
  }

  public JComboBox getDateOfYearCB13() {
      return dateOfYearCB13;
  }

  public JComboBox getDateOfYearCB22() {
      return dateOfYearCB22;
  }

  public JComboBox getDateOfYearCB23() {
      return dateOfYearCB23;
  }

  public JComboBox getDateOfYearCB32() {
      return dateOfYearCB32;
  }

  public JComboBox getDateOfYearCB33() {
      return dateOfYearCB33;
  }  
  /**
   * Shows the page alone with no controller, so changing a month does not refill its day list and
   * no row starts checked.
   */
  public static void main(String[] args) {
		JFrame f = new JFrame();
		f.getContentPane().add(new DateOfYearView());
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
