/*
 * Wraps a calendar table model in a scrolling JTable that allows one selected row at a time. Every
 * public refresh path here (fireTableDataChanged, init, clear) goes through the model's init,
 * which reloads calendar names from the job tree, so none of them just repaints.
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
* PreCCalendarTable
*/
public class PreCCalendarTable extends JPanel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCCalendarTable(MigrateWizard wizard)
	{
		super(new BorderLayout());
		tableModel = new PreCCalendarTableModel(wizard);
		JTable table = new JTable(tableModel);
		// JTable.getColumn finds columns by header, so this line relies on the model's first
		// header being an empty string. A renamed header would make it throw
		// IllegalArgumentException.
		table.getColumn("").setMaxWidth(50);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	//------------------------------------------------------
	/**
	* Forces a UI data refresh.
	*/
	public void fireTableDataChanged()
	{
		// Unlike the AbstractTableModel method of the same name, this reloads the data through
		// init before the model fires its own change event.
		init();
	}

	//------------------------------------------------------
	/**
	* Reloads the table model data and fires a data change.
	* Always returns true.
	*/
	public boolean init()
	{
		return tableModel.init();
	}

	//------------------------------------------------------
	/**
	* Resets the table by reloading the model.
	*/
	public void clear() {tableModel.init();}

	//------------------------------------------------------
	public PreCCalendarTableModel getTableModel() {return tableModel;}

	//######################################################
	// Private Data
	//######################################################
	private final PreCCalendarTableModel tableModel;
}
//##########################################################
