/*
 * Keeps a BorderLayout panel at the height given to its constructor: every size it reports pairs
 * that height with the width JPanel would report.
 */
package com.dorlavan.ixp.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Pins the height to the constructor value while letting width follow the BorderLayout contents.
 */
public class FixedHeightPanel extends JPanel {
  private final int height;

  public FixedHeightPanel(int height) {
    super(new BorderLayout());
    this.height = height;
    setMinimumSize(new Dimension((int)super.getMinimumSize().getWidth(),height));
    setMaximumSize(new Dimension((int)super.getMaximumSize().getWidth(),height));
    setSize(new Dimension(super.getWidth(),height));
  }

  public Dimension getPreferredSize() {
    // Only the height is replaced; the width is still what the layout asks for its contents.
    return new Dimension((int)super.getPreferredSize().getWidth(),height);
  }

  public Dimension getMinimumSize() {
    return new Dimension((int)super.getMinimumSize().getWidth(),height);
  }

  public Dimension getMaximumSize() {
    return new Dimension((int)super.getMaximumSize().getWidth(),height);
  }

}
