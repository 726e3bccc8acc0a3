package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

/**
 * CSV helpers of the use-case dump.
 */
public final class Csv {

	private Csv() {
		throw new AssertionError();
	}

	/**
	 * @return the name, without folder, of the CSV file the use cases of the current MCU are dumped
	 *         to, e.g. "STM32L476RGTx_UseCases.csv"
	 */
	public static String buildCsvFileName() {
		return PowerInfo.getPowerInfo().getMcu() + "_UseCases" + Constant.CSV_EXTENSION;
	}
}
