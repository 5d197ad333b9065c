/*
 * Admin panel for iXp server settings: a tabbed pane with Configuration and GUI tabs under a
 * toolbar holding Save and Help. setProperties passes the same loaded Properties to both tabs.
 * Save checks the site name, then merges the properties from both tabs and posts them with the
 * current user to ServerConfig's "save" operation through UIPost. Help opens a new
 * IxpServerHelpDialog.
 */
package com.dorlavan.ixp.uiat.server;

import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class IxpServerPanel extends JPanel {
	private AdminTool adminTool;
	private ServerConfigurationPanel configPanel = new ServerConfigurationPanel();
	private ServerGUIPanel guiPanel = new ServerGUIPanel();
	private final JButton saveB = new JButton();
	private final JButton helpB = new JButton();

	public IxpServerPanel(AdminTool adminTool) {
		this.adminTool = adminTool;
		setLayout(new BorderLayout());
		JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel pane = new JPanel(new BorderLayout());
		pane.setBorder(new TitledBorder(new LineBorder(Color.black), "iXp Server"));

		JTabbedPane tabPane = new JTabbedPane(JTabbedPane.LEFT);
		tabPane.setBackground(Color.white);
		// Add tabs
		tabPane.addTab("Configuration", configPanel);
		tabPane.addTab("GUI", guiPanel);
		// Add the tab pane to the window
		pane.add(tabPane, BorderLayout.CENTER);

		JPanel subPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		subPane.setBorder(new EtchedBorder());
		subPane.add(saveB);
		UIToolbarButton.makeToolbarButton24(saveB, "disk_blue", "Save");

		subPane.add(helpB);
		UIToolbarButton.makeToolbarButton24(helpB, "help2", "Help");

		pane.add(subPane, BorderLayout.NORTH);
		wrapper.add(pane);

		add(wrapper, BorderLayout.NORTH);

		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Site Name must be empty or at least 4 chars
				if (configPanel.getSiteName().length() != 0 && configPanel.getSiteName().length() < 4) {
					JOptionPane.showMessageDialog(IxpServerPanel.this, "Site name must be at least 4 characters long.",
							"Bad Site name", JOptionPane.ERROR_MESSAGE);
				} else {
					// Only this path runs the site-name check; calling save() directly skips it.
					save();
				}
			}
		});

		helpB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				showHelp();
			}
		});
	}

	public void setProperties(Properties props) {
		configPanel.setProperties(props);
		guiPanel.setProperties(props);
	}

	public void showHelp() {
		new IxpServerHelpDialog(adminTool, "iXp Server Help");
	}

	/**
	 * Merges the two tabs' property sets into one Properties object.
	 */
	public void save() {
		Properties serverConfig = configPanel.getServerConfigProperty();
		Properties serverDeprecated = guiPanel.getServerGUIProperty();
		Properties props = new Properties();
		props.putAll(serverConfig);
		// The GUI panel's properties are added after the configuration ones, so a key present in
		// both takes the GUI panel's value.
		props.putAll(serverDeprecated);
		// Asks for ServerConfig.save to be called with the current user and the merged properties.
		// The label constants give the text shown while posting and on failure.
		UIPost.post(adminTool, ServerConfig.class, "save", new Object[] { adminTool.getUser(), props },
				UIConstants.LABEL_POSTING_SERVER_CONFIG, null, UIConstants.LABEL_POST_FAILED, null);
	}
}
