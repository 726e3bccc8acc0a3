/*
 * Builds a "Sequence Generator" side panel as a vertical stack of ConfigurableDashboardLine rows
 * inside a titled JXTaskPane. Each create method builds one row, gives it a style and appends its
 * panel to the inner panel, so rows appear in the order the caller invokes these methods. Rows
 * that change later are kept in fields, and the update, select and addListener methods act on
 * those fields, so each must follow its matching create call. addPanelToPane places the filled
 * panel into the task pane, which getPane hands to the caller. Listeners come from the caller;
 * this class only attaches them to widgets and sets texts, colors and enabled states.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.view;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Holds no model logic: values, listeners and on/off states all arrive as arguments, and the class
 * only turns them into label text, colors, slider contents and button states.
 */
public class View {

  /**
   * Inner container that receives every row; it is not shown in the task pane until addPanelToPane
   * adds it.
   */
  private JPanel panel;
  /**
   * Created with the object, so getPane and repaint work even before any row exists.
   */
  private JXTaskPane pane = new JXTaskPane();
  /**
   * Each row field below is set only by its create method and stays null until then; the methods
   * that update, select or attach listeners to a row dereference the field directly.
   */
  private ConfigurableDashboardLine generateButton;
  private ConfigurableDashboardLine resetButton;
  private ConfigurableDashboardLine sequenceDuration;
  private ConfigurableDashboardLine timeSliderTitle;
  private ConfigurableDashboardLine timeSlider;
  private ConfigurableDashboardLine activeConsumption;
  private ConfigurableDashboardLine activeConsumptionSlider;
  private ConfigurableDashboardLine activeModeBox;
  private ConfigurableDashboardLine cpuFrequency;
  private ConfigurableDashboardLine cpuFrequencySlider;
  private ConfigurableDashboardLine dmips;
  private ConfigurableDashboardLine veryLowConsumption;
  private ConfigurableDashboardLine veryLowConsumptionSlider;
  private ConfigurableDashboardLine veryLowModeBox;

  /**
   * Built through createCheckBox, which does not add the row itself, so
   * createSaveInitialSequenceCheckBox adds it to the panel.
   */
  private ConfigurableDashboardLine saveInitialSequenceCheckBox;

  private ConfigurableDashboardLine sequenceType;
  private ConfigurableDashboardLine autoGenerationButton;
  private ConfigurableDashboardLine averageCurrent;
  private ConfigurableDashboardLine resultsTitle;
  private ConfigurableDashboardLine sequenceConfigTitle;
  private ConfigurableDashboardLine sequenceConfigBottomLine;
  private ConfigurableDashboardLine sequenceConfigWarning;

  /**
   * The single-cell GridLayout lets the one inner panel fill the whole task pane, and the Y_AXIS
   * BoxLayout stacks rows top to bottom in the order they are added. BoxLayout must be set on the
   * same container it was built for, which is why the panel is created before the layout.
   */
  public View() {

    this.pane.setTitle("Sequence Generator");
    this.pane.setLayout(new GridLayout(1, 1));
    this.panel = new JPanel();
    final BoxLayout boxLayout = new BoxLayout(this.panel, BoxLayout.Y_AXIS);
    this.panel.setLayout(boxLayout);
  }


  /**
   * Adds a spacer row that is not stored, so it cannot be changed or removed later through this
   * class.
   */
  public void createTypicalSpace() {
    this.panel.add(getTypicalSpace().getPanel());
  }

  private ConfigurableDashboardLine getTypicalSpace() {
    ConfigurableDashboardLine space = new ConfigurableDashboardLine();
    space.createTypicalSpace();
    return space;
  }

  /**
   * Needs createAutoGenerationButton to have run first. It replaces the disable-oriented button
   * tooltip set there with a neutral description, and gives the right label the same text.
   */
  public void createToolTips() {

    this.autoGenerationButton.getButton().setToolTipText(
        "Auto Refresh is an automatic update of sequence table, display and results in the right panel.");
    this.autoGenerationButton.getRightLabel().setToolTipText(
        "Auto Refresh is an automatic update of sequence table, display and results in the right panel.");
  }

  /**
   * The value appears in bold on the right; updateActiveConsumption later rewrites both parts
   * through setConsumptionLabel.
   */
  public void createActiveConsumption(String mode, String value) {
    this.activeConsumption = new ConfigurableDashboardLine(mode, value);
    this.activeConsumption.createFixedLineWithBoldRightPart();
    this.panel.add(this.activeConsumption.getPanel());
  }

  /**
   * The int only seeds the row; updateActiveConsumptionSlider later supplies the real list of
   * values and its listener, and updateActiveConsumptionSliderInEmpty clears it.
   */
  public void createActiveConsumptionSlider(int value) {
    this.activeConsumptionSlider = new ConfigurableDashboardLine(value);
    this.activeConsumptionSlider.createLineSlider();
    this.panel.add(this.activeConsumptionSlider.getPanel());
  }

  /**
   * Listeners are attached separately through addListenerToActiveModeBox, and
   * selectItemInActiveModeBox picks an entry by its text.
   */
  public void createActiveModeBox(String activeModeBoxName, List<String> stringList) {
    this.activeModeBox = new ConfigurableDashboardLine(activeModeBoxName, stringList);
    this.activeModeBox.createLineWithComboBoxAndTitle();
    this.panel.add(this.activeModeBox.getPanel());
  }

  public void createCpuFrequency(String nameFrequency, String stringFrequency) {
    this.cpuFrequency = new ConfigurableDashboardLine(nameFrequency, stringFrequency);
    this.cpuFrequency.createFixedLineWithTitle();
    this.panel.add(this.cpuFrequency.getPanel());
  }

  /**
   * Same seed-then-update pattern as the consumption sliders; updateCpuFrequencySlider supplies
   * the list of frequencies.
   */
  public void createCpuFrequencySlider(int cpuFrequencies) {
    this.cpuFrequencySlider = new ConfigurableDashboardLine(cpuFrequencies);
    this.cpuFrequencySlider.createLineSlider();
    this.panel.add(this.cpuFrequencySlider.getPanel());
  }

  /**
   * Built as info labels, but updateDmips rewrites it through setFixedLine.
   */
  public void createDmips(String nameDmips, String stringDmips) {
    this.dmips = new ConfigurableDashboardLine(nameDmips, stringDmips);
    this.dmips.createInfoLabels();
    this.panel.add(this.dmips.getPanel());
  }

  public void createVeryLowConsumption(String veryLowName, String veryLowValue) {
    this.veryLowConsumption = new ConfigurableDashboardLine(veryLowName, veryLowValue);
    this.veryLowConsumption.createFixedLineWithBoldRightPart();
    this.panel.add(this.veryLowConsumption.getPanel());
  }

  public void createVeryLowConsumptionSlider(int value) {
    this.veryLowConsumptionSlider = new ConfigurableDashboardLine(value);
    this.veryLowConsumptionSlider.createLineSlider();
    this.panel.add(this.veryLowConsumptionSlider.getPanel());
  }

  public void createVeryLowModeBox(String stopModeBoxName, List<String> stopListStrings) {
    this.veryLowModeBox = new ConfigurableDashboardLine(stopModeBoxName, stopListStrings);
    this.veryLowModeBox.createLineWithComboBoxAndTitle();
    this.panel.add(this.veryLowModeBox.getPanel());
  }

  /**
   * The title row is kept only in a local, so its text is fixed once added; createSequenceTime,
   * createStepTimeSplit and createTitle follow the same pattern.
   */
  public void createSequenceGenerator(String title) {
    final ConfigurableDashboardLine sequenceGenerator = new ConfigurableDashboardLine(title);
    sequenceGenerator.createTitle();
    this.panel.add(sequenceGenerator.getPanel());
  }

  public void createTimeSlider(int value) {
    this.timeSlider = new ConfigurableDashboardLine(value);
    this.timeSlider.createLineSlider();
    this.panel.add(this.timeSlider.getPanel());
  }

  /**
   * The button starts disabled and stays so until updateGenerateButtonState(true) is called. The
   * listener is attached before the row is added, so it is in place from the first click.
   */
  public void createGenerateButton(String buttonTitle, ActionListener listener) {
    this.generateButton = new ConfigurableDashboardLine(buttonTitle);
    this.generateButton.createButtonLine();
    this.generateButton.addListenerToButton1(listener);
    this.generateButton.getButton().setEnabled(false);
    this.generateButton.getButton().setToolTipText("Add or Replace 2 steps in the Sequence Table in the right panel.");

    this.panel.add(this.generateButton.getPanel());
  }

  public void updateGenerateButtonTitle(String buttonTitle) {
    this.generateButton.getButton().setText(buttonTitle);
  }

  /**
   * The Boolean is unboxed for setEnabled, so passing null throws a NullPointerException.
   */
  public void updateGenerateButtonState(Boolean state) {
    this.generateButton.getButton().setEnabled(state);
  }

  /**
   * Unlike the generate button, this one is left enabled and gets no tooltip.
   */
  public void createResetButton(String buttonTitle, ActionListener listener) {
    this.resetButton = new ConfigurableDashboardLine(buttonTitle);
    this.resetButton.createButtonLine();
    this.resetButton.addListenerToButton1(listener);
    this.panel.add(this.resetButton.getPanel());
  }

  /**
   * Kept in a field because updateTimeSliderTitle replaces its text with HTML; the dark blue set
   * here is applied to the left label of a sub-title row.
   */
  public void createTimeSliderTitle(String title) {
    this.timeSliderTitle = new ConfigurableDashboardLine(title);
    this.timeSliderTitle.createSubTitle();
    this.timeSliderTitle.getLeftLabel().setForeground(STGraphicChart.DarkBlue.getColor());
    this.panel.add(this.timeSliderTitle.getPanel());
  }

  public void createSequenceTime(String title) {
    final ConfigurableDashboardLine sequenceTime = new ConfigurableDashboardLine(title);
    sequenceTime.createTitle();
    this.panel.add(sequenceTime.getPanel());
  }

  /**
   * One row holds both a spinner and a combo box fed by the string list.
   * addListenerToSpinnerDuration and addListenerToTimeUnitBox reach the two widgets through this
   * field.
   */
  public void createSequenceDuration(String title, List<String> stringList) {
    this.sequenceDuration = new ConfigurableDashboardLine(title, stringList);
    this.sequenceDuration.createLineWithSpinnerAndComboBox();
    this.panel.add(this.sequenceDuration.getPanel());
  }

  public void createStepTimeSplit(String title) {
    final ConfigurableDashboardLine stepTimeSplit = new ConfigurableDashboardLine(title);
    stepTimeSplit.createTitle();
    this.panel.add(stepTimeSplit.getPanel());
  }

  /**
   * Returns the row without adding it to the panel, so the caller decides where it goes. The
   * listener is attached before the initial selection is applied, so that selection may reach the
   * listener as well.
   */
  public ConfigurableDashboardLine createCheckBox(String title, ItemListener itemListener, boolean select) {
    ConfigurableDashboardLine checkbox = new ConfigurableDashboardLine(title);
    checkbox.createCheckBox();
    checkbox.addListenerToCheckBox(itemListener);
    checkbox.selectCheckBox(select);
    return checkbox;
  }

  public void createSaveInitialSequenceCheckBox(String title, ItemListener itemListener, boolean isActivated) {
    this.saveInitialSequenceCheckBox = createCheckBox(title, itemListener, isActivated);
    this.panel.add(this.saveInitialSequenceCheckBox.getPanel());
  }

  /**
   * The right label gets a bubble border in light green, which matches the "ON" look that
   * updateSequenceRefreshStateLabel(true) sets. The tooltip set here assumes Auto Refresh starts
   * enabled; createToolTips and updateRefreshButtonToolTip can replace it.
   */
  public void createAutoGenerationButton(String title, String infoTitle, ActionListener listener) {
    this.autoGenerationButton = new ConfigurableDashboardLine(title, infoTitle);
    this.autoGenerationButton.createButtonAndLabel();
    this.autoGenerationButton.setRightLabelBubbleBordered(STGraphicChart.getWhiteBackgroundColor(),
        STGraphicChart.LightGreen.getColor(), STGraphicChart.LightGreen.getColor());
    this.autoGenerationButton.addListenerToButton1(listener);
    this.autoGenerationButton
        .getButton()
        .setToolTipText(
            "Disable Auto Refresh will disable the automatic update of sequence table, display and results in the right panel.");
    this.panel.add(this.autoGenerationButton.getPanel());
  }

  public void createTitle(String title) {
    final ConfigurableDashboardLine line = new ConfigurableDashboardLine(title);
    line.createTitle();
    this.panel.add(line.getPanel());
  }

  /**
   * Section-title rows differ in style from createTitle rows; this one is also not stored.
   */
  public void createSectionTitle(String title) {
    final ConfigurableDashboardLine line = new ConfigurableDashboardLine(title);
    line.createSectionTitle();
    this.panel.add(line.getPanel());
  }

  /**
   * Kept so updateSequenceConfigColor can recolor it together with the bottom line; it starts
   * light green.
   */
  public void createSequenceConfigTitle(String title) {
    this.sequenceConfigTitle = new ConfigurableDashboardLine(title);
    this.sequenceConfigTitle.createSectionTitle();
    this.sequenceConfigTitle.setSectionTitleColor(STGraphicChart.LightGreen.getColor());
    this.panel.add(this.sequenceConfigTitle.getPanel());
  }

  /**
   * An empty-text section title used as a closing rule under the sequence configuration block,
   * colored like the title so the two change together.
   */
  public void createSequenceConfigBottomLine() {
    this.sequenceConfigBottomLine = new ConfigurableDashboardLine("");
    this.sequenceConfigBottomLine.createSectionTitle();
    this.sequenceConfigBottomLine.setSectionTitleColor(STGraphicChart.LightGreen.getColor());
    this.panel.add(this.sequenceConfigBottomLine.getPanel());
  }

  /**
   * True gives light green and false gives fuchsia to both the title and the bottom line, so
   * createSequenceConfigTitle and createSequenceConfigBottomLine must both have run.
   */
  public void updateSequenceConfigColor(boolean state) {
    if (state) {
      this.sequenceConfigTitle.setSectionTitleColor(STGraphicChart.LightGreen.getColor());
      this.sequenceConfigBottomLine.setSectionTitleColor(STGraphicChart.LightGreen.getColor());

    } else {
      this.sequenceConfigTitle.setSectionTitleColor(STGraphicChart.Fuchsia.getColor());
      this.sequenceConfigBottomLine.setSectionTitleColor(STGraphicChart.Fuchsia.getColor());
    }

  }

  /**
   * Starts with empty text, so the row shows nothing until updateSequenceConfigWarning fills it.
   */
  public void createSequenceConfigWarning() {
    this.sequenceConfigWarning = new ConfigurableDashboardLine("");
    this.sequenceConfigWarning.createSubTitle();
    this.sequenceConfigWarning.getLeftLabel().setForeground(STGraphicChart.Fuchsia.getColor());
    this.panel.add(this.sequenceConfigWarning.getPanel());

  }

  /**
   * The text is wrapped in html tags so the bold tags and the br render inside the JLabel. True
   * shows a short light green message. False shows a fuchsia warning, and adds a second line about
   * SMPS only when PowerInfo reports an MCU with external SMPS.
   */
  public void updateSequenceConfigWarning(boolean state) {
    final JLabel sequenceConfigLabel = this.sequenceConfigWarning.getLeftLabel();
    if (state) {
      sequenceConfigLabel
          .setText("<html><b>Auto Refresh ON</b> automatically update sequence table, display and results in the right panel.</html>");
      sequenceConfigLabel.setForeground(STGraphicChart.LightGreen.getColor());
    } else {
      StringBuilder textBuilder = new StringBuilder();

      textBuilder
          .append("<html>")
          .append(
              "Changes in <b>Sequence Configuration</b> will be visible in the right panel only if <b>Auto Refresh</b> is <b>ON</b> or by using <b>Generate</b> button.");
      // Checked on every call to the global PowerInfo, so the extra sentence follows the current
      // MCU rather than the one present when the row was created.
      if (PowerInfo.getPowerInfo().isMcuWithExternalSmps()) {
        textBuilder
            .append(" ")
            .append(
                "<br>Consumption changes caused by <b>SMPS</b> mode are not taken into account by the <b>Sequence generator</b>.");
      }
      textBuilder.append("</html>");

      sequenceConfigLabel.setText(textBuilder.toString());
      sequenceConfigLabel.setForeground(STGraphicChart.Fuchsia.getColor());
    }

  }

  /**
   * Kept so updateResultsTitle can rewrite its text later.
   */
  public void createResultsTitle(String title) {
    this.resultsTitle = new ConfigurableDashboardLine(title);
    this.resultsTitle.createSectionTitle();
    this.panel.add(this.resultsTitle.getPanel());
  }

  /**
   * Builds the text by string concatenation: temperature 25, vdd 3.3f and valueSearched "Typ" give
   * "Results at Typ 25°C / 3.3V". A null vdd prints as "null".
   */
  public void updateResultsTitle(int temperatureToCompute, Float vddToCompute, String valueSearched) {
    this.resultsTitle.setSectionTitle("<html>Results at " + valueSearched + " " + temperatureToCompute + "°C / "
        + vddToCompute + "V" + "</html>");
  }

  /**
   * The boolean is passed straight to setCollapsed. The listener is registered on the row's sub
   * pane, so the caller hears that pane's property changes; the row itself is not stored.
   */
  public void createGeneratorInfo(String title, String text, boolean expanded, PropertyChangeListener listener) {

    final ConfigurableDashboardLine generatorInfo = new ConfigurableDashboardLine(title, text);
    generatorInfo.createInfo();
    generatorInfo.setCollapsed(expanded);
    generatorInfo.getSubPane().addPropertyChangeListener(listener);
    this.panel.add(generatorInfo.getPanel());
  }

  /**
   * Same construction as createGeneratorInfo with different text; neither row can be reached
   * afterwards through this class.
   */
  public void createDefaultSequenceInfo(String title, String text, boolean expanded, PropertyChangeListener listener) {
    final ConfigurableDashboardLine defaultSequenceInfo = new ConfigurableDashboardLine(title, text);
    defaultSequenceInfo.createInfo();
    defaultSequenceInfo.setCollapsed(expanded);
    defaultSequenceInfo.getSubPane().addPropertyChangeListener(listener);
    this.panel.add(defaultSequenceInfo.getPanel());
  }

  public void createAverageCurrent(String title, String averageCurrentInfo) {

    this.averageCurrent = new ConfigurableDashboardLine(title, averageCurrentInfo);
    this.averageCurrent.createInfoLabels();
    this.panel.add(this.averageCurrent.getPanel());
  }

  /**
   * Replaces both labels, so the title given at creation does not persist.
   */
  public void updateAverageCurrent(String title, String averageCurrentInfo) {
    this.averageCurrent.getLeftLabel().setText(title);
    this.averageCurrent.getRightLabel().setText(averageCurrentInfo);
  }

  public void createSequenceType(String title, String info) {
    this.sequenceType = new ConfigurableDashboardLine(title, info);
    this.sequenceType.createInfoLabels();
    this.panel.add(this.sequenceType.getPanel());
  }

  /**
   * The left label is reset to a fixed "Sequence Type " text on each update, replacing the title
   * passed at creation; only the right label follows the argument.
   */
  public void updateSequenceType(String type) {
    this.sequenceType.getLeftLabel().setText("Sequence Type ");
    this.sequenceType.getRightLabel().setText(type);
  }

  /**
   * The button offers the opposite action: true means Auto Refresh is on, so it reads "Disable",
   * and false reads "Enable".
   */
  public void updateRefreshButtonState(boolean state) {
    if (state) {
      this.autoGenerationButton.getButton().setText("Disable Auto Refresh");
    } else {
      this.autoGenerationButton.getButton().setText("Enable Auto Refresh");
    }
  }

  /**
   * Keeps the bubble color, label text and tooltip in step: green and ON for true, fuchsia and OFF
   * for false. Both tooltips point the user to the button on the left.
   */
  public void updateSequenceRefreshStateLabel(boolean state) {
    final JLabel label = this.autoGenerationButton.getRightLabel();
    if (state) {
      this.autoGenerationButton.setBubbleBorderedLabelColor(STGraphicChart.LightGreen.getColor());
      label.setText("Auto Refresh ON");
      label
          .setToolTipText("Auto Refresh is an automatic update of sequence table, display and results in the right panel. Press the button on the left to disable Auto Refresh");
    } else {
      this.autoGenerationButton.setBubbleBorderedLabelColor(STGraphicChart.Fuchsia.getColor());
      label.setText("Auto Refresh OFF");
      label
          .setToolTipText("Auto Refresh is an automatic update of sequence table, display and results in the right panel. Press the button on the left to enable Auto Refresh");
    }
  }

  /**
   * A null Boolean throws a NullPointerException on unboxing, as in updateGenerateButtonState.
   */
  public void setEnabledRefreshButton(Boolean b) {
    this.autoGenerationButton.getButton().setEnabled(b);
  }

  public void updateRefreshButtonToolTip(String string) {
    this.autoGenerationButton.getButton().setToolTipText(string);
  }

  /**
   * Reads the live state of the Swing button, so it reflects any enable call made through
   * setEnabledRefreshButton.
   */
  public Boolean isRefreshButtonEnabled() {
    return this.autoGenerationButton.getButton().isEnabled();
  }

  public void updateSaveInitialSequenceBox(boolean b) {
    this.saveInitialSequenceCheckBox.selectCheckBox(b);
  }

  /**
   * Exposes the JCheckBox itself, so callers can change more than the enable and select helpers
   * here allow.
   */
  public JCheckBox getSaveInitialSequenceBox() {
    return this.saveInitialSequenceCheckBox.getCheckBox();
  }

  /**
   * Only changes whether the box can be clicked, not whether it is selected;
   * updateSaveInitialSequenceBox sets selection.
   */
  public void enableInitialSequenceBox() {
    getSaveInitialSequenceBox().setEnabled(true);
  }

  public void disableInitialSequenceBox() {
    getSaveInitialSequenceBox().setEnabled(false);
  }

  /**
   * Reaches the spinner inside the sequence duration row, so createSequenceDuration must have run
   * first.
   */
  public void addListenerToSpinnerDuration(ChangeListener listener) {
    this.sequenceDuration.addListenerToSpinner(listener);
  }

  public void addListenerToTimeUnitBox(ItemListener itemListener) {
    this.sequenceDuration.addListenerToCombo(itemListener);
  }

  /**
   * Needs createTimeSlider to have run; the listener is attached to the slider inside that row.
   */
  public void addListenerToTimeSlider(ChangeListener listener) {
    this.timeSlider.addListenerToSlider(listener);
  }

  public void addListenerToActiveModeBox(ItemListener itemListener) {
    this.activeModeBox.addListenerToCombo(itemListener);
  }

  public void addListenerToVeryLowModeBox(ItemListener itemListener) {
    this.veryLowModeBox.addListenerToCombo(itemListener);
  }

  /**
   * Rows added to the panel after this call still appear, because the pane holds the same panel
   * object.
   */
  public void addPanelToPane() {
    this.pane.add(this.panel);
  }

  /**
   * The text goes to the sub-title row as HTML through setTimeSliderHTMLTitle.
   */
  public void updateTimeSliderTitle(String text) {
    this.timeSliderTitle.setTimeSliderHTMLTitle(text);
  }

  public void updateActiveConsumption(String title, String consumption) {
    this.activeConsumption.setConsumptionLabel(title, consumption);
  }

  /**
   * The list and the listener travel together to updateSlider, which supplies new slider values
   * for this row.
   */
  public void updateActiveConsumptionSlider(List<Float> consumptionOfPossibleValues, ChangeListener listener) {
    this.activeConsumptionSlider.updateSlider(consumptionOfPossibleValues, listener);
  }

  /**
   * Used instead of updateActiveConsumptionSlider when there are no values to show.
   */
  public void updateActiveConsumptionSliderInEmpty() {
    this.activeConsumptionSlider.updateSliderInEmpty();
  }

  /**
   * The left label is set directly, while the value goes through setFixedLine.
   */
  public void updateCpuFrequency(String title, String value) {
    this.cpuFrequency.getLeftLabel().setText(title);
    this.cpuFrequency.setFixedLine(value);
  }

  public void updateCpuFrequencySlider(List<Float> possibleFrequencies, ChangeListener listener) {
    this.cpuFrequencySlider.updateSlider(possibleFrequencies, listener);

  }

  public void updateCpuFrequencySliderInEmpty() {
    this.cpuFrequencySlider.updateSliderInEmpty();
  }

  public void updateDmips(String value) {
    this.dmips.setFixedLine(value);

  }

  public void updateVeryLowConsumption(String title, String consumption) {
    this.veryLowConsumption.setConsumptionLabel(title, consumption);
  }

  public void updateVeryLowConsumptionSlider(List<Float> possibleValues, ChangeListener listener) {
    this.veryLowConsumptionSlider.updateSlider(possibleValues, listener);
  }

  public void updateVeryLowConsumptionSliderInEmpty() {
    this.veryLowConsumptionSlider.updateSliderInEmpty();

  }

  public void selectItemInActiveModeBox(String item) {
    this.activeModeBox.setComboWithItem(item);
  }

  public void selectItemInVeryLowModeBox(String item) {
    this.veryLowModeBox.setComboWithItem(item);
  }

  /**
   * JSlider.setValue clamps the number to the slider's current range and notifies its change
   * listeners when the value actually changes. The same holds for the other select methods below.
   */
  public void selectValueInActiveConsumptionSlider(int number) {
    this.activeConsumptionSlider.getSlider().setValue(number);
  }

  public void selectValueInCpuFrequencySlider(int number) {
    this.cpuFrequencySlider.getSlider().setValue(number);
  }

  public void selectValueInVeryLowConsumptionSlider(int number) {
    this.veryLowConsumptionSlider.getSlider().setValue(number);
  }

  public void selectValueInTimeSlider(int number) {
    this.timeSlider.getSlider().setValue(number);
  }

  /**
   * Only repaints the task pane; rows added after layout are not revalidated here.
   */
  public void repaint() {
    this.pane.repaint();
  }

  /**
   * The getters return the stored rows and give null for any row whose create method has not yet
   * run.
   */
  public ConfigurableDashboardLine getGenerateButton() {
    return this.generateButton;
  }

  public ConfigurableDashboardLine getResetButton() {
    return this.resetButton;
  }

  public ConfigurableDashboardLine getSequenceDuration() {
    return this.sequenceDuration;
  }

  public ConfigurableDashboardLine getTimeSlider() {
    return this.timeSlider;
  }

  public ConfigurableDashboardLine getActiveConsumptionSlider() {
    return this.activeConsumptionSlider;
  }

  public ConfigurableDashboardLine getActiveModeBox() {
    return this.activeModeBox;
  }

  public ConfigurableDashboardLine getCpuFrequencySlider() {
    return this.cpuFrequencySlider;
  }

  public ConfigurableDashboardLine getVeryLowConsumptionSlider() {
    return this.veryLowConsumptionSlider;
  }

  public ConfigurableDashboardLine getVeryLowModeBox() {
    return this.veryLowModeBox;
  }

  /**
   * The pane the caller embeds in its own layout; it holds the rows only after addPanelToPane.
   */
  public JXTaskPane getPane() {
    return this.pane;
  }
}
