package com.st.microxplorer.plugins.power.gui.stepdialog;

import java.util.List;

/**
 * What the sequence panel and the step factory read from a closed step dialog.
 */
public interface IStepDialog {

  /**
   * @return true when the dialog was closed with its Add/OK button
   */
  boolean getAddFlag();

  /**
   * @return the panel sizes of the dialog: left width, left height, right width, right height
   */
  int[] getSizes();

  float computeStepAverageCurrent();

  List<Float> computePythonStepCurrents();

  float calculateStepDmips();

  void checkCompatibilityWithBattery(float consumption);
}
