package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.findAll;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Average current and battery life of the default two-step sequence, worked out by hand. */
class ResultsRuleTest {

	@Test
	void averageCurrentAndBatteryLifeOfTheDefaultSequence() {
		PowerOutPanel out = StandAloneRun.start().getPowerOutPanel();
		// consumption_die_415.xml at 3.0 V, 25 °C: RUN Range1 HSE PLL 80 MHz = 9 260 000 nA for
		// 0.1 ms, STOP2 = 1 100 nA for 0.9 ms: (926 000 + 990) nA.ms / 1 ms = 926.99 µA.
		assertEquals("926.99 µA", out.getAverageCurrentTotal());
		// Battery.xml 2.4Ah-LiSOCl2: 2 400 mAh = 2.4e9 nAh, self-discharge 0.08 %/month spread over
		// 720 h = 2 666.67 nA; 2.4e9 / (2 666.67 + 926 990) = 2 581.60 h.
		assertEquals(2581.60, out.getBatteryLifeEstimation(), 0.01);
		// 2 581.60 h = 107.57 days = 3 months (30.416 days) + 16 days + 7 h.
		List<String> shown = new ArrayList<>();
		onEdt(() -> findAll(out, JLabel.class, l -> l.getText() != null).forEach(l -> shown.add(l.getText())));
		assertTrue(shown.contains("3 months, 16 days, 7 hours"), shown.toString());
	}
}
