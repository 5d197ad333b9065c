/*
 * Builds the last wizard card, where the user either starts the migration or leaves the wizard. On
 * construction it asks the remote side whether the wizard's user has perform privilege. That
 * answer picks the instruction text and decides whether the Migrate Now button is shown. While the
 * card is visible it hides the wizard's help button and disables its dismiss button.
 * nextComplete() creates the final migration files remotely for the current package, with the
 * Migrate Now button kept disabled until that succeeds.
 */
package com.dorlavan.ixp.uie.migrate.wizard.card;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWPerformMigrationUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class MWPerformMigrationCard extends MWCard
{
	/**
	 * Kept as a field because nextComplete() disables and re-enables it after the constructor has
	 * placed it.
	 */
	private JButton migrateB = new JButton("Migrate Now");

	public MWPerformMigrationCard(final MigrateWizard wizard)
	{
		super(wizard, "Perform Migration");

		// check to see if the user has 
		// perform migration on entry
	    boolean canPerform = false;
	    // If the privilege check throws, the error is printed and canPerform stays false. The card
	    // then shows the short completion message and only the Exit button.
	    try{
		 	 if(MigrateUtil.userHasPerformPrivilegeRemote(
					IxpUI.getInstance(), wizard.getUser()))
				canPerform = true;
	    }catch(IxpException e){
			e.printStackTrace();
	    }

		setBackground(Color.white);

		JTextPane pane = new JTextPane();
		pane.setEditable(false);
	    StyledDocument document = pane.getStyledDocument();
		Style style = pane.addStyle("bold", null);
		StyleConstants.setBold(style ,true);
		Font panefont = pane.getFont();
		pane.setFont(new Font(panefont.getName(), 
		   panefont.getStyle(), panefont.getSize()+2));
			
		if(canPerform){
			String s1 = "You have now completed all necessary steps and are ready\n" + 
			   "to migrate your job stream. If you want to migrate at a future\n" +
			   "time, click ";
			String s2 = "Exit";
			String s3 = ". Otherwise click ";
			String s4 = "Migrate Now";
			pane.setText(s1 + s2 + s3 + s4 + " to complete\nyour job stream migration.");

			// "Exit" is bolded from offset s1.length() for 4 characters. "Migrate Now" starts 22
			// characters later (4 for "Exit" plus 18 for ". Otherwise click ") and is bolded for
			// 11 characters. Editing any of these strings shifts the offsets.
			document.setCharacterAttributes
				(s1.length(), s2.length(),style,true);
			document.setCharacterAttributes
				((s1 + s2 + s3).length(), s4.length(),style,true);
		}else{
			pane.setText("Your migration package is complete.");
		}
		pane.setBorder(new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED),new EmptyBorder(20,20,20,20)));
		pane.setBackground(Color.white);
		JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));		
		flowPanel.setBorder(new EmptyBorder(20,20,20,20));
		flowPanel.setOpaque(false);
		flowPanel.add(pane);

		JPanel panel = new JPanel(new BorderLayout(30,30));
		panel.add(flowPanel,BorderLayout.NORTH);

		// Two rows, one button each. Without perform privilege only Exit is added, and it takes
		// the first cell.
		JPanel centerPanel = new JPanel(new GridLayout(2,1,20,20));
		
		migrateB.setFocusPainted(false);
		migrateB.addActionListener(new ActionListener(){
			   public void actionPerformed(ActionEvent ae){
				  MWPerformMigrationUI.launch(wizard);
			   }
		});
		
		// Exit hides and then disposes the whole wizard, not just this card.
		JButton dismiss = new JButton("Exit");
		dismiss.setFocusPainted(false);
		dismiss.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent ae){
			  wizard.setVisible(false);
			  wizard.dispose();
		   }
		});
		
		if(canPerform)
		  centerPanel.add(migrateB);
		 
		centerPanel.add(dismiss);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(centerPanel);

		panel.add(buttonPanel,BorderLayout.SOUTH);			
		JPanel layer = new JPanel(new FlowLayout());			    
		layer.add(panel);
			    
		add(layer,BorderLayout.CENTER);
	}

	@Override
	public void setVisible(boolean b)
	{
		// On show, the wizard's dismiss button is disabled before the card becomes visible. The
		// help button is hidden while the card is visible and shown again when it is hidden.
		if(b)
		   wizard.getDismissB().setEnabled(false);

		super.setVisible(b);

		wizard.getHelpB().setVisible(!b);
	}

	@Override
	public void nextComplete()
	{
	   // The button stays disabled while the final files are created. It is re-enabled only after
	   // that remote call returns without throwing.
	   migrateB.setEnabled(false);
	   try
	   {
	      IxpUI ixpUI = IxpUI.getInstance(); 	
	      MigrateUtil.createFinalFilesRemote(ixpUI, ixpUI.getUser(),
		  wizard.getCurrentMigration().getPackageID());
		  migrateB.setEnabled(true);
	   }catch(ThreadDeath td){
	      throw td;
	   }catch(Throwable t){
          t.printStackTrace();
       	  OptionPane.showInternalErrorDialog(this,
			"Unable to create final migration files:" +
			"" + t.getMessage());
	   }
	}

}
