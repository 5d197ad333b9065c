package com.dorlavan.ixp.core.simulator;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** S5: the daemon's loop forecasts the instance's runs from etc/forecast.props into log/forecast.out.n. */
public class ForecastorTest {

	@Test
	public void theDaemonWritesTheForecastRuns() throws Exception {
		TestServer.start();
		String runs = "";
		for (int i = 0; i < 60 && !runs.contains("ACE|ace_cmd2|ace_box|"); i++) {
			Thread.sleep(1000);
			runs = "";
			for (int n = 0; n < 5; n++) {
				File f = new File(TestServer.HOME, "log/forecast.out." + n);
				if (f.isFile()) {
					runs += new String(Files.readAllBytes(f.toPath()));
				}
			}
		}
		// the box's children are forecast to run when the box starts on its calendar
		assertTrue(runs, runs.contains("ACE|ace_cmd2|ace_box|"));
	}
}
