package com.st.microxplorer.plugins.power.gui.powerout;

/**
 * One entry of the results display combo box: the text shown, the display code used by
 * PowerOutPanel (ALL_STEPS_PLOT ... TA_MAX_CTE) and whether the bar orientation combo is shown.
 */
public class ResultsDisplayType {

    private String name;
    private int value;
    private boolean visibleBarChartCombo;

    /**
     * @param name
     *            text shown in the display combo box
     * @param value
     *            display code
     * @param visibleBarChartCombo
     *            true when the bar orientation combo box is shown with this display
     */
    public ResultsDisplayType(String name, int value, boolean visibleBarChartCombo) {
        this.name = name;
        this.value = value;
        this.visibleBarChartCombo = visibleBarChartCombo;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean getVisibleBarChartcombo() {
        return visibleBarChartCombo;
    }
}
