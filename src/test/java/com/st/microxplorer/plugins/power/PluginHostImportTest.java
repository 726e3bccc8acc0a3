/*
 * Starts the example host on a copy of a project and imports the settings of a second project file
 * into it. It then checks on the event thread that the sequence table gained one imported step
 * after the existing ones and that the battery was taken over. Since onEdt waits for each action,
 * the import has finished before the checks run.
 */
package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.StandAloneRun.copyOfResource;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.startHost;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.maingui.PluginHostExample;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.util.SharedServices;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class PluginHostImportTest {

	@Test
	void importsTheStepsAndBatteryOfAnotherProject() {
		PluginHostExample host = startHost(copyOfResource("STM32L4.ioc"));
		String other = copyOfResource("STM32L4-settings.ioc").getPath();
		onEdt(() -> host.importSettings(other));
		onEdt(() -> {
			JTable table = SharedServices.getCurrentSequenceTable();
			assertEquals(3, table.getRowCount());
			// the imported step is numbered after the steps already there
			assertEquals("3", String.valueOf(table.getValueAt(2, 0)));
			assertEquals("STOP2", table.getValueAt(2, 1));
			// The Vdd cell is compared with the boxed float 3.3f; a double 3.3 would box to a
			// Double and never equal the table's value.
			assertEquals(3.3f, table.getValueAt(2, 2));
			// The duration column is found by its header name rather than a fixed index.
			assertEquals("5 ms", table.getValueAt(2, table.getColumnModel().getColumnIndex("Duration")));
			assertEquals("0.22Ah-LiMnO2 3.0V", PowerBattery.getPowerBattery().getName());
		});
	}
}
