/*
 * A small example that plays the host program's part and no more: it loads a project (.ioc) into
 * the stand-in MxSystem, shows the power plug-in (PowerPluginView) in a frame and offers the host's
 * own actions on the project in a menu: save, reopen, import the calculator settings of another
 * project, PDF report, close.
 */
package com.st.microxplorer.maingui;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STLookAndFeel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerPluginView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Usage: PluginHostExample &lt;project.ioc&gt;
 */
public class PluginHostExample extends JFrame implements IMainframe {

    private static final long serialVersionUID = 1L;

    private final MainPanel mainPanel = new MainPanel(this);
    private final PowerPluginView plugin = new PowerPluginView();
    private String projectPath;

    public PluginHostExample() {
        super("Power plug-in in the example host");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        MicroXplorer.setIMainFrame(this);
        plugin.setParentPanel(mainPanel);
        add(plugin.getUI(), BorderLayout.CENTER);

        JMenu project = new JMenu("Project");
        addItem(project, "Save", () -> saveProject());
        addItem(project, "Reopen", () -> reopenProject());
        addItem(project, "Import settings of another project...", () -> {
            File file = choose(false);
            if (file != null) {
                importSettings(file.getAbsolutePath());
            }
        });
        addItem(project, "Generate PDF report...", () -> {
            File file = choose(true);
            if (file != null) {
                generateReport(file);
            }
        });
        addItem(project, "Close", () -> closeProject());
        JMenuBar bar = new JMenuBar();
        bar.add(project);
        setJMenuBar(bar);
        setMinimumSize(new Dimension(1600, 1000));
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: PluginHostExample <project.ioc>");
            return;
        }
        String path = new File(args[0]).getAbsolutePath();
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new STLookAndFeel());
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println(e.getMessage());
            }
            GuiUtils.setEnglishAsOptionPaneLanguage();
            PluginHostExample host = new PluginHostExample();
            host.setVisible(true);
            host.openProject(path);
        });
    }

    /**
     * Loads the project (the plug-in rebuilds on the project-change event), then shows and
     * activates the plug-in.
     */
    public void openProject(String path) {
        projectPath = path;
        MxSystem.getMxSystem().startLoadConfig(path);
        plugin.getUI().setVisible(true);
        plugin.activatePlugin();
        validate();
    }

    /**
     * The plug-in puts its keys into the project, then the project is written to its file.
     */
    public void saveProject() {
        plugin.saveConfig(projectPath);
        try {
            MxSystem.getMxSystem().saveConfig();
        } catch (IOException e) {
            showError(e);
        }
    }

    public void reopenProject() {
        plugin.loadConfig(projectPath);
        openProject(projectPath);
    }

    /**
     * Imports the calculator settings of the project at path into the current one.
     */
    public void importSettings(String path) {
        plugin.getSpecificTask(1, Boolean.TRUE);
        plugin.getSpecificTask(2, path);
        try {
            MxSystem.getMxSystem().importProperties(path, "PCC.");
        } catch (IOException e) {
            showError(e);
            return;
        }
        plugin.importConfig(path);
    }

    public void generateReport(File pdf) {
        Document document = new Document();
        try (OutputStream out = new FileOutputStream(pdf)) {
            PdfWriter.getInstance(document, out);
            document.open();
            plugin.generatePdfReport(document, 0);
            document.close();
        } catch (IOException | DocumentException e) {
            showError(e);
        }
    }

    /**
     * Closes the project, then deactivates and hides the plug-in.
     */
    public void closeProject() {
        MxSystem.getMxSystem().closeProject();
        plugin.deactivatePlugin();
        plugin.getUI().setVisible(false);
    }

    private static void addItem(JMenu menu, String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    private File choose(boolean pdf) {
        JFileChooser chooser = new JFileChooser(new File(projectPath).getParentFile());
        int answer = pdf ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void showError(Exception e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public MainPanel getMainPanel() {
        return mainPanel;
    }

    public void UpdateCaption() {
    }

    public void centerDialog(JDialog dialog) {
        dialog.setLocationRelativeTo(this);
    }

    public void prepareForExit() {
    }

    public void callpack() {
        pack();
    }

    public Frame getRootFrame() {
        return this;
    }

    public MenuBar getMxpMenuBar() {
        return null;
    }
}
