package com.dorlavan.ixp.uiat.usercommand;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.instance.UserCommand;

import java.util.Map;

import javax.swing.JTextField;

import org.junit.Test;

public class UserCommandPanelTest {

	@Test
	public void aUserCommandIsCreatedAndRemoved() throws Exception {
		UserCommandPanel panel = (UserCommandPanel) field(get(), "userCommandPanel");
		ANSWERS.add("tcmd");
		// tcmd from ANSWERS becomes the name; the command text is set in commandTF after creation
		// and before Post.
		click(panel, UIConstants.LABEL_CREATE_NEW_USER_COMMAND);
		((JTextField) field(panel, "commandTF")).setText("echo hi");
		click(panel, UIConstants.LABEL_POST);
		assertEquals("", errors());
		assertEquals("echo hi", ((UserCommand) commands().get("tcmd")).getCommand());
		click(panel, UIConstants.LABEL_POST_REMOVE);
		assertEquals("", errors());
		assertFalse(commands().containsKey("tcmd"));
	}

	/**
	 * Fetches all user commands as admin on every call, so each check sees the server's current
	 * map keyed by command name.
	 */
	private static Map commands() throws Exception {
		return (Map) TestServer.call(UserCommand.class, "getAllUserCommands", TestServer.admin());
	}
}
