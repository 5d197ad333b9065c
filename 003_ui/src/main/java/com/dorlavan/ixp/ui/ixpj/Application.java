package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.ui.IxpIcon;
import com.dorlavan.ixp.ui.login.LoginDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.JFrame;

/**
 * Runs the desktop client as a program instead of an applet: a frame around MainApplet, with the
 * code base and the applet parameters given here instead of by a browser. The first argument is the
 * code base URL (http://localhost:PORT/ixp/) or just the port; without one the JNLP code base is
 * used. Applet parameters are read from the system properties of the same name.
 */
public class Application extends MainApplet {
    private static final int DEFAULT_WIDTH = 1050;
    private static final int DEFAULT_HEIGHT = 750;
    private URL urlc;
    private boolean loginComplete = false;
    private boolean startComplete = false;
    private final JFrame f;

    public Application(String[] args) {
        try {
            // Outside Java Web Start this lookup fails; the error is printed and the code base
            // stays null unless an argument sets it.
            BasicService bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
            urlc = bs.getCodeBase();
        } catch (Throwable err) {
            err.printStackTrace();
        }
        if (args.length >= 1) {
            try {
                String base = args[0].matches("[0-9]+") ? "http://localhost:" + args[0] + "/ixp/" : args[0];
                // Server calls append "servlet/client" to the code base, so it must end with '/'.
                urlc = new URL(base.endsWith("/") ? base : base + "/");
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        f = new JFrame();
        // The frame is 40 taller than DEFAULT_HEIGHT, since its own border and title take part of
        // its height from the content.
        f.setBounds(10, 10, DEFAULT_WIDTH, DEFAULT_HEIGHT + 40);
        // The frame shows this applet's content pane, so everything the applet adds shows there.
        f.setContentPane(this.getContentPane());
        f.setIconImages(IxpIcon.ICON_LIST);
        f.setTitle("iXp");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Shown before init, so resize events from showing arrive while startComplete is false and
        // are skipped.
        f.setVisible(true);
        f.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                doResize();
            }

            public void componentShown(ComponentEvent e) {
                doResize();
            }
        });

        // init() puts the desktop in place and start() sets the UI defaults before the login.
        init();
        start();
        // From here doResize acts; the call below sizes the desktop once even if no resize event
        // follows.
        startComplete = true;
        f.validate();
        doResize();
        new LoginDialog(this, true);
    }

    public static void main(String args[]) {
        new Application(args);
    }

    /**
     * The desktop follows the frame; before start() has finished nothing is resized.
     */
    private void doResize() {
        try {
            if (!startComplete) {
                return;
            }
            desktop.setBounds(0, 0, getWidth(), getHeight());
            resizeLoginFrame(f.getContentPane().getSize());
            f.getContentPane().validate();
        } catch (RuntimeException t) {
            t.printStackTrace();
        }
    }

    public void init() {
        desktop.setLayout(new BorderLayout());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(desktop, BorderLayout.CENTER);
        desktop.setVisible(true);
    }

    public String getParameter(String name) {
        return System.getProperty(name);
    }

    /**
     * The parameter's value, or dflt when it is not set.
     */
    public String getParameter(String name, String dflt) {
        String value = getParameter(name);
        return value == null ? dflt : value;
    }

    public URL getCodeBase() {
        return urlc;
    }

    public URL getDocumentBase() {
        return urlc;
    }

    /**
     * The applet itself is never shown; its size is that of the frame's content.
     */
    public int getWidth() {
        // f is still null if this is called from the superclass constructor; a width of 0 before
        // layout also falls back to 1050.
        int w = f == null ? 0 : f.getContentPane().getWidth();
        return w > 0 ? w : DEFAULT_WIDTH;
    }

    public int getHeight() {
        int h = f == null ? 0 : f.getContentPane().getHeight();
        return h > 0 ? h : DEFAULT_HEIGHT;
    }

    public Dimension getSize() {
        return new Dimension(getWidth(), getHeight());
    }

    public Graphics getGraphics() {
        return f.getContentPane().getGraphics();
    }

    /**
     * Status messages go to the status line of the main panel, which exists only after login.
     */
    public void showStatus(String str) {
        if (!loginComplete) {
            return;
        }
        IxpJUI.getInstance(this).setStatusMessage(str);
    }

    public void loginComplete() {
        super.loginComplete();
        // Set only after super.loginComplete returns, so status messages sent during it are
        // dropped.
        loginComplete = true;
        doResize();
    }

    public boolean isApplication() {
        return true;
    }

    public JFrame getFrame() {
        return f;
    }

    public void toFront() {
        // Restores an iconified frame first, since toFront alone does not.
        f.setExtendedState(JFrame.NORMAL);
        f.toFront();
    }
}
