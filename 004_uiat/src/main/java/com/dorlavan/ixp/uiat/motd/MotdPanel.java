/*
 * Shows an editable Message of the Day text area under a toolbar whose Save button posts the
 * current text and whose Help button opens MotdHelpDialog. The constructor builds a first view;
 * setMotd then loads the text, turns on line wrapping and swaps in a new scroll pane around the
 * same text area, which the Save handler reads when clicked. A newline is appended to the text on
 * save.
 */
package com.dorlavan.ixp.uiat.motd;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.remote.Motd;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The MotdPanel shows the <b>Message of the Day</b> and lets it be edited and saved.
 */
public class MotdPanel extends JPanel {

    /**
     * Supplies the user for saves and the parent for posts and the help dialog.
     */
    private AdminTool adminTool;
    private JScrollPane scrollPane;
    /**
     * One text area for the panel's whole life; setMotd rewraps it but never replaces it.
     */
    private JTextArea textArea;
    /**
     * Titled holder whose center scroll pane setMotd swaps and whose north side holds the toolbar.
     */
    JPanel wrapper;

    public MotdPanel(AdminTool adminTool) {
        super(new FlowLayout(FlowLayout.LEFT));
        wrapper = new JPanel(new BorderLayout());
        this.adminTool = adminTool;
        textArea = new JTextArea();
        TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black), "Message of the Day");
        titledBorder.setTitleColor(Color.black);
        Font  labelFont = new JLabel().getFont();
        // Title font copies a default JLabel's font name and style, one point larger.
        titledBorder.setTitleFont(new Font(labelFont.getName(), labelFont.getStyle(), labelFont.getSize()+1));
        wrapper.setBorder(titledBorder);
        // Placeholder scroll pane around textArea, the field that Save reads. setMotd replaces it
        // with a scroll pane around the same textArea.
        scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        scrollPane.setMaximumSize(new Dimension(400, 300));  // width, height
        wrapper.add(scrollPane, BorderLayout.CENTER);
        wrapper.add(new ControlPanel(), BorderLayout.NORTH);
        add(wrapper);
    }

    public void setMotd(final String motd) {
        // The old scroll pane is removed first so BorderLayout.CENTER holds only the new one.
        wrapper.remove(scrollPane);
        textArea.setText(motd);
        textArea.setEditable(true);
        // Long lines wrap at any character rather than at word boundaries.
        textArea.setWrapStyleWord(false);
        textArea.setLineWrap(true);
        scrollPane = new JScrollPane(textArea,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        scrollPane.setMaximumSize(new Dimension(400, 300));
        wrapper.add(scrollPane, BorderLayout.CENTER);
        // revalidate and repaint queue the change; the direct paintAll below draws it at once.
        wrapper.revalidate();
        wrapper.repaint();
        // getGraphics returns null while the panel is not displayable, so the call fails with a
        // NullPointerException that is caught, leaving the queued repaint to draw the panel.
        try {
            final Graphics graphics = getGraphics();
            paintAll(graphics);
            graphics.dispose();
        } catch (NullPointerException e) {}
    }

    /**
     * Toolbar above the text; as an inner class it reads adminTool and textArea from the enclosing
     * panel.
     */
    class ControlPanel extends JPanel {
        ControlPanel() {
            setBorder(new EtchedBorder());
            setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
            JButton saveB = new JButton();
            UIToolbarButton.makeToolbarButton24(saveB, "disk_blue", UIConstants.LABEL_SAVE);
            saveB.setFocusPainted(false);
            saveB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The current user and the text plus a trailing newline, both taken at click
                    // time.
                    final Object[] paramValues = new Object[] {
                    		adminTool.getUser(),
                            textArea.getText() + "\n"
                    };
                    // Hands the call to UIPost with the Motd class, the setMotd method name, a
                    // progress message and a failure message.
                    UIPost.post(adminTool, Motd.class, "setMotd", paramValues, "Saving motd", null, "Save failed", null);
                }
            });
            add(saveB);
            JButton helpB = new JButton();
            UIToolbarButton.makeToolbarButton24(helpB, "help2", "Help");
            helpB.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
                // The dialog shows itself from its constructor, so no reference is kept.
                new MotdHelpDialog(adminTool, "Message of the Day");
            }} );
            add(helpB);
        }
    }

}
