/*
 * Paints a 17 by 17 icon of two overlapping outlined squares on the console background, with the
 * front square in the colour given at construction.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class LeafIcon implements Icon{

   protected Color bg;
   protected final IxpUI ixpUI;
   
   LeafIcon(Color bg,IxpUI ixpUI){
      this.ixpUI = ixpUI;
      this.bg=bg;
   }

   public int getIconHeight(){
      return 17;
   }

   public int getIconWidth(){
      return 17;
   }

   /**
    * Fills the whole component with the console colour, then draws the white square and the bg
    * square over it, at fixed offsets from the graphics origin.
    */
   public void paintIcon(Component c,Graphics g,int x,int y){
      g.setColor(ixpUI.getUIContext().getConsoleBackground());
      g.fillRect(x,y,c.getWidth(),c.getHeight());
      g.setColor(Color.white);
      g.fillRect(3,3,5,5);
      g.setColor(Color.black);
      g.drawRect(3,3,5,5);
      g.setColor(bg);
      g.fillRect(5,5,8,8);
      g.setColor(Color.black);
      g.drawRect(5,5,8,8);
   }
}
