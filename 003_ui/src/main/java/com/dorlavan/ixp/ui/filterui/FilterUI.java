package com.dorlavan.ixp.ui.filterui;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.FilterListener;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Dialog for selecting and editing the filters applied to the presented
 * objects.
 */
public class FilterUI extends IxpDialog {

	private static boolean FIRST_VISIBLE = true;

	// primary interface filter objects
	private FilterMainPanel filterMainPanel = null;

	private static FilterUI singleton = null;

	// true if the UI is an Application
	private final boolean isIxp;

	public static Filter DEFAULT_FILTER = Filter.INSTANCE_ONLY;

	// filter currently present in the main panels
	private Filter currentFilter = DEFAULT_FILTER;

	private ArrayList<Filter> filterV = new ArrayList<Filter>();

	// A set which permits the restoration of the filter state on cancel.
	// The members of this set have to be real copies pointing to different
	// objects; to avoid the ''copy by reference'' problem this is done by
	// storing the objects in a ByteArray and reconstructing them from it.
	private ArrayList<Filter> saveSet;

	private String saveCurrentFilterName;

	// the filter listeners
	private final ArrayList<FilterListener> listenerV = new ArrayList<FilterListener>();

	// holds filter names, used to select/show filter objects given their names
	private final JComboBox filterComboBox = new JComboBox<StringBuffer>();

	// holds the owner panel, the main panel and the control panel
	private final JPanel belowMenuBar = new JPanel(new BorderLayout());

	// serialized images of the filters the user may edit, keyed by filter name
	private final HashMap<String, byte[]> propsHT = new HashMap<String, byte[]>();

	// default button of the dialog
	private final JButton okayButton = new JButton(UIConstants.OKAY_T);

	// post/delete button, enabled depending on edit permission
	private final JButton post_deleteMI = new JButton();

	// save button, enabled depending on edit permission
	private final JButton saveMI = new JButton();

	JLabel ownerLabel = new JLabel("Owner: Bob (Group)    ");

	// initially the refresh in the main window is NOT paused when the
	// FilterUI is invoked.
	private boolean paused = false;

	private String filterBeforeLaunch = "";

	// Modal check boxes.
	private final PseudoDisabledCheckBox readOnlyCheckBox = new PseudoDisabledCheckBox(UIConstants.READ_ONLY_T) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean getState() {
			// Each box reports its state live from the current filter; the click listener in
			// PseudoDisabledCheckBox resets it to this value.
			return !getCurrentFilter().hasEditPermission(getUser());
		}
	};

	private final PseudoDisabledCheckBox dynamicCheckBox = new PseudoDisabledCheckBox(UIConstants.DYNAMIC_T) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean getState() {
			return getCurrentFilter().isDynamic();
		}
	};

	private final PseudoDisabledCheckBox graphicsCustomizationCheckBox = new PseudoDisabledCheckBox(
			UIConstants.GRAPHICS_CUSTOMIZATION_T) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean getState() {
			return getCurrentFilter().hasGraphicsCustomization();
		}
	};

	private final PseudoDisabledCheckBox needsPostCheckBox = new PseudoDisabledCheckBox(UIConstants.NEEDS_POST_T) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean getState() {
			return getCurrentFilter().needsPost();
		}
	};

	/**********************************************************************
	 * There is only one FilterUI instance.
	 * 
	 * @param parent
	 *            The owning UI; if it is an Application the dialog is marked
	 *            as invoked from IXP.
	 */
	public static synchronized FilterUI getInstance(IxpUI parent) {
		if (singleton == null) {
			singleton = new FilterUI(parent, parent instanceof Application);
		}
		return singleton;
	}

	public Filter getCurrentFilter() {
		return currentFilter;
	}

	public void addListener(FilterListener fl) {
		listenerV.add(fl);
	}

	private String oldName = "";

	/**
	 * Show all panels of the FilterUI according to the indicated filterName
	 */
	public void setFilter(String fname) {
		currentFilter = getFilter(fname);
		// An unknown or null name falls back to INSTANCE_ONLY, so currentFilter is never null
		// afterwards.
		if (currentFilter == null) {
			currentFilter = Filter.INSTANCE_ONLY;
		}
		filterComboBox.setSelectedItem(currentFilter.getName());

		// Only inform listeners when the filter has changed.
		if (!oldName.equals(fname)) {
			for (FilterListener fl : listenerV) {
				fl.filterSet(currentFilter);
			}
		}
		// A null name is stored as "" so the equals check above cannot throw on the next call.
		oldName = fname == null ? "" : fname;
		boolean hasEditPermission = currentFilter.hasEditPermission(getUser());
		String owner = "Owner: " + currentFilter.getOwner();
		owner += "   ";
		ownerLabel.setText(owner);

		saveMI.setEnabled(hasEditPermission);
		post_deleteMI.setEnabled(hasEditPermission);

		updateModals();
	}

	public void updateModals() {
		boolean hasEditPermission = getCurrentFilter().hasEditPermission(getUser());

		readOnlyCheckBox.setSelected(!hasEditPermission);
		dynamicCheckBox.setSelected(currentFilter.isDynamic());
		graphicsCustomizationCheckBox.setSelected(currentFilter.hasGraphicsCustomization());
		needsPostCheckBox.setSelected(currentFilter.needsPost());
	}

	public Filter getFilter(String fname) {
		if (fname == null)
			return null;
		for (Filter f : filterV) {
			if (fname.equals(f.getName())) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Get the group filter names
	 */
	public String[] getGroupFilterNames() {
		ArrayList<String> buffer = new ArrayList<String>();
		for (Filter f : filterV) {
			// Any filter with a non-empty group set counts as a group filter here.
			if (f.getGroupSet().size() > 0) {
				buffer.add(f.getName());
			}
		}
		String[] types = new String[0];
		types = buffer.toArray(types);
		// we want it alpha-sorted
		Arrays.sort(types, new IgnoreCaseComparator());
		return types;
	}

	/**
	 * Get the internal filter names
	 */
	public String[] getInternalFilterNames() {
		ArrayList<String> buffer = new ArrayList<String>();
		for (Filter f : filterV) {
			if (f.getOwner().trim().equals("ixp")) {
				buffer.add(f.getName());
			}
		}
		String[] types = new String[0];
		types = buffer.toArray(types);
		// we want it alpha-sorted
		Arrays.sort(types, new IgnoreCaseComparator());
		return types;
	}

	/**
	 * Get the admin filter names
	 */
	public String[] getAdminFilterNames() {
		ArrayList<String> buffer = new ArrayList<String>();
		for (Filter f : filterV) {
			if (f.getOwner().equals("ixpAdmin")) {
				buffer.add(f.getName());
			}
		}
		String[] types = new String[0];
		types = buffer.toArray(types);
		// we want it alpha-sorted
		Arrays.sort(types, new IgnoreCaseComparator());
		return types;
	}

	/**
	 * Get the user filter names
	 */
	public String[] getUserFilterNames() {
		User user = IxpUI.getInstance().getUser();
		ArrayList<String> buffer = new ArrayList<String>();
		for (Filter f : filterV) {
			// Group filters are left out even when the user owns them.
			if (f.isGroupFilter())
				continue;
			if (f.getOwner().equals(user.getName())) {
				buffer.add(f.getName());
			}
		}
		String[] types = new String[0];
		types = buffer.toArray(types);
		// we want it alpha-sorted
		Arrays.sort(types, new IgnoreCaseComparator());
		return types;
	}

	/**********************************************************************
	 * Create the panels with their controls.
	 */
	private FilterUI(IxpUI parent, boolean isIxp) {
		super(parent, UIConstants.FILTERUI_TITLE_T);
		this.isIxp = isIxp;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(Color.white);

		// Set background color of checkBoxes.
		readOnlyCheckBox.setBackground(Color.white);
		dynamicCheckBox.setBackground(Color.white);
		graphicsCustomizationCheckBox.setBackground(Color.white);
		needsPostCheckBox.setBackground(Color.white);

		// set up filterV and propsHT from the filters held by the UI context
		Filter[] filterArray = getUIContext().getFilters();
		if (filterArray != null) {
			for (Filter f : filterArray) {
				filterV.add(f);
			}
		}

		// keep the images of the user's own filters, and of the admin filters
		// for users with admin privilege
		if (filterArray != null) {
			String userName = parent.getUIContext().getUser().getName();
			boolean ixpAdminPrivilegeB = parent.getUIContext().getUser().getIxpAdminPrivilegeB();
			for (Filter f : filterArray) {
				// Images are kept only for filters the user may edit: the user's own ones, plus
				// the admin ones when the user has admin privilege.
				if (userName.equals(f.getOwner())) {
					propsHT.put(f.getName(), f.getBytes());
				} else {
					if (ixpAdminPrivilegeB) {
						if (f.getOwner().equals("ixpAdmin"))
							propsHT.put(f.getName(), f.getBytes());
					}
				}
			}
		}

		JPanel fp = new JPanel();

		// create filter box
		String[] names = new String[filterV.size()];
		int i = 0;
		for (Iterator<Filter> iter = filterV.iterator(); iter.hasNext();) {
			Filter f = (iter.next());
			names[i] = f.getName();
			i++;
		}

		// we want them alpha-sorted
		Arrays.sort(names, new IgnoreCaseComparator());
		for (String name : names) {
			filterComboBox.addItem(name);
		}
		filterComboBox.setSelectedItem(currentFilter.getName());
		filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFilter((String) filterComboBox.getSelectedItem());
			}
		});
		JLabel fbf = new JLabel(UIConstants.CURRENT_FILTER_T);
		fbf.setForeground(Color.black);
		fp.add(fbf);
		fp.setBackground(Color.white);
		fp.add(filterComboBox);
		JPanel ownerPanel = new JPanel(new BorderLayout(0, 0));
		ownerPanel.setBorder(new EtchedBorder());
		ownerPanel.setBackground(Color.white);
		ownerPanel.add(fp, BorderLayout.WEST);
		this.ownerLabel.setBackground(Color.white);
		ownerPanel.add(this.ownerLabel, BorderLayout.EAST);

		belowMenuBar.add(ownerPanel, BorderLayout.NORTH);

		// create the main panel and put it in the panel
		filterMainPanel = new FilterMainPanel(this);
		belowMenuBar.add(filterMainPanel, BorderLayout.CENTER);
		belowMenuBar.add(new FilterControlPanel(this), BorderLayout.SOUTH);
		belowMenuBar.setBackground(Color.white);
		getContentPane().add(new FilterToolbarPanel(this), BorderLayout.NORTH);
		getContentPane().add(belowMenuBar, BorderLayout.CENTER);

		// Runs after the panels exist so the listeners they register receive the initial filter.
		setFilter(getUIContext().getFilterName());
	}

	/**
	 * Show the filter-UI.
	 */
	@Override
	public void setVisible(boolean state) {
		// Hiding also goes through here when the owner is an Application, so the main window
		// refresh is restarted; otherwise hiding only hides the dialog.
		if (state || (IxpUI.getInstance() instanceof Application)) {
			IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
			if (state) {
				// Must run before setFilter, because the type panels are only added on the first
				// notify and the card shown by filterSet needs them.
				filterMainPanel.setVisibleNotify();
				getRootPane().setDefaultButton(okayButton);
				if (FIRST_VISIBLE) {
					FIRST_VISIBLE = false;
					// To force an update on the first visible.
					oldName = "";
					setFilter(filterComboBox.getSelectedItem().toString());
				}
				filterBeforeLaunch = filterComboBox.getSelectedItem().toString();
				// Remember whether refresh was already paused so that hiding restarts it only if
				// this dialog was the one that stopped it.
				paused = ixpJUI.isRefreshPaused();
				if (!paused)
					ixpJUI.stopPerformed();
				super.setVisible(true);
			} else {
				if (!paused) {
					ixpJUI.startPerformed();
				}
				super.setVisible(false);
			}
		} else {
			// If this visible then simply make it go invisible.
			super.setVisible(state);
		}
	}

	/**********************************************************************
	 * Save current filter db and filter props.
	 */
	public void save() {
		uipost(Filter.class, "save", new Object[] { getUser(), getCurrentFilter() }, "Saving filter", null,
				UIConstants.POST_FAILED_T, null);
		getCurrentFilter().setPostedImage();
		updateModals();
		// The saved state becomes the new base for cancel, and its image replaces the one used by
		// setOriginalFilter.
		initSaveSet();// amended image becomes base.
		propsHT.put(getCurrentFilter().getName(), getCurrentFilter().getBytes());
	}

	/**********************************************************************
	 * When a filter is post_deleted, get the original back and put back into
	 * filter list.
	 */
	public void setOriginalFilter() {
		// Only filters owned by the user, or admin filters for admin users, have an image; for
		// others nothing is restored.
		byte[] partialFilterProps = propsHT.get(getCurrentFilter().getName());
		if (partialFilterProps == null) {
			IxpLog.out.println("setOriginalFilter():null props");
			return;
		}
		Filter origF = Filter.getInstance(partialFilterProps);

		int size = filterV.size();
		for (int i = 0; i < size; i++) {
			Filter f = filterV.get(i);
			// Replaces the first filter with the same name in place, keeping its position in the
			// list.
			if (f.getName().equals(origF.getName())) {
				filterV.set(i, origF);
				break;
			}
		}
		setFilter(origF.getName());
	}

	/**********************************************************************
	 * Get a filter-name guaranteed to be unique.
	 */
	public String getFilterName() {
		String gfn = "";
		int ct = 0;
		// Counts up from 0 until a free name exists, e.g. with "ann_0" and "ann_1" taken the
		// result is "ann_2".
		for (;;) {
			gfn = getUser().getName() + '_' + ct;
			if (getFilter(gfn) == null) {
				break;
			}
			ct = ct + 1;
		}
		showStatus(UIConstants.STATUS_CREATING_FILTER + ':' + gfn);
		return gfn;
	}

	/**********************************************************************
	 * Free us from the burden of permission checking. The new filter is added
	 * to the list if necessary.
	 */
	public Filter getWritableFilter() {
		// A filter the user cannot edit is copied under a fresh name owned by the user; the copy
		// is selected and also made the context's filter.
		if (currentFilter.hasEditPermission(getUser())) {
			return currentFilter;
		}
		String filterName = getFilterName();
		try {
			Filter f = currentFilter.getCopy(filterName, getUIContext().getUser().getName());
			filterV.add(f);
			filterComboBox.addItem(filterName);
			setFilter(filterName);
			this.ixpUI.getUIContext().setFilterName(filterName);
			return f;
		} catch (IxpException ex) {
			IxpLog.out.println(".unexpected exception: " + ex.getMessage());
			return currentFilter;
		}
	}

	/**********************************************************************
	 * Stores the current set. Invoked when the FilterUI is shown and after a
	 * save of the current filter.
	 */
	public void initSaveSet() {
		try {
			// If serialization fails, saveSet is left as filterV itself, so a later rollback
			// restores nothing.
			saveSet = filterV;
			saveCurrentFilterName = currentFilter.getName();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream o = new ObjectOutputStream(bos);
			// Writing the list out and reading it back gives filters that share no objects with
			// filterV, so edits after this point do not reach saveSet.
			o.writeObject(filterV);
			o.close();
			ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
			ObjectInputStream i = new ObjectInputStream(bais);
			saveSet = (ArrayList<Filter>) i.readObject();
		} catch (IOException ex) {
			ex.printStackTrace(IxpLog.err);
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace(IxpLog.err);
		}
	}

	/**
	 * Resets the current set to the stored state.
	 */
	void rollback() {
		if (saveSet != null && saveCurrentFilterName != null) {
			// Restores the copy taken at the last initSaveSet; the combo box items are not rebuilt
			// here.
			filterV = saveSet;
		}
		// Without a stored name, fall back to the filter selected when the dialog was shown.
		if (saveCurrentFilterName == null) {
			this.ixpUI.getUIContext().setFilterName(filterBeforeLaunch);
			getInstance(this.ixpUI).setFilter(filterBeforeLaunch);
		} else {
			this.ixpUI.getUIContext().setFilterName(saveCurrentFilterName);
			getInstance(this.ixpUI).setFilter(saveCurrentFilterName);
		}
	}

	/**********************************************************************
	 * Shows the dialog and stores the current set.
	 */
	public void show() {
		super.setVisible(true);
		initSaveSet();
	}

	/**********************************************************************
	 * Adds a filter with a new name and selects it.
	 */
	public void addFilter(Filter f) throws IxpException {
		// Names must be unique, since filters are looked up by name throughout.
		if (getFilter(f.getName()) != null) {
			throw new IxpException(UIConstants.NAME_IN_USE_T);
		}
		filterV.add(f);
		filterComboBox.addItem(f.getName());
		// and adjust the set displayed
		String[] names = new String[filterComboBox.getItemCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) filterComboBox.getItemAt(i);
		}
		// Unlike the constructor, this sort is case-sensitive, so the order can differ from the
		// initial one.
		Arrays.sort(names);
		filterComboBox.removeAllItems();
		for (String name : names) {
			filterComboBox.addItem(name);
		}
		setFilter(f.getName());
	}

	public JButton getOkayButton() {
		return okayButton;
	}

	public ArrayList<FilterListener> getListenerV() {
		return listenerV;
	}

	public boolean isIxp() {
		return isIxp;
	}

	public JButton getSaveB() {
		return saveMI;
	}

	public JButton getPost_deleteB() {
		return post_deleteMI;
	}

	public ArrayList<Filter> getFilterV() {
		return filterV;
	}

	public JComboBox getFilterComboBox() {
		return filterComboBox;
	}

	public PseudoDisabledCheckBox getNeedsPostCheckBox() {
		return needsPostCheckBox;
	}
	
	public PseudoDisabledCheckBox getReadOnlyCheckBox() {
		return readOnlyCheckBox;
	}
	
	public PseudoDisabledCheckBox getDynamicCheckBox() {
		return dynamicCheckBox;
	}
	
	public PseudoDisabledCheckBox getGraphicsCustomizationCheckBox() {
		return graphicsCustomizationCheckBox;
	}
}
