/*
 * Holds the exclusion detail rows for the wizard's current migration and presents them as a
 * seven-column table. init loads the details through a UIPost call, links each one to its job's
 * position in the site's job tree, and sorts them. setHideMap and setRelatedSet then mark rows as
 * excluded or related. The detail list, hide map and related set are live objects shared with
 * callers, who edit details in place and call fireTableDataChanged to refresh the view.
 */
package com.dorlavan.ixp.uie.migrate.wizard.exclusion;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.MigrateExclusionDetail;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class MWExclusionTableModel extends AbstractTableModel {
	/**
	 * Column 0 is headed "Included", but getValueAt returns the excluded flag there; the check-box
	 * renderer inverts it.
	 */
	private static final String[] COLUMN_NAMES = { "Included", "", "Job", "Level 0", "Description", "Command", "Reason" };
	private final ArrayList<MigrateExclusionDetail> detailList = new ArrayList<MigrateExclusionDetail>();
	private final MigrateWizard	mw;
	private final TreeMap<String, String> hideMap = new TreeMap<String, String>();
	private final TreeSet<String> relatedSet = new TreeSet<String>();

	public MWExclusionTableModel(MigrateWizard mw) {
		this.mw = mw;
	}
	boolean init() {
		// With no migration the table is simply emptied.
		if (mw.getCurrentMigration() == null) {
			detailList.clear();
			fireTableDataChanged();
			return true;
		}

		IxpUI uiUIC = IxpUI.getInstance();
		mw.getTargetAUTOSERV();
		IxpJUI ixpJUI = IxpJUI.getInstance(uiUIC);
		Site site = ixpJUI.getSite();

		Job [] jobs = site.getJobTree();

		ArrayList<String> fullNameList = new ArrayList<String>();

		for (Job jobTreeElement : jobs) {
			fullNameList.add(jobTreeElement.getFullName());
		}

		// The query receives the current user and the full names of every job in the site's tree.
		Object [] oArgs = new Object[]{uiUIC.getUser(),fullNameList};
		TreeSet<MigrateExclusionDetail> queryResults;
		queryResults = (TreeSet<MigrateExclusionDetail>)UIPost.post(
				uiUIC,
				MigrateExclusionDetail.class,
				"getDetailSet",
				oArgs,
				"Loading exclusion detail",
				null,
				"Loading exclusion detail failed",
				new TreeSet<MigrateExclusionDetail>());

		detailList.clear();
		detailList.addAll(queryResults);

		// Each job's index in the tree becomes its position, and each detail takes its job's
		// position as its sort ID, or 0 when the job is not found. For example, the third job in
		// the tree gives its detail sort ID 2.
		Job [] oldJobs = site.getJobTree();
		for (int i = 0; i < oldJobs.length; i++)
			oldJobs[i].setAutorepPosition(i);
		for (MigrateExclusionDetail detail : detailList) {
			Job autoservJob = (Job)site.getByName(detail.getJobName() + "^" + detail.getAutoserv());
			if (autoservJob == null) {
				detail.setAutorepSortID(0);
				continue;
			}
			detail.setAutorepSortID(autoservJob.getAutorepPosition());
		}

		Collections.sort(detailList);
		fireTableDataChanged();
		return true;
	}
	public MigrateExclusionDetail get(int rowIndex) {
		return detailList.get(rowIndex);
	}
	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount() {
		return detailList.size();
	}

	/**
	 * Without transitive closure any row may be toggled. With it, rows marked "Related" and rows
	 * whose job is not level 0 are locked.
	 */
	public boolean canBeExcluded(int rowIndex) {
		if (mw.getCurrentMigration().isApplyTransitiveClosure()) {
			MigrateExclusionDetail obj = detailList.get(rowIndex);
			if (obj.getReason().equals("Related"))
				return false;

			if (!isLevel0(rowIndex))
				return false;
		}
		return true;
	}
	private boolean isLevel0(int rowIndex) {
		MigrateExclusionDetail obj = detailList.get(rowIndex);
		return isLevel0(obj);
	}
	public boolean isLevel0(MigrateExclusionDetail obj) {
		IxpUI uiUIC = IxpUI.getInstance();
		IxpJUI ixpJUI = IxpJUI.getInstance(uiUIC);
		Site site = ixpJUI.getSite();
		// A job missing from the site counts as not level 0.
		Job jobObj = (Job)site.getByName(obj.getJobName() + "^" + obj.getAutoserv());
		if (jobObj == null)
			return false;

		return jobObj.isLevel0();
	}
	public int getDepth(MigrateExclusionDetail detail) {
		IxpUI uiUIC = IxpUI.getInstance();
		IxpJUI ixpJUI = IxpJUI.getInstance(uiUIC);
		Site site = ixpJUI.getSite();
		Job jobObj = (Job)site.getByName(detail.getJobName() + "^" + detail.getAutoserv());
		if (jobObj == null)
			return 0;
		return jobObj.getDepth();
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		MigrateExclusionDetail obj = detailList.get(rowIndex);
		if (columnIndex == 0) { // isExcluded
			return obj.isExcluded();
		}
		if (columnIndex == 1) {
			return obj.getAutoserv();
		}
		if (columnIndex == 2) {
			String jobName = "";
			// Indents two spaces per depth level, so a job at depth 2 shows four spaces before its
			// name; a missing job has depth 0.
			int depth = getDepth(obj);
			for (int i=0; i < depth; i++)
				jobName += "  ";
			return jobName + obj.getJobName();
		}
		if (columnIndex == 3) { // isLevel0
			return isLevel0(rowIndex);
		}
		if (columnIndex == 4)
			return obj.getDescription();
		if (columnIndex == 5) { // command
			return obj.getCommand();
		}
		if (columnIndex == 6)
			return obj.getReason();
		// Reached only for column indexes past 6, giving for example "3x7".
		return "" + rowIndex + "x" + columnIndex;
	}
	@Override
	public String getColumnName(int col) {
		return COLUMN_NAMES[col];
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex != 0)  // isExcluded
			return false;
		if (mw.isTcExclusionComplete())
			return false;
		return canBeExcluded(rowIndex);
	}
	public void includeAll() {
		// Clears every exclusion flag but leaves the reasons unchanged.
		for (MigrateExclusionDetail detail : detailList)
			detail.setExcluded(false);
		fireTableDataChanged();
	}
	public void setHideMap(TreeMap<String, String> newMap) {
		hideMap.clear();
		hideMap.putAll(newMap);
		// Related jobs take priority: they are marked "Related" and included. Otherwise a
		// non-blank hide reason excludes the row with that reason. A blank or absent reason, such
		// as "  ", leaves the row untouched.
		for (MigrateExclusionDetail detail : detailList) {
			if (relatedSet.contains(detail.getJobName() + "^" + detail.getAutoserv())) {
				detail.setReason("Related");
				detail.setExcluded(false);
				continue;
			}
			String reason = hideMap.get(detail.getJobName() + "^" + detail.getAutoserv());
			if (reason != null && reason.trim().length() > 0) {
				detail.setReason(reason);
				detail.setExcluded(true);
			}
		}
		fireTableDataChanged();
	}
	public void setRelatedSet(TreeSet<String> relatedSet) {
		this.relatedSet.clear();
		this.relatedSet.addAll(relatedSet);
		// Reloading resets the details from the query before the related set and hide map are
		// applied again.
		init();
		// A copy is passed because setHideMap clears hideMap before reading its argument, so
		// passing hideMap itself would empty it.
		TreeMap<String, String> newHideMap = new TreeMap<String, String>();
		newHideMap.putAll(getHideMap());
		setHideMap(newHideMap);
	}
	/**
	 * Returns the live set, not a copy; getHideMap and getDetailList do the same.
	 */
	public TreeSet<String> getRelatedSet() {
		return relatedSet;
	}
	public TreeMap<String, String> getHideMap() {
		return hideMap;
	}
	public ArrayList<MigrateExclusionDetail> getDetailList() {
		return detailList;
	}
	public MigrateWizard getWizard() {
		return mw;
	}
}
