/*
 * Returns /tmp when the path separator is a slash, otherwise C:\temp.
 */
package com.dorlavan.ixp.uie.updateixp;

import java.io.File;

public class OptionPaneAdd {
	
	public static String getTempDir(){
		String sTempDir = "C:\\temp";

		if(File.separator.equals("/"))
			sTempDir = "/tmp";
		return sTempDir;
	
	}
}
