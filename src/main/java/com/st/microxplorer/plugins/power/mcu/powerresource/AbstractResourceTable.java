package com.st.microxplorer.plugins.power.mcu.powerresource;

import com.st.microxplorer.plugins.power.util.Constant;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Common part of the power resource tables (batteries, SMPS) shown by the selector windows.
 * Column 0 marks the resource currently in use, column 1 holds the name and the last column the
 * database type (default or user). Sorting is disabled, so a view row is also the model row:
 * getSelectedRow() can be used as a model row.
 */
public abstract class AbstractResourceTable extends JTable {

	private static final long serialVersionUID = -1726470542208263453L;

	/** Table model, cells are not editable (edition goes through the edit dialogs) */
	private final DefaultTableModel tableModel;

	AbstractResourceTable(final String[] columnNames, final Class<?>[] columnClasses) {
		super();
		tableModel = new DefaultTableModel(columnNames, 0) {
			private static final long serialVersionUID = 2640474850113787396L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return columnClasses[column];
			}
		};
		setModel(tableModel);
		setAutoCreateRowSorter(false);
		getTableHeader().setReorderingAllowed(false);
		setRowHeight(Constant.TABLE_ROW_HEIGHT);
		getTableHeader().setPreferredSize(new Dimension(0, Constant.TABLE_HEADER_HEIGHT));
		// The mark column only holds a check box.
		getColumnModel().getColumn(0).setMaxWidth(Constant.TABLE_ROW_HEIGHT * 2);
	}

	/**
	 * Appends a row; the mark of column 0 is added unchecked before the given cells.
	 */
	void addRow(Object... cells) {
		Object[] row = new Object[cells.length + 1];
		row[0] = Boolean.FALSE;
		System.arraycopy(cells, 0, row, 1, cells.length);
		tableModel.addRow(row);
	}

	/**
	 * Replaces the cells of a model row from column 1 on; the mark of column 0 is kept.
	 */
	void setRow(int modelRow, Object... cells) {
		for (int column = 0; column < cells.length; column++) {
			tableModel.setValueAt(cells[column], modelRow, column + 1);
		}
	}

	/**
	 * Removes a model row.
	 */
	public void removeItem(int modelRow) {
		tableModel.removeRow(modelRow);
	}

	/**
	 * Marks the model row as the resource in use (only one row is marked) and selects it.
	 */
	public void checkRow(int modelRow) {
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			tableModel.setValueAt(row == modelRow, row, 0);
		}
		setSelectedRow(convertRowIndexToView(modelRow));
	}

	/**
	 * @return the view row of the first resource named name, -1 if none
	 */
	public int getIndexInView(String name) {
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			if (tableModel.getValueAt(row, 1).equals(name)) {
				return convertRowIndexToView(row);
			}
		}
		return -1;
	}

	/**
	 * Selects the view row and scrolls the table to it.
	 */
	public void setSelectedRow(int rowInView) {
		setRowSelectionInterval(rowInView, rowInView);
		scrollRectToVisible(getCellRect(rowInView, 0, true));
	}

	/**
	 * @return the view row of the selection, -1 if none
	 */
	public int getSelectedRowInView() {
		return getSelectedRow();
	}
}
