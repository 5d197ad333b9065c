/*
 * Lays out the general account form: type, status and expiration as read-only fields with Edit
 * buttons, then description, email, two password fields with a Generate button, and a low-band
 * checkbox. setUser fills the form from a User and decides which controls are enabled. The getters
 * hand out the live components, which UserGeneralController and UserGeneralActionMgr read and
 * write directly.
 */
package com.dorlavan.ixp.uiat.user.general;

import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class UserGeneralPanel extends JPanel {
	private final JLabel passwordLabel = new JLabel("Password", SwingConstants.RIGHT);
	private final JPasswordField passwordTF = new JPasswordField(10);
	private final JButton generateB = new JButton("Generate");
	private final JLabel reenterLabel = new JLabel("Re-Enter", SwingConstants.RIGHT);
	private final JPasswordField reenterTF = new JPasswordField(10);

	private final JLabel descriptionLabel = new JLabel("Description", SwingConstants.RIGHT);
	private final JTextField descriptionTF = new JTextField(30);

	private final JLabel emailAddressLabel = new JLabel("Email Address", SwingConstants.RIGHT);
	private final JTextField emailAddressTF = new JTextField(30);

	private final JLabel accountTypeLabel = new JLabel("Account Type", SwingConstants.RIGHT);
	private final JTextField accountTypeTF = new JTextField(10);
	private final JButton accountTypeEditB = new JButton("Edit");

	private final JLabel accountStatusLabel = new JLabel("Account Status", SwingConstants.RIGHT);
	private final JTextField accountStatusTF = new JTextField();
	private final JButton accountStatusEditB = new JButton("Edit");

	private final JLabel accountExpirationLabel = new JLabel("Account Expiration", SwingConstants.RIGHT);
	private final JTextField accountExpirationTF = new JTextField();
	private final JButton accountExpirationEditB = new JButton("Edit");
	
	private final JLabel lowBandLabel = new JLabel("Low Band", SwingConstants.RIGHT);
	private final JCheckBox lowBandCB = new JCheckBox();

	UserGeneralPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setBackground(Color.white);
		{
			lowBandCB.setBackground(Color.white);
			// Read-only, so these three values change only through the Edit dialogs in
			// UserGeneralActionMgr.
			accountTypeTF.setEditable(false);
			accountStatusTF.setEditable(false);
			accountExpirationTF.setEditable(false);
		}
		{
			generateB.setMargin(new Insets(1, 3, 1, 3));
			accountTypeEditB.setMargin(new Insets(1, 3, 1, 3));
			accountStatusEditB.setMargin(new Insets(1, 3, 1, 3));
			accountExpirationEditB.setMargin(new Insets(1, 3, 1, 3));
		}
		GridBagLayout gridbag = new GridBagLayout();
		// This one GridBagConstraints is reused for every cell, so each setting stays in force
		// until it is reassigned.
		GridBagConstraints c = new GridBagConstraints();
		// Extra width goes to columns 0, 2 and 3; column 1 gets none.
		gridbag.columnWeights = new double[] { 0.1, 0.0, 0.1, 0.1 };
		gridbag.rowWeights = new double[] { 0.1, 0.1, 0.1 };
		JPanel panel = new JPanel(gridbag);
		panel.setBackground(Color.white);
		c.insets = new Insets(5, 10, 5, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		{
			// Column 0 holds the eight labels in rows 0 to 7, column 1 the values, and column 2
			// the Edit and Generate buttons beside their rows.
			c.gridx = 0;
			// Master panel items
			{
				c.gridy = 0;
				panel.add(accountTypeLabel, c);
				c.gridy = 1;
				panel.add(accountStatusLabel, c);
				c.gridy = 2;
				panel.add(accountExpirationLabel, c);
				c.gridy = 3;
				panel.add(descriptionLabel, c);
				c.gridy = 4;
				panel.add(emailAddressLabel, c);
				c.gridy = 5;
				panel.add(passwordLabel, c);
				c.gridy = 6;
				panel.add(reenterLabel, c);
				c.gridy = 7;
				panel.add(lowBandLabel, c);
			}
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			c.gridx = 2;
			{
				c.gridy = 0;
				panel.add(accountTypeEditB, c);
				c.gridy = 1;
				panel.add(accountStatusEditB, c);
				c.gridy = 2;
				panel.add(accountExpirationEditB, c);
				c.gridy = 5;
				panel.add(generateB, c);
			}
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = 1;
			{
				c.gridy = 0;
				panel.add(accountTypeTF, c);
				c.gridy = 1;
				panel.add(accountStatusTF, c);
				c.gridy = 2;
				panel.add(accountExpirationTF, c);
				c.gridy = 3;
				// Description and email span three columns. gridwidth is never reset, so the
				// password fields and the checkbox added below also take a width of 3.
				c.gridwidth = 3;
				panel.add(descriptionTF, c);
				c.gridy = 4;
				c.gridwidth = 3;
				panel.add(emailAddressTF, c);
				// NONE keeps the password fields at their ten-column preferred width instead of
				// stretching them.
				c.fill = GridBagConstraints.NONE;
				c.gridy = 5;
				panel.add(passwordTF, c);
				c.gridy = 6;
				panel.add(reenterTF, c);
				c.gridy = 7;
				panel.add(lowBandCB, c);
			}
		}
		add(panel);
		// A titled line border frames the grid, with a 20-pixel empty margin inside it.
		panel.setBorder(new CompoundBorder(new TitledBorder(new LineBorder(Color.black), "General"), new EmptyBorder(
				20, 20, 20, 20)));
	}

	/**
	 * Loads user into the form. Under sso.policy the password fields, their labels and Generate
	 * are disabled, and this method never enables them again.
	 */
	public void setUser(User user) {
		GUIAuthenticationPolicy guiAuthPolicy = IxpUI.getInstance().getUIContext().getGUIAuthenticationPolicy();
		if (guiAuthPolicy.getPolicy().equals("sso.policy")) {
			passwordTF.setEnabled(false);
			reenterTF.setEnabled(false);
			passwordLabel.setEnabled(false);
			reenterLabel.setEnabled(false);
			generateB.setEnabled(false);
		}

		// Cleared before the null check, so a null user leaves an empty form.
		clear();
		if (user == null) {
			return;
		}
		// The built-in admin account is shown as fixed Admin and Active, with only its description
		// and email loaded and edits disabled.
		if (user.getName().equals("ixpAdmin")) {
			descriptionTF.setText(user.getDescription());
			emailAddressTF.setText(user.getEmailAddress());
			accountExpirationEditB.setEnabled(false);
			accountTypeEditB.setEnabled(false);
			accountStatusEditB.setEnabled(false);
			accountTypeTF.setText("Admin");
			accountExpirationTF.setText("");
			accountStatusTF.setText("Active");
			lowBandCB.setSelected(false);
			lowBandCB.setEnabled(false);
			return;
		}
		// Enabled again because showing the built-in admin account disables them, and one panel
		// instance is reused for each user.
		accountExpirationEditB.setEnabled(true);
		accountTypeEditB.setEnabled(true);
		accountStatusEditB.setEnabled(true);
		lowBandCB.setEnabled(true);
		descriptionTF.setText(user.getDescription());
		emailAddressTF.setText(user.getEmailAddress());
		// These values come straight from the User; doAccountType and updateUser later read them
		// back as text.
		accountTypeTF.setText(user.getAccountType());
		accountStatusTF.setText(user.getAccountStatus());
		accountExpirationTF.setText(user.getAccountExpirationDate());
		lowBandCB.setSelected(user.getLowBandOption());
		lowBandCB.setEnabled(true);		
	}

	/**
	 * Empties every value and unticks the checkbox but leaves enabled states as they are.
	 */
	private void clear() {
		passwordTF.setText("");
		reenterTF.setText("");
		descriptionTF.setText("");
		emailAddressTF.setText("");
		accountTypeTF.setText("");
		accountStatusTF.setText("");
		accountExpirationTF.setText("");
		lowBandCB.setSelected(false);
	}

	/**
	 * The getters return the panel's own components, so any change made through them shows on
	 * screen at once.
	 */
	public JPasswordField getPasswordTF() {
		return passwordTF;
	}

	public JPasswordField getReenterTF() {
		return reenterTF;
	}

	public JTextField getDescriptionTF() {
		return descriptionTF;
	}

	public JTextField getEmailAddressTF() {
		return emailAddressTF;
	}

	public JTextField getAccountTypeTF() {
		return accountTypeTF;
	}

	public JTextField getAccountStatusTF() {
		return accountStatusTF;
	}

	public JTextField getAccountExpirationTF() {
		return accountExpirationTF;
	}

	public JButton getAccountStatusEditB() {
		return accountStatusEditB;
	}

	public JButton getAccountExpirationEditB() {
		return accountExpirationEditB;
	}

	public JButton getAccountTypeEditB() {
		return accountTypeEditB;
	}

	public JButton getGenerateB() {
		return generateB;
	}
	
    public JCheckBox getLowBandCB() {
    	return lowBandCB;
    }
}
