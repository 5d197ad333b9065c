/*
 * Builds a small panel that pairs a right-aligned caption with a one-line text field, for use as
 * the message body of a JOptionPane dialog. UserGeneralActionMgr.doGenerate uses it to show a
 * generated password. The constructor lays out the two components and keeps the field, which
 * callers reach through getMessageTF to read it or to make it read-only.
 */
package com.dorlavan.ixp.uiat.user.general;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EditableTextMessageView extends JPanel {
	private JTextField messageTF;

	/**
	 * Puts text1 in the label at grid cell (0,0), anchored east, and text2 in the field at (1,0),
	 * anchored west with a 5-pixel left gap and 120 pixels of internal width padding. Any
	 * exception is printed and swallowed, so the caller always gets a panel, though it may be only
	 * partly built.
	 */
	public EditableTextMessageView(String text1, String text2) {
		super();
		try {
			FlowLayout jPanel1Layout = new FlowLayout();
			jPanel1Layout.setVgap(0);
			this.setLayout(jPanel1Layout);
			this.setPreferredSize(new Dimension(350, 40));
			JPanel jPanel1 = new JPanel();
			this.add(jPanel1);
			GridBagLayout jPanel1Layout1 = new GridBagLayout();
			jPanel1.setLayout(jPanel1Layout1);
			jPanel1.setPreferredSize(new Dimension(300, 80));
			jPanel1.setPreferredSize(new Dimension(350, 40));
			jPanel1Layout1.columnWidths = new int[] { 7, 7 };
			jPanel1Layout1.rowHeights = new int[] { 7 };
			jPanel1Layout1.columnWeights = new double[] { 0.1, 0.1 };
			jPanel1Layout1.rowWeights = new double[] { 0.1 };
			jPanel1Layout1.rowWeights = new double[] { 0.1, 0.1, 0.1 };
			jPanel1Layout1.rowHeights = new int[] { 7, 7, 7 };
			jPanel1.setLayout(jPanel1Layout1);

			JLabel jLabel1 = new JLabel();
			jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jLabel1.setPreferredSize(new Dimension(120, 20));
			jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
			jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
			jLabel1.setText(text1);

			messageTF = new JTextField();
			jPanel1.add(messageTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 120, 0));
			messageTF.setPreferredSize(new Dimension(120, 18));
			messageTF.setText(text2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows menu at the click point on both press and release, because Swing reports the popup
	 * trigger on either event depending on the platform.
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

	/**
	 * Returns the live field, null if construction failed before it was created.
	 */
	public JTextField getMessageTF() {
		return messageTF;
	}
}
