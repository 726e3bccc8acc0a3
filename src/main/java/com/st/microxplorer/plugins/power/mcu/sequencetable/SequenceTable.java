/*
 * Keeps a power-consumption sequence as a Swing table, one row per step and sixteen fixed columns,
 * and converts between rows and PowerStep objects through addRow, editRow and makePowerStep.
 * Aggregates read rows in table order and build per-row lists of duration, current, DMIPS factor
 * and CPU frequency, optionally filtered by power mode, for averages and charts. Steps come in
 * from a sequence file, with or without revalidation against the consumption database held by
 * PowerInfo, or from a SequenceProperty. Undo and redo replay ';'-separated action strings, and
 * checkOneTransition leaves a text log in shared state that callers read afterwards.
 */
package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.api.APIConsumption;
import com.st.microxplorer.plugins.power.api.AllSeriesOperatingPowerMode;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.mcu.ModeleTable;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7Mp1;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepSmps;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.SequenceProperty;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty.StepProperty;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.CheckSequence;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

/**
 * Implementation of the Swing JTable for PowerStep sequences
 */
public class SequenceTable extends AbstractSequenceTable {

	private static final long serialVersionUID = 589923543702838085L;
	/**
	 * Column positions in the row list; they follow the order of columnNames, and undo/redo parse
	 * comma-separated step strings by these same indices, so a serialized step must list its
	 * fields in this order.
	 */
	private static final int STEP_COLUMN = 0;
	private static final int MODE_COLUMN = 1;
	private static final int VDD_COLUMN = 2;
	private static final int POWER_SCALE_COLUMN = 3;
	private static final int MEMORY_COLUMN = 4;
	private static final int CPU_FREQUENCY_COLUMN = 5;
	private static final int OSCILLATOR_COLUMN = 6;
	private static final int FREQUENCY_COLUMN = 7;
	private static final int PERIPHERALS_COLUMN = 8;
	private static final int USERS_CONSO_COLUMN = 9;
	private static final int AVERAGE_CURRENT_COLUMN = 10;
	private static final int DURATION_COLUMN = 11;
	private static final int DMIPS_COLUMN = 12;
	private static final int VOLTAGE_SOURCE_COLUMN = 13;
	private static final int TA_MAX_COLUMN = 14;
	private static final int CATEGORY_COLUMN = 15;

	/**
	 * Text log built by checkOneTransition, listing the next steps it allowed; it is reset to
	 * empty before each new log and read afterwards through getLogForOneTransition.
	 */
	private String logForOneTransition;

	// Set the column names
	private final String[] columnNames = { 
			PowerMsg.get().STEP,
			PowerMsg.get().MODE,
			PowerMsg.get().VDDHEADER,
			PowerMsg.get().RANGE_SCALE_COL_HEADER,
			PowerMsg.get().MEMORY_COL_HEADER,
			PowerMsg.get().CPU_FREQ_COL_HEADER,
			PowerMsg.get().CLOCK_CONFIG,
			PowerMsg.get().SRC_FREQ_COL_HEADER,
			PowerMsg.get().IPS_COL_HEADER,
			PowerMsg.get().ADD_CURRENT_COL_HEADER,
			PowerMsg.get().STEP_CURRENT_COL_HEADER,
			PowerMsg.get().DURATION,
			PowerMsg.get().DMIPS,
			PowerMsg.get().VOLTAGE_SOURCE,
			PowerMsg.get().TA_MAX,
			PowerMsg.get().CATEGORY };

	/**
	 * Constructor
	 */
	public SequenceTable() {
		super();
		// The model is created with the column names, so its column count matches the sixteen
		// index constants used by every getter and setter below.
		tableModel = new ModeleTable(columnNames);
		setModel(tableModel);
		// With sorting off and header reordering disabled, view rows and columns keep model order,
		// which the getters and the step-number arithmetic (row index = step number - 1) depend
		// on.
		setAutoCreateRowSorter(false);
		setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
		getTableHeader().setReorderingAllowed(false);
	}

	@Override
	public String getLogForOneTransition() {
		return logForOneTransition;
	}

	private void setLogForOneTransition(String logForOneTransition) {
		this.logForOneTransition = logForOneTransition;
	}

	@Override
	public SequenceTable cloneSequenceTable() {
		// Copies the table row by row into a new SequenceTable; each copy is rebuilt as a plain
		// PowerStep and renumbered row + 1, so the step column is not copied as stored.
		Traces.debugTrace("cloneSequenceTable");

		int rowCount = tableModel.getRowCount();
		SequenceTable cloneTable = new SequenceTable();

		for (int row = 0; row < rowCount; row++) {
			String mode = getMode(row);
			Float vddValue = getVdd(row);
			String scale = getRange(row);
			String fetchType = getMemory(row);
			String clockConfig = getClockConfig(row);
			String clockSourceFrequency = getClockConfigFrequency(row);
			String cpuFrequency = getCpuFrequency(row);
			List<String> peripherals = getPeripherals(row);
			String userConsumption = getAdditionalConsumption(row);
			String averageCurrent = getAverageCurrent(row);
			String duration = getDuration(row);
			// DMIPS is kept in the cell as a String (addRow writes "" + float), so it is parsed
			// back here; a non-numeric cell throws NumberFormatException out of the clone.
			Float dmipsValue = Float.parseFloat((String) tableModel.getValueAt(row, getDmipsColumnIndex()));
			String voltageSource = getVoltageSource(row);
			String taMaxValue = getTaMax(row);
			String category = getCategory(row);

			PowerStep newStep = new PowerStep(row + 1, mode, vddValue, scale, fetchType, cpuFrequency, clockConfig,
					clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmipsValue,
					voltageSource, taMaxValue, category);
			cloneTable.addRow(newStep);
		}
		return cloneTable;
	}

	/**
	 * Column-index accessors simply expose the constants above; some are package-private, so only
	 * this package can reach the step, average-current and TaMax indices.
	 */
	int getStepColumnIndex() {
		return STEP_COLUMN;
	}

	public int getModeColumnIndex() {
		return MODE_COLUMN;
	}

	public int getVddColumnIndex() {
		return VDD_COLUMN;
	}

	public int getRangeColumnIndex() {
		return POWER_SCALE_COLUMN;
	}

	public int getMemoryColumnIndex() {
		return MEMORY_COLUMN;
	}

	public int getCpuFreqColumnIndex() {
		return CPU_FREQUENCY_COLUMN;
	}

	public int getOscillatorColumnIndex() {
		return OSCILLATOR_COLUMN;
	}

	public int getFrequencyColumnIndex() {
		return FREQUENCY_COLUMN;
	}

	public int getPeripheralsColumnIndex() {
		return PERIPHERALS_COLUMN;
	}

	public int getAdditionalConsumptionColumnIndex() {
		return USERS_CONSO_COLUMN;
	}

	int getAverageCurrentConsumptionColumnIndex() {
		return AVERAGE_CURRENT_COLUMN;
	}

	public int getDurationColumnIndex() {
		return DURATION_COLUMN;
	}

	public int getDmipsColumnIndex() {
		return DMIPS_COLUMN;
	}

	public int getVoltageSourceColumnIndex() {
		return VOLTAGE_SOURCE_COLUMN;
	}

	int getTaMaxColumnIndex() {
		return TA_MAX_COLUMN;
	}

	public int getCategoryColumnIndex() {
		return CATEGORY_COLUMN;
	}

	@Override
	public Integer getStepNumber(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getStepNumber");
		}
		return (Integer) tableModel.getValueAt(row, getStepColumnIndex());
	}

	@Override
	public String getMode(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getMode");
		}
		return (String) tableModel.getValueAt(row, getModeColumnIndex());
	}

	public Float getVdd(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getVdd");
		}
		// Vdd is the one column besides the step number that holds a non-String value; addRow
		// stores it as the Float returned by the step.
		return (Float) tableModel.getValueAt(row, getVddColumnIndex());
	}

	@Override
	public String getRange(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getRange");
		}
		return (String) tableModel.getValueAt(row, getRangeColumnIndex());
	}

	public String getMemory(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getMemory");
		}
		return (String) tableModel.getValueAt(row, getMemoryColumnIndex());
	}

	public String getClockConfig(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getClockConfig");
		}
		return (String) tableModel.getValueAt(row, getOscillatorColumnIndex());
	}

	public String getClockConfigFrequency(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException(
					"Illegal row passed as argument of SequenceTable.getClockConfigFrequency");
		}
		return (String) tableModel.getValueAt(row, getFrequencyColumnIndex());
	}

	public String getCpuFrequency(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCpuFrequency");
		}
		return (String) tableModel.getValueAt(row, getCpuFreqColumnIndex());
	}

	public List<String> getPeripherals(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getPeripherals");
		}
		// The peripherals cell holds a single string made by peripherListToString in addRow;
		// stringToPeriphList turns it back into a list.
		String peripheralsAsString = (String) tableModel.getValueAt(row, getPeripheralsColumnIndex());
		return SharedServices.stringToPeriphList(peripheralsAsString);
	}

	@Override
	public String getAdditionalConsumption(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException(
					"Illegal row passed as argument of SequenceTable.getAdditionalConsumption");
		}
		return (String) tableModel.getValueAt(row, getAdditionalConsumptionColumnIndex());
	}

	@Override
	public String getAverageCurrent(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getAverageCurrent");
		}
		return (String) tableModel.getValueAt(row, getAverageCurrentConsumptionColumnIndex());
	}

	@Override
	public String getDuration(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDuration");
		}
		return (String) tableModel.getValueAt(row, getDurationColumnIndex());
	}

	public String getVoltageSource(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getVoltageSource");
		}
		return (String) tableModel.getValueAt(row, getVoltageSourceColumnIndex());
	}

	public String getTaMax(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getTaMax");
		}
		return (String) tableModel.getValueAt(row, getTaMaxColumnIndex());
	}

	public String getCategory(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCategory");
		}
		return (String) tableModel.getValueAt(row, getCategoryColumnIndex());
	}

	@Override
	public PowerStep makePowerStep(int row) throws IndexOutOfBoundsException, IllegalArgumentException {

		// An out-of-range row is reported as IndexOutOfBoundsException; any failure while reading
		// a valid row, such as a bad cast or an unparsable DMIPS string, becomes
		// IllegalArgumentException and the original exception is not kept.
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of makePowerStep");
		} else {
			try {
				String mode = getMode(row);
				Float vddValue = getVdd(row);
				String scale = getRange(row);
				String fetchType = getMemory(row);
				String clockConfig = getClockConfig(row);
				String clockSourceFrequency = getClockConfigFrequency(row);
				String cpuFrequency = getCpuFrequency(row);
				List<String> peripherals = getPeripherals(row);
				String userConsumption = getAdditionalConsumption(row);
				String averageCurrent = getAverageCurrent(row);
				String duration = getDuration(row);
				// The parsed Float is unboxed to a primitive float, and the step number passed
				// below is row + 1 rather than the value in the step column.
				float dmipsValue = Float.parseFloat((String) tableModel.getValueAt(row, getDmipsColumnIndex()));
				String voltageSource = getVoltageSource(row);
				String taMax = getTaMax(row);
				String category = getCategory(row);

				PowerStep newStep = new PowerStep(row + 1, mode, vddValue, scale, fetchType, cpuFrequency, clockConfig,
						clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmipsValue,
						voltageSource, taMax, category);
				return newStep;
			} catch (Exception e) {
				throw new IllegalArgumentException("Incorrect row passed as argument of makePowerStep");
			}
		}
	}

	@Override
	public void addRow(AbstractPowerStep step) throws IllegalArgumentException {
		if (step == null) {
			throw new IllegalArgumentException("Null step passed as argument of SequenceTable.addRow");
		}
		// The cast means only PowerStep instances (subclasses included) can be added; any other
		// AbstractPowerStep fails with ClassCastException.
		PowerStep newStep = (PowerStep) step;
		// createRow supplies a blank row list that is then filled column by column by index, so
		// every column constant must be below the model's column count.
		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(getStepColumnIndex(), newStep.getStepNumber());
		newRow.set(getModeColumnIndex(), newStep.getStepMode());
		newRow.set(getVddColumnIndex(), newStep.getStepVdd());
		newRow.set(getRangeColumnIndex(), newStep.getStepScale());
		newRow.set(getMemoryColumnIndex(), newStep.getStepMemory());
		newRow.set(getOscillatorColumnIndex(), newStep.getStepClockConfig());
		newRow.set(getFrequencyColumnIndex(), newStep.getStepClockSourceFrequency());
		newRow.set(getCpuFreqColumnIndex(), newStep.getStepCpuFrequency());
		newRow.set(getPeripheralsColumnIndex(), SharedServices.peripherListToString(newStep.getStepPeripherals()));
		newRow.set(getAdditionalConsumptionColumnIndex(), newStep.getStepUserConsumption());
		newRow.set(getAverageCurrentConsumptionColumnIndex(), newStep.getStepAverageCurrent());
		newRow.set(getDurationColumnIndex(), newStep.getStepDuration());
		// DMIPS is stored as text, for example a step value of 1.25f becomes the cell "1.25";
		// readers parse it back with Float.parseFloat.
		newRow.set(getDmipsColumnIndex(), "" + newStep.getStepDmips());
		newRow.set(getVoltageSourceColumnIndex(), newStep.getStepVoltageSource());
		newRow.set(getTaMaxColumnIndex(), newStep.getStepTaMax());
		newRow.set(getCategoryColumnIndex(), newStep.getStepCategory());

		// The row is appended at the end and keeps the step number carried by the step, so callers
		// must number steps to match their position.
		tableModel.addRow(newRow);
	}

	@Override
	public void editRow(AbstractPowerStep step) throws IllegalArgumentException {
		if (step == null) {
			throw new IllegalArgumentException("Null step passed as argument of SequenceTable.editRow");
		}
		PowerStep newStep = (PowerStep) step;
		ArrayList<Object> newRow = tableModel.createRow();
		// The step number picks the row to overwrite: step 3 replaces model row 2, so the number
		// must lie between 1 and the row count.
		int stepNb = newStep.getStepNumber();

		newRow.set(getStepColumnIndex(), stepNb);
		newRow.set(getModeColumnIndex(), newStep.getStepMode());
		newRow.set(getVddColumnIndex(), newStep.getStepVdd());
		newRow.set(getRangeColumnIndex(), newStep.getStepScale());
		newRow.set(getMemoryColumnIndex(), newStep.getStepMemory());
		newRow.set(getOscillatorColumnIndex(), newStep.getStepClockConfig());
		newRow.set(getFrequencyColumnIndex(), newStep.getStepClockSourceFrequency());
		newRow.set(getCpuFreqColumnIndex(), newStep.getStepCpuFrequency());
		newRow.set(getPeripheralsColumnIndex(), SharedServices.peripherListToString(newStep.getStepPeripherals()));
		newRow.set(getAdditionalConsumptionColumnIndex(), newStep.getStepUserConsumption());
		newRow.set(getAverageCurrentConsumptionColumnIndex(), newStep.getStepAverageCurrent());
		newRow.set(getDurationColumnIndex(), newStep.getStepDuration());
		newRow.set(getDmipsColumnIndex(), "" + newStep.getStepDmips());
		newRow.set(getVoltageSourceColumnIndex(), newStep.getStepVoltageSource());
		newRow.set(getTaMaxColumnIndex(), newStep.getStepTaMax());
		newRow.set(getCategoryColumnIndex(), newStep.getStepCategory());

		tableModel.editRow(stepNb - 1, newRow);
	}

	@Override
	public List<Float> getSequenceTimeList() {
		List<Float> sequenceTimeList = new ArrayList<>();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			sequenceTimeList.add(ConversionUnit.timeFloatConversion(getDuration(row)));
		}
		return sequenceTimeList;
	}

	@Override
	public List<Float> getAverageCurrentList() {
		List<Float> currentList = new ArrayList<>();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			currentList.add(ConversionUnit.consumptionFloatConversion(getAverageCurrent(row)));
		}
		return currentList;
	}

	@Override
	public List<Float> getSecondaryCurrentList() {
		List<Float> currentList = new ArrayList<>();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			currentList.add(ConversionUnit.consumptionFloatConversion(getAverageCurrent(row)));
		}
		return currentList;
	}

	@Override
	public List<Float> getTaMaxtList() {
		List<Float> taMaxList = new ArrayList<>();
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			taMaxList.add(Float.parseFloat(getTaMax(row)));
		}
		return taMaxList;
	}

	@Override
	public List<Float> getAverageCurrentListOnBattery() {
		List<Float> currentList = new ArrayList<>();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			float current;
			String sourceFromTable = getVoltageSource(row);
			if (sourceFromTable.equalsIgnoreCase("Battery")) {
				current = ConversionUnit.consumptionFloatConversion(getAverageCurrent(row));
			} else {
				current = 0f;
			}
			currentList.add(current);
		}
		return currentList;
	}

	@Override
	public float getSequenceTime() {
		float sequenceTime = 0f;

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			sequenceTime = sequenceTime + ConversionUnit.timeFloatConversion(getDuration(row));
		}

		return sequenceTime;
	}

	public float getSequenceRunTime() {
		// Only rows whose mode is exactly "RUN" (case-sensitive) are summed; combined modes such
		// as "RUN/STOP" are not counted here.
		float runTime = 0f;

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String modeFromTable = getMode(row);
			if (modeFromTable.equals("RUN")) {
				runTime += ConversionUnit.timeFloatConversion(getDuration(row));
			}
		}
		return runTime;
	}

	@Override
	public float getPartSequenceTime(String mode) throws IllegalArgumentException {

		if (mode == null) {
			throw new IllegalArgumentException("Null mode passed as argument of SequenceTable.getPartSequenceTime");
		}
		float time = 0f;
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String durationFromTable = getDuration(row);
			String modeFromTable = getMode(row);
			if (!mode.equals("LP")) {
				if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
					// On dual-core, "RUN" also takes combined modes, while any other requested
					// mode still needs an exact match.
					if ((("RUN".equals(mode) && (modeFromTable.startsWith("RUN") || modeFromTable.endsWith("/RUN")))
							|| mode.equals(modeFromTable))) {
						time = time + ConversionUnit.timeFloatConversion(durationFromTable);
					}
				} else {
					if (mode.equals(modeFromTable)) {
						time = time + ConversionUnit.timeFloatConversion(durationFromTable);
					}
				}
			} else {
				if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
					if (!(modeFromTable.startsWith("RUN") || modeFromTable.endsWith("/RUN"))) {
						time = time + ConversionUnit.timeFloatConversion(durationFromTable);
					}
				} else {
					// On other MCUs "LP" keeps every row whose mode is not exactly "RUN".
					if (!(modeFromTable.equals("RUN"))) {
						time = time + ConversionUnit.timeFloatConversion(durationFromTable);
					}
				}
			}
		}
		return time;
	}

	@Override
	public float getPartSequenceCurrent(String mode) {
		// The current list and the duration list are built with identical row filters, so entry i
		// of both refers to the same row when Calculation.averageCurrentResultOnLists combines
		// them.
		return (Calculation.averageCurrentResultOnLists(getPartOfCurrentList(mode), getStepDurationList(mode)));
	}

	@Override
	public List<Float> getStepDurationList(String mode) throws IllegalArgumentException {
		if (mode == null) {
			throw new IllegalArgumentException("Null mode passed as argument of SequenceTable.getStepDurationList");
		}
		List<Float> sequenceTimeList = new ArrayList<>();
		int rowCount = tableModel.getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			String durationFromTable = getDuration(rowIndex);
			String modeFromTable = getMode(rowIndex);
			if (!mode.equals("LP")) {
				if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
					if ((("RUN".equals(mode) && (modeFromTable.startsWith("RUN") || modeFromTable.endsWith("/RUN")))
							|| mode.equals(modeFromTable))) {
						sequenceTimeList.add(ConversionUnit.timeFloatConversion(durationFromTable));
					}
				} else {
					if (mode.equals(modeFromTable)) {
						sequenceTimeList.add(ConversionUnit.timeFloatConversion(durationFromTable));
					}
				}
			} else {
				if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
					if (!(modeFromTable.startsWith("RUN") || modeFromTable.endsWith("/RUN"))) {
						sequenceTimeList.add(ConversionUnit.timeFloatConversion(durationFromTable));
					}
				} else {
					if (!(modeFromTable.equals("RUN"))) {
						sequenceTimeList.add(ConversionUnit.timeFloatConversion(durationFromTable));
					}
				}
			}

		}
		return sequenceTimeList;
	}

	/**
	 * Returns the converted average current of each row selected by the same mode rules as
	 * getStepDurationList, in the same row order.
	 */
	public List<Float> getPartOfCurrentList(String mode) throws IllegalArgumentException {
		if (mode == null) {
			throw new IllegalArgumentException("Null mode passed as argument of SequenceTable.buildIpsList");
		}
		List<Float> averageCurrentList = new ArrayList<>();

		int rowCount = tableModel.getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			String currentFromTable = getAverageCurrent(rowIndex);
			String modeFromTable = getMode(rowIndex);
			if (!mode.equals("LP")) {
				if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
					if ((("RUN".equals(mode) && (modeFromTable.startsWith("RUN") || modeFromTable.endsWith("/RUN")))
							|| mode.equals(modeFromTable))) {
						float current = ConversionUnit.consumptionFloatConversion(currentFromTable);
						averageCurrentList.add(current);
					}
				} else {
					if (mode.equals(modeFromTable)) {
						float current = ConversionUnit.consumptionFloatConversion(currentFromTable);
						averageCurrentList.add(current);
					}
				}
			} else {
				if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
					if (!(modeFromTable.startsWith("RUN") || modeFromTable.endsWith("/RUN"))) {
						float current = ConversionUnit.consumptionFloatConversion(currentFromTable);
						averageCurrentList.add(current);
					}
				} else {
					if (!(modeFromTable.equals("RUN"))) {
						float current = ConversionUnit.consumptionFloatConversion(currentFromTable);
						averageCurrentList.add(current);
					}
				}
			}
		}
		return averageCurrentList;
	}

	@Override
	public List<Float> getDmipsFactorList() {
		List<Float> dmipsFactorList = new ArrayList<>();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String fetchType = getMemory(row);
			dmipsFactorList.add(powerInfo.getDmipsFactor(fetchType));

		}
		return dmipsFactorList;
	}

	@Override
	public List<Float> getCpuFrequencyMHzList() {
		List<Float> cpuFrequencyMHzList = new ArrayList<>();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			cpuFrequencyMHzList.add(ConversionUnit.frequencyMHzFloatConversion(getCpuFrequency(row)));
		}
		return cpuFrequencyMHzList;
	}

	@Override
	String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public void disableColumns() {
		disableColumn(columnModel.getColumn(getDmipsColumnIndex()));
		disableColumn(columnModel.getColumn(getTaMaxColumnIndex()));
		disableColumn(columnModel.getColumn(getCategoryColumnIndex()));
		disableColumn(columnModel.getColumn(getFrequencyColumnIndex()));
		disableColumn(columnModel.getColumn(getAdditionalConsumptionColumnIndex()));
		disableColumn(columnModel.getColumn(getVoltageSourceColumnIndex()));
	}

	@Override
	public void setColumnsMenuShow() {
		setColumnMenuShow(getColumnNames()[getDmipsColumnIndex()], false);
		setColumnMenuShow(getColumnNames()[getTaMaxColumnIndex()], false);
		setColumnMenuShow(getColumnNames()[getCategoryColumnIndex()], false);
		setColumnMenuShow(getColumnNames()[getFrequencyColumnIndex()], false);
		setColumnMenuShow(getColumnNames()[getAdditionalConsumptionColumnIndex()], false);
		setColumnMenuShow(getColumnNames()[getVoltageSourceColumnIndex()], false);

	}

	/**
	 * Builds, for every peripheral entry of every row, its analog and digital consumption under
	 * that row's mode, range, CPU frequency in MHz and Vdd, and sums them across rows per entry
	 * string through addIp. Keys are the whole peripheral entry text, so two entries differing in
	 * text are summed separately.
	 */
	public Map<String, List<Float>> buildIpConsoList() {

		Map<String, List<Float>> ipsConsoList = new HashMap<>();
		String stepMode;
		String stepPowerRange;
		float stepCpuFreq;
		float vdd;
		float ipAnalogConso;
		float ipDigitalConso;
		PowerInfo powerInfo = PowerInfo.getPowerInfo();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			List<String> stepIPs = getPeripherals(row);
			stepMode = getMode(row);
			stepPowerRange = getRange(row);
			stepCpuFreq = ConversionUnit.frequencyMHzFloatConversion(getCpuFrequency(row));
			vdd = getVdd(row);
			ipAnalogConso = 0f;
			ipDigitalConso = 0f;

			for (String ipNameAndMode : stepIPs) {
				// On a BeeMcu the SUBGHZ entry has only an analog part: Tx consumption if the
				// entry text contains "Tx", otherwise Rx if it contains "Rx", otherwise 0.
				if (powerInfo.isBeeMcu() && ipNameAndMode.contains("SUBGHZ")) {
					// SUBGHZ case needs a special treatment (Tx or Rx consumption)
					ipAnalogConso = 0f;

					if (ipNameAndMode.contains("Tx")) {
						ipAnalogConso = powerInfo.getSubghzConsumptionWithTx();
					} else if (ipNameAndMode.contains("Rx")) {
						ipAnalogConso = powerInfo.getSubghzConsumptionWithRx();
					}
					// SUBGHZ case has to be separated from the others since
					// there is no digital current only analog

					ipsConsoList = addIp(ipsConsoList, ipNameAndMode, 0f, ipAnalogConso);

				} else {
					// the rest of ip
					ipAnalogConso = powerInfo.getPeripheralAnalogConsumption(stepMode, stepPowerRange, ipNameAndMode,
							vdd);
					// Both lookups take the row's own parameters, so the same peripheral in two
					// steps with different modes adds two different amounts to its entry.
					ipDigitalConso = powerInfo.getPeripheralDigitalConsumption(stepMode, stepPowerRange, ipNameAndMode,
							stepCpuFreq, vdd);
					ipsConsoList = addIp(ipsConsoList, ipNameAndMode, ipDigitalConso, ipAnalogConso);
				}
			}

		}
		return ipsConsoList;
	}

	/**
	 * Adds one consumption pair to the map entry for ipName. The stored list is ordered [analog,
	 * digital], the reverse of the parameter order. Example: existing [2, 5], new digital 1 and
	 * analog 3 give [5, 6]. A fresh list replaces the old one and the same map is returned.
	 */
	private Map<String, List<Float>> addIp(Map<String, List<Float>> ipsList, String ipName, float ipDigitalConso,
			float ipAnalogConso) {

		List<Float> analogDigitalConso = new ArrayList<>(2);

		if (ipsList.containsKey(ipName)) {
			List<Float> existingAnalogDigitalConso = ipsList.get(ipName);
			float existingAnalogConso = existingAnalogDigitalConso.get(0);
			float existingDigitalConso = existingAnalogDigitalConso.get(1);

			ipAnalogConso = ipAnalogConso + existingAnalogConso;
			ipDigitalConso = ipDigitalConso + existingDigitalConso;
		}

		analogDigitalConso.add(ipAnalogConso);
		analogDigitalConso.add(ipDigitalConso);
		ipsList.put(ipName, analogDigitalConso);
		return ipsList;
	}

	/**
	 * Collects peripheral names from all rows whose PowerInfo type matches any entry of typeList,
	 * in order of first appearance; an empty typeList returns an empty list.
	 */
	public List<String> buildIpsList(List<String> typeList) throws IllegalArgumentException {
		if (typeList == null) {
			throw new IllegalArgumentException("Null typeList passed as argument of SequenceTable.buildIpsList");
		}
		List<String> iPNamesList = new ArrayList<>();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			List<String> stepIPs = getPeripherals(row);
			for (String ipName : stepIPs) {
				String ipType = powerInfo.getPeripheralType(ipName);
				int typeCount = typeList.size();
				for (int ipTypeIndex = 0; ipTypeIndex < typeCount; ipTypeIndex++) {
					// The contains check sits inside the type loop, so a name is added once even
					// when typeList repeats a type or the name appears in several rows.
					if (!iPNamesList.contains(ipName) && (typeList.get(ipTypeIndex)).contentEquals(ipType)) {
						iPNamesList.add(ipName);
					}
				}
			}
		}
		return iPNamesList;
	}

	@Override
	public int checkBatteryCompatibilityWithSteps(int offset) {
		int result = 0;
		// The battery limit is scaled by 1,000,000 before comparing with step currents from
		// consumptionFloatConversion; example: a limit of 0.05 becomes 50000, and a Battery step
		// with 60000 would be reported.
		float batteryTotalMaxContinuous = 1000000 * PowerBattery.getPowerBattery().getBatteryTotalMaxContinuous();
		float averageCurrentValue;

		int rowCount = tableModel.getRowCount();
		// Check each step
		for (int currentRow = 0; currentRow < rowCount; currentRow++) {
			// Rows not powered by "Battery" (case-insensitive) are never compared, and the scan
			// stops at the first row over the limit.
			String voltageSource = getVoltageSource(currentRow);
			if (voltageSource.equalsIgnoreCase("Battery")) {
				averageCurrentValue = ConversionUnit.consumptionFloatConversion(getAverageCurrent(currentRow));
				int stepNb = getStepNumber(currentRow);

				if (averageCurrentValue > batteryTotalMaxContinuous) {
					result = stepNb;
					break;
				}
			}
		}
		// Returns the number of the first battery-powered step over the limit, or 0 if none is
		// over. Step numbers already count the rows before offset.
		return result;
	}

	/**
	 * Returns the distinct modes in order of first appearance using exact, case-sensitive
	 * equality; rows RUN, STOP, RUN, SLEEP give [RUN, STOP, SLEEP], and an empty table gives an
	 * empty list.
	 */
	public List<String> getSequenceModesUsed() {
		List<String> modesUsed = new ArrayList<>();
		int rowCount = tableModel.getRowCount();

		// Check each step of the sequence
		for (int row = 0; row < rowCount; row++) {
			String modeFromTable = getMode(row);
			// Then check each mode already inserted in the list of modes
			if (modesUsed.size() > 0) {
				boolean modeFound = false;
				int modesNb = modesUsed.size();
				for (int listIterator = 0; listIterator < modesNb; listIterator++) {
					if (modesUsed.get(listIterator).equals(modeFromTable)) {
						modeFound = true;
					}
				}
				if (!modeFound) {
					modesUsed.add(modeFromTable);
				}
			} else {
				modesUsed.add(modeFromTable);
			}
		}
		return modesUsed;
	}

	/**
	 * For each requested mode, passes that mode's filtered duration list to
	 * Calculation.averageTimeResult; the result has one entry per input mode in the same order,
	 * and "LP" or dual-core "RUN" follow the wider selection rules of getStepDurationList.
	 */
	public List<Float> getDurationByMode(List<String> modesUsed) throws IllegalArgumentException {
		if (modesUsed == null) {
			throw new IllegalArgumentException("Null modesUsed passed as argument of SequenceTable.getDurationByMode");
		}
		List<Float> durationByMode = new ArrayList<>();
		for (String mode : modesUsed) {
			float duration = Calculation.averageTimeResult(getStepDurationList(mode));
			durationByMode.add(duration);
		}
		return durationByMode;
	}

	/**
	 * Per mode, combines the aligned current and duration lists of that mode with
	 * averageCurrentResultOnLists; one result per input mode, same order.
	 */
	public List<Float> getConsoByMode(List<String> modesUsed) throws IllegalArgumentException {
		if (modesUsed == null) {
			throw new IllegalArgumentException("Null modesUsed passed as argument of SequenceTable.getConsoByMode");
		}
		List<Float> consoByMode = new ArrayList<>();
		for (String mode : modesUsed) {
			float conso = Calculation.averageCurrentResultOnLists(getPartOfCurrentList(mode),
					getStepDurationList(mode));
			consoByMode.add(conso);
		}
		return consoByMode;
	}

	/**
	 * Only for series whose name contains "STM32L4": true at the first row whose mode counts as a
	 * DMIPS mode but whose fetch type or oscillator Calculation rejects as DMIPS compliant; other
	 * series always give false.
	 */
	public boolean isL4SequenceWithRunStepWithoutDmips() {
		boolean l4SequenceWithRunStepWithoutDmips = false;
		if (PowerInfo.getPowerInfo().getSeries().contains("STM32L4")) {
			int rowCount = tableModel.getRowCount();
			// First check if there is at least one RUN step
			for (int row = 0; row < rowCount; row++) {
				String powerMode = getMode(row);
				String fetchType = getMemory(row);
				String oscillator = getClockConfig(row);
				if (Calculation.isPowerModeWithDmips(powerMode)) {
					// Then check if FetchType or Clock config is not DMIPS
					// compliant
					if (!Calculation.isFetchTypeOrOscillatorDmipsCompliant(fetchType, oscillator)) {
						l4SequenceWithRunStepWithoutDmips = true;
						break;
					}
				}
			}
		}
		return l4SequenceWithRunStepWithoutDmips;
	}

	/**
	 * True as soon as one row's mode is a DMIPS mode according to
	 * Calculation.isPowerModeWithDmips; false for an empty table.
	 */
	public boolean isRunStepInSequence() {
		boolean runStepInSequenceTable = false;
		int rowCount = tableModel.getRowCount();
		// First check if there is at least one RUN STEP
		for (int row = 0; row < rowCount; row++) {
			String mode = getMode(row);
			if (Calculation.isPowerModeWithDmips(mode)) {
				runStepInSequenceTable = true;
				break;
			}
		}

		return runStepInSequenceTable;
	}

	@Override
	public float calculateAverageDmips() {
		float averageDMips;
		try {
			float dmipsValue;

			dmipsValue = Calculation.calculateAverageDmips(getDmipsFactorList(), getSequenceTimeList(),
					getCpuFrequencyMHzList());
			String averageDmipsString = String.valueOf(dmipsValue);
			averageDMips = Float.parseFloat(averageDmipsString);

		} catch (ArithmeticException arithmexc) {
			averageDMips = 0f;
			Traces.exceptionTrace("calculateAverageDmips - ArithmeticException caught: " + arithmexc.getMessage());
		} catch (Exception e) {
			averageDMips = 0f;
			Traces.exceptionTrace("calculateAverageDmips - Exception caught: " + e.getMessage());
		}
		return averageDMips;
	}

	@Override
	public void undoAction(String undoString) throws IllegalArgumentException {
		if (undoString == null) {
			throw new IllegalArgumentException("Null undoString passed as argument of SequenceTable.undoAction");
		}
		PowerStep powerStep;
		String[] strings = undoString.split(";");
		String action = strings[0];
		switch (action) {
		case "ADD":
			// the last one is removed from the JTable (Add = DELETE)
			int index = tableModel.getRowCount() - 1;
			removeItem(index);
			break;
		case "EDIT":
			String stepBefore = strings[2];
			// The -1 limit keeps trailing empty fields, so a step ending in an empty category
			// still yields all sixteen entries; without it the array would be shorter and indexing
			// the last column would throw.
			String[] fields = stepBefore.split(",", -1);
			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()],
					SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()],
					fields[getCategoryColumnIndex()]);

			// editRow uses the step number parsed from the string to pick the row, so the recorded
			// step restores the row it came from.
			editRow(powerStep);
			break;
		case "DELETE":
			int ups = Integer.parseInt(strings[1]);
			String step = strings[2];
			fields = step.split(",", -1);
			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()],
					SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()],
					fields[getCategoryColumnIndex()]);
			insertRow(powerStep, ups);
			break;
		case "UP":
			int rowIndex = Integer.parseInt(strings[1]);
			// An UP on row i left the row at i - 1; moving i - 1 down puts it back. Example: up on
			// row 4 is undone by downRows(3).
			downRows(rowIndex - 1);
			break;
		case "DOWN":
			int idx = Integer.parseInt(strings[1]);
			// A DOWN on row i left the row at i + 1, so that row is moved up again.
			upRows(idx + 1);
			break;
		default:
		}
	}

	@Override
	public void redoAction(String redoString) {
		if (redoString == null) {
			throw new IllegalArgumentException("Null redoString passed as argument of SequenceTable.redoAction");
		}
		PowerStep powerStep;
		String[] strings = redoString.split(";");
		String action = strings[0];

		switch (action) {
		case "ADD":
			String step = strings[1];
			String[] fields = step.split(",", -1);
			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()],
					SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()],
					fields[getCategoryColumnIndex()]);
			insertRow(powerStep, 0);
			break;
		case "EDIT":
			String stepAfter = strings[3];
			fields = stepAfter.split(",", -1);
			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()],
					SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()],
					fields[getCategoryColumnIndex()]);

			editRow(powerStep);
			break;
		case "DELETE":
			int rowIndex = Integer.parseInt(strings[3]);
			removeItem(rowIndex);
			break;
		case "UP":
			int upIndex = Integer.parseInt(strings[1]);
			upRows(upIndex);
			break;
		case "DOWN":
			int downIndex = Integer.parseInt(strings[1]);
			downRows(downIndex);
			break;
		default:
		}

	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);

		if (component instanceof JComponent) {
			JComponent jcomp = (JComponent) component;
			// getCellRect without spacing gives the drawable width; the full value is shown as a
			// tooltip only when it would be clipped, and the tooltip is cleared otherwise.
			if (component.getPreferredSize().width > getCellRect(row, column, false).width) {
				jcomp.setToolTipText(getValueAt(row, column).toString());
			} else {
				jcomp.setToolTipText(null);
			}

			int redColumn = 1000;

			if (column == getStepColumnIndex()) {
			}

			// mode valid / invalid
			boolean status = PowerOutPanel.getStepStatus(row);
			PowerOutPanel.getCellsStatusInStep(row);

			// Background color of the selected rows
			Color customBlue = STGraphicChart.LightBlue70percent.getColor();

			// foreground depends on the step status
			boolean isSelected = isRowSelected(row);
			// Valid steps get white text when selected and black otherwise; invalid steps are
			// fuchsia either way.
			if (status) {
				if (isSelected) {
					jcomp.setForeground(STGraphicChart.WhiteFG.getColor());
				} else {
					jcomp.setForeground(STGraphicChart.BlackFG.getColor());
				}
			} else {
				// the step is invalid (at least for voltage/power scale)
				jcomp.setForeground(STGraphicChart.Fuchsia.getColor());
			}

			// if the MCU uses an external SMPS
			if ((PowerInfo.getPowerInfo().isMcuWithExternalSmps())) {
				// With an external SMPS an invalid SMPS status turns the row fuchsia even when the
				// step itself is valid; a valid SMPS status repeats the plain colour choice.
				boolean statusSmps = PowerOutPanel.getSmpsStepStatus(row);
				if (statusSmps) {
					if (status) {
						if (isSelected) {
							jcomp.setForeground(STGraphicChart.WhiteFG.getColor());
						} else {
							jcomp.setForeground(STGraphicChart.BlackFG.getColor());
						}
					} else {
						jcomp.setForeground(STGraphicChart.Fuchsia.getColor());
					}
				} else {
					jcomp.setForeground(STGraphicChart.Fuchsia.getColor());
				}
			}

			if (isSelected) {
				jcomp.setBackground(customBlue);
			}

			// Trailing-space markers come from addStepsToTableWithCheck: three spaces on the field
			// that failed the database check, two on fields after it. The three-space test runs
			// first because such text also contains two spaces.
			String data = getValueAt(row, column).toString();
			if (data.contains("   ")) {
				// current cell not found in DB
				jcomp.setForeground(STGraphicChart.Fuchsia.getColor());
				jcomp.setToolTipText(data.trim() + PowerMsg.get().RED_FLAG_ON_IMPORT_TOOLTIP);
			} else if (data.contains("  ")) {
				// current cell replaced by an other according to DB
				// (voltage/power scale, memory, CPU frequency, clock config,
				// source clock frequency)
				// => put in a specific font
				Font warningFont = STFonts.getFONT_SMALL_ITALIC();

				jcomp.setToolTipText(data.trim() + PowerMsg.get().BLUE_FLAG_ON_IMPORT_TOOLTIP);
				jcomp.setFont(warningFont);
			}

		}
		return component;
	}

	@Override
	public String getContext(String actionOnStep) throws IllegalArgumentException {
		if (actionOnStep == null) {
			throw new IllegalArgumentException("Null actionOnStep passed as argument of SequenceTable.getContext");
		}
		String context = "";
		switch (actionOnStep) {
		case "Add Step":
		case "Duplicate Step":
			int rowCount = getRowCount();
			// Example: rows [RUN with range R, STOP1, WU_FROM_STOP] give rowCount 3, rowIndex 0 is
			// RUN and row 1 lacks STOP2, so the context is R lower-cased; when the last row is not
			// a wake-up, the result stays "" with no fallback to the two-row rule.
			if (rowCount >= 3) {
				String modePreviousStep = getMode(rowCount - 1);
				if (modePreviousStep.contains("WU_FROM_STOP")) {
					int rowIndex = rowCount - 3;
					String modeThreeStepsBefore = getMode(rowIndex);
					if (modeThreeStepsBefore.equalsIgnoreCase("RUN") && !(getMode(rowIndex + 1).contains("STOP2"))) {
						String rangeThreeStepsBefore = getRange(rowIndex);
						context = rangeThreeStepsBefore.toLowerCase();
					}
				}
			} else {
				if (rowCount >= 2) {
					int rowIndex = rowCount - 2;
					String modeTwoStepsBefore = getMode(rowIndex);
					if (modeTwoStepsBefore.equalsIgnoreCase("RUN")) {
						String rangeTwoStepsBefore = getRange(rowIndex);
						context = rangeTwoStepsBefore.toLowerCase();
					}
				}
			}
			break;
		case "Edit Step":
			// getSelectedRow is -1 with no selection, which falls below both thresholds and leaves
			// the context "".
			int selectedRow = getSelectedRow();
			if (selectedRow >= 3) {
				String modePreviousStep = getMode(selectedRow - 1);
				if (modePreviousStep.contains("WU_FROM_STOP")) {
					int rowIndex = selectedRow - 3;
					String modeThreeStepsBefore = getMode(rowIndex);
					if (modeThreeStepsBefore.equalsIgnoreCase("RUN") && !(getMode(rowIndex + 1).contains("STOP2"))) {
						String rangeThreeStepsBefore = getRange(rowIndex);
						context = rangeThreeStepsBefore.toLowerCase();
					}
				}
			} else {
				if (selectedRow >= 2) {
					int rowIndex = selectedRow - 2;
					String modeTwoStepsBefore = getMode(rowIndex);
					if (modeTwoStepsBefore.equalsIgnoreCase("RUN")) {
						String rangeTwoStepsBefore = getRange(rowIndex);
						context = rangeTwoStepsBefore.toLowerCase();
					}
				}
			}
			break;
		default:
		}
		return context;
	}

	@Override
	public boolean checkOneTransition(List<AllSeriesOperatingPowerMode> operatingPowerModes, int indexStepBefore,
			int indexStepAfter) throws IllegalArgumentException {
		boolean status = false;

		if (operatingPowerModes == null) {
			throw new IllegalArgumentException(
					"Null operatingPowerModes passed as argument of SequenceTable.checkOneTransition");
		} else {
			String stepModebefore = getMode(indexStepBefore);
			String stepRangebefore = getRange(indexStepBefore);
			String stepModeAfter = getMode(indexStepAfter);
			String stepRangeAfter = getRange(indexStepAfter);
			PowerInfo powerInfo = PowerInfo.getPowerInfo();
			// Special case when there is a wakeup from STOP mode

			if (stepModebefore.contains("WU_FROM_STOP") && (stepModeAfter.equalsIgnoreCase("RUN"))) {
				// Offsets are counted back from the step after: for indexStepAfter 5, the RUN
				// before the stop is row 2 and the stop is row 3. A negative index skips the
				// special case and falls through to the general check.
				int indexRunBeforeStop = indexStepAfter - 3;
				int indexStop = indexStepAfter - 2;
				if (indexRunBeforeStop < 0) {
					// Impossible to identify range from previous step RUN
				} else {
					if ("RUN".equals(getMode(indexRunBeforeStop))
							&& (!getMode(indexStop).contains("STOP2"))) {
						setLogForOneTransition("");
						String rangeToRestore = getRange(indexRunBeforeStop);
						setLogForOneTransition(getLogForOneTransition() + PowerMsg.get().POSSIBLE_NEXT_STEPS
								+ "RUN  " + rangeToRestore);
						setLogForOneTransition(getLogForOneTransition() + "\n");
						// In the wake-up case the answer is only a case-insensitive range
						// comparison; the general mode table is not consulted.
						return stepRangeAfter.equalsIgnoreCase(rangeToRestore);
					}
				}
			}

			// operatingPowerModes not null, stepModeBefore is not a null String
			List<String> nextModeKeys = null;
			if (operatingPowerModes != null) {
				nextModeKeys = powerInfo.getNextModeKeys(operatingPowerModes, stepModebefore, stepRangebefore);
			}

			// Look for the next step among the possible next modes
			if (nextModeKeys != null) {
				// The log is cleared once and then gains one line per allowed mode, plus a "found"
				// line for each match.
				setLogForOneTransition("");
				for (AllSeriesOperatingPowerMode currentOperatingMode : operatingPowerModes) {
					String modeKey = currentOperatingMode.getKey();
					if (nextModeKeys.contains(modeKey)) {
						String currentMode = currentOperatingMode.getName();
						List<String> ranges = currentOperatingMode.getRanges();

						// An operating mode with no listed ranges takes every range PowerInfo has
						// for that mode.
						if (ranges.isEmpty()) {
							ranges = powerInfo.getAvailableRangesList(currentMode);
						}

						// Ranges from the list of available ranges for current
						// power mode
						ranges = refineRangesList(powerInfo.getAvailableRangesList(currentMode), ranges);

						setLogForOneTransition(getLogForOneTransition() + PowerMsg.get().POSSIBLE_NEXT_STEPS
								+ currentMode + "  " + ranges.toString());
						setLogForOneTransition(getLogForOneTransition() + "\n");

						for (String currentRange : ranges) {
							// Mode and range are compared case-insensitively; the loop keeps going
							// after a match, so the log keeps listing every allowed mode.
							if (currentMode.equalsIgnoreCase(stepModeAfter)
									&& currentRange.equalsIgnoreCase(stepRangeAfter)) {
								status = true;
								setLogForOneTransition(getLogForOneTransition() + "-> " + currentMode
										+ " step found in current sequence! \n");
							}
						}
					}

				}
			}
		}
		return status;
	}

	// Keep the ranges of the series list which are also in the consumption list
	private List<String> refineRangesList(List<String> seriesList, List<String> consumptionList) {
		// Keeps the order of seriesList and drops duplicates; when nothing is shared the
		// seriesList itself is returned. Example: series [1, 2, 3] and consumption [2, 4] give
		// [2]; consumption [5] gives [1, 2, 3].
		List<String> refinedList = new ArrayList<>();

		for (String range : seriesList) {
			if (consumptionList.contains(range) && !(refinedList.contains(range))) {
				refinedList.add(range);
			}
		}
		if (refinedList.isEmpty()) {
			refinedList = seriesList;
		}
		return refinedList;
	}

	@Override
	public void addStepsToTable(boolean checkLoading, Constant.LoadFileType fromFile, int nbSteps, int offset,
			List<String> listOfChanges) {
		// The checked path revalidates each loaded step against the database and records every
		// change in listOfChanges; the unchecked path adds the steps exactly as read.
		if (checkLoading) {
			addStepsToTableWithCheck(fromFile, nbSteps, offset, listOfChanges);
		} else {
			addStepsToTableWithoutCheck(fromFile, nbSteps, offset);
		}
	}

	/**
	 * Reads file steps 0 to nbSteps - 1 and appends them, numbered offset + 1 onward.
	 */
	void addStepsToTableWithoutCheck(Constant.LoadFileType fromFile, int nbSteps, int offset) {
		for (int stepIndex = 0; stepIndex < nbSteps; stepIndex++) {
			PowerStep newStep = fetchStepInFile(fromFile, stepIndex, offset);
			addRow(newStep);
		}
	}

	/**
	 * For each file step, narrows PowerInfo's use cases by Vdd, mode, range, fetch type, then CPU
	 * frequency, oscillator and source frequency (or the interpolation checks). The first filter
	 * that leaves no use case marks the cell, tags the field text, and throws DbException, so the
	 * consumption stays 0. It then recomputes average current and TaMax, logs differences from the
	 * file, and appends a step of the class matching the MCU family.
	 */
	private void addStepsToTableWithCheck(Constant.LoadFileType fromFile, int nbSteps, int offset,
			List<String> listOfChanges) throws IllegalArgumentException {
		if (listOfChanges == null) {
			throw new IllegalArgumentException(
					"Null listOfChanges passed as argument of SequenceTable.addStepsToTableWithCheck");
		}
		PowerInfo powerInfo = PowerInfo.getPowerInfo();

		for (int stepIndex = 0; stepIndex < nbSteps; stepIndex++) {
			// Filters accumulate on the current use case list, so both resets are needed at the
			// start of each step or one step's filters would restrict the next.
			powerInfo.resetCurrentUseCase();
			powerInfo.resetUseCasesList();

			String warningMessage = "";
			// index is the 1-based step number in the whole table; stepIndex 0 with offset 4 gives
			// 5, and setCellStatus receives row 4.
			int index = (stepIndex + 1) + offset;
			String messageStarter = PowerMsg.get().STEP + " " + index + " --> ";

			// Read the params before check
			PowerStep powerStepCandidate = fetchStepInFile(fromFile, stepIndex, offset);
			Float vddCandidate = powerStepCandidate.getStepVdd();
			String mode = powerStepCandidate.getStepMode();
			String scale = powerStepCandidate.getStepScale();
			String memory = powerStepCandidate.getStepMemory();
			String oscillator = powerStepCandidate.getStepClockConfig();
			String frequency = powerStepCandidate.getStepClockSourceFrequency();
			String cpuFrequency = powerStepCandidate.getStepCpuFrequency();
			List<String> periph = powerStepCandidate.getStepPeripherals();
			String user = powerStepCandidate.getStepUserConsumption();
			String average = powerStepCandidate.getStepAverageCurrent();
			String duration = powerStepCandidate.getStepDuration();
			float dmips = powerStepCandidate.getStepDmips();
			String taMax = powerStepCandidate.getStepTaMax();
			String category = powerStepCandidate.getStepCategory();

			List<String> subPowerModes = new ArrayList<>();
			Set<String> core1IpsList = new TreeSet<>();
			Set<String> core2IpsList = new TreeSet<>();
			// part dedicated to MP1 / H7 dual core
			String cpu2Frequency = "";
			float cpu2FrequencyValue = 0;
			// For H7/MP1 series the candidate must be a PowerStepH7Mp1, otherwise these casts
			// throw ClassCastException; dual-core parts also read the second CPU frequency and the
			// per-core peripheral sets.
			if (powerInfo.isH7OrMp1Mcu()) {
				subPowerModes = ((PowerStepH7Mp1) powerStepCandidate).getSubPowerModes();
				if (powerInfo.isDualCoreMcuType()) {
					cpu2Frequency = ((PowerStepH7Mp1) powerStepCandidate).getStepCpu2Frequency();
					cpu2FrequencyValue = ConversionUnit.frequencyFloatConversion(cpu2Frequency);
					core1IpsList = ((PowerStepH7Mp1) powerStepCandidate).getCore1PeripheralsSet();
					core2IpsList = ((PowerStepH7Mp1) powerStepCandidate).getCore2PeripheralsSet();
				}
			}

			// Initialize filtered params
			Float vdd = CheckSequence.checkVdd(vddCandidate);

			APIConsumption apiConsumption = powerInfo.getApiConsumption();

			float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(frequency);
			float cpuFrequencyValue = ConversionUnit.frequencyFloatConversion(cpuFrequency);
			float stepConsumption = 0;
			// Interpolated steps (category "Interpolation", any case) take the interpolation
			// branch below in place of the CPU frequency, oscillator and source frequency filters.
			boolean interpolatedStep = (category.equalsIgnoreCase("Interpolation"));

			List<String> listAfterCheck = new ArrayList<>();
			float iPConso;

			// Read the list of possible modes from DB
			// Check that mode and voltage exist in the DB;
			// If true, Read the list of possible ranges from DB
			try {
				powerInfo.applyFilter("VDD", vdd);
				powerInfo.applyFilter("MODE", mode);
				if (powerInfo.isUseCaseListEmpty()) {
					PowerOutPanel.setCellStatus(index - 1, getModeColumnIndex());
					warningMessage = " " + PowerMsg.get().POWER_MODE_MESSAGE + " (" + mode + ") "
							+ PowerMsg.get().NOT_AVAILABLE_MESSAGE;
					// The failing field gets three trailing spaces and every later field two; the
					// renderer reads these as invalid or replaced cells. The sub-power-mode list
					// must hold at least three entries for set(0..2).
					mode = mode + "   ";
					scale = scale + "  ";
					memory = memory + "  ";
					cpuFrequency = cpuFrequency + "  ";
					oscillator = oscillator + "  ";
					frequency = frequency + "  ";
					if (powerInfo.isH7OrMp1Mcu()) {
						subPowerModes.set(0, subPowerModes.get(0) + "   ");
						subPowerModes.set(1, subPowerModes.get(1) + "   ");
						subPowerModes.set(2, subPowerModes.get(2) + "   ");
					}
					if (interpolatedStep) {
						category = "Loaded as interpolated";
					}
					// Throwing jumps straight to the catch, skipping the consumption calculation,
					// so stepConsumption stays 0 and the partial-load message is logged.
					throw new DbException(warningMessage);
				}

				// Depending on power mode, check for other parameters
				if (powerInfo.isH7OrMp1Mcu()) {
					// The result list is read by position: 0 to 4 are scale, memory, CPU
					// frequency, oscillator and source frequency, and 5 to 7 are the three sub
					// power modes.
					List<String> results = h7addToTableCheck(powerInfo, powerStepCandidate, index, scale, memory,
							cpuFrequency, oscillator, frequency);
					scale = String.valueOf(results.get(0));
					memory = String.valueOf(results.get(1));
					cpuFrequency = String.valueOf(results.get(2));
					oscillator = String.valueOf(results.get(3));
					frequency = String.valueOf(results.get(4));
					subPowerModes.set(0, results.get(5));
					subPowerModes.set(1, results.get(6));
					subPowerModes.set(2, results.get(7));
				}
				// common part H7 /MP1 / BEEMCU / ...
				powerInfo.applyFilter("RANGE", scale);
				if (powerInfo.isUseCaseListEmpty()) {
					PowerOutPanel.setCellStatus(index - 1, getRangeColumnIndex());
					warningMessage = " " + PowerMsg.get().POWER_SCALE_MESSAGE + " (" + scale + ") "
							+ PowerMsg.get().NOT_AVAILABLE_MESSAGE;
					scale = scale + "   ";
					memory = memory + "  ";
					cpuFrequency = cpuFrequency + "  ";
					oscillator = oscillator + "  ";
					frequency = frequency + "  ";
					if (powerInfo.isH7OrMp1Mcu()) {
						subPowerModes.set(0, subPowerModes.get(0) + "   ");
						subPowerModes.set(1, subPowerModes.get(1) + "   ");
						subPowerModes.set(2, subPowerModes.get(2) + "   ");
					}
					if (interpolatedStep) {
						category = "Loaded as interpolated";
					}
					throw new DbException(warningMessage);
				}

				// Check fetch type
				powerInfo.applyFilter("FETCH_TYPE", memory);
				if (powerInfo.isUseCaseListEmpty()) {
					PowerOutPanel.setCellStatus(index - 1, getMemoryColumnIndex());
					warningMessage = " " + PowerMsg.get().FETCH_TYPE_MESSAGE + " (" + memory + ") "
							+ PowerMsg.get().NOT_AVAILABLE_MESSAGE;
					memory = memory + "   ";
					cpuFrequency = cpuFrequency + "  ";
					oscillator = oscillator + "  ";
					frequency = frequency + "  ";
					if (interpolatedStep) {
						category = "Loaded as interpolated";
					}
					throw new DbException(warningMessage);
				}

				// If interpolated step then there is no need to check
				// in DB whether the oscillator and the source oscillator
				// frequency are used and present in collections (because
				// they don't necessary exist for other steps in the sequence
				// since they could be different from each other in
				// this step)
				if (interpolatedStep) {
					// Interpolated consumption is read from the interpolation points at the step's
					// CPU frequency; 0 is treated as failure and marks the CPU frequency cell.
					powerInfo.checkInterpolationPoints();
					stepConsumption = (powerInfo.getInterpolatedConsumption(oscillator, cpuFrequencyValue));
					if (stepConsumption == 0) {
						PowerOutPanel.setCellStatus(index - 1, getCpuFreqColumnIndex());
						warningMessage = " " + PowerMsg.get().INTERPOLATED_STEP_MESSAGE;
						cpuFrequency = cpuFrequency + "   ";
						oscillator = oscillator + "  ";
						frequency = frequency + "  ";
						throw new DbException(warningMessage);
					}
					List<String> listOscillators = (List<String>) powerInfo.getAvailableListOf("OSCILLATOR");
					if (!listOscillators.contains(oscillator)) {
						PowerOutPanel.setCellStatus(index - 1, getOscillatorColumnIndex());
						warningMessage = " " + PowerMsg.get().CLOCK_CONFIG + " (" + oscillator + ") "
								+ PowerMsg.get().NOT_AVAILABLE_MESSAGE;
						oscillator = oscillator + "   ";
						frequency = frequency + "  ";
						throw new DbException(warningMessage);
					}
					List<Integer> listSrcFreq = (List<Integer>) powerInfo.getAvailableListOf("CLOCK_FREQUENCY");
					Traces.debugTrace("SRC FREQS AVAILABLE: " + listSrcFreq);
					// The source frequency is truncated to an int to match the database list (a
					// value of 48.7 becomes 48); a missing value is only traced and does not
					// reject the step.
					Integer clockSrcFreqInt = (int) oscillatorFreqValue;
					if (!listSrcFreq.contains(clockSrcFreqInt)) {
						Traces.debugTrace("SRC FREQ NOT AVAILABLE: " + clockSrcFreqInt);
					} else {
						Traces.debugTrace("SRC FREQ AVAILABLE: " + clockSrcFreqInt);
					}
				} else {
					// Check the other parameters only if the step is not an
					// interpolated step

					powerInfo.applyFilter("CPU_FREQUENCY", (int) (cpuFrequencyValue));
					if (powerInfo.isUseCaseListEmpty()) {
						PowerOutPanel.setCellStatus(index - 1, getCpuFreqColumnIndex());
						warningMessage = " " + PowerMsg.get().CPU_FREQ_MESSAGE + " (" + cpuFrequency + ") "
								+ PowerMsg.get().NOT_AVAILABLE_MESSAGE;
						cpuFrequency = cpuFrequency + "   ";
						oscillator = oscillator + "  ";
						frequency = frequency + "  ";
						throw new DbException(warningMessage);
					}
					powerInfo.applyFilter("OSCILLATOR", oscillator);
					if (powerInfo.isUseCaseListEmpty()) {
						PowerOutPanel.setCellStatus(index - 1, getOscillatorColumnIndex());
						warningMessage = " " + PowerMsg.get().CLOCK_CONFIG + " (" + oscillator + ") "
								+ PowerMsg.get().NOT_AVAILABLE_MESSAGE;
						oscillator = oscillator + "   ";
						frequency = frequency + "  ";
						throw new DbException(warningMessage);
					}
					powerInfo.applyFilter("CLOCK_FREQUENCY", (int) oscillatorFreqValue);
					if (powerInfo.isUseCaseListEmpty()) {
						PowerOutPanel.setCellStatus(index - 1, getFrequencyColumnIndex());
						warningMessage = " Source clock frequency (" + frequency + ") "
								+ PowerMsg.get().NOT_AVAILABLE_MESSAGE;
						frequency = frequency + "   ";
						throw new DbException(warningMessage);
					}
				}

				// Reached only when every filter passed; the peripheral list is revalidated for
				// this mode, and the check receives listOfChanges as well.
				listAfterCheck = powerInfo.checkPeriphList(index, mode, periph, listOfChanges);
				// Calculation of the consumption wrt Vdd
				if (!interpolatedStep) {
					if (PowerInfo.getPowerInfo().isH7OrMp1Mcu()) {
						if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
							stepConsumption = apiConsumption.getMP1ConfigConsumption(vdd,
									powerInfo.getTemperature(), memory, scale, mode, oscillator,
									(int) oscillatorFreqValue, (int) cpuFrequencyValue, (int) (cpu2FrequencyValue),
									subPowerModes.get(0), subPowerModes.get(1), subPowerModes.get(2));
						} else {
							// H7
							stepConsumption = apiConsumption.getH7ConfigConsumption(vdd,
									powerInfo.getTemperature(), memory, scale, mode, oscillator,
									(int) oscillatorFreqValue, (int) cpuFrequencyValue, subPowerModes.get(0),
									subPowerModes.get(1), subPowerModes.get(2));
						}
					} else {
						stepConsumption = apiConsumption.getConfigConsumption(vdd, powerInfo.getTemperature(),
								memory, scale, mode, oscillator, (int) oscillatorFreqValue,
								(int) cpuFrequencyValue);
					}

				}

				// For an SMPS step whose mode is not "NOT_USED", the shared PowerSmps takes that
				// mode before adjusting the base consumption; this runs before IDDA is added, so
				// IDDA is not adjusted.
				if (powerStepCandidate instanceof PowerStepSmps) {
					String smpsMode = ((PowerStepSmps) powerStepCandidate).getSmpsMode();
					if (!smpsMode.equals("NOT_USED")) {
						PowerSmps powerSmps = PowerSmps.getPowerSmps();
						powerSmps.setMode(smpsMode);
						stepConsumption = powerSmps.computeStepConsumptionWithSmpsWithoutPeripherals(stepConsumption,
								scale);
					}
				}

				// Take into account the IDDA consumption
				float stepIddaConsumption = apiConsumption.getIddaConsumption(vdd, powerInfo.getTemperature(), memory,
						scale, mode, oscillator, (int) oscillatorFreqValue, (int) cpuFrequencyValue);
				// IDDA consumption is added on every path that reaches here, interpolated steps
				// included.
				stepConsumption = stepConsumption + stepIddaConsumption;

				PowerStepDialog dialogWindows = new PowerStepDialog();
				// Peripheral consumption is computed from the checked list, not the list read from
				// the file.
				iPConso = dialogWindows.computeSelectedPeripheralConsumption(listAfterCheck, mode, scale,
						cpuFrequency, vdd);

			} // end of checkParams case, mode, vdd, range, fetch
				// type, interpolated Step
			catch (DbException e) {
				Traces.exceptionTrace("Exception caught: " + e.getErrorMessage());
				iPConso = 0f;
				// The mode text still equals the original only if the mode filter passed, so the
				// peripheral list is rechecked unless the mode itself was rejected; then
				// listAfterCheck stays empty and the step is stored without peripherals.
				if (mode.equalsIgnoreCase(powerStepCandidate.getStepMode())) {
					listAfterCheck = powerInfo.checkPeriphList(index, mode, periph, listOfChanges);
				}
			}

			float userConsumptionValue = ConversionUnit.consumptionFloatConversion(user);
			// Average current = base step consumption + peripherals + user consumption, for
			// example 100 + 20 + 5 = 125 in the units given by the conversion functions.
			float stepAverageCurrent = (stepConsumption + iPConso + userConsumptionValue);
			float consumptionFromFile = ConversionUnit.consumptionFloatConversion(average);
			// Both values go through the same string formatting before comparison, so float
			// differences that print identically are not reported as changes.
			average = ConversionUnit.consumptionStringConversion(stepAverageCurrent);
			String consoFromFile = ConversionUnit.consumptionStringConversion(consumptionFromFile);

			// A zero consumption, from a failed check or a zero lookup, always logs the
			// partial-load warning and the consumption line, even when the values match, followed
			// by a Vdd line when checkVdd changed it.
			if (stepConsumption == 0) {
				warningMessage += ": " + PowerMsg.get().PARTIAL_LOAD_MESSAGE;
				String newChange = " " + PowerMsg.get().CONSO_UPDATE_MESSAGE + " ( " + PowerMsg.get().READ_MESSAGE
						+ consoFromFile + "; " + PowerMsg.get().AFTER_UPDATE_MESSAGE + ": " + average + " )";
				listOfChanges.add(messageStarter + warningMessage);
				listOfChanges.add(messageStarter + newChange);
				MxSystem.output().printWarning("  " + messageStarter + newChange);

				// Vdd is updated?
				if (!Objects.equals(vddCandidate, vdd)) {
					String vddUpdateMessage = " " + PowerMsg.get().VDD_UPDATE_MESSAGE + " ( "
							+ PowerMsg.get().READ_MESSAGE + vddCandidate + "V; " + PowerMsg.get().AFTER_UPDATE_MESSAGE
							+ ": " + vdd + "V )";
					newChange = (messageStarter + vddUpdateMessage);
					listOfChanges.add(newChange);
					MxSystem.output().printWarning("  " + newChange);
				}

			} else {
				// With a valid consumption, change lines are added only when the recomputed
				// current differs textually from the file's.
				if (!average.equalsIgnoreCase(consoFromFile)) {
					// stepConsumption exist in the DB
					String newChange = messageStarter + " " + PowerMsg.get().CONSO_UPDATE_MESSAGE + " ( "
							+ PowerMsg.get().READ_MESSAGE + consoFromFile + "; " + PowerMsg.get().AFTER_UPDATE_MESSAGE
							+ ": " + average + " )";
					listOfChanges.add(newChange);

					MxSystem.output().printWarning("  " + newChange);
					if (!Objects.equals(vddCandidate, vdd)) {

						String vddUpdateMessage = " " + PowerMsg.get().VDD_UPDATE_MESSAGE + " ( "
								+ PowerMsg.get().READ_MESSAGE + vddCandidate + "V; "
								+ PowerMsg.get().AFTER_UPDATE_MESSAGE + ": " + vdd + "V )";
						newChange = (messageStarter + vddUpdateMessage);
						listOfChanges.add(newChange);
						MxSystem.output().printWarning("  " + newChange);
					}
				}
			}
			float taMaxComputed;
			// TaMax is updated?
			if (!(powerInfo.isJunctionTemperatureFeatureSupported()) && (stepConsumption > 0)) {
				// Calculate TaMax
				taMaxComputed = SharedServices.calculateTaMax(stepAverageCurrent, vdd);
				String newTaMax = (Compute.round2Digits(taMaxComputed, 2));
				if (!(newTaMax.equals(taMax))) {
					String taMaxUpdateMessage = " " + PowerMsg.get().TAMAX_UPDATE_MESSAGE + " ( "
							+ PowerMsg.get().READ_MESSAGE + taMax + " ; " + PowerMsg.get().AFTER_UPDATE_MESSAGE + ": "
							+ newTaMax + " )";
					String newChange = (messageStarter + taMaxUpdateMessage);
					listOfChanges.add(newChange);
					MxSystem.output().printWarning("  " + newChange);
				}
				taMax = newTaMax;
			}
			// The stored peripheral list is the checked one, empty when the mode was rejected.
			periph = listAfterCheck;

			// We create here the step and add it to the table
			PowerStep newStep;
			// Dual-core MP1 steps carry a wattage, computed from the secondary Idd, Vdd, average
			// current and the scale parsed as a number, in the slot other steps use for TaMax;
			// dual-core H7 steps keep the second CPU frequency and per-core sets, single-core
			// H7/MP1 steps only the sub power modes.
			if (powerInfo.isH7OrMp1Mcu()) {
				if (powerInfo.isDualCoreMcuType()) {

					if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
						Traces.debugTrace(
								"[SequenceTable/addStepsToTableWithCheck] here");

						String secondaryIdd = ((PowerStepH7Mp1) powerStepCandidate).getSecondaryIdd();
						float secondaryIddFloat = ConversionUnit.consumptionFloatConversion(secondaryIdd);
						float wattageFloat = SharedServices.calculateMp1Wattage(secondaryIddFloat, vdd,
								stepAverageCurrent, (Float.parseFloat(scale)));
						String wattageString = (ConversionUnit.wattageStringConversionHighPrecision(wattageFloat));
						// Only the text before the first space of the formatted wattage is stored,
						// so the unit suffix is left out.
						String[] wattageStringValue = wattageString.split(" ");
						String wattageStringValueWithoutUnit = wattageStringValue[0];

						newStep = new PowerStepH7Mp1(powerStepCandidate.getStepNumber(), mode, vdd, scale, memory,
								cpuFrequency, cpu2Frequency, oscillator, frequency, periph, user, average, duration,
								dmips, powerStepCandidate.getStepVoltageSource(), wattageStringValueWithoutUnit,
								category, subPowerModes, core1IpsList, core2IpsList, secondaryIdd);

					} else
					// H7 MCU
					{
						newStep = new PowerStepH7Mp1(powerStepCandidate.getStepNumber(), mode, vdd, scale, memory,
								cpuFrequency, cpu2Frequency, oscillator, frequency, periph, user, average, duration,
								dmips, powerStepCandidate.getStepVoltageSource(), taMax, category, subPowerModes,
								core1IpsList, core2IpsList);
					}
				} else {
					// Single core H7 MCU
					newStep = new PowerStepH7Mp1(powerStepCandidate.getStepNumber(), mode, vdd, scale, memory,
							cpuFrequency, oscillator, frequency, periph, user, average, duration, dmips,
							powerStepCandidate.getStepVoltageSource(), taMax, category, subPowerModes);
				}
			} else {
				// Not H7/MP1 MCU
				newStep = new PowerStep(powerStepCandidate.getStepNumber(), mode, vdd, scale, memory, cpuFrequency,
						oscillator, frequency, periph, user, average, duration, dmips,
						powerStepCandidate.getStepVoltageSource(), taMax, category);
			}
			// The warning from the first failed filter is printed once per step, after the change
			// lines.
			if (!(warningMessage.isEmpty())) {
				MxSystem.output().printWarning("  " + messageStarter + warningMessage);
			}

			// An SMPS candidate is rewrapped so the stored row keeps its SMPS mode around the
			// rebuilt step.
			if (powerStepCandidate instanceof PowerStepSmps) {
				Traces.debugTrace("[SequenceTable/addStepsToTableWithCheck] xx");
				addRow(new PowerStepSmps(newStep, ((PowerStepSmps) powerStepCandidate).getSmpsMode()));
			} else {
				addRow(newStep);
			}
		}
	}

	/**
	 * Returns a fixed-size list of eight strings in the order the caller reads: the five
	 * parameters unchanged, then three TO_BE_SET sub power modes.
	 */
	List<String> h7addToTableCheck(PowerInfo powerInfo, PowerStep powerStepCandidate, int index, String scale,
			String memory, String cpuFreq, String oscillator, String frequency) {
		List<String> listOfPowerParameters = Arrays.asList(scale, memory, cpuFreq, oscillator, frequency,
				PowerMsg.get().TO_BE_SET, PowerMsg.get().TO_BE_SET, PowerMsg.get().TO_BE_SET);
		return listOfPowerParameters;
	}

	/**
	 * Reads step stepIndex from keys prefixed "PCC.Seq0.Step<stepIndex>" and numbers it stepIndex
	 * + 1 + offset, so stepIndex 2 with offset 5 becomes step 8. Missing voltage source, TaMax and
	 * category default to "Battery", "85.0" and "Datasheet".
	 */
	PowerStep fetchStepInFile(Constant.LoadFileType fromSequenceFile, int stepIndex, int offset) {
		String prefix = "PCC.Seq0.Step" + stepIndex;
		int stepNumber = (stepIndex + 1) + offset;
		String vddFetched = getProperty(fromSequenceFile, prefix, "Vdd", "");

		// A step without its own Vdd falls back to the sequence-wide "PCC" Vdd; if neither is
		// present Float.valueOf fails with NumberFormatException.
		if (vddFetched.isEmpty()) {
			vddFetched = getProperty(fromSequenceFile, "PCC", "Vdd", "");
		}
		Float vdd = Float.valueOf(vddFetched);
		String mode = getProperty(fromSequenceFile, prefix, "Mode", "");
		String vcore = getProperty(fromSequenceFile, prefix, "Vcore", "");
		String memory = getProperty(fromSequenceFile, prefix, "Memory", "");
		String oscillator = getProperty(fromSequenceFile, prefix, "Oscillator", "");
		String frequency = getProperty(fromSequenceFile, prefix, "Frequency", "");
		String cpuFreq = getProperty(fromSequenceFile, prefix, "CPU_Frequency", "");
		List<String> periph = SharedServices.stringToPeriphList(getProperty(fromSequenceFile, prefix, "Peripherals", ""));
		String user = getProperty(fromSequenceFile, prefix, "User's_Consumption", "");
		String average = getProperty(fromSequenceFile, prefix, "Average_Current", "");
		String duration = getProperty(fromSequenceFile, prefix, "Duration", "");
		String dmips = getProperty(fromSequenceFile, prefix, "DMIPS", "");
		String voltageSource = getProperty(fromSequenceFile, prefix, "Voltage_Source", "Battery");
		String taMax = getProperty(fromSequenceFile, prefix, "TaMax", "85.0");
		String category = getProperty(fromSequenceFile, prefix, "Category", "Datasheet");

		// A missing DMIPS key leaves an empty string, which Float.parseFloat rejects with
		// NumberFormatException.
		return new PowerStep(stepNumber, mode, vdd, vcore, memory, cpuFreq, oscillator, frequency, periph, user,
				average, duration, Float.parseFloat(dmips), voltageSource, taMax, category);
	}

	String getProperty(Constant.LoadFileType fromExternalFile, String prefix, String key, String defaultValue) {
		// Delegates to SharedServices.getProperty with the same file type, prefix, key and
		// default.
		return SharedServices.getProperty(fromExternalFile, prefix, key, defaultValue);
	}

	@Override
	public boolean isEmpty() {
		// Counts model rows, so a table with only hidden or filtered rows would still not be
		// empty.
		return 0 == tableModel.getRowCount();
	}

	@Override
	public int getStepCount() {
		return tableModel.getRowCount();
	}
	
	/**
	 * This method updates the given sequence table, using the list of steps of the given sequence property
	 * @param sequenceProperty		the model holding all the information of the desired sequence
	 * @param offset				number of steps already in the table
	 */
	public void updateSequenceTableWithSequenceProperty(SequenceProperty sequenceProperty, int offset) {
		// Before adding step to the sequence, lets make sure the sequence table is empty
		if (offset == 0) {
			removeAlItems();
		}
		
		// First of all, we have to retrieve from the sequenceProperty, the list
		// of step
		List<StepProperty> stepList = sequenceProperty.getListOfSteps();
		// Rows added here are numbered from offset + 1, so with offset 3 two steps become steps 4
		// and 5; a non-zero offset appends after the existing rows.
		int row = offset;
		for (StepProperty step: stepList) {
			Map<String, String> properties = step.getProperties();
			// Creating the required information for the power step
			String mode = properties.get("Mode");
			// A missing Vdd or DMIPS property makes Float.valueOf throw, NullPointerException for
			// an absent key, and stops the update part way through.
			Float vddValue = Float.valueOf(properties.get("Vdd"));
			String scale = properties.get("Vcore");
			String fetchType = properties.get("Memory");
			String clockConfig = properties.get("Oscillator");
			String clockSourceFrequency = properties.get("Frequency");
			String cpuFrequency = properties.get("CPU_Frequency");
			// Peripherals are not read from the properties; every step built here gets an empty
			// list.
			List<String> peripherals = new ArrayList<>();
			String userConsumption = properties.get("User's_Consumption");
			// The average current is reformatted by Compute.reformatNumericMicroUnit before
			// storage, while the other string properties are stored as given.
			String averageCurrent = Compute.reformatNumericMicroUnit(properties.get("Average_Current"));
			String duration = properties.get("Duration");
			Float dmipsValue = Float.valueOf( properties.get("DMIPS"));
			String voltageSource = properties.get("Voltage_Source");
			String taMaxValue = properties.get("TaMax");
			String category = properties.get("Category");

			PowerStep newStep = new PowerStep(row + 1, mode, vddValue, scale, fetchType, cpuFrequency, clockConfig,
					clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmipsValue,
					voltageSource, taMaxValue, category);
			row++;
			addRow(newStep);
		}
	}
}
