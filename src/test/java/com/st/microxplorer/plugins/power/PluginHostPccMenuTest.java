/*
 * Drives every sequence action of the calculator's menu and buttons in the example host. It moves
 * a step up, undoes the move with Ctrl+Z and redoes it from the menu. It opens and cancels each
 * file chooser in turn, then opens and closes the display window. Last, it toggles the transitions
 * checker and deletes the whole sequence.
 */
package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.copyOfResource;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.selectRow;
import static com.st.microxplorer.plugins.power.StandAloneRun.startHost;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.st.microxplorer.maingui.PluginHostExample;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class PluginHostPccMenuTest {

	@Test
	void eachItemReachesTheSequenceAction() {
		PluginHostExample host = startHost(copyOfResource("STM32L4.ioc"));
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		JButton up = find(host.getContentPane(), JButton.class,
				button -> PowerMsg.get().MOVE_UP_STEP_TOOLTIP.equals(button.getToolTipText()));
		// Selecting the second row makes the move-up button put STOP2 above RUN, so undo and redo
		// can be seen in row 0.
		selectRow(table, 1);
		onEdt(up::doClick);
		// The key press is dispatched straight to the table, so undo is reached through the
		// table's own key handling rather than the menu.
		onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0,
				InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z')));
		onEdt(() -> assertEquals("RUN", table.getValueAt(0, 1)));
		onEdt(PowerPluginView.redoMenuItem::doClick);
		onEdt(() -> assertEquals("STOP2", table.getValueAt(0, 1)));

		JMenuItem[] fileItems = { PowerPluginView.loadSequenceMenuItem,
				PowerPluginView.saveSequenceMenuItem, PowerPluginView.compareSequenceMenuItem };
		String[] chooserTitles = { PowerMsg.get().LOAD_SEQ_WINDOW, PowerMsg.get().SAVE_SEQ_WINDOW,
				PowerMsg.get().COMPARE_SEQ_WINDOW };
		for (int i = 0; i < fileItems.length; i++) {
			// Each item opens a modal file chooser, so the click must not wait, or the test would
			// block until the chooser closed.
			clickLater(fileItems[i]);
			JDialog chooser = waitForDialog(chooserTitles[i]);
			onEdt(chooser::dispose);
			// Waiting until no modal dialog shows keeps the next waitForDialog from finding the
			// chooser that was just disposed.
			waitForNoDialog();
		}

		onEdt(PowerPluginView.displaySequenceMenuItem::doClick);
		// The display opens a frame, not a dialog, so it is looked up among all frames by its
		// title; orElseThrow fails the test if none is showing.
		Frame display = Arrays.stream(Frame.getFrames())
				.filter(frame -> frame.isShowing() && PowerMsg.get().CURRENT_SEQ_WINDOW.equals(frame.getTitle()))
				.findFirst().orElseThrow();
		onEdt(display::dispose);

		onEdt(PowerPluginView.transitionsCheckerMenuItem::doClick);
		onEdt(() -> assertFalse(find(host.getContentPane(), JCheckBox.class,
				box -> PowerMsg.get().CHECKER_OFF_BOX.equals(box.getText())).isSelected()));

		clickLater(PowerPluginView.deleteSequenceMenuItem);
		// Deleting asks for confirmation in a message box; answer clicks its Yes button before the
		// table is checked to be empty.
		answer(PowerMsg.get().DELETE_SEQUENCE_WARNING, "Yes");
		waitForNoDialog();
		onEdt(() -> assertEquals(0, table.getRowCount()));
	}
}
