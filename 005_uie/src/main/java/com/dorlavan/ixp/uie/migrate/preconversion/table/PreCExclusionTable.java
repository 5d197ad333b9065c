/*
 * Hosts the exclusion-list model in a scrolling JTable that allows one selected row at a time, and
 * forwards init, clear and the excluded job list to it. Unlike the calendar and machine panels,
 * clear here empties the model directly instead of reloading from the server.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

//**********************************************************
/**
* PreCExclusionTable
*/
public class PreCExclusionTable extends JPanel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCExclusionTable(MigrateWizard wizard)
	{
		super(new BorderLayout());
		tableModel = new PreCExclusionTableModel(wizard);
		JTable table = new JTable(tableModel);
		// Both lookups go by header text and must match the model's column names "" and "Job", or
		// getColumn throws IllegalArgumentException. The wider Job column leaves room for job
		// names.
		table.getColumn("").setMaxWidth(50);
		table.getColumn("Job").setMinWidth(300);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	//------------------------------------------------------
	/**
	* Reloads the exclusion list model data.
	*/
	public boolean init()
	{
		return tableModel.init();
	}

	//------------------------------------------------------
	/**
	* Clears the table.
	*/
	public void clear() {tableModel.clear();}

	//------------------------------------------------------
	public ArrayList<String> getExcludedJobNameList() {return tableModel.getExcludedJobNameList();}

	//------------------------------------------------------
	public PreCExclusionTableModel getTableModel() {return tableModel;}

	//######################################################
	// Private Data
	//######################################################
	private final PreCExclusionTableModel tableModel;
}
//##########################################################
