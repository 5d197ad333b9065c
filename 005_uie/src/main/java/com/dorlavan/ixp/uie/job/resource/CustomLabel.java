/*
 * Label whose getSize always reports the width given at construction by 20 pixels, whatever its
 * text.
 */
package com.dorlavan.ixp.uie.job.resource;

import java.awt.Dimension;

import javax.swing.JLabel;

public class CustomLabel extends JLabel{
	private int maxWidth = 0;
	
	public CustomLabel(int maxWidth){
		this.maxWidth = maxWidth;	
	}
	public Dimension getSize(){
		return new Dimension(maxWidth,20);
	}	
}// end class
