/* Stand-in for the host program's interface: the power plug-in uses it as a parameter type only. */
package com.st.microxplorer.plugin;

public interface IPluginToolBar {
}
