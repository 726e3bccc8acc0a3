/*
 * Extends a use case with per-domain power mode names, a second CPU frequency, two extra currents
 * and a temperature of its own. The four constructors fill progressively more of these, leaving
 * unset ints at 0 and unset references null. equals and hashCode read the PowerInfo singleton at
 * call time to decide which extras count. All three count on STM32MP1, domains and the second CPU
 * frequency on dual-core parts, and only domains otherwise, so the results follow the series
 * current at each call.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.List;

public class UseCaseH7Mp1 extends UseCase {

    private List<String> subPowerModes;
    private int cpu2Frequency;
    /**
     * Stored unconditionally, unlike the superclass copies, which are kept only on STM32MP1.
     */
    private Float secondaryIdd;
    private Float thirdIdd;
    /**
     * Separate from the inherited caseTemperature, which these constructors never set because they
     * call superclass constructors without temperature, so that inherited field stays 0 and
     * toString prints this one.
     */
    private int temperature;

    public UseCaseH7Mp1(String mode, Float vdd, String vcoreRange, String oscillator, int clockFreq, int cpuFreq, String fetchType,
            Float consumption, Float iddaConsumption, Float vdda, String origin, List<String> domainModes) {
        super(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, origin);
        // Keeps the caller's list reference, and the getter hands back that same list.
        subPowerModes = domainModes;
    }

    /***
     * Added temperature
     */
    public UseCaseH7Mp1(String mode, Float vdd, String vcoreRange, String oscillator, int clockFreq, int cpuFreq, String fetchType,
            Float consumption, Float iddaConsumption, Float vdda, String origin, List<String> domainModes, int temperature) {
        super(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, origin);
        subPowerModes = domainModes;
        this.temperature = temperature;
    }

    /***
     * Added temperature and cpu2Frequency
     */
    public UseCaseH7Mp1(String mode, Float vdd, String vcoreRange, String oscillator, int clockFreq, int cpuFreq, String fetchType,
            Float consumption, Float iddaConsumption, Float vdda, String origin, List<String> domainModes, int cpuFreqCpu2, int temperature) {
        super(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, origin);
        subPowerModes = domainModes;
        cpu2Frequency = cpuFreqCpu2;
        this.temperature = temperature;
    }

    /***
     * Added temperature, cpu2Frequency, caseIddCore and caseIddCpu
     */
    public UseCaseH7Mp1(String mode, Float vdd, String vcoreRange, String oscillator, int clockFreq, int cpuFreq, String fetchType,
            Float consumption, Float iddaConsumption, Float vdda, String origin, List<String> domainModes, int cpuFreqCpu2,
            Float iddCore, Float iddCpu, int temperature) {
        // Passes the core and CPU currents up as well, where they are kept only under the series
        // conditions checked there.
        super(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, origin,
                iddCore, iddCpu);
        subPowerModes = domainModes;
        cpu2Frequency = cpuFreqCpu2;
        this.secondaryIdd = iddCore;
        this.thirdIdd = iddCpu;
        this.temperature = temperature;
    }

    /**
     * Get a list of Domain power mode names, could be empty.
     *
     * @return a list of Domain power mode names, could be empty.
     */
    public List<String> getSubPowerModes() {
        return subPowerModes;
    }

    /**
     * Get cpu2 frequency.
     *
     * @return the cpu2 Frequency.
     */
    public Integer getCpu2Frequency() {
        return cpu2Frequency;
    }

    /**
     * Set cpu2 frequency.
     *
     */
    public void setCpu2Frequency(int cpu2Frequency)
    {
        // Traces the incoming value before overwriting the field.
        Traces.debugTrace("[UseCaseH7/setCpu2Frequency] cpu2Frequency: " + cpu2Frequency);
        this.cpu2Frequency = cpu2Frequency;
    }

    /**
     * Get Secondary Idd.
     *
     * @return Secondary consumption (IddCore)
     */
    public Float getSecondaryIdd() {
        return this.secondaryIdd;
    }

    /**
     * Get Third Idd.
     *
     * @return Third consumption (IddCpu)
     */
    public Float getThirdIdd() {
        return this.thirdIdd;
    }

    /**
     * Get Temperature.
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * Set list of Domain power mode names, could be empty.
     */
    public void setDomains(List<String> domainModes) {
        subPowerModes = domainModes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The instanceof check admits subclasses, but the superclass equals that follows still
        // demands the exact same class.
        if (!(o instanceof UseCaseH7Mp1))
            return false;
        if (!super.equals(o))
            return false;

        UseCaseH7Mp1 useCaseH7MP1 = (UseCaseH7Mp1) o;
        // A null domain list matches only another null list; otherwise List.equals compares the
        // elements in order.
        boolean areDomainModesEquals = false;
        if (subPowerModes != null) {
            if (subPowerModes.equals(useCaseH7MP1.subPowerModes))
                areDomainModesEquals = true;
        } else {
            if (useCaseH7MP1.subPowerModes == null)
                areDomainModesEquals = true;
        }

        boolean areCpu2FrequencyEquals = false;
        // Both branches reduce to plain equality, so for example -1 matches -1 and 0 matches 0.
        if (cpu2Frequency >= 0) {
            if (cpu2Frequency == useCaseH7MP1.cpu2Frequency)
                areCpu2FrequencyEquals = true;
        } else {
            if (useCaseH7MP1.cpu2Frequency == cpu2Frequency)
                areCpu2FrequencyEquals = true;
        }

        boolean areTemperatureEquals = false;
        if (temperature >= 0) {
            if (temperature == useCaseH7MP1.temperature)
                areTemperatureEquals = true;
        } else {
            if (useCaseH7MP1.temperature == temperature)
                areTemperatureEquals = true;
        }

        boolean result = false;
        // The series is read on every call, so which fields decide equality depends on the current
        // PowerInfo state.
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            result = areDomainModesEquals && areCpu2FrequencyEquals && areTemperatureEquals;
        } else if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
            result = areDomainModesEquals && areCpu2FrequencyEquals;
        } else {
            result = areDomainModesEquals;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (subPowerModes != null ? subPowerModes.hashCode() : 0);
        boolean isMp1 = PowerInfo.getPowerInfo().getSeries().equals("STM32MP1");
        // Includes cpu2Frequency only in the cases where equals compares it. On a single-core,
        // non-MP1 part, values 200 and 400 both contribute 0, so equal objects keep equal hashes.
        result = 31 * result + (isMp1 || PowerInfo.getPowerInfo().isDualCoreMcuType() ? cpu2Frequency : 0);
        result = 31 * result + (isMp1 ? temperature : 0);

        return result;
    }

    @Override
    public String toString() {
        // Prints this class's temperature rather than the inherited field, which these
        // constructors leave at 0.
        return "[Mode = " + getMode() + ", Vdd = " + getVdd() + ", Range = " + getRange() + ", FetchType = "
                + getFetchType() + ", subPowerModes = " + subPowerModes + ", Temperature = " + temperature
                + ", Oscillator = " + getOscillator() + ", CpuFrequency = " + getCpuFrequency() + ", Cpu2Frequency = " + cpu2Frequency
                + ", ClockFrequency = " + getClockFrequency() + ", Consumption = " + caseConsumption + ", IddaConsumption = "
                + getCaseIddaConsumption() + ", Vdda = " + getVdda() + ", Category = " + caseCategory + ", isAvailable = " + isAvailable + "]";
    }
}
