/*
 * Loads machine names and their defined flags for the wizard's target AUTOSERV and serves them to
 * a two-column table. init calls MigrateUtil.getMachineInfo, through UIPost, with the user,
 * package ID and target AUTOSERV. It copies the returned TreeMap into machineMap and takes its
 * keys, in sorted order, as the row array machines.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

//**********************************************************
/**
* PreCMachineTableModel
*/
public class PreCMachineTableModel extends AbstractTableModel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCMachineTableModel(MigrateWizard wizard)
	{
		super();
		machines = new String[0];
		this.wizard = wizard;
	}

	//------------------------------------------------------
	/**
	* Refreshes the gui data with the machine info for the
	* target AUTOSERV. Always returns true.
	*/
	boolean init()
	{
		// With no current migration there is no package to query, so both the rows and the map are
		// cleared.
		if (wizard.getCurrentMigration()==null)
		{
			machines = new String[0];
			machineMap.clear();
			fireTableDataChanged();
			return true;
		}
		IxpUI ui = IxpUI.getInstance();
		String targetAUTOSERV = wizard.getTargetAUTOSERV();
		TreeMap<String,Boolean> map = (TreeMap<String,Boolean>)UIPost.post(ui, MigrateUtil.class,
			"getMachineInfo", new Object[]{ui.getUser(),wizard.getPackageID(),targetAUTOSERV},
			"Loading machine info", null, "Loading machine info failed", new TreeMap<String,Boolean>());
		// The map is cleared before copying, so machines from an earlier load do not linger.
		machineMap.clear();
		machineMap.putAll(map);
		machines = machineMap.keySet().toArray(new String[0]);
		fireTableDataChanged();
		return true;
	}

	//------------------------------------------------------
	@Override
	public int getColumnCount()
	{
		return 2;
	}

	//------------------------------------------------------
	@Override
	public int getRowCount()
	{
		return machines.length;
	}

	//------------------------------------------------------
	/**
	* The first column is the AUTOSERV of the source environment
	* and the second column is the machine name. The hidden
	* third column tells whether the machine is defined.
	*/
	@Override
	public Object getValueAt(int row, int col)
	{
		String machineName = machines[row];
		if (col==0) return wizard.getSourceAUTOSERV();
		else if (col==1) return machineName;
		else if (col==2) return Boolean.TRUE.equals(machineMap.get(machineName));
		return "<unknown>";
	}

	//------------------------------------------------------
	public String getColumnName(int col) {return COLUMN_NAMES[col];}

	//######################################################
	// Private Data
	//######################################################
	private final MigrateWizard wizard;
	/**
	 * Parallel to machineMap's keys and rebuilt from them on each init, so row i names the key
	 * whose flag column 2 reads.
	 */
	private String[] machines;
	private final TreeMap<String,Boolean> machineMap = new TreeMap<>();
	private static final String[] COLUMN_NAMES = new String[]{"","Machine"};
}
//##########################################################
