/*
 * Tests the admin tool's group editor: a new group is saved and removed, and a rename whose save
 * fails keeps the old group. It checks the group's conf file under TestServer.HOME and the
 * server's group map. Editor actions run on the event thread through act, and each name a prompt
 * asks for is queued in ANSWERS before the action that prompts.
 */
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

	/** Makes a new group of that name in the admin tool and saves it. */
	private static void saveNewGroup(final GroupController groups, final GroupActionMgr actions, final String name) throws Exception {
		act(new Runnable() {
			public void run() {
				// The name is queued before doNewGroup so its name prompt takes it; setGroupByName
				// then makes the new group current for doSave.
				ANSWERS.add(name);
				actions.doNewGroup();
				groups.setGroupByName(name);
				actions.doSave();
			}
		});
	}

	@Test
	public void aNewGroupIsSavedAndRemoved() throws Exception {
		final GroupController groups = (GroupController) field(get(), "groupController");
		final GroupActionMgr actions = (GroupActionMgr) field(groups, "actionMgr");
		saveNewGroup(groups, actions, "tgroup");
		assertEquals("", errors());
		assertTrue(new File(TestServer.HOME, "etc/group/tgroup.conf").exists());
		// the server knows the group once its group cache is refreshed
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Map) TestServer.call(GroupMgr.class, "getGroupMap", TestServer.admin())).containsKey("tgroup") ? Boolean.TRUE : null;
			}
		});

		act(new Runnable() {
			public void run() {
				// doRemove acts on the current group, which is still tgroup.
				actions.doRemove();
			}
		});
		assertEquals("", errors());
		assertFalse(new File(TestServer.HOME, "etc/group/tgroup.conf").exists());
	}

	@Test
	public void aRenameWhoseSaveFailsKeepsTheOldGroup() throws Exception {
		final GroupController groups = (GroupController) field(get(), "groupController");
		final GroupActionMgr actions = (GroupActionMgr) field(groups, "actionMgr");
		saveNewGroup(groups, actions, "tgroup2");
		assertEquals("", errors());
		// a name too long for a file name: the server cannot save the copy
		final String longName = new String(new char[300]).replace('\0', 'g');
		act(new Runnable() {
			public void run() {
				ANSWERS.add(longName);
				actions.doRename();
			}
		});
		assertTrue(errors(), errors().contains("Save failed"));
		// The failed rename must leave the old conf file in place.
		assertTrue(new File(TestServer.HOME, "etc/group/tgroup2.conf").exists());

		act(new Runnable() {
			public void run() {
				// Cleanup: tgroup2 is selected again, removed, and the groups are reloaded.
				groups.setGroupByName("tgroup2");
				actions.doRemove();
				actions.doReloadGroups();
			}
		});
	}
}
