/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.IPluginMainPanel;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Central panel of the host main window.
 */
public class MainPanel extends JPanel implements IPluginMainPanel {

    private static final long serialVersionUID = 1L;

    private final IMainframe parentFrame;
    private boolean outputTabVisible = true;

    public MainPanel(IMainframe parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * @return the main window when it is a JFrame, else null
     */
    @Override
    public JFrame getFrame() {
        if (parentFrame instanceof JFrame) {
            return (JFrame) parentFrame;
        }
        return null;
    }

    /**
     * Tells the host that the project was modified since it was loaded or saved; the stand-in keeps
     * no such state.
     */
    @Override
    public void setModified() {
    }

    public boolean isOutputTabVisible() {
        return outputTabVisible;
    }

    public void setOutputTabVisible(boolean visible) {
        outputTabVisible = visible;
    }

    public void showOutputTab(boolean visible) {
        outputTabVisible = visible;
    }
}
