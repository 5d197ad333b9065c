/*
 * Builds a Swing settings panel for an instance's console background, display timezone, time
 * format, server-statistics visibility and maximum alarm response length, and moves values between
 * those widgets and a Properties object. instanceSelected loads the IXP_INSTANCE_* keys into the
 * widgets and updateInstance writes them back; both treat an empty property as the <default>
 * choice. Color changes, zone or format changes, and each load end in updateCurrentTimeField,
 * which previews the current time with the chosen zone and pattern. The color buttons pass this
 * view to a color editor as listener, and isBG tells colorChosen which swatch the color belongs
 * to.
 */
package com.dorlavan.ixp.uiat.instance;

import com.dorlavan.ixp.core.util.Time;
import com.dorlavan.ixp.ui.ColorListener;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class InstanceGUIView extends JPanel implements ColorListener, InstancePanelIF
{
    /**
     * Shared by every instance of this view; updateCurrentTimeField replaces its calendar on each
     * <default> preview, so the zone it carries is whichever one was previewed last.
     */
    private static DateFormat timeFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT,
                                                                           DateFormat.SHORT );
    /**
     * Marks "no override" in the combos and swatch labels; updateInstance stores it as an empty
     * string and instanceSelected maps an empty property back to it.
     */
    private final static String DEFAULT_TEXT = "<default>";
    
    /**
     * Static and shared: patterns typed into any view's format combo are appended here, and the
     * combos of views constructed later start with them.
     */
    private final static ArrayList<String> TIME_FORMAT_LIST = new ArrayList<String>();
    static 
    {
        TIME_FORMAT_LIST.add( DEFAULT_TEXT );
        TIME_FORMAT_LIST.add( "yy/MM/dd HH:mm:ss" );
        TIME_FORMAT_LIST.add( "yy/MM/dd HH:mm:ss z" );
        TIME_FORMAT_LIST.add( "yy/MM/dd hh:mm:ss a z" );

        TIME_FORMAT_LIST.add( "yyyy-MM-dd HH:mm:ss" );
        TIME_FORMAT_LIST.add( "yyyy-MM-dd HH:mm:ss z" );
        TIME_FORMAT_LIST.add( "yyyy-MM-dd hh:mm:ss a z" );
    }
    
    /**
     * Alias of this, so the anonymous listeners can hand the view itself to the color editor as
     * its ColorListener.
     */
    private final InstanceGUIView instance;
    
    /**
     * True after the background color button opened the editor, false after the foreground button;
     * colorChosen reads it to route the chosen color.
     */
    private boolean isBG;
    
    /**
     * Three-row grid holding the background swatch row, the timezone combo and the format combo;
     * its preferred size also sizes the left label column and the current time field.
     */
    final JPanel rightPanel;
    private final JComboBox timezoneComboBox;
    private final JRadioButton serverStatsForAllRB;
    private final JRadioButton serverStatsForAdminRB;
    private final ButtonGroup serverStatsButtonGroup;
    /**
     * Editable, so values other than 50, 60, 80 and 120 can be typed; the empty item is the unset
     * state and is stored as an empty property.
     */
    final JComboBox alarmConstraintCB;
    private final JComboBox timeFormatCB;
    
    /**
     * Its background is the chosen color, and its text reads <default> only while no color is
     * chosen; updateInstance relies on that text to decide whether a color is stored.
     */
    private JLabel backgroundExamplePanel;
    private JLabel foregroundExamplePanel;
    
    JLabel currentTimeField;
    
    public InstanceGUIView() 
    {
        super( new FlowLayout( FlowLayout.LEFT ) );
        
        // Applied to the shared static format on every construction, before any preview uses it.
        Time.massageDateFormat( timeFormat );
        
        isBG = false;
        
        rightPanel = new JPanel(new GridLayout( 3, 1, 10, 10 ));
        timezoneComboBox = new JComboBox();
        serverStatsForAllRB = new JRadioButton( "Enable Server Statistics For All Users",
                                                                 true );
        serverStatsForAdminRB = new JRadioButton( "Enable Server Statistics For iXp Administrators Only",
                                                                 false );
        serverStatsButtonGroup = new ButtonGroup();
        alarmConstraintCB = new JComboBox();
        timeFormatCB  = new JComboBox( TIME_FORMAT_LIST.toArray( new String[0] ) );
        
        // Fixed at 200 pixels wide and as tall as the timezone combo, so the swatch matches the
        // height of the combo rows in rightPanel.
        backgroundExamplePanel = new JLabel( DEFAULT_TEXT )
        {
            public Dimension getPreferredSize()
            {
                Dimension size = super.getPreferredSize();
                size.width = 200;
                size.height = timezoneComboBox.getPreferredSize().height;
                return size;
            }
        };
        
        foregroundExamplePanel = new JLabel( DEFAULT_TEXT )
        {
            public Dimension getPreferredSize()
            {
                Dimension size = super.getPreferredSize();
                size.width = 200;
                size.height = timezoneComboBox.getPreferredSize().height;
                return size;
            }
        };
        
        // Width follows rightPanel, so the preview spans the same width as the settings column
        // above it.
        currentTimeField = new JLabel( "" + new Date() )
        {
            public Dimension getPreferredSize()
            {
                Dimension size = super.getPreferredSize();
                size.width = rightPanel.getPreferredSize().width;
                size.height = timezoneComboBox.getPreferredSize().height;
                return size;
            }
        };
        
        ///////////////////////////////////////////////////////////////////////
    
    
        instance = this;
    
        JPanel parent = new JPanel( new BorderLayout( 10, 10 ) );
        parent.setBackground( Color.white );
        
        add( parent );
        
        JComponent c;
        
        // top panel for color and timezone
        
        final JPanel top = new JPanel( new BorderLayout( 10, 10 ) );
        top.setBackground( Color.white );
        top.setBackground( Color.white );
        parent.add( top, BorderLayout.NORTH );

        /////////////////////////////////////////////////////////////////
        // Server statistics settings
        /////////////////////////////////////////////////////////////////
        
        final JPanel serverStats = new JPanel( new BorderLayout( 5, 5 ) );
        serverStats.setBackground( Color.white );
        serverStatsForAllRB.setBackground( Color.white );
        serverStatsForAdminRB.setBackground( Color.white );
        serverStats.add( serverStatsForAllRB , BorderLayout.NORTH );
        serverStats.add( serverStatsForAdminRB , BorderLayout.SOUTH );
        serverStats.setBorder( new EtchedBorder() );
        
        parent.add( serverStats , BorderLayout.CENTER );
        
        // Grouping makes the two radio buttons mutually exclusive, so updateInstance only needs to
        // read serverStatsForAllRB.
        serverStatsButtonGroup.add( serverStatsForAllRB );
        serverStatsButtonGroup.add( serverStatsForAdminRB );
        serverStatsForAllRB.setSelected( true );
        
        /////////////////////////////////////////////////////////////////
        // Alarm Constraint settings
        /////////////////////////////////////////////////////////////////
        
        final JPanel alarmResponse = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        alarmResponse.setBackground( Color.white );
        alarmResponse.add( new JLabel( "Maximum Alarm Response Length" ) );
        // Only the width is overridden; the combo keeps its natural height.
        Dimension size = alarmConstraintCB.getPreferredSize();
        size.width = 60;
        alarmConstraintCB.setPreferredSize( size );
        alarmConstraintCB.setBackground( Color.white );
        alarmConstraintCB.setEditable( true );
        alarmConstraintCB.addItem( "50" );
        alarmConstraintCB.addItem( "60" );
        alarmConstraintCB.addItem( "80" );
        alarmConstraintCB.addItem( "120" );
        // The trailing empty item is the initial selection, and instanceSelected returns to it
        // when the property is missing or not an integer.
        alarmConstraintCB.addItem( "" );
        alarmConstraintCB.setSelectedItem( "" );
        alarmResponse.add( alarmConstraintCB );
        alarmResponse.setBorder( new EtchedBorder() );
        
        parent.add( alarmResponse ,BorderLayout.SOUTH);
        
        /////////////////////////////////////////////////////////////////
        
        final JPanel left = new JPanel( new GridLayout( 3, 1, 10, 10 ) ) 
        {
            public Dimension getPreferredSize()
            {
                Dimension size = super.getPreferredSize();
                size.height = rightPanel.getPreferredSize().height;
                return size;
            } 
        };
        rightPanel.setBackground( Color.white );
        left.setBackground( Color.white );

        top.add( left, BorderLayout.WEST );
        top.add( rightPanel, BorderLayout.EAST );

        TitledBorder tb = new TitledBorder( new LineBorder( Color.black ), 
                                            "GUI" );
        tb.setTitleColor( Color.black );
        Font font = new JLabel().getFont();
        // Title font is the default label font, one point larger.
        tb.setTitleFont( new Font( font.getName(), font.getStyle(), font.getSize() + 1 ) );
        
        parent.setBorder( new CompoundBorder( tb, 
                                              new EmptyBorder( 10, 10, 10, 10 ) ) );
        
        setBackground( Color.white );
        ///////////////////////////////////////////////////////////////////////
        // Illustrate current console background mode
        ///////////////////////////////////////////////////////////////////////
        
        JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        panel.setBackground( Color.white );
        
        JButton button = new JButton("");
        UIToolbarButton.makeToolbarButton16( button, "colorwheel", "Select Color" );
        
        JButton eraseBtn = new JButton("");
        UIToolbarButton.makeToolbarButton16( eraseBtn, "eraser", "Clear Color Selection" );
        
        backgroundExamplePanel.setBorder( new JTextField().getBorder() );
        backgroundExamplePanel.setFont( new JTextField().getFont() );
        backgroundExamplePanel.setOpaque( true );
        backgroundExamplePanel.setBackground( Color.white );
        
        panel.setBackground( Color.white );
        panel.add( backgroundExamplePanel );
        panel.add( button );
        panel.add( eraseBtn );
        
        left.add( new JLabel( "Console Background" ) );
        rightPanel.add( panel );
        ///////////////////////////////////////////////////////////////////////

         panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
         panel.setBackground( Color.white );

        JButton fgButton = new JButton("");
        UIToolbarButton.makeToolbarButton16( fgButton, "colorwheel", "Select Color" );
        
        JButton fgEraseBtn = new JButton("");
        UIToolbarButton.makeToolbarButton16( fgEraseBtn, "eraser", "Clear Color Selection" );
        
        foregroundExamplePanel.setBorder( new JTextField().getBorder() );
        foregroundExamplePanel.setFont( new JTextField().getFont() );
        foregroundExamplePanel.setOpaque( true );
        foregroundExamplePanel.setBackground( Color.white );
        
        panel.setBackground( Color.white );
        panel.add( foregroundExamplePanel );
        panel.add( fgButton );
        panel.add( fgEraseBtn );
        
        ///////////////////////////////////////////////////////////////////////
        // timezone settings
        ///////////////////////////////////////////////////////////////////////

        timezoneComboBox.removeAllItems();
        timezoneComboBox.setBackground( Color.white );
        // Sorted so the long list of runtime zone IDs appears in alphabetical order.
        String tzArray[] = TimeZone.getAvailableIDs();
        Arrays.sort( tzArray );
        
        // The empty item and <default> both mean the JVM default zone in updateCurrentTimeField;
        // being added first, the empty item is the initial selection.
        timezoneComboBox.addItem( "" );
        timezoneComboBox.addItem( DEFAULT_TEXT );
        for ( String tz : tzArray )
        {
            timezoneComboBox.addItem( tz );
        }

        left.add( new JLabel( "Timezone" ,  SwingConstants.RIGHT ) );

        rightPanel.add( timezoneComboBox );

        ///////////////////////////////////////////////////////////////////////
        // time format
        ///////////////////////////////////////////////////////////////////////
        
        left.add( new JLabel( "Time Format" ,  SwingConstants.RIGHT ) );
        
        // Editable so custom SimpleDateFormat patterns can be typed; the combo's listener adds new
        // ones to TIME_FORMAT_LIST.
        timeFormatCB.setEditable( true );
        timeFormatCB.setBackground( Color.white );
        rightPanel.add( timeFormatCB );
        
        ///////////////////////////////////////////////////////////////////////
        // time example panel
        ///////////////////////////////////////////////////////////////////////
        
        c = new JPanel( new BorderLayout( 20, 10 ) );
        top.add( c, BorderLayout.SOUTH );
        top.setBorder( new CompoundBorder( new EtchedBorder(),
                                           new EmptyBorder( 10,10,10,10 ) ) );
        
        c.add( new JLabel( "Current Time", SwingConstants.RIGHT ), 
               BorderLayout.CENTER );
        c.setBackground( Color.white );
        
        currentTimeField.setBorder( new JTextField().getBorder() );

        c.add( currentTimeField, BorderLayout.EAST );
        c.setBorder( new EtchedBorder() ); 
        currentTimeField.setOpaque( true );
        currentTimeField.setBackground( Color.white );
        currentTimeField.setFont( new JTextField().getFont() );
        
        ///////////////////////////////////////////////////////////////////////
        // Add listeners
        ///////////////////////////////////////////////////////////////////////

        button.addActionListener( new ActionListener () 
        {
            // Listeners are attached only after every combo is filled, so the selection events
            // fired while filling them never call updateCurrentTimeField during construction. This
            // one opens the editor seeded with the current swatch color and marks the result as a
            // background choice.
            public void actionPerformed( ActionEvent ae )
            {
                isBG = true;
                DeferredLaunchor.launchColorEditor( IxpUI.getInstance(), 
                                                    instance, 
                                                    backgroundExamplePanel.getBackground() );
            }
        } );

        // Restoring white together with the <default> text is what makes updateInstance store no
        // background.
        eraseBtn.addActionListener( new ActionListener () 
        {
            public void actionPerformed( ActionEvent ae )
            {
                backgroundExamplePanel.setBackground( Color.white );
                backgroundExamplePanel.setText( DEFAULT_TEXT );
                updateCurrentTimeField();
            }
        } );
        
        fgButton.addActionListener( new ActionListener () 
        {
            public void actionPerformed( ActionEvent ae )
            {
                isBG = false;
                DeferredLaunchor.launchColorEditor( IxpUI.getInstance(), 
                                                    instance, 
                                                    foregroundExamplePanel.getBackground() );
            }
        } );

        // Clearing the foreground restores black and the <default> text.
        fgEraseBtn.addActionListener( new ActionListener () 
        {
            public void actionPerformed( ActionEvent ae )
            {
                foregroundExamplePanel.setBackground( Color.black );
                foregroundExamplePanel.setText( DEFAULT_TEXT );
                updateCurrentTimeField();
            }
        } );
        timeFormatCB.addActionListener( new ActionListener () 
        {
            // Fires on selection and on an edited entry; a pattern not yet known, e.g. yyyy/MM/dd,
            // is appended to the shared list and to this combo before the preview is redrawn.
            public void actionPerformed( ActionEvent ae )
            {
                String anItem = timeFormatCB.getSelectedItem().toString();
                if ( ! TIME_FORMAT_LIST.contains( anItem ) )
                {
                    TIME_FORMAT_LIST.add( anItem );
                    timeFormatCB.addItem( anItem );
                }
                updateCurrentTimeField();
            }
        } );
        timezoneComboBox.addActionListener( new ActionListener () 
        {
            public void actionPerformed( ActionEvent ae )
            {
                // Any zone change redraws the preview.
                updateCurrentTimeField();
            }
        } );
    }

    /**
     * Clearing the swatch text marks it as overridden. A background choice also tints the preview.
     * The foreground set here on currentTimeField is reset to black by updateCurrentTimeField at
     * the end, so a foreground choice stays visible only on foregroundExamplePanel.
     */
    public void colorChosen( Color color )
    {
        if( isBG )
        {
            backgroundExamplePanel.setBackground( color );
            backgroundExamplePanel.setText( "" );
            currentTimeField.setBackground( color );
        }
        else
        {
            foregroundExamplePanel.setBackground( color );
            foregroundExamplePanel.setText( "" );
            currentTimeField.setForeground( color );
        }
        
        updateCurrentTimeField();
    }

    /**
     * Missing or empty values select <default>. Several setSelectedItem and doClick calls below
     * fire the widgets' listeners, so the preview may redraw more than once before the final
     * update.
     */
    public void instanceSelected( Properties props )
    {
        props.getProperty( "AUTOSERV", "" );
        
        /////////////////////////////////////////////////////////////////
        String bgColor = props.getProperty( "IXP_INSTANCE_GUI_CONSOLE_BACKGROUND", "" );
        if ( bgColor.length() == 0 )
        {
            /////////////////////////////////////
            // no override, defaulting - set to white
            /////////////////////////////////////
            backgroundExamplePanel.setBackground( Color.white );
            backgroundExamplePanel.setText( DEFAULT_TEXT );
        }
        else
        {
            // Parsing is delegated to UIAutoservContext, with white as the fallback color.
            Color selectedColor = UIAutoservContext.string2color( bgColor, Color.white );
            backgroundExamplePanel.setBackground( selectedColor );
            backgroundExamplePanel.setText( "" );
        }
        ///////////////////////////////////////////////////////////////////////
        String timeFormat = props.getProperty( "IXP_INSTANCE_GUI_TIME_FORMAT", "" );
        if ( timeFormat.length() == 0 )
        {
            timeFormat = DEFAULT_TEXT;
        }
        // The combo is editable, so a stored pattern outside the list is still shown, and the
        // combo's listener then adds it to TIME_FORMAT_LIST.
        timeFormatCB.setSelectedItem( timeFormat );
        ///////////////////////////////////////////////////////////////////////
        // timezone
        ///////////////////////////////////////////////////////////////////////
        String timezone = props.getProperty( "IXP_INSTANCE_GUI_TIMEZONE", "" );
        if ( timezone.length() == 0 )
        {
            timezone = DEFAULT_TEXT;
        }
        // This combo is not editable, so an ID absent from its items leaves the previous selection
        // in place.
        timezoneComboBox.setSelectedItem( timezone );
        
        String val = props.getProperty( "IXP_INSTANCE_SERVER_STATS_FOR_ALL", "true" );
        if ( val.equals( "true" ) )
        {
            // doClick selects through the button group and fires the button's listeners; any value
            // other than exactly true selects the administrators-only option.
            serverStatsForAllRB.doClick();
        }
        else
        {
            serverStatsForAdminRB.doClick();
        }
        
        String tmpStr = props.getProperty( "IXP_INSTANCE_GUI_MAX_ALARM_RESPONSE", "" ).trim();
        // Resetting first means a missing or unparsable value leaves the box empty.
        alarmConstraintCB.setSelectedItem( "" );
        if ( tmpStr.length() > 0 )
        {
            try
            {
                int num = Integer.parseInt( tmpStr );
                // Re-rendering the parsed int normalises the text, e.g. a stored 080 shows as 80;
                // the editable combo also shows values outside its items, such as 90.
                alarmConstraintCB.setSelectedItem( "" + num );
            }
            catch( ThreadDeath td )
            {
                // ThreadDeath is rethrown unchanged; any other failure, such as
                // NumberFormatException for abc, is printed to stdout and the box stays empty.
                throw td;
            }
            catch( Throwable t )
            {
                System.out.println( t.getMessage() + ":" + "IXP_INSTANCE_GUI_MAX_ALARM_RESPONSE" + ":" + tmpStr + ":" );
            }
        }
        
        updateCurrentTimeField();
    }
    
    /**
     * The preview background is copied from the background swatch and the text is forced to black.
     * An empty or <default> zone uses TimeZone.getDefault(); any other ID goes through
     * TimeZone.getTimeZone, which yields GMT for an unknown ID.
     */
    private void updateCurrentTimeField()
    { 
        currentTimeField.setBackground( backgroundExamplePanel.getBackground() );
        currentTimeField.setForeground( Color.black );
        
        TimeZone tz = TimeZone.getDefault();
        String tzStr = timezoneComboBox.getSelectedItem().toString();
        if ( tzStr.trim().length() > 0 && ! tzStr.equals( DEFAULT_TEXT ) )
        {
            tz = TimeZone.getTimeZone( tzStr );
        }
        
        Calendar cal = Calendar.getInstance( tz );
        
        DateFormat timeFormat = null;
        String timeFormatStr = timeFormatCB.getSelectedItem().toString();
        // <default> uses the shared short date/time format, moved to the selected zone by setting
        // its calendar.
        if ( timeFormatStr.equals( DEFAULT_TEXT ) )
        {
            timeFormat = InstanceGUIView.timeFormat;
            timeFormat.setCalendar( cal );
            currentTimeField.setText( timeFormat.format( new Date() ) );
        }
        else
        {
            try
            {
                // An invalid pattern, e.g. one containing the letter q, makes SimpleDateFormat
                // throw IllegalArgumentException, which is reported in a dialog while the preview
                // is cleared.
                timeFormat = new SimpleDateFormat( timeFormatStr );
                timeFormat.setCalendar( cal );
                currentTimeField.setText( timeFormat.format( new Date() ) );
            }
            catch (Exception e)
            {
                OptionPane.showInternalErrorDialog( timeFormatCB , 
                                                    "Invalid time format: "+e.getMessage() );
                currentTimeField.setText( "" );
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.dorlavan.ixp.uiat.instance.InstancePanelIF#updateInstance(java.util.Properties)
     */
    public void updateInstance( Properties props )
    {
        /////////////////////////////////////////////////////////////////
        String timezone = timezoneComboBox.getSelectedItem().toString().trim();
        // The trimmed selection written here is replaced by the later write to the same key, so
        // the stored value is the untrimmed selection with <default> turned into an empty string.
        props.setProperty( "IXP_INSTANCE_GUI_TIMEZONE", timezone );

        /////////////////////////////////////////////////////////////////
        boolean isDefaulting = backgroundExamplePanel.getText().equals( DEFAULT_TEXT );
        // The swatch text decides, not its color: a <default> label stores an empty value, so a
        // white picked explicitly in the editor is still stored as white.
        if ( isDefaulting )
        {
            props.setProperty( "IXP_INSTANCE_GUI_CONSOLE_BACKGROUND", "" );    
        }
        else
        {
            props.setProperty( "IXP_INSTANCE_GUI_CONSOLE_BACKGROUND", 
                               UIAutoservContext.color2string( backgroundExamplePanel.getBackground() ) );
        }
        ////////////////////////////////////////////////////////////////////////////////

        String timeStr = timezoneComboBox.getSelectedItem().toString();
        // <default> is stored as empty, and so is the empty first item, so both reload as
        // <default>.
        if ( timeStr.equals( DEFAULT_TEXT ) )
        {
            timeStr = "";
        }
        props.setProperty( "IXP_INSTANCE_GUI_TIMEZONE", timeStr );  
        
        timeStr = timeFormatCB.getSelectedItem().toString();
        if ( timeStr.equals( DEFAULT_TEXT ) )
        {
            timeStr = "";
        }
        props.setProperty( "IXP_INSTANCE_GUI_TIME_FORMAT", timeStr );  
        
        // Stored as the text true or false, which instanceSelected compares against true.
        props.setProperty( "IXP_INSTANCE_SERVER_STATS_FOR_ALL", "" + serverStatsForAllRB.isSelected() );
        
        // The trimmed typed text is stored as is; instanceSelected normalises it through
        // Integer.parseInt on the next load.
        props.setProperty( "IXP_INSTANCE_GUI_MAX_ALARM_RESPONSE", alarmConstraintCB.getSelectedItem().toString().trim() );
    }
}
