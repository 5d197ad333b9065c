/*
 * A preference dialog, kept as one shared instance, that shows each preference as a row and treats
 * each showing as a transaction. When the dialog is shown, beginTransaction snapshots the live
 * preferences into saveSet by writing them out as text and parsing that text back through
 * UIPreferenceUtil. Okay calls commit, which applies each preference and makes the live array the
 * saved set. Cancel calls rollback, which restores the snapshot, commits it and rebuilds the rows
 * from it. Listeners are told after every commit and after updateNotify.
 */
package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.user.CorePreferenceUtil;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Resource;
import com.dorlavan.ixp.ui.FixedWidthPanel;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * User can change the fields in this dialog. The fields here correspond to a
 * users preferences.
 * 
 * Changes do not go into effect until the commit method is called.
 */
public class PreferenceUI extends IxpDialog {
    /**
     * Live preferences read from the UI context; MainPanel builds its rows from this field, and
     * rollback replaces it with saveSet.
     */
    private UIPreference[] preferences;
    /**
     * Snapshot built by beginTransaction as newly parsed objects; after commit it is the same
     * array as preferences.
     */
    private UIPreference[] saveSet;
    private MainPanel mainPanel;
    /**
     * PreferenceListener instances, notified in the order they were added; a listener added twice
     * is notified twice.
     */
    private ArrayList listenerV = new ArrayList();
    private JButton okay = new JButton(UIConstants.OKAY_T);
    /**
     * Created lazily on the first getInstance call; later calls return it and ignore their ixpUI
     * argument.
     */
    static private PreferenceUI singleton = null;
    
    static public synchronized PreferenceUI getInstance(IxpUI ixpUI){
    	if(singleton == null){
    		singleton = new PreferenceUI(ixpUI);	
    	}
    	return singleton;
    }
    
    PreferenceUI(IxpUI ixpUI) {
        super(ixpUI, UIConstants.PREFERENCEUI_TITLE_T);

        // The rows reflect this array as it stands when each MainPanel is built.
        this.preferences = getUIContext().getPreferences();
        getContentPane().setLayout(new BorderLayout());

        mainPanel = new MainPanel();
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(new ControlPanel(this), BorderLayout.SOUTH);
        getContentPane().setPreferredSize(new Dimension(600, 600));
        PreferenceToolbarPanel toolbar = new PreferenceToolbarPanel();
        getContentPane().add(toolbar, BorderLayout.NORTH);
    }

    /**
     * The text is built from each preference's toString block, which ends with a newline, followed
     * by the per-UI property lines. It is sent as bytes in the platform default charset together
     * with the context user. commit runs once uipost returns.
     */
    public void save(IxpUI ixpUI) {
        StringBuffer sb = new StringBuffer("");

        for (int i = 0; i < preferences.length; i++) {
            sb.append(preferences[i].toString());
        }

		sb.append(UIPreference.getPropsList(ixpUI));
    
            String preferenceS = sb.toString();          
            uipost(CorePreferenceUtil.class, "save",
            new Object[]{
                 getUIContext().getUser(),
                    preferenceS.getBytes()
            },
            "Saving preferences",
            null,
                UIConstants.POST_FAILED_T,
                null);
                
        
        commit();
    }

    /**
     * Strips a trailing " Color" (6 characters) after trimming, so a label "Link Color " is shown
     * as "Link".
     */
    static JComponent getLabelComponent(UIPreference uiPreference) {
        String s = uiPreference.getLabel().trim();

        if (s.endsWith(" Color")) {
            s = s.substring(0, s.length() - 6);
        }

        JLabel jLabel = new JLabel(s);

        jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel.setVerticalAlignment(SwingConstants.CENTER);
        jLabel.setForeground(Color.black);
        jLabel.setBackground(Color.white);
        jLabel.setBorder(new LineBorder(Color.black, 1));

        return jLabel;
    }

    /**
     * The description is shown read-only, wrapped at word boundaries.
     */
    static JComponent getDescriptionComponent(UIPreference uiPreference) {
        JTextArea textArea = new JTextArea();

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.setText(uiPreference.getDescription());
        textArea.setBorder(new LineBorder(Color.black, 1));

        return textArea;
    }

    /**
     * Builds a 0 to 100 slider that starts at 32; the label above it is set once to "32", and no
     * listener updates it afterwards.
     */
    static JComponent getValueComponent(UIPreference uiPreference) {
        JPanel panel = new JPanel(new BorderLayout());
        JSlider slider = new JSlider(0, 100, 32);

        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setMajorTickSpacing(20);
        slider.setMinorTickSpacing(5);
        panel.add(slider, BorderLayout.CENTER);

        JLabel label = new JLabel("" + slider.getValue());

        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        panel.add(label, BorderLayout.NORTH);
        panel.setBorder(new LineBorder(Color.black, 1));

        return panel;
    }

    /** Okay commits the changes, cancel rolls them back. */
    class ControlPanel extends JPanel {
        ControlPanel(final PreferenceUI pui) {
            super(new FlowLayout());
            setBackground(Color.white);

            final JButton cancel = new JButton(UIConstants.CANCEL_T);

            okay.setFocusPainted(false);
            cancel.setFocusPainted(false);
            // Applies the edited values, then hides the dialog.
            okay.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        commit();
                        pui.setVisible(false);
                    }
                });
            // Rows hold components built from the old array, so after rollback swaps in the
            // snapshot, a new MainPanel is built so the next showing displays the restored values.
            cancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        rollback();
                        pui.setVisible(false);
                        
							getContentPane().remove(mainPanel);
							mainPanel = new MainPanel();
							getContentPane().add(mainPanel, BorderLayout.CENTER);
						
                    }
                });

            add(okay);
            add(cancel);
            setBorder(new EtchedBorder());
        }
    }

    /**
     * Main panel shows labels with components that may be changed to
     * reflect preferences.
     */
    class MainPanel extends JPanel {
        Insets labelInsets = new Insets(10, 10, 10, 10);
        JComponent left;
        JComponent middle;
        JComponent right;

        MainPanel() {
            setLayout(new BorderLayout());
            setBorder(new EtchedBorder());

            JPanel containerPanel = new JPanel(new GridBagLayout());
            // Two passes over the array put the row labelled exactly "Application Background"
            // first and leave every other row in array order.
            for (UIPreference uiPreference : preferences) {
                if (uiPreference.getLabel().equals("Application Background")) {
                    left = getLabelComponent(uiPreference);
                    middle = uiPreference.getComponent();
                    right = getDescriptionComponent(uiPreference);
                    this.addRow(containerPanel, left, middle, right);
                }
            }
            for (UIPreference uiPreference : preferences) {
                if (!uiPreference.getLabel().equals("Application Background")) {
                    left = getLabelComponent(uiPreference);
                    middle = uiPreference.getComponent();
                    right = getDescriptionComponent(uiPreference);
                    this.addRow(containerPanel, left, middle, right);
                }
            }
            // We want this panel to scroll.
            JScrollPane mainScrollPanel =
                new JScrollPane(containerPanel,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            // Make scrolling more useful.
            mainScrollPanel.getVerticalScrollBar().setUnitIncrement(10);

            // We want a border.
            mainScrollPanel.setBorder(new LineBorder(Color.black, 1));

            // Build header panel which sits in main panel
            JPanel headings = new JPanel(new GridBagLayout());

            headings.setBackground(Color.white);
            headings.setBorder(new LineBorder(Color.black, 1));

            JLabel nameLabel = new JLabel(UIConstants.NAME_T);
            nameLabel.setBackground(Color.white);
            nameLabel.setBorder(new EmptyBorder(0, 10, 0, 0));
            nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
            nameLabel.setForeground(Color.black);

            JLabel valueLabel = new JLabel(UIConstants.VALUE_T);

            valueLabel.setBackground(Color.white);
            valueLabel.setBorder(new EmptyBorder(0, 10, 0, 0));

            valueLabel.setForeground(Color.black);
            valueLabel.setHorizontalAlignment(SwingConstants.LEFT);

            JLabel descriptionLabel = new JLabel(UIConstants.DESCRIPTION_T);

            descriptionLabel.setHorizontalAlignment(SwingConstants.LEFT);

            descriptionLabel.setForeground(Color.black);

            JViewport vp = new JViewport();
            vp.setView(headings);

            // The headings panel goes in the column header, so it stays in place while the rows
            // scroll beneath it.
            mainScrollPanel.setColumnHeaderView(headings);
            add(mainScrollPanel, BorderLayout.CENTER);
        }

        void addRow(JPanel panel, JComponent left, JComponent middle,
            JComponent right) {
            // Each call adds one row. A column-0 cell is placed with gridy RELATIVE below the last
            // cell in that column, and the same happens in column 1, so the rows stack. The label
            // column is 150 wide with weightx 0.1, and the value column is 300 wide with weightx
            // 0.5.
            FixedWidthPanel fixedPanel = new FixedWidthPanel(150);

            fixedPanel.setBorder(new LineBorder(Color.black));
            fixedPanel.setBackground(Color.white);
            fixedPanel.add(left, BorderLayout.CENTER);
            left.setBorder(new EmptyBorder(10, 10, 10, 10));
            panel.add(fixedPanel,
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.1,
                    1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            FixedWidthPanel fixedPanel2 = new FixedWidthPanel(300);

            fixedPanel2.add(middle, BorderLayout.CENTER);
            panel.add(fixedPanel2,
                new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.5,
                    1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            fixedPanel2 = new FixedWidthPanel(150);
            fixedPanel2.add(right, BorderLayout.CENTER);
            // The description cell is built but not placed in the grid.
            GridBagConstraints rightConstraints =
                new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.1,
                    1.0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // The snapshot is taken each time the dialog is shown and before it is displayed, so
            // Cancel restores the values the dialog opened with.
            beginTransaction();
            super.setVisible(visible);
            // Enter triggers Okay while the dialog is open.
            getRootPane().setDefaultButton(okay);
        } else {
            super.setVisible(visible);
        }
    }

    /**
     * Each preference is written as its key.tag, key.type, key.label, key.description and
     * key.value lines, and the text is loaded into a copy of Resource.IXP. For the key
     * ".preference.x", the line ".preference.x.tag=" is what UIPreferenceUtil.getPreferences
     * matches; it cuts at ".tag" to recover ".preference.x" and build a new object.
     */
    public void beginTransaction() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            for (int i = 0; i < preferences.length; i++) {
                baos.write((preferences[i].toString() + '\n').getBytes());
            }

            baos.close();

            byte[] preferencesB = baos.toByteArray();
            Resource preferenceR = (Resource) Resource.IXP.clone();
            ByteArrayInputStream bais = new ByteArrayInputStream(preferencesB);

            preferenceR.load(bais);
            bais.close();
			
			// Per-UI properties are merged in as well; getPreferences puts the entries starting
			// with the prop prefix back into this same map.
			HashMap propsHT = UIPreference.getPropsHT(ixpUI);
			Iterator it = propsHT.keySet().iterator();
			while(it.hasNext()){
				Object key = it.next();
				Object value = propsHT.get(key);
				preferenceR.put(key,value);
			}
			
            saveSet = UIPreferenceUtil.getPreferences(ixpUI, 
                            preferenceR);
        } catch (IOException e) {
            // On failure the error is logged and saveSet keeps its previous value.
            e.printStackTrace(IxpLog.err);
        }
    }

    /**
     * Lets each preference update the context, makes the current preferences
     * the saved set and notifies the listeners.
     */
    void commit() {
        // updateContext is a no-op in the base class; subtypes may push their values into the
        // context here.
        for (int i = 0; i < preferences.length; i++) {
            preferences[i].updateContext();
        }

        // The live array becomes the saved set, so a rollback after this commit restores these
        // values.
        saveSet = preferences;
        this.notifyListeners();
    }

    /**
     * Rollback restores the saved set and commits it.
     */
    void rollback() {
        // Requires that beginTransaction or commit has already set saveSet.
        preferences = saveSet;
        commit();
    }
 
    public void addListener(
        PreferenceListener listener) {
        listenerV.add(listener);
    }

    private void notifyListeners() {
        for (int i = 0; i < listenerV.size(); ++i) {
            ((PreferenceListener) listenerV.get(i)).preferenceUpdate();
        }
    }
    
    public void updateNotify(){
        // Copies the context's spacing back into the preferences whose trimmed key is
        // PREFERENCE_PREFIX + ".vertical_spacing" or ".horizontal_spacing", for example
        // ".preference.vertical_spacing". The casts expect those keys to be NumberPreference
        // objects. This neither calls updateContext nor changes saveSet.
        for(int  i= 0; i < preferences.length; i++){
            String key = preferences[i].getKey().trim();
            if(key.equals(UIPreference.PREFERENCE_PREFIX + ".vertical_spacing")){
                 ((NumberPreference)preferences[i]).setIntegerValue(ixpUI.getUIContext().getVerticalSpacing());
            }
            if(key.equals(UIPreference.PREFERENCE_PREFIX + ".horizontal_spacing")){
                 ((NumberPreference)preferences[i]).setIntegerValue(ixpUI.getUIContext().getHorizontalSpacing());
            }
        
        }

        this.notifyListeners();
    }
    }
