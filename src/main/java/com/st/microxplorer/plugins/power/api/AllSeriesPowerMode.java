package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One wake-up power mode of the series.xml file with its wake-up times, grouped by dice.
 */
public class AllSeriesPowerMode {

    private String modeName;
    private List<AllSeriesWakeUpTimes> wakeUpNodes;

    public AllSeriesPowerMode(String modeName, List<AllSeriesWakeUpTimes> wakeUpNodes) {
        this.modeName = modeName;
        this.wakeUpNodes = wakeUpNodes;
    }

    public String getModeName() {
        return this.modeName;
    }

    public List<AllSeriesWakeUpTimes> getWakeUpNodes() {
        return this.wakeUpNodes;
    }
}
