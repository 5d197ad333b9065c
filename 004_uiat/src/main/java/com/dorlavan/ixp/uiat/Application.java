/*
 * Runs the admin tool as a stand-alone desktop program. main builds an Application, which finds
 * its code base through the JNLP BasicService or a single command-line URL. It then moves the
 * tool's content pane into a fixed-size JFrame and runs init(), start() and a login dialog in that
 * order. Two flags, startComplete and loginComplete, limit what resizing and status messages may
 * do before the tabs exist and before login has finished. The window size is fixed at 1050 by 750
 * by overriding the inherited getters.
 */
package com.dorlavan.ixp.uiat;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.login.LoginDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class Application extends AdminTool {
    /**
     * Backs getParameter; a name not present in it gives null.
     */
    private final HashMap ht = new HashMap();
    /**
     * Code base used for the manual addresses and the menu bar's server label; urld holds the same
     * URL as the document base.
     */
    private URL urlc;
    private URL urld;
    private final String message = "Done";
    private int width, height;
    /**
     * Set only after the inherited login handling returns; until then showStatus ignores messages
     * and doResize leaves the frame alone.
     */
    private boolean loginComplete = false;
    /**
     * Set after start() so that doResize resizes the desktop only once the tabs and the layout
     * exist.
     */
    private boolean startComplete = false;
    protected Graphics graphics;
    private final JFrame f;
    /**
     * Window icons in five sizes, loaded once from the classpath; if a step throws, the error is
     * printed and the list keeps only the icons loaded before it.
     */
    public static final List<Image> ICON_LIST = new ArrayList<Image>();
    static {
        try {
            URL winIconURL16= IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_16.png");
            URL winIconURL24= IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_24.png");
            URL winIconURL32= IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_32.png");
            URL winIconURL48= IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_48.png");
            URL winIconURL64= IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_64.png");
            ICON_LIST.add(new ImageIcon(winIconURL16).getImage());
            ICON_LIST.add(new ImageIcon(winIconURL24).getImage());
            ICON_LIST.add(new ImageIcon(winIconURL32).getImage());
            ICON_LIST.add(new ImageIcon(winIconURL48).getImage());
            ICON_LIST.add(new ImageIcon(winIconURL64).getImage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Application(String[] args) {
        try {
            // If the lookup throws, for example when the program is not launched through JNLP, the
            // error is printed and the code base stays null unless an argument supplies it.
            BasicService bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
            urld = urlc = bs.getCodeBase();
        } catch (Throwable err) {
            err.printStackTrace();
        }
        // A single command line argument overrides the code base URL.
        if (args.length == 1) {
            try {
                urlc = urld = new URL(args[0]);
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }

        // Inside this anonymous frame, getWidth and getHeight are the frame's own, so the
        // preferred size is its current size.
        f = new JFrame() {

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(getWidth(), getHeight());
            }

        };
        // Here getWidth and getHeight are the overrides below, so the frame is 1050 wide and 750
        // plus 40, that is 790, high.
        f.setBounds(10,10, getWidth(),getHeight()+40);

        f.setResizable(false); 
        // Shares the tool's content pane with the frame, so everything init and start add appears
        // in this window.
        f.setContentPane(this.getContentPane());
        f.setIconImages(ICON_LIST);
        f.setTitle("iXp AdminTool");
        f.setVisible(true);       
        // Captured after the frame is shown, and returned by getGraphics.
        graphics = f.getContentPane().getGraphics();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.addComponentListener(new ComponentListener() {

            public void componentHidden(ComponentEvent e) {

            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentResized(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
                doResize(f.getSize());
            }
        });

        // init adds the desktop and start builds the tabs; startComplete is set only afterward, so
        // the resize calls below reach resizeLoginFrame.
        init();
        start();
        startComplete = true;       
        f.validate();
        
        doResize(f.getSize());
        // Resizes a second time after a short pause, then opens the login dialog for this tool.
        try {
            Thread.sleep(250);
        } catch (Exception x) {
        }   
        doResize(f.getSize());
        new LoginDialog(this, true);
    }

    /**
     * Before start finishes, nothing is resized; before login, only the desktop follows the
     * content pane; after login, the frame takes the given size and is repainted. Runtime errors
     * are printed.
     */
    private void doResize(Dimension dimension) {
        try {
            if (startComplete == true) {
                resizeLoginFrame(dimension);
            }
            if (loginComplete == false) {
                return;
            }
            f.setSize(dimension);
            f.getContentPane().validate();
            repaint();
        } catch (RuntimeException t) {
            t.printStackTrace();
        }
    }

    // Restores the frame from minimized state and brings it to the front.
    public void toFront() {
        f.setExtendedState(JFrame.NORMAL);
        f.toFront();
    }

    /**
     * Puts the inherited desktop in the center of the content pane at the fixed 1050 by 750 size.
     */
    public void init() {
        desktop.setLayout(new BorderLayout());
        desktop.setBounds(10, 10, getWidth(), getHeight());

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(desktop, BorderLayout.CENTER);
        desktop.setVisible(true);
        doResize(desktop.getSize());
    }

    public String getParameter(String name) {
        return (String) ht.get(name);
    }

    @Override
    public URL getCodeBase() {
        return urlc;
    }

    public URL getDocumentBase() {
        return urld;
    }
    
    public static void main(String args[]){
        new Application(args);
    }

    @Override
    public int getWidth() {
        return 1050;
    }

    @Override
    public int getHeight() {
        return 750;
    }

    @Override
    public void showStatus(String str) {
        if (loginComplete == false) {
            return;
        }
        setStatusMessage(str);
    }

    @Override
    public void loginComplete() {
        super.loginComplete();
        loginComplete = true;
    }

    @Override
    public boolean isApplication() {
        return true;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    public JFrame getFrame() {
        return f;
    }
}
