/*
 * Shows the daemon log in a read-only text area and lets the user search it. The raw text is kept
 * in logText, and each change of log, filter text or checkbox runs ControlPanel.filterLog. That
 * pass may rebuild the text area through setLogInner, highlights matching, error and warning
 * lines, and records their start offsets in matchingPos, which Previous and Next walk cyclically.
 * Because setLogInner swaps in a new JTextArea, code must read logTextArea again after any rebuild
 * instead of holding an old reference.
 */
package com.dorlavan.ixp.uiat.log;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.remote.IxpDaemonLog;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class LogPanel extends JPanel {
    private AdminTool adminTool;

    private JScrollPane scrollPane;
    private JTextArea logTextArea;
    private LogPanel instance = this;
    /**
     * Full trimmed log as last fetched; each rebuild starts from this text, so the show-only view
     * never loses the hidden lines.
     */
    private String logText;
    private ControlPanel controlPanel;


    public LogPanel(AdminTool adminTool) {
	super(new BorderLayout());
	this.adminTool = adminTool;
	TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black), "iXp Daemon Log: Last 100 lines");
	titledBorder.setTitleColor(Color.black);
	JLabel l = new JLabel();
	Font font = l.getFont();
	titledBorder.setTitleFont(new Font(font.getName(), font.getStyle(), font.getSize() + 1));
	setBorder(titledBorder);
	logTextArea = new JTextArea();
	scrollPane = new JScrollPane(logTextArea);
	add(scrollPane, BorderLayout.CENTER);
	controlPanel = new ControlPanel();
	add(controlPanel, BorderLayout.NORTH);
    }

    /**
     * Reports a fixed height of 400 pixels however long the log is, leaving the rest to the scroll
     * pane.
     */
    public Dimension getPreferredSize() {
	Dimension supSize = super.getPreferredSize();
	return new Dimension((int) supSize.getWidth(), 400);
    }

    /**
     * Decodes with the platform default charset and trims, then filters without reset; with no
     * active filter that path still rebuilds the text area from the new text.
     */
    public void setLog(byte[] log) {
	logText = new String(log);
	logText = logText.trim();
	controlPanel.filterLog(false);
    }

    private void setLogInner(String s) {
	// Replaces rather than updates the text area and scroll pane, so old highlights and the caret
	// go with them; validate() makes the layout pick up the new component.
	remove(scrollPane);
	logTextArea = new JTextArea();
	logTextArea.setText(s);
	logTextArea.setFont(new Font("courier", Font.PLAIN, 12));

	logTextArea.setEditable(false);


	logTextArea.setWrapStyleWord(false);
	logTextArea.setLineWrap(true);
	logTextArea.setCaretPosition(0);

	scrollPane = new JScrollPane(logTextArea,
	    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
	    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	add(scrollPane, BorderLayout.CENTER);

	validate();
    }

    class ControlPanel extends JPanel {
	/**
	 * Matched lines get a light gray background with the matched text in green; other lines
	 * containing error, exception or fail are painted semi-transparent red, and those containing
	 * warn yellow.
	 */
	private Highlighter.HighlightPainter painterBG = new DefaultHighlighter.DefaultHighlightPainter(Color.LIGHT_GRAY);
	private Highlighter.HighlightPainter painterFront = new DefaultHighlighter.DefaultHighlightPainter(Color.GREEN);
	private Highlighter.HighlightPainter painterErrorBG = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 0, 0, 180));
	private Highlighter.HighlightPainter painterWarnBG = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
	/**
	 * Start offsets of each painted line, ascending because lines are painted top to bottom;
	 * currentPos indexes into it and is reset to 0 on every filter pass.
	 */
	private ArrayList<Integer> matchingPos = new ArrayList<Integer>();
	private int currentPos = 0;
	private JCheckBox showOnlyMatchingCB;
	private JTextField filterTF = new JTextField("", 15);
	private JButton previousB;
	private JButton nextB;

	private void jumpToNext() {
	    if (matchingPos.size() > 0) {
		currentPos++;
		// Wraps past the end: with three positions and currentPos 2, Next moves to 3, which
		// becomes 0. A filter pass already puts the caret on entry 0, so the first Next lands on
		// entry 1.
		currentPos = currentPos >= matchingPos.size() ? 0 : currentPos;
		logTextArea.setCaretPosition(matchingPos.get(currentPos));
	    } else {
		logTextArea.setCaretPosition(0);
	    }
	}

	private void jumpToPrev() {
	    if (matchingPos.size() > 0) {
		currentPos--;
		// Wraps before the start: from 0, Previous goes to -1 and then to the last entry.
		currentPos = currentPos < 0 ? matchingPos.size() - 1 : currentPos;

		logTextArea.setCaretPosition(matchingPos.get(currentPos));
	    } else {
		logTextArea.setCaretPosition(0);
	    }
	}

	ControlPanel() {

	    filterTF.setToolTipText(UIConstants.TOOLTIP_LOG_FILTER);
	    showOnlyMatchingCB = new JCheckBox(UIConstants.LABEL_LOG_FILTER_CHECKBOX, false);
	    showOnlyMatchingCB.setToolTipText(UIConstants.TOOLTIP_LOG_FILTER_CHECKBOX);
	    showOnlyMatchingCB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (showOnlyMatchingCB.isSelected()) {
			// Buttons are disabled while only matching lines are shown, but filterLog below
			// enables them again whenever it counts any match or error.
			nextB.setEnabled(false);
			previousB.setEnabled(false);
		    } else {
			nextB.setEnabled(true);
			previousB.setEnabled(true);
		    }
		    filterLog(true);
		}
	    });
	    this.setBorder(new EtchedBorder());
	    this.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));

	    JButton refresh = new JButton();
	    UIToolbarButton.makeToolbarButton24(refresh, "refresh", UIConstants.LABEL_REFRESH);
	    refresh.setFocusPainted(false);
	    refresh.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    // Each choice maps to the line count sent to the daemon, and "Entire File" maps to 0.
		    String ones100 = "Last 100 Lines";
		    String ones500 = "Last 500 Lines";
		    String ones1000 = "Last 1000 Lines";
		    String ones5000 = "Last 5000 Lines";
		    String oneall = "Entire File";
		    Hashtable ht = new Hashtable();
		    ht.put(ones100, new Integer(100));
		    ht.put(ones500, new Integer(500));
		    ht.put(ones1000, new Integer(1000));
		    ht.put(ones5000, new Integer(5000));
		    ht.put(oneall, new Integer(0));

		    String s = (String) JOptionPane.showInputDialog(
			instance,
			"Select Number of Lines",
			"Retrieve iXp Daemon Log",
			JOptionPane.QUESTION_MESSAGE,
			null,
			new String[]{ones100,
			ones500,
			ones1000,
			ones5000,
			oneall},
			ones100);
		    // showInputDialog returns null when the user cancels, and then the current log and
		    // title are kept.
		    if (s == null) {
			return;
		    } else {
			Integer i = (Integer) ht.get(s);
			// Posts a getLog call with the current user and the chosen count, passing loading and
			// failure labels and an empty byte array as the last argument.
			byte[] log = (byte[]) UIPost.post(adminTool, IxpDaemonLog.class,
			    "getLog",
			    new Object[]{adminTool.getUser(), i},
			    UIConstants.LABEL_LOADING_LOG,
			    null,
			    UIConstants.LABEL_LOADING_LOG_FAILED, "".getBytes());

			logText = new String(log);
			logText = logText.trim();
			// Filtering with reset rebuilds the text area from the new text before highlighting;
			// the title is then rebuilt one point larger than the default label font.
			filterLog(true);
			TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black), "iXp Daemon Log: " + s);
			titledBorder.setTitleColor(Color.black);
			JLabel l = new JLabel();
			Font font = l.getFont();
			titledBorder.setTitleFont(new Font(font.getName(), font.getStyle(), font.getSize() + 1));

			instance.setBorder(titledBorder);
		    }

		}
	    });
	    add(refresh);

	    JButton help = new JButton();
	    UIToolbarButton.makeToolbarButton24(help, "help2", "Help");
	    add(help);
	    help.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    new LogHelpDialog(adminTool, "Log Help");
		}
	    });

	    add(new JLabel(UIConstants.LABEL_LOG_FILTER));

	    filterTF.addKeyListener(new KeyListener() {
		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
		}

		// Every key release reruns the filter without reset, so highlights follow the typed text
		// as it changes.
		public void keyReleased(KeyEvent e) {
		    filterLog();
		}
	    });

	    previousB = new JButton("Previous");
	    previousB.setToolTipText("Jump to the previous found match or error in log.");
	    previousB.setEnabled(false);
	    nextB = new JButton("Next");
	    nextB.setToolTipText("Jump to the next found match or error in log.");
	    nextB.setEnabled(false);

	    previousB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jumpToPrev();
		}
	    });

	    nextB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jumpToNext();
		}
	    });
	    add(filterTF);
	    add(previousB);
	    add(nextB);
	    add(showOnlyMatchingCB);
	}

	private void filterLog() {
	    filterLog(false);
	}

	private void filterLog(boolean reset) {
	    // Runs in two modes: a filter of at least two characters searches lines, and anything
	    // shorter only marks error and warning lines. The counts of matches and errors drive the
	    // status text and the Next and Previous buttons.
	    String filter = filterTF.getText();
	    int pos = 0;
	    int matched = 0;
	    int errors = 0;
	    boolean isFilter = false;

	    matchingPos.clear();
	    currentPos = 0;
	    IxpUI.getInstance().showStatus("iXp Admin Tool");

	    if (reset) {
		setLogInner(logText);
	    }

	    // Highlights are cleared even without a rebuild, since the text area may be kept from the
	    // previous pass.
	    logTextArea.getHighlighter().removeAllHighlights();

	    if (filter != null && filter.length() >= 2 && logText != null && logText.length() > 0) {
		isFilter = true;
		// Index i of this split must equal the text area's line number, which holds while the area
		// shows logText itself.
		String log[] = logText.split("\n");
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < log.length; i++) {
		    String tmp = log[i].trim();
		    int ix = tmp.indexOf(filter);
		    try {
			if (ix >= 0 && tmp.length() > 0) {
			    matched++;

			    if (showOnlyMatchingCB.isSelected()) {
				sb.append(log[i]).append("\n");
			    } else {
				// A line index beyond the text area raises BadLocationException, which is logged
				// to IxpLog.err, and the loop continues with the next line.
				pos = logTextArea.getLineStartOffset(i);

				logTextArea.getHighlighter().addHighlight(pos + ix, pos + ix + filter.length(), painterFront);
				paintLine(i, painterBG);
			    }
			} else {
			    // Error and warning marking applies only to lines without a match, and not at all
			    // in show-only mode.
			    if (!showOnlyMatchingCB.isSelected()) {
				if (tmp.matches("(?i).*(error|exception|fail).*")) {
				    errors++;
				    paintLine(i, painterErrorBG);
				} else if (tmp.matches("(?i).*(warn).*")) {
				    errors++;
				    paintLine(i, painterWarnBG);
				}
			    }
			}
		    } catch (BadLocationException e) {
			e.printStackTrace(IxpLog.err);
		    }

		}
		// In show-only mode the area is replaced by just the matching lines, so no highlights
		// survive and matchingPos stays empty.
		if (showOnlyMatchingCB.isSelected()) {
		    setLogInner(sb.toString());
		} else {
		    pos = matchingPos.size() == 0 ? 0 : matchingPos.get(0);
		    logTextArea.setCaretPosition(pos);
		}
	    } else {
		if (!reset) {
		    setLogInner(logText);
		}
		String log[] = logText.split("\n");
		for (int i = 0; i < log.length; i++) {
		    String tmp = log[i].trim();
		    if (tmp.matches("(?i).*(error|exception|fail).*")) {
			errors++;
			paintLine(i, painterErrorBG);
		    } else if (tmp.matches("(?i).*(warn).*")) {
			errors++;
			paintLine(i, painterWarnBG);
		    }

		}
		pos = matchingPos.size() == 0 ? 0 : matchingPos.get(0);
		logTextArea.setCaretPosition(pos);
	    }
	    String status = "";
	    if (matched > 0 || isFilter) {
		// For example, 3 matches and 2 error or warning lines give the results label with 3, a
		// comma, and then the errors label with 2.
		status = UIConstants.LABEL_LOG_FILTER_RESULTS + " " + matched;
	    }
	    if (errors > 0) {
		if (status.length() > 0) {
		    status += ", ";
		}
		status += UIConstants.LABEL_LOG_FILTER_ERRORS + " " + errors;
	    }
	    if (matched + errors > 0 || isFilter) {
		IxpUI.getInstance().showStatus(status);
	    } else {
		IxpUI.getInstance().showStatus("iXp Admin Tool");
	    }
	    if (matched + errors > 0) {
		nextB.setEnabled(true);
		previousB.setEnabled(true);
	    } else {
		nextB.setEnabled(false);
		previousB.setEnabled(false);
	    }
	}


	// Highlights a whole line and remembers its start for Previous/Next navigation.
	private void paintLine(int line, Highlighter.HighlightPainter painter) {
	    try {
		int pos = logTextArea.getLineStartOffset(line);
		int epos = logTextArea.getLineEndOffset(line);
		matchingPos.add(pos);
		logTextArea.getHighlighter().addHighlight(pos, epos, painter);
	    } catch (BadLocationException e) {
		e.printStackTrace(IxpLog.err);
	    }
	}
    }
}
