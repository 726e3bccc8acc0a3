package com.st.microxplorer.plugins.power.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.StandAlone;

import java.io.File;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data root is a test folder whose series.xml lists STM32L476RGTx on die 415 (corrupted die
 * file) and STM32L476VGTx on die 416 (no die file), and no other series.
 */
class PowerPanelBuildErrorTest {

	@BeforeAll
	static void useTheTestDataRoot() throws Exception {
		System.setProperty("power.db", new File(PowerPanelBuildErrorTest.class.getResource("/db-errors").toURI()).getPath());
		new PowerPluginView(); // loads the texts, as the host does
		MxSystem.getMxSystem().startLoadConfig(new File(StandAlone.class.getResource("STM32L4.ioc").toURI()).getPath());
	}

	@AfterAll
	static void restoreTheDataRoot() {
		System.clearProperty("power.db");
	}

	@Test
	void seriesAbsentFromSeriesFile() {
		assertEquals(PowerMsg.get().MCU_NOT_SUPPORTED_SERIES_DATA_CORRUPTED, buildError("STM32G0", "STM32G071RBTx"));
	}

	@Test
	void dieFileAbsent() {
		assertEquals(PowerMsg.get().MCU_NOT_SUPPORTED_MESSAGE, buildError("STM32L4", "STM32L476VGTx"));
	}

	@Test
	void corruptedDieFile() {
		assertEquals(PowerMsg.get().MCU_NOT_SUPPORTED_CORRUPTED_FILE_MESSAGE, buildError("STM32L4", "STM32L476RGTx"));
	}

	/**
	 * @return the message the panel shows after the MCU name when build fails
	 */
	private static String buildError(String series, String partNumber) {
		PowerPanel panel = new PowerPanel(new MainPanel(null));
		assertFalse(panel.build(series, "STM32L4x6", partNumber, partNumber));
		return ((JLabel) panel.getComponent(0)).getText().substring(partNumber.length() + 1);
	}
}
