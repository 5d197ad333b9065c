/*
 * Loads the third party notices HTML from the class path into a read-only scrolling editor pane.
 * It returns the view to the top each time the panel is made visible.
 */
package com.dorlavan.ixp.uie.about;

import com.dorlavan.ixp.uie.infopanel.text.TextFileFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the third party notices.
 */
public class ThirdPartyNoticesPanel extends JPanel
{
	/**
	 * Kept as a field so setVisible can reach its viewport after construction.
	 */
	private final JScrollPane scrollPane;

	ThirdPartyNoticesPanel()
	{		
		final String file = "com/dorlavan/ixp/uie/about/iXp_About_Third_Party.html";
		
		String str = TextFileFactory.getPathedText( file );
				
		
		JEditorPane textArea = new JEditorPane();	
		
		textArea.setBackground( Color.white );
		
		textArea.setEditable(false);
		textArea.setContentType("text/html");
		textArea.setText(str);

		scrollPane = new JScrollPane( textArea );
		
		scrollPane.setBackground( Color.white );

		setBackground( Color.white );
		setLayout( new BorderLayout( 0, 0 ) );
		add( scrollPane, "Center" );		
    }
	
	/*
	 * Scroll back to the top of the document whenever the panel is shown.
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (aFlag) {
			// JTabbedPane shows a tab's component by calling setVisible(true), so this runs each
			// time the tab is selected. Any scrolling from an earlier visit is reset to position
			// (0,0).
			scrollPane.getViewport().setViewPosition( new Point(0,0) );
		}
	}
}
