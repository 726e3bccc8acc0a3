package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import com.st.microxplorer.plugins.power.util.Compute;

/**
 * This is a scan-specific class concerning the very low section of the scan.
 */
public class VeryLowSection extends WelcomeSection {

  /**
   * Class constructor that take :
   *
   * @param vdd
   *          device's vdd
   * @param temperature
   *          device's temperature
   * <p>
   * This constructor will set the modes list to the very low modes and the selected modes list to a subset of the low modes.
   * <p>
   * The selected modes list is a list of type String.
   * <p>
   * It will also set the step time to 0.9 ms.
   */
  public VeryLowSection(Float vdd, int temperature) {
    super();
    // A null vdd or zero temperature keeps the defaults of 0.0 and 0 set in WelcomeSection.
    if (super.isVddNotNull(vdd)) {
      super.setVdd(vdd);
    }
    if (super.isTemperatureNotZero(temperature)) {
      super.setTemperature(temperature);
    }

    stepTime = "0.9 ms";

    modesList = InputForSmartService.getVeryLowModes(allModesList);

    selectedModesList = InputForSmartService.getSubsetOfLowModesList(allModesList);

    // While false, the next setConsumptionListAndIndex moves the index to the lowest consumption.
    isUseCaseHasBeenChanged = false;

  }

  @Override
  public void setConsumptionListAndIndex() {
    super.setConsumptionListAndIndex();
    if (!isUseCaseHasBeenChanged) {
      // indexOf returns the first match, so a tied minimum selects the earliest use case.
      super.setIndexOfWelcomeUseCase(super.getConsumptionList().indexOf(Compute.computeMinimumValueInFloatList(super.getConsumptionList())));
    }
  }

  public int getFirstValueInConsumptionList() {
    // Truncates the smallest consumption toward zero, for example 2.7 becomes 2; needs a
    // non-empty, non-null sorted list.
    return (int) ((float) super.sortedConsumptionList.get(0));
  }

}
