package com.dorlavan.ixp.core.simulator;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

/** S5: the daemon's loop forecasts the instance's runs from etc/forecast.props into log/forecast.out.n. */
public class ForecastorTest {

	@Test
	public void theDaemonWritesTheForecastRuns() throws Exception {
		TestServer.start();
		String runs = "";
		for (int i = 0; i < 60 && !runs.contains("ACE|ace_cmd2|ace_box|"); i++) {
			Thread.sleep(1000);
			// Rebuilt from empty on each pass, so the files read on earlier passes are not counted
			// twice.
			runs = "";
			// The runs may be in any of forecast.out.0 to forecast.out.4, so all of them are
			// joined.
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

	@Test
	public void theNextMidnightAfterADstChangeIsMidnight() throws Exception {
		TimeZone eastern = TimeZone.getTimeZone("America/New_York");
		// the simulator's dates take the zone of the job being simulated
		Field zone = SimDate.class.getDeclaredField("s_timezone");
		zone.setAccessible(true);
		// The zone is static; it is saved here and restored in finally so other tests keep theirs.
		Object saved = zone.get(null);
		zone.set(null, eastern);
		try {
			SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			local.setTimeZone(eastern);
			// the clocks go back an hour early on 2024-11-03
			SimDate next = NextRunTime.getNextMidnight(new SimDate(local.parse("2024-11-03 22:00")));
			// The day has 25 hours, so adding 24 hours to 22:00 would give 23:00 on the 3rd; the
			// result must be 00:00 on the 4th.
			assertEquals("2024-11-04 00:00", local.format(next.getTime()));
		} finally {
			zone.set(null, saved);
		}
	}
}
