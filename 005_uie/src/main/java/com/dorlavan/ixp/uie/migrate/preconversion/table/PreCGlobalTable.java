/*
 * Hosts the global-variable model in a scrolling JTable that allows one selected row at a time.
 * The table is filled in one of two ways. setGlobalVariableSet replaces the rows with the globals
 * that the site's jobs refer to. addGlobals merges Properties into the current rows after a
 * security check.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

//**********************************************************
/**
* PreCGlobalTable
*/
public class PreCGlobalTable extends JPanel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCGlobalTable(MigrateWizard wizard)
	{
		super(new BorderLayout());
		tableModel = new PreCGlobalTableModel(wizard);
		JTable table = new JTable(tableModel);
		// This lookup relies on the model's first header being the empty string. getColumn throws
		// IllegalArgumentException if no column has that header.
		table.getColumn("").setMaxWidth(50);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	//------------------------------------------------------
	/**
	* Clears the table.
	*/
	public void clear() {setGlobalVariableSet(new GlobalVariableSet());}

	//------------------------------------------------------
	/**
	* Accepts a GlobalVariableSet object and calls the table
	* model on it.
	*/
	public void setGlobalVariableSet(GlobalVariableSet gVarSet)
	{
		tableModel.setGlobalVariableSet(gVarSet);
	}

	//------------------------------------------------------
	/**
	* Accepts a Properties object and calls the table
	* model on it.
	*/
	public boolean addGlobals(Properties props)
	{
		// Returns false when the access check fails or throws. In that case the model also drops
		// every row, including rows that were there before the call.
		return tableModel.addGlobals(props);
	}

	//------------------------------------------------------
	public PreCGlobalTableModel getTableModel() {return tableModel;}

	//######################################################
	// Private Data
	//######################################################
	private final PreCGlobalTableModel tableModel;
}
//##########################################################
