/*
 * Builds a panel that holds a caption label and a combo box filled from a string array, used as
 * the message body of the JOptionPane dialogs in UserGeneralActionMgr. Callers preselect a value,
 * make the box editable and read the choice, all through getComboBox.
 */
package com.dorlavan.ixp.uiat.user.general;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ShowComboBoxMessageView extends JPanel {
	/**
	 * Places the combo box at grid cell (1,0), anchored west, and the label at (0,0), anchored
	 * east, so the label reads to its left. Exceptions are printed and swallowed, which can leave
	 * a partial panel with a null combo box.
	 */
	public ShowComboBoxMessageView(String[] items, String text) {
		super();
		try {
			GridBagLayout jPanel1Layout1 = new GridBagLayout();
			jPanel1Layout1.columnWeights = new double[] { 0.1, 0.1 };
			jPanel1Layout1.columnWidths = new int[] { 7, 7 };
			jPanel1Layout1.rowWeights = new double[] { 0.1, 0.1 };
			jPanel1Layout1.rowHeights = new int[] { 7, 7 };
			this.setLayout(jPanel1Layout1);

			DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(items);
			comboBox = new JComboBox();
			this.add(comboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			comboBox.setModel(comboBoxModel);

			JLabel jLabel1 = new JLabel();
			this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jLabel1.setText(text);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	private JComboBox comboBox;

	/**
	 * Same popup wiring as in EditableTextMessageView: the menu opens at the click point on
	 * whichever of press or release is the platform's popup trigger.
	 */
	private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
		parent.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show(parent, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}
}
