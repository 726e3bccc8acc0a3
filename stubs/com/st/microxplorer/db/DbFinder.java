/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.db;

import com.st.microxplorer.maingui.MicroXplorer;

/**
 * Finds files of the data root.
 */
public class DbFinder {

    /**
     * @param relativePath path in the data root, beginning with "/"
     * @return the full path
     */
    public static String getFilePathLinkedToMcu(String relativePath) {
        return MicroXplorer.getDataBaseInstallationPath() + relativePath;
    }
}
