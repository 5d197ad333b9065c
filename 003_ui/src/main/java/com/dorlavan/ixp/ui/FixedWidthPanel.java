/*
 * BorderLayout panel whose reported preferred, minimum and maximum widths always equal the
 * constructor's width, while heights still come from Swing's normal size calculation.
 */
package com.dorlavan.ixp.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class FixedWidthPanel extends JPanel {
  private final int width;
  
  public FixedWidthPanel(int width) {
    super(new BorderLayout());
    this.width = width;
    // These calls mark the minimum and maximum sizes as explicitly set, so super's getters return
    // the heights stored at construction instead of recomputing them from the children; only the
    // preferred height follows the content.
    setMinimumSize(new Dimension(width,(int)super.getMinimumSize().getHeight()));
    setMaximumSize(new Dimension(width,(int)super.getMaximumSize().getHeight()));
    setSize(new Dimension(width,super.getHeight()));
  }

  public Dimension getPreferredSize() {
    return new Dimension(width,(int)super.getPreferredSize().getHeight());
  }


  public Dimension getMinimumSize() {
    return new Dimension(width,(int)super.getMinimumSize().getHeight());
  }


  public Dimension getMaximumSize() {
    return new Dimension(width,(int)super.getMaximumSize().getHeight());
  }

}
