/*
 * Runs the password-change dialog. The static changePassword methods first check the site's
 * minimum-days rule, then build a dialog whose constructor shows it. The Post button checks the
 * old password, compares the two new entries, validates them with User.validPW and sends the
 * update through uipost. getRequiredNewPassword instead shows one shared dialog and polls once a
 * second until the user's stored password value changes, showing the dialog again whenever it is
 * closed first. With exitOnClose set, Cancel ends the program and changePassword keeps asking
 * until a change succeeds.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.Memory;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class PasswordDialog extends IxpDialog {

	/**
	 * 86,400,000, the milliseconds in one day, which turns the minimum-days property into a time
	 * offset.
	 */
	private static long ONE_DAY_MS = 1000 * 60 * 60 * 24;
	/* shared dialog shown when a new password is required */
	private static PasswordDialog newRequiredPasswordDialog = null;
	private final JPasswordField oldPasswordPF = new JPasswordField(8);
	private final JPasswordField newPassword1 = new JPasswordField(8);
	private final JPasswordField newPassword2 = new JPasswordField(8);

	private JButton postB = new JButton(UIConstants.POST_T);

	private JButton cancelB = new JButton(UIConstants.CANCEL_T);

	private final PasswordDialog instance;
	private final boolean exitOnClose;
	/**
	 * Set only by a successful post; changePassword reads it as soon as the constructor returns.
	 */
	private boolean passwordChanged = false;
	/**
	 * Static, so every dialog shares it; it is set when Cancel closes a dialog without exiting and
	 * is not reset in this class.
	 */
	public static boolean cancelFlag = false;

	public static void changePassword(IxpUI ixpUI, boolean exitOnClose,
			User user) {
		PasswordDialog.changePassword(ixpUI, exitOnClose, false, user);
	}

	public static void changePassword(IxpUI ixpUI, Boolean exitOnClose,
			Boolean polEnforc, User user) {
		PasswordDialog.changePassword(ixpUI, exitOnClose.booleanValue(),
				polEnforc.booleanValue(), user);
	}

	public static void changePassword(IxpUI ixpUI, boolean exitOnClose,
			boolean polEnforc, User user) {
		// check constraint and return if not met
		if (minimumDaysViolation(ixpUI, user)) {
			return;
		}

		// The constructor ends with setVisible(true), so creating the dialog is what shows it.
		PasswordDialog pd = new PasswordDialog(ixpUI, exitOnClose);

		// recurse if did not change and exit on close
		if (exitOnClose) {
			if (pd.passwordChanged == false) {
				// Asks again through the two-argument form, which repeats the minimum-days check
				// before each new dialog.
				PasswordDialog.changePassword(ixpUI, true, user);
			}
		}
	}

	/**
	 * Returns true if a minimum days violation (see site properties).
	 * Shows an error dialog in that case.
	 */
	private static boolean minimumDaysViolation(IxpUI ixpUI, User user) {

		long minDays = 0;
		// Reads the site property through UIPost with "0" as the default value.
		String minDaysStr = (String) UIPost.post(ixpUI, ServerConfig.class,
				"getProperty", new Object[] {
						"IXP_SITE_MIN_PASSWORD_CHANGE_DAYS", "0" },
				"Checking Site Password Property", null,
				"Checking Site Password Property Failed", null

		);

		// A value that is not a number, or null, makes parseLong throw; minDays then stays 0 and
		// the raw value is printed.
		try {
			minDays = Long.parseLong(minDaysStr);
		} catch (NumberFormatException nfe) {
			System.out.println("IXP_SITE_MIN_PASSWORD_CHANGE_DAYS:"
					+ minDaysStr);
		}

		// The earliest allowed change is the stored time plus minDays days: with minDays 2 and a
		// stored time T, changes are refused until T + 172,800,000 ms. With minDays 0, only a
		// stored time in the future blocks a change.
		long usersNextChangeDateTime = user.getZTimeMillis() + (minDays * ONE_DAY_MS);
		if (System.currentTimeMillis() < usersNextChangeDateTime) {
			OptionPane.showInternalErrorDialog(ixpUI,
					"Password changes are only permitted every " + minDays
							+ " day(s)");
			return true;
		}

		return false;
	}

	/** private, use static creator method to create a dialog (changePassword) */
	private PasswordDialog(IxpUI ixpUI) {
		this(ixpUI, false);
	}

	private PasswordDialog(IxpUI ixpUI, boolean exitOnClose) {
		super(ixpUI, "Password");

		this.exitOnClose = exitOnClose;
		// Lets the anonymous listeners in the nested panels hide and dispose this dialog.
		instance = this; // used by nested classes

		// add contents to dialog and make it viewable
		Container dialogContent = getContentPane();
		dialogContent.setLayout(new BorderLayout());

		dialogContent.add(new PromptArea(), BorderLayout.CENTER);
		dialogContent.add(new ControlArea(exitOnClose), BorderLayout.SOUTH);

		getRootPane().setDefaultButton(postB);

		oldPasswordPF.requestFocus();

		postB.setFocusPainted(false);
		cancelB.setFocusPainted(false);

		setVisible(true);
	}

	/**
	 * Makes the user enter a new password; does not return until the
	 * password has changed.
	 */

	public synchronized static void getRequiredNewPassword(final IxpUI ixpUI) {

		// Snapshot of the stored password value; the wait loop below ends only when user.getZ()
		// differs from it.
		final User user = ixpUI.getUser();
		String beginPasswordEncrypted = user.getZ();

		/*
		 * show the shared new password dialog, creating it if needed
		 */
		try {
			// invokeAndWait runs both steps on the event thread and waits for them, so this method
			// must be called from another thread, because invokeAndWait throws an Error when
			// called from the event thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JOptionPane.showInternalMessageDialog(ixpUI.getDesktopPane(),
							"Password has expired");
				}
			});
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Reuses the shared dialog if one exists; otherwise constructing a new one
					// also shows it.
					if (newRequiredPasswordDialog != null) {
						newRequiredPasswordDialog.setVisible(true);
					} else {
						newRequiredPasswordDialog = new PasswordDialog(ixpUI);
					}
				}
			});
		} catch (InterruptedException exc) {
			exc.printStackTrace();
		} catch (InvocationTargetException exc) {
			exc.printStackTrace();
		}

		// wait until the user has changed the password
		while (beginPasswordEncrypted.equals(user.getZ())) {

			// dialog closed without a change: ask again
			if (newRequiredPasswordDialog.isVisible() == false) {
				// The dialog was closed without a change, so the method calls itself to show the
				// message and dialog again. The class lock is reentrant, so the same thread can
				// enter again, and this call returns once the inner one finishes.
				getRequiredNewPassword(ixpUI);

				return;
			}

			// set up another visibility check
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

		// Cleared so the next expiry builds a fresh dialog.
		newRequiredPasswordDialog = null;
		user.setNewPasswordRequired(false);

	}

	/**
	 * Lays out three rows of label and field (old, new, repeat new); labels sit right-aligned in
	 * column 0 with 10-pixel insets, and fields are centered in column 1.
	 */
	class PromptArea extends JPanel {
		PromptArea() {

			super(new GridBagLayout());

			setBorder(new EtchedBorder());

			GridBagConstraints gridCon = new GridBagConstraints();
			gridCon.anchor = GridBagConstraints.EAST;
			gridCon.gridx = 0;
			gridCon.insets = new Insets(10, 10, 10, 10);
			gridCon.ipadx = 5;
			gridCon.gridy = 0;
			gridCon.gridwidth = 1;
			gridCon.gridheight = 1;
			gridCon.weightx = .1;
			gridCon.weighty = 1;
			gridCon.fill = GridBagConstraints.NONE;
			final JLabel label = new JLabel(
					UIConstants.LABEL_ENTER_OLD_PASSWORD, JLabel.RIGHT);
			label.setForeground(Color.black);
			add(label, gridCon);

			gridCon = new GridBagConstraints();
			gridCon.anchor = GridBagConstraints.CENTER;
			gridCon.gridx = 1;
			gridCon.ipadx = 5;
			gridCon.gridy = 0;
			gridCon.gridwidth = 1;
			gridCon.gridheight = 1;
			gridCon.weightx = .1;
			gridCon.weighty = 1;
			gridCon.fill = GridBagConstraints.NONE;

			add(oldPasswordPF, gridCon);

			gridCon = new GridBagConstraints();
			gridCon.anchor = GridBagConstraints.EAST;
			gridCon.gridx = 0;
			gridCon.insets = new Insets(10, 10, 10, 10);
			gridCon.ipadx = 5;
			gridCon.gridy = 1;
			gridCon.gridwidth = 1;
			gridCon.gridheight = 1;
			gridCon.weightx = .1;
			gridCon.weighty = 1;
			gridCon.fill = GridBagConstraints.NONE;

			final JLabel label2 = new JLabel(
					UIConstants.LABEL_ENTER_NEW_PASSWORD, JLabel.RIGHT);
			label2.setForeground(Color.black);
			add(label2, gridCon);

			gridCon = new GridBagConstraints();
			gridCon.anchor = GridBagConstraints.CENTER;
			gridCon.gridx = 1;
			gridCon.ipadx = 5;
			gridCon.gridy = 1;
			gridCon.gridwidth = 1;
			gridCon.gridheight = 1;
			gridCon.weightx = .1;
			gridCon.weighty = 1;
			gridCon.fill = GridBagConstraints.NONE;

			add(newPassword1, gridCon);

			gridCon = new GridBagConstraints();
			gridCon.anchor = GridBagConstraints.EAST;
			gridCon.gridx = 0;
			gridCon.insets = new Insets(10, 10, 10, 10);
			gridCon.ipadx = 5;
			gridCon.gridy = 2;
			gridCon.gridwidth = 1;
			gridCon.gridheight = 1;
			gridCon.weightx = .1;
			gridCon.weighty = 1;
			gridCon.fill = GridBagConstraints.NONE;

			final JLabel label3 = new JLabel(
					UIConstants.LABEL_REENTER_NEW_PASSWORD, JLabel.RIGHT);
			label3.setForeground(Color.black);
			add(label3, gridCon);

			gridCon = new GridBagConstraints();
			gridCon.anchor = GridBagConstraints.CENTER;
			gridCon.gridx = 1;
			gridCon.ipadx = 5;
			gridCon.gridy = 2;
			gridCon.gridwidth = 1;
			gridCon.gridheight = 1;
			gridCon.weightx = .1;
			gridCon.weighty = 1;
			gridCon.fill = GridBagConstraints.NONE;

			add(newPassword2, gridCon);

			oldPasswordPF.requestFocus();
		}
	}

	class ControlArea extends JPanel {
		ControlArea(final boolean exitOnClose) {
			super(new FlowLayout());
			setBorder(new EtchedBorder());

			postB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// All three entries are trimmed, so leading or trailing spaces never count as
					// part of a password.
					String oldPassword = (new String(oldPasswordPF
							.getPassword())).trim();
					String password1 = (new String(newPassword1.getPassword()))
							.trim();
					String password2 = (new String(newPassword2.getPassword()))
							.trim();
					getUIContext().getUser().getPassword();

					User user = ixpUI.getUser();

					// The typed old password, passed through Memory.format, must agree with the
					// stored value under Memory.complete; otherwise the old field is cleared and
					// refocused.
					if (!Memory.complete(user.getZ(), Memory.format(oldPassword))) {
						OptionPane.showInternalErrorDialog(getIxpUI(),
								"Invalid password");
						oldPasswordPF.setText("");
						oldPasswordPF.requestFocus();
						return;
					}
					if (!password1.equals(password2)) {
						OptionPane
								.showInternalErrorDialog(getIxpUI(),
										UIConstants.MESSAGE_PASSWORD_MISMATCH);
						return;
					}
					try {
						// Password rules are checked by User.validPW, and its exception message is
						// shown as the error text.
						User.validPW(password1);
					} catch (IxpException e) {
						OptionPane.showInternalErrorDialog(getIxpUI(),
								e.getMessage());
						return;
					}

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Modification time and author are written on the local user before the server
					// call.
					user.setPasswordModifiedDateTime(sdf.format(new Date()));
					user.setPasswordModifiedByUser(user.getName());

					// The server receives the formatted, trimmed value rather than the typed text.
					password1 = Memory.format(password1).trim();
					Boolean result = (Boolean) uipost(User.class,
							"updatePassword", new Object[] {
									getUser(), password1 }, "",
							UIConstants.LABEL_PASSWORD_UPDATED, UIConstants.POST_FAILED_T);

					// Only a non-null result from uipost counts as success; otherwise the dialog
					// stays open and passwordChanged stays false.
					if (result != null) {
						// update local copy
						getUser().updatePassword(password1);
						passwordChanged = true;
						getUser().setNewPasswordRequired(false);
						event = null;
						password1 = null;
						password2 = null;
						instance.setVisible(false);
						instance.dispose();
					}
				}
			});

			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With exitOnClose set, Cancel ends the whole program instead of closing the
					// dialog.
					if (exitOnClose) {
						System.exit(0);
					}
					cancelFlag = true;
					instance.setVisible(false);
					instance.dispose();
				}
			});

			add(postB);
			add(cancelB);
		}
	}
}
