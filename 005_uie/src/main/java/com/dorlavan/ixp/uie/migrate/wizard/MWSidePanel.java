/*
 * Builds a vertical column of wizard step labels, one per card name from the wizard, on a blue
 * background and keeps it in step with the wizard's cards. setCurrentCard highlights the chosen
 * label with a larger bold white font and a green arrow, updates the Previous and Next buttons and
 * asks the wizard to show that card. next and previous move one label down or up by matching label
 * text. The constructor selects the first card, so the wizard must already provide its card names
 * and buttons.
 */
package com.dorlavan.ixp.uie.migrate.wizard;

import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MWSidePanel extends JPanel
{
	private static final Color BACKGROUND = new Color(60, 142, 204);
	
	private static final Color FOREGROUND = java.awt.Color.white;

	/**
	 * Despite the name this is the default JLabel font, and the two fonts below copy its family,
	 * with BOLDER_FONT two points larger, so a 12-point default gives 14.
	 */
	private static final Font BOLD_FONT = new JLabel().getFont();

	private static final Font PLAIN_FONT = new Font(BOLD_FONT.getName(),
	        Font.PLAIN,
	        BOLD_FONT.getSize());

	private static final Font BOLDER_FONT = new Font(BOLD_FONT.getName(),
	        Font.BOLD,
	        BOLD_FONT.getSize() + 2);

	/**
	 * An ImageIcon with no image that reports 16 by 16 pixels, reserving the same space as the
	 * arrow icon so label text does not shift.
	 */
	private static final ImageIcon HIDDEN_ARROW = new ImageIcon()
	{
		@Override
		public int getIconWidth()
		{
			return 16;
		}

		@Override
		public int getIconHeight()
		{
			return 16;
		}
	};

	private static final ImageIcon RIGHT_ARROW = IconFactory.getIcon("arrow_right_green",
	        "16x16");

	private static final ImageIcon CHECK = IconFactory.getIcon("check",
	        "16x16");

	private final JLabel labels[];

	private JLabel currentLabel;

	private final MigrateWizard wizard;

	MWSidePanel(MigrateWizard wizard)
	{
		super(new BorderLayout());

		this.wizard = wizard;

		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setBackground(BACKGROUND);

		// Serves as a size template. Its preferred size, measured with the larger bold font and
		// the blank 16-pixel icon plus 20 extra pixels of height, is given to every step label so
		// all rows share one size.
		JLabel selectLabel = new JLabel("Select Job Stream")
		{
			@Override
			public Dimension getPreferredSize()
			{
				Dimension s = super.getPreferredSize();
				s.height += 20;
				return s;
			}
		};
		selectLabel.setFont(BOLDER_FONT);
		selectLabel.setIcon(HIDDEN_ARROW);

		String cardNames[] = this.wizard.getCardNames();
		this.labels = new JLabel[cardNames.length];
		for(int i = 0; i < this.labels.length; i++)
		{
			this.labels[i] = new JLabel(cardNames[i]);
			this.labels[i].setHorizontalAlignment(SwingConstants.RIGHT);
			this.labels[i].setPreferredSize(selectLabel.getPreferredSize());
		}
		this.setBackground(BACKGROUND);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.weightx = 0.0d;
		constraints.weighty = 0.0d;
		// Starts at -1 because it is incremented before each add, so the labels fill rows 0, 1, 2
		// and so on in card order.
		constraints.gridy = -1;
		for(int i = 0; i < this.labels.length; i++)
		{
			JLabel label = this.labels[i];
			label.setFont(PLAIN_FONT);
			label.setForeground(Color.LIGHT_GRAY);
			label.setIcon(HIDDEN_ARROW);
			constraints.gridy++;
			centerPanel.add(label, constraints);
		}
		this.add(centerPanel, BorderLayout.NORTH);
		this.setBorder(new CompoundBorder(new EtchedBorder(),
		        new EmptyBorder(10, 0, 0, 10)));

		this.setCurrentCard(this.labels[0].getText());
	}

	private void setCurrentCard(String nextCardLabel)
	{
		for(JLabel label: this.labels)
		{
			label.setFont(PLAIN_FONT);
			label.setForeground(Color.LIGHT_GRAY);
			label.setIcon(HIDDEN_ARROW);
		}

		for(JLabel label: this.labels)
		{
			if(nextCardLabel.equals(label.getText()))
			{
				this.currentLabel = label;
				break;
			}
		}		
		// Clears the icons set above, so after the next loop only the current label shows an icon.
		for(JLabel label: this.labels)
		{
			label.setIcon(null);
		}
		for(JLabel label: this.labels)
		{
			if(label.getText().equals(nextCardLabel))
			{
				label.setFont(BOLDER_FONT);
				label.setForeground(Color.white);
				label.setIcon(RIGHT_ARROW);
				this.currentLabel = label;
				break;
			}
		}
		
		this.wizard.getNextB().setEnabled(true);
		this.wizard.getPreviousB().setEnabled(true);

		// Previous is disabled on the first card and Next on the last, and with a single card both
		// are disabled.
		if(this.currentLabel.getText().equals(this.labels[0].getText()))
		{
			this.wizard.getPreviousB().setEnabled(false);
		}
		if(this.currentLabel.getText().equals(this.labels[this.labels.length - 1].getText()))
		{
			this.wizard.getNextB().setEnabled(false);
		}

		this.wizard.setCard(this.currentLabel.getText());
	}

	public void next()
	{
		// Reads labels[i + 1], so it expects the current card not to be the last, where
		// setCurrentCard disables Next.
		for(int i = 0; i < this.labels.length; i++)
		{
			if(this.currentLabel.getText().equals(this.labels[i].getText()))
			{
				this.setCurrentCard(this.labels[i + 1].getText());
				break;
			}
		}
	}

	public void previous()
	{
		// Reads labels[i - 1], so it expects the current card not to be the first, where
		// setCurrentCard disables Previous.
		for(int i = 0; i < this.labels.length; i++)
		{
			if(this.currentLabel.getText().equals(this.labels[i].getText()))
			{
				this.setCurrentCard(this.labels[i - 1].getText());
				break;
			}
		}
	}
}
