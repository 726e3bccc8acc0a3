/* Stand-in for the host program's interface: only the members the power plug-in calls or implements. */
package com.st.microxplorer.maingui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Main window of the host program.
 */
public interface IMainframe {

    MainPanel getMainPanel();

    void UpdateCaption();

    void centerDialog(JDialog dialog);

    void prepareForExit();

    void callpack();

    Frame getRootFrame();

    MenuBar getMxpMenuBar();
}
