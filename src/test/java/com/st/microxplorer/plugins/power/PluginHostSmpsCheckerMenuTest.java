/*
 * Opens a part with an external SMPS in the example host and empties its sequence. It then
 * switches the SMPS on from the panel's box with empty text and clicks the SMPS checker menu item
 * twice. Each click must toggle the panel's SMPS checker box, first on and then off.
 */
package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.StandAloneRun.answer;
import static com.st.microxplorer.plugins.power.StandAloneRun.clickLater;
import static com.st.microxplorer.plugins.power.StandAloneRun.copyOfResource;
import static com.st.microxplorer.plugins.power.StandAloneRun.find;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.startHost;
import static com.st.microxplorer.plugins.power.StandAloneRun.waitForNoDialog;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.PluginHostExample;

import java.io.File;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

class PluginHostSmpsCheckerMenuTest {

	@Test
	void theSmpsCheckerItemSwitchesThePanelsSmpsChecker() {
		// A part with an external SMPS
		File project = copyOfResource("STM32L496ZGTxP.ioc");

		PluginHostExample host = startHost(project);
		// For this part the SMPS checker item is shown in the menu.
		onEdt(() -> assertTrue(PowerPluginView.transitionsSmpsCheckerMenuItem.isVisible()));
		// The SMPS can be switched on with an empty sequence only
		clickLater(PowerPluginView.deleteSequenceMenuItem);
		answer(PowerMsg.get().DELETE_SEQUENCE_WARNING, "Yes");
		waitForNoDialog();
		onEdt(find(host.getContentPane(), JCheckBox.class, box -> box.getText().isEmpty())::doClick);
		// The SMPS checker box is found by its OFF label after the SMPS has been switched on.
		JCheckBox smpsChecker = find(host.getContentPane(), JCheckBox.class,
				box -> PowerMsg.get().OFF.equals(box.getText()));

		onEdt(PowerPluginView.transitionsSmpsCheckerMenuItem::doClick);
		onEdt(() -> assertTrue(smpsChecker.isSelected()));
		// A second click on the same item must clear the box again, so the item toggles rather
		// than only sets it.
		onEdt(PowerPluginView.transitionsSmpsCheckerMenuItem::doClick);
		onEdt(() -> assertFalse(smpsChecker.isSelected()));
	}
}
