package com.dorlavan.ixp.uie.migrate.wizard.card;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Base panel for one wizard step: subclasses fill the center, while the south strip shows pointer
 * help that can change while the card is shown.
 */
public abstract class MWCard extends JPanel {

    public static final Color BACKGROUND = new Color(205, 225, 238);

    protected static final ImageIcon HAND_POINT_ICON =
            IconFactory.getIcon("hand_point", "24x24");

    protected final String title;

    protected final MigrateWizard wizard;

    private String pointerText = "";

    private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private final JLabel southLabel = new JLabel("");


    /**
     * The center location is where the bulk of this card is
     * The south has a pointer on-screen help that can change throughout the screen.
     *
     * @param wizard the main wizard
     * @param title  title of this card
     */
    public MWCard(MigrateWizard wizard, String title) {
        super(new BorderLayout());
        this.wizard = wizard;

        this.title = title;

        setBackground(BACKGROUND);

        setBorder(new EtchedBorder());

        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.setBackground(new Color(204, 255, 204));
        headerPanel.setBorder(
                new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
        JLabel headerLabel = new JLabel(title);
        headerLabel.setForeground(Color.BLACK);
        headerPanel.add(headerLabel);

        southPanel.setBackground(new Color(100, 100, 235));
        southLabel.setForeground(Color.white);
        southPanel.add(southLabel);

        Font labelFont = southPanel.getFont();
        // The pointer font is the south panel's font made bold and one point larger, so a 12-point
        // font becomes a 13-point bold font.
        final Font labelFontBold =
                new Font(labelFont.getName(), Font.BOLD, labelFont.getSize() + 1);
        southLabel.setFont(labelFontBold);
        southLabel.setIcon(HAND_POINT_ICON);
        southLabel.setIconTextGap(20);
        southPanel.setBorder(
                new CompoundBorder(new EtchedBorder(), new EmptyBorder(3, 3, 3, 3)));

        add(southPanel, BorderLayout.SOUTH);

        // Starting with empty text hides the south strip until a subclass sets real help text.
        setPointerText("");
    }

    public String getTitle() {
        return title;
    }

    public String getPointerText() {
        return pointerText;
    }

    /**
     * The text must not be null, because trim() is called on it.
     */
    public void setPointerText(String pointerText) {
        this.pointerText = pointerText;
        southLabel.setText(pointerText);

        // The strip is hidden when the text is empty or only whitespace, so no blank colored bar
        // is shown.
        if (this.pointerText.trim().length() == 0)
            southPanel.setVisible(false);
        else
            southPanel.setVisible(true);
    }

    /**
     * @return true if I should move to the next page
     */
    public boolean nextNotify() {
        return true;
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void nextComplete() {
    }
}
