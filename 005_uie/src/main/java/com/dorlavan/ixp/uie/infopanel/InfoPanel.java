/*
 * Builds a panel with a white header (icon plus text) above a scrollable vertical stack holding
 * one row per InfoRowData, in list order. Each row puts a label panel on the left and the body
 * text in the centre. IndentRowData rows that carry an icon get a separate bordered picture panel
 * instead. After all rows exist, two passes over them give every left panel the width of the
 * widest one, so the text columns line up. The view is scrolled to the top when built and again on
 * every resize, and setHeader can later replace the header text and icon.
 */
package com.dorlavan.ixp.uie.infopanel;

import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.ui.util.VerticalFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

public class InfoPanel extends JPanel
{
    /**
     * Loaded once when the class loads; it stays in the header until setHeader replaces it.
     */
    private static final Icon HELP_ICON = PngFactory.getIcon("help2", "48x48");

    /**
     * A single instance is shared by every bordered panel: a black line with 10 pixels of padding
     * inside it.
     */
    private static final Border BORDER = new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(10,10,10,10));

    /**
     * Kept as a field so setHeader can change the header after construction.
     */
    private JLabel headerL = new JLabel();

    /**
     * aRows must hold only InfoRowData elements, and each must have non-null text.
     */
    public InfoPanel(final String headerText, ArrayList aRows)
    {
        super();

        setLayout(new BorderLayout(0,0));

        // Receives exactly one row panel per list element, so the alignment passes below can reach
        // row i as child i.
        final VerticalFlowPanel vfp = new VerticalFlowPanel();

        // Initialize variables for rows.  They will be replaced each time
        // through the loop.
        JPanel textPanel = new JPanel();
        // These are reassigned on every pass; after the loop they only hold the last row's parts.
        JPanel textTypeP = new JPanel();
        JPanel row = new JPanel();

        {
            JPanel headerP = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
            headerP.setPreferredSize(new Dimension(650, 60));
            headerP.setBackground(Color.white);
            headerL.setText(headerText);
            headerL.setIcon(HELP_ICON);
            headerP.add(headerL);
            add(headerP, BorderLayout.NORTH);
        }

        for (int i=0; i < aRows.size(); i++)
        {
            final InfoRowData ird = (InfoRowData)aRows.get(i);
            final Icon icon = ird.getIcon();
            final String label = ird.getLabel();
            final String bodyText = ird.getText();

            final boolean isIndentRow = (ird instanceof IndentRowData);
            if (isIndentRow)
            {
				// Indent rows: with an icon, the label and text sit together beside a picture
				// panel; without one, the label sits alone in textTypeP.
				row = new JPanel(new BorderLayout(0,0));

				textTypeP = new JPanel(new FlowLayout(FlowLayout.RIGHT,3,0));
				textTypeP.setBorder(BORDER);
				textTypeP.setBackground(Color.white);

				final JLabel boldLabel = new JLabel(label);
				boldLabel.setBackground(Color.white);
				boldLabel.setHorizontalAlignment(JLabel.RIGHT);

				textPanel = new JPanel(new BorderLayout(0,0));
				textPanel.setBackground(Color.white);

				// Line wrap at word boundaries lets long text wrap to the panel width rather than
				// widening the row.
				final JTextArea textArea = new JTextArea(bodyText);
				textArea.setEditable(false);
				textArea.setLineWrap(true);
				textArea.setWrapStyleWord(true);
				JTextComponent textValue = textArea;

				// Only text starting with exactly "<HTML>" (uppercase, at the first character) is
				// rendered as HTML; "<html>" is shown as plain text.
				if (bodyText.startsWith("<HTML>"))
				{
					textValue = new JEditorPane("text/html", bodyText);
					((JEditorPane)textValue).setEditable(false);
				}

				if (icon != null)
				{
					JPanel picPanel = new JPanel(new BorderLayout(3,4));
					picPanel.setBorder(BORDER);
					picPanel.setBackground(Color.white);

					final JLabel picLabel = new JLabel(icon);
					// The empty labels on both sides make BorderLayout's 3-pixel horizontal gap
					// appear to the left and right of the picture.
					picPanel.add(new JLabel(), BorderLayout.WEST);
					picPanel.add(new JLabel(), BorderLayout.EAST);
					picPanel.add(picLabel, BorderLayout.CENTER);

					JPanel textTypePH = new JPanel(new BorderLayout(0,0));
					textTypePH.setBorder(BORDER);
					textTypePH.setBackground(Color.white);
					textTypePH.add(boldLabel, BorderLayout.NORTH);
					textTypePH.add(textValue, BorderLayout.CENTER);

					textPanel.add(picPanel, BorderLayout.WEST);
					textPanel.add(textTypePH, BorderLayout.CENTER);
				}
				else
				{
					textTypeP.add(boldLabel);
					textTypeP.setBorder(BORDER);

					textPanel.add(new JLabel(""), BorderLayout.WEST);
					textPanel.add(textArea, BorderLayout.CENTER);
					textPanel.setBorder(BORDER);
				}

				// textTypeP stays empty when there is an icon, so it is given textPanel's
				// preferred width and height to keep both halves of the row the same size.
				if (icon != null)
				{
					// Keep Type and Text panels aligned...

					final int width = (int)textPanel.getPreferredSize().getWidth();
					final int height = (int)textPanel.getPreferredSize().getHeight();
					textTypeP.setPreferredSize(new Dimension(width, height));
					textTypeP.setBorder(BORDER);
				}
            }
            else
            {
                // A help row and a plain InfoRowData are laid out alike, each in panels of its own.
                {
                    row = new JPanel(new BorderLayout(0,0));

                    textTypeP = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0,0));
                    textPanel = new JPanel(new BorderLayout(3,3));
                    textPanel.setBorder(new EmptyBorder(5,5,5,5));

                    // The icon, when present, shows to the right of the label text, with a
                    // 10-pixel gap between them.
                    final JLabel boldLabel = new JLabel(icon);
                    boldLabel.setText(ird.getLabel());
                    boldLabel.setHorizontalTextPosition(JLabel.LEFT);
                    boldLabel.setIconTextGap(10);
                    boldLabel.setBackground(Color.white);

                    JTextComponent textValue = new JTextArea(bodyText);
                    ((JTextArea)textValue).setEditable(false);
                    ((JTextArea)textValue).setLineWrap(true);
                    ((JTextArea)textValue).setWrapStyleWord(true);

                    if (bodyText.startsWith("<HTML>"))
                    {
                        textValue = new JEditorPane("text/html", bodyText);
                        ((JEditorPane)textValue).setEditable(false);
                    }

                    textTypeP.add(boldLabel);
                    textPanel.add(textValue, BorderLayout.CENTER);

                    textTypeP.setBackground(Color.white);
                    textTypeP.setBorder(BORDER);

                    textPanel.setBorder(BORDER);
                    textPanel.setBackground(Color.white);
            }
            }

            // textTypeP must be added first: the alignment passes reach it as the first component.
            row.add(textTypeP, BorderLayout.WEST);
            row.add(textPanel, BorderLayout.CENTER);

            vfp.add(row);
        }
        // First pass: find the widest left panel. For widths 80, 120 and 95, typeW ends at 120.
        int typeW = 0;
        for (int i=0; i < aRows.size(); i++)
        {
            // Goes down two levels of first components from each child of vfp to the panel that is
            // measured, so the order in which rows and their parts are added must not change.
            final JPanel img_txt = (JPanel)vfp.getComponent(i);
            final JPanel type_text = (JPanel)img_txt.getComponent(0);
            final JPanel just_type = (JPanel)type_text.getComponent(0);
            final int w = (int)just_type.getPreferredSize().getWidth();
            if (w > typeW)
                typeW = w;
        }

        // Second pass: each left panel gets typeW as its width and keeps its own height; setting
        // minimum, maximum and preferred together pins that size whichever one the layout uses.
        for (int i=0; i < aRows.size(); i++)
        {
            final JPanel img_txt = (JPanel)vfp.getComponent(i);
            final JPanel type_text = (JPanel)img_txt.getComponent(0);
            final JPanel just_type = (JPanel)type_text.getComponent(0);
            final int h = (int)just_type.getPreferredSize().getHeight();
            final Dimension im = new Dimension(typeW, h);
            just_type.setMinimumSize(im);
            just_type.setMaximumSize(im);
            just_type.setPreferredSize(im);
            vfp.validate();
        }
        JScrollPane jsp = new JScrollPane(vfp);
        // Each scroll-bar arrow or wheel step moves 30 pixels.
        jsp.getVerticalScrollBar().setUnitIncrement(30);

        add(jsp, BorderLayout.CENTER);
        // Validated before setting the position so the viewport already holds a laid-out view.
        jsp.validate();
        jsp.getViewport().setViewPosition(new Point(0,0));

        this.addComponentListener(new ComponentListener(){
            public void componentResized(final ComponentEvent e)
            {
                // Every resize scrolls back to the top-left, so the reader's place is lost
                // whenever the panel changes size.
                jsp.getViewport().setViewPosition(new Point(0,0));
            }

            public void componentMoved(ComponentEvent e) { }

            public void componentShown(ComponentEvent e) { }

            public void componentHidden(ComponentEvent e) { }
        });
    }

    /*
     * Update NORTH panel of Info Panel.
     */

    public void setHeader(final String sHead, final Icon icon)
    {
        // Passing a null icon leaves the header showing text only.
        headerL.setIcon(icon);
        headerL.setText(sHead);
    }
}
