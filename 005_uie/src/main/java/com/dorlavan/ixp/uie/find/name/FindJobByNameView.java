/*
 * Builds the find-by-name panel on a white background: a header with an icon title, a search row
 * (label, 25-column text field, icon-only search button, hidden help button) laid out by a
 * GridBagLayout, a results area with a tree panel on the west and a scrollable list in the center,
 * and an okay/cancel row at the bottom. The view only assembles components and exposes them
 * through getters; it attaches no listeners itself. The tree panel gets no content here, and the
 * result list is filled from outside, as the tree selection listener does through getResultList().
 */
package com.dorlavan.ixp.uie.find.name;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * <p>Title: FindJobByNameView</p>
 * <p>Description: FindJob "create Dialog" to find/search jobs by name.</p>
 * 
 */
public class FindJobByNameView extends JPanel {
	JButton okayB = new JButton(IEditZ.z("okay"));

	JButton cancelB = new JButton(IEditZ.z("cancel"));

	JTextField jobNameExpressionTF = new JTextField();

	ToolbarButton helpB = new ToolbarButton("help2", IEditZ
		.z("help"));

	/**
	 * Holds the job tree; this class only sizes and borders it and leaves adding the tree to
	 * whoever calls getTreePanel().
	 */
	JPanel treePanel = new JPanel();

	JPanel resultPanel = new JPanel(new BorderLayout());

	/**
	 * Receives the selected node's jobs as an array via setListData whenever a tree node with a
	 * nonzero count is selected.
	 */
	JList resultList = new JList();

	ToolbarButton searchB = new ToolbarButton("find", IEditZ
		.z("find"));

	public FindJobByNameView() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		setLayout(new BorderLayout());
		setBackground(Color.white);
		add(mainPanel, BorderLayout.CENTER);
		// The zero-gap left FlowLayout given here is replaced a few lines below by fl, so the
		// panel ends up with default gaps.
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,
			0));
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		headerPanel.setLayout(fl);
		headerPanel.setBorder(new EtchedBorder());
		// getWidth() is still 0 while the constructor runs, so only the 60-pixel height matters;
		// BorderLayout NORTH stretches the width anyway.
		headerPanel.setPreferredSize(new Dimension(getWidth(), 60));

		mainPanel.add(headerPanel, BorderLayout.NORTH);
		headerPanel.setBackground(Color.white);
		JLabel titleL = new JLabel(IEditZ.z("title.find.job.by.name"));
		titleL.setBackground(Color.white);
		titleL.setIcon(IconFactory.getIcon("gear_find", "48x48"));
		headerPanel.add(titleL);
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBackground(Color.white);
		JLabel jobNameExpressionL = new JLabel(IEditZ
			.z("job.name.expression"));
		JPanel searchPanel = new JPanel(new BorderLayout());
		searchPanel.setBackground(Color.white);
		searchPanel.setBorder(new EtchedBorder());
		JPanel searchFPanel = new JPanel(new FlowLayout(5, 5,
			0));
		searchFPanel.setBackground(Color.white);
		JPanel searchPanelI = new JPanel();
		searchFPanel.add(searchPanelI);
		searchPanelI.setBackground(Color.white);
		GridBagLayout gbl = new GridBagLayout();
		// One entry per search-row column (label, field, search, help); widths are 7-pixel
		// minimums, and the 0.1 weights override the zero weights in each constraint, so any spare
		// width is shared equally.
		gbl.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1 };
		gbl.columnWidths = new int[] { 7, 7, 7, 7 };
		// Specifies what weight the row should be given. If weight is 0, the
		// row is given no weight.
		gbl.rowWeights = new double[] { 0.1 };
		// A single row with a 7-pixel minimum height.
		gbl.rowHeights = new int[] { 7 };
		searchPanelI.setLayout(gbl);
		searchPanel.add(searchFPanel, BorderLayout.CENTER);

		searchPanelI.add(jobNameExpressionL, new GridBagConstraints(0, // column
			0, // row
			1, // width
			1, // height
			0.0, // colWeight
			0.0, // rowWeight
			GridBagConstraints.CENTER, // anchor
			GridBagConstraints.NONE, // fill
			new Insets(0, 5, 0, 0), // insets
			0, // pAdX
			0));// pAdY

		searchPanelI.add(jobNameExpressionTF, new GridBagConstraints(1, // column
			0, // row
			1, // width
			1, // height
			0.0, // colWeight
			0.0, // rowWeight
			GridBagConstraints.WEST, // anchor
			GridBagConstraints.NONE, // fill
			new Insets(0, 5, 0, 0), // insets
			0, // pAdX
			0));// pAdY

		// With fill NONE the field keeps the preferred width of about 25 characters that this
		// sets.
		jobNameExpressionTF.setColumns(25);
		searchPanelI.add(searchB, new GridBagConstraints(2, // column
			0, // row
			1, // width
			1, // height
			0.0, // colWeight
			0.0, // rowWeight
			GridBagConstraints.WEST, // anchor
			GridBagConstraints.NONE, // fill
			new Insets(0, 5, 0, 0), // insets
			0, // pAdX
			0));// pAdY

		// The help button sits flush in column 3 with no inset and is hidden at the end of the
		// constructor.
		searchPanelI.add(helpB, new GridBagConstraints(3,// column
			0, // row
			1, // width
			1, // height
			0.0, // colWeight
			0.0, // rowWeight
			GridBagConstraints.CENTER, // anchor
			GridBagConstraints.NONE, // fill
			new Insets(0, 0, 0, 0), // insets
			0, // pAdX
			0));// pAdY
		JPanel resultsPanel = new JPanel(new BorderLayout());
		resultsPanel.setBackground(Color.white);
		treePanel.setBorder(new EtchedBorder());
		treePanel.setBackground(Color.white);
		resultPanel.setBackground(Color.white);
		// The list is wrapped so long result sets scroll instead of growing the panel.
		JScrollPane listScroller = new JScrollPane();
		listScroller.setViewportView(resultList);
		resultPanel.add(listScroller);
		resultsPanel.add(treePanel, BorderLayout.WEST);
		// WEST uses only the preferred width, so the tree column stays 225 pixels wide while its
		// height follows the panel.
		treePanel.setPreferredSize(new Dimension(225, 131));
		resultsPanel.add(resultPanel, BorderLayout.CENTER);
		centerPanel.add(searchPanel, BorderLayout.NORTH);
		centerPanel.add(resultsPanel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EtchedBorder());
		buttonPanel.setBackground(Color.white);
		buttonPanel.add(okayB);
		buttonPanel.add(cancelB);

		okayB.setFocusPainted(false);
		cancelB.setFocusPainted(false);
		searchB.setFocusPainted(false);
		searchB.setToolTipText(IEditZ.z("search"));
		// Fixed 35x34 size with no fill or border, so only the icon is drawn.
		searchB.setPreferredSize(new Dimension(35, 34));
		searchB.setContentAreaFilled(false);
		searchB.setBorderPainted(false);
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		// Hidden but still created and returned by getHelpB, so a caller can show it later.
		helpB.setVisible(false);
	}

	public ToolbarButton getSearchB() {
		return searchB;
	}

	public JButton getOkayB() {
		return okayB;
	}

	public JButton getCancelB() {
		return cancelB;
	}

	public JList getResultList() {
		return resultList;
	}

	public JTextField getJobNameExpressionTF() {
		return jobNameExpressionTF;
	}

	public ToolbarButton getHelpB() {
		return helpB;
	}

	public JPanel getTreePanel() {
		return treePanel;
	}

	public JPanel getResultPanel() {
		return resultPanel;
	}

	private void setComponentPopupMenu(final Component parent,
		final JPopupMenu menu) {
		// Both press and release are checked because platforms differ on which of the two is the
		// popup trigger; the menu opens at the mouse position inside parent.
		parent.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show(parent, e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}
}
