/*
 * Base for tab panels that consist of a single titled combo box. Any selection change calls
 * change(), which empties the dialog's shared option state, lets the subclass write its own
 * fragments in update(), and then rebuilds the preview. The order matters: clearing first keeps
 * the previous tab's fragments out, and update must run before the rebuild for the preview to show
 * it.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public abstract class SendeventGenericPanel extends JPanel implements SendeventChangerIF {
	private String title;
	private String[] args;
	private final SendeventDialog sendeventDialog;
	JComboBox combo;
	
	public SendeventGenericPanel(SendeventDialog sd, String t, String[] a) {
		this(sd, t, a, false);
	}
	
	public SendeventGenericPanel(SendeventDialog sd, String t, String[] choices, boolean editable) {
		sendeventDialog = sd;
		this.setLayout(new FlowLayout());
		TitledBorder tb = new TitledBorder(new LineBorder(Color.black),t);
		tb.setTitleColor(Color.black);
		this.setBorder(tb);
		combo = new JComboBox(choices);
		combo.setPreferredSize(new Dimension(200,20));
		if (choices.length > 0) {
			// The initial choice is set before the listener is attached, so building a panel never
			// changes the dialog's state. An empty choice list leaves no selection, and
			// getSelectedItem then returns null.
			combo.setSelectedItem(choices[0]);
		}
		combo.setEditable(editable);
		combo.setBackground(Color.white);
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				change();
			}
		});
		this.add(combo);
	}
	
	public void change() {
		sendeventDialog.clear();
		update();
		sendeventDialog.updateCurrentSendevent();
	}
	
	public abstract void update();
	
	public String getSelectedItem() {
		return (String)combo.getSelectedItem();
	}
	
	/**
	 * On a non-editable combo, a value that is not among the choices leaves the selection
	 * unchanged.
	 */
	public void setDefault(String value) {
		combo.setSelectedItem(value);
	}
	
}
