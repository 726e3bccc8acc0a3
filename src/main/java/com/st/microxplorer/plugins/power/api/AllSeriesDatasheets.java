package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One datasheet of a die in the series.xml file: its document id and the part numbers it covers.
 */
public class AllSeriesDatasheets {

    private String docID;
    private List<String> partNumbers;

    public AllSeriesDatasheets(String docID, List<String> partNumbers) {
        this.docID = docID;
        this.partNumbers = partNumbers;
    }

    public String getDocID() {
        return this.docID;
    }

    /**
     * @param partNumber the part number of the MCU (example: "STM32L476RGTx")
     * @return true if the datasheet covers exactly this part number
     */
    public boolean contains(String partNumber) {
        return this.partNumbers.contains(partNumber);
    }
}
