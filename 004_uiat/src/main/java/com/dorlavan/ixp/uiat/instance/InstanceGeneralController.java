/*
 * Moves an instance's general settings between a Properties object and the widgets of an
 * InstanceGeneralView. instanceSelected uses EXTERNAL_INSTANCE to decide whether the wrapper
 * returned by getView holds the full view or a description-only panel. It then loads every key,
 * substituting fixed defaults for missing ones. updateInstance reads the widgets back into the
 * same keys, and the sleep time combo keeps a per-controller list so that each typed value is
 * added to its items once.
 */
package com.dorlavan.ixp.uiat.instance;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstanceGeneralController implements InstancePanelIF 
{
    /**
     * Selected when no sleep time is stored; updateInstance writes it back as an empty string.
     */
    private static final String DEFAULT_SLEEP_TEXT = "<default>";

    private final InstanceGeneralView generalView = new InstanceGeneralView( "General" );
    /**
     * Description-only panel for external instances, with a text field separate from
     * generalView's.
     */
    private final JPanel externalInstanceView = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
    /**
     * The panel returned by getView; instanceSelected chooses its single child on each call.
     */
    private final JPanel generalViewWrapper = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

    private final JTextField descriptionTF = new JTextField(40);
    /**
     * Items already in the sleep time combo, checked so that a typed value is not added twice.
     */
    private final ArrayList<String> sleepTimeList = new ArrayList<String>();
    
    InstanceGeneralController()
    {
        sleepTimeList.add( DEFAULT_SLEEP_TEXT );
        sleepTimeList.add( "0" );
        sleepTimeList.add( "5" );
        sleepTimeList.add( "10" );

        generalViewWrapper.add( generalView );
        generalViewWrapper.setBackground( Color.white );
        externalInstanceView.setBackground( Color.white );
        externalInstanceView.add( new JLabel( "Description" ) );
        externalInstanceView.add( descriptionTF );
        
        // Reuses generalView's border so the two interchangeable panels look alike.
        externalInstanceView.setBorder( generalView.getBorder() );
        
        for ( String time : sleepTimeList )
        {
            generalView.getSleepTimeCB().addItem( time );
        }
        
        generalView.getSleepTimeCB().addActionListener( new ActionListener() 
        {

            // A null selection is ignored; a new typed value, e.g. 15, is appended once to both
            // the list and the combo.
            public void actionPerformed( ActionEvent ae )
            {
                Object s = generalView.getSleepTimeCB().getSelectedItem();
                if ( s==null ) return;
                String ps = s.toString();
                if ( ! sleepTimeList.contains( ps ) ) 
                {
                    sleepTimeList.add( ps );
                    generalView.getSleepTimeCB().addItem( ps );
                }
            }
        } );
    }
    
    public void instanceSelected( Properties props )
    {
        // Clearing first keeps exactly one child; without it, each selection would stack another
        // panel in the wrapper.
        generalViewWrapper.removeAll();
        String tmp = props.getProperty( "EXTERNAL_INSTANCE", "false" );
        if ( tmp.equals( "true" ) )
        {
            // External instances show only the description panel. updateInstance takes the
            // description from descriptionTF and every other field from generalView.
            generalViewWrapper.add(externalInstanceView);
        }
        else
        {
            generalViewWrapper.add(generalView);
        }

        tmp = props.getProperty( "IXP_INSTANCE_READ_FROM_SECONDARY", "false" );
        // Only the exact text true checks a box; any other value unchecks it.
        generalView.getRefreshFromSecondaryCB().setSelected( tmp.equals("true") );

        tmp = props.getProperty( "IXP_INSTANCE_REFRESH_ON_DEMAND", "true" );
        generalView.getRefreshOnDemandCB().setSelected( tmp.equals("true") );

        tmp = props.getProperty("IXP_INSTANCE_DESCRIPTION", "" );
        generalView.getDescriptionTF().setText( tmp );
        // Both description fields receive the value, so either layout shows it.
        descriptionTF.setText( tmp );

        // Missing keys fall back to fixed defaults: 30 for the refresh interval, 180 for the
        // timeout, 300 for the reload timeout and 0 for the hour counts.
        tmp = props.getProperty("IXP_INSTANCE_STATS_REFRESH_INTERVAL", "30" );
        generalView.setStatsRefreshCombo( tmp );

        tmp = props.getProperty("IXP_INSTANCE_STATS_TIMEOUT", "180" );
        generalView.setStatsTimeoutCombo( tmp );

        tmp = props.getProperty("IXP_INSTANCE_FORECAST_DURATION_HOURS", "0" );
        generalView.getForecastDurationHoursCB().setSelectedItem( tmp );

        tmp = props.getProperty("IXP_INSTANCE_RUN_PAST_HOURS", "0" );
        generalView.setPastHoursCombo( tmp );
        
        tmp = props.getProperty("IXP_INSTANCE_ALARM_PAST_HOURS", "0" );
        generalView.setAlarmPastHoursCombo( tmp );

        tmp = props.getProperty("IXP_INSTANCE_JIL_RELOAD_TIMEOUT", "300" );
        generalView.setJilReloadTimeoutCombo( tmp );
        
        tmp = props.getProperty("IXP_INSTANCE_MINIMUM_RELOAD_INTERVAL", "0" );
        generalView.getMininumReloadIntervalComboBox().setSelectedItem( tmp );
        
        tmp = props.getProperty("IXP_INSTANCE_VERSION", "11.3.6" );
        generalView.getVersionComboBox().setSelectedItem( tmp );
        
        tmp = props.getProperty("IXP_INSTANCE_SLEEP_TIME", DEFAULT_SLEEP_TEXT );
        // A missing sleep time selects <default>, which updateInstance writes back as empty, so an
        // unset value stays unset across a load and save.
        generalView.getSleepTimeCB().setSelectedItem( tmp );
    }

    /**
     * Combo values are concatenated with an empty string, so a combo with no selection stores the
     * text null.
     */
    public void updateInstance( Properties props )
    {
        
        props.setProperty( "IXP_INSTANCE_READ_FROM_SECONDARY", 
                           String.valueOf( generalView.getRefreshFromSecondaryCB().isSelected() ) );

        props.setProperty( "IXP_INSTANCE_REFRESH_ON_DEMAND", 
                           String.valueOf( generalView.getRefreshOnDemandCB().isSelected() ) );

        // externalInstanceView has generalViewWrapper as its parent only while an external
        // instance is shown, which selects descriptionTF; otherwise generalView's field is read.
        props.setProperty( "IXP_INSTANCE_DESCRIPTION", 
                           externalInstanceView.getParent() == generalViewWrapper
                               ? descriptionTF.getText()
                               : generalView.getDescriptionTF().getText() );

        props.setProperty( "IXP_INSTANCE_STATS_REFRESH_INTERVAL", 
                           "" + generalView.getStatsRefreshCombo().getSelectedItem() );

        props.setProperty( "IXP_INSTANCE_STATS_TIMEOUT", 
                           "" + generalView.getStatsTimeoutCombo().getSelectedItem() );
        
        props.setProperty( "IXP_INSTANCE_RUN_PAST_HOURS", 
                           "" + generalView.getPastHoursCombo().getSelectedItem() );

        props.setProperty( "IXP_INSTANCE_ALARM_PAST_HOURS", 
                           "" + generalView.getAlarmPastHoursCombo().getSelectedItem() );

        props.setProperty( "IXP_INSTANCE_JIL_RELOAD_TIMEOUT", 
                           "" + generalView.getJilReloadTimeoutCombo().getSelectedItem() );
        
        props.setProperty( "IXP_INSTANCE_MINIMUM_RELOAD_INTERVAL", 
                           "" + generalView.getMininumReloadIntervalComboBox().getSelectedItem() );
        
        props.setProperty( "IXP_INSTANCE_FORECAST_DURATION_HOURS",
                           "" + generalView.getForecastDurationHoursCB().getSelectedItem() );
        
        props.setProperty( "IXP_INSTANCE_VERSION", 
                           "" + generalView.getVersionComboBox().getSelectedItem() );
        
        String tmp = generalView.getSleepTimeCB().getSelectedItem().toString();
        if ( tmp.equals( DEFAULT_SLEEP_TEXT ) ) tmp = "";
        props.setProperty( "IXP_INSTANCE_SLEEP_TIME", tmp );
        
    }

    /**
     * Always returns the same wrapper, and instanceSelected swaps its contents in place, so
     * callers can keep the reference.
     */
    public JPanel getView() 
    {
        return generalViewWrapper;
    }

}
