/*
 * Callback that receives the color picked in the color editor opened by
 * DeferredLaunchor.launchColorEditor.
 */
package com.dorlavan.ixp.ui;

import java.awt.Color;

public interface ColorListener {
  public void colorChosen(Color color);
}
