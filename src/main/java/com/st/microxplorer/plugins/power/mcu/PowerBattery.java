package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.PowerMsg;

/* Singleton Pattern */
public final class PowerBattery {

	/* Required Battery Parameters */
	private String name;
	private float capacity;		/* mAh */
	private float selfDischarge;
	private float maxPulseCurrent;	/* mA */
	private float nominalVoltage;	/* V */
	private float maxContinuous;	/* mA */

	/* Computed Battery Parameters */
	private float totalNominalVoltage;
	/**
	 * Totals are never derived here from the per-cell values and cell counts. They change only in
	 * the constructor, in reset and through their own public setters.
	 */
	private float totalCapacity;
	private float totalMaxContinuous;
	private float totalMaxPulseCurrent;
	private int cellsInSeries;
	private int cellsInParallel;

	/**
	 * Holds the R, C or C FPH result. Starts null and reset leaves it as it is.
	 */
	private String compatibilityWithSteps;

	/**
	 * One shared instance, created on the first call to getPowerBattery.
	 */
	private static PowerBattery powerBattery = null;

	public static PowerBattery getPowerBattery() {

		if (powerBattery == null) {
			// The first instance is the "not set" battery: NOT_SET name, every figure 0, and one
			// cell in series and in parallel. Name NOT_SET with capacity 0 is what reset also uses
			// to mean no selection.
			powerBattery = new PowerBattery(PowerMsg.get().NOT_SET_MESSAGE, 0, 0, 0, 0, 0);
		}
		return powerBattery;
	}

	/**
	 * Overrides toString :
	 */
	@Override
	public String toString() {
		return "PowerBattery [name=" + name + ", capacity=" + capacity + ", selfDischarge=" + selfDischarge
				+ ", maxPulseCurrent=" + maxPulseCurrent + ", nominalVoltage=" + nominalVoltage + ", maxContinuous="
				+ maxContinuous + ", totalNominalVoltage=" + totalNominalVoltage + ", totalCapacity=" + totalCapacity
				+ ", totalMaxContinuous=" + totalMaxContinuous + ", totalMaxPulseCurrent=" + totalMaxPulseCurrent
				+ ", cellsInSeries=" + cellsInSeries + ", cellsInParallel=" + cellsInParallel
				+ ", compatibilityWithSteps=" + compatibilityWithSteps + "]";
	}

	/**
	 * Private Constructor
	 *
	 * @param name
	 *            Battery Name
	 * @param capacity
	 *            Battery Capacity
	 * @param selfDischarge
	 *            Battery selfDischarge
	 * @param maxPulseCurrent
	 *            Battery maxPulseCurrent
	 * @param nominalVoltage
	 *            Battery Nominal Voltage (V)
	 * @param maxContinuous
	 *            Battery maxContinuous
	 */
	private PowerBattery(String name, float capacity, float selfDischarge, float maxPulseCurrent, float nominalVoltage,
			float maxContinuous) {
		this.name = name;
		this.capacity = capacity;
		this.selfDischarge = selfDischarge;
		this.maxPulseCurrent = maxPulseCurrent;
		this.nominalVoltage = nominalVoltage;
		this.maxContinuous = maxContinuous;
		// A single cell in series and in parallel makes the totals set just below equal to the
		// per-cell values.
		this.cellsInSeries = 1;
		this.cellsInParallel = 1;
		this.setTotalNominalVoltage(nominalVoltage);
		this.setTotalCapacity(capacity);
		this.setBatteryTotalMaxContinuous(maxContinuous);
		this.setBatteryTotalMaxPulse(maxPulseCurrent);
	}

	/**
	 * Gets the Battery name
	 *
	 * @return name Battery name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the Battery name
	 *
	 * @param batteryName
	 *            Battery name
	 */
	private void setName(String batteryName) {
		this.name = batteryName;
	}

	/**
	 * Gets the Battery capacity (mAh)
	 *
	 * @return capacity Battery capacity (mAh)
	 */
	public float getCapacity() {
		return this.capacity;
	}

	/**
	 * Sets the Battery capacity (mAh)
	 *
	 * @param batteryCapacity
	 *            Battery capacity (mAh)
	 */
	private void setCapacity(float batteryCapacity) {
		this.capacity = batteryCapacity;
	}

	/**
	 * Gets the Battery self discharge
	 *
	 * @return selfDischarge Battery self discharge
	 */
	public float getSelfDischarge() {
		return this.selfDischarge;
	}

	/**
	 * Sets the Battery self discharge
	 *
	 * @param batterySelfDischarge
	 *            Battery self discharge
	 */
	private void setSelfDischarge(float batterySelfDischarge) {
		this.selfDischarge = batterySelfDischarge;
	}

	/**
	 * Gets the Battery Max Pulse Current (mA)
	 *
	 * @return pulseCurrent Battery max pulse current (mA)
	 */
	public float getMaxPulseCurrent() {
		return this.maxPulseCurrent;
	}

	/**
	 * Sets the Battery Max Pulse Current (mA)
	 *
	 * @param batteryMaxPulseCurrent
	 *            Battery Max Pulse Current (mA)
	 */
	private void setMaxPulseCurrent(float batteryMaxPulseCurrent) {
		this.maxPulseCurrent = batteryMaxPulseCurrent;
	}

	/**
	 * Gets the Battery Nominal Voltage (V)
	 *
	 * @return voltage Battery Nominal Voltage (V)
	 */
	public float getNominalVoltage() {
		return this.nominalVoltage;
	}

	/**
	 * Sets the Battery Nominal Voltage (V)
	 *
	 * @param batteryNominalVoltage
	 *            Battery Nominal Voltage (V)
	 */
	private void setNominalVoltage(float batteryNominalVoltage) {
		this.nominalVoltage = batteryNominalVoltage;
	}

	/**
	 * Gets the Battery Max Continuous Current (mA)
	 *
	 * @return maxContinuous Battery Max Continuous Current (mA)
	 */
	public float getMaxContinuous() {
		return this.maxContinuous;
	}

	/**
	 * Sets the Battery Max Continuous Current (mA)
	 *
	 * @param batteryMaxContinuous
	 *            Battery Max Continuous Current (mA)
	 */
	private void setMaxContinuous(float batteryMaxContinuous) {
		this.maxContinuous = batteryMaxContinuous;
	}

	/**
	 * Gets the Battery Total Nominal Voltage (V)
	 *
	 * @return totalNominalVoltage Battery Total Nominal Voltage (V)
	 */
	public float getTotalNominalVoltage() {
		return this.totalNominalVoltage;
	}

	/**
	 * Sets the Battery Total Nominal Voltage (V)
	 *
	 * @param totalBatteryNominalVoltage
	 *            Battery Total Nominal Voltage (V)
	 */
	public void setTotalNominalVoltage(float totalBatteryNominalVoltage) {
		this.totalNominalVoltage = totalBatteryNominalVoltage;
	}

	/**
	 * Gets the Battery Total Capacity (mAh)
	 *
	 * @return totalCapacity Battery Total Capacity (mAh)
	 */
	public float getTotalCapacity() {
		return this.totalCapacity;
	}

	/**
	 * Sets the Battery Total Capacity (mAh)
	 *
	 * @param batteryTotalCapacity
	 *            Battery Total Capacity (mAh)
	 */
	public void setTotalCapacity(float batteryTotalCapacity) {
		this.totalCapacity = batteryTotalCapacity;
	}

	/**
	 * Gets the compatibility of the battery with the current sequence R, C, C
	 * FPH
	 *
	 * @return the compatibility result
	 */
	public String getCompatibility() {
		return this.compatibilityWithSteps;
	}

	/**
	 * Sets the compatibility of the battery with the current sequence R, C, C
	 * FPH
	 *
	 * @param batteryCompatibilityValue
	 *            R, C or C FPH
	 */
	public void setCompatibility(String batteryCompatibilityValue) {
		this.compatibilityWithSteps = batteryCompatibilityValue;
	}

	/**
	 * Gets the number of Battery Cells In Series
	 *
	 * @return cellsInSeries the number of Battery Cells In Series
	 */
	public int getCellsInSeries() {
		return this.cellsInSeries;
	}

	/**
	 * Sets the number of Battery Cells In Series
	 *
	 * @param cellsInSeries
	 *            the number of Battery Cells In Series
	 */
	public void setCellsInSeries(int cellsInSeries) {
		this.cellsInSeries = cellsInSeries;
	}

	/**
	 * Gets the number of Battery Cells In Parallel
	 *
	 * @return cellsInParallel the number of Battery Cells In Parallel
	 */
	public int getCellsInParallel() {
		return this.cellsInParallel;
	}

	/**
	 * Sets the number of Battery Cells In Parallel
	 *
	 * @param cellsInParallel
	 *            the number of Battery Cells In Parallel
	 */
	public void setCellsInParallel(int cellsInParallel) {
		this.cellsInParallel = cellsInParallel;
	}

	/**
	 * Resets the Battery object
	 */
	public void reset() {
		// Only the name and the figures are cleared. The cell counts and the compatibility value
		// keep their current values.
		this.setName(PowerMsg.get().NOT_SET_MESSAGE);
		this.setCapacity(0);
		this.setSelfDischarge(0);
		this.setNominalVoltage(0);
		this.setMaxContinuous(0);
		this.setMaxPulseCurrent(0);
		// name = None and capacity = 0 means no battery selection
		this.setTotalCapacity(0);
		this.setTotalNominalVoltage(0);
		this.setBatteryTotalMaxContinuous(0);
		this.setBatteryTotalMaxPulse(0);
	}

	/**
	 * Updates the battery parameters
	 *
	 * @param selectedBattery
	 *            selected battery name
	 * @param capacity
	 *            selected battery capacity
	 * @param selfDischarge
	 *            selected battery self discharge
	 * @param nominalVoltage
	 *            selected battery nominal voltage
	 * @param maxContCurrent
	 *            selected battery max contiuous current
	 * @param maxPulseCurrent
	 *            selected battery max pulse current
	 */
	public void update(String selectedBattery, Float capacity, Float selfDischarge, Float nominalVoltage,
			Float maxContCurrent, Float maxPulseCurrent) {
		try {
			// Totals and cell counts are left unchanged, so they still describe the previous
			// battery until their setters are called. A null argument throws NullPointerException
			// on unboxing, and the fields set before it keep their new values.
			this.setName(selectedBattery);
			this.setCapacity(capacity);
			this.setSelfDischarge(selfDischarge);
			this.setNominalVoltage(nominalVoltage);
			this.setMaxContinuous(maxContCurrent);
			this.setMaxPulseCurrent(maxPulseCurrent);
		} catch (NumberFormatException nfe) {
		}
	}

	/**
	 * Set Battery Total Max Continuous Current
	 *
	 * @param totalMaxContCurrent
	 *            mA
	 */
	public void setBatteryTotalMaxContinuous(float totalMaxContCurrent) {
		this.totalMaxContinuous = totalMaxContCurrent;
	}

	/**
	 * Get Battery Total Max Continuous Current
	 *
	 * @return totalMaxContinuous mA
	 */
	public float getBatteryTotalMaxContinuous() {
		return this.totalMaxContinuous;
	}

	/**
	 * Set Battery Total Max Pulse Current
	 *
	 * @param totalMaxPulseCurrent
	 *            mA
	 */
	public void setBatteryTotalMaxPulse(float totalMaxPulseCurrent) {
		this.totalMaxPulseCurrent = totalMaxPulseCurrent;
	}

	/**
	 * Gets Battery Total Max Pulse Current
	 *
	 * @return totalMaxPulseCurrent mA
	 */
	public float getBatteryTotalMaxPulse() {
		return this.totalMaxPulseCurrent;
	}

	/**
	 * Computes battery life estimation
	 *
	 * @param batteryCapacity
	 *            Battery capacity selected by the user
	 * @param batterySelfDischargeCoefficient
	 *            Coefficient of battery self discharge in percentage Self
	 *            discharge duration is 1 month
	 * @param sequenceAverageCurrent
	 *            Sequence average current from the Power Consumption Calculator
	 * @return the battery life estimation
	 */
	public float getBatteryLifeEstimation(float batteryCapacity, float batterySelfDischargeCoefficient,
			float sequenceAverageCurrent) {
		// Converts mAh to nAh, so 1000 mAh gives 1e9. A float holds about seven significant
		// digits, so large capacities are rounded.
		float batteryCapacitynAh = batteryCapacity * 1E06F;
		float batteryLifeInMonths;
		float currentSunkPerHourForSelfDischarge = getCurrentSunkPerHourForSelfDischarge(batteryCapacitynAh,
				batterySelfDischargeCoefficient);
		// Example: 1000 mAh, 3 % and an average of 5000 give a self-discharge term of about 41667,
		// and a result of 1e9 / 46667 ≈ 21429. Float division never throws: a zero denominator
		// gives Infinity, or NaN when the capacity is also 0.
		batteryLifeInMonths = batteryCapacitynAh / (currentSunkPerHourForSelfDischarge + sequenceAverageCurrent);
		return batteryLifeInMonths;
	}

	/**
	 * Compute the current droped per hour by the self discharge of the battery
	 *
	 * @param batteryCapacity
	 * @param batterySelfDischargeCoefficient
	 * @return
	 */
	private float getCurrentSunkPerHourForSelfDischarge(float batteryCapacity, float batterySelfDischargeCoefficient) {
		// 1 month = 30 * 24 hours
		float selfDischargeInHourProrata = 1f * 30f * 24f;
		// Spreads the monthly percentage over 720 hours. Capacity 1e9 at 3 % loses 3e7 per month,
		// which is about 41667 per hour.
		return (batteryCapacity * batterySelfDischargeCoefficient) / 100.0f / selfDischargeInHourProrata;
	}
}
