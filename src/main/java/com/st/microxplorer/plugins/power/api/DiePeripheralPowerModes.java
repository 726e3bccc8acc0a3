package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of power modes of a die peripheral consumption node: the comma-separated mode names
 * (example: "RUN,SLEEP") and the consumption leaves that apply to each of them.
 */
public class DiePeripheralPowerModes {

    private String powerModesList;
    private List<DieConsumption> consumptions = new ArrayList<>();

    public DiePeripheralPowerModes(String powerModesList) {
        this.powerModesList = powerModesList;
    }

    public void addConsumptioNode(DieConsumption consumption) {
        this.consumptions.add(consumption);
    }

    public String getPowerModesList() {
        return this.powerModesList;
    }

    public List<DieConsumption> getConsumptions() {
        return this.consumptions;
    }
}
