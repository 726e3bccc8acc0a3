/*
 * Drives the power plug-in's window, opened on an STM32L496ZGTxP project, to check two things
 * about the SMPS: how it scales a step's current, and what the transition checker says about it.
 * The setup runs once for all tests. It empties the sequence and clicks the check box of the task
 * pane whose title contains "SMPS". Each test then empties the sequence again and adds its own
 * steps through the New Step dialog, using the shared static panel. Buttons that open a modal
 * dialog are pressed with clickLater, and the dialog is then awaited, filled in and closed, with
 * waitForNoDialog before going on.
 */
package com.st.microxplorer.plugins.power.mcu;

import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.findAll;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An STM32L4 part with an external SMPS (name ending in xP) opened in the plug-in, with the SMPS
 * of Smps.xml in use.
 */
class ExternalSmpsTest {

	private static PowerPanel panel;

	@BeforeAll
	static void openAndUseTheSmps() {
		panel = StandAloneRun.openInHost("STM32L496ZGTxP.ioc");
		// The SMPS can only be chosen with an empty sequence
		deleteSequence();
		JXTaskPane smpsPane = find(panel, JXTaskPane.class, p -> p.getTitle().contains("SMPS"));
		// The predicate c -> true takes the first check box found inside the SMPS pane.
		onEdt(() -> find(smpsPane, JCheckBox.class, c -> true).doClick());
	}

	@Test
	void connectedSmpsScalesTheStepCurrent() {
		deleteSequence();
		addStep("RUN", "Range2-Medium", "CONNECTED");

		SequenceTableSmps table = (SequenceTableSmps) SharedServices.getCurrentSequenceTable();
		// Row 0 is the step just added, since the sequence was emptied first. In the next
		// assertion, 1.42 × 1.21 = 1.7182, divided by 0.9 gives 1.9091, and divided by 3.0 gives
		// 0.63637 mA, which is 636.37 µA; adding 0.5 µA gives the asserted 636.87 µA.
		assertEquals("CONNECTED", table.getSmps(0));
		// 1.42 mA x Vout 1.1 V x 1.1 V / 90 % / Vin 3.0 V / Vcore 1.0 V + 0.5 uA quiescent current
		assertEquals("636.87 \u00B5A", table.getAverageCurrent(0));
	}

	@Test
	void checkerAllowsConnectingInRange2AndRefusesItInStop2() {
		deleteSequence();
		// The checker is found by its ON/OFF text. It is clicked off here if it is on, and clicked
		// once more after the three steps, so it ends up on with all of them in the table.
		JCheckBox checker = find(panel, JCheckBox.class, c -> "ON".equals(c.getText()) || "OFF".equals(c.getText()));
		if (checker.isSelected()) {
			onEdt(checker::doClick);
		}
		addStep("RUN", "Range2-Medium", "OFF");
		addStep("RUN", "Range2-Medium", "CONNECTED");
		addStep("STOP2", null, "CONNECTED");
		onEdt(checker::doClick);

		// The first enabled button whose text is Log opens the checker's log frame.
		onEdt(() -> findAll(panel, JButton.class, b -> "Log".equals(b.getText()) && b.isEnabled()).get(0).doClick());
		String log = "";
		// Every showing frame titled "Transition Checker Log" is read. If none is found the log
		// stays empty, and the assertions print it as their message.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && "Transition Checker Log".equals(frame.getTitle())) {
				log = find((JFrame) frame, JTextComponent.class, t -> true).getText();
			}
		}
		// The SMPS may be connected after a RUN step in Range2, and only in RUN or SLEEP
		assertTrue(log.contains("(RUN, Range2-Medium, CONNECTED)\nPossible next step: [OFF, DISCONNECTED, CONNECTED]\n"
				+ "  ==================== Transition allowed"), log);
		// STOP2 has no range, so the step shows "n/a" and the checker offers no next SMPS mode.
		assertTrue(log.contains("(STOP2, n/a, CONNECTED)\nPossible next step: []\n"
				+ "  ==================== Transition not allowed"), log);
	}

	/**
	 * Does nothing on an empty table. Otherwise it confirms the deletion with Yes and waits for
	 * the dialog to close, so the next step starts with no dialog open.
	 */
	private static void deleteSequence() {
		if (SharedServices.getCurrentSequenceTable().getRowCount() > 0) {
			clickLater(find(panel, JButton.class, b -> "BUTTON_DELETE_SEQUENCE".equals(b.getName())));
			JDialog confirm = waitForDialog("Delete Sequence");
			onEdt(() -> find(confirm, JButton.class, b -> "Yes".equals(b.getText())).doClick());
			waitForNoDialog();
		}
	}

	// A step at 16 MHz on HSI16 for RUN, the only configuration for low-power modes
	private static void addStep(String mode, String range, String smpsMode) {
		clickLater(find(panel, JButton.class, b -> "ADD_STEP_BUTTON".equals(b.getName())));
		JDialog dialog = waitForDialog("New Step");
		StandAloneRun.select(dialog, "POWER_MODE_BOX", mode);
		// A null range, as for STOP2, leaves the range, frequency and oscillator boxes as the
		// dialog sets them.
		if (range != null) {
			StandAloneRun.select(dialog, "RANGE_BOX", range);
			StandAloneRun.select(dialog, "CPU_FREQ_BOX", "16 MHz");
			StandAloneRun.select(dialog, "OSCILLATOR_BOX", "HSI16");
		}
		StandAloneRun.select(dialog, "SMPS_MODE_BOX", smpsMode);
		// The Add button is matched by its component name, not by its text.
		onEdt(() -> find(dialog, JButton.class, b -> "Add".equals(b.getName())).doClick());
		waitForNoDialog();
	}
}
