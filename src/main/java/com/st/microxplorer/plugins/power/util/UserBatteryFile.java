/*
 * Writes the battery rows marked as user-made in a BatteryTable to UserBattery.xml in the power
 * folder, keeping the previous file as UserBattery.xml.bck. saveUserBatteryFile moves the old file
 * to the backup, recreates the file, writes one Description element per user row, and on a write
 * error puts the backup back before rethrowing. escapeXmlAttribute prepares battery names for the
 * Name attribute.
 */
package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.powerresource.BatteryTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class UserBatteryFile {
  static final Logger LOGGER = LogManager.getLogger(UserBatteryFile.class.getName());
  
	/**
	 * Throwing here stops instances being made at all, even through reflection.
	 */
	private UserBatteryFile() {
		throw new AssertionError();
	}

	/**
	 * Save the user battery file
	 * 
	 * @throws IOException
	 */
	public static void saveUserBatteryFile(final BatteryTable batteryTable) throws IOException {		
		String userBatteryFullFileName = SharedServices.getPowerFolderPath() + "/UserBattery.xml";
		File filePath = new File(userBatteryFullFileName);
		File backup = new File(userBatteryFullFileName + ".bck");

		// Any old backup is deleted first because File.renameTo onto an existing file can fail on
		// some platforms.
		if (filePath.exists()) {
			// Clean backup
			if (backup.exists()) {
				backup.delete();
			}
			// Create backup
			filePath.renameTo(backup);
		}

		filePath.createNewFile();
		
		try (FileOutputStream fileOutputStream = new FileOutputStream(filePath);
				BufferedWriter fileOutData = new BufferedWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8))) {
			// Generate XML file
			fileOutData.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			fileOutData.write("<Battery xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"file:///C:/Battery.xsd\">\n");
			
			//We browse the table to get information and write in the file
			final int rowCount = batteryTable.getRowCount();
			final TableModel tableModel = batteryTable.getModel(); 
			// Columns used: 1 name, 2 capacity, 3 self-discharge, 4 nominal voltage, 5 max
			// continuous current, 6 max pulse current, 7 database type.
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				String database = (String) tableModel.getValueAt(rowIndex, 7);
				//If the battery is user made (not from the StCube resource file)
				if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_USER_TYPE)) {
					String batteryName = (String) tableModel.getValueAt(rowIndex, 1);
					Float capacity = (Float) tableModel.getValueAt(rowIndex, 2);
					Float selfDischarge = (Float) tableModel.getValueAt(rowIndex, 3);
					Float nominalVoltage = (Float) tableModel.getValueAt(rowIndex, 4);
					Float maxContCurrent = (Float) tableModel.getValueAt(rowIndex, 5);
					Float maxPulseCurrent = (Float) tableModel.getValueAt(rowIndex, 6);
					
					fileOutData.write("    <Description Name=\"" + escapeXmlAttribute(batteryName) + "\">\n");
					// Float cells are written with Float.toString, so a capacity of 1200 appears
					// as "1200.0" and a null cell as "null"; they are not escaped.
					fileOutData.write("             <Capacity Value=\"" + capacity + "\"/>\n");
					fileOutData.write("             <SelfDischarge Value=\"" + selfDischarge + "\"/>\n");
					fileOutData.write("             <NominalVoltage Value=\"" + nominalVoltage + "\"/>\n");
					fileOutData.write("             <MaxContinuous Value=\"" + maxContCurrent + "\"/>\n");
					fileOutData.write("             <MaxPulseCurrent Value=\"" + maxPulseCurrent + "\"/>\n");
					fileOutData.write("    </Description>\n");
					
					LOGGER.info(batteryName + " " + capacity + " " + selfDischarge + " " + nominalVoltage + " " + 
							maxContCurrent + " " + maxPulseCurrent);
				}
			}

			fileOutData.write("</Battery>\n");
		} catch (IOException e) {
			// With no backup, as on a first save, the partly written file stays in place.
			if (backup.exists()) {
				LOGGER.info("Restoring user battery file...");
				filePath.delete();
				backup.renameTo(filePath);
			}
			// The original exception is kept as the cause.
			throw new IOException(e);
		}
	}

	// Escapes the characters that would break a double-quoted XML attribute
	static String escapeXmlAttribute(String value) {
		// A null name is passed through, so the attribute text becomes "null".
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the entities added by later replacements are not escaped again;
		// e.g. a"b&c becomes a&quot;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
