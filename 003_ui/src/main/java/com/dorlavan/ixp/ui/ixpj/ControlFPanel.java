/*
 * A find bar: a text field plus next and previous buttons that search the tree held by the IxpJUI
 * instance and select the match in the IxpUI context. Each edit to the field, and each site update
 * received as a SiteListener, calls siteUpdate. That method asks the tree for matches and enables
 * both buttons only when a next match exists. The field shows a gray "Find" placeholder until its
 * first focus, which the first flag tracks. Pressing Enter in the field clicks the next button.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ToolbarButton16;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ControlFPanel extends JPanel implements SiteListener {

  /**
   * Stays true until the field first gains focus; while true the field still holds the placeholder
   * text.
   */
  private boolean first = true;
  public boolean isFirst() {
    return first;
  }
  public void setFirst(boolean first) {
    this.first = first;
  }
  private final JTextField findTF = new JTextField(8);
  private final JButton findPreviousB = new JButton();
  private final JButton findNextB = new JButton();
  ControlFPanel() {
    super(new FlowLayout(FlowLayout.LEFT));
    findNextB.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {
          // Element 0 of getNextAndPrevious is taken as the next match; a null result leaves the
          // current selection unchanged.
          String pattern = findTF.getText().trim();
          String found = IxpJUI.getInstance(IxpUI.getInstance()).getTree().
          getNextAndPrevious(pattern)[0];

          if (found != null) {
            IxpUI.getInstance().getUIContext().setSelected(new String[]{found});
          }
        }
      });
    // Same steps as the next-match listener, but using element 1, the previous match.
    findPreviousB.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {
          String pattern = findTF.getText().trim();
          String found = IxpJUI.getInstance(IxpUI.getInstance()).getTree().
          getNextAndPrevious(pattern)[1];

          if (found != null) {
            IxpUI.getInstance().getUIContext().setSelected(new String[]{found});
          }
        }
      });
    ToolbarButton16.makeToolbarButton(findNextB, "find_next",
        "Find next match");
    ToolbarButton16.makeToolbarButton(findPreviousB, "find_previous",
        "Find previous match");

    findTF.setForeground(Color.LIGHT_GRAY);
    findTF.setText("Find");
    findTF.addFocusListener(new FocusListener(){

        public void focusGained(FocusEvent e) {

          // Only the first focus clears the placeholder, so later focus keeps typed text; clearing
          // it fires removeUpdate, which disables the buttons.
          if (isFirst()) {
            setFirst(false);
            findTF.setText("");
            findTF.setForeground(Color.DARK_GRAY);
          }
        }

        public void focusLost(FocusEvent e) {
        }
      });
    // Added after the placeholder is set, so that setText triggers no search; from here on every
    // edit re-runs siteUpdate.
    findTF.getDocument().addDocumentListener(new DocumentListener(){

        public void changedUpdate(DocumentEvent e) {
          siteUpdate(null);
        }

        public void insertUpdate(DocumentEvent e) {
          this.changedUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
          this.changedUpdate(e);
        }
      });
    findTF.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent e) {
          findNextB.doClick();
        }
      });
    // A fixed 10x5 spacer and a 2x16 vertical separator come before the field.
    this.add(new JComponent() {

        public Dimension getPreferredSize() {
          return new Dimension(10, 5);
        }
      });
    this.add(new JSeparator(JSeparator.VERTICAL) {

        public Dimension getPreferredSize() {
          return new Dimension(2, 16);
        }
      });
    this.add(findTF);
    this.add(findNextB);
    this.add(findPreviousB);
    // Both buttons start disabled until typed text has a next match.
    findNextB.setEnabled(false);
    findPreviousB.setEnabled(false);
  }

  public void siteUpdate(Site site) {

    // Length is tested before trimming, so whitespace-only text is still searched, with an empty
    // pattern.
    if (findTF.getText().length() == 0) {
      findNextB.setEnabled(false);
      findPreviousB.setEnabled(false);
    }
    else {
      String pattern = findTF.getText().trim();
      String[] matches = IxpJUI.getInstance(IxpUI.getInstance()).getTree().
      getNextAndPrevious(pattern);

      // Both buttons follow element 0 alone; if a next match exists but element 1 is null, the
      // previous button is enabled yet selects nothing.
      if (matches[0] == null) {
        findNextB.setEnabled(false);
        findPreviousB.setEnabled(false);
      }
      else {
        findNextB.setEnabled(true);
        findPreviousB.setEnabled(true);
      }
    }
  }

  /**
   * refreshAll is ignored; the button state is re-evaluated the same way.
   */
  public void siteUpdate(Site site, boolean refreshAll) {
    siteUpdate(site);
  }

  public JTextField getFindTF() {
    return findTF;
  }
}
