/*
 * Parses command lines against an Options set up for ixuserjobcmd, with a valued option c/command
 * and a flag v/verbose. The tests check the parsed values and flags and the two parse errors.
 */
package com.dorlavan.ixp.core.cmd.util;

import static org.junit.Assert.*;

import com.dorlavan.ixp.core.exception.IxpCmdLineException;

import org.junit.Test;

public class OptionsTest {

	private Options options() throws Exception {
		Options options = new Options("ixuserjobcmd", false);
		options.addOption("c", "command", true, "command");
		options.addOption("v", "verbose", false, "verbose");
		return options;
	}

	@Test
	public void parsesValuesAndFlags() throws Exception {
		Options options = options();
		// The test expects an upper-case -C to be taken as -c, and --verbose to be found again by
		// its short name v.
		options.parse(new String[] { "-C", "restart", "--verbose" }, true);
		assertEquals("restart", options.getOptionValue("command"));
		assertTrue(options.hasOption("v"));
	}

	@Test
	public void refusesAMissingValue() throws Exception {
		try {
			options().parse(new String[] { "-c" }, true);
			fail();
		} catch (IxpCmdLineException e) {
			assertTrue(e.getMessage().startsWith("Missing value"));
		}
	}

	@Test
	public void refusesAnUnknownOption() throws Exception {
		try {
			options().parse(new String[] { "-x" }, false);
			fail();
		} catch (IxpCmdLineException e) {
			assertTrue(e.getMessage().startsWith("Undefined"));
		}
	}
}
