package com.st.microxplorer.plugins.power.mcu.powerresource;

import com.st.microxplorer.plugins.power.PowerMsg;

/**
 * Table of the SMPS shown by the SMPS selector window and saved by UserSmpsFile.
 * Columns: 0 mark, 1 name, 2 Vin (V), 3 off current (nA), 4 quiescent current (nA), 5 Vout (V),
 * 6 efficiency (%), 7 type, 8 database type. Columns 2 to 5 hold Float objects, column 6 an
 * Integer.
 */
public class SmpsTable extends AbstractResourceTable {

	private static final long serialVersionUID = -4391873385208125062L;

	public SmpsTable() {
		super(new String[] {"", "Name", PowerMsg.get().VIN_WITHOUT_HTML + " (V)",
				PowerMsg.get().OFFCURR + " (nA)", PowerMsg.get().QCURR + " (nA)",
				PowerMsg.get().VOUT_WITHOUT_HTML + " (V)", PowerMsg.get().EFFICIENCY + " (%)",
				PowerMsg.get().TYPE, "Database"},
				new Class<?>[] {Boolean.class, String.class, Float.class, Float.class, Float.class,
						Float.class, Integer.class, String.class, String.class});
	}

	/**
	 * Appends an SMPS at the end of the table.
	 */
	public void addItem(String name, float vin, float offCurr, float qCurr, float vout, int eff,
			String type, String database) {
		addRow(name, vin, offCurr, qCurr, vout, eff, type, database);
	}

	/**
	 * Replaces the SMPS of a model row.
	 */
	public void editItem(int modelRow, String name, Float vin, Float offCurr, Float qCurr,
			Float vout, Integer eff, String type, String database) {
		setRow(modelRow, name, vin, offCurr, qCurr, vout, eff, type, database);
	}
}
