/*
 * Drives the Sequence Generator view taken from PowerInfo and checks how its controls rewrite the
 * first two rows of the shared sequence table. With auto refresh on, changes to mode, time split,
 * duration and CPU frequency show in the table at once. Once auto refresh is disabled, a control
 * change has no effect until Generate. Generate's warning is answered by removing the current
 * steps, and auto refresh comes back on. Reset then restores the default steps and frequency.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.ss.powerdashboard.view.View;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** The Sequence Generator drives the sequence table. */
class SequenceGeneratorJobTest {

	private static List<String> rows(AbstractSequenceTable table) {
		return List.of(table.getMode(0) + " " + table.getDuration(0), table.getMode(1) + " " + table.getDuration(1));
	}

	@Test
	void dashboardControlsGenerateAndBackToDefault() {
		StandAloneRun.start();
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		View view = PowerInfo.getPowerInfo().getController().getView();
		// Auto Refresh ON: each control rewrites the table.
		onEdt(() -> view.getActiveModeBox().getCombo().setSelectedItem("LOWPOWER_RUN"));
		onEdt(() -> view.getVeryLowModeBox().getCombo().setSelectedItem("STANDBY"));
		onEdt(() -> view.getTimeSlider().getSlider().setValue(50));
		onEdt(() -> view.getSequenceDuration().getSpinner().setValue(4));
		onEdt(() -> view.getSequenceDuration().getCombo().setSelectedItem("s"));
		// Slider 50 on a 4 s sequence splits it evenly: 2 s of LOWPOWER_RUN and 2 s of STANDBY.
		assertEquals(List.of("LOWPOWER_RUN 2 s", "STANDBY 2 s"), rows(table));
		// The active mode goes back to RUN; the later "RUN 2 s" check shows that this change
		// reached the table.
		onEdt(() -> view.getActiveModeBox().getCombo().setSelectedItem("RUN"));
		// the slider picks the nearest frequency of the data
		onEdt(() -> view.getCpuFrequencySlider().getSlider().setValue(47000000));
		// Column 5 holds the CPU frequency: 47 000 000 Hz is snapped to 48 MHz, the nearest value
		// in the data.
		assertEquals("48 MHz", table.getValueAt(0, 5));
		onEdt(() -> view.getCpuFrequencySlider().getSlider().setValue(26000000));
		// 26 000 000 Hz stays at 26 MHz, so that frequency is itself in the data.
		assertEquals("26 MHz", table.getValueAt(0, 5));

		// Auto Refresh OFF: the controls leave the table alone until Generate.
		JButton refresh = find(view.getPane(), JButton.class, b -> b.getText().startsWith("Disable Auto"));
		onEdt(refresh::doClick);
		assertFalse(PowerInfo.getPowerInfo().isRefreshEnabled());
		onEdt(() -> view.getTimeSlider().getSlider().setValue(25));
		// The slider moved to 25, yet the table keeps the 2 s split because refresh is off.
		assertEquals(List.of("RUN 2 s", "STANDBY 2 s"), rows(table));
		JButton generate = view.getGenerateButton().getButton();
		assertTrue(generate.isEnabled());
		// Generate is clicked later because it raises the load warning dialog, which is waited for
		// and answered next.
		clickLater(generate);
		JDialog dialog = waitForDialog(PowerMsg.get().LOAD_SEQ_WARNING_WINDOW);
		onEdt(() -> find(dialog, JButton.class, b -> PowerMsg.get().REMOVE_STEPS_BUTTON.equals(b.getText())).doClick());
		waitForNoDialog();
		// Slider 25 on 4 s gives 1 s of RUN and 3 s of STANDBY. These replace the old rows because
		// Remove Steps was chosen.
		assertEquals(List.of("RUN 1 s", "STANDBY 3 s"), rows(table));
		assertTrue(PowerInfo.getPowerInfo().isRefreshEnabled());

		onEdt(view.getResetButton().getButton()::doClick);
		// Reset restores 0.1 ms of RUN and 0.9 ms of STOP2 at 80 MHz, whatever the controls held
		// before.
		assertEquals(List.of("RUN 0.1 ms", "STOP2 0.9 ms"), rows(table));
		assertEquals("80 MHz", table.getValueAt(0, 5));
	}
}
