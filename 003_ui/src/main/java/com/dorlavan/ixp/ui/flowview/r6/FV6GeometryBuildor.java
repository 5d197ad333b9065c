/*
 * Computes the layout geometry of a flow-view site icon and of each child icon beneath it that has
 * children of its own. build() gives the site its own box and constraints, clears the static r6
 * manager registries, then calls buildContainerGeometry on the site. For each container, leaf
 * children get a default box, unconnected jobs are set aside as lone icons, and the rest are split
 * into connected subgroups by getNextGroup. The subgroups are sized by an FV6LayoutIF and shifted
 * into place, lone icons are packed into a grid, and margins are added. The container's box is
 * then sized to enclose its children, and its hasGeometry flag makes repeat calls return at once.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.filter.AtomIF;
import com.dorlavan.ixp.core.filter.BoxS;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.flowview.FVContainerIcon;
import com.dorlavan.ixp.ui.flowview.FVIcon;
import com.dorlavan.ixp.ui.flowview.FVSiteIcon;
import com.dorlavan.ixp.ui.flowview.common.FVFactory;
import com.dorlavan.ixp.ui.flowview.common.FVGeometryBuildor;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6ConditionInfoMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6EndPortMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6KeyMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6LeftCornerMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6LineMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6PointMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6RightCornerMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6StartPortMgr;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Lays out the site icon passed to the constructor; build() must be called to do the work.
 */
public class FV6GeometryBuildor implements FVGeometryBuildor
{
    private final FVSiteIcon siteIcon;
    /**
     * The singleton is read once per builder and supplies the filter constraints, the UI context
     * and the layout properties used below.
     */
    private final IxpUI ixpUI = IxpUI.getInstance();

    public FV6GeometryBuildor( final FVSiteIcon siteIcon )
    {
        this.siteIcon = siteIcon;
    }

    /**
     * The static managers are cleared before buildContainerGeometry runs, so the recursion starts
     * with them empty.
     */
    public void build()
    {
        final long milli = System.currentTimeMillis();

        siteIcon.initializeForGeometry();

        final AtomIF siteAtom = FVFactory.getSiteAtom( siteIcon );


        // The site box ends at position 0,0 because xS and yS are set to zero last; its width and
        // height come from the site atom's icon size.
        final BoxS boxS = new BoxS( siteIcon.getFullName(), "^" );
        boxS.setXS( 1 );
        boxS.setYS( 1 );
        boxS.setAtom( siteAtom );
        boxS.xS = siteAtom.getHorizontalSpacingS();
        boxS.yS = siteAtom.getVerticalSpacingS();
        boxS.xS = 0;
        boxS.yS = 0;
        boxS.widthS = siteAtom.getIconWidthS();
        boxS.heightS = siteAtom.getIconHeightS();

        siteIcon.setBoxS( boxS );

        // Constraints are looked up in the UI filter by the site's full name; the cast requires
        // the filter to return a BoxS or null.
        final BoxS constraints = ( BoxS ) ixpUI.getUIContext().getFilter().getConstraints( siteIcon.getFullName() );

        // Constraints already on the icon are kept. Otherwise the filter's box is adopted with the
        // site atom attached, or, when the filter has none, the fresh site box also serves as the
        // constraints.
        if( siteIcon.getConstraints() == null )
        {
            if( constraints != null )
            {
                constraints.setAtom( siteAtom );
                siteIcon.setConstraints( constraints );
            }
            else
            {
                siteIcon.setConstraints( boxS );
            }
        }

        FV6StartPortMgr.clear();
        FV6EndPortMgr.clear();
        FV6KeyMgr.clear();
        FV6Subgroup.clear();
        FV6LeftCornerMgr.clear();
        FV6RightCornerMgr.clear();
        FV6PointMgr.clear();
        FV6LineMgr.clear();
        FV6ConditionInfoMgr.clear();

        // The site itself is the top container, so the whole tree is laid out from here.
        buildContainerGeometry( siteIcon, siteAtom );

        final FVIcon[] icons = siteIcon.getChildren();

        {
            // Truncates the site box size to whole numbers, e.g. a width of 412.7 becomes 412.
            final BoxS b = siteIcon.getBoxS();
            b.setWidth( ( int ) b.getWidth() );
            b.setHeight( ( int ) b.getHeight() );
        }

        if( System.currentTimeMillis() - milli > 2000 )
        {
        }
    }

    /**
     * Converts an icon's box position from relative-to-parent to absolute by adding the parent's
     * position. hasSet holds the names already converted, so each icon's offset is added only once
     * per set. Example: a parent at absolute (100,40) with a child at relative (10,5) gives the
     * child (110,45). An icon with no parent keeps its position.
     */
    private static void setMinXY( final HashSet<String> hasSet, final FVIcon icon )
    {
        if( hasSet.contains( icon.getFullName() ) )
        {
            return;
        }

        hasSet.add( icon.getFullName() );
        final FVIcon parent = ( FVIcon ) icon.getParent();

        if( parent == null )
        {
            return;
        }

        // The parent is converted first, so parentX and parentY are already absolute when read.
        setMinXY( hasSet, parent );

        final int relativeX = ( int ) icon.getBoxS().getX();
        final int relativeY = ( int ) icon.getBoxS().getY();

        final int parentX = ( int ) parent.getBoxS().getX();
        final int parentY = ( int ) parent.getBoxS().getY();

        icon.getBoxS().setX( relativeX + parentX );
        icon.getBoxS().setY( relativeY + parentY );
    }

    /**
     * Lays out one container: children that have children of their own are laid out first, then
     * this container's subgroups and lone icons, and finally the container is given an enclosing
     * box. parentAtom is only handed to setGeometry at the end; the children are sized with this
     * container's own atom.
     */
    public void buildContainerGeometry( final FVContainerIcon containerIcon, final AtomIF parentAtom )
    {
        // A container laid out once is never laid out again, so the recursion and repeat calls
        // stop here.
        if( containerIcon.hasGeometry() )
        {
            return;
        }

        // The atom is created by the factory only when the container has none yet.
        if( containerIcon.getAtom() == null )
        {
            containerIcon.setAtom( FVFactory.getContainerAtom( containerIcon ) );
        }

        final AtomIF atom = containerIcon.getAtom();
        final FVIcon[] children = ( FVIcon[] ) containerIcon.getChildren();

        if( children.length == 0 )
        {
            containerIcon.setHasGeometry( true );//set true so this call shortcircuits out on the next invocation
            return;
        }

        // Depth-first: a child container is fully laid out before this container goes on, so its
        // box already holds its final size.
        for( FVIcon child : children )
        {
            if( child.getChildren().length > 0 )
            {
                buildContainerGeometry( ( FVContainerIcon ) child, atom );
            }
            else
            {
                // A leaf starts at 0,0 with the container atom's width and height, truncated to
                // int.
                final BoxS boxS = new BoxS( containerIcon.getFullName(), containerIcon.getFullName() );
                boxS.setAtom( atom );
                boxS.setX( 0 );
                boxS.setY( 0 );
                boxS.setWidth( ( int ) atom.getWidth() );
                boxS.setHeight( ( int ) atom.getHeight() );
                child.setBoxS( boxS );
            }
        }


        /////////////////////////////////////////////////
        // layout
        // The layout needs to consider the lone nodes.
        ////////////////////////////////////////////////
        final HashSet loneHashSet = new HashSet( children.length );

        // Inert children (see isInert) are kept out of subgroup layout and are later placed in a
        // grid of their own.
        for( FVIcon child : children )
        {
            if( isInert( child ) )
            {
                loneHashSet.add( child.getFullName() );
            }
        }

        final ArrayList cells = new ArrayList( children.length );

        for( FVIcon child : children )
        {
            cells.add( child );
        }

        // The sort fixes the order in which lone icons fill the grid below. Grouping walks
        // iterIcons, a TreeMap, so it runs in name order whatever this order is.
        Collections.sort( cells, new FV6StepComparator() );

        // iterIcons holds the non-lone icons not yet grouped; getNextGroup moves each icon it
        // collects into placedIcons, so every name lands in at most one subgroup.
        final TreeMap<String, FVIcon> placedIcons = new TreeMap<String, FVIcon>();
        final TreeMap<String, FVIcon> iterIcons = new TreeMap<String, FVIcon>();

        for( FVIcon child : ( ArrayList<FVIcon> ) cells )
        {
            if( loneHashSet.contains( child.getFullName() ) )
            {
                continue;
            }

            iterIcons.put( child.getFullName(), child );
        }

        // A job with a predecessor under a different parent container is flagged, and so is that
        // predecessor's icon when the snapshot's icon table has one under the predecessor's full
        // name.
        for( FVIcon child : ( ArrayList<FVIcon> ) cells )
        {
            final Manageable instance = child.getInstance();

            if( !( instance instanceof Job ) )
            {
                continue;
            }

            //////////////////////////////////////////////////////////
            // Cross box dependencies
            //////////////////////////////////////////////////////////
            final Job job = ( Job ) instance;
            final String containerName = job.getParent().getFullName();
            final Job[] predArray = job.getPredecessors();

            for( Job pred : predArray )
            {
                if( !containerName.equals( pred.getParent().getFullName() ) )
                {
                    child.setHasOutOfBoxDependency( true );

                    final FVIcon parent = child.getSnapshot().getIconHT().get( pred.getFullName() );

                    if( parent != null )
                    {
                        parent.setHasOutOfBoxDependency( true );
                    }
                }
            }
        }

        final ArrayList<FV6Subgroup> groups = new ArrayList<FV6Subgroup>();

        // Each pass peels one connected group off iterIcons, starting from its smallest remaining
        // name. Groups are named subgroup--0, subgroup--1 and so on, and the loop stops once
        // iterIcons is empty or after 10000 passes.
        for( int e = 0; e < 10000; e++ )
        {
            if( iterIcons.size() == 0 )
            {
                break;
            }

            try
            {
                // Here iterIcons is non-empty, so getNextGroup returns a list holding at least one
                // icon.
                final ArrayList list = getNextGroup( iterIcons, placedIcons );
                groups.add( new FV6Subgroup( containerIcon.getInstance(), "subgroup--" + String.valueOf( e ), list ) );
            }
            catch( ThreadDeath td )
            {
                // ThreadDeath is rethrown so that stopping the thread still works. Any other
                // failure is printed and the loop goes on with whatever icons remain.
                throw td;
            }
            catch( Throwable s )
            {
                s.printStackTrace();
            }
        }

        FV6LayoutIF layout = null;

        // A container whose instance is an Instance uses the level-0 layout; every other container
        // uses the default layout.
        if( containerIcon.getInstance() instanceof Instance )
        {
            layout = new FV6Level0Layout();
        }
        else
        {
            layout = new FV6DefaultLayout();
        }

        for( FV6Subgroup subgroup : groups )
        {
            final Dimension dim = new Dimension();
            dim.width = ( int ) subgroup.getBounds().getWidth();
            dim.height = ( int ) subgroup.getBounds().getHeight();

            // Each subgroup becomes one layout cell, keyed by its name and sized by its bounds
            // truncated to int.
            layout.addCell( subgroup.getFullName(), dim );
        }

        for( FVIcon child : ( ArrayList<FVIcon> ) cells )
        {
            final Manageable instance = child.getInstance();

            if( !( instance instanceof Job ) )
            {
                continue;
            }

            final Job job = ( Job ) instance;
            final Job[] pred = job.getPredecessors();

            // When a job's reported predecessor or successor count differs from the length of the
            // array it returns, the icon is flagged as having dependencies outside the view;
            // continue keeps the flag from being set twice.
            if( job.getPredecessorCount() != pred.length )
            {
                child.setHasOutOfViewDependency( true );
                continue;
            }

            if( job.getSuccessorCount() != job.getSuccessors().length )
            {
                child.setHasOutOfViewDependency( true );
                continue;
            }
        }

        // All cells are added before processing, and the bounds are read back only after it.
        layout.process();

        final TreeMap<String, Rectangle2D> boundsHashtable = new TreeMap<String, Rectangle2D>();

        for( FV6Subgroup subgroup : groups )
        {
            final Rectangle2D bounds = layout.getBounds( subgroup.getFullName() );

            boundsHashtable.put( subgroup.getFullName(), bounds );
        }

        for( FV6Subgroup subgroup : groups )
        {
            // Each subgroup receives its computed rectangle so that its children can be moved into
            // it.
            subgroup.updateChildren( boundsHashtable.get( subgroup.getFullName() ) );
        }

        // The value -1 marks an unset minimum, so the first subgroup's values are taken as they
        // are. Example: subgroup minimum X values 30, 12 and 45 give minX_ 12. With no subgroups
        // both stay -1.
        int minX_ = -1;
        int minY_ = -1;

        for( FV6Subgroup subgroup : groups )
        {
            final int minX = subgroup.getMinX();
            final int minY = subgroup.getMinY();

            if( minX_ == -1 )
            {
                minX_ = minX;
            }

            if( minY_ == -1 )
            {
                minY_ = minY;
            }

            minX_ = Math.min( minX_, minX );
            minY_ = Math.min( minY_, minY );
        }

        boolean leftRoute = false;
        boolean topRoute = false;
        boolean bottomRoute = false;

        {
            for( FVIcon icon4 : ( ArrayList<FVIcon> ) cells )
            {
                if( !( icon4.getInstance() instanceof Job ) )
                {
                    continue;
                }

                final Job childJob = ( Job ) icon4.getInstance();
                final Job[] predArray = childJob.getPredecessors();

                for( Job pred : predArray )
                {
                    if( childJob.getParent() != pred.getParent() )
                    {
                        break;
                    }
                }

                if( topRoute )
                {
                    break;
                }
            }

            for( FVIcon icon : ( ArrayList<FVIcon> ) cells )
            {
                if( !( icon.getInstance() instanceof Job ) )
                {
                    continue;
                }

                final Job job = ( Job ) icon.getInstance();
                final Job[] succArray = job.getSuccessors();

                for( Job succ : succArray )
                {
                    if( job.getParent() != succ.getParent() )
                    {
                        break;
                    }
                }

                if( bottomRoute )
                {
                    break;
                }
            }

            {
                // A left route is needed when a job has a same-parent predecessor more than one
                // step away (steps 5 and 2 differ by 3), or a predecessor icon lying lower than it
                // (greater relative Y). A left route also turns on the top and bottom routes.
                for( FVIcon icon5 : ( ArrayList<FVIcon> ) cells )
                {
                    if( !( icon5.getInstance() instanceof Job ) )
                    {
                        continue;
                    }

                    final Job childJob = ( Job ) icon5.getInstance();
                    final Job[] predArray = childJob.getPredecessors();

                    for( Job pred : predArray )
                    {
                        if( childJob.getParent() == pred.getParent() && Math.abs( childJob.getStep() - pred.getStep() ) > 1 )
                        {
                            leftRoute = true;
                            break;
                        }

                        final FVIcon predecessor = icon5.getSnapshot().get( pred );

                        if( predecessor != null && predecessor.getBoxS() != null && predecessor.getRelativeY() > icon5.getRelativeY() )
                        {
                            leftRoute = true;
                            break;
                        }
                    }

                    if( leftRoute )
                    {
                        bottomRoute = topRoute = true;
                        break;
                    }
                }
            }
        }

        // With arrow routing switched off in the UI context, no route space is reserved at all.
        if( !ixpUI.getUIContext().isRouteArrows() )
        {
            leftRoute = bottomRoute = topRoute = false;
        }

        if( leftRoute )
        {
            minX_ -= 50;
        }

        if( topRoute )
        {
            minY_ -= 50;
        }

        // Every subgroup gets the same minimum, lowered by 50 on each axis that needs route space.
        // Example: minX_ 12 with a left route becomes -38.
        for( FV6Subgroup subgroup : groups )
        {
            subgroup.updateChildren( minX_, minY_ );
        }

        int max = 1;
        boolean horizontal = true;

        if( ixpUI.getStringProperty( ".prop.ixpjui.jobFlowLayout", "top-to-bottom" ).equals( "top-to-bottom" ) )
        {
            horizontal = false;
        }

        final UIContext uiContext = IxpUI.getInstance().getUIContext();
        // The spacings set the gaps between lone icons and between the grid and the grouped
        // layout.
        final int hSpace = uiContext.getHorizontalSpacing();
        final int vSpace = uiContext.getVerticalSpacing();

        int maxX = -1;
        int maxY = -1;
        int x_minX = 0;
        int x_minY = 0;

        int minLeafX = Integer.MAX_VALUE;
        int minLeafY = Integer.MAX_VALUE;

        {
            for( FVIcon child : children )
            {
                final Rectangle2D rect = boundsHashtable.get( child.getFullName() );

                if( rect != null )
                {
                    minLeafX = Math.min( minLeafX, ( int ) child.getBoxS().getX() );
                    minLeafY = Math.min( minLeafY, ( int ) child.getBoxS().getY() );
                }
            }

            if( minLeafX == Integer.MAX_VALUE )
            {
                minLeafX = 0;
            }

            if( minLeafY == Integer.MAX_VALUE )
            {
                minLeafY = 0;
            }
        }

        // Across the subgroup rectangles, x_minX ends as the largest right edge (left edge clamped
        // at 0, plus width) and x_minY as the largest bottom edge, while maxX and maxY keep the
        // smallest clamped left edge and the smallest top edge. Example: rectangles (0,10,200,80)
        // and (-5,0,100,300) give x_minX 200, x_minY 300 and maxY 0.
        for( FV6Subgroup subgroup : groups )
        {
            final Rectangle2D rect = boundsHashtable.get( subgroup.getFullName() );

            final int xMin = ( int ) rect.getMinY();
            final int xMax = xMin + ( int ) rect.getHeight();

            int yMin = ( int ) rect.getMinX();

            if( yMin < 0 )
            {
                yMin = 0;
            }

            final int yMax = yMin + ( int ) rect.getWidth();

            if( maxX == -1 )
            {
                maxX = yMin;
            }
            else
            {
                maxX = Math.min( maxX, yMin );
            }

            if( maxY == -1 )
            {
                maxY = xMin;
            }
            else
            {
                maxY = Math.min( maxY, xMin );
            }

            x_minX = Math.max( yMax, x_minX );
            x_minY = Math.max( xMax, x_minY );
        }

        {
            // Content taller than it is wide (300 > 200 in the example above) sends the lone grid
            // to the right of the groups; otherwise the grid goes below them.
            final boolean flag = x_minY > x_minX;

            if( flag )
            {
                x_minY = 0;
            }

            if( loneHashSet.size() > 0 )
            {
                int max_ = x_minX;
                int yMax_ = x_minY - maxY;
                int xFirst = 0;
                int yFirst = 0;

                // When every child is lone, the grid starts at 0,0. Otherwise it starts hSpace+60
                // right of the widest extent, e.g. 200 + 20 + 60 = 280, or vSpace+40 below the
                // lowest extent measured from maxY.
                if( loneHashSet.size() != children.length )
                {
                    if( flag )
                    {
                        xFirst = max_ + hSpace + 60;
                        yFirst = 0;
                    }
                    else
                    {
                        xFirst = 0;
                        yFirst = yMax_ + vSpace + 40;
                    }
                }

                // lone nodes are placed in rows of cMax columns
                final int maxSize = loneHashSet.size() / ( int ) Math.sqrt( loneHashSet.size() );
                // Example: 10 lone icons give sqrt 3.16, truncated to 3, and maxSize 10/3 = 3.
                // That makes 1 column when the grid sits to the right (3-2) and 3 columns when it
                // sits below. With 1 lone icon, the column count is clamped up to 1.
                final int cMax = flag ? Math.max( 1, ( ( maxSize - 2 ) ) ) : Math.max( 1, ( maxSize ) );
                int column = 0;
                int row = 0;

                for( FVIcon child : ( ArrayList<FVIcon> ) cells )
                {
                    if( !loneHashSet.contains( child.getFullName() ) )
                    {
                        continue;
                    }

                    final BoxS boxS = child.getBoxS();
                    // Example: width 60, hSpace 20 and column 2 give xFirst + 160; rows step by
                    // height plus vSpace in the same way.
                    boxS.setX( xFirst + column * ( child.getWidth() + hSpace ) );
                    boxS.setY( yFirst + row * ( child.getHeight() + vSpace ) );

                    {
                        final int rightCorner = ( int ) boxS.getX() + ( int ) boxS.getWidth();
                        final int bottomCorner = ( int ) boxS.getY() + ( int ) boxS.getHeight();

                        max_ = Math.max( max_, rightCorner );
                        yMax_ = Math.max( yMax_, bottomCorner );
                    }

                    // After cMax icons the grid wraps to column 0 of the next row.
                    if( column == cMax - 1 )
                    {
                        column = 0;
                        row++;
                        continue;
                    }

                    column++;
                }
            }
        }

        {
            // The left and top margins are 20 and 5 by default, or 30 and 30 when job names are
            // hidden. A left route adds 44 and a top or bottom route adds 30, e.g. hidden names
            // with a left route give xGap 74.
            int xGap = 20;
            int yGap = 5;

            if( IxpUI.getInstance().getBooleanProperty( ".prop.ixpjui.flowview.hide.job.names", false ) )
            {
                xGap = 30;
                yGap = 30;
            }

            if( leftRoute )
            {
                xGap += 44;
            }

            if( topRoute || bottomRoute )
            {
                yGap += 30;
            }


            int enclosingWidth = 0;
            int enclosingHeight = 0;

            // Every child is shifted, lone icons included, and the enclosing size is taken from
            // the shifted boxes, so the margins are already counted in it.
            for( FVIcon child : ( ArrayList<FVIcon> ) cells )
            {
                final BoxS boxS = child.getBoxS();
                boxS.setX( ( int ) boxS.getX() + xGap );
                boxS.setY( ( int ) boxS.getY() + yGap );

                final double rightCorner = boxS.getX() + boxS.getWidth();
                final double bottomCorner = boxS.getY() + boxS.getHeight();

                enclosingWidth = ( int ) Math.max( enclosingWidth, rightCorner );
                enclosingHeight = ( int ) Math.max( enclosingHeight, bottomCorner );
            }

            // Padding on the right and bottom: +20 width and +10 height, +55 height for the info,
            // +100 width for a left route and +80 height for a bottom route. Example: right edge
            // 300 and bottom edge 200 with both routes give 420 by 345.
            enclosingHeight += 10;
            enclosingWidth += 20;

            {
                ////////////////////////////////////////////////
                // Make room for the info.
                ////////////////////////////////////////////////
                enclosingHeight += 55;
            }

            if( leftRoute )
            {
                enclosingWidth += 100;
            }

            if( bottomRoute )
            {
                enclosingHeight += 80;
            }

            {
                ///////////////////////////////////////////
                // Reset the container
                //////////////////////////////////////////
                final BoxS s = new BoxS( containerIcon.getLabel(), "--" );
                s.setAtom( atom );
                s.setWidthS( 1 );
                s.setHeightS( 1 );
                s.setXS( 0 );
                s.setYS( 0 );
                // A fresh box replaces the container's box, then its size is set to the enclosing
                // size; hasGeometry set here makes later calls return at once.
                containerIcon.setBoxS( s );

                containerIcon.getBoxS().setWidth( enclosingWidth );
                containerIcon.getBoxS().setHeight( enclosingHeight );
                containerIcon.setHasGeometry( true );
                containerIcon.setGeometry( parentAtom );
            }
        }

        // Layout state is cleared once all bounds have been read into boundsHashtable.
        layout.clear();
    }

    /**
     * An icon counts as inert only when it wraps a job with no child jobs whose predecessor and
     * successor arrays are empty or list nothing but the job itself; an icon that wraps no job is
     * never inert. Example: a job whose only predecessor is itself is inert.
     */
    private static boolean isInert( final FVIcon icon )
    {
        final Manageable instance = icon.getInstance();

        if( !( instance instanceof Job ) )
        {
            return false;
        }

        final Job job = ( Job ) instance;

        if( job.getChildren().length > 0 )
        {
            return false;
        }

        final String parentFullName = job.getParent().getFullName();
        final Job[] predArray = job.getPredecessors();
        final Job[] succArray;

        {
            boolean flg = true;

            Job[] jobArray = predArray;

            for( Job s : jobArray )
            {
                if( job != s )
                {
                    return false;
                }
            }

            succArray = job.getSuccessors();
            jobArray = succArray;

            for( Job s : jobArray )
            {
                if( job != s )
                {
                    return false;
                }
            }

            if( flg )
            {
                return true;
            }
        }

        if( job.isLevel0() && predArray.length > 0 )
        {
            return false;
        }

        if( job.isLevel0() && succArray.length > 0 )
        {
            return false;
        }

        {
            for( Job pred : predArray )
            {
                if( job.getLevel0Ancestor() == pred.getLevel0Ancestor() )
                {
                    if( job.getDepth() - pred.getDepth() == -1 )
                    {
                        if( job.getParent() == pred.getParent().getParent() )
                        {
                            return false;
                        }
                    }
                }
            }

            for( Job succ : succArray )
            {
                if( job.getLevel0Ancestor() == succ.getLevel0Ancestor() )
                {
                    if( job.getDepth() - succ.getDepth() == -1 )
                    {
                        if( job.getParent() == succ.getParent().getParent() )
                        {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Collects the connected group containing the smallest remaining name. It returns null on an
     * empty map, a case the caller rules out before calling.
     */
    private static ArrayList<FVIcon> getNextGroup( final TreeMap<String, FVIcon> iterIcons, final TreeMap<String, FVIcon> placedIcons )
    {
        if( iterIcons.size() == 0 )
        {
            return null;
        }

        final String name = iterIcons.firstKey();
        final ArrayList list = new ArrayList();
        getNextGroup( list, name, iterIcons, placedIcons );
        return list;
    }

    /**
     * Depth-first walk that adds the target icon only if it is still pending. Names missing from
     * iterIcons, such as lone icons or jobs in other containers, end the branch, so a group never
     * reaches outside this container's non-lone children.
     */
    private static void getNextGroup( final ArrayList list, final String targetName, final TreeMap<String, FVIcon> iterIcons, final TreeMap<String, FVIcon> placedIcons )
    {
        if( iterIcons.size() == 0 )
        {
            return;
        }

        if( placedIcons.containsKey( targetName ) )
        {
            return;
        }

        final FVIcon icon = iterIcons.get( targetName );

        if( icon == null )
        {
            return;
        }

        // Removing the icon and recording it as placed before recursing is what ends cycles: a
        // revisit finds it gone and returns.
        iterIcons.remove( targetName );

        placedIcons.put( targetName, icon );
        list.add( icon );

        if( !( icon.getInstance() instanceof Job ) )
        {
            return;
        }

        final Job job = ( Job ) icon.getInstance();
        final Job[] succArray = job.getSuccessors();

        final ArrayList list2 = new ArrayList();

        // Successors join the group when they share this job's parent. Within the same instance, a
        // level-0 job pulls in the successor's level-0 ancestor, and a job one level up pulls in
        // the successor's parent when that parent is its sibling. Example: A at depth 1 with
        // successor B at depth 2, where B's grandparent is A's parent, brings in B's parent.
        for( Job succ : succArray )
        {
            if( job.getParent() == succ.getParent() )
            {
                list2.add( succ );
            }
            else if( job.getInstance() == succ.getInstance() )
            {
                if( job.isLevel0() )
                {
                    list2.add( succ.getLevel0Ancestor() );
                }
                else if( succ.getDepth() - job.getDepth() == 1 )
                {
                    if( job.getParent() == succ.getParent().getParent() )
                    {
                        list2.add( ( Job ) succ.getParent() );
                    }
                }
            }
        }

        final Job[] predArray = job.getPredecessors();
        final ArrayList list1 = new ArrayList();

        for( Job pred : predArray )
        {
            if( job.getParent() == pred.getParent() )
            {
                list1.add( pred );
            }
            else if( job.getInstance() == pred.getInstance() )
            {
                if( job.isLevel0() )
                {
                    list1.add( pred.getLevel0Ancestor() );
                }
                else if( pred.getDepth() - job.getDepth() == 1 )
                {
                    if( job.getParent() == pred.getParent().getParent() )
                    {
                        list2.add( ( Job ) pred.getParent() );
                    }
                }
            }
        }

        // Predecessors are walked before successors, so the group list is in depth-first order
        // with predecessors first.
        for( Job pred : ( ArrayList<Job> ) list1 )
        {
            getNextGroup( list, pred.getFullName(), iterIcons, placedIcons );
        }

        for( Job succ : ( ArrayList<Job> ) list2 )
        {
            getNextGroup( list, succ.getFullName(), iterIcons, placedIcons );
        }

        // Siblings linked by a nephew or cousin dependency join the group; the cast requires every
        // child of the parent to be a Job.
        if( job.getDepth() > 0 )
        {
            final Manageable[] peers = job.getParent().getChildren();

            {
                int length = peers.length;

                for( int e = 0; e < length; e++ )
                {
                    final Job peerJob = ( Job ) peers[ e ];

                    if( hasNephewDependency( peerJob, job ) )
                    {
                        getNextGroup( list, peerJob.getFullName(), iterIcons, placedIcons );
                    }

                    if( hasCousinDependency( peerJob, job ) )
                    {
                        getNextGroup( list, peerJob.getFullName(), iterIcons, placedIcons );
                    }
                }
            }
        }

        // A level-0 job pulls in the level-0 ancestor of any predecessor or successor of a job in
        // its tree, as long as that ancestor shares this job's parent.
        if( job.isLevel0() )
        {
            final Job[] subItems = job.getJobTree();

            for( Job subItem : subItems )
            {
                final Job[] preds = subItem.getPredecessors();

                for( Job pred : preds )
                {
                    {
                        final Job level0Ancestor = pred.getLevel0Ancestor();

                        if( job.getParent() == level0Ancestor.getParent() )
                        {
                            getNextGroup( list, level0Ancestor.getFullName(), iterIcons, placedIcons );
                        }
                    }
                }

                final Job[] succs = subItem.getSuccessors();

                for( Job succ : succs )
                {
                    {
                        final Job level0Ancestor = succ.getLevel0Ancestor();

                        if( job.getParent() == level0Ancestor.getParent() )
                        {
                            getNextGroup( list, level0Ancestor.getFullName(), iterIcons, placedIcons );
                        }
                    }
                }
            }
        }
        else
        {
            final Manageable parentContainer = job.getParent();
            final Job[] peers = ( Job[] ) parentContainer.getChildren();

            for( Job peer : peers )
            {
            }
        }
    }

    /**
     * True when either job has a predecessor or successor whose parent is the other job; the check
     * runs both ways, so swapping the arguments gives the same result.
     */
    private static boolean hasNephewDependency( final Job job, final Job job2 )
    {
        Job[] preds = job.getPredecessors();

        for( Job pred : preds )
        {
            if( pred.getParent() == job2 )
            {
                return true;
            }
        }

        Job[] succs = job.getSuccessors();

        for( Job succ : succs )
        {
            if( succ.getParent() == job2 )
            {
                return true;
            }
        }

        preds = job2.getPredecessors();

        for( Job pred : preds )
        {
            if( pred.getParent() == job )
            {
                return true;
            }
        }

        succs = job2.getSuccessors();

        for( Job succ : succs )
        {
            if( succ.getParent() == job )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True when a child of job has a predecessor or successor whose parent is grpJob. Only job's
     * children are scanned, so the result can change if the arguments are swapped.
     */
    private static boolean hasCousinDependency( final Job job, final Job grpJob )
    {
        final Job[] children = ( Job[] ) job.getChildren();

        for( Job child : children )
        {
            final Job[] succs = child.getSuccessors();

            for( Job succ : succs )
            {
                if( succ.getParent() == grpJob )
                {
                    return true;
                }
            }

            final Job[] preds = child.getPredecessors();

            for( Job pred : preds )
            {
                if( pred.getParent() == grpJob )
                {
                    return true;
                }
            }
        }

        return false;
    }
}
