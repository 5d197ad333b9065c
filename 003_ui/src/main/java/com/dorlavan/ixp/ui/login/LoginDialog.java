package com.dorlavan.ixp.ui.login;

import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.auth.GUIID;
import com.dorlavan.ixp.core.remote.Motd;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Memory;
import com.dorlavan.ixp.ui.IxpIcon;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.PasswordDialogRelay;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.DataRetriever;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Logs the user in to the iXp server, then hands over to the UI. Under the single sign-on policy
 * the identity of this host and O/S user is tried first and the dialog is only shown when that is
 * refused; otherwise the user name and password are asked for. A successful login builds the UI
 * context, asks for a new password when one is required, calls the UI's loginComplete and shows
 * the administrator's message of the day.
 */
public class LoginDialog extends JDialog {

	/**
	 * Shared by login(), which runs off the event thread, and startSession(); only login() and
	 * cancel() change their state.
	 */
	private final IxpUI ixpUI;
	private final JTextField userTF = new JTextField(16);
	private final JPasswordField passwordPF = new JPasswordField(16);
	private final JButton loginB = new JButton("Login");
	private final JButton cancelB = new JButton("Cancel");

	/**
	 * @param modal true blocks the caller until the dialog closes.
	 */
	public LoginDialog(IxpUI ixpUI, boolean modal) {
		// The dialog is owned by the frame that holds the UI, so it stays above it and centres on
		// it.
		super(JOptionPane.getFrameForComponent(ixpUI), "iXp Login", modal);
		this.ixpUI = ixpUI;
		// The window close button has to go through cancel(), which ends a stand-alone program
		// rather than only hiding the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBackground(Color.white);
		fields.setBorder(new EtchedBorder());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(8, 10, 8, 10);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		// The greeting takes the first row across both columns; the User and Password rows move
		// down by one.
		if (IxpIcon.GREETING != null) {
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.CENTER;
			fields.add(new JLabel(IxpIcon.GREETING), c);
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.EAST;
			c.gridy++;
		}
		fields.add(new JLabel("User"), c);
		c.gridy++;
		fields.add(new JLabel("Password"), c);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		// Back to the User row for the second column; the next increment reaches the Password row
		// again.
		c.gridy--;
		fields.add(userTF, c);
		c.gridy++;
		fields.add(passwordPF, c);

		JPanel buttons = new JPanel(new FlowLayout());
		buttons.setBorder(new EtchedBorder());
		buttons.add(loginB);
		buttons.add(cancelB);
		loginB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				login();
			}
		});
		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in either field presses Login.
		getRootPane().setDefaultButton(loginB);
		pack();
		setLocationRelativeTo(ixpUI);

		// Under single sign-on the dialog is built but never shown, and the session has already
		// started here.
		if (singleSignOn()) {
			return;
		}
		// When modal, this call returns only once a login or cancel hides the dialog.
		setVisible(true);
	}

	/**
	 * True when the server's policy is single sign-on and it accepted this host's identity; the
	 * rest of the login then goes on without the dialog. Any refusal is only logged.
	 */
	private boolean singleSignOn() {
		GUIAuthenticationPolicy policy = (GUIAuthenticationPolicy) UIPost.post(ixpUI, GUIAuthenticationPolicy.class,
				"getInstance", new Object[0], "Reading login policy", null, null, null);
		// A missing policy, or any policy other than single sign-on, falls back to the password
		// dialog.
		if (policy == null || !GUIAuthenticationPolicy.SSO_POLICY.equals(policy.getPolicy())) {
			return false;
		}
		User user;
		try {
			user = (User) UIPost.post(ixpUI, User.class, "getUser", new Object[] { new GUIID() },
					"Logging in", null, null, null);
		} catch (Exception e) {
			IxpLog.out.println("single sign-on:" + e.getMessage());
			return false;
		}
		if (user == null) {
			return false;
		}
		startSession(user);
		return true;
	}

	/**
	 * Checks the name and password on the server in a thread of its own, so the dialog stays
	 * responsive; a refusal is shown by UIPost and the dialog stays open.
	 */
	private void login() {
		final String name = userTF.getText().trim();
		final String password = new String(passwordPF.getPassword());
		// Only the name is checked here; an empty password still goes to the server.
		if (name.length() == 0) {
			OptionPane.showInternalErrorDialog(getRootPane(), "Please enter a user name");
			return;
		}
		// Disabled while the request runs so a second press can't start a second login thread; it
		// is enabled again only after a refusal.
		loginB.setEnabled(false);
		new Thread("login") {
			public void run() {
				LoginBusyBox busyBox = new LoginBusyBox(ixpUI);
				busyBox.setMessage("Logging in " + name);
				busyBox.start();
				User user = null;
				try {
					user = (User) UIPost.post(ixpUI, User.class, "getUser",
							new Object[] { name, Memory.format(password) }, "Logging in", null, "Login failed", null);
				} finally {
					// The busy box is closed even when the post throws.
					busyBox.exit(user == null ? 1 : 0);
				}
				if (user == null) {
					// Swing components are changed on the event thread, not on this login thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							passwordPF.setText("");
							passwordPF.requestFocus();
							loginB.setEnabled(true);
						}
					});
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setVisible(false);
						dispose();
					}
				});
				// The session starts on the login thread while the dialog is closed on the event
				// thread.
				startSession(user);
			}
		}.start();
	}

	/**
	 * Builds the UI context for the user (it registers itself with the UI), makes the user choose a
	 * new password when the old one expired, then hands over to the UI and shows the message of the
	 * day.
	 */
	private void startSession(User user) {
		new UIContext(ixpUI, user);
		if (user.newPasswordRequired()) {
			PasswordDialogRelay.changePassword(ixpUI, true, user);
		}
		if (ixpUI instanceof LoginListener) {
			((LoginListener) ixpUI).loginComplete();
		}
		final String motd = (String) UIPost.post(ixpUI, Motd.class, "getMotd", new Object[0],
				"Reading message of the day", null, null, "");
		// The refresh shows the message only when it differs from the one given here.
		DataRetriever.setMotd(motd.trim());
		// A blank message shows no dialog.
		if (motd.trim().length() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					OptionPane.showInternalMessageDialog(ixpUI, "Message from iXp Administrator:\n" + motd.trim());
				}
			});
		}
	}

	/**
	 * Leaving the login ends a stand-alone program; in a browser only the dialog closes.
	 */
	private void cancel() {
		if (ixpUI.isApplication()) {
			System.exit(0);
		}
		setVisible(false);
		dispose();
	}
}
