package com.st.microxplorer.plugins.power.api;

/**
 * One wake-up time of the series.xml file: the time needed to wake up with a given clock and CPU
 * frequency, optionally for a voltage range or a fast wake-up setting.
 */
public class AllSeriesWakeUp {

    private String clockName;
    private int cpuFreqValue;
    private double wakeUptime;
    private String voltageRange;
    private String fastWakeUp;

    /**
     * @param clockName    the clock name, found in the oscillator of the step (example: "MSI")
     * @param cpuFreqValue the CPU frequency in Hz
     * @param wakeUptime   the wake-up time in ns
     * @param voltageRange the lower-case voltage range (example: "range1"), null for any range
     * @param fastWakeUp   "Yes" or "No", null when not given
     */
    public AllSeriesWakeUp(String clockName, int cpuFreqValue, double wakeUptime, String voltageRange, String fastWakeUp) {
        this.clockName = clockName;
        this.cpuFreqValue = cpuFreqValue;
        this.wakeUptime = wakeUptime;
        this.voltageRange = voltageRange;
        this.fastWakeUp = fastWakeUp;
    }

    public String getClockName() {
        return this.clockName;
    }

    public int getCpuFreqValue() {
        return this.cpuFreqValue;
    }

    public double getWakeUptime() {
        return this.wakeUptime;
    }

    public String getVoltageRange() {
        return this.voltageRange;
    }

    public String getFastWakeUp() {
        return this.fastWakeUp;
    }
}
