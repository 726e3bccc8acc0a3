package com.st.microxplorer.plugins.power.gui.parameterpanel.rf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.PluginHostExample;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BleStepTest {

	@Test
	void usedBleAddsItsStop2CurrentToAStop2Step() {
		PowerPanel panel = StandAloneRun.openInHost("STM32WB55.ioc");
		Container ble = PowerInfo.getPowerInfo().getBlePane().getPane();
		StandAloneRun.onEdt(() -> {
			// "Use BLE", then the BLE mode (the first box of the pane)
			StandAloneRun.find(ble, JCheckBox.class, box -> true).doClick();
			StandAloneRun.find(ble, JComboBox.class, box -> true).setSelectedItem("Advertising");
			// The default sequence ends in STOP2, after which the checker allows only RUN
			StandAloneRun.find(panel, JCheckBox.class, box -> PowerMsg.get().CHECKER_ON_BOX.equals(box.getText())).doClick();
		});
		StandAloneRun.clickLater(StandAloneRun.find(panel, JButton.class, b -> "ADD_STEP_BUTTON".equals(b.getName())));
		JDialog dialog = StandAloneRun.waitForDialog(PowerMsg.get().NEW_STEP_WINDOW);
		StandAloneRun.select(dialog, "POWER_MODE_BOX", "STOP2");
		StandAloneRun.onEdt(() -> StandAloneRun.find(dialog, JButton.class, b -> "Add".equals(b.getName())).doClick());
		StandAloneRun.waitForNoDialog();

		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		// STOP2 1.85 uA + BLE advertising at 0 dBm without SMPS, 6 bytes every 1000 ms (rf/ble.json):
		// (15000 + 1.9 * (1000 - (3.0 + 6 * 0.024))) * 1000 / 1000 nA = 16.89 uA
		assertEquals("18.74 \u00B5A", table.getAverageCurrent(2));

		// Zigbee in use (BLE goes off) comes back after save and reopen, Thread stays off
		Container zigbee = PowerInfo.getPowerInfo().getZigbeePane().getPane();
		StandAloneRun.onEdt(() -> StandAloneRun.find(zigbee, JCheckBox.class, box -> true).doClick());
		PluginHostExample host = (PluginHostExample) SwingUtilities.getWindowAncestor(panel);
		StandAloneRun.onEdt(host::saveProject);
		StandAloneRun.onEdt(host::reopenProject);
		assertTrue(PowerInfo.getPowerInfo().getZigbeePane().isUsed());
		assertFalse(PowerInfo.getPowerInfo().getThreadPane().isUsed());
	}
}
