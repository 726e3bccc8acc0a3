/*
 * Holds one row of power-consumption data (mode, supply voltages, range, oscillator, clock and CPU
 * frequencies, fetch type and measured currents) and hands the total consumption, the category and
 * the availability flag to AbstractUseCase. The five constructors accept different sets of inputs,
 * and only some of them assign the temperature, the core/CPU currents or the extra Idd values, so
 * any field a constructor skips keeps its Java default of 0 or null. equals and hashCode use the
 * same descriptive fields plus IDDA consumption, temperature and availability. They leave out the
 * main consumption, the category and the extra currents, so two rows that differ only in those
 * compare equal.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.AbstractUseCase;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Traces;

/**
 * <h1>UseCase</h1>
 * <p>
 * The Use Case class defines all its elements.
 * <p>
 */
class UseCase extends AbstractUseCase {

    /*
     * Attributes
     */
    private String caseMode;
    /**
     * Package-private and left at 0 by the constructors that take no temperature; equals ends up
     * requiring exact equality of this value in every case.
     */
    int caseTemperature;
    /**
     * Boxed, so it may be null; hashCode and equals both treat null as a distinct value.
     */
    private Float caseVdd;
    private String caseRange;
    private String caseOscillator;
    private int caseClockFrequency;
    private int caseCpuFrequency;
    private String caseFetchType;
    /**
     * Primitive while the constructors receive a Float, so passing a null IDDA value to a boxed
     * constructor throws NullPointerException during unboxing.
     */
    private float caseIddaConsumption;
    private Float caseVdda;
    /**
     * Set only by the constructor that takes iddCore and iddCpu, and only when the series is
     * STM32MP1 at construction time; otherwise it stays null.
     */
    private Float caseIddCore;
    private Float caseIddCpu;
    /**
     * These three are set only by the constructor that takes Idd, Idd18aon and Idd1v8 values; in
     * objects built any other way they stay null.
     */
    private Float caseIddConsumption;
    private Float caseIdd18aonConsumption;
    private Float caseIdd1v8Consumption;
    /*
     * Constructors
     */

    /**
     * Constructor
     */
    public UseCase(String mode,
            Float vdd,
            String range,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            Float consumption,
            Float iddaCconsumption,
            Float vdda,
            String category) {
        // Every non-debug constructor marks the case as available and passes the main consumption
        // and category to the base class.
        super(true,consumption,category);
        caseMode = mode;
        setVdd(vdd);
        caseRange = range;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        // The private setter takes a primitive float, so a null iddaCconsumption fails here before
        // any later field is set.
        setCaseIddaConsumption(iddaCconsumption);
        setVdda(vdda);
    }

    /**
     * Constructor added temperature
     */
    public UseCase(String mode,
            Float vdd,
            String range,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            Float consumption,
            Float iddaCconsumption,
            Float vdda,
            String category,
            int temperature) {
        super(true,consumption,category);
        caseMode = mode;
        setVdd(vdd);
        caseRange = range;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        caseTemperature = temperature;
        setCaseIddaConsumption(iddaCconsumption);
        setVdda(vdda);
    }

    /**
     * Constructor added caseIddCore caseIddCpu - STM32MP1
     */
    public UseCase(String mode,
            Float vdd,
            String range,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            Float consumption,
            Float iddaCconsumption,
            Float vdda,
            String category,
            Float iddCore,
            Float iddCpu) {
        super(true,consumption,category);
        caseMode = mode;
        setVdd(vdd);
        caseRange = range;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        setCaseIddaConsumption(iddaCconsumption);
        // Reads the PowerInfo singleton while the object is being built, so on other series the
        // supplied core and CPU currents are dropped and both fields stay null.
        if(PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            caseIddCore = iddCore;
            // The CPU current is kept only when both conditions hold; on an STM32MP1 part without
            // the tiny-wildcat flag only the core current is stored.
            if(PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
                caseIddCpu = iddCpu;
            }
        }
        setVdda(vdda);
    }

    /**
     * Constructor added Idd, Idd18aon and Idd1v8 consumptions
     */
    public UseCase(String mode,
            Float vdd,
            String range,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            Float consumption,
            Float iddConsumption,
            Float idd18aonConsumption,
            Float idd1v8Consumption,
            Float iddaCconsumption,
            Float vdda,
            String category,
            int temperature) {
        super(true,consumption,category);
        caseMode = mode;
        setVdd(vdd);
        caseRange = range;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        caseIddConsumption = iddConsumption;
        caseIdd18aonConsumption = idd18aonConsumption;
        caseIdd1v8Consumption = idd1v8Consumption;
        setCaseIddaConsumption(iddaCconsumption);
        setVdda(vdda);
        caseTemperature = temperature;
    }

    /**
     * Constructor for dbg
     */
    public UseCase(boolean available,String mode,
            Float vdd,
            String range,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            float consumption,
            float iddaConsumption,
            Float vdda) {
        // Availability comes from the caller and the category is fixed, and because both
        // consumptions are primitive floats the nullable-unboxing failure seen in the other
        // constructors cannot happen here.
        super(available,consumption,"DatasheetAndPCC");
        caseMode = mode;
        setVdd(vdd);
        caseRange = range;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        caseIddaConsumption = iddaConsumption;
        setVdda(vdda);

        // The trace runs after every field is assigned, so it prints the complete state, with
        // temperature still at its default 0.
        Traces.debugTrace(this.toString());
    }


    /**
     * Get getMode
     */
    public String getMode() {
        return caseMode;
    }

    /**
     * Set Mode
     */
    public void setMode(String mode) {
        caseMode = mode;
    }

    /**
     * Get range
     */
    public String getRange() {
        return caseRange;
    }

    /**
     * Set range
     */
    public void setRange(String range) {
        caseRange = range;
    }

    /**
     * Get oscillator
     */
    public String getOscillator() {
        return caseOscillator;
    }

    /**
     * Set oscillator
     */
    public void setOscillator(String oscillator) {
        caseOscillator = oscillator;
    }

    /**
     * Get clock frequency
     */
    public int getClockFrequency() {
        return caseClockFrequency;
    }

    /**
     * Set clock frequency
     */
    public void setClockFrequency(int clockFrequency) {
        caseClockFrequency = clockFrequency;
    }

    /**
     * Get cpu frequency
     */
    public Integer getCpuFrequency() {
        // Autoboxes the primitive field, so the result is never null.
        return caseCpuFrequency;
    }

    /**
     * Set cpu frequency
     */
    public void setCpuFrequency(int cpuFrequency) {
        caseCpuFrequency = cpuFrequency;
    }

    /**
     * Get Fetch Type
     */
    public String getFetchType() {
        return caseFetchType;
    }

    /**
     * Set Fetch Type
     */
    public void setFetchType(String fetchType) {
        caseFetchType = fetchType;
    }

    /**
     * Get the IDDA consumption.
     *
     * @return A value in uA.
     */
    public float getCaseIddaConsumption() {
        return caseIddaConsumption;
    }

    /**
     * set the IDDA consumption.
     *
     * @param caseIddaConsumption value in uA
     *
     */
    private void setCaseIddaConsumption(float caseIddaConsumption) {
        this.caseIddaConsumption = caseIddaConsumption;
    }

    /**
     * Get the main consumption.
     *
     * @return A Main consumption for IddCore value in uA.
     */
    public float getCaseIddConsumption() {
        // Unboxes a Float that only one constructor sets, so calling this on a case built any
        // other way throws NullPointerException.
        return caseIddConsumption;
    }

    /**
     * Get the 18aon consumption.
     *
     * @return A Consumption for Idd18aon value in uA.
     */
    public float getCaseIdd18aonConsumption() {
        // Same unboxing rule as the main Idd getter: it throws NullPointerException unless the
        // Idd18aon constructor supplied a non-null value.
        return caseIdd18aonConsumption;
    }

    /**
     * Get the 1v8 consumption.
     *
     * @return A Consumption for Idd1v8 value in uA.
     */
    public float getCaseIdd1v8Consumption() {
        // Same unboxing rule: it throws NullPointerException unless the Idd1v8 constructor
        // supplied a non-null value.
        return caseIdd1v8Consumption;
    }

    /**
     * Get the vdd caseVdd.
     *
     * @return A value in V.
     */
    public Float getVdd() {
        return caseVdd;
    }

    /**
     * Set Vdd.
     *
     * @param caseVdd value in V
     *
     */
    public void setVdd(Float caseVdd) {
        this.caseVdd = caseVdd;
    }

    /**
     * Get the vdda caseVdda.
     *
     * @return A value in V.
     */
    public Float getVdda() {
        return caseVdda;
    }

    /**
     * Set Vdda.
     *
     * @param caseVdda value in V
     *
     */
    private void setVdda(Float caseVdda) {
        this.caseVdda = caseVdda;
    }

    /**
     * Print a Use Case.
     */
    @Override
    public String toString() {
        // Includes the consumption, category and availability held by the base class, which equals
        // does not fully compare.
        return "[Mode = " + caseMode + ", Vdd = " + caseVdd + ", Range = " + caseRange
                + ", FetchType = " + caseFetchType + ", CpuFrequency = " + caseCpuFrequency + ", Oscillator = "
                + caseOscillator + ", caseClockFrequency = " + caseClockFrequency +
                ", Consumption = " + caseConsumption + ", IddaConsumption = " + caseIddaConsumption + ", Vdda = "
                + caseVdda + ", Category = " + caseCategory + ", isAvailable = " + isAvailable +
                ", Temperature = " + caseTemperature + "]";
    }

    /**
     * Print a simple debug message Use Case.
     */
    public String print() {
        // A shorter trace with only the frequency, oscillator and current fields; mode, voltage
        // range and category are left out.
        return "UseCase [caseCpuFrequency = " + caseCpuFrequency + ", caseOscillator = " +
                caseOscillator + ", caseClockFrequency = " + caseClockFrequency + ", caseConsumption = " +
                caseConsumption + ", caseIddaConsumption = " + caseIddaConsumption + ", caseVdda = " + caseVdda + "]";
    }

    /**
     * Hash code.
     */
    @Override
    public int hashCode() {
        // Combines exactly the fields equals compares, so equal objects get equal hashes. For
        // example, with clock 16 and CPU 64 the running value goes 31*1+16 = 47, then 31*47+64 =
        // 1521.
        final int prime = 31;
        int result = 1;
        result = prime * result + caseClockFrequency;
        result = prime * result + caseCpuFrequency;
        result = prime * result + ((caseFetchType == null) ? 0 : caseFetchType.hashCode());
        // Uses the bit pattern so the hash matches equals, which also compares bit patterns: NaN
        // matches NaN, while 0.0 and -0.0 differ.
        result = prime * result + Float.floatToIntBits(caseIddaConsumption);
        result = prime * result + ((caseMode == null) ? 0 : caseMode.hashCode());
        result = prime * result + ((caseOscillator == null) ? 0 : caseOscillator.hashCode());
        result = prime * result + ((caseRange == null) ? 0 : caseRange.hashCode());
        result = prime * result + caseTemperature;
        result = prime * result + ((caseVdd == null) ? 0 : caseVdd.hashCode());
        result = prime * result + ((caseVdda == null) ? 0 : caseVdda.hashCode());
        // The constants 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (isAvailable ? 1231 : 1237);
        return result;
    }

    /**
     * Equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact runtime class, so a plain UseCase never equals a UseCaseH7Mp1 and the
        // relation stays symmetric with the subclass.
        if (getClass() != obj.getClass())
            return false;
        UseCase other = (UseCase) obj;
        if (caseClockFrequency != other.caseClockFrequency)
            return false;
        if (caseCpuFrequency != other.caseCpuFrequency)
            return false;
        if (caseFetchType == null) {
            if (other.caseFetchType != null)
                return false;
        } else if (!caseFetchType.equals(other.caseFetchType))
            return false;
        // Bitwise comparison keeps this check consistent with the hash of the same field.
        if (Float.floatToIntBits(caseIddaConsumption) != Float.floatToIntBits(other.caseIddaConsumption))
            return false;
        if (caseMode == null) {
            if (other.caseMode != null)
                return false;
        } else if (!caseMode.equals(other.caseMode))
            return false;
        if (caseOscillator == null) {
            if (other.caseOscillator != null)
                return false;
        } else if (!caseOscillator.equals(other.caseOscillator))
            return false;
        if (caseRange == null) {
            if (other.caseRange != null)
                return false;
        } else if (!caseRange.equals(other.caseRange))
            return false;
        // Both branches amount to plain equality: a 0 matches only 0, and any other value must
        // match exactly.
        if(caseTemperature == 0) {
            if (other.caseTemperature != 0) {
                return false;
            }
        }else if(caseTemperature != other.caseTemperature) {
            return false;
        }
        if (caseVdd == null) {
            if (other.caseVdd != null)
                return false;
        } else if (!caseVdd.equals(other.caseVdd))
            return false;
        if (caseVdda == null) {
            if (other.caseVdda != null)
                return false;
        } else if (!caseVdda.equals(other.caseVdda))
            return false;
        // Availability is the last field compared; the main consumption and category are not
        // compared at all.
        if (this.isAvailable != other.isAvailable)
            return false;
        return true;
    }

}
