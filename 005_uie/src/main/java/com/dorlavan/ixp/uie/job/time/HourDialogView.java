/*
 * Builds a panel for choosing minutes past the hour and exposes its controls through getters. The
 * panel attaches no listeners, so adding and removing entries, filling the list model, enabling
 * buttons and handling OK and Cancel are up to whoever uses the getters. The center grid has both
 * pickers with their Add buttons in columns 0 to 2, the list in column 3 and Remove and Clear in
 * column 4. The picker items come from TimeDialogView.getNumbers and TimeDialogView.EVERY_MINUTES.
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Header, a minutes combo with Add, an "every n minutes" combo with Add, the list of minutes past
 * each hour with Remove and Clear, and an OK, Cancel and Help row.
 */
public class HourDialogView extends JPanel {
	/**
	 * The controls are created once in initGUI; getters return null for any that were not reached.
	 */
	private JPanel mainPanel;
	private JPanel headerPanel;
	private JLabel basicLabel;
	private JPanel centerPanel;
	private JPanel southPanel;
	private JPanel buttonPanel;
	private JComboBox minutesCB;
	private JButton addB;
	private JComboBox everyMinutesCB;
	private JButton everyMinutesAddB;
	private JList list;
	private JScrollPane scrollPane;
	private JButton removeB;
	private JButton clearB;
	private JButton okB;
	private JButton cancelB;
	private ToolbarButton helpB;

	public HourDialogView(){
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
					// The header text is a fixed literal, not an IEditZ.z key like the other
					// texts.
					basicLabel = new JLabel("Time: start_mins");
					basicLabel.setIcon(IconFactory.getIcon("date-time","32x32"));
					headerPanel.add(basicLabel);
				}
				{
					centerPanel = new JPanel(new GridBagLayout());
					centerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					centerPanel.setBackground(Color.white);
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					{
						// minutes past the hour, "00" to "59"
						centerPanel.add(new JLabel(IEditZ.z("label.minutes")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
						minutesCB = new JComboBox(TimeDialogView.getNumbers(0, 59, 1));
						centerPanel.add(minutesCB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
						addB = new JButton(IEditZ.z("button.add"));
						addB.setIcon(IconFactory.getIcon("add","16x16"));
						addB.setFocusable(false);
						centerPanel.add(addB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
					}
					{
						// every n minutes; the empty item adds nothing
						centerPanel.add(new JLabel(IEditZ.z("every")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
						everyMinutesCB = new JComboBox(TimeDialogView.EVERY_MINUTES);
						centerPanel.add(everyMinutesCB, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
						everyMinutesAddB = new JButton(IEditZ.z("button.add"));
						everyMinutesAddB.setIcon(IconFactory.getIcon("add","16x16"));
						everyMinutesAddB.setFocusable(false);
						centerPanel.add(everyMinutesAddB, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
					}
					{
						// Starts with an empty default model.
						list = new JList();
						scrollPane = new JScrollPane(list);
						scrollPane.setPreferredSize(new Dimension(150, 170));
						// gridheight 4 lets the list span rows 0 to 3 beside both pickers. Weights
						// of 1.0 give it all the spare space. The left inset of 15 separates it
						// from the Add buttons.
						centerPanel.add(scrollPane, new GridBagConstraints(3, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 15, 5, 5), 0, 0));
						removeB = new JButton(IEditZ.z("remove"));
						removeB.setIcon(IconFactory.getIcon("delete2","16x16"));
						removeB.setFocusable(false);
						// Starts disabled, as does Clear. Nothing in this class enables them
						// again.
						removeB.setEnabled(false);
						// Column 4 puts the button to the right of the list; the NORTH anchor
						// keeps it at the top of its row.
						centerPanel.add(removeB, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
						clearB = new JButton(IEditZ.z("clear"));
						clearB.setFocusable(false);
						clearB.setEnabled(false);
						centerPanel.add(clearB, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
					}
				}
				{
					southPanel = new JPanel(new FlowLayout());
					southPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					southPanel.setBackground(Color.white);
					mainPanel.add(southPanel, BorderLayout.SOUTH);
					buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
					buttonPanel.setBackground(Color.white);
					southPanel.add(buttonPanel);
					okB = new JButton(IEditZ.z("label.ok"));
					okB.setPreferredSize(new Dimension(75, 27));
					okB.setFocusPainted(false);
					buttonPanel.add(okB);
					cancelB = new JButton(IEditZ.z("label.cancel"));
					cancelB.setPreferredSize(new Dimension(75, 27));
					cancelB.setFocusPainted(false);
					buttonPanel.add(cancelB);
					// ToolbarButton is returned by getHelpB as a JButton.
					helpB = new ToolbarButton("help2", IEditZ.z("help"));
					buttonPanel.add(helpB);
				}
			}
		} catch (Exception e) {
		    // The failure is only printed; controls not yet created stay null.
		    e.printStackTrace();
		}
	}

	public JComboBox getMinutesCB(){
		return minutesCB;
	}

	public JButton getAddB(){
		return addB;
	}

	public JComboBox getEveryMinutesCB(){
		return everyMinutesCB;
	}

	public JButton getEveryMinutesAddB(){
		return everyMinutesAddB;
	}

	public JList getList(){
		return list;
	}

	public JButton getRemoveB(){
		return removeB;
	}

	public JButton getClearB(){
		return clearB;
	}

	/**
	 * Returns okB, although the getter is named getOkayB.
	 */
	public JButton getOkayB(){
		return okB;
	}

	public JButton getCancelB(){
		return cancelB;
	}

	public JButton getHelpB(){
		return helpB;
	}
}// end class
