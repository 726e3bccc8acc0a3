package com.st.microxplorer.plugins.power;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugins.power.gui.PowerPanel;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Test helper: opens a project in the plug-in as a host does (PowerPluginView in a window, then
 * the project loaded through MxSystem). GUI tests need a display (run them under Xvfb).
 */
public final class PluginViewRun {

	private PluginViewRun() {
	}

	/**
	 * Opens the project file, a test resource next to this class, and returns the calculator panel.
	 */
	public static PowerPanel open(String iocResource) {
		String path = PluginViewRun.class.getResource(iocResource).getFile();
		JFrame[] frame = new JFrame[1];
		PowerPanel[] panel = new PowerPanel[1];
		StandAloneRun.onEdt(() -> {
			frame[0] = new JFrame("host");
			PowerPluginView view = new PowerPluginView();
			view.setParentPanel(new IPluginMainPanel() {
				@Override
				public Frame getFrame() {
					return frame[0];
				}

				@Override
				public void setModified() {
				}
			});
			frame[0].setContentPane((Container) view.getUI());
			frame[0].setSize(1600, 1200);
			frame[0].setVisible(true);
			MxSystem.getMxSystem().startLoadConfig(path);
			frame[0].validate();
			panel[0] = StandAloneRun.find(frame[0].getContentPane(), PowerPanel.class, p -> true);
		});
		return panel[0];
	}

	/**
	 * Selects the item in the combo box of the given name under root, on the event thread.
	 */
	public static void select(Container root, String boxName, Object item) {
		StandAloneRun.onEdt(() -> StandAloneRun.find(root, JComboBox.class, box -> boxName.equals(box.getName()))
				.setSelectedItem(item));
	}
}
