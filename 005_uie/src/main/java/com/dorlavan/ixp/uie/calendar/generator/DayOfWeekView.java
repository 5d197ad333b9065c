/*
 * Builds a Swing panel with three rows, each a check box beside a day-of-week combo box.
 * DayOfWeekController reads the panel's state and TabController wires its listeners. Row one sits
 * above a nested panel holding rows two and three, and every panel gets a white background. The
 * component fields are package-private so the controller in the same package can set their initial
 * state directly.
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

public class DayOfWeekView extends JPanel{

	/**
	 * initGUI replaces these three with boxes from CalendarGeneratorUtil.getDayOfWeekComboBox. The
	 * replacements are the ones placed on screen and returned by the getters.
	 */
	JComboBox dayOfWeekCB1 = new JComboBox();
	JComboBox dayOfWeekCB2 = new JComboBox();
	JComboBox dayOfWeekCB3 = new JComboBox();

	/**
	 * The labels come from IEditZ.z with keys selection1 to selection3. Each check box pairs with
	 * the combo box of the same number.
	 */
	JCheckBox selection1CB = new JCheckBox(IEditZ.z("selection1"));
	JCheckBox selection2CB = new JCheckBox(IEditZ.z("selection2"));
	JCheckBox selection3CB = new JCheckBox(IEditZ.z("selection3"));


	// ------- Constructors -------
	public DayOfWeekView(){
		initGUI();
	}

	/**
	 * initGUI : Method for initializing the GUI for the day of week selection
	 */

	private void initGUI(){
		// Any exception is printed and swallowed, so the panel may be returned partly built rather
		// than failing construction.
		try{	
			this.setPreferredSize(new Dimension(400,135));
			this.setLayout(new BorderLayout(5,0));

			// p0 puts p1 (row one) at NORTH above p2, and p2 puts p3 (row two) at NORTH above p4
			// (row three).
			JPanel p0 = new JPanel(new BorderLayout(5,0));

			JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
			JPanel p2 = new JPanel(new BorderLayout(5,0));
			JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
			JPanel p4 = new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
			

			dayOfWeekCB1 = CalendarGeneratorUtil.getDayOfWeekComboBox();
			dayOfWeekCB2 = CalendarGeneratorUtil.getDayOfWeekComboBox();
			dayOfWeekCB3 = CalendarGeneratorUtil.getDayOfWeekComboBox();

			selection1CB.setFocusPainted(false);
			selection2CB.setFocusPainted(false);
			selection3CB.setFocusPainted(false);
			
			p1.add(selection1CB);
			p1.add(dayOfWeekCB1);
			
			p3.add(selection2CB);
			p3.add(dayOfWeekCB2);

			p4.add(selection3CB);
			p4.add(dayOfWeekCB3);
			
			p2.add(p3, BorderLayout.NORTH);
			p2.add(p4, BorderLayout.CENTER);
			
			p0.add(p1, BorderLayout.NORTH);
			p0.add(p2, BorderLayout.CENTER);
			
			//set the panels	-- white background		
			CalendarGeneratorUtil.setWhiteBackground(p1);
			CalendarGeneratorUtil.setWhiteBackground(p2);
			CalendarGeneratorUtil.setWhiteBackground(p3);
			CalendarGeneratorUtil.setWhiteBackground(p4);

			CalendarGeneratorUtil.setWhiteBackground(p0);
			
			this.add(p0);
		}catch (Exception exception){
			exception.printStackTrace();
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

	public JComboBox getDayOfWeekCB1() {
		return dayOfWeekCB1;
	}


	public JComboBox getDayOfWeekCB2() {
		return dayOfWeekCB2;
	}


	public JComboBox getDayOfWeekCB3() {
		return dayOfWeekCB3;
	}

	// -------- for testing ------------
	public static void main(String[] args) {
		// Shows the panel alone in a frame for manual viewing. No listeners are attached here, so
		// checking a box does not enable its combo box.
		JFrame f = new JFrame();		
		f.getContentPane().add(new DayOfWeekView());
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
