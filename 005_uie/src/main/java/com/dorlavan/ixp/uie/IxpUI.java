/*
 * Applet shell holding one shared instance, a desktop pane and a string-keyed registry of context
 * objects. Registering a changed object under a key calls every listener added for that same key,
 * and a null is stored as the NULL sentinel so the key stays present while readers see null or
 * their default. The first start call loads the shared icons and sets UI defaults; later calls
 * only count.
 */
package com.dorlavan.ixp.uie;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.register.ContextListener;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

class IxpUI extends JApplet {

	private static final Logger LOGGER = Logger.getLogger(IxpUI.class);

	private User user;

	/**
	 * Sentinel for a registered null; it is compared by identity only.
	 */
	private Object NULL = new Object();

	private Hashtable contextHT = new Hashtable();

	private final ArrayList contextListenerList = new ArrayList();

	private Container c;

	/**
	 * Creates an instance on first use; the constructor also sets the field, so whichever instance
	 * was built last is the one returned.
	 */
	private static synchronized IxpUI getInstance() {
		if (singleton == null) {
			singleton = new IxpUI();
		}
		return singleton;
	}

	protected IxpUI() {
		singleton = this;
	}

	static private IxpUI singleton = null;

	private ArrayList startStopListenerV = new ArrayList();

	protected JDesktopPane desktop = new JDesktopPane();

	public void init() {
		c = getContentPane();
		c.add(desktop);
	}

	private int startCount = 0;

	private boolean firstStart = true;

	static {
		// Asks for the font family names once at class load; the result is discarded.
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		graphicsEnvironment.getAvailableFontFamilyNames();
	}

	public void start() {
		startCount++;
		// One-time setup guarded by firstStart; IEditIcon.init runs first so ICON is set before it
		// goes into UIManager.
		if (firstStart) {
			firstStart = false;
			IEditIcon.init(this);
			UIManager.put("InternalFrame.icon", IEditIcon.ICON);
			UIManager.put("CheckBox.disabledForeground", Color.black);
			UIManager.put("ToolTipText.background", Color.yellow);
			UIManager.put("ToolTip.background", Color.yellow);
			UIManager.put("Label.foreground", Color.black);

			firstStart = false;
		}
	}

	private User getUser() {
		return user;
	}

	private void setUser(User user) {
		this.user = user;
		registerObject("user", user);
	}

	private boolean isApplication() {
		return false;
	}

	private JDesktopPane getDesktopPane() {
		return desktop;
	}

	private JFrame getFrame() {
		return null;
	}

	private String getURL() {
		// "servlet/client" is appended to the code base text with no separator added.
		return getCodeBase().toString() + "servlet/client";
	}

	private java.awt.Color getBackgroundColor() {
		return (Color.white);
	}

	private Object getRegisteredObject(String key, Object defaultValue) {
		Object object = contextHT.get(key);
		// An absent key and a registered null both yield defaultValue.
		if (object == null || object == NULL) {
			return defaultValue;
		}
		return object;
	}

	private Object getRegisteredObject(String key) {
		return getRegisteredObject(key, null);
	}

	private void registerObject(final String key, final Object object) {
		if (object == null) {
			// Re-enters with the sentinel, which then passes the checks below and notifies
			// listeners with null.
			registerObject(key, NULL);
			return;
		} else {
			Object oldObject = contextHT.get(key);
			// The same instance, or an equal String, counts as unchanged and notifies no one;
			// repeated nulls stop here too, since the stored sentinel is the same instance, while
			// other equal objects still notify.
			if (oldObject == object) {
				return;
			}
			if (oldObject instanceof String && oldObject.equals(object)) {
				return;
			}
		}
		contextHT.put(key, object);
		// Listeners run on the caller's thread while the list lock is held; one that throws is
		// printed and logged, and the rest still run.
		synchronized (contextListenerList) {
			for (int i = 0; i < contextListenerList.size(); i++) {
				ContextListenerTuple contextListenerT = (ContextListenerTuple) contextListenerList.get(i);
				try {
					if (contextListenerT.key.equals(key)) {
						if (object == NULL) {
							contextListenerT.contextListener.contextChange(key, null);
						} else {
							contextListenerT.contextListener.contextChange(key, object);
						}
					}
				} catch (ThreadDeath t) {
					// ThreadDeath is rethrown so the thread can still be stopped.
					throw t;
				} catch (Throwable t) {
					t.printStackTrace();
					LOGGER.error("", t);
				}
			}
		}
	}

	private void addContextListener(String key, ContextListener contextListener) {
		ContextListenerTuple contextListenerTuple = new ContextListenerTuple(key, contextListener);
		contextListenerList.add(contextListenerTuple);
	}

	private void removeContextListener(String key, ContextListener contextListener) {
		ArrayList arrayList = new ArrayList();
		// Rebuilds the list without every tuple whose key is equal and whose listener is the same
		// instance, so duplicate registrations all go while the other tuples keep their order.
		for (int i = 0; i < contextListenerList.size(); i++) {
			ContextListenerTuple contextListenerT = (ContextListenerTuple) contextListenerList.get(i);
			if (key.equals(contextListenerT.key) && contextListenerT.contextListener == contextListener) {
			} else {
				arrayList.add(contextListenerT);
			}
		}
		contextListenerList.clear();
		contextListenerList.addAll(arrayList);
	}

}
