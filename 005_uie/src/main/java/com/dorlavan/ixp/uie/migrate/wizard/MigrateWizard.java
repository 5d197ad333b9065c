/*
 * A non-modal Swing dialog that walks the user through five job-stream migration cards held in a
 * CardLayout, in the order given by cardNames. Pressing Next asks the visible card's nextNotify()
 * for permission, reloads the migration configuration, advances the progress panel, then runs the
 * following card's nextComplete() on a new thread. Pressing Previous only moves the progress panel
 * back and re-enables Dismiss. Cards share state through this dialog's getters and setters: the
 * current migration, source and target AUTOSERV, package ID, job names, exclusion table and the
 * CLIID. At most one live wizard is tracked by a static field that dispose() clears.
 */
package com.dorlavan.ixp.uie.migrate.wizard;

import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.migrate.MigrationConfig;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrate.wizard.card.MWCard;
import com.dorlavan.ixp.uie.migrate.wizard.card.MWExclusionCard;
import com.dorlavan.ixp.uie.migrate.wizard.card.MWGeneralPanel;
import com.dorlavan.ixp.uie.migrate.wizard.card.MWPerformMigrationCard;
import com.dorlavan.ixp.uie.migrate.wizard.card.MWPostConversionCard;
import com.dorlavan.ixp.uie.migrate.wizard.card.MWPreConversionCard;
import com.dorlavan.ixp.uie.migrate.wizard.card.MWSelectJobStreamCard;
import com.dorlavan.ixp.uie.migrate.wizard.exclusion.MWExclusionTable;
import com.dorlavan.ixp.uie.migrate.wizard.help.MigrateHelpJobStreamExclusions;
import com.dorlavan.ixp.uie.migrate.wizard.help.MigrateHelpMigrationData;
import com.dorlavan.ixp.uie.migrate.wizard.help.MigrateHelpPerformMigration;
import com.dorlavan.ixp.uie.migrate.wizard.help.MigrateHelpRunConversionScripts;
import com.dorlavan.ixp.uie.migrate.wizard.help.MigrateHelpSelectJobStream;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Takes the user through a series of migrate job stream screens where a variety
 * of actions will be taken. These screens or cards typically have a single
 * activity as their primary activity. This window itself maintains reference
 * to other objects and facilities (the migration configuration, etc) in order
 * for the various "cards" to have some context. Importantly, it also provides
 * the controls (next and previous buttons) used to move through a series of
 * cards - the wizard allows the cards to be navigated, or not navigated, as
 * needed.
 */
public class MigrateWizard extends IxpDialog {

	/**
	 * Holds the wizard last created by launch(); dispose() resets it to null so the next launch
	 * builds a fresh dialog.
	 */
	private static MigrateWizard s_activeInstance = null;

	/**
	 * Shows the wizard, bringing an already visible one to the front instead
	 * of opening a second one.
	 */
	static public void launch() {

		// Runs before either branch, so it happens even when an existing wizard is only brought to
		// the front.
		IxpJUI.getInstance(IxpUI.getInstance()).stopPerformed();

		// A non-null but hidden instance is not reused; a new wizard is built and replaces the
		// reference.
		if (s_activeInstance != null && s_activeInstance.isVisible()) {

			s_activeInstance.getDialog().toFront();
		} else {

			(s_activeInstance = new MigrateWizard()).setVisible(true);
		}
	}

	private final static ImageIcon NEXT_ARROW = IconFactory.getIcon("arrow_right_blue", "16x16");

	private final static ImageIcon PREVIOUS_ARROW = IconFactory.getIcon("arrow_left_blue", "16x16");

	private final JButton nextB = new JButton("Next");

	private final JButton previousB = new JButton("Previous");

	private final JButton dismissB = new JButton("Dismiss");

	private final JButton helpB = new JButton("Help");

	private final MWProgressPanel progressPanel;

	private final CardLayout cardLayout = new CardLayout();

	private final JPanel cardPanel = new JPanel(cardLayout);

	/**
	 * Starts from the UI context's config and is replaced only when refreshMigrationConfig() loads
	 * a non-null one.
	 */
	private MigrationConfig migrationConfig = IxpUI.getInstance().getUIContext().getMigrationConfig();

	private Migration currentMigration = null;

	/**
	 * Starts as an empty array rather than null, so readers can iterate it before setAllJobNames()
	 * is called.
	 */
	private Object[] allJobNames = new Object[0];

	/**
	 * These three start as empty strings, but setCurrentMigration(null) sets them to null, so
	 * callers may see either.
	 */
	private String sourceAUTOSERV = "";

	private String targetAUTOSERV = "";

	private String packageID = "";

	/**
	 * Null when the CLIID constructor threw during wizard construction.
	 */
	private final CLIID clyde;

	private final MWExclusionTable exclusionTable;

	/**
	 * Only stored and returned here; nothing in this class sets it to true.
	 */
	private boolean tcExclusionComplete = false;

	/**
	 * The pre- and post-conversion cards are kept as fields so their getters and clearTables() can
	 * reach them; the other cards live only in cardMap.
	 */
	private final MWPreConversionCard preconversionCard = new MWPreConversionCard(this);

	private final MWPostConversionCard postconversionCard = new MWPostConversionCard(this);

	/**
	 * Null until setGeneralPanel() is called; the same holds for selectJobStreamCard.
	 */
	private MWGeneralPanel generalPanel = null;

	private MWSelectJobStreamCard selectJobStreamCard = null;

	/**
	 * The index of each name matters: the help button maps a card's title to its position here,
	 * and the constructor registers cards by these indexes.
	 */
	private final String[] cardNames = { "Select Job Stream", "Job Stream Exclusions", "Migration Data",
			"Run Conversion Scripts", "Perform Migration" };

	/**
	 * Insertion order is kept, so the Next handler's "card after the visible one" search follows
	 * the cardNames order; an unordered map would pick the wrong follower.
	 */
	private final LinkedHashMap<String, MWCard> cardMap = new LinkedHashMap<String, MWCard>();

	// the constructor is private so that instances are only created through launch()
	private MigrateWizard() {

		super(IxpUI.getInstance(), "Migrate Job Stream");
		nextB.setIcon(NEXT_ARROW);
		previousB.setIcon(PREVIOUS_ARROW);
		// Lets the anonymous listeners refer to the dialog, since `this` inside them is the
		// listener.
		final MigrateWizard template = this;
		setModal(false);
		setPreferredSize(new Dimension(1000, 600));
		getContentPane().setLayout(new BorderLayout());
		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(cardPanel, BorderLayout.CENTER);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		exclusionTable = new MWExclusionTable(this);

		progressPanel = new MWProgressPanel(this);
		// A local variable is used because the final field may be assigned only once, after the
		// try.
		CLIID c = null;
		try {
			c = new CLIID();
		} catch (final IxpException ee) {
			// On failure an error dialog is shown and construction continues with clyde left null.
			OptionPane.showInternalErrorDialog(ixpUI, "Unable to authenticate user for CLI");
			ee.printStackTrace();
		}
		clyde = c;

		dismissB.setFocusPainted(false);
		dismissB.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {

				// The dialog closes only when the user confirms; dispose() also clears the static
				// instance.
				if (OptionPane.showInternalConfirmDialog(getContentPane(), "Exit Migration Wizard?")) {
					template.setVisible(false);
					template.dispose();
				}
			}
		});

		ToolbarButton.makeToolbarButton(helpB, "help2", "Help");
		// The text is removed after the toolbar styling is applied, so the button shows no label.
		helpB.setText("");

		final JPanel buttonBar = new JPanel(new FlowLayout());
		buttonBar.setBackground(Color.white);
		buttonBar.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
		// GridLayout gives every cell the same size, so the empty first cell acts as a spacer
		// before the four buttons.
		final JPanel buttonGrid = new JPanel(new GridLayout(1, 5, 10, 10));
		buttonGrid.setBackground(Color.white);
		final JPanel emptyPanel = new JPanel();
		emptyPanel.setBackground(Color.white);
		buttonGrid.add(emptyPanel);

		buttonGrid.add(previousB);
		buttonGrid.add(nextB);
		buttonGrid.add(dismissB);
		buttonGrid.add(helpB);
		buttonBar.add(buttonGrid);
		getContentPane().add(buttonBar, BorderLayout.SOUTH);

		final JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(Color.white);
		final JLabel titleLabel = new JLabel("Migrate Job Stream", IconFactory.getIcon("server_from_client", "48x48"),
				SwingConstants.LEFT);
		titleLabel.setBackground(Color.white);
		titleLabel.setIconTextGap(20);
		headerPanel.add(titleLabel);
		headerPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
		getContentPane().add(headerPanel, BorderLayout.NORTH);

		contentPanel.add(progressPanel, BorderLayout.NORTH);

		// Each put must use the name whose index matches the card, or the help lookup and Next
		// ordering drift apart.
		cardMap.put(cardNames[0], new MWSelectJobStreamCard(this));
		cardMap.put(cardNames[1], new MWExclusionCard(this));
		cardMap.put(cardNames[2], preconversionCard);
		cardMap.put(cardNames[3], postconversionCard);
		cardMap.put(cardNames[4], new MWPerformMigrationCard(this));

		// Card names double as CardLayout constraints, so setCard(name) can show a card by the
		// same string.
		for (final String item : cardMap.keySet()) {
			cardPanel.add(item, cardMap.get(item));
		}

		cardLayout.show(cardPanel, cardNames[0]);

		getDialog().addWindowListener(new WindowListener() {

			public void windowOpened(final WindowEvent e) {

			}

			public void windowIconified(final WindowEvent e) {

			}

			public void windowDeiconified(final WindowEvent e) {

			}

			public void windowDeactivated(final WindowEvent e) {

			}

			// Closing from the window frame disposes at once, skipping the confirmation that
			// Dismiss asks for.
			public void windowClosing(final WindowEvent e) {

				dispose();
			}

			public void windowClosed(final WindowEvent e) {

			}

			public void windowActivated(final WindowEvent e) {

			}
		});

		helpB.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

				// Finds each visible card and turns its title into an index into cardNames; for
				// example, a title of "Migration Data" stops the loop at 2 and creates
				// MigrateHelpMigrationData.
				for (final MWCard card : cardMap.values()) {
					if (card.isVisible()) {

						int indexValue = 0;
						// Stops at the first matching name; a title with no match leaves
						// indexValue at 5, which falls to default and creates no help.
						for (; indexValue < cardNames.length && !card.getTitle().equals(cardNames[indexValue]);) {
							indexValue++;
						}
						switch (indexValue) {

						case 0:

							new MigrateHelpSelectJobStream();
							break;

						case 1:

							new MigrateHelpJobStreamExclusions();
							break;

						case 2:

							new MigrateHelpMigrationData();
							break;

						case 3:

							new MigrateHelpRunConversionScripts();
							break;

						case 4:

							new MigrateHelpPerformMigration();
							break;

						default:
							break;
						}
					}
				}
			}
		});

		nextB.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {

				MWCard activeCard = null;
				MWCard asyncCard = null;

				// find the visible card, then the card that follows it
				for (final MWCard card : cardMap.values()) {

					if (activeCard == null) {

						if (card.isVisible()) {

							activeCard = card;

							// A false reply aborts the whole handler, so neither the config
							// refresh nor the progress step happens.
							if (!card.nextNotify()) {

								return;
							}
						}

						continue;
					}

					// Stays null when the last card is visible, or when no card is visible at all;
					// the refresh and progress step still run in both cases.
					asyncCard = card;
					break;
				}

				try {

					// Failures are only printed, so navigation proceeds with the previous config.
					refreshMigrationConfig();

				} catch (final ThreadDeath td) {

					// ThreadDeath is rethrown so a thread being stopped is not swallowed by the
					// broad catch below.
					throw td;

				} catch (final Throwable throwable) {

					throwable.printStackTrace();
				}

				progressPanel.next();

				if (asyncCard != null) {

					final MWCard cardToComplete = asyncCard;

					(new Thread() {

						@Override
						public void run() {

							cardToComplete.nextComplete();
						};

					}).start();
				}
			}
		});
		nextB.setFocusPainted(false);

		previousB.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

				// Unlike Next, this notifies no card and does not reload the configuration.
				progressPanel.previous();
				dismissB.setEnabled(true);
			}
		});
		previousB.setFocusPainted(false);

		// Next starts disabled; enabling it is left to code holding getNextB().
		nextB.setEnabled(false);
	}

	private void refreshMigrationConfig() throws IxpException {

		final IxpUI ixpUI = IxpUI.getInstance();
		// Calls the static MigrationConfig.load with getUser() as its single argument through
		// StaticInvocation and casts the posted result.
		final MigrationConfig updated = (MigrationConfig) (new StaticInvocation(ixpUI, MigrationConfig.class, "load",
				new Object[] { getUser() }).post());

		// A null result leaves both the UI context's config and this wizard's copy unchanged.
		if (updated != null) {
			ixpUI.getUIContext().setMigrationConfig(updated);
			migrationConfig = updated;
		}
	}

	public JButton getNextB() {

		return nextB;
	}

	public JButton getPreviousB() {

		return previousB;
	}

	/**
	 * Returns the internal array itself, so a caller's changes alter the names used by the help
	 * lookup.
	 */
	public String[] getCardNames() {

		return cardNames;
	}

	/**
	 * The name should be one of cardNames; CardLayout.show does nothing for a name with no
	 * matching component.
	 */
	public void setCard(final String name) {

		cardLayout.show(cardPanel, name);
	}

	public Migration getCurrentMigration() {
		return currentMigration;
	}

	/**
	 * Copies the target, source and package values out of the migration; passing null sets all
	 * three to null rather than back to empty strings.
	 */
	public void setCurrentMigration(final Migration currentMigration) {

		this.currentMigration = currentMigration;
		if (currentMigration == null) {

			setTargetAUTOSERV(null);
			setSourceAUTOSERV(null);
			setPackageID(null);
		} else {

			setTargetAUTOSERV(currentMigration.getTargetAUTOSERV());
			setSourceAUTOSERV(currentMigration.getSourceAUTOSERV());
			setPackageID(currentMigration.getPackageID());
		}
	}

	public Object[] getAllJobNames() {

		return allJobNames;
	}

	public void setAllJobNames(final Object[] allJobNames) {

		this.allJobNames = allJobNames;
	}

	public MigrationConfig getMigrationConfig() {

		return migrationConfig;
	}

	public String getSourceAUTOSERV() {
		return sourceAUTOSERV;
	}

	public void setSourceAUTOSERV(final String sourceAUTOSERV) {
		this.sourceAUTOSERV = sourceAUTOSERV;
	}

	public String getTargetAUTOSERV() {
		return targetAUTOSERV;
	}

	public void setTargetAUTOSERV(final String targetAUTOSERV) {
		this.targetAUTOSERV = targetAUTOSERV;
	}

	public String getPackageID() {
		return packageID;
	}

	public void setPackageID(final String packageID) {
		this.packageID = packageID;
	}

	public MWGeneralPanel getGeneralPanel() {

		return generalPanel;
	}

	public MWExclusionTable getExclusionTable() {

		return exclusionTable;
	}

	public MWPreConversionCard getPreconversionCard() {
		return preconversionCard;
	}

	public void setGeneralPanel(final MWGeneralPanel generalPanel) {
		this.generalPanel = generalPanel;
	}

	public CLIID getClyde() {
		return clyde;
	}

	public MWSelectJobStreamCard getSelectJobStreamCard() {
		return selectJobStreamCard;
	}

	public void setSelectJobStreamCard(final MWSelectJobStreamCard selectJobStreamCard) {
		this.selectJobStreamCard = selectJobStreamCard;
	}

	public JButton getDismissB() {
		return dismissB;
	}

	public JButton getHelpB() {
		return helpB;
	}

	@Override
	public void dispose() {
		// The static reference is cleared after the dialog is disposed, so a later launch()
		// creates a new wizard instead of reusing this one.
		super.dispose();

		s_activeInstance = null;
	}

	public MWPostConversionCard getPostconversionCard() {
		return postconversionCard;
	}

	/**
	 * Clears only the exclusion table and the pre-conversion card's tables; the post-conversion
	 * card is left as it is.
	 */
	public void clearTables() {
		exclusionTable.clear();
		preconversionCard.clearTables();
	}

	public boolean isTcExclusionComplete() {
		return tcExclusionComplete;
	}

	public void setTcExclusionComplete(final boolean tcExclusionComplete) {
		this.tcExclusionComplete = tcExclusionComplete;
	}

}
