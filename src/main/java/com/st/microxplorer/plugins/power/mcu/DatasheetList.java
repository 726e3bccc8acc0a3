package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.api.DieDatasheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Datasheets of the current die, as read from the die file.
 */
public class DatasheetList {

	private List<DieDatasheet> datasheets = new ArrayList<>();

	public void setDatasheets(List<DieDatasheet> datasheets) {
		this.datasheets = datasheets;
	}

	/**
	 * Get the die peripherals that the parts of a datasheet do not have.
	 *
	 * @param docID the document id of the datasheet
	 * @return the peripheral names, empty if the datasheet is unknown or excludes none
	 */
	public List<String> getExcludedPeripherals(String docID) {
		List<String> excludedPeripherals = new ArrayList<>();

		for (DieDatasheet datasheet : this.datasheets) {
			if (docID.equals(datasheet.getDocId())) {
				String namesList = datasheet.getExcludedPeripherals();
				if (namesList != null) {
					for (String name : namesList.split(",")) {
						if (!name.trim().isEmpty()) {
							excludedPeripherals.add(name.trim());
						}
					}
				}
				break;
			}
		}

		return excludedPeripherals;
	}
}
