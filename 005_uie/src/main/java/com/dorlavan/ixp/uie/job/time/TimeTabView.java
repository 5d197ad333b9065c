/*
 * Builds a white Swing panel for setting when a job runs. Its upper box holds two radio buttons,
 * times of day and minutes after each hour, which share one ButtonGroup so at most one is
 * selected; each sits beside a read-only text field and an edit button. A middle box holds a
 * run-window label, field and edit button, and a lower box holds the time-zone label, combo box
 * and help button. The constructor builds the whole tree once through initGUI. The getters hand
 * out the components themselves, so values, enabled states and listeners can be set from outside.
 */
package com.dorlavan.ixp.uie.job.time;

import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class TimeTabView extends JPanel {
	private JPanel mainPanel;
	private JComboBox timeZoneCB;
	private ToolbarButton16 runWindowEditB;
	private ToolbarButton16 minutesAfterEachHourEditB;
	private ToolbarButton16 timesOfDayEditB;
	private JLabel timeZoneLabel;
	private ToolbarButton16 timeZoneEditB;
	private JRadioButton timesOfDayRB;
	private JRadioButton minutesAfterEachHourRB;
	private JTextField runWindowTF;
	private JLabel runWindowLabel;
	private JTextField minutesAfterEachHourTF;
	private JTextField timesOfDayTF;
	private JPanel minutesAfterEachHourWrapper;
	private JPanel runWindowWrapper;
	private JPanel timesOfDayWrapper;
	private JPanel centerPanel;
	/**
	 * Groups the two radio buttons so that selecting one clears the other; a new ButtonGroup
	 * starts with neither selected.
	 */
	private ButtonGroup buttonGroup;
	private ToolbarButton16 timeZoneHelpB;

	/**
	 * Builds the full component tree before the constructor returns, so the getters on a
	 * constructed view return components rather than null, unless initGUI hit an exception.
	 */
	public TimeTabView() {
		super();
		initGUI();
	}

	/**
	 * Builds the tree top-down: each nested block creates one container or control, adds it to its
	 * parent and configures it. Any exception is printed and swallowed, so a failure partway
	 * leaves the remaining fields null and the panel only partly built.
	 */
	private void initGUI() {
		try {
			this.setPreferredSize(new Dimension(556, 192));
			// A left-aligned FlowLayout with zero gaps keeps mainPanel at its preferred 546x167 in
			// the top-left corner of this 556x192 panel. That leaves a 10-pixel strip on the right
			// and a 25-pixel strip at the bottom.
			FlowLayout thisLayout = new FlowLayout();
			thisLayout.setAlignment(FlowLayout.LEFT);
			thisLayout.setHgap(0);
			thisLayout.setVgap(0);
			this.setLayout(thisLayout);
			this.setBackground(new java.awt.Color(255, 255, 255));
			{
				mainPanel = new JPanel();
				this.add(mainPanel);
				BorderLayout mainPanelLayout = new BorderLayout();
				mainPanel.setBackground(new java.awt.Color(255, 255, 255,
						255));
				mainPanel.setPreferredSize(new java.awt.Dimension(546, 167));
				mainPanel.setLayout(mainPanelLayout);
				{
					centerPanel = new JPanel();
					// Created before either radio button so that each one can be added to it as it
					// is built.
					buttonGroup = new ButtonGroup();
					// mainPanel has no other child, so its BorderLayout gives centerPanel all of
					// 546x167 rather than its preferred 546x160. Inside the 2-pixel etched border
					// that leaves 163 pixels of height: NORTH takes 83, SOUTH takes 42, and the
					// CENTER box gets 38.
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					BorderLayout centerPanelLayout = new BorderLayout();
					centerPanel.setPreferredSize(new java.awt.Dimension(546,
							160));
					centerPanel
							.setBorder(BorderFactory
									.createEtchedBorder(EtchedBorder.LOWERED,
											null, null));
					centerPanel.setBackground(new java.awt.Color(255, 255,
							255, 255));
					centerPanel.setLayout(centerPanelLayout);
					{
						timesOfDayWrapper = new JPanel();
						GridBagLayout timesOfDayWrapperLayout = new GridBagLayout();
						// Column 0, which holds the radio buttons, has the only non-zero weight,
						// so all extra width goes there. With the EAST anchor below, the buttons
						// sit flush against their fields and the blank space falls to their left.
						// The 7-pixel column widths act as minimums.
						timesOfDayWrapperLayout.columnWeights = new double[] {
								0.1, 0.0, 0.0 };
						timesOfDayWrapperLayout.columnWidths = new int[] { 7,
								7, 7 };
						// Equal row weights split any extra height evenly between the two radio
						// rows.
						timesOfDayWrapperLayout.rowWeights = new double[] {
								0.1, 0.1 };
						timesOfDayWrapperLayout.rowHeights = new int[] { 7, 7 };
						timesOfDayWrapper
								.setPreferredSize(new java.awt.Dimension(542,
										83));
						timesOfDayWrapper
								.setBorder(BorderFactory
										.createEtchedBorder(
												EtchedBorder.LOWERED, null,
												null));
						timesOfDayWrapper.setBackground(new java.awt.Color(255,
								255, 255));
						centerPanel.add(timesOfDayWrapper, BorderLayout.NORTH);
						timesOfDayWrapper.setLayout(timesOfDayWrapperLayout);
						{
							timesOfDayRB = new JRadioButton();
							buttonGroup.add(timesOfDayRB);
							// The right inset of 10 spaces the radio button from its text field in
							// column 1.
							timesOfDayWrapper.add(timesOfDayRB,
									new GridBagConstraints(0, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 10), 0, 0));
							timesOfDayRB.setText(IEditZ
									.z("rb.times.of.day"));
							timesOfDayRB.setBackground(new java.awt.Color(255,
									255, 255));
							timesOfDayRB.setFocusPainted(false);
						}
						{
							// The 224-pixel preferred width overrides the 25-column hint. Column 1
							// widens to fit the 280-pixel field in the row below, and the WEST
							// anchor keeps this shorter field left-aligned with it.
							timesOfDayTF = new JTextField(25);
							timesOfDayWrapper.add(timesOfDayTF,
									new GridBagConstraints(1, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.WEST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							timesOfDayTF
									.setPreferredSize(new java.awt.Dimension(
											224, 25));
							// Disabled and non-editable, so the field only displays a value. Its
							// edit button in column 2 also starts disabled, and nothing in this
							// class enables either one.
							timesOfDayTF.setEnabled(false);
							timesOfDayTF.setEditable(false);
						}
						{
							minutesAfterEachHourRB = new JRadioButton();
							buttonGroup.add(minutesAfterEachHourRB);
							timesOfDayWrapper.add(minutesAfterEachHourRB,
									new GridBagConstraints(0, 1, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 10), 0, 0));
							minutesAfterEachHourRB.setText(IEditZ
									.z("rb.minutes.after.each.hour"));
							minutesAfterEachHourRB.setBackground(new java.awt.Color(
									255, 255, 255));
							minutesAfterEachHourRB.setFocusPainted(false);
						}
						{
							minutesAfterEachHourTF = new JTextField(25);
							timesOfDayWrapper.add(minutesAfterEachHourTF,
									new GridBagConstraints(1, 1, 1, 1, 0.0,
											0.0, GridBagConstraints.WEST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							minutesAfterEachHourTF
									.setPreferredSize(new java.awt.Dimension(
											280, 25));
							minutesAfterEachHourTF.setEnabled(false);
							minutesAfterEachHourTF.setEditable(false);
							minutesAfterEachHourTF.setSize(280, 25);
						}
						{
							// Column 2 with a 20-pixel right inset keeps the edit buttons off the
							// right border; both rows put their button in that column, so the two
							// line up.
							timesOfDayEditB = new ToolbarButton16("edit", IEditZ
									.z("edit"));
							timesOfDayWrapper.add(timesOfDayEditB,
									new GridBagConstraints(2, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 20), 0, 0));
							timesOfDayEditB.setEnabled(false);
						}
						{
							minutesAfterEachHourEditB = new ToolbarButton16("edit",
									IEditZ.z("edit"));
							timesOfDayWrapper.add(minutesAfterEachHourEditB,
									new GridBagConstraints(2, 1, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 20), 0, 0));
							minutesAfterEachHourEditB.setEnabled(false);
						}
					}
					{
						runWindowWrapper = new JPanel();
						GridBagLayout runWindowWrapperLayout = new GridBagLayout();
						runWindowWrapperLayout.columnWeights = new double[] {
								0.1, 0.0, 0.0 };
						runWindowWrapperLayout.columnWidths = new int[] { 7, 7,
								7 };
						runWindowWrapperLayout.rowWeights = new double[] { 0.1 };
						runWindowWrapperLayout.rowHeights = new int[] { 7 };
						runWindowWrapper.setPreferredSize(new java.awt.Dimension(
								542, 42));
						runWindowWrapper
								.setBorder(BorderFactory
										.createEtchedBorder(
												EtchedBorder.LOWERED, null,
												null));
						runWindowWrapper.setBackground(new java.awt.Color(255,
								255, 255));
						// Goes to the SOUTH edge at its preferred 42-pixel height and holds the
						// time-zone controls.
						centerPanel.add(runWindowWrapper, BorderLayout.SOUTH);
						runWindowWrapper.setLayout(runWindowWrapperLayout);
						{
							timeZoneLabel = new JLabel();
							runWindowWrapper.add(timeZoneLabel,
									new GridBagConstraints(0, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 10), 0, 0));
							timeZoneLabel.setText(IEditZ
									.z("label.time.zone"));
						}
						{
							// The combo box starts with a model holding a single blank entry;
							// calling setModel through getTimeZoneCB replaces it.
							ComboBoxModel timeZoneCBModel = new DefaultComboBoxModel(
									new String[] { "" });
							timeZoneCB = new JComboBox();
							runWindowWrapper.add(timeZoneCB,
									new GridBagConstraints(1, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.LINE_END,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							timeZoneCB.setModel(timeZoneCBModel);
							timeZoneCB.setPreferredSize(new java.awt.Dimension(
									280, 25));
						}
						{
							timeZoneEditB = new ToolbarButton16("edit",
									IEditZ.z("edit"));
							runWindowWrapper.add(timeZoneEditB,
									new GridBagConstraints(2, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 20), 0, 0));
							timeZoneEditB.setEnabled(false);
							// Disabled and also hidden, and GridBagLayout skips hidden components.
							// The help button added next to the same cell (2, 0) is therefore the
							// one shown there.
							timeZoneEditB.setVisible(false);
						}
						{
							timeZoneHelpB = new ToolbarButton16("help2", IEditZ
									.z("help"));
							runWindowWrapper.add(timeZoneHelpB,
									new GridBagConstraints(2, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 20), 0, 0));
							// Starts disabled like the edit buttons; enabling it is left to
							// whoever calls getTimeZoneHelpB.
							timeZoneHelpB.setEnabled(false);
						}

					}
					{
						minutesAfterEachHourWrapper = new JPanel();
						GridBagLayout minutesAfterEachHourWrapperLayout = new GridBagLayout();
						minutesAfterEachHourWrapperLayout.columnWeights = new double[] {
								0.1, 0.0, 0.0 };
						minutesAfterEachHourWrapperLayout.columnWidths = new int[] {
								7, 7, 7 };
						minutesAfterEachHourWrapperLayout.rowWeights = new double[] { 0.1 };
						minutesAfterEachHourWrapperLayout.rowHeights = new int[] { 7 };
						minutesAfterEachHourWrapper
								.setPreferredSize(new java.awt.Dimension(542, 79));
						minutesAfterEachHourWrapper
								.setBorder(BorderFactory
										.createEtchedBorder(
												EtchedBorder.LOWERED, null,
												null));
						minutesAfterEachHourWrapper.setBackground(new java.awt.Color(
								255, 255, 255));
						// Takes the CENTER slot, so it gets the height left between the other two
						// boxes (38 pixels, as worked out above) and holds the run-window
						// controls.
						centerPanel.add(minutesAfterEachHourWrapper,
								BorderLayout.CENTER);
						minutesAfterEachHourWrapper
								.setLayout(minutesAfterEachHourWrapperLayout);
						{
							runWindowLabel = new JLabel();
							minutesAfterEachHourWrapper.add(runWindowLabel,
									new GridBagConstraints(0, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 10), 0, 0));
							runWindowLabel.setText(IEditZ
									.z("cb.run.window"));
							runWindowLabel.setBackground(new java.awt.Color(255,
									255, 255));
						}
						{
							runWindowTF = new JTextField(25);
							minutesAfterEachHourWrapper.add(runWindowTF,
									new GridBagConstraints(1, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.WEST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							runWindowTF.setPreferredSize(new java.awt.Dimension(
									280, 25));
							runWindowTF.setEnabled(false);
							runWindowTF.setEditable(false);
							// Non-opaque, so the field paints no background of its own and the
							// white of its box shows through.
							runWindowTF.setOpaque(false);
							runWindowTF.setSize(280, 25);
						}
						{
							runWindowEditB = new ToolbarButton16("edit", IEditZ
									.z("edit"));
							minutesAfterEachHourWrapper.add(runWindowEditB,
									new GridBagConstraints(2, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.EAST,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 20), 0, 0));
							runWindowEditB.setEnabled(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each getter returns the live component built in initGUI, not a copy, so changes made through
	 * it appear in this panel.
	 */
	public JRadioButton getTimesOfDayRB() {
		return timesOfDayRB;
	}

	public JRadioButton getMinutesAfterEachHourRB() {
		return minutesAfterEachHourRB;
	}

	public JLabel getRunWindowLabel() {
		return runWindowLabel;
	}

	public JTextField getTimesOfDayTF() {
		return timesOfDayTF;
	}

	public ToolbarButton16 getTimesOfDayEditB() {
		return timesOfDayEditB;
	}

	public JTextField getMinutesAfterEachHourTF() {
		return minutesAfterEachHourTF;
	}

	public ToolbarButton16 getMinutesAfterEachHourEditB() {
		return minutesAfterEachHourEditB;
	}

	public JTextField getRunWindowTF() {
		return runWindowTF;
	}

	public ToolbarButton16 getRunWindowEditB() {
		return runWindowEditB;
	}

	public JComboBox getTimeZoneCB() {
		return timeZoneCB;
	}

	/**
	 * The chosen schedule mode can be read from the group, for example through getSelection, which
	 * returns null while neither radio button is selected.
	 */
	public ButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	public ToolbarButton16 getTimeZoneHelpB() {
		return timeZoneHelpB;
	}

	/**
	 * Attaches a listener that shows the menu at the click point on parent. It checks both press
	 * and release because platforms differ in which of the two reports isPopupTrigger.
	 */
	private void setComponentPopupMenu(final Component parent,
			final JPopupMenu menu) {
		parent.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				if (me.isPopupTrigger()) {
					menu.show(parent, me.getX(), me.getY());
				}
			}

			public void mouseReleased(MouseEvent me) {
				if (me.isPopupTrigger()) {
					menu.show(parent, me.getX(), me.getY());
				}
			}
		});
	}
	public JLabel getTimeZoneLabel() {
		return timeZoneLabel;
	}

}
