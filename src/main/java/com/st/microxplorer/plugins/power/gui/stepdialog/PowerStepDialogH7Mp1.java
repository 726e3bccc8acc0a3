/*
 * Extends the base step dialog for power-domain and dual-core parts, letting the user pick a sub
 * power mode for each of three domains (or MPU/MCU subsystems), a second CPU frequency, and the
 * memory, supply and clock settings of one step. Each choice narrows the powerInfo filters in
 * order: mode and range first, then domains by index, then memory, oscillator and frequencies,
 * which only open once no domain is left at "n/a". selectedPowerModesList, the three sub-mode
 * combo boxes and the two block flags are shared by all listeners, and the flags stop events fired
 * by the code's own box updates from being handled again. computeStepAverageCurrent builds a
 * PowerStepH7Mp1 from the current choices, asks powerInfo for its consumption and, on the MP1
 * series, the extra Idd values, then adds SMPS, peripheral and user consumption. duplicateProperty
 * replays a sequence-table row through the same boxes.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Core;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Domain;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7Mp1;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7Mp1;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.VariantSelector;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PowerStepDialogH7Mp1 extends PowerStepDialog {

  /**
   * HTML tooltips for the range label and box: the high one is set in SLEEP mode, the low one in
   * STOP mode, and the combined one (voltage scaling heading followed by both texts) when no mode
   * is selected on the H7 series.
   */
  private static final String HIGH_TOOLTIP_STRING = "<html>" + PowerMsg.get().HIGH_VOS_TOOLTIP + "</html>";
  private static final String LOW_TOOLTIP_STRING = "<html>" + PowerMsg.get().LOW_VOS_TOOLTIP + "</html>";
  private static final String MULTI_TOOLTIP_STRING = "<html>" + PowerMsg.get().VOLTAGE_SCALING_1_TO_3 + ":<p>" +
      PowerMsg.get().HIGH_VOS_TOOLTIP + PowerMsg.get().LOW_VOS_TOOLTIP + "</html>";
  /**
   * Panels built by buildCoreModesPanel and buildVddPanel and stacked by buildLeftPanel;
   * memoryPanel is only created and added on dual-core parts, where the memory box moves out of
   * the power modes panel.
   */
  private JPanel vddPanel;
  private JPanel powerModesPanel;
  private JPanel memoryPanel;

  /**
   * One combo box per domain, index 0 to 2; each carries an onDomainSelection listener bound to
   * its index, and all three sit in subPowerModesComboBoxes in that order even when a box is left
   * off the panel.
   */
  private JComboBox<String> powerMode1ComboBox;

  private JComboBox<String> powerMode2ComboBox;

  private JComboBox<String> powerMode3ComboBox;

  /**
   * Selected sub mode per domain, always three entries whose index matches the combo box index;
   * "n/a" marks an unset domain and gates the memory, oscillator and CPU frequency boxes.
   * getSelectedDomains hands out this list itself, not a copy.
   */
  private List<String> selectedPowerModesList;
  private List<JComboBox<String>> subPowerModesComboBoxes;

  /**
   * Peripherals allocated to the first and second core, sorted TreeSets created only on dual-core
   * parts; refreshIpsList rebuilds them from the core panels and duplicateProperty loads them from
   * a row.
   */
  private Set<String> core1PeripheralsSet;
  private Set<String> core2PeripheralsSet;

  /**
   * Re-entry guard: while true, the range listener skips its handling, because the code itself
   * calls rangeBox.setSelectedItem while handling a range event.
   */
  private boolean blockOtherVOSEvent = false;
  private JLabel powerMode1Label;

  /**
   * Message zone labels written by the H7 and MP1 warning methods; created in buildMessageZone.
   */
  private JLabel temporaryWarningIPH7InLPModes;
  private JLabel temporaryWarningConsoH7;
  
  /**
   * Re-entry guard for the domain listeners: fillBox and setSelectedItem calls made while handling
   * a domain event fire further item events that must be ignored.
   */
  private boolean blockOtherDomainEvent = false;
  /**
   * Empty raw list handed to fillBox to empty the second CPU frequency box.
   */
  static ArrayList nullVector = new ArrayList();
  
  /**
   * Second CPU frequency widgets, created in buildCpuOscillatorPanel only on dual-core parts;
   * selectedCpu2Freq holds the chosen text, such as "64 MHz", or "" when none.
   */
  private JLabel cpu2FreqLabel;
  private String selectedCpu2Freq;
  private JComboBox<String> cpu2FreqBox;
  /**
   * Extra MP1 currents from powerInfo, set by computeStepAverageCurrent when interpolation is off;
   * thirdIdd only on tiny wildcat parts. The two text fields show them in the results panel.
   */
  private Float secondaryIdd;
  private Float thirdIdd;
  private JTextField secondaryIddValueLabel;
  private JTextField thirdIddValueLabel;
  /**
   * Step consumption without peripherals: the configuration value from computeStepAverageCurrent,
   * or in duplicateProperty the average minus the enabled peripherals.
   */
  private float stepIddCoreConsumption;
  
  /**
   * Dialog for a new step: editStep is false, so the edit-only branch of
   * refreshEnableDisableAllButton stays off. On the MP1 series the peripheral tree is made
   * read-only.
   */
  public PowerStepDialogH7Mp1(final Frame frame, final int[] sizes, final String bigWindowTitle,
      final String bigWindowButton, final boolean checkTransitions, final String lastMode,
      final String lastRange, final String source, final String previousSmpsMode,
      final boolean checkSmpsTransitions) {
    super(frame, sizes, bigWindowTitle, bigWindowButton, checkTransitions, lastMode, lastRange,
        source, previousSmpsMode, checkSmpsTransitions);
    editStep = false;
    Traces.debugTrace("[PowerStepDialogH7Mp1/PowerStepDialogH7Mp1] xxxxxxxxxxx");
    // PCC is not editable for MP1
    if (powerInfo.getSeries().equals("STM32MP1")) {
      Traces.debugTrace("[PowerStepDialogH7/PowerStepDialogH7] treeView.unsetEditable()");
      treeView.setEditable(false);
    }
  }

  /**
   * Dialog for editing an existing step from stepValues: editStep is true, so the first
   * refreshEnableDisableAllButton call that finds all green peripherals enabled turns off the
   * import pinout button and clears the flag. The MP1 tree is read-only here too.
   */
  public PowerStepDialogH7Mp1(final Frame frame, final List<String> stepList, final int[] sizes,
      final String bigWindowTitle, final String bigWindowButton, final boolean checkTransitions,
      final String lastMode, final String lastRange, final String stepValues,
      final String previousSmpsMode, final boolean checkSmpsTransitions) {

    super(frame, stepList, sizes, bigWindowTitle, bigWindowButton, checkTransitions, lastMode, lastRange,
        stepValues, previousSmpsMode, checkSmpsTransitions);
    editStep = true;

    // PCC is not editable for MP1
    if (powerInfo.getSeries().equals("STM32MP1")) {
      Traces.debugTrace("[PowerStepDialogH7/PowerStepDialogH7] treeView.unsetEditable()");
      treeView.setEditable(false);
    }
  }

  public List<String> getSelectedDomains() {
    return selectedPowerModesList;
  }

  public Set<String> getCore1PeripheralsSet() {
    return core1PeripheralsSet;
  }

  public Set<String> getCore2PeripheralsSet() {
    return core2PeripheralsSet;
  }

  public String getSecondaryIddString() {
    return ConversionUnit.consumptionStringConversion(secondaryIdd);
  }

  public String getThirdIddString() {
    return ConversionUnit.consumptionStringConversion(thirdIdd);
  }

  /**
   * Replays a sequence-table row by selecting each box in turn, so the box listeners update
   * filters as they would for a user. duplicatePropertyOnGoing stays true for the whole replay,
   * which stops the second CPU frequency listener from clearing its stored value on a CHOOSE_ITEM
   * event.
   */
  @Override
  void duplicateProperty(List<String> row) {
    duplicatePropertyOnGoing = true;
    String category;

    final SequenceTableH7Mp1 sequenceTable = (SequenceTableH7Mp1) getSequenceTable();

    category = row.get(sequenceTable.getCategoryColumnIndex());

    /* First, set mode, range and sub modes. */
    powerModeBox.setSelectedItem(row.get(sequenceTable.getModeColumnIndex()));
    // The range follows the mode; initDomainModesComboBoxes and updateSubPowerMode only fill the
    // domain boxes once both selectedMode and selectedRange are set, and the domain lists come
    // from the filters these two apply.
    rangeBox.setSelectedItem(row.get(sequenceTable.getRangeColumnIndex()));

    // Domains are restored only when all three domain cells hold a real value; if any is TO_BE_SET
    // all three keep what the mode and range left. Each index is stored in selectedPowerModesList
    // before its box is selected, so the listener sees old and new equal (e.g. "DRUN" and "DRUN")
    // and raises no IP reset warning.
    if (!row.get(sequenceTable.getDomain1ColumnIndex()).trim().equals(PowerMsg.get().TO_BE_SET) &&
         !row.get(sequenceTable.getDomain2ColumnIndex()).trim().equals(PowerMsg.get().TO_BE_SET) &&
         !row.get(sequenceTable.getDomain3ColumnIndex()).trim().equals(PowerMsg.get().TO_BE_SET)) {

      selectedPowerModesList.set(0, row.get(sequenceTable.getDomain1ColumnIndex()));
      enabledPeripheralsControl.setDomainState(getDomainState(selectedPowerModesList.get(0)), 0);
      powerMode1ComboBox.setSelectedItem(selectedPowerModesList.get(0));

      selectedPowerModesList.set(1, row.get(sequenceTable.getDomain2ColumnIndex()));
      enabledPeripheralsControl.setDomainState(getDomainState(selectedPowerModesList.get(1)), 1);
      Traces.debugTrace("[PowerStepDialogH7Mp1/duplicateProperty] selectedPowerModesList: " + selectedPowerModesList);
      powerMode2ComboBox.setSelectedItem(selectedPowerModesList.get(1));

      selectedPowerModesList.set(2, row.get(sequenceTable.getDomain3ColumnIndex()));
      enabledPeripheralsControl.setDomainState(getDomainState(selectedPowerModesList.get(2)), 2);
      powerMode3ComboBox.setSelectedItem(selectedPowerModesList.get(2));
    }

    // vddBox holds Float items, so the row text such as "3.3" is parsed first; a non-numeric cell
    // throws NumberFormatException.
    memoryBox.setSelectedItem(row.get(sequenceTable.getMemoryColumnIndex()));
    vddBox.setSelectedItem(Float.parseFloat(row.get(sequenceTable.getVddColumnIndex())));
    voltageSourceBox.setSelectedItem(row.get(sequenceTable.getVoltageSourceColumnIndex()));
    
    // An "Interpolation" row carries a user-typed CPU frequency: "48000000.0 Hz" becomes
    // "48000000", the CPU box is set to User-defined, and the value goes to the text field,
    // newFreq, the selected CPU frequency and powerInfo before the oscillator box is rebuilt for
    // it.
    if (category.equalsIgnoreCase("Interpolation")) {
      String frequency = row.get(sequenceTable.getCpuFreqColumnIndex()).replace(" Hz", "");
      frequency = frequency.replace(".0", "");
      cpuFreqBox.setSelectedItem("User-defined");
      updateInterpolationRangeBox((int) Float.parseFloat(frequency));
      userFreq.setText(frequency);
      userFreq.setEnabled(true);
      newFreq = (int) Float.parseFloat(frequency);
      setSelectedCpuFreq(Integer.toString(newFreq) + " Hz");
      powerInfo.setCurrentCpuFrequency(newFreq);
      updateOscillatorBox(selectedCpuFreq, row.get(sequenceTable.getOscillatorColumnIndex()));
      oscillatorFreqBox.setSelectedItem(row.get(sequenceTable.getFrequencyColumnIndex()));
    } else {
      // Other rows name a listed frequency; a trailing ".0" is dropped to match the box items:
      // "64.0 MHz" splits into "64.0" and "MHz", the first part becomes "64 " and the result is
      // "64 MHz". The cell must contain a space-separated unit, since s[1] is read whenever the
      // number ends in ".0".
      String frequency = row.get(sequenceTable.getCpuFreqColumnIndex());
      String s[] = frequency.split(" ");
      if (s[0].endsWith(".0")) {
        s[0] = s[0].replace(".0", " ");
        frequency = s[0] + s[1];
      }
      cpuFreqBox.setSelectedItem(frequency);
      oscillatorBox.setSelectedItem(row.get(sequenceTable.getOscillatorColumnIndex()));
      oscillatorFreqBox.setSelectedItem(row.get(sequenceTable.getFrequencyColumnIndex()));
      // On dual-core parts the second CPU frequency gets the same normalisation and is written
      // both to its box and directly to selectedCpu2Freq.
      if (powerInfo.isDualCoreMcuType()) {
        frequency = row.get(sequenceTable.getCpu2FreqColumnIndex());
        s = frequency.split(" ");
        if (s[0].endsWith(".0")) {
          s[0] = s[0].replace(".0", " ");
          frequency = s[0] + s[1];
        }
        cpu2FreqBox.setSelectedItem(frequency);
        setSelectedCpu2Freq(frequency);
      }
    }

    // The peripherals cell is a space-separated list of names handed to selectIps.
    final String[] peripheralsList = row.get(sequenceTable.getPeripheralsColumnIndex()).split(" ");
    Traces.debugTrace("[PowerStepDialogH7Mp1/duplicateProperty] peripherals: " + peripheralsList);
    selectIps(peripheralsList);

    // Additional consumption and duration cells are "<value> <unit>": "2.5 mA" gives text "2.5",
    // newConso 2.5 and unit item "mA". Both parts must be present, since s[1] is read
    // unconditionally.
    String[] s = row.get(sequenceTable.getAdditionalConsumptionColumnIndex()).split(" ");
    userConsumptionText.setText(s[0]);
    newConso = Float.valueOf(s[0]);
    consumptionBox.setSelectedItem(s[1]);

    s = row.get(sequenceTable.getDurationColumnIndex()).split(" ");
    stepDurationText.setText(s[0]);
    newVal = Float.valueOf(s[0]);
    durationBox.setSelectedItem(s[1]);

    // Results are computed only after every box is restored. computeStepAverageCurrent also
    // refreshes secondaryIdd and thirdIdd and, on dual-core parts, rebuilds both core peripheral
    // sets from the panels, which is why the row's own core sets are loaded further down.
    final float stepCurrentConsumption = computeStepAverageCurrent();
    final float stepIddaCurrentConsumption = computeStepIddaCurrent();

    final float enabledPeripheralsConsumption =
        computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(),
            getVcoreRange(), getCpuFreq(), getVdd());

    // The Idd text fields exist only on the MP1 series, created in buildLeftPanel; the Idd CPU
    // field is only shown on tiny wildcat parts.
    if (powerInfo.getSeries().equals("STM32MP1")) {
      setSecondaryIddLabel(ConversionUnit.consumptionStringConversion(secondaryIdd));
      if (PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
        setThirdIddLabel(ConversionUnit.consumptionStringConversion(thirdIdd));
      }
    }
    setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(stepCurrentConsumption),
        stepCurrentConsumption, ConversionUnit.consumptionStringConversion(stepIddaCurrentConsumption),
        getStepVdda());

    // Worked value: an average of 12 mA with 3 mA of enabled peripherals stores and shows 9 mA,
    // replacing the configuration value that computeStepAverageCurrent put in
    // stepIddCoreConsumption.
    final float averageConsumptionWithoutIP = stepCurrentConsumption - enabledPeripheralsConsumption;
    Traces.debugTrace("[PowerStepDialogH7/duplicateProperty] stepIddCoreConsumption UPDATE");
    stepIddCoreConsumption = averageConsumptionWithoutIP;
    
    // With an external SMPS in use and a non-zero SMPS-less figure, that figure is appended in
    // parentheses after the WITHOUT_SMPS text.
    PowerSmps powerSmps = PowerSmps.getPowerSmps();
    if (powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() &&
        powerSmps.getConsumptionWithoutSmps() != 0) {
      final String smpsHint =
          " (" + PowerMsg.get().WITHOUT_SMPS + " " + ConversionUnit
              .consumptionStringConversion(powerSmps.getConsumptionWithoutSmps()) + ")";
      stepConsumptionWithoutIPsValue.setText(ConversionUnit
          .consumptionStringConversion(averageConsumptionWithoutIP) + smpsHint);
    } else {
      stepConsumptionWithoutIPsValue
          .setText(ConversionUnit.consumptionStringConversion(averageConsumptionWithoutIP));
    }

    // The peripheral line shows the total and its analog and digital parts in high precision, as
    // "total  (A: analog - D: digital)".
    final String consumption =
        ConversionUnit.consumptionStringConversionHighPrecision(enabledPeripheralsConsumption);
    final String dConsumption = ConversionUnit.consumptionStringConversionHighPrecision(digitalConsumption);
    final String aConsumption = ConversionUnit.consumptionStringConversionHighPrecision(analogConsumption);
    stepIPConsumptionValue.setText(consumption + "  (A: " + aConsumption + " - D: " + dConsumption + ")");

    refreshEnableDisableAllButton();
    // Check if modifications that has been loaded respect PCC limitations
    final float cpuFreqValue =
        ConversionUnit.frequencyFloatConversion(row.get(sequenceTable.getCpuFreqColumnIndex()));
    checkIPsConsumption(enabledPeripheralsConsumption, cpuFreqValue);
    // Turns the average into the wattage or TaMax figure shown in the results panel.
    setLatestResult(stepCurrentConsumption);

    // Dual core only: the per-core peripheral sets come from the row and are pushed onto core
    // panels 0 and 1. The tree keeps the peripherals ticked above.
    if (powerInfo.isDualCoreMcuType()) {
      // stringToPeriphSet turns each core cell into a set; these replace the sets that
      // computeStepAverageCurrent filled from the panels above.
      core1PeripheralsSet = SharedServices.stringToPeriphSet(row.get(sequenceTable.getCore1IpsColumnIndex()));
      core2PeripheralsSet = SharedServices.stringToPeriphSet(row.get(sequenceTable.getCore2IpsColumnIndex()));
      Traces.debugTrace("[PowerStepDialogH7Mp1/duplicateProperty] switch needed ! " + core2PeripheralsSet);
      
      // Rebuild the PCC tree only with ALL_IPs_ON
      if (powerInfo.isH7DualCoreSupported() && selectedOscillator != null) {
        // When the chosen oscillator configuration contains ALL_IPs_ON, the tree is rebuilt with
        // an empty range, every enabled peripheral is removed and the enable, disable and import
        // pinout buttons are turned off; otherwise only the button states are refreshed.
        if (selectedOscillator.contains("ALL_IPs_ON")) {
          Traces.debugTrace("[PowerStepDialog/listenerForOscillatorBox] here");
          treeView.rebuildIpList(selectedMode, "");
          enabledPeripheralsControl.removeAllPeripherals();
          buttonEnableAll.setEnabled(false);
          buttonImportPinout.setEnabled(false);
          buttonDisableAll.setEnabled(false);
        } else {
          refreshEnableDisableAllButton();
        }
      }
      
      // Pushed after the ALL_IPs_ON clearing so the row's per-core allocation is what the panels
      // end with; index 0 is the first core and 1 the second.
      peripheralService.switchPeripherals(core1PeripheralsSet, enabledPeripheralsControl, 0);
      peripheralService.switchPeripherals(core2PeripheralsSet, enabledPeripheralsControl, 1);

    }
    duplicatePropertyOnGoing = false;
  }

  /**
   * Formatted with a unit; holds whichever value computeStepAverageCurrent or duplicateProperty
   * stored last.
   */
  public String getStepIddCoreConsumption() {
    return ConversionUnit.consumptionStringConversion(stepIddCoreConsumption);
  }
  
  /**
   * Formats the wattage with its unit and stores the bare number in taMaxOrWattage: "12.34 mW"
   * stores 12.34 and returns "12.34 mW". The unit is dropped, so the stored number is in whatever
   * unit the conversion chose.
   */
  private String generateWattage(float wattage) {
    String wattageStringValueWithUnit = ConversionUnit.wattageStringConversionHighPrecision(wattage);
    String[] s = wattageStringValueWithUnit.split(" ");
    String wattageStringValueWithoutUnit = s[0];
    taMaxOrWattage = Float.parseFloat(wattageStringValueWithoutUnit);
    return wattageStringValueWithUnit;
  }
  
  /**
   * Dual-core parts other than tiny wildcat show a wattage: MP1 parts combine secondaryIdd, Vdd,
   * the step current and the range parsed as a float, H7 dual-core parts use Vdd and the current.
   * A missing input leaves "0 mW" and taMaxOrWattage unchanged. All other parts show TaMax rounded
   * to two digits.
   */
  @Override
  void setLatestResult(Float current) {
    if (powerInfo.isDualCoreMcuType() && !powerInfo.isTinyWildcatMcu()) {
      if (powerInfo.isMp1Mcu()) {
        String wattageStringValueWithUnit = "0 mW";
        // On this path selectedRange must be a numeric string, since Float.valueOf parses it.
        if (current != null && selectedVdd != null && secondaryIdd != null && selectedRange != null) {
          wattageStringValueWithUnit = generateWattage
              (SharedServices.calculateMp1Wattage(secondaryIdd, selectedVdd, current,
                  Float.valueOf(selectedRange)));
        }

        stepTaMaxOrWattageValue.setText(wattageStringValueWithUnit);
        stepTaMaxOrWattageValue.setForeground(STGraphicChart.LightBlue.getColor());
      } else {
        String wattageStringValueWithUnit = "0 mW";
        if (current != null && selectedVdd != null && selectedRange != null) {
          wattageStringValueWithUnit = generateWattage
              (SharedServices.calculateH7DualCoreWattage(selectedVdd, current));
        }
        stepTaMaxOrWattageValue.setText(wattageStringValueWithUnit);
        stepTaMaxOrWattageValue.setForeground(STGraphicChart.LightBlue.getColor());
      }
    } else {
      taMaxOrWattage = SharedServices.calculateTaMax(current, selectedVdd);
      stepTaMaxOrWattageValue.setText(Compute.round2Digits(taMaxOrWattage, 2));
    }
  }

  /**
   * Writes the MP1 Idd text field; it exists only when buildLeftPanel ran on the MP1 series.
   */
  void setSecondaryIddLabel(final String secondaryIddStringValueWithUnit) {
    secondaryIddValueLabel.setForeground(STGraphicChart.LightBlue.getColor());
    secondaryIddValueLabel.setText(secondaryIddStringValueWithUnit);
    secondaryIddValueLabel.setToolTipText("Idd");
  }

  /**
   * The Idd CPU text field is created on every MP1 part but only added to the results panel on
   * tiny wildcat parts.
   */
  void setThirdIddLabel(final String thirdIddStringValueWithUnit) {
    thirdIddValueLabel.setForeground(STGraphicChart.LightBlue.getColor());
    thirdIddValueLabel.setText(thirdIddStringValueWithUnit);
    thirdIddValueLabel.setToolTipText("Idd CPU");
  }

  void setSelectedCpu2Freq(final String frequencyString) {
    selectedCpu2Freq = frequencyString;
  }

  /**
   * Never returns null: an unset value is replaced by "" and stored, so callers can test
   * isEmpty().
   */
  public String getCpu2Freq() {
    if (selectedCpu2Freq == null) {
      selectedCpu2Freq = new String("");
    }
    return selectedCpu2Freq;
  }

  /**
   * Also detaches this dialog from boundSupport, which fires "Range Changed" from the range
   * listener.
   */
  @Override
  void removeListeners() {
    super.removeListeners();
    boundSupport.removePropertyChangeListener(this);
  }

  /**
   * Builds the configuration panel as three label/box rows: power mode, range and voltage source.
   * The MP1 series uses the system title instead of the configuration title.
   */
  @Override
  void initConfigurationPanel() {

    Border blackline = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
    String label = PowerMsg.get().SHARK_STEP_DIALOG_CONFIGURATION_BORDER_TITLE;

    if (powerInfo.getSeries().equals("STM32MP1")) {
      label = PowerMsg.get().STEP_DIALOG_SYSTEM_TITLE;
    }

    TitledBorder title = BorderFactory.createTitledBorder(blackline,
            String.format(GraphicalSetting.getBoldFormattedString(), label));

    setDefaultTitleBorder(title);
    configurationPanel = new JPanel(new SpringLayout());
    configurationPanel.setBorder(title);

    configurationPanel.add(powerModeLabel);
    configurationPanel.add(powerModeBox);
    configurationPanel.add(rangeLabel);
    configurationPanel.add(rangeBox);
    configurationPanel.add(voltageSourceLabel);
    configurationPanel.add(voltageSourceBox);

    SpringUtilities.makeCompactGrid(configurationPanel, 3, 2, 6, initialY, 6, yPad);

  }

  /**
   * Creates the domain selection state and widgets, so it must run before any listener or update
   * method reads selectedPowerModesList or subPowerModesComboBoxes. All three combo boxes are
   * always created and listed, but a box and its label are only added to the panel when the part
   * has that domain, and the grid row count follows what was added.
   */
  private void buildCoreModesPanel() {

    selectedPowerModesList = new ArrayList<>();
    selectedPowerModesList.add("n/a");
    selectedPowerModesList.add("n/a");
    selectedPowerModesList.add("n/a");

    if (powerInfo.isDualCoreMcuType()) {
      core1PeripheralsSet = new TreeSet<>();
      core2PeripheralsSet = new TreeSet<>();
    }
    String tooltip1 = PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP;
    String tooltip2 = PowerMsg.get().DOMAIN2_STEPDIALOG_TOOLTIP;
    String tooltip3 = PowerMsg.get().DOMAIN3_STEPDIALOG_TOOLTIP;

    if (powerInfo.getSeries().equals("STM32MP1")) {
      tooltip1 = "MPU0 Power Mode";
      tooltip2 = "MPU1 Power Mode";
      tooltip3 = "MCU Power Mode";
      if (powerInfo.isTinyWildcatMcu()) {
        tooltip1 = "MPU SUb System Power Mode";
      }
    }

    Border blackline = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
    TitledBorder coreModesTitle = BorderFactory.createTitledBorder(blackline,
        String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().DOMAIN_STEPDIALOG_TITLE));
    if (powerInfo.getSeries().equals("STM32MP1")) {
      coreModesTitle = BorderFactory.createTitledBorder(blackline,
              String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().MP_STEPDIALOG_TITLE));
      if (powerInfo.isTinyWildcatMcu()) {
        coreModesTitle = BorderFactory.createTitledBorder(blackline,
                String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().MPU_SS_STEPDIALOG_TITLE));
      }
    }
    
    setDefaultTitleBorder(coreModesTitle);

    powerModesPanel = new JPanel(new SpringLayout());
    powerModesPanel.setBorder(coreModesTitle);

    // Label stems: tiny H7 parts use CDomain, CDomain and SRDomain with a longer first tooltip,
    // others Domain1 to Domain3; the MP1 series then overrides the full label names.
    String domainModes1String = "";
    String domainModes2String = "";
    String domainModes3String = "";

    if (powerInfo.isTinyH7Mcu()) {
      domainModes1String = "CDomain";
      domainModes2String = "CDomain";
      domainModes3String = "SRDomain";
      tooltip1 = "<html>High processing and connectivity Domain <p> Includes the core and its cache, " +
          "Flash memory and high bandwidth peripherals <p> Groups communication peripherals and timers</html>";
    } else {
      domainModes1String = "Domain1";
      domainModes2String = "Domain2";
      domainModes3String = "Domain3";
    }

    String domainModes1LabelName = domainModes1String + "/CM7 ";
    String domainModes2LabelName = domainModes2String + "/CM4 ";
    String domainModes3LabelName = domainModes3String + " ";

    if (powerInfo.getSeries().equals("STM32MP1")) {
      domainModes1LabelName = "MPU0 ";
      domainModes2LabelName = "MPU1 ";
      domainModes3LabelName = "MCU ";
      if (powerInfo.isTinyWildcatMcu()) {
        domainModes1LabelName = "MPU SS ";
      }
    }

    powerMode1Label = GraphicalSetting.createDarkBluePlainFontLeadingLabel(domainModes1LabelName + PowerMsg.get().STEP_POWER_MODES_LABEL);
    powerMode1Label.setToolTipText(tooltip1);
    powerMode1Label.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH_H7, (int) powerMode1Label.getHeight()));
    powerModesPanel.add(powerMode1Label);

    powerMode1ComboBox = new JComboBox<>();
    powerMode1ComboBox.setToolTipText(tooltip1);
    powerMode1ComboBox.addItemListener(onDomainSelection(0, powerMode1ComboBox));
    powerMode1ComboBox.setName("SubMode1");
    powerModesPanel.add(powerMode1ComboBox);

    // Dual-core parts label the second domain with the core suffix, single-core parts with the
    // plain stem, e.g. "Domain2 " followed by the modes label.
    String currentLowLeakageModeLabelName;
    if (powerInfo.isDualCoreMcuType()) {
      currentLowLeakageModeLabelName = domainModes2LabelName + PowerMsg.get().STEP_POWER_MODES_LABEL;
    } else {
      currentLowLeakageModeLabelName = domainModes2String + " " + PowerMsg.get().STEP_POWER_MODES_LABEL;
    }

    JLabel currentLowLeakageModeLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLabel(currentLowLeakageModeLabelName);

    currentLowLeakageModeLabel.setToolTipText(tooltip2);
    currentLowLeakageModeLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH_H7,
            (int) currentLowLeakageModeLabel.getHeight()));
    
    // The second domain row is left off the panel on tiny H7 and MP1 single-core parts, and the
    // third row on tiny wildcat parts; their boxes still exist and still receive items.
    if (!PowerInfo.getPowerInfo().isTinyH7Mcu() && !PowerInfo.getPowerInfo().isMp1SingleCoreMcu()) {
      powerModesPanel.add(currentLowLeakageModeLabel);
    }
    powerMode2ComboBox = new JComboBox<>();
    powerMode2ComboBox.setToolTipText(tooltip2);
    Traces.debugTrace("[PowerStepDialogH7Mp1/buildCoreModesPanel] check: 1");
    powerMode2ComboBox.addItemListener(onDomainSelection(1,powerMode2ComboBox));
    powerMode2ComboBox.setName("SubMode2");
    if (!PowerInfo.getPowerInfo().isTinyH7Mcu() && !PowerInfo.getPowerInfo().isMp1SingleCoreMcu()) {
      powerModesPanel.add(powerMode2ComboBox);
    }

    JLabel powerMode3Label = GraphicalSetting.createDarkBluePlainFontLeadingLabel(domainModes3LabelName + PowerMsg.get().STEP_POWER_MODES_LABEL);
    powerMode3Label.setToolTipText(tooltip3);
    powerMode3Label.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH_H7, (int) powerMode3Label.getHeight()));
    if (!PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
      powerModesPanel.add(powerMode3Label);
    }
    powerMode3ComboBox = new JComboBox<>();
    powerMode3ComboBox.setToolTipText(tooltip3);
    powerMode3ComboBox.addItemListener(onDomainSelection(2, powerMode3ComboBox));
    powerMode3ComboBox.setName("SubMode3");
    if (!PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
      powerModesPanel.add(powerMode3ComboBox);
    }

    String mem1LabelName = "CM7/CM4 ";
    String mem1Text = PowerMsg.get().DOMAIN1_MEMORY_FETCH;

    if (powerInfo.getSeries().equals("STM32MP1")) {
      mem1LabelName = "";
      mem1Text = PowerMsg.get().ENABLED_MEMORY;
    }

    JLabel memoryLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(mem1Text);

    // Rows must match the label/box pairs added. Dual-core: 3 rows, 2 on MP1 single-core (domain 2
    // hidden), 1 when that part is also tiny wildcat (domains 2 and 3 hidden). Single-core: the
    // memory row is added here, giving 4 rows, or 3 on tiny H7 where domain 2 is hidden.
    int rows = 0;
    if (powerInfo.isDualCoreMcuType()) {
      if (PowerInfo.getPowerInfo().isMp1SingleCoreMcu()) {
          rows = 2;
          if (PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
            rows = 1;
          }
      } else {
        rows = 3;
      }
    } else {
      powerModesPanel.add(memoryLabel);
      powerModesPanel.add(memoryBox);
      if (!PowerInfo.getPowerInfo().isTinyH7Mcu()) {
        rows = 4;
      } else {
        rows = 3;
      }
    }

    // Fixed order 0, 1, 2 ties each box to its selectedPowerModesList index for
    // initDomainModesComboBoxes, updateNextDomain and the IP warning loops.
    subPowerModesComboBoxes = new ArrayList<>();
    subPowerModesComboBoxes.addAll(Arrays.asList(powerMode1ComboBox, powerMode2ComboBox,
        powerMode3ComboBox));

    int columns = 2;
    final int initialX = 6;
    final int xPad = 6;
    SpringUtilities.makeCompactGrid(powerModesPanel, rows, columns, initialX, initialY, xPad, yPad);

    // On dual-core parts the memory label and box get their own one-row panel, titled with the
    // core prefix on H7 or no prefix on MP1.
    if (powerInfo.isDualCoreMcuType()) {
      coreModesTitle =
          BorderFactory.createTitledBorder(blackline,
                  String.format(GraphicalSetting.getBoldFormattedString(), mem1LabelName + PowerMsg.get().MEMORY_COL_HEADER));

      memoryPanel = new JPanel(new SpringLayout());
      setDefaultTitleBorder(coreModesTitle);
      memoryPanel.setBorder(coreModesTitle);

      memoryLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH,
              (int) powerMode1Label.getHeight()));
      memoryPanel.add(memoryLabel);
      memoryPanel.add(memoryBox);
      SpringUtilities.makeCompactGrid(memoryPanel, 1, 2, initialX, initialY, xPad, yPad);
    }
  }

  /**
   * Builds the one-row supply panel; on the MP1 series the Vdd label is replaced by an HTML one
   * sized like the other labels and the border uses the power supply title.
   */
  private void buildVddPanel() {

    Border blackline = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
    String label = PowerMsg.get().SHARK_STEP_DIALOG_VDD_BORDER_TITLE;
    if (powerInfo.getSeries().equals("STM32MP1")) {
      vddLabel =
              GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_VDD_HTML_LABEL);
      vddLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH,
              (int)vddLabel.getHeight()));
      label = PowerMsg.get().STEP_POWER_SUPPLY_LABEL;
    }

    TitledBorder vddTitle = BorderFactory.createTitledBorder(blackline,
            String.format(GraphicalSetting.getBoldFormattedString(), label));
    setDefaultTitleBorder(vddTitle);

    vddPanel = new JPanel(new SpringLayout());
    vddPanel.setBorder(vddTitle);

    vddPanel.add(vddLabel);
    vddPanel.add(vddBox);

    int columns = 2;
    int initialX = 6;
    int xPad = 6;
    SpringUtilities.makeCompactGrid(vddPanel, 1, columns, initialX, initialY, xPad, yPad);

  }

  /**
   * Label for the second CPU frequency: "CM4 " or, on MP1, "MCU " before the frequency text; empty
   * on single-core parts.
   */
  private String getCpu2PanelFrequencyString() {
    String frequencyString = "";
    String labelName = "CM4 ";
    if (powerInfo.isDualCoreMcuType()) {
      if (powerInfo.getSeries().equals("STM32MP1")) {
        labelName = "MCU ";
      }
      frequencyString = labelName + PowerMsg.get().FREQUENCY;
    }
    return frequencyString;
  }

  /**
   * Label for the first CPU frequency: on dual-core parts a core prefix chosen by series and
   * variant (MP1 dual core, single core, tiny wildcat), on single-core parts the plain CPU
   * frequency label.
   */
  @Override
  String getClockPanelFrequencyString() {
    String frequencyString = "";
    String labelName = "CM7 ";

    if (powerInfo.isDualCoreMcuType()) {
      if (powerInfo.getSeries().equals("STM32MP1")) {
        labelName = "MPU0/MPU1 ";
        if (powerInfo.isMp1SingleCoreMcu()) {
          labelName = "MPU0 ";
          if (powerInfo.isTinyWildcatMcu()) {
            labelName = "MPU SS ";
          }
        }
      }
      frequencyString = labelName + PowerMsg.get().FREQUENCY;
    } else {
      frequencyString = PowerMsg.get().SHARK_STEP_CPU_FREQUENCY_LABEL;
    }
    return frequencyString;
  }
  
  @Override
  String getClocksPanelBorderTitle() {
    String label = PowerMsg.get().SHARK_CLOCKS_BORDER;

    if (powerInfo.getSeries().equals("STM32MP1")) {
      label = PowerMsg.get().CLOCKS_BORDER;
    }
    return label;
  }


  /**
   * After the base labels, dual-core parts rewrite the first frequency label and set the second,
   * with tooltips per series; cpu2FreqLabel must already exist, so buildCpuOscillatorPanel has to
   * run first.
   */
  @Override
  void setCpuFreqLabel() {
    super.setCpuFreqLabel();

    if (powerInfo.isDualCoreMcuType()) {
      cpuFreqLabel.setText(getClockPanelFrequencyString());

      cpu2FreqLabel.setText(getCpu2PanelFrequencyString());

      if (powerInfo.getSeries().equals("STM32H7")) {
        cpuFreqLabel.setToolTipText(PowerMsg.get().CPU1_FREQUENCY_TOOLTIP);
        cpu2FreqLabel.setToolTipText(PowerMsg.get().CPU2_FREQUENCY_TOOLTIP);
      }

      // Tooltip for MP1
      if (powerInfo.getSeries().equals("STM32MP1")) {
        cpuFreqLabel.setToolTipText("MPU Clock Frequency");
        cpu2FreqLabel.setToolTipText("MCU Clock Frequency");
        if (powerInfo.isTinyWildcatMcu()) {
          cpuFreqLabel.setToolTipText("MPU Sub System Clock Frequency");
        }
      }

     }
  }

  /**
   * Inserts the second CPU frequency row at component positions 4 and 5 of the base panel, which
   * must already hold at least four components. On MP1 the oscillator label and box move to
   * positions 2 and 3 and oscillatorFreqLabel is replaced by the AXI frequency label. Tiny wildcat
   * parts remove the second frequency row again and lay out 5 rows; other dual-core parts 6.
   */
  @Override
  void buildCpuOscillatorPanel() {

    super.buildCpuOscillatorPanel();

    if (powerInfo.isDualCoreMcuType()) {
      cpu2FreqLabel =
          GraphicalSetting.createDarkBluePlainFontLeadingLabel(getCpu2PanelFrequencyString());
      cpu2FreqLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, (int) cpu2FreqLabel.getHeight()));
      cpu2FreqBox = new JComboBox<>();
      cpu2FreqBox.setName("CPU2_FREQ_BOX");
      cpu2FreqBox.addItemListener(listenerForCpu2FreqBox());
      cpuOscillatorPanel.add(cpu2FreqLabel,4);
      cpuOscillatorPanel.add(cpu2FreqBox,5);
      if (powerInfo.getSeries().equals("STM32MP1")) {
        oscillatorFreqLabel =
                GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_AXI_FREQUENCY_LABEL);
        cpuOscillatorPanel.remove(oscillatorLabel);
        cpuOscillatorPanel.remove(oscillatorBox);
        cpuOscillatorPanel.add(oscillatorLabel,2);
        cpuOscillatorPanel.add(oscillatorBox,3);
      }

      if (powerInfo.isTinyWildcatMcu()) {
        oscillatorFreqLabel =
                GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_AXI_FREQUENCY_LABEL);
        cpuOscillatorPanel.remove(oscillatorLabel);
        cpuOscillatorPanel.remove(oscillatorBox);
        cpuOscillatorPanel.remove(cpu2FreqLabel);
        cpuOscillatorPanel.remove(cpu2FreqBox);
        cpuOscillatorPanel.add(oscillatorLabel,2);
        cpuOscillatorPanel.add(oscillatorBox,3);
        SpringUtilities.makeCompactGrid(cpuOscillatorPanel, 5, 2, 6, initialY, 6, yPad);
      } else {
        SpringUtilities.makeCompactGrid(cpuOscillatorPanel, 6, 2, 6, initialY, 6, yPad);
      }
    }
  }

  /**
   * Builds the left-hand panels in order and stacks them vertically in a scroll pane. The range
   * listener is replaced by the H7 scale listener before any build step. buildCoreModesPanel runs
   * before the oscillator and results panels, so the domain state exists before the frequency
   * widgets are built.
   */
  @Override
  void buildLeftPanel() {
    listenerForRangeBox = listenerForH7PowerScaleBox();
    buildConfigurationPanel();
    buildCoreModesPanel();
    buildVddPanel();
    buildCpuOscillatorPanel();
    buildOptionalSettingsPanel();
    buildResultsPanel();

    // MP1 results: the Idd core label replaces the average label, an Idd row is inserted at
    // positions 2 and 3 (an Idd CPU row at 4 and 5 on tiny wildcat), and the without-peripherals
    // and peripheral rows are removed; both branches lay out 3 rows of 2.
    if (powerInfo.getSeries().equals("STM32MP1")) {
      averageStepConsumptionLabel.setText(PowerMsg.get().IDDCOREHTML);
      final JLabel secondaryIddStepConsumptionLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDDHTML);
      final JLabel thirdIddStepConsumptionLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDDCPUHTML);
      secondaryIddValueLabel = new JTextField("0.0 nA");
      secondaryIddValueLabel.setEditable(false);
      GraphicalSetting.setPlainFont(secondaryIddValueLabel);
      thirdIddValueLabel = new JTextField("0.0 nA");
      thirdIddValueLabel.setEditable(false);
      GraphicalSetting.setPlainFont(thirdIddValueLabel);
      resultsPanel.add(secondaryIddStepConsumptionLabel, 2);
      resultsPanel.add(secondaryIddValueLabel, 3);
      if (powerInfo.isTinyWildcatMcu()) {
        resultsPanel.add(thirdIddStepConsumptionLabel, 4);
        resultsPanel.add(thirdIddValueLabel, 5);
      }
      resultsPanel.remove(stepConsumptionWithoutIPsLabel);
      resultsPanel.remove(stepConsumptionWithoutIPsValue);
      resultsPanel.remove(stepIPConsumptionLabel);
      resultsPanel.remove(stepIPConsumptionValue);
      if (powerInfo.isTinyWildcatMcu()) {
        SpringUtilities.makeCompactGrid(resultsPanel, 3, 2, 6, initialY, 6, yPad);
      } else {
        SpringUtilities.makeCompactGrid(resultsPanel, 3, 2, 6, initialY, 6, yPad);
      }
    }

    JPanel panelLeft = new JPanel();
    panelLeft.setLayout(new BoxLayout(panelLeft, BoxLayout.Y_AXIS));
    panelLeft.add(configurationPanel);
    panelLeft.add(powerModesPanel);

    // The memory panel exists only on dual-core parts, so it is added only there; the SMPS panel
    // only when the part has an external SMPS.
    if (powerInfo.isDualCoreMcuType()) {
      panelLeft.add(memoryPanel);
    }

    panelLeft.add(vddPanel);

    if (powerInfo.isMcuWithExternalSmps()) {
      panelLeft.add(powerStepDialogSmps.getPanel());
    }

    panelLeft.add(cpuOscillatorPanel);
    panelLeft.add(optionalSettingsPanel);
    panelLeft.add(resultsPanel);

    leftPane = new STScrollPane(panelLeft);

  }

  /**
   * MP1 parts get no enable-all or disable-all buttons, in line with their read-only peripheral
   * tree.
   */
  @Override
  void buildToolBar() {
    super.buildToolBar();

    if (powerInfo.getSeries().equals("STM32MP1")) {
      stepDialogToolbar.remove(buttonEnableAll);
      stepDialogToolbar.remove(buttonDisableAll);
    }
  }

  /**
   * Colours the box fuchsia when the event item is CHOOSE_ITEM, for selection and deselection
   * events alike; other items leave the colour to the caller.
   */
  void setBoxColorInFuchsia(final ItemEvent e, final JComboBox comboBox) {
    if (e.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
      Traces.debugTrace("[PowerStepDialogH7Mp1/setBoxColorInFuchsia] FUCHSIA");
      comboBox.setForeground(STGraphicChart.Fuchsia.getColor());
      comboBox.repaint();
    }
  }

  /**
   * Handles second CPU frequency changes. A real choice with interpolation off is stored, applied
   * to the CPU2_FREQUENCY filter and the current recomputed; CHOOSE_ITEM clears the stored value
   * unless a row is being replayed. The removing flag skips the whole selection branch.
   */
  private ItemListener listenerForCpu2FreqBox() {
    return new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox() .......... event: " + event);

        setBoxColorInFuchsia(event, cpu2FreqBox);

        if (event.getStateChange() == ItemEvent.SELECTED && !removing ) {
          // Reset the CPU2 frequency filter before a new value is applied
          if (!selectedCpuFreq.isEmpty()) {
            Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox] CPU1 Freq not empty > selectedCpuFreq: "
                    + selectedCpuFreq);
            powerInfo.resetFilter("CPU2_FREQUENCY");
          }
          if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
            if (!duplicatePropertyOnGoing) {
              Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox()] duplicatePropertyOnGoing: " +
                      duplicatePropertyOnGoing);
              setSelectedCpu2Freq("");
            }
            Traces.debugTrace("[PowerStepDialogH7Mp1.listenerForCpu2FreqBox().new ItemListener() {...}/itemStateChanged] xxx");
            cpu2FreqBox.setForeground(STGraphicChart.Fuchsia.getColor());
          } else {
            cpu2FreqBox.setForeground(STGraphicChart.getBlackFontColor());
            if (isInterpolationEnabled()) {
              if (!duplicatePropertyOnGoing) {
              }
            } else if (powerInfo.isDualCoreMcuType()) {
              Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox() cpu2FreqBox.getSelectedItem(): " +
                      cpu2FreqBox.getSelectedItem());
              setSelectedCpu2Freq((String)cpu2FreqBox.getSelectedItem());
              // The box text, e.g. "64 MHz", is converted to a float and truncated to int for the
              // filter.
              float freq = ConversionUnit.frequencyFloatConversion(selectedCpu2Freq);
              powerInfo.applyFilter("CPU2_FREQUENCY",(int)freq);
              updateAverageCurrentValue();
            }
          }
          // With interpolation off the stored value is taken from the box after either branch, and
          // on MP1 the OK button is enabled.
          if (!isInterpolationEnabled()) {
            Traces.debugTrace("[PowerStepDialogH7/listenerForCpu2FreqBox] CPU2_FREQUENCY_CHANGED_EVENT >>>>>>>>>>: " +
                                selectedCpu2Freq);
            setSelectedCpu2Freq((String)cpu2FreqBox.getSelectedItem());
            if (powerInfo.getSeries().equals("STM32MP1")) {
              buttonOK.setEnabled(true);
            }
          }
        }

        // Runs after the block above, so on MP1 a CHOOSE_ITEM selection ends with OK disabled and
        // the Idd, wattage and average results reset even though the block above enabled OK.
        if (powerInfo.getSeries().equals("STM32MP1") && 
            event.getStateChange() == ItemEvent.SELECTED &&
            event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
          Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox() >> REFRESH: " + selectedCpu2Freq);
          buttonOK.setEnabled(false);
          resetWilcatStepResults();
        }
      }
    };
  }

  /**
   * Range listener. A selection first asks whether enabled peripherals may be disabled; if the
   * user declines, the previous range is restored and nothing else happens. Otherwise the old
   * range filter is reset, then CHOOSE_ITEM clears range, fetch type, oscillator, frequencies, Vdd
   * and domains, while a real range is stored and applied as a filter; both end by firing "Range
   * Changed".
   */
  private ItemListener listenerForH7PowerScaleBox() {
    return new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        Traces.debugTrace("[PowerStepDialogH7.listenerForH7PowerScaleBox()/itemStateChanged] .......... blockOtherVOSEvent: " + blockOtherVOSEvent);
        if (!blockOtherVOSEvent) {
          setBoxColorInFuchsia(e, rangeBox);

        switch (e.getStateChange()) {
          case ItemEvent.SELECTED:
            Traces.debugTrace("[PowerStepDialogH7.listenerForH7PowerScaleBox()/itemStateChanged] start selectedRange: " + selectedRange);
            // Raised around the dialog because a refusal calls rangeBox.setSelectedItem to restore
            // the old range, which fires this listener again; those nested events skip the
            // handling.
            blockOtherVOSEvent = true;
            boolean leave = showIpWarningResetOnVOSChange();
            blockOtherVOSEvent = false;
            if (leave) return;

            // Reset the range filter before a new range is applied
            if (selectedRange != null) {
              powerInfo.resetFilter("RANGE");
            }
            if (e.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
              selectedRange = null;
              selectedFetchType = null;
              selectedOscillator = null;
              selectedClockSourceFreq = "";
              setSelectedCpuFreq("");
              setVdd(0f);
              resetSelectedDomainsAndPowerDomainModes();
              refreshEnableDisableAllButton();
              // reset PCC
              treeView.rebuildIpList(selectedMode,"");
              rangeBox.setForeground(STGraphicChart.Fuchsia.getColor());
            } else {
              rangeBox.setForeground(STGraphicChart.getBlackFontColor());
              selectedRange = (String) rangeBox.getSelectedItem();
              treeView.rebuildIpList(selectedMode,selectedRange);
              // apply new range on filters
              powerInfo.applyFilter("RANGE",selectedRange);
            }

            Traces.debugTrace("[PowerStepDialogH7/listenerForH7PowerScaleBox()] RANGE_CHANGED_EVENT >>>>>>>>>>: " +
                                selectedRange);
            // Listeners on boundSupport receive the new range, or null after CHOOSE_ITEM.
            boundSupport
                .firePropertyChange("Range Changed", "", selectedRange);
            break;
          case ItemEvent.DESELECTED:
            break;
          default:
            Traces.errorTrace("Unexpected case in listenerForRangeBox: " + e.getStateChange());
            break;
        }
        } else {
          blockOtherDomainEvent = false;
        }
      }
    };
  }

  /**
   * After the base handling, the domain boxes are emptied and every domain set to "n/a". With a
   * mode selected the domains are applied to the filters (only when a range is also set) and the
   * boxes refilled, followed by series tooltips and warnings; with no mode, the second CPU
   * frequency box and the warnings are cleared and the H7 range tooltip returns to the combined
   * one. The use-case count is refreshed either way.
   */
  @Override
  void onModeChange(final PowerSmps powerSmps) {
    super.onModeChange(powerSmps);

    // power modes are reset when mode is changed
    Traces.debugTrace("[PowerStepDialogH7/onModeChange] start");
    disablePowerModesBoxes();
    resetSelectedDomainsAndPowerDomainModes();

    if (selectedMode != null) {
      // apply domains on filters
      if (selectedRange != null) {
        Traces.debugTrace("[PowerStepDialogH7/onModeChange] call to resetUseCaseAndApplyDomains");
        powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);
      }
      initDomainModesComboBoxes();
      if (powerInfo.getSeries().equals("STM32H7")) {
        setH7TooltipAndWarnings();
      }
      if (powerInfo.getSeries().equals("STM32MP1")) {
        setMP1TooltipAndWarnings();
      }
    } else {
      if (powerInfo.isDualCoreMcuType())  {
        Traces.debugTrace("[PowerStepDialogH7/onModeChange] reset cpu2FreqBox");
        fillBox(cpu2FreqBox, nullVector);
        cpu2FreqBox.setEnabled(false);
        selectedCpu2Freq = "";
      }
      temporaryWarningIPH7InLPModes.setText(null);
      temporaryWarningConsoH7.setText(null);
      if (powerInfo.getSeries().equals("STM32H7")) {
        String tooltip = PowerStepDialogH7Mp1.MULTI_TOOLTIP_STRING;
        rangeLabel.setToolTipText(tooltip);
        rangeBox.setToolTipText(tooltip);
      }
    }
    updateUseCasesNumberValue(powerInfo.getNbUseCasesAvailable());
  }

  /**
   * MP1 warning that peripheral consumption and MPU frequency interpolation are unavailable, shown
   * as italic HTML.
   */
  private void setMP1TooltipAndWarnings() {
    final String OPENINGHTML = "<html><i>";
    final String CLOSINGHTML = "</i></html>";
    String warningString1 =
            "<b>Warning 1</b>: Consumption of peripherals is not available on STM32MP1 devices.";
    warningString1 += "<br/><b>Warning 2</b>: MPU frequency interpolation is not supported " +
            "on STM32MP1 devices.";

    temporaryWarningConsoH7.setText(OPENINGHTML + warningString1 + CLOSINGHTML);
  }

  /**
   * Little H7 parts always get the first warning; the VOS0 temperature note is appended only when
   * the range contains "VOS0: Scale0" and the temperature is exactly 125.
   */
  private void setH7LittleTooltipAndWarnings() {
    final String OPENINGHTML = "<html><i>";
    final String CLOSINGHTML = "</i></html>";
    String warningString2 =
        "Consumption values in VOS0 power scale are done at 105 degrees.";
    String warningString1 =
        "<b>Warning 1</b>: Some power measurements might be updated in the next CubeMx release.";
    temporaryWarningConsoH7.setText(OPENINGHTML + warningString1 + CLOSINGHTML);
    if (selectedRange != null && selectedRange.contains("VOS0: Scale0") &&
        powerInfo.getTemperature() == 125) {
      warningString1 += "<br/><b>Warning 2</b>: " + warningString2;
      temporaryWarningConsoH7.setText(OPENINGHTML + warningString1 + CLOSINGHTML);
    }
  }

  /**
   * Sets range tooltips and warning labels for the H7 mode; selectedMode must be non-null since it
   * is switched on, which onModeChange checks first. RUN and BAM fill the consumption warning and
   * clear the low-power one; STOP, STANDBY and VBAT do the reverse, with the low tooltip for STOP
   * only; SLEEP only sets the high tooltip; other modes clear the tooltips.
   */
  private void setH7TooltipAndWarnings() {
    final String OPENINGHTML = "<html><i>";
    final String CLOSINGHTML = "</i></html>";

    switch (selectedMode) {
    case "RUN":
    case "BAM":
      String warningString1 = "";
      // warning 2 : not applicable for little devices
      if(powerInfo.isH7DualCoreSupported() && !(powerInfo.isLittleH7Mcu())){
        String warningString2 =
            "<b>Current Limitations</b>: Actual step consumption must be taken with caution until final measurements. " +
                    "Peripherals cannot be allocated on CM4 and CM7 simultaneously and step consumption is not dependant of peripheral allocation.";
        warningString2 += " SMPS is not yet supported but it will be in a future release.";
        String warningString3 =
                "<br/><b>Information</b>: peripherals in green are enabled in pinout view." +
                        " Import pinout button allows to allocate peripherals as they are in pinout view." +
                        " Avoid to enable peripheral(s) if ALL_IPs_ON is used so that consumption will not be counted twice.";
        warningString1 = warningString2 + warningString3;
      }
      // Single-core non-little parts get a warning that replaces any text built above; tiny H7
      // parts get a shorter one.
      if (((!powerInfo.isDualCoreMcuType())) && (!powerInfo.isLittleH7Mcu())) {
        warningString1 = "<b>Warning</b>: ";
        if (!powerInfo.isTinyH7Mcu()) {
          warningString1 =
              warningString1 +
                  "Consumption of dual core STM32H7 devices must be taken with caution until final measurements";
          warningString1 = warningString1 +
              "<br/>Consumption over (DAC, COMP, OPAMP) or under (ADC, DFSDM, USBOTG, RNG, HDMI) estimated";
          warningString1 = warningString1 +
              "<br/>Take PCC results including these peripherals with caution until power data upgrade.";
        } else {
          warningString1 = warningString1 +
                  "Take PCC results with caution until next power data upgrade";
        }
      }
      temporaryWarningConsoH7.setText(OPENINGHTML + warningString1 + CLOSINGHTML);
      temporaryWarningIPH7InLPModes.setText(null);
      break;

    case "SLEEP":
      final String tooltip = HIGH_TOOLTIP_STRING;
      rangeBox.setToolTipText(tooltip);
      rangeLabel.setToolTipText(tooltip);
      break;

    case "STOP":
    case "STANDBY":
    case "VBAT":
      final String tooltip2;
      if (selectedMode.equals("STOP")) {
        tooltip2 = LOW_TOOLTIP_STRING;
        rangeLabel.setToolTipText(tooltip2);
        rangeBox.setToolTipText(tooltip2);
      }
      String warningString2 = "";
      if(!powerInfo.isLittleH7Mcu()) {
        warningString2 += "All peripherals consumption not yet available in " + selectedMode + " mode.";
        temporaryWarningIPH7InLPModes.setText(OPENINGHTML + warningString2 + CLOSINGHTML);
      }
      temporaryWarningConsoH7.setText(null);
      break;

    default:
      rangeLabel.setToolTipText(null);
      rangeBox.setToolTipText(null);
      break;
    }
  }

  /**
   * Domains are reset and, when a range is selected, applied to the filters and the domain boxes
   * refilled before the base handling runs, so the base works on the new domain selection. Little
   * H7 parts refresh their warning first because it depends on the range.
   */
  @Override
  void onRangeChange(final PowerSmps powerSmps) {
    disablePowerModesBoxes();
    resetSelectedDomainsAndPowerDomainModes();
    if (powerInfo.isLittleH7Mcu()) {
      setH7LittleTooltipAndWarnings();
    }
    if (selectedRange != null) {
      // apply domains on filters
      Traces.debugTrace("[PowerStepDialogH7/onRangeChange] call to resetUseCaseAndApplyDomains");
      powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);
      initDomainModesComboBoxes();
    }
    super.onRangeChange(powerSmps);
  }

  /**
   * Sets every domain to "n/a"; domain states are only pushed on power-domain parts, each computed
   * from the list as it stands when that index is reached.
   */
  private void resetSelectedDomainsAndPowerDomainModes() {
    final int size = selectedPowerModesList.size();
    Traces.debugTrace("[PowerStepDialogH7/resetSelectedDomainsAndPowerDomainModes] size: " + size);
    for (int i = 0; i < size; i++) {
      selectedPowerModesList.set(i, "n/a");
      // only for power domain MCUs
      if (powerInfo.isPowerDomainsMcuType()) {
        enabledPeripheralsControl.setDomainState(getDomainState("n/a"), i);
      }
    }
  }

  /**
   * A domain counts as active (true) when its mode contains DRUN, when no mode is selected, or
   * when no domain is in a run mode. Example: with domains ["DRUN", "n/a", "n/a"] and a mode
   * selected, "n/a" gives false and "DRUN/CSLEEP" gives true.
   */
  private boolean getDomainState(final String selectedPowerDomainMode) {
    Traces.debugTrace("[PowerStepDialogH7/getDomainState] powerDomainMode: " + selectedPowerDomainMode);
    boolean domainState = true;
    // if selectedPowerDomainMode is DRUN, set to true
    if (!(selectedPowerDomainMode.contains("DRUN") || selectedMode == null) && isPowerModeRunOrBam()) {
      domainState = false;
    }
    Traces.debugTrace("[PowerStepDialogH7/getDomainState] domainState: " + domainState);
    return domainState;
  }

  /**
   * Builds the listener for box domainNumber; events from another source or while
   * blockOtherDomainEvent is set are ignored. A selection first runs the IP reset warning, which
   * may restore the old mode and stop. CHOOSE_ITEM or null resets all domains, refills the boxes
   * and disables OK; a real mode is stored, later domains reset and reloaded from the new filter.
   * Memory, oscillator and CPU frequency boxes, buttons and current then follow, and enabled
   * peripherals are cleared.
   */
  private ItemListener onDomainSelection(final int domainNumber, final JComboBox<String>box) {
    return new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent itemEvent) {
        Traces.debugTrace("[PowerStepDialogH7Mp1.onDomainSelection(...).new ItemListener() {...}/itemStateChanged] domainNumber: " + domainNumber);

        /* Avoid to treat ItemEvent.SELECTED while box is reset */
        if (!blockOtherDomainEvent) {
          setBoxColorInFuchsia(itemEvent, box);

          if (itemEvent.getStateChange() == ItemEvent.SELECTED &&
              itemEvent.getSource().equals(box)) {

            final String oldItem = selectedPowerModesList.get(domainNumber);

            // Raised during the warning because a refusal calls box.setSelectedItem(oldItem),
            // whose nested event must not be handled again.
            blockOtherDomainEvent = true;
            final boolean leave = showWarningIpReset(oldItem, domainNumber, box, (String) box.getSelectedItem());
            if (leave) {
              blockOtherDomainEvent = false;
              return;
            }
            blockOtherDomainEvent = false;

            // A null item, as when the box has been emptied, is handled like CHOOSE_ITEM.
            if ((box.getSelectedItem() == null) || box.getSelectedItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
              buttonOK.setEnabled(false);
              blockOtherDomainEvent = true;
              resetSelectedDomainsAndPowerDomainModes();
              powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);
              initDomainModesComboBoxes();
              blockOtherDomainEvent = false;
              box.setForeground(STGraphicChart.Fuchsia.getColor());
            } else {
              blockOtherDomainEvent = true;
              selectedPowerModesList.set(domainNumber, (String)box.getSelectedItem());
              enabledPeripheralsControl.setDomainState(getDomainState((String)box.getSelectedItem()), domainNumber);
              // Later domains are set to "n/a" before the filter is rebuilt from the list, so the
              // filter holds only this and earlier domains when updateNextDomain reloads the boxes
              // after this one.
              resetNextSelectedDomains(domainNumber);
              powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);
              updateNextDomain(domainNumber);
              blockOtherDomainEvent = false;
              box.setForeground(STGraphicChart.getBlackFontColor());
            }

            // For memory
            updateMemoryBox();
            
            // For frequencies
            updateOscillatorBox();
            Traces.debugTrace("[PowerStepDialogH7.onDomainSelection(...)] here");
            updateCPUFreqBox();

            refreshEnableDisableAllButton();
            updateAverageCurrentValue();

            // Add the CSLEEP tooltip when DRUN/CSLEEP is selected on the first domain
            if (domainNumber == 0) {
              if (box.getSelectedItem().equals("DRUN/CSLEEP")) {
                powerMode1Label.setToolTipText(
                        PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP.replace("</html>", "") +
                                "<br />" + (PowerMsg.get().CSLEEP_TOOLTIP + "</html>"));
                box.setToolTipText(
                        PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP.replace("</html>", "") +
                                "<br />" + (PowerMsg.get().CSLEEP_TOOLTIP + "</html>"));
              } else {
                powerMode1Label.setToolTipText(PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP);
                box.setToolTipText(PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP);
              } 
            }
            // Runs after every handled selection, CHOOSE_ITEM included, so peripherals enabled
            // under the previous domain modes are cleared.
            clearEnabledPeripherals();
          }
        }
      }
    };
  }

  /**
   * Returns true when the user refused, in which case showWarningIpResetGUIBox has already
   * restored oldItem. Leaving a DRUN mode for a non-DRUN one collects IPs checked in domains 0 and
   * 1 (list size 3 minus one) and asks; clearing a set domain to CHOOSE_ITEM on a power-domain
   * part defers to checkOtherDomainForIPWarning. Buttons are refreshed unless the first case was
   * refused.
   */
  private boolean showWarningIpReset(final String oldItem, final int domainNumber, final JComboBox<String>box, final String newItem) {
    boolean leave = false;

    if (oldItem.contains("DRUN") && !newItem.contains("DRUN")) {
      final List<String> checkedIpsList = new ArrayList<>();
      final int size = subPowerModesComboBoxes.size() - 1;
      for (int i = 0; i < size; i++) {
        /* find all IP checked that could be reseted */
        if (PowerInfo.getPowerInfo().isPowerDomainsMcuType()) {
          checkedIpsList.addAll(treeView.getH7CheckedIpsFromOneDomain(i));
        }
      }

      if (!checkedIpsList.isEmpty()) {
        // The text is formatted with domainNumber + 1 here, so a placeholder in it shows the
        // 1-based domain, e.g. 2 for index 1.
        String temp = PowerMsg.get().FOLLOWING_IP_MIGHT_DISABLE + ":<br />&nbsp;&nbsp;&nbsp;&nbsp;";
        leave = showWarningIpResetGUIBox(checkedIpsList, oldItem, domainNumber, box, String.format(temp, domainNumber + 1));
        if (leave) {
          return true;
        }
      }
    } else {
      if (!oldItem.equals(PowerMsg.get().CHOOSE_ITEM) && newItem.equals(PowerMsg.get().CHOOSE_ITEM)){
        if (powerInfo.isPowerDomainsMcuType()) {
          leave = checkOtherDomainForIPWarning(oldItem, domainNumber, box, newItem);
        }
      }
    }
    
    refreshEnableDisableAllButton();
    return leave;
  }

  /* Reset enabled IPs when Voltage scale is changed */
  private boolean showIpWarningResetOnVOSChange() {
    // Collects IPs checked in all three domains on power-domain parts and, if any, asks before the
    // range change disables them. Closed (-1), No (1) and Cancel (2) restore selectedRange in the
    // box and return true; Yes (0) disables every IP in the tree and clears the selected flag. An
    // empty list only refreshes the buttons and returns false.
    boolean leave = false;
    final List<String> ipEnabledList = new ArrayList<>();
    final int size = subPowerModesComboBoxes.size();
    for (int i = 0; i < size; i++) {
      /* find all IP checked that could be reseted */
      if (PowerInfo.getPowerInfo().isPowerDomainsMcuType()) {
        ipEnabledList.addAll(treeView.getH7CheckedIpsFromOneDomain(i));
      }
    }
    if (!ipEnabledList.isEmpty()) {
      final StringBuilder message = new StringBuilder();

      message.append("<html>").append(PowerMsg.get().FOLLOWING_IP_WILL_DISABLE).append(":<br />&nbsp;&nbsp;&nbsp;&nbsp;");
      formatIPList(ipEnabledList, message);

      message.append("<p>")
              .append(PowerMsg.get().DO_YOU_WANT_TO_CONTINUE)
              .append("</html>");
      final String finalMessage = message.toString();
      final JLabel finalMessageLabel = GraphicalSetting.createPlainFontLabel(finalMessage);
      final int answer = GuiUtils.showOptionDialog(frame, finalMessageLabel, PowerMsg.get().WARNING,
              JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
              Constant.ICON_IMAGE);
      switch (answer) {
        case -1:
        case 1:
        case 2:
          // If cancel or no option pressed, restore the previous range
          rangeBox.setSelectedItem(selectedRange);
          leave = true;
          break;
        default:
          // If yes option pressed, user needs to enable back ips
          treeView.disableAll();
          super.setIpsSelected(false);
          break;
      }
      if (leave) {
        return true;
      }
    }
    refreshEnableDisableAllButton();
    return false;
  }

  /**
   * Shows the IP list and asks to continue; the assembled HTML is passed through String.format
   * with domainNumber + 1. Closing, No or Cancel restores oldItem in the list, its domain state
   * and the box, and returns true; Yes returns false and changes nothing.
   */
  private boolean showWarningIpResetGUIBox(final List<String> ipEnabledList, final String oldItem, final int domainNumber, final JComboBox<String>box, final String warning) {
    boolean leave = false;
    final int n = domainNumber + 1;
    final StringBuilder message = new StringBuilder();
    message.append("<html>").append(warning);
    formatIPList(ipEnabledList, message);
    message.append("<p>")
            .append(PowerMsg.get().DO_YOU_WANT_TO_CONTINUE)
            .append("</html>");
    final String finalMessage = String.format(message.toString(), n);
    final JLabel finalMessageLabel = GraphicalSetting.createPlainFontLabel(finalMessage);
    final int answer = GuiUtils.showOptionDialog(frame, finalMessageLabel, PowerMsg.get().WARNING,
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
            Constant.ICON_IMAGE);
    switch (answer) {
      case -1:
      case 1:
      case 2:
        // If cancel or no option pressed, restore the previous domain mode
        selectedPowerModesList.set(domainNumber, oldItem);
        enabledPeripheralsControl.setDomainState(getDomainState(oldItem), domainNumber);
        box.setSelectedItem(oldItem);
        leave = true;
        break;

      default:
        // Do nothing in other cases
        break;
    }
    return leave;
  }

  /**
   * Appends the names comma-separated with an indented line break after every eleventh: nbByRow
   * starts at 10, drops by one per name, and the name seen at 0 triggers the break and a reset.
   * With 12 names the break follows the 11th. No comma follows a name equal to the last element.
   */
  private void formatIPList(List<String> ipEnabledList, StringBuilder message) {
    final int nbByLine = 10;
    int nbByRow = 10;
    for (final String ip : ipEnabledList) {
      message.append(ip);
      if (!ipEnabledList.get(ipEnabledList.size() - 1).equals(ip)) {
        message.append(", ");
      }
      if (nbByRow == 0) {
        message.append("<br />&nbsp;&nbsp;&nbsp;&nbsp;");
        nbByRow = nbByLine;
      } else {
        nbByRow = nbByRow - 1;
      }
    }
  }

  /**
   * Only for domains above 0 switching to CHOOSE_ITEM: gathers IPs checked in every lower domain,
   * e.g. domains 0 and 1 when domain 2 is cleared, and warns if there are any. Domain 0 never
   * warns here and returns false.
   */
  private boolean checkOtherDomainForIPWarning(String oldItem, int domainNumber, JComboBox<String> box, final String newItem) {
    boolean leave = false;

    if (domainNumber != 0) {
      final List<String> ipEnabledList = new ArrayList<>();
      if (newItem.equals(PowerMsg.get().CHOOSE_ITEM)) {
        for (int i = 0; i < domainNumber; i++) {
          ipEnabledList.addAll(treeView.getH7CheckedIpsFromOneDomain(i));
        }
        if (!ipEnabledList.isEmpty()) {
          final String warning = PowerMsg.get().FOLLOWING_IP_WILL_DISABLE + ":<br /> &nbsp;&nbsp;&nbsp;&nbsp;";
          leave = showWarningIpResetGUIBox(ipEnabledList, oldItem, domainNumber, box, warning);
        }
      }
    }
    // refresh is done in showWarningIpReset
    return leave;
  }

  /**
   * Also loads the use cases at the current temperature when the MCU has several temperatures.
   */
  @Override
  void resetUseCasesList(final boolean updateUseCasesBox) {

    super.resetUseCasesList(updateUseCasesBox);

    if (powerInfo.isMcuWithSeveralTemperatures()) {
      powerInfo.getUseCasesAtOneTemperature(powerInfo.getTemperature());
    }
  }

  /**
   * Sets every domain after myDomainNumber to "n/a" and recomputes its state; for index 2 nothing
   * changes.
   */
  private void resetNextSelectedDomains(final int myDomainNumber) {
    final int size = selectedPowerModesList.size();
    for (int i = myDomainNumber+1; i < size; i++) {
      selectedPowerModesList.set(i, "n/a");
      enabledPeripheralsControl.setDomainState(getDomainState("n/a"), i);
    }
  }


  /**
   * Refills the domain boxes from the SUB_POWER_MODE filter, only when mode and range are chosen.
   * Each entry is a three-item list, one mode per domain, gathered into one set per index. A
   * domain with one value is filled and selected directly; others go through updateSubPowerMode.
   * Example: entries [DRUN, DRUN, DRUN] and [DRUN, DRUN/CSLEEP, DRUN] fix domains 0 and 2 and
   * leave a choice for domain 1.
   */
  private void initDomainModesComboBoxes() {

    if ((selectedMode != null) && (selectedRange != null)) {

      // a. Fill in boxes with all possible values for a given mode/range (also sees hidden boxes)
      // 1. Get all domains for a given Range
      List<List<String>> domainsList =
          ((List<List<String>>) powerInfo
              .getAvailableListOf("SUB_POWER_MODE"));

      Set<String> subMode1Set = new HashSet<>();
      Set<String> subMode2Set = new HashSet<>();
      Set<String> subMode3Set = new HashSet<>();

      // 2. Fill each HashSet with corresponding values of the corresponding domain
      Traces.debugTrace("[PowerStepDialogH7Mp1/initDomainModesComboBoxes] domains: " + domainsList);
      for (List<String> domain : domainsList) {
        subMode1Set.add(domain.get(0));
        subMode2Set.add(domain.get(1));
        subMode3Set.add(domain.get(2));
      }

      // 3. Fill the lists
      List<Set<String>> domainModeLists = Arrays.asList(subMode1Set, subMode2Set, subMode3Set);

      final int size = domainModeLists.size();
      for (int i = 0; i < size; i++) {
        Set<String> domainList = domainModeLists.get(i);
        Traces.debugTrace("[PowerStepDialogH7Mp1/initDomainModesComboBoxes] domainList: " + domainList);

        // Raised per box because fillBox and the selection fire item events on the box being
        // filled.
        blockOtherDomainEvent = true;
        JComboBox<String> domainBox = subPowerModesComboBoxes.get(i);

        if (domainList.size() == 1) {
          fillBox(domainBox, new ArrayList<>(domainList));
          domainBox.setEnabled(true);
          GraphicalSetting.setComboxColor(domainBox);
          selectedPowerModesList.set(i, (String)domainBox.getSelectedItem());
          enabledPeripheralsControl.setDomainState(getDomainState((String)domainBox.getSelectedItem()), i);
        } else {
          updateSubPowerMode(i, domainBox);
        }
        blockOtherDomainEvent = false;
      }
      // After the domains, frequency boxes and buttons are refreshed and the average recomputed;
      // oscillator and CPU frequency stay disabled while any domain is "n/a".
      updateOscillatorBox();
      updateCPUFreqBox();
      refreshEnableDisableAllButton();
      Traces.debugTrace("[PowerStepDialogH7/initDomainModesComboBoxes] call updateAverageCurrentValueAfterEvent");
      updateAverageCurrentValueAfterEvent("");

    }
  }

  /**
   * On the MP1 series the results are recomputed only once a second CPU frequency is chosen;
   * without one, except on tiny wildcat parts whose panel has no second frequency row, the Idd,
   * wattage and average figures are reset.
   */
  @Override
  void updateAverageCurrentValueAfterEvent(String eventName) {
    super.updateAverageCurrentValueAfterEvent(eventName);
    if (powerInfo.getSeries().equals("STM32MP1")) {
      if (getCpu2Freq().isEmpty() && !powerInfo.isTinyWildcatMcu()) {
        resetWilcatStepResults();
      } else {
        updateAverageCurrentValue();
      }
    }
  }

  /**
   * Clears the MP1 result figures: Idd to "0 nA", Idd CPU too on tiny wildcat, wattage to "0 mW",
   * and the average current.
   */
  void resetWilcatStepResults() {
    cleanSecondaryIdd();
    if (PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
      cleanThirdIdd();
    }
    cleanWattage();
    resetAverageCurrentValue();
    Traces.debugTrace("[PowerStepDialogH7/resetStepResults] reset done.");
  }

  /**
   * Reloads each box after myDomainNumber in index order, so each sees the selections stored for
   * the ones before it.
   */
  private void updateNextDomain(final int myDomainNumber) {
    final int size = subPowerModesComboBoxes.size();
    for (int i = myDomainNumber + 1; i < size; i++) {
      updateSubPowerMode(i, subPowerModesComboBoxes.get(i));
    }
  }

  /**
   * Empties and disables the box, then refills it only when mode and range are set and either
   * every earlier domain is chosen or the filter offers a single value. Example for domain 2 with
   * domains ["DRUN", "n/a", ...]: myTurn is false, so the box stays empty and disabled unless one
   * value remains. On MP1 single-core parts entries whose second domain contains RUN are skipped.
   */
  private void updateSubPowerMode(final int subPowerModeNumber, final JComboBox<String> box) {
    box.removeAllItems();
    box.setEnabled(false);

    // we are only enabling it only if the upper levels are already defined
    boolean myTurn = true;
    for (int i = 0; i < subPowerModeNumber; i++) {
      if (selectedPowerModesList.get(i).equals("n/a")) {
        myTurn = false;
        break;
      }
    }

    /* Enabling also a possible but single choice */

    // 1. Get all domains for a given mode/range
    List<List<String>> domainsList =
        ((List<List<String>>) powerInfo
            .getAvailableListOf("SUB_POWER_MODE"));

    Set<String> subPowerModesSet = new HashSet<>();

    // 2. Fill each HashSet with corresponding values of the corresponding domain
    Traces.debugTrace("[PowerStepDialogH7Mp1/updateSubPowerMode] domains: " + domainsList);
    for (List<String> domain : domainsList) {
      Traces.debugTrace("[PowerStepDialogH7Mp1/updateSubPowerMode] domain: " + domain);

      if (powerInfo.isMp1SingleCoreMcu() && domain.get(1).contains("RUN")) {
        continue;
      }
      subPowerModesSet.add(domain.get(subPowerModeNumber));
    }

    // 3. Fill the lists
    if ((selectedMode != null) && (selectedRange != null)) {
      if (myTurn || (subPowerModesSet.size() == 1)) { // Either my turn to change or I have no choice
        Traces.debugTrace("[PowerStepDialogH7Mp1/updateSubPowerMode] subPowerModesSet: " + subPowerModesSet);
        fillBox(box, sortSubPowerModesList(new ArrayList<>(subPowerModesSet)));

        // If fillBox left a real item selected, it is stored as this domain's mode and its state
        // pushed.
        if ((box.getSelectedItem() != null) && (!box.getSelectedItem().equals(PowerMsg.get().CHOOSE_ITEM))) {
          selectedPowerModesList.set(subPowerModeNumber, (String) box.getSelectedItem());
          enabledPeripheralsControl.setDomainState(getDomainState((String) box.getSelectedItem()), subPowerModeNumber);
        }

        // Case where the user changes from a mode where we have one choice to a mode where we have more
        if (subPowerModesSet.contains(selectedPowerModesList.get(subPowerModeNumber))) {
          box.setSelectedItem(selectedPowerModesList.get(subPowerModeNumber));
        }

        // A single remaining value is shown grey while still enabled.
        if (subPowerModesSet.size() == 1) {
          box.setForeground(STGraphicChart.LightGray.getColor());
        } else {
          GraphicalSetting.setComboxColor(box);
        }

        box.setEnabled(true);
      } 
    }
  }

  /**
   * Empties and disables all three domain boxes ahead of a mode or range reset.
   */
  private void disablePowerModesBoxes() {
    for (JComboBox<String> box : subPowerModesComboBoxes) {
      box.removeAllItems();
      box.setEnabled(false);
    }
  }
  
  /**
   * Returns base consumption plus enabled peripherals plus user consumption. With interpolation
   * the base is the interpolated value for the oscillator and the typed frequency; otherwise a
   * PowerStepH7Mp1 is built from the current choices and powerInfo gives its consumption, also
   * stored in stepIddCoreConsumption, plus the MP1 Idd values. An SMPS in use converts the base.
   * Example: 10 mA base, 2 mA peripherals and 0.5 mA user give 12.5 mA.
   */
  @Override
  public float computeStepAverageCurrent() {

    Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] start");
    final float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
    final float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());

    final float configurationConsumption;

    if (isInterpolationEnabled()) {
      configurationConsumption =
          powerInfo.getInterpolatedConsumption(selectedOscillator, Float.parseFloat(userFreq.getText()));
    } else {
      final String mode = getModeName();
      final Float vdd = getVdd();
      final String vCoreScale = getVcoreRange();

      final String memory = getMemoryName();
      final Integer cpuFrequency = (int) cpuFreqValue;
      final String clocksConfiguration = getOscillatorName();
      final Integer clockSourceFrequency = (int) oscillatorFreqValue;

      final List<String> selectedDomains = selectedPowerModesList;
      final PowerStepH7Mp1 step;

      // Second CPU frequency is 0 when unset or CHOOSE_ITEM, otherwise the box text converted;
      // refreshIpsList rebuilds the core sets before they go into the step.
      if (powerInfo.isDualCoreMcuType()) {
        float cpu2FreqValue = 0;
        Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] getCpu2Freq(): " + getCpu2Freq());
        if (!getCpu2Freq().isEmpty()) {
          if (!getCpu2Freq().equals(PowerMsg.get().CHOOSE_ITEM)) {
            cpu2FreqValue = ConversionUnit.frequencyFloatConversion(getCpu2Freq());
          }
        }
        final Integer cpu2Frequency = (int)cpu2FreqValue;
        refreshIpsList();

        if (powerInfo.getSeries().equals("STM32MP1")) {
          step = new PowerStepH7Mp1(9999, mode, vdd, vCoreScale, memory,
                                          cpuFrequency.toString(), cpu2Frequency.toString(),
                                          clocksConfiguration, clockSourceFrequency.toString(),
                                          null, "", "", "",
                                          0f, "", "", "", selectedDomains, core1PeripheralsSet,
                                          core2PeripheralsSet, "");
        }
        else {
          step = new PowerStepH7Mp1(9999, mode, vdd, vCoreScale, memory,
                  cpuFrequency.toString(), cpu2Frequency.toString(),
                  clocksConfiguration, clockSourceFrequency.toString(),
                  null, "", "", "",
                  0f, "", "", "", selectedDomains, core1PeripheralsSet,
                  core2PeripheralsSet);
        }

      } else {
        step = new PowerStepH7Mp1(9999, mode, vdd, vCoreScale, memory,
                                      cpuFrequency.toString(), clocksConfiguration,
                                      clockSourceFrequency.toString(),
                                      null, "", "", "",
                                      0f, "", "", "", selectedDomains);

      }

      configurationConsumption = powerInfo.getConfigConsumption(step);
      Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] Step conso without IP: " +
                          configurationConsumption);
      stepIddCoreConsumption = configurationConsumption;
      
      if (powerInfo.getSeries().equals("STM32MP1")) {
        // Only set with interpolation off; with interpolation the previous Idd values stay as they
        // were.
        secondaryIdd = powerInfo.getSecondaryIdd(step);
        if (powerInfo.isTinyWildcatMcu()) {
          thirdIdd = powerInfo.getThirdIdd(step);
        }
      }
    }

    float globalConsumption = configurationConsumption;


    PowerSmps powerSmps = PowerSmps.getPowerSmps();
    if (powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() && !(powerSmps.getMode().equals(
        "NOT_USED"))) {
      globalConsumption =
          powerSmps.computeStepConsumptionWithSmpsWithoutPeripherals(globalConsumption, getVcoreRange());
    }

    final float enabledPeripheralsConsumption =
        computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(), getVcoreRange(),
            getCpuFreq(), getVdd());
    
    updateUserConsumption();
    float userConsumptionValue = ConversionUnit.consumptionFloatConversion(userConsumption);

    // Side effect on dual-core parts: the second frequency box is refilled from the CPU2_FREQUENCY
    // filter, a single entry is selected and stored, and the box is emptied and "" stored while
    // the CPU or clock source frequency is unset.
    if (powerInfo.isDualCoreMcuType()) {
      List<Integer> cpu2FreqArray = ((List<Integer>) (powerInfo
               .getAvailableListOf("CPU2_FREQUENCY")));
      List<String> cpu2Freq = buildSortedFreqWithUnit(cpu2FreqArray);

      Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] cpu2FreqWithUnit: " +
                               cpu2Freq);
      fillBox(cpu2FreqBox, cpu2Freq);
      if (cpu2Freq.size() > 1) {
        cpu2FreqBox.setEnabled(true);
      }
      GraphicalSetting.setComboxColor(cpu2FreqBox);
      if (cpu2FreqBox.getItemCount() == 1) {
        cpu2FreqBox.setSelectedIndex(0);
        Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] CPU2 FORCED to: " +
                          cpu2FreqBox.getSelectedItem());
        setSelectedCpu2Freq((String)cpu2FreqBox.getSelectedItem());
      }

      if (selectedCpuFreq.isEmpty() || selectedClockSourceFreq.isEmpty()) {
        Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] cpu2FreqBox.setEnabled(false)");
        fillBox(cpu2FreqBox, nullVector);
        cpu2FreqBox.setEnabled(false);
        setSelectedCpu2Freq("");
      }
    }

    // On MP1 with a second frequency chosen, or on tiny wildcat parts, the Idd fields show the
    // values just computed and OK is enabled.
    if (powerInfo.getSeries().equals("STM32MP1") && !selectedCpu2Freq.isEmpty()) {
      Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] selectedCpu2Freq: " + selectedCpu2Freq);
      setSecondaryIddLabel(ConversionUnit.consumptionStringConversion(secondaryIdd));
      if (powerInfo.isTinyWildcatMcu()) {
        setThirdIddLabel(ConversionUnit.consumptionStringConversion(thirdIdd));
      }
      cpu2FreqBox.setSelectedItem(selectedCpu2Freq);
      buttonOK.setEnabled(true);
    } else {
      if (powerInfo.isTinyWildcatMcu()) {
        setSecondaryIddLabel(ConversionUnit.consumptionStringConversion(secondaryIdd));
        setThirdIddLabel(ConversionUnit.consumptionStringConversion(thirdIdd));
        buttonOK.setEnabled(true);
      }
    }
    return globalConsumption + enabledPeripheralsConsumption + userConsumptionValue;
  }

  /**
   * The base oscillator box is only offered once no domain is "n/a"; otherwise it is disabled.
   */
  @Override
  void updateOscillatorBox() {

    if (!selectedPowerModesList.contains("n/a")) {
      super.updateOscillatorBox();
    } else {
      disableOscillatorBox();
    }
  }
  /**
   * CPU frequency settings follow the same "n/a" gate. On dual-core parts the second frequency box
   * is refilled from the CPU2_FREQUENCY filter and enabled whatever the list size, and a single
   * entry is selected.
   */
  @Override
  void updateCPUFreqBox() {

    if (!selectedPowerModesList.contains("n/a")) {
      super.updateCPUFreqBox();
    } else {
      resetCpuFreqSettings();
    }

    if (powerInfo.isDualCoreMcuType()) {
      cpu2FreqBox.setEnabled(true);

      List<Integer> cpu2FreqArray = ((List<Integer>) (powerInfo
              .getAvailableListOf("CPU2_FREQUENCY")));
      List<String> cpu2Freq = buildSortedFreqWithUnit(cpu2FreqArray);

      Traces.debugTrace("[PowerStepDialogH7/updateCPUFreqBox] cpu2FreqWithUnit: " +
              cpu2Freq);
      fillBox(cpu2FreqBox, cpu2Freq);
      if (cpu2Freq.size() > 1) {
        cpu2FreqBox.setEnabled(true);
      }
      GraphicalSetting.setComboxColor(cpu2FreqBox);

      if (cpu2FreqBox.getItemCount() == 1) {
        Traces.debugTrace("[PowerStepDialogH7/updateCPUFreqBox] CPU2 FORCED to 0");
        cpu2FreqBox.setSelectedIndex(0);
      }
    }
  }

  /**
   * The memory box follows the same "n/a" gate as the oscillator box.
   */
  @Override
  void updateMemoryBox() {

    if (!selectedPowerModesList.contains("n/a")) {
      super.updateMemoryBox();
    } else {
      disableMemoryBox();
    }
  }

  /**
   * Orders modes by Constant.SORTED_MP1H7_SUB_MODES and drops any mode not in that constant; since
   * index always equals the list size, add(index, ...) appends. Example: if the constant lists A
   * before B, input [B, A] gives [A, B].
   */
  private List<String> sortSubPowerModesList(final List<String> subPowerModesList) {
    final List<String> sortedSubPowerModesList = new ArrayList<>();
    int index = 0;
    for (final String sortedPowerMode : Constant.SORTED_MP1H7_SUB_MODES) {
      for (final String subPowerMode : subPowerModesList) {
        if (sortedPowerMode.equals(subPowerMode)) {
          sortedSubPowerModesList.add(index, sortedPowerMode);
          index++;
        }
      }
    }
    return sortedSubPowerModesList;
  }

  /**
   * True when any domain holds exactly one of these five names; "DRUN/CSLEEP" does not count, as
   * entries are matched whole.
   */
  private boolean isPowerModeRunOrBam() {
    return (selectedPowerModesList.contains("DRUN") || selectedPowerModesList.contains("DRUN/CRUN") ||
            selectedPowerModesList.contains("CRUN") || selectedPowerModesList.contains("P0RUN") ||
            selectedPowerModesList.contains("P1RUN"));
  }

  /**
   * True only when all three entries are "n/a" in this fixed three-item order.
   */
  private boolean areAllDomainsNotSet() {
    final List<String> domainsNotSetList = Arrays.asList("n/a","n/a","n/a");
    return selectedPowerModesList.equals(domainsNotSetList);
  }

  @Override
  void cleanSecondaryIdd() {
     setSecondaryIddLabel("0 nA");
  }

  @Override
  void cleanThirdIdd() {
    setThirdIddLabel("0 nA");
  }

  void cleanWattage() {
    Traces.debugTrace("[PowerStepDialogH7/cleanWattage]");
    stepTaMaxOrWattageValue.setText("0 mW");
  }

  /**
   * H7 only: marks which IPs belong to domains, then counts them. In RUN or BAM, IPs under root
   * nodes whose domain mode lacks DRUN are subtracted: 20 IPs in nodes of 8, 7 and 5 with domains
   * [DRUN, CRUN, DRUN/CSLEEP] leave 13. The loop reads the list at each root-node index, so the
   * tree has at most three root nodes. Enable-all needs fewer enabled than that and a range;
   * disable-all needs any enabled and a range.
   */
  @Override
  void refreshEnableDisableAllButton() {
    if (powerInfo.getSeries().equals("STM32H7")) {
      final boolean powerModeIsRunOrBam = isPowerModeRunOrBam();
      final boolean allDomainsNotSet = areAllDomainsNotSet();
      treeView.setH7IpsInDomain(selectedPowerModesList, powerModeIsRunOrBam, allDomainsNotSet);
      // Count number domain in pcc
      final List<Treenode> domainsList = treeView.getRootNodes();
      int nbOfIpsInPccTree = treeView.countIpsInPCCTree();
      // Count number IP in each domain
      if (powerModeIsRunOrBam) {
        final int nbOfDomains = domainsList.size();
        int[] ipDomainCounter = new int[nbOfDomains];
        // Custom count
        for (int i = 0; i < nbOfDomains; i++) {
          ipDomainCounter[i] = domainsList.get(i).getChildCount();
          if (!selectedPowerModesList.get(i).contains("DRUN")) {
            nbOfIpsInPccTree = nbOfIpsInPccTree - ipDomainCounter[i];
          }
        }
      }
      // When fewer are enabled but no range is set while a mode is selected, neither branch runs
      // and enable-all and import pinout keep their state.
      final int numberOfIpsEnabled = countIpsEnabledInPCC(domainsList, nbOfIpsInPccTree);
      if (numberOfIpsEnabled < nbOfIpsInPccTree && nbOfIpsInPccTree > 0 && selectedRange != null) {
        setEnableAllButton(true);
      } else if (numberOfIpsEnabled >= nbOfIpsInPccTree || nbOfIpsInPccTree <= 0
              || selectedMode == null) {
        setEnableAllButton(false);
        Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] AAA buttonImportPinout.setEnabled(false)");
        setImportPinoutButton(false);
      }
      if (numberOfIpsEnabled > 0 && selectedRange != null) {
        setDisableAllButton(true);
      } else {
        setDisableAllButton(false);
      }

      // Edit-only: the first time all green peripherals are enabled, import pinout is turned off
      // and editStep cleared, so this happens once per dialog.
      if (areAllGreenPeripheralsExceptLastChangedEnabled("xx") && editStep) {
        Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] CCC buttonImportPinout.setEnabled(false)");
        setImportPinoutButton(false);
        editStep = false;
      }

    } else {
      super.refreshEnableDisableAllButton();
    }
  }

  private void clearEnabledPeripherals() {
    enabledPeripheralsControl.cleanEnabledPeripherals();
  }

  /**
   * Rebuilds both core sets from the peripheral panels; the sets must exist, so this is only
   * called on dual-core parts. Variants 1, 2 and 5 gather from each domain's first and second core
   * panel; variant 3 from the origin and destination cores, skipping the second on tiny wildcat;
   * any other variant leaves both sets empty.
   */
  private void refreshIpsList(){
    core1PeripheralsSet.clear();
    core2PeripheralsSet.clear();

    // Variants 1, 2 and 5 allocate peripherals per domain, variant 3 per origin/destination core
    if ((VariantSelector.getVariant() == 1) ||
            (VariantSelector.getVariant() == 5) ||
            (VariantSelector.getVariant() == 2) ) {

      List<Domain> domains = enabledPeripheralsControl.getDomains();

      for (Domain d : domains) {
         core1PeripheralsSet.addAll(
                peripheralService.getPeripherals(((Core) d.getCores().get(0)).getPanel()));

         core2PeripheralsSet.addAll(
                peripheralService.getPeripherals(((Core) d.getCores().get(1)).getPanel()));
      }
    } else {
      if (VariantSelector.getVariant() == 3) {
        Core originCore = enabledPeripheralsControl.getOriginCoreWithoutDomain();
        Core destinationCore = enabledPeripheralsControl.getDestinationCoreWithoutDomain();

        core1PeripheralsSet.addAll(peripheralService.getPeripherals(originCore.getPanel()));
        if (!PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
          core2PeripheralsSet.addAll(peripheralService.getPeripherals(destinationCore.getPanel()));
        }
      }
    }
  }

  /**
   * Builds the warnings panel: two blue labels for the H7 and MP1 warnings, then the four base
   * warning labels on single-core parts only; dual-core parts use the warnings-and-info title.
   */
  @Override
  void buildMessageZone() {
    Border blackline = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());

    initWarningLabels();
    String labelMessage;

    if (powerInfo.isDualCoreMcuType()) {
      labelMessage = PowerMsg.get().WARNINGS_INFO_PANEL;
    } else {
      labelMessage = PowerMsg.get().WARNINGS_PANEL;
    }

    TitledBorder warningsPanelTitle = BorderFactory.createTitledBorder(blackline,
        String.format(GraphicalSetting.getBoldFormattedString(), labelMessage));
    setDefaultTitleBorder(warningsPanelTitle);
    warningsPanelTitle.setBorder(GraphicalSetting.getBlueMatteTopBottomBorder());

    messageZone = new JPanel();
    messageZone.setLayout(new BoxLayout(messageZone, BoxLayout.Y_AXIS));
    messageZone.setBorder(warningsPanelTitle);

    temporaryWarningConsoH7 = GraphicalSetting.createPlainFontLabel("");
    temporaryWarningConsoH7.setForeground(STGraphicChart.LightBlue.getColor());
    temporaryWarningIPH7InLPModes = GraphicalSetting.createPlainFontLabel("");
    temporaryWarningIPH7InLPModes.setForeground(STGraphicChart.LightBlue.getColor());
    messageZone.add(temporaryWarningConsoH7);
    messageZone.add(temporaryWarningIPH7InLPModes);
    if (!powerInfo.isDualCoreMcuType()) {
      messageZone.add(warningLabel1);
      messageZone.add(warningLabel2);
      messageZone.add(warningLabel3);
      messageZone.add(warningLabel4);
    }
  }

  /**
   * Creates the four base warning labels empty; buildMessageZone calls it before adding them.
   */
  void initWarningLabels() {
    warningLabel1 = GraphicalSetting.createPlainFontLabel("");
    warningLabel2 = GraphicalSetting.createPlainFontLabel("");
    warningLabel3 = GraphicalSetting.createPlainFontLabel("");
    warningLabel4 = GraphicalSetting.createPlainFontLabel("");

  }

}
