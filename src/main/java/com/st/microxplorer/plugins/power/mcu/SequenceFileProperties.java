package com.st.microxplorer.plugins.power.mcu;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7Mp1;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

import javax.swing.table.TableModel;

/**
 * This class saves a sequence properties in an output file Singleton
 * implementation
 */
public final class SequenceFileProperties {

	/** The instance. */
	private static SequenceFileProperties instance = null;

	/** The power out properties. */
	private SortedProperties powerOutProperties = new SortedProperties();

	/** The Constant CLASS_LOCK. */
	private static final Object CLASS_LOCK = SequenceFileProperties.class;

	/**
	 * Instantiates a new Sequence file properties.
	 */
	private SequenceFileProperties() {
	}

	/**
	 * Gets the single instance of SequenceFileProperties.
	 *
	 * @return single instance of SequenceFileProperties
	 */
	public static SequenceFileProperties getInstance() {
		// The lock is the Class object itself, so it shares a monitor with any static synchronized
		// code in this class.
		synchronized (CLASS_LOCK) {
			if (instance == null) {
				instance = new SequenceFileProperties();
			}
			return instance;
		}
	}

	/**
	 * Gets the property.
	 *
	 * @param key
	 *            the property key
	 * @param defaultValue
	 *            the property default Value
	 * @return the property value
	 */
	public String getProperty(String key, String defaultValue) {
		return powerOutProperties.getProperty(key, defaultValue);
	}

	/**
	 * Gets the properties.
	 *
	 * @return the properties
	 */
	public SortedProperties getProperties() {
		// Returns the live object, not a copy, so changes made through it affect later saves and
		// reads.
		return powerOutProperties;
	}

	/**
	 * Read a sequence
	 *
	 * @param fileIn
	 *            input file steams
	 */
	public void fillInProperties(final FileInputStream fileIn) {
		String traceStart = "SequenceFileProperties::fillInProperties] ";

		try {
			// Clearing first drops the keys of the previously loaded sequence. The file is read into
			// a separate object, so a failed load leaves this one empty rather than partly filled,
			// and the error is only traced. The stream is not closed here.
			powerOutProperties.clear();
			SortedProperties loadedProperties = new SortedProperties();
			loadedProperties.load(fileIn);
			// Update the current sequence loaded
			powerOutProperties.putAll(loadedProperties);

		} catch (IOException e) {
			Traces.debugTrace(traceStart + "IOException caught: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Traces.debugTrace(traceStart + "IllegalArgumentException caught: " + e.getMessage());
		} catch (Exception e) {
			Traces.debugTrace(traceStart + "Exception caught: " + e.getMessage());
		}

	}

	/**
	 * Sets the property.
	 *
	 * @param key
	 *            the property key
	 * @param value
	 *            the property value
	 */
	public void setProperty(String key, String value) {
		// Null is stored as "EMPTY", so the key is still written when a cell has no value.
		if (value == null) {
			powerOutProperties.setProperty(key, "EMPTY");
		} else {
			powerOutProperties.setProperty(key, value);
		}
	}

	/**
	 * Saves the sequence in current properties object Covers R,C,C sequences
	 *
	 * @param sequenceTable
	 *            sequence table
	 * @param isCheckerSelected
	 *            true if the sequence checker is selected
	 */
	public void saveSequenceProperties(AbstractSequenceTable sequenceTable, Boolean isCheckerSelected) {
		// The table's runtime type must match the branch taken: SequenceTableSmps with an external
		// SMPS, SequenceTableH7Mp1 for H7/MP1 dies other than 485, and SequenceTable otherwise.
		// These casts sit outside any try, so a mismatch throws ClassCastException to the caller.
		switch (PowerInfo.getPowerInfo().getSeries()) {
		case "STM32MP1":
		case "STM32H7":
			if (PowerInfo.getPowerInfo().getDieNumber().equals("485")) {
				if (PowerInfo.getPowerInfo().isMcuWithExternalSmps()) {
					// isCheckerSelected is unboxed into a boolean here, so a null value throws
					// NullPointerException on this path.
					saveSmpsSequenceProperties((SequenceTableSmps) sequenceTable, isCheckerSelected);
				} else {
					saveSequenceProperties((SequenceTable) sequenceTable, isCheckerSelected);
				}
			} else {
				saveH7SequenceProperties((SequenceTableH7Mp1) sequenceTable, isCheckerSelected);
			}
			break;
		default:
			if (PowerInfo.getPowerInfo().isMcuWithExternalSmps()) {
				saveSmpsSequenceProperties((SequenceTableSmps) sequenceTable, isCheckerSelected);
			} else {
				saveSequenceProperties((SequenceTable) sequenceTable, isCheckerSelected);
			}
			break;
		}
	}

	private void saveH7SequenceProperties(SequenceTableH7Mp1 sequenceTable, Boolean isCheckerSelected) {
		// Writes the common step keys, PCC.Seq0 and PCC.Checker first. The loop below then adds
		// the domain and second-core keys under the same step prefixes.
		saveSequenceProperties(sequenceTable, isCheckerSelected);

		String traceStart = "SequenceFileProperties::saveSequenceProperties] SequenceTable";
		try {
			if (sequenceTable != null) {
				TableModel tableModel = sequenceTable.getModel();
				int tableModelSize = tableModel.getRowCount();

				for (int row = 0; row < tableModelSize; row++) {

					String prefix = "PCC.Seq0.Step" + row;

					if (PowerInfo.getPowerInfo().isH7OrMp1Mcu()) {
						setProperty(prefix + ".SubMode1", sequenceTable.getDomain1(row));
						setProperty(prefix + ".SubMode2", sequenceTable.getDomain2(row));
						setProperty(prefix + ".SubMode3", sequenceTable.getDomain3(row));
					}
					if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
						setProperty(prefix + ".Cpu1.Peripherals",
								SharedServices.peripherSetToString(sequenceTable.getCore1PeripheralsSet(row)));
						setProperty(prefix + ".Cpu2.Peripherals",
								SharedServices.peripherSetToString(sequenceTable.getCore2PeripheralsSet(row)));
						setProperty(prefix + ".CPU2_Frequency", sequenceTable.getCpu2Frequency(row));
					}
				}
			}
		} catch (Exception e) {
			Traces.debugTrace(traceStart + "Exception caught: " + e.getMessage());
		}
	}

	/**
	 * Saves the sequence in current properties object Covers R,C,C sequences
	 *
	 * @param sequenceTable
	 *            sequence table
	 * @param isCheckerSelected
	 *            true if the sequence checker is enabled
	 */
	private void saveSequenceProperties(SequenceTable sequenceTable, Boolean isCheckerSelected) {
		String traceStart = "SequenceFileProperties::saveSequenceProperties] SequenceTable";
		try {
			if (sequenceTable != null) {
				TableModel tableModel = sequenceTable.getModel();
				int tableModelSize = tableModel.getRowCount();

				for (int row = 0; row < tableModelSize; row++) {

					// Rows are numbered from 0, giving keys such as PCC.Seq0.Step0.Mode.
					String prefix = "PCC.Seq0.Step" + row;

					// Save for each step properties

					setProperty(prefix + ".Mode", sequenceTable.getMode(row));
					setProperty(prefix + ".Vdd", Objects.toString(sequenceTable.getVdd(row), null));
					setProperty(prefix + ".Vcore", sequenceTable.getRange(row));
					setProperty(prefix + ".Memory", sequenceTable.getMemory(row));
					setProperty(prefix + ".Oscillator", sequenceTable.getClockConfig(row));
					setProperty(prefix + ".Frequency", sequenceTable.getClockConfigFrequency(row));
					setProperty(prefix + ".CPU_Frequency", sequenceTable.getCpuFrequency(row));
					setProperty(prefix + ".Peripherals",
							SharedServices.peripherListToString(sequenceTable.getPeripherals(row)));
					setProperty(prefix + ".User's_Consumption", sequenceTable.getAdditionalConsumption(row));
					setProperty(prefix + ".Average_Current", sequenceTable.getAverageCurrent(row));
					setProperty(prefix + ".Duration", sequenceTable.getDuration(row));
					setProperty(prefix + ".DMIPS",
							Objects.toString(tableModel.getValueAt(row, sequenceTable.getDmipsColumnIndex()), null));
					setProperty(prefix + ".Voltage_Source", sequenceTable.getVoltageSource(row));
					setProperty(prefix + ".TaMax", sequenceTable.getTaMax(row));
					setProperty(prefix + ".Category", sequenceTable.getCategory(row));

					// For STM32MP1 the table must be a SequenceTableH7Mp1, because of the cast
					// below.
					if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
						setProperty(prefix + ".Average_SecondaryCurrent",
								((SequenceTableH7Mp1) sequenceTable).getSecondaryCurrent(row));
					}
				}

				// PCC.Seq0 holds the step count. Nothing here removes keys with higher step
				// numbers left by an earlier, longer sequence.
				setProperty("PCC.Seq0", "" + tableModel.getRowCount());
			}

			// Always save the checker value
			setProperty("PCC.Checker", "" + isCheckerSelected);
		} catch (Exception e) {
			Traces.debugTrace(traceStart + "Exception caught: " + e.getMessage());
		}
	}

	/**
	 * Saves the sequence in current properties.
	 *
	 * @param sequenceTable
	 *            sequence table
	 * @param isCheckerSelected
	 *            boolean true if the sequence checker is enabled
	 */
	private void saveSmpsSequenceProperties(SequenceTable sequenceTable, boolean isCheckerSelected) {
		String traceStart = "SequenceFileProperties::saveSequenceProperties] SequenceTable";
		try {
			if (sequenceTable != null) {
				TableModel tableModel = sequenceTable.getModel();
				int tableModelSize = tableModel.getRowCount();

				for (int row = 0; row < tableModelSize; row++) {

					String prefix = "PCC.Seq0.Step" + row;

					// Save for each step properties

					setProperty(prefix + ".Mode", sequenceTable.getMode(row));
					setProperty(prefix + ".Vdd", Objects.toString(sequenceTable.getVdd(row), null));
					setProperty(prefix + ".Vcore", sequenceTable.getRange(row));
					setProperty(prefix + ".Memory", sequenceTable.getMemory(row));
					setProperty(prefix + ".Oscillator", sequenceTable.getClockConfig(row));
					setProperty(prefix + ".Frequency", sequenceTable.getClockConfigFrequency(row));
					setProperty(prefix + ".CPU_Frequency", sequenceTable.getCpuFrequency(row));
					setProperty(prefix + ".Peripherals",
							SharedServices.peripherListToString(sequenceTable.getPeripherals(row)));
					setProperty(prefix + ".User's_Consumption", sequenceTable.getAdditionalConsumption(row));
					setProperty(prefix + ".Average_Current", sequenceTable.getAverageCurrent(row));
					setProperty(prefix + ".Duration", sequenceTable.getDuration(row));
					setProperty(prefix + ".DMIPS",
							Objects.toString(tableModel.getValueAt(row, sequenceTable.getDmipsColumnIndex()), null));
					setProperty(prefix + ".Voltage_Source", sequenceTable.getVoltageSource(row));
					setProperty(prefix + ".TaMax", sequenceTable.getTaMax(row));
					setProperty(prefix + ".Category", sequenceTable.getCategory(row));

					// Save Smps column
					setProperty(prefix + ".Smps", ((SequenceTableSmps) sequenceTable).getSmps(row));
				}

				setProperty("PCC.Seq0", "" + tableModel.getRowCount());
			}

			// Always save the checker value
			setProperty("PCC.Checker", "" + isCheckerSelected);
		} catch (Exception e) {
			Traces.debugTrace(traceStart + "Exception caught: " + e.getMessage());
		}
	}

}
