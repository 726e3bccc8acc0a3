/*
 * Builds a Swing task pane for sub-GHz radio power settings and keeps it in step with a
 * SubGhzConfigModel. The pane stacks three sections: a general one (band and SMPS, titled with the
 * model's temperature and supply voltage), a TX one and an RX one, each a grid of label/control
 * rows. User input goes out through item listeners, one controller per input, each constructed
 * with this view, which exposes its selections through public getters and its refresh steps
 * through the updateOn methods. Model changes come in through propertyChange. The controls are
 * placed in the task pane returned by getMainPane, not in this JPanel itself.
 */
package com.st.microxplorer.plugins.power.subghz.view;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.subghz.Constant;
import com.st.microxplorer.plugins.power.subghz.controller.FrequencyBandController;
import com.st.microxplorer.plugins.power.subghz.controller.RxBoostedController;
import com.st.microxplorer.plugins.power.subghz.controller.RxModulationController;
import com.st.microxplorer.plugins.power.subghz.controller.SmpsController;
import com.st.microxplorer.plugins.power.subghz.controller.TxOptimalSettingsController;
import com.st.microxplorer.plugins.power.subghz.controller.TxOutputPowerController;
import com.st.microxplorer.plugins.power.subghz.controller.TxPowerAmplifierController;
import com.st.microxplorer.plugins.power.subghz.model.SubGhzConfigModel;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;

import java.awt.Font;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.swingx.JXTaskPane;

public class SubGhzConfigView extends JPanel implements PropertyChangeListener{

  private static final long serialVersionUID = 1L;

  /**
   * Supplies every list, selection and current shown here; it is written to only in
   * updatePowerAmplifierComboBoxValues, where the amplifier and output power are put back after a
   * rebuild.
   */
  private SubGhzConfigModel subGhzConfigModel;

  private JXTaskPane mainPane;
  private JPanel contentPanel;

  private JSpinner cycleTimeSpinner;

  /**
   * Cached as text in the constructor and on every property change, and used only to build the
   * general-section title.
   */
  private String vdd;
  private String temperature;

  /**
   * The placeholder made in initComponents is replaced by buildGeneralParametersPanel;
   * updateGeneralParametersTitle retitles whichever instance buildPanel created last.
   */
  private transient BorderedPanel generalParametersTitle;

  //Combo Boxes
  private JComboBox<String> bandComboBox;
  private JComboBox<String> smpsComboBox;
  private JComboBox<String> txPowerAmplifierComboBox;
  /**
   * Each entry is a model value, a space and the dBm unit constant; getSelectedOutputPower strips
   * that suffix and the update methods re-append it to match items.
   */
  private JComboBox<String> txOutputPowerComboBox;
  private JComboBox<String> rxModulationComboBox;

  //Parameters Fields
  private JCheckBox txOptimalSettingsCheckBox;
  /**
   * Both result labels show the model's current followed by the milliamp unit, rewritten by
   * updateTxCurrentvalues and updateRxCurrentValues.
   */
  private JLabel txResultCurrentLabel;
  private JCheckBox rxBoostedCheckBox;
  private JLabel rxResultCurrentLabel;

  /**
   * Order matters: initComponents must create the fields before naming and layout touch them, and
   * temperature and vdd must be read before buildPanel puts them in the title.
   */
  public SubGhzConfigView(final SubGhzConfigModel subGhzConfig) {
    subGhzConfigModel = subGhzConfig;
    temperature = subGhzConfigModel.getTemperature().toString();
    vdd = subGhzConfigModel.getVdd().toString();
    subGhzConfigModel.addPropertyChangeListener(this);
    initComponents();
    setComponentsNameForTests();
    buildPanel();
  }

  /**
   * The band, SMPS and modulation boxes get their values here, before any listener is attached, so
   * their initial fill reaches no controller; the two TX boxes start empty and are filled in
   * buildPanel.
   */
  private void initComponents(){
    generalParametersTitle = new BorderedPanel("");

    //COMBOBOX
    txPowerAmplifierComboBox = new JComboBox<>();
    txOutputPowerComboBox = new JComboBox<>();
    bandComboBox = new JComboBox<>(subGhzConfigModel.getFrequencyBandValues());
    smpsComboBox = new JComboBox<>(subGhzConfigModel.getSmpsValues());

    txOptimalSettingsCheckBox = new JCheckBox();
    txResultCurrentLabel = new JLabel("");

    rxModulationComboBox = new JComboBox<>(subGhzConfigModel.getRxModulationValues());

    rxResultCurrentLabel = new JLabel("");
    rxBoostedCheckBox = new JCheckBox();

    // The duty cycle in percent, read as a Double by getDutyCycle.
    cycleTimeSpinner = new JSpinner(new SpinnerNumberModel(100.0, 0.0, 100.0, 1.0));
  }

  /**
   * Each call builds a new task pane and content panel and attaches one more controller to every
   * input; sections stack top to bottom in the order built.
   */
  public void buildPanel() {
    mainPane = new JXTaskPane();
    mainPane.setTitle(Constant.PANE_TITLE.toString());

    contentPanel = new JPanel();
    contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.Y_AXIS));

    buildGeneralParametersPanel();
    buildTxConfigPanel();
    buildRxConfigPanel();

    mainPane.add(contentPanel);
  }

  private void buildGeneralParametersPanel(){
    generalParametersTitle = new BorderedPanel(Constant.CONFIGURABLE_PARAMETERS.toString() + " "
        + Constant.AT.toString() + " "
        + temperature + " " + Constant.DEGREE_UNIT.toString() + " / "
        + vdd + " " + Constant.VOLT_UNIT.toString());
    generalParametersTitle.setLineBorderColor(STGraphicChart.DarkBlue.getColor());

    Font font = generalParametersTitle.getTitleBorder().getTitleFont();
    // OR-ing BOLD into the existing style keeps any italic of the border font while making it
    // bold.
    generalParametersTitle.setTitleFont(font.deriveFont(font.getStyle() | Font.BOLD));

    JPanel generalParametersPanel = new JPanel();
    // GridLayout fills row by row, so each label/control pair added in turn forms one row; two
    // rows here, four for TX and three for RX match the pairs each section adds.
    generalParametersPanel.setLayout( new GridLayout(2,2));

    addBandComboBox(generalParametersPanel);
    addSmpsComboBox(generalParametersPanel);

    contentPanel.add(generalParametersTitle.getPanel());
    contentPanel.add(generalParametersPanel);
  }

  private void addBandComboBox(JPanel panel){
    JLabel bandLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.BAND.toString());
    FrequencyBandController bandController = new FrequencyBandController(this);
    bandComboBox.addItemListener(bandController);
    panel.add(bandLabel);
    panel.add(bandComboBox);
  }

  private void addSmpsComboBox(JPanel panel){
    JLabel smpsLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.SMPS.toString());
    SmpsController smpsController = new SmpsController(this);
    smpsComboBox.addItemListener(smpsController);
    panel.add(smpsLabel);
    panel.add(smpsComboBox);
  }
  //************************************** TX Configuration ************************************//
  private void buildTxConfigPanel(){
    BorderedPanel txSectionTitle = new BorderedPanel(Constant.TX_PARAMETERS.toString());
    txSectionTitle.setLineBorderColor(STGraphicChart.DarkBlue.getColor());
    contentPanel.add(txSectionTitle.getPanel());

    JPanel txConfigPanel = new JPanel();
    txConfigPanel.setLayout(new GridLayout(4,2));

    addPowerAmplifierComboBox(txConfigPanel);
    addOutputPowerComboBox(txConfigPanel);
    addOptimalSettingsCheckBox(txConfigPanel);
    addTxCurrentLabel(txConfigPanel);

    contentPanel.add(txConfigPanel);
  }

  private void addPowerAmplifierComboBox(JPanel panel){
    JLabel powerAmplifierLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.POWER_AMPLIFIER.toString());
    // The list is filled before the controller is attached, so items added here fire no controller
    // events; the same order holds for output power and the two check boxes.
    buildPowerAmplifierValues(subGhzConfigModel.getTxPowerAmplifierValues());
    TxPowerAmplifierController powerAmplifierController = new TxPowerAmplifierController(this);
    txPowerAmplifierComboBox.addItemListener(powerAmplifierController);
    panel.add(powerAmplifierLabel);
    panel.add(txPowerAmplifierComboBox);
  }

  private void addOutputPowerComboBox(JPanel panel){
    JLabel outputPowerLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.OUTPUT_POWER.toString());
    buildOutputPowerValuesWithUnit(subGhzConfigModel.getTxOutputPowerValues());
    TxOutputPowerController outputPowerController = new TxOutputPowerController(this);
    txOutputPowerComboBox.addItemListener(outputPowerController);
    panel.add(outputPowerLabel);
    panel.add(txOutputPowerComboBox);
  }

  private void addOptimalSettingsCheckBox(JPanel panel){
    JLabel optimalSettingsLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.OPTIMAL_SETTINGS.toString());
    txOptimalSettingsCheckBox.setSelected(subGhzConfigModel.getTxOptimalSettings());
    TxOptimalSettingsController optimalSettingsController = new TxOptimalSettingsController(this);
    txOptimalSettingsCheckBox.addItemListener(optimalSettingsController);
    panel.add(optimalSettingsLabel);
    panel.add(txOptimalSettingsCheckBox);
  }

  private void addTxCurrentLabel(JPanel panel){
    JLabel txCurrentLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.TX_CURRENT.toString());
    txResultCurrentLabel.setText(subGhzConfigModel.getTxCurrentValue() + " " + Constant.MILLIAMP_UNIT);
    panel.add(txCurrentLabel);
    panel.add(txResultCurrentLabel);
  }

  /**
   * The cast holds because the box was built with the no-argument constructor, which uses a
   * DefaultComboBoxModel. removeAllElements clears the selection and adding the first item to the
   * empty model selects it, so listeners already attached see selection changes during a rebuild.
   */
  private void buildOutputPowerValuesWithUnit(SortedSet<String> outputPowerValues){
    DefaultComboBoxModel outputPowerModel = ((DefaultComboBoxModel) txOutputPowerComboBox.getModel());
    outputPowerModel.removeAllElements();
    for(String outputPowerValue : outputPowerValues){
      txOutputPowerComboBox.addItem(outputPowerValue + " " + Constant.DBM_UNIT.toString());
    }
  }

  /**
   * Same rebuild as for output power but without a unit suffix; items follow the set's iteration
   * order.
   */
  private void buildPowerAmplifierValues(Set<String> powerAmplifierValues){
    DefaultComboBoxModel powerAmplifierModel = ((DefaultComboBoxModel) txPowerAmplifierComboBox.getModel());
    powerAmplifierModel.removeAllElements();
    for(String powerAmplifierValue : powerAmplifierValues){
      txPowerAmplifierComboBox.addItem(powerAmplifierValue);
    }
  }

  //************************************** RX Configuration ************************************//
  private void buildRxConfigPanel(){
    BorderedPanel rxSectionTitle = new BorderedPanel(Constant.RX_PARAMETERS.toString());
    rxSectionTitle.setLineBorderColor(STGraphicChart.DarkBlue.getColor());
    contentPanel.add(rxSectionTitle.getPanel());

    JPanel rxConfigurablePanel = new JPanel();
    rxConfigurablePanel.setLayout(new GridLayout(3,2));

    addModulationComboBox(rxConfigurablePanel);
    addRxBoostedCheckBox(rxConfigurablePanel);
    addRxCurrentLabel(rxConfigurablePanel);

    contentPanel.add(rxConfigurablePanel);
  }

  private void addModulationComboBox(JPanel panel){
    JLabel modulationLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.MODULATION.toString());
    RxModulationController modulationController = new RxModulationController(this);
    rxModulationComboBox.addItemListener(modulationController);
    panel.add(modulationLabel);
    panel.add(rxModulationComboBox);
  }

  private void addRxBoostedCheckBox(JPanel panel){
    JLabel rxBoostedLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.RX_BOOSTED.toString());
    rxBoostedCheckBox.setSelected(subGhzConfigModel.getRxBoosted());
    RxBoostedController rxBoostedController = new RxBoostedController(this);
    rxBoostedCheckBox.addItemListener(rxBoostedController);
    panel.add(rxBoostedLabel);
    panel.add(rxBoostedCheckBox);
  }

  public void addRxCurrentLabel(JPanel panel){
    JLabel rxCurrentLabel =
        GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(Constant.RX_CURRENT.toString());
    rxResultCurrentLabel.setText(subGhzConfigModel.getRxCurrentValue()+ " " + Constant.MILLIAMP_UNIT);
    panel.add(rxCurrentLabel);
    panel.add(rxResultCurrentLabel);
  }

  public void updateOnFrequencyBandChange(){
    bandComboBox.setSelectedItem(subGhzConfigModel.getSelectedFrequencyBand());
  }

  public void updateOnSmpsChange(){
    smpsComboBox.setSelectedItem(subGhzConfigModel.getSelectedSmps());
  }

  public void updateOnPowerAmplifierChange(){
    txPowerAmplifierComboBox.setSelectedItem(subGhzConfigModel.getSelectedTxPowerAmplifier());
  }

  public void updateOnOutputPowerChange(){
    // The model holds the bare value, so the unit suffix is appended to equal the stored item
    // text.
    txOutputPowerComboBox.setSelectedItem(subGhzConfigModel.getSelectedTxOutputPower() + " " + Constant.DBM_UNIT.toString());
  }

  public void updateOnOptimalSettingsChange(){
    txOptimalSettingsCheckBox.setSelected(subGhzConfigModel.getTxOptimalSettings());
  }

  public void updateOnModulationChange(){
    rxModulationComboBox.setSelectedItem(subGhzConfigModel.getSelectedRxModulation());
  }

  public void updateOnRxBoostedChange(){
    rxBoostedCheckBox.setSelected(subGhzConfigModel.getRxBoosted());
  }

  public void updateOutputPowerComboBoxValues(){
    // Captured before the rebuild because the rebuild's selection changes reach the output power
    // listener. If the value is still offered it is selected with its suffix; otherwise
    // getOutputPowerSelection re-reads the model, and an empty result is ignored by a non-editable
    // JComboBox, leaving the first item the rebuild selected. Example: model value "20", new
    // values "10" and "14": the box stays on the "10" item unless the model by then holds a listed
    // value.
    String selectedValue = subGhzConfigModel.getSelectedTxOutputPower();
    buildOutputPowerValuesWithUnit(subGhzConfigModel.getTxOutputPowerValues());
    if((selectedValue == null) || !subGhzConfigModel.getTxOutputPowerValues().contains(selectedValue)){
      txOutputPowerComboBox.setSelectedItem(getOutputPowerSelection());
    }else{
      txOutputPowerComboBox.setSelectedItem(selectedValue + " " + Constant.DBM_UNIT.toString());
    }
  }

  /**
   * Rebuild the TX power amplifier combo box with the model values and select the item
   * matching the model's selected power amplifier.
   */
  public void updatePowerAmplifierComboBoxValues(){
    // Read the model's selection before rebuilding: refilling the list selects its first item, and
    // the controller then overwrites the model's amplifier and output power. Both are put back
    // when the chosen amplifier is still offered.
    String selectedValue = subGhzConfigModel.getSelectedTxPowerAmplifier();
    String selectedOutputPower = subGhzConfigModel.getSelectedTxOutputPower();
    buildPowerAmplifierValues(subGhzConfigModel.getTxPowerAmplifierValues());
    if((selectedValue != null) && subGhzConfigModel.getTxPowerAmplifierValues().contains(selectedValue)){
      subGhzConfigModel.setTxPowerAmplifier(selectedValue);
      subGhzConfigModel.setTxOutputPower(selectedOutputPower);
    }
    // The lookup reads the model after the restore above, so the box ends on the restored
    // amplifier when it is still offered.
    txPowerAmplifierComboBox.setSelectedItem(getPowerAmplifierSelection());
  }

  public void updateTxCurrentvalues(){
    txResultCurrentLabel.setText(subGhzConfigModel.getTxCurrentValue() + " " + Constant.MILLIAMP_UNIT);
  }

  public void updateRxCurrentValues(){
    rxResultCurrentLabel.setText(subGhzConfigModel.getRxCurrentValue() + " " + Constant.MILLIAMP_UNIT);
  }

  /**
   * Compute the output power value to select in the output power combo box according to the
   * model's selected output power.
   * @return the first combo box item containing the selected output power, or an empty string.
   */
  private String getOutputPowerSelection(){
    String selectedOutputPower = subGhzConfigModel.getSelectedTxOutputPower();
    if(selectedOutputPower == null){
      return "";
    }
    int sizeOutputPowerComboBox = txOutputPowerComboBox.getItemCount();
    for(int i = 0; i < sizeOutputPowerComboBox; i++){
      String currentPower = txOutputPowerComboBox.getItemAt(i);
      if(currentPower.contains(selectedOutputPower)){
        return currentPower;
      }
    }
    return "";
  }

  /**
   * Compute the power amplifier selection according to the combo box values and the
   * model's selected power amplifier.
   * @return the first combo box item containing the selected power amplifier, or an empty string.
   */
  private String getPowerAmplifierSelection(){
    // Same substring match as for output power; an empty result is ignored by setSelectedItem on
    // this non-editable box.
    int sizePowerAmplifierComboBox = txPowerAmplifierComboBox.getItemCount();
    for(int i = 0; i < sizePowerAmplifierComboBox; i++){
      String currentPowerAmplifier = txPowerAmplifierComboBox.getItemAt(i);
      if(currentPowerAmplifier.contains(subGhzConfigModel.getSelectedTxPowerAmplifier())){
        return currentPowerAmplifier;
      }
    }
    return "";
  }

  /**
   * Builds the same text as buildGeneralParametersPanel from the cached temperature and vdd; the
   * two must stay in step.
   */
  private void updateGeneralParametersTitle(){
    generalParametersTitle.setTitle(Constant.CONFIGURABLE_PARAMETERS.toString() + " "
        + Constant.AT.toString() + " "
        + temperature + " " + Constant.DEGREE_UNIT.toString() + " / "
        + vdd + " " + Constant.VOLT_UNIT.toString());
  }

  public SubGhzConfigModel getSubGhzConfigModel() {
    return subGhzConfigModel;
  }

  public JXTaskPane getMainPane(){
    return mainPane;
  }

  public String getSelectedBand(){
    return bandComboBox.getSelectedItem().toString();
  }

  public String getSelectedSmps(){
    return smpsComboBox.getSelectedItem().toString();
  }

  /**
   * The cast holds because the spinner model was built from double arguments, so its values are
   * Double; it starts at 100.0 within 0.0 to 100.0.
   */
  public double getDutyCycle(){
    return (Double) cycleTimeSpinner.getValue();
  }

  public String getSelectedPowerAmplifier(){
    return txPowerAmplifierComboBox.getSelectedItem().toString();
  }

  /**
   * Strips the suffix by length: for value "14" and a three-character unit the item has 6
   * characters, the space-plus-unit suffix has 4, endIndex is 2 and "14" is returned. Every item
   * must carry that suffix.
   */
  public String getSelectedOutputPower(){
    String outputPowerSelected = txOutputPowerComboBox.getSelectedItem().toString();
    String outputPowerUnit = " " + Constant.DBM_UNIT.toString();
    int endIndex = outputPowerSelected.length() - outputPowerUnit.length();
    return outputPowerSelected.substring(0, endIndex);
  }

  public Boolean getOptimalSettings(){
    return txOptimalSettingsCheckBox.isSelected();
  }

  public String getSelectedModulation(){
    return rxModulationComboBox.getSelectedItem().toString();
  }

  public Boolean getRxBoosted(){
    return rxBoostedCheckBox.isSelected();
  }

  /**
   * Each input and result label gets a component name equal to its label constant, so it can be
   * looked up by name; the caption labels stay unnamed.
   */
  public void setComponentsNameForTests() {
    bandComboBox.setName(Constant.BAND.toString());
    smpsComboBox.setName(Constant.SMPS.toString());

    // TX Configuration
    txPowerAmplifierComboBox.setName(Constant.POWER_AMPLIFIER.toString());
    txResultCurrentLabel.setName(Constant.TX_CURRENT.toString());
    txOutputPowerComboBox.setName(Constant.OUTPUT_POWER.toString());
    txOptimalSettingsCheckBox.setName(Constant.OPTIMAL_SETTINGS.toString());

    // RX Configuration
    rxModulationComboBox.setName(Constant.MODULATION.toString());
    rxBoostedCheckBox.setName(Constant.RX_BOOSTED.toString());
    rxResultCurrentLabel.setName(Constant.RX_CURRENT.toString());
  }

  /**
   * Every event triggers the same refresh whatever its property name. SMPS, modulation and the two
   * check boxes are not refreshed here. The output power list is rebuilt before the amplifier
   * list, whose rebuild puts the captured output power back into the model, and the current labels
   * are read last so they show the model after both rebuilds.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    temperature = subGhzConfigModel.getTemperature().toString();
    vdd = subGhzConfigModel.getVdd().toString();
    updateGeneralParametersTitle();
    updateOnFrequencyBandChange();
    updateOutputPowerComboBoxValues();
    updatePowerAmplifierComboBoxValues();
    updateTxCurrentvalues();
    updateRxCurrentValues();
  }
}
