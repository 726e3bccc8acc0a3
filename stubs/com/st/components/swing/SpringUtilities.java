/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.components.swing;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays the components of a container out as a grid, in the order they were added, row by row.
 * The container must use a SpringLayout.
 */
public class SpringUtilities {

    /**
     * Grid whose columns are as wide as their widest component and whose rows are as tall as their
     * tallest component.
     *
     * @param initialX left margin
     * @param initialY top margin
     * @param xPad gap between columns and right margin
     * @param yPad gap between rows and bottom margin
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX,
            int initialY, int xPad, int yPad) {
        SpringLayout layout = getSpringLayout(parent);
        int count = Math.min(rows * cols, parent.getComponentCount());

        Spring x = Spring.constant(initialX);
        for (int col = 0; col < cols && col < count; col++) {
            Spring columnWidth = Spring.constant(0);
            for (int i = col; i < count; i += cols) {
                columnWidth = Spring.max(columnWidth, Spring.width(parent.getComponent(i)));
            }
            for (int i = col; i < count; i += cols) {
                SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(i));
                cell.setX(x);
                cell.setWidth(columnWidth);
            }
            x = Spring.sum(x, Spring.sum(columnWidth, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int first = 0; first < count; first += cols) {
            int end = Math.min(first + cols, count);
            Spring rowHeight = Spring.constant(0);
            for (int i = first; i < end; i++) {
                rowHeight = Spring.max(rowHeight, Spring.height(parent.getComponent(i)));
            }
            for (int i = first; i < end; i++) {
                SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(i));
                cell.setY(y);
                cell.setHeight(rowHeight);
            }
            y = Spring.sum(y, Spring.sum(rowHeight, Spring.constant(yPad)));
        }
        setParentSize(layout, parent, x, y);
    }

    private static SpringLayout getSpringLayout(Container parent) {
        if (!(parent.getLayout() instanceof SpringLayout)) {
            throw new IllegalArgumentException("The container must use a SpringLayout");
        }
        return (SpringLayout) parent.getLayout();
    }

    // The right and bottom edges of the container follow the grid
    private static void setParentSize(SpringLayout layout, Container parent, Spring right,
            Spring bottom) {
        SpringLayout.Constraints bounds = layout.getConstraints(parent);
        bounds.setConstraint(SpringLayout.EAST, right);
        bounds.setConstraint(SpringLayout.SOUTH, bottom);
    }
}
