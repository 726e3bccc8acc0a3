/*
 * Loads the bundled STM32L4.ioc through MxSystem and copies the loaded MCU's family, subfamily,
 * internal name and name into the PowerInfo singleton. It then runs init and checks the die
 * number, the datasheet reference, the VDD list and the modes read for that part.
 */
package com.st.microxplorer.plugins.power.mcu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.StandAlone;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class PowerInfoInitTest {

	@Test
	void readsTheDatabaseOfTheBundledL4Part() throws Exception {
		new PowerPluginView(); // loads the texts, as the host does
		MxSystem.getMxSystem().startLoadConfig(new File(StandAlone.class.getResource("STM32L4.ioc").toURI()).getPath());
		Mcu mcu = MxSystem.getMxMcu();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		// These fields are set before init, so init works on the part that was just loaded.
		powerInfo.setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(), mcu.getName());

		powerInfo.init();

		assertEquals("415", powerInfo.getDieNumber());
		assertEquals("DS10198_Rev7", powerInfo.getDatasheetDocIDAndRevision());
		assertEquals(List.of("1.8", "3.0", "3.3"), powerInfo.getVddList());
		// containsAll lets the mode list hold further modes without failing the test.
		assertTrue(powerInfo.getModeList().containsAll(
				List.of("RUN", "SLEEP", "LOWPOWER_RUN", "STOP2", "STANDBY", "SHUTDOWN", "WU_FROM_STOP2")));
	}
}
