package com.st.microxplorer.plugins.power.gui.stepdialog;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.api.AllSeriesWakeUp;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.usecaselist.InterpolationData;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * PowerStepDialog class: used to define a step (vDD, CPU frequency, Oscillator, IPs, ...)
 * and to get all information to compute the consumption
 *
 */
public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {

    /**
     * contain the IPs for the current step
     */
    PeripheralContainerTreeView treeView;

    JButton buttonOK;
    JButton buttonEnableAll;
    JButton buttonDisableAll;
    JButton buttonImportPinout;
    JComboBox oscillatorBox;
    JComboBox oscillatorFreqBox;

    /**
     * static singleton to access mcu information
     */
    static PowerInfo powerInfo = PowerInfo.getPowerInfo();

    String selectedMode;
    String selectedRange;

    Float selectedVdd;
    String selectedOscillator;
    /**
     * An empty string means no oscillator frequency has been selected.
     */
    String selectedClockSourceFreq = "";

    /**
     * An empty string means no CPU frequency has been selected.
     */
    String selectedCpuFreq = "";

    private String context;

    /**
     * This is true while a step's settings are being copied into this dialog. Listeners check it
     * to skip recalculation and events.
     */
    boolean duplicatePropertyOnGoing = false;
    boolean ipIsEnabled = false;
    JComboBox cpuFreqBox;
    JComboBox durationBox;
    JFormattedTextField stepDurationText;
    JFormattedTextField userFreq;

    EnabledPeripheralController enabledPeripheralsControl;

    /**
     * listener used to change the IPs available when the oscillator change
     */
    private ItemListener listenerForOscillatorBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
            switch (event.getStateChange()) {
                case ItemEvent.SELECTED:

                    // The previous oscillator filter is removed before a new one is applied, so
                    // filters from successive selections do not stack.
                    if (selectedOscillator != null) {
                        powerInfo.resetFilter("OSCILLATOR");
                    }

                    String clockConfigurationValue = event.getItem().toString();
                    if (!clockConfigurationValue.equals(PowerMsg.get().CHOOSE_ITEM)) {
                        oscillatorBox.setForeground(STGraphicChart.getBlackFontColor());
                        selectedOscillator = (String) oscillatorBox.getSelectedItem();
                        powerInfo.applyFilter("OSCILLATOR", selectedOscillator);

                        // The wake-up duration depends on the oscillator, so it is recomputed
                        // whenever a wake-up mode is active.
                        if (isModeSelected() && isWakeUpMode(selectedMode)){
                            setWakeUpTime();
                        }

                        List<String> ipsList = new ArrayList<>();
                        ipsList = fillIpList(clockConfigurationValue, ipsList);
                        if (!ipsList.isEmpty()) {
                            treeView.setIps(ipsList, true);
                            ipIsEnabled = true;
                        }
                    } else {
                        selectedOscillator = null;
                        selectedClockSourceFreq = "";

                        oscillatorBox.setForeground(STGraphicChart.Fuchsia.getColor());
                    }

                    // MP1 uses the GPU_OFF variant to pass "GPU" to enableAll; any other
                    // configuration clears all IPs.
                    if ( (powerInfo.getSeries().equals("STM32MP1")) && (selectedOscillator != null) ) {
                        if ((selectedOscillator.contains("ALL_IPs_ON")) && (!selectedOscillator.contains("GPU_OFF"))) {
                            treeView.enableAll("");
                        } else if ((selectedOscillator.contains("ALL_IPs_ON")) && (selectedOscillator.contains("GPU_OFF"))) {
                            treeView.enableAll("GPU");
                        } else if (!selectedOscillator.contains("ALL_IPs_ON")) {
                            treeView.disableAll();
                        }
                    }

                    // With ALL_IPs_ON the IP set is fixed, so the peripherals chosen so far are
                    // dropped and the bulk buttons are disabled.
                    if (powerInfo.isH7DualCoreSupported() && selectedOscillator != null){
                        if (selectedOscillator.contains("ALL_IPs_ON")){
                            Traces.debugTrace("[PowerStepDialog/listenerForOscillatorBox] here");
                            treeView.rebuildIpList(selectedMode, "");
                            enabledPeripheralsControl.removeAllPeripherals();
                            buttonEnableAll.setEnabled(false);
                            buttonImportPinout.setEnabled(false);
                            buttonDisableAll.setEnabled(false);
                        } else {
                            treeView.disableAll();
                            updateAverageCurrentValue();
                            ipIsEnabled = false;
                            refreshEnableDisableAllButton ();
                        }
                    }

                    if (((powerInfo.isCobraMcu()) || (powerInfo.isPythonMcu())) && (selectedOscillator != null) ) {

                        if (selectedOscillator.contains("ALL_IPs_ON")) {
                            Traces.debugTrace("[PowerStepDialog/listenerForOscillatorBox] here");
                            treeView.rebuildIpList(selectedMode, "");
                            enabledPeripheralsControl.removeAllPeripherals();

                            // Nodes are locked while ALL_IPs_ON is selected. The non-ALL_IPs_ON
                            // branch below makes them editable again.
                            for (Treenode node : treeView.getRootNodes()) {
                                node.setEditable(false);
                            }

                            if (powerInfo.isPythonMcu() ){
                                treeView.enableAll("");
                            } else {
                                treeView.disableAll();
                            }
                            boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                            setDisableAllButton(false);
                            setEnableAllButton(false);
                        } else {
                            if (powerInfo.isPythonMcu()){
                                updateAverageCurrentValue();
                                ipIsEnabled = false;
                                treeView.disableAll();
                                boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                            } else {
                                for (Treenode node : treeView.getRootNodes()) {
                                    node.setEditable(true);
                                }
                                updateAverageCurrentValue();
                                ipIsEnabled = false;
                                treeView.rebuildIpList(selectedMode, selectedRange);
                                boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                                setImportPinoutButton (true);
                                refreshEnableDisableAllButton ();
                            }
                        }
                    }

                    // Cobra MCUs fire "Oscillator Changed" only inside the block above. For every
                    // other MCU it fires here, so a Python MCU fires it twice: once in that block
                    // and again here.
                    if (!powerInfo.isCobraMcu()) {
                        boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                    }

                    break;

                // The deselected item is the previous clock configuration. The IPs it had
                // auto-checked are unchecked before the new selection checks its own.
                case ItemEvent.DESELECTED:
                    List<String> ipsList = new ArrayList<>();
                    ipsList = fillIpList(event.getItem().toString(), ipsList);
                    if (!ipsList.isEmpty()) {
                        treeView.setIps(ipsList, false);
                        ipIsEnabled = false;
                    }
                    break;

                default:
                    Traces.errorTrace("Unexpected case in listenerForOscillatorBox: " + event.getStateChange());
            }
        }
    };

    /**
     * This adds to and returns the given list. An IP is added when the clock configuration names
     * it and SharedServices confirms it.
     */
    private List<String> fillIpList(String clockConfig, List<String> ipsList) {
        for (String ip : Constant.IPS_WIH_AUTO_IP_CHECK) {

            if (clockConfig.contains(ip) && SharedServices.checkIpInClockConfig(ip, selectedMode, selectedOscillator)) {
                ipsList.add(ip);
            }
            // Independently, BLE IPs are added in STOP modes when the BLE or Zigbee pane is used,
            // whatever the clock configuration.
            if (powerInfo.isMcuWithRf() && ip.startsWith("BLE") && isModeSelected() && selectedMode.contains("STOP")
                    && (powerInfo.getBlePane().isUsed() || (powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) )
            ){
                ipsList.add(ip);
            }
        }

        return ipsList;
    }

    /**
     * set the new wake_up duration for the selected wake-up power mode
     */
    private void setWakeUpTime(){
        List<AllSeriesWakeUp> wakupList = powerInfo.getAllSeriesWakeUp( selectedMode );
        if (wakupList != null) {
            boolean wakeupTimeIsSet = false;

            for (AllSeriesWakeUp node : wakupList){
                String nodeClockName = node.getClockName();
                int nodeCpuClockFreq = node.getCpuFreqValue();
                float selectedCpuFreq = ConversionUnit.frequencyFloatConversion(this.selectedCpuFreq);
                
                // The int node frequency is widened to float, so the match is exact. The converted
                // CPU frequency must equal the node value, e.g. 4000000 == 4000000.0.
                boolean cpuFreqMatch = (nodeCpuClockFreq ==  selectedCpuFreq);
                boolean clockNameMatch = selectedOscillator.contains(nodeClockName);

                if (cpuFreqMatch && clockNameMatch) {

                    boolean rangeCheck = true;

                    switch (selectedMode) {
                        case "WU_FROM_STOP0":
                        case "WU_FROM_STOP1":
                        case "WU_FROM_STOP2":
                        case "WU_FROM_STOP":

                            String voltageRange = node.getVoltageRange();
                            if (voltageRange != null) {
                                // A node with no voltage range accepts any context. Otherwise the
                                // dialog context string must contain the node's range text.
                                rangeCheck = context.contains(voltageRange);
                            }

                            break;

                        case "WU_FROM_STANDBY":

                            if (selectedOscillator.equalsIgnoreCase("MSI")){

                                String fastWakeUp = node.getFastWakeUp();
                                if (selectedOscillator.contains("FAST")){
                                    rangeCheck = fastWakeUp.equalsIgnoreCase("Yes");
                                } else {
                                    rangeCheck = fastWakeUp.equalsIgnoreCase("No");
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    if (rangeCheck) {
                        writeWakeUpTime((float) node.getWakeUptime());
                        wakeupTimeIsSet = true;
                        // The first node that matches and passes the range check wins; later nodes
                        // are not looked at.
                        break;
                    }
                }
            }

            // No node passed the mode-specific check, so this falls back to the largest wake-up
            // time among nodes matching CPU frequency and clock name, with the range check
            // ignored.
            if (!wakeupTimeIsSet) {
                List<Float> wakeupTimes = new ArrayList<>();
                for (AllSeriesWakeUp node : wakupList) {

                    String nodeClockName = node.getClockName();
                    int nodeCpuClockFreq = node.getCpuFreqValue();
                    float selectedCpuFreq = ConversionUnit.frequencyFloatConversion(this.selectedCpuFreq);
                    
                    boolean cpuFreqMatch = (nodeCpuClockFreq == selectedCpuFreq);
                    boolean clockNameMatch = selectedOscillator.contains(nodeClockName);

                    if (cpuFreqMatch && clockNameMatch) {
                        wakeupTimes.add((float) node.getWakeUptime());
                    }
                }
                writeWakeUpTime(Calculation.maxFloatInList(wakeupTimes) );
            }
        }
    }

    /**
     * update the new wake_up duration displayed on the GUI
     */
    private void writeWakeUpTime(Float wakeUpTimeInNs){
        // The input is in nanoseconds. Below 1000 µs the value is shown in µs, otherwise in ms.
        // For example, 800000 ns shows as 800.0 µs, and 2500000 ns becomes 2500 µs and shows as
        // 2.5 ms.
        Float wakeUpTime = wakeUpTimeInNs/1000;
        if (wakeUpTime < 1000 ) {
            durationBox.setSelectedItem("µs");
        } else {
            wakeUpTime = wakeUpTime / 1000;
            durationBox.setSelectedItem("ms");
        }
        stepDurationText.setText( wakeUpTime.toString() );
    }

    /**
     * listener used to apply the clock frequency filter when the oscillator frequency changes
     */
    private ItemListener listenerForOscillatorFreqBox = new ItemListener() {
        @SuppressWarnings("Duplicates")
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {

                // An empty string means no clock frequency filter is applied yet, so there is
                // nothing to reset.
                if (!selectedClockSourceFreq.isEmpty()){
                    powerInfo.resetFilter("CLOCK_FREQUENCY");
                }

                if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
                    selectedClockSourceFreq = "";
                    buttonOK.setEnabled(false);
                    oscillatorFreqBox.setForeground(STGraphicChart.Fuchsia.getColor());
                } else {
                    oscillatorFreqBox.setForeground(STGraphicChart.getBlackFontColor());
                    selectedClockSourceFreq = (String) oscillatorFreqBox.getSelectedItem();
                    float freq = ConversionUnit.frequencyFloatConversion(selectedClockSourceFreq);
                    // The filter takes an int in Hz, so any fractional part of the converted
                    // frequency is dropped.
                    powerInfo.applyFilter( "CLOCK_FREQUENCY", (int)freq );
                }

                // While a step is being duplicated, the recalculation and event are held back so
                // the copied values are not recomputed one combo at a time.
                if (!duplicatePropertyOnGoing) {
                    updateAverageCurrentValue();
                    boundSupport.firePropertyChange("Oscillator Frequency Changed", "", selectedClockSourceFreq);
                }

            }
        }
    };

    /**
     * listener used to apply the cpu frequency filter when the cpu frequency changes
     */
    ItemListener listenerForCpuFreqBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {

            if (event.getStateChange() == ItemEvent.SELECTED) {

                // An empty selectedCpuFreq means no CPU frequency filter is applied yet.
                if (!selectedCpuFreq.isEmpty()){
                    powerInfo.resetFilter("CPU_FREQUENCY");
                }

                if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {

                    // Choosing the placeholder CPU frequency also clears the oscillator and its
                    // frequency, because both are filtered against the CPU frequency. It also
                    // disables OK and the interpolation controls.
                    if (!duplicatePropertyOnGoing) {

                        setSelectedCpuFreq("");
                        selectedClockSourceFreq = "";
                        selectedOscillator = null;

                        buttonOK.setEnabled(false);
                        disableInterpolationRangesBox ();
                        resetUserFreqField ();
                        resetOscillatorSettings();
                    }

                    cpuFreqBox.setForeground(STGraphicChart.Fuchsia.getColor());
                } else {
                    cpuFreqBox.setForeground(STGraphicChart.getBlackFontColor());

                    // In User-defined mode no CPU filter is applied and no event is fired here.
                    // The frequency is set later from the range and user field, where "CPU
                    // Frequency Changed" is fired.
                    if (isInterpolationEnabled()) {
                        if (!duplicatePropertyOnGoing) {
                            // Passing 0 does not matter here: the range is only auto-selected
                            // while a step is being duplicated, and this call happens only when no
                            // duplication is in progress.
                            updateInterpolationRangeBox (0);
                        }
                    } else {
                        setSelectedCpuFreq((String) cpuFreqBox.getSelectedItem());
                        float freq = ConversionUnit.frequencyFloatConversion(selectedCpuFreq);
                        powerInfo.applyFilter( "CPU_FREQUENCY", (int)freq );

                        disableInterpolationRangesBox ();
                        resetUserFreqField ();
                    }

                }
                if (!duplicatePropertyOnGoing) {
                    if (!isInterpolationEnabled()) {
                        updateAverageCurrentValue();
                    } 
                }
               
                if ( ! isInterpolationEnabled ()) {
                    boundSupport.firePropertyChange("CPU Frequency Changed", "", selectedCpuFreq);
                }

            } else if (event.getStateChange() == ItemEvent.DESELECTED) {
                // Only the stored string is cleared here; the clock frequency filter is left as it
                // is.
                selectedClockSourceFreq = "";
            }
        }
    };


    private ItemListener listenerForInterpolationRangesBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                if (event.getItem().equals( PowerMsg.get().CHOOSE_ITEM)) {
                    resetAverageCurrentValue();

                    resetUserFreqField ();

                    resetOscillatorSettings();
                } else {
                    boundSupport.firePropertyChange("Interpolation range Changed", "", "tutu");
                }
            }
        }

    };


    private JComboBox interpolationRangesBox;
    private JLabel userChoiceLabel;
    private JLabel interpolationRangesLabel;

    /**
     * This removes both oscillator filters and disables both oscillator boxes, because they are
     * only meaningful once a CPU frequency is set.
     */
    private void resetOscillatorSettings(){
        powerInfo.resetFilter( "OSCILLATOR" );
        powerInfo.resetFilter( "CLOCK_FREQUENCY" );
        disableOscillatorBox();
        disableOscillatorFreqBox();
    }

    void updateInterpolationRangeBox (Integer cpuFreq) {
        List<InterpolationData> list = powerInfo.getInterpolationRanges();
        List<String> rangesList = new ArrayList<String>();

        interpolationRangesBox.setEnabled(true);
        interpolationRangesLabel.setEnabled(true);

        String min1;
        String max1;
        for (InterpolationData data : list) {
            int min = data.getMinCpuFreq();
            int max = data.getMaxCpuFreq();
            min1 = ConversionUnit.frequencyStringConversion(min);
            max1 = ConversionUnit.frequencyStringConversion(max);
 
            // Ranges are written as "min -- max". The splits in this method and in
            // updateUserFreqField depend on this exact separator.
            rangesList.add(min1 + " -- " + max1);
        }

        fillBox(interpolationRangesBox, rangesList);
        GraphicalSetting.setComboxColor(interpolationRangesBox);
        // while duplicating a step, select the range that holds the given cpu frequency
        if ((interpolationRangesBox.getItemCount()>1) && duplicatePropertyOnGoing){
        	// The index is incremented before use, so the first range selects box index 1. This
        	// matches a box with one leading entry before the ranges, which the item-count check
        	// requires. Bounds are inclusive, so a frequency on a shared bound picks the earlier
        	// range.
        	int index = 0;
        	for (String range : rangesList) {
        		index ++;
				String[] values = range.split(" -- ");
				int minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
				int maxValue = (int) ConversionUnit.frequencyFloatConversion(values[1]);
				if ((cpuFreq >= minValue) && (cpuFreq <= maxValue)) {
					interpolationRangesBox.setSelectedIndex(index);
					break;
				}
			} 
        }
    }

    private void updateUserFreqField(){
        userFreq.setEnabled(true);
        userChoiceLabel.setEnabled(true);

        // A range must be selected, because getSelectedItem() is dereferenced directly.
        String selectedRange = interpolationRangesBox.getSelectedItem().toString();
        String[] values = selectedRange.split( " -- " );
        Integer minValue = (int) ConversionUnit.frequencyFloatConversion( values[0] );
        userFreq.setText( minValue.toString() );

        String tooltip = powerInfo.getRangesForInterpolationHtml(selectedRange);
        userChoiceLabel.setToolTipText(tooltip);
        userFreq.setToolTipText(tooltip);

        // The user frequency starts at the range minimum and is pushed to the shared PowerInfo as
        // the current CPU frequency.
        newFreq = minValue;
        powerInfo.setCurrentCpuFrequency(newFreq);

        // The value is stored with an " Hz" suffix, the same text format as the combo items, so it
        // can go through frequencyFloatConversion.
        setSelectedCpuFreq( userFreq.getText() + " Hz");

        Traces.debugTrace("[PowerStepDialog/updateUserFreqField] CPU_FREQUENCY_CHANGED_EVENT >>>>>>>>>>: " + selectedCpuFreq );
        boundSupport.firePropertyChange("CPU Frequency Changed", "", selectedCpuFreq);
    }

    /**
     * This clears the user frequency and its tooltips and disables the field, leaving it ready for
     * the next range selection.
     */
    private void resetUserFreqField(){
        userFreq.setEnabled(false);
        userChoiceLabel.setEnabled(false);
        userFreq.setText("");

        userChoiceLabel.setToolTipText("");
        userFreq.setToolTipText("");
    }

    boolean isInterpolationEnabled() {
        if (cpuFreqBox.getSelectedItem() != null) {
        	// The "User-defined" entry (any case) switches the step to interpolation mode. An
        	// empty selection counts as not interpolating.
        	return cpuFreqBox.getSelectedItem().toString().equalsIgnoreCase("User-defined") ;
    	} else return false;
    }

    /**
     * This is static, so all dialogs share the last user-defined frequency. It starts at 32000.
     */
    static int newFreq = 32000;

    PropertyChangeSupport boundSupport;

    private ItemListener listenerForUserConsumptionBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                updateUserConsumption();
            }

            // The event fires for both SELECTED and DESELECTED, so it is sent twice when the
            // selection changes.
            boundSupport.firePropertyChange("User Consumption Changed", "", userConsumption);
        }
    };

    String userConsumption = "0 mA";

    JComboBox vddBox;

    private ItemListener listenerForVddBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {

            if (event.getStateChange() == ItemEvent.SELECTED) {

                // This is read before the placeholder check, but it is parsed as a number only for
                // a real VDD entry.
                String newSelection = vddBox.getSelectedItem().toString();

                // 0 means no VDD was chosen. selectedVdd must be non-null here because comparing
                // it with 0 unboxes it.
                if (selectedVdd != 0){
                    powerInfo.resetFilter( "VDD" );
                }

                if (event.getItem().equals( PowerMsg.get().CHOOSE_ITEM  ) ) {
                    setVdd( 0 );
                    buttonOK.setEnabled( false );
                    vddBox.setForeground(STGraphicChart.Fuchsia.getColor());
                } else {
                    vddBox.setForeground(STGraphicChart.getBlackFontColor());
                    setVdd (Float.parseFloat(newSelection));
                    powerInfo.applyFilter( "VDD", selectedVdd );
                }
 
                boundSupport.firePropertyChange("Vdd Changed", "", selectedVdd);
            }
        }
    };
}
