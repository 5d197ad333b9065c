/*
 * Ties the general user panel to its action manager and moves data between that panel and a User.
 * The constructor creates the panel and a UserGeneralActionMgr, then routes each Edit button and
 * the Generate button to the matching dialog method. setUser fills the form. updateUser and
 * checkPassword later copy the form back into the User and stamp audit fields with the current
 * time and the logged-in admin's name.
 */
package com.dorlavan.ixp.uiat.user.general;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.user.UserController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPasswordField;

public class UserGeneralController {
	private final UserGeneralPanel view;
	private final UserGeneralActionMgr actionMgr;
	private int suspendFlag = -1;

	public UserGeneralController(UserController userController) {
		view = new UserGeneralPanel();
		actionMgr = new UserGeneralActionMgr(userController, view);
		view.getAccountExpirationEditB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionMgr.doAccountExpiration();
			}
		});
		view.getAccountStatusEditB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionMgr.doAccountStatus();
			}
		});
		view.getAccountTypeEditB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionMgr.doAccountType();
			}
		});
		view.getGenerateB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionMgr.doGenerate();
			}
		});
	}

	public UserGeneralPanel getView() {
		return view;
	}

	public void setUser(User user) {
		view.setUser(user);
	}

	/**
	 * Copies description, email, type, status and the low-band choice into user. A suspension gets
	 * the current time and the logged-in name only when no suspender is recorded yet, so the first
	 * record is kept. Any other status clears both values. getAccountSuspendedByUser must not
	 * return null.
	 */
	public void updateUser(User user) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tsCurrent = formatter.format(new Date());
		AdminTool ixpT = (AdminTool) AdminTool.getInstance();
		{
			user.setDescription(view.getDescriptionTF().getText());
			user.setEmailAddress(view.getEmailAddressTF().getText());
			user.setAccountType(view.getAccountTypeTF().getText());
			user.setAccountStatus(view.getAccountStatusTF().getText());
            user.setLowBandOption(view.getLowBandCB().isSelected());
			if (user.getAccountStatus().equalsIgnoreCase("suspended") && 
					(user.getAccountSuspendedByUser().trim().length()==0)) {
				user.setAccountSuspendedDateTime(tsCurrent);
				user.setAccountSuspendedByUser(ixpT.getUser().getName());
			} else if (!user.getAccountStatus().equalsIgnoreCase("suspended")) {
				user.setAccountSuspendedDateTime("");
				user.setAccountSuspendedByUser("");
			}
		}
	}
	
	public void clearPassword() {
		view.getPasswordTF().setText("");
		view.getReenterTF().setText("");
	}

	/**
	 * Checks the entered passwords and returns the one to store. It shows an error dialog and
	 * throws IxpException on a mismatch, on a rule failure, or on a blank entry when adding or
	 * copying. A blank entry is accepted for an edit and comes back as an empty string.
	 */
	public String checkPassword(User user, boolean isAdd, boolean isCopy) throws IxpException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tsCurrent = formatter.format(new Date());
		AdminTool ixpT = (AdminTool) AdminTool.getInstance();
		GUIAuthenticationPolicy guiAuthPolicy = ixpT.getUIContext().getGUIAuthenticationPolicy(); 		
		JPasswordField password = view.getPasswordTF();
		JPasswordField reenteredPassword = view.getReenterTF();
		String s1 = new String(password.getPassword());
		String s2 = new String(reenteredPassword.getPassword());
		// Under sso.policy the typed values are ignored: the name plus "@1" is padded with '1' to
		// at least eight characters, so "bob" gives "bob@1111".
		if ( guiAuthPolicy.getPolicy().equals("sso.policy")) {
			s2 = s1 = user.getName() + "@1";
			while (s1.length() < 8)
				s2 = s1 = s1 + "1";
		}
		if (!s1.equals(s2)) {
			OptionPane.showInternalErrorDialog(view, UIConstants.MESSAGE_PASSWORD_MISMATCH);
			throw new IxpException("Password mismatch error");
		}
		{
			if (s1.trim().length() > 0) {
				try {
					User.validPW(s1);
				} catch (Exception e) {
					OptionPane.showInternalErrorDialog(view, e.getMessage());
					throw new IxpException(e);
				}
				// Only an edit that enters a new password under a non-SSO policy records who
				// changed it and when.
				if (!isAdd && !isCopy && !guiAuthPolicy.getPolicy().equals("sso.policy")) {
					user.setPasswordModifiedDateTime(tsCurrent);
					user.setPasswordModifiedByUser(ixpT.getUser().getName());
				}
			} else if (isAdd || isCopy) {
				OptionPane.showInternalErrorDialog(view, "Password Required");
				throw new IxpException("Password entry error");
			}

		}
		// Adding or copying stamps the creator, the creation time and the modification time. An
		// edit stamps the modification time and the editor.
		if (isAdd || isCopy) {
			{
				{
					user.setAccountCreatedByUser(ixpT.getUser().getName());
					user.setAccountCreatedDateTime(tsCurrent);
					user.setAccountModifiedDateTime(tsCurrent);
				}
			}
		} else {
			user.setAccountModifiedDateTime(tsCurrent);
			user.setAccountModifiedByUser(ixpT.getUser().getName());
		}
		return s1;
	}

}
