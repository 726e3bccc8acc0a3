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
		powerInfo.setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(), mcu.getName());

		powerInfo.init();

		assertEquals("415", powerInfo.getDieNumber());
		assertEquals("DS10198_Rev7", powerInfo.getDatasheetDocIDAndRevision());
		assertEquals(List.of("1.8", "3.0", "3.3"), powerInfo.getVddList());
		assertTrue(powerInfo.getModeList().containsAll(
				List.of("RUN", "SLEEP", "LOWPOWER_RUN", "STOP2", "STANDBY", "SHUTDOWN", "WU_FROM_STOP2")));
		// RUN, Range1, 80 MHz from an 8 MHz HSE through the PLL, 3.0 V, 25 °C: 9.26 mA
		assertEquals(9260000, powerInfo.getApiConsumption().getConfigConsumption(3.0F, 25, "FLASH/ART/Cache",
				"Range1-High", "RUN", "HSE PLL", 8000000, 80000000));
		// ADC1 in RUN Range1: 2400 nA/MHz at 80 MHz
		assertEquals(192000F, powerInfo.getPeripheralDigitalConsumption("RUN", "Range1-High", "ADC1", 80F, 3.0F));
	}
}
