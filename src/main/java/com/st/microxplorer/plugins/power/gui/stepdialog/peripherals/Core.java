package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class used to construct a core panel holding the peripherals allocated to that core. A click on
 * a peripheral moves it to the other core through the core's switcher.
 */
public class Core {

    private String name;
    private Switcher switcher;

    private BorderedPanel borderedPanel;

    /**
     * Moves the clicked peripheral to the other core.
     */
    private final MouseListener bubbleListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent event) {
            switcher.switchPeripheral(((JLabel) event.getSource()).getText());
        }
    };

    /**
     *
     * @param name : Core name
     * @param color : Border color
     * @param height : Height
     */
    public Core(String name, Color color, int height) {
        this.name = name;
        // The name must be set first because the panel title uses it.
        buildPanel(height, color);
    }

    /**
     * This method sets the panel for the core
     * @param height : Height
     * @param color : Border Color
     */
    void buildPanel(int height, Color color) {
        borderedPanel = new BorderedPanel(name, new FlowLayout(FlowLayout.LEFT));
        borderedPanel.setSize(GraphicalSetting.getCorePanelWidth(), height);
        borderedPanel.setBorderColor(color);
        borderedPanel.setTitleColor(color);
        GraphicalSetting.setPlainFontBorder(borderedPanel.getTitleBorder());
    }

    /**
     *
     * @return : Core Name, the very string given to the constructor
     */
    public String getName() { return name; }

    public JPanel getPanel() {
        return borderedPanel.getPanel();
    }

    public Switcher getSwitcher() {
        return switcher;
    }

    public void setSwitcher(Switcher switcher) {
        this.switcher = switcher;
    }

    /**
     * This method adds a peripheral to the core.
     * @param bubblePeripheral It's the JLabel that represents the peripheral
     */
    public void addPeripheral(JLabel bubblePeripheral) {
        borderedPanel.addHorizontaly(bubblePeripheral);
        bubblePeripheral.addMouseListener(bubbleListener);
    }

    /**
     * This method removes a peripheral from the core.
     * @param bubblePeripheral It's the JLabel that represents the peripheral
     */
    public void removePeripheral(JLabel bubblePeripheral) {
        borderedPanel.removeComponent(bubblePeripheral);
        bubblePeripheral.removeMouseListener(bubbleListener);
    }

    /**
     *
     * @param peripheralName : name of the peripheral
     * @return : the label of the peripheral, or an empty label when the core does not hold it
     */
    public JLabel getPeripheral(String peripheralName) {
        for (Component component : getPanel().getComponents()) {
            if (component instanceof JLabel && ((JLabel) component).getText().equals(peripheralName)) {
                return (JLabel) component;
            }
        }
        return new JLabel("");
    }
}
