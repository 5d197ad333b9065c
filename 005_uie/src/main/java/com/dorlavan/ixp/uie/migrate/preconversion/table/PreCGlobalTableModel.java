/*
 * Holds the global variables shown in a two-column table, ordered by AUTOSERV and then by name.
 * setGlobalVariableSet rebuilds the rows from the globals each site job uses. addGlobals merges
 * new name/value pairs into the existing rows, then asks MigrateUtil.verifyGlobalAccess, through
 * UIPost, to approve the merged list. It keeps the list only if the result is not null. Both
 * methods replace globalVariables as a whole and fire a data change.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

//**********************************************************
/**
* PreCGlobalTableModel
*/
public class PreCGlobalTableModel extends AbstractTableModel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCGlobalTableModel(MigrateWizard wizard)
	{
		this.wizard = wizard;
	}

	//------------------------------------------------------
	/**
	* Accepts a Properties object and passes a collection of
	* GlobalVariable objects with names, values, and associations
	* to the table model for display.
	*/
	boolean addGlobals(Properties props)
	{
		boolean success = false;
		// The comparator also defines equality. Two globals with the same AUTOSERV and name count
		// as one, and TreeSet.add keeps the one already in the set.
		TreeSet<GlobalVariable> gSet = new TreeSet<>(new Comparator<GlobalVariable>(){
			public int compare(GlobalVariable g1, GlobalVariable g2)
			{
				String g1Autoserv = g1.getAutoserv();
				String g2Autoserv = g2.getAutoserv();
				if (g1Autoserv.equals(g2Autoserv)) return g1.getName().compareTo(g2.getName());
				else return g1Autoserv.compareTo(g2Autoserv);
			}
		});
		// Existing rows go in before the new properties, so a property whose name matches a row
		// already under the source AUTOSERV keeps that existing variable and its value. For
		// example, rows {A/X}, props {X=1, Y=2} and source A give the rows A/X and A/Y.
		for (GlobalVariable g:globalVariables) gSet.add(g);
		for (Object keyObj: props.keySet())
		{
			String name = keyObj.toString();
			String value = props.get(name).toString();
			// New variables are tagged with the source AUTOSERV, so they sort and de-duplicate
			// only against existing rows of that AUTOSERV.
			GlobalVariable g = new GlobalVariable(name,wizard.getSourceAUTOSERV());
			g.setValue(value);
			gSet.add(g);
		}
		// Stays empty unless the check below succeeds, so a null result or an exception leaves the
		// table with no rows and the method returns false.
		GlobalVariable[] globals = new GlobalVariable[0];
		try
		{
			HashSet<String> hs = new HashSet<>();
			IxpUI ui = IxpUI.getInstance();
			Job[] jobs = IxpJUI.getInstance(ui).getSite().getJobTree();
			// The check receives the full names of all jobs in the site's job tree along with the
			// merged list.
			for (int i=0;i<jobs.length;i++) hs.add(jobs[i].getFullName());
			ArrayList<GlobalVariable> gList = new ArrayList<>();
			gList.addAll(gSet);
			Boolean result = (Boolean)UIPost.post(ui, MigrateUtil.class, "verifyGlobalAccess",
				new Object[]{ui.getUser(),wizard.getSourceAUTOSERV(),hs,gList},
				"verify global read security", null, "Security violation", null);
			if (result!=null)
			{
				globals = gSet.toArray(new GlobalVariable[0]);
				success = true;
			}
		}
		catch (Exception ex) {ex.printStackTrace();}
		globalVariables = globals;
		fireTableDataChanged();
		return success;
	}

	//------------------------------------------------------
	/**
	* Accepts a GlobalVariableSet object and passes a collection
	* of GlobalVariable objects to the table model for display.
	*/
	void setGlobalVariableSet(GlobalVariableSet gVarSet)
	{
		Job[] jobs = IxpJUI.getInstance(IxpUI.getInstance()).getSite().getJobTree();
		TreeSet<GlobalVariable> gSet = new TreeSet<>(new Comparator<GlobalVariable>(){
			public int compare(GlobalVariable g1, GlobalVariable g2)
			{
				String g1Autoserv = g1.getAutoserv();
				String g2Autoserv = g2.getAutoserv();
				if (g1Autoserv.equals(g2Autoserv)) return g1.getName().compareTo(g2.getName());
				else return g1Autoserv.compareTo(g2Autoserv);
			}
		});
		// Each job adds its globals. A global used by several jobs appears once because of the
		// comparator.
		for (Job job: jobs)
		{
			GlobalVariable[] globals = gVarSet.getGlobalsByJob(job);
			for (GlobalVariable g: globals) gSet.add(g);
		}
		globalVariables = gSet.toArray(new GlobalVariable[0]);
		fireTableDataChanged();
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
		return globalVariables.length;
	}

	//------------------------------------------------------
	@Override
	public Object getValueAt(int row, int col)
	{
		if (col==0)
		{
			if (wizard.getCurrentMigration()==null) return "";
			// Shows the current migration's source AUTOSERV, not the AUTOSERV stored on the
			// variable itself.
			return wizard.getCurrentMigration().getSourceAUTOSERV();
		}
		else if (col==1) return globalVariables[row].getName();
		return "<unknown>";
	}

	//------------------------------------------------------
	public String getColumnName(int col) {return COLUMN_NAMES[col];}

	//######################################################
	// Private Data
	//######################################################
	private final MigrateWizard wizard;
	private GlobalVariable[] globalVariables = new GlobalVariable[0];
	private static final String[] COLUMN_NAMES = new String[]{"","Global Variable"};
}
//##########################################################
