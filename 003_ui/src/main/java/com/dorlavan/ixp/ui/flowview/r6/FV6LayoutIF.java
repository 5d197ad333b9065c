/*
 * Contract for a layout: add named sizes, call process, read bounds per name, clear to reset.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

public interface FV6LayoutIF {
	public void addCell(String name, Dimension dim);
	
	public void process();
	
	public Rectangle2D getBounds(String name);
	
	public void clear();
}
