package com.st.microxplorer.plugins.power.gui.stepdialog;

import static com.st.microxplorer.customgui.STGraphicChart.Fuchsia;
import static com.st.microxplorer.customgui.STGraphicChart.LightGray;
import static com.st.microxplorer.customgui.STGraphicChart.getBlackFontColor;
import static com.st.microxplorer.plugins.power.util.GraphicalSetting.createDarkBluePlainFontLeadingLabel;
import static com.st.microxplorer.plugins.power.util.GraphicalSetting.getBoldFormattedString;
import static com.st.microxplorer.plugins.power.util.GraphicalSetting.setPlainFont;

import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog that edits one power step. Each combo box narrows the PowerInfo filters in order: mode,
 * range, fetch type, then oscillator and frequencies. Every change is published through
 * boundSupport.
 */
public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {
  
  // Component sizes
  int initialY;
  /**
   * initialY and yPad are the initial Y offset and vertical gap passed to makeCompactGrid.
   */
  int yPad;
  
  // Main panels
  PeripheralContainerTreeView treeView;
  JPanel resultsPanel;
  
  // Components for results panel
  JLabel averageStepConsumptionLabel;
  JLabel iddStepConsumptionLabel;
  JLabel idd18aonStepConsumptionLabel;
  JLabel idd1v8StepConsumptionLabel;
  JLabel stepConsumptionWithoutIPsLabel;
  
  
  // Buttons
  JButton buttonOK;
  JButton buttonEnableAll;
  JButton buttonDisableAll;
  JButton buttonImportPinout;
  private JButton buttonReset;
  
  // Comboboxes
  JComboBox powerModeBox;
  JComboBox rangeBox;
  JComboBox memoryBox;
  JComboBox durationBox;
  
  //Text field
  JFormattedTextField stepDurationText;
  
  // Labels
  private JLabel stepDurationLabel;

  // Text fields for results
  private JTextField averageStepConsumptionValue;
  private JTextField iddStepConsumptionValue;
  private JTextField idd18aonStepConsumptionValue;
  private JTextField idd1v8StepConsumptionValue;
  JTextField stepConsumptionWithoutIPsValue;
  JTextField stepIPConsumptionValue;
  JLabel stepIPConsumptionLabel;
  JTextField stepTaMaxOrWattageValue;
  
  // Power data and selected values
  static PowerInfo powerInfo = PowerInfo.getPowerInfo();
  PropertyChangeSupport boundSupport;
  private ListOfPeripherals analogAndMultiInstancePeriphList;

  String selectedMode;
  String selectedRange;
  String selectedFetchType;
  String selectedOscillator;
  private String currentOscillatorChoice;
  String selectedClockSourceFreq = "";
  private boolean checkTransitions = false;
  boolean duplicatePropertyOnGoing = false;
  boolean ipIsEnabled = false;
  
  // Selected peripheral control
  EnabledPeripheralController enabledPeripheralsControl;

  /**
   * Build the panel containing the step results.
   */
  void buildResultsPanel() {
     
    // The results borders
    Border borderLine= BorderFactory.createLineBorder(LightGray.getColor());
    TitledBorder border= BorderFactory.createTitledBorder(borderLine,
                                     String.format(getBoldFormattedString(), 
                                     PowerMsg.get().RESULTS_BORDER));
           
    // The default title border settings are applied before the border is attached to the panel.
    setDefaultTitleBorder(border);
    
    // The results panel
    resultsPanel= new JPanel(new SpringLayout());
    resultsPanel.setBorder(border);

    // Components on the results panel
    if (!PowerInfo.getPowerInfo().isPythonMcu()) {
      averageStepConsumptionLabel=
        createDarkBluePlainFontLeadingLabel(PowerMsg.get().AVERAGE_STEP_CONSUMPTION_LABEL);
    } else {
      averageStepConsumptionLabel=
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDDCOREHTML);
    }
    averageStepConsumptionValue= new JTextField("0.0 nA");
    averageStepConsumptionValue.setEditable(false);
    setPlainFont(averageStepConsumptionValue);
    
    // The three extra IDD label and value pairs exist only on Python MCUs, and they replace the
    // without-IPs and IP rows in the panel.
    if (PowerInfo.getPowerInfo().isPythonMcu()) {
      iddStepConsumptionLabel=
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDDHTML);
      iddStepConsumptionValue= new JTextField("0.0 nA");
      iddStepConsumptionValue.setEditable(false);
      setPlainFont(iddStepConsumptionValue);
      idd18aonStepConsumptionLabel=
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDD18AON);
      idd18aonStepConsumptionValue= new JTextField("0.0 nA");
      idd18aonStepConsumptionValue.setEditable(false);
      setPlainFont(idd18aonStepConsumptionValue);
      idd1v8StepConsumptionLabel =
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDD1V8);
      idd1v8StepConsumptionValue= new JTextField("0.0 nA");
      idd1v8StepConsumptionValue.setEditable(false);
      setPlainFont(idd1v8StepConsumptionValue);
    }
    
    // These are always built but only added to the panel for non-Python MCUs.
    stepConsumptionWithoutIPsLabel=
      createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_CONSUMPTION_WITHOUT_IPS_LABEL);
    stepConsumptionWithoutIPsValue= new JTextField("0.0 nA");
    stepConsumptionWithoutIPsValue.setEditable(false);
    setPlainFont(stepConsumptionWithoutIPsValue);
    stepIPConsumptionLabel=
        createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_IP_CONSUMPTION_LABEL);
    stepIPConsumptionValue= new JTextField("", 25);
    stepIPConsumptionValue.setEditable(false);
    setPlainFont(stepIPConsumptionValue);
    JLabel stepTaMaxLabel =
      createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_TA_MAX_LABEL + 
                                          " (\u00b0C)");
    // When the junction temperature feature is supported, the same row shows wattage instead of Ta
    // max, but it keeps the Ta max tooltips.
    if (powerInfo.isJunctionTemperatureFeatureSupported()) {
      stepTaMaxLabel =
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().WATTAGE);
    }
    
    stepTaMaxLabel.setToolTipText(PowerMsg.get().TA_MAX_LABEL_TOOLTIP);
    stepTaMaxOrWattageValue= new JTextField("", 25);
    stepTaMaxOrWattageValue.setToolTipText(PowerMsg.get().TA_MAX_VALUE_TOOLTIP);
    stepTaMaxOrWattageValue.setEditable(false);
    setPlainFont(stepTaMaxOrWattageValue);
    
    resultsPanel.add(averageStepConsumptionLabel);
    resultsPanel.add(averageStepConsumptionValue);
    // This guard must match the one that builds the IDD components, since those fields stay null
    // on non-Python MCUs.
    if (PowerInfo.getPowerInfo().isPythonMcu()) {
      resultsPanel.add(iddStepConsumptionLabel);
      resultsPanel.add(iddStepConsumptionValue);
      resultsPanel.add(idd18aonStepConsumptionLabel);
      resultsPanel.add(idd18aonStepConsumptionValue);
      resultsPanel.add(idd1v8StepConsumptionLabel);
      resultsPanel.add(idd1v8StepConsumptionValue);
    } else{
      resultsPanel.add(stepConsumptionWithoutIPsLabel);
      resultsPanel.add(stepConsumptionWithoutIPsValue);
      resultsPanel.add(stepIPConsumptionLabel);
      resultsPanel.add(stepIPConsumptionValue);
    }
    resultsPanel.add(stepTaMaxLabel);
    resultsPanel.add(stepTaMaxOrWattageValue);
    
    // The row count passed to makeCompactGrid must equal the components added divided by two, or
    // SpringUtilities fails. Tiny Wildcat drops the Ta max row, leaving 3 rows (average, without
    // IPs, IPs). Python has 5 rows (average, three IDD rows, Ta max). Others have 4 rows.
    if (powerInfo.isTinyWildcatMcu()) {
      resultsPanel.remove(stepTaMaxLabel);
      resultsPanel.remove(stepTaMaxOrWattageValue);
      SpringUtilities.makeCompactGrid(resultsPanel,
          3, 2,
          6, initialY,
          6, yPad);
    } else if (powerInfo.isPythonMcu()) {
        SpringUtilities.makeCompactGrid(resultsPanel,
            5, 2,
            6, initialY,
            6, yPad);
    } else {
        SpringUtilities.makeCompactGrid(resultsPanel,
            4, 2,
            6, initialY,
            6, yPad);
    }
      
  }
  
  private String getVcoreLabelString(String series) {
    String vCoreStr;
    
    // Matching ignores case. Any series not listed gets the undefined label.
    String seriesName = series.toUpperCase();
    switch (seriesName) {
      case "STM32F0":
      case "STM32F1":
      case "STM32F2":
      case "STM32F3":
      case "STM32F4":
      case "STM32F7":
      case "STM32H7":
      case "STM32H5":
      case "STM32C0":
      case "STM32U0":
      case "STM32N6":
          vCoreStr = PowerMsg.get().STEP_POWER_SCALE_LABEL;
        break;
      // For STM32MP1, the label depends on whether the MCU is Tiny Wildcat.
      case "STM32MP1":
          if (powerInfo.isTinyWildcatMcu()) {
            vCoreStr = PowerMsg.get().VDD_CORE_VDD_CPU_HTML;
          } else {
            vCoreStr = PowerMsg.get().VDDCOREHTML;
          }
          break;
      case "STM32L0":
      case "STM32L1":
      case "STM32WB":
      case "STM32WL":
      case "STM32U5":
      case "STM32L4":
      case "STM32L5":
      case "STM32G0":
      case "STM32G4":
      case "STM32WBA":
      case "STM32WB0":
      case "STM32U3":
        vCoreStr = PowerMsg.get().STEP_POWER_RANGE_LABEL;
        break;
      default:
        vCoreStr = PowerMsg.get().UNDEFINED_LABEL;
    }
    return vCoreStr;
  }
  
  /**
   * Listen the power mode combo box events
   */
  private ItemListener listenerForPowerModeBox= new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      // This runs for every item event, DESELECTED included, so a mode change clears the enabled
      // peripherals before any branch below.
      enabledPeripheralsControl.removeAllPeripherals();
      switch (event.getStateChange() ) {
      case ItemEvent.SELECTED:
        ipIsEnabled = false;
        // The use cases are reset only when a mode was already selected, before the new mode
        // filter is applied.
        if (isModeSelected()) {
          resetUseCasesList(checkTransitions);
        }
        // Choosing the placeholder clears the whole chain below the mode: range, fetch type,
        // oscillator, clock source and CPU frequency, with VDD set to 0.
        if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
          powerInfo.resetCurrentUseCase();
          selectedMode= null;
          selectedRange= null;
          selectedFetchType= null;
          selectedOscillator= null;
          selectedClockSourceFreq= "";
          setSelectedCpuFreq("");
          setVdd(0);
          disableAllIconButtons();
          powerModeBox.setForeground(Fuchsia.getColor());
        } else {
         powerModeBox.setForeground(getBlackFontColor());
         selectedMode= (String)powerModeBox.getSelectedItem();
         stuffOnPeripheralsWithModes(selectedMode);
         currentOscillatorChoice = "";
         // The duration goes back to 1 ms only for non-wake-up modes whose unit box sits at index
         // 0. Otherwise the user's duration is kept.
         if (!isWakeUpMode(selectedMode)) {
           int index = durationBox.getSelectedIndex();
           if (index == 0) {
             resetStepDuration();
           }
         }
         
         resetTimeBox();
         powerInfo.applyFilter("MODE", selectedMode);
         
         buttonReset.setEnabled(true);
         updatePeripherTreeWithoutVcoreRange();
         countIpsEnabledInPCC(treeView.getRootNodes(), 
                              treeView.getRootNodes().size());
         // The import button is enabled only when a pinout peripheral matches the PCC list, and
         // never for STM32MP1. The next check only ever disables it.
         if ((isPeripheralUsedInPinout()) && 
              (isAnyMatchPccPinout()) && 
              (!powerInfo.getSeries().equals("STM32MP1"))) {
           buttonImportPinout.setEnabled(true);
          }
         if ((!isAnyMatchPccPinout()) || (!isPeripheralUsedInPinout())) {
           buttonImportPinout.setEnabled(false);
         }

         refreshEnableDisableAllButton();
         
         // Python MCUs: remove all peripherals and make the tree nodes non-editable.
         if (powerInfo.isPythonMcu()) {
           enabledPeripheralsControl.removeAllPeripherals();
           for (Treenode node : treeView.getRootNodes()) {
             node.setEditable(false);
           }
         }
       }
       // The old value is always "", so listeners are notified for a real mode and also for the
       // placeholder, where selectedMode is null.
       boundSupport.firePropertyChange("Mode Changed", "", selectedMode);
       break;
     case ItemEvent.DESELECTED:
       break;
     default: Traces.errorTrace("Unexpected case in listenerForPowerModeBox: " + 
                        event.getStateChange());
     }
    }
  };
  
  /**
   * Returns true on the first pinout peripheral or used GPIO whose name is a substring of any PCC
   * peripheral entry. For example, "USART1" matches "USART1" and also "USART10". If nothing is
   * used in the pinout, it returns false.
   */
  protected boolean isPeripheralUsedInPinout () {
    boolean isPeripheralUsedInPinout = false;
    
    List<String> usedPeripheralsInPinout =
                       SharedServices.usedPeripheralsInPinoutForPcc();
   
    // Get the GPIOs as well
    List<String> gpiosUsed = powerInfo.getUsedGpiosList();
    // GPIOs are appended to the same list returned for the pinout, so both are matched together.
    for (String gpio : gpiosUsed) {
      usedPeripheralsInPinout.add(gpio);
    }
    
    if (!usedPeripheralsInPinout.isEmpty()) {
      Iterator<String> peripheralInPinoutIterator = 
                                      usedPeripheralsInPinout.iterator();
      Iterator<String> peripheralInPccIterator;
      List<String> peripheralsInPcc = treeView.getPccPeripheralsList();
      String peripheralInPinoutValue;
      String peripheralInPccValue;
        
      while ((!isPeripheralUsedInPinout) && 
              (peripheralInPinoutIterator.hasNext())) {
        peripheralInPinoutValue =
                      peripheralInPinoutIterator.next();
        peripheralInPccIterator =
                      peripheralsInPcc.iterator();
        while ((!isPeripheralUsedInPinout) && 
                 (peripheralInPccIterator.hasNext())) {
          peripheralInPccValue = peripheralInPccIterator.next();
          isPeripheralUsedInPinout =
                peripheralInPccValue.contains(peripheralInPinoutValue);
        }
      }
    }
                             
    return isPeripheralUsedInPinout;
  }

  private void stuffOnPeripheralsWithModes(String currentMode) {
    List<String> periphListByMode = powerInfo.getPeripheralList().
      getPeripheralsByMode(currentMode);
    // When the mode has no peripherals, the previous analog and multi-instance list is kept
    // unchanged.
    if (!periphListByMode.isEmpty()) {
      analogAndMultiInstancePeriphList
              .set(periphListByMode, this.getModeName(), this.getVcoreRange());
    }
  }
  
  private void disableAllIconButtons() {
    buttonReset.setEnabled(false);
    buttonEnableAll.setEnabled(false);
    buttonDisableAll.setEnabled(false);
    buttonImportPinout.setEnabled(false);
  }
  
  /**
   * The label switches between wake-up time and step duration. It does not touch the duration
   * value.
   */
  private void resetTimeBox() {
    if (isWakeUpMode(selectedMode)) {
      stepDurationLabel.setText(PowerMsg.get().STEP_WAKEUP_TIME_LABEL);
    } else {
      stepDurationLabel.setText(PowerMsg.get().STEP_DURATION_LABEL);
    }
  }
  
  /**
   * Forces the default duration of 1 ms together with the duration label.
   */
  private void resetStepDuration() {
    stepDurationLabel.setText(PowerMsg.get().STEP_DURATION_LABEL);
    durationBox.setSelectedItem("ms");
    stepDurationText.setText("1");
  }
  
  
  /**
   * Listen the range combo box events
   */
  ItemListener listenerForRangeBox= new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      switch (event.getStateChange() ) {
        case ItemEvent.SELECTED:
          // The previous range filter is removed before the new one is applied, so only one range
          // filter is ever active.
          if (isRangeSelected()) {
            powerInfo.resetFilter("RANGE");
          }
          // The placeholder clears the range and everything below it, but the mode stays selected.
          if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
            selectedRange= null;
            selectedFetchType= null;
            selectedOscillator= null;
            selectedClockSourceFreq= "";
            setSelectedCpuFreq("");
            setVdd(0);
            rangeBox.setForeground(Fuchsia.getColor());
          } else {
            rangeBox.setForeground(getBlackFontColor());
            selectedRange= (String)rangeBox.getSelectedItem();
            powerInfo.applyFilter("RANGE", selectedRange);
          }
          boundSupport.firePropertyChange("Range Changed", "", selectedRange);
          break;
        case ItemEvent.DESELECTED:
          break;
        default: Traces.errorTrace("Unexpected case in listenerForRangeBox: " +
                                   event.getStateChange());
      }
    }    
  };
  
  /**
   * Listen the memory combo box events
   */
  private ItemListener listenerForMemoryBox= new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      switch (event.getStateChange() ) {
        case ItemEvent.SELECTED:
          // Only a previously chosen fetch type has a filter to remove.
          if (selectedFetchType!=null) {
            powerInfo.resetFilter("FETCH_TYPE");
          }
          if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
            selectedFetchType= null;
            selectedOscillator= null;
            selectedClockSourceFreq= "";
            setSelectedCpuFreq("");
            setVdd(0);
            // With no fetch type, the step cannot be confirmed.
            buttonOK.setEnabled(false);
            memoryBox.setForeground(Fuchsia.getColor());
          } else {
            memoryBox.setForeground(getBlackFontColor());
            selectedFetchType= (String)memoryBox.getSelectedItem();
            powerInfo.applyFilter("FETCH_TYPE", selectedFetchType);
          }
          // While duplicatePropertyOnGoing is set, the oscillator, clock frequency and CPU
          // frequency filters are kept. Otherwise any memory change clears them.
          if (!duplicatePropertyOnGoing) {
            powerInfo.resetFilter("OSCILLATOR");
            powerInfo.resetFilter("CLOCK_FREQUENCY");
            powerInfo.resetFilter("CPU_FREQUENCY");
          }
          boundSupport.firePropertyChange("Memory Changed", "", selectedFetchType);
          break;
        case ItemEvent.DESELECTED:
          break;
        default: Traces.errorTrace("Unexpected case in listenerForMemoryBox: " +
                                   event.getStateChange());
      }
    }
    
  };

}
