package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A step of a migrate wizard checklist: a grey caption with a status icon on the right, which
 * turns black while the step runs and then gets a check or error icon from perform(). Subclasses
 * do the work in performx().
 */
@SuppressWarnings("serial")
public abstract class MWChecklistAction extends JPanel {

  /**
   * Measured once from a default label's font, so padding in setActive assumes the caption keeps
   * that font.
   */
  private static final FontMetrics FONT_METRICS;
  public static final Font BOLD_FONT;
  static {
    JLabel labelTemp = new JLabel();
    FONT_METRICS = labelTemp.getFontMetrics(labelTemp.getFont());
    BOLD_FONT = labelTemp.getFont().deriveFont(Font.BOLD);
  }

  private static final Icon CHECK_ICON = IconFactory.getIcon("check2", "16x16");
  private static final Icon ERROR_ICON = IconFactory.getIcon("error", "16x16");

  /**
   * Blank 16x16 placeholder so the icon column keeps the same width as the check and error icons
   * before a result is shown.
   */
  private static final Icon EMPTY = new Icon() {
      public int getIconHeight() { return 16; }
      public int getIconWidth() { return 16; }
      public void paintIcon(Component c, Graphics g, int x, int y) {}
    };

  private final JLabel label = new JLabel();
  private final JLabel icon = new JLabel(EMPTY);

  protected final MigrateWizard wizard;

  /** The checklist running this step; set by MWChecklistUI. */
  protected MWChecklistUI checklistUI;

  public MWChecklistAction(MigrateWizard wizard, String text) {
    this.wizard = wizard;
    setLayout(new BorderLayout());
    add(label, BorderLayout.CENTER);
    add(icon, BorderLayout.EAST);
    setBackground(Color.white);
    label.setText(text);
    label.setForeground(Color.lightGray);
  }

  public void setChecklistUI(MWChecklistUI checklistUI) {
    this.checklistUI = checklistUI;
  }

  public void setActive() {
    String text = label.getText();
    int width = label.getWidth();
    while(FONT_METRICS.stringWidth(text) + 10 < width) text += ".";
    label.setText(text);
    label.setForeground(Color.black);
  }

  private void setComplete() {
    label.setForeground(Color.gray);
    icon.setIcon(CHECK_ICON);
  }

  private void setFailure() {
    label.setForeground(Color.red);
    icon.setIcon(ERROR_ICON);
    repaint();
  }

  public boolean perform() {
    try {
      boolean result = performx();
      if (result) setComplete();
      else setFailure();
      return result;
    } catch(ThreadDeath td) {
      throw td;
    } catch(Throwable t) {
      setFailure();
      OptionPane.showInternalErrorDialog(
        this, "Error:" + t.getMessage());
      t.printStackTrace();
    }
    return false;
  }

  /**
   * The work of the step.
   *
   * @return true to go on with the next step, false to stop the checklist
   */
  protected abstract boolean performx();

  public JLabel getLabel() { return label; }
}
