/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.maingui;

import javax.swing.JMenuBar;

/**
 * Main menu bar of the host program.
 */
public class MenuBar extends JMenuBar {

    private static final long serialVersionUID = 1L;
}
