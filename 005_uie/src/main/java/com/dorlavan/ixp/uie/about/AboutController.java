/*
 * Wraps an AboutPanel2 in a plain option-pane dialog, shows it over the main window's root pane,
 * and disposes the dialog once the user closes it.
 */
package com.dorlavan.ixp.uie.about;

import com.dorlavan.ixp.ui.IxpUI;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Controller for the About Dialog.
 */
public class AboutController
{

	/** Show About Dialog */
	public static void showAboutDialog(IxpUI ixpUI)
	{
		AboutPanel2 aboutPanel2 = new AboutPanel2();
		JDialog d = (new JOptionPane(aboutPanel2,JOptionPane.PLAIN_MESSAGE,JOptionPane.DEFAULT_OPTION)).createDialog(ixpUI.getRootPane(),"About CA Workload Automation iXp");
		d.setModal(true);
        d.setModal(true);
        d.setResizable(true);
        // The dialog is modal, so setVisible blocks here and dispose runs only after the user
        // closes it.
        d.setVisible(true);
        d.dispose();
	}

}
