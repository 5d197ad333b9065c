/*
 * Panel with one checkbox inside a black-bordered box titled "Deprecated", tied to the property
 * IXP_SERVER_ENFORCE_GLOBAL_JOB_RELATION. setProperties sets the checkbox from that property, and
 * getServerDeprecatedProperty writes the checkbox state back under the same key. The constructor
 * is private, so only code inside this class can create an instance.
 */
package com.dorlavan.ixp.uiat.server;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class IxpServerDeprecatedPanel extends JPanel {
	private final JCheckBox blockGlobalUpdatesCB = new JCheckBox("<html><body>Prevent updates to global variables if the user does not<br>have the Job Control privilege for all related jobs<br><br><br><i>This option will not be available after iXp-6.1</i><br><br></body></html>");

	private IxpServerDeprecatedPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		
		blockGlobalUpdatesCB.setBackground(Color.white);
		blockGlobalUpdatesCB.setIconTextGap(10);
		blockGlobalUpdatesCB.setVerticalTextPosition(SwingConstants.TOP);
		blockGlobalUpdatesCB.setFocusable(false);
		
		setBackground(Color.white);
		JPanel panel = new JPanel(new FlowLayout());
		setBackground(Color.white);
		panel.setBackground(Color.white);
		TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black), "Deprecated");
		titledBorder.setTitleColor(Color.black);
		JLabel lab = new JLabel();
		// A throwaway JLabel supplies the default label font, and the title uses that font one
		// point larger.
		titledBorder.setTitleFont(new Font(lab.getFont().getName(), lab.getFont().getStyle(), lab.getFont().getSize() + 1));
		panel.setBorder(titledBorder);
		panel.add(blockGlobalUpdatesCB);
		add(panel);
	}
	
	public void setProperties(Properties props){
		// A missing key counts as "false", and the match is case-sensitive, so "TRUE" or "yes"
		// leaves the box unchecked.
		if(props.getProperty("IXP_SERVER_ENFORCE_GLOBAL_JOB_RELATION", "false").equals("true")){
			blockGlobalUpdatesCB.setSelected(true);
		} else {
			blockGlobalUpdatesCB.setSelected(false);
		}
	}
    public Properties getServerDeprecatedProperty() {
        Properties props = new Properties();
        // Boolean.toString gives exactly "true" or "false", the strings setProperties reads, so a
        // save followed by a load keeps the checkbox state.
        props.setProperty("IXP_SERVER_ENFORCE_GLOBAL_JOB_RELATION", (new Boolean(blockGlobalUpdatesCB.isSelected())).toString());
        return props;
    }
}
