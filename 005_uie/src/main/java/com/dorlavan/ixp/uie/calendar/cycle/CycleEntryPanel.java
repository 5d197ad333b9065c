/*
 * Builds one row of a cycle editor: a start and an end date field, each with a calendar chooser
 * button, plus move-up, move-down and clear buttons. The row holds its index in the owning
 * CyclePanel and passes each button press to it as moveUp, moveDown or delete with that index.
 * When a chooser returns a date, the row writes it in the class-wide date pattern and reports both
 * field texts to CyclePanel.updateRange. That pattern is set once, when the class loads.
 */
package com.dorlavan.ixp.uie.calendar.cycle;

import com.dorlavan.ixp.core.instance.AutoservUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class CycleEntryPanel extends JPanel
{
  /**
   * Fallback format, replaced by the first instance's send-event date format when available.
   */
  private static String s_dateFormat = "MM/dd/yyyy";

  /**
   * Runs once when the class loads and asks the site's first instance for its date format. Any
   * failure, including an empty instance array, prints the stack trace and keeps the fallback.
   * ThreadDeath is rethrown so a thread being stopped still stops.
   */
  static
  {
    try
    {
      IxpUI ixpUI = IxpUI.getInstance();
      s_dateFormat = AutoservUtil.getMassagedSENDEVENT_DATE_FORMAT(ixpUI,
        IxpJUI.getInstance(ixpUI).getSite().getInstanceArray()[0]);
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  private final JTextField startTF;
  private final JButton startEditB;

  private final JTextField endTF;
  private final JButton endEditB;

  private final JButton moveUpB;
  private final JButton moveDownB;
  private final JButton eraseB;

  /**
   * position is fixed for the life of the row; every callback uses it as this row's index into
   * CyclePanel, so it must match the row's slot in getCycleEntryPanels.
   */
  public CycleEntryPanel(final CyclePanel cyclePanel, final int position)
  {
    super(new FlowLayout(FlowLayout.CENTER, 2, 5));

    startTF = new JTextField(8);
    startEditB = new JButton();
    ToolbarButton16.makeToolbarButton(startEditB, "calendar_31", "Select Date");

    endTF = new JTextField(8);
    endEditB = new JButton();
    ToolbarButton16.makeToolbarButton(endEditB, "calendar_31", "Select Date");

    moveUpB = new JButton();
    ToolbarButton16.makeToolbarButton(moveUpB, "arrow_up_blue", "Move Up");
    moveDownB = new JButton();
    ToolbarButton16.makeToolbarButton(moveDownB, "arrow_down_blue", "Move Down");
    eraseB = new JButton();
    ToolbarButton16.makeToolbarButton(eraseB, "eraser", "Clear Entry");

    moveDownB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        cyclePanel.moveDown(position);
      }
    });
    moveUpB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        cyclePanel.moveUp(position);
      }
    });
    eraseB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        cyclePanel.delete(position);
      }
    });

    setBackground(Color.white);
    setBorder(new EtchedBorder());
    JPanel rangePanel = new JPanel(new GridLayout(1, 2, 20, 5));
    rangePanel.setBackground(Color.white);

    JPanel startPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    startPanel.setBackground(Color.white);
    startPanel.add(new JLabel("Start", SwingConstants.RIGHT));
    startPanel.add(startTF);
    startPanel.add(startEditB);
    rangePanel.add(startPanel);
    JPanel endPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    endPanel.setBackground(Color.white);
    endPanel.add(new JLabel("End", SwingConstants.RIGHT));
    endPanel.add(endTF);
    endPanel.add(endEditB);
    rangePanel.add(endPanel);
    add(rangePanel);

    add(moveUpB);
    add(moveDownB);
    add(eraseB);

    startEditB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        SimpleDateFormat format = new SimpleDateFormat(s_dateFormat);
        // Seeds the chooser from the start text, then this row's end text, then the previous row's
        // end. For example, row 2 with both fields empty opens at row 1's end date.
        String use = startTF.getText().trim();
        if (use.length() == 0)
          use = endTF.getText().trim();
        if (use.length() == 0 && position > 0)
        {
          use = cyclePanel.getCycleEntryPanels()[position - 1].endTF.getText().trim();
        }
        // Default seed: if the chosen text is empty or does not parse, the parse throws and the
        // chooser opens on the current date.
        Date date = new Date();
        try
        {
          date = format.parse(use);
        }
        catch (Throwable t)
        {
          // bad day
        }
        date = DateChooserDialog.getSelectedDate(date);
        // A null from the chooser means no date was picked; the field and CyclePanel are left
        // unchanged.
        if (date == null)
          return;
        startTF.setText(format.format(date));

        // Reports the raw field texts, untrimmed, unlike getStartTime and getEndTime.
        cyclePanel.updateRange(position, startTF.getText(), endTF.getText());
      }
    });

    endEditB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        SimpleDateFormat format = new SimpleDateFormat(s_dateFormat);
        // Mirrors the start chooser, but tries this row's end text first, then its start, then the
        // previous row's end.
        String use = endTF.getText().trim();
        if (use.length() == 0)
          use = startTF.getText().trim();
        if (use.length() == 0 && position > 0)
        {
          use = cyclePanel.getCycleEntryPanels()[position - 1].endTF.getText().trim();
        }
        Date date = new Date();
        try
        {
          date = format.parse(use);
        }
        catch (Throwable t)
        {
          // bad day
        }
        date = DateChooserDialog.getSelectedDate(date);
        if (date == null)
          return;
        endTF.setText(format.format(date));

        // Both texts are sent again, so CyclePanel always gets the full range even when only one
        // side changed.
        cyclePanel.updateRange(position, startTF.getText(), endTF.getText());
      }
    });
  }
  /**
   * Enables or disables all seven controls of the row together; the labels are left as they are.
   */
  public void setEnabled(boolean b)
  {
    startTF.setEnabled(b);
    startEditB.setEnabled(b);

    endTF.setEnabled(b);
    endEditB.setEnabled(b);

    moveDownB.setEnabled(b);
    moveUpB.setEnabled(b);
    eraseB.setEnabled(b);
  }
  public JButton getMoveUpB()
  {
    return moveUpB;
  }
  public JButton getMoveDownB()
  {
    return moveDownB;
  }
  public void clear()
  {
    startTF.setText("");
    endTF.setText("");
  }
  public void setStart(final String start)
  {
    startTF.setText(start);
  }
  public void setEnd(final String end)
  {
    endTF.setText(end);
  }
  /**
   * Only the calendar buttons are hidden; both date fields can still be typed into.
   */
  public void hideChoosers()
  {
    startEditB.setVisible(false);
    endEditB.setVisible(false);
  }

  /**
   * Trimmed start text, in whatever pattern it was typed or chosen in; it is not parsed or checked
   * here.
   */
  public String getStartTime()
  {
    return startTF.getText().trim();
  }
  public String getEndTime()
  {
    return endTF.getText().trim();
  }
}
