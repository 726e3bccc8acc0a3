/*
 * Exercises the sequence file buttons of the power panel in one session. It saves the default
 * sequence over an existing empty .pcs and opens the current-sequence window. It then moves a
 * step, opens the saved file for comparison and undoes the move. The labels and rows of both
 * windows are compared with the table, and finally the sequence is deleted. Buttons that raise
 * dialogs are pressed with clickLater and their dialogs answered afterwards. The rows helper is
 * shared with the other sequence tests to snapshot a table model as text.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.chooseFile;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.findAll;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForFrame;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * From the StandAlone window: save the sequence to a .pcs, display the sequence in its own
 * window, compare it with the saved file, then delete it. Loading is in SequenceFileRoundTripTest.
 */
class SequenceFileJobTest {

	@Test
	void savesDeletesLoadsDisplaysAndCompares() throws Exception {
		PowerPanel panel = StandAloneRun.start();
		PowerMsg msg = PowerMsg.get();
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		// Snapshot of the default steps; it is the expected content both after the undo and in the
		// compared file.
		List<List<Object>> defaultSteps = rows(table.getModel());
		// A fresh folder under target for each run. The empty sequence.pcs created next makes the
		// save meet an existing file.
		File dir = Files.createTempDirectory(Path.of("target"), "job6").toFile().getAbsoluteFile();
		File pcs = new File(dir, "sequence.pcs");
		assertTrue(pcs.createNewFile());

		// a name without extension gets ".pcs", and the existing file is only replaced on Yes
		clickLater(button(panel, msg.SAVE_SEQ_TOOLTIP));
		chooseFile(msg.SAVE_SEQ_WINDOW, new File(dir, "sequence"));
		// The overwrite warning appears because ".pcs" is added to the chosen name, which turns it
		// into the existing sequence.pcs.
		answer(msg.WARNING + ": " + msg.SAVE_SEQ, "Yes");
		assertTrue(answer(msg.PCC_SEQ_WINDOW, "OK").endsWith(msg.SEQ_WELL_GENERATED_WARNING_MESSAGE));
		// The written file must hold a step count of 2 under PCC.Seq0, matching the two default
		// steps.
		assertTrue(Files.readString(pcs.toPath()).contains("PCC.Seq0=2"));

		clickLater(button(panel, msg.DISPLAY_SEQ_TOOLTIP));
		JFrame current = waitForFrame(msg.CURRENT_SEQ_WINDOW);
		// a step moved before the comparison can still be moved back by undo after it
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		onEdt(panel.getPowerOutPanel()::downStep);
		clickLater(button(panel, msg.COMPARE_SEQ_TOOLTIP));
		chooseFile(msg.COMPARE_SEQ_WINDOW, pcs);
		// The compare window's title is the loaded-window text joined to the file's full path.
		JFrame compared = waitForFrame(msg.SEQ_LOADED_WINDOW + ": " + pcs.getPath());
		onEdt(panel.getPowerOutPanel()::undo);
		// After undo, the table must equal the default steps again, so the comparison did not
		// clear the undo history.
		assertEquals(defaultSteps, rows(table.getModel()));

		List<List<Object>> shown = new ArrayList<>();
		// Components are read on the EDT. Index 0 holds the current window's labels, index 1 the
		// compared window's labels, and the rest are the compared table's rows.
		onEdt(() -> {
			shown.add(labels(current));
			shown.add(labels(compared));
			shown.addAll(rows(find(compared.getContentPane(), JTable.class, t -> true).getModel()));
		});
		// the file's part, Vdd, datasheet and battery give the same summary as the current sequence
		assertTrue(shown.get(0).contains(PowerMsg.get().BATTERY_LIFE_LABEL));
		assertEquals(shown.get(0), shown.get(1));
		// The file was saved before the step was moved, so its rows must equal the default steps.
		assertEquals(defaultSteps, shown.subList(2, shown.size()));

		// Save is looked up before the deletion so its enabled state can be checked once the table
		// is empty.
		JButton save = button(panel, msg.SAVE_SEQ_TOOLTIP);
		// The delete button is found by its component name, not by its tooltip.
		clickLater(find(panel, JButton.class, b -> "BUTTON_DELETE_SEQUENCE".equals(b.getName())));
		answer(msg.DELETE_SEQUENCE_WARNING, "Yes");
		waitForNoDialog();
		assertEquals(0, table.getRowCount());
		assertFalse(save.isEnabled());
	}

	private static JButton button(PowerPanel panel, String toolTip) {
		return find(panel, JButton.class, b -> toolTip.equals(b.getToolTipText()));
	}

	/**
	 * Texts of the frame's labels in search order, so two windows with the same layout compare
	 * item by item.
	 */
	private static List<Object> labels(JFrame frame) {
		return findAll(frame.getContentPane(), JLabel.class, l -> true).stream().map(JLabel::getText)
				.collect(Collectors.toList());
	}

	/**
	 * Package-visible so the other sequence tests can reuse it. Each cell goes through
	 * String.valueOf, so a null cell becomes "null" and rows compare by text rather than by cell
	 * type.
	 */
	static List<List<Object>> rows(TableModel model) {
		List<List<Object>> rows = new ArrayList<>();
		for (int row = 0; row < model.getRowCount(); row++) {
			List<Object> cells = new ArrayList<>();
			for (int column = 0; column < model.getColumnCount(); column++) {
				cells.add(String.valueOf(model.getValueAt(row, column)));
			}
			rows.add(cells);
		}
		return rows;
	}
}
