/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.maingui;

import java.io.File;

/**
 * Application-wide access to the data root and the main window.
 */
public class MicroXplorer {

    private static IMainframe mainFrame;

    /**
     * @return the data root: the system property power.db when set, else the db folder of the
     *         working directory
     */
    public static String getDataBaseInstallationPath() {
        String path = System.getProperty("power.db");
        if (path == null) {
            path = new File("db").getAbsolutePath();
        }
        return path;
    }

    /**
     * @return the main window a launcher registered with setIMainFrame, or null
     */
    public static IMainframe getIMainFrame() {
        return mainFrame;
    }

    public static void setIMainFrame(IMainframe frame) {
        mainFrame = frame;
    }
}
