/*
 * Supplies the dimensions that BoxS scales against: BoxS multiplies its fractional coordinates by
 * getWidth and getHeight, and divides by them when absolute values are set.
 */
package com.dorlavan.ixp.core.filter;

public interface AtomIF
 {

	public abstract float getWidth();

	public abstract float getHeight();

	/**
	 * Get height actual
	 */
	public abstract float getIconHeight();

	/**
	 * Get width actual
	 */
	public abstract float getIconWidth();

	public abstract float getIconHeightS();

	public abstract float getIconWidthS();

	public abstract float getVerticalSpacing();

	public abstract float getHorizontalSpacing();

	public abstract float getVerticalSpacingS();

	public abstract float getHorizontalSpacingS();

 }
