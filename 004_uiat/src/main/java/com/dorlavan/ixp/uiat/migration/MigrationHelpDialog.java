/*
 * Shows a help dialog that lists each migration setting with its help entry. The constructor
 * builds an InfoPanel from a fixed list of rows, adds an OK button, and makes the dialog visible
 * itself, so callers only need to construct it. The OK button hides and disposes the dialog.
 */
package com.dorlavan.ixp.uiat.migration;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/** Help dialog describing the migration settings
 *
 */
public class MigrationHelpDialog extends IxpDialog
{
  public MigrationHelpDialog()
  {
    // The dialog's owner is the AdminTool singleton.
    super( AdminTool.getInstance(),"Migration Help" );
    JPanel          mainPanel = new JPanel( new BorderLayout(0,0) );
    // The rows follow the order of the inputs on the general panel: the checkbox, then the six
    // labelled inputs, then the removal days. Each row pairs a label with a help key.
    ArrayList       list      = new ArrayList();
    list.add( new HelpRowData( "Migration enabled", "migration_help_migration_enabled" ) );
    list.add( new HelpRowData( "JIL Command", "migration_help_jil_command" ) );
    list.add( new HelpRowData( "JIL Syntax Checker Command", "migration_help_jil_syntax_checker_command" ) );
    list.add( new HelpRowData( "Exclusion Rule Set", "migration_help_exclusion_rule_set" ) );
    list.add( new HelpRowData( "JIL Conversion Script", "migration_help_jil_conversion_script" ) );
    list.add( new HelpRowData( "Global Conversion Script", "migration_help_global_conversion_script" ) );
    list.add( new HelpRowData( "Calendar Conversion Script", "migration_help_calendar_conversion_script" ) );
    list.add( new HelpRowData( "Remove Migration Pacages after ... days", "migration_help_remove_migration_packages_after_days" ) );
    // The final row pairs a help key with the 24x24 disk icon that the Save toolbar button uses.
    list.add( new HelpRowData( "migration_help_save", PngFactory.getIcon( "disk_blue", "24x24" )) );
    InfoPanel       infoPanel = new InfoPanel( "Migration Help", list );
    mainPanel.add( infoPanel, BorderLayout.NORTH );
    mainPanel.setBackground( Color.white );
    JButton         okButton  = new JButton( "OK" );
    JPanel          buttonsPanel  = new JPanel( );
    buttonsPanel.add( okButton );
    buttonsPanel.setBorder( new EtchedBorder() );
    okButton.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // Hides the dialog and then disposes it, so every click releases the window instead of
          // leaving it hidden.
          MigrationHelpDialog.this.setVisible( false );
          MigrationHelpDialog.this.dispose();
        }
      } );
    // The content is wrapped in a scroll pane so that long help text can still be reached inside
    // the fixed preferred size.
    getContentPane().add( new JScrollPane( mainPanel), BorderLayout.CENTER );
    getContentPane().add( buttonsPanel, BorderLayout.SOUTH );
    setPreferredSize( new Dimension( 800, 550 ) );
    // Showing the dialog at the end of the constructor means that `new MigrationHelpDialog()` is
    // enough to open it.
    setVisible( true );
    }
}
