/*
 * A single shared relay creates the global variable UI by class name on the first launch and keeps
 * it. Later launches reuse the same instance. It also passes site updates to that UI once it
 * exists.
 */
package com.dorlavan.ixp.ui.relay;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridgeIF;
import com.dorlavan.ixp.ui.ixpj.SiteListener;

public class GlobalVariableRelay implements SiteListener {
	// The full class name of the global variable user interface
	public static final String GLOBAL_UI_CLASS_NAME = "com.dorlavan.ixp.uie.defer.GlobalVariableUI";
	
	// singleton
	private static final GlobalVariableRelay INSTANCE=new GlobalVariableRelay();
	
	/**
	 * Returns Instance
	 * @param ixpUI
	 * @return GlobalVariableRelay
	 */
	public static GlobalVariableRelay getInstance(IxpUI ixpUI) {
		// The ixpUI argument is ignored; every caller gets the same eagerly created instance.
		return INSTANCE;
	}
	// variables
	private UIBridgeIF globalUIImpl = null;

	private GlobalVariableRelay() {

	}

	/**
	 * Launch the bridging User Interface
	 */
	@SuppressWarnings("deprecation")
	public void launch() {

		// Once created, the bridge is reused and only launched again.
		if (globalUIImpl != null) {
			globalUIImpl.launch();
		} else {

			if (globalUIImpl != null && globalUIImpl.isVisible()) {
				// already launched
				return;
			}

			try {
				// Class.newInstance needs a public no-argument constructor and is deprecated,
				// hence the annotation on launch. On any caught failure globalUIImpl stays null.
				globalUIImpl = (UIBridgeIF) Class.forName(GLOBAL_UI_CLASS_NAME).newInstance();
				globalUIImpl.launch();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The isUserInitiated flag is dropped; both overloads forward to the one-argument siteUpdate.
	 * The cast needs the loaded UI to also implement SiteListener.
	 */
	public void siteUpdate(Site site, boolean isUserInitiated) {
		// Updates arriving before the first launch are ignored.
		if(globalUIImpl == null) {
			return;
		}
		((SiteListener) globalUIImpl).siteUpdate(site);
		
	}

	public void siteUpdate(Site site) {
		if(globalUIImpl == null) {
			return;
		}
		((SiteListener) globalUIImpl).siteUpdate(site);
	}
	// end of class
}
