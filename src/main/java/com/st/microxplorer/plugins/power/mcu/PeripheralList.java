package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.api.DieConsumption;
import com.st.microxplorer.plugins.power.api.DiePeripheral;
import com.st.microxplorer.plugins.power.api.DiePeripheralConsumption;
import com.st.microxplorer.plugins.power.api.DiePeripheralPowerModes;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.ArrayList;
import java.util.List;

/**
 * Peripherals of the current die, as read from the die file, and their consumption by power mode,
 * range and Vdd.
 * <p>
 * A peripheral is given as "NAME" or "NAME:PERIPHERAL_MODE"; a "*" marks an entry without
 * consumption and is ignored by the lookups (example: "ADC1*:M1*" is looked up as "ADC1:M1").
 */
public class PeripheralList {

	private List<DiePeripheral> peripherals = new ArrayList<>();

	public void setPeripherals(List<DiePeripheral> peripherals) {
		this.peripherals = peripherals;
	}

	/**
	 * Get the peripherals available in a power mode, whatever the range and Vdd, in die order.
	 *
	 * @param modeName the power mode name
	 * @return a new list of "NAME" or, one per peripheral mode, "NAME:PERIPHERAL_MODE" entries
	 */
	public List<String> getPeripheralsByMode(String modeName) {
		List<String> result = new ArrayList<>();

		for (DiePeripheral peripheral : this.peripherals) {
			for (DieConsumption leaf : getLeaves(peripheral, modeName, null, null)) {
				String entry = peripheral.getName();
				if (isWithPeripheralMode(leaf)) {
					entry = entry + ":" + leaf.getPeripheralMode();
				}
				if (!result.contains(entry)) {
					result.add(entry);
				}
			}
		}

		return result;
	}

	/**
	 * Get the peripheral modes of a peripheral.
	 *
	 * @param modeName       the power mode name
	 * @param vcoreRange     the range, null or empty for any range
	 * @param vdd            the Vdd
	 * @param peripheralName the peripheral name
	 * @return the peripheral modes, empty if the peripheral has none
	 */
	public List<String> getPeripheralModes(String modeName, String vcoreRange, float vdd, String peripheralName) {
		List<String> result = new ArrayList<>();

		DiePeripheral peripheral = getPeripheral(peripheralName);
		if (peripheral != null) {
			for (DieConsumption leaf : getLeaves(peripheral, modeName, vcoreRange, vdd)) {
				if (isWithPeripheralMode(leaf) && !result.contains(leaf.getPeripheralMode())) {
					result.add(leaf.getPeripheralMode());
				}
			}
		}

		return result;
	}

	/**
	 * Get the consumption by MHz of a peripheral (digital part).
	 *
	 * @param modeName       the power mode name
	 * @param vcoreRange     the range, null or empty for any range
	 * @param vdd            the Vdd
	 * @param peripheralName the peripheral name, with its peripheral mode if any
	 * @return the consumption in nA/MHz, 0 if not found
	 */
	public int getPeripheralConsumptionByMHz(String modeName, String vcoreRange, Float vdd, String peripheralName) {
		DieConsumption leaf = getConsumptionLeaf(modeName, vcoreRange, vdd, peripheralName);
		return leaf == null ? 0 : toInt(leaf.getConsumptionByMHz());
	}

	/**
	 * Get the global consumption of a peripheral (analog or static part).
	 *
	 * @param modeName       the power mode name
	 * @param vcoreRange     the range, null or empty for any range
	 * @param vdd            the Vdd
	 * @param peripheralName the peripheral name, with its peripheral mode if any
	 * @return the consumption in nA, 0 if not found
	 */
	public int getPeripheralGlobalConsumption(String modeName, String vcoreRange, Float vdd, String peripheralName) {
		DieConsumption leaf = getConsumptionLeaf(modeName, vcoreRange, vdd, peripheralName);
		return leaf == null ? 0 : toInt(leaf.getGlobalConsumption());
	}

	/**
	 * @return the bus of the peripheral (example: "APB1"), "" if unknown
	 */
	public String getPeripheralPrescaler(String peripheralName) {
		DiePeripheral peripheral = getPeripheral(peripheralName);
		return peripheral == null ? "" : peripheral.getPrescaler();
	}

	/**
	 * @return the maximum frequency of the peripheral in MHz, null if none
	 */
	public Float getPeripheralMaxFreq(String peripheralName) {
		DiePeripheral peripheral = getPeripheral(peripheralName);
		return peripheral == null ? null : toFloat(peripheral.getMaxFreq());
	}

	/**
	 * @return the type of the peripheral (Analog, Digital or Mixed), "" if unknown
	 */
	public String getPeripheralType(String peripheralName) {
		DiePeripheral peripheral = getPeripheral(peripheralName);
		if (peripheral == null || peripheral.getType() == null) {
			return "";
		}
		return peripheral.getType();
	}

	// First leaf of the peripheral matching mode, range, Vdd and the peripheral mode of the name
	private DieConsumption getConsumptionLeaf(String modeName, String vcoreRange, Float vdd, String peripheralName) {
		DiePeripheral peripheral = getPeripheral(peripheralName);
		if (peripheral != null) {
			String peripheralMode = getPeripheralMode(peripheralName);
			for (DieConsumption leaf : getLeaves(peripheral, modeName, vcoreRange, vdd)) {
				String leafMode = isWithPeripheralMode(leaf) ? leaf.getPeripheralMode() : null;
				if (peripheralMode == null ? leafMode == null : peripheralMode.equals(leafMode)) {
					return leaf;
				}
			}
		}
		return null;
	}

	/**
	 * Leaves of a peripheral for a power mode. A null range or Vdd matches any, and so does a leaf
	 * without range or a consumption node without Vdd.
	 */
	private List<DieConsumption> getLeaves(DiePeripheral peripheral, String modeName, String vcoreRange, Float vdd) {
		List<DieConsumption> leaves = new ArrayList<>();

		for (DiePeripheralConsumption consumption : peripheral.getConsumptions()) {
			if (vdd != null && consumption.getVdd() != null && !vdd.equals(toFloat(consumption.getVdd()))) {
				continue;
			}
			for (DiePeripheralPowerModes modes : consumption.getModes()) {
				if (!isModeInList(modeName, modes.getPowerModesList())) {
					continue;
				}
				for (DieConsumption leaf : modes.getConsumptions()) {
					String range = leaf.getRange();
					if (vcoreRange == null || vcoreRange.isEmpty() || range == null || range.isEmpty()
							|| range.equals(vcoreRange)) {
						leaves.add(leaf);
					}
				}
			}
		}

		return leaves;
	}

	// The list is comma-separated (example: "RUN,SLEEP")
	private boolean isModeInList(String modeName, String powerModesList) {
		if (powerModesList == null) {
			return false;
		}
		for (String mode : powerModesList.split(",")) {
			if (mode.trim().equals(modeName)) {
				return true;
			}
		}
		return false;
	}

	private boolean isWithPeripheralMode(DieConsumption leaf) {
		return leaf.getPeripheralMode() != null && !leaf.getPeripheralMode().isEmpty();
	}

	// Peripheral of the given name, without its peripheral mode and "*" markers
	private DiePeripheral getPeripheral(String peripheralName) {
		String name = peripheralName.replace("*", "");
		int index = name.indexOf(':');
		if (index > -1) {
			name = name.substring(0, index);
		}
		name = name.trim();

		for (DiePeripheral peripheral : this.peripherals) {
			if (name.equals(peripheral.getName())) {
				return peripheral;
			}
		}
		return null;
	}

	// Peripheral mode given in the name ("ADC1:M1" gives "M1"), null if none
	private String getPeripheralMode(String peripheralName) {
		String name = peripheralName.replace("*", "");
		int index = name.indexOf(':');
		if (index > -1) {
			return name.substring(index + 1).trim();
		}
		return null;
	}

	private int toInt(String value) {
		Float number = toFloat(value);
		return number == null ? 0 : Math.round(number);
	}

	private Float toFloat(String value) {
		Float number = null;
		if (value != null) {
			try {
				number = Float.valueOf(value);
			} catch (NumberFormatException e) {
				Traces.exceptionTrace("[PeripheralList] Not a number in die file: " + value);
			}
		}
		return number;
	}
}
