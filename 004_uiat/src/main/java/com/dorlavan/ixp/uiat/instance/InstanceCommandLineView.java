/*
 * Builds a white, titled form of four text fields and an editable date-format combo box, and maps
 * it to and from the IXP_INSTANCE_* entries of a Properties object. The constructor lays out five
 * label/input rows in a grid. instanceSelected then fills the widgets from the properties, using
 * defaults for absent keys, and updateInstance writes the current widget values back under the
 * same keys. Both methods change only the widgets or the given Properties, so after construction
 * they can be called repeatedly and in any order.
 */
package com.dorlavan.ixp.uiat.instance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class InstanceCommandLineView extends JPanel implements InstancePanelIF {

    /**
     * Each field is created with 25 columns, but the constructor resets every one to 30 before
     * adding it, so 30 is what sets the preferred width.
     */
    private JTextField sendeventShellCommandTF = new JTextField(25);
    private JTextField jilShellCommandTF = new JTextField(25);
    private JTextField sendeventCommandTF = new JTextField(25);
    private JTextField jilCommandTF = new JTextField(25);
    /**
     * Built in the constructor rather than here, and made editable there, so the user can type a
     * format that is not in the list.
     */
    private JComboBox sendeventDateFormatCB;

    /**
     * The title becomes the caption of the line border around the form. Any exception while
     * building is printed and not rethrown, which leaves the panel holding whatever components
     * were added before it.
     */
    public InstanceCommandLineView(String title) {

        // A left-aligned FlowLayout lets the bordered panel keep its preferred size instead of
        // stretching to fill this panel.
        super(new FlowLayout(FlowLayout.LEFT));

        // The first entry becomes the initial selection, so a new view shows MM/DD/YYYY until
        // instanceSelected runs.
        String [] dems = new String [] { "MM/DD/YYYY", "DD/MM/YYYY" };
        sendeventDateFormatCB = new JComboBox(dems);
        sendeventDateFormatCB.setEditable(true);

        setBackground(Color.white);

        try {
            JPanel appPropPanel = new JPanel(new BorderLayout());
            appPropPanel.setBackground(Color.white);
            appPropPanel.setBackground(Color.white);

            JPanel centerPanel = new JPanel();
            centerPanel.setBackground(Color.white);
            centerPanel.setBackground(Color.white);
            appPropPanel.add(centerPanel, BorderLayout.CENTER);
            add(appPropPanel);
            GridBagLayout gridBagLayout = new GridBagLayout();
            // There are five rows, one per label/input pair, and two columns, each at least 7
            // pixels. The equal 0.10 weights share any extra space evenly among the rows and among
            // the columns.
            gridBagLayout.columnWidths = new int[] { 7, 7 };
            gridBagLayout.rowHeights = new int[] { 7, 7, 7, 7, 7 };
            gridBagLayout.columnWeights = new double[] { .10, .10 };
            gridBagLayout.rowWeights = new double[] {.10, .10, .10, .10, .10 };

            appPropPanel.setBorder(new TitledBorder(new LineBorder(Color.black), title));

            centerPanel.setLayout(gridBagLayout);
            // One constraints object is reused for every add. GridBagLayout copies the constraints
            // at add time, so changing gbc afterwards does not move components already placed.
            // Every field is reassigned before each add, so the blocks can be reordered on their
            // own.
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.insets = new Insets(5, 10, 5, 10);
            gbc.weightx = 0;
            gbc.weighty = 1;
            // Column 0 holds the labels, anchored east so each sits flush against its input.
            // Column 1 holds the inputs, anchored west. Fill NONE keeps every component at its
            // preferred size.
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            JLabel label = new JLabel("Sendevent Shell Command");
            label.setForeground(Color.black);
            centerPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;

            getSendeventShellCommandTF().setColumns(30);
            centerPanel.add(getSendeventShellCommandTF(), gbc);


            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            label = new JLabel("JIL Shell Command");
            label.setForeground(Color.black);
            centerPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            getJilShellCommandTF().setColumns(30);
            centerPanel.add(getJilShellCommandTF(), gbc);

            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            label = new JLabel("Sendevent Command");
            label.setForeground(Color.black);
            centerPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;

            getSendeventCommandTF().setColumns(30);
            centerPanel.add(getSendeventCommandTF(), gbc);


            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            label = new JLabel("JIL Command");
            label.setForeground(Color.black);
            centerPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            getJilCommandTF().setColumns(30);
            centerPanel.add(getJilCommandTF(), gbc);

            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            label = new JLabel("Date Format");
            label.setForeground(Color.black);
            centerPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 1;
            gbc.gridy = 4;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            // The combo box fills row 4, the last of the five rows. It keeps its own preferred
            // width because setColumns was applied only to the text fields.
            centerPanel.add(getSendeventDateFormatCB(), gbc);


        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private JTextField getSendeventShellCommandTF() {
        return sendeventShellCommandTF;
    }

    private JTextField getJilShellCommandTF() {
        return jilShellCommandTF;
    }

    private JTextField getSendeventCommandTF() {
        return sendeventCommandTF;
    }

    private JTextField getJilCommandTF() {
        return jilCommandTF;
    }

    private JComboBox getSendeventDateFormatCB() {
        return sendeventDateFormatCB;
    }

    private void setSendeventShellCommandTF(String newValue) {
        sendeventShellCommandTF.setText(newValue);
    }

    private void setJilShellCommandTF(String newValue) {
        jilShellCommandTF.setText(newValue);
    }

    private void setSendeventCommandTF(String newValue) {
        sendeventCommandTF.setText(newValue);
    }

    private void setJilCommandTF(String newValue) {
        jilCommandTF.setText(newValue);
    }

    /**
     * Because the combo box is editable, a value that is missing from the list still becomes the
     * selection and appears in the editor.
     */
    private void setSendeventDateFormatCB(String newValue) {
        sendeventDateFormatCB.setSelectedItem(newValue);
    }

    /**
     * Fills the widgets from props. Absent keys fall back to MM/DD/YYYY, sendevent and jil, and to
     * empty text for the two shell commands. A null props throws NullPointerException on the first
     * lookup.
     */
    public void instanceSelected(Properties props) {
        setSendeventDateFormatCB(props.getProperty("IXP_INSTANCE_SENDEVENT_DATE_FORMAT", "MM/DD/YYYY"));
        setSendeventShellCommandTF(props.getProperty("IXP_INSTANCE_SENDEVENT_SHELL_COMMAND", ""));
        setSendeventCommandTF(props.getProperty("IXP_INSTANCE_SENDEVENT_COMMAND", "sendevent"));
        setJilShellCommandTF(props.getProperty("IXP_INSTANCE_JIL_SHELL_COMMAND", ""));
        setJilCommandTF(props.getProperty("IXP_INSTANCE_JIL_COMMAND", "jil"));
    }

    /**
     * Writes the widgets back under the same five keys, replacing any earlier values. Text is
     * trimmed, so " jil " is stored as "jil". The combo value is not trimmed, and the "" + prefix
     * turns a null selection into the string "null".
     */
    public void updateInstance(Properties props) {
        props.setProperty("IXP_INSTANCE_SENDEVENT_DATE_FORMAT", "" + getSendeventDateFormatCB().getSelectedItem());
        props.setProperty("IXP_INSTANCE_SENDEVENT_SHELL_COMMAND", "" + getSendeventShellCommandTF().getText().trim());
        props.setProperty("IXP_INSTANCE_SENDEVENT_COMMAND", "" + getSendeventCommandTF().getText().trim());
        props.setProperty("IXP_INSTANCE_JIL_COMMAND", "" + getJilCommandTF().getText().trim());
        props.setProperty("IXP_INSTANCE_JIL_SHELL_COMMAND", "" + getJilShellCommandTF().getText().trim());
    }

}
