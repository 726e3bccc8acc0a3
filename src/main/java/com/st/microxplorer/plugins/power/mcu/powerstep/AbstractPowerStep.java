package com.st.microxplorer.plugins.power.mcu.powerstep;

/**
 * Base type of the steps handled by the sequence tables, StepFactory, the use-case lists and the
 * undo/redo records.
 */
public abstract class AbstractPowerStep {

  /**
   * The step as one ','-separated record in the column order of the sequence table it belongs to
   * (the cells as that table's addRow stores them). The undoAction/redoAction of the table split it
   * back with split(",", -1) and read each field at its column index.
   *
   * @return the serialized step
   */
  public abstract String serialize();
}
