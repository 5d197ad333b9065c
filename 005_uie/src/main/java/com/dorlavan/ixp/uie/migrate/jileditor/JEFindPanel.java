/*
 * Provides an incremental, case-insensitive find bar for a JTextPane: the text typed into findTF
 * is looked for in the pane's text, and the match nearest the caret is selected, wrapping past
 * either end of the document. Typing, pressing Enter and the next and previous buttons each first
 * move the pane's caret to a start point and then call moveOneWay. moveOneWay scans from the caret
 * in one direction and selects the first hit. The next and previous buttons are enabled only after
 * a scan finds a match; an empty field, a search text longer than the body, or no match disables
 * both again. The field shows a grey "Find" prompt until it first gains focus, which the first
 * flag tracks.
 */
package com.dorlavan.ixp.uie.migrate.jileditor;

import com.dorlavan.ixp.ui.ToolbarButton16;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The Find and Highlight panel for the JIL editor
 *
 *
 */
public class JEFindPanel extends JPanel
{
    /**
     * True until the find field first gains focus; while it is true the field still holds the grey
     * "Find" prompt, which the focus listener clears exactly once.
     */
    private boolean first = true;
    private final JTextField findTF = new JTextField(8);
    private final JButton findPreviousB = new JButton();
    private final JButton findNextB = new JButton();

    public boolean isFirst()
    {
        return first;
    }

    public void setFirst(boolean first)
    {
        this.first = first;
    }

    private final JTextPane textPane;
    private final Style highlightStyle;
    private final Style defaultStyle;
    private final StyledDocument document;

    /**
     * Needs a non-null textPane, whose styled document is read at once; the panel then works on
     * that same pane and document for its whole life.
     */
    JEFindPanel(final JTextPane textPane)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.textPane = textPane;
        document = textPane.getStyledDocument();
        //Initialize color highlighting

        highlightStyle = textPane.addStyle("gray", null);
        StyleConstants.setBackground(highlightStyle, Color.LIGHT_GRAY);
        defaultStyle = textPane.addStyle("default", null);
        StyleConstants.setBackground(defaultStyle, Color.white);

        findNextB.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                {
                    // Moving the caret one past its current spot, capped at the document length,
                    // keeps the forward scan from re-selecting a match that starts exactly at the
                    // caret.
                    textPane.setCaretPosition(Math.min(textPane.getCaretPosition()+1, document.getLength()));
                    moveForward();
                    textPane.requestFocus();
                }
            }
        });
        findPreviousB.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {

                // Steps back over the length of the search text plus one so the backward scan does
                // not land on the current match again. The result wraps into the document length,
                // and an empty text pane leaves the caret at 0.
                int length = document.getLength();
                // Example: with a 100-character document, the caret at 3 and "abc" in the field, 3
                // - 3 - 1 = -1, and ((-1 % 100) + 100) % 100 = 99, so the backward scan starts at
                // the last character.
                int caretPos = length == 0 ? 0 : ((textPane.getCaretPosition() - findTF.getText().length() - 1) % length + length) % length;
                textPane.setCaretPosition(caretPos);
                moveBackward();
                textPane.requestFocus();

            }
        });

        ToolbarButton16.makeToolbarButton(findNextB, "find_next", "Find next match");
        ToolbarButton16.makeToolbarButton(findPreviousB, "find_previous", "Find previous match");

        // The prompt is set before the document listener is attached below, so putting it in does
        // not start a search.
        findTF.setForeground(Color.LIGHT_GRAY);
        findTF.setText("Find");
        findTF.addFocusListener(new FocusListener()
        {

            public void focusLost(FocusEvent e)
            {
            }

            public void focusGained(FocusEvent e)
            {
                // Clearing only on the first focus keeps text the user typed from being wiped when
                // focus returns later. The setText("") fires the document listener, whose search
                // on an empty field leaves both buttons disabled.
                if (isFirst())
                {

                    setFirst(false);
                    findTF.setText("");
                    findTF.setForeground(Color.DARK_GRAY);

                }
            }
        });

        findTF.getDocument().addDocumentListener(new DocumentListener()
        {

            public void insertUpdate(DocumentEvent e)
            {
                // Insertions and removals both go to changedUpdate, so every keystroke in the
                // field reruns the search.
                changedUpdate(e);

            }

            public void removeUpdate(DocumentEvent e)
            {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e)
            {
                // After a hit the caret sits at the end of the selection, so backing up by the new
                // text length plus two lets the scan re-find the same spot as the text grows.
                // Example: with "ab" selected at 10-12, typing "c" gives 12 - 3 - 2 = 7, and the
                // forward scan from 7 reaches 10 again if "abc" still matches there. The floor of
                // 0 keeps the caret inside the document.
                int caretPos = Math.max(0, textPane.getCaretPosition() - findTF.getText().length() - 2);
                textPane.setCaretPosition(caretPos);
                moveForward();
            }
        });

        findTF.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Enter backs the caret up the same way and then runs the next button's handler,
                // which adds one and scans forward from there.
                int caretPos = Math.max(0, textPane.getCaretPosition() - findTF.getText().length() - 2);
                textPane.setCaretPosition(caretPos);
                findNextB.doClick();
            }
        });

        // A 10x5 empty spacer and a 2x16 vertical separator set the find controls apart from the
        // toolbar buttons added before this panel.
        add(new javax.swing.JComponent()
        {

            public Dimension getPreferredSize()
            {
                return new Dimension(10, 5);
            }
        });
        add(new javax.swing.JSeparator(JSeparator.VERTICAL)
        {

            public Dimension getPreferredSize()
            {
                return new Dimension(2, 16);
            }
        });
        add(findTF);
        add(findNextB);
        add(findPreviousB);
        // Both stay disabled until moveOneWay finds a match.
        findNextB.setEnabled(false);
        findPreviousB.setEnabled(false);
    }

    private void moveBackward()
    {
        moveOneWay(-1);
    }

    private void moveForward()
    {
        moveOneWay(1);
    }

    /**
     * i is the step direction: 1 for forward, -1 for backward. Both texts are lowercased, which
     * makes matching case-insensitive, and the search text is also trimmed, so spaces around it in
     * the field are ignored. The first check uses the untrimmed field; a field holding only spaces
     * passes it and is caught by the second check.
     */
    private void moveOneWay(int i)
    {

        String body;
        String find;
        boolean matchFound = false;
        body = textPane.getText().toLowerCase();
        if (findTF.getText().length() == 0)
        {
            findNextB.setEnabled(false);
            findPreviousB.setEnabled(false);
            return;
        }

        find = findTF.getText().trim().toLowerCase();
        if (find.length() == 0 || find.length() > body.length())
        {
            findNextB.setEnabled(false);
            findPreviousB.setEnabled(false);
            return;
        }

        // pos keeps only the first hit in scan order, which is the match nearest the caret in
        // direction i; the loop still visits every position.
        int pos = -1;
        int cp = textPane.getCaretPosition();


        // Scan every position starting at the caret, wrapping around, in the given direction
        for (int j = 0; j < body.length(); j++)
        {
            // Adding the body length keeps the index non-negative on backward steps before the
            // modulo, and the clamp keeps the match window inside the body. Example: body length
            // 50, caret 5, backward, j = 10 gives 5 - 10 + 50 = 45; with a 4-character search text
            // the clamp caps any index at 46.
            int index = (cp + (j * i)) + (body.length());
            index %= body.length();
            index = Math.min(index, body.length() - find.length());

            // Comparing the first character is a cheap filter before the full regionMatches call.
            if ((body.charAt(index) == find.charAt(0)) && (body.regionMatches(index, find, 0, find.length())))
            {
                matchFound = true;
                if ((pos == -1))
                {
                    pos = index;
                }
            }
        }

        if (!matchFound)
        {
            findNextB.setEnabled(false);
            findPreviousB.setEnabled(false);
            return;

        }
        else
        {
            // Selecting the match also leaves the caret at its end, which is the point the next,
            // previous and typing handlers step from.
            textPane.setCaretPosition(pos);
            textPane.setSelectionStart(pos);
            textPane.setSelectionEnd(pos + find.length());
            findNextB.setEnabled(true);
            findPreviousB.setEnabled(true);

        }
    }

    /**
     * @return the findTF
     */
    public JTextField getFindTF()
    {
        return findTF;
    }
}
