package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One node of the transition checker graph of the series.xml file: a power mode, restricted to
 * some of its ranges, and the keys of the nodes the sequence may go to next.
 */
public class AllSeriesOperatingPowerMode {

    private String key;
    private String name;
    private List<String> ranges;
    private List<String> nextModes;

    public AllSeriesOperatingPowerMode(String key, String name, List<String> ranges, List<String> nextModes) {
        this.key = key;
        this.name = name;
        this.ranges = ranges;
        this.nextModes = nextModes;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return the ranges of the node, empty when the node stands for every range of its mode
     */
    public List<String> getRanges() {
        return this.ranges;
    }

    public List<String> getNextModes() {
        return this.nextModes;
    }
}
