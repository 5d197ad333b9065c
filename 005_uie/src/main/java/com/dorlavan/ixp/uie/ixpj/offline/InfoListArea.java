/*
 * Shows a JList in a titled, scrollable area with a Delete button. Delete removes the selected
 * values from the shared item list and then reloads the JList from that list.
 */
package com.dorlavan.ixp.uie.ixpj.offline;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class InfoListArea extends JButton {
    /**
     * Kept so the listener can use this component as the parent of its error dialog.
     */
    private final JButton self;

    InfoListArea( final String info, final JList list,
        final ArrayList items, final IxpUI ixpUI ) {
        setLayout( new BorderLayout() );
        self = this;
        TitledBorder titledBorder =
            new TitledBorder( new LineBorder (Color.black), info );
        titledBorder.setTitleColor( Color.black );
        this.setBorder( titledBorder );
        add( new JScrollPane( list ), BorderLayout.CENTER );
        JPanel buttonPanel = new JPanel();
        JButton deleteB = new JButton( "Delete" );
        deleteB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Selected values are copied out of the model by index first, and are then
                    // removed from items by equality.
                    int[] indices = list.getSelectedIndices();
                    Object[] strs = new Object[ indices.length ];
                    for( int i=0; i<strs.length; i++ )
                        strs[i] =
                            list.getModel().getElementAt( indices[i] );
                    // With nothing selected, an error is shown and both the list and items stay as
                    // they were.
                    if( strs==null || strs.length==0 ) {
                        OptionPane.
                            showInternalErrorDialog( self,
                                UIConstants.NO_ITEMS_SELECTED_T );
                        return;
                    }
                    for( int j=0; j<strs.length; j++ ) {
                        // Removing by value drops the first equal entry for each selected value,
                        // so selecting both copies of a repeated string removes both.
                        items.remove( strs[j] );
                    }
                    // Reloads the list from items so the view matches the data after the removals.
                    list.setListData( items.toArray() );
                }
            }
        );
        buttonPanel.add(deleteB);
        add(buttonPanel, BorderLayout.WEST);
    }
}
