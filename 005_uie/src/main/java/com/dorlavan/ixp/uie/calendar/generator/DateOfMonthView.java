/*
 * Lays out three rows, each a checkbox beside a day-of-month combo, for choosing up to three dates
 * of the month. The first row sits on top and the other two stack in a lower panel. setDefaultView
 * checks and enables only the first row; the class adds no checkbox listeners, so the enabled
 * state stays as set until a caller changes it.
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

public class DateOfMonthView extends JPanel {	
  /**
   * Replaced during layout by combos from CalendarGeneratorUtil; the getters return the
   * replacements, so read them only after construction.
   */
  private JComboBox dateOfMonthCB1 = new JComboBox();
  private JComboBox dateOfMonthCB2 = new JComboBox();
  private JComboBox dateOfMonthCB3 = new JComboBox();
  
  /**
   * Package-private rather than private, so classes in this package can reach them without the
   * getters.
   */
  JCheckBox selection1CB           = new JCheckBox(IEditZ.z("selection1"));
  JCheckBox selection2CB           = new JCheckBox(IEditZ.z("selection2"));
  JCheckBox selection3CB           = new JCheckBox(IEditZ.z("selection3"));
  
	public DateOfMonthView() {
		initGUI();	
	}
	private void initGUI() {
    try {
      // Same 400 by 135 preferred size as DateOfYearView.
      setPreferredSize(new Dimension(400, 135));
      setLayout(new BorderLayout(5,0));
      {
        JPanel mainPanel   = new JPanel(new BorderLayout(5,0));
        JPanel topRowPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,10,5));
        JPanel southPanel  = new JPanel(new BorderLayout(5,0));
        JPanel bottomRow1Panel = new JPanel(new FlowLayout(FlowLayout.LEADING,10,5));
        JPanel bottomRow2Panel = new JPanel(new FlowLayout(FlowLayout.LEADING,10,5));
        
        
        dateOfMonthCB1 = CalendarGeneratorUtil.getDateOfMonthComboBox();
        dateOfMonthCB2 = CalendarGeneratorUtil.getDateOfMonthComboBox();
        dateOfMonthCB3 = CalendarGeneratorUtil.getDateOfMonthComboBox();

        selection1CB.setFocusPainted(false);
        selection2CB.setFocusPainted(false);
        selection3CB.setFocusPainted(false);
        
        topRowPanel.add(selection1CB);
        topRowPanel.add(dateOfMonthCB1);

        bottomRow1Panel.add(selection2CB);
        bottomRow1Panel.add(dateOfMonthCB2);

        bottomRow2Panel.add(selection3CB);
        bottomRow2Panel.add(dateOfMonthCB3);
        
        // Row two goes NORTH and row three CENTER of the lower panel, giving two stacked rows
        // under the top one.
        southPanel.add(bottomRow1Panel,BorderLayout.NORTH);
        southPanel.add(bottomRow2Panel,BorderLayout.CENTER);
        
        mainPanel.add(topRowPanel,BorderLayout.NORTH);
        mainPanel.add(southPanel,BorderLayout.CENTER);
        
        CalendarGeneratorUtil.setWhiteBackground(topRowPanel);
        CalendarGeneratorUtil.setWhiteBackground(southPanel);
        CalendarGeneratorUtil.setWhiteBackground(bottomRow1Panel);
        CalendarGeneratorUtil.setWhiteBackground(bottomRow2Panel);
        CalendarGeneratorUtil.setWhiteBackground(mainPanel);
        
        add(mainPanel);        
      }
    } catch (Exception e) {
	    e.printStackTrace();
    }
  }
 
	/**
	 * Row 1 ends up checked and enabled, rows 2 and 3 unchecked and disabled, so each combo's
	 * enabled flag matches its checkbox.
	 */
	public void setDefaultView() {
		selection1CB.setSelected(true);
		selection2CB.setSelected(false);
		selection3CB.setSelected(false);
		
		dateOfMonthCB1.setEnabled(true);		
		dateOfMonthCB2.setEnabled(false);		
		dateOfMonthCB3.setEnabled(false);		
		
	}
  public JComboBox getDateOfMonthCB1() {
      return dateOfMonthCB1;
  }
  public JComboBox getDateOfMonthCB2() {
      return dateOfMonthCB2;
  }
  public JComboBox getDateOfMonthCB3() {
      return dateOfMonthCB3;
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
  /**
   * Shows the page alone in a frame; setDefaultView is not called here, so all three combos stay
   * enabled and no box is checked.
   */
  public static void main(String[] args) {
		JFrame f = new JFrame();
		f.getContentPane().add(new DateOfMonthView());
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
	
}
