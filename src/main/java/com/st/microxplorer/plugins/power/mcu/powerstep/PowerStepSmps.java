package com.st.microxplorer.plugins.power.mcu.powerstep;

/**
 * Step of SequenceTableSmps (MCUs with an external SMPS): a PowerStep plus the SMPS mode chosen for
 * the step ("CONNECTED", "DISCONNECTED", "OFF" or "NOT_USED", see the Constant.SMPS_* values).
 */
public class PowerStepSmps extends PowerStep {

  private final String smpsMode;

  /**
   * Constructor
   *
   * @param step step to copy
   * @param smpsMode SMPS mode of the step
   */
  public PowerStepSmps(PowerStep step, String smpsMode) {
    super(step);
    this.smpsMode = smpsMode;
  }

  public String getSmpsMode() {
    return smpsMode;
  }

  /**
   * The 16 cells of PowerStep followed by the SMPS mode, SequenceTableSmps's last column.
   */
  @Override
  public String serialize() {
    return super.serialize() + "," + smpsMode;
  }
}
