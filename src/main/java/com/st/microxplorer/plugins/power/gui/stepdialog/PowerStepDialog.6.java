package com.st.microxplorer.plugins.power.gui.stepdialog;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Domain;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

public class PowerStepDialog extends JDialog implements PropertyChangeListener,IStepDialog{

  PowerStepDialogSmps powerStepDialogSmps;
  PeripheralContainerTreeView treeView;
  JButton buttonOK;

  JComboBox powerModeBox;
  JComboBox rangeBox;
  JComboBox memoryBox;
  JComboBox vddBox;
  JComboBox oscillatorBox;
  JComboBox oscillatorFreqBox;
  JComboBox durationBox;
  JFormattedTextField stepDurationText;
  private JComboBox interpolationRangesBox;

  JLabel cpuFreqLabel;
  private JLabel memoryLabel;
  JLabel warningLabel1;
  JLabel warningLabel2;
  JLabel warningLabel3;
  JLabel warningLabel4;
  String warningLabelLimitation;
  private JLabel interpolationRangesLabel;

  static PowerInfo powerInfo = PowerInfo.getPowerInfo();
  private String sequenceDuration;
  private Vector nullVector;

  String selectedMode;
  String selectedRange;
  String selectedFetchType;
  Float selectedVdd;


  private String currentOscillatorChoice;
  String selectedClockSourceFreq = "";
  String selectedCpuFreq = "";
  private String lastModeInSequence = "";
  private String lastRangeInSequence = "";
  private String lastSmpsModeInSequence = "";
  private boolean checkSmpsTransitions = true;

  boolean duplicatePropertyOnGoing = false;
  boolean ipIsEnabled = false;
  boolean bridgeConsumptionReadyForUpdate = false;

  PeripheralService peripheralService = new PeripheralService();
  EnabledPeripheralController enabledPeripheralsControl;
  boolean removing;

  public void propertyChange(PropertyChangeEvent event) {

    Object source = event.getSource();
    String propertyName = event.getPropertyName();
    Object value = event.getNewValue();
    PowerSmps powerSmps = PowerSmps.getPowerSmps();

    if(source instanceof PowerStepDialog) {
      switch (propertyName) {
        case "Mode Changed":
          onModeChange(powerSmps);
          if(powerInfo.isPowerDomainsMcuType()){
            // Power-domain MCUs reset their enabled peripherals on every mode change.
            resetH7EnabledPeripherals();
          }
          break;

        case "Range Changed":
          onRangeChange(powerSmps);
          break;

        case "Memory Changed":
          if(selectedFetchType==null) {
            resetCpuFreqSettings();
            disableInterpolationRangesBox();
            disableOscillatorBox();
            disableOscillatorFreqBox();
            disableVddBox();
          } else {
            updateCPUFreqBox();
            updateVddBox();
          }
          break;

        case "CPU Frequency Changed":
          if(selectedCpuFreq.isEmpty()) {
            disableInterpolationRangesBox();
            disableOscillatorBox();
            disableOscillatorFreqBox();
          } else {
            updateOscillatorBox();
          }
          break;

        case "Interpolation range Changed":
          updateUserFreqField();
          break;

        case "Oscillator Changed":
          // Stored so updateOscillatorBox can reselect the same oscillator after refilling the
          // box.
          currentOscillatorChoice = (String) oscillatorBox.getSelectedItem();
          updateOscillatorFreqBox();
          break;

        case "Vdd Changed":
          updateCPUFreqBox();
          if(powerSmps.isUsed()) {
            powerStepDialogSmps.updateSmpsBox();
            updateSmpsWithChecker();
          }
          break;

        case "Oscillator Frequency Changed":
        case "User Consumption Changed":
          //already managed by other event or by useless
          //this category we avoid using the default message
          break;
        case "SMPS_PROPERTY_CHANGED":
          //already managed by other event or by useless
          //this category we avoid using the default message
          break;
        default:
          Traces.warningTrace("Following event or not managed by PowerStepDialog class: " + event);
          break;
      }

      updateOKButton();
      updateAverageCurrentValueAfterEvent(propertyName);

      //to block invalid user sequences
      //we should have at least one valid use case if the interpolator option is disabled
      if (!isInterpolationEnabled() && (powerInfo.getNbUseCasesAvailable()==0)){
        buttonOK.setEnabled(false);
      }
    }
    else if(source instanceof PeripheralContainerTreeView){

      bridgeConsumptionReadyForUpdate = true;

      // Receive information about all the peripheral status changes.
      // The first character is a numeric prefix, the rest is the peripheral name.
      String newValue = (String) value;
      // The tree view sends one string per change: a numeric first character, then the peripheral
      // name. An empty string would throw here. A non-digit gives -1 or a value above 9, which
      // matches no branch below.
      int prefix = Character.getNumericValue(newValue.charAt(0));
      String ipName = newValue.substring(1, newValue.length());

      if (prefix == 1 || prefix == 0){
        //It's an Enable/Disable selection so updating the total current consumption.
        boolean ipIsEnabled = prefix == 1;
        updateAverageCurrentValue(ipIsEnabled, ipName);
        refreshImportButton(peripheralService.getPeripheralName(ipName), prefix);
      }
      else{
        if (prefix == 3){
          ipIsEnabled = true;
        }
        else if(prefix == 2){
          ipIsEnabled = false;
        }

        // Bridge entries with prefix 2 or 3 clear the flag set at the start of this branch. Every
        // other event leaves it true.
        if ((ipName.contains("Bridge_")) && (prefix == 3 
            || prefix == 2)){
          bridgeConsumptionReadyForUpdate = false;
        }

        //time to enable/disable the enable/disable all button.
        refreshEnableDisableAllButton();
        refreshImportButton(peripheralService.getPeripheralName(ipName), prefix);   
      }

      if (!ipName.contains("Bridge_")) {
        if (powerInfo.getSeries().contentEquals("STM32H7")) {
          // Only the field is in scope here. For prefix 0 or 1 it still holds whatever the last 2
          // or 3 event stored.
          h7IpBridgeHandler(ipName, ipIsEnabled);
        }
      }
    }
    else{
      Traces.warningTrace("Event from an unexpected source !!!");
    }
  }

  /** Set the enabled/disabled status of the OK button 
   * by verifying if the clock source frequency, vdd and SMPS mode are set */
  private void updateOKButton(){
    if (!buttonOK.isEnabled()){
      // selectedVdd is a Float unboxed by this comparison, so it must be non-null when this runs.
      if(!selectedClockSourceFreq.isEmpty() && selectedVdd != 0) {
        if (powerInfo.isMcuWithExternalSmps()) {
          if (powerStepDialogSmps.isSomeModeSelected()) {
            buttonOK.setEnabled(true);
          }
        }
        else {
          buttonOK.setEnabled(true);
        }
      }
    }
    else{
      if (selectedClockSourceFreq.isEmpty() || selectedVdd == 0){
        buttonOK.setEnabled(false);
      }

      // An external SMPS part also needs an SMPS mode. This check runs even when the clock and Vdd
      // check above already disabled the button.
      if (powerInfo.isMcuWithExternalSmps() && !powerStepDialogSmps.isSomeModeSelected()){
          buttonOK.setEnabled(false); 
      }
    }
  }

  private void h7IpBridgeHandler(String ipChanged, boolean ipIsEnabled){

    if (powerInfo.isH7OrMp1Mcu()){
      List<List<String>> bridges = Arrays.asList(Constant.Domain1BridgeList,Constant.Domain2BridgeList,Constant.Domain3BridgeList);
      int size = treeView.getRootNodes().size();

      for (int i = 0; i<size; i++){
        if ((powerInfo.isTinyH7Mcu() && i == 2)) {
          continue;
        }

        // Only active domains are considered
        if (!((Domain) enabledPeripheralsControl.getDomains().get(i)).isActive()){
          continue;
        }

        List<String> bridgesList = bridges.get(i);
        // The bridge name is "Bridge_" followed by the prescaler of the changed peripheral. Only
        // the first matching domain is updated, then the method returns.
        String bridgeName = "Bridge_"+powerInfo.getPeripheralList().getPeripheralPrescaler(ipChanged);

        if(bridgesList.contains(bridgeName)){
          Treenode domainNode = (Treenode) treeView.getRootNodes().get(i);
          treeView.enableDisableH7Bridge(domainNode,bridgeName,ipChanged,ipIsEnabled);
          return;
        }
      }//for
    }//if
  }

  void updateAverageCurrentValueAfterEvent(String propertyName)
  {
    // Skipped while a step is being duplicated, and for interpolation range changes, which only
    // refresh the user frequency field.
    if (!duplicatePropertyOnGoing && !propertyName.equalsIgnoreCase("Interpolation range Changed")){
      updateAverageCurrentValue();
    }    
  }

  private void setWarningLabel1(String message) {
    warningLabel1.setText("<html><i>" + message + "</i></html>");
    warningLabel1.setForeground(STGraphicChart.DarkBlue.getColor());
  }

  private void setWBWarnings() {
    String warningMessage = "";
    boolean isSmpsWarning = false;
    boolean isModeWarning = false;
    String rfName = "BLE";
    if (powerInfo.isMcuWithZigbee()) {
      rfName += "/ZigBee";
    }

    if (selectedRange.contains("SMPS")) {
      warningMessage = "<b>Warning</b>: SMPS requires Vdd greater than or equal to 2.0V.";
      isSmpsWarning = true;
    }
    if (isModeSelected() && selectedMode.equals("SLEEP")) {
      String brTag = "";
      // Messages are joined with <br/>. For example, an SMPS range plus SLEEP mode gives the SMPS
      // line, a break, then the mode line.
      if (isSmpsWarning){
        brTag = "<br/>";
      }
      warningMessage += brTag + "<b>Warning</b>: " +rfName + " consumption in " + selectedMode + " mode is not available.";
      isModeWarning = true;
    }
    if (isModeSelected() && selectedMode.equals("RUN")) {
      if (selectedRange.contains("Range2")) {
        String brTag = "";
        if (isSmpsWarning || isModeWarning){
          brTag = "<br/>";
        }
        warningMessage += brTag + "<b>Warning</b>: There is no " + rfName + " consumption value in Range2";
      }
    }
    warningLabelLimitation = "<html><i>" + warningMessage + "</i></html>";
    int emptyLabelLength = 5;
    
    // Duplicates are detected by text length only. A different warning of the same length counts
    // as already shown.
    if (warningLabel1.getText().length() != warningLabelLimitation.length() &&
      warningLabel2.getText().length() != warningLabelLimitation.length() &&
      warningLabel3.getText().length() != warningLabelLimitation.length() &&
            warningLabel4.getText().length() != warningLabelLimitation.length()) {
      // A label whose text length equals emptyLabelLength counts as free. The message goes into
      // the first free label; if all four are taken, it is dropped.
      if (warningLabel1.getText().length() == emptyLabelLength) {
        warningLabel1.setText(warningLabelLimitation);
      }
      else if (warningLabel2.getText().length() == emptyLabelLength) {
        warningLabel2.setText(warningLabelLimitation);
      }
      else if (warningLabel3.getText().length() == emptyLabelLength) {
        warningLabel3.setText(warningLabelLimitation);
      }
      else if (warningLabel4.getText().length() == emptyLabelLength) {
        warningLabel4.setText(warningLabelLimitation);
      }
    }
  }

  void onRangeChange(PowerSmps powerSmps) {
    // A null range means the placeholder is selected, so every field that depends on it is emptied
    // and disabled.
    if(selectedRange==null) {
      disableMemoryBox();
      resetCpuFreqSettings();
      disableInterpolationRangesBox();
      disableOscillatorBox();
      disableOscillatorFreqBox();
      disableVddBox();
      if(powerSmps.isUsed()) {
        // During duplication the SMPS box is revalidated rather than disabled.
        if(!duplicatePropertyOnGoing) {
          powerStepDialogSmps.disableSmpsBox();
        } else if(checkSmpsTransitions){
          updateSmpsWithChecker();
        }
      }
    } else {
      updateMemoryBox();

      if("STM32WB".equals(powerInfo.getSeries())) {
        setWBWarnings();
      }
      if(powerSmps.isUsed()) {
        powerStepDialogSmps.updateSmpsBox();
        updateSmpsWithChecker();
      }
    }
  }

  private void resetAfterPowerModeChange() {
    disableRangeBox();
    resetAfterPowerRange();
  }

  void resetAfterPowerRange() {
    // Also clears the peripheral tree, because peripheral choices belong to the previous mode and
    // range.
    treeView.clearPeriph();
    disableMemoryBox();
    resetCpuFreqSettings();
    disableInterpolationRangesBox();
    disableOscillatorBox();
    disableOscillatorFreqBox();
    disableVddBox();
  }

  void onModeChange(PowerSmps powerSmps) {
    // Same cascade as for a null range, one level higher: the range box is cleared as well.
    if(selectedMode==null) {
      resetAfterPowerModeChange();
      if(powerSmps.isUsed()) {
        if(!duplicatePropertyOnGoing) {
          powerStepDialogSmps.disableSmpsBox();
        } else if(checkSmpsTransitions){
          updateSmpsWithChecker();
        }
      }
    } else {
      setCpuFreqLabel();

      updateVcoreRange();

      if(powerSmps.isUsed()) {
        powerStepDialogSmps.updateSmpsBox();
        updateSmpsWithChecker();
      }

      if (powerInfo.isBeeMcuDualCore()) {
        setWarningLabel1("(*) Modes below the one specified are covered considering this sorting: STOP0 > STOP1 > STOP2 > STANDBY > SHUTDOWN > RESET<br>"
            + "Example: STOP0*/RUN choice covers all these cases: STOP0/RUN, STOP1/RUN, STOP2/RUN, STANDBY/RUN, SHUTDOWN/RUN, RESET/RUN<br>"
            + "STOP1* covers: STOP1, STOP2, STANDBY, SHUTDOWN, RESET.<br>STOP2* covers: STOP2, STANDBY, SHUTDOWN, RESET.");
      }
    }
  }

  private void updateSmpsWithChecker() {
    if(powerInfo.isMcuWithExternalSmps() && isRangeSelected() && isModeSelected() && checkSmpsTransitions) {
      // The SMPS modes allowed for this step depend on the previous step's mode, range and SMPS
      // mode. An empty result shows a warning and disables the box.
      List<String> nextSmpsMode = powerInfo.getValidStepsForSmpsTransition(lastSmpsModeInSequence, selectedMode, selectedRange, lastRangeInSequence, lastModeInSequence);
      if (nextSmpsMode.isEmpty()) {
        powerStepDialogSmps.warningNoStepAvailable();
        powerStepDialogSmps.disableSmpsBox();
      } else {
        powerStepDialogSmps.removeNoStepWarning();
        powerStepDialogSmps.setPossibleMode(nextSmpsMode);
      }
    }
  }

  private void disableRangeBox() {
    fillBox(rangeBox, nullVector);
    rangeBox.setEnabled(false);
  }

  void disableMemoryBox() {
    fillBox(memoryBox, nullVector);
    memoryBox.setEnabled(false);
  }

  private void disableInterpolationRangesBox() {
    fillBox(interpolationRangesBox, nullVector);
    interpolationRangesBox.setEnabled(false);
    interpolationRangesLabel.setEnabled(false);
  }

  void disableOscillatorBox() {
    fillBox(oscillatorBox, nullVector);
    oscillatorBox.setEnabled(false);
  }

  private void disableOscillatorFreqBox() {
    fillBox(oscillatorFreqBox, nullVector);
    oscillatorFreqBox.setEnabled(false);
  }

  private void disableVddBox() {
    fillBox(vddBox, nullVector);
    vddBox.setEnabled(false);
  }

  void setCpuFreqLabel() {
    // Any mode whose name contains SLEEP shows the bus frequency label instead of the CPU
    // frequency label. On L4 the memory label also switches between flash status and fetch type.
    if(isModeSelected()&&selectedMode.contains("SLEEP")) {
      cpuFreqLabel.setText(PowerMsg.get().STEP_BUS_FREQUENCY_LABEL);
      cpuFreqLabel.setToolTipText(PowerMsg.get().BUS_FREQUENCY_TOOLTIP);
      if (powerInfo.getSeries().contentEquals("STM32L4"))
        memoryLabel.setText(PowerMsg.get().STEP_FLASH_STATUS_LABEL);
    } else {
      cpuFreqLabel.setText(getClockPanelFrequencyString());
      cpuFreqLabel.setToolTipText(PowerMsg.get().CPU_FREQUENCY_TOOLTIP);
      if (powerInfo.getSeries().contentEquals("STM32L4"))
        memoryLabel.setText(PowerMsg.get().STEP_MEMORY_FETCH_TYPE_LABEL);
    }
  }

  private void inputValidation() {
    // Joins the duration text and the unit with a space, so "5" with unit "ms" gives "5 ms". A
    // null unit selection would throw here.
    sequenceDuration = stepDurationText.getText() + " " + durationBox.getSelectedItem().toString();

    updateUserConsumption();
  }

  void fillBox(JComboBox comboBox,List itemList){
    DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
    GraphicalSetting.setPlainFont(comboBox);
    // True while the model is emptied and refilled, and false again only after the new items are
    // added.
    removing = true;
    comboBox.removeAllItems();
    model.removeAllElements();

    // The "choose" placeholder is added only when there are two or more items. With it, list index
    // n sits at combo index n + 1. A single item sits at index 0 with no placeholder.
    if (itemList.size() > 1){
      try {
        model.addElement(PowerMsg.get().CHOOSE_ITEM);
      } catch (Exception ex) {
        Traces.debugTrace("[PowerParameterPanel/fillBox] Exception: " + ex);
      }
    }

    for (Object o : itemList) {
      model.addElement(o);
    }

    removing = false;
    GraphicalSetting.setComboxColor(comboBox);
  }

  private void updateModeBox() {
    List<?> modesList = powerInfo.getAvailableListOf("MODE");
    fillBox(powerModeBox, modesList);
    powerModeBox.setSelectedItem(PowerMsg.get().CHOOSE_ITEM);
  }

  private List<?> removeRangeWithPattern(List<?> rangesList, String pattern) {
    // Removal works on a fresh list from powerInfo. The argument supplies only the entries to
    // test, so each call starts from the full range list.
    List<?> newRangesList = powerInfo.getAvailableListOf("RANGE");
    for (Object range : rangesList) {
      if (range.toString().contains(pattern)) {
        newRangesList.remove(range);
      }
    }
    return newRangesList;
  }

  private void updateVcoreRange() {
    rangeBox.setEnabled(true);
    if (isModeSelected()){
      List<?> rangesList = powerInfo.getAvailableListOf("RANGE");
      switch (powerInfo.getSeries()) {

        case "STM32WL":
          if (powerInfo.isSmpsOfSubGhzEnabled()) {
            rangesList = removeRangeWithPattern(rangesList, "SMPS-OFF");
          }
          else {
            rangesList = removeRangeWithPattern(rangesList, "SMPS-ON");
          }
          break;


        case "STM32H7":
          if (powerInfo.isLittleH7Mcu()) {
            if (powerInfo.isLittleSharkWithLdoWithoutInternalSmps()) {
              rangesList = removeRangeWithPattern(rangesList, "SMPS");
            }

            if (powerInfo.isLittleSharkWithoutLdoWithInternalSmps()) {
              rangesList = removeRangeWithPattern(rangesList, "SMPS-LDO");
            }
          }
          break;


        case "STM32L5":
        case "STM32U5":
          if (!powerInfo.isU5OrL5McuWithInternalSmps()) {
            rangesList = removeRangeWithPattern(rangesList, "SMPS");
          }
          break;


        case "STM32MP1":
          if (!powerInfo.isMp1McuAt800MHz()) {
            for (String vCore800Mhz : Constant.VCORE_800MHZ) {
              rangesList.remove(vCore800Mhz);
            }
          }
          break;


        case "STM32WB":
          if (powerInfo.isTinyDoryValueLineMcu()) {
            rangesList = removeRangeWithPattern(rangesList, "SMPS");
          }
          break;

        default:
          break;
      }

      // Sorts by natural order, so the range entries must be mutually Comparable.
      rangesList.sort(null);
      fillBox(rangeBox,rangesList);
      GraphicalSetting.setComboxColor(rangeBox);

      // A single range carries no placeholder, so index 0 selects it directly.
      if (rangeBox.getItemCount()==1){
        rangeBox.setSelectedIndex(0);
      }
    }
    else {
      disableRangeBox();
    }
  }

  void updateMemoryBox(){
    memoryBox.setEnabled(true);
    if (isModeSelected() && isRangeSelected()){

      List<String> memoryList = (List<String>) powerInfo.getAvailableListOf("FETCH_TYPE");

      String currentChoice = (String) memoryBox.getSelectedItem();
      // Both indexes are taken from memoryList before Collections.sort reorders it.
      int currentChoiceId = memoryList.indexOf(currentChoice);
      String seriesName = powerInfo.getSeries();
      String defaultFetchType = getDefaultFetchType(seriesName);
      int indexOfFlash = memoryList.indexOf(defaultFetchType);

      Collections.sort(memoryList);
      fillBox(memoryBox, memoryList);
      GraphicalSetting.setComboxColor(memoryBox);

      if (memoryBox.getItemCount()==1){
        memoryBox.setSelectedIndex(0);
      }
      else if(currentChoiceId!=-1){
        // The +1 skips the placeholder, which fillBox adds whenever the count is not 1.
        memoryBox.setSelectedIndex(currentChoiceId + 1);
      }
      else if(indexOfFlash!=-1){
        memoryBox.setSelectedIndex(indexOfFlash + 1);
      }
    }
    else {
      disableMemoryBox();
    }
  }

  /**
   * Only L0, L1 and L4 name a fetch type to preselect. Every other series gets an empty name.
   */
  private String getDefaultFetchType(String seriesName) {
    switch(seriesName.toUpperCase()) {
      case "STM32L1" :
      case "STM32L0" : {
        return "FLASH";
      }
      case "STM32L4" : {
        return "FLASH/ART/Cache";
      }
      default : {
        return "";
      }
    }

  }

  void updateOscillatorBox() {
    oscillatorBox.setEnabled(true);
    if (isModeSelected() && isRangeSelected() && !selectedCpuFreq.isEmpty()) {
      float currentCpuFreq = ConversionUnit.frequencyFloatConversion(selectedCpuFreq);

      List<String> oscillatorList = getOscillatorsList(currentCpuFreq);
      Collections.sort(oscillatorList);

      // Taken after sorting, so it lines up with the order fillBox uses. The +1 below skips the
      // placeholder.
      int currentChoiceId = oscillatorList.indexOf(currentOscillatorChoice);

      fillBox(oscillatorBox, oscillatorList);
      GraphicalSetting.setComboxColor(oscillatorBox);

      if (oscillatorBox.getItemCount()==1){
        oscillatorBox.setSelectedIndex(0);
      }
      else if (currentChoiceId!=-1){
        oscillatorBox.setSelectedIndex(currentChoiceId + 1);
      }
    } else {
      disableOscillatorBox();
      disableOscillatorFreqBox();
    }
  }

  /**
   * Rebuilds the box for a given CPU frequency and selects the given oscillator without computing
   * an index. With several choices, the text is shown in fuchsia.
   */
  void updateOscillatorBox(String cpuFreq, String oscillator){
    List<String> oscillatorList = getOscillatorsList(ConversionUnit.frequencyFloatConversion(cpuFreq));
    oscillatorBox.setEnabled(true);
    fillBox(oscillatorBox, oscillatorList);
    GraphicalSetting.setComboxColor(oscillatorBox);
    if (oscillatorBox.getItemCount() == 1) {
      oscillatorBox.setSelectedIndex(0);
    } else {
      oscillatorBox.setSelectedItem(oscillator);
      oscillatorBox.setForeground(STGraphicChart.Fuchsia.getColor());
    }
  }

  private List<String> getOscillatorsList(float frequency) {
    // With interpolation on, the oscillators offered depend on the CPU frequency. Otherwise the
    // full oscillator list is used.
    return isInterpolationEnabled() ? powerInfo.getOscillatorsForInterpolation(frequency) : (List<String>) powerInfo.getAvailableListOf("OSCILLATOR");
  }

}
