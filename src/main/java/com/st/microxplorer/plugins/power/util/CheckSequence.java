package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

/**
 * Checks of the steps read from a sequence file before they are added to the sequence table.
 */
public final class CheckSequence {

	private CheckSequence() {
		throw new AssertionError();
	}

	/**
	 * The Vdd a loaded step keeps: its own when the current MCU offers it, else the current Vdd.
	 *
	 * @param vddCandidate Vdd read from the file
	 * @return the Vdd to use for the step
	 */
	public static Float checkVdd(Float vddCandidate) {
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		// The list keeps the values as written in the consumption file, so they are compared as
		// numbers.
		for (String availableVdd : powerInfo.getVddList()) {
			if (Float.parseFloat(availableVdd) == vddCandidate.floatValue()) {
				return vddCandidate;
			}
		}
		Float vdd = powerInfo.getVdd();
		Traces.debugTrace("[CheckSequence/checkVdd] Vdd " + vddCandidate + " not available, " + vdd + " used");
		return vdd;
	}
}
