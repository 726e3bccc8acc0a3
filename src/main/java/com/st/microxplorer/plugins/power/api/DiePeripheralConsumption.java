package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumption node of a die peripheral: the Vdd text (null when absent) and the groups of power
 * modes measured at it.
 */
public class DiePeripheralConsumption {

    private String vdd;
    private List<DiePeripheralPowerModes> modes = new ArrayList<>();

    public DiePeripheralConsumption(String vdd, String temperature) {
        this.vdd = vdd;
    }

    public void addNodeMode(DiePeripheralPowerModes mode) {
        this.modes.add(mode);
    }

    public String getVdd() {
        return this.vdd;
    }

    public List<DiePeripheralPowerModes> getModes() {
        return this.modes;
    }
}
