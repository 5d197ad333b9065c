/*
 * Lays out the date/time panel: a title row with an icon at the top, and below it a bordered box
 * holding the "Date Conditions" check box and its help button above the tabbed pane that the
 * controller fills. Clicking the check box enables or disables the controller's tabs and registers
 * "date_conditions=1" or "date_conditions=0" as a key/value string with the context manager.
 */
package com.dorlavan.ixp.uie.job.datetime;

import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

/**
 * Top level panel for the date time tab of the job editor frame.
 */
public class DateTimeView extends JPanel {
	private final JCheckBox date_conditionsCB = new JCheckBox("Date Conditions");
	private final JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * Stays null until setController runs; the check box listener calls through it, so it must be
	 * set before the box can be clicked.
	 */
	private DateTimeController controller = null;
	private ToolbarButton16 date_conditionsHelpB;

	public DateTimeView() {
		super(new BorderLayout());
		setBackground(Color.white);

		/*
		 * Title/icon
		 */
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		titlePanel.setBackground(Color.white);
        titlePanel.setBorder(new EtchedBorder());
        titlePanel.add(new JLabel(IconFactory.getIcon("date-time", "32x32")));
        titlePanel.add(new JLabel("Date/Time"));
        add(titlePanel, BorderLayout.NORTH);

                /*
		 * Date conditions, tabbed pane
		 */
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBackground(Color.white);
		panel.setBorder(new EtchedBorder());

		// The left-aligned flow panel keeps the bordered box at its preferred size instead of
		// stretching it over the whole centre area.
		JPanel centerP = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		centerP.setBackground(Color.white);
		centerP.add(panel);
		add(centerP, BorderLayout.CENTER);

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panel2.add(date_conditionsCB);
		date_conditionsCB.setBackground(Color.white);
		panel2.setBackground(Color.white);
		tabbedPane.setBackground(Color.white);
		panel2.setBorder(new EtchedBorder());
		panel.add(panel2, BorderLayout.NORTH);

		// The controller attaches the help listener to this button through
		// getDate_conditionsHelpB.
		date_conditionsHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
		panel2.add(date_conditionsHelpB);

		date_conditionsCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean isSelected = date_conditionsCB.isSelected();
				// The tabs follow the box first, and then the new flag is registered; only user
				// clicks reach here, because setSelected from code fires no action event.
				controller.setEnabled(isSelected);
				String keyValue = "date_conditions=0";

				if (isSelected) keyValue = "date_conditions=1";
				ContextMgr.registerObject("key.value.string", keyValue);
			}
		});
		
		panel.add(tabbedPane, BorderLayout.SOUTH);
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public JCheckBox getDate_conditionsCB() {
		return date_conditionsCB;
	}

	public DateTimeController getController() {
		return controller;
	}

	/**
	 * Sets the controller for this view.
	 * @param controller The controller for this view
	 */
	void setController(DateTimeController controller) {
		this.controller = controller;
	}

	public ToolbarButton16 getDate_conditionsHelpB() {
		return date_conditionsHelpB;
	}
}
