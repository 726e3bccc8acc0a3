package com.st.microxplorer.plugins.power.api;

/**
 * A condition of an SMPS mode (series.xml file): a step power mode, optionally in one range.
 */
public class SmpsCondition {

    private String mode;
    private String range;

    /**
     * @param mode  the power mode name
     * @param range the range, null for any range
     */
    public SmpsCondition(String mode, String range) {
        this.mode = mode;
        this.range = range;
    }

    /**
     * @param stepMode  the power mode of the step
     * @param stepRange the range of the step, "" for any range
     * @return true if the step matches the condition (names compared ignoring case)
     */
    public boolean isValid(String stepMode, String stepRange) {
        return this.mode.equalsIgnoreCase(stepMode)
                && (this.range == null || stepRange.isEmpty() || this.range.equalsIgnoreCase(stepRange));
    }
}
