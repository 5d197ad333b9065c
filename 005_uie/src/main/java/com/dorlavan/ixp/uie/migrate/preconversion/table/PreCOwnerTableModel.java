/*
 * Loads owner names for the migration and serves them to a two-column table of source AUTOSERV and
 * owner. init calls MigrateUtil.getOwnerInfo, through UIPost, with the user, package ID, source
 * AUTOSERV and target AUTOSERV. It copies the returned TreeMap into ownerMap and uses its sorted
 * keys as the row array.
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
* PreCOwnerTableModel
*/
public class PreCOwnerTableModel extends AbstractTableModel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCOwnerTableModel(MigrateWizard wizard)
	{
		super();
		owners = new String[0];
		this.wizard = wizard;
	}

	//------------------------------------------------------
	/**
	* Refreshes the gui data. Always returns true.
	*/
	boolean init()
	{
		// Without a current migration no call is made, and both the rows and the map are cleared.
		if (wizard.getCurrentMigration()==null)
		{
			owners = new String[0];
			ownerMap.clear();
			fireTableDataChanged();
			return true;
		}
		IxpUI ui = IxpUI.getInstance();
		String targetAUTOSERV = wizard.getTargetAUTOSERV();
		TreeMap<String,Integer> map = (TreeMap<String,Integer>)UIPost.post(ui, MigrateUtil.class,
			"getOwnerInfo", new Object[]{ui.getUser(),wizard.getPackageID(),wizard.getSourceAUTOSERV(),targetAUTOSERV},
			"Loading owner info", null, "Loading owner info failed", new TreeMap<String,Integer>());
		// Cleared first so owners from a previous load never survive a reload.
		ownerMap.clear();
		ownerMap.putAll(map);
		owners = ownerMap.keySet().toArray(new String[0]);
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
		return owners.length;
	}

	//------------------------------------------------------
	/**
	* The first column is the AUTOSERV of the source environment
	* and the second column is the owner name.
	*/
	@Override
	public Object getValueAt(int row, int col)
	{
		String ownerName = owners[row];
		// Column 0 is the wizard's source AUTOSERV on every row, read at display time.
		if (col==0) return wizard.getSourceAUTOSERV();
		else if (col==1) return ownerName;
		return "<unknown>";
	}

	//------------------------------------------------------
	public String getColumnName(int col) {return COLUMN_NAMES[col];}

	//######################################################
	// Private Data
	//######################################################
	private final MigrateWizard wizard;
	/**
	 * Sorted keys of ownerMap from the last init, and rows index into it directly.
	 */
	private String[] owners;
	private final TreeMap<String,Integer> ownerMap = new TreeMap<>();
	private static final String[] COLUMN_NAMES = new String[]{"","Owner"};
}
//##########################################################
