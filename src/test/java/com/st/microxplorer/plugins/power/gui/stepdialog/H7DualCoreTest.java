/*
 * Opens a project of an STM32H745 dual-core part in the host once, and both tests share that
 * window. The first test deletes the whole sequence so that its new step is row 0. It builds a RUN
 * step with a domain mode and a CPU frequency, ticks and unticks a peripheral, and splits the
 * pinout peripherals across the two cores. It then checks the stored step and that an edit closed
 * with OK leaves it unchanged. The second test loads example 2 of the dual-core examples in place
 * of the current steps.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog;

import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.findAll;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.valueOnEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7Mp1;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An STM32H745 (dual core, power domains) project opened in the plug-in.
 */
class H7DualCoreTest {

	private static PowerPanel panel;

	@BeforeAll
	static void open() {
		panel = StandAloneRun.openInHost("STM32H745ZITx.ioc");
	}

	@Test
	void addsAndEditsAStepWithDomainModesCpu2FrequencyAndCoreAllocation() {
		// Emptying the sequence first makes the new step the only row, whatever the other test
		// left.
		clickLater(find(panel, JButton.class, b -> "BUTTON_DELETE_SEQUENCE".equals(b.getName())));
		JDialog confirm = waitForDialog("Delete Sequence");
		onEdt(() -> find(confirm, JButton.class, b -> "Yes".equals(b.getText())).doClick());
		waitForNoDialog();

		clickLater(find(panel, JButton.class, b -> "ADD_STEP_BUTTON".equals(b.getName())));
		JDialog dialog = waitForDialog("New Step");
		// The factory gives the dialog of the H7 dual-core parts
		assertEquals(PowerStepDialogH7Mp1.class, dialog.getClass());
		StandAloneRun.select(dialog, "POWER_MODE_BOX", "RUN");
		StandAloneRun.select(dialog, "RANGE_BOX", "VOS1: Scale1-High");
		StandAloneRun.select(dialog, "SubMode2", "DRUN/CRUN");
		StandAloneRun.select(dialog, "CPU_FREQ_BOX", "400 MHz");
		// ticking and unticking a peripheral keeps the step's wattage in the Wattage field
		JTree tree = find(dialog, JTree.class, t -> true);
		Rectangle bounds = valueOnEdt(() -> {
			// getRowCount is read again on each pass, so children opened by expandRow are visited
			// and expanded as well, down to the deepest level.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			// The search has no upper bound; it stops at the first row whose node element is SPI1.
			for (int row = 0;; row++) {
				if ("SPI1".equals(((Treenode) tree.getPathForRow(row).getLastPathComponent()).getElement())) {
					return tree.getRowBounds(row);
				}
			}
		});
		// The two clicks tick SPI1 and then untick it; the empty onEdt after each click lets that
		// click's events run before the next one.
		for (int click = 0; click < 2; click++) {
			clickLater(tree, bounds.x + 5, bounds.y + bounds.height / 2, 1);
			onEdt(() -> { });
		}
		assertTrue(valueOnEdt(((PowerStepDialog) dialog).stepTaMaxOrWattageValue::getText).endsWith("mW"));
		// The project puts USART1 on the CM7 and SPI1 on the CM4; USART1 is then moved to the CM4
		onEdt(() -> find(dialog, JButton.class, b -> "Enable IPs from Pinout".equals(b.getText())).doClick());
		onEdt(() -> {
			// The panel is picked by a TitledBorder naming CM7 and a USART1 label inside it, so
			// the CM4 group, which also lists peripherals, is not taken.
			JPanel cm7 = find(dialog, JPanel.class, p -> p.getBorder() instanceof TitledBorder
					&& ((TitledBorder) p.getBorder()).getTitle().contains("CM7")
					&& !findAll(p, JLabel.class, l -> "USART1".equals(l.getText())).isEmpty());
			JLabel usart1 = find(cm7, JLabel.class, l -> "USART1".equals(l.getText()));
			usart1.dispatchEvent(new MouseEvent(usart1, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		onEdt(() -> find(dialog, JButton.class, b -> "Add".equals(b.getName())).doClick());
		waitForNoDialog();

		SequenceTableH7Mp1 table = (SequenceTableH7Mp1) SharedServices.getCurrentSequenceTable();
		assertEquals(1, table.getRowCount());
		assertEquals("DRUN/CRUN", table.getDomain2(0));
		// The test expects CPU2 at 200 MHz with CPU1 set to 400 MHz.
		assertEquals("200 MHz", table.getCpu2Frequency(0));
		// After the move, the CM7 holds none of the peripherals and the CM4 holds all three, GPIOA
		// included.
		assertEquals("[]", table.getCore1PeripheralsSet(0).toString());
		assertEquals("[GPIOA, SPI1, USART1]", table.getCore2PeripheralsSet(0).toString());
		// 118 mA of the use case and 1.1 mA of the peripherals and their bus bridges
		assertEquals("119.1 mA", table.getAverageCurrent(0));

		// Edit (double click) and OK keep the peripherals, their cores and the current
		StandAloneRun.selectRow(table, 0);
		// The double click at (1, 1) falls in row 0; it is posted later because the edit dialog is
		// modal.
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
		JDialog edit = waitForDialog("Edit Step");
		onEdt(() -> find(edit, JButton.class, b -> "Add".equals(b.getName())).doClick());
		waitForNoDialog();
		// The stored peripheral list also holds the bus bridges, which the per-core sets leave
		// out.
		assertEquals("[Bridge_APB2, SPI1, USART1, Bridge_AHB4, GPIOA]", table.getPeripherals(0).toString());
		assertEquals("[GPIOA, SPI1, USART1]", table.getCore2PeripheralsSet(0).toString());
		assertEquals("119.1 mA", table.getAverageCurrent(0));
	}

	@Test
	void loadsAnExampleSequence() {
		clickLater(find(panel, JButton.class, b -> "Dual Core Examples".equals(b.getText())));
		JDialog examples = waitForDialog("Examples");
		JList<?> list = find(examples, JList.class, l -> true);
		// Two examples are listed; index 1 is the second, whose name shows in the warning title.
		assertEquals(2, list.getModel().getSize());
		onEdt(() -> list.setSelectedIndex(1));
		clickLater(find(examples, JButton.class, b -> "Load".equals(b.getText())));
		JDialog keepOrRemove = waitForDialog("Warning: load Example 2");
		// Remove Steps replaces the current steps, so the table holds only the 3 steps of the
		// example.
		onEdt(() -> find(keepOrRemove, JButton.class, b -> "Remove Steps".equals(b.getText())).doClick());
		waitForNoDialog();

		SequenceTableH7Mp1 table = (SequenceTableH7Mp1) SharedServices.getCurrentSequenceTable();
		assertEquals(3, table.getRowCount());
		assertEquals("DSTOP/CSTOP", table.getDomain2(0));
		assertEquals("VOS3: Scale3-Low", table.getRange(0));
		assertEquals("STANDBY", table.getMode(2));
	}
}
