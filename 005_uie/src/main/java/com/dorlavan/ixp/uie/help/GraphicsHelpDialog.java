/*
 * Builds and shows a help dialog that explains the job status icons, pin markers and arrow styles.
 * Each row pairs a text string with a 24x24 icon from PngFactory. The constructor is private, so
 * showGraphicsHelp is the only entry point. It collects the rows, sorts them and wraps them in an
 * InfoPanel titled Status Icons. It then adds that panel above an OK button in a new dialog. The
 * OK button hides and disposes the dialog it belongs to, so every call opens a separate window.
 */
package com.dorlavan.ixp.uie.help;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * GraphicsHelpDialog<br>
 * Dialog which shows help for the job status icons<br>
 */

public class GraphicsHelpDialog extends IxpDialog
{

  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // ---- Constructors
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  /**
   * constructor
   */
  private GraphicsHelpDialog ()
  {
    // Fetches the UI singleton itself as owner instead of taking it as a parameter; the title
    // matches the InfoPanel heading set in showGraphicsHelp.
    super(IxpUI.getInstance(), "Status Icons");

  } // end of constructor

  // ------------------------------------------------------------------------
  // public void showGraphicsHelp()
  // ------------------------------------------------------------------------
  /**
   * Show help for job status icons
   */
  public static void showGraphicsHelp ()
  {
    ArrayList rowList = new ArrayList();
    // These rows use the two-argument HelpRowData form, a string and an icon, with no separate
    // label; each icon name and the size "24x24" go straight to PngFactory.getIcon.
    rowList.add(new HelpRowData("activated_icon_help", PngFactory.getIcon(
        "gear_pause", "24x24")));
    rowList.add(new HelpRowData("failure_icon_help", PngFactory.getIcon(
        "error", "24x24")));
    rowList.add(new HelpRowData("terminated_icon_help", PngFactory.getIcon(
        "media_stop_red", "24x24")));
    rowList.add(new HelpRowData("inactive_icon_help", PngFactory.getIcon(
        "information", "24x24")));
    rowList.add(new HelpRowData("onhold_icon_help", PngFactory.getIcon(
        "hand_stop", "24x24")));
    rowList.add(new HelpRowData("onice_icon_help", PngFactory.getIcon(
        "icecube", "24x24")));
    rowList.add(new HelpRowData("noexec_icon_help", PngFactory.getIcon(
        "bullet_square_grey", "24x24")));
    rowList.add(new HelpRowData("running_icon_help", PngFactory.getIcon(
        "nav_right_green", "24x24")));
    rowList.add(new HelpRowData("starting_icon_help", PngFactory.getIcon(
        "nav_plain_green", "24x24")));
    rowList.add(new HelpRowData("restart_icon_help", PngFactory.getIcon(
        "nav_redo_yellow", "24x24")));
    rowList.add(new HelpRowData("success_icon_help", PngFactory.getIcon(
        "check_blue", "24x24")));
    rowList.add(new HelpRowData("wait_reply_icon_help", PngFactory.getIcon(
        "user1_time", "24x24")));
    // The que_wait, pend_mach and reswait rows all reuse the server_time icon, so only their text
    // strings tell them apart.
    rowList.add(new HelpRowData("que_wait_icon_help", PngFactory.getIcon(
        "server_time", "24x24")));
    rowList.add(new HelpRowData("pend_mach_icon_help", PngFactory.getIcon(
        "server_time", "24x24")));
    rowList.add(new HelpRowData("reswait_icon_help", PngFactory.getIcon(
        "server_time", "24x24")));
    rowList.add(new HelpRowData("zpin_blue_help", PngFactory.getIcon(
        "pin_blue", "24x24")));
    rowList.add(new HelpRowData("zpin_green_help", PngFactory.getIcon(
        "pin_green", "24x24")));
    rowList.add(new HelpRowData("zpin_grey_help", PngFactory.getIcon(
        "pin_grey", "24x24")));
    rowList.add(new HelpRowData("zpin_yellow_help", PngFactory.getIcon(
        "pin_yellow", "24x24")));
    // Each arrow row pairs a colour and line style with an icon of matching name; red appears only
    // as a dashed entry, and it is the only one whose icon name ends in -line.
    rowList.add(new HelpRowData("arrow_help_black_solid", PngFactory.getIcon(
        "black-solid", "24x24")));
    rowList.add(new HelpRowData("arrow_help_black_dashed", PngFactory.getIcon(
        "black-dashed", "24x24")));
    rowList.add(new HelpRowData("arrow_help_magenta_solid", PngFactory
        .getIcon("magenta-solid", "24x24")));
    rowList.add(new HelpRowData("arrow_help_magenta_dashed", PngFactory
        .getIcon("magenta-dashed", "24x24")));
    rowList.add(new HelpRowData("arrow_help_blue_solid", PngFactory.getIcon(
        "blue-solid", "24x24")));
    rowList.add(new HelpRowData("arrow_help_blue_dashed", PngFactory.getIcon(
        "blue-dashed", "24x24")));
    rowList.add(new HelpRowData("arrow_help_red_dashed", PngFactory
        .getIcon("red-dashed-line", "24x24")));
    // Sorting uses HelpRowData's natural ordering, so the add order above does not decide the
    // final row order; the sort throws ClassCastException if the elements cannot be compared with
    // each other.
    Collections.sort(rowList);
    final InfoPanel infoPanel = new InfoPanel("Status Icons", rowList);
    // Final so the anonymous OK listener can refer to it.
    final IxpDialog helpDialog = new GraphicsHelpDialog();

    helpDialog.getContentPane().add(infoPanel, BorderLayout.CENTER);
    JPanel bottomPanel = new JPanel(new FlowLayout());
    bottomPanel.setBackground(Color.white);
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed (ActionEvent e)
      {
        // Hides the window, then disposes it to release its resources; this instance is not
        // reused.
        helpDialog.setVisible(false);
        helpDialog.dispose();
      }

    });
    bottomPanel.add(okButton);
    helpDialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    // Set on the content pane before pack, so the packed window fits a 600 by 400 content area.
    helpDialog.getContentPane().setPreferredSize(new Dimension(600, 400));
    helpDialog.getDialog().pack();
    helpDialog.setVisible(true);
  }

} // end of class GraphicsHelpDialog
