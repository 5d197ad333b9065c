/*
 * Builds the About content: a dark banner across the top with one image at each end, and below it
 * a white, etched area holding three tabs (product specifications, technical support and third
 * party notices). The two images are loaded from the class path once, when the class is
 * initialised. Each tab panel reads its own document in its constructor, so building this panel
 * reads all three. The fixed 700 by 400 preferred size sets the size of the dialog that
 * AboutController builds around it.
 */
package com.dorlavan.ixp.uie.about;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * About panel with a banner on top and tabs with product information below.
 */
public class AboutPanel2
	extends JPanel
{
	/**
	 * If the image is missing from the class path, getResource returns null and the ImageIcon
	 * constructor throws, which makes class initialisation fail.
	 */
	private static final ImageIcon IXP_LABEL_LEFT = 
		new ImageIcon(AboutPanel2.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_about_left.png"));

	private static final ImageIcon IXP_LABEL_RIGHT = 
		new ImageIcon(AboutPanel2.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_about_right.png"));
	
	public AboutPanel2()
	{
		JPanel banner = new JPanel( new BorderLayout( 0, 0 ) );
		JPanel content = new JPanel( new BorderLayout() );
		JPanel contentA = new JPanel( new BorderLayout() );

		banner.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
		banner.setBackground( new Color( 0x04, 0x3C, 0x45 ) );

		contentA.add( banner, "Center" );
		
		JLabel logoLeft = new JLabel(IXP_LABEL_LEFT);
		logoLeft.setHorizontalAlignment( JLabel.LEFT);
		
		
		JLabel logoRight = new JLabel(IXP_LABEL_RIGHT);
		// TRAILING aligns the right image to the trailing edge, so it hugs the right end of the
		// banner's east region.
		logoRight.setHorizontalAlignment( JLabel.TRAILING );

		banner.add(logoLeft, BorderLayout.WEST);
		banner.add(logoRight, BorderLayout.EAST);

		JPanel banner2 = new JPanel( new BorderLayout() );
		banner2.setBackground( Color.white );
		
		content.setBorder(  new EtchedBorder() );

		content.setBackground( Color.white );

		banner2.add( banner, "Center" );

		JTabbedPane tabbedPane = new JTabbedPane( JTabbedPane.TOP );
		tabbedPane.setBackground( Color.white );
		// WRAP_TAB_LAYOUT puts tabs that don't fit the width onto extra rows instead of scrolling
		// them.
		tabbedPane.setTabLayoutPolicy( JTabbedPane.WRAP_TAB_LAYOUT );

		tabbedPane.addTab( "Product Specifications", new ProductSpecificationsPanel() );
		
		tabbedPane.addTab( "Technical Support", new TechnicalSupportPanel() );
		
        tabbedPane.addTab( "Third Party Notices", new ThirdPartyNoticesPanel() );
		
		content.add( tabbedPane, "Center" );
		
		this.setLayout( new BorderLayout( 0, 0 ) );		
		this.add( banner, "North" );
		this.add( content, "Center" );
		
		// The option pane uses this preferred size when it packs the About dialog.
		this.setPreferredSize( new Dimension( 700, 400 ) );
	}
}
