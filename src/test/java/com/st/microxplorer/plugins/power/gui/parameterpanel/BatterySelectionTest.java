/*
 * Drives the battery pane of the StandAlone window through the selector dialog with four tests
 * that JUnit runs in their Order values. The tests share one window, one parameter panel and the
 * PowerBattery instance, all set up once in start. Later tests lean on earlier ones: the 2 cells
 * in parallel set in test 2 are still in place in tests 3 and 4. The user home points to a JUnit
 * temporary folder, so the user battery file is written there. Dialogs are opened with clickLater
 * and found by title with waitForDialog; clickRow, answer and rowValues act on those dialogs or
 * read them.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel;

import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.fill;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForDialog;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.powerresource.AbstractResourceTable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Battery pane of the StandAlone window on the default sequence (RUN 9.26 mA for 0.1 ms, STOP2
 * for 0.9 ms), with a user home of its own.
 */
@TestMethodOrder(OrderAnnotation.class)
class BatterySelectionTest {

	@TempDir
	static Path userHome;

	private static PowerPanel panel;
	private static PowerParameterPanel parameters;
	private static PowerBattery battery;

	@BeforeAll
	static void start() {
		// Set before the window starts, so every path built from user.home during the run falls in
		// the temporary folder.
		System.setProperty("user.home", userHome.toString());
		panel = StandAloneRun.start();
		parameters = find(panel, PowerParameterPanel.class, p -> true);
		battery = PowerBattery.getPowerBattery();
	}

	@Test
	@Order(1)
	void okWithNoRowSelectedWarnsAndKeepsTheBattery() {
		String previous = battery.getName();
		BatterySelectorWindow window = openSelector();
		// cleared without a click or a key, so OK stays enabled
		onEdt(() -> window.getResourceTable().clearSelection());
		clickLater(window.getOkButton());
		JDialog message = waitForDialog(PowerMsg.get().SELECT_BATTERY_WINDOW);
		assertEquals(PowerMsg.get().SELECT_BATTERY_MESSAGE, find(message, JOptionPane.class, p -> true).getMessage());
		onEdt(message::dispose);
		// The selector is still open after the warning, so OK with no row selected did not close
		// it.
		assertTrue(window.isShowing());
		clickLater(find(window, JButton.class, b -> PowerMsg.get().CANCEL_BUTTON.equals(b.getText())));
		waitForNoDialog();
		assertEquals(previous, battery.getName());
	}

	@Test
	@Order(2)
	void databaseBatteryAndItsCellsSetTheFieldsAndTheBatteryLife() {
		choose("1.0Ah-LiIon-Rech 3.7V");
		waitForNoDialog();
		assertEquals(1000F, battery.getTotalCapacity());
		assertEquals(2F, battery.getSelfDischarge());
		assertEquals("1.0Ah-LiIon-Rech 3.7V (1x1)", batteryPane().getTitle());
		assertEquals("1 month, 13 days, 5 hours", batteryLife());

		// With 2 cells in parallel and 3 in series, the capacity is 1000 x 2 = 2000 mAh and the
		// nominal voltage is 3.7 x 3 = 11.1 V, and the pane title shows (series x parallel) as
		// (3x2).
		onEdt(() -> parameters.batteriesInParallel.setValue(2));
		onEdt(() -> parameters.batteriesInSeries.setValue(3));
		assertEquals(2000F, battery.getTotalCapacity());
		assertEquals(11.1F, battery.getTotalNominalVoltage(), 1e-4F);
		assertEquals(2000F, battery.getBatteryTotalMaxContinuous());
		assertEquals("1.0Ah-LiIon-Rech 3.7V (3x2)", batteryPane().getTitle());
		assertEquals("2 months, 23 days, 23 hours", batteryLife());
	}

	@Test
	@Order(3)
	void userBatteryAddedEditedAndRemovedIsKeptInTheUserFile() throws Exception {
		Path userFile = userHome.resolve(".stm32cubemx/plugins/power/UserBattery.xml");
		BatterySelectorWindow window = openSelector();
		clickLater(find(window, JButton.class, b -> "Add User Battery".equals(b.getText())));
		fill(waitForDialog(PowerMsg.get().ADD_BATTERY_WINDOW), "My Cell", "500", "1", "3.3", "50", "100");
		clickLater(window.getOkButton());
		waitForNoDialog();
		assertEquals("My Cell", battery.getName());
		// 500 mAh per cell times the 2 cells in parallel left from test 2 gives 1000.
		assertEquals(1000F, battery.getTotalCapacity());
		assertTrue(Files.readString(userFile).contains("<Capacity Value=\"500.0\"/>"));

		// the table is filled again from the user file, the current battery selected
		BatterySelectorWindow reopened = openSelector();
		int row = reopened.getResourceTable().getSelectedRow();
		// The typed texts come back as floats, and the last column marks the row as a user
		// battery.
		assertEquals(List.of("My Cell", 500F, 1F, 3.3F, 50F, 100F, PowerMsg.get().DATABASE_USER_TYPE), rowValues(reopened, row));
		clickLater(reopened.getEditButton());
		fill(waitForDialog(PowerMsg.get().EDIT_BATTERY_WINDOW), "My Cell", "800", "1", "3.3", "50", "100");
		clickLater(reopened.getOkButton());
		waitForNoDialog();
		// The edited 800 mAh times 2 cells in parallel gives 1600, and the file holds the new
		// value.
		assertEquals(1600F, battery.getTotalCapacity());
		assertTrue(Files.readString(userFile).contains("<Capacity Value=\"800.0\"/>"));

		BatterySelectorWindow last = openSelector();
		// The reopened table selects the current battery, My Cell, so Remove works on that row.
		clickLater(last.getRemoveButton());
		answer(waitForDialog(PowerMsg.get().DELETE_BATTERY_WINDOW), JOptionPane.YES_OPTION);
		clickRow(last, "2.8Ah-Alkaline 3.0V");
		clickLater(last.getOkButton());
		waitForNoDialog();
		assertEquals("2.8Ah-Alkaline 3.0V", battery.getName());
		// The file keeps no Description element once its only user battery is gone.
		assertFalse(Files.readString(userFile).contains("<Description"));
	}

	@Test
	@Order(4)
	void batteryBelowAStepCurrentIsFlaggedAndResetClearsTheBattery() {
		// 0.22Ah-LiMnO2: 3 mA max continuous per cell, the RUN step draws 9.26 mA
		choose("0.22Ah-LiMnO2 3.0V");
		// Even with the 2 cells in parallel kept from test 2, the limit is 3 x 2 = 6 mA, under the
		// 9.26 mA step, so a warning comes up before the battery is taken.
		answer(waitForDialog(PowerMsg.get().WARNING), JOptionPane.OK_OPTION);
		waitForNoDialog();
		assertEquals("No", battery.getCompatibility());
		assertTrue(batteryLife().contains(PowerMsg.get().BATTERY_NOT_GARANTEED_TOOLTIP));

		onEdt(() -> find(panel, JButton.class, b -> PowerMsg.get().RESET_BATTERY_BUTTON.equals(b.getText())).doClick());
		assertEquals(PowerMsg.get().BATTERY_NOT_SET, battery.getName());
		// Reset also puts both cell counts back to 1, which the earlier tests had raised.
		assertEquals(1, battery.getCellsInSeries());
		assertEquals(1, battery.getCellsInParallel());
		assertEquals(PowerMsg.get().NO_BATTERY_SELECTED, batteryLife());
	}

	private static BatterySelectorWindow openSelector() {
		// The Select button is found by its component name, not by its text.
		clickLater(find(panel, JButton.class, b -> "Select".equals(b.getName())));
		return (BatterySelectorWindow) waitForDialog(PowerMsg.get().AVAILABLE_BATTERIES_WINDOW);
	}

	/**
	 * Opens the selector, clicks the row and posts OK; callers wait for the dialog to close, or
	 * for a warning, themselves.
	 */
	private static void choose(String batteryName) {
		BatterySelectorWindow window = openSelector();
		clickRow(window, batteryName);
		clickLater(window.getOkButton());
	}

	/**
	 * Clicks the row of the battery in the table of the selector, as a user does.
	 */
	private static void clickRow(BatterySelectorWindow window, String batteryName) {
		AbstractResourceTable table = window.getResourceTable();
		onEdt(() -> {
			// getIndexInView turns the battery name into the view row; the press, release and
			// click land one pixel inside the cell of column 1, so the table's own mouse handling
			// selects the row.
			Rectangle cell = table.getCellRect(table.getIndexInView(batteryName), 1, true);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 1, cell.y + 1, 1, false,
						MouseEvent.BUTTON1));
			}
		});
	}

	private static void answer(JDialog optionDialog, int option) {
		// Setting the value of the option pane stands for pressing its button.
		onEdt(() -> find(optionDialog, JOptionPane.class, p -> true).setValue(option));
	}

	private static List<Object> rowValues(BatterySelectorWindow window, int row) {
		List<Object> values = new ArrayList<>();
		// Columns 1 to 7 are read from the model; column 0 is left out.
		for (int column = 1; column <= 7; column++) {
			values.add(window.getResourceTable().getModel().getValueAt(row, column));
		}
		return values;
	}

	private static JXTaskPane batteryPane() {
		return find(panel, JXTaskPane.class, p -> "BATTERY_SELECTION".equals(p.getName()));
	}

	private static String batteryLife() {
		return find(panel, JLabel.class, l -> "LIFE_ESTIMATION_VALUE_LABEL".equals(l.getName())).getText();
	}
}
