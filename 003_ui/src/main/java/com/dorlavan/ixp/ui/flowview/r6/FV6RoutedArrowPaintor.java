/*
 * Paints one arrow between two flow-view icons and routes it around boxes that are not ancestors
 * of either end. paintArrow culls the arrow against the visible area, applies the selection and
 * hide settings, then dispatches. Both orientations reach the vertical painters, which draw a loop
 * arrow, a stored point path, or a routed path. A routed path is built recursively as segments
 * stored in FV6LineMgr for the source/target pair. Smoothing passes then reshape those segments,
 * marking dropped ones by moving both ends to ORIGIN, before the list is compacted and drawn.
 * TOLERANCE, the tip polygon and its corner points are static and shared by every call, so
 * painters rebuild the tip, and passes set TOLERANCE back to 5 before they test collisions.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.condition.AtomicConditionInfo;
import com.dorlavan.ixp.core.filter.FilterContext;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVContainerIcon;
import com.dorlavan.ixp.ui.flowview.FVIcon;
import com.dorlavan.ixp.ui.flowview.FVSiteIcon;
import com.dorlavan.ixp.ui.flowview.common.FVArrowPaintor;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6ConditionInfoMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6EndPortMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6LeftCornerMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6LineMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6PointMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6RightCornerMgr;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6StartPortMgr;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class FV6RoutedArrowPaintor implements FVArrowPaintor  {

	/**
	 * Colour given to every condition type when a selection exists and this arrow is not part of
	 * it.
	 */
	private static final Color LIGHT_GRAY = Color.gray;
	/**
	 * Marker point: a line whose start equals ORIGIN counts as removed in every pass below. Its
	 * presence in a stored list also makes the routing code redraw that list instead of routing
	 * again.
	 */
	private static final Point2D ORIGIN = new Point2D.Float(0f,0f);
	/**
	 * Zero-length line put first in each compacted stored list; its start at ORIGIN marks the
	 * route as already built and smoothed.
	 */
	private static final Line2D EMPTY_LINE = new Line2D.Float(ORIGIN,ORIGIN);
	/**
	 * Scratch list used only during compaction in beginOutOfBoxRemainder; it is cleared before and
	 * after use, so it holds nothing between calls.
	 */
	private static final ArrayList<Line2D> CLEAN_LIST = new ArrayList<Line2D>();



	// used by smooth
	private static final Comparator SMOOTH_COMPARATOR_TOP_TO_BOTTOM = new Comparator<Line2D>() {


		// Orders lines by their upper endpoint's Y, then by that endpoint's X when the Ys are
		// exactly equal. Coordinates are truncated to int before subtracting, so tops at Y 5.2 and
		// 5.9 compare as 0 even though the equality test failed. smoothRightAngles sorts with this
		// so that touching segments tend to sit next to each other in the list.
		public int compare(Line2D o1, Line2D o2) {

			Line2D line1 = o1;
			Line2D line2 = o2;


			// sort by uppermost point
			Point2D topLine1 = line1.getP1();
			// Takes the endpoint with the smaller Y; P1 is kept when both ends have the same Y.
			if ( line1.getP2().getY() < topLine1.getY() ) {
				topLine1 = line1.getP2();
			}
			Point2D topLine2 = line2.getP1();
			if ( line2.getP2().getY() < topLine2.getY() ) {
				topLine2 = line2.getP2();
			}

			// sort by left line if height is same
			if ( topLine1.getY() == topLine2.getY() ) {
				return (int)topLine1.getX() - (int)topLine2.getX();
			}

			return (int)topLine1.getY() - (int)topLine2.getY();
		}

	};



	// used by smooth
	private static final Comparator SMOOTH_COMPARATOR_LEFT_TO_RIGHT = new Comparator<Line2D>() {


		// Mirror of the top-to-bottom order: leftmost endpoint by X first, then its Y when the Xs
		// are exactly equal, with the same int truncation.
		public int compare(Line2D o1, Line2D o2) {

			Line2D line1 = o1;
			Line2D line2 = o2;


			// sort by left most point
			Point2D leftLine1 = line1.getP1();
			// Takes the endpoint with the smaller X; P1 is kept when both ends have the same X.
			if ( line1.getP2().getX() < leftLine1.getX() ) {
				leftLine1 = line1.getP2();
			}
			Point2D leftLine2 = line2.getP1();
			if ( line2.getP2().getX() < leftLine2.getX() ) {
				leftLine2 = line2.getP2();
			}

			// sort by top line if width is same
			if ( leftLine1.getX() == leftLine2.getX() ) {
				return (int)leftLine1.getY() - (int)leftLine2.getY();
			}

			return (int)leftLine1.getX() - (int)leftLine2.getX();
		}

	};



	// these are used internally by the paint handlers
	private static final Polygon TRIANGLE = new Polygon();
	/**
	 * Collision margin in pixels added around each icon box. Each nested routing step lowers it by
	 * one, and the smoothing and leg passes set it back to 5, so its value at any moment depends
	 * on which pass ran last.
	 */
	private static int TOLERANCE = 5;
	/**
	 * Scratch rectangle reused by appendCollisionList for every icon it tests.
	 */
	private static final Rectangle2D COLLISION_RECTANGLE = new Rectangle2D.Float();
	/**
	 * Tip corners shared by every painter, copied into the shared TRIANGLE before filling. Index 0
	 * is the apex and 1 and 2 are the base. The static block creates the Point objects once, so
	 * painters only set their coordinates.
	 */
	private static final Point[] CORNERS = new Point[3];
	static {
		for ( int i = 0; i < CORNERS.length; i++ ) {
			CORNERS[i] = new Point();
		}
	}



	private static final Color FADED_BLUE = new Color(150, 160, 220);
	private static final Color BROWN = new Color(87,67,16);
	private static final Color TAN = new Color(224,200,104);



	/**
	 * UI singleton used here for selection state, boolean and string properties, and layout
	 * spacing.
	 */
	private final IxpUI ixpUI = IxpUI.getInstance();

	/**
	 * Entry point for one arrow. It returns early when the arrow lies outside the visible area or
	 * a hide property applies. Otherwise it hands off to the orientation dispatch with a flag that
	 * chooses full colour or gray.
	 */
	public void paintArrow(Graphics g, Rectangle visibleRectangle, Site site, FVIcon sourceIcon, FVIcon targetIcon ) {


		// don't paint arrow if line is not found in virtual canvas
		int arrowMinX = Math.min(sourceIcon.getAbsoluteMinX(),targetIcon.getAbsoluteMinX());
		int arrowMinY = Math.min(sourceIcon.getAbsoluteMinY(),targetIcon.getAbsoluteMinY());
		int arrowMaxX = Math.max(sourceIcon.getAbsoluteMaxX(),targetIcon.getAbsoluteMaxX());
		int arrowMaxY = Math.max(sourceIcon.getAbsoluteMaxY(),targetIcon.getAbsoluteMaxY());


		// Grows the union of both icon boxes by 100 px on every side. For example, icons covering
		// x 200..300 and y 50..400 give a rectangle at (100,-50) sized 300 by 550, so route parts
		// that run just outside the boxes are not culled.
		int slack = 100;
		Rectangle arrowRectangle = new Rectangle(arrowMinX-slack, arrowMinY-slack, arrowMaxX-arrowMinX + 2*slack, arrowMaxY-arrowMinY + 2*slack );



		if ( !visibleRectangle.intersects(arrowRectangle) ) {
			return;
		}


		// True means full colour. It is set when nothing is selected at all, or when either end or
		// either end's parent is selected by full name.
		boolean selectedArrow = false;

		Graphics2D g2 = (Graphics2D) g;

		// determine if arrow should be painted
		String[] selected = ixpUI.getUIContext().getSelected();
		if ( (selected == null) || (selected.length==0) ) {
			selectedArrow = true;
		} else if ( ixpUI.getUIContext().isSelected(sourceIcon.getFullName()) ) {
			selectedArrow = true;
		} else if ( ixpUI.getUIContext().isSelected(sourceIcon.getParent().getFullName()) ) {
			selectedArrow = true;
		} else if ( ixpUI.getUIContext().isSelected(targetIcon.getFullName()) ) {
			selectedArrow = true;
		} else if ( ixpUI.getUIContext().isSelected(targetIcon.getParent().getFullName()) ) {
			selectedArrow = true;
		}


		// check if all arrows should be hidden
		if ( ixpUI.getBooleanProperty(".prop.ixpjui.flowview.hide.all.arrows",false) ) {
			// With hide-all on, nothing is painted while nothing is selected, and only selected
			// arrows are painted once a selection exists.
			if ( (selected == null) || (selected.length == 0) ) {
				return;
			} else if ( !selectedArrow ) {
				return;
			}
		}



		// check if out-of-box arrows should be hidden

		boolean outOfBox = false;
		// An arrow is out-of-box when its two ends have parents with different full names.
		if ( !sourceIcon.getParent().getFullName().equals(targetIcon.getParent().getFullName()) ) {
			outOfBox = true;
		}


		// With hide-outofbox on, an out-of-box arrow is hidden unless a selection exists and this
		// arrow belongs to it.
		if ( ixpUI.getBooleanProperty(".prop.ixpjui.flowview.hide.outofbox.arrows",false) ) {

			if ( ((selected == null) || (selected.length == 0)) &&
				 outOfBox ) {
				return;

			} else if ( !selectedArrow&&
				        outOfBox ) {
				return;

			}
		}


		// Both branches end in paintVerticalArrowDispatch. The finally block restores the basic
		// stroke even if routing throws, so dashed or heavy strokes chosen by updateGraphics do
		// not carry over to later painting on this Graphics.
		try {

			// horizontal orientation
			if ( FilterContext.getOrientation() == FilterContext.HORIZONTAL ) {

				paintHorizontalArrowDispatch(g, visibleRectangle, site, selectedArrow, sourceIcon, targetIcon);

			} else {
				paintVerticalArrowDispatch(g, visibleRectangle, site, selectedArrow, sourceIcon, targetIcon);
			}
			g2.setStroke(ArrowPaintorConstants.BASIC_STROKE);

		} finally {
			g2.setStroke(ArrowPaintorConstants.BASIC_STROKE);
		}
	}


	/**
	 * Fills a downward tip whose apex sits at endX on the target's top edge, with a base 10 px
	 * above it and 10 px wide. For example, endX 50 and top 200 give the corners (50,200),
	 * (45,190) and (55,190). It overwrites the shared CORNERS and TRIANGLE.
	 */
	private static final void paintStandardArrowTip(Graphics g, int endX, int endY, FVIcon targetIcon) {


		int arrowTopX = endX;
		int arrowTopY = targetIcon.getAbsoluteY();

		CORNERS[0].x = arrowTopX;
		CORNERS[0].y = arrowTopY;
		CORNERS[1].x = arrowTopX-5;
		CORNERS[1].y = arrowTopY-10;
		CORNERS[2].x = arrowTopX+5;
		CORNERS[2].y = arrowTopY-10;



        TRIANGLE.reset();
        for ( Point point : CORNERS ) {
	        TRIANGLE.addPoint(point.x,point.y);
        }


		g.fillPolygon(TRIANGLE);


	}



	/**
	 * Forwards without change, so the horizontal orientation is painted with the vertical routing.
	 */
	private void paintHorizontalArrowDispatch(Graphics g, Rectangle visibleRectangle, Site site, boolean selectedArrow, FVIcon sourceIcon, FVIcon targetIcon) {
		paintVerticalArrowDispatch(g,visibleRectangle,site,selectedArrow,sourceIcon,targetIcon);
	}


    /**
     * Chooses where the icon search starts. When both ends have the same parent object, only that
     * parent's subtree is searched; otherwise the search starts at the snapshot's site icon.
     */
    private static boolean collides(Line2D line,
                                    FVIcon sourceIcon, FVIcon targetIcon) {

        // Parent identity is compared here, unlike paintArrow, which compares parent full names.
        if ( sourceIcon.getParent() == targetIcon.getParent() ) {
            return collides(line,sourceIcon,targetIcon,(FVContainerIcon)sourceIcon.getParent());

        }

        FVContainerIcon siteIcon = sourceIcon.getSnapshot().getSiteIcon();

        return collides(line,sourceIcon,targetIcon,siteIcon);


    }




	/**
	 * Returns true when the line meets any icon whose margin box it crosses, other than the
	 * ancestor containers of either end up to siteIcon. It returns false when nothing is
	 * collected, which includes the case where TOLERANCE is -5.
	 */
	private static boolean collides(Line2D line, FVIcon sourceIcon, FVIcon targetIcon, FVContainerIcon siteIcon) {


        // Makes P1 the upper endpoint by building a new line, so the caller's line object is left
        // unchanged.
        Line2D collisionLine = line;
		if ( line.getP1().getY() > line.getP2().getY() ) {
			collisionLine = new Line2D.Float(line.getP2(),line.getP1());
		}


		// Collects the full names of each end's parents, up to and including siteIcon. The line
		// may cross these containers because the arrow starts or ends inside them. Each walk stops
		// at siteIcon or after 1000 steps.
		HashSet<String> validCollisionSet = new HashSet<String>();
		FVIcon source = (FVIcon) sourceIcon.getParent();
		for (int i = 0; i < 1000; i++) {
            validCollisionSet.add(source.getFullName());
            if ( source == siteIcon ) {
                break;
            }
			source = (FVIcon) source.getParent();
		}


		FVIcon target = (FVIcon) targetIcon.getParent();
		for (int i = 0; i < 1000; i++) {
            validCollisionSet.add(target.getFullName());
            if ( target == siteIcon ) {
                break;
            }
			target = (FVIcon) target.getParent();
		}



		// Passes the two ends so that appendCollisionList tests them with a box shrunk by 2 px
		// instead of the margin.
		ArrayList<FVIcon> collisionList = new ArrayList<FVIcon>();
		appendCollisionList(collisionList,collisionLine,siteIcon,sourceIcon,targetIcon);

		float minY = Integer.MAX_VALUE;
		// The first collected icon that is not an ancestor makes the result true. The source and
		// target themselves are not in the set, so crossing their shrunk boxes counts as a
		// collision.
		for ( FVIcon icon : collisionList ) {

			if ( validCollisionSet.contains(icon.getFullName())) {
				continue;
			}

			return true;

		}


		return false;

	}

	/**
	 * Finds the blocker met first when walking the line from left to right. Among collected icons
	 * not in validCollisionSet, it returns the one with the smallest absolute min X; the earliest
	 * collected wins a tie, and null means nothing blocks. Every icon gets the full margin here,
	 * so the end icons themselves can be returned.
	 */
	private static FVIcon getCollisionFromLeft(Line2D leftRightLine, FVSiteIcon siteIcon, HashSet<String> validCollisionSet) {

		ArrayList<FVIcon> collisionList = new ArrayList<FVIcon>();
		appendCollisionList(collisionList,leftRightLine,siteIcon);


		FVIcon bestCollision = null;
		int minX = Integer.MAX_VALUE;
		for ( FVIcon icon : collisionList ) {

			if ( validCollisionSet.contains(icon.getFullName())) {
				continue;
			}


			if ( bestCollision == null ) {
				bestCollision = icon;
				minX = bestCollision.getAbsoluteMinX();
				continue;
			}

			if ( icon.getAbsoluteMinX() < minX ) {
				bestCollision = icon;
				minX = bestCollision.getAbsoluteMinX();
				continue;
			}
		}


		return bestCollision;

	}

	/**
	 * Builds the same ancestor-name set as collides, but always starts from the snapshot's site
	 * icon, even when both ends share a parent.
	 */
	private static HashSet<String> getValidCollisionSet(FVIcon sourceIcon, FVIcon targetIcon) {

		FVSiteIcon siteIcon = sourceIcon.getSnapshot().getSiteIcon();
		HashSet<String> validCollisionSet = new HashSet<String>();
		FVIcon source = (FVIcon) sourceIcon.getParent();
		for (int i = 0; i < 1000; i++) {
            validCollisionSet.add(source.getFullName());
            if ( source == siteIcon ) {
                break;
            }
			source = (FVIcon) source.getParent();
		}


		FVIcon target = (FVIcon) targetIcon.getParent();
		for (int i = 0; i < 1000; i++) {
            validCollisionSet.add(target.getFullName());
            if ( target == siteIcon ) {
                break;
            }
			target = (FVIcon) target.getParent();
		}

		return validCollisionSet;

	}

	/**
	 * Finds the blocker met first when walking the line downward: the non-ancestor with the
	 * smallest absolute min Y. The earliest collected wins a tie, and it returns null when nothing
	 * blocks.
	 */
	private static FVIcon getCollisionFromTop(Line2D topBottomLine, FVSiteIcon siteIcon, HashSet<String> validCollisionSet) {

		ArrayList<FVIcon> collisionList = new ArrayList<FVIcon>();
		appendCollisionList(collisionList,topBottomLine,siteIcon);


		FVIcon bestCollision = null;
		int minY = Integer.MAX_VALUE;
		for ( FVIcon icon : collisionList ) {

			if ( validCollisionSet.contains(icon.getFullName())) {
				continue;
			}


			if ( bestCollision == null ) {
				bestCollision = icon;
				minY = bestCollision.getAbsoluteMinY();
				continue;
			}

			if ( icon.getAbsoluteMinY() < minY ) {
				bestCollision = icon;
				minY = bestCollision.getAbsoluteMinY();
				continue;
			}
		}


		return bestCollision;
	}

	/**
	 * Finds the blocker met first when walking the line upward: the non-ancestor with the largest
	 * absolute max Y, or null when nothing blocks.
	 */
	private static FVIcon getCollisionFromBottom(Line2D bottom2TopLine, FVSiteIcon siteIcon, HashSet<String> validCollisionSet) {

		ArrayList<FVIcon> collisionList = new ArrayList<FVIcon>();
		appendCollisionList(collisionList,bottom2TopLine,siteIcon);


		FVIcon bestCollision = null;
		int maxY = Integer.MIN_VALUE;
		for ( FVIcon icon : collisionList ) {

			if ( validCollisionSet.contains(icon.getFullName())) {
				continue;
			}


			if ( bestCollision == null ) {
				bestCollision = icon;
				maxY = bestCollision.getAbsoluteMaxY();
				continue;
			}

			if ( icon.getAbsoluteMaxY() > maxY ) {
				bestCollision = icon;
				maxY = bestCollision.getAbsoluteMaxY();
				continue;
			}
		}


		return bestCollision;
	}

	/**
	 * Finds the blocker met first when walking the line from right to left: the non-ancestor with
	 * the largest absolute max X, or null when nothing blocks.
	 */
	private static FVIcon getCollisionFromRight(Line2D rightLeftLine, FVSiteIcon siteIcon, HashSet<String> validCollisionSet) {

		ArrayList<FVIcon> collisionList = new ArrayList<FVIcon>();
		appendCollisionList(collisionList,rightLeftLine,siteIcon);


		FVIcon bestCollision = null;
		int maxX = Integer.MIN_VALUE;
		for ( FVIcon icon : collisionList ) {

			if ( validCollisionSet.contains(icon.getFullName())) {
				continue;
			}


			if ( bestCollision == null ) {
				bestCollision = icon;
				maxX = bestCollision.getAbsoluteMaxX();
				continue;
			}

			if ( icon.getAbsoluteMaxX() > maxX ) {
				bestCollision = icon;
				maxX = bestCollision.getAbsoluteMaxX();
				continue;
			}
		}


		return bestCollision;
	}




	/**
	 * Passes null for both ends, so no icon gets the shrunk 2 px box and every icon is tested with
	 * the current margin.
	 */
	private static void appendCollisionList(ArrayList<FVIcon> collisionList, Line2D line, FVIcon iconToCheck) {
		appendCollisionList(collisionList,line,iconToCheck,null,null);
	}

	/**
	 * Walks the tree depth first. It adds iconToCheck when its box, grown by the margin on every
	 * side, meets the line, and only then visits that icon's children, so icons inside a box the
	 * line misses are never tested. For example, an icon at (100,100) sized 80x40 with margin 5 is
	 * tested as (95,95) sized 90x50.
	 */
	private static void appendCollisionList(ArrayList<FVIcon> collisionList, Line2D line, FVIcon iconToCheck, FVIcon source, FVIcon target) {

		// margin has been narrowed too far by nested routing passes
		if ( TOLERANCE == -5 ) {
			return;
		}


		int tolerance = TOLERANCE;

		// The two ends are shrunk by 2 px, e.g. (102,102) sized 76x36 for the icon above, so a
		// line that starts or stops on their edge does not meet them.
		if ( (iconToCheck == source) || (iconToCheck==target) ) {
			tolerance = -2;
		}


        // A box shrunk to zero or negative size is skipped together with all its children. With
        // the -2 margin, any end icon 4 px wide or narrower is skipped.
        if ( iconToCheck.getWidth() + 2*tolerance <= 0 ) {
			return;
		}

        if ( iconToCheck.getHeight() + 2*tolerance <= 0 ) {
			return;
		}




        COLLISION_RECTANGLE.setFrame(iconToCheck.getAbsoluteX()-tolerance, iconToCheck.getAbsoluteY()-tolerance, iconToCheck.getWidth()+2*tolerance, iconToCheck.getHeight()+2*tolerance);


		if ( !COLLISION_RECTANGLE.intersectsLine(line) ) {
			return;
		}

		collisionList.add(iconToCheck);



		// The children are cast to FVIcon[]; each child is tested with the same line, margin and
		// ends.
		FVIcon[] children = (FVIcon[]) iconToCheck.getChildren();

		for ( FVIcon child : children ) {
			appendCollisionList(collisionList,line,child,source,target);
		}


	}




 	/**
 	 * Draws a fixed-offset route without any collision tests and without storing segments. When
 	 * the source is above the target, it draws a 10 px stub from the source's bottom centre, a
 	 * straight line to 20 px above the target's centre, and a drop into the target. Otherwise it
 	 * goes 20 px left of the source and up above it, then across to the target. It enters 20 px
 	 * inside the target's right edge when the target lies wholly left of the source, and 20 px
 	 * inside its left edge otherwise.
 	 */
 	private void paintVerticalOutOfBoxArrowx(Graphics g, Rectangle visibleRectangle, Site site, boolean selectedArrow, FVIcon sourceIcon, FVIcon targetIcon) {



		if ( sourceIcon.getAbsoluteY() < targetIcon.getAbsoluteY() ) {


			g.drawLine(sourceIcon.getAbsoluteX()+sourceIcon.getWidth()/2, sourceIcon.getAbsoluteY()+sourceIcon.getHeight(), sourceIcon.getAbsoluteX()+sourceIcon.getWidth()/2, sourceIcon.getAbsoluteY()+sourceIcon.getHeight()+10 );

			g.drawLine(sourceIcon.getAbsoluteX()+sourceIcon.getWidth()/2, sourceIcon.getAbsoluteY()+sourceIcon.getHeight()+10, targetIcon.getAbsoluteX()+targetIcon.getWidth()/2, targetIcon.getAbsoluteY()-20);


			g.drawLine(targetIcon.getAbsoluteX()+targetIcon.getWidth()/2, targetIcon.getAbsoluteY()-20, targetIcon.getAbsoluteX()+targetIcon.getWidth()/2, targetIcon.getAbsoluteY());

			CORNERS[0].x = targetIcon.getAbsoluteX()+targetIcon.getWidth()/2;
			CORNERS[0].y = targetIcon.getAbsoluteY();


		} else {



			// draw line below source
			g.drawLine(sourceIcon.getAbsoluteX()+20, sourceIcon.getAbsoluteY()+sourceIcon.getHeight(), sourceIcon.getAbsoluteX()+20, sourceIcon.getAbsoluteY()+sourceIcon.getHeight()+10 );



			// draw line to the left
			g.drawLine(sourceIcon.getAbsoluteX()+20, sourceIcon.getAbsoluteY()+sourceIcon.getHeight()+10, sourceIcon.getAbsoluteX()-20, sourceIcon.getAbsoluteY()+sourceIcon.getHeight()+10 );


			// draw line up
			g.drawLine(sourceIcon.getAbsoluteX()-20, sourceIcon.getAbsoluteY()+sourceIcon.getHeight()+10, sourceIcon.getAbsoluteX()-20, sourceIcon.getAbsoluteY()-20 );

			if ( targetIcon.getAbsoluteX()+targetIcon.getWidth() < sourceIcon.getAbsoluteX() ) {
				g.drawLine(sourceIcon.getAbsoluteX()-20, sourceIcon.getAbsoluteY()-20, targetIcon.getAbsoluteX()+targetIcon.getWidth()+20, targetIcon.getAbsoluteY()-20 );
				g.drawLine(targetIcon.getAbsoluteX()+targetIcon.getWidth()+20, targetIcon.getAbsoluteY()-20, targetIcon.getAbsoluteX()+targetIcon.getWidth()-20, targetIcon.getAbsoluteY()-20 );
				g.drawLine(targetIcon.getAbsoluteX()+targetIcon.getWidth()-20, targetIcon.getAbsoluteY()-20, targetIcon.getAbsoluteX()+targetIcon.getWidth()-20, targetIcon.getAbsoluteY() );

				CORNERS[0].x = targetIcon.getAbsoluteX()+targetIcon.getWidth()-20;
				CORNERS[0].y = targetIcon.getAbsoluteY();

			} else {
				g.drawLine(sourceIcon.getAbsoluteX()-20, sourceIcon.getAbsoluteY()-20, targetIcon.getAbsoluteX()-20, targetIcon.getAbsoluteY()-20 );
				g.drawLine(targetIcon.getAbsoluteX()-20, targetIcon.getAbsoluteY()-20, targetIcon.getAbsoluteX()+20, targetIcon.getAbsoluteY()-20 );
				g.drawLine(targetIcon.getAbsoluteX()+20, targetIcon.getAbsoluteY()-20, targetIcon.getAbsoluteX()+20, targetIcon.getAbsoluteY() );


				CORNERS[0].x = targetIcon.getAbsoluteX()+20;
				CORNERS[0].y = targetIcon.getAbsoluteY();
			}
		}

		// Builds the tip from the apex chosen above: base corners 5 px to each side and 10 px
		// higher.
		CORNERS[1].x = CORNERS[0].x-5;
		CORNERS[1].y = CORNERS[0].y-10;
		CORNERS[2].x = CORNERS[0].x+5;
		CORNERS[2].y = CORNERS[0].y-10;



        TRIANGLE.reset();


        for ( Point point : CORNERS ) {
	        TRIANGLE.addPoint(point.x,point.y);
        }



		// The tip is filled only when the flow view scale is 0.25 or more.
		if ( IxpJUI.getInstance(ixpUI).getFlowView().getScale() >= 0.25 ) {
			g.fillPolygon(TRIANGLE);
		}


	}



  	/**
  	 * Draws the straight stubs at the ports chosen by FV6StartPortMgr and FV6EndPortMgr, and a
  	 * downward tip at the target port. The gap between the free stub ends is then handed to
  	 * beginOutOfBoxRemainder. Colour and stroke come from an earlier updateGraphics call, because
  	 * nothing here sets them.
  	 */
  	private void paintVerticalOutOfBoxArrow(Graphics g, FVIcon _sourceIcon, FVIcon _targetIcon) {


		FVIcon sourceIcon = _sourceIcon;
		FVIcon targetIcon = _targetIcon;


		// get length, trying to avoid overlapping lines
		Job sourceJob = (Job) sourceIcon.getInstance();
		Job targetJob = (Job) targetIcon.getInstance();
		// Spreads stub lengths so that arrows with different job pairs bend at different heights.
		// For example, joids 7 and 10 give 17 % 4 = 1, so the start stub is 12 px and the end stub
		// 22 px. For a nonnegative sum, the stubs range from 8 to 20 px and from 18 to 30 px in
		// steps of 4.
		int arbitraryId = sourceJob.getJoid()  + targetJob.getJoid();
		int delta = arbitraryId % 4;


		int startLength = 8+delta*4;


		int endLength = 18+delta*4;


		// target starts above the bottom of the source: route in reverse
  		if ( _targetIcon.getAbsoluteY() < _sourceIcon.getAbsoluteMaxY() ) {
			// The ends are passed swapped; paintReverseVerticalOutOfBoxArrow swaps them back when
			// it routes, so stored segments stay under the original source/target pair.
			paintReverseVerticalOutOfBoxArrow(g,_targetIcon,_sourceIcon);
			return;
		}



		Graphics2D g2 = (Graphics2D) g;


		FVContainerIcon site = _sourceIcon.getSnapshot().getSiteIcon();


		// Both ports are computed from the same ordered pair, so the start port lies on the source
		// and the end port on the target.
		Point sourceStartPoint = FV6StartPortMgr.getPort(sourceIcon,targetIcon);
		Point targetStartPoint = FV6EndPortMgr.getPort(sourceIcon,targetIcon);



        Color currentColor = g.getColor();

		// draw startPortion of line
		g.drawLine((int)sourceStartPoint.getX(),(int)sourceStartPoint.getY(),(int)sourceStartPoint.getX(),(int)sourceStartPoint.getY()+startLength);

		// draw endPortion of line
		g.drawLine((int)targetStartPoint.getX(),(int)targetStartPoint.getY()-endLength,(int)targetStartPoint.getX(),(int)targetStartPoint.getY());



        g.setColor(currentColor);


		// The free stub ends, where the routed remainder must begin and end.
		Point sourceStartMarker = new Point((int)sourceStartPoint.getX(),(int)sourceStartPoint.getY()+startLength);
		Point targetStartMarker = new Point((int)targetStartPoint.getX(),(int)targetStartPoint.getY()-endLength);



		// The flag is fixed to false, so the tip is always drawn at the target port, pointing down
		// into the target.
		boolean paintTriangleLeft = false;
		if ( paintTriangleLeft ) {

            CORNERS[0].x = sourceStartPoint.x;
            CORNERS[0].y = sourceStartPoint.y;
            CORNERS[1].x = sourceStartPoint.x-5;
            CORNERS[1].y = sourceStartPoint.y+10;
            CORNERS[2].x = sourceStartPoint.x+5;
            CORNERS[2].y = sourceStartPoint.y+10;

		} else {

            CORNERS[0].x = targetStartPoint.x;
            CORNERS[0].y = targetStartPoint.y;
            CORNERS[1].x = targetStartPoint.x-5;
            CORNERS[1].y = targetStartPoint.y-10;
            CORNERS[2].x = targetStartPoint.x+5;
            CORNERS[2].y = targetStartPoint.y-10;

		}


        TRIANGLE.reset();
        for ( Point point : CORNERS ) {
	        TRIANGLE.addPoint(point.x,point.y);
        }
        g.fillPolygon(TRIANGLE);



		Point2D outOfBoxAnchorSource;
		Point2D outOfBoxAnchorTarget;


		// order the anchors from top to bottom
    	if ( sourceStartMarker.getY() > targetStartMarker.getY() ) {
			outOfBoxAnchorTarget = sourceStartMarker;
			outOfBoxAnchorSource = targetStartMarker;
		} else {
			outOfBoxAnchorSource = sourceStartMarker;
			outOfBoxAnchorTarget = targetStartMarker;
		}


		// The upper stub end is passed first; for example, a source marker at y 300 and a target
		// marker at y 120 are swapped. Routing then runs from the upper anchor to the lower one.
		beginOutOfBoxRemainder(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget);



    }


	/**
	 * Routes the gap between the anchors, or redraws a stored route. A newly routed list is then
	 * reshaped and drawn in order: repeated joins and corner cuts, an angle clean-up, chamfering
	 * of right angles, a second clean-up, and angle-checked joins. The result is compacted behind
	 * EMPTY_LINE and drawn. The list stays in FV6LineMgr, so the work is skipped once the sentinel
	 * is present.
	 */
	private static void beginOutOfBoxRemainder(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon, Point2D outOfBoxAnchorSource, Point2D outOfBoxAnchorTarget) {

		Graphics2D g2 = (Graphics2D) g;

		drawOutOfBoxRemainder(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget);


		ArrayList<Line2D> lineList = FV6LineMgr.getLines(sourceIcon,targetIcon);
		// A line starting at ORIGIN means drawOutOfBoxRemainder has just drawn a stored route, so
		// the list is not smoothed again.
		if ( lineList != null ) {
			for ( Line2D line : lineList ) {
				if ( line.getP1().equals(ORIGIN) ) {
					return;
				}
			}

		}


		boolean hasWorked = true;
		// Each round joins at most one pair, so this runs at most 10 rounds and stops early once
		// smoothLines reports no join.
		for ( int i =0; i < 10; i++ ) {

			hasWorked = smoothLines(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget);

			if ( !hasWorked ) {
				break;
			}

		}


		// reworkRightAngle only handles an axis-aligned pair, so near-axis slants are replaced
		// first. The second clean-up then handles the list the rework leaves.
		cleanLineAngles(sourceIcon,targetIcon);
		reworkRightAngles(g2,sourceIcon,targetIcon,lineList);
		cleanLineAngles(sourceIcon,targetIcon);


		// forceJoin is true here, so each joined line must also pass angleOK; at most 5 joins are
		// made.
		for ( int i =0; i < 5; i++ ) {

			hasWorked = smoothRedundantPoints(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget,true);

			if ( !hasWorked ) {
				break;
			}

		}


		// Nothing was stored for this pair, so there is nothing to compact or draw.
		if ( lineList == null ) {
			return;
		}


		// update my array list of lines
		CLEAN_LIST.clear();
		// The sentinel goes first, then every live line. For example, [A, removed, B] becomes
		// [EMPTY_LINE, A, B]. The sentinel's ORIGIN start makes the next paint of this pair redraw
		// the list instead of routing.
		CLEAN_LIST.add(EMPTY_LINE);
		for ( Line2D line : lineList ) {
			if ( line.getP1().equals(ORIGIN) ) {
				continue;
			}

			CLEAN_LIST.add(line);
		}

		// The list is refilled in place rather than replaced, so the list object obtained from
		// FV6LineMgr now holds the compacted route.
		lineList.clear();
		lineList.addAll(CLEAN_LIST);



		CLEAN_LIST.clear();
		// Draws with the colour and stroke set earlier by updateGraphics, skipping the sentinel.
		for ( Line2D line : lineList ) {
			if ( line.getP1().equals(ORIGIN) ) {
				continue;
			}
			g2.draw(line);
		}


	}


	/**
	 * Runs one smoothing round: corner cuts in top-to-bottom order, then in left-to-right order,
	 * then one join without an angle check. It returns whether that join happened.
	 */
	private static boolean smoothLines(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon, Point2D outOfBoxAnchorSource, Point2D outOfBoxAnchorTarget) {

		try {
			// smooth right angles
			smoothRightAngles(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget,SMOOTH_COMPARATOR_TOP_TO_BOTTOM);

			smoothRightAngles(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget,SMOOTH_COMPARATOR_LEFT_TO_RIGHT);

			return smoothRedundantPoints(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget,false);
		}

		catch( ThreadDeath t ) {
			throw t;
		} catch( Throwable t) {
			System.out.println("smoothLines():unexpected error:"+t.getClass().getName()+":"+t.getMessage());

			return false;
		}



	}

	/**
	 * Finds pairs of segments, adjacent in the sorted list, that share an endpoint and bulge
	 * outward at it. Each such pair is replaced with a straight line or an L between the far ends,
	 * when the replacement does not collide. The originals are marked removed and the replacements
	 * appended, and the sorting reorders the stored list itself.
	 */
	private static void smoothRightAngles(Graphics g, FVIcon sourceIcon, FVIcon targetIcon, Point2D outOfBoxAnchorSource, Point2D outOfBoxAnchorTarget, Comparator comparator) {



		ArrayList lineList = FV6LineMgr.getLines(sourceIcon,targetIcon);

		if ( lineList == null ) {
			return;
		}



		// sort list with the given comparator
		Collections.sort(lineList,comparator);

		Line2D previousLine;
		Line2D currentLine;


        Point2D vertex;
		Point2D leg1;
		Point2D leg2;


		// The size is read once, so replacements appended during this pass are not visited until
		// the next pass.
		int listSize = lineList.size();
		for ( int i = 1; i < listSize; i++ ) {
			previousLine = (Line2D)lineList.get(i-1);
			currentLine = (Line2D)lineList.get(i);



			if ( previousLine.getP1().equals(ORIGIN) ||
				 currentLine.getP1().equals(ORIGIN) ) {
				continue;
			}


			vertex = null;
			leg1 = null;
			leg2 = null;
			// The shared vertex is found by exact coordinate equality, and the first matching
			// pairing of ends wins.
			if ( previousLine.getP1().equals(currentLine.getP1()) ) {
 				vertex = previousLine.getP1();
				leg1 = previousLine.getP2();
				leg2 = currentLine.getP2();
			} else if (previousLine.getP1().equals(currentLine.getP2())) {
 				vertex = previousLine.getP1();
				leg1 = previousLine.getP2();
				leg2 = currentLine.getP1();
			} else if ( previousLine.getP2().equals(currentLine.getP1()) ) {
 				vertex = previousLine.getP2();
				leg1 = previousLine.getP1();
				leg2 = currentLine.getP2();
			} else if (previousLine.getP2().equals(currentLine.getP2())) {
 				vertex = previousLine.getP2();
				leg1 = previousLine.getP1();
				leg2 = currentLine.getP1();
			}



			// The pair does not touch, so there is nothing to cut.
			if ( vertex == null ) {
				continue;
			}



			// the shared vertex must lie outside the span of both legs
			boolean rightAngle = false;
			// The vertex must lie strictly outside the range of the two far ends on some axis. For
			// example, legs (10,0) and (10,40) with vertex (0,20) qualify because 0 < 10, and
			// become the straight line (10,0)-(10,40). A plain L with its vertex at (0,0) and legs
			// (0,50) and (40,0) does not qualify.
			if ( vertex.getX() < Math.min(leg1.getX(),leg2.getX()) ) {
				rightAngle = true;
			} else if ( vertex.getX() > Math.max(leg1.getX(),leg2.getX()) ) {
				rightAngle = true;
			} else if ( vertex.getY() < Math.min(leg1.getY(),leg2.getY()) ) {
				rightAngle = true;
			} else if ( vertex.getY() > Math.max(leg1.getY(),leg2.getY()) ) {
				rightAngle = true;
			}

			// The vertex lies inside the far ends' range on both axes, so the pair is left as it
			// is.
			if ( !rightAngle ) {
				continue;
			}


			// try a direct line between the two legs
			Line2D.Float horizontalOption = new Line2D.Float();
			// First choice: the straight line between the two far ends.
			horizontalOption.setLine(leg1,leg2);



			// Routing may have left the margin as low as -5, where nothing collides, so it is set
			// back before testing.
			TOLERANCE = 5;
			if ( !collides(horizontalOption,sourceIcon,targetIcon) ) {
				previousLine.setLine(ORIGIN,ORIGIN);
				currentLine.setLine(ORIGIN,ORIGIN);
				// The originals are marked removed rather than deleted, so the indexes this loop
				// reads stay valid.
				lineList.add(horizontalOption);
				continue;
			}


			// try other line options
			Line2D.Float optionA = new Line2D.Float(leg1, new Point((int)leg2.getX(),(int)leg1.getY()) );
			Line2D.Float optionB  = new Line2D.Float(new Point((int)leg2.getX(),(int)leg1.getY()), leg2);
			Line2D.Float optionC  = new Line2D.Float(leg2, new Point((int)leg1.getX(),(int)leg2.getY()) );
			Line2D.Float optionD  = new Line2D.Float( new Point((int)leg1.getX(),(int)leg2.getY()), leg1);



			TOLERANCE = 5;

			// optionA runs horizontally from leg1 to leg2's X and optionB continues vertically to
			// leg2. optionC runs horizontally from leg2 to leg1's X and optionD vertically back to
			// leg1. Corner coordinates are truncated to int through Point.
			if (!collides(optionA,sourceIcon,targetIcon) &&
				!collides(optionB,sourceIcon,targetIcon) ) {
				previousLine.setLine(ORIGIN,ORIGIN);
				currentLine.setLine(ORIGIN,ORIGIN);
				lineList.add(optionA);
				lineList.add(optionB);

				continue;
			}


			// The mirrored L: leave leg2 horizontally, then reach leg1 vertically.
			if ( !collides(optionC,sourceIcon,targetIcon) &&
				 !collides(optionD,sourceIcon,targetIcon) ) {
				previousLine.setLine(ORIGIN,ORIGIN);
				currentLine.setLine(ORIGIN,ORIGIN);
				lineList.add(optionC);
				lineList.add(optionD);

				continue;
			}


			// A third pairing is tried last and is logged to standard output when used.
			if ( !collides(optionB,sourceIcon,targetIcon) &&
				 !collides(optionC,sourceIcon,targetIcon) ) {
				System.out.println("new case(2):"+sourceIcon.getFullName());
				previousLine.setLine(ORIGIN,ORIGIN);
				currentLine.setLine(ORIGIN,ORIGIN);
				lineList.add(optionB);
				lineList.add(optionC);
			}



		}


	}



	/**
	 * Replaces each live segment whose slope is near an axis but not on it, as judged by angleOK,
	 * with axis or 45-degree legs from drawLegs. Segments 500 px or longer that get no legs are
	 * split at their midpoint and retried half by half. Replaced segments are marked removed.
	 */
	private static void cleanLineAngles(FVIcon sourceIcon, FVIcon targetIcon) {

		ArrayList<Line2D> lineList = FV6LineMgr.getLines(sourceIcon,targetIcon);

		if ( lineList == null ) {
			return;
		}


        // tempList is emptied inside drawLegs on every call, so it only holds the legs for the
        // current line.
        ArrayList<Line2D> tempList = new ArrayList<Line2D>();
		ArrayList<Line2D> cleanList = new ArrayList<Line2D>();

		for ( Line2D line : lineList ) {

			if ( line.getP1().equals(ORIGIN) ) {
				continue;
			}


			// angleOK only looks at the segment's slope; the two icons are passed through unused
			// by it.
			if ( !angleOK(line,sourceIcon,targetIcon) ) {

				drawLegs(line,sourceIcon,targetIcon,tempList);



                // Legs were found, so they take the place of the line.
                if ( tempList.size() > 0 ) {
	                line.setLine(ORIGIN,ORIGIN);
	                cleanList.addAll(tempList);

	                continue;
                }


                // A segment shorter than 500 px with no usable legs stays as it is.
                if ( line.getP1().distance(line.getP2()) < 500 ) {
	                continue;
                }



                // Splits at the truncated centre of the bounds. For example, (0,0)-(600,90) gives
                // (300,45), with halves P1 to the midpoint and P2 to the midpoint.
                Rectangle2D vectorBounds = line.getBounds2D();
                Point2D.Float midPoint = new Point2D.Float((int)vectorBounds.getCenterX(),(int)vectorBounds.getCenterY());
				Line2D.Float vectorA = new Line2D.Float(line.getP1(), midPoint);
				Line2D.Float vectorB = new Line2D.Float(line.getP2(), midPoint);

				ArrayList<Line2D> arrayA = new ArrayList<Line2D>();
				drawLegs(vectorA,sourceIcon,targetIcon,arrayA);


				ArrayList<Line2D> arrayB = new ArrayList<Line2D>();
				drawLegs(vectorB,sourceIcon,targetIcon,arrayB);


				// Neither half found legs, so the original line is kept.
				if ( arrayA.size() == 0 && arrayB.size() == 0 ) {
					continue;
				}

	            // A half that found no legs is kept as a plain half-line, so the path stays
	            // connected through the midpoint.
	            line.setLine(ORIGIN,ORIGIN);

				if ( arrayA.size() == 0 ) {
					cleanList.add(vectorA);
				} else {
					cleanList.addAll(arrayA);
				}

				if ( arrayB.size() == 0 ) {
					cleanList.add(vectorB);
				} else {
					cleanList.addAll(arrayB);
				}


			}
		}



		// Replacements are appended after the loop, because adding to lineList while the for-each
		// runs would throw ConcurrentModificationException.
		lineList.addAll(cleanList);

	}



	/**
	 * Joins two live segments that share an endpoint into one straight segment between their other
	 * ends, when it does not collide. When forceJoin is true the result must also pass angleOK. At
	 * most one join is made per call and the method returns true when it did, so callers loop.
	 */
	private static boolean smoothRedundantPoints(Graphics g, FVIcon sourceIcon, FVIcon targetIcon, Point2D outOfBoxAnchorSource, Point2D outOfBoxAnchorTarget, boolean forceJoin) {

		// Inverts the flag: joins made with forceJoin false accept any angle.
		boolean leaveAngleAlone = !forceJoin;

		ArrayList<Line2D> lineList = FV6LineMgr.getLines(sourceIcon,targetIcon);

		if ( lineList == null ) {
			return false;
		}



		ArrayList<Line2D> tempList = new ArrayList<Line2D>();



		// Maps start points to lines, and a later line with the same start replaces an earlier
		// one. Point2D equality and hash use only the coordinates, so Point and Point2D.Float keys
		// match each other.
		HashMap<Point2D,Line2D> joinMap = new HashMap<Point2D,Line2D>();
		for ( Line2D line : lineList ) {
			joinMap.put((Point2D)line.getP1().clone(),line);
		}



		for ( Line2D line : lineList ) {


			// skip lines that have already been removed
			if ( line.getP1().equals(ORIGIN) ) {
				continue;
			}



			// Looks first for a line starting where this one ends. Failing that, it scans for one
			// sharing this line's end point or start point.
			Line2D joinableLine = joinMap.get(line.getP2());
			if ( joinableLine == null ) {
				for ( Line2D candidate : lineList ) {
					if ( candidate.equals(line) ) {
						continue;
					}
					if ( candidate.getP2().equals(line.getP2()) ) {
						joinableLine = candidate;
						break;
					}
					if ( candidate.getP1().equals(line.getP1()) ) {
						joinableLine = candidate;
						break;
					}
				}
				if ( joinableLine == null ) {
					continue;
				}
			}


			// The map can hold a line already marked removed, or return this line itself when its
			// start equals its end, so both are skipped.
			if ( joinableLine.getP1().equals(ORIGIN) ) {
				continue;
			}

			if ( line.equals(joinableLine))  {
				continue;
			}



			// join two lines together
			if ( line.getP2().equals(joinableLine.getP1()) ) {


				// End meets start: for example, (0,0)-(10,0) and (10,0)-(10,30) become
				// (0,0)-(10,30).
				Line2D.Float newLine = new Line2D.Float(new Point((int)line.getP1().getX(),(int)line.getP1().getY()), new Point((int)joinableLine.getP2().getX(),(int)joinableLine.getP2().getY()) );

				// The margin may have been lowered by routing, so it is set back before the test.
				TOLERANCE = 5;
            	if ( collides(newLine,sourceIcon,targetIcon) ) {
	            	continue;
            	}

				if ( !leaveAngleAlone && !angleOK(newLine,sourceIcon,targetIcon) ) {
					continue;
				}


				tempList.add(newLine);


				// The two originals are marked removed and the joined line is appended.
				line.setLine(ORIGIN,ORIGIN);
				joinableLine.setLine(ORIGIN,ORIGIN);

            	// Returns right after changing lineList, which the loop is iterating, so at most
            	// one join happens per call.
            	lineList.addAll(tempList);
				return true;

			}

			if ( line.getP2().equals(joinableLine.getP2()) ) {


				// End meets end: for example, (0,0)-(10,0) and (10,30)-(10,0) become
				// (0,0)-(10,30).
				Line2D.Float newLine = new Line2D.Float(new Point((int)line.getP1().getX(),(int)line.getP1().getY()), new Point((int)joinableLine.getP1().getX(),(int)joinableLine.getP1().getY()) );

				TOLERANCE = 5;
            	if ( collides(newLine,sourceIcon,targetIcon) ) {
	            	continue;
            	}


 				if ( !leaveAngleAlone && !angleOK(newLine,sourceIcon,targetIcon) ) {
					continue;
				}


				tempList.add(newLine);


				line.setLine(ORIGIN,ORIGIN);
				joinableLine.setLine(ORIGIN,ORIGIN);

            	lineList.addAll(tempList);
				return true;

			}


			if ( line.getP1().equals(joinableLine.getP1()) ) {


				// Start meets start: for example, (10,0)-(0,0) and (10,0)-(10,30) become
				// (0,0)-(10,30).
				Line2D.Float newLine = new Line2D.Float(new Point((int)line.getP2().getX(),(int)line.getP2().getY()), new Point((int)joinableLine.getP2().getX(),(int)joinableLine.getP2().getY()) );

				TOLERANCE = 5;
            	if ( collides(newLine,sourceIcon,targetIcon) ) {
	            	continue;
            	}


 				if ( !leaveAngleAlone && !angleOK(newLine,sourceIcon,targetIcon) ) {
					continue;
				}


				tempList.add(newLine);


				line.setLine(ORIGIN,ORIGIN);
				joinableLine.setLine(ORIGIN,ORIGIN);

            	lineList.addAll(tempList);
				return true;

			}


		}



		// No pair could be joined in this call.
		return false;
	}




	/**
	 * Redraws a stored route, or routes a new one. When the stored list already holds a line
	 * starting at ORIGIN, every other stored line is drawn and nothing is routed. Otherwise
	 * routing starts from the two anchors and stores its segments through drawLine. Routing steps
	 * call this again for each remaining gap.
	 */
	private static void drawOutOfBoxRemainder(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon, Point2D outOfBoxAnchorSource, Point2D outOfBoxAnchorTarget) {

		Graphics2D g2 = (Graphics2D) g;
		boolean hasMaster = false;



		ArrayList<Line2D> lineList = FV6LineMgr.getLines(sourceIcon,targetIcon);

		if ( lineList != null ) {
			for ( Line2D line : lineList ) {

				if ( line.getP1().equals(ORIGIN) ) {
					hasMaster = true;
				}
			}

		}



		// A route is already stored: draw its live lines with the current colour and stroke.
		if ( hasMaster ) {

			for ( Line2D line : lineList ) {



				if ( line.getP1().equals(ORIGIN) ) {
					continue;
				} else {
					g2.draw(line);

				}
			}

			lineList = null;
			return;
		}


		// No stored route: take one routing step between the anchors.
		drawOutOfBoxRemainderx(g,sourceIcon,targetIcon,outOfBoxAnchorSource,outOfBoxAnchorTarget);
	}



	/**
	 * Cuts a diagonal across the corner of each touching horizontal/vertical pair, visiting
	 * neighbours first in left-to-right order and then in right-to-left order. The order comes
	 * from the sorters, which reorder the stored list itself. Each new diagonal is appended, and
	 * the sizes are read once, so a diagonal is not revisited in the same sweep.
	 */
	private static void reworkRightAngles(Graphics2D g2, FVIcon sourceIcon, FVIcon targetIcon, ArrayList<Line2D> lines) {


		// do left to right
		Collections.sort(lines, new FV6LineL2RSortor());


		// lines must not be null, because it is sorted straight away.
		Line2D firstLine;
		Line2D secondLine;
		Line2D newLine;


		// Only the first line of each pair is checked for removal.
		int listSize = lines.size();
		for ( int i = 1; i < listSize; i++ ) {
			firstLine = lines.get(i-1);


			if ( firstLine.getP1().equals(ORIGIN) )
				continue;


			// A removed second line is a single point, which passes both the vertical and the
			// horizontal test. reworkRightAngle therefore rejects the pair whichever way the first
			// line runs.
			secondLine = lines.get(i);
			newLine = reworkRightAngle(g2,sourceIcon,targetIcon,firstLine,secondLine);
			if ( newLine != null ) {
				lines.add(newLine);


				continue;
			}

		}



		// do right to left smoothing
		Collections.sort(lines, new FV6LineR2LSortor());
		// The right-to-left sweep re-reads the size, so diagonals from the first sweep are
		// included.
		listSize = lines.size();
		for ( int i = 1; i < listSize; i++ ) {
			firstLine = lines.get(i-1);


			if ( firstLine.getP1().equals(ORIGIN) )
				continue;


			secondLine = lines.get(i);
			newLine = reworkRightAngle(g2,sourceIcon,targetIcon,firstLine,secondLine);
			if ( newLine != null ) {
				lines.add(newLine);
				continue;
			}

		}



	}

	/**
	 * Replaces the corner of one horizontal and one vertical segment that share an endpoint with a
	 * diagonal chamfer. Both segments are trimmed to the chamfer's ends, and the diagonal is
	 * returned for the caller to append. It returns null when the pair does not qualify or both
	 * chamfer sizes collide. For example, (0,0)-(40,0) and (0,0)-(0,100) become (40,0)-(20,0),
	 * (0,100)-(0,20) and the chamfer (20,0)-(0,20).
	 */
	private static Line2D reworkRightAngle(Graphics2D g2, FVIcon sourceIcon, FVIcon targetIcon, Line2D lineOne, Line2D lineTwo) {

		// Collision tests below need the full margin, whatever routing left.
		TOLERANCE = 5;



		// Both segments must be axis-aligned.
		if ( (lineOne.getX1() != lineOne.getX2()) && (lineOne.getY1() != lineOne.getY2()) ) {
			return null;
		}

		if ( (lineTwo.getX1() != lineTwo.getX2()) && (lineTwo.getY1() != lineTwo.getY2()) ) {
			return null;
		}

		// Two verticals or two horizontals have no corner to cut.
		if ( (lineOne.getX1() == lineOne.getX2() ) && (lineTwo.getX1() == lineTwo.getX2()) ) {
			return null;
		}

		if ( (lineOne.getY1() == lineOne.getY2() ) && (lineTwo.getY1() == lineTwo.getY2()) ) {
			return null;
		}

		// The corner must be a shared endpoint under exact equality.
		Point2D vertex = null;
		if ( lineOne.getP1().equals(lineTwo.getP1()) ) {
			vertex = lineOne.getP1();
		} else
		if ( lineOne.getP1().equals(lineTwo.getP2()) ) {
			vertex = lineOne.getP1();
		} else
		if ( lineOne.getP2().equals(lineTwo.getP1()) ) {
			vertex = lineOne.getP2();
		} else
		if ( lineOne.getP2().equals(lineTwo.getP2()) ) {
			vertex = lineOne.getP2();
		}


		if ( vertex == null ) {
			return null;
		}



		// extremeA and extremeB are the far ends, which the trimmed segments keep.
		Point2D extremeA;
		Point2D extremeB = null;


		if ( lineOne.getP1().equals(vertex) ) {
			extremeA = lineOne.getP2();
		} else {
			extremeA = lineOne.getP1();
		}


		if ( lineTwo.getP1().equals(vertex) ) {
			extremeB = lineTwo.getP2();
		} else {
			extremeB = lineTwo.getP1();
		}



		if ( vertex == null ) {
			return null;
		}


		float lineOneLength = (float) lineOne.getP1().distance(lineOne.getP2());
		float lineTwoLength = (float) lineTwo.getP1().distance(lineTwo.getP2());
		float ratio = lineOneLength/lineTwoLength;

		// Swaps the lines and far ends so that lineOne names the shorter segment and the chamfer
		// is sized from it.
		if ( lineOneLength > lineTwoLength ) {
			Line2D saveOne = lineTwo;
			lineTwo = lineOne;
			lineOne = saveOne;

			ratio = 1/ratio;

			Point2D tempPoint = extremeB;
			extremeB = extremeA;
			extremeA = tempPoint;

		}



		if ( lineTwoLength == 0 || lineOneLength == 0 ) {
			return null;
		}



		// The midpoint of the shorter segment, truncated to int, becomes one end of the chamfer.
		Rectangle2D vectorBounds = lineOne.getBounds2D();
		Point2D midPointOne = new Point2D.Float((int)vectorBounds.getCenterX(),(int)vectorBounds.getCenterY());

		vectorBounds = lineTwo.getBounds2D();
		Point2D midPointTwo = new Point2D.Float((int)vectorBounds.getCenterX(),(int)vectorBounds.getCenterY());



		// Places the other end on the longer segment, half the shorter length from the vertex
		// toward extremeB, giving a 45-degree cut. In the example, vertex (0,0) and extremeB
		// (0,100) give (0,20).
		if ( (extremeB.getX() == vertex.getX()) ) {

			if ( vertex.getY() < extremeB.getY() ) {
				midPointTwo.setLocation((int)extremeB.getX(),(int)(vertex.getY()+lineOneLength/2));
			} else {
				midPointTwo.setLocation((int)extremeB.getX(),(int)(vertex.getY()-lineOneLength/2));

			}


		} else if ( vertex.getX() < extremeB.getX() )  {
			midPointTwo.setLocation((int)(vertex.getX()+lineOneLength/2),(int)extremeB.getY());


		} else {
			midPointTwo.setLocation((int)(vertex.getX()-lineOneLength/2),(int)extremeB.getY());

		}


		Line2D newLine = new Line2D.Float(midPointOne,midPointTwo);
		if ( collides(newLine,sourceIcon,targetIcon) ) {



			// Retries with a cut half as large. The example gives (10,0) on the short leg and
			// (0,10) on the long leg.
			Point2D fourthPoint = new Point2D.Float((int)((midPointOne.getX()+vertex.getX())/2),(int)((midPointOne.getY()+vertex.getY())/2));


			if ( (extremeB.getX() == vertex.getX()) ) {

				if ( vertex.getY() < extremeB.getY() ) {
					midPointTwo.setLocation((int)extremeB.getX(),(int)(vertex.getY()+lineOneLength/4));
				} else {
					midPointTwo.setLocation((int)extremeB.getX(),(int)(vertex.getY()-lineOneLength/4));

				}


			} else if ( vertex.getX() < extremeB.getX() )  {
				midPointTwo.setLocation((int)(vertex.getX()+lineOneLength/4),(int)extremeB.getY());


			} else {
				midPointTwo.setLocation((int)(vertex.getX()-lineOneLength/4),(int)extremeB.getY());

			}


			// When even the smaller cut collides, nothing is changed and null is returned.
			newLine = new Line2D.Float(fourthPoint,midPointTwo);
			if ( !collides(newLine,sourceIcon,targetIcon) ) {
				lineOne.setLine(extremeA, fourthPoint);
				lineTwo.setLine(extremeB, midPointTwo);

				return newLine;

			} else {
				return null;
			}

		}


		// The half-size cut is clear: trim both segments to its ends.
		lineOne.setLine(extremeA, midPointOne);
		lineTwo.setLine(extremeB, midPointTwo);

		return newLine;


	}



	/**
	 * One nested routing step. It takes a straight line when that line does not collide. Otherwise
	 * it picks a direction from the anchors' left/right order and moves past the nearest blocker,
	 * and the extension called next recurses for the remaining gap.
	 */
	private static void drawOutOfBoxRemainderx(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon, Point2D outOfBoxAnchorSource, Point2D outOfBoxAnchorTarget) {

		Graphics2D g2 = (Graphics2D) g;


		// narrow the collision margin on each nested routing pass
    	TOLERANCE--;



    	// try direct draw
		Line2D.Float directLine = new Line2D.Float(outOfBoxAnchorSource,outOfBoxAnchorTarget);
		// Each step has already lowered the margin by one, so a line that collides at 5 may pass
		// after a few steps. At -5 every line passes.
		if ( !collides(directLine,sourceIcon,targetIcon) ) {

			// drawLine only records the segment; it is painted later in beginOutOfBoxRemainder.
			drawLine(sourceIcon,targetIcon,g2,directLine);
			return;
		}



		Point2D topPoint;
		Point2D bottomPoint;


		topPoint = outOfBoxAnchorSource;
		bottomPoint = outOfBoxAnchorTarget;
		if ( outOfBoxAnchorTarget.getX() < outOfBoxAnchorSource.getX() ) {
			topPoint = outOfBoxAnchorSource;
			bottomPoint = outOfBoxAnchorTarget;
		}




		// topPoint is the anchor with the smaller Y; when the Ys are equal, the source anchor
		// stays on top.
		topPoint = outOfBoxAnchorSource;
		bottomPoint = outOfBoxAnchorTarget;
		if ( outOfBoxAnchorTarget.getY() < outOfBoxAnchorSource.getY() ) {
			Point2D tempPoint = topPoint;
			topPoint = bottomPoint;
			bottomPoint = tempPoint;
		}



			Rectangle2D vectorBounds = new Rectangle2D.Float((float)Math.min(outOfBoxAnchorSource.getX(),outOfBoxAnchorTarget.getX()),
			                                                 (float)Math.min(outOfBoxAnchorSource.getY(),outOfBoxAnchorTarget.getY()),
			                                                  (float)Math.abs(outOfBoxAnchorSource.getX()-outOfBoxAnchorTarget.getX()),
			                                                  (float)Math.abs(outOfBoxAnchorSource.getY()-outOfBoxAnchorTarget.getY()));


		Line2D.Float topLine = new Line2D.Float((float)vectorBounds.getMinX(),(float)vectorBounds.getMinY(),(float)vectorBounds.getMaxX(),(float)vectorBounds.getMinY());
		Line2D.Float bottomLine = new Line2D.Float((float)vectorBounds.getMinX(),(float)vectorBounds.getMaxY(),(float)vectorBounds.getMaxX(),(float)vectorBounds.getMaxY());
		Line2D.Float leftLine = new Line2D.Float((float)vectorBounds.getMaxX(),(float)vectorBounds.getMinY(),(float)vectorBounds.getMaxX(),(float)vectorBounds.getMaxY());
		Line2D.Float rightLine = new Line2D.Float((float)vectorBounds.getMinX(),(float)vectorBounds.getMinY(),(float)vectorBounds.getMinX(),(float)vectorBounds.getY());



		// The upper anchor is passed first, as both extensions expect.
		drawOutOfBoxExtension(g,sourceIcon,targetIcon,topPoint,bottomPoint);


	}




	/**
	 * Chooses the left-to-right extension when the upper anchor is strictly left of the lower one.
	 * Equal X goes to the right-to-left extension.
	 */
	private static void drawOutOfBoxExtension(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon, Point2D topPoint, Point2D bottomPoint) {

		Point2D leftPoint;
		Point2D rightPoint;

		leftPoint = topPoint;
		rightPoint = bottomPoint;
		if ( bottomPoint.getX() < topPoint.getX() ) {
			leftPoint = bottomPoint;
			rightPoint = topPoint;
		}



		if ( topPoint.getX() < bottomPoint.getX() ) {

			drawOutOfBoxL2RExtension(g,sourceIcon,targetIcon,topPoint,bottomPoint);
		} else {
			drawOutOfBoxR2LExtension(g,sourceIcon,targetIcon,topPoint,bottomPoint);
		}

	}



	/**
	 * Returns the X at which the line through the two endpoints reaches y. For example,
	 * (0,0)-(10,20) with y 10 has slope 2 and gives 5. A vertical line has P1 moved 1 px right so
	 * the slope is finite: (5,0)-(5,20) with y 10 gives 5.5, truncated to 5. A horizontal line has
	 * P1 moved 1 px down.
	 */
	private static int getIncrementalX(Line2D line, float y) {

		Point2D p1 = line.getP1();
		Point2D p2 = line.getP2();


		// handle rare case of vertical line
		if ( p1.getX() == p2.getX() ) {
			p1.setLocation(p1.getX()+1,p1.getY());
		}


		// handle rare case of horizontal line
		if ( p1.getY() == p2.getY() ) {
			p1.setLocation(p1.getX(),p1.getY()+1);
		}



		// The slope is computed in double and narrowed to float before dividing.
		float slope = (float)((p2.getY()-p1.getY())/(p2.getX()-p1.getX()));

		return (int)( 	    (y-p2.getY()) / slope + p2.getX() );



	}


	/**
	 * Returns the Y at which the line through the two endpoints reaches x. For example,
	 * (0,0)-(10,20) with x 5 gives 10. A vertical line has P1 moved 1 px right so the slope is
	 * finite.
	 */
	private static int getIncrementalY(Line2D line, float x) {

		Point2D p1 = line.getP1();
		Point2D p2 = line.getP2();


		// handle rare case of vertical line
		if ( p1.getX() == p2.getX() ) {
			p1.setLocation(p1.getX()+1,p1.getY());
		}



		float slope = (float)((p2.getY()-p1.getY())/(p2.getX()-p1.getX()));

		return (int)((x-p1.getX())*slope+p1.getY());



	}




	/**
	 * True when the line crosses or touches the icon's top edge, from its left to its right
	 * corner.
	 */
	private static boolean isTopCollision(FVIcon icon, Line2D collisionLine) {

		Line2D topLine = new Line2D.Float(icon.getAbsoluteX(),icon.getAbsoluteY(),icon.getAbsoluteX()+icon.getWidth(),icon.getAbsoluteY());

		return collisionLine.intersectsLine(topLine);



	}


	/**
	 * True when the line crosses or touches the icon's left edge; the right edge is not tested.
	 */
	private static boolean isLeftRightCollision(FVIcon icon, Line2D collisionLine) {

		Line2D leftLine = new Line2D.Float(icon.getAbsoluteX(),icon.getAbsoluteY(),icon.getAbsoluteX(),icon.getAbsoluteY()+icon.getHeight());

		return collisionLine.intersectsLine(leftLine);


	}


	/**
	 * Resets the collision margin, then picks a painter: loop arrows for icons with the same full
	 * name, stored point paths from FV6PointMgr, and otherwise out-of-box routing.
	 */
	private void paintVerticalArrowDispatch(Graphics g, Rectangle visibleRectangle, Site site, boolean selectedArrow, FVIcon sourceIcon, FVIcon targetIcon) {


  		// Routing earlier in this paint may have left the margin as low as -5, where nothing
  		// collides. Setting it here gives every arrow a fresh count of ten nested routing steps.
  		TOLERANCE = 5;

		// loop arrow, arrow back to the original box
		if ( sourceIcon.getFullName().equals(targetIcon.getFullName()) ) {
			// Colour and stroke are chosen before any drawing, because the loop painters do not
			// set them.
			updateGraphics(g,site,selectedArrow,sourceIcon,targetIcon);
			paintLoopArrow(g,sourceIcon);
			return;
		}


		// A stored point path is drawn as a polyline of straight lines between consecutive points,
		// and nothing is routed.
		ArrayList points = FV6PointMgr.getPoints(sourceIcon,targetIcon);
		if ( points != null ) {

			updateGraphics(g,site,selectedArrow,sourceIcon,targetIcon);
			Point priorPoint = (Point) points.get(0);


			Point currentPoint;

       		Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			for ( int i = 1; i < points.size(); i++ ) {


				currentPoint = (Point) points.get(i);

				g.drawLine(priorPoint.x, priorPoint.y, currentPoint.x, currentPoint.y);

				priorPoint = currentPoint;

			}


			// paint arrow tip
			CORNERS[0].x = priorPoint.x;
			// The apex X is the last point's X, but its Y is the target's top edge, so the tip
			// touches the box even if the path stops short of it.
			CORNERS[0].y = targetIcon.getAbsoluteMinY();
			CORNERS[1].x = CORNERS[0].x-5;
			CORNERS[1].y = CORNERS[0].y-10;
			CORNERS[2].x = CORNERS[0].x+5;
			CORNERS[2].y = CORNERS[0].y-10;



	        TRIANGLE.reset();
	        for ( Point point : CORNERS ) {
		        TRIANGLE.addPoint(point.x,point.y);
	        }

			g.fillPolygon(TRIANGLE);

			points = null;
			return;

		}



		// Parent objects are compared by identity here; ends in different containers are routed.
		if ( sourceIcon.getParent() != targetIcon.getParent() ) {
			updateGraphics(g,site,selectedArrow,sourceIcon,targetIcon);
			paintVerticalOutOfBoxArrow(g, sourceIcon, targetIcon);
			return;
		}



		int sourceX = sourceIcon.getAbsoluteX();
		int sourceY = sourceIcon.getAbsoluteY();
		int targetX = targetIcon.getAbsoluteX();
		int targetY = targetIcon.getAbsoluteY();


		// A source lower than the target is routed, and the reverse handling takes over inside
		// paintVerticalOutOfBoxArrow.
		if ( sourceY > targetY ) {
			updateGraphics(g,site,selectedArrow,sourceIcon,targetIcon);
			paintVerticalOutOfBoxArrow(g, sourceIcon, targetIcon);
			return;
		}

		Job sourceJob = (Job) sourceIcon.getInstance();
		Job targetJob = (Job) targetIcon.getInstance();

		// When both jobs have depth 0, the arrow is routed.
		if ( sourceJob.getDepth()==0 && targetJob.getDepth() == 0 ) {
			updateGraphics(g,site,selectedArrow,sourceIcon,targetIcon);
			paintVerticalOutOfBoxArrow(g, sourceIcon, targetIcon);
			return;

		}



		// The last case reaches paintVerticalStandardArrow, which also ends in the routed painter.
		paintVerticalStandardArrow(g,visibleRectangle,site,selectedArrow,sourceIcon,targetIcon,false);

	}



	/**
	 * Sets colour and stroke and builds a tip at the end port, or at the start port when
	 * upperPoint is true. It then routes the arrow through paintVerticalOutOfBoxArrow, whichever
	 * way the step check turns out. That painter rebuilds the shared tip at the target port and
	 * fills it.
	 */
	private  void paintVerticalStandardArrow(Graphics g, Rectangle visibleRectangle, Site site, boolean selectedArrow, FVIcon sourceIcon, FVIcon targetIcon, boolean upperPoint ) {


		int sourceX = sourceIcon.getAbsoluteX();
		int sourceY = sourceIcon.getAbsoluteY();
		int targetX = targetIcon.getAbsoluteX();
		int targetY = targetIcon.getAbsoluteY();


		Point sourcePoint = new Point(sourceX,sourceY);
		// The ports come from the same managers the routed painter uses.
		Point sourceStartPoint = FV6StartPortMgr.getPort(sourceIcon,targetIcon);
		int startX = sourceStartPoint.x;
		int startY = sourceStartPoint.y;


		Point targetPoint = new Point(targetX,targetY);
		Point targetStartPoint = FV6EndPortMgr.getPort(sourceIcon,targetIcon);
		int endX = targetStartPoint.x;
		int endY = targetStartPoint.y;


		int minX = Math.min(startX,endX);
		int maxX = Math.max(startX,endX);
		int minY = Math.min(startY,endY);
		int maxY = Math.max(startY,endY);


		int arrowWidth = Math.max(1,maxX-minX);
		int arrowHeight = Math.max(1,maxY-minY);


		// Colour and stroke must be set before the routed painter runs, because it draws with
		// whatever is current.
		updateGraphics(g,site,selectedArrow,sourceIcon,targetIcon);


		// paint arrow tip
		CORNERS[0].x = endX;
		CORNERS[0].y = endY;

		// upperPoint puts an upward tip at the start port; the dispatch always passes false.
		if ( upperPoint ) {
			CORNERS[0].x = startX;
			CORNERS[0].y = startY;
			CORNERS[1].x = startX-5;
			CORNERS[1].y = startY+10;
			CORNERS[2].x = startX+5;
			CORNERS[2].y = startY+10;
		} else {
			CORNERS[0].x = endX;
			CORNERS[0].y = endY;
			CORNERS[1].x = endX-5;
			CORNERS[1].y = endY-10;
			CORNERS[2].x = endX+5;
			CORNERS[2].y = endY-10;
		}

        TRIANGLE.reset();
        for ( Point point : CORNERS ) {
	        TRIANGLE.addPoint(point.x,point.y);
        }


		// Checks whether the target is exactly one step after the source.
		if ( (targetIcon.getStep() - sourceIcon.getStep()) != 1 ) {
			paintVerticalOutOfBoxArrow(g,sourceIcon,targetIcon);
			return;
		}



		paintVerticalOutOfBoxArrow(g,sourceIcon,targetIcon);

    }


	/**
	 * Records the segment in FV6LineMgr for this pair and does not paint it.
	 * beginOutOfBoxRemainder or drawOutOfBoxRemainder draws the stored list later.
	 */
	private static void drawLine(FVIcon sourceIcon, FVIcon targetIcon, Graphics2D g2, Line2D lineToDraw) {

		FV6LineMgr.add(sourceIcon,targetIcon,lineToDraw);


	}



	/**
	 * Sets colour, rendering hints and stroke from the pair's condition info and the current
	 * selection.
	 */
	private static void updateGraphics(Graphics graphics, Site site, boolean selectedArrow, FVIcon sourceIcon, FVIcon targetIcon) {

   		AtomicConditionInfo conditionInfo = FV6ConditionInfoMgr.get(sourceIcon,targetIcon);

		// Without condition info, the message is printed and colour, hints and stroke are left as
		// they were.
		if ( conditionInfo == null ) {
			System.out.println("updateGraphics():"+sourceIcon.getFullName()+":"+targetIcon.getFullName());
			return;
		}

		// selectedLine is set only when exactly one name is selected and it equals either end's
		// full name; it chooses the selected stroke variants.
		boolean selectedLine = false;
		String[] selected = IxpUI.getInstance().getUIContext().getSelected();
		if ( selected != null && selected.length == 1 ) {
			if ( selected[0].equals(sourceIcon.getFullName()) || selected[0].equals(targetIcon.getFullName()) ) {
				selectedLine = true;
			}
		}



		// Colour by condition type: black for type 1, magenta for types 2 and 3, blue for any
		// other type. Gray replaces all of them when selectedArrow is false.
		graphics.setColor(selectedArrow ? Color.BLACK : LIGHT_GRAY);
		if ( conditionInfo.getConditionType() == 1 ) {

			// keep the default color

		} else if ( conditionInfo.getConditionType() == 2 ||
				    conditionInfo.getConditionType() == 3 ) {

			graphics.setColor(selectedArrow ? Color.magenta : LIGHT_GRAY);

		} else {
			graphics.setColor(selectedArrow ? Color.blue : LIGHT_GRAY);

		}


   		Graphics2D g2 = (Graphics2D) graphics;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);


		// An unsatisfied condition is drawn dashed and a satisfied one solid.
		if ( !conditionInfo.isSatisfied() ) {
			g2.setStroke(ArrowPaintorConstants.DASH_STROKE);
			if ( selectedLine ) {
				g2.setStroke(ArrowPaintorConstants.SELECTED_DASH_STROKE);
			}
		} else {
			g2.setStroke(ArrowPaintorConstants.BASIC_STROKE);
			if ( selectedLine ) {
				g2.setStroke(ArrowPaintorConstants.SELECTED_BASIC_STROKE);
			}
		}



		// At scale 0.25 or below, the heavy solid stroke replaces the choice above, so dashes are
		// not shown at that scale.
		if ( IxpJUI.getInstance(IxpUI.getInstance()).getFlowView().getScale() <= 0.25 ) {
			g2.setStroke(ArrowPaintorConstants.HEAVY_BASIC_STROKE);
			if ( selectedLine ) {
				g2.setStroke(ArrowPaintorConstants.HEAVY_SELECTED_BASIC_STROKE);
			}
		}

	}


 	/**
 	 * Loop arrows follow the layout property. The value "top-to-bottom", which is also the
 	 * default, draws the vertical form, and any other value draws the horizontal form.
 	 */
 	private void paintLoopArrow(Graphics graphics, FVIcon targetIcon ) {


		if ( ixpUI.getStringProperty(".prop.ixpjui.jobFlowLayout","top-to-bottom").equals("top-to-bottom") ) {
			paintVerticalLoopArrow(graphics,targetIcon);
		} else {
			paintHorizontalLoopArrow(graphics,targetIcon);
		}

	}



 	/**
 	 * Draws a loop over the icon's top edge: an arc at the right corner, a line above the edge at
 	 * half the arc height, and an arc at the left corner. The tip points are placed in the shared
 	 * TRIANGLE.
 	 */
 	private void paintHorizontalLoopArrow(Graphics graphics, FVIcon targetIcon ) {

		int horizontalSpacing = ixpUI.getUIContext().getHorizontalSpacing();
		int verticalSpacing = ixpUI.getUIContext().getVerticalSpacing();

		int horizontalRadius = Math.max(15,horizontalSpacing/3);
		int verticalRadius = Math.max(15,verticalSpacing/3);


		int minX = targetIcon.getAbsoluteX();
		int minY = targetIcon.getAbsoluteY();
		int maxX = targetIcon.getAbsoluteX()+targetIcon.getWidth();
		int maxY = targetIcon.getAbsoluteY()+targetIcon.getHeight();

		int midY = minY+targetIcon.getHeight()/3;



		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);



		// The second assignment is the one used: the arc height is the icon height capped at 40
		// px.
		int arcHeight = maxX-minX+40;
		arcHeight = Math.min(40,maxY-minY);

		// Each arc is 40 px wide and centred on a top corner of the icon.
		g2d.drawArc(maxX-20, minY-arcHeight/2, 40, arcHeight, 270,160 );
		g2d.drawLine(maxX,minY-arcHeight/2,minX,minY-arcHeight/2);
		g2d.drawArc(minX-20, minY-arcHeight/2, 40, arcHeight, 90,160 );



		// draw point
		int priorX = minX;
		// The tip apex is half an arc height below the icon's top-left corner.
		int priorY = minY+arcHeight/2;

		Point[] localPoints = new Point[3];
		localPoints[0] = new Point(priorX,priorY);
		localPoints[1] = new Point(priorX-11,priorY+3);
		localPoints[2] = new Point(priorX-9,priorY-6);



        TRIANGLE.reset();
        for ( Point point : localPoints ) {
	        TRIANGLE.addPoint(point.x,point.y);
        }


    }


	/**
	 * Draws a loop up the icon's left side and fills a small slanted tip at the top edge. For
	 * example, an icon 100 px wide gives an arc width of 40, a vertical line at minX-20 from top
	 * to bottom, and the tip apex at minX+20.
	 */
	private void paintVerticalLoopArrow(Graphics graphics, FVIcon targetIcon ) {

		int horizontalSpacing = ixpUI.getUIContext().getHorizontalSpacing();
		int verticalSpacing = ixpUI.getUIContext().getVerticalSpacing();

		int horizontalRadius = Math.max(15,horizontalSpacing/3);
		int verticalRadius = Math.max(15,verticalSpacing/3);


		int minX = targetIcon.getAbsoluteX();
		int minY = targetIcon.getAbsoluteY();
		int maxX = targetIcon.getAbsoluteX()+targetIcon.getWidth();
		int maxY = targetIcon.getAbsoluteY()+targetIcon.getHeight();

		int midX = minX+targetIcon.getWidth()/2;



		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);



		// The arc width is the icon width capped at 40 px.
		int arcWidth = Math.min(40,maxX-minX);
		int arcHeight = maxY-minY+40;



		// The arcs are 40 px high and centred on the top-left and bottom-left corners. The line
		// joins them along the icon's left side, offset by half the arc width.
		g2d.drawArc(minX-arcWidth/2, minY-20, arcWidth, 40, 0,160 );
		g2d.drawLine(minX-arcWidth/2,minY,minX-arcWidth/2,maxY);
		g2d.drawArc(minX-arcWidth/2, maxY-20, arcWidth, 40, 160,160 );



		// draw point
		int priorX = minX+arcWidth/2;
		// The apex sits on the top edge, half an arc width right of the left edge; the base points
		// slant up and to the right.
		int priorY = minY;

		Point[] localPoints = new Point[3];
		localPoints[0] = new Point(priorX,priorY);
		localPoints[1] = new Point(priorX-6,priorY-9);
		localPoints[2] = new Point(priorX+3,priorY-11);



        TRIANGLE.reset();
        for ( Point point : localPoints ) {
	        TRIANGLE.addPoint(point.x,point.y);
        }
		g2d.fillPolygon(TRIANGLE);


    }


	/**
	 * Tries to connect the ends with one axis-aligned leg and one 45-degree leg. It first tries
	 * from the upper end, then from the lower end, and keeps the first pair where neither leg
	 * collides. The list is left empty when both pairs collide. For example, top (0,0) and bottom
	 * (30,100) first give (0,0)-(30,30) and (30,30)-(30,100).
	 */
	private static void drawAngledLegs(Line2D collisionLine, FVIcon sourceIcon, FVIcon targetIcon, ArrayList<Line2D> lineList) {


		// Leg tests use the full margin, whatever routing left.
		TOLERANCE = 5;

		lineList.clear();


		// topPoint is set to the end with the smaller Y.
		Point2D topPoint = collisionLine.getP1();
		Point2D bottomPoint = collisionLine.getP2();

		// swap points
		if ( bottomPoint.getY() < topPoint.getY() ) {
			topPoint = collisionLine.getP2();
			bottomPoint = collisionLine.getP1();
		}



		Line2D.Float trialLine1 = new Line2D.Float();
		Line2D.Float trialLine2 = new Line2D.Float();



		// create first variation
		trialLine1.setLine(topPoint.getX(),topPoint.getY(),bottomPoint.getX(),topPoint.getY());
		// These plain legs only supply the two spans measured below; they are replaced before
		// testing.
		trialLine2.setLine(bottomPoint.getX(),topPoint.getY(),bottomPoint.getX(),bottomPoint.getY());

		// Lengths are truncated to int.
		int verticalLength = (int) trialLine2.getP1().distance(trialLine2.getP2());
		int horizontalLength = (int) trialLine1.getP1().distance(trialLine1.getP2());

		// The narrower span is covered by a diagonal with equal X and Y movement. The rest of the
		// taller span is a vertical leg; when the wider span is horizontal, its rest is a
		// horizontal leg instead.
		if ( horizontalLength < verticalLength ) {
			trialLine1.setLine(topPoint.getX(),topPoint.getY(),bottomPoint.getX(),topPoint.getY()+horizontalLength);
			trialLine2.setLine(bottomPoint.getX(),topPoint.getY()+horizontalLength,bottomPoint.getX(),bottomPoint.getY());

		} else {
			// The diagonal ends at the lower point from the side facing the upper one, hence the
			// minus when the upper point is further left.
			if ( topPoint.getX() < bottomPoint.getX() ) {
				trialLine1.setLine(topPoint.getX(),topPoint.getY(),bottomPoint.getX()-verticalLength,topPoint.getY());
				trialLine2.setLine(bottomPoint.getX()-verticalLength,topPoint.getY(),bottomPoint.getX(),bottomPoint.getY());
			} else {
				trialLine1.setLine(topPoint.getX(),topPoint.getY(),bottomPoint.getX()+verticalLength,topPoint.getY());
				trialLine2.setLine(bottomPoint.getX()+verticalLength,topPoint.getY(),bottomPoint.getX(),bottomPoint.getY());

			}

		}

		// Both legs must be clear.
		if ( !collides(trialLine1,sourceIcon,targetIcon) &&
				!collides(trialLine2,sourceIcon,targetIcon) ) {
			lineList.add(trialLine1);
			lineList.add(trialLine2);

			return;
		}



		// create second variation
		trialLine1.setLine(topPoint.getX(),topPoint.getY(),bottomPoint.getX(),topPoint.getY());
		trialLine2.setLine(bottomPoint.getX(),topPoint.getY(),bottomPoint.getX(),bottomPoint.getY());

		// The mirror layout, starting at the lower end. For the example, this gives
		// (30,100)-(0,70) and (0,70)-(0,0).
		if ( horizontalLength < verticalLength ) {
			trialLine1.setLine(bottomPoint.getX(),bottomPoint.getY(),topPoint.getX(),bottomPoint.getY()-horizontalLength);
			trialLine2.setLine(topPoint.getX(),bottomPoint.getY()-horizontalLength,topPoint.getX(),topPoint.getY());

		} else {
			if ( topPoint.getX() < bottomPoint.getX() ) {
				trialLine1.setLine(bottomPoint.getX(),bottomPoint.getY(),bottomPoint.getX()-verticalLength,topPoint.getY());
				trialLine2.setLine(bottomPoint.getX()-verticalLength,topPoint.getY(),topPoint.getX(),topPoint.getY());
			} else {
				trialLine1.setLine(bottomPoint.getX(),bottomPoint.getY(),bottomPoint.getX()+verticalLength,topPoint.getY());
				trialLine2.setLine(bottomPoint.getX()+verticalLength,topPoint.getY(),topPoint.getX(),topPoint.getY());

			}

		}



		// Both mirrored legs must be clear.
		if ( !collides(trialLine1,sourceIcon,targetIcon) &&
				!collides(trialLine2,sourceIcon,targetIcon) ) {

			lineList.add(trialLine1);
			lineList.add(trialLine2);

			return;
		}


	}



	/**
	 * Replaces a line with two legs: axis/45-degree legs when drawAngledLegs finds a clear pair,
	 * otherwise a plain L. The L is tried as across the top then down, and then as across the
	 * bottom then up. The list is empty when every option collides.
	 */
	private static void drawLegs(Line2D collisionLine, FVIcon sourceIcon, FVIcon targetIcon, ArrayList<Line2D> lineList) {


		// Angled legs are preferred.
		drawAngledLegs( collisionLine,sourceIcon,targetIcon,lineList);
		if ( lineList.size() > 0 ) {
			return;
		}



		// The L shapes are tested with the full margin.
		TOLERANCE = 5;

		lineList.clear();


		Point2D topPoint = collisionLine.getP1();
		Point2D bottomPoint = collisionLine.getP2();

		// swap points
		if ( bottomPoint.getY() < topPoint.getY() ) {
			topPoint = collisionLine.getP2();
			bottomPoint = collisionLine.getP1();
		}


		Line2D.Float trialLine1 = new Line2D.Float();
		Line2D.Float trialLine2 = new Line2D.Float();



		// create first variation
		trialLine1.setLine(topPoint.getX(),topPoint.getY(),bottomPoint.getX(),topPoint.getY());
		// First L: horizontal along the upper point's Y, then vertical down to the lower point.
		trialLine2.setLine(bottomPoint.getX(),topPoint.getY(),bottomPoint.getX(),bottomPoint.getY());
		if ( !collides(trialLine1,sourceIcon,targetIcon) &&
				!collides(trialLine2,sourceIcon,targetIcon) ) {
			lineList.add(trialLine1);
			lineList.add(trialLine2);

			return;
		}


		// create second variation
		trialLine1.setLine(bottomPoint.getX(),bottomPoint.getY(),topPoint.getX(),bottomPoint.getY());
		// Second L: horizontal along the lower point's Y, then vertical up to the upper point.
		trialLine2.setLine(topPoint.getX(),bottomPoint.getY(),topPoint.getX(),topPoint.getY());



		if ( !collides(trialLine1,sourceIcon,targetIcon) &&
			 !collides(trialLine2,sourceIcon,targetIcon) ) {
			lineList.add(trialLine1);
			lineList.add(trialLine2);

			return;
		}


		// Neither L is clear, so the list ends empty and the caller keeps the original line.
		lineList.clear();


	}




	/**
	 * One routing step when the upper anchor is left of the lower one. It finds the nearest
	 * blocker along the horizontal run and along the vertical run from the upper anchor, and moves
	 * in the direction with the longer free distance. It stores segments that go around that
	 * blocker, 24 px outside its box, then recurses from the last corner to the lower anchor.
	 */
	private static void drawOutOfBoxL2RExtension(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon, Point2D topPoint, Point2D bottomPoint) {


		Graphics2D g2 = (Graphics2D) g;
		FVSiteIcon siteIcon = sourceIcon.getSnapshot().getSiteIcon();
		FVIcon bestCollision;
		// The ancestor containers of both ends never count as blockers here.
		HashSet<String> validCollisionSet = getValidCollisionSet(sourceIcon,targetIcon);

		Point2D leftPoint = topPoint;
		Point2D rightPoint = bottomPoint;
		if ( bottomPoint.getX() < topPoint.getX() ) {
			leftPoint = bottomPoint;
			rightPoint = topPoint;
		}



		Point2D upperPoint = topPoint;
		Point2D lowerPoint = bottomPoint;
		if ( lowerPoint.getY() < upperPoint.getY() ) {
			Point2D tempPoint = lowerPoint;
			lowerPoint = upperPoint;
			upperPoint = tempPoint;
		}



		// topLine runs right from the upper anchor at its height, and leftLine runs down from it
		// to the lower anchor's height.
		Line2D.Float topLine = new Line2D.Float((float)leftPoint.getX(),(float)upperPoint.getY(),(float)rightPoint.getX(),(float)upperPoint.getY());
		Line2D.Float leftLine = new Line2D.Float((float)leftPoint.getX(),(float)upperPoint.getY(),(float)leftPoint.getX(),(float)lowerPoint.getY());



		// With no blocker, the free distance is the whole horizontal gap to the lower anchor.
		int connectionDistance = (int)bottomPoint.getX() - (int)topPoint.getX();

		bestCollision = getCollisionFromLeft(topLine,siteIcon,validCollisionSet);
		Point2D outside = new Point2D.Float((float)bottomPoint.getX(),(float)topPoint.getY());


		// A blocker shortens the free run to its left edge. For example, top (100,50) with a
		// blocker at x 200..260 gives 100 px.
		if ( bestCollision != null ) {
			outside = new Point2D.Float(bestCollision.getAbsoluteMinX()-24,(int)topPoint.getY());

			connectionDistance = bestCollision.getAbsoluteMinX()-(int)topPoint.getX();
		}



		// The same measure downward: the free run ends at the top of the first box crossed.
		FVIcon bestVertical = getCollisionFromTop(leftLine,siteIcon,validCollisionSet);

		int verticalConnectionDistance = (int)bottomPoint.getY() - (int)topPoint.getY();
		Point2D verticalOutside = new Point2D.Float((float)topPoint.getX(),(float)bottomPoint.getY());
		if ( bestVertical != null ) {
			verticalOutside = new Point2D.Float((float)topPoint.getX(),(float)bestVertical.getAbsoluteMinY()-24);

			verticalConnectionDistance = bestVertical.getAbsoluteMinY()-(int)topPoint.getY();
		}



		// Goes horizontally when its free run is longer. For example, top (100,50), bottom
		// (600,100) and the blocker above give 100 against 50, so the route goes across.
		if ( connectionDistance > verticalConnectionDistance ) {



			// Nothing blocks the top run, so the route goes straight to a corner near (bottom X,
			// top Y) supplied by FV6LeftCornerMgr, then continues from that corner.
			if ( bestCollision == null ) {
				Point2D realOutside = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point((int)topLine.getX2(),(int)topLine.getY2()));
				drawLine(sourceIcon,targetIcon,g2,new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)realOutside.getX(),(int)realOutside.getY()));
				drawOutOfBoxRemainder(g2,sourceIcon,targetIcon,realOutside,bottomPoint);
				return;
			}



			Line2D outsideSource = new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)outside.getX(),(int)topPoint.getY());

			// upper right corner
			Point2D underSource = new Point2D.Float(bestCollision.getAbsoluteMaxX(),bestCollision.getAbsoluteMinY());
			// The blocker's top-right and bottom-right corners decide whether to pass below or
			// above it.
			Point2D underTarget = new Point2D.Float(bestCollision.getAbsoluteMaxX(),bestCollision.getAbsoluteMaxY());


			float sourceDistance = (float)underSource.distance(bottomPoint);
			float targetDistance = (float)underTarget.distance(bottomPoint);



			Point2D outLeft = null;
			Point2D outRight = null;
			// Passes below when the bottom-right corner is nearer the lower anchor. In the
			// example, (260,80) is nearer (600,100) than (260,30), so the points requested are
			// (176,104) and (284,104).
			if ( targetDistance < sourceDistance ) {

				outLeft = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMinX()-24,bestCollision.getAbsoluteMaxY()+24));
				outRight = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMaxX()+24,bestCollision.getAbsoluteMaxY()+24));

			} else {

				outLeft = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMinX()-24,bestCollision.getAbsoluteMinY()-24));
				outRight = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMaxX()+24,bestCollision.getAbsoluteMinY()-24));
			}


			// Goes straight from the anchor to the first detour point when that is clear.
			// Otherwise it runs horizontally to 24 px left of the blocker and then to the detour
			// point.
			Line2D.Float vertical1 = new Line2D.Float(outsideSource.getP1(),outLeft);
            boolean collides = collides(vertical1, sourceIcon, targetIcon);

			if ( !collides ) {
				drawLine(sourceIcon,targetIcon,g2,vertical1);
			} else {
				Line2D.Float vertical3 = new Line2D.Float((int)outside.getX(),(int)topPoint.getY(),(int)outLeft.getX(),(int)outLeft.getY());
				drawLine(sourceIcon,targetIcon,g2,outsideSource);
				drawLine(sourceIcon,targetIcon,g2,vertical3);
			}



			// When the far detour point lies right of the lower anchor, going past the blocker
			// would overshoot, so routing continues from the near point.
			if ( outRight.getX() > bottomPoint.getX() ) {
				drawOutOfBoxRemainder(g2,sourceIcon,targetIcon,outLeft,bottomPoint);
				return;
			}

			// The edge along the blocker is stored, and routing continues from its far end.
			Line2D.Float horizontal = new Line2D.Float((int)outLeft.getX(),(int)outLeft.getY(),(int)outRight.getX(),(int)outRight.getY());
			drawLine(sourceIcon,targetIcon,g2,horizontal);
			drawOutOfBoxRemainder(g2,sourceIcon,targetIcon,outRight,bottomPoint);
			return;
		}



		// go vertical
		if ( bestVertical == null ) {
			// Nothing blocks the downward run, so the route goes to a corner near (top X, bottom
			// Y) and continues from there.
			Point2D realOutside = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point((int)leftLine.getX2(),(int)leftLine.getY2()));
			drawLine(sourceIcon,targetIcon,g2,new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)realOutside.getX(),(int)realOutside.getY()));
			drawOutOfBoxRemainder(g2,sourceIcon,targetIcon,realOutside,bottomPoint);
			return;
		}



		// The drop from the anchor to 24 px above the blocker, used when the direct line to the
		// detour point collides.
		Line2D leftSourceLine = new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)topPoint.getX(),(int)verticalOutside.getY());

		// lower corners
		Point2D underSource = new Point2D.Float(bestVertical.getAbsoluteMinX(),bestVertical.getAbsoluteMaxY());
		Point2D underTarget = new Point2D.Float(bestVertical.getAbsoluteMaxX(),bestVertical.getAbsoluteMaxY());


		// The distances from the blocker's bottom corners to the lower anchor decide which side to
		// pass on.
		float sourceVerticalDistance = (float)underSource.distance(bottomPoint);
		float targetVerticalDistance = (float)underTarget.distance(bottomPoint);



		Point2D outTop = null;
		Point2D outBottom = null;
		// Passes on the left side when its bottom-left corner is nearer the lower anchor, and on
		// the right side otherwise.
		if ( sourceVerticalDistance < targetVerticalDistance ) {

			outTop = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMinX()-24,bestVertical.getAbsoluteMinY()-24));
			outBottom = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMinX()-24,bestVertical.getAbsoluteMaxY()+24));


		} else {

			outTop = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMaxX()+24,bestVertical.getAbsoluteMinY()-24));
			outBottom = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMaxX()+24,bestVertical.getAbsoluteMaxY()+24));
		}



		// Goes straight to the upper detour point when that is clear; otherwise it drops first,
		// then moves across to the point.
		Line2D.Float vertical1 = new Line2D.Float(leftSourceLine.getP1(),outTop);
		if ( !collides(vertical1,sourceIcon,targetIcon) ) {
			drawLine(sourceIcon,targetIcon,g2,vertical1);
		} else {
			Line2D.Float vertical3 = new Line2D.Float((int)topPoint.getX(),(int)verticalOutside.getY(),(int)outTop.getX(),(int)outTop.getY());
			drawLine(sourceIcon,targetIcon,g2,leftSourceLine);
			drawLine(sourceIcon,targetIcon,g2,vertical3);
		}



		// When the lower detour point is below the lower anchor, routing continues from the upper
		// point instead of passing the whole blocker.
		if ( outBottom.getY() > bottomPoint.getY() ) {
			drawOutOfBoxRemainder(g2,sourceIcon,targetIcon,outTop,bottomPoint);
			return;
		}

		// The edge down the blocker's side is stored, and routing continues below it.
		Line2D.Float vertical = new Line2D.Float((int)outTop.getX(),(int)outTop.getY(),(int)outBottom.getX(),(int)outBottom.getY());
		drawLine(sourceIcon,targetIcon,g2,vertical);

		drawOutOfBoxRemainder(g2,sourceIcon,targetIcon,outBottom,bottomPoint);



	}




	/**
	 * Mirror of the left-to-right step, for an upper anchor right of the lower one or directly
	 * above it. The horizontal run goes leftward, so the nearest blocker is the one with the
	 * largest max X, and the distances are taken as absolute values. Here outLeft names the detour
	 * point on the side facing the upper anchor.
	 */
	private static void drawOutOfBoxR2LExtension(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon, Point2D topPoint, Point2D bottomPoint) {

		Graphics2D g2 = (Graphics2D) g;


		FVSiteIcon siteIcon = sourceIcon.getSnapshot().getSiteIcon();


		FVIcon bestCollision;
		// The ancestor containers of both ends never count as blockers here.
		HashSet<String> validCollisionSet = getValidCollisionSet(sourceIcon,targetIcon);



		Point2D leftPoint = topPoint;
		Point2D rightPoint = bottomPoint;
		if ( bottomPoint.getX() < topPoint.getX() ) {
			leftPoint = bottomPoint;
			rightPoint = topPoint;
		}



		Point2D upperPoint = topPoint;
		Point2D lowerPoint = bottomPoint;
		if ( lowerPoint.getY() < upperPoint.getY() ) {
			Point2D tempPoint = lowerPoint;
			lowerPoint = upperPoint;
			upperPoint = tempPoint;
		}



		// topLine spans from the lower anchor's X to the upper anchor's X at the upper height;
		// rightLine runs down from the upper anchor.
		Line2D.Float topLine = new Line2D.Float((float)leftPoint.getX(),(float)upperPoint.getY(),(float)rightPoint.getX(),(float)upperPoint.getY());
		Line2D.Float rightLine = new Line2D.Float((float)rightPoint.getX(),(float)upperPoint.getY(),(float)rightPoint.getX(),(float)lowerPoint.getY());



		// With no blocker, the free distance is the whole horizontal gap.
		int connectionDistance = Math.abs(((int)bottomPoint.getX() - (int)topPoint.getX()));

		bestCollision = getCollisionFromRight(topLine,siteIcon,validCollisionSet);
		Point2D outside = new Point2D.Float((float)bottomPoint.getX(),(float)topPoint.getY());


		// A blocker shortens the free run to its right edge plus nothing; the detour starts 24 px
		// beyond that edge.
		if ( bestCollision != null ) {
			outside = new Point2D.Float(bestCollision.getAbsoluteMaxX()+24,(int)topPoint.getY());

			connectionDistance = Math.abs(bestCollision.getAbsoluteMaxX()-(int)topPoint.getX());
		}



		// The free downward run ends at the top of the first box crossed.
		FVIcon bestVertical = getCollisionFromTop(rightLine,siteIcon,validCollisionSet);


		int verticalConnectionDistance = (int)bottomPoint.getY() - (int)topPoint.getY();
		Point2D verticalOutside = new Point2D.Float((float)topPoint.getX(),(float)bottomPoint.getY());
		if ( bestVertical != null ) {
			verticalOutside = new Point2D.Float((float)topPoint.getX(),(float)bestVertical.getAbsoluteMinY()-24);

			verticalConnectionDistance = bestVertical.getAbsoluteMinY()-(int)topPoint.getY();
		}



		// Goes horizontally when its free run is longer.
		if ( connectionDistance > verticalConnectionDistance ) {



			// Nothing blocks, so the route goes to a corner near the left end of topLine, at the
			// lower anchor's X and the upper height.
			if ( bestCollision == null ) {
				Point2D realOutside = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point((int)topLine.getX1(),(int)topLine.getY1()));
				drawLine(sourceIcon,targetIcon,g2,new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)realOutside.getX(),(int)realOutside.getY()));
				drawOutOfBoxRemainder(g, sourceIcon, targetIcon, realOutside, bottomPoint);
				return;
			}



			// upper right corner
			Point2D underSource = new Point2D.Float(bestCollision.getAbsoluteMaxX(),bestCollision.getAbsoluteMinY());
			// Passes below the blocker when its bottom-right corner is nearer the lower anchor,
			// and above it otherwise.
			Point2D underTarget = new Point2D.Float(bestCollision.getAbsoluteMaxX(),bestCollision.getAbsoluteMaxY());


			float sourceDistance = (float)underSource.distance(bottomPoint);
			float targetDistance = (float)underTarget.distance(bottomPoint);



			Point2D outLeft = null;
			Point2D outRight = null;
			// The near point is 24 px right of the blocker and the far point 24 px left of it, on
			// the chosen side.
			if ( targetDistance < sourceDistance ) {

				outLeft = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMaxX()+24,bestCollision.getAbsoluteMaxY()+24));
				outRight = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMinX()-24,bestCollision.getAbsoluteMaxY()+24));
			} else {

				outLeft = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMaxX()+24,bestCollision.getAbsoluteMinY()-24));
				outRight = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestCollision.getAbsoluteMinX()-24,bestCollision.getAbsoluteMinY()-24));

			}


			// Goes straight to the near detour point when that is clear. Otherwise it runs
			// horizontally to 24 px right of the blocker and then to the point.
			Line2D.Float vertical1 = new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)outLeft.getX(),(int)outLeft.getY());

			if ( !collides(vertical1,sourceIcon,targetIcon) ) {
				drawLine(sourceIcon,targetIcon,g2,vertical1);
			} else {
				Line2D.Float horizontal = new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)outside.getX(),(int)topPoint.getY());
				Line2D.Float vertical2 = new Line2D.Float((int)outside.getX(),(int)topPoint.getY(),(int)outLeft.getX(),(int)outLeft.getY());
				drawLine(sourceIcon,targetIcon,g2,horizontal);
				drawLine(sourceIcon,targetIcon,g2,vertical2);
			}



			// When the far point lies left of the lower anchor, routing continues from the near
			// point instead.
			if ( outRight.getX() < bottomPoint.getX() ) {
				drawOutOfBoxRemainder(g, sourceIcon, targetIcon, outLeft, bottomPoint);
				return;
			}

			Line2D.Float horizontal = new Line2D.Float((int)outLeft.getX(),(int)outLeft.getY(),(int)outRight.getX(),(int)outRight.getY());
			drawLine(sourceIcon,targetIcon,g2,horizontal);
			drawOutOfBoxRemainder(g, sourceIcon, targetIcon, outRight, bottomPoint);
			return;
		}



		// go vertical
		if ( bestVertical == null ) {
			// Nothing blocks the downward run, so the corner near the bottom of rightLine comes
			// from FV6RightCornerMgr.
			Point2D realOutside = FV6RightCornerMgr.getPoint(sourceIcon,targetIcon,new Point((int)rightLine.getX2(),(int)rightLine.getY2()));
			drawLine(sourceIcon,targetIcon,g2,new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)realOutside.getX(),(int)realOutside.getY()));

			drawOutOfBoxRemainder(g, sourceIcon, targetIcon, realOutside, bottomPoint);
			return;
		}



		// lower corners
		Point2D underSource = new Point2D.Float(bestVertical.getAbsoluteMinX(),bestVertical.getAbsoluteMaxY());
		// The distances from the blocker's bottom corners to the lower anchor decide which side to
		// pass on.
		Point2D underTarget = new Point2D.Float(bestVertical.getAbsoluteMaxX(),bestVertical.getAbsoluteMaxY());


		float sourceVerticalDistance = (float)underSource.distance(bottomPoint);
		float targetVerticalDistance = (float)underTarget.distance(bottomPoint);



		Point2D outTop = null;
		Point2D outBottom = null;
		// The left side is used when its bottom-left corner is nearer, and the right side
		// otherwise.
		if ( sourceVerticalDistance < targetVerticalDistance ) {

			outTop = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMinX()-24,bestVertical.getAbsoluteMinY()-24));
			outBottom = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMinX()-24,bestVertical.getAbsoluteMaxY()+24));
		} else {

			outTop = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMaxX()+24,bestVertical.getAbsoluteMinY()-24));
			outBottom = FV6LeftCornerMgr.getPoint(sourceIcon,targetIcon,new Point(bestVertical.getAbsoluteMaxX()+24,bestVertical.getAbsoluteMaxY()+24));
		}



		// Goes straight to the upper detour point when clear; otherwise it drops to 24 px above
		// the blocker and moves across.
		Line2D.Float vertical1 = new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)outTop.getX(),(int)outTop.getY());

		if ( !collides(vertical1,sourceIcon,targetIcon) ) {
			drawLine(sourceIcon,targetIcon,g2,vertical1);
		} else {
			Line2D.Float vertical3 = new Line2D.Float((int)topPoint.getX(),(int)topPoint.getY(),(int)topPoint.getX(),(int)verticalOutside.getY());
			Line2D.Float horizontal = new Line2D.Float((int)topPoint.getX(),(int)verticalOutside.getY(),(int)outTop.getX(),(int)outTop.getY());

			drawLine(sourceIcon,targetIcon,g2,vertical3);
			drawLine(sourceIcon,targetIcon,g2,horizontal);
		}



		// When the lower detour point is below the lower anchor, routing continues from the upper
		// point.
		if ( outBottom.getY() > bottomPoint.getY() ) {
			drawOutOfBoxRemainder(g, sourceIcon, targetIcon, outTop, bottomPoint);
			return;
		}

		Line2D.Float vertical = new Line2D.Float((int)outTop.getX(),(int)outTop.getY(),(int)outBottom.getX(),(int)outBottom.getY());
		drawLine(sourceIcon,targetIcon,g2,vertical);

		drawOutOfBoxRemainder(g, sourceIcon, targetIcon, outBottom, bottomPoint);

	}


	/**
	 * Accepts lines within 0.1 degrees of an axis, rejects lines within 18 degrees of an axis, and
	 * accepts everything else, such as 45-degree lines. For example, (0,0)-(100,10) measures about
	 * 185.7 degrees and is rejected, while (0,0)-(100,100) measures 225 and is accepted.
	 */
	private static boolean angleOK(Line2D segment, FVIcon sourceIcon, FVIcon targetIcon) {


		int cleanWidth = 18;

		float quantum = 0.1f;



		// Differences are taken P1 minus P2, and X 0 is replaced by 0.0001 so that atan never
		// divides by zero; a vertical line then measures about 90 or 270 degrees.
		float y = (float)segment.getY1() - (float)segment.getY2();
		float x = (float)segment.getX1() - (float)segment.getX2();
		if ( x == 0 ) {
			x = 0.0001f;
		}

		float radians = (float)Math.atan(y/x);

		// Adds 180 degrees for lines running rightward, so the result covers the full circle after
		// negatives are wrapped into 0..360.
		if ( segment.getX2() > segment.getX1() ) {
			radians += (float)Math.PI;
		}

		float degrees = (float)Math.toDegrees(radians);
		if ( degrees < 0.0 ) {
			degrees += 360.0;
		}



		// Near-exact horizontal and vertical lines pass first, including both ends of the circle.
		if ( degrees <= (0.0+quantum) ) {
			return true;
		}

		if ( degrees <= (90.0+quantum) && degrees >= (90.0-quantum) ) {
			return true;
		}


		if ( degrees <= (180.0+quantum) && degrees >= (180.0-quantum) ) {
			return true;
		}

		if ( degrees <= (270.0+quantum) && degrees >= (270.0-quantum) ) {
			return true;
		}

		if ( degrees >= (360.0-quantum) ) {
			return true;
		}



		// Slightly slanted lines are rejected, so that callers replace them with legs.
		if ( degrees <= cleanWidth ) {
			return false;
		}

		if ( degrees <= (90+cleanWidth) && degrees >= (90-cleanWidth) ) {
			return false;
		}


		if ( degrees <= (180+cleanWidth) && degrees >= (180-cleanWidth) ) {
			return false;
		}

		if ( degrees <= (270+cleanWidth) && degrees >= (270-cleanWidth) ) {
			return false;
		}

		if ( degrees >= (360-cleanWidth) ) {
			return false;
		}


		// accept 45 degree options
		return true;

	}



	/**
	 * Handles an arrow whose target starts above the source's bottom. It is called with the ends
	 * swapped, so sourceIcon here is the arrow's real target and targetIcon its real source. It
	 * draws an 18 px stub up from the real target's top, with a downward tip there, and a 12 px
	 * stub down from the real source's bottom. Each stub turns 12 px sideways past the box, and
	 * routing then joins the two turn points.
	 */
	private void paintReverseVerticalOutOfBoxArrow(Graphics g, final FVIcon sourceIcon, final FVIcon targetIcon) {


		Graphics2D g2 = (Graphics2D) g;

		// The starting value is replaced in every branch below.
		Point2D topPoint = new Point2D.Float();
		topPoint.setLocation(sourceIcon.getAbsoluteMaxX()+12,sourceIcon.getAbsoluteMinY()-18);

		Point2D bottomPoint = new Point2D.Float();
		bottomPoint.setLocation(targetIcon.getAbsoluteMinX()-12,targetIcon.getAbsoluteMaxY()+12);



		// When the real target lies left of the real source, its stub leaves near the target's
		// right edge and the source's stub leaves toward the left. This way both turn points face
		// the gap between the boxes.
		if ( sourceIcon.getAbsoluteMidpointX() < targetIcon.getAbsoluteMinX() ) {


			g.drawLine(Math.max(sourceIcon.getAbsoluteMaxX()-12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY(),Math.max(sourceIcon.getAbsoluteMaxX()-12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY()-18);
			g.drawLine(Math.max(sourceIcon.getAbsoluteMaxX()-12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY()-18,sourceIcon.getAbsoluteMaxX()+12,sourceIcon.getAbsoluteMinY()-18);

			topPoint.setLocation(sourceIcon.getAbsoluteMaxX()+12,sourceIcon.getAbsoluteMinY()-18);

			CORNERS[0].x = Math.max(sourceIcon.getAbsoluteMaxX()-12,sourceIcon.getAbsoluteMidpointX());
			CORNERS[0].y = sourceIcon.getAbsoluteMinY();


			g.drawLine(Math.min(targetIcon.getAbsoluteMinX()+12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+1,Math.min(targetIcon.getAbsoluteMinX()+12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+12);
			g.drawLine(Math.min(targetIcon.getAbsoluteMinX()+12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+12,targetIcon.getAbsoluteMinX()-12,targetIcon.getAbsoluteMaxY()+12);
			bottomPoint.setLocation(targetIcon.getAbsoluteMinX()-12,targetIcon.getAbsoluteMaxY()+12);



		} else if ( targetIcon.getAbsoluteMaxX() < sourceIcon.getAbsoluteMinX() ) {


			// When the real source lies wholly left of the real target, the stubs face the other
			// way: the target's toward the left, the source's toward the right.
			g.drawLine(Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY(),Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY()-18);
			g.drawLine(Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY()-18,sourceIcon.getAbsoluteMinX()-12,sourceIcon.getAbsoluteMinY()-18);
			topPoint.setLocation(sourceIcon.getAbsoluteMinX()-12,sourceIcon.getAbsoluteMinY()-18);



			CORNERS[0].x = Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX());
			CORNERS[0].y = sourceIcon.getAbsoluteMinY();


			g.drawLine(Math.max(targetIcon.getAbsoluteMaxX()-12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+1,Math.max(targetIcon.getAbsoluteMaxX()-12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+12);
			g.drawLine(Math.max(targetIcon.getAbsoluteMaxX()-12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+12,targetIcon.getAbsoluteMaxX()+12,targetIcon.getAbsoluteMaxY()+12);
			bottomPoint.setLocation(targetIcon.getAbsoluteMaxX()+12,targetIcon.getAbsoluteMaxY()+12);



		} else {
			// When the boxes overlap horizontally, both stubs turn to the left of their boxes.
			g.drawLine(Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY(),Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY()-18);
			g.drawLine(Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX()),sourceIcon.getAbsoluteMinY()-18,sourceIcon.getAbsoluteMinX()-12,sourceIcon.getAbsoluteMinY()-18);

			topPoint.setLocation(sourceIcon.getAbsoluteMinX()-12,sourceIcon.getAbsoluteMinY()-18);



			CORNERS[0].x = Math.min(sourceIcon.getAbsoluteMinX()+12,sourceIcon.getAbsoluteMidpointX());
			CORNERS[0].y = sourceIcon.getAbsoluteMinY();



			g.drawLine(Math.min(targetIcon.getAbsoluteMinX()+12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+1,Math.min(targetIcon.getAbsoluteMinX()+12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+12);
			g.drawLine(Math.min(targetIcon.getAbsoluteMinX()+12,targetIcon.getAbsoluteMidpointX()),targetIcon.getAbsoluteMaxY()+12,targetIcon.getAbsoluteMinX()-12,targetIcon.getAbsoluteMaxY()+12);
			bottomPoint.setLocation(targetIcon.getAbsoluteMinX()-12,targetIcon.getAbsoluteMaxY()+12);

		}



		// The tip apex is on the real target's top edge with its base 10 px above, so it points
		// down into that box.
		CORNERS[1].x = CORNERS[0].x-5;
		CORNERS[1].y = CORNERS[0].y-10;
		CORNERS[2].x = CORNERS[0].x+5;
		CORNERS[2].y = CORNERS[0].y-10;



        TRIANGLE.reset();
        for ( Point point : CORNERS ) {
	        TRIANGLE.addPoint(point.x,point.y);
        }
		g.fillPolygon(TRIANGLE);


		// The ends are swapped back here, so stored segments are kept under the original
		// source/target pair; topPoint is the upper anchor.
		beginOutOfBoxRemainder(g,targetIcon,sourceIcon,topPoint,bottomPoint);

	}



}
