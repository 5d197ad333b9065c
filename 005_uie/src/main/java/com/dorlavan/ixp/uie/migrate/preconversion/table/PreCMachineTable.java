/*
 * Shows the machine names returned for the migration's target AUTOSERV in a scrolling JTable that
 * allows one selected row at a time. It also reports whether each machine is marked defined. init
 * and clear both reload the model from the server. allMachinesDefined reads the flag each row
 * carries in a column the table does not display.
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
* PreCMachineTable
*/
public class PreCMachineTable extends JPanel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCMachineTable(MigrateWizard wizard)
	{
		super(new BorderLayout());
		tableModel = new PreCMachineTableModel(wizard);
		JTable table = new JTable(tableModel);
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
	public void clear() {tableModel.init();}

	//------------------------------------------------------
	/**
	* Returns true if all machines in the migration are defined
	* in the target environment, false otherwise.
	*/
	public boolean allMachinesDefined()
	{
		// Column 2 is beyond the model's column count, so JTable never shows it, but getValueAt
		// still returns the defined flag for it. An empty table gives true, and the first false
		// row ends the loop with false.
		for (int i=0,j=tableModel.getRowCount();i<j;i++)
		{
			if (!(Boolean)tableModel.getValueAt(i,2)) return false;
		}
		return true;
	}

	//------------------------------------------------------
	public PreCMachineTableModel getTableModel() {return tableModel;}

	//######################################################
	// Private Data
	//######################################################
	private final PreCMachineTableModel tableModel;
}
//##########################################################
