/*
 * Shows a dialog listing strings sorted case-insensitively, with a pattern field whose Find
 * narrows the list, and returns the item picked with OK or a double click. getSelection builds the
 * dialog, shows it and reads the result as soon as setVisible returns. An empty result, left by
 * Cancel or by closing the window, comes back as null.
 */
package com.dorlavan.ixp.ui.util;

import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class ListChooser extends IxpDialog{
	
	public static String getSelection(String dialogTitle, String label,ArrayList items){
		ListChooser lcd= new ListChooser(dialogTitle,label,items);
		lcd.setVisible(true);
		String result= lcd.getResult();
		return result.length()==0?null:result;
				
		
	}
	
	/**
	 * The field starts as "*".
	 */
	private final JTextField  exprTF = new JTextField("*", 15);
	private final JButton applyB = new JButton("Find");
	
	private final JLabel userLabel;
	
	private final JList nameJList = new JList();
	private final JButton okB = new JButton("OK");
	private final JButton cancelB = new JButton("Cancel");
	/**
	 * Stays empty unless OK runs with a selection, which is how getSelection tells a pick from a
	 * cancel.
	 */
	private String result ="";
	
	private final IxpUI ixpUI = IxpUI.getInstance();
	
	private final ArrayList<String> nameList = new ArrayList<String>();
	
	private ListChooser(String title,String label,ArrayList<String> items){
		super(IxpUI.getInstance(),title);
		nameList.clear();
		// Items are copied into nameList and sorted there, so the caller's list is not reordered;
		// every Find filters this full copy, not the list currently shown.
		nameList.addAll(items);
		Collections.sort(nameList,new IgnoreCaseComparator()); 
		
		userLabel = new JLabel(label, SwingConstants.RIGHT);
		
		Dimension labelDim = userLabel.getPreferredSize();
		// The label is at least 40 pixels wide.
		labelDim.width=Math.max(labelDim.width,40);
		userLabel.setPreferredSize(labelDim);		
		
		// Lay out the panel.
		getContentPane().setLayout(new BorderLayout());
		JPanel iPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		iPanel.add(userLabel);	
		
		iPanel.add(exprTF);
		iPanel.add(applyB);
		getContentPane().add(iPanel, BorderLayout.NORTH);
		
		nameJList.setBorder(new EtchedBorder());
		nameJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		nameJList.setListData(nameList.toArray());
		
		JScrollPane listPane = new JScrollPane(nameJList);
		listPane.setPreferredSize(new Dimension(200, 400));			
		getContentPane().add(listPane, BorderLayout.CENTER);
		
		iPanel = new JPanel(new FlowLayout());
		iPanel.add(okB);
		iPanel.add(cancelB);
		getContentPane().add(iPanel, BorderLayout.SOUTH);

		getDialog().pack();
		applyB.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e){
				apply();
			}
		});
		
		exprTF.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Enter in the field runs the same path as clicking Find.
				applyB.doClick();
			}
		}
		);
		
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				getDialog().setVisible(false);
				getDialog().dispose();
			}
		});
		
		okB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// OK with no selection shows an error and leaves the dialog open.
				if(nameJList.getSelectedValue() == null){
					OptionPane.showInternalErrorDialog(ixpUI,"No item selected");
					return;
				}
				result = nameJList.getSelectedValue().toString();
				getDialog().setVisible(false);
				getDialog().dispose();
			}
		});
		
		nameJList.addMouseListener(new MouseAdapter(){
			
			@Override
			public void mouseClicked(MouseEvent me){
				// A double click goes through OK so it gets the same empty-selection check.
				if(me.getClickCount()==2){
					okB.doClick();
				}
			}
		});				
	}
	
	private void apply(){
		String expr = exprTF.getText().trim();
		if(expr.length()==0){
			OptionPane.showInternalErrorDialog(ixpUI,"Empty expression");
			return;
		}
		// A pattern with no '*' gets one appended, so "ord" becomes "ord*"; both pattern and names
		// are lowercased, so matching ignores case.
		if(expr.indexOf('*')<0){
			expr+="*";
		}
		NameMatch nm = new NameMatch(expr.toLowerCase());
		
		ArrayList list = new ArrayList();
		for(int i=0; i< nameList.size(); i++){
			String name = nameList.get(i);
			if(nm.accept(name.toLowerCase())){
				list.add(name);
			}
		}
		// When nothing matches, the list shows empty and OK then reports that no item is selected.
		nameJList.setListData(list.toArray());
		nameJList.repaint();
		
	}
	
	public String getResult(){
		return result;
	}
	

}
