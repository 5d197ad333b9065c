/*
 * Shows a modal help window for one job parameter. The static entry points get the text by posting
 * JobHelp.getHelpContent with the registered job definition and the parameter. If that returns
 * null or empty text, they fall back to TextFileFactory. They then pass the text to the private
 * constructor, which builds a header with icon and name, a scrolling body and an OK button, and
 * shows the dialog itself. The getBounds and setVisible overrides pin the window's size to the
 * requested dimension.
 */
package com.dorlavan.ixp.uie.job.util;

import com.dorlavan.ixp.core.help.JobHelp;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.infopanel.text.TextFileFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class HelpDialog extends IxpDialog {

  private static final Dimension DEFAULT_DIMENSION = new Dimension(500, 350);

  public static void showJobHelpDialog(final JComponent component,
      final String name,
      final String parameter,
      final Dimension dimension) {
    final String jobDef =
        ContextMgr.getRegisteredObject("job.definition.autoserv", "empty").toString();

    String helpText = getJobHelpText(jobDef, parameter);
    if (helpText == null || helpText.length() == 0) {
      // The fallback key is built from the parameter; for example, parameter "owner" reads
      // "help_job_owner".
      helpText = TextFileFactory.getText("help_job_" + parameter);
    }
    // The constructor shows the dialog itself, so the new object needs no reference.
    new HelpDialog(component, name, helpText, dimension);
  }

  public static void showJobHelpDialog(final JComponent component,
      final String name,
      final String parameter) {
    showJobHelpDialog(component, name, parameter, DEFAULT_DIMENSION);
  }

  private final String helpText;
  private final JTextArea textArea = new JTextArea();
  private final JButton okayB = new JButton("OK");
  private final Dimension dimension;
  private JScrollPane scrollpane;

  private HelpDialog(final JComponent component,
      final String name,
      final String helpText,
      final Dimension dimension) {
    super(IxpUI.getInstance(), "Help");
    this.helpText = helpText;
    this.dimension = dimension;

    setPreferredSize(dimension);
    textArea.setText(helpText);
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setBorder(new EmptyBorder(5, 5, 5, 5));
    textArea.setEditable(false);

    JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    headerPanel.setBackground(Color.white);
    headerPanel.add(new JLabel(IconFactory.getIcon("help2", "32x32")));
    headerPanel.add(new JLabel(name));
    headerPanel.setBorder(new EtchedBorder());

    JPanel bodyPanel = new JPanel(new BorderLayout(0, 0));
    bodyPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new EtchedBorder()));
    bodyPanel.setBorder(new EtchedBorder());
    JComponent c = textArea;
    c.setBorder(new EmptyBorder(10, 10, 10, 10));
    // HTML help content is rendered in an editor pane instead of the plain text area
    if (helpText.startsWith("<HTML>")) {
      // Only text beginning with the exact, case-sensitive prefix "<HTML>" reaches this branch.
      // Text starting with "<html>", for example, stays in the plain text area and shows its tags
      // raw.
      JEditorPane ed = new JEditorPane("text/html", helpText);
      ed.setEditable(false);
      c = ed;
      ed.setBorder(new EmptyBorder(10, 10, 40, 10));
    }
    // Kept in a field because the windowOpened listener scrolls it back to the top-left when the
    // dialog first opens.
    scrollpane = new JScrollPane(c);
    bodyPanel.add(scrollpane, BorderLayout.CENTER);

    JPanel mainPanel = new JPanel(new BorderLayout());
    JPanel actionPanel = new JPanel(new FlowLayout());
    actionPanel.add(okayB);
    actionPanel.setBorder(new EtchedBorder());
    mainPanel.add(headerPanel, BorderLayout.NORTH);
    mainPanel.add(actionPanel, BorderLayout.SOUTH);
    mainPanel.add(bodyPanel, BorderLayout.CENTER);
    okayB.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        setVisible(false);
        dispose();
      }
    });
    // Making OK the root pane's default button lets Enter close the dialog just as a click does.
    getDialog().getRootPane().setDefaultButton(okayB);
    getContentPane().add(mainPanel);

    getDialog().addWindowListener(new WindowListener() {

      public void windowActivated(final WindowEvent arg0) {
      }

      public void windowClosed(final WindowEvent arg0) {
      }

      public void windowClosing(final WindowEvent arg0) {
      }

      public void windowDeactivated(final WindowEvent arg0) {
      }

      public void windowDeiconified(final WindowEvent arg0) {
      }

      public void windowIconified(final WindowEvent arg0) {
      }

      public void windowOpened(final WindowEvent arg0) {
        scrollpane.getViewport().setViewPosition(new Point(0, 0));
      }
    });
    // Positioning, modality and display come last, after all content has been added; the size
    // comes from the overrides below.
    setRelativeComponent(component);
    setModal(true);
    setVisible(true);
  }

  // setVisible and getBounds keep the dialog at the configured dimension
  @Override
  public void setVisible(final boolean b) {
    // Applies the pinned bounds to the underlying dialog before each show or hide. With the
    // default 500x350, for example, the position from super.getBounds is kept while width and
    // height are forced to 500 and 350.
    getDialog().setBounds(getBounds());
    super.setVisible(b);
  }

  @Override
  public Rectangle getBounds() {
    Rectangle r = super.getBounds();
    r.width = dimension.width;
    r.height = dimension.height;
    return r;
  }

  private static String getJobHelpText(final String jobDefinition, final String helpTag) {
    // Posts JobHelp.getHelpContent with the definition and tag. A null result becomes a null
    // String, which showJobHelpDialog treats like empty text and replaces with the fallback.
    final Object res =
        IEditPost.post(IxpUI.getInstance(), JobHelp.class,
            "getHelpContent", new Object[] { jobDefinition, helpTag }, "", null, "", "");
    return (String) res;
  }

}
