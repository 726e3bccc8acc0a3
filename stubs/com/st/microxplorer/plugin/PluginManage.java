/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.plugin;

/**
 * The plug-ins loaded by the host program, by name.
 */
public class PluginManage {

    /**
     * @return the plug-in of that name, or null when none is loaded; the stand-in host loads no
     *         other plug-in
     */
    public static PluginView getPlugin(String name) {
        return null;
    }
}
