package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.Constant;

import java.awt.Frame;
import java.util.List;

/**
 * Modal form to add or edit a user SMPS, the SMPS counterpart of EditUserBatteryDialog. The
 * window is shown by the constructor; once it returns, isAddFlag() tells whether the values were
 * confirmed with OK and the getters give them.
 */
class EditUserSmpsDialog extends AbstractEditUserResourceDialog {

	private static final long serialVersionUID = 7160954206328591407L;

	private String smpsName;
	private Float smpsVin;
	private Float smpsOffCurrent;
	private Float smpsQCurrent;
	private Float smpsVout;
	private Integer smpsEfficiency;
	private String smpsType;

	/**
	 * @param values name, Vin, off current, quiescent current, Vout, efficiency and type, shown
	 *     with their toString()
	 */
	EditUserSmpsDialog(Frame frame, String title, List<Object> values) {
		super(frame, title, values, 4,
				PowerMsg.get().VIN_WITHOUT_HTML + " (V)",
				PowerMsg.get().OFFCURR + " (nA)",
				PowerMsg.get().QCURR + " (nA)",
				PowerMsg.get().VOUT_WITHOUT_HTML + " (V)",
				PowerMsg.get().EFFICIENCY + " (%)",
				PowerMsg.get().TYPE);
		setVisible(true);
	}

	/**
	 * The efficiency must be an integer, Vin at least MIN_SMPS_VIN and Vout between MIN_SMPS_VOUT
	 * and MAX_SMPS_VOUT; the type is free.
	 */
	@Override
	boolean keepValues(String name, Float[] numbers) {
		Integer efficiency;
		try {
			efficiency = Integer.valueOf(getFieldText(4).trim());
		} catch (NumberFormatException e) {
			showInvalidValue(4, "");
			return false;
		}
		if (numbers[0] < Constant.MIN_SMPS_VIN) {
			showInvalidValue(0, " (min " + Constant.MIN_SMPS_VIN + " V)");
			return false;
		}
		if (numbers[3] < Constant.MIN_SMPS_VOUT || numbers[3] > Constant.MAX_SMPS_VOUT) {
			showInvalidValue(3, " (" + Constant.MIN_SMPS_VOUT + " - " + Constant.MAX_SMPS_VOUT + " V)");
			return false;
		}
		smpsName = name;
		smpsVin = numbers[0];
		smpsOffCurrent = numbers[1];
		smpsQCurrent = numbers[2];
		smpsVout = numbers[3];
		smpsEfficiency = efficiency;
		smpsType = getFieldText(5).trim();
		return true;
	}

	String getSmpsName() {
		return smpsName;
	}

	Float getSmpsVin() {
		return smpsVin;
	}

	Float getSmpsOffCurrent() {
		return smpsOffCurrent;
	}

	Float getSmpsQCurrent() {
		return smpsQCurrent;
	}

	Float getSmpsVout() {
		return smpsVout;
	}

	Integer getSmpsEfficiency() {
		return smpsEfficiency;
	}

	String getSmpsType() {
		return smpsType;
	}
}
