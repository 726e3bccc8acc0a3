package com.st.microxplorer.plugins.power.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import org.junit.jupiter.api.Test;

class StandAloneStartTest {

	@Test
	void opensOnTheBundledPartWithTheDefaultSequence() {
		PowerPanel panel = StandAloneRun.start();
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		assertEquals(2, table.getRowCount());
		assertTrue(panel.isShowing());
	}
}
