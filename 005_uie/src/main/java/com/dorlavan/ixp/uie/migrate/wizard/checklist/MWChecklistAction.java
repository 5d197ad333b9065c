package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.MigrationChecklistAction;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A step of a migrate wizard checklist: a checklist row (caption and status icon, see
 * MigrationChecklistAction) that knows its wizard and the checklist running it. Subclasses do the
 * work in performx().
 */
@SuppressWarnings("serial")
public abstract class MWChecklistAction extends MigrationChecklistAction {

  /**
   * Derived once, when the class loads, from the font of a default JLabel.
   */
  public static final Font BOLD_FONT = new JLabel().getFont().deriveFont(Font.BOLD);

  protected final MigrateWizard wizard;

  /** The checklist running this step; set by MWChecklistUI. */
  protected MWChecklistUI checklistUI;

  public MWChecklistAction(MigrateWizard wizard, String text) {
    this.wizard = wizard;
    setText(text);
  }

  /**
   * checklistUI stays null until this is called, so a subclass cannot use it from its constructor.
   */
  public void setChecklistUI(MWChecklistUI checklistUI) {
    this.checklistUI = checklistUI;
  }

  /**
   * The work of the step.
   *
   * @return true to go on with the next step, false to stop the checklist
   */
  @Override
  protected abstract boolean performx();
}
