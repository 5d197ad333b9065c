/*
 * Static helpers that build and show modal Swing dialogs for messages, errors, confirmations, text
 * input, combo-box choices and scrollable text. Most helpers wrap their content in a JOptionPane
 * and create a dialog from it. They then apply the application icons, size the dialog and block in
 * setVisible until the user closes it, and finally read the pane's value. Long text is written
 * instead to a temporary file in the directory chosen by getTempDir and opened through
 * launchBrowser, with a background thread pruning older temp files. If that fails, an IxpDialog
 * with a scrollable text area is shown. The static jvp field is shared by the text dialogs so that
 * a newly built text area is scrolled back to the top once.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Vector;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * All methods are static; the only state is the jvp viewport field used by the text dialogs.
 */
public class OptionPane {

    /**
     * Uses the IxpUI's main panel as the dialog parent.
     */
    public static void showInternalMessageDialog(IxpUI mainPanel,
            String message) {
        showInternalMessageDialog(mainPanel.getMainPanel(), message);
    }

    public static void showInternalInformationDialog(JComponent mainPanel,
            String shortMessage, final String additionalInformation) {
        showInternalInformationDialog(mainPanel, shortMessage,
                additionalInformation, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Same layout as the information dialog, but passing ERROR_MESSAGE selects the error icon.
     */
    public static void showErrorInformationDialog(JComponent mainPanel,
            String shortMessage, final String additionalInformation) {
        showInternalInformationDialog(mainPanel, shortMessage,
                additionalInformation, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Puts the short message on top and a View Detail button below, then shows them in a modal
     * dialog titled Detail; messageType picks the icon. The button opens additionalInfo through
     * showInternalMultilineDialog, parented on IxpUI.getInstance() rather than on mainPanel, so
     * the detail goes through the temp file and browser path.
     */
    public static void showInternalInformationDialog(JComponent mainPanel,
            String shortMessage, final String additionalInfo, int messageType) {
        // The left-aligned FlowLayout wrapper lets the inner BorderLayout panel keep its preferred
        // size instead of stretching to the pane width.
        JPanel sumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel mainPanel1 = new JPanel(new BorderLayout());
        JLabel message = new JLabel(shortMessage, JLabel.LEADING);
        mainPanel1.add(message, BorderLayout.NORTH);

        JButton getDetail = new JButton("View Detail");
        getDetail.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                OptionPane.showInternalMultilineDialog(IxpUI.getInstance(),
                        additionalInfo, "Additional Information");
            }
        });
        JPanel gDPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        gDPanel.add(getDetail);
        gDPanel.setBorder(new EmptyBorder(10, 10, 20, 50));
        mainPanel1.add(gDPanel, BorderLayout.SOUTH);
        
        sumPanel.add(mainPanel1);

        JOptionPane dhsPane = new JOptionPane(sumPanel, messageType,
                JOptionPane.DEFAULT_OPTION);
        JDialog dialog = dhsPane.createDialog(mainPanel, "Detail");
        dialog.setModal(true);
        // setVisible blocks on a modal dialog until the user closes it.
        dialog.setVisible(true);
    }

    /**
     * Shows message read-only in a JTextPane made to look like a label, so the text can be
     * selected and, for HTML, links can be clicked. Any occurrence of <html>, in any letter case,
     * switches the pane to HTML rendering.
     */
    public static void showInternalMessageDialog(JComponent mainPanel,
            String message) {
        JTextPane htmlText = new JTextPane();
        
        if (message.toLowerCase().contains("<html>")) {
            htmlText.setContentType("text/html");
            // Activated links open in the desktop browser only when the Desktop API is supported;
            // otherwise clicks do nothing.
            htmlText.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                  if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && Desktop.isDesktopSupported()) {
                    try {
                        URL linkURL = e.getURL();
                        Desktop deskTop = Desktop.getDesktop();
                        if (linkURL!=null)
                            deskTop.browse(linkURL.toURI());
                        else {
                            linkURL = new URL("http://"+ e.getDescription());
                            deskTop.browse(linkURL.toURI());
                        }
                    } catch (Exception e2) {
                      IxpLog.err.println(OptionPane.class.getSimpleName() + "." + "showInternalMessageDialog: "+e2.getMessage());
                      e2.printStackTrace(IxpLog.err);
                    }
                  }
                }
              });
        } else
            htmlText.setContentType("text/plain");
        // Copying a fresh JLabel's background and font makes the pane blend in as plain dialog
        // text.
        htmlText.setBackground(new JLabel().getBackground());
        htmlText.setFont(new JLabel().getFont());
        htmlText.setBorder(BorderFactory.createEmptyBorder());
        htmlText.setEditable(false);
        htmlText.setText(message);
        JOptionPane dhsPane = new JOptionPane(htmlText,
                JOptionPane.INFORMATION_MESSAGE);
        JDialog dialog = dhsPane.createDialog(mainPanel, "Information");
        dialog.setResizable(true);
        dialog.setModal(true);
        // Applies the application's icon list to the frame that owns the dialog.
        JOptionPane.getFrameForComponent(dialog).setIconImages(IxpIcon.ICON_LIST);
        dialog.pack();

        // After pack, the dialog is given the content pane's size plus 50 pixels each way, at the
        // content pane's screen position; a 300x120 content pane gives a 350x170 dialog.
        Rectangle b = dialog.getContentPane().getBounds();
        Point p = new Point(b.x, b.y);
        SwingUtilities.convertPointToScreen(p, dialog);
        b.x = p.x;
        b.y = p.y;
        b.width += 50;
        b.height += 50;
        dialog.setBounds(b);
        dialog.setVisible(true);
        // Runs after the modal dialog has closed and releases its native resources.
        dialog.dispose();
    }

    public static void showInternalErrorDialog(IxpUI mainPanel, String message) {
        showInternalErrorDialog(mainPanel.getMainPanel(), message);
    }

    /**
     * Shows message in a modal error dialog, first wrapping it into lines if it is longer than 80
     * characters.
     */
    public static void showInternalErrorDialog(JComponent mainPanel,
            String message) {
        // Wrapping works word by word. After each space-separated word its length is added to a
        // count that excludes spaces, and once the count exceeds 80 a newline follows that word's
        // trailing space. With ten-letter words, eight words reach exactly 80, so the break comes
        // after the ninth (90). A word containing a newline resets the count before its own length
        // is added.
        if (message.length() > 80) {
            String[] chunk = message.split(" ");
            StringBuffer message1 = new StringBuffer();
            int length = 0;
            for (String part : chunk) {
                message1.append(part);
                message1.append(" ");
                if (part.indexOf("\n") >= 0)
                    length = 0;
                length += part.length();
                if (length > 80) {
                    length = 0;
                    message1.append("\n");
                }
            }
            message = message1.toString();
        }
        JOptionPane dhsPane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
        JDialog dialog = dhsPane.createDialog(mainPanel, "Error");
        dialog.setResizable(true);
        dialog.setModal(true);
        JOptionPane.getFrameForComponent(dialog).setIconImages(IxpIcon.ICON_LIST);
        dialog.pack();
        // Grows the packed size by 50 pixels each way. The x and y computed next are then replaced
        // by setLocationRelativeTo, which centers the dialog on mainPanel, or on the topmost
        // IxpDialog's content pane when there is one.
        Rectangle b = dialog.getBounds();
        b.width += 50;
        b.height += 50;
        b.x = ((int) mainPanel.getBounds().getX() + (int) mainPanel.getBounds()
                .getWidth()) / 2;
        b.x -= (int) b.getWidth() / 2;
        b.y = ((int) mainPanel.getBounds().getY() + (int) mainPanel
                .getBounds().getHeight()) / 2;
        b.y -= (int) b.getHeight() / 2;
        dialog.setBounds(b);
        dialog.setLocationRelativeTo(mainPanel);
        IxpDialog topJD = IxpDialog.getTopDialog();
        if (topJD != null)
            dialog.setLocationRelativeTo(topJD.getContentPane());
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * rc is passed on as the mandatory flag.
     */
    public static String showInternalInputDialog(IxpUI mainPanel,
            String message, boolean rc) {
        return showInternalInputDialog(mainPanel.getMainPanel(), message, rc);
    }

    public static String showInternalInputDialog(IxpUI mainPanel,
            String message) {
        return showInternalInputDialog(mainPanel, message, false);
    }
    
    /**
     * Asks for one line of text in a modal OK/Cancel dialog whose text field has its preferred
     * width forced to width pixels, keeping its own height. Returns the untrimmed text on OK, or
     * null on Cancel or when the window is closed.
     */
    public static String showWideInputDialog(JComponent mainPanel, String message, final int width) {
        JPanel sumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel mainPanel1 = new JPanel(new BorderLayout());
        JLabel label = new JLabel(message, JLabel.LEADING);
        mainPanel1.add(label, BorderLayout.NORTH);
        JTextField tf = new JTextField() {
            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                d.width = width;
                return d;
            }
        };
        mainPanel1.add(tf, BorderLayout.SOUTH);
        sumPanel.add(mainPanel1);
        
        final JOptionPane wDPane = new JOptionPane(sumPanel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        final JDialog wDialog = wDPane.createDialog(mainPanel, "Input");
        wDialog.setModal(true);
        // Because setVisible blocks for a modal dialog, focus is requested from the windowOpened
        // callback so the field gets the first keystrokes.
        wDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                tf.requestFocusInWindow();
            }
        });
        wDialog.setVisible(true);
        // The pane's value is the index of the pressed button, or null when the window was closed
        // without pressing one.
        Integer value = (Integer)wDPane.getValue();
        if (value != null && (value).intValue() == JOptionPane.OK_OPTION)
            return tf.getText();
        return null;
    }
    
    public static String showInternalInputDialog(JComponent mainPanel,
            String message) {
        return showInternalInputDialog(mainPanel, message, false);
    }

    /**
     * Cancel gives null; otherwise the answer is trimmed. A blank answer gives null unless
     * mandatory is set. In that case an error dialog is shown and the method calls itself again,
     * asking until text is entered or Cancel is pressed, with one more stack frame per retry.
     */
    public static String showInternalInputDialog(JComponent mainPanel,
            String message, boolean mandatory) {
        String rc = JOptionPane.showInputDialog(mainPanel, message);
        if (rc == null)
            return null;

        if (rc.trim().length() == 0)
            if (mandatory) {
                showInternalErrorDialog(mainPanel,
                        "Input required or click Cancel to dismiss");
                return showInternalInputDialog(mainPanel, message, mandatory);
            } else
                return null;
        return rc.trim();
    }

    public static boolean showInternalConfirmDialog(IxpUI mainPanel,
            String message) {
        return showInternalConfirmDialog(mainPanel.getMainPanel(), message);
    }

    /**
     * Shows a modal Yes/No question and returns true only for Yes. YES_OPTION and OK_OPTION are
     * both 0 in JOptionPane, so the OK_OPTION comparison detects Yes; No or closing the window
     * gives false.
     */
    public static boolean showInternalConfirmDialog(JComponent mainPanel,
            String message) {
        JOptionPane dhsPane = new JOptionPane(message,
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        JDialog dialog = dhsPane.createDialog(mainPanel, "Confirm");
        dialog.setResizable(true);
        JOptionPane.getFrameForComponent(dialog).setIconImages(IxpIcon.ICON_LIST);
        dialog.pack();
        dialog.setModal(true);
        // Sized and placed as in showInternalErrorDialog: packed size plus 50, then centered on
        // mainPanel or the topmost IxpDialog.
        Rectangle b = dialog.getBounds();
        b.width += 50;
        b.height += 50;
        b.x = ((int) mainPanel.getBounds().getX() + (int) mainPanel.getBounds()
                .getWidth()) / 2;
        b.x -= (int) b.getWidth() / 2;
        b.y = ((int) mainPanel.getBounds().getY() + (int) mainPanel
                .getBounds().getHeight()) / 2;
        b.y -= (int) b.getHeight() / 2;
        dialog.setBounds(b);
        dialog.setLocationRelativeTo(mainPanel);
        IxpDialog topJD = IxpDialog.getTopDialog();
        if (topJD != null)
            dialog.setLocationRelativeTo(topJD.getContentPane());
        dialog.setVisible(true);
        dialog.dispose();

        Integer value = (Integer) dhsPane.getValue();
        if (value == null)
            return false;
        if ((value).intValue() != JOptionPane.OK_OPTION)
            return false;
        return true;

    }

    /**
     * The String overloads convert with the platform default charset, which the byte overload
     * reverses when it rebuilds the text.
     */
    public static void showInternalMultilineDialog(IxpUI mainPanel, 
            String message, String title, String jobPop) {
        showInternalMultilineDialog(mainPanel, message.getBytes(), title,
                jobPop);
    }

    public static void showInternalMultilineDialog(IxpUI mainPanel, 
            String message, String title) {
        showInternalMultilineDialog(mainPanel, message.getBytes(), title, null);
    }

    public static void showInternalMultilineDialog(IxpUI mainPanel,
            byte[] messageB, String title) {
        showInternalMultilineDialog(mainPanel, messageB, title, null);
    }

    /**
     * Shows the choices in a combo box under a read-only message and returns the selected item's
     * text on OK, or null otherwise. When the box is editable, an empty entry is appended and
     * selected, so the edit field starts blank and a value outside the list can be typed; typed
     * text comes back as the selected item.
     */
    public static String getSelection(Container parentContainer, String[] types, String message, 
            String title, boolean editable) {
        final JComboBox c = new JComboBox(types);
        c.setEditable(editable);
        if (editable) {
            c.addItem("");
            c.setSelectedItem("");
        }
        // Widens the preferred size by 200 pixels beyond what the combo box and message need.
        JPanel mainPanel1 = new JPanel(new BorderLayout() ) {
            @ Override
            public Dimension getPreferredSize() {
             Dimension d = super.getPreferredSize();
             d.width += 200;
             return d;
            }
        };
        // A non-editable JTextArea styled with the panel background and label font shows messages
        // whose newlines a JLabel would not break on.
        JTextArea message1 = new JTextArea(message);
        message1.setBackground(mainPanel1.getBackground());
        message1.setFont(new JLabel().getFont());
        message1.setEditable(false);
        mainPanel1.add(c, BorderLayout.SOUTH);
        mainPanel1.add(message1, BorderLayout.NORTH);
        JOptionPane optionPane = new JOptionPane(
                    mainPanel1,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(parentContainer, title);
        dialog.setResizable(true);
        dialog.setTitle(title);
        dialog.setModal(true);
        JOptionPane.getFrameForComponent(dialog).setIconImages(IxpIcon.ICON_LIST);
        dialog.pack();
        c.requestFocus();
        dialog.setVisible(true);
        if (optionPane.getValue()!= null && (Integer)optionPane.getValue() == JOptionPane.OK_OPTION)
            return c.getSelectedItem().toString();
        else 
            return null;
    }

    /**
     * Viewport of the most recently built text dialog, shared by all of them. The first repaint of
     * a text area that finds this view scrolled down moves it back to the top and clears the
     * field, so later scrolling by the user is not undone. A dialog built in the meantime
     * overwrites it.
     */
    private static JViewport jvp = null;

    private static JViewport getJVP() {
        return jvp;
    }

    /**
     * The first line, or the whole trimmed text if it has no newline and is under 300 characters,
     * is tried as a URL. If it parses, a redirect page to it is written; otherwise the text itself
     * is. The file is saved in the temp directory as ixp_ plus seconds plus .html or .txt and
     * opened with launchBrowser. Any exception along the way falls back to an in-app IxpDialog.
     */
    public static void showInternalMultilineDialog(IxpUI mainPanel, 
            byte[] messageB, String title, String jobPop) {
        String message = new String(messageB);
        String webURL = "";
        int indexRet = message.indexOf("\n");
        if (indexRet > 0)
            webURL = message.substring(0, indexRet);
        else if (message.length() < 300)
            webURL = message.trim();
        // webURLx is 1 when the candidate parses as a java.net.URL, 0 otherwise.
        int webURLx = 1;
        try {
            new URL(webURL);
        } catch (Exception e) {
            webURLx = 0;
        }
        try {
            String tmpDir = getTempDir();
            String contType = ".txt";
            String str2 = "";
            // The .html suffix is used only for messages longer than 12 bytes, and only when the
            // URL check passed or <html> appears within those first 12 bytes; all else is saved as
            // .txt.
            if (messageB.length > 12) {
                // Look at 1st 12 bytes of the message
                str2 = new String(messageB, 0, 12);
                // try to determine html or not...
                if (webURLx == 1 || str2.toLowerCase().indexOf("<html>") > -1)
                    contType = ".html";
            }
            // The ixp_ prefix is what the cleanup thread matches later.
            String Fn = tmpDir + File.separator + "ixp_"
                    + IxpLog.currentTimeMillis() / 1000 + contType;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(Fn);
                // A page with a zero-second meta refresh makes the browser go straight on to the
                // URL.
                if (webURLx == 1) {
                    StringBuffer b = new StringBuffer();
                    b.append("<html>\n");
                    b
                            .append("<meta HTTP-EQUIV=\"REFRESH\" content=\"0; url=");
                    b.append(webURL);
                    b.append("\">\n");
                    b.append("</html>\n");
                    fos.write(b.toString().getBytes());
                } else {
                    // On Windows, text containing no carriage-return byte gets a CR before each
                    // LF, so "a\nb" is written as "a\r\nb"; text with any CR is written unchanged.
                    String osName = System.getProperty("os.name");
                    if (osName.toLowerCase().startsWith("win")) {
                        // if text looks good for windows, do not modify it
                        boolean hasCR = false;
                        for (byte b : messageB) {
                            if (b == (byte) 13) {
                                hasCR = true;
                                break;
                            }
                        }
                        if (!hasCR) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            for (byte b : messageB) {
                                if (b == (byte) '\n')
                                    out.write(13);
                                out.write(b);
                            }
                            out.close();
                            messageB = out.toByteArray();
                        }
                    }
                    fos.write(messageB);
                }
            } finally {
                if (fos != null)
                    fos.close();
            }
            // Final copy for the cleanup thread, which skips this file.
            final String finalFileName = Fn;

            IxpLog.out.println("file:" + Fn);
            // If launchBrowser throws, control jumps to the fallback dialog and the cleanup thread
            // is not started.
            launchBrowser(mainPanel, Fn);

            // remove older temp files, keeping the one just shown
            Thread t = new Thread() {
                @Override
                public void run() {
                    // After 10 seconds, tries to delete each ixp_ file in the temp directory,
                    // except the one just written, that was last modified more than 30 seconds
                    // ago; any error just ends the cleanup.
                    try {
                        sleep(10000);
                        File file = new File(tmpDir);
                        Vector<String> list = new Vector<String>();
                        FilenameFilter fnf = new FilenameFilter() {

                            public boolean accept(File dir, String name) {
                                if (name.startsWith("ixp_"))
                                    return true;
                                return false;
                            }
                        };
                        File tempFile = null;
                        String[] flist = file.list(fnf);
                        if (flist != null) {
                            for (String s : flist) {
                                String Filename = tmpDir + File.separator + s;
                                if (Filename.equals(finalFileName)) {
                                    continue;
                                }
                                tempFile = new File(Filename);
                                long diff = System.currentTimeMillis()
                                        - tempFile.lastModified();
                                if (diff > (30 * 1000)) {
                                    IxpLog.out.println("deleting:" + Filename);
                                    tempFile.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // cleanup not necessary
                    }
                }
            };
            t.start();
        } catch (Exception e) {
            // Fallback: the text goes into a 600x500 read-only scroll area in an IxpDialog whose
            // OK button disposes it.
            IxpLog.out.println("launching browser with tmp file failed:"+e.getMessage());
            final IxpDialog jd = new IxpDialog(mainPanel, title);
            JTextArea jta = new JTextArea(message) {

                public void repaint() {
                    JViewport vp = OptionPane.getJVP();
                    if (vp != null) {
                        double dy = vp.getViewPosition().getY();
                        if (dy != 0.0) {
                            vp.setViewPosition(new Point(0, 0));
                            jvp = null;
                        }
                    }
                    super.repaint();
                }
            };
            jta.setWrapStyleWord(true);
            jta.setEditable(false);
            JScrollPane jsp = new JScrollPane(jta);
            jsp.setPreferredSize(new Dimension(600, 500));
            Point viewportPointA = new Point(0, 0);
            jsp.getViewport().setViewPosition(viewportPointA);
            // Published before the dialog is shown, so the repaint override can find this
            // viewport.
            jvp = jsp.getViewport();
            jsp.setBorder(new EtchedBorder());
            jd.getContentPane().add(jsp, BorderLayout.CENTER);
            JPanel okPanel = new JPanel(new FlowLayout());
            JButton okButton = new JButton("OK");
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent arg0) {
                    jd.dispose();
                    jd.setVisible(false);
                }
            });
            okPanel.add(okButton);
            okPanel.setBorder(new EtchedBorder());
            jd.getContentPane().add(okPanel, BorderLayout.SOUTH);
            jd.setVisible(true);
        }
    }

    /**
     * Uses a 400x300 area and the text area's default font.
     */
    public static void showTextDialog(JComponent mainPanel, String title,
            String message) {
        showTextDialog(mainPanel, title, message, 400, 300, null);
    }

    /**
     * Shows message read-only in a scrollable text area of the given preferred size inside an
     * IxpDialog parented on IxpUI.getInstance(); a null font keeps the default.
     */
    public static void showTextDialog(JComponent mainPanel, String title,
            String message, int width, int height, Font font) {
        final IxpDialog jd = new IxpDialog(IxpUI.getInstance(), title);
        JTextArea jta = new JTextArea(message) {

            public void repaint() {
                JViewport vp = OptionPane.getJVP();
                if (vp != null) {
                    double dy = vp.getViewPosition().getY();
                    if (dy != 0.0) {
                        vp.setViewPosition(new Point(0, 0));
                        jvp = null;
                    }
                }
                super.repaint();
            }
        };
        jta.setWrapStyleWord(true);
        jta.setEditable(false);
        if (font != null)
            jta.setFont(font);
        JScrollPane jsp = new JScrollPane(jta);
        jsp.setPreferredSize(new Dimension(width, height));
        Point viewportPointA = new Point(0, 0);
        jsp.getViewport().setViewPosition(viewportPointA);
        jvp = jsp.getViewport();
        jsp.setBorder(new EtchedBorder());
        jd.getContentPane().add(jsp, BorderLayout.CENTER);
        JPanel okPanel = new JPanel(new FlowLayout());
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                jd.dispose();
                jd.setVisible(false);
            }
        });
        okPanel.add(okButton);
        okPanel.setBorder(new EtchedBorder());
        jd.getContentPane().add(okPanel, BorderLayout.SOUTH);
        jd.setVisible(true);
    }

    /**
     * Strips one trailing separator, so /tmp/ becomes /tmp and callers can append File.separator
     * and a name.
     */
    public static String getTempDir() {
        String s = getTempDirX();
        if (s.endsWith(File.separator)) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Prefers the IXP_TEMP_DIR environment variable, then java.io.tmpdir, each only if it names an
     * existing directory. Otherwise it falls back to /tmp where the separator is / and to c:\temp
     * elsewhere, without checking that either exists.
     */
    private static String getTempDirX() {
        String s = System.getenv("IXP_TEMP_DIR");
        if (validDir(s))
            return s;
        s = System.getProperty("java.io.tmpdir");
        if (validDir(s))
            return s;
        s = "c:\\temp";
        if (File.separator.equals("/"))
            s = "/tmp";
        return s;
    }

    /**
     * True only for a non-empty path naming an existing directory. ThreadDeath is rethrown; any
     * other throwable, such as a SecurityException from the file checks, is printed and counts as
     * invalid.
     */
    private static boolean validDir(String s) {
        try {
            if (s == null)
                return false;
            if (s.length() == 0)
                return false;
            File f = new File(s);
            if (!f.exists())
                return false;
            if (f.isDirectory())
                return true;
            return false;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            System.out.println("validDir():" + t.getMessage());
            return false;
        }
    }

    /**
     * url may be a URL or a local path; an existing file is first turned into a file: URL. Outside
     * application mode the applet context opens it in a new window. In application mode the JNLP
     * BasicService opens it, and a false result becomes an IxpException.
     */
    public static void launchBrowser(IxpUI mainPanel, String url)
            throws IxpException {
        try {
            File f = new File(url);
            if (f.exists())
                url = f.toURI().toURL().toString();
            if (!mainPanel.isApplication()) {
                mainPanel.getAppletContext().showDocument(new URL(url), "_blank");
            } else {
                BasicService bs = (BasicService)
                    ServiceManager.lookup("javax.jnlp.BasicService");
                if (!bs.showDocument(new URL(url)))
                    throw new IxpException("showDocument():" + url);
            }

        } catch (ThreadDeath td) {
            throw td;
        } catch (Exception e) {
            // Any exception above, including that IxpException, gets one retry for file URLs: the
            // text after the 6-character file:/ prefix is run through cmd /c, so
            // file:/C:/tmp/ixp_1.txt becomes cmd /c C:/tmp/ixp_1.txt. For other URLs the original
            // exception is rethrown, and the inner catch wraps it in an IxpException, as it does
            // any exec failure.
            try {
                String s = "";
                if (url.startsWith("file:/"))
                    s = "cmd /c " + url.substring(6);
                else
                    throw e;
                Runtime.getRuntime().exec(s);
            } catch (Throwable t) {
                t.printStackTrace();
                throw new IxpException(t);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            throw new IxpException(t);
        }

    }

    /**
     * Adds a newline after the first space seen once more than 80 characters have been counted
     * since the start or the last break. The space itself is counted, so a space as the 81st
     * character gets the newline after it. A newline in the text resets the count.
     */
    static String breakUpString(String s) {
        // 80 char wide columns here
        StringBuffer sb = new StringBuffer("");
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            sb.append(s.charAt(i));
            count++;
            if (s.charAt(i) == ' ' && count > 80) {
                sb.append("\n");
                count = 0;
            }
            if (s.charAt(i) == '\n') {
                count = 0;
            }
        }
        return sb.toString();
    }
    
    /**
     * Same as getSelection but without the extra 200 pixels of width, and with a white combo box
     * background.
     */
    public static String getNarrowSelection(Container parentContainer, String[] types, String message, 
            String title, boolean editable) {
        final JComboBox c = new JComboBox(types);
        c.setEditable(editable);
        if (editable) {
            c.addItem("");
            c.setSelectedItem("");
        }
        JPanel mainPanel1 = new JPanel(new BorderLayout());
        JTextArea message1 = new JTextArea(message);
        message1.setBackground(mainPanel1.getBackground());
        message1.setFont(new JLabel().getFont());
        message1.setEditable(false);
        mainPanel1.add(c, BorderLayout.SOUTH);
        mainPanel1.add(message1, BorderLayout.NORTH);
        JOptionPane optionPane = new JOptionPane(
                    mainPanel1,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(parentContainer, title);
        dialog.setResizable(true);
        dialog.setTitle(title);
        dialog.setModal(true);
        JOptionPane.getFrameForComponent(dialog).setIconImages(IxpIcon.ICON_LIST);
        dialog.pack();
        c.setBackground(Color.WHITE);
        c.requestFocus();
        dialog.setVisible(true);
        if (optionPane.getValue()!= null && (Integer)optionPane.getValue() == JOptionPane.OK_OPTION)
            return c.getSelectedItem().toString();
        else 
            return null;
    }
    
}
