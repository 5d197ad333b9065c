/*
 * Hosts the owner model in a scrolling JTable that allows one selected row at a time. init reloads
 * owner data from the server, and clear does the same through init instead of emptying the rows.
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
* PreCOwnerTable
*/
public class PreCOwnerTable extends JPanel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCOwnerTable(MigrateWizard wizard)
	{
		super(new BorderLayout());
		tableModel = new PreCOwnerTableModel(wizard);
		JTable table = new JTable(tableModel);
		// Works because the model's first header is the empty string. JTable.getColumn throws
		// IllegalArgumentException when no column has the given header.
		table.getColumn("").setMaxWidth(50);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	//------------------------------------------------------
	/**
	* Reinitializes the table model.
	*/
	public boolean init()
	{
		return tableModel.init();
	}

	//------------------------------------------------------
	/**
	* Resets the table by reloading the model.
	*/
	public void clear() {init();}

	//------------------------------------------------------
	public PreCOwnerTableModel getTableModel() {return tableModel;}

	//######################################################
	// Private Data
	//######################################################
	private final PreCOwnerTableModel tableModel;
}
//##########################################################
