package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

public class PowerStepDialog extends JDialog implements
		PropertyChangeListener, IStepDialog {

	Frame frame;
	JComboBox consumptionBox;
	private JComboBox interpolationRangesBox;

	static PowerInfo powerInfo = PowerInfo.getPowerInfo();
	/**
	 * These edit values are static, so every dialog instance shares them. A value entered in one
	 * dialog is the fallback in the next.
	 */
	private static float newVal = 1f;
	private static float newConso = 0f;
	static int newFreq = 32000;
	private boolean redFlag = false;

	float analogConsumption;
	float digitalConsumption;

	PropertyChangeSupport boundSupport;

	private List<String> peripherChecked;
	private ListOfPeripherals analogAndMultiInstancePeriphList;

	String selectedRange;
	String selectedCpuFreq = ""; // Frequency initially not chosen by the user this is why string is empty.

	/*
	 * Computes the total consumption corresponding to the selected peripheral.
	 */
	public float computeSelectedPeripheralConsumption(
			List<String> listOfPeripherals, String modeName,
			String vcoreRange, String cpuFreq, Float vdd) {

		// Besides returning the total, this call resets and refills the analogConsumption and
		// digitalConsumption fields. Callers reading those fields get the split of the last call.
		float peripheralsTotalConsumption = 0;
		this.analogConsumption = 0;
		this.digitalConsumption = 0;
		int removalCounter = 0;
		String currentAnalogAndMultiInstancePeriph = "";

		for (String currentPeripheral : listOfPeripherals) {

			String backupAnalogAndMultiInstancePeriph = currentAnalogAndMultiInstancePeriph;
			currentAnalogAndMultiInstancePeriph = analogAndMultiInstancePeriphList
					.getPeriphName(currentPeripheral);
			// Peripherals of one analog or multi-instance group are counted as a group only while
			// they come one after another in the list. This counter resets whenever the group name
			// changes from the previous peripheral's, so a group split across the list starts
			// counting again.
			if (!backupAnalogAndMultiInstancePeriph
					.equals(currentAnalogAndMultiInstancePeriph)) {
				removalCounter = 0;
			}
			int nbOfMultiInstanceAndAnalogPeriphIsSelected = countAnalogAndMultiInstancePeriphSelected(currentPeripheral);
			boolean removeDigitalConso = SharedServices.removeDigitalConso(
					currentPeripheral, true, peripherChecked,
					nbOfMultiInstanceAndAnalogPeriphIsSelected);

			float cpuMhzFrequency = ConversionUnit.frequencyMHzFloatConversion(cpuFreq);

			// Get Peripheral consumptions.
			float peripheralDigitalConsumption = powerInfo
					.getPeripheralDigitalConsumption(modeName, vcoreRange,
							currentPeripheral, cpuMhzFrequency, vdd);
			float peripheralAnalogConsumption = powerInfo
					.getPeripheralAnalogConsumption(modeName, vcoreRange,
							currentPeripheral, vdd);
			// Total consumption
			peripheralsTotalConsumption += peripheralDigitalConsumption
					+ peripheralAnalogConsumption;

			// BLE is tested before Zigbee and Thread, so while the BLE pane is in use the Zigbee
			// and Thread values are never added. In these RF branches the total also keeps the
			// peripheral's own analog value added above. analogConsumption receives only the pane
			// value, and only for a name containing STOP2, STOP1 or STOP0.
			if (powerInfo.isMcuWithRf() && powerInfo.getBlePane().isUsed()
					&& this.isRfWithSmps(currentPeripheral)) {
				// On a TinyDory MCU a STOP2 name skips this branch. It then adds no BLE value
				// unless it also contains STOP1 or STOP0.
				if (!powerInfo.isTinyDoryMcu()
						&& currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop1();

				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop0();

				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.getBlePane().isUsed()
					&& this.isRfWithoutSmps(currentPeripheral)) {
				if (!powerInfo.isTinyDoryMcu()
						&& currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithZigbee()
					&& powerInfo.getZigbeePane().isUsed()
					&& this.isRfWithSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithZigbee()
					&& powerInfo.getZigbeePane().isUsed()
					&& this.isRfWithoutSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithThread()
					&& powerInfo.getThreadPane().isUsed()
					&& this.isRfWithSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithThread()
					&& powerInfo.getThreadPane().isUsed()
					&& this.isRfWithoutSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop0();
				}
			} else {
				// Default case: add the peripheral analog consumption.
				this.analogConsumption += peripheralAnalogConsumption;

			}

			// Digital consumption case.
			if (nbOfMultiInstanceAndAnalogPeriphIsSelected > 1) {
				removalCounter++;
				if (removalCounter > 1 && removeDigitalConso) {
					peripheralsTotalConsumption -= peripheralDigitalConsumption;
				} else {
					this.digitalConsumption += peripheralDigitalConsumption;
				}
			} else {
				this.digitalConsumption += peripheralDigitalConsumption;
			}

			/*
			 * Computes the total consumption for beemcu boards to add Tx and Rx
			 * consumption from subghz to peripheralsTotalConsumption.
			 */
			if (isSubghz(currentPeripheral)) {
				// Tx is tested first, so a name containing both Tx and Rx adds only the Tx value.
				if (currentPeripheral.contains("Tx")) {
					this.analogConsumption += powerInfo
							.getSubghzConsumptionWithTx();
					peripheralsTotalConsumption += powerInfo
							.getSubghzConsumptionWithTx();
				} else if (currentPeripheral.contains("Rx")) {
					this.analogConsumption += powerInfo
							.getSubghzConsumptionWithRx();
					peripheralsTotalConsumption += powerInfo
							.getSubghzConsumptionWithRx();
				}
			}
		}

		return peripheralsTotalConsumption;
	}

	/**
	 * Returns true when the peripheral is an RF one and the selected range is
	 * an SMPS Range1.
	 */
	private boolean isRfWithSmps(final String peripheralName) {
		boolean status = false;

		if (powerInfo.isMcuWithRf() && this.isModeSelected()
				&& this.isRangeSelected() && peripheralName != null) {
			// "BLE/ZIGBEE/THREAD" already contains "BLE", so any name with BLE matches. The SMPS
			// and non-SMPS tests differ only in this contains("SMPS") check, so at most one of the
			// two is true for a peripheral. Both are false until a mode and a range are selected.
			status = ((peripheralName.contains("BLE/ZIGBEE/THREAD") || peripheralName
					.contains("BLE"))
					&& this.selectedRange.contains("SMPS") && this.selectedRange
					.contains("Range1"));
		}

		return status;
	}

	/**
	 * Returns true when the peripheral is an RF one and the selected range is
	 * a non-SMPS Range1.
	 */
	private boolean isRfWithoutSmps(final String peripheralName) {
		boolean status = false;

		if (powerInfo.isMcuWithRf() && this.isModeSelected()
				&& this.isRangeSelected() && peripheralName != null) {
			status = ((peripheralName.contains("BLE/ZIGBEE/THREAD") || peripheralName
					.contains("BLE"))
					&& !this.selectedRange.contains("SMPS") && this.selectedRange
					.contains("Range1"));
		}

		return status;
	}

	/**
	 * This function returns true if the mcu in use has SubGHz feature and that
	 * the peripheral is a SubGHz one.
	 *
	 * @param peripheralName
	 *            a String corresponding to the peripheral under test.
	 * @return a boolean corresponding to previous conditions.
	 */
	private boolean isSubghz(final String peripheralName) {
		boolean status = false;

		if (powerInfo.isBeeMcu() && peripheralName != null
				&& peripheralName.contains("SUBGHZ:")) {
			status = true;
		}

		return status;
	}

	@Override
	public int[] getSizes() {
		// The order is left pane width, then its height, then peripherals panel width, then its
		// height.
		return new int[] { getLeftPane().getWidth(),
				getLeftPane().getHeight(), getPeripheralsPanel().getWidth(),
				getPeripheralsPanel().getHeight() };
	}

	@Override
	public float calculateStepDmips() {

		String fetchType = getMemoryName();
		float cpuFrequency = ConversionUnit.frequencyFloatConversion(getCpuFreq());
		int cpuFrequencyValue = (int) cpuFrequency;
		float stepDmips = 0;
		float dmipsFactor = powerInfo.getDmipsFactor(fetchType);

		if (powerInfo.getSeries().contentEquals("STM32F1")) {
			// The factor is per MHz and the frequency is in Hz and truncated to an int first.
			// Example: a factor of 1.25 at 80 000 000 Hz gives 100.
			stepDmips = Calculation.capF1Dmips((dmipsFactor * cpuFrequencyValue) / 1000000f);
		} else if (powerInfo.getSeries().contentEquals("STM32L4")) {
			// For this series the step has zero DMIPS unless both the power mode and the fetch
			// type or oscillator pass their checks.
			if (Calculation.isPowerModeWithDmips(getModeName())
					&& Calculation.isFetchTypeOrOscillatorDmipsCompliant(fetchType,
							getOscillatorName())) {
				stepDmips = (dmipsFactor * cpuFrequencyValue) / 1000000f;
			}
		} else {
			stepDmips = (dmipsFactor * cpuFrequencyValue) / 1000000f;
		}

		return stepDmips;
	}

	private class FormattedAdditionalConsumptionField extends
			JFormattedTextField {
		private static final long serialVersionUID = -3498508635573236905L;

		public FormattedAdditionalConsumptionField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {

			String newValue = getText();
			float oldConso = newConso;
			float averageCurrent;
			float maxCurrent = powerInfo.getDatasheetMaxCurrent();

			redFlag = false;
			final String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);
			// This average is computed before newConso takes the typed value. It is computed again
			// only after the warning.
			averageCurrent = computeStepAverageCurrent();

			try {
				newConso = Float.valueOf(newValue);
				final String userAdditionalConsoUnit = (String) consumptionBox
						.getSelectedItem();
				// scales currents according to the selected unit
				if (userAdditionalConsoUnit.matches("mA")) {
					maxCurrent = (maxCurrent / 1000000f);
					averageCurrent = (averageCurrent / 1000000f);
				} else { // current in uA
					maxCurrent = (maxCurrent / 1000f);
					averageCurrent = (averageCurrent / 1000f);
				}
				// Exceeding the maximum only warns and may raise redFlag; the typed value is still
				// kept. redFlag stays set only if the recomputed average is still above the
				// maximum.
				if (averageCurrent > maxCurrent) {
					// Displays a warning message in the dialog box.
					String textToDisplay = PowerMsg.get().CONSO_LESS_THAN_MAX_MESSAGE
							+ " ("
							+ maxCurrentStr
							+ ")\n"
							+ PowerMsg.get().REDUCE_STEP_CONSO_MESSAGE
							+ " " + maxCurrentStr;

					GuiUtils.showOptionDialog(frame, textToDisplay,
							PowerMsg.get().WARNING,
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
							Constant.ICON_IMAGE);
					averageCurrent = computeStepAverageCurrent();
					if (userAdditionalConsoUnit.matches("mA")) {
						averageCurrent = (averageCurrent / 1000000f);
					} else {
						averageCurrent = (averageCurrent / 1000f);
					}

					if (averageCurrent > maxCurrent) {
						redFlag = true;
					} else {
						redFlag = false;
					}

				}
			} catch (NumberFormatException e) {
				// Displays a message in the dialog box.
				String textToDisplay = PowerMsg.get().BAD_USER_CONSO_MESSAGE
						+ " : " + newValue + "\n"
						+ PowerMsg.get().INVALID_VALUE_MESSAGE + "\n"
						+ PowerMsg.get().REVERT_VALUE_MESSAGE + oldConso;
				GuiUtils.showOptionDialog(frame, textToDisplay,
						PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
				// Reverts to the old value.
				newConso = oldConso;
			}

			setValue(newConso);
			updateAverageCurrentValue();
		}

	}

	private class FormattedUserCpuFrequencyField extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		public FormattedUserCpuFrequencyField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {

			String newValue = getText();
			int oldFreq = newFreq;

			try {
				// Integer.valueOf accepts only a plain integer, so a decimal part or grouping
				// separators lead to the error path.
				newFreq = Integer.valueOf(newValue);

				/*
				 * Calculates the range selected.
				 */
				final String selectedRange = interpolationRangesBox
						.getSelectedItem().toString();

				/*
				 * Splits the Cpu frequency range on " -- " (including spaces).
				 */
				final String[] values = selectedRange.split(" -- ");
				/*
				 * Checks some boundaries entered.
				 */
				final Integer minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
				final Integer maxValue = (int) ConversionUnit.frequencyFloatConversion(values[1]);
				// A frequency outside the range reverts silently, with no message and no event.
				if ((minValue <= newFreq) && (newFreq <= maxValue)) {
					/*
					 * Stores the new frequency and notifies the listeners.
					 */
					setSelectedCpuFreq(Integer.toString(newFreq) + " Hz");
					// The old value passed is "", so listeners are notified even when the same
					// frequency is entered again.
					boundSupport.firePropertyChange("CPU Frequency Changed",
							"", selectedCpuFreq);
				} else {
					newFreq = oldFreq;
				}

			} catch (NumberFormatException e) {
				// Creates a message in the dialog box.
				String textToDisplay = PowerMsg.get().BAD_FREQ_MESSAGE + " : "
						+ newValue + "\n" + PowerMsg.get().VALID_VALUE_MESSAGE
						+ "\n" + PowerMsg.get().REVERT_VALUE_MESSAGE + oldFreq;
				GuiUtils.showOptionDialog(frame, textToDisplay,
						PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
				// Reverts to the old value.
				newFreq = oldFreq;

			}
			setValue(newFreq);
			// This runs on every commit, including after a revert, and then pushes the previous
			// frequency again.
			powerInfo.setCurrentCpuFrequency(newFreq);

		}
	}

	private class FormattedStepDurationField extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		public FormattedStepDurationField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {

			String newValue = getText();
			float oldVal = newVal;
			try {
				newVal = Float.valueOf(newValue);
				// A valid duration lies in (0, 100 000 000]. Example: 0 or -5 reverts, 100000000
				// is kept, and 100000001 reverts.
				if (newVal <= 0) {
					/* Creates a message in the dialog box. */
					String textToDisplay = PowerMsg.get().BAD_DURATION_MESSAGE
							+ " : "
							+ newVal
							+ "\n"
							+ PowerMsg.get().GREATER_THAN_ZERO_MESSAGE
							+ "\n"
							+ PowerMsg.get().REVERT_VALUE_MESSAGE
							+ oldVal;
					GuiUtils.showOptionDialog(frame, textToDisplay,
							PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
					/* Reverts to the old value */
					newVal = oldVal;
				}
				if (newVal > 100000000) {
					/* Displays a message in the dialog box. */
					String textToDisplay = PowerMsg.get().BAD_DURATION_MESSAGE
							+ " : "
							+ newVal
							+ "\n"
							+ PowerMsg.get().GREATER_THAN_HUNDRED_MILLION_MESSAGE
							+ "\n"
							+ PowerMsg.get().REVERT_VALUE_MESSAGE
							+ oldVal;
					GuiUtils.showOptionDialog(frame, textToDisplay,
							PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
					newVal = oldVal;
				}
			} catch (NumberFormatException e) {
				/* Creates a message in the dialog box. */
				String textToDisplay = PowerMsg.get().BAD_DURATION_MESSAGE
						+ " : " + newValue + "\n"
						+ PowerMsg.get().INVALID_VALUE_MESSAGE + "\n"
						+ PowerMsg.get().REVERT_VALUE_MESSAGE + oldVal;
				GuiUtils.showOptionDialog(frame, textToDisplay,
						PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);

				/* Reverts to the old value */
				newVal = oldVal;
			}
			setValue(newVal);
		}

	}

	PropertyChangeSupport getBoundSupport() {
		return this.boundSupport;
	}

	/**
	 * Special serialization handling: nothing is written.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
	}

	/**
	 * Special serialization handling: nothing is read.
	 */
	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}

}
