/*
 * Shows one checkbox that mirrors the IXP_INSTANCE_ENFORCE_45_JOB_TYPES instance property:
 * instanceSelected loads the property into the checkbox, and updateInstance writes it back.
 */
package com.dorlavan.ixp.uiat.instance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class InstanceJobTypeView extends JPanel implements InstancePanelIF{
	
	JCheckBox onlyPermit45JobTypesCB = 
        new JCheckBox("Only permit the defining of Autosys 4.5 job types", false);

	InstanceJobTypeView(){
        super(new BorderLayout());
        onlyPermit45JobTypesCB.setBackground(Color.white);
        onlyPermit45JobTypesCB.setBorder( new EmptyBorder(20,20,20,20));
        this.setBackground(Color.white);
		this.setBorder( new TitledBorder(new LineBorder(Color.black), "Job Types"));
		this.add(onlyPermit45JobTypesCB,BorderLayout.NORTH);
	}
	/* (non-Javadoc)
	 * @see com.dorlavan.ixp.uiat.instance.InstancePanelIF#instanceSelected(java.util.Properties)
	 */
	public void instanceSelected(Properties instanceProperties) {
		// A missing key counts as "false". Only the exact lowercase string "true" checks the box,
		// so "TRUE" or " true" leave it cleared.
		String only45 = instanceProperties.getProperty("IXP_INSTANCE_ENFORCE_45_JOB_TYPES", "false");
		boolean selected = only45.equals("true") ? true : false;
        onlyPermit45JobTypesCB.setSelected(selected);

	}

	/* (non-Javadoc)
	 * @see com.dorlavan.ixp.uiat.instance.InstancePanelIF#updateInstance(java.util.Properties)
	 */
	public void updateInstance(Properties updatedInstanceProperties) {
		 // Writes the boolean's string form, "true" or "false", which instanceSelected reads back
		 // unchanged.
		 updatedInstanceProperties.setProperty("IXP_INSTANCE_ENFORCE_45_JOB_TYPES", 
                 onlyPermit45JobTypesCB.isSelected() + "");        
	}


}
