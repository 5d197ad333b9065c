/*
 * Builds the attribute filter panel by loading its class by name at run time and calling its
 * FilterUI constructor, so that class is not needed at compile time; a failure becomes an error
 * dialog and an empty panel.
 */
package com.dorlavan.ixp.ui.filterui.attributefilter;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;

/**
 * This class uses the reflection to load the AttributeFilterPanel class, so that this class has
 * no compilation dependency on the AttributeFilterPanel.
 */
public class AttributeFilterPanelRelay
{
	/**
	 * Never returns null: if loading or construction fails, the caller still gets a blank JPanel
	 * to place.
	 */
	public static JPanel getAttributeFilterPanel(FilterUI filterUI)
	{
		JPanel panel = null;
		try
		{
			panel = getAttributeFilterPanelx(filterUI);
		}catch(ThreadDeath td)
		{
			// ThreadDeath is rethrown so the catch-all below does not swallow a stopping thread.
			throw td;
		}catch(Throwable t)
		{
			t.printStackTrace();
			OptionPane.showInternalErrorDialog(IxpUI.getInstance(), "Could not launch Attribute Filter Panel");
			panel = new JPanel();
		}
		return panel;
	}
	private static JPanel getAttributeFilterPanelx(FilterUI filterUI) throws ClassNotFoundException,
																			SecurityException,
																			NoSuchMethodException,
																			IllegalArgumentException,
																			InstantiationException,
																			IllegalAccessException,
																			InvocationTargetException
	{
		Class panelClass = Class.forName("com.dorlavan.ixp.uie.filterui.attributefilter.AttributeFilterPanel");
		Constructor c = panelClass.getConstructor(new Class[] { FilterUI.class});
		return (JPanel) c.newInstance(new Object[]{filterUI});
	}
}
