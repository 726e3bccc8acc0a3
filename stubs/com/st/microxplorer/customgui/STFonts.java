/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.customgui;

import java.awt.Font;

/**
 * Fonts of the host program.
 */
public class STFonts {

    private static final String FAMILY = Font.SANS_SERIF;

    public static Font getFONT_XXSMALL_BOLD() {
        return new Font(FAMILY, Font.BOLD, 9);
    }

    public static Font getFONT_XSMALL_REGULAR() {
        return new Font(FAMILY, Font.PLAIN, 10);
    }

    public static Font getFONT_XSMALL_BOLD() {
        return new Font(FAMILY, Font.BOLD, 10);
    }

    public static Font getFONT_XSMALL_ITALIC() {
        return new Font(FAMILY, Font.ITALIC, 10);
    }

    public static Font getFONT_SMALL_REGULAR() {
        return new Font(FAMILY, Font.PLAIN, 11);
    }

    public static Font getFONT_SMALL_BOLD() {
        return new Font(FAMILY, Font.BOLD, 11);
    }

    public static Font getFONT_SMALL_ITALIC() {
        return new Font(FAMILY, Font.ITALIC, 11);
    }

    public static Font getFONT_MEDIUM_REGULAR() {
        return new Font(FAMILY, Font.PLAIN, 13);
    }

    public static Font getFONT_MEDIUM_BOLD() {
        return new Font(FAMILY, Font.BOLD, 13);
    }
}
