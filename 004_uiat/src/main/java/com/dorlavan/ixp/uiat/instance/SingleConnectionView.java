/*
 * Edits one database connection inside a Properties set shared with other views: URL, user,
 * password typed twice, DSQUERY, row prefetch and an enabled flag. Each key is IXP_INSTANCE_, then
 * the label given to the constructor, an underscore and a field name, so views with different
 * labels can share one set without clashing. instanceSelected copies the keys into the fields and
 * passes the stored password through CPU.dCPU with the current user. updateInstance checks that
 * both password entries match, then writes the fields back and stores the password through
 * CPU.eCPU.
 */
package com.dorlavan.ixp.uiat.instance;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.CPU;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * SingleConnection
 * SingleConnection view display for a connection.
 */
class SingleConnectionView extends JPanel implements InstancePanelIF {
	private JPanel mainPanel;
	private JComboBox urlComboBox;
	private JTextField userTF;
	private JPasswordField passwordTF;
	private JPasswordField reenterPasswordTF;
	private JTextField dsqueryTF;
	private JTextField rowPrefetchTF;
	private JCheckBox enabledCB;
	/**
	 * Middle part of every property key; for a label of A, the URL key is IXP_INSTANCE_A_URL.
	 */
	private final String primarySecondaryLabel;


SingleConnectionView(String title, String primarySecondaryLabel) {
	super(new GridBagLayout());

	
	// Three JDBC URL templates with HOST, PORT, SID or DATABASE placeholders; the box is made
	// editable so the user can type a real URL over them.
	String items[] = {"jdbc:oracle:thin:@HOST:PORT:SID"
						,"jdbc:jtds:sybase://HOST:PORT/DATABASE"
						,"jdbc:jtds:sqlserver://HOST:PORT/DATABASE"
						};

	urlComboBox = new JComboBox<String>(items);
	urlComboBox.setEditable(true);
	
	userTF = new JTextField("",12);
	passwordTF = new JPasswordField("",12);
	reenterPasswordTF = new JPasswordField("",12);
	dsqueryTF = new JTextField("",12);
	rowPrefetchTF = new JTextField("",12);
	
	enabledCB = new JCheckBox("Connection Enabled", true);
	
	enabledCB.setBackground(Color.white);
	enabledCB.setForeground(Color.black);
	
	this.primarySecondaryLabel=primarySecondaryLabel;
	setBackground(Color.white);
	
	TitledBorder border1 = new TitledBorder(new LineBorder(Color.black), title);
	border1.setTitleColor(Color.black);
	// A spare JLabel only supplies the default label font; the border title uses the same name and
	// style one point larger, so a size of 12 becomes 13.
	JLabel l = new JLabel();
	Font lf = l.getFont();
	border1.setTitleFont(new Font(lf.getName(),lf.getStyle(),lf.getSize()+1));

	// The empty border adds 10 pixels between the titled line and the grid on each side.
	setBorder(new CompoundBorder(border1,new EmptyBorder(10,10,10,10)));

	// One constraints object is reused for every cell, so each block resets every field it relies
	// on; leaving one out would carry over the previous cell's value.
	GridBagConstraints constraints = new GridBagConstraints();

	constraints.insets = new Insets(5,5,5,5);
	
	JLabel urlLabel;
	
	// Labels sit in column 0 with weightx 0 and an EAST anchor, so extra width goes to the field
	// column and each label lines up against its field.
	constraints.weightx = 0.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	add(urlLabel = new JLabel(UIConstants.LABEL_URL), constraints);
	urlLabel.setForeground(Color.black);
	
	// Fields span columns 1 to 3 with a WEST anchor, and fill NONE keeps them at their 12-column
	// preferred width. weighty 1.0 on every cell spreads spare height evenly over the rows.
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 1;
	constraints.gridy = 0;
	constraints.gridwidth = 3;
	constraints.gridheight = 1;
	add(urlComboBox, constraints);

	JLabel userLabel;
	
	constraints.weightx = 0.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 0;
	constraints.gridy = 1;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	add(userLabel = new JLabel(UIConstants.LABEL_USER), constraints);
	userLabel.setForeground(Color.black);

	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 1;
	constraints.gridy = 1;
	constraints.gridwidth = 3;
	constraints.gridheight = 1;
	add(userTF, constraints);
	
	JLabel passwordLabel;
	
	constraints.weightx = 0.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 0;
	constraints.gridy = 2;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	add(passwordLabel = new JLabel(UIConstants.LABEL_ENTER_PASSWORD), constraints);
	passwordLabel.setForeground(Color.black);

	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 1;
	constraints.gridy = 2;
	constraints.gridwidth = 3;
	constraints.gridheight = 1;
	add(passwordTF, constraints);
	
	JLabel reenterPasswordLabel;
	
	constraints.weightx = 0.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 0;
	constraints.gridy = 3;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	add(reenterPasswordLabel = new JLabel(UIConstants.LABEL_REENTER_PASSWORD), constraints);
	reenterPasswordLabel.setForeground(Color.black);

	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 1;
	constraints.gridy = 3;
	constraints.gridwidth = 3;
	constraints.gridheight = 1;
	add(reenterPasswordTF, constraints);
	
	JLabel dsqueryLabel;
	
	constraints.weightx = 0.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 0;
	constraints.gridy = 4;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	add(dsqueryLabel = new JLabel("DSQUERY"), constraints);
	dsqueryLabel.setForeground(Color.black);

	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 1;
	constraints.gridy = 4;
	constraints.gridwidth = 3;
	constraints.gridheight = 1;
	add(dsqueryTF, constraints);

	JLabel rowPrefetchLabel;
	
	constraints.weightx = 0.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 0;
	constraints.gridy = 5;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	add(rowPrefetchLabel = new JLabel("Row Prefetch"), constraints);
	rowPrefetchLabel.setForeground(Color.black);

	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 1;
	constraints.gridy = 5;
	constraints.gridwidth = 3;
	constraints.gridheight = 1;
	add(rowPrefetchTF, constraints);

	// The check box goes in row 6 under the fields, spanning two columns; its EAST anchor places
	// it at the right of that span.
	constraints.weightx = 0.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridx = 1;
	constraints.gridy = 6;
	constraints.gridwidth = 2;
	constraints.gridheight = 1;
	add(enabledCB, constraints);

} // end constructor


public void instanceSelected(Properties instance) {
	
	// A missing key selects an empty string; an editable combo box shows any string, whether
	// listed or not.
	urlComboBox.setSelectedItem(instance.getProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_URL", ""));
	userTF.setText(instance.getProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_USER", ""));
	dsqueryTF.setText(instance.getProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_DSQUERY", ""));

	// The value is trimmed and then compared exactly, so a missing key or " true " checks the box
	// while TRUE does not.
	String enabled = instance.getProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_ENABLED", "true").trim();
	enabledCB.setSelected(enabled.equals("true"));
	
	// Row prefetch is shown trimmed, with no check that it is a number.
	String rowPrefetch = instance.getProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_ROW_PREFETCH", "").trim();
	rowPrefetchTF.setText(rowPrefetch);
	
	// Both password fields get the same CPU.dCPU result, so they match until the user edits one.
	// If CPU.dCPU throws, the error dialog shows its message and both fields keep their earlier
	// text.
	try {
		String encryptedPassword = instance.getProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_PASSWORD", "");
		String decryptedPassword = CPU.dCPU(IxpUI.getInstance().getUser(), encryptedPassword);
		passwordTF.setText(decryptedPassword);
		reenterPasswordTF.setText(decryptedPassword);
	} catch (IxpException e) {
		OptionPane.showInternalErrorDialog(IxpUI.getInstance(), e.getMessage());
	}
}


public void updateInstance(Properties instance) {
	// The two entries are compared as Strings, so two empty fields count as a match.
	char[] tempPass1 = passwordTF.getPassword();
	String t1 = new String(tempPass1);
	
	char[] tempPass2 = reenterPasswordTF.getPassword();
	String t2 = new String(tempPass2);
	
	if (!t1.equals(t2)) {
		// On a mismatch, no key of this connection is written, so the Properties keep their
		// earlier values for it; post still goes on to the remaining views.
		OptionPane.showInternalErrorDialog(IxpUI.getInstance(), UIConstants.MESSAGE_PASSWORD_MISMATCH);
		return;
	}
	
	// Concatenating with an empty string turns the selected or typed item into a String before
	// trimming; a null item becomes the text null.
	String urlString = "" + urlComboBox.getSelectedItem();
	urlString = urlString.trim();
	instance.setProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_URL", urlString);
	// User and DSQUERY are stored as typed, without the trimming applied to URL and row prefetch.
	instance.setProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_USER", userTF.getText());
	instance.setProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_DSQUERY", dsqueryTF.getText());
	String rowPrefetch = rowPrefetchTF.getText().trim();
	instance.setProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_ROW_PREFETCH", rowPrefetch);

	// Stored as true or false, which the exact comparison in instanceSelected reads back.
	instance.setProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_ENABLED", "" +enabledCB.isSelected());
	
	// The first field is read again and passed through CPU.eCPU, and only that result is stored
	// under the PASSWORD key.
	String password = new String(passwordTF.getPassword());
	String encryptedPassword = CPU.eCPU(password);
	instance.setProperty("IXP_INSTANCE_" + primarySecondaryLabel + "_PASSWORD", encryptedPassword);
}
}
