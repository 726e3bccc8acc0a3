/*
 * Switches the transitions checker on, then appends a LOWPOWER_RUN step and a STOP2 step to the
 * default sequence through the generator with Keep Steps. It reads the status PowerOutPanel
 * reports for every step after the first. The modes and statuses are checked together in one list.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.ss.powerdashboard.view.View;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** The transitions checker follows the series.xml graph, including the wake-up from a STOP mode. */
class TransitionRuleTest {

	@Test
	void impossibleTransitionsAreRefused() {
		PowerPanel panel = StandAloneRun.start();
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		View view = PowerInfo.getPowerInfo().getController().getView();
		onEdt(find(panel, JCheckBox.class, b -> PowerMsg.get().CHECKER_ON_BOX.equals(b.getText()))::doClick);
		// Default sequence RUN -> STOP2, then LOWPOWER_RUN + STOP2 appended by Generate / Keep Steps.
		onEdt(find(view.getPane(), JButton.class, b -> b.getText().startsWith("Disable Auto"))::doClick);
		// Only the active mode changes, so the generated pair is LOWPOWER_RUN followed by the
		// low-power mode still selected, STOP2.
		onEdt(() -> view.getActiveModeBox().getCombo().setSelectedItem("LOWPOWER_RUN"));
		clickLater(view.getGenerateButton().getButton());
		JDialog dialog = waitForDialog(PowerMsg.get().LOAD_SEQ_WARNING_WINDOW);
		// Keep Steps appends the generated steps after the current two, giving four rows.
		onEdt(() -> find(dialog, JButton.class, b -> PowerMsg.get().KEEP_STEPS_BUTTON.equals(b.getText())).doClick());
		waitForNoDialog();

		List<String> steps = new ArrayList<>();
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// Row 0 has no step before it, so only its mode is listed; each later row adds its
				// status.
				steps.add(table.getMode(row) + (row > 0 ? " " + PowerOutPanel.getStepStatus(row) : ""));
			}
		});
		// RUN may enter STOP2; waking from STOP2 leads to RUN only; LOWPOWER_RUN may not enter STOP2.
		assertEquals(List.of("RUN", "STOP2 true", "LOWPOWER_RUN false", "STOP2 false"), steps);
	}
}
