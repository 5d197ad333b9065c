/*
 * Configures the JGraph hierarchical layout for the flow view: deterministic, without fine tuning,
 * and not laid out from sinks. Orientation and spacing follow the UI context's job-flow direction.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;

class FV6HierarchicalLayout extends JGraphHierarchicalLayout
{
    FV6HierarchicalLayout()
    {
        setDeterministic( true );

        final IxpUI ixpUI = IxpUI.getInstance();
        final UIContext uiContext = ixpUI.getUIContext();
        final boolean topToBottom = uiContext.getJobFlowLayout().equals( "top-to-bottom" );

        setFineTuning( false );
        setLayoutFromSinks( false );

        // Top-to-bottom flow uses the vertical spacing between ranks and the horizontal spacing
        // within a rank; any other setting swaps the two.
        if( topToBottom )
        {
            setOrientation( 1 );
            setInterRankCellSpacing( uiContext.getVerticalSpacing() );
            setIntraCellSpacing( uiContext.getHorizontalSpacing() );
        }
        else
        {
            super.setOrientation( 7 );
            setInterRankCellSpacing( uiContext.getHorizontalSpacing() );
            setIntraCellSpacing( uiContext.getVerticalSpacing() );
        }
    }
}
