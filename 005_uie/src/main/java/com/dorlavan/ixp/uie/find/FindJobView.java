/*
 * Swing panel for the find-jobs dialog: a header with the title and a search icon, input rows for
 * instance, job type, job name and expression, a table area, and OK and Cancel buttons. It only
 * builds and exposes components, while FindJobController attaches the listeners and places the
 * table. The instance combo is filled from the site's active instance set and preselected from the
 * last three characters of the single selected item in the UI context. When
 * expressionPanelAdjacentToJobNamePanel is true the search button sits in the job name row and no
 * expression row is added; otherwise a fourth row holds the expression field and the button.
 */
package com.dorlavan.ixp.uie.find;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class FindJobView extends JPanel {
  private static final ImageIcon SEARCH_ICON = IconFactory.getIcon(
      "gear_find", "48x48");

  /**
   * These buttons get no listeners here; FindJobController presses selectB on a double click.
   */
  private final JButton cancelB = new JButton("Cancel");
  private final JButton selectB = new JButton("OK");

  private final JLabel headerL = new JLabel();

  /**
   * Preferred size is fixed at 32 by 20, and the label text is removed after the toolbar styling
   * call.
   */
  private final JButton searchB = new JButton("find") {
    public Dimension getPreferredSize() {
      return new Dimension(32, 20);
    }
  };

  private final JLabel sizeLabel;

  private final JLabel jobTypeLabel;
  private final JComboBox jobTypeCB;
  private final JPanel jobTypePanel;

  private final JLabel instanceLabel;
  private final JComboBox autoservCB;
  private final JPanel instancePanel;

  private final JLabel jobNameLabel;
  private final JTextField jobNameTF;
  private final JPanel jobNamePanel;

  private final JLabel expressionLabel;
  private final JTextField expressionTF;
  private final JPanel expressionPanel;

  private final JPanel inputPanel;

  private final JPanel tablePanel;

  private final JPanel outerPanel;

  public FindJobView(String title,
      boolean expressionPanelAdjacentToJobNamePanel) {

    super(new BorderLayout());

    UIToolbarButton.makeToolbarButton24(searchB, "find", "Find");
    searchB.setText("");

    // Used only for measuring and never added to a panel: the width of its text sets a common
    // width for every row label, and its height follows the search button, so labels line up and
    // match the button row.
    sizeLabel = new JLabel("MMMMWWWMMM") {
      public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.height = searchB.getPreferredSize().height;
        return size;
      }
    };

    jobTypeLabel = new JLabel("Job Type", SwingConstants.RIGHT) {
      public Dimension getPreferredSize() {
        return sizeLabel.getPreferredSize();
      }
    };

    jobTypeCB = new JComboBox();
    jobTypeCB.addItem("<ALL>");
    jobTypeCB.addItem("Command");
    jobTypeCB.addItem("Box");
    jobTypeCB.addItem("File Watcher");
    jobTypeCB.setBackground(Color.white);

    jobTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    jobTypePanel.add(jobTypeLabel);
    jobTypePanel.add(jobTypeCB);
    jobTypePanel.setBackground(Color.white);

    instanceLabel = new JLabel("Instance", SwingConstants.RIGHT) {
      public Dimension getPreferredSize() {
        return sizeLabel.getPreferredSize();
      }
    };

    // Takes its preferred size from the job type combo, so both combos have the same width.
    autoservCB = new JComboBox() {
      public Dimension getPreferredSize() {
        return jobTypeCB.getPreferredSize();
      }
    };

    IxpUI ui = IxpUI.getInstance();

    TreeSet<String> ts = IxpJUI.getInstance(ui).getSite()
        .getActiveInstanceSet();

    for (String val : ts) {
      autoservCB.addItem(val);
    }

    // set instance op default
    String[] s = ui.getUIContext().getSelected();
    // Only a single selected item longer than three characters is used, e.g. "ABCP01" selects
    // "P01"; with no such item the combo keeps its first instance.
    if (s != null && s.length == 1) {
      String tmp = s[0];
      if (tmp.length() > 3) {
        tmp = tmp.substring(tmp.length() - 3);
        autoservCB.setSelectedItem(tmp);
      }
    }

    ui = IxpUI.getInstance();
    s = ui.getUIContext().getSelected();
    if (s != null && s.length == 1 && s[0].length() >= 3) {
      String tmp = s[0];
      tmp = tmp.substring(tmp.length() - 3);
    }

    autoservCB.setBackground(Color.white);

    instancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    instancePanel.add(instanceLabel);
    instancePanel.add(autoservCB);
    instancePanel.setBackground(Color.white);

    jobNameLabel = new JLabel("Job Name", SwingConstants.RIGHT) {
      public Dimension getPreferredSize() {
        return sizeLabel.getPreferredSize();
      }
    };

    jobNameLabel.setBackground(Color.white);

    jobNameTF = new JTextField(20);
    jobNameTF.setBackground(Color.white);

    jobNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    jobNamePanel.add(jobNameLabel);
    jobNamePanel.add(jobNameTF);
    jobNamePanel.setBackground(Color.white);

    // The label's text can be replaced through getExpressionLabel.
    expressionLabel = new JLabel("banana",SwingConstants.RIGHT) {
      public Dimension getPreferredSize() {
        return sizeLabel.getPreferredSize();
      }
    };

    expressionLabel.setBackground(Color.white);

    expressionTF = new JTextField(20);
    expressionTF.setBackground(Color.white);

    expressionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    expressionPanel.add(expressionLabel);
    expressionPanel.add(expressionTF);
    expressionPanel.setBackground(Color.white);

    tablePanel = new JPanel(new BorderLayout());

    outerPanel = new JPanel(new GridLayout(2,1));

    if (expressionPanelAdjacentToJobNamePanel) {
      // Three equal rows when the expression row is left out, four when it is added below.
      inputPanel = new JPanel(new GridLayout(3,1,0,0));

    } else {
      inputPanel = new JPanel(new GridLayout(4,1,0,0));
    }

    JPanel headerPanel;
    headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    headerPanel.setBackground(Color.white);
    headerPanel.setBorder(new EtchedBorder());
    headerPanel.add(new JLabel(title, SEARCH_ICON, SwingConstants.RIGHT));

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new EtchedBorder());

    JPanel controlPanel = new JPanel();
    controlPanel.setBorder(new EtchedBorder());

    // Header on top, inputs and table in the middle, OK and Cancel at the bottom.
    add(headerPanel, BorderLayout.NORTH);
    add(mainPanel, BorderLayout.CENTER);
    add(controlPanel, BorderLayout.SOUTH);

    inputPanel.add(instancePanel);

    inputPanel.add(jobTypePanel);
    inputPanel.add(jobNamePanel);

    if (expressionPanelAdjacentToJobNamePanel) {
      jobNamePanel.add(searchB);

    } else {
      expressionPanel.add(searchB);
      inputPanel.add(expressionPanel);
    }

    mainPanel.add(inputPanel, BorderLayout.NORTH);

    // This button fills the table panel's center until FindJobController adds the table there with
    // the same default center constraint.
    JButton tmpB = new JButton("CENTER");
    tablePanel.add(tmpB);

    mainPanel.add(tablePanel, BorderLayout.CENTER);

    controlPanel.add(selectB);
    controlPanel.add(cancelB);
  }

  public JComboBox getJobTypeCB() {
    return jobTypeCB;
  }

  public JButton getCancelB() {
    return cancelB;
  }

  public JLabel getExpressionLabel() {
    return expressionLabel;
  }

  public JTextField getExpressionTF() {
    return expressionTF;
  }

  public JLabel getHeaderL() {
    return headerL;
  }

  public JTextField getJobNameTF() {
    return jobNameTF;
  }

  public JButton getSearchB() {
    return searchB;
  }

  public JButton getSelectB() {
    return selectB;
  }

  public JPanel getTablePanel() {
    return tablePanel;
  }

  public String getAutoserv() {
    // Returns the selected instance as shown in the combo; the controller reads it on every search
    // and every selection change.
    return autoservCB.getSelectedItem().toString();
  }

  public JPanel getExpressionPanel() {
    return expressionPanel;
  }
}
