/*
 * Starts the StandAlone window and, on the event thread, copies into lists the titles of the task
 * panes directly under the parameter panel and the labels of the part pane; the asserts then run
 * off that thread. It also checks the two steps of the default sequence and the DMIPS result, and
 * that the result labels on screen show the average current and the DMIPS text.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.findAll;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.parameterpanel.PowerParameterPanel;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.Test;

/** The window opens on the part with its panes, the default sequence, a battery and results. */
class WindowJobTest {

	@Test
	void opensOnThePartWithItsPanesDefaultSequenceBatteryAndResults() {
		PowerPanel panel = StandAloneRun.start();
		PowerOutPanel out = panel.getPowerOutPanel();
		List<String> titles = new ArrayList<>();
		List<String> mcuLabels = new ArrayList<>();
		onEdt(() -> {
			PowerParameterPanel left = StandAloneRun.find(panel, PowerParameterPanel.class, p -> true);
			// Only panes whose parent is the parameter panel count, so a pane nested inside
			// another is left out and the list follows the child order.
			for (JXTaskPane pane : findAll(left, JXTaskPane.class, p -> p.getParent() == left)) {
				titles.add(pane.getTitle());
			}
			JXTaskPane mcuPane = findAll(left, JXTaskPane.class, p -> "STM32L476RGTx".equals(p.getTitle())).get(0);
			for (JLabel label : findAll(mcuPane, JLabel.class, l -> true)) {
				mcuLabels.add(label.getText());
			}
		});
		assertEquals(List.of("STM32L476RGTx", "<html>T<sub>A</sub> 25°C / V<sub>DD</sub> 3.0V</html>",
				"Sequence Generator", "2.4Ah-LiSOCl2 3.6V (1x1)", PowerMsg.get().INFO_NOTES_PANEL,
				PowerMsg.get().HELP_PANEL), titles);
		// The labels are passed as the failure message, so a mismatch shows what the pane held.
		assertTrue(mcuLabels.containsAll(List.of("STM32L4", "STM32L4x6", "DS10198_Rev7")), mcuLabels.toString());
		assertTrue(mcuLabels.stream().anyMatch(t -> t.contains("<U>" + PowerMsg.get().DS + "</U>")), mcuLabels.toString());

		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		assertEquals(List.of("RUN", "STOP2"), List.of(table.getMode(0), table.getMode(1)));
		assertEquals(100f, out.getAverageDMipsResult());
		List<String> shown = new ArrayList<>();
		// Only labels that are showing and have text count, so a result held only in a hidden
		// label would not satisfy the checks below.
		onEdt(() -> findAll(out, JLabel.class, l -> l.isShowing() && l.getText() != null).forEach(l -> shown.add(l.getText())));
		assertTrue(shown.contains(out.getAverageCurrentTotal()), shown.toString());
		assertTrue(shown.contains("100 DMIPS "), shown.toString());
	}
}
