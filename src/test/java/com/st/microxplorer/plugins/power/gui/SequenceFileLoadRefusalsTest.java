/*
 * Loads four prepared .pcs files through the load button and answers each dialog, checking its
 * message, then requires the table rows to be the same as before. The file written for another
 * part is declined with No. The other files end in error or not-found dialogs that are closed with
 * OK.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.chooseFile;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.io.File;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * The loads that leave the sequence as it is: a file of another part refused, a file without steps,
 * a step count that is not a number, a missing file.
 */
class SequenceFileLoadRefusalsTest {

	@Test
	void refusedOrUnreadableFilesLeaveTheSequence() {
		PowerPanel panel = StandAloneRun.start();
		PowerMsg msg = PowerMsg.get();
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		List<List<Object>> steps = SequenceFileJobTest.rows(table.getModel());
		// Title shared by the two error dialogs: the error-window text, a colon and the load text.
		String errorTitle = msg.ERROR_WINDOW + ": " + msg.LOAD_SEQ;

		load(panel, "misfit.pcs");
		// Answering No declines the sequence written for STM32L412KBUx.
		assertTrue(answer(msg.LOAD_SEQ_WINDOW, "No").startsWith(msg.SEQ_IS_FOR_MESSAGE + " STM32L412KBUx"));
		load(panel, "empty.pcs");
		assertTrue(answer(errorTitle, "OK").startsWith(msg.NO_STEP_FOUND_MESSAGE));
		load(panel, "badcount.pcs");
		// This message must match in full, with no file-specific text before or after it.
		assertEquals(msg.FETCHING_DATA_ERROR_MESSAGE, answer(errorTitle, "OK"));
		load(panel, "missing.pcs");
		// For a missing file, the dialog title is the error-opening message itself, and the text
		// ends with the not-found wording.
		assertTrue(answer(msg.ERROR_OPENING_FILE_MESSAGE, "OK").endsWith(msg.WAS_NOT_FOUND_MESSAGE));
		// Waits for the last dialog to close before the rows are read.
		waitForNoDialog();
		assertEquals(steps, SequenceFileJobTest.rows(table.getModel()));
	}

	/**
	 * The click is queued so that the file chooser it raises can be answered next. The path is
	 * resolved against the working directory.
	 */
	private static void load(PowerPanel panel, String name) {
		clickLater(find(panel, JButton.class, b -> PowerMsg.get().LOAD_SEQ_TOOLTIP.equals(b.getToolTipText())));
		chooseFile(PowerMsg.get().LOAD_SEQ_WINDOW, new File("src/test/resources/sequences/" + name).getAbsoluteFile());
	}
}
