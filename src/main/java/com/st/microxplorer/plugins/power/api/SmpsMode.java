package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One SMPS mode of the series.xml file (OFF, DISCONNECTED or CONNECTED): the conditions on the
 * step power mode under which it is allowed and the SMPS modes that may follow it. A mode listed
 * as a next mode carries its own conditions, on the previous step, and no next modes.
 */
public class SmpsMode {

    private String smpsModeName;
    private List<SmpsCondition> conditions;
    private List<SmpsMode> nextSmpsModes;

    public SmpsMode(String smpsModeName, List<SmpsCondition> conditions, List<SmpsMode> nextSmpsModes) {
        this.smpsModeName = smpsModeName;
        this.conditions = conditions;
        this.nextSmpsModes = nextSmpsModes;
    }

    public String getSmpsModeName() {
        return this.smpsModeName;
    }

    /**
     * @return the conditions of the mode, empty when the mode is always allowed
     */
    public List<SmpsCondition> getConditions() {
        return this.conditions;
    }

    public List<SmpsMode> getNextSmpsModes() {
        return this.nextSmpsModes;
    }
}
