package com.dorlavan.ixp.uie.about;

import com.dorlavan.ixp.ui.IxpIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * Serves as a panel for the About Dialog.
 * 
 */
public class AboutPanel extends JPanel
{
	
	private JLabel logo;
	private JLabel versionLabel;
	private JLabel copyrightLabel;

	/**
	 * Shows the panel by itself in a packed frame, so the layout can be viewed without the rest of
	 * the application.
	 */
	public static void main(String[] args){
		JFrame f = new JFrame();
		f.getContentPane().add(new AboutPanel());
		f.pack();
		f.setVisible(true);
	}

	public AboutPanel()
	{
		super();
		initGUI();
	}

	/**
	 * Basic Layout.
	 */
	private void initGUI()
	{
		try
		{
			GridBagLayout thisLayout = new GridBagLayout();
			this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
			// Rows 0 and 4 take all the spare height, which centres rows 1 to 3 vertically. Column
			// 1 gets three times the spare width of column 0 (0.3 against 0.1).
			thisLayout.rowWeights = new double[]{0.1, 0.0, 0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[]{7, 7, 7, 7, 7};
			thisLayout.columnWeights = new double[]{0.1, 0.3};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(500, 134));

			versionLabel = new JLabel();
			// The getter returns the field assigned on the line above. Called any earlier, it
			// would return null. The version label goes in column 1, row 2, anchored west.
			this.add(getVersionLabel(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			versionLabel.setText(".version");

			copyrightLabel = new JLabel();
			this.add(getCopyrightLabel(), new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			copyrightLabel.setText(".copyRight");

			logo = new JLabel();
			// The logo covers rows 0 to 3 of column 0 and is anchored to the bottom of that area.
			this.add(getLogo(), new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// A JLabel is transparent by default. Without setOpaque(true) the white background
			// below would not be painted.
			logo.setOpaque(true);
			logo.setBackground(Color.white);
			logo.setIcon(IxpIcon.GREETING);
			logo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,null,null,null,null));			
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	

	/**
	 * Align the Popup menu with the mouse cursor.
	 */
	private void setComponentPopupMenu(final Component parent,final JPopupMenu menu)
	{
		// The listener checks both press and release, because the popup trigger arrives on press
		// on some platforms and on release on others. The menu opens at the cursor, in coordinates
		// relative to parent.
		parent.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger())
					menu.show(parent,e.getX(),e.getY());
			}

			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
					menu.show(parent,e.getX(),e.getY());
			}
		});
	}
	
	/**
	 * Return logo Label
	 */
	public JLabel getLogo()
	{
		return this.logo;
	}

	/**
	 * Return version Label.
	 */
	public JLabel getVersionLabel()
	{
		return this.versionLabel;
	}

	/**
	 * Return copyright Label.
	 */
	public JLabel getCopyrightLabel()
	{
		return this.copyrightLabel;
	}
}
