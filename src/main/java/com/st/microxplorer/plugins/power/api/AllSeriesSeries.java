package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One series of the series.xml file: its lines, the transition-checker graph of its operating
 * power modes, the wake-up times of its wake-up modes and the graph of its SMPS modes.
 */
public class AllSeriesSeries {

    private List<AllSeriesLine> lines;
    private List<AllSeriesOperatingPowerMode> operatingPowerModes;
    private List<AllSeriesPowerMode> modes;
    private List<SmpsMode> smpsModes;

    public AllSeriesSeries(List<AllSeriesLine> lines, List<AllSeriesOperatingPowerMode> operatingPowerModes,
            List<AllSeriesPowerMode> modes, List<SmpsMode> smpsModes) {
        this.lines = lines;
        this.operatingPowerModes = operatingPowerModes;
        this.modes = modes;
        this.smpsModes = smpsModes;
    }

    /**
     * The list is the one held by this object: PowerInfo appends to it the lines of the same
     * series found in other directories.
     */
    public List<AllSeriesLine> getLines() {
        return this.lines;
    }

    public List<AllSeriesOperatingPowerMode> getOperatingPowerModes() {
        return this.operatingPowerModes;
    }

    public List<AllSeriesPowerMode> getModes() {
        return this.modes;
    }

    public List<SmpsMode> getSmpsModes() {
        return this.smpsModes;
    }
}
