/*
 * Shows a read-only summary of the wizard's current migration: package name, description, source
 * and target AUTOSERV, created, last-update and migrated stamps, package ID, and three option
 * check boxes. The constructor builds every field, hands this panel to the wizard through
 * setGeneralPanel and lays the fields out in a GridBagLayout. update() reads the wizard's current
 * migration and copies its values into the fields. When there is no migration, clear() blanks
 * every field and unchecks the boxes instead.
 */
package com.dorlavan.ixp.uie.migrate.wizard.card;

import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWDisabledCheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MWGeneralPanel extends JPanel
{
	   /**
	    * Formats the created, last-update and migrated times as zero-padded year-month-day with
	    * 24-hour time. One instance is shared by every panel and used only inside update().
	    */
	   private static final SimpleDateFormat DATE_FORMAT = 
	      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

	   /**
	    * The number is the preferred width in columns. The constructor makes each field
	    * non-editable with gray text on white, so only update() and clear() change their contents.
	    */
	   private final JTextField packageTF 					= new JTextField(40);
	   private final JTextField descriptionTF 				= new JTextField(40);
	   private final JTextField sourceAutoservTF 			= new JTextField(5);
	   private final JTextField targetAutoservTF		 	= new JTextField(5);
	   private final JTextField createdTF		      	= new JTextField(25);
	   private final JTextField lastUpdateTF	      	= new JTextField(25);
	   private final JTextField migratedTF		    	= new JTextField(25);
	   private final JTextField packageIDTF		    	= new JTextField(25);
	   
	   /**
	    * Each box starts unchecked. update() sets each box from the matching migration flag, and
	    * clear() unchecks it.
	    */
	   private final MWDisabledCheckBox conversionScriptsCB		= new MWDisabledCheckBox("Apply Conversion Scripts"	,false);
	   private final MWDisabledCheckBox applyTransitiveClosureCB= new MWDisabledCheckBox("Apply Transitive Closure"	,false);
	   /**
	    * Unlike the other two boxes this one is package-private and not final, so other classes in
	    * this package can reach it.
	    */
	   MWDisabledCheckBox applyExclusionsCB								= new MWDisabledCheckBox("Apply Exclusions"			,false);					
	   

	   
	   /**
	    * Source of the migration shown by update(); it is set once in the constructor.
	    */
	   private final MigrateWizard migrateWizard;
	   
	   /**
	    * Every field must exist before this point because the constructor styles and places them.
	    * The wizard gets a reference to the panel before the layout is built.
	    */
	   MWGeneralPanel(MigrateWizard migrateWizard)
	   {
		  super(new BorderLayout());

		  packageTF.setEditable(false);
		  packageTF.setBackground(Color.white);
		  packageTF.setForeground(Color.gray);

		  descriptionTF.setEditable(false);
		  descriptionTF.setBackground(Color.white);
		  descriptionTF.setForeground(Color.gray);
	      
		  sourceAutoservTF.setEditable(false);
		  sourceAutoservTF.setBackground(Color.white);
		  sourceAutoservTF.setForeground(Color.gray);
		  
		  targetAutoservTF.setEditable(false);
		  targetAutoservTF.setBackground(Color.white);
		  targetAutoservTF.setForeground(Color.gray);
		  
	      createdTF.setEditable(false);
	      createdTF.setBackground(Color.white);
	      createdTF.setForeground(Color.gray);
	      
	      lastUpdateTF.setEditable(false);
	      lastUpdateTF.setBackground(Color.white);
	      lastUpdateTF.setForeground(Color.gray);

	      migratedTF.setEditable(false);
	      migratedTF.setBackground(Color.white);
	      migratedTF.setForeground(Color.gray);

	      packageIDTF.setEditable(false);
	      packageIDTF.setBackground(Color.white);
	      packageIDTF.setForeground(Color.gray);
			
	      this.migrateWizard = migrateWizard;
	      migrateWizard.setGeneralPanel(this);

			
	      // One GridBagConstraints object is reused for every cell. GridBagLayout copies the
	      // constraints at each add, so later edits do not move earlier components, but any
	      // setting not reset carries over into the next cell.
	      JPanel labelPanel = new JPanel(new GridBagLayout());
		  GridBagConstraints		 gbc = new GridBagConstraints();
		  GridBagLayout      		 gbl = new GridBagLayout();
		  // One border instance is shared by all labels: 6 pixels above and below, and a 10-pixel
		  // gap on the right that separates each label from its field.
		  EmptyBorder 				 labelBorder = new EmptyBorder(6,0,6,10);
				

		 // Labels sit in column 0, anchored EAST, so their right edges line up against the fields
		 // in column 1.
		 gbc.gridx = 0;
		 gbc.gridy = 0;
		 gbc.gridwidth=1;
		 gbc.ipadx = 10;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel packageL =  new JLabel("Migration Package");
		 packageL.setBorder(labelBorder);
		 
		 //add column labels
		 labelPanel.add(packageL,gbc);
			            
		 // The two long fields span 4 columns. ipadx is reset to 0 here, otherwise the label's
		 // padding of 10 would widen the field.
		 gbc.gridx = 1;
		 gbc.gridy = 0;
		 gbc.ipadx = gbc.ipady = 0;
		 gbc.gridwidth=4;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
			 
		 //add with default weight on both axis
		 labelPanel.add(packageTF,gbc);


		 
		 gbc.gridx = 0;
		 gbc.gridy = 1;
		 gbc.gridwidth=1;
		 gbc.ipadx = 10;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel descriptionL =  new JLabel("Description");
		 descriptionL.setBorder(labelBorder);
			            
		 //add column labels
		 labelPanel.add(descriptionL,gbc);
			            
		 gbc.gridx = 1;
		 gbc.gridy = 1;
		 gbc.ipadx = gbc.ipady = 0;
		 gbc.gridwidth=4;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
			 
		 //add with default weight on both axis
		 labelPanel.add(descriptionTF,gbc);

		 
		 // gridwidth is reset to 1 on this cell, so the label at gridx 0 stays in column 0, and
		 // the target label below keeps that width.
		 gbc.gridx  = 0;
		 gbc.gridy  = 2;
		 gbc.gridwidth=1;
		 gbc.ipadx  = 10;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel sourceAutoservL =  new JLabel("Source AUTOSERV");
		 sourceAutoservL.setBorder(labelBorder);
			            
		 //add column labels
		 labelPanel.add(sourceAutoservL,gbc);
			            
		 gbc.gridx  = 0;
		 gbc.gridy  = 3;
		 gbc.ipadx  = 10;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel targetAutoservL =  new JLabel("Target AUTOSERV");
		 targetAutoservL.setBorder(labelBorder);
			            
		 //add column labels
		 labelPanel.add(targetAutoservL,gbc);
		 
		 // Cells are placed by gridx and gridy, not by order of adding. So this field lands at row
		 // 2 beside the source label even though the target label was added first.
		 gbc.gridx = 1;
		 gbc.gridy = 2;
		 gbc.ipadx = gbc.ipady = 0;
		 // The short AUTOSERV fields span only 2 columns, against 4 for the package and
		 // description fields.
		 gbc.gridwidth=2;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
			 
		 labelPanel.add(sourceAutoservTF,gbc);
		 
		 gbc.gridx = 1;
		 gbc.gridy = 3;
		 gbc.ipadx = gbc.ipady = 0;
		 gbc.gridwidth=2;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
		 
		 labelPanel.add(targetAutoservTF,gbc);
		 
			         
		 // The separator row spans 6 columns with HORIZONTAL fill so the line stretches across
		 // every label and field column. The wrapping panel adds 5 pixels above and below it.
		 gbc.gridx    = 0;
		 gbc.gridy    = 4;
		 gbc.gridwidth=6;
		 gbc.ipadx    = 10;
		 gbc.fill     = GridBagConstraints.HORIZONTAL;
		 gbc.anchor   = GridBagConstraints.CENTER;
			            
		 JPanel separatorPanel1 = new JPanel(new BorderLayout());
		 JSeparator separator1 = new JSeparator();
		 separatorPanel1.setBorder(new EmptyBorder(5,0,5,0));
		 separatorPanel1.add(separator1,BorderLayout.CENTER);
		 
		 labelPanel.add(separatorPanel1,gbc);         
			         
		 // The check boxes go in column 1, rows 5 to 7, so they line up with the fields, not the
		 // labels. Top to bottom they are transitive closure, exclusions, then conversion scripts.
		 gbc.gridx    = 1;
		 gbc.gridy    = 5;
		 gbc.gridwidth=1;
		 gbc.ipadx    = 10;
		 gbc.fill     = GridBagConstraints.NONE;
		 gbc.anchor   = GridBagConstraints.WEST;
			 
		 labelPanel.add(applyTransitiveClosureCB,gbc);
		 
		 gbc.gridx    = 1;
		 gbc.gridy    = 6;
		 gbc.gridwidth=1;
		 gbc.ipadx    = 10;
		 gbc.fill     = GridBagConstraints.NONE;
		 gbc.anchor   = GridBagConstraints.WEST;
		 
		 labelPanel.add(applyExclusionsCB,gbc);


		 gbc.gridx    = 1;
		 gbc.gridy    = 7;
		 gbc.gridwidth=1;
		 gbc.ipadx    = 10;
		 gbc.fill     = GridBagConstraints.NONE;
		 gbc.anchor   = GridBagConstraints.WEST;
			 
		 labelPanel.add(conversionScriptsCB,gbc);


	     
		 // A second separator at row 8 closes off the option boxes from the timestamp rows below.
		 gbc.gridx    = 0;
		 gbc.gridy    = 8;
		 gbc.gridwidth=6;
		 gbc.ipadx    = 10;
		 gbc.fill     = GridBagConstraints.HORIZONTAL;
		 gbc.anchor   = GridBagConstraints.CENTER;
			            
		 JPanel separatorPanel2 = new JPanel(new BorderLayout());
		 JSeparator separator2 = new JSeparator();
		 separatorPanel2.setBorder(new EmptyBorder(5,0,5,0));
		 separatorPanel2.add(separator2,BorderLayout.CENTER);
		 
		 labelPanel.add(separatorPanel2,gbc);         
			         
			            
		 // Rows 9 to 12 repeat the label and field pattern. gridwidth must go back to 1 here
		 // because the separator left it at 6.
		 gbc.gridx  = 0;
		 gbc.gridy  = 9;
		 gbc.ipadx  = 10;
		 gbc.gridwidth=1;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel createdL =  new JLabel("Created");
		 createdL.setBorder(labelBorder);
			            
		 //add column labels
		 labelPanel.add(createdL,gbc);
			            
		 gbc.gridx = 1;
		 gbc.gridy = 9;
		 gbc.ipadx = gbc.ipady = 0;
		 gbc.gridwidth=2;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
			 
		 //add with default weight on both axis
		 labelPanel.add(createdTF,gbc);
			            
		 gbc.gridx  = 0;
		 gbc.gridy  = 10;
		 gbc.ipadx  = 10;
		 gbc.gridwidth=1;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel lastUpdatedL =  new JLabel("Last Update");
		 lastUpdatedL.setBorder(labelBorder);
			            
		 //add column labels
		 labelPanel.add(lastUpdatedL,gbc);
			            
		 gbc.gridx = 1;
		 gbc.gridy = 10;
		 gbc.ipadx = gbc.ipady = 0;
		 gbc.gridwidth=2;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
			 
		 //add with default weight on both axis
		 labelPanel.add(lastUpdateTF,gbc);

			            
		 gbc.gridx  = 0;
		 gbc.gridy  = 11;
		 gbc.ipadx  = 10;
		 gbc.gridwidth=1;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel migratedL =  new JLabel("Migrated");
		 migratedL.setBorder(labelBorder);
			            
		 //add column labels
		 labelPanel.add(migratedL,gbc);
			            
		 gbc.gridx = 1;
		 gbc.gridy = 11;
		 gbc.ipadx = gbc.ipady = 0;
		 gbc.gridwidth=2;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
			 
		 //add with default weight on both axis
		 labelPanel.add(migratedTF,gbc);
			            
		 gbc.gridx  = 0;
		 gbc.gridy  = 12;
		 gbc.ipadx  = 10;
		 gbc.gridwidth=1;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.EAST;
			 
		 JLabel packageIDL =  new JLabel("Package ID");
		 packageIDL.setBorder(labelBorder);
			            
		 //add column labels
		 labelPanel.add(packageIDL,gbc);
			            
		 gbc.gridx = 1;
		 gbc.gridy = 12;
		 gbc.ipadx = gbc.ipady = 0;
		 gbc.gridwidth=2;
		 gbc.fill   = GridBagConstraints.NONE;
		 gbc.anchor = GridBagConstraints.WEST;
			 
		 //add with default weight on both axis
		 labelPanel.add(packageIDTF,gbc);
		 
		
		 // The etched line outlines the card, and the inner empty border pushes the form 30 pixels
		 // down from the top edge.
		 CompoundBorder panelBorder = 
			new CompoundBorder(new EtchedBorder(),new EmptyBorder(30,0,0,0)); 
		 setBorder(panelBorder);
	          
	     // In NORTH the form keeps its preferred height and stays at the top rather than
	     // stretching over the panel.
	     add(labelPanel,BorderLayout.NORTH);	  	   
	   }

	   /**
	    * Refreshes every field from the wizard's current migration. It must be called again
	    * whenever that migration changes, because the fields hold copies of the values, not live
	    * links.
	    */
	   public void update()
	   {
		  // Set the default check box values
		  conversionScriptsCB.setSelected(true);
		  applyTransitiveClosureCB.setSelected(true);
		  applyExclusionsCB.setSelected(true);
			
		  // With no current migration, clear() runs and the method returns early. Every field ends
		  // up empty and every box unchecked.
		  Migration migration = migrateWizard.getCurrentMigration();
		  if(migration == null)
		  {
			 clear();
			 return;
		  }

		  packageTF.setText(migration.getJobStreamName());
		  descriptionTF.setText(migration.getDescription());
		  sourceAutoservTF.setText(migration.getSourceAUTOSERV());
		  targetAutoservTF.setText(migration.getTargetAUTOSERV());
		  String createTimeS = 
			 DATE_FORMAT.format(migration.getCreateTime());
		  // Each stamp reads as the formatted time followed by the user name in parentheses, as in
		  // "<time> (<user>)".
		  String createS = createTimeS + " (" +
			 migration.getCreateUserName() + ")";
		  createdTF.setText(createS);
		  
		  String updateTimeS = 
		  	DATE_FORMAT.format(migration.getLastUpdateTime());
		  String updateS = updateTimeS + " (" +
			 migration.getLastUpdateUserName() + ")";
		  lastUpdateTF.setText(updateS);
		  
		  // A null migrate time means the package has not been migrated yet, so the field is left
		  // blank instead of being passed to the formatter.
		  if(migration.getMigrateTime() == null)
			 migratedTF.setText("");
		  else
		  {
			 String migrateTimeS = 
				DATE_FORMAT.format(migration.getMigrateTime());
			 String migrateS = migrateTimeS + " (" +
				migration.getMigrateUserName() + ")";
			 migratedTF.setText(migrateS);
		  }
		  
		  packageIDTF.setText(migration.getPackageID());
		  
		  // These three calls replace the defaults set at the top of the method with the
		  // migration's own option flags.
		  applyExclusionsCB.setSelected(migration.isApplyExclusions());
		  applyTransitiveClosureCB.setSelected(migration.isApplyTransitiveClosure());
		  conversionScriptsCB.setSelected(migration.isApplyConversionScripts());
	   }

	   /**
	    * Empties all eight text fields and unchecks all three boxes. update() uses it when there
	    * is no current migration.
	    */
	   private void clear()
	   {
		  packageTF.setText("");
		  descriptionTF.setText("");
		  sourceAutoservTF.setText("");
		  targetAutoservTF.setText("");
		  createdTF.setText("");
		  lastUpdateTF.setText("");
		  packageIDTF.setText("");
		  migratedTF.setText("");
		  
		  conversionScriptsCB.setSelected(false);
		  applyTransitiveClosureCB.setSelected(false);
		  applyExclusionsCB.setSelected(false);
	   }

}
