/*
 * Hosts the main job screen inside the applet's desktop pane and brings it up once login
 * completes. start prepares the desktop and logs the product version, Java version and temp
 * directory. loginComplete then shows the desktop, installs the IxpJUI panel through startX,
 * enables it and launches it. getMainPanel chooses where dialogs attach, using the alarm relay's
 * content pane when that window is visible and always on top. stop halts the panel's activity and
 * clears the selection.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmMgrRelay;
import com.dorlavan.ixp.ui.login.LoginListener;
import com.dorlavan.ixp.ui.util.ConsoleLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.border.EtchedBorder;

public class MainApplet extends IxpUI implements LoginListener {
	
	private static final Color INIT_COLOR = new Color(230, 230, 230);
    private IxpJUI ixpjUI;
    /**
     * Guards startX so the panel is added to the desktop at most once, even if loginComplete runs
     * again.
     */
    private boolean firstTime = true;
	public void startX() {
		if (!firstTime) {
			return;
		}
		firstTime = false;
		ixpjUI = IxpJUI.getInstance(this);
		desktop.setLayout(new BorderLayout(0,0));
		desktop.add(ixpjUI);
		ixpjUI.setBounds(desktop.getBounds());
		// One below the default layer keeps the panel beneath internal frames placed on the
		// desktop at the default layer or above.
		desktop.setLayer(ixpjUI, JLayeredPane.DEFAULT_LAYER.intValue() - 1);
		// Stays disabled until loginComplete enables it.
		ixpjUI.setEnabled(false);
	}

	public JComponent getMainPanel() {
		try {
			AlarmMgrRelay relay = AlarmMgrRelay.getInstance();
			if (null != relay) {
				if (!relay.isVisible()) {
					// not visible so don't check topmost
					return desktop;
				}
				if (relay.getDialog().isAlwaysOnTop()) {
					return relay.getContentPane();
				}
			}
		} catch (RuntimeException e) {}
		return desktop;
	}

	private boolean firstStart = true;
	public void start() {
		long t0 = System.currentTimeMillis();
		super.start();
		desktop.setBorder(new EtchedBorder());
		desktop.setBackground(INIT_COLOR);
		ConsoleLog.println("iXp-" + Version.getVersion());
		ConsoleLog.println("java.specification.version:" + System.getProperty("java.specification.version"));
		ConsoleLog.println("java.version:" + System.getProperty("java.version"));
		ConsoleLog.println("Temp Directory:" +  OptionPane.getTempDir());
		desktop.validate();
		ConsoleLog.println("MainApplet.start():" + (System.currentTimeMillis()-t0) + "ms");
	}
	
	public void stop() {
		IxpJUI.getInstance(this).stopPerformed();
		// An empty array clears the current selection in the UI context.
		getUIContext().setSelected(new String[0]);
	}
	
	public void loginComplete() {
		long t0 = System.currentTimeMillis();
		desktop.setVisible(true);
		startX();
		IxpJUI.getInstance(this);
		IxpJUI.getInstance(this).setEnabled(true);
		IxpJUI.getInstance(this).launch();
		ConsoleLog.println("GUI launched:" + (System.currentTimeMillis() - t0) + "ms");
	}
	
	/**
	 * Before startX has run, ixpjUI is null and a resize does nothing; afterwards the panel is
	 * kept at the desktop's bounds.
	 */
	protected void resizeLoginFrame(Dimension dim) {
		if (null != ixpjUI) {
			ixpjUI.setBounds(desktop.getBounds());
			ixpjUI.validate();
		}
	}
};
