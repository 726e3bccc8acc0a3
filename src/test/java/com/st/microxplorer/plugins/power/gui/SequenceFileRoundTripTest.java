package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.chooseFile;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForFrame;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.common.DisplayChangesFrame;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * Rules of the .pcs files: a sequence that fits the database comes back value for value, and a
 * load reports in the change list every step that no longer fits, a list the window saves as .txt.
 */
class SequenceFileRoundTripTest {

	private static final String SEQUENCES = "src/test/resources/sequences/";

	@Test
	void everyStepValueComesBackAndMisfitsAreListed() throws Exception {
		PowerPanel panel = StandAloneRun.start();
		PowerMsg msg = PowerMsg.get();
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		File dir = Files.createTempDirectory(Path.of("target"), "pcs").toFile().getAbsoluteFile();

		// steps with peripherals (with their modes), additional current, Vbus, an interpolated CPU
		// frequency: loaded with the check, nothing changes
		load(panel, new File(SEQUENCES + "roundtrip.pcs"));
		answer(msg.LOAD_SEQ_WARNING_WINDOW, msg.REMOVE_STEPS_BUTTON);
		waitForNoDialog();
		List<List<Object>> loaded = SequenceFileJobTest.rows(table.getModel());
		assertEquals(3, loaded.size());
		File saved = new File(dir, "saved.pcs");
		clickLater(button(panel, msg.SAVE_SEQ_TOOLTIP));
		chooseFile(msg.SAVE_SEQ_WINDOW, saved);
		answer(msg.PCC_SEQ_WINDOW, "OK");
		assertEquals(steps(new File(SEQUENCES + "roundtrip.pcs")), steps(saved));
		load(panel, saved);
		answer(msg.LOAD_SEQ_WARNING_WINDOW, msg.REMOVE_STEPS_BUTTON);
		waitForNoDialog();
		assertEquals(loaded, SequenceFileJobTest.rows(table.getModel()));
		for (Frame frame : Frame.getFrames()) {
			assertTrue(!(frame instanceof DisplayChangesFrame) || !frame.isShowing());
		}

		// a file of another part, kept after the current steps: a mode, then a CPU frequency not in
		// the database, a Vdd the part does not offer with a peripheral its mode does not offer
		load(panel, new File(SEQUENCES + "misfit.pcs"));
		answer(msg.LOAD_SEQ_WINDOW, "Yes");
		answer(msg.LOAD_SEQ_WARNING_WINDOW, msg.KEEP_STEPS_BUTTON);
		JFrame changes = waitForFrame(msg.UPDATE_DURING_SEQ_LOAD_MESSAGE);
		assertEquals(6, table.getRowCount());
		String[] text = new String[1];
		onEdt(() -> text[0] = find(changes.getContentPane(), JTextArea.class, t -> true).getText());
		List<String> lines = List.of(text[0].split("\n"));
		// every step is far below the battery's limit
		assertFalse(text[0].contains(msg.SEEMS_NOT_COMPATIBLE_MESSAGE), text[0]);
		assertEquals(msg.DATA_UPDATED_MESSAGE + " STM32L412KBUx " + msg.AND_LOADED_MESSAGE + " STM32L476RGTx ) ",
				lines.get(0));
		assertTrue(lines.contains("Step 4 --> " + " " + msg.POWER_MODE_MESSAGE + " (STOP3) "
				+ msg.NOT_AVAILABLE_MESSAGE + ": " + msg.PARTIAL_LOAD_MESSAGE), text[0]);
		assertTrue(lines.contains("Step 5 --> " + " " + msg.CPU_FREQ_MESSAGE + " (72 MHz) "
				+ msg.NOT_AVAILABLE_MESSAGE + ": " + msg.PARTIAL_LOAD_MESSAGE), text[0]);
		assertTrue(lines.contains("Step 6 --> " + " " + msg.VDD_UPDATE_MESSAGE + " ( " + msg.READ_MESSAGE
				+ "2.5V; " + msg.AFTER_UPDATE_MESSAGE + ": 3.0V )"), text[0]);
		assertTrue(lines.contains("Step 6 -->  " + msg.PERIPH + " SPI1 " + msg.REMOVED_MESSAGE), text[0]);

		// Save in File: ".txt" is added and the file holds the list as shown
		clickLater(find(changes.getContentPane(), JButton.class, b -> msg.SAVE_IN_FILE_BUTTON.equals(b.getText())));
		chooseFile(msg.SAVE_BIS_CHANGES_WINDOW, new File(dir, "changes"));
		assertTrue(answer(msg.SAVE_CHANGES_WINDOW, "OK").endsWith(msg.FILE_SAVED_MESSAGE));
		assertEquals(text[0], Files.readString(new File(dir, "changes.txt").toPath()));
	}

	private static void load(PowerPanel panel, File file) {
		clickLater(button(panel, PowerMsg.get().LOAD_SEQ_TOOLTIP));
		chooseFile(PowerMsg.get().LOAD_SEQ_WINDOW, file.getAbsoluteFile());
	}

	private static JButton button(PowerPanel panel, String toolTip) {
		return find(panel, JButton.class, b -> toolTip.equals(b.getToolTipText()));
	}

	private static Map<Object, Object> steps(File pcs) throws IOException {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(pcs)) {
			properties.load(in);
		}
		Map<Object, Object> steps = new TreeMap<>(properties);
		steps.keySet().removeIf(key -> !key.toString().startsWith("PCC.Seq0"));
		return steps;
	}
}
