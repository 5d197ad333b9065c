package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/** A UI for the ixp filter NameMatch objects along with add and delete buttons.
*/

class NameMatchPanel extends JPanel {
	/**
	 * Left protected so subclasses can disable both buttons in read-only mode.
	 */
	protected JButton deleteButton;
	protected JButton insertButton;
	/**
	 * Backing list of pattern strings; every edit must refresh the JList from it, or the shown
	 * items and the saved ones drift apart.
	 */
	final ArrayList dataArrayList = new ArrayList();
	final JList list = new JList(dataArrayList.toArray());
	final private NameMatchPanel instance = this;

	/** creates a new instance 
	* with the String valued label preceding the items displayed in the list.
	*/
	public NameMatchPanel(String label) {
		super();
		deleteButton = new JButton(UIConstants.DELETE_T);
		insertButton = new JButton(UIConstants.INSERT_T);
		super.setBackground(Color.white);
		BorderLayout bl = new BorderLayout();
		final int GAP = 20;
		bl.setHgap(GAP);
		bl.setVgap(GAP);
		JPanel basePanel = new JPanel(bl);
		basePanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		JPanel sides = new JPanel(new BorderLayout());
		list.setEnabled(true);
		sides.add(new JScrollPane(list){
			public Dimension getPreferredSize() {
				return new Dimension(200, 300);
			}
		}, BorderLayout.CENTER);
		JLabel headerLabel = new JLabel(label);
		headerLabel.setForeground(Color.black);
		sides.add(headerLabel, BorderLayout.NORTH);
		sides.setBackground(Color.white);
		basePanel.setBackground(Color.white);
		basePanel.add(sides, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBackground(Color.white);
		GridBagConstraints cc = new GridBagConstraints();
		//int top, int left, int bottom, int right
		cc.insets = new Insets(5, 0, 10, 10);
		cc.weightx = .1;//0 for don't expand, 100 will absorb all extra space
		cc.weighty = .1;//0 for don't expand, 100 will absorb all extra space
		cc.gridx = 0;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.SOUTH;
		cc.fill = GridBagConstraints.HORIZONTAL;

		insertButton.setFocusPainted(false);
		insertButton.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A cancelled dialog returns null and adds nothing; an empty entry is still added
				// after trimming.
				String txt = OptionPane.showInternalInputDialog(instance, UIConstants.ENTER_EXPRESSION_T);
				if(txt == null) {
					return;
				}
				dataArrayList.add(txt.trim());
				list.setListData(dataArrayList.toArray());
				vector2Array(dataArrayList);
				setExpressions(vector2Array(dataArrayList));
			}
		});
		buttonPanel.add(insertButton, cc);

		buttonPanel.setBackground(Color.white);
		cc = new GridBagConstraints();
		cc.insets = new Insets(10, 0, 5, 10);
		cc.weightx = .1;//0 for don't expand, 100 will absorb all extra space
		cc.weighty = .1;//0 for don't expand, 100 will absorb all extra space
		cc.gridx = 0;
		cc.gridy = 1;
		cc.anchor = GridBagConstraints.NORTH;
		cc.fill = GridBagConstraints.HORIZONTAL;

		deleteButton.setFocusPainted(false);
		deleteButton.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int[] selecteds = list.getSelectedIndices();
				if(selecteds.length == 0) {
					OptionPane.showInternalErrorDialog(instance, UIConstants.NO_ITEMS_SELECTED_T);
					return;
				}
				// Removes from the highest selected index down, so earlier removals do not shift
				// the indices still to be removed.
				for(int i=selecteds.length-1; i>=0; i--) {
					dataArrayList.remove(selecteds[i]);
					list.setListData(dataArrayList.toArray());
					setExpressions(vector2Array(dataArrayList));
				}
			}
		});
		buttonPanel.add(deleteButton, cc);

		basePanel.add(buttonPanel, BorderLayout.EAST);

		super.add(basePanel, BorderLayout.CENTER);
	}

	/** Set current NameMatch[] used by this instance.
	 * @param array the list of NameMatch instances
	 */
	public void setExpressions(NameMatch[] array) {
		String[] temp = new String[array.length];
		// keep the backing list in step with what the list shows
		dataArrayList.clear();
		for(int i = 0; i < array.length; ++i) {
			temp[i] = array[i].getExpr();
			dataArrayList.add(temp[i]);
		}
		list.setListData(temp);
	}

	/** Get the NameMatch[] used by this instance.
	 * @return the current list of NameMatch instances
	 */
	public NameMatch[] getExpressions() {
		// Reads from the JList model rather than the backing list, so what is saved is exactly
		// what is shown.
		NameMatch[] ret = new NameMatch[list.getModel().getSize()];
		for(int i = 0; i < ret.length; ++i) {
			String nmString = list.getModel().getElementAt(i).toString();
			ret[i] = new NameMatch(nmString);
		}
		return ret;

	}

	/**
	 * Converts the backing list of strings into fresh NameMatch objects, in order.
	 */
	private NameMatch[] vector2Array(ArrayList vect) {
		if(vect.size() == 0) return new NameMatch[0];
		NameMatch[] array = new NameMatch[vect.size()];
		for(int zz=0; zz<array.length; zz++) {
			array[zz] = new NameMatch((String)(vect.get(zz)));
		}
		return array;
	}

	private ArrayList array2ArrayList(NameMatch[] array) {
		if(array == null) {
			return new ArrayList(0);
		}

		ArrayList ret = new ArrayList(array.length);
		for(int zz=0; zz<array.length; zz++) {
			ret.add(array[zz].toString());
		}
		return ret;
	}
}
