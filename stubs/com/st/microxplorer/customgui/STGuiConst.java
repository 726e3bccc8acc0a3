/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.customgui;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Sizes of the host program's widgets.
 */
public class STGuiConst {

    // Screen dots per inch over 96, less the scale Java already applies to the screen
    private static final double SCALE = screenScale();

    public static final Dimension DIMENSION_CONTEXTMENUBAR = new Dimension(resizeInt(220), resizeInt(30));

    /**
     * @return size in pixels scaled for the screen
     */
    public static int resizeInt(double size) {
        return (int) Math.round(size * SCALE);
    }

    private static double screenScale() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        double javaScale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getDefaultTransform().getScaleX();
        double scale = Toolkit.getDefaultToolkit().getScreenResolution() / 96.0 / javaScale;
        return Math.max(1.0, scale);
    }
}
