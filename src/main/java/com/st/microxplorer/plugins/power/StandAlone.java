/*
 * Runs the power panel on its own. It loads a project file bundled with the classes into the
 * MxSystem singleton, logs the loaded MCU family, sub-family, internal name and name, and builds a
 * PowerPanel from those four values. The panel is built only when a family was loaded, and only
 * after the resource bundle and menu items are written into PowerPluginView static fields. The
 * frame is shown first with its own main panel, and the PowerPanel replaces it only on a
 * successful build. Exceptions in these steps are logged, not rethrown.
 */
package com.st.microxplorer.plugins.power;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.util.Constant;

import java.awt.Dimension;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

public class StandAlone {

	final static Logger log = LogManager.getLogger(StandAlone.class.getName());
	private static final String BUNDLE_BASENAME = "com.st.microxplorer.plugins.power.PCC"; //$NON-NLS-1$
	
	
	public static void main(String[] args) {
		boolean isPowerOutPanelBuildSuccessfull = true;
		String CubeMxVersion = "6.4.0"; //$NON-NLS-1$
		String fileName = "STM32L4.ioc"; //$NON-NLS-1$
		// Initialize log4j with its default configuration
		Configurator.initialize(new DefaultConfiguration());
		try {
			File file = null;
			try {
				// getResource resolves the name relative to this class's package on the classpath
				// and returns null when the resource is absent, so getFile then throws; that error
				// is only logged here and execution continues with file still null.
				file = new File(StandAlone.class.getResource(fileName).getFile());
			} catch (Exception e) {
				log.error("Can't find file " + e + " which should be in /power/src/main/resources/com/st/microxplorer/plugins/power/");
			}
			String pathToProjectFilename = file.getAbsolutePath();
			// The version is set before the project is loaded, and the MCU values below are read
			// from MxSystem only after startLoadConfig has run.
			MxSystem.getMxSystem().setMxCubeVersion(CubeMxVersion);
			MxSystem.getMxSystem().startLoadConfig(pathToProjectFilename);
			String series = MxSystem.getMxMcu().getFamily();
			log.info(series);
			log.info(MxSystem.getMxMcu().getMcuSubFamily());
			log.info(MxSystem.getMxMcu().getInternalName());
			log.info(MxSystem.getMxMcu().getName());
			// A null or empty family ends main without opening a window, so the bundle, frame and
			// panel are set up only for a project whose family was loaded.
			if (series != null && !series.isEmpty()) {
				// Load Resources
				PowerPluginView.resourceBundle = ResourceBundle.getBundle(BUNDLE_BASENAME, Locale.getDefault());
				/*
				 * Prepare main frame
				 */
				MyMainFrame mainFrame = new MyMainFrame("PCC Light mode running");
				// The frame is visible with its initial main panel, which is also handed to the
				// PowerPanel constructor; 1600 by 1200 is only a lower bound on its size.
				mainFrame.setVisible(true);
				mainFrame.setMinimumSize(new Dimension(1600, 1200));
				/*
				 * Creating menu item needed by main panel
				 */
				createFakeMenuItems();
				/*
				 * Now let's build the power out
				 */
				PowerPanel powerOutPanel = new PowerPanel(mainFrame.getMainPanel());
				// The four MCU identifiers are passed in the order they were logged; a false
				// result leaves the frame on its initial main panel.
				isPowerOutPanelBuildSuccessfull = powerOutPanel.build(series, MxSystem.getMxMcu().getMcuSubFamily(),
						MxSystem.getMxMcu().getInternalName(), MxSystem.getMxMcu().getName());
				if (isPowerOutPanelBuildSuccessfull) {
					// add power overview pane
					mainFrame.setContentPane(powerOutPanel);
					// The content pane is swapped on a frame that is already visible, so the new
					// component tree has to be laid out again.
					mainFrame.validate();
				}
			}
		} catch (Exception e) {
			// Any failure while loading the project or building the panel ends main with an
			// error-level message.
			log.error("Exception when launching PCC in standalone mode: " + e.getMessage(), e);
		}
	}

	
	
	/**
	 * Assigns the static menu item fields of PowerPluginView, the plain ones with 21x21 icons; they
	 * carry a label but no action, and each call replaces the previous items.
	 */
	private static void createFakeMenuItems() {
		Icon undoIcon = PowerIconsList.Undo.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
		Icon redoIcon = PowerIconsList.Redo.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
		Icon loadSequenceIcon = PowerIconsList.Open.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
		Icon saveSequenceIcon = PowerIconsList.Save.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
        Icon deleteSequenceIcon = PowerIconsList.DeleteSequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
        Icon displaySequenceIcon = PowerIconsList.DisplaySequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
        Icon compareSequenceIcon = PowerIconsList.CompareSequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
		// Labels come from PowerMsg.get(); this method runs only after main has assigned
		// PowerPluginView.resourceBundle.
		PowerPluginView.undoMenuItem = new JMenuItem(PowerMsg.get().UNDO_MENU, undoIcon);
        PowerPluginView.redoMenuItem = new JMenuItem(PowerMsg.get().REDO_NEMU, redoIcon);
        PowerPluginView.loadSequenceMenuItem = new JMenuItem(PowerMsg.get().LOAD_SEQ, loadSequenceIcon);
        PowerPluginView.saveSequenceMenuItem = new JMenuItem(PowerMsg.get().SAVE_SEQ, saveSequenceIcon);
        PowerPluginView.deleteSequenceMenuItem = new JMenuItem(PowerMsg.get().DELETE_SEQ_MENU, deleteSequenceIcon);
        PowerPluginView.displaySequenceMenuItem = new JMenuItem(PowerMsg.get().DISPLAY_SEQ_MENU, displaySequenceIcon);
        PowerPluginView.compareSequenceMenuItem = new JMenuItem(PowerMsg.get().COMPARE_SEQ_MENU, compareSequenceIcon);
        // The two checker entries are check-box items built from a label alone, so they start
        // unselected and with no icon.
        PowerPluginView.transitionsCheckerMenuItem = new JCheckBoxMenuItem(PowerMsg.get().TRANSITIONS_CHECKER_MENU);
        PowerPluginView.transitionsSmpsCheckerMenuItem = new JCheckBoxMenuItem(PowerMsg.get().TRANSITIONS_SMPS_CHECKER_MENU);
	}

}
