/*
 * Builds a Swing window that serves as an IMainframe and owns a single MyMainPanel. The
 * constructor sets closing and resizing behaviour, applies a look and feel with Nimbus as the
 * fallback, turns on antialiased text, and only then creates the panel with the frame as its
 * parent.
 */
package com.st.microxplorer.plugins.power;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MenuBar;

import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class MyMainFrame extends JFrame implements IMainframe {

    final static Logger log = LogManager.getLogger(MyMainFrame.class.getName());

    private final MyMainPanel mainPanel;

    public MyMainFrame(String title) {
        super(title);
        // Closing the window disposes it without ending the JVM.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Containers are laid out again continuously while the window is being resized.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        String systemLAF = UIManager.getSystemLookAndFeelClassName();
        if (systemLAF.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel"))
            systemLAF = UIManager.getCrossPlatformLookAndFeelClassName();
        systemLAF = "com.st.microxplorer.customgui.STLookAndFeel";
        // A failure in either call below sends control to the catch block, where errors are only
        // logged.
        try {            
            UIManager.setLookAndFeel(systemLAF);
            GuiUtils.setEnglishAsOptionPaneLanguage();            
        } catch (Exception e) {
            // Fall back to Nimbus when the ST look and feel cannot be applied
            for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
                if (laf.getName().equals("Nimbus")) {
                    try {
                        UIManager.setLookAndFeel(laf.getClassName());
                        GuiUtils.setEnglishAsOptionPaneLanguage();
                    } catch (Exception e1) {
                        log.error(e1.getMessage());
                    }
                }
            }
        }
        // These system properties request antialiased text from Swing's rendering.
        System.setProperty("awt.useSystemAAFontSettings", "on");
        System.setProperty("swing.aatext", "true");
        // The panel is built after the look and feel is installed, so its components take their UI
        // delegates from it.
        this.mainPanel = new MyMainPanel(this);
    }
                
    
    
    public void UpdateCaption() {
        
    }

    public void centerDialog(JDialog dlg) {
       
    }

    @Override
    public MainPanel getMainPanel() {
        // Logs the panel at info level on every call.
        log.info(mainPanel);
        return mainPanel;
    }

    public void prepareForExit() {
       
    }

    public void callpack() {
       
    }

    public Frame getRootFrame() {
        
        return null;
    }

    public MenuBar getMxpMenuBar() {
       
        return null;
    }
}
