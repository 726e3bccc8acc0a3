/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.components.util;

import java.util.ArrayList;

/**
 * Data folders of the application.
 */
public class ApplicationProperties {

    /**
     * @return the directories holding basePath + subFolder; the stand-in has a single data root
     */
    public static ArrayList<String> getDirectories(String basePath, String subFolder) {
        ArrayList<String> directories = new ArrayList<>();
        directories.add(basePath + subFolder);
        return directories;
    }
}
