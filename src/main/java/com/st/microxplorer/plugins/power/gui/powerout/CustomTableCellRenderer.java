package com.st.microxplorer.plugins.power.gui.powerout;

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
}
