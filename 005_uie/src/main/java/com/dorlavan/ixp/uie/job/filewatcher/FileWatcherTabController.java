/*
 * Creates its own FileWatcherTabView and attaches a JobDocumentListener to each of the two text
 * fields and a JobHelpActionListener to each help button, each keyed by the property name
 * watch_file_min_size or watch_interval. setProperties later fills both fields from a job's
 * property map, and getView hands the view to whoever places it on screen.
 */
package com.dorlavan.ixp.uie.job.filewatcher;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.job.util.JobDocumentListener;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;

import java.util.LinkedHashMap;

public class FileWatcherTabController {

	FileWatcherTabView view;
	IxpUI ixpUI;

	public FileWatcherTabController(IxpUI ixpUI) {
		this.view = new FileWatcherTabView();
		this.ixpUI = ixpUI;

		view.getWatch_file_min_sizeTF().getDocument().addDocumentListener(
				new JobDocumentListener(view.getWatch_file_min_sizeTF(),
						"watch_file_min_size"));

		view.getWatch_intrevalTF().getDocument().addDocumentListener(
				new JobDocumentListener(view.getWatch_intrevalTF(),
						"watch_interval"));

		view.getWatch_file_min_sizeHelpB().addActionListener(
				new JobHelpActionListener(view,
						"File Watcher: watch_file_min_size",
						"watch_file_min_size"));

		view.getWatch_intervalHelpB().addActionListener(
				new JobHelpActionListener(view, "File Watcher: watch_interval",
						"watch_interval"));

	}

	/**
	 * Loads both fields from the map, and a missing key gives an empty field, so values from a
	 * previously shown job never remain. For example, {watch_interval=30} sets the interval field
	 * to 30 and clears the size field. setText fires document events, so the listeners attached in
	 * the constructor also run during this load.
	 */
	public void setProperties(LinkedHashMap hm) {
		String label = "";
		label = getHMValue(hm, "watch_file_min_size");
		if (label != null)
			view.getWatch_file_min_sizeTF().setText(label);
		else
			view.getWatch_file_min_sizeTF().setText("");

		label = getHMValue(hm, "watch_interval");
		if (label != null)
			view.getWatch_intrevalTF().setText(label);
		else
			view.getWatch_intrevalTF().setText("");

	}

	private String getHMValue(LinkedHashMap hm, String field) {
		// Values must be Strings: any other type fails here with ClassCastException, and a missing
		// key yields null.
		String value = (String) hm.get(field);
		return value;
	}

	public FileWatcherTabView getView() {
		return this.view;
	}

}
