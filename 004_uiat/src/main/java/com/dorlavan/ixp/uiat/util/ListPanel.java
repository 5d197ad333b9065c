/*
 * Shows an editable, sorted list of strings in a titled panel with Add and Remove buttons. Add
 * prompts for a value and trims it. It rejects duplicates, inner spaces and any character
 * registered through addInvalidCharacter before calling addValue, and Remove deletes the selected
 * entry through removeValue. The ArrayList is the single store behind the JList: each change
 * re-sorts it and hands a fresh Vector copy to the JList. getValues returns that live list, so
 * changes made through it are not shown until the next update.
 */
package com.dorlavan.ixp.uiat.util;

import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ListPanel extends JPanel
{
    private final String title;
    private String prompt = "Enter Expression";
    
    /**
     * Each entry is a one-character string; the Add handler rejects any candidate containing one
     * as a substring.
     */
    private final ArrayList invalidStringList = new ArrayList();
    
    private final JPanel buttonPanel = new JPanel(new GridLayout(2,1,10,10));
    private final JPanel buttonPanelWrapper = new JPanel(new FlowLayout(FlowLayout.CENTER));
    
    private final JButton addB = new JButton("Add");
    private final JButton removeB = new JButton("Remove");

    private JList jlist = new JList();
    /**
     * Kept in natural, case-sensitive String order; the JList receives copies of it, never the
     * list itself.
     */
    private ArrayList list = new ArrayList();
        
    public ListPanel(String title)
    {
        super(new BorderLayout());
        this.title = title;
        setBorder(new TitledBorder(new LineBorder(Color.black), title));
        
        jlist.setMinimumSize(new Dimension(150, 1));
        jlist.setBorder(new EtchedBorder());
        add(new JScrollPane(jlist), BorderLayout.CENTER);
        
        Vector vector = new Vector();
        jlist.setListData(vector);
        
        buttonPanel.add(addB);
        buttonPanel.add(removeB);
        buttonPanelWrapper.add(buttonPanel);
        add(buttonPanelWrapper, BorderLayout.EAST);
                
        addB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String s = OptionPane.showInternalInputDialog(addB, prompt);
                if(s == null)
                    return;
                
                s = s.trim();
                // The duplicate test runs on the trimmed text, so " abc " is reported as a
                // duplicate of "abc". A blank entry trims to "" and passes every check.
                if( list.contains(s) )
                {
                    OptionPane.showInternalMessageDialog(addB, 
                            "Expression already exists");
                    return;
                }
                
                // Only the space character is tested, and after trimming that means inner spaces
                // such as "a b"; tabs are not caught.
                if( s.indexOf(" ") >= 0 )
                {
                    OptionPane.showInternalMessageDialog(addB, 
                            "No whitespace in expression");
                    return;
                }
                
                for(int i=0; i<invalidStringList.size(); i++)
                {
                    String invalidString = invalidStringList.get(i).toString();
                    if( s.indexOf(invalidString) >= 0 )
                    {
                        OptionPane.showInternalMessageDialog(addB, 
                                "Invalid charactier: (" + invalidString + ")");
                        return;
                    }
                }
                
                addValue(s);
            }
        });
        
        removeB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // getSelectedValue yields the first selected item or null, so each click removes
                // at most one value.
                Object value = jlist.getSelectedValue();
                if(value == null)
                {
                    OptionPane.showInternalErrorDialog(removeB, "No item selected");
                    return;
                }
                
                removeValue(value.toString()); 
            }
        });
    }

    public void setBackground(Color bg)
    {
        super.setBackground(bg);
        // called by the JPanel constructor before the fields are initialized
        if(buttonPanel != null)
            buttonPanel.setBackground(bg);
        
        if(buttonPanelWrapper != null)
            buttonPanelWrapper.setBackground(bg);
    }

    public void clear()
    {
        // Clearing is just setValues with an empty list, which also empties the JList.
        setValues(new ArrayList());
    }
    
    /**
     * Does not call super, so only the two buttons and the list change state.
     */
    public void setEnabled(boolean enabled)
    {
        addB.setEnabled(enabled);
        removeB.setEnabled(enabled);
        jlist.setEnabled(enabled);
    }
        
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // For example, a computed width of 220 becomes 300, while 340 is kept.
        d.width = Math.max(d.width, 300);
        return d;
    }
    
    public ArrayList getValues()
    {
        return list;
    }
    
    public void setValues(ArrayList list)
    {
        // Copying first keeps this correct when the argument is this panel's own list from
        // getValues, which this.list.clear() would otherwise empty before addAll.
        ArrayList copy = new ArrayList(list);
        this.list.clear();
        this.list.addAll(copy);
        Collections.sort(this.list);
        
        Vector vector = new Vector(this.list);
        jlist.setListData(vector);
    }
    
    public void setValues(String[] values)
    {
        ArrayList list = new ArrayList();
        for(int i=0; i< values.length; i++)
        {
            list.add(values[i]);
        }
        
        setValues(list);
    }
    
    public void addValue(String value)
    {
        // Duplicates are not checked here, so direct callers can add repeats; setSelectedValue
        // then selects and scrolls to the new entry.
        String s = value.trim();
        list.add(s);
        Collections.sort(list);
        
        jlist.setListData(new Vector(list));
        jlist.setSelectedValue(s, true);
    }
    
    public void removeValue(String value)
    {
        // Removes only the first equal element; an absent value leaves the list unchanged, but the
        // JList is still refreshed.
        list.remove(value);
        Collections.sort(list);
        jlist.setListData(new Vector(list));
    }
    
    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }

    public void addInvalidCharacter(char c)
    {
        invalidStringList.add("" + c);
    }
}
