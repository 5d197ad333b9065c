package com.dorlavan.ixp.core.instance;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.util.RGDHT;

import org.junit.Test;

/** Instance statistics: collected by a StatRetriever child JVM, fetched by the statistics dialog. */
public class StatRetrieverTest {

	@Test
	public void theInstanceStatisticsAreCollected() throws Exception {
		TestServer.start();
		RGDHT stats = null;
		// Polls once a second, up to 60 times, since the statistics appear only after the child
		// JVM has collected them.
		for (int i = 0; i < 60 && (stats == null || !stats.containsKey("ACE_events_6")); i++) {
			Thread.sleep(1000);
			stats = (RGDHT) TestServer.call(StatRetriever.class, "getStatsHT", "ACE");
		}
		assertTrue(stats.keySet().toString(), stats.containsKey("ACE_events_6"));
	}
}
