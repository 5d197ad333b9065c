/*
 * A conversion subpanel titled "Global", with original and converted file buttons.
 */
package com.dorlavan.ixp.uie.migrate.wizard.conversion;

public class ConversionGlobalSubpanel extends ConversionSubpanel {

	public ConversionGlobalSubpanel() {
		super("Global");
	}
}
