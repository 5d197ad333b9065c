/*
 * Shows the owner search view in a dialog and hands the chosen jobs to the client: the select
 * button passes the controller's full job names to findJobClient and closes, or shows an error and
 * stays open when none are selected; cancel just closes. The full constructor does all wiring and
 * ends with setVisible(true), so sizing, placement and selection mode must be set before that
 * call.
 */
package com.dorlavan.ixp.uie.find.owner;

import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListSelectionModel;

/**
 * <p>Title: FindJobByOwnerDialog</p>
 * <p>Description: FindJob "create Dialog" to find/search jobs by owner
 * </p>
 * 
 */
public class FindJobByOwnerDialog extends IxpDialog {

	/**
	 * Field initializers run after super() and before the constructor body, so the view already
	 * exists when it is added to the content pane.
	 */
	private FindJobByOwnerController controller = new FindJobByOwnerController();

	/**
	 * Calls the FindJobByOwnerDialog(findJobClient,false)
	 * 
	 * @param findJobClient
	 *            implementation of FindJobClientIF
	 * @see FindJobByOwnerDialog#FindJobByOwnerDialog(FindJobClientIF,
	 *      boolean)
	 */
	public FindJobByOwnerDialog(final FindJobClientIF findJobClient) {
		// Passing false leaves the controller's selection mode as it is.
		this(findJobClient, false);
	}

	/**
	 * @param findJobClient
	 *            implementation of FindJobClientIF
	 * @param singleSelect
	 *            boolean
	 */
	public FindJobByOwnerDialog(final FindJobClientIF findJobClient,
			boolean singleSelect) {

		super(IxpUI.getInstance(), IEditZ.z("find.job.by.owner"));
		getContentPane().add(controller.getFindJobView());

		controller.getFindJobView().getSelectB().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// An empty array returns early without calling the client, so the dialog
						// stays open for another try.
						if (controller.getJobFullNames().length == 0) {
							OptionPane.showInternalErrorDialog(controller
									.getFindJobView(), IEditZ
									.z("error.no.job.selected"));
							return;
						}
						// hand back the already fully
						// qualified search/selected job names
						findJobClient.setSelectedJobs(controller
								.getJobFullNames());
						dispose();
					}
				});

		controller.getFindJobView().getCancelB().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
		setPreferredSize(new Dimension(481, 563));
		// Placed relative to the client's job view.
		setRelativeComponent(findJobClient.getJobView());
		if (singleSelect)
			controller
					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisible(true);
	}

}
