/*
 * Builds a titled row whose Add button appends the text field's content to a shared item list,
 * refreshes the JList from that list, and mirrors the whole list into the tool bar's properties
 * under numbered keys.
 */
package com.dorlavan.ixp.uie.ixpj.offline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class AddPanel extends JPanel {

    AddPanel( final String title, final ArrayList items,
        final String propPrefix, final JList list, final JTextField textField,
        final ForecastToolBar forecastToolBar ) {
        setLayout( new BorderLayout() );
        TitledBorder titledBorder =
            new TitledBorder( new LineBorder (Color.black), title );
        titledBorder.setTitleColor( Color.black );
        this.setBorder( titledBorder );
        JButton addButton = new JButton( "Add" );
        addButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The text is added exactly as typed, so blank or repeated entries are kept.
                    items.add( textField.getText() );
                    list.setListData( items.toArray() );
                    // First deletes propPrefix0, propPrefix1 and so on until the first missing
                    // key, then writes every item back starting at index 0. With prefix p and
                    // items a and b, adding c removes p0 and p1, stops at p2, and writes p0=a,
                    // p1=b, p2=c.
                    int i = 0;
                    for( ; ; ) {
                        String key = propPrefix+i;
                        Object prop = forecastToolBar.removeProperty( key );
                        if ( prop == null )
                            break;
                        i++;
                    }
                    for( i = 0; i<items.size(); i++ ) {
                        String key = propPrefix+i;
                        String item =
                            (String)items.get(i);
                        forecastToolBar.setProperty( key, item );
                    }
                }
            });
        add( addButton, BorderLayout.WEST);
        add( textField, BorderLayout.CENTER );
    }
}
