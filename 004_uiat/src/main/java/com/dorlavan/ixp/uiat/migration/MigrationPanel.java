/*
 * Holds the migration screen: a toolbar with Save and Help buttons above a tabbed pane with
 * General and Substitution tabs. setMigration passes one MigrationConfig to both panels. Save
 * first checks the substitution entries, then merges both panels' properties into a new
 * MigrationConfig and hands it to UIPost.post, which calls "save" with the current user. Help
 * opens a MigrationHelpDialog.
 */
package com.dorlavan.ixp.uiat.migration;

import com.dorlavan.ixp.core.migrate.MigrationConfig;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/** Home panel of the migration section. Contains the panels for the migration
 * settings
 *
 */
public class MigrationPanel extends JPanel
{
  private final MigrationGeneralPanel                generalPanel;
  private final MigrationSubstitutionPanel           substitutionPanel;
  /**
   * The tabs sit on the left edge of the pane.
   */
  private final JTabbedPane tabbedPane     = new JTabbedPane( JTabbedPane.LEFT );


  public MigrationPanel( AdminTool adminTool )
  {
    super( new BorderLayout() );

    generalPanel        = new MigrationGeneralPanel( adminTool );
    substitutionPanel   = new MigrationSubstitutionPanel( adminTool );

    JPanel              panel;

    panel           = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    JPanel            panel2        = new JPanel( new BorderLayout() );
    panel.add( panel2 );
    add( panel, BorderLayout.NORTH );

    JPanel          buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
    buttonPanel.setBorder( new EtchedBorder() );
    JButton           b;
    b       = new JButton();
    UIToolbarButton.makeToolbarButton24( b, "disk_blue", "Save" );
    b.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e )
        {
          // Saving is blocked while substitution entries are invalid, and the substitution tab is
          // brought forward so the user sees the problem.
          if( !substitutionPanel.validateEntries() )
          {
            // The tab is switched only when validation fails, so a successful save leaves the user
            // on the tab they were using.
            tabbedPane.setSelectedComponent( substitutionPanel);
            return;
          }
          IxpUI                       ixp      = IxpUI.getInstance();
          // The settings are rebuilt from scratch on each save. General properties go in first and
          // substitution properties second, so the config holds only what the two panels report.
          MigrationConfig             config    = new MigrationConfig();
          Properties                  properties;
          properties      = generalPanel.getProperties();
          config.putAll( properties);
          properties      = substitutionPanel.getProperties();
          config.putAll( properties);
          // The call targets MigrationConfig's "save" with the user and the config as arguments.
          // The two text strings are the progress and failure messages passed to UIPost.
          UIPost.post( ixp, MigrationConfig.class, "save", new Object[] { ixp.getUser(), config}, "Saving Migration Settings", null, "Unable to save migration settings", null);
        }
      });
    buttonPanel.add( b );

    b       = new JButton();
    UIToolbarButton.makeToolbarButton24( b, "help2", "Help" );
    b.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // The dialog shows itself in its constructor, so no reference needs to be kept.
          new MigrationHelpDialog( );
        }
      } );
    buttonPanel.add( b );

    panel2.add( buttonPanel, BorderLayout.NORTH );

    panel   = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    panel2.add( panel, BorderLayout.CENTER );
    panel.add( tabbedPane );
    // The tabs are added in this order, so General is the first tab and the one selected when the
    // screen opens.
    tabbedPane.add( "General", generalPanel);
    tabbedPane.add( "Substitution", substitutionPanel);
    TitledBorder    border      = new TitledBorder( new LineBorder( Color.black ), "Migration");
    border.setTitleColor( Color.black );
    panel2.setBorder( border);
  }

  //=== Load the migration settings into the panels
  public void setMigration( MigrationConfig config, ArrayList<String> exclusionRuleSets, Hashtable instancesByName)
  {
    // The instances go to the substitution panel before its configuration, and the general panel
    // is loaded last with the exclusion rule set names.
    substitutionPanel.setInstances( instancesByName);

    substitutionPanel.setMigration( config);
    generalPanel.setMigration( config, exclusionRuleSets);
  }
}
