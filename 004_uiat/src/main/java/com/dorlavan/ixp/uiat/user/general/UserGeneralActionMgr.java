/*
 * Runs the dialogs behind the Edit and Generate buttons of the user general panel. Each account
 * method reads the current user from UserController and shows a modal JOptionPane whose body is a
 * ShowComboBoxMessageView. On OK it writes the choice into the panel's text fields, and for type
 * and expiration it also sets the admin flag or expiration date on the User. The other values
 * reach the User later through UserGeneralController.updateUser and checkPassword.
 */
package com.dorlavan.ixp.uiat.user.general;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uiat.user.UserController;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class UserGeneralActionMgr {
	private final UserGeneralPanel view;
	private final UserController userController;

	public UserGeneralActionMgr(UserController userController, UserGeneralPanel view) {
		this.view = view;
		this.userController = userController;
	}

	/**
	 * Lets the operator choose Regular, Admin or Temporary. Temporary sets the expiration to seven
	 * days from now and enables expiration editing. Any other type clears the expiration and
	 * disables that button.
	 */
	public void doAccountType() {
		User user = userController.getCurrentUser();
		if (user == null) {
			OptionPane.showInternalErrorDialog(view, "No user selected");
			return;
		}
		String items[] = { "Regular", "Admin", "Temporary" };
		ShowComboBoxMessageView comboBoxView = new ShowComboBoxMessageView(items, "Select Account Type  ");
		// On this non-editable box, text that is not among the items leaves the first item
		// selected.
		comboBoxView.getComboBox().setSelectedItem(view.getAccountTypeTF().getText());
		JOptionPane optPane = new JOptionPane(comboBoxView, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optPane.createDialog(view, "Account Type");
		dialog.setSize(300, 100);
		dialog.pack();
		dialog.setVisible(true);
		{
			// getValue is null when the dialog is closed without pressing a button; otherwise it
			// holds the Integer of the pressed option.
			Integer value = (Integer) optPane.getValue();
			if (value == null) {
				dialog.dispose();
				return;
			}
			if (value == JOptionPane.CANCEL_OPTION) {
				dialog.dispose();
				return;
			}
			String accountType = (String) comboBoxView.getComboBox().getSelectedItem();
			view.getAccountTypeTF().setText(accountType);
			// Cleared first so that leaving Admin drops the privilege; it is set again below only
			// when Admin is chosen.
			user.setIxpAdminPrivilegeB(false);
			if (accountType.equals("Temporary")) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formatter.format(new Date());
				long time1 = new Date().getTime();
				// Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. The long
				// literals keep the product in long arithmetic.
				time1 = time1 + 7 * 24l * 3600l * 1000l;
				Date expirationDate = new Date(time1);
				view.getAccountExpirationTF().setText(formatter.format(expirationDate));
				user.setAccountExpirationDate(view.getAccountExpirationTF().getText());
				view.getAccountExpirationEditB().setEnabled(true);
			} else {
				view.getAccountExpirationTF().setText("");
				user.setAccountExpirationDate("");
				view.getAccountExpirationEditB().setEnabled(false);
			}
			if (view.getAccountTypeTF().getText().equals("Admin")) {
				if (user != null)
					user.setIxpAdminPrivilegeB(view.getAccountTypeTF().getText().equals("Admin"));
			}
		} // end of block for dialog return!
	}

	/**
	 * Lets the operator choose Active or Suspended. Only the status field changes here;
	 * UserGeneralController.updateUser later copies it and stamps or clears the suspension
	 * details.
	 */
	public void doAccountStatus() {
		User user = userController.getCurrentUser();
		if (user == null) {
			OptionPane.showInternalErrorDialog(view, "No user selected");
			return;
		}
		String items[] = { "Active", "Suspended" };
		ShowComboBoxMessageView comboBoxView = new ShowComboBoxMessageView(items, "Select Account Status  ");
		comboBoxView.getComboBox().setSelectedItem(view.getAccountStatusTF().getText());
		JOptionPane optPane = new JOptionPane(comboBoxView, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optPane.createDialog(view, "Account Status");
		dialog.setSize(300, 100);
		dialog.pack();
		dialog.setVisible(true);
		{
			Integer value = (Integer) optPane.getValue();
			if (value == null) {
				dialog.dispose();
				return;
			}
			if (value == JOptionPane.CANCEL_OPTION) {
				dialog.dispose();
				return;
			}
			String accountStatus = (String) comboBoxView.getComboBox().getSelectedItem();
			view.getAccountStatusTF().setText(accountStatus);
		} // end of block for dialog return!
	}

	/**
	 * Lets the operator pick or type a number of days, then sets the expiration to now plus that
	 * many days, both in the field and on the user.
	 */
	public void doAccountExpiration() {
		User user = userController.getCurrentUser();
		if (user == null) {
			OptionPane.showInternalErrorDialog(view, "No user selected");
			return;
		}
		String items[] = { "7", "14", "30" };
		ShowComboBoxMessageView comboBoxView = new ShowComboBoxMessageView(items, "Account Expires in days ");
		JOptionPane optPane = new JOptionPane(comboBoxView, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optPane.createDialog(view, "Account Expiration");
		// Editable so that any day count can be typed; selectAll makes typing replace the current
		// text.
		comboBoxView.getComboBox().setEditable(true);
		comboBoxView.getComboBox().getEditor().selectAll();
		dialog.setSize(300, 100);
		dialog.pack();
		dialog.setVisible(true);
		{
			Integer value = (Integer) optPane.getValue();
			if (value == null) {
				dialog.dispose();
				return;
			}
			if (value == JOptionPane.CANCEL_OPTION) {
				dialog.dispose();
				return;
			}
			String accountExpiration = (String) comboBoxView.getComboBox().getSelectedItem();
			// A non-numeric entry makes parseInt throw NumberFormatException before the field or
			// the user changes.
			long ndays = Integer.parseInt(accountExpiration);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.format(new Date());
			long date = new Date().getTime();
			// For example, "14" adds 14 × 86,400,000 = 1,209,600,000 ms. ndays is a long, so the
			// product stays in long arithmetic.
			date = date + ndays * 24l * 3600l * 1000l;
			Date expirationDate = new Date(date);
			view.getAccountExpirationTF().setText(formatter.format(expirationDate));
			user.setAccountExpirationDate(view.getAccountExpirationTF().getText());
		} // end of block for dialog return!
	}

	/**
	 * Shows a freshly generated password read-only. On OK it fills both password fields with it,
	 * so checkPassword finds them equal. This needs no selected user.
	 */
	public void doGenerate() {
		String autoGen = RandomPassword.getAutosysPassword();
		EditableTextMessageView textMessageView = new EditableTextMessageView("Generated Password", autoGen);
		JOptionPane optPane = new JOptionPane(textMessageView, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optPane.createDialog(view, "Auto Password");
		textMessageView.getMessageTF().setEditable(false);
		dialog.setSize(250, 120);
		dialog.pack();
		dialog.setVisible(true);
		{
			Integer value = (Integer) optPane.getValue();
			if (value == null) {
				dialog.dispose();
				return;
			}
			if (value == JOptionPane.CANCEL_OPTION) {
				dialog.dispose();
				return;
			}
			{
				view.getPasswordTF().setText(autoGen);
				view.getReenterTF().setText(autoGen);
			}
		} // end of block for dialog return!
	}
}
