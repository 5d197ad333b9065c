/*
 * Loads all migration manifests for the current user, sorts them by job stream name and lists them
 * under a rendered header row, with each row built from four fixed-width labels for job stream,
 * owner, description and migrated state. Selecting a row and pressing OK or Enter builds a
 * Migration from its properties, clears the MigrateUI's current migration, closes the dialog and
 * opens MigratePrepUI to update that migration. Cancel only closes the dialog.
 */
package com.dorlavan.ixp.uie.migrateold;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;

public class MigrateFindDialog extends IxpDialog {

    /**
     * Icon shown for manifests whose migrate time is non-blank.
     */
    private final static Icon CHECK_ICON = IconFactory.getIcon("check2", "16x16");
    /**
     * The header keeps the default label font, while data rows get FONT, the same face and size in
     * plain style.
     */
    private static final Font HEADER_FONT = new JLabel().getFont(); 	
	private static final Font FONT;
	static{
		Font font = new JLabel().getFont();
		FONT = new Font(font.getName(), Font.PLAIN, font.getSize());
	}       
			
	/**
	 * Lets the anonymous listeners hide and dispose this dialog.
	 */
	private final MigrateFindDialog migrateFindDialog;		
	public MigrateFindDialog(final MigrateUI migrateUI) {
		super(IxpUI.getInstance(), "Select Migration");
		migrateFindDialog = this;
		// Fetches all manifests for the logged-in user via UIPost, which shows a loading message
		// and reports failure with the given text.
		HashMap manifestMap = (HashMap) UIPost.post(ixpUI, MigrateUtil.class, 
				"loadAllManifests", 
				new Object[] { ixpUI.getUser()},
				"Loading Migration list", null, 
				"Unable to load migration list", null);
			// With no manifest map, the constructor stops here and the dialog is never populated
			// or shown.
			if (manifestMap == null) { return; }                    
			final JList listPanel = new JList();
			listPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listPanel.setVisibleRowCount(15);
			listPanel.setCellRenderer(new ListCellRenderer() {
				public Component getListCellRendererComponent(
						JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
					// The header dummy at index 0 is an empty Properties, so every lookup here
					// falls back to an empty string for it.
					Properties props = (Properties) obj;
					String jobStream = props.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "");
					String createUser = props.getProperty("IXP_MIGRATE_CREATE_USER", "");
					String descrip = props.getProperty("IXP_MIGRATE_DESCRIPTION", "");
					// A migrate time made only of spaces trims to empty and counts as not
					// migrated.
					boolean isMigrated = props.getProperty("IXP_MIGRATE_MIGRATE_TIME", "").trim().length() > 0;
					String migrateText = "     ";
					
					// Column titles replace the empty values of the dummy first row.
					if (index == 0) { // header:
						jobStream = "Job Stream";
						createUser = "Owner";
						descrip = "Description";
						migrateText = "Migrated";
					}
					Color bkg = Color.white;
					// Selection color applies to data rows only; the header always stays white.
					if (index != 0 && isSelected){
					 bkg = list.getSelectionBackground();
					}
					// Zero horizontal and vertical gaps let the labels' right and bottom borders
					// form a continuous grid.
					JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
					row.setBackground(bkg);
            		MatteBorder bdr = new MatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY);
     
            		JLabel jobStreamLabel = new JLabel(jobStream);
				 	jobStreamLabel.setBorder(bdr);
				 	jobStreamLabel.setFont(FONT);
				 	jobStreamLabel.setBackground(bkg);
				 	// Keeps the label's natural height and forces a width of 200 pixels.
				 	Dimension dim = jobStreamLabel.getPreferredSize();
				 	dim.width = 200;
				 	jobStreamLabel.setPreferredSize(dim);
				 		
				 	JLabel createLabel = new JLabel(createUser);
				 	createLabel.setBorder(bdr);
				 	createLabel.setFont(FONT);
				 	createLabel.setBackground(bkg);
				 	// fresh copy, so the job stream column keeps its own width
				 	dim = jobStreamLabel.getPreferredSize();
				 	dim.width = 150;
				 	createLabel.setPreferredSize(dim);
				 	// This height also fixes the migrated and description columns, so all four
				 	// cells share one row height.
				 	int rowHeight = dim.height;
				 		
					dim = new Dimension();
					dim.height = rowHeight;
					dim.width = 100;
				 		
				 	JLabel migratedLabel = new JLabel(migrateText);
				 	migratedLabel.setBorder(bdr);
				 	migratedLabel.setFont(FONT);
				 	migratedLabel.setBackground(bkg);
				 	// Puts the text before the icon, so the check mark sits after the spacer or
				 	// title.
				 	migratedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
					migratedLabel.setPreferredSize(dim);
				 		
				 	if (isMigrated) {
				 		migratedLabel.setIcon(CHECK_ICON);
				 	}
				 		
				 	dim = new Dimension();
					dim.height = rowHeight;
					dim.width = 400;		 		
				 	JLabel descripLabel = new JLabel(descrip);
				 	descripLabel.setBorder(bdr);
				 	descripLabel.setFont(FONT);
				 	descripLabel.setBackground(bkg);
				 	dim.width = 400;
				 	descripLabel.setPreferredSize(dim);
				 					 						 		
					// Description is added before migrated, giving columns of 200 + 150 + 400 +
					// 100 = 850 pixels per row.
					row.add(jobStreamLabel);
					row.add(createLabel);
					row.add(descripLabel);
					row.add(migratedLabel);
					// Header fonts override the plain FONT set on each label above.
					if (index == 0) {
						jobStreamLabel.setFont(HEADER_FONT);
						createLabel.setFont(HEADER_FONT);
						descripLabel.setFont(HEADER_FONT);
			 			migratedLabel.setFont(HEADER_FONT);					
					}
					return row;					
				}          		
			});  
			getDialog().setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Sorted with IgnoreCaseComparator; a manifest whose job stream name compares equal to
			// an earlier one replaces it in the map.
			TreeMap props = new TreeMap(new IgnoreCaseComparator());
			for (Iterator iter = manifestMap.values().iterator(); iter.hasNext();) {
				Properties migProps = (Properties) iter.next();  
				String jobStreamName =                              
					migProps.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "");  
				props.put(jobStreamName, migProps);
			}
			ArrayList all = new ArrayList();
			// Position i in the list shows the (i-1)th manifest in sorted order.
			all.add(new Properties()); // header dummy.
			all.addAll(props.values());
			listPanel.setListData(all.toArray(new Properties[0]));
			JScrollPane scroll = new JScrollPane(listPanel);
			
			JPanel panel = new JPanel();
			panel.setBorder(new EmptyBorder(10, 10, 10, 10));
			panel.add(scroll);
			getContentPane().add(panel, BorderLayout.CENTER);	
			JPanel buttons = new JPanel(new FlowLayout());
			buttons.setBorder(new EtchedBorder());			
			// OK
			final JButton okButton = new JButton("OK");
			// Enter in the dialog fires OK.
			getContentPane().getRootPane().setDefaultButton(okButton);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Index -1 means nothing is selected and index 0 is the header; both show an
					// error and keep the dialog open.
					if (listPanel.getSelectedIndex() < 1) {
						OptionPane.showInternalErrorDialog( 
								migrateFindDialog.getContentPane(), "No migration selected");                  
						return;                                               
					}  
					Properties migrProps = (Properties) listPanel.getSelectedValue();
					String targerAutoServer = migrProps.getProperty("IXP_MIGRATE_TARGET_AUTOSERV", "");                                    
					String jobStream = migrProps.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "");              
					String localJobStream = migrProps.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "");  
					String packageId = migrProps.getProperty("IXP_MIGRATE_PACKAGE_ID", "");
					// Seeded with the job stream name and package id, then overwritten from all
					// manifest properties by initFromProps.
					Migration migr = new Migration(jobStream, packageId);
					migr.initFromProps(migrProps);
					// Clears the MigrateUI's current migration before the prep UI is opened for
					// the chosen one.
					migrateUI.setCurrentMigration(null);
					migrateFindDialog.setVisible(false);
					migrateFindDialog.dispose();
					MigratePrepUI.getInstanceForUpdate(migrateUI, migr);
				}
			});
			buttons.add(okButton);
			final JButton cancelButton = new JButton("Cancel"); 
			cancelButton.addActionListener(new ActionListener() {  
				public void actionPerformed(ActionEvent e) {          
					migrateFindDialog.setVisible(false);
					migrateFindDialog.dispose();
					
				}                                                     
			});                                                       
			buttons.add(cancelButton);					
			getContentPane().add(buttons, BorderLayout.SOUTH); 
			// Shows the dialog once the list and buttons are in place.
			setVisible(true);
	}
}
