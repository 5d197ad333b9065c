/*
 * Shows a modal editor for the text of one migration file and lets the user save it to remote
 * storage, reload the content it was opened with, search it through a find panel, or dismiss it.
 * The constructor builds the layout and loads the text. It then colours each "##" comment red and
 * italic once, before showing the dialog. Because the dialog is modal, the constructor does not
 * return until the user closes it. The save and revert handlers and the highlighter all work on
 * one shared text pane.
 */
package com.dorlavan.ixp.uie.migrate.jileditor;

import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.TextLine;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Modal dialog for editing a migration file, with "##" block comments highlighted.
 */

public class TextEditor extends IxpDialog {

  /**
   * Shared by the save and revert handlers, the find panel and the highlighter; getText and
   * getTextPane expose it within the package.
   */
  private final JTextPane textPane = new JTextPane();
  private final JDialog dialog;
  /**
   * Styled document of the pane, the one the highlighter writes character attributes into.
   */
  private StyledDocument document = null;
  private Style blockCommentStyle = null; // jil block comment
  /**
   * Content the revert button puts back into the pane; that button does not save it.
   */
  private final String originalContent;

  public TextEditor(final MigrateWizard wizard, String dialogTitle, final String fileName,
      String fileContent, final String originalContent) {

    super(IxpUI.getInstance(), dialogTitle);
    dialog = getDialog();

    this.originalContent = originalContent;

    dialog.setSize(new Dimension(800, 600));

    textPane.setEditable(true);
    textPane.getCaret().setBlinkRate(500);
    textPane.setText(fileContent);
    document = textPane.getStyledDocument();

    // create the style for block comments
    blockCommentStyle = textPane.addStyle("Red", null);
    StyleConstants.setForeground(blockCommentStyle, Color.red);
    StyleConstants.setItalic(blockCommentStyle, true);

    // A monospaced font keeps columns of migration text aligned.
    Font font = new Font("Courier", Font.PLAIN, 14);
    textPane.setFont(font);

    JScrollPane scrollPane = new JScrollPane(textPane);

    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);

    // NORTH
    JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
    final JButton saveB = new ToolbarButton("disk_blue", IEditZ.z("save"));
    saveB.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        IxpUI ui = IxpUI.getInstance();
        User u = ui.getUser();
        String conn = wizard.getPackageID();
        try {
          // Sends the whole current text under the wizard's package ID. Any failure other than
          // ThreadDeath is printed and reported in an error dialog, and the editor stays open.
          MigrateIOUtil.saveMigrationFileRemote(ui, u, conn, fileName, textPane.getText());
        } catch (ThreadDeath td) {
          // ThreadDeath is rethrown so that stopping the thread is not swallowed by the catch-all
          // below.
          throw td;
        } catch (Throwable t) {
          t.printStackTrace();
          OptionPane.showInternalErrorDialog(saveB, "Unable to save:" + t.getMessage());
        }
      }

    });

    northPanel.add(saveB);

    final JButton revertB = new JButton();

    ToolbarButton.makeToolbarButton(revertB, "document_exchange", "Reload Original File");

    revertB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        boolean proceed =
            OptionPane
                .showInternalConfirmDialog(
                    revertB,
                    "Any changes you have made since this migration package was created will be lost. Proceed?");
        if (!proceed)
          return;
        // Replaces the pane's text only; nothing is written remotely until Save is pressed.
        textPane.setText(originalContent);
      }
    });

    northPanel.add(revertB);

    JEFindPanel jeFindPanel = new JEFindPanel(textPane);
    northPanel.add(jeFindPanel);

    dialog.getContentPane().add(northPanel, BorderLayout.NORTH);

    JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
    JButton cancelButton = new JButton("Dismiss");
    southPanel.add(cancelButton);

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dialog.setVisible(false);
        dialog.dispose();
      }
    });
    dialog.getContentPane().add(southPanel, BorderLayout.SOUTH);

    // Closing the window disposes it, the same as Dismiss.
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    textPane.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent ce) {
      }

    });

    // Highlighting runs once here; the shown code does not run it again after edits or a revert.
    highlightBlockComments();

    textPane.setCaretPosition(0);

    dialog.setModal(true);
    dialog.setVisible(true);
  }

  /**
   * Calls init on the machine, owner and profile tables of the given UI, in that order.
   */
  public void updateJilDependentTabs(MigrateUI ui) {

    // refresh the machine, owner and profile tables
    ui.getMigrateMachineTable().init();
    ui.getMigrateOwnerTable().init();
    ui.getMigrateProfileTable().init();
  }

  String getText() {
    return textPane.getText();
  }

  JTextPane getTextPane() {
    return textPane;
  }

  private String getUncommentedText() {
    String tx = textPane.getText();
    ArrayList<TextLine> txtA = TextLine.getTextLineList(tx);
    StringBuilder sb = new StringBuilder(tx.length());
    for (TextLine tl : txtA) {
      String t = tl.getText();
      if (t.trim().startsWith("##"))
        continue;
      sb.append(t + '\n');
    }
    return sb.toString();
  }

  /**
   * Scans the text for each "##" and styles from it up to, but not including, the next newline,
   * then resumes scanning at that newline. Example: in "a ##x\nb", "##" at index 2 and the newline
   * at index 5 give a styled run of 3 characters starting at 2. The loop stops ten characters
   * before the end, so a "##" starting there is not styled.
   */
  void highlightBlockComments() {
    String tx = textPane.getText();
    int chIdx = 0;
    while (chIdx < tx.length() - 10) {
      char ch0 = tx.charAt(chIdx);
      char ch1 = tx.charAt(chIdx + 1);

      if (ch0 != '#') {
        chIdx++;
        continue;
      }
      if (ch1 != '#') {
        chIdx++;
        continue;
      }

      int lastIndexOf = chIdx;
      int oldIndexOf = chIdx;
      // The newline must come within 1000 characters of the "##" and before the end of the text;
      // otherwise nothing is styled and the scan stops.
      for (int i = 0; i < 1000 && chIdx + i < tx.length(); i++) {
        char ch2 = tx.charAt(chIdx + i);
        if (ch2 == '\n') {
          lastIndexOf = chIdx + i;
          document.setCharacterAttributes(chIdx, i, blockCommentStyle, true);
          break;
        }
      }

      // return if we didn't find any more
      if (lastIndexOf == oldIndexOf)
        return;

      chIdx = lastIndexOf;
    }
  }
}
