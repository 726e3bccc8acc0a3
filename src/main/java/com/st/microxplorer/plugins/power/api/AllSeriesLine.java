package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One line of a series in the series.xml file, with the dice it is made of.
 */
public class AllSeriesLine {

    private List<AllSeriesDie> dice;

    public AllSeriesLine(List<AllSeriesDie> dice) {
        this.dice = dice;
    }

    public List<AllSeriesDie> getDice() {
        return this.dice;
    }
}
