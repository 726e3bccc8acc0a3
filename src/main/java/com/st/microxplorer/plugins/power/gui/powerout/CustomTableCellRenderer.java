package com.st.microxplorer.plugins.power.gui.powerout;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default cell renderer of the sequence table: the cell text is centered. Colours, fonts and
 * tooltips of the cells are set afterwards by the table's prepareRenderer.
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public CustomTableCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * The background prepareRenderer gives a selected row is not kept for the next cells: every
     * unselected cell starts again from the table background.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setBackground(null);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
