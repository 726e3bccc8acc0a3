package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.Traces;

import javax.swing.JLabel;

/**
 * Class used to move a peripheral from its core to the other core (of the same domain when the
 * cores belong to one).
 */
public class Switcher {

    private Core originCore;
    private Core destinationCore;
    private Domain domain;

    /**
     *
     * @param originCore : Core the peripherals are moved from
     * @param destinationCore : Core the peripherals are moved to
     */
    public Switcher(Core originCore, Core destinationCore) {
        this.originCore = originCore;
        this.destinationCore = destinationCore;
    }

    /**
     *
     * @param originCore : Core the peripherals are moved from
     * @param destinationCore : Core the peripherals are moved to
     * @param domain : Domain of both cores
     */
    public Switcher(Core originCore, Core destinationCore, Domain domain) {
        this(originCore, destinationCore);
        this.domain = domain;
    }

    /**
     * Moves a peripheral of the origin core to the destination core. A peripheral the origin core
     * does not hold is ignored, and so is any peripheral while the domain is inactive, as inactive
     * domains ignore added peripherals.
     * @param peripheralName It's the name of the peripheral
     */
    public void switchPeripheral(String peripheralName) {
        if (domain != null && !domain.isActive()) {
            return;
        }
        JLabel bubblePeripheral = originCore.getPeripheral(peripheralName);
        if (bubblePeripheral.getText().equals(peripheralName)) {
            Traces.debugTrace("[Switcher/switchPeripheral] " + peripheralName + " from " + originCore.getName() + " to " + destinationCore.getName());
            originCore.removePeripheral(bubblePeripheral);
            // The color is set from the destination core before the label is added.
            GraphicalSetting.setBubbleLabelColorInDestinationCore(destinationCore, bubblePeripheral);
            destinationCore.addPeripheral(bubblePeripheral);
            originCore.getPanel().updateUI();
            destinationCore.getPanel().updateUI();
        }
    }
}
