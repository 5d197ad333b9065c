/*
 * Builds the panel that BoxChooserDialogUI places in its dialog: a header label, a search field
 * above a scrolling list in the center, and OK, Cancel and Refresh buttons along the bottom. The
 * constructor runs initGUI once, and the getters hand the components to the dialog, which attaches
 * all listeners. The list is created inside the ListArea inner class, which writes it into the
 * outer field and also places the search field.
 */
package com.dorlavan.ixp.uie.job.basic;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

public class BoxChooserDialogView extends JPanel {


	private JPanel mainPanel;

	private JButton refreshB, cancelB, okB;

	private JPanel controlPanel;

	private JPanel southPanel;

	private JLabel headerLabel;

	private JPanel centerPanel;

	private JPanel headerPanel;

	private JList list;

	/**
	 * Initialized with * at field setup, which runs before the constructor body, so the field
	 * exists when ListArea adds it; with this default the dialog's first refresh searches for *^*.
	 */
	private JTextField searchExprTF = new JTextField( "*" );
	

	public BoxChooserDialogView() {

		super();
	
		initGUI();
	}


	/*
	 * Initialize the form
	 */

	private void initGUI() {

		try {

			// 302 by 458 matches the preferred size the dialog sets on its content pane.
			setPreferredSize( new Dimension( 302, 458 ) );
			FlowLayout panelLayout1 = new FlowLayout();
			panelLayout1.setAlignment( FlowLayout.LEFT );
			this.setLayout( panelLayout1 );
			setBackground( new Color(255, 255, 255) );

			mainPanel = new JPanel();
			BorderLayout mainPanelLayout = new BorderLayout();
			mainPanel.setLayout( mainPanelLayout );
			this.add(mainPanel);
			mainPanel.setPreferredSize( new Dimension( 289, 448 ) );
			mainPanel.setBackground( new Color(255, 255, 255) );

			headerPanel = new JPanel();
			FlowLayout headerPanelLayout = new FlowLayout();
			headerPanel.setPreferredSize( new Dimension( 292, 53 ) );
			headerPanel.setBorder( 
				BorderFactory.createEtchedBorder( EtchedBorder.LOWERED, null, null ) 
			);
			headerPanel.setBackground( new Color(255, 255, 255) );
			headerPanelLayout.setAlignment( FlowLayout.LEFT );
			mainPanel.add( headerPanel, BorderLayout.NORTH );
			headerPanel.setLayout( headerPanelLayout );

			headerLabel = new JLabel();
			headerPanel.add( headerLabel );
			headerLabel.setText("Basic: box_name");
			headerLabel.setIcon( IconFactory.getIcon( "gear_edit", "32x32" ) );
			headerLabel.setPreferredSize( new Dimension( 158, 39 ) );

			southPanel = new JPanel();
			mainPanel.add( southPanel, BorderLayout.SOUTH );
			southPanel.setPreferredSize(new java.awt.Dimension(292, 53));
			southPanel.setBackground( new Color(255, 255, 255) );
			southPanel.setBorder( 
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null)
			);

			// A one-row grid of three equally weighted columns holds OK, Cancel and Refresh at
			// gridx 0, 1 and 2, each centered and unstretched.
			controlPanel = new JPanel();
			GridBagLayout controlPanelLayout = new GridBagLayout();
			controlPanelLayout.columnWeights = new double[] {0.1, 0.1, 0.1};
			controlPanelLayout.columnWidths = new int[] {7, 7, 7};
			controlPanelLayout.rowWeights = new double[] {0.1};
			controlPanelLayout.rowHeights = new int[] {7};
			controlPanel.setLayout( controlPanelLayout );
			southPanel.add( controlPanel );
			controlPanel.setPreferredSize(new java.awt.Dimension( 271, 38 ) );
			controlPanel.setBackground( new Color(255, 255, 255) );

			okB = new JButton();
			controlPanel.add(
				okB, 
				new GridBagConstraints( 
					0, 
					0, 
					1, 
					1, 
					0.0, 
					0.0, 
					GridBagConstraints.CENTER, 
					GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 
					0, 
					0 
				) 
			);
			// Button captions come from IEditZ.z lookups, while the header text is fixed.
			okB.setText( IEditZ.z("label.ok") );
			okB.setFocusPainted(false);
			okB.setPreferredSize(new java.awt.Dimension(79, 26));

			cancelB = new JButton();
			controlPanel.add(
				cancelB, 
				new GridBagConstraints( 
					1, 
					0, 
					1, 
					1, 
					0.0, 
					0.0, 
					GridBagConstraints.CENTER, 
					GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 
					0, 
					0 
				) 
			);
			cancelB.setText( IEditZ.z("label.cancel") );
			cancelB.setFocusPainted(false);
			cancelB.setPreferredSize(new java.awt.Dimension(79, 26));

			refreshB = new JButton();
			controlPanel.add(
				refreshB, 
				new GridBagConstraints( 
					2, 
					0, 
					1, 
					1, 
					0.0, 
					0.0, 
					GridBagConstraints.CENTER, 
					GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 
					0, 
					0 
				) 
			);
			refreshB.setText( IEditZ.z("label.refresh") );
			refreshB.setFocusPainted(false);
			refreshB.setPreferredSize(new java.awt.Dimension(79, 26));

			centerPanel = new JPanel();
			BorderLayout centerPanelLayout = new BorderLayout();
			centerPanel.setPreferredSize(new java.awt.Dimension(292, 394));
			centerPanel.setBorder(
				BorderFactory.createEtchedBorder( EtchedBorder.LOWERED, null, null )
			);
			centerPanel.setBackground( new Color(255, 255, 255) );
			mainPanel.add( centerPanel, BorderLayout.CENTER );
			centerPanel.setLayout( centerPanelLayout );
			// ListArea has to be built here, as it creates the list that getList returns.
			centerPanel.add( new ListArea() );

		} catch (Exception e) {

			e.printStackTrace();
		}
	}


	/**
	 * Inner rather than static, so it can assign the outer list field and add the outer
	 * searchExprTF.
	 */
	class ListArea extends JPanel {

		ListArea() {
	
			super( new BorderLayout() );

			list = new JList();
			list.setVisibleRowCount( 20 );
			// Several rows may be picked by default; BoxChooserDialogUI.setSingleSelection
			// switches this to one.
			list.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

			JScrollPane scrollPane = new JScrollPane( list );
			scrollPane.setBorder( new EtchedBorder() );
			this.add( scrollPane, BorderLayout.CENTER );


			JPanel panel = new JPanel( new BorderLayout() );
			panel.setBorder( new EtchedBorder() );

			JLabel jobExprLabel = new JLabel( IEditZ.z( "label.job.name" ) + "    " );
			jobExprLabel.setForeground( Color.black );
			panel.setBackground( Color.white );	
			panel.add( jobExprLabel, BorderLayout.WEST );
			panel.add( searchExprTF, BorderLayout.CENTER );
	
			// The label and search field form one row above the list.
			this.add( panel, BorderLayout.NORTH );
		}
	}


	public JButton getOkayB() {
		return okB;
	}


	public JButton getCancelB() {
		return cancelB;
	}


	public JButton getRefreshB() {
		return refreshB;
	}

	
	public JTextField getSearchExprTF() {
		return searchExprTF;
	}

	
	/**
	 * Returns the list ListArea created during construction.
	 */
	public JList getList() {
		return list;
	}


	/**
	 * Adds a mouse listener that shows the menu at the click point; the check runs on both press
	 * and release because platforms differ in which of the two Swing reports as the popup trigger.
	 */
	private void setComponentPopupMenu(final Component parent, 
            						   final JPopupMenu menu) {

		parent.addMouseListener(new MouseAdapter() {


			public void mousePressed(MouseEvent e) {

				if (e.isPopupTrigger())
			    	menu.show(parent, e.getX(), e.getY());
			}


			public void mouseReleased(MouseEvent e) {

				if (e.isPopupTrigger())
			    	menu.show(parent, e.getX(), e.getY());
			}
		});
	}

}
