/*
 * Shared 16x16 icons for the zoom actions, each loaded once when this class initializes; the zoom
 * menu items take their icons from these constants.
 */
package com.dorlavan.ixp.ui.zoom;

import com.dorlavan.ixp.ui.icon.PngFactory;

import javax.swing.Icon;

public class ZoomIcon
{
	/**
	 * Each action has a plain icon from PngFactory.getIcon and a pressed variant from
	 * PngFactory.getShadowIcon, both built from the same image name.
	 */
	public static final Icon ZOOM_ICON = 
		PngFactory.getIcon ("view", "16x16");
	public static final Icon PRESSED_ZOOM_ICON = 
		PngFactory.getShadowIcon ("view", "16x16");
	public static final Icon NO_ZOOM_ICON = 
		PngFactory.getIcon ("view_1_1", "16x16");
	public static final Icon PRESSED_NO_ZOOM_ICON = 
		PngFactory.getShadowIcon ("view_1_1", "16x16");
	public static final Icon FIT_ICON = 
		PngFactory.getIcon ("fit_to_size", "16x16");
	public static final Icon PRESSED_FIT_ICON = 
		PngFactory.getShadowIcon ("fit_to_size", "16x16");
	public static final Icon ZOOM_IN_ICON = 
		PngFactory.getIcon ("zoom_in", "16x16");
	public static final Icon PRESSED_ZOOM_IN_ICON = 
		PngFactory.getShadowIcon ("zoom_in", "16x16");
	public static final Icon ZOOM_OUT_ICON = 
		PngFactory.getIcon ("zoom_out", "16x16");
	public static final Icon PRESSED_ZOOM_OUT_ICON = 
		PngFactory.getShadowIcon ("zoom_out", "16x16");
}
