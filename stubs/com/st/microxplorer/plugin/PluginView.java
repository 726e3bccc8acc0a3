/* Stand-in for the host program's class: only the members the power plug-in uses or implements. */
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

/**
 * A plug-in of the host program.
 */
public abstract class PluginView {

    /** True when the plug-in is a tool view. */
    protected boolean isTool;
    /** Tooltip of the plug-in tab. */
    protected String tooltipText;
    /** Host main panel; set before getUI is called. */
    protected IPluginMainPanel parentPanel;

    public void setParentPanel(IPluginMainPanel parentPanel) {
        this.parentPanel = parentPanel;
    }

    public abstract void addToToolBar(IPluginToolBar toolbar);

    public abstract void addToMenuBar(IPluginMenuBar menu);

    public abstract void addToOutputTab(JTabbedPane outputTab);

    public abstract void addToRibbonBar(IPluginRibbonBar ribbon);

    public abstract void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
            String newProjectButtonLbl, String newConfigurationButtonLbl);

    public abstract void addToUserPreferences(UserPreferences userPreferences);

    public abstract String getName();

    public abstract String getPathName();

    public abstract String getViewName();

    public abstract Component getUI();

    public abstract boolean isVisible();

    public abstract void resize();

    public abstract Object getSpecificTask(int taskType, Object paramTask);

    public abstract int generatePdfReport(Document document, int chapterNumber);

    public abstract boolean generateTextReport(PrintWriter out);

    public abstract void saveConfig(String path);

    public abstract void loadConfig(String path);

    public abstract void importConfig(String path);

    public abstract void skipToError(String error);

    public abstract void activatePlugin();

    public abstract void deactivatePlugin();
}
