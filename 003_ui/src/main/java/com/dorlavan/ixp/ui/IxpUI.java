/*
 * Abstract applet base that keeps a static reference to the latest instance, a desktop pane placed
 * in the content pane by init, a UI context that can be set once, and a list of start/stop
 * listeners. start does one-time setup on its first call, loading the shared icons before
 * registering them in UIManager, and on every call notifies all listeners; stop notifies them in
 * the same order. Preferences are read and written through UIPreference with this instance as
 * owner.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.preference.UIPreference;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.UIManager;

public abstract class IxpUI extends JApplet
{
    private static IxpUI singleton = null;

    public static void setIxpUI(IxpUI singleton)
    {
        IxpUI.singleton = singleton;
    }

    public static IxpUI getInstance()
    {
        return singleton;
    }

    public IxpUI()
    {
        // Each construction replaces the static reference, so the newest instance wins until
        // setIxpUI changes it.
        singleton = this;
        componentListener =
            new ComponentListener()
        {
            public void componentResized(ComponentEvent e)
            {
                System.out.println("resized");
            }

            public void componentMoved(ComponentEvent e)
            {
                System.out.println("moved");
            }

            public void componentShown(ComponentEvent e)
            {
                System.out.println("shown");
            }

            public void componentHidden(ComponentEvent e)
            {
                System.out.println("hidden");
            }
        };
    }

    /**
     * Set at construction and used by toString to tell instances apart, as the class name, an
     * underscore and this millisecond value.
     */
    private long constructTime = IxpLog.currentTimeMillis();

    // persistent throughout an applet's life time
    private Container contentPane;
    private final Stack uiStack = new Stack();
    private final ComponentListener componentListener;

    private UIContext context;

    // dependent on started or not
    private boolean firstStart = true;
    private ArrayList startStopListenerV = new ArrayList();
	protected JDesktopPane desktop = new JDesktopPane();

    /**
     * A listener added while the applet is active, or in an application subclass, is started at
     * once; it also gets every later start and stop.
     */
    public void addListener(StartStopListener startStopListener)
    {
        startStopListenerV.add(startStopListener);

        if (isActive() || isApplication()) {
            startStopListener.startPerformed();
        }
    }

    /**
     * Only the first non-null context is kept and later calls are ignored, so getUser stays tied
     * to it.
     */
    public void setUIContext(UIContext context)
    {
        if (this.context != null) {
            return;
        }
        this.context = context;
}

    public UIContext getUIContext()
    {
        return context;
    }

    /**
     * Must run before the content pane field is used; the desktop pane becomes the applet's
     * content.
     */
    public void init()
    {
		contentPane = getContentPane();
        contentPane.add(desktop);
    }

    static {
        // Asks for the available font family names once when the class loads; the returned array
        // is not kept.
        java.awt.GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
        ge.getAvailableFontFamilyNames();
    }

	private int startCount = 0;


    public void start()
    {
		startCount++;
        // IxpIcon.init must run before IxpIcon.ICON is put into UIManager, since that field is
        // null until init assigns it.
        if (firstStart) {
            firstStart = false;

            IxpIcon.init(this);

            UIManager.put("InternalFrame.icon", IxpIcon.ICON);

            UIManager.put("CheckBox.disabledForeground", Color.black);

            UIManager.put("Tree.lineStyle", "Angled");
            UIManager.put("Tree.hash", Color.blue);
            UIManager.put("ToolTipText.background", Color.white);
            UIManager.put("ToolTip.background", Color.white);
            UIManager.put("ToolTipText.foreground", Color.blue);
            UIManager.put("ToolTip.foreground", Color.blue);
			
			UIManager.put("Label.foreground", Color.black);

			UIManager.put("Viewport.background", Color.white);

            firstStart = false;
        }

        // Runs on every start, including the first, after the one-time setup.
        for (int i = 0; i < startStopListenerV.size(); i++) {
            ((StartStopListener) startStopListenerV.get(i)).startPerformed();
        }

    }

    public void stop()
    {
        for (int i = 0; i < startStopListenerV.size(); i++) {
            ((StartStopListener) startStopListenerV.get(i)).stopPerformed();
        }
    }

    public abstract JComponent getMainPanel();

    public JDesktopPane getDesktopPane()
    {
        return desktop;
    }

    /**
     * Returns null here; subclasses that run in a frame can override it.
     */
    public JFrame getFrame() {
        return null;
    }

    public String toString()
    {
        return getClass().getName() + '_' + constructTime;
    }

    /**
     * Null until a UI context has been set.
     */
    public User getUser()
    {
        return context == null ? null : context.getUser();
    }

    /**
     * Sets the cursor on this applet only, whatever propagate is.
     */
    public void setCursor(Cursor cursor,
                          boolean propagate) {
        setCursor(cursor);
    }

    public void setProperty(String name, String value) {
        UIPreference.setProperty(this, name, value);
    }

    public String getStringProperty(String name, String default_value)
    {
        return UIPreference.getStringProperty(this, name, default_value);
    }

    public int getIntProperty(String name, int default_value)
    {
        return UIPreference.getIntProperty(this, name, default_value);
    }

    public boolean getBooleanProperty(String name, boolean default_value)
    {
        return UIPreference.getBooleanProperty(this, name, default_value);
    }

    /**
     * The argument is ignored; the list is built for this instance.
     */
    public String getPropsList(IxpUI iuiNotUsed)
    {
        return UIPreference.getPropsList(this);
    }

    /**
     * Returns false here, so addListener starts new listeners at once only while the applet is
     * active; subclasses can override it.
     */
    public boolean isApplication()
    {
        return false;
    }

}
