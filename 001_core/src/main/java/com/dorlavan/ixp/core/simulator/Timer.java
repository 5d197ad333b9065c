/*
 * Simulated clock holding a millisecond time that only moves forward, because addTime and the
 * constructor both go through setTime, which drops any value not later than the current one.
 */
package com.dorlavan.ixp.core.simulator;

import java.io.PrintStream;
import java.text.DateFormat;

class Timer {

	private long currentTime = 0;
	private long nextTick = Long.MAX_VALUE;
	private final boolean verbose;
	private final PrintStream out;
	private static final DateFormat tickFormat = DateFormat
			.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);

	Timer(long currentTime, boolean verbose, PrintStream out) {
		this.verbose = verbose;
		this.out = out;
		setTime(currentTime);
		nextTick = 0;
	}

	long currentTime() {
		return this.currentTime;
	}

	/**
	 * A zero or negative ms leaves the clock unchanged; at 1000, adding -500 is ignored.
	 */
	void addTime(long ms) {
		setTime(currentTime + ms);
	}

	/**
	 * Advances the clock; earlier or equal times are ignored.
	 */
	void setTime(long time) {
		if (time <= currentTime)
			return;
		currentTime = time;
	}

}
