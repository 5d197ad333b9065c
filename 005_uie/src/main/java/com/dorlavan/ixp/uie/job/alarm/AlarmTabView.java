/*
 * Builds the alarm tab's Swing panel: a white header with an icon title sits above a bordered
 * three-row grid. The grid holds the minimum and maximum run time fields with their minutes labels
 * and help buttons, and the alarm-on-failure checkbox with its help button. initGUI creates every
 * widget once from the constructor. The getters expose the fields, checkbox and help buttons so a
 * controller can attach listeners and load values; the panel itself holds no data logic.
 */
package com.dorlavan.ixp.uie.job.alarm;

import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class AlarmTabView extends JPanel {
	private JPanel mainPanel;
	private JLabel maxRunTimeMinutesLabel;
	private JLabel minRunTimeMinutesLabel;
	private JTextField maxRunTimeTF;
	private JTextField minRunTimeTF;
	private JCheckBox alarmOnFailureCB;
	private JLabel maxRunTimeLabel;
	private JLabel minRunTimeLabel;
	private ToolbarButton16 alarmOnFailHelpB;
	private ToolbarButton16 maxRunHelpB;
	private ToolbarButton16 minRunHelpB;
	private JPanel alarmPanel;
	private JPanel centerPanel;
	private JPanel headerPanel;
	private JLabel alarmLabel;



	public AlarmTabView() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			// FlowLayout alignment 0 is FlowLayout.LEFT, and zero gaps put mainPanel in the
			// top-left corner. The fixed preferred sizes throughout set the tab's dimensions.
			this.setPreferredSize(new java.awt.Dimension(585, 192));
			FlowLayout thisLayout = new FlowLayout();
			thisLayout.setAlignment(0);
			thisLayout.setHgap(0);
			thisLayout.setVgap(0);
			this.setLayout(thisLayout);
			this.setBackground(new java.awt.Color(255,255,255));
			{
				// BorderLayout places the header in NORTH and the bordered content in CENTER, so
				// the content takes the remaining height.
				mainPanel = new JPanel();
				BorderLayout mainPanelLayout = new BorderLayout();
				mainPanel.setBackground(new java.awt.Color(255,255,255));
				mainPanel.setPreferredSize(new java.awt.Dimension(575, 182));
				this.add(mainPanel);
				mainPanel.setLayout(mainPanelLayout);

				{
					headerPanel = new JPanel();
					FlowLayout headerPanelLayout = new FlowLayout();
					headerPanel.setPreferredSize(new java.awt.Dimension(571, 56));
					headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					headerPanel.setBackground(new java.awt.Color(255,255,255));
					headerPanelLayout.setAlignment(0);
					headerPanelLayout.setHgap(0);
					headerPanelLayout.setVgap(0);
					mainPanel.add(headerPanel, BorderLayout.NORTH);
					headerPanel.setLayout(headerPanelLayout);
					{
						alarmLabel = new JLabel();
						headerPanel.add(alarmLabel);
						alarmLabel.setText(IEditZ.z("title.alarm.parameters"));
						alarmLabel.setIcon(com.dorlavan.ixp.uie.icon.IconFactory.getIcon("alarm", "32x32"));
						alarmLabel.setPreferredSize(new java.awt.Dimension(199, 44));
						alarmLabel.setIconTextGap(10);
					}
				}
				{
					centerPanel = new JPanel();
					BorderLayout centerPanelLayout = new BorderLayout();
					centerPanel.setPreferredSize(new java.awt.Dimension(575, 130));
					centerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					centerPanel.setBackground(new java.awt.Color(255,255,255));
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					centerPanel.setLayout(centerPanelLayout);
					{
						// A grid of three rows and two columns. Equal weights of 0.1 share spare
						// space evenly, and the 7-pixel heights and widths are minimums.
						alarmPanel = new JPanel();
						centerPanel.add(alarmPanel, BorderLayout.CENTER);
						GridBagLayout jPanel1Layout = new GridBagLayout();
						jPanel1Layout.rowWeights = new double[] {0.1, 0.1, 0.1};
						jPanel1Layout.rowHeights = new int[] {7, 7, 7};
						jPanel1Layout.columnWeights = new double[] {0.1, 0.1};
						jPanel1Layout.columnWidths = new int[] {7, 7};
						alarmPanel.setPreferredSize(new java.awt.Dimension(567, 122));
						alarmPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
						alarmPanel.setBackground(new java.awt.Color(255,255,255));
						alarmPanel.setLayout(jPanel1Layout);
						{
							// Column 0 holds the row captions anchored EAST with a 5-pixel right
							// inset, so they sit against column 1. Row 0 is the minimum, row 1 the
							// maximum and row 2 the checkbox.
							minRunTimeLabel = new JLabel();
							alarmPanel.add(minRunTimeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
							minRunTimeLabel.setText(IEditZ.z("label.minimum.run.time"));
						}
						{
							maxRunTimeLabel = new JLabel();
							alarmPanel.add(maxRunTimeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
							maxRunTimeLabel.setText(IEditZ.z("label.maximum.run.time"));
						}
						{
							alarmOnFailureCB = new JCheckBox();
							alarmPanel.add(alarmOnFailureCB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							alarmOnFailureCB.setText(IEditZ.z("cb.alarm.on.failure"));
							alarmOnFailureCB.setBackground(new java.awt.Color(255,255,255));
							alarmOnFailureCB.setFocusPainted(false);
						}
						{
							// Both fields start at "0", the value the controller also shows for a
							// missing property and treats as no alarm.
							minRunTimeTF = new JTextField(5);
							alarmPanel.add(minRunTimeTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							minRunTimeTF.setPreferredSize(new java.awt.Dimension(4, 25));
							minRunTimeTF.setText("0");
						}
						{
							maxRunTimeTF = new JTextField(5);
							alarmPanel.add(maxRunTimeTF, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							maxRunTimeTF.setPreferredSize(new java.awt.Dimension(4, 25));
							maxRunTimeTF.setText("0");
						}
						{
							// Column 1 cells are shared rather than split into more columns. The
							// field is anchored WEST at the left edge. The minutes label and help
							// button are centred but shifted left by right insets of 130 and 60.
							// Each row therefore reads field, label, button from left to right.
							minRunTimeMinutesLabel = new JLabel();
							alarmPanel.add(minRunTimeMinutesLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 130), 0, 0));
							minRunTimeMinutesLabel.setText(IEditZ.z("label.minutes"));
						}
						{
							maxRunTimeMinutesLabel = new JLabel();
							alarmPanel.add(maxRunTimeMinutesLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 130), 0, 0));
							maxRunTimeMinutesLabel.setText(IEditZ.z("label.minutes"));
						}
						{
							minRunHelpB = new ToolbarButton16("help2",IEditZ.z("help"));
							alarmPanel.add(minRunHelpB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 60), 0, 0));
							minRunHelpB.setEnabled(true);
						}
						{
							maxRunHelpB = new ToolbarButton16("help2",IEditZ.z("help"));
							alarmPanel.add(maxRunHelpB, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 60), 0, 0));
							maxRunHelpB.setEnabled(true);
						}
						{
							// Unlike the other help buttons, this one is anchored WEST with a
							// 5-pixel left inset, so it sits just right of the checkbox in row 2.
							alarmOnFailHelpB = new ToolbarButton16("help2",IEditZ.z("help"));
							alarmPanel.add(alarmOnFailHelpB, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
							alarmOnFailHelpB.setEnabled(true);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while building is printed and swallowed, so the constructor still
			// returns normally.
			e.printStackTrace();
		}
	}

	/**
	 * The controller reads these getters once in its constructor to attach its listeners and later
	 * set values.
	 */
	public JTextField getMaxRunTimeTF() {
		return maxRunTimeTF;
	}

	public JTextField getMinRunTimeTF() {
		return minRunTimeTF;
	}

	public javax.swing.JCheckBox getAlarmOnFailureCB() {
		return alarmOnFailureCB;
	}

	public ToolbarButton16 getMinRunHelpB() {
		return this.minRunHelpB;
	}

	public ToolbarButton16 getMaxRunHelpB() {
		return this.maxRunHelpB;
	}

	public ToolbarButton16 getAlarmOnFailHelpB() {
		return this.alarmOnFailHelpB;
	}

	/**
	 * Both press and release check isPopupTrigger because platforms differ on which of the two
	 * events marks the popup gesture. The menu opens at the mouse position relative to the parent
	 * component.
	 */
	private void setComponentPopupMenu(final java.awt.Component parent, final JPopupMenu menu) {
		parent.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					menu.show(parent, e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					menu.show(parent, e.getX(), e.getY());
			}
		});
	}


}
