/*
 * Paints one arrow between two flow-view icons. paintArrow works out whether the arrow is
 * highlighted from the current selection and may skip it under the two hide-arrow properties;
 * paintArrowX then picks the facing edge points, skips arrows outside the mask, colours and dashes
 * by the condition from FV6ConditionInfoMgr, and draws a line with a triangular head. When both
 * icons share a full name, a loop is drawn instead by the orientation-specific loop painters. The
 * stroke is reset to the default in a finally block after every paint.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.condition.AtomicConditionInfo;
import com.dorlavan.ixp.core.filter.FilterContext;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVIcon;
import com.dorlavan.ixp.ui.flowview.FlowView;
import com.dorlavan.ixp.ui.flowview.common.FVArrowPaintor;
import com.dorlavan.ixp.ui.flowview.r6.mgr.FV6ConditionInfoMgr;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class FV6DirectArrowPaintor implements FVArrowPaintor 
 {private final static Color FADED_BLUE = new Color (150,180,220);
  private final static Color BROWN = new Color (87,67,16);
  private final static Color TAN = new Color (232,200,104);
  private final IxpUI ixpUI = IxpUI.getInstance();
 
  public void paintArrow
   (Graphics g, Rectangle mask, Site site, FVIcon fromIcon, FVIcon toIcon)
  {	 boolean isHighlighted = false;
 
	 //If we return early, be sure to reset the stroke.      
	 Graphics2D g2d = (Graphics2D) g;
	
	 // With nothing selected every arrow counts as highlighted; otherwise an arrow is highlighted
	 // when either icon or either icon's parent is selected.
	 String[] selected = ixpUI.getUIContext().getSelected();
	
	 if (selected == null 
		|| (selected != null && selected.length == 0))
	 {
	 	isHighlighted = true;
	 }
	 else
	 {  if (ixpUI.getUIContext().isSelected(fromIcon.getFullName()))
		 isHighlighted = true;
		else if (ixpUI.getUIContext().isSelected(fromIcon.getParent()
				  .getFullName()))
			   isHighlighted = true;
		else if (ixpUI.getUIContext().isSelected(toIcon.getFullName()))
			  isHighlighted = true;
		else if (ixpUI.getUIContext().isSelected(toIcon.getParent()
			  .getFullName()))
			  isHighlighted = true;
	 }
	
	 // When hiding all arrows, nothing is drawn with an empty selection, and only highlighted
	 // arrows are drawn otherwise.
	 if (ixpUI.
		  getBooleanProperty(".prop.ixpjui.flowview.hide.all.arrows", false))
	 {
		if (selected == null || selected != null && selected.length == 0)
		  { return;
		  }	
	  		
		if (isHighlighted == false)
			return;
	 }
	
	  // An arrow is out-of-box when its two icons have parents with different full names.
	  boolean isOutOfBoxArrow = 
		  fromIcon.getParent().getFullName().equals(toIcon.getParent()
			    .getFullName()) == false;
	
	 
	   
	 // This property defaults to true, so by default out-of-box arrows appear only when
	 // highlighted under a non-empty selection.
	 if (ixpUI.
	     getBooleanProperty(".prop.ixpjui.flowview.hide.outofbox.arrows", true))
	 {
		//If nothing is selected, out-of-box arrows are not painted.		
			
		if (selected == null || selected != null && selected.length == 0)
		{
			if (isOutOfBoxArrow)
				return;
		}	
		else if (isHighlighted == false
			&& isOutOfBoxArrow) 
			return;
	  }	
	
	  try
	  {
  		paintArrowX(g, mask, site, isHighlighted, fromIcon, toIcon);
      }	
	  finally
	  {
	    // paintArrowX switches to dashed or heavy strokes on several paths and can return early,
	    // so the reset sits in finally.
	    g2d.setStroke(ArrowPaintorConstants.DEFAULT_STROKE);	  
	  }
	}

  private void paintArrowX
  (Graphics g, Rectangle mask, Site site, boolean isHighlighted, FVIcon fromIcon, FVIcon toIcon)
 {
  int xOrig = fromIcon.getAbsoluteX();
  int yOrig = fromIcon.getAbsoluteY();
  int xDest = toIcon.getAbsoluteX();
  int yDest = toIcon.getAbsoluteY();
  
  int x1, x2, y1, y2;
  
  //Orientation 1 is top to bottom
  if (FilterContext.getOrientation() == FilterContext.HORIZONTAL)
  {
	  // With HORIZONTAL orientation, vertically separated icons are joined centre-bottom to
	  // centre-top. For example, a 40-high source at y=0 and a target at y=100 give 0+40<100, so
	  // the line runs from the source's bottom centre to the target's top centre. Overlapping
	  // icons fall back to the side midpoints.
	  if (yOrig + fromIcon.getHeight() < yDest)
	  {
		  x1 = xOrig + fromIcon.getWidth()/2;
		  y1 = yOrig + fromIcon.getHeight();
		  x2 = xDest + toIcon.getWidth()/2;
		  y2 = yDest;
	  }
	  else if (yDest + toIcon.getHeight() < yOrig)
	  { 
		  x1 = xOrig + fromIcon.getWidth()/2;
		  y1 = yOrig;
		  x2 = xDest + toIcon.getWidth()/2;
		  y2 = yDest + toIcon.getHeight();
	  }
	  else if (xOrig < xDest)
	  { x1 = xOrig + fromIcon.getWidth();
	    y1 = yOrig + fromIcon.getHeight()/2;
	    x2 = xDest;
	    y2 = yDest + toIcon.getHeight()/2;
	  }
	  else
	  { x1 = xOrig;
	    y1 = yOrig + fromIcon.getHeight()/2;
	     x2 = xDest + toIcon.getWidth();
	     y2 = yDest + toIcon.getHeight()/2;
	  }
	  
  }
  else //for now it supports only left to right
  {
	  // Mirror of the branch above: horizontally separated icons join side midpoints, and
	  // overlapping ones join top and bottom centres.
	  if (xOrig + fromIcon.getWidth() < xDest)
	  {
		  x1 = xOrig + fromIcon.getWidth();
		  y1 = yOrig + fromIcon.getHeight()/2;
		  x2 = xDest;
		  y2 = yDest + toIcon.getHeight()/2;
	  }
	  else if (xDest + toIcon.getWidth() < xOrig)
	  { 
		  x1 = xOrig;
		  y1 = yOrig + fromIcon.getHeight()/2;
		  x2 = xDest + toIcon.getWidth();
		  y2 = yDest + toIcon.getHeight()/2;
	  }
	  else if (yOrig < yDest)
	  { x1 = xOrig + fromIcon.getWidth()/2;
	    y1 = yOrig + fromIcon.getHeight();
	    x2 = xDest + toIcon.getWidth()/2;
	    y2 = yDest;
	  }
	  else
	  { x1 = xOrig + fromIcon.getWidth()/2;
	    y1 = yOrig;
	     x2 = xDest + toIcon.getWidth()/2;
	     y2 = yDest + toIcon.getHeight();
	  }	 
  }
  
  
  //Determine if actually visible on the viewport
    
  int minX = Math.min(x1, x2);
  int maxX = Math.max(x1, x2);
  int minY = Math.min(y1, y2);
  int maxY = Math.max(y1, y2);
   
  //If x's or y's are equal, we'll do the 
  //trick of making the width and height 1 as
  //otherwise the intersect returns false.
  int width = Math.max(1, maxX-minX);
  int height = Math.max(1, maxY-minY);
  
  //If nothing else would cause us to return here,
  //we will now during out of bounds conditions.
 
  Rectangle arrowRect = new Rectangle();
  arrowRect.setFrame (minX,minY,width,height);
  // The box around the line is tested against the mask before any condition lookup or drawing.
  if (mask.intersects (arrowRect) == false)
  { return;
  }
  
  Job fromJob = (Job)fromIcon.getInstance();
  Job toJob = (Job)toIcon.getInstance();
  
  AtomicConditionInfo condInfo = FV6ConditionInfoMgr.get
      (fromIcon, toIcon);
  
  // Without condition info for this pair, no arrow is drawn.
  if (condInfo == null) return;
       
  //Default colour; condition types 2 and 3 and other types get their own
  g.setColor (isHighlighted ? Color.BLACK : Color.LIGHT_GRAY);
  // Type 1 keeps black or light grey, types 2 and 3 use magenta or pink, and any other type uses
  // blue or faded blue, each pair chosen by highlight.
  if (condInfo.getConditionType() == 1)
  {}
  else if (condInfo.getConditionType() == 2 
           || condInfo.getConditionType() == 3)
  {
	  g.setColor (isHighlighted ? Color.magenta : Color.pink);
  }
  else
  {
    g.setColor (isHighlighted ? Color.blue : FADED_BLUE);
  }
 
  Graphics2D g2d = (Graphics2D) g;
  
  // An unsatisfied condition is drawn dashed.
  if (condInfo.isSatisfied() == false) 
   {
  	g2d.setStroke(ArrowPaintorConstants.DASH_STROKE);
   }
  else
  	g2d.setStroke(ArrowPaintorConstants.DEFAULT_STROKE);

  g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
       RenderingHints.VALUE_ANTIALIAS_ON);

  FlowView fv = IxpJUI.getInstance(ixpUI).getFlowView();
  // Below a scale of 0.25 the dash is dropped; at 0.25 or below the heavy stroke below replaces it
  // anyway.
  if (fv.getScale() < .25)
    g2d.setStroke(ArrowPaintorConstants.DEFAULT_STROKE);	
	
  
  boolean amSelected = false;
  String[] selected = IxpUI.getInstance().getUIContext().getSelected();  
  
  // Counts as selected only when exactly one item is selected and it is one of the two icons.
  if (selected != null && selected.length == 1)
  {
	if (selected[0].equals(fromIcon.getFullName()) 
	|| selected[0].equals(toIcon.getFullName()))
	  amSelected = true;  
  }
  
  // At exactly 0.25 the heavy stroke is used and the head is still filled, since the later fill
  // test is ">=".
  if (fv.getScale() <= .25)
  {
	  g2d.setStroke(ArrowPaintorConstants.HEAVY_BASIC_STROKE);
	  if (amSelected)
		  g2d.setStroke(ArrowPaintorConstants.HEAVY_SELECTED_BASIC_STROKE);
  }	
  
  // Icons with the same full name get a loop arrow instead of a straight line.
  if (fromIcon.getFullName().equals(toIcon.getFullName()))
  {
	  paintLoopArrow (g,fromIcon);
	  return;
  }
  
  Point pts[] = new Point[3];
  
   for (int i = 0; i < pts.length; i++)
  {
	pts[i] = new Point();
  }
  
  pts[0].x = x2;
  pts[0].y = y2;
 
  // atan gives an angle in (-pi/2, pi/2); adding pi when the target is right of the source makes
  // theta point from the target back toward the source. Equal x values divide by zero in double
  // arithmetic, giving an infinite slope and an angle of ±pi/2. For example, source (0,0) and
  // target (100,0) give theta = pi, a base point of (90,0), and a head of (100,0), (90,5),
  // (90,-5).
  double theta = Math.atan((double)(y1-pts[0].y)/(double)(x1-pts[0].x));
  if (pts[0].x > x1)
     theta += Math.PI;
   
  double ptLength = 10.0;
  int a = pts[0].x + (int) (ptLength * Math.cos(theta));
  int b = pts[0].y + (int) (ptLength * Math.sin(theta));
  ptLength = 10.0;
  
  // The two back corners sit 5 px on each side of the base point, perpendicular to the line.
  pts[1].x = a + (int) (ptLength / 2.0 * Math.cos(theta - Math.PI/2));
  pts[1].y = b + (int) (ptLength / 2.0 * Math.sin(theta - Math.PI/2));
  pts[2].x = a + (int) (ptLength / 2.0 * Math.cos(theta + Math.PI/2));
  pts[2].y = b + (int) (ptLength / 2.0 * Math.sin(theta + Math.PI/2));
  
  
  
  Polygon polygon = new Polygon ();
  for (int i = 0; i < pts.length; i++)
  { polygon.addPoint(pts[i].x, pts[i].y);
  }
  
 
  g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
      RenderingHints.VALUE_ANTIALIAS_ON);
  
  g2d.drawLine(x1,y1,x2,y2);
  
  // The default stroke is restored before filling so the head is not drawn with a dashed or heavy
  // outline.
  g2d.setStroke(ArrowPaintorConstants.DEFAULT_STROKE);	
  
  // Below a scale of 0.25 only the line is drawn.
  if (fv.getScale() >= .25)
    g2d.fillPolygon(polygon);
}

 private void paintLoopArrow (Graphics g, FVIcon fromIcon)
 { String orientation = ixpUI.
   getStringProperty(".prop.ixpjui.jobFlowLayout", "top-to-bottom");
 
   if (orientation.equals("top-to-bottom"))
   { paintVerticalLoopArrow (g , fromIcon);
   }
   else
   { paintHorizontalLoopArrow (g, fromIcon);
   }
 
 }

 private void paintHorizontalLoopArrow (Graphics g, FVIcon fromIcon)
 { int hSpacing = ixpUI.getUIContext().getHorizontalSpacing();
   int vSpacing = ixpUI.getUIContext().getVerticalSpacing();

   int xGap = Math.max(15, hSpacing/3);
   int yGap = Math.max(15, vSpacing/3);
   
   int xOrig = fromIcon.getAbsoluteX();
   int yOrig = fromIcon.getAbsoluteY();
   int xDest = fromIcon.getAbsoluteX() + fromIcon.getWidth();
   int yDest = fromIcon.getAbsoluteY() + fromIcon.getHeight();
   
   int y = yOrig + fromIcon.getHeight()/3;
   
   Graphics2D g2d = (Graphics2D) g;
   g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
	   RenderingHints.VALUE_ANTIALIAS_ON);
   
   // The arc height is the icon height capped at 40. For a 100x30 icon at (0,0) it is 30, so both
   // half-arcs span y -15..15, centred on the top corners.
   int ovalHt = Math.min (40, yDest-yOrig);
   int ovalWd = 40 + xDest -xOrig;
   
   
   // The right half-arc is centred on the top-right corner and sweeps from bottom through right to
   // top; the line joins its top to the left half-arc's top.
   g.drawArc (xDest-20, yOrig-ovalHt/2, 40, ovalHt, 270, 180);
   
   g.drawLine(xDest, yOrig-ovalHt/2, xOrig, yOrig-ovalHt/2);
   
   g.drawArc (xOrig-20, yOrig-ovalHt/2, 40, ovalHt, 90, 180);
   
   // The head is filled at the lower end of the left half-arc, where the loop returns.
   int x = xOrig;
   y = yOrig + ovalHt/2;
   
   Point pArray[] = new Point [3];
   pArray[0] = new Point (x,y);
   pArray[1] = new Point (x-11,y+3);
   pArray[2] = new Point (x-9,y-6);
   
   Polygon p = new Polygon();
   for (Point e : pArray)
   { p.addPoint(e.x, e.y);
   }
   
   g.fillPolygon(p);
 }
 
 

  private void paintVerticalLoopArrow (Graphics g, FVIcon fromIcon)
  { int hSpacing = ixpUI.getUIContext().getHorizontalSpacing();
  int vSpacing = ixpUI.getUIContext().getVerticalSpacing();

  int xGap = Math.max(15, hSpacing/3);
  int yGap = Math.max(15, vSpacing/3);
  
  int xOrig = fromIcon.getAbsoluteX();
  int yOrig = fromIcon.getAbsoluteY();
  int xDest = fromIcon.getAbsoluteX() + fromIcon.getWidth();
  int yDest = fromIcon.getAbsoluteY() + fromIcon.getHeight();
  
  int x = xOrig + fromIcon.getWidth()/2;
  
  Graphics2D g2d = (Graphics2D) g;
  g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
      RenderingHints.VALUE_ANTIALIAS_ON);
  
  // The arc width is the icon width capped at 40; the half-arcs are centred on the top-left and
  // bottom-left corners, joined by a line down their left side.
  int ovalWd = Math.min (40, xDest-xOrig);
  int ovalHt = 40 + yDest -yOrig;
  
  g.drawArc (xOrig-ovalWd/2, yOrig-20, ovalWd, 40, 0, 180);
  g.drawLine (xOrig-ovalWd/2, yOrig, xOrig-ovalWd/2, yDest);
  g.drawArc (xOrig-ovalWd/2, yDest-20, ovalWd, 40, 180, 180);
  
  // The head is filled at the right end of the upper half-arc.
  x = xOrig + ovalWd/2;
  int y = yOrig;
  
  Point pArray[] = new Point [3];
  pArray[0] = new Point (x,y);
  pArray[1] = new Point (x-6,y-9);
  pArray[2] = new Point (x+3,y-11);
  
  Polygon p = new Polygon();
  for (Point e : pArray)
  { p.addPoint(e.x, e.y);
  }
  
  g.fillPolygon(p);
}

  
}
