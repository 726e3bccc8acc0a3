/*
 * Holds one shared SMPS configuration (name, input and output voltage, off and quiescent currents,
 * efficiency, type) and turns a step's consumption without the SMPS into its consumption with it.
 * The mode string picks the rule: NOT_USED leaves the value unchanged, OFF adds the off current,
 * DISCONNECTED adds the quiescent current, and CONNECTED multiplies by an SMPS factor and then
 * adds the quiescent current. The factor is built from the output voltage, efficiency, input
 * voltage and a core voltage chosen by the step's range. PowerInfo decides whether the
 * L5-with-external-SMPS voltage tables apply.
 */
package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.Traces;

/* Singleton Pattern */
public final class PowerSmps {

	// e.g. "STM32L552E/LDO3"
	private String userOrSTName;
	// Input voltage set by user
	private float inputVoltage; 
	// Output voltage set by user 
	private float outputVoltage; 
	// Current used by the smps when the core is off (in uA)
	private float offCurrent; 
	// Current used by the smps with an internal voltage range defined (in uA)
	private float quiescentCurrent; 
	// Efficiency in Percentage (%)
	private int percentatgeOfEfficiency; 
	// This is the consumption of the config in mA without Smps
	private float consumptionWithoutSmps = 0f;
	/**
	 * Created lazily by getPowerSmps, and every caller shares this one instance, so update, reset
	 * and setMode change the state seen by all of them.
	 */
	private static PowerSmps powerSmps = null;
	private String type;

	/**
	 * Singleton Pattern
	 *
	 * @return instance of PowerSmps
	 */
	public static PowerSmps getPowerSmps() {
		if (powerSmps == null) {
			// Starts with the not-set name, every numeric value at zero and type External; the
			// zero efficiency and input voltage are patched by checkWrongValues on the first
			// factor computation.
			powerSmps = new PowerSmps(PowerMsg.get().NOT_SET_MESSAGE, 0, 0, 0, 0, 0, "External");
		}

		return powerSmps;
	}
	
	/**
	 * Selects the branch in computeStepConsumptionWithSmpsWithoutPeripherals; any string other
	 * than the four handled there leaves the consumption unchanged.
	 */
	private String mode = "NOT_USED";
	private boolean used = false;

	/**
	 * Private Constructor
	 * 
	 * @param userOrSTName
	 * @param inputVoltage
	 * @param offCurrent
	 * @param quiescentCurrent
	 * @param outputVoltage
	 * @param percentatgeOfEfficiency
	 * @param type
	 */
	private PowerSmps(String userOrSTName, float inputVoltage, float offCurrent, float quiescentCurrent,
			float outputVoltage, int percentatgeOfEfficiency, String type) {
		this.userOrSTName = userOrSTName;
		this.inputVoltage = inputVoltage;
		this.offCurrent = offCurrent;
		this.quiescentCurrent = quiescentCurrent;
		this.outputVoltage = outputVoltage;
		this.percentatgeOfEfficiency = percentatgeOfEfficiency;
		this.type = type;
	}

	/**
	 * Overwrites all seven configuration values; mode, used and consumptionWithoutSmps keep
	 * whatever they held before.
	 */
	public void update(String userOrSTName, float inputVoltage, float offCurrent, float quiescentCurrent,
			float outputVoltage, int percentatgeOfEfficiency, String type) {
		this.setUserOrSTName(userOrSTName);
		this.setInputVoltage(inputVoltage);
		this.setOutputVoltage(outputVoltage);
		this.setOffCurrent(offCurrent);
		this.setQuiescentCurrent(quiescentCurrent);
		this.setPercentatgeOfEfficiency(percentatgeOfEfficiency);
		this.setType(type);
	}

	/**
	 * Clears the name, numeric settings, stored consumption and used flag, but mode and type keep
	 * their current values.
	 */
	public void reset() {
		this.setUserOrSTName(PowerMsg.get().NOT_SET_MESSAGE);
		this.setInputVoltage(0f);
		this.setOutputVoltage(0f);
		this.setOffCurrent(0f);
		this.setQuiescentCurrent(0f);
		this.setPercentatgeOfEfficiency(0);
		this.consumptionWithoutSmps = 0f;
		this.setUsed(false);
	}

	public float getSmpsFactor(String stepPowerRange) {
		// Runs before the formula because it divides by efficiency and input voltage; it rewrites
		// the fields themselves, so after a zero efficiency getPercentageOfEfficiency returns 1.
		checkWrongValues();
		
		float dynamicOutputVoltage;
		// For an L5 with external SMPS the output voltage follows the step range instead of the
		// stored value.
		if (PowerInfo.getPowerInfo().isL5McuWithExternalSmps()) {
			dynamicOutputVoltage = this.getOutputVoltageByRange(stepPowerRange);
		} else {
			dynamicOutputVoltage = this.outputVoltage;
		}

		// SMPS factor simplified formula : (vout * vout / inputvoltage ) / eff / vcore
		Traces.debugTrace("[PowerSmps/getSmpsFactor] percentatgeOfEfficiency: " + percentatgeOfEfficiency / 100f);
		Traces.debugTrace("[PowerSmps/getSmpsFactor] inputVoltage: " + inputVoltage);
		Traces.debugTrace("[PowerSmps/getSmpsFactor] dynamicOutputVoltage: " + dynamicOutputVoltage);
		Traces.debugTrace("[PowerSmps/getSmpsFactor] Vcore: " + getCoreVoltageByRange(stepPowerRange));
		// Example outside the L5 case: output 1.8 V, efficiency 90, input 3.3 V, Range1-High (core
		// 1.2 V) gives 3.24 / 0.9 = 3.6, then 3.6 / 3.3 / 1.2 ≈ 0.909.
		float smpsFactor = ((dynamicOutputVoltage * dynamicOutputVoltage) / (percentatgeOfEfficiency / 100f))
				/ inputVoltage / this.getCoreVoltageByRange(stepPowerRange);
		Traces.debugTrace("[PowerSmps/getSmpsFactor] SMPS factor: " + smpsFactor);
		return smpsFactor;
	}

	private float getOutputVoltageByRange(String stepPowerRange) {
		// A null or unmatched range falls back to 1.1 V, the same as Range1-High and
		// Range2-Medium; only Range0-High gives 1.2 V.
		float outputVoltageByRange = 1.1f;
		if (stepPowerRange != null) {
			switch (stepPowerRange) {
			case "Range0-High":
				outputVoltageByRange = 1.2f;
				break;
			case "Range1-High":
			case "Range2-Medium":
				outputVoltageByRange = 1.1f;
				break;
			}
		}
		return outputVoltageByRange;
	}

	/**
	 * Computes total consumption : Consommation W/O External SMPS * SMPS factor +
	 * Quiescent current
	 * 
	 * @param consumptionWithoutSMPSWithPeripherals consumption without SMPS and with additional peripherals.
	 * @param stepPowerRange the step power range
	 * @return the total consumption
	 */
	public float computeStepConsumptionWithSmpsWithoutPeripherals(float consumptionWithoutSMPSWithPeripherals, String stepPowerRange) {
		float result = consumptionWithoutSMPSWithPeripherals;
		Traces.infoTrace("[PowerSmps:computeStepConsumptionWithSmpsWithoutPeripherals] configConsumption: "
				+ consumptionWithoutSMPSWithPeripherals + " vCoreRange: " + stepPowerRange
				+ " / mode: " + mode);
		// A null range skips every mode and returns the input unchanged, which also keeps
		// getCoreVoltageByRange from receiving null.
		if (stepPowerRange != null) {
			switch (mode) {
			case "NOT_USED":
				break;
			case "OFF":
				result = consumptionWithoutSMPSWithPeripherals + offCurrent;
				break;
			case "DISCONNECTED":
				result =  consumptionWithoutSMPSWithPeripherals + quiescentCurrent;
				break;
			case "CONNECTED":
				// Only this mode scales by the factor: with a factor of 0.909, a consumption of 10
				// becomes 9.09 before the quiescent current is added.
				result = (consumptionWithoutSMPSWithPeripherals * getSmpsFactor(stepPowerRange)) + quiescentCurrent;
				break;
			}
		}
		Traces.debugTrace("[PowerSmps/computeConsumptionWithSmps] result: " + result);
		return result;
	}

	private void checkWrongValues() {
		// Efficiency 0 becomes 1 percent and input voltage 0 becomes 0.01 V, so the divisions in
		// getSmpsFactor stay finite.
		if (this.percentatgeOfEfficiency == 0) {
			this.percentatgeOfEfficiency = 1;
		}

		if (this.inputVoltage == 0f) {
			this.inputVoltage = 0.01f;
		}
	}

	private float getCoreVoltageByRange(String stepPowerRange) {
		// The 1.0 V default covers ranges not listed in the L5 switch. stepPowerRange must be
		// non-null on both paths, since a string switch or equals call on null throws
		// NullPointerException.
		float coreVoltage = 1.0f;
		// Different management if it is an L5 with external SMPS
		if (PowerInfo.getPowerInfo().isL5McuWithExternalSmps()) {
			switch (stepPowerRange) { // canBeEmpty = false, don't expect null
										// value
			case "Range0-High":
				coreVoltage = 1.28f;
				break;
			case "Range1-High":
				coreVoltage = 1.2f;
				break;
			case "Range2-Medium":
				coreVoltage = 1.0f;
				break;
			}
		} else {
			// Outside the L5 case only Range1-High raises the core voltage to 1.2 V; every other
			// range, including Range0-High, uses 1.0 V.
			if (stepPowerRange.equals("Range1-High")) {
				coreVoltage = 1.2f;
			} else {
				coreVoltage = 1.0f;
			}
		}
		return coreVoltage;
	}

	public boolean isUsed() {
		return this.used;
	}

	public float getOutputVoltage() {
		return this.outputVoltage;
	}

	public float getInputVoltage() {
		return this.inputVoltage;
	}

	public float getQuiescentCurrent() {
		return this.quiescentCurrent;
	}

	public int getPercentageOfEfficiency() {
		return this.percentatgeOfEfficiency;
	}

	public float getOffCurrent() {
		return this.offCurrent;
	}

	public String getUserOrSTName() {
		return this.userOrSTName;
	}

	public String getType() {
		return this.type;
	}

	public String getMode() {
		return mode;
	}

	public float getConsumptionWithoutSmps() {
		return consumptionWithoutSmps;
	}

	/**
	 * Only stored here and cleared by reset; the computation in this class takes its consumption
	 * as a parameter instead.
	 */
	public void setConsumptionWithoutSmps(float consumptionWithoutSmps) {
		this.consumptionWithoutSmps = consumptionWithoutSmps;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	private void setUserOrSTName(String userOrSTName) {
		this.userOrSTName = userOrSTName;
	}

	public void setInputVoltage(float inputVoltage) {
		this.inputVoltage = inputVoltage;
	}

	private void setOffCurrent(float offCurrent) {
		this.offCurrent = offCurrent;
	}

	private void setOutputVoltage(float outputVoltage) {
		this.outputVoltage = outputVoltage;
	}

	private void setQuiescentCurrent(float quiescentCurrent) {
		this.quiescentCurrent = quiescentCurrent;
	}

	private void setPercentatgeOfEfficiency(int percentatgeOfEfficiency) {
		this.percentatgeOfEfficiency = percentatgeOfEfficiency;
	}

	private void setType(String type) {
		this.type = type;
	}
}
