/*
 * Drives the power panel that StandAloneRun starts through every entry of the display selector.
 * Each selection must build a new results chart, and the titles are checked in item order. The
 * orientation selector must be visible exactly for the IP consumption entries, where it switches
 * the CategoryPlot between vertical and horizontal. The test then opens the sequence table's
 * header popup with a synthetic right-button press, toggles two columns and expects the original
 * column list back. Last, it deletes a step and checks the Ta max chart of the remaining step.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.findAll;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.StandAloneRun;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.Test;

/** Every chart of the display selector, both bar orientations, and the column menu of the table header. */
class DisplayJobTest {

	/**
	 * Collects the names of the table's view columns in view order. Comparing two such lists shows
	 * both which columns are shown and where they sit.
	 */
	private static List<String> columns(AbstractSequenceTable table) {
		List<String> names = new ArrayList<>();
		for (int column = 0; column < table.getColumnCount(); column++) {
			names.add(table.getColumnName(column));
		}
		return names;
	}

	@Test
	void everyChartBothOrientationsAndColumnMenu() {
		PowerPanel panel = StandAloneRun.start();
		PowerOutPanel out = panel.getPowerOutPanel();
		// The two selectors are told apart by their first item: the display list starts with the
		// all-steps choice, the orientation list with the horizontal choice.
		JComboBox<?> display = find(panel, JComboBox.class,
				c -> c.getItemCount() > 0 && PowerMsg.get().ALL_STEPS_PLOT_CHOICE.equals(c.getItemAt(0)));
		JComboBox<?> orientation = find(panel, JComboBox.class,
				c -> c.getItemCount() > 0 && PowerMsg.get().HORIZONTAL_CHART_CHOICE.equals(c.getItemAt(0)));
		List<String> titles = new ArrayList<>();
		// Walks from the last item down to the first and prepends each title, so titles ends up in
		// item order; index 8 is selected first and its title ends last.
		for (int index = display.getItemCount() - 1; index >= 0; index--) {
			// The lambda can only capture an effectively final local, so the loop index is copied
			// here.
			int choice = index;
			JFreeChart before = out.getResultsChart();
			onEdt(() -> display.setSelectedIndex(choice));
			// Every selection must replace the chart object, not update the old one in place.
			assertNotSame(before, out.getResultsChart());
			titles.add(0, out.getResultsChart().getTitle().getText());
			// The orientation selector is visible exactly when the item label starts with "IP
			// Consumption"; for any other chart it must stay hidden.
			assertEquals(display.getItemAt(index).toString().startsWith("IP Consumption"), orientation.isVisible());
			if (orientation.isVisible()) {
				// Vertical is set and then horizontal, each checked on the current chart's
				// CategoryPlot, so every IP entry ends in the horizontal state.
				onEdt(() -> orientation.setSelectedItem(PowerMsg.get().VERTICAL_CHART_CHOICE));
				assertEquals(PlotOrientation.VERTICAL, ((CategoryPlot) out.getResultsChart().getPlot()).getOrientation());
				onEdt(() -> orientation.setSelectedItem(PowerMsg.get().HORIZONTAL_CHART_CHOICE));
				assertEquals(PlotOrientation.HORIZONTAL, ((CategoryPlot) out.getResultsChart().getPlot()).getOrientation());
			}
		}
		// Nine titles in item order; the last is the Ta max chart that the final part selects
		// again.
		assertEquals(List.of("Consumption Profile per Step", "Run and Low-Power Consumption Profile",
				"(Consumption x Duration) for Run and Low-Power Modes", "(Consumption x Duration) per Power Mode",
				"Run and Low-Power Modes Average Consumption", "IP Consumption per Step (All IPs)",
				"IP Consumption per Step (Digital)", "IP Consumption per Step (IPs with analog part)",
				"Ta Max Profile per Step"), titles);

		// A right click on the header (popup trigger on press, as on X11) opens the column menu.
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
		JTableHeader header = table.getTableHeader();
		List<JPopupMenu> menu = new ArrayList<>();
		onEdt(() -> {
			// The press carries popupTrigger true, so a listener that tests isPopupTrigger on
			// press reacts. Point (10, 5) lies near the header's left edge, with a click count of
			// 1.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					MouseEvent.BUTTON3_DOWN_MASK, 10, 5, 1, true, MouseEvent.BUTTON3));
			// A popup can sit in a window of its own, so every window is searched. Only showing
			// menus whose invoker is the table are kept.
			for (Window window : Window.getWindows()) {
				menu.addAll(findAll(window, JPopupMenu.class, m -> m.getInvoker() == table && m.isShowing()));
			}
		});
		// Exactly one menu must match; two would mean the press opened a duplicate popup.
		assertEquals(1, menu.size());
		// The menu is hidden but kept, and its check items are still clicked through it below.
		onEdt(() -> menu.get(0).setVisible(false));
		// Snapshot of the column names, compared after both toggles are undone.
		List<String> shown = columns(table);
		// DMIPS is absent at this point and Mode is present, as the assertion after these two
		// clicks implies.
		onEdt(() -> find(menu.get(0), JCheckBoxMenuItem.class, m -> "DMIPS".equals(m.getText())).doClick());
		onEdt(() -> find(menu.get(0), JCheckBoxMenuItem.class, m -> "Mode".equals(m.getText())).doClick());
		assertTrue(columns(table).contains("DMIPS") && !columns(table).contains("Mode"), columns(table).toString());
		// Undoes the toggles in reverse order; the final equality also requires Mode to come back
		// to its former position.
		onEdt(() -> find(menu.get(0), JCheckBoxMenuItem.class, m -> "Mode".equals(m.getText())).doClick());
		onEdt(() -> find(menu.get(0), JCheckBoxMenuItem.class, m -> "DMIPS".equals(m.getText())).doClick());
		assertEquals(shown, columns(table));

		// a sequence of one step, whose Ta max is flat, still gets its Ta max chart
		onEdt(() -> table.setRowSelectionInterval(1, 1));
		// The deletion is queued without waiting because it raises the delete confirmation, which
		// answer then closes with Yes.
		SwingUtilities.invokeLater(out::deleteStep);
		answer(PowerMsg.get().DELETE_STEP_WINDOW, "Yes");
		// Waits for the dialog to close, so that the deletion is done before the chart is
		// selected.
		waitForNoDialog();
		onEdt(() -> display.setSelectedIndex(display.getItemCount() - 1));
		assertEquals("Ta Max Profile per Step", out.getResultsChart().getTitle().getText());
		// A flat Ta max series would give a zero-length range axis, so the chart must widen the
		// range to a positive length.
		assertTrue(((XYPlot) out.getResultsChart().getPlot()).getRangeAxis().getRange().getLength() > 0);
	}
}
