package com.st.microxplorer.plugins.power.api;

/**
 * Consumption leaf of a die peripheral: range, consumption by MHz (nA/MHz), global consumption (nA)
 * and optional peripheral mode. The values are the attribute texts, null when absent.
 */
public class DieConsumption {

    private String range;
    private String consumptionByMHz;
    private String globalConsumption;
    private String peripheralMode;

    public DieConsumption(String range, String consumptionByMHz, String consumptionIndepClockByMHz, String globalConsumption, String peripheralMode) {
        this.range = range;
        this.consumptionByMHz = consumptionByMHz;
        this.globalConsumption = globalConsumption;
        this.peripheralMode = peripheralMode;
    }

    public String getRange() {
        return this.range;
    }

    public String getConsumptionByMHz() {
        return this.consumptionByMHz;
    }

    public String getGlobalConsumption() {
        return this.globalConsumption;
    }

    public String getPeripheralMode() {
        return this.peripheralMode;
    }
}
