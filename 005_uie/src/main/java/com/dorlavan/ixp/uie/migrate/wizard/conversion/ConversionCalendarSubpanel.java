/*
 * A conversion subpanel titled "Calendar", with original and converted file buttons.
 */
package com.dorlavan.ixp.uie.migrate.wizard.conversion;

public class ConversionCalendarSubpanel extends ConversionSubpanel {

	public ConversionCalendarSubpanel() {
		super("Calendar");
	}
}
