/*
 * Shows a sequence of power steps in a Swing table for chips whose steps carry three
 * sub-power-mode domains. On dual-core parts each step also has a second CPU frequency and two
 * per-core peripheral sets, and on STM32MP1 a secondary current. The constructor picks one of
 * three column layouts from the PowerInfo singleton and stores each column's index in a position
 * field. Every getter, row builder, clone and undo/redo parser then reads or writes cells through
 * those indexes, so the header array and the position fields must always agree. Rows go in as
 * PowerStepH7Mp1 objects through addRow and editRow, and come back out through makePowerStep and
 * cloneSequenceTable. Later methods query PowerInfo again instead of remembering the layout, so
 * they assume the chip type has not changed since the table was built.
 */
package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.ModeleTable;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7Mp1;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.SequenceProperty;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty.StepProperty;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.List;
import java.util.Set;

import javax.swing.JTable;

/** 
 * Dual cores structure with dynamic submodes and list of peripherals per cpu. 
 */
public class SequenceTableH7Mp1 extends SequenceTable {
	
	/**
	 * Column indexes into columnNames and the table model, all set once by the constructor for the
	 * detected layout; any field a layout does not assign keeps its default of 0.
	 */
	private int stepColumnPosition;
	private int modeColumnPosition;
	private int domain1ColumnPosition;
	private int domain2ColumnPosition;
	private int domain3columnPosition;
	private int vddColumnPosition;
	private int powerScaleColumnPosition;
	private int memoryColumnPosition;
	private int cpuFrequencyColumnPosition;
	private int oscillatorColumnPosition;
	private int frequencyColumnPosition;
	private int peripheralsColumnPosition;
	private int userConsumptionColumnPosition;
	private int averageCurrentColumnPosition;
	private int durationColumnPosition;
	private int dmipsColumnPosition;      // Dhrystone algorithm (DMIPS)
	private int voltageSourceColumnPosition;
	/**
	 * One role, two headers: the TA max column on single-core layouts (index 17) and the wattage
	 * column on dual-core layouts (index 18 on H7, 19 on MP1).
	 */
	private int taMaxOrWattageColumnPosition;
	private int categoryColumnPosition;
	private int cpu2FrequencyColumnPosition;
	private int core1PeripheralsColumnPosition;
	private int core2PeripheralsColumnPosition;
	/**
	 * Header texts in column order; their count fixes the model's column count, and every position
	 * field must be a valid index into this array.
	 */
	private final String[] columnNames;
	
	//--------------------- STM32MP1
	/* no secondary_current column for dual-core h7; 
	   only positioned for STM32MP1 */
	private int secondaryCurrentColumnPosition; 
	//---------------------
	
	public SequenceTableH7Mp1() {
		// The parent is built first, so tableModel and the column model exist before this
		// constructor replaces the model below.
		super();

		// Dual-core parts get the wider layout with a second CPU frequency column and two per-core
		// peripheral columns; MP1 adds a secondary-current column on top of that.
		if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {

			// Default dual-core titles, with the two cores told apart by a CM7 or CM4 prefix on
			// the frequency, clock configuration and peripheral headers.
			String columnPowerMode1Title = PowerMsg.get().DOMAIN1_MODE;
			String columnPowerMode2Title = PowerMsg.get().DOMAIN2_MODE;
			String columnPowerMode3Title = PowerMsg.get().DOMAIN3_MODE;
			String columnIdd = PowerMsg.get().STEP_CURRENT_COL_HEADER;
			String columnVoltageLevelTitle = PowerMsg.get().SHARK_SCALE;
			String columnFrequency1Title = "CM7 " + PowerMsg.get().FREQ;
			String columnFrequency2Title = "CM4 " + PowerMsg.get().FREQ;
			String columnFrequency3Title = PowerMsg.get().SRC_FREQ_COL_HEADER;
			String columnClockConfigurationTitle = "CM7 " + PowerMsg.get().CONFIG ;
			String columnCore1PeripheralsTitle = "CM7 " + PowerMsg.get().PERIPHERALS;
			String columnCore2PeripheralsTitle = "CM4 " + PowerMsg.get().PERIPHERALS;
			String columnWattage = PowerMsg.get().WATTAGE;

			//--------------------- STM32MP1
			if (PowerInfo.getPowerInfo().isMp1Mcu()) {
				// MP1 renames the titles in terms of MPU, MCU and AXI; the Idd column keeps a
				// single generic header rather than one per current.
				columnPowerMode1Title = "MPU0 " + PowerMsg.get().MODE;
				columnPowerMode2Title = "MPU1 " + PowerMsg.get().MODE;
				columnPowerMode3Title = "MCU " + PowerMsg.get().MODE;
				columnIdd = PowerMsg.get().IDD_CORE;  /* column with no specific header regarding first/second Idd */
				columnVoltageLevelTitle = PowerMsg.get().VDDCORE;
				columnFrequency1Title = "MPU " + PowerMsg.get().FREQ;
				columnFrequency2Title = "MCU " + PowerMsg.get().FREQ;
				columnFrequency3Title = "AXI " + PowerMsg.get().FREQ;
				columnClockConfigurationTitle = PowerMsg.get().CLOCKS_BORDER +" "+  PowerMsg.get().CONFIG ;
				columnCore1PeripheralsTitle = "MPU " + PowerMsg.get().PERIPHERALS;
				columnCore2PeripheralsTitle = "MCU " + PowerMsg.get().PERIPHERALS;
				// The tiny wildcat variant narrows domain 1 and frequency 1 to the MPU SS and uses
				// a combined core and CPU supply title for the voltage column.
				if (PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
					columnPowerMode1Title = "MPU SS " + PowerMsg.get().MODE;
					columnVoltageLevelTitle = PowerMsg.get().VDD_CORE_VDD_CPU;
					columnFrequency1Title = "MPU SS " + PowerMsg.get().FREQ;
				}
			}
			//---------------------
			
			//--------------------- STM32MP1
			if (PowerInfo.getPowerInfo().isMp1Mcu()) {
				// MP1 layout of 23 headers; the secondary-current header at 15 follows the step
				// current at 14, and everything after it sits one index higher than in the
				// dual-core H7 layout.
				columnNames =  new String[]{
						PowerMsg.get().STEP,                    //   0
						PowerMsg.get().MODE,
						columnPowerMode1Title,
						columnPowerMode2Title,
						columnPowerMode3Title,
						PowerMsg.get().VDDHEADER,
						columnVoltageLevelTitle,
						PowerMsg.get().MEMORY_COL_HEADER,
						columnFrequency1Title,
						columnFrequency2Title,
						columnClockConfigurationTitle,
						columnFrequency3Title,
						PowerMsg.get().IPS_COL_HEADER,          //  12
						PowerMsg.get().ADD_CURRENT_COL_HEADER,  //  13
						columnIdd,          //  14
						PowerMsg.get().IDD, //  15: secondary current
						PowerMsg.get().DURATION,
						PowerMsg.get().DMIPS,
						PowerMsg.get().VOLTAGE_SOURCE,
						columnWattage,
						PowerMsg.get().CATEGORY,
						columnCore1PeripheralsTitle,           //  21
						columnCore2PeripheralsTitle };         //  22

				// A running counter assigns positions in the same order as the array above, ending
				// with core 2 peripherals at 22; the last assignment skips the increment because
				// no column follows. Adding a header means adding its position line at the same
				// point.
				int position = 0;
				stepColumnPosition = position++;
				modeColumnPosition = position++;
				domain1ColumnPosition = position++;
				domain2ColumnPosition = position++;
				domain3columnPosition = position++;
				vddColumnPosition = position++;
				powerScaleColumnPosition = position++;
				memoryColumnPosition = position++;
				cpuFrequencyColumnPosition = position++;
				cpu2FrequencyColumnPosition = position++;
				oscillatorColumnPosition = position++;
				frequencyColumnPosition = position++;
				peripheralsColumnPosition = position++;
				userConsumptionColumnPosition = position++;
				averageCurrentColumnPosition = position++;
				secondaryCurrentColumnPosition = position++;
				durationColumnPosition = position++;
				dmipsColumnPosition = position++;
				voltageSourceColumnPosition = position++;
				taMaxOrWattageColumnPosition = position++;
				categoryColumnPosition = position++;
				core1PeripheralsColumnPosition = position++;
				core2PeripheralsColumnPosition = position;
			} 
			else {
				// Dual-core H7 layout of 22 headers; it has no secondary-current column, so
				// duration is at 15 here against 16 on MP1.
				columnNames =  new String[]{
						PowerMsg.get().STEP,                    //   0
						PowerMsg.get().MODE,
						columnPowerMode1Title,
						columnPowerMode2Title,
						columnPowerMode3Title,
						PowerMsg.get().VDDHEADER,
						columnVoltageLevelTitle,
						PowerMsg.get().MEMORY_COL_HEADER,
						columnFrequency1Title,
						columnFrequency2Title,
						columnClockConfigurationTitle,
						columnFrequency3Title,
						PowerMsg.get().IPS_COL_HEADER,          //  12
						PowerMsg.get().ADD_CURRENT_COL_HEADER,  //  13
						PowerMsg.get().STEP_CURRENT_COL_HEADER, //  14
						PowerMsg.get().DURATION,
						PowerMsg.get().DMIPS,
						PowerMsg.get().VOLTAGE_SOURCE,
						columnWattage,
						PowerMsg.get().CATEGORY,
						columnCore1PeripheralsTitle,           //  20
						columnCore2PeripheralsTitle };         //  21

				// These literals must follow the array above by hand. Columns 8 and 9 are the two
				// CPU frequencies, followed by clock configuration at 10 and source frequency at
				// 11. secondaryCurrentColumnPosition is not set here and stays 0.
				stepColumnPosition = 0;
				modeColumnPosition = 1;
				domain1ColumnPosition = 2;
				domain2ColumnPosition = 3;
				domain3columnPosition = 4;
				vddColumnPosition = 5;
				powerScaleColumnPosition = 6;
				memoryColumnPosition = 7;
				cpuFrequencyColumnPosition = 8;
				cpu2FrequencyColumnPosition = 9;
				oscillatorColumnPosition = 10;
				frequencyColumnPosition = 11;
				peripheralsColumnPosition = 12;
				userConsumptionColumnPosition = 13;
				averageCurrentColumnPosition = 14;
				durationColumnPosition = 15;
				dmipsColumnPosition = 16;
				voltageSourceColumnPosition = 17;
				taMaxOrWattageColumnPosition = 18;
				categoryColumnPosition = 19;
				core1PeripheralsColumnPosition = 20;
				core2PeripheralsColumnPosition = 21;
			}
			//---------------------
			
		} //isDualCoreMcuType()
		else {
			// Single-core layout; the domain titles are chosen first because the tiny H7 uses
			// fixed names.
			String domain1Title = "";
			String domain2Title = "";
			String domain3Title = "";
			// The tiny H7 names domains 1 and 3 directly and labels domain 2 as N/A;
			// disableColumns and setColumnsMenuShow hide that column for this chip.
			if(PowerInfo.getPowerInfo().isTinyH7Mcu()) {
				domain1Title = "CDomain";
				domain2Title = "N/A";
				domain3Title = "SRDomain";
			}else {
				domain1Title = PowerMsg.get().DOMAIN1_MODE;
				domain2Title = PowerMsg.get().DOMAIN2_MODE;
				domain3Title = PowerMsg.get().DOMAIN3_MODE;
			}
			// 19 headers with no second CPU frequency and no per-core peripheral columns; the last
			// header is TA max rather than wattage.
			columnNames = new String[]{
					PowerMsg.get().STEP,
					PowerMsg.get().MODE,
					domain1Title,
					domain2Title,
					domain3Title,
					PowerMsg.get().VDDHEADER,
					PowerMsg.get().SHARK_SCALE,
					PowerMsg.get().MEMORY_COL_HEADER,
					PowerMsg.get().SHARK_CLOCK_FREQ,
					PowerMsg.get().CLOCK_CONFIG,
					PowerMsg.get().SRC_FREQ_COL_HEADER,
					PowerMsg.get().IPS_COL_HEADER,
					PowerMsg.get().ADD_CURRENT_COL_HEADER,
					PowerMsg.get().STEP_CURRENT_COL_HEADER,
					PowerMsg.get().DURATION,
					PowerMsg.get().DMIPS,
					PowerMsg.get().VOLTAGE_SOURCE,
					PowerMsg.get().TA_MAX,
					PowerMsg.get().CATEGORY
			};

			// The CPU frequency at 8 is followed directly by clock configuration at 9. The cpu2,
			// core 1, core 2 and secondary-current positions stay 0 in this layout, so their
			// getters all point at the step column.
			stepColumnPosition =             0;
			modeColumnPosition =             1;
			domain1ColumnPosition =          2;
			domain2ColumnPosition =          3;
			domain3columnPosition =          4;
			vddColumnPosition =              5;
			powerScaleColumnPosition =       6;
			memoryColumnPosition =           7;
			cpuFrequencyColumnPosition =     8;
			oscillatorColumnPosition =       9;
			frequencyColumnPosition =        10;
			peripheralsColumnPosition =      11;
			userConsumptionColumnPosition =  12;
			averageCurrentColumnPosition =   13;
			durationColumnPosition =         14;
			dmipsColumnPosition =            15;
			voltageSourceColumnPosition =    16;
			taMaxOrWattageColumnPosition =   17;
			categoryColumnPosition =         18;
		}

		// The model is built from whichever header array was chosen and then installed as this
		// table's model.
		tableModel = new ModeleTable(columnNames);
		setModel(tableModel);

		// Row sorting and column dragging stay off, so view indexes equal model indexes. editRow
		// (step number minus one), the row getters and columnModel.getColumn(position) all rely on
		// that.
		setAutoCreateRowSorter(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Hides columns per chip. The STM32MP1 series hides eight columns without calling the parent.
	 * Single-core MP1 also hides domain 2, and tiny wildcat also hides domain 3, the second CPU
	 * frequency and wattage. The test is on the series string here, while the constructor used
	 * isMp1Mcu.
	 */
	@Override
	public void disableColumns() {
		//--------------------- STM32MP1
		if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			/* STM32MP1 specificities  */
			disableColumn(columnModel.getColumn(getMemoryColumnIndex()));
			// Each column is looked up in the column model by its position field, which matches
			// the model index only because column reordering is off.
			disableColumn(columnModel.getColumn(getDmipsColumnIndex()));
			disableColumn(columnModel.getColumn(getCategoryColumnIndex()));
			disableColumn(columnModel.getColumn(getAdditionalConsumptionColumnIndex()));
			disableColumn(columnModel.getColumn(getVoltageSourceColumnIndex()));
			disableColumn(columnModel.getColumn(getPeripheralsColumnIndex()));
			disableColumn(columnModel.getColumn(getCore1IpsColumnIndex()));
			disableColumn(columnModel.getColumn(getCore2IpsColumnIndex()));

			// Only single-core MP1 parts lose the domain 2 column; the nested tiny wildcat test is
			// reached only inside that branch.
			if (PowerInfo.getPowerInfo().isMp1SingleCoreMcu()) {
				disableColumn(columnModel.getColumn(domain2ColumnPosition));

				if (PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
					disableColumn(columnModel.getColumn(domain3columnPosition));
					disableColumn(columnModel.getColumn(cpu2FrequencyColumnPosition));
					// On MP1 this index holds the wattage header, so it is the wattage column
					// being hidden.
					disableColumn(columnModel.getColumn(taMaxOrWattageColumnPosition)); //Wattage
				}
			}

		}
		//--------------------- 
		else {
			// H7 parts keep the parent's hidden columns, and the tiny H7 also hides its N/A domain
			// 2 column.
			if (PowerInfo.getPowerInfo().isTinyH7Mcu()) {
				super.disableColumns();
				disableColumn(columnModel.getColumn(getDomain2ColumnIndex()));
			}
			// else: dual-core h7
			else {
				// Dual-core and the other single-core H7 parts use the parent's choice unchanged.
				super.disableColumns();
			}
		}
	}

	/** Overrides method from parent for hiding the hidden column defined in disableColumns(). */
	@Override
	public void setColumnsMenuShow() {
		//--------------------- STM32MP1
		if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			/* STM32MP1 specificities  */
			setColumnMenuShow(getColumnNames()[getMemoryColumnIndex()], false);
			// Columns are named by header text from getColumnNames(), so the lookup follows
			// whichever layout the constructor built.
			setColumnMenuShow(getColumnNames()[getDmipsColumnIndex()], false);
			setColumnMenuShow(getColumnNames()[getCategoryColumnIndex()], false);
			setColumnMenuShow(getColumnNames()[getAdditionalConsumptionColumnIndex()], false);
			setColumnMenuShow(getColumnNames()[getVoltageSourceColumnIndex()], false);
			setColumnMenuShow(getColumnNames()[getPeripheralsColumnIndex()], false);
			setColumnMenuShow(getColumnNames()[getCore1IpsColumnIndex()], false);
			setColumnMenuShow(getColumnNames()[getCore2IpsColumnIndex()], false);

			// Mirrors disableColumns branch for branch; a column hidden there but still listed
			// here could be shown again from the menu, so the two methods must change together.
			if (PowerInfo.getPowerInfo().isMp1SingleCoreMcu()) {
				setColumnMenuShow(getColumnNames()[getDomain2ColumnIndex()], false);

				if (PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
					setColumnMenuShow(getColumnNames()[getDomain3ColumnIndex()], false);
					setColumnMenuShow(getColumnNames()[getCpu2FreqColumnIndex()], false);
					setColumnMenuShow(getColumnNames()[getTaMaxColumnIndex()], false); //Wattage
				}
			}
		}
		//--------------------- 
		else {
			// Same split as disableColumns: the parent's menu entries, minus domain 2 for the tiny
			// H7.
			if (PowerInfo.getPowerInfo().isTinyH7Mcu()) {
				super.setColumnsMenuShow();
				setColumnMenuShow(getColumnNames()[getDomain2ColumnIndex()], false);
			}
			// else: dual-core h7
			else {
				super.setColumnsMenuShow();
			}
		}
	}
	
	@Override
	String[] getColumnNames() {
		// Returns the array itself, so a caller that writes into it changes this table's header
		// texts.
		return columnNames;
	}

	@Override
	int getStepColumnIndex() {
		// Each index getter below returns a position fixed by the constructor, so cell access
		// through them follows the active layout.
		return stepColumnPosition;
	}

	@Override
	public int getModeColumnIndex() {
		return modeColumnPosition;
	}

	public int getDomain1ColumnIndex() {
		// Domains 1 to 3 are always at 2, 3 and 4; addRow and editRow rely on them being
		// consecutive.
		return domain1ColumnPosition;
	}

	public int getDomain2ColumnIndex() {
		return domain2ColumnPosition;
	}

	public int getDomain3ColumnIndex() {
		return domain3columnPosition;
	}

	//--------------------- STM32MP1
	public int getSecondaryCurrentColumnIndex() {
		// Gives 15 on MP1 layouts; on other layouts the field was never set and this returns 0,
		// the step column.
		return secondaryCurrentColumnPosition;
	}
	//--------------------- 

	@Override
	public int getVddColumnIndex() {
		return vddColumnPosition;
	}

	@Override
	public int getRangeColumnIndex() {
		// The range value, also called scale, lives in the power-scale column at index 6 in every
		// layout.
		return powerScaleColumnPosition;
	}

	@Override
	public int getMemoryColumnIndex() {
		return memoryColumnPosition;
	}

	@Override
	public int getCpuFreqColumnIndex() {
		return cpuFrequencyColumnPosition;
	}

	public int getCpu2FreqColumnIndex() {
		// Gives 9 on dual-core layouts and 0 on the single-core layout.
		return cpu2FrequencyColumnPosition;
	}

	@Override
	public int getOscillatorColumnIndex() {
		return oscillatorColumnPosition;
	}

	@Override
	public int getFrequencyColumnIndex() {
		return frequencyColumnPosition;
	}

	@Override
	public int getPeripheralsColumnIndex() {
		return peripheralsColumnPosition;
	}

	@Override
	public int getAdditionalConsumptionColumnIndex() {
		// The additional-consumption column is backed by the user-consumption position field.
		return userConsumptionColumnPosition;
	}

	@Override
	int getAverageCurrentConsumptionColumnIndex() {
		return averageCurrentColumnPosition;
	}

	@Override
	public int getDurationColumnIndex() {
		return durationColumnPosition;
	}

	@Override
	public int getDmipsColumnIndex() {
		return dmipsColumnPosition;
	}

	@Override
	public int getVoltageSourceColumnIndex() {
		return voltageSourceColumnPosition;
	}

	@Override
	int getTaMaxColumnIndex() {
		// The same index serves TA max or wattage depending on the layout.
		return taMaxOrWattageColumnPosition;
	}

	@Override
	public int getCategoryColumnIndex() {
		return categoryColumnPosition;
	}

	public int getCore2IpsColumnIndex() {
		// Core 2 is at 22 on MP1 and 21 on dual-core H7; it is 0 on the single-core layout.
		return core2PeripheralsColumnPosition;
	}

	public int getCore1IpsColumnIndex() {
		return core1PeripheralsColumnPosition;
	}

	@Override public List<Float> getSecondaryCurrentList() {
		// Builds one float per row, in row order, by converting each secondary-current cell with
		// ConversionUnit.consumptionFloatConversion; an empty table gives an empty list.
		java.util.List<Float> currentList = new java.util.ArrayList<>();
		int rowCount = tableModel.getRowCount();
		for (int row=0; row< rowCount; row++) {
			currentList.add(ConversionUnit.consumptionFloatConversion(getSecondaryCurrent(row)));
		}
		return currentList;
	}
	
	public String getSecondaryCurrent(int row) throws IndexOutOfBoundsException {
		// The row must be in 0..rowCount-1; otherwise the exception is thrown before the model is
		// read.
		if (row<0 || row>=tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getAverageCurrent");
		}
		// The cell is cast to String, so this assumes the MP1 layout, where the column holds text
		// written by addRow or editRow.
		return (String) tableModel.getValueAt(row, getSecondaryCurrentColumnIndex());
	}

	public String getDomain1(int row) throws IndexOutOfBoundsException {
		// The domain getters check the row bounds the same way and return the sub-mode text stored
		// in that domain's cell.
		if (row<0 || row>=tableModel.getRowCount())
		    throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDomain1");
		return (String) tableModel.getValueAt(row,getDomain1ColumnIndex());
	}

	public String getDomain2(int row) throws IndexOutOfBoundsException {
		if (row<0 || row>=tableModel.getRowCount())
		    throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDomain2");
		return (String) tableModel.getValueAt(row,getDomain2ColumnIndex());
	}

	public String getDomain3(int row) throws IndexOutOfBoundsException {
		if (row<0 || row>=tableModel.getRowCount())
		    throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDomain3");
		return (String) tableModel.getValueAt(row,getDomain3ColumnIndex());
	}

	public Set<String> getCore1PeripheralsSet(int row) throws IndexOutOfBoundsException {
		if (row<0 || row>=tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCore1PeripheralsSet");
		}
		// Per-core peripheral cells hold text written by peripherSetToString in addRow and
		// editRow; stringToPeriphSet turns it back into a set.
		String core1IpsAsString = (String) tableModel.getValueAt(row,getCore1IpsColumnIndex());
		return SharedServices.stringToPeriphSet(core1IpsAsString);
	}

	public Set<String> getCore2PeripheralsSet(int row) throws IndexOutOfBoundsException {
		if (row<0 || row>=tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCore2Ips");
		}
		// Same round trip as core 1, read from the core 2 column.
		String core2IpsAsString = (String) tableModel.getValueAt(row,getCore2IpsColumnIndex());
		return SharedServices.stringToPeriphSet(core2IpsAsString);
	}

	//--------------------- STM32MP1
	public String getSecondaryIdd(int row) throws IndexOutOfBoundsException {
	    if (row<0 || row>=tableModel.getRowCount()) {
	    	throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getSecondaryIdd");
	    }
	    // Reads the same cell as getSecondaryCurrent; makePowerStep, cloneSequenceTable and the
	    // MP1 branches of the other methods use this name.
	    String result = (String) tableModel.getValueAt(row,getSecondaryCurrentColumnIndex());
	    return result;
	}
	//--------------------- 
	
	@Override
	public PowerStep makePowerStep(int row) {
		// Wraps the parent's step for this row with the row's three sub-modes. Dual-core parts add
		// the second CPU frequency and both per-core peripheral sets, and MP1 adds the secondary
		// Idd.
		PowerStepH7Mp1  powerStepH7;
		
		//--------------------- STM32MP1	
		/* No secondary_current field for dual-core h7 */
		if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
			// Inside the dual-core branch, only the series string separates MP1, which has the
			// extra secondary-current argument, from H7.
			if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
				powerStepH7 = new PowerStepH7Mp1(super.makePowerStep(row),
			                                     java.util.Arrays.asList(getDomain1(row),
			                                     getDomain2(row),
			                                     getDomain3(row)),
			                                     getCpu2Frequency(row),
			                                     getCore1PeripheralsSet(row),
			                                     getCore2PeripheralsSet(row),                                                                      
			                                     getSecondaryIdd(row));
			}
			else {
				powerStepH7 = new PowerStepH7Mp1(super.makePowerStep(row),
			                                     java.util.Arrays.asList(getDomain1(row),
			                                     getDomain2(row),
			                                     getDomain3(row)),
			                                     getCpu2Frequency(row),
			                                     getCore1PeripheralsSet(row),
			                                     getCore2PeripheralsSet(row));
			}
		}
		//--------------------- 
		else {
			// Single-core steps carry only the three sub-modes; the second frequency and per-core
			// columns are never read here.
			powerStepH7 = new PowerStepH7Mp1(super.makePowerStep(row),
			                                 java.util.Arrays.asList(getDomain1(row),getDomain2(row),getDomain3(row)));
		}
		return powerStepH7;
	}

	@Override
	public void addRow(AbstractPowerStep step) {
		// A null step is rejected up front, before any cast.
		if (step == null) throw new IllegalArgumentException("Null step passed as argument of SequenceTable.addRow");

		PowerStepH7Mp1 newStep;
		try {
			// A step that is already a PowerStepH7Mp1 is stored as is, with its own sub-modes and
			// core fields.
			newStep = (PowerStepH7Mp1) step;
		}
		// a plain PowerStep is wrapped with "n/a" submodes and empty core fields
		catch (ClassCastException e) {
			// A plain PowerStep is wrapped with n/a for all three sub-modes, a second CPU
			// frequency of 0, empty sorted peripheral sets and an empty secondary Idd. Any other
			// AbstractPowerStep fails the PowerStep cast inside this handler and its
			// ClassCastException is thrown to the caller.
			String notApplicable = "n/a";
			java.util.Set<String> core1List = new java.util.TreeSet<>();
			java.util.Set<String> core2List = new java.util.TreeSet<>();

			if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
				String cpu2Frequency = "0";
				String secondaryIdd = "";
				//--------------------- STM32MP1
				if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
					newStep = new PowerStepH7Mp1((PowerStep) step,                                                           // super
		                    java.util.Arrays.asList(notApplicable,notApplicable,notApplicable),
		                    cpu2Frequency,
		                    core1List,core2List,
		                    secondaryIdd);
				} 
				//--------------------- 
				else {
					newStep = new PowerStepH7Mp1((PowerStep) step,                                                           // super
		                                         java.util.Arrays.asList(notApplicable,notApplicable,notApplicable),
		                                         cpu2Frequency,
		                                         core1List,core2List);
				}
			}
			else {
				newStep = new PowerStepH7Mp1((PowerStep) step,                                                           // super
	                                         java.util.Arrays.asList(notApplicable,notApplicable,notApplicable));
			}
		}

		// The row list from createRow must already span every column, since each set below
		// replaces an existing index.
		java.util.ArrayList<Object> newRow =  tableModel.createRow();
		newRow.set(getStepColumnIndex(),newStep.getStepNumber());
		newRow.set(getModeColumnIndex(),newStep.getStepMode());
		newRow.set(getVddColumnIndex(),newStep.getStepVdd());
		newRow.set(getRangeColumnIndex(),newStep.getStepScale());
		newRow.set(getMemoryColumnIndex(),newStep.getStepMemory());
		newRow.set(getOscillatorColumnIndex(),newStep.getStepClockConfig());
		newRow.set(getFrequencyColumnIndex(),newStep.getStepClockSourceFrequency());
		newRow.set(getCpuFreqColumnIndex(),newStep.getStepCpuFrequency());
		// The common peripheral list is stored as one string; the per-core sets use a different
		// helper, peripherSetToString.
		newRow.set(getPeripheralsColumnIndex(),SharedServices.peripherListToString(newStep.getStepPeripherals()));
		newRow.set(getAdditionalConsumptionColumnIndex(),newStep.getStepUserConsumption());
		newRow.set(getAverageCurrentConsumptionColumnIndex(),newStep.getStepAverageCurrent());

		//--------------------- STM32MP1
		if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			/* No secondary_current field for dual-core h7 */
			newRow.set(getSecondaryCurrentColumnIndex(),newStep.getSecondaryIdd());
		}
		//--------------------- 

		newRow.set(getDurationColumnIndex(),newStep.getStepDuration());
		// DMIPS is stored as text, which cloneSequenceTable later parses back with
		// Float.parseFloat.
		newRow.set(getDmipsColumnIndex(),""+newStep.getStepDmips());
		newRow.set(getVoltageSourceColumnIndex(),newStep.getStepVoltageSource());
		newRow.set(getTaMaxColumnIndex(),newStep.getStepTaMax());
		newRow.set(getCategoryColumnIndex(),newStep.getStepCategory());

		// Sub-modes are written into consecutive columns starting at domain 1; three entries fill
		// 2, 3 and 4, and a fourth would land on the VDD column at 5.
		int size = newStep.getSubPowerModes().size();
		for (int i=0;i<size;i++) {
			newRow.set(((i+getDomain1ColumnIndex())),newStep.getSubPowerModes().get(i));
		}
		// The dual-core layouts are the only ones with the second frequency and per-core
		// peripheral columns, so these writes are guarded by the same test the constructor used.
		if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
			newRow.set(getCpu2FreqColumnIndex(),newStep.getStepCpu2Frequency());
			newRow.set(getCore2IpsColumnIndex(),SharedServices.peripherSetToString(newStep.getCore2PeripheralsSet()));
			newRow.set(getCore1IpsColumnIndex(),SharedServices.peripherSetToString(newStep.getCore1PeripheralsSet()));
		}
		// The new row is appended after the existing rows.
		tableModel.addRow(newRow);
	}

	@Override
	public void editRow(AbstractPowerStep step) {
		if (step == null) {
			throw new IllegalArgumentException("Null step passed as argument of SequenceTable.editRow");
		}
		// Unlike addRow, there is no fallback: only a PowerStepH7Mp1 is accepted, and anything
		// else throws ClassCastException.
		PowerStepH7Mp1 newStep = (PowerStepH7Mp1) step;
		java.util.ArrayList<Object> newRow =  tableModel.createRow();
		// The step number picks the row to replace, so steps are numbered from 1 in row order.
		int stepNb = newStep.getStepNumber();
		newRow.set(getStepColumnIndex(),stepNb);
		newRow.set(getModeColumnIndex(),newStep.getStepMode());
		newRow.set(getVddColumnIndex(),newStep.getStepVdd());
		newRow.set(getRangeColumnIndex(),newStep.getStepScale());
		newRow.set(getMemoryColumnIndex(),newStep.getStepMemory());
		newRow.set(getOscillatorColumnIndex(),newStep.getStepClockConfig());
		newRow.set(getFrequencyColumnIndex(),newStep.getStepClockSourceFrequency());
		newRow.set(getCpuFreqColumnIndex(),newStep.getStepCpuFrequency());
		newRow.set(getPeripheralsColumnIndex(),SharedServices.peripherListToString(newStep.getStepPeripherals()));
		newRow.set(getAdditionalConsumptionColumnIndex(),newStep.getStepUserConsumption());
		newRow.set(getAverageCurrentConsumptionColumnIndex(),newStep.getStepAverageCurrent());

		//--------------------- STM32MP1
		if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			// As in addRow, only the MP1 layout has a secondary-current column to write.
			newRow.set(getSecondaryCurrentColumnIndex(),newStep.getSecondaryIdd());
		} 
		//--------------------- 

		newRow.set(getDurationColumnIndex(),newStep.getStepDuration());
		newRow.set(getDmipsColumnIndex(),""+newStep.getStepDmips());
		newRow.set(getVoltageSourceColumnIndex(),newStep.getStepVoltageSource());

		//--------------------- STM32MP1
		if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			// Both branches write the same TA max or wattage cell; the MP1 branch also logs the
			// value first.
			Traces.debugTrace("[SequenceTableH7/editRow] check1b: " + newStep.getStepTaMax());
			newRow.set(getTaMaxColumnIndex(),newStep.getStepTaMax());
		}
		//STM32H7
		else {
			newRow.set(getTaMaxColumnIndex(),newStep.getStepTaMax());
		}
		//--------------------- 

		newRow.set(getCategoryColumnIndex(),newStep.getStepCategory());

		// Sub-modes fill columns from domain 1 onward, the same as in addRow.
		int size = newStep.getSubPowerModes().size();
		for (int i=0;i<size;i++) {
			newRow.set(((i+getDomain1ColumnIndex())),newStep.getSubPowerModes().get(i));
		}
		if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
			newRow.set(getCpu2FreqColumnIndex(),newStep.getStepCpu2Frequency());
			newRow.set(getCore1IpsColumnIndex(),SharedServices.peripherSetToString(newStep.getCore1PeripheralsSet()));
			newRow.set(getCore2IpsColumnIndex(),SharedServices.peripherSetToString(newStep.getCore2PeripheralsSet()));
		}
		// Replaces the model row at step number minus one; step 3, for example, replaces row index
		// 2.
		tableModel.editRow(stepNb-1,newRow);
	}

	private java.util.List<String> getDomains(int row) {
        // The three sub-mode cells of a row, in domain order, ready to pass to a PowerStepH7Mp1
        // constructor.
        return java.util.Arrays.asList(getDomain1(row), getDomain2(row), getDomain3(row));
	}

	/** override for sequence table of H7/MP1 type */
	@Override
	public SequenceTable cloneSequenceTable() {
		// Copies every row into a new table of this type by rebuilding its step from the cell
		// values and adding it.
		Traces.debugTrace("cloneSequenceTable");
		int row;
		int rowCount = tableModel.getRowCount();
		// The new table picks its layout again from PowerInfo, so it matches this one only while
		// the chip type is unchanged.
		SequenceTableH7Mp1 cloneTable = new SequenceTableH7Mp1();
		for (row=0; row< rowCount; row++) {
			String mode=getMode(row);
			Float vddValue=getVdd(row);
			String scale=getRange(row);
			String fetchType=getMemory(row);
			String clockConfig=getClockConfig(row);
			String clockSourceFrequency=getClockConfigFrequency(row);
			String cpuFrequency=getCpuFrequency(row);
			java.util.List<String> peripherals=getPeripherals(row);
			String userConsumption=getAdditionalConsumption(row);
			String averageCurrent=getAverageCurrent(row);
			String duration=getDuration(row);
			// DMIPS is read straight from the cell and parsed, because addRow stored it as text; a
			// non-numeric cell throws NumberFormatException.
			Float dmipsValue = Float.parseFloat((String)tableModel.getValueAt(row,getDmipsColumnIndex()));
			String voltageSource=getVoltageSource(row);
			String taMaxValue=getTaMax(row);
			String category=getCategory(row);
			java.util.List<String> domains = getDomains(row);
			// Steps are renumbered row+1, so the clone numbers its rows 1..n whatever numbers the
			// source cells held.
			PowerStep newStep = new PowerStep(row+1, mode,vddValue,scale,fetchType,cpuFrequency,
					clockConfig,clockSourceFrequency,peripherals,
					userConsumption,averageCurrent,duration,dmipsValue,
					voltageSource,taMaxValue,category);
			
			PowerStepH7Mp1 powerStepH7;
			// The same three-way split as makePowerStep decides which extra cells are copied.
			if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
				String cpu2Frequency = getCpu2Frequency(row);
				//--------------------- STM32MP1
				if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
					powerStepH7 = new PowerStepH7Mp1(newStep,domains,cpu2Frequency,getCore1PeripheralsSet(row),getCore2PeripheralsSet(row),getSecondaryIdd(row));
				} 
				//--------------------- STM32H7
				else {
					powerStepH7 = new PowerStepH7Mp1(newStep,domains,cpu2Frequency,getCore1PeripheralsSet(row),getCore2PeripheralsSet(row));
				}
			}
			//h7 in standalone-core or dual-core with static subpowermodes and without cpu2 frequency nor list of peripherals per cpu
			else {
				powerStepH7 = new PowerStepH7Mp1(newStep,domains);
			}

			// addRow receives a PowerStepH7Mp1, so no n/a defaults are applied and every sub-mode
			// is copied.
			cloneTable.addRow(powerStepH7);
		}
		return cloneTable;
	}

	  public String getCpu2Frequency(int row) throws IndexOutOfBoundsException {
		    // Same bounds rule as the other row getters; the column is the second CPU frequency
		    // only in the dual-core layouts.
		    if ((row<0) || (row>=tableModel.getRowCount()))
		    throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCpu2Frequency");
		    return (String) tableModel.getValueAt(row,getCpu2FreqColumnIndex());
		    }

	@Override
	public void undoAction(String undoString) {
		// The undo record is a semicolon-separated string whose first field names the action; the
		// other fields depend on that action.
		if (undoString == null) {
			throw new IllegalArgumentException("Null undoString passed as argument of SequenceTable.undoAction");
		}
		String[] strings = undoString.split(";");
		String action = strings[0];
		switch (action) {
		case "ADD":
			// Undoing an add removes the last row, which matches addRow appending at the end.
			int index = tableModel.getRowCount()-1;
			removeItem(index);
			break;

		case "EDIT":
			// For EDIT the third field holds the row as it was before the edit.
			String stepBefore = strings[2];
			// The limit -1 keeps trailing empty fields so column indexes still line up; for
			// example "a,," gives three fields, where plain split would give one.
			String[] fields = stepBefore.split(",",-1);
			PowerStepH7Mp1 powerStep;
			if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
				//--------------------- STM32MP1
				if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
					// The fields are read by the current column positions, so the stored row must
					// have been written with this same layout.
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]),
							fields[getSecondaryCurrentColumnIndex()]);  
				}
				//--------------------- STM32H7
				else {
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]));   
				}
				//--------------------- 
			} //end isDualCoreMcuType()
			else {
				powerStep = new PowerStepH7Mp1(
						Integer.parseInt(fields[getStepColumnIndex()]),
						fields[getModeColumnIndex()],
						Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
						fields[getRangeColumnIndex()],
						fields[getMemoryColumnIndex()],
						fields[getCpuFreqColumnIndex()],
						fields[getOscillatorColumnIndex()],
						fields[getFrequencyColumnIndex()],
						SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
						fields[getAdditionalConsumptionColumnIndex()],
						fields[getAverageCurrentConsumptionColumnIndex()],
						fields[getDurationColumnIndex()],
						Float.parseFloat(fields[getDmipsColumnIndex()]),
						fields[getVoltageSourceColumnIndex()],
						fields[getTaMaxColumnIndex()],
						fields[getCategoryColumnIndex()],
						fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()]);
			}
			// editRow replaces the row chosen by the step number parsed from the stored row.
			editRow(powerStep);
			break;

		case "DELETE":
			// For DELETE the second field holds the position passed to insertRow, and the third
			// holds the deleted row.
			int ups = Integer.parseInt(strings[1]);
			String step = strings[2];
			fields = step.split(",",-1);
			if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
				//--------------------- STM32MP1
				if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]),
							fields[getSecondaryCurrentColumnIndex()]);   
				} 
				//--------------------- STM32H7
				else {
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]));   
				}
				//---------------------
			} //end: isDualCoreMcuType()
			//h7 in standalone-core or dual-core with static subpowermodes and without cpu2 frequency nor list of peripherals per cpu
			else {
				powerStep = new PowerStepH7Mp1(
						Integer.parseInt(fields[getStepColumnIndex()]),
						fields[getModeColumnIndex()],
						Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
						fields[getRangeColumnIndex()],
						fields[getMemoryColumnIndex()],
						fields[getCpuFreqColumnIndex()],
						fields[getOscillatorColumnIndex()],
						fields[getFrequencyColumnIndex()],
						SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
						fields[getAdditionalConsumptionColumnIndex()],
						fields[getAverageCurrentConsumptionColumnIndex()],
						fields[getDurationColumnIndex()],
						Float.parseFloat(fields[getDmipsColumnIndex()]),
						fields[getVoltageSourceColumnIndex()],
						fields[getTaMaxColumnIndex()],
						fields[getCategoryColumnIndex()],
						fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()]);
			}
			// The rebuilt step goes back in at the recorded position.
			insertRow(powerStep, ups);
			break;
		case "UP":
			int rowIndex = Integer.parseInt(strings[1]);
			// Undoing a move up moves the row down again from one above its recorded index; a row
			// recorded at 3 is moved down from 2.
			downRows(rowIndex - 1);
			break;    
		case "DOWN":
			int idx = Integer.parseInt(strings[1]);
			// Undoing a move down moves the row up again from one below its recorded index.
			upRows(idx + 1);
			break;
		// Unknown action names are ignored.
		default:    
		}
	}
	@Override
	public void redoAction(String redoString) {
		if (redoString == null) {
			throw new IllegalArgumentException("Null redoString passed as argument of SequenceTable.redoAction");
		}
		// Redo records use the same semicolon format, but the fields sit at different places than
		// in undo records.
		String[] strings = redoString.split(";");
		String action = strings[0];
		switch (action) {
		case "ADD":
			// For ADD the second field holds the added row as comma-separated cells.
			String step = strings[1];
			String[] fields = step.split(",",-1);
			PowerStepH7Mp1 powerStep;
			if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
				//--------------------- STM32MP1
				if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]),
							fields[getSecondaryCurrentColumnIndex()]);   
				} 
				//--------------------- 
				else {
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]));   
				}
			} //end: isDualCoreMcuType()
			else {
				powerStep = new PowerStepH7Mp1(
						Integer.parseInt(fields[getStepColumnIndex()]),
						fields[getModeColumnIndex()],
						Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
						fields[getRangeColumnIndex()],
						fields[getMemoryColumnIndex()],
						fields[getCpuFreqColumnIndex()],
						fields[getOscillatorColumnIndex()],
						fields[getFrequencyColumnIndex()],
						SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
						fields[getAdditionalConsumptionColumnIndex()],
						fields[getAverageCurrentConsumptionColumnIndex()],
						fields[getDurationColumnIndex()],
						Float.parseFloat(fields[getDmipsColumnIndex()]),
						fields[getVoltageSourceColumnIndex()],
						fields[getTaMaxColumnIndex()],
						fields[getCategoryColumnIndex()],
						fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()]);
			}
			// The rebuilt step is passed to insertRow with 0 as the position argument.
			insertRow(powerStep, 0);
			break;

		case "EDIT":
			// For EDIT the fourth field holds the row as it was after the edit.
			String stepAfter = strings[3];
			fields = stepAfter.split(",",-1);
			if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
				//--------------------- STM32MP1
				if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]),
							fields[getSecondaryCurrentColumnIndex()]);   
				} 
				//--------------------- 
				else {
					powerStep = new PowerStepH7Mp1(
							Integer.parseInt(fields[getStepColumnIndex()]),
							fields[getModeColumnIndex()],
							Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
							fields[getRangeColumnIndex()],
							fields[getMemoryColumnIndex()],
							fields[getCpuFreqColumnIndex()],
							fields[getCpu2FreqColumnIndex()],
							fields[getOscillatorColumnIndex()],
							fields[getFrequencyColumnIndex()],
							SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
							fields[getAdditionalConsumptionColumnIndex()],
							fields[getAverageCurrentConsumptionColumnIndex()],
							fields[getDurationColumnIndex()],
							Float.parseFloat(fields[getDmipsColumnIndex()]),
							fields[getVoltageSourceColumnIndex()],
							fields[getTaMaxColumnIndex()],
							fields[getCategoryColumnIndex()],
							fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()],
							SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
							SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]));   
				}
			} //end: isDualCoreMcuType()
			else {
				powerStep = new PowerStepH7Mp1(
						Integer.parseInt(fields[getStepColumnIndex()]),
						fields[getModeColumnIndex()],
						Float.valueOf(Float.parseFloat(fields[getVddColumnIndex()])),
						fields[getRangeColumnIndex()],
						fields[getMemoryColumnIndex()],
						fields[getCpuFreqColumnIndex()],
						fields[getOscillatorColumnIndex()],
						fields[getFrequencyColumnIndex()],
						SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
						fields[getAdditionalConsumptionColumnIndex()],
						fields[getAverageCurrentConsumptionColumnIndex()],
						fields[getDurationColumnIndex()],
						Float.parseFloat(fields[getDmipsColumnIndex()]),
						fields[getVoltageSourceColumnIndex()],
						fields[getTaMaxColumnIndex()],
						fields[getCategoryColumnIndex()],
						fields[getDomain1ColumnIndex()],fields[getDomain2ColumnIndex()],fields[getDomain3ColumnIndex()]);
			}
			// Redoing an edit replaces the row chosen by the stored step number.
			editRow(powerStep);
			break;
		case "DELETE":
			// For DELETE the row index to remove is in the fourth field.
			int rowIndex = Integer.parseInt(strings[3]);
			removeItem(rowIndex);
			break;
		case "UP":
			int upIndex = Integer.parseInt(strings[1]);
			// Redoing a move up or down repeats it on the recorded index itself, without the
			// offset that undo applies.
			upRows(upIndex);
			break;
		case "DOWN":
			int downIndex = Integer.parseInt(strings[1]);
			downRows(downIndex);
			break;
		default:
		}
	}

	/** Filters the candidate step's submodes and flags the domain cells when no use case matches. */
	@Override 
	List<String> h7addToTableCheck(PowerInfo powerInfo, PowerStep powerStepCandidate, int index, String scale,
			String memory, String cpuFreq, String oscillator, String frequency) {
		// The candidate must be a PowerStepH7Mp1; its sub-mode list is passed to the filter, and
		// the first three entries are read after filtering.
		java.util.List<String> domains = ((PowerStepH7Mp1) powerStepCandidate).getSubPowerModes();
		powerInfo.applyFilter("SUB_POWER_MODE",domains);
		String domain1Mode = domains.get(0);
		String domain2Mode = domains.get(1);
		String domain3Mode = domains.get(2);

		// When no use case matches, the three domain cells of the row are flagged at index-1
		// (index counts from 1). All values get trailing blanks, three for the domains and two for
		// the rest.
		if(powerInfo.isUseCaseListEmpty()) {
			PowerOutPanel.setCellStatus(index-1, getDomain1ColumnIndex());
			PowerOutPanel.setCellStatus(index-1, getDomain2ColumnIndex());
			PowerOutPanel.setCellStatus(index-1, getDomain3ColumnIndex());
			/* trailing blanks appended to the values */
			domain1Mode += "   ";
			domain2Mode += "   ";
			domain3Mode += "   ";
			scale += "  ";
			memory += "  ";
			cpuFreq += "  ";
			oscillator += "  ";
			frequency += "  ";
		}

		/** voltage_source and tamax are not returned */
		return java.util.Arrays.asList(scale, memory, cpuFreq, oscillator, frequency,
									   domain1Mode,domain2Mode,domain3Mode);
	}

	@Override
	PowerStep fetchStepInFile(Constant.LoadFileType fromSequenceFile, int stepIndex, int offset) {
		// Step keys are looked up under PCC.Seq0.Step followed by the step index; a missing
		// sub-mode falls back to the TO_BE_SET message.
		String prefix = "PCC.Seq0.Step"+stepIndex;

		String domain1Mode = getProperty(fromSequenceFile,prefix,"SubMode1",
				PowerMsg.get().TO_BE_SET);
		String domain2Mode = getProperty(fromSequenceFile,prefix,"SubMode2",
				PowerMsg.get().TO_BE_SET);
		String domain3Mode = getProperty(fromSequenceFile,prefix,"SubMode3",
				PowerMsg.get().TO_BE_SET);

		PowerStepH7Mp1 powerStepH7;
		if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
			// Per-core peripheral lists default to an empty string before being parsed into sets.
			Set<String> core1Ips = SharedServices.stringToPeriphSet(getProperty(fromSequenceFile,prefix,"Cpu1.Peripherals",""));
			Set<String> core2Ips = SharedServices.stringToPeriphSet(getProperty(fromSequenceFile,prefix,"Cpu2.Peripherals",""));

			// The secondary current is read for every dual-core part but is passed on only on MP1.
			String secondaryIdd = getProperty(fromSequenceFile,prefix,"Average_SecondaryCurrent",
                    PowerMsg.get().TO_BE_SET);
			
	        String cpu2Frequency = getProperty(fromSequenceFile,prefix,"CPU2_Frequency",
	                PowerMsg.get().TO_BE_SET);

			//--------------------- STM32MP1
	        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
	                         
	            // The parent reads the fields common to all steps, and the result is then wrapped
	            // with this chip's extra values.
	            powerStepH7 = new PowerStepH7Mp1(super.fetchStepInFile(fromSequenceFile,stepIndex,offset),
	                                             java.util.Arrays.asList(domain1Mode,domain2Mode,domain3Mode),
	                                             cpu2Frequency,
	                                             core1Ips,core2Ips,
	                                             secondaryIdd);
	        }
			//--------------------- 
	        else {
	        	powerStepH7 = new PowerStepH7Mp1(super.fetchStepInFile(fromSequenceFile,stepIndex,offset),
	                                             java.util.Arrays.asList(domain1Mode,domain2Mode,domain3Mode),
	                                             cpu2Frequency,
	                                             core1Ips,core2Ips);
	        }
		}  //end: if (PowerInfo.getPowerInfo().isDualCoreMcuType())
		else {
			// Single-core steps get only the three sub-modes from the file.
			powerStepH7 = new PowerStepH7Mp1(super.fetchStepInFile(fromSequenceFile,stepIndex,offset),
                                             java.util.Arrays.asList(domain1Mode,domain2Mode,domain3Mode));
		}
		return powerStepH7;
	}

	@Override
	public List<Float> getDmipsFactorList() {
		// Gives one DMIPS factor per row, looked up in PowerInfo from the row's memory fetch type,
		// in row order.
		List<Float> dmipsList = new java.util.ArrayList<>();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		int rowCount = tableModel.getRowCount();
		for (int row=0; row<rowCount; row++) {
			String fetchType = getMemory(row);
			dmipsList.add(powerInfo.getDmipsFactor(fetchType));
		}
		return dmipsList;
	}

	@Override
	public void updateSequenceTableWithSequenceProperty(SequenceProperty sequenceProperty, int offset) {
		// An offset of 0 clears the table first; any other offset appends after the existing rows.
		if (offset==0) { 
			this.removeAlItems();
		}
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
	    java.util.List<StepProperty> stepList = sequenceProperty.getListOfSteps();

	    // Steps are numbered from offset+1, so with offset 2 the first new row becomes step 3.
	    int row=offset;
	    for (StepProperty step : stepList) {
	      java.util.Map<String,String> properties = step.getProperties();
	      String mode = properties.get("Mode");
	      // Float.valueOf throws NullPointerException when the Vdd key is missing and
	      // NumberFormatException when its value is not a number; the same holds for DMIPS below.
	      Float vddValue = Float.valueOf(properties.get("Vdd"));
	      String scale = properties.get("Vcore");
	      String fetchType = properties.get("Memory");
	      String clockConfig = properties.get("Oscillator");
	      String clockSourceFrequency = properties.get("Frequency");
	      String cpuFrequency = properties.get("CPU_Frequency");

	      // These steps carry no common peripherals; the list stays empty.
	      java.util.List<String> peripherals = new java.util.ArrayList<>();
	      String userConsumption = properties.get("User's_Consumption");
	      // The average current is reformatted by Compute.reformatNumericMicroUnit before it is
	      // stored.
	      String averageCurrent = Compute.reformatNumericMicroUnit(properties.get("Average_Current"));

	      String duration = properties.get("Duration");
	      Float dmipsValue = Float.valueOf(properties.get("DMIPS"));  // Dhrystone algorithm (DMIPS)
	      String voltageSource = properties.get("Voltage_Source");
	      String taMaxValue = properties.get("TaMax");

	      String category = properties.get("Category");


	      // Sub-modes come from keys SubMode1 to SubMode3; a missing key gives a null entry in
	      // that slot.
	      java.util.List<String> submodes = new java.util.ArrayList<>();
	      submodes.add(properties.get("SubMode1"));
	      submodes.add(properties.get("SubMode2"));
	      submodes.add(properties.get("SubMode3"));

	      PowerStepH7Mp1 newStep;
	      if (powerInfo.isDualCoreMcuType()) {
	        String cpu2Frequency = properties.get("CPU2_Frequency");

	        // One empty HashSet object is passed as both the core 1 and core 2 peripheral set.
	        java.util.Set<String> coreIps = new java.util.HashSet<>();
	        // Here the secondary-current case is chosen by isMcuWithSecondaryIdd rather than by
	        // the series string used elsewhere in this class.
	        if (powerInfo.isMcuWithSecondaryIdd()) {
	          String secondaryIdd = properties.get("Average_SecondaryCurrent"); 
	          newStep = new PowerStepH7Mp1(row+1,
	                                       mode,
	                                       vddValue,
	                                       scale,
	                                       fetchType,
	                                       cpuFrequency,
	                                       cpu2Frequency,
	                                       clockConfig,
	                                       clockSourceFrequency,
	                                       peripherals,                 // List<String> peripherals => empty list
	                                       userConsumption,
	                                       averageCurrent,
	                                       duration,
	                                       dmipsValue.floatValue(),
	                                       voltageSource,
	                                       taMaxValue, 
	                                       category,
	                                       submodes,
	                                       coreIps,
	                                       coreIps,
	                                       secondaryIdd); 
	        }
	        else {
	          newStep = new PowerStepH7Mp1(row+1,
	                                       mode,
	                                       vddValue,
	                                       scale,
	                                       fetchType,
	                                       cpuFrequency,
	                                       cpu2Frequency,
	                                       clockConfig,
	                                       clockSourceFrequency,
	                                       peripherals,                 // List<String> peripherals => empty list
	                                       userConsumption,
	                                       averageCurrent,
	                                       duration,
	                                       dmipsValue.floatValue(),
	                                       voltageSource,
	                                       taMaxValue, 
	                                       category,
	                                       submodes,
	                                       coreIps,
	                                       coreIps); //=> empty set
	        } 
	        
	      } 
	      else {
	        newStep = new PowerStepH7Mp1(row+1,
	                                     mode,
	                                     vddValue,
	                                     scale,
	                                     fetchType,
	                                     cpuFrequency,
	                                     clockConfig,
	                                     clockSourceFrequency,
	                                     peripherals,                 // List<String> peripherals => empty list
	                                     userConsumption,
	                                     averageCurrent,
	                                     duration,
	                                     dmipsValue.floatValue(),
	                                     voltageSource,
	                                     taMaxValue, 
	                                     category,
	                                     submodes);
	      }
	      // The counter moves on before addRow, which takes the row number from the step and not
	      // from this counter.
	      row++;
	      addRow(newStep);
	    }
	}

}
