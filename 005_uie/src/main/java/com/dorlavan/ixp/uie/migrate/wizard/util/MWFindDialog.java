/*
 * Loads every migration manifest visible to the logged-in user through UIPost, sorts them by job
 * stream name and shows them in a single-selection list whose first row is a column header drawn
 * by the custom renderer. The renderer builds each row as a panel of four fixed-width bordered
 * labels: job stream, owner, description and a migrated check mark. OK, Enter or a double click
 * turns the selected manifest into a Migration, closes the dialog, hands the migration to the
 * wizard and launches the load-migration step. Cancel only closes the dialog.
 */
package com.dorlavan.ixp.uie.migrate.wizard.util;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWLoadMigrationUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

public class MWFindDialog extends IxpDialog {

    /**
     * Check mark shown in the migrated column when a manifest has a non-blank migrate time.
     */
    private final static Icon CHECK_ICON = IconFactory.getIcon("check2", "16x16");
    /**
     * The header row uses the default label font unchanged, while data rows use FONT, which has
     * the same face and size forced to plain style.
     */
    private static final Font HEADER_FONT = new JLabel().getFont();
    private static final Font FONT;
	static{
		Font font = new JLabel().getFont();
		FONT = new Font(font.getName(), Font.PLAIN, font.getSize());
	}       
	/**
	 * Reference to this dialog that the anonymous listeners below use to hide and dispose it.
	 */
	private final MWFindDialog migrateFindDialog;
	
	public MWFindDialog(final MigrateWizard wizard){
		super(IxpUI.getInstance(), "Select Migration");
		migrateFindDialog = this;
		// Runs MigrateUtil.loadAllManifests for the current user through UIPost, with a progress
		// message and a failure message; only the map's values are used below, and each value is
		// cast to Properties.
		HashMap manifestMap = (HashMap) UIPost.post(ixpUI, MigrateUtil.class,   
				"loadAllManifests", 
				new Object[] { ixpUI.getUser()},
				"Loading Migration list", null, 
				"Unable to load migration list", null);
			// A null result makes the constructor return before any list or button is built, so
			// the dialog is never shown.
			if (manifestMap == null) { return; }
			final JList listPanel = new JList();
			listPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listPanel.setVisibleRowCount(15);
			listPanel.setCellRenderer(new ListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(
						JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
					// Every list value is a Properties, including the empty header dummy at index
					// 0, so missing keys fall back to empty strings.
					Properties props = (Properties) obj;
					String jobStream = props.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "");
					String createUser = props.getProperty("IXP_MIGRATE_CREATE_USER", "");
					String descrip = props.getProperty("IXP_MIGRATE_DESCRIPTION", "");
					// Migrated means the migrate time is non-blank after trimming; a value of only
					// spaces counts as not migrated.
					boolean isMigrated = props.getProperty("IXP_MIGRATE_MIGRATE_TIME", "").trim().length() > 0;
					String migrateText = "     ";
					
					// Row 0 ignores its empty properties and shows the column titles instead.
					if (index == 0) { // header:
						jobStream = "Job Stream";
						createUser = "Owner";
						descrip = "Description";
						migrateText = "Migrated";
					}
					Color bkg = Color.white;
					// The header row is never highlighted; other rows take the list's selection
					// color when selected.
					if (index != 0 && isSelected){
						bkg = list.getSelectionBackground();
					}
					// Zero gaps let the right and bottom matte borders of adjacent labels join
					// into a grid.
					JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
					row.setBackground(bkg);
	     			MatteBorder bdr = new MatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY);
	     
	     		JLabel jobStreamLabel = new JLabel(jobStream);
		 		jobStreamLabel.setBorder(bdr);
		 		jobStreamLabel.setFont(FONT);
		 		jobStreamLabel.setBackground(bkg);
		 		// Only the width is forced; the height comes from the label's own preferred size
		 		// for its font and text.
		 		Dimension dim = jobStreamLabel.getPreferredSize();
		 		dim.width = 300;
		 		jobStreamLabel.setPreferredSize(dim);
		 		
		 		JLabel createLabel = new JLabel(createUser);
		 		createLabel.setBorder(bdr);
		 		createLabel.setFont(FONT);
		 		createLabel.setBackground(bkg);
		 		// Re-reads the job stream label's preferred size to get its height, which becomes
		 		// rowHeight for the migrated and description columns so all four cells line up.
		 		dim = jobStreamLabel.getPreferredSize();		 		
		 		dim.width = 150;
		 		createLabel.setPreferredSize(dim);
		 		int rowHeight = dim.height;
		 		
				dim = new Dimension();
				dim.height = rowHeight;
				dim.width = 100;
				
		 		JLabel migratedLabel = new JLabel(migrateText);
		 		migratedLabel.setBorder(bdr);
		 		migratedLabel.setFont(FONT);
		 		migratedLabel.setBackground(bkg);
		 		// Puts the text left of the icon, so the header title or blank spacer comes before
		 		// the check mark.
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
		 		descripLabel.setPreferredSize(dim);
		 				 					 	
				// Columns are added in this order, not in build order, so description comes before
				// migrated; with widths 300 + 150 + 400 + 100, each row is 950 pixels wide.
				row.add(jobStreamLabel);
				row.add(createLabel);
				row.add(descripLabel);
				row.add(migratedLabel);
				// Header fonts are set after the row is assembled and replace the plain FONT given
				// to each label.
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
			// Keyed by job stream name ignoring case, so the list is sorted that way; names differing
			// only in case are ordered case sensitively and both kept.
			TreeMap props = new TreeMap(new IgnoreCaseComparator());
			// A later manifest whose job stream name the comparator treats as equal to an earlier
			// one replaces it, so one row survives per such name.
			for (Iterator iter = manifestMap.values().iterator(); iter.hasNext();) {
				Properties migProps = (Properties) iter.next();  
				String jobStreamName =                              
					migProps.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "");  
				props.put(jobStreamName, migProps);
			}
			// The header dummy comes first, so list index i shows the manifest at position i-1 in
			// name order.
			ArrayList all = new ArrayList();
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
			// Makes Enter trigger OK.
			getContentPane().getRootPane().setDefaultButton(okButton);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Rejects index -1 (no selection) and index 0 (the header) with an error, and
					// the dialog stays open.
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
					// The Migration is seeded with the job stream name and package id, then filled
					// from the full manifest properties.
					Migration migr = new Migration(jobStream, packageId);
					migr.initFromProps(migrProps);
					// The dialog is closed before the wizard gets the migration and the load step
					// is launched.
					migrateFindDialog.setVisible(false);
					migrateFindDialog.dispose();
					wizard.setCurrentMigration(migr);
					MWLoadMigrationUI.launch(wizard);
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
			listPanel.addMouseListener(new MouseAdapter() {               
				public void mouseClicked(MouseEvent e) {                  
					// Exactly two clicks reuse the OK button's handler, including its selection
					// check.
					if (e.getClickCount() == 2) {                         
						okButton.doClick();                               
					}                                                     
				}                                                         
			});                                                           
			// Sizes the dialog to the 15 visible list rows plus the buttons before showing it.
			getDialog().pack();
			setVisible(true);                                         
	}

}
