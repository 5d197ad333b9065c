package com.dorlavan.ixp.ui.login;

import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small "busy" box with a message and a running bar, shown while the login or another long
 * server call runs. It is not modal: the caller goes on with its work after start() and closes the
 * box with exit(), usually in a finally block. When the call is made on the event thread, the box
 * is painted at once, since the event thread stays busy until exit.
 */
public class LoginBusyBox {

    /** The boxes open now; notifyError closes those that close on error. */
    private static final ArrayList<LoginBusyBox> OPEN = new ArrayList<LoginBusyBox>();

    private final IxpUI ixpUI;
    private final boolean closeOnError;
    private final JLabel messageLabel = new JLabel(" ");
    private JDialog dialog = null;

    public LoginBusyBox(IxpUI ixpUI) {
        this(ixpUI, true);
    }

    /**
     * @param closeOnError true closes the box as soon as a post reports an error, so the error
     *            dialog is not hidden behind it; false keeps it until exit.
     */
    public LoginBusyBox(IxpUI ixpUI, boolean closeOnError) {
        this.ixpUI = ixpUI;
        this.closeOnError = closeOnError;
    }

    /**
     * Closes every open box made to close on error; UIPost calls this before it shows an error.
     */
    public static void notifyError() {
        LoginBusyBox[] boxes;
        // Copied under the lock, since exit removes from OPEN while the loop runs.
        synchronized (OPEN) {
            boxes = OPEN.toArray(new LoginBusyBox[0]);
        }
        for (LoginBusyBox box : boxes) {
            if (box.closeOnError) {
                // Code 1, so the close is logged.
                box.exit(1);
            }
        }
    }

    public void setMessage(final String message) {
        run(new Runnable() {
            public void run() {
                messageLabel.setText(message);
                // Before start, or after exit, only the label text changes.
                if (dialog != null) {
                    paintNow();
                }
            }
        });
    }

    public void start() {
        // Added at once, so an error reported before the dialog is built still closes it.
        synchronized (OPEN) {
            OPEN.add(this);
        }
        run(new Runnable() {
            public void run() {
                // A second start shows no second dialog.
                if (dialog != null) {
                    return;
                }
                // Not modal, since a modal dialog's setVisible would block here until it closed.
                dialog = new JDialog(JOptionPane.getFrameForComponent(ixpUI), "iXp", false);
                dialog.setUndecorated(true);
                JProgressBar bar = new JProgressBar();
                bar.setIndeterminate(true);
                JComponent content = (JComponent) dialog.getContentPane();
                content.setLayout(new BorderLayout(10, 10));
                content.setBackground(Color.white);
                content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                        BorderFactory.createEmptyBorder(10, 20, 10, 20)));
                messageLabel.setForeground(Color.black);
                content.add(messageLabel, BorderLayout.CENTER);
                content.add(bar, BorderLayout.SOUTH);
                dialog.pack();
                Dimension size = dialog.getSize();
                // At least 300 wide: a packed width of 180 becomes 300, one of 420 stays.
                dialog.setSize(Math.max(300, size.width), size.height);
                dialog.setLocationRelativeTo(ixpUI);
                dialog.setVisible(true);
                // Painted now, since the caller may keep the event thread busy right after start.
                paintNow();
            }
        });
    }

    public void exit() {
        exit(0);
    }

    /**
     * Closes the box; a code other than 0 is logged as a failed run.
     */
    public void exit(int code) {
        synchronized (OPEN) {
            // Removed at once, even when the close itself is queued, so notifyError does not close
            // this again.
            OPEN.remove(this);
        }
        if (code != 0) {
            IxpLog.out.println("busy box closed:" + messageLabel.getText() + ":code " + code);
        }
        run(new Runnable() {
            public void run() {
                // Null when start never built the dialog or an earlier exit already closed it.
                if (dialog != null) {
                    dialog.setVisible(false);
                    dialog.dispose();
                    dialog = null;
                }
            }
        });
    }

    private void paintNow() {
        JComponent content = (JComponent) dialog.getContentPane();
        // paintImmediately paints right away instead of waiting for the repaint queue.
        content.paintImmediately(0, 0, content.getWidth(), content.getHeight());
    }

    /**
     * Runs on the event thread: at once when already there, else queued.
     */
    private static void run(Runnable r) {
        // On the event thread the work runs inline, so it is done before the caller goes on.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
