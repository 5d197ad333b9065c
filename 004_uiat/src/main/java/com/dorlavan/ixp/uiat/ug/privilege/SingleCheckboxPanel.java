/*
 * Base tab holding one labelled checkbox inside a white, titled border. Subclasses implement setUG
 * and updateUG to move the checkbox state between the panel and a user or group, and clear
 * deselects the box.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public abstract class SingleCheckboxPanel extends JPanel implements UserGroupTabIF {

	protected final JCheckBox checkbox;
	private final String tabLabel;
 
	public SingleCheckboxPanel(String label, String tabLabel) {

		super();
		setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));
		checkbox = new JCheckBox(label);

		this.tabLabel = tabLabel;
		// Wrap the checkbox in its own panel so it sits at the left
		JPanel myPanel = new JPanel( new GridLayout( 1, 1 ) );		
		myPanel.add( checkbox );
		add( myPanel );
		
		setBackground(Color.white);
		checkbox.setBackground(Color.white);
		// tabLabel is assigned above this call; moving the assignment below it would leave the
		// border title null.
		setBorder( new TitledBorder( new LineBorder( Color.black ), getTabLabel() ) );		
	}

	public void clear() {
		// Deselect the checkbox
		checkbox.setSelected(false);
	}

	public String getTabLabel()
	{
	  return tabLabel;
	}

	public abstract void setUG(UserGroupCommonIF group);

	public abstract void updateUG(UserGroupCommonIF group);

	/**
	 * Returns the panel itself as the tab's view.
	 */
	public JPanel getView()
	{
	  return this;
	}
}
