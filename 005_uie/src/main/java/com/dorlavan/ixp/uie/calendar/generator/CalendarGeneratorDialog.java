/*
 * A modal dialog that edits a calendar taken from a CalendarPanelController through three tabs.
 * The tabs hold the date generator built by CalendarGeneratorController, an ExtendedCalendarPanel
 * and a CyclePanel. The constructor assembles the tabs and then shows the dialog itself. The
 * setVisible override then enables and selects only the tab that matches the current calendar's
 * type.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.calendar.CalendarPanelController;
import com.dorlavan.ixp.uie.calendar.ExtendedCalendarPanel;
import com.dorlavan.ixp.uie.calendar.cycle.CyclePanel;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JTabbedPane;

public class CalendarGeneratorDialog extends IxpDialog {
    
    private final CalendarPanelController calPanelController;
    
    private final JTabbedPane tabbedPane = new JTabbedPane();
    
    public CalendarGeneratorDialog (
            final CalendarPanelController calPanelController,
            final boolean isReadOnlyMode) {

        // Delegates with isDefaultCycle set to false.
        this (calPanelController, isReadOnlyMode, false);
    }

    public CalendarGeneratorDialog (
            final CalendarPanelController calPanelController,
            final boolean isReadOnlyMode, final boolean isDefaultCycle) {

        super (IxpUI.getInstance ( ), IEditZ.z ("calendar.generator.dialog"));
        this.calPanelController = calPanelController;
        getContentPane ( ).setBackground (Color.white);
        getContentPane ( ).setLayout (new BorderLayout ( ));

        // The controller receives this dialog so its Cancel and OK handlers can dispose it.
        final CalendarGeneratorController outerPanelController =
            new CalendarGeneratorController (this, calPanelController);
        
        final CyclePanel cyclePanel = new CyclePanel(this, calPanelController, isReadOnlyMode, isDefaultCycle);

        final ExtendedCalendarPanel extPanel = new ExtendedCalendarPanel (
                this, calPanelController, isReadOnlyMode);               
        
        
        tabbedPane.setBackground (Color.white);
        tabbedPane.addTab ("Date Generator", 
            outerPanelController.getView ( ));
        tabbedPane.addTab ("Extended Calendar", extPanel);
        tabbedPane.addTab ("Cycle", cyclePanel);        
        // These initial enabled states are overridden by the setVisible(true) call below, which
        // chooses the tab from the calendar type.
        tabbedPane.setEnabledAt (0, false);
        tabbedPane.setEnabledAt (1, false);
        tabbedPane.setEnabledAt (2, true);
        
        getContentPane ().add (tabbedPane);
        setRelativeComponent (calPanelController.getView());
        setModal (true);
        setVisible (true);
    }

    /**
     * Before showing the dialog, enables the relevant tabs based on the type
     * of the calendar underlying the calPanelController object.
     */
    @Override
    public void setVisible (final boolean bVisible) {
        // The finally block makes the superclass call happen on every path, including the early
        // return when hiding and any exception raised while reading the calendar.
        try {
            if (!bVisible)
                return;
            
            final IEditCalendar cal = calPanelController.getCurrentCalendar ( );
            // No calendar, CLASSIC, and any type not listed below all get the generator tab.
            // EXTENDED gets the extended tab and CYCLE gets the cycle tab.
            if (cal == null) {
                tabbedPane.setEnabledAt (0, true);
                tabbedPane.setEnabledAt (1, false);
                tabbedPane.setEnabledAt (2, false);
                tabbedPane.setSelectedIndex(0);
            }
            else if (cal.getType ( ) == IEditCalendar.CalendarType.CLASSIC) {
                tabbedPane.setEnabledAt (0, true);
                tabbedPane.setEnabledAt (1, false);
                tabbedPane.setEnabledAt (2, false);
                tabbedPane.setSelectedIndex(0);
            }
            else if (cal.getType ( ) == IEditCalendar.CalendarType.EXTENDED) {
                tabbedPane.setEnabledAt (0, false);
                tabbedPane.setEnabledAt (1, true);
                tabbedPane.setEnabledAt (2, false);
                tabbedPane.setSelectedIndex(1);
            }
            else if (cal.getType() == IEditCalendar.CalendarType.CYCLE) {
                tabbedPane.setEnabledAt (0, false);
                tabbedPane.setEnabledAt (1, false);
                tabbedPane.setEnabledAt (2, true);
                tabbedPane.setSelectedIndex(2);
            }
            else {
                tabbedPane.setEnabledAt (0, true);
                tabbedPane.setEnabledAt (1, false);
                tabbedPane.setEnabledAt (2, false);
                tabbedPane.setSelectedIndex(0);
            }
        }
        finally {
            super.setVisible (bVisible);
        }
    }
    
    /**
     * Brings the window returned by getDialog to the front.
     */
    public void toFront ( ) {
        getDialog ( ).toFront ( );
    }

}
