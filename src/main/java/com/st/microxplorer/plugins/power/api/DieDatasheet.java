package com.st.microxplorer.plugins.power.api;

/**
 * One datasheet of the die file: document id, revision, internet id, datasheet number and the
 * comma-separated names of the die peripherals the parts of this datasheet do not have.
 */
public class DieDatasheet {

    private String docId;
    private int revision;
    private String internetId;
    private String dataSheetId;
    private String excludedPeripherals;

    public DieDatasheet(String docId, String ref, int revision, String internetId, String dataSheetId, String excludedPeripherals) {
        this.docId = docId;
        this.revision = revision;
        this.internetId = internetId;
        this.dataSheetId = dataSheetId;
        this.excludedPeripherals = excludedPeripherals;
    }

    public String getDocId() {
        return this.docId;
    }

    public int getRevision() {
        return this.revision;
    }

    public String getInternetId() {
        return this.internetId;
    }

    /**
     * @return the datasheet number, written after "DS" (example: "12345" for DS12345)
     */
    public String getDataSheetId() {
        return this.dataSheetId;
    }

    /**
     * @return the comma-separated excluded peripherals, "" if none, null if the list is not given
     */
    public String getExcludedPeripherals() {
        return this.excludedPeripherals;
    }
}
