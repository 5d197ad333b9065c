/*
 * Serves as both editor and renderer for the Included column, where a checked box means the job is
 * not excluded. Clicking the box flips the selected row's detail. Excluding also excludes
 * descendant jobs that have rows, and including also includes ancestor jobs. Under transitive
 * closure, including a job that has children includes its whole subtree after a confirmation. All
 * changes are made directly on the model's shared detail list and end with a full table refresh.
 */
package com.dorlavan.ixp.uie.migrate.wizard.exclusion;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.MigrateExclusionDetail;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MWExclusionTableCheckBox extends DefaultCellEditor
		implements TableCellRenderer {
	private final MigrateWizard	mw;

	public MWExclusionTableCheckBox(MigrateWizard mw, JTable table) {
		super(new JCheckBox());
		this.mw = mw;
		final MWExclusionTableModel model = (MWExclusionTableModel) table.getModel();
		final JCheckBox checkbox = (JCheckBox)getComponent();
		checkbox.setHorizontalAlignment(JCheckBox.CENTER);
		checkbox.setBackground(Color.white);
		
		checkbox.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// The edited row is taken from the selection, which the table limits to a single
				// row.
				int jobRow = table.getSelectedRow();

				// Rows locked under transitive closure are left unchanged.
				if (!model.canBeExcluded(jobRow))
					return;

				MigrateExclusionDetail detail = model.get(jobRow);
				IxpJUI ixpJUI = IxpJUI.getInstance(IxpUI.getInstance());
				Site site = ixpJUI.getSite();
				// Jobs are looked up as "name^autoserv". A missing job leaves job null, in which
				// case only this row is toggled.
				Job job = (Job)site.getByName(detail.getJobName() + "^" + detail.getAutoserv());

				if (!detail.isExcluded()) {
					detail.setReason("excluded manually");
					detail.setExcluded(true);
					if (job != null)
						excludeChildren(job, model, site);
				}
				else {
					// Declining the dialog changes nothing. Accepting includes this job and every
					// job below it, then returns before the plain include and the walk up the
					// parents.
					if (mw.getCurrentMigration().isApplyTransitiveClosure() && job != null && job.getChildren().length > 0) {
						if (!OptionPane.showInternalConfirmDialog(table, 
								"When \"Apply Transitive Closure\" is selected, all child jobs will be included. Continue?"))
							return;
						includeChildren(job, model, site);
						model.fireTableDataChanged();
						return;
					}
					// Otherwise only this row and its chain of ancestors become included.
					detail.setReason("included manually");
					detail.setExcluded(false);
					if (job != null)
						includeParent(job, model, site);
				}
				model.fireTableDataChanged();
			}
		});
	}
	/**
	 * Walks up the parent chain until it reaches a parent that is not a Job, including every
	 * detail whose job name matches an ancestor. Matching is by name alone, so a same-named job on
	 * another autoserv is included too.
	 */
	private void includeParent(Job obj, MWExclusionTableModel model, Site site) {
		Manageable parent = obj.getParent();
		if (!(parent instanceof Job))
			return;
		List<MigrateExclusionDetail> list = model.getDetailList();

		for (MigrateExclusionDetail detail : list) {
			if (parent.getName().equals(detail.getJobName())) {
				detail.setReason("included manually");
				detail.setExcluded(false);
			}
		}
		includeParent((Job)parent, model, site);
	}
	/**
	 * For each child Job, excludes the first detail with a matching name and recurses from that
	 * child. A child with no matching row stops the descent along that branch.
	 */
	private void excludeChildren(Job obj, MWExclusionTableModel model, Site site) {
		Manageable [] children = obj.getChildren();
		List<MigrateExclusionDetail> list = model.getDetailList();
		for (Manageable child: children) {
			if (!(child instanceof Job))
				continue;
			for (MigrateExclusionDetail detail : list) {
				if (child.getName().equals(detail.getJobName())) {
					detail.setReason("excluded manually");
					detail.setExcluded(true);
					excludeChildren((Job)child, model, site);
					break;
				}
			}
		}
	}
	/**
	 * Includes the first detail matching this job's name, then recurses into all Job children
	 * whether or not a row matched, so the whole subtree is reached.
	 */
	private void includeChildren(Job obj, MWExclusionTableModel model, Site site) {
		List<MigrateExclusionDetail> list = model.getDetailList();
		for (MigrateExclusionDetail detail : list) {
			if (obj.getName().equals(detail.getJobName())) {
				detail.setReason("included manually");
				detail.setExcluded(false);
				break;
			}
		}
		Manageable [] children = obj.getChildren();
		for (Manageable child: children) {
			if (!(child instanceof Job))
				continue;
			includeChildren((Job)child, model, site);
		}
	}
	@Override
    public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		JCheckBox checkbox = (JCheckBox)getComponent();
		if (checkbox == null)
			System.out.println("unexpected null checkbox");

		if (isSelected)
			checkbox.setBackground(table.getSelectionBackground());
		else
			checkbox.setBackground(table.getBackground());

		// The box shows the inverse of the excluded flag in model column 0.
		MWExclusionTableModel model = (MWExclusionTableModel) table.getModel();
		boolean excluded = (boolean)model.getValueAt(row, 0);

		checkbox.setSelected(!excluded);

		model.canBeExcluded(row);

		return checkbox;
	}
}
