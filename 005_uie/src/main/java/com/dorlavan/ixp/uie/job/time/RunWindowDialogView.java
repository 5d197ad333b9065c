/*
 * Builds a fixed run-window form: a header label with icon, a grid where From and Until each take
 * an hour and a minute combo box, and a row of OK, Cancel, Clear and Help buttons. The combo items
 * come from TimeDialogView.getNumbers, so the view and TimeDialogView offer the same two-digit
 * strings. No listeners are attached here; other code reads the selections and wires the buttons
 * through the getters.
 */
package com.dorlavan.ixp.uie.job.time;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Header, the from and until hour:minute combos of the run window, and an OK, Cancel, Clear and
 * Help row.
 */
public class RunWindowDialogView extends JPanel {
	/**
	 * Outer container, added at CENTER of this panel: header at NORTH, time grid at CENTER, button
	 * row at SOUTH.
	 */
	private JPanel mainPanel;
	private JPanel headerPanel;
	private JLabel basicLabel;
	private JPanel centerPanel;
	private JPanel southPanel;
	private JPanel buttonPanel;
	private JComboBox fromHourCB;
	private JComboBox fromMinutesCB;
	private JComboBox untilHourCB;
	private JComboBox untilMinutesCB;
	private JButton okB;
	private JButton cancelB;
	private JButton clearB;
	private ToolbarButton helpB;

	/**
	 * All building happens in initGUI. If it throws partway, the exception is printed and
	 * construction still completes, so components not yet created stay null and their getters
	 * return null.
	 */
	public RunWindowDialogView(){
		initGUI();
	}

	private void initGUI(){
		try {
			this.setLayout(new BorderLayout());
			this.setBackground(Color.white);
			{
				mainPanel = new JPanel(new BorderLayout());
				mainPanel.setBackground(Color.white);
				this.add(mainPanel, BorderLayout.CENTER);
				{
					headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
					headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					headerPanel.setBackground(Color.white);
					mainPanel.add(headerPanel, BorderLayout.NORTH);
					basicLabel = new JLabel("Time: run_window");
					// Same date-time icon and size as the TimeDialogView header.
					basicLabel.setIcon(IconFactory.getIcon("date-time","32x32"));
					headerPanel.add(basicLabel);
				}
				{
					centerPanel = new JPanel(new GridBagLayout());
					centerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					centerPanel.setBackground(Color.white);
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					// getNumbers(0, 23, 1) gives 24 items "00" to "23", and getNumbers(0, 59, 1)
					// gives 60 items "00" to "59". A selected item is therefore a two-digit
					// String, not a number, and must be parsed before use.
					fromHourCB = new JComboBox(TimeDialogView.getNumbers(0, 23, 1));
					fromMinutesCB = new JComboBox(TimeDialogView.getNumbers(0, 59, 1));
					untilHourCB = new JComboBox(TimeDialogView.getNumbers(0, 23, 1));
					untilMinutesCB = new JComboBox(TimeDialogView.getNumbers(0, 59, 1));
					// Grid layout: column 0 label, 1 hour, 2 colon, 3 minutes, with row 0 for From
					// and row 1 for Until. Zero weights and fill NONE keep every cell at its
					// preferred size, anchored west.
					centerPanel.add(new JLabel("From"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
					centerPanel.add(fromHourCB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
					centerPanel.add(new JLabel(":"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
					centerPanel.add(fromMinutesCB, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
					centerPanel.add(new JLabel("Until"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
					centerPanel.add(untilHourCB, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
					centerPanel.add(new JLabel(":"), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
					centerPanel.add(untilMinutesCB, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
				}
				{
					southPanel = new JPanel(new FlowLayout());
					southPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					southPanel.setBackground(Color.white);
					mainPanel.add(southPanel, BorderLayout.SOUTH);
					buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
					buttonPanel.setBackground(Color.white);
					southPanel.add(buttonPanel);
					// OK, Cancel and Clear get the same 75x27 preferred size, so the centered row
					// keeps equal widths whatever text IEditZ.z returns.
					okB = new JButton(IEditZ.z("label.ok"));
					okB.setPreferredSize(new Dimension(75, 27));
					okB.setFocusPainted(false);
					buttonPanel.add(okB);
					cancelB = new JButton(IEditZ.z("label.cancel"));
					cancelB.setPreferredSize(new Dimension(75, 27));
					cancelB.setFocusPainted(false);
					buttonPanel.add(cancelB);
					clearB = new JButton(IEditZ.z("clear"));
					clearB.setPreferredSize(new Dimension(75, 27));
					clearB.setFocusPainted(false);
					buttonPanel.add(clearB);
					// The help button is a ToolbarButton and gets no size here, so it keeps its
					// own preferred size in the row.
					helpB = new ToolbarButton("help2", IEditZ.z("help"));
					buttonPanel.add(helpB);
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Plain accessors. Any listener or preset selection must be added by the caller after
	 * construction.
	 */
	public JComboBox getFromHourCB(){
		return fromHourCB;
	}

	public JComboBox getFromMinutesCB(){
		return fromMinutesCB;
	}

	public JComboBox getUntilHourCB(){
		return untilHourCB;
	}

	public JComboBox getUntilMinutesCB(){
		return untilMinutesCB;
	}

	/**
	 * The accessor name differs from the field okB; TimeDialogView uses the same name, so code can
	 * treat both views alike.
	 */
	public JButton getOkayB(){
		return okB;
	}

	public JButton getCancelB(){
		return cancelB;
	}

	public JButton getClearB(){
		return clearB;
	}

	/**
	 * Declared as JButton, so callers see the ToolbarButton only through the JButton API.
	 */
	public JButton getHelpB(){
		return helpB;
	}
}// end class
