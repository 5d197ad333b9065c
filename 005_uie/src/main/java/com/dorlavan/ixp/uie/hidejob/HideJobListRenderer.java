/*
 * Draws each list entry as two columns, a job name and a status, taken from a String array, inside
 * a new panel built on every call. Both column widths are shared static sizes that only grow, so
 * the columns line up across all rows of every list that uses this renderer.
 */
package com.dorlavan.ixp.uie.hidejob;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class HideJobListRenderer implements ListCellRenderer {
  private static final Font FONT;

  static {
    // The shared font is a plain version of the default label font, at the same size.
    Font DEFAULT_FONT= (new JLabel()).getFont();
    FONT= new Font(DEFAULT_FONT.getName(), Font.PLAIN, DEFAULT_FONT.getSize());
  }

  public HideJobListRenderer() {
  }

  public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean isSelected, boolean cellHasFocus) {

    JPanel jp= new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    jp.setBackground(isSelected ? jlist.getSelectionBackground() : Color.white);
    // The value must be a String array with at least two elements, holding the job name and then
    // the status; any other value fails here or at the index.
    String fields[]= (String[]) obj;

    JLabel jlJobName= new JLabel("    " + fields[0] + "   ") {
      @Override
      public Dimension getPreferredSize() {
        Dimension pSize= super.getPreferredSize();
        // Returns the shared leftDimension itself, widened to the widest name seen so far. For
        // example, names measuring 180 and then 260 pixels leave every later cell at 260, and the
        // width never shrinks below the starting 225.
        leftDimension.height= pSize.height;
        leftDimension.width= Math.max(leftDimension.width, pSize.width);
        return leftDimension;
      }
    };
    jlJobName.setBackground(Color.white);
    jlJobName.setFont(FONT);
    jlJobName.setBorder(new MatteBorder(0, 0, 1, 1, Color.lightGray));
    jlJobName.setMaximumSize(new Dimension(100, 20));
    jlJobName.setMinimumSize(new Dimension(100, 10));
    jp.add(jlJobName);

    JLabel jlStatus= new JLabel(fields[1]) {
      @Override
      public Dimension getPreferredSize() {
        Dimension pSize= super.getPreferredSize();
        // Same growing shared width as the name column, applied to the status column through
        // rightDimension.
        rightDimension.height= pSize.height;
        rightDimension.width= Math.max(rightDimension.width, pSize.width);
        return rightDimension;
      }

    };
    jlStatus.setBackground(Color.white);
    jlStatus.setForeground(Color.gray);
    jlStatus.setFont(FONT);
    // The underline matches the name column, and 20 pixels of padding sit on each side of the
    // status text.
    jlStatus.setBorder(new CompoundBorder(new MatteBorder(0, 0, 1, 0, Color.lightGray), new EmptyBorder(0, 20, 0, 20)));
    jp.add(jlStatus);


    JPanel holder= new JPanel(new BorderLayout());
    holder.add(jp, BorderLayout.CENTER);
    return holder;
  }

  /**
   * Both sizes start 225 pixels wide and are static, so they persist and are shared across every
   * instance and list.
   */
  private static final Dimension leftDimension= new Dimension(225, 0);
  private static final Dimension rightDimension= new Dimension(225, 0);
}
