/*
 * Hosts the profile model in a scrolling JTable that allows one selected row at a time, and
 * forwards init and clear to it. clear calls the model's own clear method instead of reloading.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

//**********************************************************
/**
* PreCProfileTable
*/
public class PreCProfileTable extends JPanel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCProfileTable(MigrateWizard wizard)
	{
		super(new BorderLayout());
		tableModel = new PreCProfileTableModel(wizard);
		JTable table = new JTable(tableModel);
		table.getColumn("").setMaxWidth(50);
		// Setting both the minimum and maximum to 250 pixels fixes the Host column's width, so
		// resizing falls to the other columns. Both lookups need the model headers "" and "Host",
		// or getColumn throws IllegalArgumentException.
		table.getColumn("Host").setMinWidth(250);
		table.getColumn("Host").setMaxWidth(250);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	//------------------------------------------------------
	/**
	* Reloads the table model data.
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
	public PreCProfileTableModel getTableModel() {return tableModel;}

	//######################################################
	// Private Data
	//######################################################
	private final PreCProfileTableModel tableModel;
}
//##########################################################
