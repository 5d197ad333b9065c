/*
 * Shows a modal dialog where the user picks up to four sort columns, each with a reverse flag, and
 * turns the choice into a new sort tuple. The four combo boxes hold a blank entry followed by the
 * model's column names in alphabetical order, preselected from the keys of the tuple passed in. On
 * OK a fresh tuple is returned; on Cancel or when the window is closed the result is null, and the
 * passed tuple is not modified.
 */
package com.dorlavan.ixp.uiat.audit.sort;

import com.dorlavan.ixp.uiat.audit.table.UIAuditTableModel;

import java.net.URL;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

public class AuditSortDialog
  {
  private static final ImageIcon ICON;

  /**
   * Loads the icon from the class path once; any failure is printed and leaves ICON null.
   */
  static
    {
    ImageIcon icon = null;

    try
      {
      URL url = AuditSortDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_16.png");
      icon = new ImageIcon(url);
      }
    catch(Throwable t)
      {
      t.printStackTrace();
      }
		
    ICON = icon;
    }

  public static AuditSortTuple getSortTuple(JComponent parent, UIAuditTableModel tableModel, AuditSortTuple sortTuple)
    {
    AuditSortView sortView = new AuditSortView();
    JOptionPane optionPane;
    String cn[];

    sortView.getLabel1().setText("sort key 1");
    sortView.getLabel2().setText("sort.key 2");
    sortView.getLabel3().setText("sort.key 3");
    sortView.getLabel4().setText("sort.key 4");

    sortView.getReverseSortCheckBox0().setText("reverse");
    sortView.getReverseSortCheckBox1().setText("reverse");
    sortView.getReverseSortCheckBox2().setText("reverse");
    sortView.getReverseSortCheckBox3().setText("reverse");

    sortView.setBorder(new EtchedBorder());

    // Clearing first drops whatever the view put in the boxes, so each holds exactly the blank
    // entry plus the column names.
    sortView.getColumnNameComboBox0().removeAllItems();
    sortView.getColumnNameComboBox1().removeAllItems();
    sortView.getColumnNameComboBox2().removeAllItems();
    sortView.getColumnNameComboBox3().removeAllItems();

    cn = new String[tableModel.getColumnCount()];
    
    for(int i = 0; i < cn.length; i++)
      {
			cn[i] = tableModel.getColumnName(i);
      }
        
    // Sorting only orders the names shown to the user; keys are carried by column name, so the
    // model's column order does not matter here.
    Arrays.sort(cn);

    // The blank first entry means no key in this slot, and it stays selected unless an existing
    // key below selects a column.
    sortView.getColumnNameComboBox0().addItem("");
    sortView.getColumnNameComboBox1().addItem("");
    sortView.getColumnNameComboBox2().addItem("");
    sortView.getColumnNameComboBox3().addItem("");
    
    for(String column: cn)
      {
      sortView.getColumnNameComboBox0().addItem(column);
      sortView.getColumnNameComboBox1().addItem(column);
      sortView.getColumnNameComboBox2().addItem(column);
      sortView.getColumnNameComboBox3().addItem(column);
      }

    // Each existing key preselects its column and ticks reverse when the key is descending, so the
    // dialog opens on the current sort.
    if (sortTuple.getKey(0) != null)
      {
      AuditSortKey audSortKey = sortTuple.getKey(0);
      sortView.getColumnNameComboBox0().setSelectedItem(audSortKey.getColumnName());
      sortView.getReverseSortCheckBox0().setSelected(!audSortKey.ascending());
      }

    if (sortTuple.getKey(1) != null)
      {
      AuditSortKey audSortKey = sortTuple.getKey(1);
      sortView.getColumnNameComboBox1().setSelectedItem(audSortKey.getColumnName());
      sortView.getReverseSortCheckBox1().setSelected(!audSortKey.ascending());
      }

    if (sortTuple.getKey(2) != null)
      {
      AuditSortKey audSortKey = sortTuple.getKey(2);
      sortView.getColumnNameComboBox2().setSelectedItem(audSortKey.getColumnName());
      sortView.getReverseSortCheckBox2().setSelected(!audSortKey.ascending());
      }

    if (sortTuple.getKey(3) != null)
      {
      AuditSortKey audSortKey = sortTuple.getKey(3);
      sortView.getColumnNameComboBox3().setSelectedItem(audSortKey.getColumnName());
      sortView.getReverseSortCheckBox3().setSelected(!audSortKey.ascending());
      }

    optionPane = new JOptionPane(sortView);

    optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
    optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);

    // The dialog from createDialog is modal, so setVisible blocks and the code below runs only
    // after the user closes it.
    JDialog dialog = optionPane.createDialog(parent, "ixp.sort");
    dialog.validate();
    dialog.setResizable(true);
    JOptionPane.getFrameForComponent(dialog).setIconImage(ICON.getImage());
    dialog.setVisible(true);

    // getValue is null when the window was closed from its frame, otherwise the Integer of the
    // button pressed.
    Integer answer = (Integer) optionPane.getValue();

    if (answer == null)
      {
      return null;  // x-ed out
      }
		
    if (answer.intValue() == JOptionPane.CANCEL_OPTION)
      {
      return null;
      }

    // Each non-blank slot becomes a key at the same index, ascending unless reverse is ticked; a
    // blank slot leaves that key null, and since compareRow stops at the first null key, slots
    // after a blank one have no effect.
    AuditSortTuple sortTupleNew = new AuditSortTuple();

    String comboItemS1 = sortView.getColumnNameComboBox0().getSelectedItem().toString().trim();

    if (comboItemS1.length() > 0)
      {
      sortTupleNew.setKey(0, comboItemS1, !sortView.getReverseSortCheckBox0().isSelected());
      }

    String comboItemS2 = sortView.getColumnNameComboBox1().getSelectedItem().toString().trim();

    if (comboItemS2.length() > 0)
      {
      sortTupleNew.setKey(1, comboItemS2, !sortView.getReverseSortCheckBox1().isSelected());
      }

    String comboItemS3 = sortView.getColumnNameComboBox2().getSelectedItem().toString().trim();

    if (comboItemS3.length() > 0)
      {
      sortTupleNew.setKey(2, comboItemS3, !sortView.getReverseSortCheckBox2().isSelected());
      }

    String comboItemS4 = sortView.getColumnNameComboBox3().getSelectedItem().toString().trim();

    if (comboItemS4.length() > 0)
      {
      sortTupleNew.setKey(3, comboItemS4, !sortView.getReverseSortCheckBox3().isSelected());
      }

    return sortTupleNew;
    }
  }
