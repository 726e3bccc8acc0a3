package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * Peripheral list of one power mode in the die file: the filter ("All", "Include" or "Exclude")
 * and the peripherals it applies to.
 */
public class DiePowerMode {

    private String modeName;
    private String filter;
    private List<String> peripherals;

    public DiePowerMode(String modeName, String filter, List<String> peripherals) {
        this.modeName = modeName;
        this.filter = filter;
        this.peripherals = peripherals;
    }

    public String getModeName() {
        return this.modeName;
    }

    public String getFilter() {
        return this.filter;
    }

    public List<String> getPeripherals() {
        return this.peripherals;
    }
}
