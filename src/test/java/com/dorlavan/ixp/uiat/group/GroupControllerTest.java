package com.dorlavan.ixp.uiat.group;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.group.GroupMgr;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class GroupControllerTest {

	@Test
	public void aNewGroupIsSavedAndRemoved() throws Exception {
		final GroupController groups = (GroupController) field(get(), "groupController");
		final GroupActionMgr actions = (GroupActionMgr) field(groups, "actionMgr");
		act(new Runnable() {
			public void run() {
				// The name that the new group's input dialog takes.
				ANSWERS.add("tgroup");
				actions.doNewGroup();
				groups.setGroupByName("tgroup");
				actions.doSave();
			}
		});
		assertEquals("", errors());
		// The file exists at once. The server's group map only catches up later.
		assertTrue(new File(TestServer.HOME, "etc/group/tgroup.conf").exists());
		// the server knows the group once its group cache is refreshed
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Map) TestServer.call(GroupMgr.class, "getGroupMap", TestServer.admin())).containsKey("tgroup") ? Boolean.TRUE : null;
			}
		});

		act(new Runnable() {
			public void run() {
				// Removes the group that is still selected.
				actions.doRemove();
			}
		});
		assertEquals("", errors());
		assertFalse(new File(TestServer.HOME, "etc/group/tgroup.conf").exists());
	}
}
