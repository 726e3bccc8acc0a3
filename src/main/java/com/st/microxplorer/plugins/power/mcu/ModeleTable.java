package com.st.microxplorer.plugins.power.mcu;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the sequence tables: one row per step, one column per step property. Rows are
 * built with createRow, filled cell by cell and added or written back whole.
 */
public class ModeleTable extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param columnNames titles of the columns; the model starts without rows
	 */
	public ModeleTable(String[] columnNames) {
		super(columnNames, 0);
	}

	/**
	 * @return a new row holding one null cell per column
	 */
	public ArrayList<Object> createRow() {
		return new ArrayList<>(Collections.nCopies(getColumnCount(), null));
	}

	/**
	 * Appends a row built with createRow.
	 */
	public void addRow(ArrayList<Object> row) {
		addRow(row.toArray());
	}

	/**
	 * Replaces every cell of the row at rowIndex with the cells of row.
	 */
	public void editRow(int rowIndex, ArrayList<Object> row) {
		int columnCount = getColumnCount();
		for (int column = 0; column < columnCount; column++) {
			setValueAt(row.get(column), rowIndex, column);
		}
	}

	/** Swaps the row at rowIndex with the one above it. */
	public void upRow(int rowIndex) {
		moveRow(rowIndex, rowIndex, rowIndex - 1);
	}

	/** Swaps the row at rowIndex with the one below it. */
	public void downRow(int rowIndex) {
		moveRow(rowIndex, rowIndex, rowIndex + 1);
	}

	/** Removes every row. */
	public void removeAll() {
		setRowCount(0);
	}

	/** Cells are changed through the step dialog only, never edited in place. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
