/*
 * Copies toolbar buttons and a menu bar's first menu into new menu items that reuse the originals'
 * action listeners. getButtonMenuItem turns one button into an item labelled with its tooltip.
 * getPullrightMenuItem rebuilds the first menu, one submenu level deep, inside a new JMenu.
 */
package com.dorlavan.ixp.uie.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ToolbarUtil {

	public static JMenuItem getButtonMenuItem(final JButton b){
		// Disabled or hidden buttons give null, which callers must skip, and the button needs a
		// tooltip because it becomes the label.
		if	(! b.isEnabled())	return null;
		if	(! b.isVisible())	return null; 
		
		Icon jIcon = b.getIcon();             
		
		JMenuItem jMenuItem = new JMenuItem(b.getToolTipText().trim(),jIcon);
		jMenuItem.setEnabled(b.isEnabled());
		// forward the menu action to the button's first listener
		jMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				b.getActionListeners()[0].actionPerformed(event);
			}
		});
		
		return jMenuItem;         
	}
	
	public static JMenu getPullrightMenuItem(JMenuBar jMenuBar){
		// Only the bar's first component is copied, and it must be a JMenu; its tooltip, not its
		// text, becomes the new menu's label.
		JMenu menu0 = (JMenu)jMenuBar.getComponent(0);
		if	(! menu0.isEnabled())	
			return null;
		
		JMenu jMenu = new JMenu();		
		jMenu.setIcon(menu0.getIcon());
		jMenu.setText(menu0.getToolTipText());
		
		int totmenu = menu0.getMenuComponentCount();
		for	(int x=0; x < totmenu; x++)	{
			Component component = menu0.getMenuComponent(x);
			if (component instanceof JMenu)	{
				JMenu jParentMenu = (JMenu)component;				
				JMenuItem jMenuItem = new JMenu();
				jMenuItem.setText(jParentMenu.getText());
				int submenusize = jParentMenu.getMenuComponentCount();
				for	(int s=0; s < submenusize; s++)	{
					// Every entry of a nested menu is cast to JMenuItem and must have a listener,
					// and only its first listener is copied.
					JMenuItem jParentMenuItem = (JMenuItem)jParentMenu.getMenuComponent(s);
					JMenuItem jChildMenuItem = new JMenuItem();
					jChildMenuItem.setText(jParentMenuItem.getText());
					jChildMenuItem.addActionListener(jParentMenuItem.getActionListeners()[0]);
					
					jMenuItem.add(jChildMenuItem);
				}			
				
				jMenu.add(jMenuItem);					
			}
			else if (component instanceof JSeparator)					{
				jMenu.addSeparator();
			}
			else if	(component instanceof JMenuItem)	{
				JMenuItem jMenuItemParent = (JMenuItem)component;
				
				JMenuItem jMenuItem = new JMenuItem();
				
				jMenuItem.setText(jMenuItemParent.getText());					
				
				ActionListener[] rgActionListener = jMenuItemParent.getActionListeners();
				// A top-level item copies its listener only when it has exactly one; items with
				// none or several get no action.
				if	(rgActionListener.length == 1)
					jMenuItem.addActionListener(rgActionListener[0]);
		
				jMenu.add(jMenuItem);

			}
		}		
		
		return jMenu;
	}
}
