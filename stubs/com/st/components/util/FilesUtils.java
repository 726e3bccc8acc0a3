/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.components.util;

/**
 * File name helpers.
 */
public class FilesUtils {

    /**
     * @param path file path
     * @param extension new extension with its dot, e.g. ".png"
     * @return path with its extension replaced, or added when the file name has none
     */
    public static String changeExtension(String path, String extension) {
        int nameStart = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1;
        int dot = path.lastIndexOf('.');
        if (dot > nameStart) {
            return path.substring(0, dot) + extension;
        }
        return path + extension;
    }
}
