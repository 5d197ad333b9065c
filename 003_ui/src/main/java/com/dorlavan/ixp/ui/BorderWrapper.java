/*
 * Puts one component in the center of a BorderLayout panel, which stretches it to fill the whole
 * panel.
 */
package com.dorlavan.ixp.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class BorderWrapper extends JPanel {
  BorderWrapper(JComponent component) {
    super();
    setLayout(new BorderLayout());
    add(component, BorderLayout.CENTER);
  }
}
