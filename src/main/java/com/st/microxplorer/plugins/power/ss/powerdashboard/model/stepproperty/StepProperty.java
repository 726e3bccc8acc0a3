/*
 * Holds one power-sequence step as an ordered map of display names to text values, plus the step's
 * numeric consumption and CPU frequency. The map is either filled here from a WelcomeSection or
 * handed in ready-made, as StepPropertyBuilder.build does. When it is filled here, the extra keys
 * depend on the PowerInfo flags of the current MCU. Equality, hashing and the text form look only
 * at the map.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.WelcomeSection;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Data structure to hold power model {@link StepProperty}
 */
public class StepProperty {
    /**
     * The constructors here create a LinkedHashMap, so keys keep the order in which they were
     * first put. The Map constructor instead keeps whatever map it is given.
     */
    protected Map<String,String> properties;
    /**
     * Set only by the WelcomeSection constructor; it stays null after the other two constructors.
     */
    private Float consumption;
    /**
     * Stays 0 unless the object is built from a WelcomeSection.
     */
    private int cpuFrequency;

    public StepProperty() {
        this.properties = new LinkedHashMap<>();
    }

    /**
     * Stores the reference as is, so the caller and this object share one map and later changes on
     * either side show in both; consumption and cpuFrequency are left unset.
     */
    public StepProperty(Map<String,String> properties) {
        this.properties = properties;
    }

    public StepProperty(WelcomeSection powerModeSection) {
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        this.consumption = powerModeSection.getConsumptionValue();
        this.cpuFrequency= powerModeSection.getCpuFrequencyInt();
        this.properties = new LinkedHashMap<>();
        this.properties.put("Average_Current",Compute.reformatMicroUnit(powerModeSection.getConsumptionString()));
        this.properties.put("CPU_Frequency",powerModeSection.getCpuFrequencyString());
        this.properties.put("Category",powerModeSection.getCategory());
        this.properties.put("DMIPS",Integer.toString(powerModeSection.getDmips()));
        this.properties.put("Duration",powerModeSection.getStepTime());
        this.properties.put("Frequency",powerModeSection.getOscillatorFrequencyString());
        this.properties.put("Memory",powerModeSection.getMemory());
        this.properties.put("Mode", powerModeSection.getMode());
        this.properties.put("Oscillator", powerModeSection.getOscillator());
        this.properties.put("Peripherals", "");
        this.properties.put("Voltage_Source","Battery");
        this.properties.put("User's_Consumption","0 mA");
        this.properties.put("Vcore", powerModeSection.getVcore());
        this.properties.put("Vdd",powerModeSection.getVdd().toString());
        // Default TaMax from consumption and Vdd, rounded to two digits. The dual-core branches
        // below overwrite this key, and because the key already exists it keeps its place in the
        // map order.
        this.properties.put("TaMax",Compute.round2Digits(SharedServices.calculateTaMax(powerModeSection.getConsumptionValue(), powerModeSection.getVdd()), 2));
        if (powerInfo.isMcuWithExternalSmps()){
            this.properties.put("Smps", PowerMsg.get().NOT_USED);
        }
        if (powerInfo.isMcuWithSubModes()) {
            // Needs getSubModes to return at least three entries, otherwise get throws
            // IndexOutOfBoundsException.
            this.properties.put("SubMode1",powerModeSection.getSubModes().get(0));
            this.properties.put("SubMode2",powerModeSection.getSubModes().get(1));
            this.properties.put("SubMode3",powerModeSection.getSubModes().get(2));
            if (powerInfo.isDualCoreMcuType()) {
                this.properties.put("CPU2_Frequency", powerModeSection.getCpu2FrequencyString());
                this.properties.put("Cpu1.Peripherals", "");
                this.properties.put("Cpu2.Peripherals", "");
                // For dual-core parts TaMax is replaced by an unrounded Float string from a
                // separate wattage formula.
                this.properties.put("TaMax",Float.toString(SharedServices.calculateH7DualCoreWattage(
                        powerModeSection.getConsumptionValue().floatValue(), powerModeSection.getVdd().floatValue())));
                if (powerInfo.isMcuWithSecondaryIdd()) {
                    // Both currents are converted from nano to milli units before the wattage
                    // calculation, and idd is also what is shown below as the secondary current in
                    // mA.
                    Float idd = Compute.nanoToMilli(powerModeSection.getSecondaryIdd());
                    Float iddCore = Compute.nanoToMilli(powerModeSection.getConsumptionValue());
                    Float vdd = powerModeSection.getVdd();
                    String vddCore = powerModeSection.getVcore();
                    if (powerInfo.isTinyWildcatMcu()) {
                        String firstdRange = "";
                        // Only the first value of a range is used, so "1.2/1.35" gives "1.2"; the
                        // Vcore entry already in the map keeps the full text.
                        if (vddCore.contains("/")) {
                            String[] ranges = vddCore.split("/");
                            firstdRange = ranges[0];
                            vddCore = firstdRange;
                        }
                    }
                    // vddCore must parse as a plain number here, or Float.valueOf throws
                    // NumberFormatException.
                    Float taMax = SharedServices.calculateMp1Wattage(idd, vdd, iddCore, Float.valueOf(vddCore));
                    this.properties.put("TaMax", Compute.round2Digits(taMax, 2));
                    this.properties.put("Average_SecondaryCurrent",idd.toString()+ " mA");
                }
            }
        }
    }


    /**
     * Replaces the Duration entry in place; with the Map constructor the change is also seen by
     * whoever passed the map in.
     */
    public void setTime(String time){
        this.properties.put("Duration",time);
    }

    public Map<String,String> getProperties(){
        return this.properties;
    }

    public Float getConsumption(){
        return consumption;
    }

    public int getCpufrequency(){
        return cpuFrequency;
    }

    /**
     * Compares only the property maps, so two steps with equal maps but different consumption or
     * cpuFrequency are equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        StepProperty other = (StepProperty) obj;
        if (properties == null && other.properties != null)
            return false;
        return Objects.equals(properties, other.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(properties);
    }

    @Override
    public String toString() {
        return "StepProperty [properties=" + properties + "]";
    }

}
