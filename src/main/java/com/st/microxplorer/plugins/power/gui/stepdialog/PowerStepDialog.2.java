package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog for editing one power step. Each settings panel is a SpringLayout grid of label and input
 * pairs, and the peripheral panel pairs a selection tree with the enabled-peripheral view.
 */
@SuppressWarnings(value = { "serial", "unchecked", "unused" })
public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {

  Frame frame;

  PeripheralContainerTreeView treeView;

  private static final String[] VOLTAGE_SOURCE_LIST = { "Battery", "Vbus" };

  JLabel powerModeLabel;
  private JLabel memoryLabel;
  EnabledPeripheralController enabledPeripheralsControl;

  private JLabel stepDurationLabel;
  private JLabel userChoiceLabel;

  JComboBox powerModeBox;
  JComboBox rangeBox;

  JComboBox vddBox;

  JComboBox voltageSourceBox;

    JComboBox memoryBox;
    JLabel rangeLabel;
    JLabel vddLabel;
    JLabel voltageSourceLabel;
    
    JComboBox cpuFreqBox;
    JComboBox oscillatorBox;
    JComboBox oscillatorFreqBox;
    JComboBox durationBox;
    
    JComboBox consumptionBox;
    JLabel cpuFreqLabel;
    JLabel oscillatorFreqLabel;
    JLabel oscillatorLabel;
    
    JFormattedTextField stepDurationText;
    
    JFormattedTextField userConsumptionText;
    JFormattedTextField userFreq;
    private JComboBox interpolationRangesBox;
    private JLabel interpolationRangesLabel;
    
    int initialY;
  int yPad;
  JPanel cpuOscillatorPanel;
  JPanel configurationPanel;
  JPanel peripheralsPanel;

  JPanel optionalSettingsPanel;

  // Fills the power and memory grid in row order: power mode, range, memory, vdd, voltage source.
  void initConfigurationPanel() {
    Border borderLine = BorderFactory.createLineBorder( STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,String.format(
            GraphicalSetting.getBoldFormattedString(), PowerMsg.get().POWER_MEMORY_BORDER));
    setDefaultTitleBorder(border);
    configurationPanel = new JPanel(new SpringLayout());
    configurationPanel.setBorder(border);
    configurationPanel.add(powerModeLabel);
    configurationPanel.add(powerModeBox);
    configurationPanel.add(rangeLabel);
    configurationPanel.add(rangeBox);

    configurationPanel.add(memoryLabel);
    configurationPanel.add(memoryBox);
    configurationPanel.add(vddLabel);
    configurationPanel.add(vddBox);
    configurationPanel.add(voltageSourceLabel);
    configurationPanel.add(voltageSourceBox);

    // The grid expects exactly ten children, five label and box pairs added above. Adding or
    // removing a pair means changing the row count here too. The init*Box methods must run first,
    // since adding a null component throws.
    SpringUtilities.makeCompactGrid(configurationPanel, 5, 2, 6, initialY, 6, yPad);

  }

  private void initVoltageBox(){
    voltageSourceLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_VOLTAGE_SOURCE_LABEL);
    voltageSourceLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, voltageSourceLabel.getHeight()));

    voltageSourceBox = new JComboBox(VOLTAGE_SOURCE_LIST);
    // The array model already starts on "Battery". The listener is added afterwards, so this
    // initial choice never reaches it.
    voltageSourceBox.setSelectedItem("Battery");

    voltageSourceBox.addItemListener(listenerForVoltageSourceBox);
    GraphicalSetting.setPlainFont(voltageSourceBox);
    GraphicalSetting.setComboxColor(voltageSourceBox);
  }
  
  private void initVddBox(){
    vddLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().VDDHTML);
    vddLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, vddLabel.getHeight()));

    vddBox = new JComboBox();

    vddBox.addItemListener(listenerForVddBox);
  }

  private void initMemoryBox(){
    memoryLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_MEMORY_FETCH_TYPE_LABEL);
    memoryLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, memoryLabel.getHeight()));

    memoryBox = new JComboBox();
    memoryBox.setName("MEMORY_BOX");

    memoryBox.addItemListener(listenerForMemoryBox);

  }

  private void initRangeBox(){
    // The label text depends on the series, so different series can show a different wording for
    // this row.
    String rangeOrScale = getVcoreLabelString(powerInfo.getSeries());
    rangeLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(rangeOrScale);
    rangeLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, rangeLabel.getHeight()));

    rangeBox = new JComboBox();
    rangeBox.setName("RANGE_BOX");

    rangeBox.addItemListener(listenerForRangeBox);

  }

  private void initPowerModeBox(){
    String powerModeLabelName = PowerMsg.get().STEP_POWER_MODES_LABEL;
    // Dual-core parts use a different label for the power mode row.
    if (powerInfo.isBeeMcuDualCore()){
      powerModeLabelName = PowerMsg.get().STEP_POWER_MODES_2CPU_LABEL;
    }
    powerModeLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(powerModeLabelName);
    powerModeLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, powerModeLabel.getHeight()));

    powerModeBox = new JComboBox();
    powerModeBox.setName("POWER_MODE_BOX");

    powerModeBox.addItemListener(listenerForPowerModeBox);
  }

  void buildPeripheralsPanel(int[] panelSizes) {

    // panelSizes must hold at least two values, width then height. The selection panel's minimum
    // width is half the width, so 800 gives 400.
    Dimension peripheralsSelectionPanelSize = new Dimension(panelSizes[0]/2, panelSizes[1]);

    peripheralsPanel = new JPanel(new BorderLayout());
    Border borderLine = BorderFactory.createLineBorder( STGraphicChart.LightGray.getColor());

    JPanel peripheralsSelectionPanel = new JPanel(new BorderLayout());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,String.format(
            GraphicalSetting.getBoldFormattedString(), "Peripherals Selection"));
    setDefaultTitleBorder(border);
    peripheralsSelectionPanel.setBorder(border);

    treeView = new PeripheralContainerTreeView(this);
    STScrollPane peripheralScrollPane = new STScrollPane(treeView);
    peripheralScrollPane.setVerticalScrollBarPolicy(
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    peripheralsSelectionPanel.add(peripheralScrollPane);
    peripheralsSelectionPanel.setMinimumSize(peripheralsSelectionPanelSize);
    peripheralsPanel.add(peripheralsSelectionPanel, "West");

    enabledPeripheralsControl = new EnabledPeripheralController(
      frame, "Enabled Peripherals", treeView, this);
    // Domain and core panels are built before the tree listener is wired, so the first selection
    // event finds them in place.
    if (powerInfo.isPowerDomainsMcuType()) {
      enabledPeripheralsControl.buildDomainsPanels();
    }
    if (powerInfo.isDualCoreMcuType()) {
      enabledPeripheralsControl.buildCoresPanels();
    }
    // Needs the controller constructed above. Selection changes in the tree are passed on to the
    // enabled-peripheral view.
    treeView.setListener(enabledPeripheralsControl.getPropertyChangeListener());
    peripheralsPanel.add(enabledPeripheralsControl.getPanel(), "Center");

    // The split pane becomes the parent of both panels. Adding it to Center replaces the earlier
    // Center child of peripheralsPanel.
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          peripheralsSelectionPanel,
                                          enabledPeripheralsControl.getPanel());
    peripheralsPanel.add(splitPane, "Center");
  }

  void buildCpuOscillatorPanel() {
    Border borderLine = BorderFactory
            .createLineBorder( STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,String.format(
            GraphicalSetting.getBoldFormattedString(),getClocksPanelBorderTitle()));
    setDefaultTitleBorder(border);
    cpuOscillatorPanel = new JPanel(new SpringLayout());
    cpuOscillatorPanel.setBorder(border);

    cpuFreqLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(getClockPanelFrequencyString());
    cpuFreqLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, cpuFreqLabel.getHeight()));

    cpuFreqBox = new JComboBox();
    cpuFreqBox.setName("CPU_FREQ_BOX");
    cpuFreqBox.addItemListener(listenerForCpuFreqBox);

    //  BUILD FREQ BOX

    userChoiceLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel("    " + PowerMsg.get().USER_FREQ_LABEL+" (Hz)");
    userChoiceLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, userChoiceLabel.getHeight()));
    DecimalFormat f =
            (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    // Grouping size 0 turns off separators, so 16000000 shows as "16000000" and not "16,000,000".
    // Locale.US keeps '.' as the decimal point whatever the default locale is.
    f.setGroupingSize(0);
    userFreq = new FormattedUserCpuFrequencyField(f);
    // On focus loss a valid edit is committed. Invalid text is left in the field and the value is
    // not updated.
    userFreq.setFocusLostBehavior(JFormattedTextField.COMMIT);
    userFreq.setText("");
    //  END BUILD FREQ BOX

    oscillatorLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_CLOCK_CONFIGURATION_LABEL);
    oscillatorLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, oscillatorLabel.getHeight()));

    // BUILD OSCILLATOR BOX AND FREQUENCY
    oscillatorBox = new JComboBox();
    oscillatorBox.setName("OSCILLATOR_BOX");

    oscillatorBox.addItemListener(listenerForOscillatorBox);

    // This must match the series check used when placing the pair below, so the label always sits
    // with its own row.
    if( powerInfo.getSeries().equals("STM32MP1") ){
      oscillatorFreqLabel = GraphicalSetting
              .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_AXI_FREQUENCY_LABEL);

    }
    else{
      oscillatorFreqLabel = GraphicalSetting
              .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_CLOCK_SOURCE_FREQUENCY_LABEL);

    }
    oscillatorFreqLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, oscillatorFreqLabel.getHeight()));

    oscillatorFreqBox = new JComboBox();
    oscillatorFreqBox.addItemListener(listenerForOscillatorFreqBox);
    oscillatorFreqBox.setName("OSCILLATOR_FREQUENCY");

    // INTERPOLATION BOX
    interpolationRangesLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel("    " + PowerMsg.get().INTERPOLATION_RANGES_LABEL);

    interpolationRangesBox = new JComboBox();
    interpolationRangesBox.addItemListener(listenerForInterpolationRangesBox);

    cpuOscillatorPanel.add(cpuFreqLabel);
    cpuOscillatorPanel.add(cpuFreqBox);

    // On STM32MP1 the oscillator frequency pair, labelled as AXI frequency, goes directly under
    // the cpu frequency. On other series it goes last, below the oscillator box.
    if ( powerInfo.getSeries().equals("STM32MP1") ) {
        cpuOscillatorPanel.add(oscillatorFreqLabel);
        cpuOscillatorPanel.add(oscillatorFreqBox);
    }
    cpuOscillatorPanel.add(interpolationRangesLabel);
    cpuOscillatorPanel.add(interpolationRangesBox);
    cpuOscillatorPanel.add(userChoiceLabel);
    cpuOscillatorPanel.add(userFreq);
    cpuOscillatorPanel.add(oscillatorLabel);
    cpuOscillatorPanel.add(oscillatorBox);
    if ( !powerInfo.getSeries().equals("STM32MP1") ) {
        cpuOscillatorPanel.add(oscillatorFreqLabel);
        cpuOscillatorPanel.add(oscillatorFreqBox);
    }
    
    // Five rows of two: cpu frequency, interpolation, user frequency, oscillator and oscillator
    // frequency, always ten children. The series check above only moves the oscillator frequency
    // pair, so the row count stays the same.
    SpringUtilities.makeCompactGrid(cpuOscillatorPanel, 5, 2, 6, initialY, 6, yPad);
  }

  String getClockPanelFrequencyString() {
    return PowerMsg.get().STEP_CPU_FREQUENCY_LABEL;
  }

  String getClocksPanelBorderTitle() {
    return PowerMsg.get().CLOCKS_BORDER;
  }

  void buildOptionalSettingsPanel() {
    Border borderLine = BorderFactory
            .createLineBorder( STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,
            String.format(
                    GraphicalSetting.getBoldFormattedString(), PowerMsg.get().OPTIONAL_SETTINGS_BORDER));
    setDefaultTitleBorder(border);
    float maxCurrent = powerInfo.getDatasheetMaxCurrent();
    String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);      

    String[] currentUnitList = { "\u00b5A", "mA" };
    String[] durationUnitList = { "\u00b5s", "ms", "s" };

    int osInUse = SharedServices.detectOSInUse();
    int comboBoxWidth;
    // Both unit boxes get this width, 100 or 65 scaled by resizeInt, so the two rows line up.
    if (osInUse == 3){
      comboBoxWidth = STGuiConst.resizeInt(100.0);
    }
    else{
      comboBoxWidth = STGuiConst.resizeInt(65.0);
    }

    optionalSettingsPanel = new JPanel(new SpringLayout());
    optionalSettingsPanel.setBorder(border);

    stepDurationLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_DURATION_LABEL);

    DecimalFormat f =
            (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    f.setGroupingSize(0);
    stepDurationText = new FormattedStepDurationField(f);
    stepDurationText.setToolTipText(PowerMsg.get().STEP_DURATION_TOOLTIP);

    stepDurationText.setFocusLostBehavior(JFormattedTextField.COMMIT);
    // With "ms" selected below, a new step defaults to 1 ms.
    stepDurationText.setText("1");
    GraphicalSetting.setPlainFont(stepDurationText);

    durationBox = new JComboBox(durationUnitList);
    GraphicalSetting.setPlainFont(durationBox);
    durationBox.setSelectedItem("ms");
    durationBox.setPreferredSize(new Dimension(comboBoxWidth, durationBox
            .getHeight()));


    JLabel userConsumptionLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_ADDITIONAL_CONSUMPTION_LABEL);
    userConsumptionLabel.setToolTipText(PowerMsg.get().USER_CONSUMPTION_TOOLTIP);

    DecimalFormat ff =
            (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    ff.setGroupingSize(0);
    userConsumptionText = new FormattedAdditionalConsumptionField(ff);
    // Drops the first ".0" in the text, so "150.0" in the tooltip reads "150".
    maxCurrentStr = maxCurrentStr.replaceFirst("\\.0", "");
    userConsumptionText.setToolTipText(PowerMsg.get().EXTRA_CONSUMPTION_TOOLTIP+maxCurrentStr);
    userConsumptionText.setFocusLostBehavior(JFormattedTextField.COMMIT);
    // The extra consumption starts at 0, in mA as selected below.
    userConsumptionText.setValue(0);
    GraphicalSetting.setPlainFont(userConsumptionText);
    consumptionBox = new JComboBox(currentUnitList);

    GraphicalSetting.setPlainFont(consumptionBox);
    consumptionBox.setSelectedItem("mA");
    // The listener is added after the default unit is set, so choosing "mA" does not notify it.
    consumptionBox.addItemListener(listenerForUserConsumptionBox);
    consumptionBox.setPreferredSize(new Dimension(comboBoxWidth, consumptionBox.getHeight()));

    optionalSettingsPanel.add(stepDurationLabel);
    JPanel panel1 = new JPanel(new BorderLayout());
    panel1.add(stepDurationText, "Center");
    panel1.add(durationBox, "East");
    optionalSettingsPanel.add(panel1);

    optionalSettingsPanel.add(userConsumptionLabel);
    JPanel panel2 = new JPanel(new BorderLayout());
    panel2.add(userConsumptionText, "Center");
    panel2.add(consumptionBox, "East");
    optionalSettingsPanel.add(panel2);
    // Two rows: the step duration pair and the additional consumption pair. Each value field
    // shares a cell with its unit box.
    SpringUtilities.makeCompactGrid(optionalSettingsPanel, 2, 2, 6, initialY, 6, yPad);
  }

  // Read once when the class is initialised, before any instance exists, so the init and build
  // methods can use it. All dialogs share this one reference.
  static PowerInfo powerInfo = PowerInfo.getPowerInfo();
}
