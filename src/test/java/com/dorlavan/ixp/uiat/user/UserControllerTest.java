/*
 * Drives the user controller's action manager to copy, rename and remove a user, and to send a
 * user a message, checking files under the server home and logins through TestServer. The copy
 * test's steps share one user: the copy of ixpAdmin becomes tuser, is renamed to tuser2, then
 * removed, so each step relies on the one before. Actions run inside act, and each is followed by
 * an empty errors() check.
 */
package com.dorlavan.ixp.uiat.user;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;

import java.io.File;

import org.junit.Test;

public class UserControllerTest {

	@Test
	public void aCopiedUserIsSavedRenamedAndRemoved() throws Exception {
		final UserController users = get().getUserController();
		final UserActionMgr actions = (UserActionMgr) field(users, "actionMgr");
		act(new Runnable() {
			public void run() {
				users.setUserByName("ixpAdmin");
				ANSWERS.add("tuser");
				actions.doCopyUser();
				// Every password field in the general view gets the same text before the save.
				for (java.awt.Component c : components(users.getGeneralController().getView())) {
					if (c instanceof javax.swing.JPasswordField) {
						((javax.swing.JPasswordField) c).setText("Tuser#123");
					}
				}
				actions.doSave();
			}
		});
		assertEquals("", errors());
		assertTrue(new File(TestServer.HOME, "etc/user/tuser.conf").exists());
		// A login with the new name and password shows the password typed in the view was saved.
		assertEquals("tuser", TestServer.login("tuser", "Tuser#123").getName());
		// a user made in the tool has no data folder until something of theirs is saved
		assertFalse(new File(TestServer.HOME, "dat/user/tuser").exists());

		act(new Runnable() {
			public void run() {
				ANSWERS.add("tuser2");
				actions.doRename();
			}
		});
		assertEquals("", errors());
		assertTrue(new File(TestServer.HOME, "etc/user/tuser2.conf").exists());
		assertFalse(new File(TestServer.HOME, "etc/user/tuser.conf").exists());
		// The renamed file must carry the new name in IXP_USER_NAME, not only in its file name.
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(TestServer.HOME, "etc/user/tuser2.conf").toPath()))
				.contains("IXP_USER_NAME=tuser2"));

		act(new Runnable() {
			public void run() {
				// doRemove acts on the user still current after the rename, tuser2, whose file
				// must then be gone.
				actions.doRemove();
			}
		});
		assertEquals("", errors());
		assertFalse(new File(TestServer.HOME, "etc/user/tuser2.conf").exists());
	}

	@Test
	public void aMessageReachesTheUserAtTheNextRefresh() throws Exception {
		final UserController users = get().getUserController();
		final UserActionMgr actions = (UserActionMgr) field(users, "actionMgr");
		act(new Runnable() {
			public void run() {
				users.setUserByName("ixpAdmin");
				ANSWERS.add("please log off");
				actions.doUserMessage();
			}
		});
		assertEquals("", errors());
		// The message is expected as the exception of the next TestServer.site() call; reaching
		// fail() means no message came.
		try {
			TestServer.site();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("please log off"));
		}
	}
}
