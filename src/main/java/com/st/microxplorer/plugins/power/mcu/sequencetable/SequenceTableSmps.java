package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.api.SmpsMode;
import com.st.microxplorer.plugins.power.mcu.ModeleTable;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepSmps;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.Arrays;
import java.util.List;

/**
 * Sequence table of the MCUs with an external SMPS: the columns of SequenceTable followed by the
 * SMPS mode of each step, and the check of the SMPS mode transitions between steps.
 */
public class SequenceTableSmps extends SequenceTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Appended after the 16 columns of SequenceTable, so the parent's column indexes stay valid.
	 * PowerStepSmps.serialize writes the SMPS mode as this last field.
	 */
	private static final int SMPS_COLUMN = 16;

	private final String[] columnNames;

	/** Text of the last checkOneSmpsTransition call. */
	private String smpsLogForOneTransition = "";

	public SequenceTableSmps() {
		super();
		columnNames = Arrays.copyOf(super.getColumnNames(), SMPS_COLUMN + 1);
		columnNames[SMPS_COLUMN] = PowerMsg.get().SMPS;

		// The model built by the parent is replaced by one with the SMPS column.
		tableModel = new ModeleTable(columnNames);
		setModel(tableModel);
	}

	@Override
	String[] getColumnNames() {
		return columnNames;
	}

	public int getSmpsColumnIndex() {
		return SMPS_COLUMN;
	}

	/**
	 * @param row index of the row in the table
	 * @return SMPS mode of the step
	 */
	public String getSmps(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= (tableModel.getRowCount())) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTableSmps.getSmps");
		}
		return (String) tableModel.getValueAt(row, getSmpsColumnIndex());
	}

	public String getSmpsLogForOneTransition() {
		return smpsLogForOneTransition;
	}

	/** A step that is not a PowerStepSmps uses no SMPS mode. */
	private static String getSmpsMode(AbstractPowerStep step) {
		if (step instanceof PowerStepSmps) {
			return ((PowerStepSmps) step).getSmpsMode();
		}
		return Constant.SMPS_NOT_USED;
	}

	@Override
	public PowerStepSmps makePowerStep(int row) {
		return new PowerStepSmps(super.makePowerStep(row), getSmps(row));
	}

	/** The parent fills the new last row, then its SMPS cell is set. */
	@Override
	public void addRow(AbstractPowerStep step) {
		super.addRow(step);
		tableModel.setValueAt(getSmpsMode(step), tableModel.getRowCount() - 1, getSmpsColumnIndex());
	}

	/** The parent rewrites the row of the step number, then its SMPS cell is set. */
	@Override
	public void editRow(AbstractPowerStep step) {
		super.editRow(step);
		tableModel.setValueAt(getSmpsMode(step), ((PowerStep) step).getStepNumber() - 1, getSmpsColumnIndex());
	}

	@Override
	public SequenceTableSmps cloneSequenceTable() {
		Traces.debugTrace("cloneSequenceTable");

		// As in the parent, the clone renumbers the steps from 1 by row position.
		SequenceTableSmps cloneTable = new SequenceTableSmps();
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			cloneTable.addRow(makePowerStep(row));
		}
		return cloneTable;
	}

	/** The step of the parent with the SMPS mode saved under the "Smps" key. */
	@Override
	PowerStep fetchStepInFile(Constant.LoadFileType fromSequenceFile, int stepIndex, int offset) {
		String prefix = "PCC.Seq0.Step" + stepIndex;
		String smpsMode = getProperty(fromSequenceFile, prefix, Constant.SMPS_PROPERTY, Constant.SMPS_NOT_USED);
		return new PowerStepSmps(super.fetchStepInFile(fromSequenceFile, stepIndex, offset), smpsMode);
	}

	/**
	 * Rebuilds a step from a record written by PowerStepSmps.serialize: the fields of the SequenceTable
	 * columns followed by the SMPS mode.
	 */
	private PowerStepSmps parseStep(String record) {
		String[] fields = record.split(",", -1);
		PowerStep powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
				Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
				fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
				fields[getFrequencyColumnIndex()],
				SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
				fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
				fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
				fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()],
				fields[getCategoryColumnIndex()]);
		return new PowerStepSmps(powerStep, fields[getSmpsColumnIndex()]);
	}

	/**
	 * Same records as SequenceTable.undoAction; the actions holding a step rebuild it with its SMPS
	 * mode, the others are left to the parent.
	 */
	@Override
	public void undoAction(String undoString) {
		if (undoString == null) {
			throw new IllegalArgumentException("Null undoString passed as argument of SequenceTableSmps.undoAction");
		}
		String[] strings = undoString.split(";");
		switch (strings[0]) {
		case Constant.EDIT_ACTION:
			editRow(parseStep(strings[2]));
			break;
		case Constant.DELETE_ACTION:
			insertRow(parseStep(strings[2]), Integer.parseInt(strings[1]));
			break;
		default:
			super.undoAction(undoString);
		}
	}

	/**
	 * Same records as SequenceTable.redoAction; the actions holding a step rebuild it with its SMPS
	 * mode, the others are left to the parent.
	 */
	@Override
	public void redoAction(String redoString) {
		if (redoString == null) {
			throw new IllegalArgumentException("Null redoString passed as argument of SequenceTableSmps.redoAction");
		}
		String[] strings = redoString.split(";");
		switch (strings[0]) {
		case Constant.ADD_ACTION:
			insertRow(parseStep(strings[1]), 0);
			break;
		case Constant.EDIT_ACTION:
			editRow(parseStep(strings[3]));
			break;
		default:
			super.redoAction(redoString);
		}
	}

	/**
	 * Checks that the SMPS mode of the step at indexStepAfter may follow the one of the step at
	 * indexStepBefore, with the rule the step dialog applies (PowerInfo.getValidStepsForSmpsTransition).
	 * That rule reads the same SMPS modes of the series as smpsModes. The possible next SMPS modes are
	 * kept for getSmpsLogForOneTransition.
	 *
	 * @param smpsModes SMPS modes of the series
	 * @param indexStepBefore row of the first step
	 * @param indexStepAfter row of the next step
	 * @return true if the transition is allowed
	 */
	public boolean checkOneSmpsTransition(List<SmpsMode> smpsModes, int indexStepBefore, int indexStepAfter) {
		List<String> nextSmpsModes = PowerInfo.getPowerInfo().getValidStepsForSmpsTransition(getSmps(indexStepBefore),
				getMode(indexStepAfter), getRange(indexStepAfter), getRange(indexStepBefore), getMode(indexStepBefore));
		smpsLogForOneTransition = PowerMsg.get().POSSIBLE_NEXT_STEPS + nextSmpsModes.toString() + "\n";
		return nextSmpsModes.contains(getSmps(indexStepAfter));
	}

	/**
	 * Checks the SMPS mode of the first step, which follows no other step: it must be one of the SMPS
	 * modes allowed with its power mode.
	 *
	 * @param smpsModes SMPS modes of the series
	 * @return true if the SMPS mode of the first step is allowed
	 */
	public boolean checkSmpsModesWithCurrentStepPowerMode(List<SmpsMode> smpsModes) {
		List<String> possibleSmpsModes = PowerInfo.getPowerInfo().getNextSmpsModes(smpsModes, "", getMode(0), "", "");
		return possibleSmpsModes.contains(getSmps(0));
	}
}
