/*
 * Opens an STM32WLE5 project and sets the Sub-GHz pane to High Power at 22 dBm. It switches the
 * SMPS on and back off, then checks that the pane's Tx current label reads 118.0 mA and clicks the
 * checker box. Next it adds a STOP2 step with the SUBGHZ Tx mode ticked in the step dialog's
 * peripheral tree. Last, it checks that the average current of row index 2 in the sequence table
 * comes out as 118 mA.
 */
package com.st.microxplorer.plugins.power.subghz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class SubGhzStepTest {

	@Test
	void txCurrentOfTheSubGhzPaneIsAddedToAStepWithSubGhzTx() {
		PowerPanel panel = StandAloneRun.openInHost("STM32WLE5.ioc");
		StandAloneRun.select(panel, Constant.POWER_AMPLIFIER.toString(), Constant.HIGH_POWER.toString());
		StandAloneRun.select(panel, Constant.OUTPUT_POWER.toString(), "22 " + Constant.DBM_UNIT);
		// the chosen amplifier and output power stay when the SMPS changes
		StandAloneRun.select(panel, Constant.SMPS.toString(), "On");
		StandAloneRun.select(panel, Constant.SMPS.toString(), "Off");
		// The label is read and the box is clicked on the event thread, because Swing components
		// are touched there.
		StandAloneRun.onEdt(() -> {
			// subghz/tx_subghz.json at 3.0 V, 25 degC, High band, SMPS off, High Power, 22 dBm
			assertEquals("118.0 mA", StandAloneRun.find(panel, JLabel.class,
					label -> Constant.TX_CURRENT.toString().equals(label.getName())).getText());
			// The default sequence ends in STOP2, after which the checker allows only RUN
			StandAloneRun.find(panel, JCheckBox.class, box -> PowerMsg.get().CHECKER_ON_BOX.equals(box.getText())).doClick();
		});
		StandAloneRun.clickLater(StandAloneRun.find(panel, JButton.class, b -> "ADD_STEP_BUTTON".equals(b.getName())));
		JDialog dialog = StandAloneRun.waitForDialog(PowerMsg.get().NEW_STEP_WINDOW);
		StandAloneRun.select(dialog, "POWER_MODE_BOX", "STOP2");
		StandAloneRun.onEdt(() -> {
			// The node is clicked with mouse events, the way a user would, instead of being
			// selected in code.
			clickNode(StandAloneRun.find(dialog, JTree.class, tree -> true), "SUBGHZ", "Tx");
			StandAloneRun.find(dialog, JButton.class, b -> "Add".equals(b.getName())).doClick();
		});
		StandAloneRun.waitForNoDialog();

		// STOP2 1.3 uA + Tx 118 mA
		assertEquals("118 mA", SharedServices.getCurrentSequenceTable().getAverageCurrent(2));
	}

	// Clicks the mode node of a peripheral in the step dialog's peripheral tree, as a user does
	private static void clickNode(JTree tree, String peripheral, String mode) {
		// getRowCount is read again on each pass, so rows shown by an expansion are expanded in
		// turn, and the whole tree ends up open.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			Treenode node = (Treenode) path.getLastPathComponent();
			// A match is a mode node whose element equals mode and whose parent node's element
			// equals peripheral.
			if (node.isMode() && mode.equals(node.getElement())
					&& peripheral.equals(node.getParentNode().getElement())) {
				// Sends a left-button press and release with click count 1, at 5 px in from the
				// row's left edge and halfway down the row.
				Rectangle bounds = tree.getRowBounds(row);
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
					tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), 0,
							bounds.x + 5, bounds.y + bounds.height / 2, 1, false, MouseEvent.BUTTON1));
				}
				return;
			}
		}
		// Reached only when no row matches, so the test fails with the node it was looking for.
		throw new IllegalStateException("No node " + peripheral + ":" + mode);
	}
}
