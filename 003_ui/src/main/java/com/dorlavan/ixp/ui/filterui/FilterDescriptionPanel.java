package com.dorlavan.ixp.ui.filterui;

import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.FilterListener;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The description tab: the current filter's description, editable when the user may edit the
 * filter. Each edit is written to the filter at once.
 */
public class FilterDescriptionPanel extends JPanel implements FilterListener {

	private final FilterUI filterUI;
	private final JTextArea textArea = new JTextArea(8, 40);
	/** Set while the text follows a newly shown filter, so that is not taken for an edit. */
	private boolean loading = false;

	public FilterDescriptionPanel(FilterUI filterUI, String name) {
		super(new BorderLayout());
		this.filterUI = filterUI;
		setName(name);
		setBackground(Color.white);
		JLabel label = new JLabel(name);
		label.setForeground(Color.black);
		add(label, BorderLayout.NORTH);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Inserts and removals take the same path, so every keystroke writes the whole
				// text to the filter.
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				if (loading) {
					return;
				}
				// The text goes to the filter that is current at the time of the edit, and
				// updateModals runs afterwards.
				FilterDescriptionPanel.this.filterUI.getCurrentFilter().setDescription(textArea.getText());
				FilterDescriptionPanel.this.filterUI.updateModals();
			}
		});
		filterUI.addListener(this);
		filterSet(filterUI.getCurrentFilter());
	}

	public void filterSet(Filter filter) {
		// setText fires removal and insert events, and the flag keeps them from being written back
		// as edits.
		loading = true;
		try {
			String description = filter.getDescription();
			// A null description shows as empty text.
			textArea.setText(description == null ? "" : description);
			textArea.setCaretPosition(0);
			textArea.setEditable(filter.hasEditPermission(filterUI.getUser()));
		} finally {
			// The flag is cleared in finally, so a failure here cannot leave later edits ignored.
			loading = false;
		}
	}

	public void filterRemoved(Filter filter) {
	}

	public void filterDialogComplete() {
	}
}
