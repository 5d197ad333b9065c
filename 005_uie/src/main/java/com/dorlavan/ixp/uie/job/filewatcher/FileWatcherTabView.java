/*
 * Builds the file-watcher form as a white Swing panel, with a bordered header holding an icon and
 * title at the top. Beneath it, a left-aligned GridBag form holds one row for the minimum file
 * size and one for the steady-state interval, each with a label, a ten-column text field and a
 * help button. Everything is created once in initGUI, called from the constructor, and the getters
 * give the controller the fields and buttons to attach listeners to. A main method shows the panel
 * on its own in a frame.
 */
package com.dorlavan.ixp.uie.job.filewatcher;

import com.dorlavan.ixp.uie.icon.IconFactory;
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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class FileWatcherTabView extends JPanel {

	// labels
	JLabel watch_fileLabel = new JLabel("Watch File");
	JLabel min_sizeLabel = new JLabel("Minimum File Size (bytes)");
	JLabel watch_intervalLabel = new JLabel("Steady State Time Interval (seconds)");

	// text fields
	JTextField watch_file_min_sizeTF = new JTextField(10);
	/**
	 * Ten columns sets the preferred width that the GridBag cell gives each field.
	 */
	JTextField watch_intrevalTF = new JTextField(10);

	// help buttons
	private ToolbarButton16 watch_file_min_sizeHelpB;
	/**
	 * Assigned only inside initGUI, so these stay null if building the panel fails before they are
	 * created.
	 */
	private ToolbarButton16 watch_intervalHelpB;

	public FileWatcherTabView() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {

			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			setPreferredSize(new Dimension(600, 300));

			JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
			topPanel.setBorder(new EtchedBorder());
			JLabel label = new JLabel("File Watcher");
			label.setIcon(IconFactory
					.getIcon("folder_view", "32x32"));
			topPanel.add(label);
			label.setIconTextGap(10);

			this.add(topPanel, BorderLayout.NORTH);

			JPanel tablePanel = new JPanel(new BorderLayout());
			JPanel centerPanel = new JPanel(new BorderLayout());
			centerPanel.setLayout(new BorderLayout());

			// flowP's left-aligned FlowLayout keeps questionPanel at its preferred size in the
			// top-left corner instead of stretching it across the BorderLayout north area.
			JPanel flowP = new JPanel();
			FlowLayout flo = new FlowLayout();

			flo.setAlignment(FlowLayout.LEFT);
			flowP.setLayout(flo);

			JPanel questionPanel = new JPanel();
			flowP.add(questionPanel);

			centerPanel.add(flowP, BorderLayout.NORTH);

			tablePanel.add(centerPanel, BorderLayout.NORTH);

			centerPanel.setBorder(new EtchedBorder());

			this.add(tablePanel, BorderLayout.CENTER);

			// set the background color
			setWhiteBackground(tablePanel);
			// Each call colours only the panel and the children it has at that moment.
			// questionPanel is still empty here, so the labels, fields and buttons added below
			// keep their own backgrounds.
			setWhiteBackground(centerPanel);
			setWhiteBackground(flowP);
			setWhiteBackground(this);
			setWhiteBackground(questionPanel);

			GridBagLayout questionPanelLayout = new GridBagLayout();
			// Every column and row gets a 7-pixel minimum. The 0.1 weights share spare width
			// between the label and field columns and spare height among the three rows, while the
			// help-button column gets none. Row 0 holds no component, so it adds only its 7-pixel
			// minimum above the two rows in use.
			questionPanelLayout.columnWidths = new int[] { 7, 7, 7 };
			questionPanelLayout.columnWeights = new double[] { 0.1, 0.1, 0.0 };
			questionPanelLayout.rowHeights = new int[] { 7, 7, 7 };
			questionPanelLayout.rowWeights = new double[] { 0.1, 0.1, 0.1 };
			questionPanel.setLayout(questionPanelLayout);
			// This size is replaced when flowP lays out, because FlowLayout resizes each child to
			// its preferred size.
			questionPanel.setSize(297, 57);

			GridBagConstraints gridBagConstraints;

			// Column 0 holds the labels, anchored EAST so each sits right-aligned against its
			// field in column 1. Rows 1 and 2 carry the size and interval entries.
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridheight = 1;
			questionPanel.add(min_sizeLabel, gridBagConstraints);

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridheight = 1;
			questionPanel.add(watch_file_min_sizeTF, gridBagConstraints);

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridheight = 1;
			questionPanel.add(watch_intervalLabel, gridBagConstraints);

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridheight = 1;
			questionPanel.add(watch_intrevalTF, gridBagConstraints);

			// Help buttons go in column 2 beside their field, with no weight or insets, so they
			// stay at natural size, centred in the cell.
			watch_file_min_sizeHelpB = new ToolbarButton16("help2",
					IEditZ.z("help"));
			questionPanel.add(watch_file_min_sizeHelpB,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0,
									0), 0, 0));

			watch_intervalHelpB = new ToolbarButton16("help2",
					IEditZ.z("help"));
			questionPanel.add(watch_intervalHelpB,
					new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0,
									0), 0, 0));

		} catch (Exception e) {
			// Any failure is printed and the panel keeps whatever was built so far.
			e.printStackTrace();
		}
	}

	public JTextField getWatch_file_min_sizeTF() {
		return watch_file_min_sizeTF;
	}

	public JTextField getWatch_intrevalTF() {
		return watch_intrevalTF;
	}

	/**
	 * Returned as JButton, which is all the controller needs in order to add an action listener.
	 */
	public JButton getWatch_file_min_sizeHelpB() {
		return watch_file_min_sizeHelpB;
	}

	public JButton getWatch_intervalHelpB() {
		return watch_intervalHelpB;
	}

	/**
	 * Not recursive: it whitens p and its direct children only. For example, calling it on
	 * tablePanel whitens centerPanel but not flowP inside it, which is why flowP gets its own
	 * call.
	 */
	public static void setWhiteBackground(JPanel p) {
		Component[] components = p.getComponents();
		p.setBackground(Color.white);
		for (int i = 0; i < components.length; i++) {
			components[i].setBackground(Color.white);
		}
	}

	/**
	 * Displays this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		// pack sizes the frame to the panel's 600 by 300 preferred size, and DISPOSE_ON_CLOSE
		// releases only this window when it is closed.
		JFrame frame = new JFrame();
		frame.getContentPane().add(new FileWatcherTabView());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

}
