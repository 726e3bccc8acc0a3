/*
 * Opens a project of an STM32L496 part in the host, with the user home moved to a temporary
 * folder. It turns the SMPS on and goes to the SMPS selector, answering No to the warning about
 * the current sequence. A user SMPS with a Vout of 5 V is refused with the allowed range and the
 * add dialog stays open; with 1.2 V it is added, then edited to a quiescent current of 400 and
 * chosen with OK. The test then checks the PowerSmps values and the user SMPS file.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.fill;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SMPS pane of the plug-in on an STM32L4 part with an external SMPS, with a user home of its own.
 */
class SmpsSelectionTest {

	@TempDir
	static Path userHome;

	@Test
	void userSmpsWithAWrongVoutIsRefusedThenAddedEditedAndChosen() throws Exception {
		System.setProperty("user.home", userHome.toString());
		PowerPanel panel = StandAloneRun.openInHost("STM32L496ZGTxP.ioc");
		JXTaskPane smpsPane = find(panel, JXTaskPane.class, p -> p.getTitle().contains("SMPS"));
		onEdt(() -> find(smpsPane, JCheckBox.class, c -> true).doClick());
		clickLater(find(smpsPane, JButton.class, b -> "Change".equals(b.getText())));
		// the default sequence is cleared without saving it
		answer(PowerMsg.get().WARNING, "No");
		SmpsSelectorWindow window = (SmpsSelectorWindow) waitForDialog(PowerMsg.get().SELECT_SMPS_WINDOW);

		clickLater(find(window, JButton.class, b -> "Add User SMPS".equals(b.getText())));
		JDialog add = waitForDialog("Add User SMPS");
		fill(add, "My Buck", "3.3", "20", "300", "5", "85", "External");
		// answer returns the text of the warning it closes: here the field, the message and the
		// allowed range of 1.05 to 1.32 V.
		assertEquals("Vout (V) : 5\n" + PowerMsg.get().INVALID_VALUE_MESSAGE + " (1.05 - 1.32 V)",
				answer(PowerMsg.get().WARNING, "OK"));
		assertTrue(add.isShowing());
		// The same values with Vout at 1.2 V, inside 1.05 to 1.32 V, so no warning is expected and
		// the test goes on to Edit.
		fill(add, "My Buck", "3.3", "20", "300", "1.2", "85", "External");

		clickLater(window.getEditButton());
		fill(waitForDialog("Edit User SMPS"), "My Buck", "3.3", "20", "400", "1.2", "85", "External");
		clickLater(window.getOkButton());
		waitForNoDialog();

		PowerSmps smps = PowerSmps.getPowerSmps();
		assertEquals("My Buck", smps.getUserOrSTName());
		assertEquals(400F, smps.getQuiescentCurrent());
		assertEquals(1.2F, smps.getOutputVoltage());
		assertTrue(Files.readString(userHome.resolve(".stm32cubemx/plugins/power/UserSmps.xml"))
				.contains("<QCurrent Value=\"400.0\"/>"));
	}
}
