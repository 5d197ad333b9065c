/*
 * Callback that receives the new font; launchFontEditor hands its listener to the font chooser.
 */
package com.dorlavan.ixp.ui;

import java.awt.Font;

public interface FontListener {
  public void fontSet(Font newFont);
}
