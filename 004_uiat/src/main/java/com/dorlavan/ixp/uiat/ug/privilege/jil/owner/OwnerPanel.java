package com.dorlavan.ixp.uiat.ug.privilege.jil.owner;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Container only: its clear, updateUG and setUG do nothing, and OwnerController calls the
 * subpanels directly.
 */
public class OwnerPanel extends JPanel implements UserGroupTabIF {
	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final OwnerController controller;

	public OwnerPanel(OwnerController controller)
	{
		this.controller = controller;
		setLayout(new BorderLayout(0, 0));

		// The Basic and Superuser tabs hold the sub-controllers' views; the OwnerController drives
		// their data, not this panel.
		tabbedPane.addTab("Basic",
				controller.getBasicOwnerController().getView());
		tabbedPane.addTab("Superuser",
				controller.getSuperuserOwnerController().getView());
		add(tabbedPane, BorderLayout.CENTER);

		// The border title is taken from getTabLabel, so the frame reads "JIL Owner".
		setBorder(new TitledBorder(new LineBorder(Color.black), getTabLabel()));
		setBackground(Color.white);
		tabbedPane.setBackground(Color.white);
	}

	/**
	 * Clears all data
	 */
	public void clear()
	{
		// nothing to do,
		// because this panel will delegate processing
		// to the subpanels
	}

	/**
	 * Returns 'JIL Owner'
	 *
	 * @return 'JIL Owner'
	 */
	public String getTabLabel()
	{
		return "JIL Owner";
	}

	/**
	 * Updates the given user group
	 *
	 * @param ugcif the user group
	 */
	public void updateUG(UserGroupCommonIF ugcif)
	{
		// nothing to do,
		// because subpanels update their own data
	}

	/**
	 * Displays the data for the given user group
	 *
	 * @param ugcif the user group
	 */
	public void setUG(UserGroupCommonIF ugcif)
	{
		// nothing to do,
		// because subpanels display their own data
	}

	public JPanel getView() {
		return this;
	}
}
