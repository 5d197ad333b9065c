/*
 * Shows one text field per environment variable, in a fixed order, inside a titled panel. It
 * copies their values to and from a Properties object that uses the variable names as keys. The
 * static TUPLES array fixes which variables exist and their display order. getEnvironmentTuple
 * finds an entry by name for the constructor and for both sync methods.
 */
package com.dorlavan.ixp.uiat.instance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class InstanceEnvironmentView extends  JPanel implements InstancePanelIF {

    /**
     * Because this array is static, every view works with these same six tuple objects. The order
     * here is the order of the rows on screen.
     */
    private final static EnvironmentTuple [] TUPLES = new EnvironmentTuple [] {
                new EnvironmentTuple("AUTOSYS"),
                new EnvironmentTuple("AUTOUSER"),
                new EnvironmentTuple("ORACLE_HOME"),
                new EnvironmentTuple("SYBASE"),
                new EnvironmentTuple("TNS_ADMIN"),
                new EnvironmentTuple("LD_LIBRARY_PATH")
    };

    /**
     * Searches linearly for an exact, case-sensitive name and returns null when nothing matches.
     * Every name passed in must therefore appear in TUPLES, or the caller's next call throws
     * NullPointerException.
     */
    private EnvironmentTuple getEnvironmentTuple(String variable) {

        EnvironmentTuple tuple = null;

        for (EnvironmentTuple t : TUPLES) {
            if (t.getVariable().equals(variable)) {
                tuple = t;
                break;
            }
        }

        return tuple;
    }

    public InstanceEnvironmentView(String title) {

        super(new FlowLayout(FlowLayout.LEFT));

        setBackground(Color.white);

        JPanel appPropPanel = new JPanel(new BorderLayout(0, 0));
        appPropPanel.setBackground(Color.white);

        // The grid has one column, one row per tuple and 15 pixels between rows, so adding a tuple
        // to TUPLES adds a row with no other layout change.
        JPanel envPropPanel = new JPanel(new GridLayout(TUPLES.length, 1, 0, 15));
        envPropPanel.setBackground(Color.white);

        appPropPanel.add(envPropPanel, BorderLayout.WEST);

        for (EnvironmentTuple tuple : TUPLES) {
            envPropPanel.add(tuple.getTextField());
        }
        
        // Only this tuple gets its own titled border, whose caption lists the alternative
        // library-path variable names.
        getEnvironmentTuple("LD_LIBRARY_PATH").setBorder(new TitledBorder(new LineBorder(Color.black), "LD_LIBRARY_PATH/SHLIB_PATH/LIBPATH"));
        envPropPanel.setBorder(new EmptyBorder(10, 5, 10, 10));
        TitledBorder tb = new TitledBorder(new LineBorder(Color.black), title);
        tb.setTitleColor(Color.black);
        appPropPanel.setBorder(tb);

        add(appPropPanel);

    }

    /**
     * Keys that are absent from props become empty text. A null props throws NullPointerException.
     */
    public void instanceSelected(Properties props) {
        getEnvironmentTuple("AUTOSYS").setTextField(props.getProperty("AUTOSYS", ""));
        getEnvironmentTuple("AUTOUSER").setTextField(props.getProperty("AUTOUSER", ""));
        getEnvironmentTuple("ORACLE_HOME").setTextField(props.getProperty("ORACLE_HOME", ""));
        getEnvironmentTuple("TNS_ADMIN").setTextField(props.getProperty("TNS_ADMIN", ""));
        getEnvironmentTuple("SYBASE").setTextField(props.getProperty("SYBASE", ""));
        getEnvironmentTuple("LD_LIBRARY_PATH").setTextField(props.getProperty("LD_LIBRARY_PATH", ""));
    }

    /**
     * Stores each field's text untrimmed under the variable's own name, overwriting earlier
     * values.
     */
    public void updateInstance(Properties props) {
        props.setProperty("AUTOSYS", getEnvironmentTuple("AUTOSYS").getTextField().getText());
        props.setProperty("AUTOUSER", getEnvironmentTuple("AUTOUSER").getTextField().getText());
        props.setProperty("ORACLE_HOME", getEnvironmentTuple("ORACLE_HOME").getTextField().getText());
        props.setProperty("TNS_ADMIN", getEnvironmentTuple("TNS_ADMIN").getTextField().getText());
        props.setProperty("SYBASE", getEnvironmentTuple("SYBASE").getTextField().getText());
        props.setProperty("LD_LIBRARY_PATH", getEnvironmentTuple("LD_LIBRARY_PATH").getTextField().getText());
    }

}
