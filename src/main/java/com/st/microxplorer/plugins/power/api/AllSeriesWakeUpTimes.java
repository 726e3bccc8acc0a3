package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * The wake-up times of one wake-up mode that apply to a group of dice (series.xml file).
 */
public class AllSeriesWakeUpTimes {

    private List<String> dice;
    private List<AllSeriesWakeUp> wakeUpNodes;

    public AllSeriesWakeUpTimes(List<String> dice, List<AllSeriesWakeUp> wakeUpNodes) {
        this.dice = dice;
        this.wakeUpNodes = wakeUpNodes;
    }

    /**
     * @param dieNumber the die number (example: "415")
     * @return true if these wake-up times apply to the die
     */
    public boolean contains(String dieNumber) {
        return this.dice.contains(dieNumber);
    }

    public List<AllSeriesWakeUp> getWakeUpNodes() {
        return this.wakeUpNodes;
    }
}
