/*
 * First card of the migrate wizard. It places a choice row (Create / or / Open) above a titled
 * package panel that holds the MWGeneralPanel summary and the Rebuild and Delete buttons, and
 * wires all four buttons. Create and Rebuild each start a checklist (MWCreateMigrationUI,
 * MWReloadMigrationUI). Delete posts a remove call to the server. Each handler that changes or
 * clears the wizard's current migration then calls generalPanel.update() to refresh the summary.
 * Within this class the wizard's Next button, Rebuild and Delete are only ever disabled, through
 * setPackageButtons(false); the public getters expose Rebuild and Delete.
 */
package com.dorlavan.ixp.uie.migrate.wizard.card;

import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWCreateMigrationUI;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWReloadMigrationUI;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWChoiceButton;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWCreatePrompt;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWEmptyPanel;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWFindDialog;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWOrPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * First wizard card: create a migration package from the jobs in view, or open a stored one. The
 * chosen package is summed up below, where it can be rebuilt (loaded again into the view) or
 * deleted. Rebuild and Delete are enabled once a package has loaded.
 */
public class MWSelectJobStreamCard extends MWCard {

    private final JButton createB = new MWChoiceButton("Create Migration Package from View");

    private final JButton findB = new MWChoiceButton("Open Migration Package");

    private final JButton rebuildB = new JButton("Rebuild");

    private final JButton deleteB = new JButton("Delete");

    /**
     * Summary of the wizard's current package. update() is called after each change to it in this
     * class.
     */
    private final MWGeneralPanel generalPanel;

    public MWSelectJobStreamCard(final MigrateWizard wizard) {
        // This card takes the first of the wizard's card names.
        super(wizard, wizard.getCardNames()[0]);
        wizard.setSelectJobStreamCard(this);
        generalPanel = new MWGeneralPanel(wizard);

        final JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        choicePanel.setBackground(BACKGROUND);
        choicePanel.add(createB);
        choicePanel.add(new MWOrPanel());
        choicePanel.add(findB);

        final JPanel packageButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
        packageButtonPanel.setBackground(BACKGROUND);
        rebuildB.setFocusPainted(false);
        deleteB.setFocusPainted(false);
        // No package is current when the card is built, so both start disabled.
        rebuildB.setEnabled(false);
        deleteB.setEnabled(false);
        packageButtonPanel.add(rebuildB);
        packageButtonPanel.add(deleteB);

        final JPanel packagePanel = new JPanel(new BorderLayout());
        packagePanel.setBackground(BACKGROUND);
        // A 10/20 empty margin outside the titled border insets the package panel from the card
        // edges.
        packagePanel.setBorder(new CompoundBorder(new EmptyBorder(10, 20, 10, 20), new TitledBorder("Migration Package")));
        packagePanel.add(generalPanel, BorderLayout.CENTER);
        packagePanel.add(packageButtonPanel, BorderLayout.SOUTH);

        final JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBackground(BACKGROUND);
        centerPanel.add(choicePanel, BorderLayout.NORTH);
        centerPanel.add(packagePanel, BorderLayout.CENTER);
        centerPanel.add(new MWEmptyPanel(), BorderLayout.SOUTH);
        add(centerPanel, BorderLayout.CENTER);

        setPointerText("Create a migration package from the jobs in view, or open an existing one.");

        createB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The prompt is launched with this card as its parent.
                final MWCreatePrompt prompt = MWCreatePrompt.launch(MWSelectJobStreamCard.this);
                // null: cancelled, or nothing in view can be migrated
                if (prompt == null) {
                    return;
                }
                // Next, Rebuild and Delete are turned off before the current migration is cleared,
                // so none of them can act on the old package while the new one is created. The
                // target is set and the summary refreshed before the checklist starts.
                setPackageButtons(false);
                wizard.setCurrentMigration(null);
                wizard.setTargetAUTOSERV(prompt.getAutoserv());
                generalPanel.update();
                // The checklist receives the prompt's name, description and its three apply flags.
                MWCreateMigrationUI.launch(wizard, prompt.getJobStreamName(), prompt.getDescription(),
                        prompt.applyExclusions(), prompt.applyTransitiveClosure(), prompt.applyConversionScripts());
            }
        });

        findB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog loads the chosen package through the load checklist.
                new MWFindDialog(wizard);
            }
        });

        rebuildB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Without a current package there is nothing to reload, so the click is ignored
                // and the buttons stay as they are.
                if (wizard.getCurrentMigration() == null) {
                    return;
                }
                // Disabled while the reload checklist runs.
                setPackageButtons(false);
                MWReloadMigrationUI.launch(wizard);
            }
        });

        deleteB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The current migration is captured once, so the confirm text and the remove call
                // use the same package.
                final Migration migration = wizard.getCurrentMigration();
                if (migration == null) {
                    return;
                }
                // Declining the confirmation leaves the package, summary and buttons untouched.
                if (!OptionPane.showInternalConfirmDialog(MWSelectJobStreamCard.this,
                        "Delete migration package " + migration.getJobStreamName() + "?")) {
                    return;
                }
                final IxpUI ixpui = IxpUI.getInstance();
                // Migrate "remove" is posted with the current user and the package ID. The result
                // is unboxed from Boolean.
                final boolean success = ((Boolean) UIPost.post(ixpui, Migrate.class, "remove", new Object[] {
                        ixpui.getUser(),
                        migration.getPackageID()
                    },
                    "Removing migration " + migration.getJobStreamName(),
                    null,
                    "Removal failed",
                    Boolean.FALSE)).booleanValue();
                // On failure the package stays current and the buttons keep their state.
                if (!success) {
                    return;
                }
                // Only after a successful remove are the wizard state, summary and buttons reset.
                wizard.setCurrentMigration(null);
                generalPanel.update();
                setPackageButtons(false);
            }
        });
    }

    /**
     * Next, Rebuild and Delete act on a loaded package only.
     */
    private void setPackageButtons(boolean enabled) {
        // This also sets the wizard's own Next button, so leaving the first card follows the same
        // state as Rebuild and Delete.
        wizard.getNextB().setEnabled(enabled);
        rebuildB.setEnabled(enabled);
        deleteB.setEnabled(enabled);
    }

    /**
     * Exposed so other code can enable Rebuild and Delete; this class only disables them.
     */
    public JButton getRebuildB() {
        return rebuildB;
    }

    public JButton getDeleteB() {
        return deleteB;
    }
}
