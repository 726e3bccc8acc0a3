/*
 * Opens a supported project in the example host and checks the calculator's menu and its two
 * steps. It then makes an unsaved change to the sequence and opens a project of another family.
 * There the menu is hidden, a label lists the supported series and saving writes no calculator key
 * into that project.
 */
package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.StandAloneRun.copyOfResource;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.selectRow;
import static com.st.microxplorer.plugins.power.StandAloneRun.startHost;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.PluginHostExample;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

class PluginHostProjectChangeTest {

	@Test
	void buildsForASupportedPartAndListsTheSupportedSeriesForAnotherFamily() throws IOException {
		PluginHostExample host = startHost(copyOfResource("STM32L4.ioc"));
		// The first menu bar under the host's content is taken as the calculator's menu; its
		// visibility is checked again after the project change.
		JMenuBar pccMenu = find(host.getContentPane(), JMenuBar.class, bar -> true);
		onEdt(() -> {
			assertEquals(2, SharedServices.getCurrentSequenceTable().getRowCount());
			assertTrue(pccMenu.isVisible());
			assertTrue(PowerPluginView.transitionsCheckerMenuItem.isEnabled());
			assertTrue(PowerPluginView.transitionsCheckerMenuItem.isSelected());
			// The SMPS checker item stays hidden for this project, while
			// PluginHostSmpsCheckerMenuTest shows it for a part with an external SMPS.
			assertFalse(PowerPluginView.transitionsSmpsCheckerMenuItem.isVisible());
		});

		// a change that the calculator would save in this project
		selectRow(SharedServices.getCurrentSequenceTable(), 1);
		// Clicking the step-up button changes the sequence, so the calculator holds a change when
		// the other project is opened.
		onEdt(find(host.getContentPane(), JButton.class,
				button -> PowerMsg.get().STEP_UP_TOOLTIP.equals(button.getToolTipText()))::doClick);

		String otherFamily = copyOfResource("STM32F9.ioc").getPath();
		onEdt(() -> host.openProject(otherFamily));
		onEdt(() -> {
			assertFalse(pccMenu.isVisible());
			JLabel list = find(host.getContentPane(), JLabel.class,
					label -> label.getText().contains(PowerMsg.get().PCC_SUPPORTED_BY_SERIES));
			// The supported series are shown as HTML list items, so the check looks for the series
			// between li tags.
			assertTrue(list.getText().contains("<li>STM32L4<li>"));
		});

		// saving the other project writes none of the calculator's keys into it
		onEdt(host::saveProject);
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(otherFamily)) {
			saved.load(in);
		}
		// Keys such as "PCC.Seq0.Step" carry the calculator's data, so any saved key starting with
		// "PCC." would show a leak from the first project; the failure message prints all saved
		// properties.
		assertTrue(saved.stringPropertyNames().stream().noneMatch(key -> key.startsWith("PCC.")), saved.toString());
	}
}
