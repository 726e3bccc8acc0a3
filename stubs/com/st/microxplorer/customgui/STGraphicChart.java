/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Colour palette of the host program.
 */
public enum STGraphicChart {
    Black(0, 0, 0),
    BlackFG(0, 0, 0),
    DarkBlue(3, 35, 75),
    DarkGray(90, 90, 90),
    Fuchsia(230, 0, 126),
    Fuschia85percent(251, 217, 236),
    LightBlue(60, 180, 230),
    LightBlue70percent(197, 233, 248),
    LightBlueForGenericBoxes(220, 238, 248),
    LightGray(200, 200, 200),
    LightGreen(140, 200, 60),
    VeryLightGray95percent(242, 242, 242),
    White(255, 255, 255),
    WhiteBG(255, 255, 255),
    WhiteFG(255, 255, 255);

    private final Color color;

    STGraphicChart(int red, int green, int blue) {
        this.color = new Color(red, green, blue);
    }

    public Color getColor() {
        return color;
    }

    /**
     * @return the colour as an HTML code, e.g. "#3CB4E6"
     */
    public String getHexaColor() {
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    public static Color getBlackFontColor() {
        return Black.getColor();
    }

    public static Color getWhiteBackgroundColor() {
        return WhiteBG.getColor();
    }
}
