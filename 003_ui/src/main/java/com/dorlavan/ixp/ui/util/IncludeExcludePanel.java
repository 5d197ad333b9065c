/*
 * Builds a two-list chooser: items move from the right-hand "not included" list to the left-hand
 * "included" list with Add, and back with Remove. Each move rebuilds both lists sorted
 * case-insensitively. Subclasses supply the border title and may change the list height, while
 * callers fill the lists through the JList getters and can hook listeners that run after each Add
 * or Remove. Selection listeners clear the other list whenever one gains a selection and enable
 * only the matching button. A search button beside the right-hand list opens ListChooser over that
 * list's items and selects the chosen one.
 */
package com.dorlavan.ixp.ui.util;

import com.dorlavan.ixp.core.util.IgnoreCaseComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class IncludeExcludePanel extends JPanel {
	
	//included List
	protected final JList includedList = new JList(new String[0]);
	
	//Not included List
	protected final JList notIncludedList = new JList(new String[0]);
	
	//Add Button
	protected final JButton addB = new JButton();
	
	//Remove Button
	protected final JButton removeB = new JButton();
	
	private JButton excludedListHeaderB = new JButton("Filters NOT Included");
	
	private JButton includedListHeaderB = new JButton("Filters Included");
	
	public abstract String getTabLabel();
	
	/**
	 * Called with the Add button's event after both lists have been rebuilt; when it is null
	 * nothing extra runs, and the remove listener below works the same way.
	 */
	private ActionListener postAddActionListener = null;
	
	private ActionListener postRemoveActionListener = null;
	
	public IncludeExcludePanel(){
		
		// The whole build runs in one try, so an exception stops it partway and is only printed,
		// leaving a partly built panel.
		try{
			
		this.setBackground(Color.white);
	
		final JPanel listPanel = new JPanel();
		listPanel.setBackground(Color.white);
		FlowLayout listPanelFlowL = new FlowLayout();
		listPanelFlowL.setAlignment(FlowLayout.CENTER);
		this.add(listPanel);
		listPanel.setLayout(listPanelFlowL);
		// The title comes from getTabLabel, called while this constructor runs, so an override
		// must not depend on the subclass's own fields being set yet.
		listPanel.setBorder(new TitledBorder(new LineBorder(Color.black), getTabLabel()));
		
		/*********************************************************************
		 * List of included Filters
		 ********************************************************************/
		//first panel that will hold a scrollpane and a header button.
		JPanel listPanel1 = new JPanel();
		// Children of listPanel flow left to right in the order added: included list, buttons,
		// not-included list, then the search button.
		listPanel.add(listPanel1);
		BorderLayout listPanelBorderL = new BorderLayout();
		
		// Height comes from the overridable getPreferredListHeight, 400 unless a subclass changes
		// it.
		listPanel1.setPreferredSize(new Dimension(190, getPreferredListHeight()));
		listPanel1.setLayout(listPanelBorderL);
		listPanel1.add(includedListHeaderB, BorderLayout.NORTH);
		includedListHeaderB.setFocusPainted(false);
		includedListHeaderB.setMargin(new Insets(0, 0, 0, 0));
		
		final JScrollPane listPane = new JScrollPane();
		listPanel1.add(listPane,BorderLayout.CENTER);
		listPane.setViewportView(getIncludedList());
		
		
		//Second panel that will hold the Add and Remove buttons.

		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(20,20,20,20));
		listPanel.add(buttonPanel);
		BorderLayout buttonPanelBorderL = new BorderLayout();
		buttonPanel.setPreferredSize(new Dimension(130, 100));
		buttonPanel.setLayout(buttonPanelBorderL);
		buttonPanel.setBackground(Color.white);
		
		
		buttonPanel.add(getAddB(),	BorderLayout.NORTH);
		addB.setText("<<  Add");
		
		addB.setFocusPainted(false);
		// Both buttons start disabled and are turned on only by the selection listeners below, or
		// by setEnabled.
		addB.setEnabled(false);
		addB.setPreferredSize(new Dimension(110, 23));
		addB.setMargin(new Insets(0, 0, 0, 0));
		buttonPanel.add(getRemoveB(), BorderLayout.SOUTH);
		removeB.setText("Remove  >>");
		
		removeB.setFocusPainted(false);
		removeB.setEnabled(false);
		removeB.setMargin(new Insets(0, 0, 0, 0));
		
		
		/**
		 * List of Filters not included
		 */
		final JPanel pane2Y = new JPanel();
		BorderLayout pane2BorderY = new BorderLayout();
		pane2Y.setPreferredSize(new Dimension(190, getPreferredListHeight()));
		listPanel.add(pane2Y);
		JPanel searchPanel = new JPanel(new BorderLayout(0,0)){
			@Override
			public Dimension getPreferredSize(){
				Dimension pref = super.getPreferredSize();
				// Taking the list column's preferred height makes this column as tall as the list,
				// so the button at NORTH sits level with the list header instead of being centered
				// in the flow row.
				pref.height = pane2Y.getPreferredSize().height;
				return pref;
			}
			
		};
		final JButton searchBtn = new JButton();
		searchBtn.addActionListener(new ActionListener(){
 
			public void actionPerformed(ActionEvent e) {
				
				JList list = notIncludedList;
				
				// The chooser gets the toString form of every item, so setSelectedValue below
				// finds an item only if it equals its own string form.
				int size = list.getModel().getSize();
				
				ArrayList<String> listItems = new ArrayList<String>(size);
				
				for(int i=0; i<size; i++){
					String s = list.getModel().getElementAt(i).toString();
					listItems.add(s);
				}
				
				String selectedItem = ListChooser.getSelection("Select Filter","Filter",listItems); 
				
				// A null from the chooser means it closed without a choice, so the current
				// selection stays as it was.
				if(selectedItem == null)
					return;
				
				//select the chosen value and scroll to it
				notIncludedList.setSelectedValue(selectedItem,true); 
				
			}});
		UIToolbarButton.makeToolbarButton24(
			    searchBtn,
			    "find",
			    "Search Filters");
		searchPanel.add(searchBtn,BorderLayout.NORTH);
		searchPanel.setBackground(Color.white);
		listPanel.add(searchPanel);
		
				
		pane2Y.setLayout(pane2BorderY);
		pane2Y.add(excludedListHeaderB, BorderLayout.NORTH);
		excludedListHeaderB.setFocusPainted(false);
		excludedListHeaderB.setMargin(new Insets(0, 0, 0, 0));
		final JScrollPane listPane2 = new JScrollPane();
		pane2Y.add(listPane2, BorderLayout.CENTER);
		listPane2.setViewportView(getNotIncludedList());
		includedList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent lse){
				// Index -1 means nothing is selected; this also fires when the other list's
				// listener clears this list.
				if(includedList.getSelectedIndex() == -1){
					removeB.setEnabled(false);
				}else{
					// Clearing the other list fires its listener with -1, so only Remove ends up
					// enabled.
					addB.setEnabled(false);
					removeB.setEnabled(true);
					notIncludedList.clearSelection();
				}
			}
		});
		notIncludedList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent lse){
				// Mirror of the included-list listener: a selection here leaves only Add enabled
				// and clears the included list.
				if(notIncludedList.getSelectedIndex() == -1){
					addB.setEnabled(false);
				}else{
					removeB.setEnabled(false);
					addB.setEnabled(true);
					includedList.clearSelection();
				}
			}
		});
		
		//For Add Button.
		addB.addActionListener(new ActionListener(){
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e)
			{
				ListModel lm3 = includedList.getModel();
				ListModel lm4 = notIncludedList.getModel();
				
				// Both models are copied into new vectors that become the new list data, so the
				// old models are never edited.
				Vector list3 = new Vector();
				Vector list4 = new Vector();
				
				for (int i = 0; i < lm3.getSize(); i++)
			    	list3.addElement(lm3.getElementAt(i));
			    
			    	for (int i = 0; i < lm4.getSize(); i++)
			    	list4.addElement(lm4.getElementAt(i));
			    
				int[] selIn3;
				
		    	selIn3 = notIncludedList.getSelectedIndices();
		    	Object[] selection = new Object[selIn3.length];
			    for (int i = 0; i < selIn3.length; i++) {
			    	selection[i] = notIncludedList.getModel().getElementAt(selIn3[i]);
			    }
			    // Indices are removed from highest to lowest so earlier removals do not shift the
			    // ones still pending; with items [a, b, c] and indices [0, 2], c goes first, then
			    // a, leaving [b].
			    for (int i = selIn3.length - 1; i >= 0; i--) {
			    	list4.removeElementAt(selIn3[i]);
			    }

				Collections.sort(list4, new IgnoreCaseComparator());
				notIncludedList.setListData(list4);

				// Moved items are appended and the whole included list is resorted, so a and c
				// joining [b] show as [a, b, c].
				for (Object o : selection) {
				  list3.addElement(o);
				}
				Collections.sort(list3, new IgnoreCaseComparator());
				includedList.setListData(list3);
				
				if(postAddActionListener != null)
					postAddActionListener.actionPerformed(e);
			
			}			
		});
		
		removeB.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e) {
			    ListModel lm1 = includedList.getModel();
			    ListModel lm2 = notIncludedList.getModel();

			    Vector list1 = new Vector();
			    Vector list2 = new Vector();
			    for (int i = 0; i < lm1.getSize(); i++)
			      list1.addElement(lm1.getElementAt(i));
			    
			    for (int i = 0; i < lm2.getSize(); i++)
			      list2.addElement(lm2.getElementAt(i));
			    
			    int[] selIn1;
			    	// Selected values are captured before any list data is replaced, since
			    	// setListData resets the selection.
			    	selIn1 = includedList.getSelectedIndices();		    	

			    Object[] selection = new Object[selIn1.length];
			    for (int i = 0; i < selIn1.length; i++) {
			      selection[i] = includedList.getModel().getElementAt(selIn1[i]);
			    }

					Collections.sort(list2, new IgnoreCaseComparator());
					//the list model reads list1 directly, so the removals below still show
					includedList.setListData(list1);
				    
					// removeElement drops only the first equal entry, so a value listed twice in
					// the included list loses one copy per selection.
					for (Object o : selection) {
					    list2.addElement(o);
						//remove the selected item from the included list
						list1.removeElement(o);
					}
					
					Collections.sort(list2, new IgnoreCaseComparator());
					notIncludedList.setListData(list2);
					
					if(postRemoveActionListener != null)
						postRemoveActionListener.actionPerformed(e);
				  }
		      });
			}catch (Exception e){
				e.printStackTrace();	
			}
			
	    }
	
	@Override
	public void setEnabled(boolean enable){
		// Enabling turns both buttons on whatever is selected, and this override does not pass the
		// flag on to JPanel.setEnabled.
		includedList.setEnabled(enable);
		notIncludedList.setEnabled(enable);
		addB.setEnabled(enable);
		removeB.setEnabled(enable);
		
	}
	
	public void clear(){
		// Only the included list is emptied; the not-included list keeps its items.
		includedList.setListData(new Object[0]);
	}
	/**
	 * @return	The included List.
	 */
	public JList getIncludedList() {
		
		return includedList;
	}
	
	//Getters and setters.
	
	
	
	/**
	 * @return the Add button
	 */
	private JButton getAddB() {
		return addB;
	}
	
	/**
	 * @return the Remove button
	 */
	private JButton getRemoveB() {
		return removeB;
	}
	
	/**
	 * @return the list of items not included
	 */
	public JList getNotIncludedList() {
		return notIncludedList;
	}
	/**
	 * Returns a new list of the array's strings sorted case-insensitively; an empty array gives an
	 * empty list.
	 */
	public static ArrayList array2List (String[] a){
		ArrayList aList = new ArrayList(a.length);
		for(String s:a){
			aList.add(s);
		}
		Collections.sort(aList,new IgnoreCaseComparator());
		return aList;
	}
	public JPanel getView() {
		return this;
	}
	
	public void setIncludedListHeaderText(String text){
		includedListHeaderB.setText(text);
	}
	
	public void setExcludedListHeaderText(String text){
		excludedListHeaderB.setText(text);
	}
	/**
	 * Pixel height used by the constructor for both list columns; override to change it.
	 */
	public int getPreferredListHeight(){
		return 400;
	}
	public ActionListener getPostAddActionListener() {
		return postAddActionListener;
	}
	public void setPostAddActionListener(ActionListener postAddActionListener) {
		this.postAddActionListener = postAddActionListener;
	}
	public ActionListener getPostRemoveActionListener() {
		return postRemoveActionListener;
	}
	public void setPostRemoveActionListener(ActionListener postRemoveActionListener) {
		this.postRemoveActionListener = postRemoveActionListener;
	}
		
}
