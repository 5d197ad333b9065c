/*
 * Shows audit records in a table, with a toolbar for refresh, CSV and HTML export, a day range box
 * and help. The user choice is kept as text in a read-only field. The day box and the refresh
 * button pass that text to selectData(String), which turns it into null for all users, the list of
 * administrator names, or one name. displayData then fetches audit records for the chosen days
 * through UIPost, keeps those whose user is in the set, and gives them to the table model.
 * selectData() lets the user pick the choice from a list first.
 */
package com.dorlavan.ixp.uiat.audit;

import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.audit.table.UIAuditAbstractTableModel;
import com.dorlavan.ixp.uiat.audit.table.UIAuditTable;
import com.dorlavan.ixp.uiat.audit.table.UIAuditTableHeaderRenderer;
import com.dorlavan.ixp.uiat.audit.table.UIAuditTableModel;
import com.dorlavan.ixp.uie.defer.HTMLUtil;
import com.dorlavan.ixp.uie.util.CSVTableUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This class presents a user interface for showing
 * audit information
 */
public class AuditPanel extends JPanel {
    private final AdminTool adminTool;
    private final UIAuditTable table;
    private UIAuditTableModel tableModel;
    private UIAuditAbstractTableModel abstractTableModel;
    private UIAuditTableHeaderRenderer headerRenderer;
    JTextField selectedUserTF;

    /**
     * Every choice except ALL starts with a number that getSelectedDays parses. ALL has no space,
     * so it falls back to 365 days.
     */
    static final String[] DAY_CHOICES = new String[]{"1 Day", "3 Days", "7 Days", "14 Days", "30 Days", "ALL"};
    final JComboBox timeCB = new JComboBox(DAY_CHOICES);


    public AuditPanel(AdminTool adminTool) {

        setLayout(new BorderLayout());

        this.adminTool = adminTool;

        TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black), "Audit Information");
        titledBorder.setTitleColor(Color.black);

        JLabel dummy = new JLabel();
        Font font = dummy.getFont();
        titledBorder.setTitleFont(new Font(font.getName(), font.getStyle(), font.getSize() + 1));

        this.setBorder(titledBorder);

        this.tableModel = new UIAuditTableModel();

        this.table = new UIAuditTable(tableModel);

        // The cast requires UIAuditTable to install a UIAuditTableHeaderRenderer as its default
        // header renderer; otherwise the constructor throws ClassCastException.
        headerRenderer = (UIAuditTableHeaderRenderer) table.getTableHeader().getDefaultRenderer();
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);

        JScrollPane scrollPane = new JScrollPane(table);

        JPanel north = new JPanel(new BorderLayout());
        JPanel westP = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        JPanel eastP = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        north.add(westP, BorderLayout.WEST);
        north.add(eastP, BorderLayout.EAST);
        north.setBorder(new EtchedBorder());

        JLabel selectedUserLabel = new JLabel("Selected User ");
        selectedUserTF = new JTextField(10);
        // The field is the source of the user filter each time the day box or refresh fires.
        // Starting at "All Users" means the first refresh shows every user.
        selectedUserTF.setText("All Users");
        selectedUserTF.setEditable(false);

        timeCB.setFocusable(false);

        // Shared by the day box and the refresh button, so both rerun the current user choice with
        // the chosen day range.
        ActionListener selectedUserAL = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                selectData(selectedUserTF.getText());
            }
        };
        timeCB.addActionListener(selectedUserAL);

        JButton refresh = new JButton();

        refresh.setFocusPainted(false);
        UIToolbarButton.makeToolbarButton24(refresh, "refresh", "Refresh");
        refresh.addActionListener(selectedUserAL);

        JButton csvButton = new JButton();
        csvButton.setFocusPainted(false);
        UIToolbarButton.makeToolbarButton24(csvButton, "table_selection_block", "CSV");
        csvButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Both exports read the table as shown, so they contain only the filtered rows.
                CSVTableUtil.saveTable(table, "Audit");
            }
        });

        JButton htmlButton = new JButton();
        htmlButton.setFocusPainted(false);
        UIToolbarButton.makeToolbarButton24(htmlButton, "text_rich_colored", "HTML");
        htmlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                String text = HTMLUtil.getTableData(table, "Audit");
                OptionPane.showInternalMultilineDialog(adminTool, text, "Audit");
            }
        });

        JButton helpButton = new JButton();
        UIToolbarButton.makeToolbarButton24(helpButton, "help2", "Help");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                new AuditHelpDialog(adminTool, "Audit Help");
            }
        });

        westP.add(refresh);
        westP.add(csvButton);
        westP.add(htmlButton);
        westP.add(timeCB);
        westP.add(helpButton);

        eastP.add(selectedUserLabel);
        eastP.add(selectedUserTF);

        add(scrollPane, BorderLayout.CENTER);
        add(north, BorderLayout.NORTH);

    }

    private int getSelectedDays() {
        Object selectedItem = timeCB.getSelectedItem();
        int day = 365;
        String d = selectedItem.toString();
        // For example, "14 Days" splits to "14". "ALL" has no space and returns the default 365,
        // and a parse failure is printed and also gives 365.
        if (d.indexOf(" ") > 0) {
            try {
                day = Integer.parseInt(d.split(" ")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return day;
    }


    /**
     * Offers "All Users", then "All Administrators", then each user name, so three users give five
     * entries. A null result is passed on and ignored by selectData(String).
     */
    public void selectData() {
        String title = "Select User";

        User[] users = adminTool.getUserController().getAllUsers();

        String[] names = new String[users.length + 2];
        names[0] = "All Users";
        names[1] = "All Administrators";
        for (int i = 2, n = users.length + 2, j = 0; i < n; i++, j++) {
            names[i] = users[j].getName();
        }

        String selections = OptionPane.getSelection(this,
                names,
                "",
                title,
                false);
        selectData(selections);
    }

    public void selectData(String selections) {
        User[] users = adminTool.getUserController().getAllUsers();
        String[] names;
        // Nothing changes on null. Otherwise the text field is updated before any data is loaded.
        if (selections == null) return;
        selectedUserTF.setText(selections);
        // Counting administrators first sizes the array below exactly. With no administrators it
        // is empty, and the table ends up empty.
        int numOfAdmins = 0;
        names = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            names[i] = users[i].getName();
            if (users[i].getIxpAdminPrivilegeB()) {
                numOfAdmins++;
            }
        }
        // The two fixed labels match regardless of case, and any other text is taken as one exact
        // user name.
        if (selections.equalsIgnoreCase("All Users")) {
            displayData(null);
        } else if (selections.equalsIgnoreCase("All Administrators")) {
            String[] administrators = new String[numOfAdmins];
            for (int i = 0, j = 0; i < users.length; i++) {
                if (users[i].getIxpAdminPrivilegeB()) {
                    administrators[j++] = users[i].getName();
                }
            }
            displayData(administrators);
        } else {
            displayData(new String[]{selections});
        }
    }

    /**
     * A null argument means no filter, while an empty array keeps no rows. The server is asked
     * only for the selected number of days, and the user filter is applied here.
     */
    public void displayData(String[] names) {
        ArrayList newList = new ArrayList();
        ArrayList allData = (ArrayList) UIPost.post(
                adminTool,
                AuditInfo.class,
                "getAuditInfo",
                new Object[]{new Integer(getSelectedDays())},
                "Loading Audit Data",
                null,
                "Loading Audit Data Failed");
        // A null result leaves the table as it was.
        if (allData == null) return;

        // set of the selected user names
        HashSet nameSet = new HashSet();
        if (names == null) {
            nameSet = null; // default is all names
        } else {
            for (String name : names) {
                nameSet.add(name);
            }
        }
        // keep the entries of the selected users
        for (Object a : allData) {
            AuditInfo auditInfo = (AuditInfo) a;
            String user = auditInfo.getUserName();
            if (nameSet == null) {
                newList.add(auditInfo);
            } else {
                // Matching goes through the HashSet, so it is exact and case-sensitive.
                if (nameSet.contains(user)) {
                    newList.add(auditInfo);
                }
            }
        }

        tableModel.setData(newList);
    }


    public AuditPanel getAuditPanel() {
        return this;
    }

    /**
     * Sets the rows directly, skipping the day and user filtering that displayData applies.
     */
    public void setAuditData(ArrayList data) {
        tableModel.setData(data);
    }
}
