/*
 * Shows a read-only account-history panel: a grid where each row has a label, a time field and a
 * by-user field for account creation, modification, suspension and password change, plus a
 * last-login row with one field. setUser fills the fields from a User, or blanks them all for
 * null. Before that, it hides the password-modified and last-login rows when the running admin
 * tool's policy is "sso.policy". No shown code makes these rows visible again, so once hidden
 * under SSO they stay hidden for the life of the view.
 */
package com.dorlavan.ixp.uiat.user.accounthistory;

import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class UserAcctHistoryView extends JPanel {

    private final JLabel accountCreatedLabel = new JLabel("Account Created", SwingConstants.RIGHT);
    /**
     * GridLayout sizes every cell to the largest preferred size among the cells, so these 12
     * columns help set the width of every field in the grid.
     */
    private final JTextField accountCreatedTimeTF = new JTextField(12);
    private final JTextField accountCreatedUserTF = new JTextField();
    private final JLabel accountModifiedLabel = new JLabel("Account Modified", SwingConstants.RIGHT);
    private final JTextField accountModifiedTimeTF = new JTextField();
    private final JTextField accountModifiedUserTF = new JTextField();
    private final JLabel accountSuspendedLabel = new JLabel("Account Suspended", SwingConstants.RIGHT);
    private final JTextField accountSuspendedTimeTF = new JTextField();
    private final JTextField accountSuspendedUserTF = new JTextField();
    private final JLabel passwordModifiedLabel = new JLabel("Password Modified", SwingConstants.RIGHT);
    private final JTextField passwordModifiedTimeTF = new JTextField();
    private final JTextField passwordModifiedUserTF = new JTextField();
    private final JLabel lastLoginLabel = new JLabel("Last Login", SwingConstants.RIGHT);
    private final JTextField lastLoginTF = new JTextField();

    public UserAcctHistoryView() {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.white);

        accountCreatedTimeTF.setEditable(false);
        accountCreatedUserTF.setEditable(false);
        accountModifiedTimeTF.setEditable(false);
        accountModifiedUserTF.setEditable(false);
        accountSuspendedTimeTF.setEditable(false);
        accountSuspendedUserTF.setEditable(false);
        passwordModifiedTimeTF.setEditable(false);
        passwordModifiedUserTF.setEditable(false);
        lastLoginTF.setEditable(false);

        // The grid is 5 rows by 3 columns, with 10-pixel horizontal and 15-pixel vertical gaps,
        // and it fills row by row; the order of the add calls therefore decides each cell, and
        // with 14 components the last cell of the bottom row stays empty.
        JPanel leftHandP = new JPanel(new GridLayout(5,3,10,15));
        leftHandP.setBackground(Color.white);

        leftHandP.add(accountCreatedLabel);
        leftHandP.add(accountCreatedTimeTF);
        leftHandP.add(accountCreatedUserTF);
        leftHandP.add(accountModifiedLabel);
        leftHandP.add(accountModifiedTimeTF);
        leftHandP.add(accountModifiedUserTF);
        leftHandP.add(accountSuspendedLabel);
        leftHandP.add(accountSuspendedTimeTF);
        leftHandP.add(accountSuspendedUserTF);
        leftHandP.add(passwordModifiedLabel);
        leftHandP.add(passwordModifiedTimeTF);
        leftHandP.add(passwordModifiedUserTF);
        leftHandP.add(lastLoginLabel);
        leftHandP.add(lastLoginTF);

        leftHandP.setBorder(new CompoundBorder(new TitledBorder(new LineBorder(Color.black),"Account History"),new EmptyBorder(20,20,20,20)));

        add(leftHandP);
    }

    public void setUser(User user) {
        // The cast throws ClassCastException if the UI instance is not an AdminTool; a null
        // instance skips the policy check and leaves row visibility as it was.
        AdminTool m = (AdminTool)IxpUI.getInstance();
        if (m != null) {
            GUIAuthenticationPolicy policy = m.getUIContext().getGUIAuthenticationPolicy();
            boolean isSSO = policy.getPolicy().equals("sso.policy") ? true : false;

            // This branch only hides rows, so a later call under a non-SSO policy does not show
            // them again.
            if (isSSO) {
                passwordModifiedLabel.setVisible(false);
                passwordModifiedTimeTF.setVisible(false);
                passwordModifiedUserTF.setVisible(false);
                lastLoginLabel.setVisible(false);
                lastLoginTF.setVisible(false);
            }
        }

        // A null user blanks all nine fields, and any visibility change made above still applies.
        if (user == null) {
            clear();
            return;
        }

        // Values are shown as returned; a null passed to JTextField.setText simply empties that
        // field.
        accountCreatedTimeTF.setText(user.getAccountCreatedDateTime());
        accountCreatedUserTF.setText(user.getAccountCreatedByUser());

        accountModifiedTimeTF.setText(user.getAccountModifiedDateTime());
        accountModifiedUserTF.setText(user.getAccountModifiedByUser());

        accountSuspendedTimeTF.setText(user.getAccountSuspendedDateTime());
        accountSuspendedUserTF.setText(user.getAccountSuspendedByUser());

        passwordModifiedTimeTF.setText(user.getPasswordModifiedDateTime());
        passwordModifiedUserTF.setText(user.getPasswordModifiedByUser());

        lastLoginTF.setText(user.getLastLoginTime());
    }

    /**
     * Sets every field to the empty string, covering the same nine fields that setUser fills,
     * hidden ones included.
     */
    private void clear() {
        accountCreatedTimeTF.setText("");
        accountCreatedUserTF.setText("");

        accountModifiedTimeTF.setText("");
        accountModifiedUserTF.setText("");

        accountSuspendedTimeTF.setText("");
        accountSuspendedUserTF.setText("");

        passwordModifiedTimeTF.setText("");
        passwordModifiedUserTF.setText("");

        lastLoginTF.setText("");
    }
}
