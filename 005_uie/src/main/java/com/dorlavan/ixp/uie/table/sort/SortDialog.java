/*
 * Shows a modal OK/Cancel dialog built around a SortView panel and turns its four rows into a
 * SortTuple. getSortTuple fills each row's label, reverse checkbox text and column list, then
 * preselects the rows from the proposed tuple and shows the dialog. After the dialog closes it
 * reads the rows back in slot order 0 to 3. Slot i of the returned tuple comes only from row i,
 * and a blank row leaves that slot null.
 */
package com.dorlavan.ixp.uie.table.sort;

import com.dorlavan.ixp.uie.table.IEditTableModel;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

/**
 * SortDialog is responsible for controlling the user interface that 
 * allows the user to configure a multiple key sort of a table.
 */

public class SortDialog {


	/**
	 * Use this function to cause a modal sort configuration dialog to be displayed for table.
	 *
	 * @param jComp		used to determine where to display the dialog.
	 * @param jTableModel		contains the columns being sorted.
	 * @param proposedTuple	configures the dialog to have these sort keys as defaults.
	 * @return	returns a user-confirmed sort tuple, or null if the user hits cancel.
	 */

	public static SortTuple getSortTuple(Component jComp,IEditTableModel jTableModel,SortTuple proposedTuple ) {

		SortView jSortPanel = new SortView();

		jSortPanel.getLabel1().setText(IEditZ.z("sort.key.1"));
		jSortPanel.getLabel2().setText(IEditZ.z("sort.key.2"));
		jSortPanel.getLabel3().setText(IEditZ.z("sort.key.3"));
		jSortPanel.getLabel4().setText(IEditZ.z("sort.key.4"));
		jSortPanel.getReverseSortCheckBox0().setText(IEditZ.z("reverse"));
		jSortPanel.getReverseSortCheckBox1().setText(IEditZ.z("reverse"));
		jSortPanel.getReverseSortCheckBox2().setText(IEditZ.z("reverse"));
		jSortPanel.getReverseSortCheckBox3().setText(IEditZ.z("reverse"));

		jSortPanel.setBorder(new EtchedBorder());

		// Items the panel already holds are cleared so each list contains exactly the entries
		// added below.
		jSortPanel.getColumnNameComboBox0().removeAllItems();
		jSortPanel.getColumnNameComboBox1().removeAllItems();
		jSortPanel.getColumnNameComboBox2().removeAllItems();
		jSortPanel.getColumnNameComboBox3().removeAllItems();

		// Names are copied out and sorted alphabetically, so the lists do not follow the model's
		// column order; for columns C, A, B each list reads blank, A, B, C.
		String[] rgColumnNames = new String[jTableModel.getColumnCount()];
		for	(int x=0; x < rgColumnNames.length; x++)
			rgColumnNames[x] = jTableModel.getColumnName(x);

		Arrays.sort(rgColumnNames);

		// The blank first entry means no key for that row; it trims to length zero and the row is
		// skipped when the result is read back.
		jSortPanel.getColumnNameComboBox0().addItem("");
		jSortPanel.getColumnNameComboBox1().addItem("");
		jSortPanel.getColumnNameComboBox2().addItem("");
		jSortPanel.getColumnNameComboBox3().addItem("");

		for	 (String columnName:rgColumnNames) {
			jSortPanel.getColumnNameComboBox0().addItem(columnName);
			jSortPanel.getColumnNameComboBox1().addItem(columnName);
			jSortPanel.getColumnNameComboBox2().addItem(columnName);
			jSortPanel.getColumnNameComboBox3().addItem(columnName);
		}

		// Each proposed key preselects its column and checks reverse when it is descending, while
		// a null key leaves the row at its default; proposedTuple itself must not be null.
		if	(proposedTuple.getKey(0)!= null)	{
			SortKey jKey0 = proposedTuple.getKey(0);
			jSortPanel.getColumnNameComboBox0().setSelectedItem(jKey0.getColumnName());
			boolean f0 = !jKey0.ascending();
			jSortPanel.getReverseSortCheckBox0().setSelected (f0);
		}

		if	(proposedTuple.getKey(1)!= null)	{
			SortKey jKey = proposedTuple.getKey(1);
			jSortPanel.getColumnNameComboBox1().setSelectedItem(jKey.getColumnName());
			jSortPanel.getReverseSortCheckBox1().setSelected (!jKey.ascending());
		}

		if	(proposedTuple.getKey(2)!= null) {
			SortKey jKey2 = proposedTuple.getKey(2);
			jSortPanel.getColumnNameComboBox2().setSelectedItem(jKey2.getColumnName());
			jSortPanel.getReverseSortCheckBox2().setSelected (!jKey2.ascending());
		}

		if	(proposedTuple.getKey(3)!= null) {
			SortKey jKey3 = proposedTuple.getKey(3);
			jSortPanel.getColumnNameComboBox3().setSelectedItem(jKey3.getColumnName());
			jSortPanel.getReverseSortCheckBox3().setSelected (!jKey3.ascending());
		}


		JOptionPane jOptionPane = new JOptionPane(jSortPanel);
		jOptionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);  
		jOptionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
		JDialog dialog = jOptionPane.createDialog(jComp, IEditZ.z("title.idash.table.sort"));

		// Validating first lays out the panel so its preferred size is current before 80 pixels of
		// height are added and pack sizes the dialog around it.
		dialog.validate();

		Dimension myPreferredSize = jSortPanel.getPreferredSize();
		myPreferredSize.height += 80;
		jSortPanel.setPreferredSize(myPreferredSize);
		dialog.setResizable(true);

		dialog.pack();
		// setVisible blocks until the modal dialog is dismissed, so the panel's selections can be
		// read right after.
		dialog.setVisible(true); 

		// getValue holds the pressed button's option code, or null when the window is closed
		// without a button; both that and Cancel return null without building a tuple.
		Integer nResult = (Integer)jOptionPane.getValue();

		if	(nResult == null)
			return null;

		if	(nResult  == JOptionPane.CANCEL_OPTION)
			return null;

		// Each row adds a key only when a column was chosen, ascending unless its reverse box is
		// checked; column Name with reverse checked gives setKey(0, "Name", false).
		SortTuple jSortTuple = new SortTuple();

		String columnName = jSortPanel.getColumnNameComboBox0().getSelectedItem().toString().trim();
		if	(columnName.length()> 0) {
			jSortTuple.setKey(0,columnName,!jSortPanel.getReverseSortCheckBox0().isSelected());
		}

		columnName = jSortPanel.getColumnNameComboBox1().getSelectedItem().toString().trim();
		if	(columnName.length()> 0) {
			jSortTuple.setKey(1,columnName,!jSortPanel.getReverseSortCheckBox1().isSelected());
		}

		columnName = jSortPanel.getColumnNameComboBox2().getSelectedItem().toString().trim();
		if	(columnName.length()> 0) {
			jSortTuple.setKey(2,columnName,!jSortPanel.getReverseSortCheckBox2().isSelected());
		}

		columnName = jSortPanel.getColumnNameComboBox3().getSelectedItem().toString().trim();
		if	(columnName.length()> 0) {
			jSortTuple.setKey(3,columnName,!jSortPanel.getReverseSortCheckBox3().isSelected());
		}

		return jSortTuple;
	}


}
