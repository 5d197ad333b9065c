/*
 * Edits the first duration field of the forecast panel, saves it, and checks the value in
 * etc/forecast.props.
 */
package com.dorlavan.ixp.uiat.forecast;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.core.UIConstants;

import org.junit.Test;

public class ForecastPanelTest {

	@Test
	public void settingsAreSavedToForecastProps() throws Exception {
		ForecastPanel panel = (ForecastPanel) field(get(), "forecastPanel");
		Pair[] pairs = (Pair[]) field(panel, "pairs");
		// The field must start non-empty; the 30 typed next must then appear as
		// forecastDurationHours=30 in the file.
		assertFalse(pairs[0].getTF().getText().trim().isEmpty());
		pairs[0].getTF().setText("30");
		click(panel, UIConstants.LABEL_SAVE);
		assertEquals("", errors());
		assertTrue(read("etc/forecast.props").contains("forecastDurationHours=30"));
	}
}
