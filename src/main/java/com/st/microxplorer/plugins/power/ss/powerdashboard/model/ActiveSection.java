/*
 * Builds the active-mode part of the welcome use case on top of WelcomeSection. The constructor
 * seeds supply voltage and temperature, then limits the mode choices to active modes with the run
 * mode preselected. setConsumptionListAndIndex refreshes the consumption data and, while the use
 * case is untouched, points the index at the peak consumption.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import com.st.microxplorer.plugins.power.util.Compute;

public class ActiveSection extends WelcomeSection {
    /**
     * Instantiates a new active section.
     */
    public ActiveSection(Float vdd, int temperature) {
        if (super.isVddNotNull(vdd)) {
            setVdd(vdd);
        }
        if (super.isTemperatureNotZero(temperature)) {
            setTemperature(temperature);
        }
        stepTime = "0.1 ms";
        // Keeps only entries such as RUN, SLEEP or BAM, plus dual-core active modes on dual-core
        // parts.
        modesList = InputForSmartService.getActiveModes(allModesList);
        mode = InputForSmartService.getRunMode();
        isUseCaseHasBeenChanged = false;
        selectedModesList.add(InputForSmartService.getRunMode());
    }

    /**
     * Sets the consumption list and index.
     */
    @Override
    public void setConsumptionListAndIndex() {
        super.setConsumptionListAndIndex();
        if (!isUseCaseHasBeenChanged) {
            // indexOf finds the first match, so tied maxima, e.g. [5, 9, 9], give index 1.
            indexOfWelcomeUseCase = getConsumptionList()
                    .indexOf(Compute.computeMaximumValueInFloatList(getConsumptionList()));
        }
    }

    /**
     * Returns the last value in the sorted consumption list.
     */
    public int getLastValueInConsumptionList() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return sortedConsumptionList.get(sortedConsumptionList.size() - 1).intValue();
    }

    public int getLastValueInCpuFrequencyList() {
        return sortedCpuFrequencyList.get(sortedCpuFrequencyList.size() - 1).intValue();
    }
}
