package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.awt.Frame;
import java.util.List;

/**
 * Factory of the step dialogs. H7 (die other than 485) and MP1 parts get PowerStepDialogH7Mp1,
 * every other part PowerStepDialog. The dialogs are modal, so the returned dialog is already
 * closed and holds the user's choices.
 */
public final class PowerStepDialogFactory {

  private PowerStepDialogFactory() {
    throw new AssertionError();
  }

  /**
   * Opens the dialog of a new step.
   */
  public static IStepDialog getStepDialog(Frame frame, int[] sizes, String dialogTitle, String buttonName,
      boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence, String context,
      String lastSmpsMode, boolean checkSmpsTransitions) {
    if (PowerInfo.getPowerInfo().isH7OrMp1Mcu()) {
      return new PowerStepDialogH7Mp1(frame, sizes, dialogTitle, buttonName, checkTransitions,
          lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
    }
    return new PowerStepDialog(frame, sizes, dialogTitle, buttonName, checkTransitions,
        lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
  }

  /**
   * Opens the dialog of an existing step (edit or duplicate), filled with the row values.
   */
  public static IStepDialog getStepDialog(Frame frame, List<String> rowValues, int[] sizes, String dialogTitle,
      String buttonName, boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence,
      String context, String lastSmpsMode, boolean checkSmpsTransitions) {
    if (PowerInfo.getPowerInfo().isH7OrMp1Mcu()) {
      return new PowerStepDialogH7Mp1(frame, rowValues, sizes, dialogTitle, buttonName, checkTransitions,
          lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
    }
    return new PowerStepDialog(frame, rowValues, sizes, dialogTitle, buttonName, checkTransitions,
        lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
  }
}
