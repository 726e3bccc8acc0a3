package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.VariantSelector;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class used to construct domains and add processors
 */
public class Domain {

    private final PeripheralService peripheralService = new PeripheralService();

    private String name;
    private List<Core> cores;
    private boolean active;

    private BorderedPanel borderedPanel;

    /**
     *
     * @param name : Domain name
     * @param color : Border color
     * @param height : Height
     */
    public Domain(String name, Color color, int height) {
        this.name = name;
        cores = new ArrayList<>();
        // The name must be set first because the panel title uses it.
        buildPanel(height, color);
        active = true;
    }

    /**
     * Adds cores to the domain
     * @param cores : Cores to add to the domain
     */
    public void addCores(List<Core> cores) {
        this.cores.addAll(cores);
    }

    /**
     *
     * @param state : Boolean to check if Domain is active
     */
    public void setActive(boolean state) {
        active = state;
    }

    /**
     * This method sets the panel for the domain
     * @param height : Height
     * @param color : Border Color
     */
    void buildPanel(int height, Color color) {
        borderedPanel = new BorderedPanel(name, new FlowLayout(FlowLayout.LEFT));
        borderedPanel.setSize(GraphicalSetting.getDomainPanelWidth(), height);
        borderedPanel.setBorderColor(color);
        borderedPanel.setTitleColor(color);
        GraphicalSetting.setPlainFontBorder(borderedPanel.getTitleBorder());
    }

    /**
     *
     * @return : Domain number
     */
    public int getNumber() {
        int domainPosition = 0;
        // On tiny H7 parts, names starting "SRD" map to 3 and "CD" to 1; any other name stays 0.
        if(PowerInfo.getPowerInfo().isTinyH7Mcu()) {
            if (name.startsWith("SRD")) {
                domainPosition =3;
            }
            if (name.startsWith("CD")) {
                domainPosition = 1;
            }
        } else {
            // Uses the last character's digit, so "D2" gives 2; Character.getNumericValue returns
            // -1 when that character has no numeric value.
            domainPosition  = Character.getNumericValue(name.charAt(name.length() - 1));
        }
        return domainPosition;
    }

    /**
     *
     * @return : Domain Name
     */
    public String getName() { return name; }

    public boolean isActive() {
        return active;
    }

    public List<Core> getCores() { return cores; }

    public JPanel getPanel() {
        return borderedPanel.getPanel();
    }

    public BorderedPanel getBorderedPanel() {
        return borderedPanel;
    }

    /**
     * This method adds peripheral to the domain.
     * @param bubblePeripheral It's the JLabel that represents the peripheral
     * @param peripheralName It's the name of the peripheral
     * @param actionNumber It's the number that identifies the action; 3 uses the pinout core allocation
     */

    public void addPeripheral(JLabel bubblePeripheral, String peripheralName, int actionNumber) {
        // Inactive domains ignore added peripherals.
        if(active) {
            //Dual core
            if(VariantSelector.getVariant() == 2) {

                int coreNumber = peripheralService.getDefaultCoreAllocation(this.getNumber());
                boolean isPeripheralAllocatedOnCore1InPinout = SharedServices.pinoutUsedPeripheralsByCore(peripheralName,"CM7".substring(1));
                // XOR: the pinout choice overrides the default only when exactly one core uses the
                // peripheral; if both or neither do, the default allocation stands.
                // "CM7".substring(1) is "M7" and "CM4".substring(1) is "M4".
                if(isPeripheralAllocatedOnCore1InPinout ^ SharedServices.pinoutUsedPeripheralsByCore(peripheralName,"CM4".substring(1))) {
                    if(isPeripheralAllocatedOnCore1InPinout) {
                        // Core index 0 is the M7 core and index 1 the M4 core.
                        coreNumber = 0;
                    } else {
                        coreNumber = 1;
                    }
                }
                //Part who adds peripheral to the right core.
                if(actionNumber == 3) {
                    // Action 3 replaces any choice made above with the pinout core allocation.
                    coreNumber = peripheralService.getPinoutCoreNumber(peripheralName,this.getNumber(),this.cores);
                }
                // (coreNumber + 1) % 2 is the other core (0 gives 1, 1 gives 0), so a peripheral
                // already shown there is not added twice. This expects exactly two cores.
                if(!this.cores.get((coreNumber + 1) % 2).getPeripheral(peripheralName).getText().equals(peripheralName)){
                    // The color is set from the destination core before the label is added.
                    GraphicalSetting.setBubbleLabelColorInDestinationCore(this.cores.get(coreNumber), bubblePeripheral);
                    this.cores.get(coreNumber).addPeripheral(bubblePeripheral);
                    this.cores.get(coreNumber).getPanel().updateUI();
                }

            } else {
                if(!peripheralService.getPeripherals(getPanel()).contains(peripheralName)){
                    borderedPanel.addHorizontaly(bubblePeripheral);
                    getPanel().updateUI();
                }
            }
        }
    }

    public void removePeripheral(String peripheralName) {
        //Dual core
        if(VariantSelector.getVariant() == 2) {
            // The peripheral may sit on either core, so every core is cleared.
            for (Core core : this.cores) {
                core.removePeripheral(core.getPeripheral(peripheralName));
                core.getPanel().updateUI();
            }
        } else {
            if (peripheralService.getPeripherals(getPanel()).contains(peripheralName)) {
                peripheralService.removePeripheralFromBorderedPanel(borderedPanel, peripheralName);
            }
        }
    }
}
