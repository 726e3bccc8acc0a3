/*
 * Starts the StandAlone window, picks 1.8 in the Vdd box on the event thread and, after a wait,
 * checks that the part's Vdd, both steps of the current sequence table, the total average current
 * and the title of the Vdd/temperature pane have all followed. A title listener added before the
 * change records whether the title was set on the event thread.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.pause;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.EventQueue;

import javax.swing.JComboBox;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.Test;

/** A Vdd change reaches the sequence, the results and the Vdd/temperature pane. */
class VddJobTest {

	@Test
	void vddChangeUpdatesTheStepsTheResultsAndThePaneTitle() {
		PowerPanel panel = StandAloneRun.start();
		PowerOutPanel out = panel.getPowerOutPanel();
		SequenceTable table = (SequenceTable) SharedServices.getCurrentSequenceTable();
		// Read before the change, at the starting 3.0 V, so the later compare shows that the
		// results were computed again.
		String averageAt3V = out.getAverageCurrentTotal();
		JComboBox<?> vddBox = find(panel, JComboBox.class, c -> "VDD_BOX".equals(c.getName()));
		JXTaskPane vddPane = find(panel, JXTaskPane.class, p -> p.getTitle().startsWith("<html>T<sub>A</sub>"));
		// One-element array so that the listener lambda can write to it; it stays false if the
		// title never changes.
		boolean[] titledOnEdt = { false };
		vddPane.addPropertyChangeListener("title", e -> titledOnEdt[0] = EventQueue.isDispatchThread());
		onEdt(() -> vddBox.setSelectedItem("1.8"));
		// The Vdd change is propagated by a timer task 100 ms later.
		pause(1000);
		onEdt(() -> { });
		assertEquals(1.8f, PowerInfo.getPowerInfo().getVdd());
		assertEquals(1.8f, table.getVdd(0));
		assertEquals(1.8f, table.getVdd(1));
		assertNotEquals(averageAt3V, out.getAverageCurrentTotal());
		assertEquals("<html>T<sub>A</sub> 25°C / V<sub>DD</sub> 1.8V</html>", vddPane.getTitle());
		assertTrue(titledOnEdt[0]);
	}
}
