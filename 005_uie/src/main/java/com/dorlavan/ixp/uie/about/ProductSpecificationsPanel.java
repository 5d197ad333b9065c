/*
 * Reads an HTML product specification from the class path, replaces the THE_VERSION marker with
 * the running version, and shows the result read-only in a scrolling editor pane.
 */
package com.dorlavan.ixp.uie.about;

import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.uie.infopanel.text.TextFileFactory;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the product specifications, with the current version filled in.
 */
public class ProductSpecificationsPanel extends JPanel
{
	ProductSpecificationsPanel()
	{		
		final String file = "com/dorlavan/ixp/uie/about/productSpecifications.txt";
		
		// String.replace substitutes every occurrence of THE_VERSION, not only the first.
		String str = TextFileFactory.getPathedText( file ).replace( "THE_VERSION", Version.getVersion() );

		JEditorPane textArea = new JEditorPane();	
		
		textArea.setBackground( Color.white );
		
		textArea.setEditable(false);
		// The content type must be set before setText. Otherwise the markup is shown as plain text
		// instead of being rendered as HTML.
		textArea.setContentType("text/html");
		textArea.setText(str);

		JScrollPane scrollPane = new JScrollPane( textArea );
		
		scrollPane.setBackground( Color.white );

		setBackground( Color.white );
		setLayout( new BorderLayout( 0, 0 ) );
		add( scrollPane, "Center" );		
    }
}
