/*
 * Opens an existing migration package by running thirteen checklist steps in MWChecklistUI, from
 * setting the view through the diff to selection complete, with no success or failure action. It
 * returns without waiting for the steps.
 */
package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWAssociateMigrationObjectCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWIdentifyExclusionsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWPerformDiffCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveCalendarsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveExclusionsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveExtraGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveJobListCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveMachinesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveOwnersCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveProfilesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSelectionCompleteCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSetViewCA;

import java.util.ArrayList;

public class MWLoadMigrationUI {
    public static void launch(MigrateWizard wizard) {
        ArrayList<MWChecklistAction> actionList = new ArrayList<MWChecklistAction>();
        actionList.add(new MWSetViewCA(wizard));
        actionList.add(new MWRetrieveJobListCA(wizard));
        actionList.add(new MWRetrieveGlobalsCA(wizard));
        actionList.add(new MWRetrieveCalendarsCA(wizard));
        actionList.add(new MWAssociateMigrationObjectCA(wizard));
        actionList.add(new MWRetrieveExtraGlobalsCA(wizard));
        actionList.add(new MWRetrieveMachinesCA(wizard));
        actionList.add(new MWRetrieveProfilesCA(wizard));
        actionList.add(new MWRetrieveOwnersCA(wizard));
        // Exclusions are retrieved before the step that identifies them.
        actionList.add(new MWRetrieveExclusionsCA(wizard));
        actionList.add(new MWIdentifyExclusionsCA(wizard));
        actionList.add(new MWPerformDiffCA(wizard));
        actionList.add(new MWSelectionCompleteCA(wizard));

        // The constructor shows the dialog and starts the worker itself, so the instance need not
        // be kept.
        new MWChecklistUI(wizard, "Load Migration Package", null, null, null, actionList);
    }
}
