package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One die of the series.xml file: its number, which names the die and consumption files, and the
 * datasheets of the part numbers built on it.
 */
public class AllSeriesDie {

    private String number;
    private List<AllSeriesDatasheets> datasheets;

    public AllSeriesDie(String number, List<AllSeriesDatasheets> datasheets) {
        this.number = number;
        this.datasheets = datasheets;
    }

    public String getNumber() {
        return this.number;
    }

    public List<AllSeriesDatasheets> getDatasheets() {
        return this.datasheets;
    }
}
