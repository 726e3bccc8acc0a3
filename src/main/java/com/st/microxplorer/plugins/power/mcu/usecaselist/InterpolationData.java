package com.st.microxplorer.plugins.power.mcu.usecaselist;

/**
 * One linear-interpolation range of the use-case list: an oscillator and the span of CPU
 * frequencies (in Hz) measured with it. Ranges sort by their minimum CPU frequency.
 */
public class InterpolationData implements Comparable<InterpolationData>, Cloneable {

    private String oscillator;
    private int minCpuFreq;
    private int maxCpuFreq;
    /**
     * Clock frequency shared by every point of the range, or -1 when the points use several clock
     * frequencies.
     */
    private int fixedClockFreq;

    public InterpolationData(String oscillator, int minCpuFreq, int maxCpuFreq, int fixedClockFreq) {
        this.oscillator = oscillator;
        this.minCpuFreq = minCpuFreq;
        this.maxCpuFreq = maxCpuFreq;
        this.fixedClockFreq = fixedClockFreq;
    }

    public String getOscillator() {
        return oscillator;
    }

    public int getMinCpuFreq() {
        return minCpuFreq;
    }

    public int getMaxCpuFreq() {
        return maxCpuFreq;
    }

    public void setMaxCpuFreq(int maxCpuFreq) {
        this.maxCpuFreq = maxCpuFreq;
    }

    public int getFixedClockFreq() {
        return fixedClockFreq;
    }

    @Override
    public int compareTo(InterpolationData other) {
        return Integer.compare(minCpuFreq, other.minCpuFreq);
    }

    @Override
    public InterpolationData clone() {
        try {
            return (InterpolationData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "[Oscillator = " + oscillator + ", MinCpuFreq = " + minCpuFreq + ", MaxCpuFreq = " + maxCpuFreq
                + ", FixedClockFreq = " + fixedClockFreq + "]";
    }
}
