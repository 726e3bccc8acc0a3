/*
 * Static helpers for the RF parameter panel that read the shared PowerInfo singleton (Vdd, product
 * line, value-line flags). They choose power levels, supported-voltage and SMPS labels, and
 * formatted consumption strings. They also enable or grey out Swing components. The class cannot
 * be instantiated.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel.rf;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.ConversionUnit;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class RfServices {
	
	public static final String POWER_RANGE_CPU_FLASH_VALUE = "Run/Range1/32MHz/FLASH";
	public static final String VDD_SUPPORTED_WITH_SMPS_LOW_POWER_LEVEL = "3.3V, 2.4V, 1.8V";
	public static final String VDD_SUPPORTED_WITH_VALUE_LINE = "3.3V, 2.4V";
	public static final String VDD_SUPPORTED_WITH_SMPS_HIGH_POWER_LEVEL = "3.3V, 2.4V, 2V";
	public static final String WO_SMPS_LABEL_NAME = "No SMPS";
	public static final String WITH_SMPS_LABEL_NAME = "SMPS / No SMPS";
	public static final String TWO_DASHES = "--";
	public static final String SEPARATOR = " / ";
	
	/**
	 * Throwing here also blocks instantiation through reflection.
	 */
	private RfServices() {
		throw new AssertionError();
	}
	
	/**
	 * Threshold is 1.95 V: a Vdd of 1.8 gives false, while 2.0 or 2.4 gives true.
	 */
	protected static boolean isVddLevelCompatibleWithSmps() {
		return PowerInfo.getPowerInfo().getVdd() >= 1.95F;
	}
	
	/**
	 * A null Vdd gives false. Otherwise the values must be equal, or a Vdd of 3.0 or 3.6 is
	 * matched to rfVdd 3.3; for example, Vdd 3.6 with rfVdd 3.3 gives true.
	 */
	protected static boolean isVddMatching(float rfVdd) {
		return PowerInfo.getPowerInfo().getVdd() != null && (PowerInfo.getPowerInfo().getVdd().equals(rfVdd)
						|| PowerInfo.getPowerInfo().getVdd().equals(3.0F) && rfVdd == 3.3F
						|| PowerInfo.getPowerInfo().getVdd().equals(3.6F) && rfVdd == 3.3F);
	}
	
	protected static void setItems(List<JComponent> jcomponentsList, boolean value) {
		for (JComponent jcomponent : jcomponentsList) {
			// A combo box with fewer than two items offers no choice, so it stays disabled
			// whatever value says.
			if (jcomponent instanceof JComboBox<?> comboBox) {
				if (comboBox.getItemCount() < 2) {
					jcomponent.setEnabled(false);
				} else {
					jcomponent.setEnabled(value);
				}
			} else {
				jcomponent.setEnabled(value);
			}
		}
	}
	
	protected static void setInGreyUniqueChoiceComboBox(final JComboBox<?> comboBox) {
		if (comboBox.getItemCount() < 2) {
			comboBox.setEnabled(false);
		}
	}
	
	protected static List<String> getPowerLevels() {
		// Value Line parts offer only 0 dBm. Arrays.asList gives fixed-size lists, so callers
		// cannot add to them.
		List<String> powerLevels = Arrays.asList("0 dBm", "6 dBm");
		if (PowerInfo.getPowerInfo().getLine().equals("STM32WBx0 Value Line")) {
			powerLevels = Arrays.asList("0 dBm");
		}
		return powerLevels;
	}
	
	/**
	 * Builds "withSmps / woSmps", and value-line MCUs show only the without-SMPS result. With mode
	 * "RX" and both zero, the text becomes "No measurement / No measurement" and is collapsed to
	 * one "No measurement". With NOT_SELECTED it stays "-- / --".
	 */
	protected static String generateResult(String mode, float resultWithSmps, float resultWoSmps) {
		String results = formatResult(mode, resultWithSmps) + SEPARATOR + formatResult(mode, resultWoSmps);
		if (PowerInfo.getPowerInfo().isDoryValueLineMcu() || PowerInfo.getPowerInfo().isTinyDoryValueLineMcu()) {
			results = formatResult(mode, resultWoSmps);
		}
		if (!mode.equals("NOT_SELECTED") && results.equals("No measurement" + SEPARATOR + "No measurement")) {
			results = "No measurement";
		}
		return results;
	}

	// A zero value means no result: dashes when no mode is selected, otherwise "No measurement"
	private static String formatResult(String mode, float resultFloat) {
		String resultString = "";
		if (resultFloat == 0.0F) {
			resultString = TWO_DASHES;
			if (!mode.equals("NOT_SELECTED")) {
				resultString = "No measurement";
			}
		} else {
			resultString = ConversionUnit.consumptionStringConversion(resultFloat);
		}
		return resultString;
	}
	
	protected static String getPowerRangeLabel() {
		String powerRangeLabel = POWER_RANGE_CPU_FLASH_VALUE;
		return powerRangeLabel;
	}
	
	/**
	 * Value-line MCUs drop the 1.8V entry.
	 */
	protected static String getSupporttedVdd() {
		String supportedVddList = VDD_SUPPORTED_WITH_SMPS_LOW_POWER_LEVEL;
		if (PowerInfo.getPowerInfo().isDoryValueLineMcu() || PowerInfo.getPowerInfo().isTinyDoryValueLineMcu()) {
			supportedVddList = VDD_SUPPORTED_WITH_VALUE_LINE;
		}
		return supportedVddList;
	}
	
	protected static String getSmpsLabel() {
		String smpsLabel = WITH_SMPS_LABEL_NAME;
		// Value-line MCUs show only "No SMPS".
		if (PowerInfo.getPowerInfo().isDoryValueLineMcu() || PowerInfo.getPowerInfo().isTinyDoryValueLineMcu()) {
			smpsLabel = WO_SMPS_LABEL_NAME;
		}
		return smpsLabel;
	}
}
