/*
 * Wraps the exclusion table model in a scrolling JTable, fixes the column widths, and installs the
 * renderers and the Included check-box editor. The remaining methods pass loading, hide-map and
 * related-set calls straight through to the model.
 */
package com.dorlavan.ixp.uie.migrate.wizard.exclusion;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MWExclusionTable extends JPanel {
	private final MWExclusionTableModel tableModel;
	
	public MWExclusionTable(MigrateWizard mw) {
		super(new BorderLayout());
		tableModel = new MWExclusionTableModel(mw);
		JTable table = new JTable(tableModel);
		// Columns are looked up by header text, so these strings must match the model's column
		// names exactly.
		table.getColumn("").setMinWidth(40);
		table.getColumn("").setMaxWidth(40);
		table.getColumn("Job").setMinWidth(200);
		table.getColumn("Job").setMaxWidth(200);
		table.getColumn("Reason").setMaxWidth(200);
		table.getColumn("Reason").setMinWidth(150);
		table.getColumn("Included").setMaxWidth(60);
		table.getColumn("Level 0").setMaxWidth(50);
		
		MWExclusionCellRenderer cellRenderer = new MWExclusionCellRenderer();
		// Applies to every column without its own renderer, because the model reports Object as
		// each column's class.
		table.setDefaultRenderer(Object.class, cellRenderer);

		MWExclusionTableCheckBox checkbox = new MWExclusionTableCheckBox(mw, table);
		table.getColumn("Included").setCellRenderer(checkbox);
		table.getColumn("Included").setCellEditor(checkbox);

		MWExclusionLevel0Renderer level0Renderer = new MWExclusionLevel0Renderer();
		table.getColumn("Level 0").setCellRenderer(level0Renderer);

		// The check-box editor acts on the selected row, so only one row may be selected at a
		// time.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);
	}

	public boolean init() {
		return tableModel.init();
	}
	/**
	 * Reloads from the current migration instead of only emptying the table.
	 */
	public void clear() {
		init();
	}

	public MWExclusionTableModel getModel() {
		return tableModel;
	}
	public void setHideMap(TreeMap<String, String> newMap) {
		tableModel.setHideMap(newMap);
	}
	public TreeMap<String, String> getHideMap() {
		return tableModel.getHideMap();
	}
	public void setRelatedSet(TreeSet<String> relatedSet) {
		tableModel.setRelatedSet(relatedSet);
	}
	public TreeSet<String> getRelatedSet() {
		return tableModel.getRelatedSet();
	}
}
