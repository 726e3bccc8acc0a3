/*
 * Writes the user-defined rows of an SMPS table to UserSmps.xml in the power folder, keeping the
 * previous file as a .bck backup. The existing file is renamed to the backup before a new one is
 * created and filled. If writing fails, the backup is renamed back over the new file and the error
 * is rethrown. Only rows whose column 8 matches the user database type are written, one
 * Description element per row.
 */
package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.powerresource.SmpsTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class UserSmpsFile {

	/**
	 * Used here only to report that the backup is being restored.
	 */
	static final Logger LOGGER = LogManager.getLogger(UserSmpsFile.class.getName());

	/**
	 * Throwing AssertionError stops this static-only helper from being instantiated, even through
	 * reflection.
	 */
	private UserSmpsFile() {
		throw new AssertionError();
	}
	
	public static void saveUserSmpsFile(SmpsTable smpsTable) throws IOException{
		
		String smpsFileExtension = ".xml";
		String smpsUserFileName = "/UserSmps";
		// The name part starts with a slash, so this gives the power folder path followed by
		// /UserSmps.xml.
		String userSmpsFullFileName = SharedServices.getPowerFolderPath() + smpsUserFileName + smpsFileExtension;
		String backupSmpsFileExtension = ".bck";
		
		File fh = new File(userSmpsFullFileName);
		File backup_fh = new File(userSmpsFullFileName + backupSmpsFileExtension);
		
		// Any older backup is deleted first so the rename has a free target; only one generation
		// of backup is kept.
		if (fh.exists()) {
		    if(backup_fh.exists()) {
		    	backup_fh.delete();
		    }
			fh.renameTo(backup_fh);
		}

		fh.createNewFile();
		
		String newLine = "\n";
		
	    try (
	    		FileOutputStream outFile = new FileOutputStream(fh);
				BufferedWriter fileOutData = new BufferedWriter(new OutputStreamWriter(outFile, StandardCharsets.UTF_8))
				)
				{
		 			
			fileOutData.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			fileOutData.write("<Smps xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"file:///C:/Smps.xsd\">\n");
				 			 			
			final int rowCount = smpsTable.getRowCount();
			TableModel tableModel = smpsTable.getModel();
				
			// Columns read below: 1 name, 2 input voltage, 3 off current, 4 quiescent current, 5
			// output voltage, 6 efficiency (an Integer), 7 type, 8 database. Column 0 is not
			// saved.
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				
				String database = (String) tableModel.getValueAt(rowIndex, 8);
					
				if(database.equalsIgnoreCase(PowerMsg.get().DATABASE_USER_TYPE)) {
						
					String smpsName = (String)tableModel.getValueAt(rowIndex, 1);
					float vin = (Float) tableModel.getValueAt(rowIndex, 2);
					float offCurr = (Float) tableModel.getValueAt(rowIndex, 3);
					float qCurr = (Float) tableModel.getValueAt(rowIndex, 4);
					float vOut = (Float) tableModel.getValueAt(rowIndex, 5);
					int eff = (Integer) tableModel.getValueAt(rowIndex, 6);
					String smpsType = (String)tableModel.getValueAt(rowIndex, 7);
						
					// Name and type are free text, so they are escaped for use inside an
					// attribute; the numeric values need no escaping.
					fileOutData.write("    <Description Name=\"" + UserBatteryFile.escapeXmlAttribute(smpsName) +"\">" + newLine);
					// Float values are written with Float.toString, so 3.3f becomes "3.3" and
					// 0.0001f becomes "1.0E-4".
					fileOutData.write("             <Vin Value=\"" + vin + "\"/>" + newLine);
					fileOutData.write("             <OffCurrent Value=\"" + offCurr + "\"/>" + newLine);
					fileOutData.write("             <QCurrent Value=\"" + qCurr + "\"/>" + newLine);
					fileOutData.write("             <Vout Value=\"" + vOut + "\"/>" + newLine);
					fileOutData.write("             <Efficiency Value=\"" + eff + "\"/>" + newLine);
					fileOutData.write("             <Type Value=\"" + UserBatteryFile.escapeXmlAttribute(smpsType) + "\"/>" + newLine);
					fileOutData.write("    </Description>" + newLine);
						
				}
			}
					
			fileOutData.write("</Smps>" + newLine);	
		 		
		} catch (IOException ex) {
	    	
			if(backup_fh.exists()) {
				LOGGER.info("Restoring user smps file...");
				fh.delete();
				backup_fh.renameTo(fh);
			}
			// Wrapping the exception keeps the original one as its cause.
			throw new IOException(ex);
	    }	
		
	}
	
}
