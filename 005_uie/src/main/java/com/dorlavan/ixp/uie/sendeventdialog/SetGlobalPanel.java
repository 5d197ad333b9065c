/*
 * Builds a SET_GLOBAL sendevent command from a global variable name and value that the user types
 * into, or picks from, two editable combo boxes owned by the dialog. Document listeners on the
 * combo editors and item listeners on the combos copy the text into the name and value fields and
 * call update. update writes the -E and -G parts into the dialog, but only while this panel is the
 * selected tab. change fetches the global variable set and, when every selected name ends in the
 * same three-character suffix, fills both combos with the names and values recorded for that
 * suffix. The suffix is kept in autoserv for getGlobalAutoserv.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.util.ConsoleLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SetGlobalPanel extends JPanel implements SendeventChangerIF {
    /**
     * Current text of the name combo's editor. It starts empty, so an update before any typing
     * produces "=" as the -G value.
     */
    String name = "";

    String value = "";

    /**
     * Suffix shared by all selected names, set by change. It becomes null when the suffixes
     * differ. When nothing is selected it keeps its previous value.
     */
    String autoserv;

    private final SendeventDialog sendeventDialog;

    private final IxpUI ixpUI = IxpUI.getInstance();

    public SetGlobalPanel(SendeventDialog sendeventDialog) {
        this.sendeventDialog = sendeventDialog;

        // One row, two columns: the name combo sits on the left and the value combo on the right.
        this.setLayout(new GridLayout(1, 2));

        JPanel nameP = new JPanel(new FlowLayout());
        JPanel valueP = new JPanel(new FlowLayout());

        TitledBorder b = new TitledBorder(new LineBorder(Color.black), "Global Variables");
        b.setTitleColor(Color.black);
        nameP.setBorder(b);

        TitledBorder b_e = new TitledBorder(new LineBorder(Color.black), "Values");
        b_e.setTitleColor(Color.black);
        valueP.setBorder(b_e);

        // Editable, so a name or value that is not in the list can still be typed.
        sendeventDialog.getNameCombo().setEditable(true);
        sendeventDialog.getValueCombo().setEditable(true);

        // The cast relies on the combo editor being a JTextField, as the default Swing combo
        // editor is.
        final JTextField tf1 = (JTextField) sendeventDialog.getNameCombo().getEditor().getEditorComponent();

        // Each event re-reads the whole editor text rather than using the event details, so name
        // follows every keystroke, not only a confirmed selection.
        DocumentListener changeListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                name = tf1.getText();
                update();
            }


            public void insertUpdate(DocumentEvent e) {
                name = tf1.getText();
                update();
            }


            public void removeUpdate(DocumentEvent e) {
                name = tf1.getText();
                update();
            }
        };

        tf1.getDocument().addDocumentListener(changeListener);

        final JTextField tf2 = (JTextField) sendeventDialog.getValueCombo().getEditor().getEditorComponent();

        changeListener = new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                value = tf2.getText();
                update();
            }


            public void insertUpdate(DocumentEvent e) {
                value = tf2.getText();
                update();
            }


            public void removeUpdate(DocumentEvent e) {
                value = tf2.getText();
                update();
            }
        };

        tf2.getDocument().addDocumentListener(changeListener);

        sendeventDialog.getNameCombo().setPreferredSize(new Dimension(200, 20));
        sendeventDialog.getValueCombo().setPreferredSize(new Dimension(200, 20));
        sendeventDialog.getNameCombo().setBackground(Color.white);
        sendeventDialog.getValueCombo().setBackground(Color.white);
        sendeventDialog.getNameCombo().setMinimumSize(new Dimension(200, 20));
        sendeventDialog.getValueCombo().setMinimumSize(new Dimension(200, 20));
        nameP.add(sendeventDialog.getNameCombo());
        valueP.add(sendeventDialog.getValueCombo());

        this.add(nameP);
        this.add(valueP);

        // A selection from either list also rebuilds the command from the current name and value
        // fields.
        sendeventDialog.getValueCombo().addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                update();
            }
        });

        sendeventDialog.getNameCombo().addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                update();
            }
        });
    }


    public void change() {
        // Starts as an empty set so that globals is not null when the fetch below throws.
        GlobalVariableSet globals = new GlobalVariableSet();
        try {
            long start = System.currentTimeMillis();
            // Calls getGVSet with the current user through StaticInvocation and times the call for
            // the console log.
            globals = (GlobalVariableSet) new StaticInvocation(ixpUI, GlobalVariableSet.class, "getGVSet", new Object[] {
                    ixpUI.getUser() }).post();
            ConsoleLog.println("globals refreshed:" + (System.currentTimeMillis() - start) + "ms");
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        GlobalVariable[] gArr = globals.getAll();

        // Both combos are emptied before the selection checks, so they stay empty when nothing is
        // selected or the suffixes differ.
        sendeventDialog.getNameCombo().removeAllItems();
        sendeventDialog.getValueCombo().removeAllItems();

        // Sorted sets keyed by IgnoreCaseComparator. A TreeSet drops any entry its comparator
        // reports equal to one already present.
        TreeSet nameSet = new TreeSet(new IgnoreCaseComparator());
        TreeSet valueSet = new TreeSet(new IgnoreCaseComparator());

        boolean allsame = true;

        String[] sels = IxpUI.getInstance().getUIContext().getSelected();

        if (sels == null || sels.length == 0)
            return;
        // An empty prev marks that no suffix has been seen yet. If a selected name is itself
        // empty, its empty suffix leaves prev empty and the next suffix takes its place.
        String prev = "";

        // the autoserv instance is the last three characters of each selected name
        for (int i = 0; i < sels.length; i++) {
            // The last three characters of each name, e.g. "JOB_ABC" gives "ABC". A name shorter
            // than three characters is taken whole.
            autoserv = sels[i].substring(Math.max(0, sels[i].length() - 3));
            if (prev.isEmpty())
                prev = autoserv;
            else if (!prev.equalsIgnoreCase(autoserv))
                allsame = false;
        }

        if (!allsame) {
            autoserv = null;
            return;
        }

        // Matching uses exact equals against the last selected suffix, while the check above
        // ignores case. With "X_ABC" and "Y_abc" selected, only globals whose autoserv is exactly
        // "abc" match. Names and values go into separate sorted sets, so positions in the two
        // combos do not correspond.
        for (int ii = 0; ii < gArr.length; ii++) {
            if (gArr[ii].getAutoserv().equals(autoserv)) {
                nameSet.add(gArr[ii].getName());
                valueSet.add(gArr[ii].getValue());
            }
        }


        for (Iterator it = nameSet.iterator(); it.hasNext();)
            sendeventDialog.getNameCombo().addItem((String) it.next());

        for (Iterator it = valueSet.iterator(); it.hasNext();)
            sendeventDialog.getValueCombo().addItem((String) it.next());

        // Leaves both combos with a blank selection so that no listed name or value is
        // preselected.
        sendeventDialog.getValueCombo().setSelectedItem("");
        sendeventDialog.getNameCombo().setSelectedItem("");

        update();
    }


    public void setGlobalVariables() {
    }


    /**
     * Does nothing unless this panel is the selected tab, so edits made while another tab is shown
     * do not overwrite that tab's command. Example: name "COUNT" and value "5" give G "COUNT=5"
     * and -G "\"COUNT=5\" ", which ends in a trailing space.
     */
    public void update() {
        if (sendeventDialog.getTabbedPane().getSelectedComponent() != this)
            return;
        sendeventDialog.clear();
        sendeventDialog.setMinusE("-E SET_GLOBAL");
        sendeventDialog.setE("SET_GLOBAL");

        sendeventDialog.setG(name + "=" + value);

        sendeventDialog.setGlobalName(name);

        // Reads G back from the dialog, so the -G fragment always quotes the value just stored.
        sendeventDialog.setMinusG("-G \"" + sendeventDialog.getG() + "\" ");

        sendeventDialog.updateCurrentSendevent();

    }


    public String getGlobalAutoserv() {
        return autoserv;
    }

}
