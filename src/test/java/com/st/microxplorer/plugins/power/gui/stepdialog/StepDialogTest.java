/*
 * Opens New Step or Edit Step on the StandAlone window and checks the current the dialog computes
 * in nA, the peripherals ticked in its tree and the warnings of its formatted fields. Each test
 * sets the dialog field, and cancel closes that dialog with Cancel after every test, so each test
 * must leave a dialog open; the window itself is shared. Clicks go through clickLater and field
 * commits through invokeLater, so modal warnings can be answered from the test thread with answer,
 * which also returns their text.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.valueOnEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.select;
import static com.st.microxplorer.plugins.power.StandAloneRun.selectRow;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The step dialog that "New Step" opens on the bundled STM32L4 part (the database has no H7 part,
 * so only the generic dialog of the factory is reached).
 */
class StepDialogTest {

	private static PowerPanel panel;
	/**
	 * The open step dialog of the running test, read by the helpers and by cancel.
	 */
	private PowerStepDialog dialog;

	@BeforeAll
	static void start() {
		panel = StandAloneRun.start();
	}

	/** Opens New Step and fills a RUN step at 80 MHz (Vdd, memory and clocks follow). */
	private void openRunStep(String cpuFrequency) {
		clickLater(find(panel, JButton.class, button -> "ADD_STEP_BUTTON".equals(button.getName())));
		dialog = (PowerStepDialog) waitForDialog(PowerMsg.get().NEW_STEP_WINDOW);
		select(dialog, "POWER_MODE_BOX", "RUN");
		select(dialog, "RANGE_BOX", "Range1-High");
		select(dialog, "CPU_FREQ_BOX", cpuFrequency);
	}

	@AfterEach
	void cancel() {
		onEdt(() -> find(dialog, JButton.class, button -> PowerMsg.get().CANCEL_BUTTON.equals(button.getText())).doClick());
		waitForNoDialog();
	}

	/** Clicks the check box of the peripheral in the tree, as a user does. */
	private void clickPeripheral(String name) {
		JTree tree = find(dialog, JTree.class, t -> true);
		PeripheralContainerTreeView view = find(dialog, PeripheralContainerTreeView.class, v -> true);
		// Only the root nodes of the tree view are searched; get throws if no root has that
		// element.
		Treenode node = valueOnEdt(() -> view.getRootNodes().stream().filter(n -> n.getElement().equals(name)).findFirst().get());
		Rectangle bounds = valueOnEdt(() -> tree.getPathBounds(new TreePath(node.getPath())));
		// The click lands 5 pixels right of the row's left edge, at half the row's height.
		clickLater(tree, bounds.x + 5, bounds.y + bounds.height / 2, 1);
		// An empty task on the event thread lets the events of the click run before the caller
		// reads the dialog.
		onEdt(() -> { });
	}

	private void clickToolbarButton(String text) {
		onEdt(() -> find(dialog, JButton.class, button -> text.equals(button.getText())).doClick());
	}

	@Test
	void runStepCurrentComesFromTheDatabaseAndFollowsTheCheckedPeripherals() {
		openRunStep("80 MHz");
		assertEquals(PowerStepDialog.class, dialog.getClass());
		// consumption_die_415.xml: RUN, Range1-High, HSE PLL 8 MHz, 80 MHz at 3.0 V
		assertEquals(9260000f, valueOnEdt(dialog::computeStepAverageCurrent), 1f);

		// die_415.xml: ADC1 adds 200 uA plus 2.4 uA/MHz
		clickPeripheral("ADC1");
		assertEquals(Collections.singletonList("ADC1"), valueOnEdt(dialog::getPeripherChecked));
		// In nA: 9 260 000 + 200 000 + 80 x 2 400 = 9 652 000, that is 9.65 mA.
		assertEquals(9260000f + 200000f + 80 * 2400f, valueOnEdt(dialog::computeStepAverageCurrent), 1f);
		clickPeripheral("ADC1");
		assertEquals(Collections.emptyList(), valueOnEdt(dialog::getPeripherChecked));
		assertEquals(9260000f, valueOnEdt(dialog::computeStepAverageCurrent), 1f);

		clickToolbarButton("Enable All IPs");
		List<String> all = valueOnEdt(dialog::getPeripherChecked);
		assertTrue(all.containsAll(Arrays.asList("ADC1", "USART2", "COMP1:High_speed")), all.toString());
		// 392 000 nA is the ADC1 share alone (200 000 + 192 000), so all peripherals together must
		// add more than ADC1 does.
		assertTrue(valueOnEdt(dialog::computeStepAverageCurrent) > 9260000f + 392000f);
		clickToolbarButton("Disable All IPs");
		assertEquals(Collections.emptyList(), valueOnEdt(dialog::getPeripherChecked));
	}

	/** Types the text in the field and leaves it, which commits it; returns the message shown. */
	private String commit(String fieldClass, String text) {
		JFormattedTextField field = find(dialog, JFormattedTextField.class,
				f -> f.getClass().getSimpleName().equals(fieldClass));
		onEdt(() -> field.setText(text));
		// commitEdit is posted rather than awaited, because the warning it raises is modal and
		// would hold up a waiting call on the event thread until answered.
		SwingUtilities.invokeLater(() -> {
			try {
				field.commitEdit();
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
		});
		// answer closes the warning with OK and returns its text.
		return answer(PowerMsg.get().WARNING, "OK");
	}

	@Test
	void wrongDurationsAndATooHighConsumptionShowTheirMessages() {
		openRunStep("80 MHz");
		String duration = "FormattedStepDurationField";
		assertTrue(commit(duration, "abc").contains(PowerMsg.get().INVALID_VALUE_MESSAGE));
		assertTrue(commit(duration, "0").contains(PowerMsg.get().GREATER_THAN_ZERO_MESSAGE));
		// After two refused texts, the field still holds the duration it started with, 1.0.
		assertEquals(1.0f, ((Number) valueOnEdt(() -> find(dialog, JFormattedTextField.class,
				f -> f.getClass().getSimpleName().equals(duration)).getValue())).floatValue());

		// The text is a valid number, so the warning comes from the maximum-consumption check
		// rather than from parsing.
		assertTrue(commit("FormattedAdditionalConsumptionField", "99999999")
				.startsWith(PowerMsg.get().CONSO_LESS_THAN_MAX_MESSAGE));
	}

	@Test
	void aRefusedDurationRestoresTheDurationOfTheEditedStep() {
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		// Row 0 is selected first, and the double click, posted later, is dispatched at (1, 1)
		// inside that row.
		selectRow(table, 0);
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
		dialog = (PowerStepDialog) waitForDialog(PowerMsg.get().EDIT_STEP_WINDOW);
		// the default sequence starts with RUN 0.1 ms
		assertTrue(commit("FormattedStepDurationField", "abc").endsWith(PowerMsg.get().REVERT_VALUE_MESSAGE + "0.1"));
	}
}
