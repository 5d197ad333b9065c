/*
 * An empty JPanel subclass with no added fields or methods.
 */
package com.dorlavan.ixp.uiat.runlog;

import javax.swing.JPanel;

public class RunLogPanelViewOld extends JPanel
{
}
