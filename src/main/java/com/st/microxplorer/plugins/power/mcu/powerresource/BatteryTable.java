package com.st.microxplorer.plugins.power.mcu.powerresource;

import com.st.microxplorer.plugins.power.PowerMsg;

/**
 * Table of the batteries shown by the battery selector window and saved by UserBatteryFile.
 * Columns: 0 mark, 1 name, 2 capacity (mAh), 3 self discharge (%/month), 4 nominal voltage (V),
 * 5 max continuous current (mA), 6 max pulse current (mA), 7 database type. Columns 2 to 6 hold
 * Float objects.
 */
public class BatteryTable extends AbstractResourceTable {

	private static final long serialVersionUID = 3324905935592412436L;

	public BatteryTable() {
		super(new String[] {"", "Name", PowerMsg.get().CAPACITY + " (mAh)",
				PowerMsg.get().SELF_DISCHARGE + " (" + PowerMsg.get().PERCENT_PER_MONTH_UNIT + ")",
				PowerMsg.get().NOMINAL_VOLTAGE + " (V)", PowerMsg.get().MAX_CONT + " (mA)",
				PowerMsg.get().MAX_PULSE + " (mA)", "Database"},
				new Class<?>[] {Boolean.class, String.class, Float.class, Float.class, Float.class,
						Float.class, Float.class, String.class});
	}

	/**
	 * Appends a battery at the end of the table.
	 */
	public void addItem(String name, float capacity, float selfDischarge, float nominalVoltage,
			float maxContCurrent, float maxPulseCurrent, String database) {
		addRow(name, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent,
				database);
	}

	/**
	 * Replaces the battery of a model row.
	 */
	public void editItem(int modelRow, String name, Float capacity, Float selfDischarge,
			Float nominalVoltage, Float maxContCurrent, Float maxPulseCurrent, String database) {
		setRow(modelRow, name, capacity, selfDischarge, nominalVoltage, maxContCurrent,
				maxPulseCurrent, database);
	}
}
