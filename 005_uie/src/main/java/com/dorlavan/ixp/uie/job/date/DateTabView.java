/*
 * Builds a fixed-size white Swing panel for choosing when a job runs by date. It has three parts:
 * a row that runs the job on a calendar, a block that runs it on chosen weekdays, and a row for an
 * exclude calendar. The two run-mode radio buttons share one ButtonGroup, so selecting one clears
 * the other. The constructor builds every widget once through initGUI, and the getters then hand
 * the widgets to outside code. That code must fill the combo boxes, attach listeners and enable
 * controls, because every control except the two radio buttons and the label starts disabled.
 */
package com.dorlavan.ixp.uie.job.date;

import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

/**
 * Holds widgets only and no data of its own, so the form's state lives entirely in the Swing
 * components the getters return.
 */
public class DateTabView extends javax.swing.JPanel {
	private JPanel mainPanel;
	private JPanel exclude_calendarWrapper;
	private JPanel run_calenderPanel;
	private JComboBox run_calenderCB;
	private JComboBox exclude_calendarCB;
	private JLabel exclude_calendarLabel;
	private JPanel exclude_calendarPanel;
	/**
	 * The "all" box sits alone in row 1 of the weekday grid, above the seven day boxes. Nothing in
	 * this class ties its state to the day boxes.
	 */
	private JCheckBox allCB;
	private JCheckBox tuesdayCB;
	private JCheckBox saturdayCB;
	private JCheckBox fridayCB;
	private JCheckBox thursdayCB;
	private JCheckBox wednesdayCB;
	private JCheckBox mondayCB;
	private JRadioButton runDaysRB;
	private JCheckBox sundayCB;
	private JPanel runDaysPanel;
	private JRadioButton run_calenderRB;
	private JPanel dayOfWeekPanel;
	private JPanel dayOfWeekWrapper;
	private JPanel centerPanel;
	private ToolbarButton16 run_calenarViewB;
	private ToolbarButton16 exclude_calendarViewB;
	/**
	 * Makes run_calenderRB and runDaysRB mutually exclusive. A new ButtonGroup has nothing
	 * selected, so neither mode is chosen until a caller or the user picks one.
	 */
	private ButtonGroup buttonGroup;
	private ToolbarButton16 run_calendarHelpB;
	private ToolbarButton16 exclude_calendarHelpB;
	private ToolbarButton16 days_of_weekHelpB;

	/**
	 * initGUI runs before the constructor returns, so every getter returns a built component
	 * unless initGUI stopped early on an exception.
	 */
	public DateTabView() {
		super();
		initGUI();
	}
	
	/**
	 * Builds the component tree top-down: this panel, then mainPanel, then centerPanel.
	 * centerPanel holds the run-calendar and weekday wrapper in NORTH and the exclude-calendar
	 * wrapper in CENTER. Each nested brace block creates one component, adds it to its parent and
	 * styles it.
	 */
	private void initGUI() {
		try {
			{
				this.setPreferredSize(new java.awt.Dimension(585, 192));
				// Left alignment with zero gaps places mainPanel flush in the top-left corner, so
				// the 585x192 preferred size leaves only a small margin around mainPanel's
				// 574x183.
				FlowLayout thisLayout = new FlowLayout();
				thisLayout.setAlignment(FlowLayout.LEFT);
				thisLayout.setHgap(0);
				thisLayout.setVgap(0);
				this.setLayout(thisLayout);
				this.setBackground(new java.awt.Color(255,255,255));
			}
			{
				mainPanel = new JPanel();
				this.add(mainPanel);
				BorderLayout mainPanelLayout = new BorderLayout();
				mainPanel.setBackground(new java.awt.Color(255,255,255));
				mainPanel.setPreferredSize(new java.awt.Dimension(574, 183));
				mainPanel.setLayout(mainPanelLayout);
				{
					centerPanel = new JPanel();
					BorderLayout centerPanelLayout = new BorderLayout();
					centerPanel.setPreferredSize(new java.awt.Dimension(574, 185));
					centerPanel.setBackground(new java.awt.Color(255,255,255));
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					centerPanel.setLayout(centerPanelLayout);
					{
						dayOfWeekWrapper = new JPanel();
						// The group is created here, before either radio button, because both
						// buttons further down are added to it.
						buttonGroup = new ButtonGroup();
						BorderLayout dayOfWeekWrapperLayout = new BorderLayout();
						dayOfWeekWrapper.setPreferredSize(new java.awt.Dimension(570, 144));
						dayOfWeekWrapper.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
						dayOfWeekWrapper.setBackground(new java.awt.Color(255,255,255));
						dayOfWeekWrapper.setLayout(dayOfWeekWrapperLayout);
						// BorderLayout gives a NORTH child its preferred height, so this wrapper
						// stays 144 pixels tall and the exclude-calendar wrapper in CENTER takes
						// whatever height remains.
						centerPanel.add(dayOfWeekWrapper, BorderLayout.NORTH);
						{
							run_calenderPanel = new JPanel();
							dayOfWeekWrapper.add(run_calenderPanel, BorderLayout.NORTH);
							GridBagLayout run_calenderPanelLayout = new GridBagLayout();
							// Two columns and one row, each with weight 0.1, so extra width is
							// split evenly between the columns. The components below then overlap
							// inside cell (0,0) and are placed apart only by anchor and insets.
							run_calenderPanelLayout.columnWeights = new double[] {0.1, 0.1}; 
							run_calenderPanelLayout.columnWidths = new int[] {7, 7}; 
							run_calenderPanelLayout.rowWeights = new double[] {0.1}; 
							run_calenderPanelLayout.rowHeights = new int[] {7}; 
							run_calenderPanel.setFocusable(false);
							run_calenderPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
							run_calenderPanel.setBackground(new java.awt.Color(255,255,255));
							run_calenderPanel.setPreferredSize(new java.awt.Dimension(535, 37));
							run_calenderPanel.setLayout(run_calenderPanelLayout);
							{
								run_calenderRB = new JRadioButton();
								// Anchored WEST in cell (0,0), so the radio button sits at the
								// left edge of the row.
								run_calenderPanel.add(run_calenderRB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
								buttonGroup.add(run_calenderRB);
								run_calenderRB.setText(IEditZ.z("rb.run.calendar"));
								run_calenderRB.setBackground(new java.awt.Color(255,255,255));
								run_calenderRB.setPreferredSize(new java.awt.Dimension(110, 25));
								run_calenderRB.setFocusPainted(false);
							}
							{
								// A DefaultComboBoxModel built from a non-empty array selects its
								// first entry, so the box starts with one blank item showing until
								// a caller replaces the model or its items.
								ComboBoxModel run_calenderCBModel = 
									new DefaultComboBoxModel(
											new String[] { "" });
								run_calenderCB = new JComboBox();
								// Spans both columns with CENTER anchor, so the combo box is
								// centred across the whole row, between the radio button on the
								// left and the buttons on the right.
								run_calenderPanel.add(run_calenderCB, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
								run_calenderCB.setModel(run_calenderCBModel);
								run_calenderCB.setPreferredSize(new java.awt.Dimension(250, 25));
								run_calenderCB.setEnabled(false);
							}
							{
								run_calenarViewB = new ToolbarButton16("view",IEditZ.z("view.calendar"));
								// Shares cell (0,0) with the radio button, but the 330-pixel left
								// inset together with the EAST anchor pushes it to the right of
								// the centred combo box.
								run_calenderPanel.add(run_calenarViewB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 330, 0, 0), 0, 0));
								run_calenarViewB.setEnabled(false);
							}
							{
								run_calendarHelpB = new ToolbarButton16("help2",IEditZ.z("help"));
								// The only component in column 1. A 10-pixel left inset keeps it
								// just clear of the view button.
								run_calenderPanel.add(run_calendarHelpB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
								run_calendarHelpB.setEnabled(false);
							}
						}//end of run calendar panel
						{
							// Fills the CENTER of dayOfWeekWrapper, under the run-calendar row,
							// and carries the weekday grid in its NORTH slot.
							dayOfWeekPanel = new JPanel();
							BorderLayout dayOfWeekPanelLayout = new BorderLayout();
							dayOfWeekPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
							dayOfWeekPanel.setBackground(new java.awt.Color(255,255,255));
							dayOfWeekPanel.setPreferredSize(new java.awt.Dimension(566, 104));
							dayOfWeekWrapper.add(dayOfWeekPanel, BorderLayout.CENTER);
							dayOfWeekPanel.setLayout(dayOfWeekPanelLayout);
							{
								runDaysPanel = new JPanel();
								
								
								dayOfWeekPanel.add(runDaysPanel, BorderLayout.NORTH);
								GridBagLayout runDaysPanelLayout = new GridBagLayout();
								runDaysPanelLayout.columnWeights = new double[] {0.1, 0.1}; 
								runDaysPanelLayout.columnWidths = new int[] {7, 7}; 
								// Four rows: row 0 has the radio button and help button, row 1 the
								// "all" box, and rows 2 and 3 the seven day boxes. Equal weights
								// share any extra height evenly.
								runDaysPanelLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1}; 
								runDaysPanelLayout.rowHeights = new int[] {7, 7, 7, 7}; 
								runDaysPanel.setBackground(new java.awt.Color(255,255,255));
								runDaysPanel.setPreferredSize(new java.awt.Dimension(562, 86));
								runDaysPanel.setLayout(runDaysPanelLayout);
								{
									runDaysRB = new JRadioButton();
									buttonGroup.add(runDaysRB);
									// The radio button is added to the group before it is placed
									// in the grid. Order does not matter here because both steps
									// finish before the panel is shown.
									runDaysPanel.add(runDaysRB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
									runDaysRB.setText(IEditZ.z("rb.run.days"));
									runDaysRB.setBackground(new java.awt.Color(255,255,255));
									runDaysRB.setPreferredSize(new java.awt.Dimension(78, 25));
									runDaysRB.setFocusPainted(false);
								}
								{
									
									days_of_weekHelpB = new ToolbarButton16("help2",IEditZ.z("help"));
									// Shares cell (0,0) with runDaysRB. The CENTER anchor plus a
									// negative 80-pixel left inset shifts it left from the cell
									// centre, so it lands just right of the 78-pixel-wide radio
									// button.
									runDaysPanel.add(days_of_weekHelpB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, -80, 0, 0), 0, 0));
									days_of_weekHelpB.setEnabled(false);
								}
								{
									sundayCB = new JCheckBox();
									// Days pair up inside cells by anchor. Sunday is centred and
									// Monday is at the EAST edge of cell (0,2). Tuesday is at the
									// WEST edge and Wednesday centred in cell (1,2). Thursday and
									// Friday share cell (0,3), and Saturday sits at the WEST of
									// cell (1,3).
									runDaysPanel.add(sundayCB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
									sundayCB.setText(IEditZ.z("cb.sunday"));
									sundayCB.setBackground(new java.awt.Color(255,255,255));
									sundayCB.setPreferredSize(new java.awt.Dimension(67, 25));
									sundayCB.setFocusPainted(false);
									sundayCB.setEnabled(false);
								}
								{
									mondayCB = new JCheckBox();
									// The 20-pixel right inset keeps Monday from touching the
									// column boundary, next to Tuesday's WEST-anchored box in
									// column 1.
									runDaysPanel.add(mondayCB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
									mondayCB.setText(IEditZ.z("cb.monday"));
									mondayCB.setBackground(new java.awt.Color(255,255,255));
									mondayCB.setPreferredSize(new java.awt.Dimension(69, 25));
									mondayCB.setSize(69, 24);
									mondayCB.setFocusPainted(false);
									mondayCB.setEnabled(false);
								}
								{
									tuesdayCB = new JCheckBox();
									runDaysPanel.add(tuesdayCB, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
									tuesdayCB.setText(IEditZ.z("cb.tuesday"));
									tuesdayCB.setBackground(new java.awt.Color(255,255,255));
									tuesdayCB.setPreferredSize(new java.awt.Dimension(73, 25));
									tuesdayCB.setFocusPainted(false);
									tuesdayCB.setEnabled(false);
								}
								{
									wednesdayCB = new JCheckBox();
									runDaysPanel.add(wednesdayCB, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
									wednesdayCB.setText(IEditZ.z("cb.wednesday"));
									wednesdayCB.setBackground(new java.awt.Color(255,255,255));
									wednesdayCB.setPreferredSize(new java.awt.Dimension(94, 25));
									wednesdayCB.setFocusPainted(false);
									wednesdayCB.setEnabled(false);
								}
								{
									thursdayCB = new JCheckBox();
									// The 10-pixel left inset and Friday's 30-pixel right inset
									// spread the two boxes that share cell (0,3), so they do not
									// overlap.
									runDaysPanel.add(thursdayCB, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
									thursdayCB.setText(IEditZ.z("cb.thursday"));
									thursdayCB.setBackground(new java.awt.Color(255,255,255));
									thursdayCB.setPreferredSize(new java.awt.Dimension(78, 25));
									thursdayCB.setFocusPainted(false);
									thursdayCB.setEnabled(false);
								}
								{
									fridayCB = new JCheckBox();
									runDaysPanel.add(fridayCB, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 30), 0, 0));
									fridayCB.setText(IEditZ.z("cb.friday"));
									fridayCB.setBackground(new java.awt.Color(255,255,255));
									fridayCB.setPreferredSize(new java.awt.Dimension(59, 25));
									fridayCB.setFocusPainted(false);
									fridayCB.setEnabled(false);
								}
								{
									saturdayCB = new JCheckBox();
									runDaysPanel.add(saturdayCB, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
									saturdayCB.setText(IEditZ.z("cb.saturday"));
									saturdayCB.setBackground(new java.awt.Color(255,255,255));
									saturdayCB.setPreferredSize(new java.awt.Dimension(76, 25));
									saturdayCB.setFocusPainted(false);
									saturdayCB.setEnabled(false);
								}
								{
									allCB = new JCheckBox();
									// This box has no preferred size set, unlike the day boxes, so
									// it takes its size from its text. The EAST anchor aligns it
									// with the right edge of column 0.
									runDaysPanel.add(allCB, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
									allCB.setText(IEditZ.z("cb.all"));
									allCB.setBackground(new java.awt.Color(255,255,255));
									allCB.setFocusPainted(false);
									allCB.setEnabled(false);
								}
								
							}
							
						}
						
					}//end of run calendar, run days panels
					{
						exclude_calendarWrapper = new JPanel();
						// CENTER gets all of centerPanel's height left below the 144-pixel NORTH
						// wrapper, so the preferred height of 55 matters only when this panel's
						// own preferred size is computed.
						centerPanel.add(exclude_calendarWrapper, BorderLayout.CENTER);
						BorderLayout exclude_calendarPanelLayout = new BorderLayout();
						exclude_calendarWrapper.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
						exclude_calendarWrapper.setBackground(new java.awt.Color(255,255,255));
						exclude_calendarWrapper.setPreferredSize(new java.awt.Dimension(574, 55));
						exclude_calendarWrapper.setLayout(exclude_calendarPanelLayout);
						{
							exclude_calendarPanel = new JPanel();
							exclude_calendarWrapper.add(exclude_calendarPanel, BorderLayout.CENTER);
							// Uses the same two-column, one-row grid as the run-calendar row, with
							// matching insets. The exclude combo box and its buttons therefore
							// line up vertically with the run-calendar controls above.
							GridBagLayout exclude_calendarPanelLayout1 = new GridBagLayout();
							exclude_calendarPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
							exclude_calendarPanelLayout1.columnWeights = new double[] {0.1, 0.1}; 
							exclude_calendarPanelLayout1.columnWidths = new int[] {7, 7}; 
							exclude_calendarPanelLayout1.rowWeights = new double[] {0.1}; 
							exclude_calendarPanelLayout1.rowHeights = new int[] {7}; 
							exclude_calendarPanel.setBackground(new java.awt.Color(255,255,255));
							exclude_calendarPanel.setLayout(exclude_calendarPanelLayout1);
							{
								exclude_calendarLabel = new JLabel();
								// The label takes the radio button's place in this row. Its
								// 40-pixel left inset pushes it in from the edge, because this row
								// has no mode selector.
								exclude_calendarPanel.add(exclude_calendarLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
								exclude_calendarLabel.setText(IEditZ.z("cb.exclude.calendar"));
								exclude_calendarLabel.setBackground(new java.awt.Color(255,255,255));
							}
							{
								ComboBoxModel exclude_calendarCBModel = 
									new DefaultComboBoxModel(
											new String[] { "" });
								exclude_calendarCB = new JComboBox();
								// Starts disabled with one blank selected item, the same way as
								// run_calenderCB. Enabling and filling it is left to callers
								// through getExcludeCalendarCB.
								exclude_calendarPanel.add(exclude_calendarCB, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
								exclude_calendarCB.setModel(exclude_calendarCBModel);
								exclude_calendarCB.setEnabled(false);
								exclude_calendarCB.setPreferredSize(new java.awt.Dimension(250, 25));
							}
							{
								exclude_calendarViewB = new ToolbarButton16("view",IEditZ.z("view.calendar"));
								// Same placement as run_calenarViewB: EAST anchor with a 330-pixel
								// left inset in the shared cell (0,0).
								exclude_calendarPanel.add(exclude_calendarViewB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 330, 0, 0), 0, 0));
								exclude_calendarViewB.setEnabled(false);
							}
							{
								exclude_calendarHelpB = new ToolbarButton16("help2",IEditZ.z("help"));
								exclude_calendarPanel.add(exclude_calendarHelpB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
								exclude_calendarHelpB.setEnabled(false);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while building is only printed. The constructor then returns normally
			// with a partly built panel, and fields not yet reached stay null, so their getters
			// return null.
			e.printStackTrace();
		}
	}
	/**
	 * @return the runCalendarRB
	 */
	public JRadioButton getRunCalendarRB() {
		return run_calenderRB;
	}
	/**
	 * @return the runCalendarCB
	 */
	public JComboBox getRunCalendarCB() {
		return run_calenderCB;
	}
	/**
	 * @return the exCalendarLabel
	 */
	public JLabel getExcludeCalendarLabel() {
		return exclude_calendarLabel;
	}
	/**
	 * @return the exCalendarCB
	 */
	public JComboBox getExcludeCalendarCB() {
		return exclude_calendarCB;
	}
	/**
	 * @return the viewRunCalB
	 */
	public ToolbarButton16 getViewRunCalB() {
		// The getter name differs from the field it returns, run_calenarViewB. Search by field
		// when tracing uses.
		return run_calenarViewB;
	}
	/**
	 * @return the viewExCalB
	 */
	public ToolbarButton16 getViewExCalB() {
		return exclude_calendarViewB;
	}
	/**
	 * @return the runDaysRB
	 */
	public JRadioButton getRunDaysRB() {
		return runDaysRB;
	}
	/**
	 * @return the allCB
	 */
	public JCheckBox getAllCB() {
		return allCB;
	}
	/**
	 * @return the sundayCB
	 */
	public JCheckBox getSundayCB() {
		return sundayCB;
	}
	/**
	 * @return the mondayCB
	 */
	public JCheckBox getMondayCB() {
		return mondayCB;
	}
	/**
	 * @return the tuesdayCB
	 */
	public JCheckBox getTuesdayCB() {
		return tuesdayCB;
	}
	/**
	 * @return the wednesdayCB
	 */
	public JCheckBox getWednesdayCB() {
		return wednesdayCB;
	}
	/**
	 * @return the thursdayCB
	 */
	public JCheckBox getThursdayCB() {
		return thursdayCB;
	}
	/**
	 * @return the fridayCB
	 */
	public JCheckBox getFridayCB() {
		return fridayCB;
	}
	/**
	 * @return the saturdayCB
	 */
	public JCheckBox getSaturdayCB() {
		return saturdayCB;
	}
	/**
	 * @return the buttonGroup
	 */
	public ButtonGroup getButtonGroup() {
		// Exposes the group so callers can read or clear the selected run mode, for example with
		// clearSelection or getSelection.
		return buttonGroup;
	}
	/**
	 * @return the exCalHelpB
	 */
	public ToolbarButton16 getExCalHelpB() {
		return exclude_calendarHelpB;
	}
	/**
	 * @return the runDaysHelpB
	 */
	public ToolbarButton16 getRunDaysHelpB() {
		// Returns days_of_weekHelpB, the help button placed in the weekday grid next to runDaysRB.
		return days_of_weekHelpB;
	}
	/**
	 * @return the runCalHelpB
	 */
	public ToolbarButton16 getRunCalHelpB() {
		return run_calendarHelpB;
	}
	/**
	 * Attaches a listener to parent that shows menu at the mouse position whenever a press or
	 * release is the platform's popup trigger. The listener keeps references to both parent and
	 * menu.
	 */
	private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
	    parent.addMouseListener(new MouseAdapter() {
	        public void mousePressed(MouseEvent e) {
	            // Both mousePressed and mouseReleased test isPopupTrigger because platforms differ
	            // on which of the two events is the trigger. Checking only one would miss the menu
	            // on some systems.
	            if (e.isPopupTrigger()) {
	                menu.show(parent, e.getX(), e.getY());
	            }
	        }

	        public void mouseReleased(MouseEvent e) {
	            // Same test as in mousePressed, so the menu opens on whichever event the platform
	            // treats as the trigger, and on only one of the two.
	            if (e.isPopupTrigger()) {
	                menu.show(parent, e.getX(), e.getY());
	            }
	        }
	    });
	}
}
