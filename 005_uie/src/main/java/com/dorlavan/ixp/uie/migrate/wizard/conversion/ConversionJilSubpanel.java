/*
 * A conversion subpanel titled "JIL", with original and converted file buttons.
 */
package com.dorlavan.ixp.uie.migrate.wizard.conversion;

public class ConversionJilSubpanel extends ConversionSubpanel {

	public ConversionJilSubpanel() {
		super("JIL");
	}
}
