/*
 * Adds a run log substitution through the controller's view with two answers given ahead of the
 * click, saves, and checks that etc/runlog.conf holds the path.
 */
package com.dorlavan.ixp.uiat.runlog;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RunLogPanelControllerTest {

	@Test
	public void anAddedSubstitutionIsSaved() throws Exception {
		RunLogPanelController controller = (RunLogPanelController) field(get(), "runLogPanelController");
		ANSWERS.add("$AUTO_JOB_NAME");
		ANSWERS.add("/var/log/jobs");
		click(controller.getView().getAddB());
		click(controller.getView().getSaveB());
		assertEquals("", errors());
		String saved = read("etc/runlog.conf");
		// The file content is the failure message, so a miss shows what was written.
		assertTrue(saved, saved.contains("/var/log/jobs"));
	}
}
