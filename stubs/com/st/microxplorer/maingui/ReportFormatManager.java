/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.maingui;

import com.lowagie.text.Font;

/**
 * Fonts of the PDF report.
 */
public class ReportFormatManager {

    public static final Font chapterTitleFont = new Font(Font.HELVETICA, 18, Font.BOLD);
    public static final Font sectionL2TitleFont = new Font(Font.HELVETICA, 14, Font.BOLD);
}
