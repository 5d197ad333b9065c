/*
 * Builds the job editor screen as a Swing panel. A vertical split pane puts an upper panel over a
 * JilTextArea, and a status bar sits at the south edge. The upper panel holds a logo row, a
 * left-aligned toolbar of 35x35 buttons and an empty center panel. Getters expose these components
 * so other code can attach listeners and content. Some buttons and the status bar are made lazily
 * on their first getter call and cached, so the constructor and later callers share the same
 * instances.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.job.util.JilTextArea;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class JobView extends JPanel {
	
	private final JSplitPane splitPane;
	private ToolbarButton deleteOverrideButton;
	private ToolbarButton overrideButton;
	private ToolbarButton clearButton;
	private JLabel refreshIconLabel;
	private JPanel statusAreaPanel;
	private ToolbarButton undoB;
	private ToolbarButton copyB;
	private ToolbarButton deleteBoxB;
	private JPanel centerPanel;
	private JPanel toolBarPanel;
	private ToolbarButton saveB;
	private ToolbarButton saveAsB;
	private ToolbarButton deleteB;
	private ToolbarButton helpB;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private final JPanel wrapper;
	private final JPanel rightPanel;
	/**
	 * Created first in the constructor because the split pane reads it through
	 * getJilTextAreaPanel(); building the split pane before assigning it would hand the split pane
	 * a null bottom component.
	 */
	private final JilTextArea jilTextAreaPanel;

	public JobView() {
		jilTextAreaPanel = new JilTextArea();
		//Change size of jilTextAreaPanel
		jilTextAreaPanel.setPreferredSize(new Dimension(741, 105));
		jilTextAreaPanel.setOpaque(false);
		jilTextAreaPanel.getTextPane().setPreferredSize(new Dimension(738, 61));
		setLayout(new BorderLayout());
		wrapper = new JPanel(new BorderLayout());
		rightPanel = new JPanel(new BorderLayout());
		// getUpperPanel() runs here and, as a side effect, assigns toolBarPanel, centerPanel and
		// the eagerly built buttons, so their getters return these objects only after this line.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getUpperPanel(), getJilTextAreaPanel());
		// One-touch arrows on the divider let the user collapse either side in one click.
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize(10);
		splitPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
		// With no constraint, BorderLayout places the split pane in CENTER, so it takes all space
		// the status bar leaves.
		add(splitPane);
		splitPane.setPreferredSize(new Dimension(745, 557));
		// First call to getStatusAreaPanel(), which creates and caches the status bar.
		add(getStatusAreaPanel(), BorderLayout.SOUTH);
		setBackground(new Color(255, 255, 255));
		setPreferredSize(new Dimension(745, 625));
	}

	/**
	 * Each call builds new panels and reassigns toolBarPanel, centerPanel, copyB, saveB, saveAsB,
	 * deleteB and helpB. The lazily made buttons are reused instead, and Swing moves a reused
	 * component to the newest parent.
	 */
	public JPanel getUpperPanel() {
		JPanel upperPanel = new JPanel();
		upperPanel.setPreferredSize(new Dimension(714, 450));		
		upperPanel.setLayout(new BorderLayout());
		upperPanel.setBackground(new Color(255, 255, 255));
		
		JPanel toolBarPanelContainer = new JPanel();
		// The container uses BorderLayout: the logo row goes NORTH (added below) and the toolbar
		// goes CENTER.
		upperPanel.add(toolBarPanelContainer, BorderLayout.NORTH);
		BorderLayout flowLayout_4 = new BorderLayout();
		toolBarPanelContainer.setBackground(new Color(255, 255, 255));
		toolBarPanelContainer.setLayout(flowLayout_4);
		
		toolBarPanel = new JPanel();
		FlowLayout flowLayout = new FlowLayout();
		toolBarPanel.setPreferredSize(new Dimension(621, 46));
		toolBarPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
		toolBarPanel.setBackground(new Color(255, 255, 255));
		// LEFT alignment packs the buttons from the left edge instead of centering them.
		flowLayout.setAlignment(FlowLayout.LEFT);
		toolBarPanelContainer.add(toolBarPanel, BorderLayout.CENTER);
		toolBarPanel.setLayout(flowLayout);
		
        copyB = new ToolbarButton("copy", IEditZ.z("copy"));
        toolBarPanel.add(copyB);
        copyB.setPreferredSize(new Dimension(35, 35));
		
    	saveB = new ToolbarButton("disk_blue", IEditZ.z("save"));
    	toolBarPanel.add(saveB);
    	saveB.setPreferredSize(new Dimension(35, 35));
    	
    	saveAsB = new ToolbarButton("save_as", "Save On Alternate Instance");
    	toolBarPanel.add(saveAsB);
    	saveAsB.setPreferredSize(new Dimension(35, 35));
    	
    	deleteB = new ToolbarButton("delete2", IEditZ.z("remove"));
    	toolBarPanel.add(deleteB);
    	
    	// The order of add calls sets the left-to-right button order: copy, save, save as, remove,
    	// delete box, override, remove override, undo, clear.
    	toolBarPanel.add(getDeleteBoxB());
    	
    	//Override Button
    	toolBarPanel.add(getOverrideButton());
    	
    	//Remove Override Button
    	toolBarPanel.add(getDeleteOverrideButton());

        //Undo Changes Button
        toolBarPanel.add(getUndoB());
        
        //Add Clear Button
        toolBarPanel.add(getClearButton());
    	
    	// Setting the size after the button was added still takes effect, because FlowLayout reads
    	// preferred sizes when it lays out the panel.
    	deleteB.setPreferredSize(new Dimension(35, 35));
    	
    	// helpB is built and sized here but is not added to toolBarPanel by this method.
    	helpB = new ToolbarButton("help2", IEditZ.z("help"));
    	helpB.setPreferredSize(new Dimension(35, 35));
    	
    	JPanel logoPanel = new JPanel();
    	toolBarPanelContainer.add(logoPanel, BorderLayout.NORTH);
    	FlowLayout fl = new FlowLayout();
    	fl.setAlignment(FlowLayout.LEFT);
    	logoPanel.setLayout(fl);
    	logoPanel.setBackground(new Color(255, 255, 255));
    	logoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    	
    	JLabel imgLabel = new JLabel();
    	logoPanel.add(imgLabel);
    	imgLabel.setText(IEditZ.z("label.job.editor"));
    	// The label shows its text beside a 48x48 icon from IconFactory.
    	imgLabel.setIcon(IconFactory.getIcon("gear_edit","48x48"));
    	imgLabel.setPreferredSize(new Dimension(158, 47));
    	
    	// Left empty here; other code reaches it through getCenterPanel() and fills it.
    	centerPanel = new JPanel();
    	BorderLayout borderLayout = new BorderLayout();
    	centerPanel.setBackground(new Color(255, 255, 255));
    	upperPanel.add(centerPanel, BorderLayout.CENTER);
    	centerPanel.setLayout(borderLayout);
    	
    	return upperPanel;
	}

	/**
	 * Each call builds a fresh scroll pane and a read-only text area and replaces both fields.
	 * getTextArea() returns the area from the latest call, or null before the first call.
	 */
	private JScrollPane getScrollPane() {
		scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(388, 106));
		textArea = new JTextArea();
		textArea.setEditable(false);
		scrollPane.setViewportView(textArea);
		return scrollPane;
	}

	public JilTextArea getJilTextAreaPanel() {
		return jilTextAreaPanel;
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	public JPanel getCenterPanel() {
		return centerPanel;
	}

	public JPanel getToolbarPanel() {
		return toolBarPanel;
	}

	public ToolbarButton getHelpB() {
		return helpB;
	}

	public ToolbarButton getSaveB() {
		return saveB;
	}
	

	public ToolbarButton getSaveAsB() {
		return saveAsB;
	}

	public ToolbarButton getDeleteB() {
		return deleteB;
	}


	public JPanel getWrapper() {
		return wrapper;
	}

	public JPanel getRightPanel() {
		return rightPanel;
	}

	public ToolbarButton getDeleteBoxB() {
		// Lazy creation: the first call builds and sizes the button, and later calls return the
		// same instance.
		if (this.deleteBoxB == null) {
			deleteBoxB = new ToolbarButton("box_delete", IEditZ.z("remove.box"));
			deleteBoxB.setToolTipText(IEditZ.z("remove.box"));
			deleteBoxB.setPreferredSize(new Dimension(35, 35));
		}
		
		return deleteBoxB;
	}

	public ToolbarButton getCopyB() {
		return copyB;
	}

	public ToolbarButton getUndoB() {
		// Same lazy pattern as getDeleteBoxB(), so getUpperPanel() and other callers share one
		// undo button.
		if (this.undoB == null) {
			undoB = new ToolbarButton("undo", IEditZ.z("reload.original.jil.definition"));
			undoB.setToolTipText("Reload JIL Definition");
			undoB.setPreferredSize(new Dimension(35, 35));
		}
		return undoB;
	}

	
	//Status Bar at bottom of screen
	public JPanel getStatusAreaPanel() {
		// Built once. The refresh label is added only at creation, so repeated calls never add it
		// twice.
		if (this.statusAreaPanel == null) {
			statusAreaPanel = new JPanel();
			FlowLayout flowLayout_3 = new FlowLayout();
			flowLayout_3.setAlignment(FlowLayout.LEFT);
			statusAreaPanel.setLayout(flowLayout_3);
			statusAreaPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			statusAreaPanel.setBackground(new Color(255, 255, 255));
			//Refresh icon label located in statusAreaPanel
			statusAreaPanel.add(getRefreshIconLabel());
		}
		return statusAreaPanel;
	}

	public JLabel getRefreshIconLabel() {
		if (this.refreshIconLabel == null) {
			refreshIconLabel = new JLabel();
			// The path is resolved from the classpath root by the class loader, so it has no
			// leading slash. If the resource is absent, getResource returns null and the
			// ImageIcon(URL) constructor throws a NullPointerException.
			refreshIconLabel.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/dorlavan/ixp/uie/icon/16x16/plain/refresh.png")));
			refreshIconLabel.setText("iXp Job Editor");
			refreshIconLabel.setIconTextGap(10);
		}
		return refreshIconLabel;
	}

	public ToolbarButton getClearButton() {
		// Lazy creation, same as the other toolbar button getters.
		if (clearButton == null) {
			clearButton = new ToolbarButton("eraser", IEditZ.z("clear"));
			clearButton.setToolTipText("Clear");
			clearButton.setPreferredSize(new Dimension(35, 35));
		}
		
		return clearButton;
	}

	public ToolbarButton getOverrideButton() {
		// Lazy creation; the size matches the other 35x35 toolbar buttons.
		if (overrideButton == null) {
			overrideButton = new ToolbarButton("text_code_line", IEditZ.z("add.onetime.override"));
			overrideButton.setPreferredSize(new Dimension(35, 35));
		}
		return overrideButton;
	}

	public ToolbarButton getDeleteOverrideButton() {
		// Lazy creation; the same instance is added to the toolbar by getUpperPanel().
		if (deleteOverrideButton == null) {
			deleteOverrideButton = new ToolbarButton("text_code_delete", IEditZ.z("remove.onetime.override"));
			deleteOverrideButton.setPreferredSize(new Dimension(35, 35));
		}
		return deleteOverrideButton;
	}

}
