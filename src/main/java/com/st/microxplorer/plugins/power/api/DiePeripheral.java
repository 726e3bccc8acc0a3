package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One peripheral of the die file: name ("A/B" for a peripheral linked to another one), type
 * (Analog, Digital or Mixed), bus prescaler, maximum frequency in MHz and its consumption nodes.
 * The values are the attribute texts, null when absent.
 */
public class DiePeripheral {

    private String name;
    private String type;
    private String prescaler;
    private String maxFreq;
    private List<DiePeripheralConsumption> consumptions = new ArrayList<>();

    public DiePeripheral(String name, String pinoutImpact, String linkedPeripheral, String type, String prescaler, String maxFreq) {
        this.name = name;
        this.type = type;
        this.prescaler = prescaler;
        this.maxFreq = maxFreq;
    }

    public void addNodePeripheralConsumption(DiePeripheralConsumption consumption) {
        this.consumptions.add(consumption);
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getPrescaler() {
        return this.prescaler;
    }

    public String getMaxFreq() {
        return this.maxFreq;
    }

    public List<DiePeripheralConsumption> getConsumptions() {
        return this.consumptions;
    }
}
