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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

class PluginHostSmpsCheckerMenuTest {

	@Test
	void theSmpsCheckerItemSwitchesThePanelsSmpsChecker() throws IOException {
		// A part with an external SMPS: the bundled part renamed with the "xP" suffix, in a copy
		// of the database that lists that name
		Path source = Path.of("db/plugins/power");
		Path db = Path.of(System.getProperty("user.home"), "db-smps");
		try (Stream<Path> files = Files.walk(source)) {
			Files.createDirectories(db.resolve("plugins/power"));
			for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
				Files.copy(file, db.resolve("plugins/power").resolve(source.relativize(file).toString()),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path series = db.resolve("plugins/power/series.xml");
		Files.writeString(series, Files.readString(series).replace("PartNumbers=\"", "PartNumbers=\"STM32L476RGTxP,"));
		System.setProperty("power.db", db.toString());
		File project = copyOfResource("STM32L4.ioc");
		List<String> keys = Files.readAllLines(project.toPath());
		keys.replaceAll(line -> line.endsWith("=STM32L476RGTx") ? line + "P" : line);
		Files.write(project.toPath(), keys);

		PluginHostExample host = startHost(project);
		onEdt(() -> assertTrue(PowerPluginView.transitionsSmpsCheckerMenuItem.isVisible()));
		// The SMPS can be switched on with an empty sequence only
		clickLater(PowerPluginView.deleteSequenceMenuItem);
		answer(PowerMsg.get().DELETE_SEQUENCE_WARNING, "Yes");
		waitForNoDialog();
		onEdt(find(host.getContentPane(), JCheckBox.class, box -> box.getText().isEmpty())::doClick);
		JCheckBox smpsChecker = find(host.getContentPane(), JCheckBox.class,
				box -> PowerMsg.get().OFF.equals(box.getText()));

		onEdt(PowerPluginView.transitionsSmpsCheckerMenuItem::doClick);
		onEdt(() -> assertTrue(smpsChecker.isSelected()));
		onEdt(PowerPluginView.transitionsSmpsCheckerMenuItem::doClick);
		onEdt(() -> assertFalse(smpsChecker.isSelected()));
	}
}
