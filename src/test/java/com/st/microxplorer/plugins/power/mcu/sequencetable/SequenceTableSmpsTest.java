package com.st.microxplorer.plugins.power.mcu.sequencetable;

import static com.st.microxplorer.plugins.power.StandAloneRun.valueOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepSmps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sequence table of the parts with an external SMPS, on the SMPS graph of the STM32L4 series
 * (series.xml): undo records as PowerOutPanel uses them.
 */
class SequenceTableSmpsTest {

	@BeforeAll
	static void start() {
		// PowerInfo of the STM32L4 series, whose series data hold the SMPS graph
		StandAloneRun.start();
	}

	/** Steps given as mode, range and SMPS mode, three strings a step. */
	private static SequenceTableSmps table(String... steps) {
		SequenceTableSmps table = new SequenceTableSmps();
		for (int i = 0; i < steps.length; i += 3) {
			PowerStep step = new PowerStep(i / 3 + 1, steps[i], 3.0f, steps[i + 1], "FLASH/ART/Cache", "26 MHz",
					"HSE PLL", "8 MHz", Arrays.asList("ADC1", "SPI1"), "0 \u00b5A", "3.2 mA", "1 ms", 32.5f,
					"Battery", "104.47", "Datasheet");
			table.addRow(new PowerStepSmps(step, steps[i + 2]));
		}
		return table;
	}

	private static List<List<Object>> rows(SequenceTableSmps table) {
		List<List<Object>> rows = new ArrayList<>();
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			List<Object> cells = new ArrayList<>();
			for (int column = 0; column < table.getModel().getColumnCount(); column++) {
				cells.add(table.getModel().getValueAt(row, column));
			}
			rows.add(cells);
		}
		return rows;
	}

	@Test
	void aDeletedStepComesBackFromItsRecordWithItsValuesAndSmpsMode() {
		List<List<List<Object>>> beforeAndAfter = valueOnEdt(() -> {
			SequenceTableSmps table = table("RUN", "Range2-Medium", "CONNECTED", "SLEEP", "Range2-Medium", "DISCONNECTED");
			List<List<Object>> before = rows(table);
			// the record PowerOutPanel.deleteSteps writes: "DELETE;nbUps;step;row"
			String record = "DELETE;1;" + table.makePowerStep(0).serialize() + ";0";
			table.removeItem(0);
			table.undoAction(record);
			return Arrays.asList(before, rows(table));
		});
		assertEquals(beforeAndAfter.get(0), beforeAndAfter.get(1));
	}
}
