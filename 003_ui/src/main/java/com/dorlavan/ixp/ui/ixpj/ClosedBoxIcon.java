package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A closed box on LeafIcon's 17 by 17 frame (same bg and ixpUI fields): the front face in bg with
 * its lid on top. OpenBoxIcon draws the opened form over the same fields.
 */
class ClosedBoxIcon extends LeafIcon {

   ClosedBoxIcon(Color bg,IxpUI ixpUI){
      super(bg,ixpUI);
   }

   public void paintIcon(Component c,Graphics g,int x,int y){
      // The whole component is cleared to the console background before the box is drawn.
      g.setColor(ixpUI.getUIContext().getConsoleBackground());
      g.fillRect(x,y,c.getWidth(),c.getHeight());
      // Same coordinates as OpenBoxIcon: the lid from (1,6) back to (6,1), the front from (1,6).
      int[] xs = {1, 6, 16, 11};
      int[] ys = {6, 1, 1, 6};
      g.setColor(bg);
      g.fillPolygon(xs,ys,4);
      // The front fills 10 by 10 from (1,6); drawRect with width 10 outlines it out to (11,16).
      g.fillRect(1,6,10,10);
      g.setColor(Color.black);
      g.drawPolygon(xs,ys,4);
      g.drawRect(1,6,10,10);
      // The right side: the back edge down from (16,1) to (16,11), then across to the front's
      // corner at (11,16).
      g.drawLine(16,1,16,11);
      g.drawLine(16,11,11,16);
   }
}
