/*
 * Shows the site's jobs, sorted by AUTOSERV and name, in a scrolling JTable that allows one
 * selected row at a time. Both fireTableDataChanged and clear reload the job list from the site
 * and then fire the model's change event.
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
* PreCJobTable
*/
public class PreCJobTable extends JPanel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCJobTable(MigrateWizard wizard)
	{
		super(new BorderLayout());
		tableModel = new PreCJobTableModel(wizard);
		JTable table = new JTable(tableModel);
		// Matches the model's empty first header. getColumn throws IllegalArgumentException for an
		// unknown header.
		table.getColumn("").setMaxWidth(50);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	//------------------------------------------------------
	/**
	* Reloads the job list from the current site and
	* refreshes the table.
	*/
	public void fireTableDataChanged()
	{
		// refreshJobList fires a change only when there is no current migration, so this explicit
		// fire is what updates the view after a normal reload.
		tableModel.refreshJobList();
		tableModel.fireTableDataChanged();
	}

	//------------------------------------------------------
	/**
	* Resets the table by reloading the job list.
	*/
	public void clear() {fireTableDataChanged();}

	//------------------------------------------------------
	public PreCJobTableModel getTableModel() {return tableModel;}

	//######################################################
	// Private Data
	//######################################################
	private final PreCJobTableModel tableModel;
}
//##########################################################
