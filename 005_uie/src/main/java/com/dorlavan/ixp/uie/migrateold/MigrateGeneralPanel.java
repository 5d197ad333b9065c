/*
 * Shows the details of the migration that migrateUI reports as current, as read-only text fields,
 * plus an editable notes area with a save button. The constructor lays everything out on one
 * GridBagLayout grid. Labels go in column 0 on rows 1–7 and 9, a separator fills row 8, value
 * fields start at column 1, and the save button sits at column 5 of row 9. update() reads the
 * current migration from migrateUI and fills every field, or blanks them all when there is none.
 * Saving posts an "updateNotes" call on Migrate through UIPost. Only when that succeeds does it
 * stamp the migration's last-update time and user and call update() on the panel that migrateUI
 * returns.
 */
package com.dorlavan.ixp.uie.migrateold;

import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class MigrateGeneralPanel extends JPanel {
    
    /**
     * One formatter shared by all instances and used by update() for the created, last-update and
     * migrated times, giving 24-hour year-month-day hour:minute:second text.
     */
    private static final SimpleDateFormat DATE_FORMAT = 
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * The constructor arguments are column counts that set each field's preferred width, for
     * example about 40 characters for the description and 5 for each AUTOSERV field.
     */
    private final JTextField descriptionTF  = new JTextField(40);
    private final JTextField sourceAutoservTF  = new JTextField(5);
    private final JTextField targetAutoservTF  = new JTextField(5);
    private final JTextField createdTF      = new JTextField(25);
    private final JTextField lastUpdateTF   = new JTextField(25);
    private final JTextField migratedTF     = new JTextField(25);
    private final JTextField packageIDTF    = new JTextField(25);
    /**
     * The only editable component; its text is what the save button stores and sends.
     */
    private final JTextArea  notesTA        = new JTextArea();
    /**
     * Supplies the current migration to both update() and the save listener, and the panel that is
     * refreshed after a save.
     */
    private final MigrateUI   migrateUI;
    
    /**
     * Package-private, so only classes in this package create the panel; the first block below
     * makes the fields read-only.
     */
    MigrateGeneralPanel(MigrateUI migrateUI) {
        super(new BorderLayout());
        
        descriptionTF.setEditable(false);
        // The white background makes read-only fields look like ordinary text fields instead of
        // taking the look-and-feel's non-editable colour.
        descriptionTF.setBackground(Color.white);
        
        sourceAutoservTF.setEditable(false);
        sourceAutoservTF.setBackground(Color.white);
        
        targetAutoservTF.setEditable(false);
        targetAutoservTF.setBackground(Color.white);
        
        createdTF.setEditable(false);
        createdTF.setBackground(Color.white);
        
        lastUpdateTF.setEditable(false);
        lastUpdateTF.setBackground(Color.white);
        
        migratedTF.setEditable(false);
        migratedTF.setBackground(Color.white);
        
        packageIDTF.setEditable(false);
        packageIDTF.setBackground(Color.white);
        
        this.migrateUI = migrateUI;
        
        //-----------------------------------------------------------------
        // Set up the information panel
        //-----------------------------------------------------------------
        JPanel ip = new JPanel(new GridBagLayout());
        // One constraints object is reused for every add. GridBagLayout copies it on add, so each
        // block must reset any value an earlier block changed, such as gridwidth and gridheight.
        GridBagConstraints con  = new GridBagConstraints();
        GridBagLayout      gbag = new GridBagLayout();
        // Shared by all labels: 6 px above and below, and a 10 px gap on the right between each
        // label and its field.
        EmptyBorder        spaceBorder = new EmptyBorder(6,0,6,10);
	
        //----------------------------
        // Description Label
        //----------------------------
        con.gridx = 0;
        // Rows start at 1, leaving row 0 empty; every label is anchored EAST so it sits flush
        // against its field.
        con.gridy = 1;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel lb4 = new JLabel("Description");
        lb4.setBorder(spaceBorder);
        ip.add(lb4,con);
        
        //----------------------------
        // Source AUTOSERV Label
        //----------------------------
        con.gridx = 0;
        con.gridy = 2;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel lb5 = new JLabel("Source AUTOSERV");
        lb5.setBorder(spaceBorder);
        ip.add(lb5,con);
        
        //----------------------------
        // Target AUTOSERV Label
        //----------------------------
        con.gridx = 0;
        con.gridy = 3;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel lb6 = new JLabel("Target AUTOSERV");
        lb6.setBorder(spaceBorder);
        ip.add(lb6,con);
        
        //----------------------------
        // Created Label
        //----------------------------
        con.gridx = 0;
        con.gridy = 4;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel lb2 = new JLabel("Created");
        lb2.setBorder(spaceBorder);
        ip.add(lb2, con);
		
        //----------------------------
        // Last Update Label
        //----------------------------
        con.gridx = 0;
        con.gridy = 5;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel lb3 = new JLabel("Last Update");
        lb3.setBorder(spaceBorder);
        ip.add(lb3, con);

        //----------------------------
        // Migrated Label
        //----------------------------
        con.gridx = 0;
        con.gridy = 6;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel lb4g = new JLabel("Migrated");
        lb4g.setBorder(spaceBorder);
        ip.add(lb4g,con);
        
        //----------------------------
        // Package ID Label
        //----------------------------
        con.gridx = 0;
        con.gridy = 7;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel plb4 = new JLabel("Package ID");
        plb4.setBorder(spaceBorder);
        ip.add(plb4, con);
        
        //----------------------------
        // Notes label
        //----------------------------
        con.gridx = 0;
        // Notes goes on row 9 because row 8 is reserved for the separator added next.
        con.gridy = 9;
        con.ipadx = 10;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.EAST;
        JLabel notesLabel = new JLabel("Notes");
        notesLabel.setBorder(spaceBorder);
        ip.add(notesLabel, con);
        
        //----------------------------
        // Separator
        //----------------------------
        con.gridx = 0;
        con.gridy = 8;
        // Spans columns 0–5, the full width including the save button's column. The value-field
        // block must shrink gridwidth back.
        con.gridwidth = 6;
        con.ipadx = 10;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.anchor = GridBagConstraints.CENTER;
        JPanel sepPanel = new JPanel(new BorderLayout());
        JSeparator sep = new JSeparator();
        sepPanel.setBorder(new EmptyBorder(5,0,5,0));
        sepPanel.add(sep, BorderLayout.CENTER);

        ip.add(sepPanel,con);
        
        
        //----------------------------
        // Value fields
        //----------------------------
        con.gridx = 1;
        con.gridy = 1;
        con.ipadx = 0;
        con.ipady = 0;
        // The description spans 4 columns; the gridwidth of 6 left by the separator is overwritten
        // here.
        con.gridwidth = 4;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        ip.add(descriptionTF, con);
        
        con.gridx = 1;
        con.gridy = 2;
        con.ipadx = 0;
        con.ipady = 0;
        // The AUTOSERV fields are narrow, so one column is enough.
        con.gridwidth = 1;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        ip.add(sourceAutoservTF, con);
        
        con.gridx = 1;
        con.gridy = 3;
        con.ipadx = 0;
        con.ipady = 0;
        con.gridwidth = 1;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        ip.add(targetAutoservTF, con);
        
        con.gridx = 1;
        con.gridy = 4;
        con.ipadx = 0;
        con.ipady = 0;
        // Each date-and-user field spans 2 columns.
        con.gridwidth = 2;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        ip.add(createdTF, con);
        
        con.gridx = 1;
        con.gridy = 5;
        con.ipadx = 0;
        con.ipady = 0;
        con.gridwidth = 2;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        ip.add(lastUpdateTF, con);
        
        con.gridx = 1;
        con.gridy = 6;
        con.ipadx = 0;
        con.ipady = 0;
        con.gridwidth = 2;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        ip.add(migratedTF, con);
        
        con.gridx = 1;
        con.gridy = 7;
        con.ipadx = 0;
        con.ipady = 0;
        con.gridwidth = 2;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.WEST;
        ip.add(packageIDTF, con);
        
        JScrollPane textPane = new JScrollPane(notesTA);
        // The preferred size mainly fixes the notes height at 120 px; fill BOTH below lets the
        // width stretch across the 4 spanned columns.
        textPane.setPreferredSize(new Dimension(100, 120));
        con.gridx = 1;
        con.gridy = 9;
        con.ipadx = 0;
        con.ipady = 0;
        con.gridwidth = 4;
        // Spanning rows 9–11 gives the notes area more than one row of height; the button block
        // resets gridheight to 1.
        con.gridheight = 3;
        con.fill = GridBagConstraints.BOTH;
        con.anchor = GridBagConstraints.NORTH;
        ip.add(textPane, con);
        
        JButton notesButton = new JButton();
        // Saves the notes area for whichever migration is current at click time.
        notesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IxpUI ixpUI = IxpUI.getInstance();
                
                Migration migration = migrateUI.getCurrentMigration();
                // Taken once so the server call and the local last-update time carry the same
                // moment.
                Date now = new Date();
                
                // The notes are copied into the migration before the remote call; only the
                // last-update time and user wait for success.
                migration.setNotes(notesTA.getText());
                
                String methodName = "updateNotes";
                // UIPost.post receives Migrate.class, this method name and the arguments in the
                // order user, package ID, notes text, time.
                Object[] args = new Object[] {
                    ixpUI.getUser(),
                    packageIDTF.getText(),
                    notesTA.getText(),
                    now };
                String progressTitle = "Updating notes";
                String failTitle = "Update failed";
				
                Boolean ok = (Boolean)UIPost.post(
                    ixpUI, 
                    Migrate.class, 
                    methodName, 
                    args, 
                    progressTitle, 
                    null, 
                    failTitle);
                // On failure the listener stops here, so the last-update time and user are left
                // unchanged.
                if (!ok.booleanValue()) {
                    return;
                }
                
                // Mirrors the server-side update locally so the Last Update field shows it without
                // reloading.
                migration.setLastUpdateTime(now);
                migration.setLastUpdateUserName(ixpUI.getUser().getName());
                
                // update() also rewrites notesTA from migration.getNotes(), which now holds the
                // text just saved.
                migrateUI.getMigrateGeneralPanel().update();
            }
        });
        ToolbarButton.makeToolbarButton(notesButton, "disk_blue", "Save Notes");

        // Column 5 puts the button just right of the notes area at its top row; gridheight goes
        // back to 1 so it does not span rows 9–11.
        con.gridx = 5;
        con.gridy = 9;
        con.ipadx = 0;
        con.ipady = 0;
        con.gridwidth = 1;
        con.gridheight = 1;
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.CENTER;
        ip.add(notesButton, con);
        
        //-----------------------------------------------------------------
        // Add components to the panel
        //-----------------------------------------------------------------
        add(ip, BorderLayout.NORTH);
    }
    
    
    //---------------------------------------------------------------------
    // Updates the panel with the contents of the current migration, or
    // clears it when there is no current migration.
    //---------------------------------------------------------------------
    public void update() {
        // The panel keeps no migration of its own; each call asks migrateUI again.
        Migration migration = migrateUI.getCurrentMigration();
		
        if (migration == null) {
            clear();
            return;
        }

        // Set description field
        descriptionTF.setText(migration.getDescription());
        
        // Set source AUTOSERV field
        sourceAutoservTF.setText(migration.getSourceAUTOSERV());
        
        // Set target AUTOSERV field
        targetAutoservTF.setText(migration.getTargetAUTOSERV());
        
        // -- Set createdDate text field
        String createDateStr = 
            DATE_FORMAT.format(migration.getCreateTime());
        // Each time field shows the formatted time followed by the user name in parentheses, e.g.
        // the create time then " (ops)" for a user named ops.
        String createString = 
            createDateStr + " (" + migration.getCreateUserName() + ")";
        createdTF.setText(createString);

        // -- Set lastUpdateDate text field
        String lastUpdateDateStr = DATE_FORMAT.format(
            migration.getLastUpdateTime());
        String lastUpdateString = 
            lastUpdateDateStr + " (" + migration.getLastUpdateUserName() + ")";
        lastUpdateTF.setText(lastUpdateString);
        
        // -- Set migrateDate text field
        if (migration.getMigrateTime() == null) {
            migratedTF.setText("");
        } else {
            String migrateDateStr = 
                DATE_FORMAT.format(migration.getMigrateTime());
            String migratedString = 
                migrateDateStr + " (" + migration.getMigrateUserName() + ")";
            migratedTF.setText(migratedString);
        }
	
        // Set the Package ID and notes fields
        packageIDTF.setText(migration.getPackageID());
        // Replaces whatever is in the notes area, so unsaved edits are lost whenever update()
        // runs.
        notesTA.setText(migration.getNotes());
    }
    
    
    //---------------------------------------------------------------------
    // Clears all the information from the panel
    //---------------------------------------------------------------------
    private void clear() {
        // Each field, including the notes area, is set to empty text.
        descriptionTF.setText("");
        sourceAutoservTF.setText("");
        targetAutoservTF.setText("");
        createdTF.setText("");
        lastUpdateTF.setText("");
        migratedTF.setText("");
        packageIDTF.setText("");
        notesTA.setText("");
    }
}
