/*
 * Draws a horizontal strip of wizard step labels, one per card name from the wizard, and drives
 * the wizard's card changes. setCurrentCard restyles the labels, sets whether the Previous and
 * Next buttons are enabled and asks the wizard to show the chosen card. next and previous find the
 * current label by its text and move one step. The constructor selects the first card, so the
 * wizard's card names and buttons must already exist when this panel is built.
 */
package com.dorlavan.ixp.uie.migrate.wizard;

import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class MWProgressPanel extends JPanel
{
	private static final Color BACKGROUND = java.awt.Color.white;
	
	private static final Color FOREGROUND = java.awt.Color.white;

	/**
	 * Despite the name this is the default JLabel font, and PLAIN_FONT and BOLDER_FONT copy its
	 * family and size with plain and bold style.
	 */
	private static final Font BOLD_FONT = new JLabel().getFont();

	private static final Font PLAIN_FONT = new Font(BOLD_FONT.getName(),
	        Font.PLAIN,
	        BOLD_FONT.getSize());

	private static final Font BOLDER_FONT = new Font(BOLD_FONT.getName(),
	        Font.BOLD,
	        BOLD_FONT.getSize());

	private static final ImageIcon GRAY_BALL =
	IconFactory.getIcon("bullet_ball_glass_grey", "24x24");
	
	private static final ImageIcon BLUE_BALL =
	IconFactory.getIcon("bullet_ball_glass_blue", "24x24");

	private static final ImageIcon CHECK = IconFactory.getIcon("check", "16x16");

	private final JLabel labels[];

	private JLabel currentLabel;

	private final MigrateWizard wizard;

	MWProgressPanel(MigrateWizard wizard)
	{
		super(new BorderLayout(0, 0));

		this.wizard = wizard;

		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setBackground(BACKGROUND);

		String cardNames[] = this.wizard.getCardNames();
		this.labels = new JLabel[cardNames.length];
		for(int i = 0; i < this.labels.length; i++)
		{
			this.labels[i] = new JLabel(cardNames[i]);
			this.labels[i].setHorizontalAlignment(SwingConstants.RIGHT);
		}
		this.setBackground(BACKGROUND);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.gridy = 0;
		constraints.weightx = 0.0d;
		constraints.weighty = 0.0d;
		// Starts at -1 because it is incremented before each add, which puts the first label in
		// column 0, the second in column 1, and so on.
		constraints.gridx = -1;
		for(int i = 0; i < this.labels.length; i++)
		{
			JLabel label = this.labels[i];
			label.setFont(PLAIN_FONT);
			label.setForeground(Color.LIGHT_GRAY);
			label.setIcon(GRAY_BALL);
			constraints.gridx++;
			centerPanel.add(label, constraints);
		}
		this.add(centerPanel, BorderLayout.NORTH);
		centerPanel.setBorder(new EtchedBorder());

		this.setCurrentCard(this.labels[0].getText());
	}

	private void setCurrentCard(String nextCardLabel)
	{
		for(JLabel label: this.labels)
		{
			label.setFont(PLAIN_FONT);
			label.setForeground(Color.LIGHT_GRAY);
			label.setIcon(GRAY_BALL);
		}

		// Labels are matched by text, so with duplicate card names the first match wins, and if
		// none matches currentLabel keeps its earlier value.
		for(JLabel label: this.labels)
		{
			if(nextCardLabel.equals(label.getText()))
			{
				this.currentLabel = label;
				break;
			}
		}		
		for(JLabel label: this.labels)
		{
			label.setIcon(GRAY_BALL);
		}
		// Every label up to and including the current one gets the blue ball, while later ones
		// keep the gray ball set above, so with the third of five selected, steps one to three are
		// blue.
		for(JLabel label: this.labels)
		{
			label.setIcon(BLUE_BALL);
			
			if(label.getText().equals(nextCardLabel))
			{
				label.setFont(BOLDER_FONT);
				label.setForeground(Color.black);
				label.setIcon(BLUE_BALL);
				label.setEnabled(true);
				this.currentLabel = label;
				break;
			}
		}
		
		this.wizard.getNextB().setEnabled(true);
		this.wizard.getPreviousB().setEnabled(true);

		// Previous is disabled on the first card and Next on the last, and a single card disables
		// both.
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
		// Reads labels[i - 1], so it expects the current card not to be the first.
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
