/*
 * Builds a white, titled panel that shows an "Original" file button, a blue arrow and a
 * "Converted" file button side by side. The concrete subpanels supply only the title. The
 * constructor sets the layout and border once, and setEnabled later rebuilds the border so the
 * title color follows the enabled state.
 */
package com.dorlavan.ixp.uie.migrate.wizard.conversion;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.ToolbarButton48;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public abstract class ConversionSubpanel extends JPanel {

    /**
     * Loaded once and shared by the arrow label of every subpanel.
     */
    private final static ImageIcon ARROW_ICON = IconFactory.getIcon("arrow_right_blue", "32x32");
    
	protected final String title;
	protected String originalFileName = "";
	protected String convertedFileName = "";
	
	private final JButton originalFileB = new JButton();
	private final JButton convertedFileB;
	private final JLabel arrowLabel;

	/**
	 * The argument becomes the border title, not a file name; the subclasses pass "Calendar",
	 * "Global" or "JIL".
	 */
	protected ConversionSubpanel(String fileName) {
		// one row of three cells: original button, arrow, converted button
		super(new GridLayout(1, 3, 30, 10));
		ToolbarButton48.makeToolbarButton(originalFileB, "text_code", "View original file");
		originalFileB.setVerticalTextPosition(JButton.BOTTOM);
		originalFileB.setHorizontalTextPosition(JButton.CENTER);
		originalFileB.setText("Original");
		convertedFileB = new JButton();
		ToolbarButton48.makeToolbarButton(convertedFileB, "text_code_colored", "View converted file");
		convertedFileB.setVerticalTextPosition(JButton.BOTTOM);
		convertedFileB.setHorizontalTextPosition(JButton.CENTER);
		convertedFileB.setText("Converted");
		arrowLabel = new JLabel(ARROW_ICON);
		this.title = fileName;
		setBackground(Color.white);
		add(originalFileB);
		add(arrowLabel);
		add(convertedFileB);
		TitledBorder mainTitle = new TitledBorder(new EtchedBorder(), title);
		setBorder(new CompoundBorder(mainTitle, new EmptyBorder(5, 10, 5, 10)));
	}

	/**
	 * Builds a new border whose title is black when enabled and light gray when disabled, with the
	 * same inner padding as the constructor's border. It then passes the flag to both buttons and
	 * the arrow.
	 */
	@Override
	public void setEnabled(boolean tf) {
		TitledBorder newTitle;
		newTitle = new TitledBorder(new EtchedBorder(), title);
		newTitle.setTitleColor(tf ? Color.black : Color.lightGray);
		setBorder(new CompoundBorder(newTitle, new EmptyBorder(5, 10, 5, 10)));
		originalFileB.setEnabled(tf);
		arrowLabel.setEnabled(tf);
		convertedFileB.setEnabled(tf);
	}
}
