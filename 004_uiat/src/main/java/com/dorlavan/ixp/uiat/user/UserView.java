/*
 * Lays out the user-administration panel: a toolbar of icon buttons, a row with a user combo box
 * and a find button, and a left-side tabbed pane holding the views of the controller's four
 * sub-controllers. Most buttons are exposed through getters so the controller can attach their
 * actions. The only behaviour wired here is the find button and the combo box listener, and both
 * end in controller.setUserByName. setUsers refills the combo box from a User array and, like the
 * listener itself, detaches the listener while items change so that changes made in code do not
 * reach the controller.
 */
package com.dorlavan.ixp.uiat.user;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.util.ListChooser;
import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class UserView extends  JPanel {
    /**
     * Left alignment with 3-pixel gaps packs the toolbar buttons against the left edge.
     */
    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,3,3));
	private final JButton newUserB = new JButton();
	private final JButton copyUserB = new JButton();
	private final JButton saveB = new JButton();
	private final JButton removeB = new JButton();
	private final JButton renameB = new JButton();
	private final JButton undoChangesB = new JButton();
	private final JButton reloadFiltersB = new JButton();
	private final JButton userMessageB = new JButton();
	private final JButton helpB = new JButton();
	private final JComboBox userCB = new JComboBox();
	private final JLabel userLabel = new JLabel("User");
	private final JButton findB = new JButton();
	/**
	 * Holds the sorted names, including one blank entry, in the same order as the combo box items;
	 * the find chooser offers exactly this list.
	 */
	private final ArrayList<String> userNameList = new ArrayList<String>();

	/**
	 * Kept as a field so that setUsers can remove and re-add this same listener instance.
	 */
	private final ActionListener userCBActionListener;

    JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);


    public UserView(final UserController controller) {
        super(new BorderLayout());
        // Borrows a default button's background color so the panel matches the look-and-feel's
        // button color.
        this.setBackground((new JButton()).getBackground());

        tabbedPane.addTab("General", controller.getGeneralController().getView());
        tabbedPane.addTab("iXp Group Membership", controller.getMembershipController().getView());
        tabbedPane.addTab("Privilege", controller.getPrivilegeController().getView());
        tabbedPane.addTab("Account History", controller.getAcctHistoryController().getView());

        tabbedPane.setBackground(Color.white);

        add(tabbedPane, BorderLayout.CENTER);

        // Keep the user combo box at least 200 pixels wide
        
        Dimension userCBPreferredSize = userCB.getPreferredSize();
        // For example, a preferred width of 150 becomes 200 while 260 stays 260, and the height is
        // unchanged; setting the minimum size too keeps the layout from shrinking it.
        userCBPreferredSize.width = Math.max(userCBPreferredSize.width,200);
        userCB.setMinimumSize(userCBPreferredSize);
        userCB.setPreferredSize(userCBPreferredSize);
        userCB.setBackground(Color.white);

        UIToolbarButton.makeToolbarButton24(newUserB,"document_new", "New User");
        UIToolbarButton.makeToolbarButton24(copyUserB,"copy", "Copy User");
        UIToolbarButton.makeToolbarButton24(saveB,"disk_blue", "Save");
        UIToolbarButton.makeToolbarButton24(removeB,"delete2", "Remove");
        UIToolbarButton.makeToolbarButton24(renameB,"id_card_edit", "Rename");
        UIToolbarButton.makeToolbarButton24(undoChangesB,"undo", "Undo Changes");
        UIToolbarButton.makeToolbarButton24(reloadFiltersB,"replace2", "Reload Filters");
        UIToolbarButton.makeToolbarButton24(helpB,"help2", "Help");
        UIToolbarButton.makeToolbarButton24(userMessageB,"message_information", "Send User Message");
        UIToolbarButton.makeToolbarButton24(findB,"find", "Find User");

        buttonPanel.add(newUserB);
        buttonPanel.add(copyUserB);
        buttonPanel.add(saveB);
        buttonPanel.add(removeB);
        buttonPanel.add(renameB);
        buttonPanel.add(undoChangesB);
        buttonPanel.add(reloadFiltersB);
        buttonPanel.add(userMessageB);
        // The find button is left out of the toolbar on purpose, because it is placed beside the
        // combo box in the user row below.
        buttonPanel.add(helpB);

		JPanel buttonP = new JPanel(new BorderLayout());
		buttonPanel.setBorder(new EtchedBorder());
		buttonP.add(buttonPanel, BorderLayout.NORTH);
        buttonP.validate();

		JPanel userGroupPanel = new JPanel(new FlowLayout());
		userGroupPanel.setBorder(new EtchedBorder());
		buttonP.add(userGroupPanel, BorderLayout.CENTER);
        userGroupPanel.add(userLabel);

		userGroupPanel.add(userCB);
		userGroupPanel.add(findB);
        add(buttonP, BorderLayout.NORTH);

		findB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null result leaves the current selection untouched.
				String selection = ListChooser.getSelection("Select User","User",UserView.this.userNameList);
				if (selection == null){
					return;
				}
				// JComboBox fires an action event from setSelectedItem, so the chosen name reaches
				// the controller through userCBActionListener, the same route as picking from the
				// combo box directly.
				userCB.setSelectedItem(selection);
			}
		});
		userCBActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // The listener removes itself while the controller runs, so any selection change
                // made during that call does not re-enter it; the finally block re-adds it even if
                // setUserByName throws.
                userCB.removeActionListener(this);
                try {
                    // A null selection, for example from an empty combo box, is sent as the empty
                    // name, the same value as the blank entry.
                    if (userCB.getSelectedItem() == null) {
						controller.setUserByName("");
                    } else {
                        String userName = userCB.getSelectedItem().toString();
						controller.setUserByName(userName);
                    }
                } finally {
                    userCB.addActionListener(this);
                }
            }
		};

        userCB.addActionListener(userCBActionListener);
        setBorder(new TitledBorder(new LineBorder(Color.black),"User"));
    }


    /**
     * users must be non-null with no null elements; an empty array leaves only the blank entry.
     */
    public void setUsers(User[] users) {
        userNameList.clear();
        for (int i = 0; i < users.length; i++) {
			User temp = users[i];
			userNameList.add(temp.getName());
        }

        // The blank entry lets the selector show no user at all.
        userNameList.add("");
        Collections.sort(userNameList,new IgnoreCaseComparator());

        // Without this removal, removeAllItems and addItem, which can change the selection, would
        // call the controller for every change; after the refill the combo box holds whatever
        // selection addItem produced, and the earlier selection is not restored.
        userCB.removeActionListener(userCBActionListener);
        userCB.removeAllItems();
        for (int i = 0; i < userNameList.size(); i++) {
            userCB.addItem(userNameList.get(i));
        }
        userCB.addActionListener(userCBActionListener);
    }


	public JButton getNewUserB() {
		return newUserB;
	}
	public JButton getCopyUserB() {
		return copyUserB;
	}
	public JButton getSaveB() {
		return saveB;
	}
	public JButton getRemoveB() {
		return removeB;
	}
	public JButton getRenameB() {
		return renameB;
	}
	public JButton getUndoChangesB() {
		return undoChangesB;
	}
	public JButton getReloadFiltersB() {
		return reloadFiltersB;
	}
	public JComboBox getUserCB() {
		return userCB;
	}
	public JButton getFindB() {
		return findB;
	}
	public JButton getHelpB() {
		return helpB;
	}
	/**
	 * Returns the live list, not a copy, so any change a caller makes also changes the choices
	 * offered by the find dialog.
	 */
	public ArrayList<String> getUserNameList() {
		return userNameList;
	}
	/**
	 * Returns the instance registered on the combo box, so callers can remove it and re-add it in
	 * the same way setUsers does.
	 */
	public ActionListener getUserCBActionListener() {
		return userCBActionListener;
	}
	public JButton getUserMessageB() {
		return userMessageB;
	}
}
