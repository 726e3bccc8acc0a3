package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for editing one power sequence step. The combo boxes depend on each other: CPU frequency,
 * Vdd and oscillator frequency lists are only filled once mode and range (and fetch type or
 * oscillator) are selected.
 */
public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {

    PowerStepDialogSmps powerStepDialogSmps;
    PeripheralContainerTreeView treeView;
    JButton buttonEnableAll;
    JButton buttonDisableAll;
    JButton buttonImportPinout;
    JComboBox powerModeBox;
    JComboBox rangeBox;
    JComboBox memoryBox;
    JComboBox vddBox;
    JComboBox voltageSourceBox;
    JComboBox cpuFreqBox;
    JComboBox oscillatorBox;
    JComboBox oscillatorFreqBox;
    JComboBox durationBox;
    JComboBox consumptionBox;
    JFormattedTextField stepDurationText;
    JFormattedTextField userConsumptionText;
    JFormattedTextField userFreq;
    JTextField stepConsumptionWithoutIPsValue;
    JTextField stepIPConsumptionValue;
    JTextField stepTaMaxOrWattageValue;

    /**
     * Both fields are static, so every dialog instance shares the same PowerInfo and the last
     * user-defined CPU frequency.
     */
    static PowerInfo powerInfo = PowerInfo.getPowerInfo();
    static int newFreq = 32000;

    float analogConsumption;
    float digitalConsumption;
    PropertyChangeSupport boundSupport;

    private List<String> peripherChecked;

    String selectedMode;
    String selectedRange;
    String selectedFetchType;
    Float selectedVdd;
    String selectedOscillator;
    String selectedCpuFreq = "";
    protected boolean editStep;
    /**
     * True only while duplicateProperty restores a row. While it is set, updateCPUFreqBox does not
     * reset CPU frequency and oscillator settings when it sees a half-restored selection.
     */
    boolean duplicatePropertyOnGoing = false;
    float taMaxOrWattage = 0.0F;
    boolean ipIsEnabled = false;

    Set<String> peripheralsList;
    EnabledPeripheralController enabledPeripheralsControl;

    void updateCPUFreqBox() {
        cpuFreqBox.setEnabled(true);
        if (isModeSelected() && isRangeSelected() && (selectedFetchType != null)) {
            List<Integer> cpuFreqList = (List<Integer>) powerInfo.getAvailableListOf("CPU_FREQUENCY");
            List<String> freqWithUnit = buildSortedFreqWithUnit(cpuFreqList);

            // selectedVdd is a Float and is unboxed here, so it must be non-null. "User-defined"
            // is offered only in RUN or SLEEP modes, with a nonzero Vdd, when interpolation points
            // exist and the series is not STM32MP1.
            if ((selectedVdd != 0) && (selectedMode.contains("RUN") || selectedMode.contains("SLEEP"))) {
                boolean pointsFound = powerInfo.checkInterpolationPoints();
                if ((pointsFound) && !(powerInfo.getSeries().equals("STM32MP1"))) {
                    freqWithUnit.add(0, "User-defined");
                    powerInfo.buildInterpolationRanges();
                }
            }
            fillBox(cpuFreqBox, freqWithUnit);
            GraphicalSetting.setComboxColor(cpuFreqBox);
            // A list with a single entry is selected automatically.
            if (cpuFreqBox.getItemCount() == 1)
                cpuFreqBox.setSelectedIndex(0);
        } else if (!duplicatePropertyOnGoing) {
            resetCpuFreqSettings();
            disableOscillatorBox();
            disableOscillatorFreqBox();
        }
    }

    List<String> buildSortedFreqWithUnit(List<Integer> freqWithoutUnitList) {
        List<String> freqWithUnitList = new ArrayList<>();
        // Sorts the caller's list in place, so the list passed in is reordered as a side effect.
        Collections.sort(freqWithoutUnitList);
        for (Integer freqWoUnit : freqWithoutUnitList) {
            String freqWithUnit = ConversionUnit.frequencyStringConversion(freqWoUnit);
            freqWithUnitList.add(freqWithUnit);
        }
        return freqWithUnitList;
    }

    private void updateOscillatorFreqBox() {
        oscillatorFreqBox.setEnabled(true);
        if (isModeSelected() && isRangeSelected() && (selectedOscillator != null)) {
            List<String> freqWithUnit = getOscillatorFrequencies();
            fillBox(oscillatorFreqBox, freqWithUnit);
            GraphicalSetting.setComboxColor(oscillatorFreqBox);
            if (oscillatorFreqBox.getItemCount() == 1)
                oscillatorFreqBox.setSelectedIndex(0);
        } else disableOscillatorFreqBox();
    }

    private List<String> getOscillatorFrequencies() {
        List<String> freqWithUnit = new ArrayList<>();
        if (isInterpolationEnabled()) {
            int freq = powerInfo.getInterpolatedClockFrequency(selectedOscillator);
            // -1 means no interpolated frequency exists for this oscillator. The typed user
            // frequency is used instead: it must parse as a float and is truncated, e.g.
            // "48000000.7" gives 48000000.
            if (freq == -1)
                freq = (int) Float.parseFloat(userFreq.getText());
            String clockFreq = ConversionUnit.frequencyStringConversion(freq);
            freqWithUnit.add(clockFreq);
        } else {
            List<Integer> clockSourceFreqList = (List<Integer>) powerInfo.getAvailableListOf("CLOCK_FREQUENCY");
            freqWithUnit = buildSortedFreqWithUnit(clockSourceFreqList);
        }
        return freqWithUnit;
    }

    private void updateVddBox() {
        vddBox.setEnabled(true);

        if (isModeSelected() && isRangeSelected() && (selectedFetchType != null)) {
            List<Float> vddList = (List<Float>) powerInfo.getAvailableListOf("VDD");
            vddList = SharedServices.convertListOfStringToFloat(powerInfo.refineVddValid(SharedServices.convertListOfFloatToString(vddList)));
            Collections.sort(vddList);

            int currentChoiceId = -1;
            Object currentSelection = vddBox.getSelectedItem();

            if (currentSelection != null) {
                // A non-numeric selection leaves currentChoiceId at -1, so the default Vdd is used
                // instead.
                try {
                    float currentChoice = Float.parseFloat(currentSelection.toString());
                    // Exact Float equality: the shown value must match a list entry bit for bit.
                    currentChoiceId = vddList.indexOf(currentChoice);
                } catch (NumberFormatException e) {
                }
            }
            int defaultChoiceId = vddList.indexOf(powerInfo.getVdd());

            refineVddList(vddList);
            fillBox(vddBox, vddList);


            GraphicalSetting.setComboxColor(vddBox);
            // Selection priority: the only entry, then the value already shown, then the PowerInfo
            // default Vdd.
            if (vddBox.getItemCount() == 1)
                vddBox.setSelectedIndex(0);
            else if (currentChoiceId != -1)
                vddBox.setSelectedIndex(currentChoiceId + 1);
            else if (defaultChoiceId != -1)
                vddBox.setSelectedIndex(defaultChoiceId + 1);

            // With an external SMPS in use, Vdd is listed but cannot be changed.
            if (powerInfo.isMcuWithExternalSmps()) {
                if (PowerSmps.getPowerSmps().isUsed())
                    vddBox.setEnabled(false);
            }

        } else disableVddBox();
    }

    private void refineVddList(List<Float> vddList) {
        // For SMPS ranges other than SMPS-OFF and SMPS-LDO, and for MCU families not excluded
        // here, Vdd values below 2.0 V are dropped, e.g. [1.8, 2.4, 3.3] becomes [2.4, 3.3].
        if (selectedRange.contains("SMPS") && !selectedRange.endsWith("SMPS-OFF") && !selectedRange.endsWith("SMPS-LDO") && !powerInfo.isCobraMcu() && !powerInfo.isTinyBluefish1M() && !powerInfo.isViperMcu() && !powerInfo.isPythonMcu()) {
            // Removals are collected first because removing from vddList while iterating it would
            // throw ConcurrentModificationException.
            List<Float> vddToRemove = new ArrayList<>();
            for (Float vdd : vddList) {
                if (vdd < 2.0f)
                    vddToRemove.add(vdd);
            }
            if (!vddToRemove.isEmpty()) {
                for (Float vdd : vddToRemove)
                    vddList.remove(vdd);
            }
        }
    }

    private void updatePeripherTreeWithoutVcoreRange() {
        if (isModeSelected())
            treeView.rebuildIpList(selectedMode, "");
        else treeView.clearPeriph();
    }

    List<String> getPeripherChecked() {
        // The same list instance is cleared and refilled on every call, so a list returned earlier
        // changes too.
        peripherChecked.clear();
        List<Treenode> rootNodesList = treeView.getRootNodes();
        for (Treenode periphNode : rootNodesList) {
            String nodeType = periphNode.getType();
            if (nodeType.equalsIgnoreCase("peripher_withmodes"))
                getPeripherCheckedPeriphWithModes(periphNode);
            else if (nodeType.equalsIgnoreCase("peripher")) {
                getPeripherCheckedPeriphWithoutModes(periphNode);
            } else if (nodeType.equalsIgnoreCase("label")) {
                // Label nodes only group peripherals. Just their direct children are examined, one
                // level deep.
                Enumeration children = periphNode.children();
                while (children.hasMoreElements()) {
                    Treenode current = (Treenode) children.nextElement();
                    String currentType = current.getType();
                    if (currentType.equalsIgnoreCase("peripher_withmodes"))
                        getPeripherCheckedPeriphWithModes(current);
                    else if (currentType.equalsIgnoreCase("peripher")) {
                        getPeripherCheckedPeriphWithoutModes(current);
                    }
                }
            }
        }
        return peripherChecked;
    }

    private void getPeripherCheckedPeriphWithModes(Treenode periphNode){
        int childCount = periphNode.getChildCount();
        for (int index = 0; index < childCount; index++) {
            Treenode treeNode = (Treenode) periphNode.getChildAt(index);
            if (treeNode.isSelected()) {
                String modeName = treeNode.getElement();
                String parentName = periphNode.getElement();
                // Peripherals that checkIpInClockConfig reports for the current mode and
                // oscillator are kept out of the result. Other selected modes are stored as
                // "peripheral:mode".
                if (SharedServices.checkIpInClockConfig(parentName, selectedMode, selectedOscillator))
                    peripherChecked.remove(parentName + ":" + modeName);
                else
                    peripherChecked.add(parentName + ":" + modeName);
            }
        }
    }

    private void getPeripherCheckedPeriphWithoutModes(Treenode periphNode){
        if (periphNode.isSelected()) {
            String peripheral = periphNode.getElement();
            if (SharedServices.checkIpInClockConfig(peripheral, selectedMode, selectedOscillator))
                peripherChecked.remove(peripheral);
            else
                peripherChecked.add(peripheral);
        }
    }

    void duplicateProperty(List<String> rowValues) {
        // Boxes are set in dependency order: mode, range, memory and Vdd first, because the later
        // boxes' contents are built from those selections.
        duplicatePropertyOnGoing = true;
        SequenceTable table = getSequenceTable();
        String categoryDisplayed = rowValues.get(table.getCategoryColumnIndex());
        powerModeBox.setSelectedItem(rowValues.get(table.getModeColumnIndex()));
        rangeBox.setSelectedItem(rowValues.get(table.getRangeColumnIndex()));
        memoryBox.setSelectedItem(rowValues.get(table.getMemoryColumnIndex()));
        // The Vdd box holds Float items, so the text is parsed to match them by equality.
        vddBox.setSelectedItem(Float.parseFloat(rowValues.get(table.getVddColumnIndex())));
        voltageSourceBox.setSelectedItem(rowValues.get(table.getVoltageSourceColumnIndex()));

        if (powerInfo.isMcuWithExternalSmps()) {
            String duplicatePropertySmpsModeValue = rowValues.get(((SequenceTableSmps) table).getSmpsColumnIndex());
            if (isModeSelected() && isRangeSelected())
                powerStepDialogSmps.getSmpsModeComboBox().setSelectedItem(duplicatePropertySmpsModeValue);
            else
                powerStepDialogSmps.disableSmpsBox();
        }
        if (categoryDisplayed.equalsIgnoreCase("Interpolation")) {
            // Turns "16000000.0 Hz" into "16000000". replace removes every ".0" occurrence, not
            // just a trailing one.
            String value = rowValues.get(table.getCpuFreqColumnIndex()).replace(" Hz", "");
            value = value.replace(".0", "");
            cpuFreqBox.setSelectedItem("User-defined");
            updateInterpolationRangeBox((int) Float.parseFloat(value));
            userFreq.setText(value);
            userFreq.setEnabled(true);
            newFreq = (int) Float.parseFloat(value);
            setSelectedCpuFreq(Integer.toString(newFreq) + " Hz");
            powerInfo.setCurrentCpuFrequency(newFreq);
            updateOscillatorBox(selectedCpuFreq, rowValues.get(table.getOscillatorColumnIndex()));
            oscillatorFreqBox.setSelectedItem(rowValues.get(table.getFrequencyColumnIndex()));
        } else {
            String cpuFreq = rowValues.get(table.getCpuFreqColumnIndex());
            String[] splitResult = cpuFreq.split(" ");
            // "16.0 MHz" becomes "16 " + "MHz" = "16 MHz", matching the unit strings in the box.
            // The value must contain a space, or splitResult[1] does not exist.
            if (splitResult[0].endsWith(".0")) {
                splitResult[0] = splitResult[0].replace(".0", " ");
                cpuFreq = splitResult[0] + splitResult[1];
            }
            cpuFreqBox.setSelectedItem(cpuFreq);
            oscillatorBox.setSelectedItem(rowValues.get(table.getOscillatorColumnIndex()));
            oscillatorFreqBox.setSelectedItem(rowValues.get(table.getFrequencyColumnIndex()));
        }
        // The peripherals column is space-separated.
        String[] peripherals = rowValues.get(table.getPeripheralsColumnIndex()).split(" ");
        selectIps(peripherals);

        if (enabledPeripheralsControl.isMcuWithBridge()) {
            for (Treenode node : treeView.getRootNodes()) {
                if (node.getElement().contains("Bridge")) {
                    node.setEditable(false);
                }
            }
        }

        // Additional consumption and duration are stored as "value unit", e.g. "0.5 mA". A value
        // without a unit has no extra[1] and throws.
        String[] extra = rowValues.get(table.getAdditionalConsumptionColumnIndex()).split(" ");
        userConsumptionText.setText(extra[0]);
        consumptionBox.setSelectedItem(extra[1]);
        String[] duration = rowValues.get(table.getDurationColumnIndex()).split(" ");
        stepDurationText.setText(duration[0]);
        durationBox.setSelectedItem(duration[1]);
        float computeConso = computeStepAverageCurrent();
        float computeIddaConso = computeStepIddaCurrent();
        float peripheralsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(), getVcoreRange(), getCpuFreq(), getVdd());

        setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(computeConso), computeConso, ConversionUnit.consumptionStringConversion(computeIddaConso), getStepVdda());
        if (powerInfo.isPythonMcu()) {
            List<Float> iddConsumptions = computePythonStepCurrents();
            setIddStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(0)));
            setIdd18aonStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(1)));
            setIdd1v8StepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(2)));
        }
        // The step average without peripherals, e.g. 5 mA total − 1.2 mA of peripherals = 3.8 mA.
        float averageWithoutIPs = computeConso - peripheralsConsumption;
        PowerSmps powerSmps = PowerSmps.getPowerSmps();

        // The "without SMPS" suffix is shown only when an external SMPS is used and its
        // consumption is nonzero.
        if (powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() && (powerSmps.getConsumptionWithoutSmps() != 0)) {
            String smpsConsumptionPart = " (" + PowerMsg.get().WITHOUT_SMPS + " " + ConversionUnit.consumptionStringConversion(powerSmps.getConsumptionWithoutSmps()) + ")";
            stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs) + smpsConsumptionPart);
        } else
            stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs));

        String total = ConversionUnit.consumptionStringConversionHighPrecision(peripheralsConsumption);
        String digital = ConversionUnit.consumptionStringConversionHighPrecision(digitalConsumption);
        String analog = ConversionUnit.consumptionStringConversionHighPrecision(analogConsumption);

        stepIPConsumptionValue.setText(total + "  (A: " + analog + " - D: " + digital + ")");

        refreshEnableDisableAllButton();
        float cpuFreq = ConversionUnit.frequencyFloatConversion(rowValues.get(table.getCpuFreqColumnIndex()));

        checkIPsConsumption(peripheralsConsumption, cpuFreq);

        setLatestResult(computeConso);

        // On Cobra MCUs, an ALL_IPs_ON oscillator locks the tree and disables all peripherals and
        // both bulk buttons. Any other oscillator makes the tree editable again.
        if(powerInfo.isCobraMcu() && selectedOscillator != null) {
            if(selectedOscillator.contains("ALL_IPs_ON")) {
                Traces.debugTrace("[PowerStepDialog/listenerForOscillatorBox] here");
                for (Treenode node : treeView.getRootNodes()) {
                    node.setEditable(false);
                }
                treeView.disableAll();
                boundSupport.firePropertyChange("Oscillator Changed", "", selectedOscillator);
                setDisableAllButton(false);
                setEnableAllButton(false);
            } else {
                for (Treenode node : treeView.getRootNodes()) {
                    node.setEditable(true);
                }
                updateAverageCurrentValue();
                ipIsEnabled = false;
                refreshEnableDisableAllButton();
            }
        }
        // Cleared only after every field is restored. Until then, update methods treat the dialog
        // as mid-duplicate.
        duplicatePropertyOnGoing = false;
    }

    void setLatestResult(Float idd) {
        // Ta max is derived from the step current and the selected Vdd, and shown with two
        // decimals.
        taMaxOrWattage = SharedServices.calculateTaMax(idd, selectedVdd);
        stepTaMaxOrWattageValue.setText(Compute.round2Digits(taMaxOrWattage, 2));
    }

    private void setBlueColor(JLabel label) {
        label.setForeground(STGraphicChart.DarkBlue.getColor());
    }

    void refreshEnableDisableAllButton() {
        // Python MCUs never allow bulk enable, bulk disable or pinout import.
        if (powerInfo.isPythonMcu()) {
            buttonEnableAll.setEnabled(false);
            buttonDisableAll.setEnabled(false);
            buttonImportPinout.setEnabled(false);
            return;
        }
        int numberOfIpsEnabled = countIpsEnabledInPCC(treeView.getRootNodes(), treeView.getRootNodes().size());
        int nbOfIpsInPccTree = treeView.countIpsInPCCTree();

        // Enable-all needs at least one PCC peripheral still off. Disable-all needs at least one
        // on. Both need a mode.
        if (numberOfIpsEnabled < nbOfIpsInPccTree && nbOfIpsInPccTree > 0 && isModeSelected())
            buttonEnableAll.setEnabled(true);
        else {
            buttonEnableAll.setEnabled(false);
            buttonImportPinout.setEnabled(false);
        }
        if (numberOfIpsEnabled > 0 && isModeSelected())
            buttonDisableAll.setEnabled(true);
        else
            buttonDisableAll.setEnabled(false);

        // "xx" excludes no green peripheral unless one is named "xx". editStep is consumed once:
        // it is cleared after it takes effect here.
        if (areAllGreenPeripheralsExceptLastChangedEnabled("xx") && editStep) {
            buttonImportPinout.setEnabled(false);
            editStep = false;
        }
    }

    void refreshImportButton(String ipName, int prefix) {

        List<String> usedPeripheralsInPinout = SharedServices.usedPeripheralsInPinoutForPcc();
        List<String> gpiosUsed = powerInfo.getUsedGpiosList();
        for (String gpio : gpiosUsed)
            usedPeripheralsInPinout.add(gpio);

        for (String ipPinout : usedPeripheralsInPinout) {
            // Matching is by substring, so a pinout entry "USART" matches ipName "USART1".
            if (ipName.contains(ipPinout) && isPeripheralEnabled(prefix) && areAllGreenPeripheralsExceptLastChangedEnabled(ipName)) {
                buttonImportPinout.setEnabled(false);
                int numberOfIpsEnabled = countIpsEnabledInPCC(treeView.getRootNodes(), treeView.getRootNodes().size());
                int nbOfIpsInPccTree = treeView.countIpsInPCCTree();
            }
            // Import is re-enabled when a pinout-used peripheral is switched off, except on
            // STM32MP1.
            if (!powerInfo.getSeries().equals("STM32MP1") && ipName.contains(ipPinout) && !isPeripheralEnabled(prefix)) {
                buttonImportPinout.setEnabled(true);
            }
            if (ipName.contains("ADD_ALL") && (prefix == 9) && !usedPeripheralsInPinout.isEmpty()) {
                if (isPeripheralMatchPccPinout(ipPinout)) {
                }
            }
            if (!powerInfo.getSeries().equals("STM32MP1") && ipName.contains("REMOVE_ALL") && (prefix == 8) && !usedPeripheralsInPinout.isEmpty()) {
                if (isPeripheralMatchPccPinout(ipPinout)) {
                    buttonImportPinout.setEnabled(true);
                }
            }
        }
    }

    /**
     * Returns false as soon as one green peripheral other than currentPeripheral is present and
     * disabled. An empty green set, or green names absent from the tree, yields true. Names
     * compare exactly.
     */
    boolean areAllGreenPeripheralsExceptLastChangedEnabled(String currentPeripheral) {
        Set<String> greenList = treeView.getGreenPeripherals();
        List<Treenode> rootNodesList = treeView.getRootNodes();
        for (String greenPeripheral : greenList) {
            for (Treenode periphNode : rootNodesList) {
                String nodeType = periphNode.getType();
                String name = periphNode.getElement();
                if (!powerInfo.isH7OrMp1Mcu()) {
                    if (name.equals(greenPeripheral) && !name.equals(currentPeripheral)) {
                        boolean isPeripheralEnabled = false;
                        // A peripheral with modes counts as enabled if any one of its mode
                        // children is selected.
                        if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
                            int childCount = periphNode.getChildCount();
                            for (int index = 0; index < childCount; index++) {
                                Treenode treeNode = (Treenode) periphNode.getChildAt(index);
                                if (treeNode.isSelected())
                                    isPeripheralEnabled = true;
                            }
                        } else if (nodeType.equalsIgnoreCase("peripher")) {
                            if (periphNode.isSelected())
                                isPeripheralEnabled = true;
                        }
                        if (!isPeripheralEnabled) {
                            return false; //green peripheral is disabled
                        }
                    }
                } else {
                    if (nodeType.equalsIgnoreCase("label")) {
                        int domainsNumber = periphNode.getChildCount();
                        for (int domainIndex = 0; domainIndex < domainsNumber; domainIndex++) {
                            Treenode peripheralNode = (Treenode) periphNode.getChildAt(domainIndex);
                            String peripheralNodeType = peripheralNode.getType();
                            String peripheralNodeName = peripheralNode.getElement();
                            if (peripheralNodeName.equals(greenPeripheral) && !peripheralNodeName.equals(currentPeripheral)) {
                                boolean isPeripheralEnabled = false;
                                if (peripheralNodeType.equalsIgnoreCase("peripher_withmodes")) {
                                    int modesNumber = peripheralNode.getChildCount();
                                    for (int modeIndex = 0; modeIndex < modesNumber; modeIndex++) {
                                        Treenode modeNode = (Treenode) peripheralNode.getChildAt(modeIndex);
                                        if (modeNode.isSelected())
                                            isPeripheralEnabled = true;
                                    }
                                } else if (peripheralNodeType.equalsIgnoreCase("peripher")) {
                                    if (peripheralNode.isSelected())
                                        isPeripheralEnabled = true;
                                }
                                if (!isPeripheralEnabled) {
                                    return false; //green peripheral is disabled
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    boolean isPeripheralMatchPccPinout(String pinoutName) {
        boolean status = false;
        // Substring match against the PCC peripheral set. peripheralsList must be non-null; an
        // empty set gives false.
        for (String pccName : peripheralsList) {
            if (pccName.contains(pinoutName)) {
                status = true;
                break;
            }
        }
        return status;
    }

}
