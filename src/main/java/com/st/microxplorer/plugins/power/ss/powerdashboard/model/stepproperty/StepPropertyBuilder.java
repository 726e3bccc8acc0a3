/*
 * Collects step values into a string map through chained setters, each writing one fixed key, and
 * turns the map into a StepProperty. The map does not exist until reset() is called, so reset must
 * come before any setter. build() then adds default peripheral and SMPS entries according to the
 * current MCU's PowerInfo flags and passes the same map to the new StepProperty.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Compute;

import java.util.LinkedHashMap;
import java.util.Map;

/*
* Builder pattern for the single step {@link StepProperty}
*/
public class StepPropertyBuilder {

    /**
     * Null until reset(); each reset starts a fresh map, so properties built earlier keep their
     * own.
     */
    protected Map<String,String> properties;
    /**
     * Taken from PowerInfo.getPowerInfo() when the builder is created; its flags decide which
     * default keys build() adds.
     */
    private PowerInfo powerInfo ;

    public StepPropertyBuilder() {
        powerInfo = PowerInfo.getPowerInfo();
    }

    public StepPropertyBuilder setConsumption(String consumption) {
        // The text is passed through Compute.reformatMicroUnit before it is stored, while the
        // other setters store their values as given.
        this.properties.put("Average_Current", Compute.reformatMicroUnit(consumption));
        return this;
    }

    public StepPropertyBuilder setCpuFrequency(String cpuFrequency) {
        this.properties.put("CPU_Frequency", cpuFrequency);
        return this;
    }

    public StepPropertyBuilder setCategory(String category) {
        this.properties.put("Category", category);
        return this;
    }

    public StepPropertyBuilder setDMIPS(int dmips) {
        this.properties.put("DMIPS", Integer.toString(dmips));
        return this;
    }

    public StepPropertyBuilder setDuration(String duration) {
        this.properties.put("Duration", duration);
        return this;
    }

    public StepPropertyBuilder setClockFrequency(String clockFrequency) {
        this.properties.put("Frequency", clockFrequency);
        return this;
    }

    public StepPropertyBuilder setMemory(String memory) {
        this.properties.put("Memory", memory);
        return this;
    }

    public StepPropertyBuilder setMode(String mode) {
        this.properties.put("Mode", mode);
        return this;
    }

    public StepPropertyBuilder setClockConfig(String clockConfig) {
        this.properties.put("Oscillator", clockConfig);
        return this;
    }

    public StepPropertyBuilder setVcore(String vcore) {
        this.properties.put("Vcore", vcore);
        return this;
    }

    public StepPropertyBuilder setVdd(Float vdd) {
        // Throws NullPointerException if vdd is null, because toString is called on it.
        this.properties.put("Vdd", vdd.toString());
        return this;
    }

    public StepPropertyBuilder setTaMax(String taMax) {
        this.properties.put("TaMax", taMax);
        return this;
    }

    public StepPropertyBuilder setVoltageSource(String voltageSource) {
        this.properties.put("Voltage_Source", voltageSource);
        return this;
    }

    public StepPropertyBuilder setUserConsumption(String userConsumption) {
        this.properties.put("User's_Consumption", userConsumption);
        return this;
    }

    /**
     * Writes the three sub-mode keys in a fixed order, one after another in the map.
     */
    public StepPropertyBuilder setSubModes(String submode1, String submode2, String submode3) {
        this.properties.put("SubMode1", submode1);
        this.properties.put("SubMode2", submode2);
        this.properties.put("SubMode3", submode3);
        return this;
    }

    public StepPropertyBuilder setCpu2Fequency(String cpu2Frequency) {
        this.properties.put("CPU2_Frequency", cpu2Frequency);
        return this;
    }

    public StepPropertyBuilder setSecondaryIdd(String secondaryIdd) {
        this.properties.put("Average_SecondaryCurrent", secondaryIdd);
        return this;
    }

    private void initCorePeripherals() {
        this.properties.put("Cpu1.Peripherals", "");
        this.properties.put("Cpu2.Peripherals", "");
    }

    private void initPeripherals() {
        this.properties.put("Peripherals", "");
    }

    /**
     * The Smps value is the localized NOT_USED text, the same default that the WelcomeSection path
     * of StepProperty uses.
     */
    private void initSmps() {
        this.properties.put("Smps", PowerMsg.get().NOT_USED);
    }

    public void reset() {
        this.properties = new LinkedHashMap<>();
    }

    /**
     * Peripherals is always added. Smps and the two per-core peripheral lists are added only when
     * PowerInfo reports an external SMPS or a dual-core part. Unlike the WelcomeSection path, the
     * per-core lists do not depend on the sub-mode flag, and they are put after the setters' keys,
     * so they come last in the map order.
     */
    public StepProperty build() {
        initPeripherals();
        if (powerInfo.isMcuWithExternalSmps()){
            initSmps();
        }
        if (powerInfo.isDualCoreMcuType()) {
            initCorePeripherals();
        }
        // Hands over the builder's own map, so reset() must be called before the builder is
        // reused; otherwise the next step would write into this one.
        return new StepProperty(this.properties);
    }
}
