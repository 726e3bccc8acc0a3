/* Stand-in for the host program's interface: only the members the power plug-in calls. */
package com.st.microxplorer.plugin;

import java.awt.Frame;

/**
 * The host main panel as a plug-in sees it.
 */
public interface IPluginMainPanel {

    Frame getFrame();

    void setModified();
}
