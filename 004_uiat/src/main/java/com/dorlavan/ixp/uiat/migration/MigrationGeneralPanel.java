/*
 * Shows the general migration settings as a Swing form and converts them to and from
 * IXP_MIGRATION_* properties. The constructor builds a grid with three rows: the enable checkbox,
 * six labelled inputs (five text fields and the exclusion rule set combo), and the package removal
 * days combo. setMigration fills the controls from a MigrationConfig and the list of known
 * exclusion rule sets. getProperties reads the controls back into a new Properties under the same
 * keys, so values loaded and saved again come back trimmed but otherwise unchanged.
 */
package com.dorlavan.ixp.uiat.migration;

import com.dorlavan.ixp.core.migrate.MigrationConfig;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

class MigrationGeneralPanel extends JPanel
{
  private final JComboBox       exclusionCB   = new JComboBox( new Object[] {"<none>"});
  private final JCheckBox                                   enabledCB;

  private final JTextField                                  jilScriptTF;
  private final JTextField                                  jilSyntaxCheckerTF;
  private final JTextField                                  jilConversionTF;
  private final JTextField                                  calendarConversionTF;
  private final JTextField                                  globalConversionTF;
  /**
   * Offers only the choices 7, 30, 90 and 365 days, so a stored value outside that set cannot be
   * shown.
   */
  private final JComboBox                                   removalDaysCB;

  public MigrationGeneralPanel( AdminTool adminTool )
  {
    super( new BorderLayout() );
    exclusionCB.setBackground( Color.white );

    enabledCB = new JCheckBox( "Migration enabled");
    enabledCB.setBackground( Color.white );

    jilScriptTF            = new JTextField( "", 30);
    jilSyntaxCheckerTF     = new JTextField( "", 30);
    jilConversionTF        = new JTextField( "", 30);
    calendarConversionTF   = new JTextField( "", 30);
    globalConversionTF     = new JTextField( "", 30);

    removalDaysCB          = new JComboBox( new Object[] { "7","30","90","365"});
    // The initial choice of 30 matches the default that setMigration uses when the key is missing.
    removalDaysCB.setSelectedItem( "30");
    removalDaysCB.setBackground( Color.white );

    setBackground( Color.white );
    JPanel        northPanel = new JPanel( new BorderLayout() );
    northPanel.setBorder( new EtchedBorder() );

    JPanel          mainPanel;
    JPanel            gridPanel;  // those sections whose width is limited

    // All three sections go in one GridBagLayout column so they share a single width.
    gridPanel    = new JPanel( new GridBagLayout() );

    GridBagConstraints gcs       = new GridBagConstraints();
    gcs.gridwidth                = 1;
    gcs.gridheight               = 1;
    // HORIZONTAL fill with gridx fixed at 0 stretches every row to the width of the widest row,
    // the six-field section.
    gcs.fill                     = GridBagConstraints.HORIZONTAL;
    gcs.gridx                    = 0;
    gcs.weighty                  = 0;
    gcs.weightx                  = 0;
    gcs.anchor                   = GridBagConstraints.NORTHWEST;

    gridPanel.setBackground( Color.white );

    // The left-aligned FlowLayout keeps gridPanel at its preferred width instead of letting the
    // NORTH region stretch it across the whole panel.
    mainPanel    = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    mainPanel.setBackground( Color.white );
    mainPanel.add( gridPanel );
    add( mainPanel, BorderLayout.NORTH );

    JPanel          checkboxPanel  = new JPanel( new FlowLayout( FlowLayout.LEFT ));
    checkboxPanel.setBorder( new CompoundBorder( new EtchedBorder(), new EmptyBorder( 10, 10, 10, 10)));
    checkboxPanel.setBackground( Color.white );

    JPanel            checkboxPanel2;
    checkboxPanel2  = new JPanel( new GridLayout( 1,1, 10, 10 ) );
    checkboxPanel2.setBackground( Color.white );
    checkboxPanel.add( checkboxPanel2);

    // Row 0 holds the enable checkbox.
    gcs.gridy     = 0;
    gridPanel.add( checkboxPanel, gcs );

    checkboxPanel2.add( enabledCB );

    JPanel              subsPanel1;
    JPanel              subsPanel2;

    // The left column holds labels and the right column holds their inputs, both with 6 rows, so
    // label and input number i line up. The adds below must stay in matching pairs, and the row
    // count must equal the number of pairs.
    subsPanel1     = new JPanel( new GridLayout( 6, 1, 20, 20));
    subsPanel1.setBackground( Color.white );

    subsPanel2     = new JPanel( new GridLayout( 6, 1, 20, 20));
    subsPanel2.setBackground( Color.white );

    subsPanel1.add( new JLabel( "JIL Command", SwingConstants.RIGHT ));
    subsPanel2.add( jilScriptTF);

    subsPanel1.add( new JLabel( "JIL Syntax Checker Command", SwingConstants.RIGHT ));
    subsPanel2.add( jilSyntaxCheckerTF);

    subsPanel1.add( new JLabel( "Exclusion Rule Set", SwingConstants.RIGHT ));
    subsPanel2.add( exclusionCB);

    subsPanel1.add( new JLabel( "JIL Conversion Script", SwingConstants.RIGHT ));
    subsPanel2.add( jilConversionTF);

    subsPanel1.add( new JLabel( "Global Conversion Script", SwingConstants.RIGHT ));
    subsPanel2.add( globalConversionTF);

    subsPanel1.add( new JLabel( "Calendar Conversion Script", SwingConstants.RIGHT ));
    subsPanel2.add( calendarConversionTF);

    // Labels go WEST and inputs go EAST with a 10 pixel gap, so each column keeps its own width.
    JPanel          subsPanel3    = new JPanel( new BorderLayout( 10, 10 ) );
    subsPanel3.setBackground( Color.white );
    subsPanel3.add( subsPanel1, BorderLayout.WEST );
    subsPanel3.add( subsPanel2, BorderLayout.EAST );

    JPanel          borderPanel     = new JPanel( new FlowLayout( FlowLayout.LEFT ));
    borderPanel.setBorder( new CompoundBorder( new EtchedBorder(), new EmptyBorder( 10, 10, 10, 10)));
    borderPanel.setBackground( Color.white );
    borderPanel.add( subsPanel3 );

    JPanel          eastPanel       = new JPanel( new BorderLayout() );
    eastPanel.setBackground( Color.white );
    eastPanel.add( borderPanel, BorderLayout.NORTH );

    // Row 1 holds the labelled inputs.
    gcs.gridy++;
    gridPanel.add( eastPanel, gcs );

    JPanel              removalPanel    = new JPanel( new FlowLayout(FlowLayout.LEFT));
    removalPanel.setBackground( Color.white );
    removalPanel.setBorder( new EtchedBorder() );

    JLabel              rlCommand  = new JLabel( "Remove Migration Packages after ");
    JLabel              rlSuff     = new JLabel( "days" );

    removalPanel.add(  rlCommand );
    removalPanel.add( removalDaysCB);
    removalPanel.add( rlSuff );

    // Row 2 holds the removal days choice.
    gcs.gridy++;
    gridPanel.add( removalPanel, gcs );
  }

  /**
   * Each value is read with a default for a missing key and is trimmed before it is shown.
   * exclusionRuleSets must not be null, because the loop below iterates over it.
   */
  public void setMigration( MigrationConfig config, ArrayList<String> exclusionRuleSets)
  {
    String          temp;
    //=== Enable check box
    temp            = config.getProperty( "IXP_MIGRATION_ENABLED", "false").trim();
    // Only the exact text "true" after trimming ticks the box; "TRUE" or "yes" leave it unticked.
    this.enabledCB.setSelected( temp.equals( "true"));
    //=== JIL script
    temp            = config.getProperty( "IXP_MIGRATION_JIL", "jil" ).trim();
    jilScriptTF.setText( temp);
    //=== JIL Syntax Checker
    temp            = config.getProperty( "IXP_MIGRATION_SYNTAX_CHECKER", "jil -V syntax" ).trim();
    jilSyntaxCheckerTF.setText( temp);
    //=== Exclusion names

    exclusionCB.removeAllItems();
    exclusionCB.addItem( "<none>");
    for( String exclusion : exclusionRuleSets)
      exclusionCB.addItem( exclusion);
    temp            = config.getProperty( "IXP_MIGRATION_EXCLUSION_RULE_SET", "").trim();
    if( temp.length() > 0)
      exclusionCB.setSelectedItem( temp);
    //=== JIL conversion script
    temp            = config.getProperty( "IXP_MIGRATION_JIL_CONVERSION_SCRIPT", "" ).trim();
    jilConversionTF.setText( temp);
    //=== Calendar conversion script
    temp            = config.getProperty( "IXP_MIGRATION_CALENDAR_CONVERSION_SCRIPT", "" ).trim();
    calendarConversionTF.setText( temp);
    //=== Global conversion script
    temp            = config.getProperty( "IXP_MIGRATION_GLOBAL_CONVERSION_SCRIPT", "" ).trim();
    globalConversionTF.setText( temp);

    //=== Migration removal days
    temp              = config.getProperty( "IXP_MIGRATION_REMOVAL_DAYS", "30").trim();
    // A stored value that is not one of the choices, for example "45", leaves the previous
    // selection in place, which is 30 on the first load.
    removalDaysCB.setSelectedItem( temp);
 }

 /** Get the updated properties
  *
  */
  public Properties getProperties()
  {
    // Builds a fresh Properties object on each call, so the caller can merge it without affecting
    // the panel.
    Properties        output    = new Properties();
    // Concatenating the boolean gives "true" or "false", the exact form that setMigration compares
    // against.
    output.setProperty( "IXP_MIGRATION_ENABLED", "" + this.enabledCB.isSelected() );
    output.setProperty( "IXP_MIGRATION_JIL", jilScriptTF.getText().trim());
    output.setProperty( "IXP_MIGRATION_SYNTAX_CHECKER", jilSyntaxCheckerTF.getText().trim());
    String            temp      = exclusionCB.getSelectedItem().toString().trim();
    if( temp.equals( "<none>") )
      temp              = "";
    output.setProperty( "IXP_MIGRATION_EXCLUSION_RULE_SET", temp  );
    output.setProperty( "IXP_MIGRATION_JIL_CONVERSION_SCRIPT", jilConversionTF.getText().trim());
    output.setProperty( "IXP_MIGRATION_CALENDAR_CONVERSION_SCRIPT", calendarConversionTF.getText().trim());
    output.setProperty( "IXP_MIGRATION_GLOBAL_CONVERSION_SCRIPT", globalConversionTF.getText().trim());
    output.setProperty( "IXP_MIGRATION_REMOVAL_DAYS", removalDaysCB.getSelectedItem().toString().trim());
    return output;
  }
}
