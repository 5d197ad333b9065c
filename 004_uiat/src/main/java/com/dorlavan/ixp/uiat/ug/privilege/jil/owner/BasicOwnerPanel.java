/*
 * Edits the owner expressions a user group may use in JIL, one expression per list entry. setUG
 * loads the group's stored expressions into the list, and updateUG joins the list back into one
 * comma-separated value on the group. clear empties the list without touching the group.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil.owner;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;
import com.dorlavan.ixp.uiat.util.ListPanel;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * It is an implementation of {@link UserGroupTabIF UserGroupTabIF}.
 */
public class BasicOwnerPanel extends JPanel
implements UserGroupTabIF{
	private final ListPanel listPanel = new ListPanel("JIL owner");
	/**
	 * Creates new form BasicOwnerPanel
	 */
	public BasicOwnerPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(listPanel);
		listPanel.setPrompt("Enter an owner expression:\n\n"+
				"Examples:\n" +
				"johann@BACH\n"+
				"wolfgang@*\n"+
				"fred*@beethoven\n"+
				"joseph*\n"+
				"*@chopin\n"+
				"*\n\n\n");
		// Commas are barred from entries because the entries are joined with commas when stored,
		// so a comma inside an entry would come back as two expressions.
		listPanel.addInvalidCharacter(',');

		setBackground(Color.white);
		listPanel.setBackground(Color.white);
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		// Overwrites the group's whole expression property with the current list contents.
		ugcif.setJobOwnerExpressionsProperty(
				PropertiesUtil.list2CSV(listPanel.getValues()));
	}

	/**
	 * Displays the data for the given user group
	 *
	 * @param ugcif the user group
	 */
	public void setUG(UserGroupCommonIF ugcif)
	{
		listPanel.setValues(ugcif.getJobOwnerExpressionsProperty());
		// The ixpAdmin group's expressions are shown but locked. The name comparison is exact, and
		// a null group name would throw here.
		listPanel.setEnabled(!ugcif.getName().equals("ixpAdmin"));
	}

	public String getTabLabel()
	{
		return "Basic";
	}

	/**
	 * Clears all data
	 */
	public void clear()
	{
		listPanel.clear();
	}

	public JPanel getView()
	{
		return this;
	}
}
