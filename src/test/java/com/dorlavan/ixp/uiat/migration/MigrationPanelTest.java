/*
 * Sets the global conversion script in the migration panel, saves, then loads MigrationConfig on
 * the server as admin and checks the IXP_MIGRATION_GLOBAL_CONVERSION_SCRIPT property.
 */
package com.dorlavan.ixp.uiat.migration;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.migrate.MigrationConfig;

import javax.swing.JTextField;

import org.junit.Test;

public class MigrationPanelTest {

	@Test
	public void settingsAreSaved() throws Exception {
		MigrationPanel panel = (MigrationPanel) field(get(), "migrationPanel");
		((JTextField) field(field(panel, "generalPanel"), "globalConversionTF")).setText("/bin/true");
		click(panel, "Save");
		assertEquals("", errors());
		MigrationConfig config = (MigrationConfig) TestServer.call(MigrationConfig.class, "load", TestServer.admin());
		assertEquals("/bin/true", config.getProperty("IXP_MIGRATION_GLOBAL_CONVERSION_SCRIPT"));
	}
}
