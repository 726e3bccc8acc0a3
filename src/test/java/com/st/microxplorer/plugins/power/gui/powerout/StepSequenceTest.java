/*
 * Works on the sequence table of one StandAlone window shared by the three tests. Their run order
 * is not fixed, so each test first reads the table with rows and asserts against that snapshot.
 * Each change to the steps is made through the step dialog or PowerOutPanel, and checkUndoRedo
 * then compares the table after the change, after undo and after redo. Calls that open a modal
 * dialog are posted with clickLater or invokeLater, so the test thread can then find the dialog
 * and answer it.
 */
package com.st.microxplorer.plugins.power.gui.powerout;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.valueOnEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.select;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Rectangle;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The steps of the sequence table of the StandAlone window: added, edited, duplicated, moved and
 * deleted through PowerOutPanel, each change undone and redone.
 */
class StepSequenceTest {

	private static PowerPanel panel;
	private static PowerOutPanel out;
	private static AbstractSequenceTable table;

	@BeforeAll
	static void start() {
		panel = StandAloneRun.start();
		out = panel.getPowerOutPanel();
		table = SharedServices.getCurrentSequenceTable();
	}

	/** Every cell of every row of the table, as text. */
	private static List<List<String>> rows() {
		// Read on the event thread; String.valueOf turns an empty cell into the text null, so rows
		// compare as plain text lists.
		return valueOnEdt(() -> {
			List<List<String>> rows = new ArrayList<>();
			for (int row = 0; row < table.getModel().getRowCount(); row++) {
				List<String> cells = new ArrayList<>();
				for (int column = 0; column < table.getModel().getColumnCount(); column++) {
					cells.add(String.valueOf(table.getModel().getValueAt(row, column)));
				}
				rows.add(cells);
			}
			return rows;
		});
	}

	/** The table is at "after"; undo gives "before" back and redo "after" again. */
	private static void checkUndoRedo(List<List<String>> before, List<List<String>> after) {
		assertEquals(after, rows());
		onEdt(out::undo);
		assertEquals(before, rows());
		onEdt(out::redo);
		assertEquals(after, rows());
	}

	private static void selectRow(int row) {
		onEdt(() -> table.setRowSelectionInterval(row, row));
	}

	/** Types the text in the formatted field of that class and commits it. */
	private static void enter(JDialog dialog, String fieldClass, String text) {
		// The field is chosen by the simple name of its class, not by a component name.
		JFormattedTextField field = find(dialog, JFormattedTextField.class,
				f -> f.getClass().getSimpleName().equals(fieldClass));
		onEdt(() -> {
			field.setText(text);
			try {
				// commitEdit moves the typed text into the field value; a ParseException is
				// rethrown unchecked, so a wrong text fails the test.
				field.commitEdit();
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static void closeWithOk(JDialog dialog) {
		// The OK button of both the New Step and Edit Step dialogs carries the component name Add.
		onEdt(() -> find(dialog, JButton.class, button -> "Add".equals(button.getName())).doClick());
		waitForNoDialog();
	}

	@Test
	void newStepFromTheDialogIsAddedThenUndoneAndRedone() {
		List<List<String>> before = rows();
		clickLater(find(panel, JButton.class, button -> "ADD_STEP_BUTTON".equals(button.getName())));
		JDialog dialog = waitForDialog(PowerMsg.get().NEW_STEP_WINDOW);
		select(dialog, "POWER_MODE_BOX", "RUN");
		select(dialog, "RANGE_BOX", "Range1-High");
		select(dialog, "CPU_FREQ_BOX", "80 MHz");
		JTree tree = find(dialog, JTree.class, t -> true);
		// Row 1 of the tree is expected to be ADC1, as the assert on the new row below checks.
		Rectangle adc1 = valueOnEdt(() -> tree.getRowBounds(1));
		clickLater(tree, adc1.x + 5, adc1.y + 5, 1);
		enter(dialog, "FormattedStepDurationField", "5");
		closeWithOk(dialog);

		List<List<String>> after = rows();
		// The new step is appended, and its first column is its 1-based number, equal to the new
		// row count.
		assertEquals(before.size() + 1, after.size());
		assertEquals(Arrays.asList(Integer.toString(after.size()), "RUN", "3.0", "Range1-High", "FLASH/ART/Cache",
				"80 MHz", "HSE PLL", "8 MHz", "ADC1"), after.get(before.size()).subList(0, 9));
		// Column 9 is not checked; columns 10 and 11 hold the current and the duration.
		assertEquals(Arrays.asList("9.65 mA", "5 ms"), after.get(before.size()).subList(10, 12));
		checkUndoRedo(before, after);
	}

	@Test
	void doubleClickEditsAStepWithAnInterpolatedFrequencyThenUndoAndRedo() {
		List<List<String>> before = rows();
		Rectangle firstRow = valueOnEdt(() -> table.getCellRect(0, 1, true));
		// A click count of 2 makes this a double click, which opens the edit dialog on row 0.
		clickLater(table, firstRow.x + 5, firstRow.y + 5, 2);
		JDialog dialog = waitForDialog(PowerMsg.get().EDIT_STEP_WINDOW);
		select(dialog, "CPU_FREQ_BOX", "User-defined");
		enter(dialog, "FormattedUserCpuFrequencyField", "50000000");
		closeWithOk(dialog);

		// 5.68 + 2 / 32 x 3.58 = 5.68 + 0.224 = 5.904 mA, shown as 5.9 mA; column 15 names how the
		// current was found.
		List<List<String>> after = rows();
		// between the datasheet points 48 MHz: 5.68 mA and 80 MHz: 9.26 mA, 50 MHz: 5.68 + 2 / 32 * 3.58 mA
		assertEquals(Arrays.asList("50000000 Hz", "5.9 mA", "Interpolation"),
				Arrays.asList(after.get(0).get(5), after.get(0).get(10), after.get(0).get(15)));
		checkUndoRedo(before, after);
	}

	@Test
	void duplicatedMovedAndDeletedStepsAreUndoneAndRedone() {
		List<List<String>> before = rows();
		selectRow(0);
		// invokeLater returns at once, so the test thread is free to answer the confirmation that
		// duplicateStep opens.
		SwingUtilities.invokeLater(out::duplicateStep);
		answer(PowerMsg.get().DUPLICATED_STEP_WINDOW, "Yes");
		closeWithOk(waitForDialog(PowerMsg.get().EDIT_STEP_WINDOW));
		List<List<String>> after = rows();
		List<String> copy = new ArrayList<>(before.get(0));
		// The duplicate is appended and matches the source row in every column but the step
		// number.
		copy.set(0, Integer.toString(after.size()));
		assertEquals(copy, after.get(after.size() - 1));
		checkUndoRedo(before, after);

		before = rows();
		selectRow(1);
		onEdt(out::upStep);
		// For moves, only the undo and redo round trip is checked, not the new order.
		checkUndoRedo(before, rows());

		before = rows();
		selectRow(0);
		onEdt(out::downStep);
		checkUndoRedo(before, rows());

		before = rows();
		selectRow(1);
		SwingUtilities.invokeLater(out::deleteStep);
		answer(PowerMsg.get().DELETE_STEP_WINDOW, "Yes");
		waitForNoDialog();
		assertEquals(before.size() - 1, rows().size());
		checkUndoRedo(before, rows());
	}
}
