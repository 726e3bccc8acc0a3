/*
 * Toggles the transitions checker box on the power panel. The box must stay in step with the menu
 * item in PowerPluginView, and the log button must be enabled only while the checker is on. With
 * the checker on, the log opens a DisplayChangesFrame whose text holds the allowed-transition
 * message. The help button opens the L4 state diagram dialog. Both windows are disposed before the
 * box is clicked off, and the box label then becomes the off text.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.common.DisplayChangesFrame;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The transitions checker box switches the checker on and off, with its log and help. */
class TransitionCheckerJobTest {

	@Test
	void checkerOnWithLogAndHelpThenOff() {
		PowerPanel panel = StandAloneRun.start();
		JCheckBox box = find(panel, JCheckBox.class, b -> PowerMsg.get().CHECKER_ON_BOX.equals(b.getText()));
		JButton log = find(panel, JButton.class, b -> PowerMsg.get().LOG_BUTTON.equals(b.getText()));
		assertTrue(box.isEnabled());
		// Starting state: the box is enabled and the log button is disabled.
		assertFalse(log.isEnabled());

		onEdt(box::doClick);
		assertTrue(PowerPluginView.transitionsCheckerMenuItem.isSelected());
		assertTrue(log.isEnabled());
		onEdt(log::doClick);
		// The log window is the first showing DisplayChangesFrame among all frames; orElseThrow
		// fails the test if none opened.
		DisplayChangesFrame logFrame = (DisplayChangesFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof DisplayChangesFrame && f.isShowing()).findFirst().orElseThrow();
		String logText = find(logFrame, JTextArea.class, t -> true).getText();
		assertTrue(logText.contains(PowerMsg.get().TR_ALLOWED_CHECKER), logText);
		onEdt(logFrame::dispose);

		onEdt(find(panel, JButton.class, b -> PowerMsg.get().HELP_PANEL.equals(b.getText()))::doClick);
		// The dialog title is the fixed prefix with series L4, followed by the state diagram text.
		JDialog help = waitForDialog("STM32CubeMX PCC: L4 " + PowerMsg.get().MODES_TRANSITIONS_STATE_DIAGRAM);
		onEdt(help::dispose);

		onEdt(box::doClick);
		// The label changes to the off text, so the box can be found by the on text only before
		// this click.
		assertEquals(PowerMsg.get().CHECKER_OFF_BOX, box.getText());
		assertFalse(PowerPluginView.transitionsCheckerMenuItem.isSelected());
		assertFalse(log.isEnabled());
	}
}
