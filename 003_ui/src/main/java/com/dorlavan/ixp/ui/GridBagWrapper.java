/*
 * Places one component in the center of a GridBagLayout panel at its preferred size, so it is
 * neither stretched nor moved off center when the panel grows.
 */
package com.dorlavan.ixp.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class GridBagWrapper extends JPanel {
  GridBagWrapper(JComponent component) {
    super();
    setLayout(new GridBagLayout());
    GridBagConstraints gbcs = new GridBagConstraints();
    gbcs.anchor = GridBagConstraints.CENTER;
    gbcs.fill = GridBagConstraints.NONE;
    add(component, gbcs);
  }


}
