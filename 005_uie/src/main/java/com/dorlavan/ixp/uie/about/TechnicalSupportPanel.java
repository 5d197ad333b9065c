/*
 * Shows a read-only HTML support page loaded from the class path. When a link is clicked, it asks
 * the JNLP BasicService to open the link's URL in the browser. If the service can't be obtained or
 * the call throws, an error dialog names the URL and the stack trace is printed.
 */
package com.dorlavan.ixp.uie.about;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.infopanel.text.TextFileFactory;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the technical support information; links open in the browser.
 */
public class TechnicalSupportPanel extends JPanel
{
	TechnicalSupportPanel()
	{
		final String file = "com/dorlavan/ixp/uie/about/technicalSupport.txt";
		
		String str = TextFileFactory.getPathedText( file );

		JEditorPane textArea = new JEditorPane();	
		
		textArea.setBackground( Color.white );
		
		// Hyperlink events fire only while the pane is not editable, so making it read-only is
		// what lets the listener below receive clicks.
		textArea.setEditable(false);
		textArea.setContentType("text/html");

		textArea.setText(str);

		JScrollPane scrollPane = new JScrollPane( textArea );
		
		scrollPane.setBackground( Color.white );

		setBackground( Color.white );
		setLayout( new BorderLayout( 0, 0 ) );
		add( scrollPane, "Center" );
		
		textArea.addHyperlinkListener( new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				// Link enter and exit events (hover) also arrive here. Only ACTIVATED, a click,
				// opens a page.
				if ( e.getEventType() != HyperlinkEvent.EventType.ACTIVATED )
					return;
						
				try
				{
					// ServiceManager.lookup throws UnavailableServiceException when the program is
					// not running under a JNLP client. That exception lands in the catch below.
					BasicService bs = (BasicService)ServiceManager.lookup( "javax.jnlp.BasicService" );					
					bs.showDocument(e.getURL());
				}catch(Exception ex)
				{
					OptionPane.showInternalErrorDialog( IxpUI.getInstance(),"Could not open page:" + e.getURL() );
					ex.printStackTrace();
				}
			}
		});
    }
}
