package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.microxplorer.plugins.power.PowerMsg;

import java.awt.Frame;
import java.util.List;

/**
 * Modal form to add or edit a user battery. The window is shown by the constructor; once it
 * returns, isAddFlag() tells whether the values were confirmed with OK and the getters give them.
 */
class EditUserBatteryDialog extends AbstractEditUserResourceDialog {

	private static final long serialVersionUID = -6412083380148436525L;

	private String batteryName;
	private Float batteryCapacity;
	private Float batterySelfDischarge;
	private Float batteryNominalVoltage;
	private Float batteryMaxContCurrent;
	private Float batteryMaxPulseCurrent;

	/**
	 * @param values name, capacity, self discharge, nominal voltage, max continuous current and
	 *     max pulse current, shown with their toString()
	 */
	EditUserBatteryDialog(Frame frame, String title, List<Object> values) {
		super(frame, title, values, 5,
				PowerMsg.get().CAPACITY + " (mAh)",
				PowerMsg.get().SELF_DISCHARGE + " (" + PowerMsg.get().PERCENT_PER_MONTH_UNIT + ")",
				PowerMsg.get().NOMINAL_VOLTAGE + " (V)",
				PowerMsg.get().MAX_CONT + " (mA)",
				PowerMsg.get().MAX_PULSE + " (mA)");
		setVisible(true);
	}

	/**
	 * Every field after the name is a number.
	 */
	@Override
	boolean keepValues(String name, Float[] numbers) {
		batteryName = name;
		batteryCapacity = numbers[0];
		batterySelfDischarge = numbers[1];
		batteryNominalVoltage = numbers[2];
		batteryMaxContCurrent = numbers[3];
		batteryMaxPulseCurrent = numbers[4];
		return true;
	}

	String getBatteryName() {
		return batteryName;
	}

	Float getBatteryCapacity() {
		return batteryCapacity;
	}

	Float getBatterySelfDischarge() {
		return batterySelfDischarge;
	}

	Float getBatteryNominalVoltage() {
		return batteryNominalVoltage;
	}

	Float getBatteryMaxContCurrent() {
		return batteryMaxContCurrent;
	}

	Float getBatteryMaxPulseCurrent() {
		return batteryMaxPulseCurrent;
	}
}
