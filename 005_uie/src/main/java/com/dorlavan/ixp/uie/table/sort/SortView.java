/*
 * Builds a fixed four-row grid in the constructor and keeps each row's label, column combo and
 * reverse check box in three parallel arrays indexed by row 0 to 3. The getters hand those
 * components out so the dialog can set their texts, fill the combos and read the choices.
 * getLabel1 to getLabel4 return rows 0 to 3, while the combo and check box getters are numbered by
 * the row index itself, so getLabel1, getColumnNameComboBox0 and getReverseSortCheckBox0 share a
 * row.
 */
package com.dorlavan.ixp.uie.table.sort;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form of the sort dialog: four rows of a key label, a column name combo and a reverse check box.
 * SortDialog sets the texts and fills the combos.
 */
public class SortView extends JPanel {

	private final JLabel[] labels = new JLabel[4];

	private final JComboBox[] columnNameComboBoxes = new JComboBox[4];

	private final JCheckBox[] reverseSortCheckBoxes = new JCheckBox[4];

	public SortView() {
		super(new GridBagLayout());
		// Every cell of row n sits on grid row n, with 5-pixel insets on all sides.
		for (int row = 0; row < 4; row++) {
			labels[row] = new JLabel();
			columnNameComboBoxes[row] = new JComboBox();
			reverseSortCheckBoxes[row] = new JCheckBox();
			// The label is right-aligned against its combo and keeps its preferred size.
			add(labels[row], new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			// Only the combo has a horizontal weight and fill, so it takes all the extra width
			// when the dialog widens.
			add(columnNameComboBoxes[row], new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			add(reverseSortCheckBoxes[row], new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
	}

	public JLabel getLabel1() {
		return labels[0];
	}

	public JLabel getLabel2() {
		return labels[1];
	}

	public JLabel getLabel3() {
		return labels[2];
	}

	public JLabel getLabel4() {
		return labels[3];
	}

	public JComboBox getColumnNameComboBox0() {
		return columnNameComboBoxes[0];
	}

	public JComboBox getColumnNameComboBox1() {
		return columnNameComboBoxes[1];
	}

	public JComboBox getColumnNameComboBox2() {
		return columnNameComboBoxes[2];
	}

	public JComboBox getColumnNameComboBox3() {
		return columnNameComboBoxes[3];
	}

	public JCheckBox getReverseSortCheckBox0() {
		return reverseSortCheckBoxes[0];
	}

	public JCheckBox getReverseSortCheckBox1() {
		return reverseSortCheckBoxes[1];
	}

	public JCheckBox getReverseSortCheckBox2() {
		return reverseSortCheckBoxes[2];
	}

	public JCheckBox getReverseSortCheckBox3() {
		return reverseSortCheckBoxes[3];
	}
}
