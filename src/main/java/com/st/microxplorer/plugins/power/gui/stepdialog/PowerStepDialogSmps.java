package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * SMPS part of the step dialog, for MCUs with an external SMPS: the SMPS mode of the step and its
 * warnings. A chosen mode is set on PowerSmps and reported to the dialog with
 * SMPS_PROPERTY_CHANGED.
 */
public class PowerStepDialogSmps {

  private static final List<String> SMPS_MODES = Arrays.asList(Constant.SMPS_CONNECTED,
      Constant.SMPS_DISCONNECTED, Constant.SMPS_OFF);

  private static final String NO_SMPS_MODE_WARNING = "No SMPS mode possible after the previous step";

  private PowerStepDialog dialog;
  private JPanel panel;
  private JComboBox<String> smpsModeBox;
  private JLabel noStepWarningLabel;
  private JLabel warningLabel;

  /**
   * Built by the dialog constructor, before the dialog's bound support exists: the support is
   * only read when the user chooses a mode.
   */
  public PowerStepDialogSmps(PowerStepDialog dialog) {
    this.dialog = dialog;

    JLabel smpsModeLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().MODE);
    smpsModeLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, smpsModeLabel.getHeight()));
    smpsModeBox = new JComboBox<>();
    smpsModeBox.setName("SMPS_MODE_BOX");
    // Until a mode and a range are chosen only the placeholder is offered.
    disableSmpsBox();
    smpsModeBox.addItemListener(listenerForSmpsModeBox);

    // Same offsets as the other grids of the dialog on external SMPS MCUs.
    JPanel modePanel = new JPanel(new SpringLayout());
    modePanel.add(smpsModeLabel);
    modePanel.add(smpsModeBox);
    SpringUtilities.makeCompactGrid(modePanel, 1, 2, 6, 1, 6, 3);

    noStepWarningLabel = GraphicalSetting.createPlainFontLabel("");
    noStepWarningLabel.setForeground(STGraphicChart.Fuchsia.getColor());
    warningLabel = GraphicalSetting.createPlainFontLabel("");
    warningLabel.setForeground(STGraphicChart.Fuchsia.getColor());

    Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine, String.format(
        GraphicalSetting.getBoldFormattedString(), PowerMsg.get().SMPS));
    dialog.setDefaultTitleBorder(border);
    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(border);
    panel.add(modePanel);
    panel.add(noStepWarningLabel);
    panel.add(warningLabel);
  }

  public JPanel getPanel() {
    return panel;
  }

  public JComboBox<String> getSmpsModeComboBox() {
    return smpsModeBox;
  }

  /**
   * A mode counts as selected when the placeholder is not selected. While the SMPS is not used the
   * box keeps its placeholder, which the dialog reports as NOT_USED, and the step needs no mode.
   */
  public boolean isSomeModeSelected() {
    return !PowerSmps.getPowerSmps().isUsed()
        || !PowerMsg.get().CHOOSE_ITEM.equals(smpsModeBox.getSelectedItem());
  }

  /**
   * Offers every SMPS mode again.
   */
  public void updateSmpsBox() {
    fillSmpsBox(SMPS_MODES);
    smpsModeBox.setEnabled(true);
  }

  /**
   * Leaves only the placeholder in the box and disables it.
   */
  public void disableSmpsBox() {
    fillSmpsBox(new ArrayList<String>());
    smpsModeBox.setEnabled(false);
  }

  /**
   * Offers only the modes allowed after the previous step.
   *
   * @param modes SMPS modes allowed by the SMPS transitions checker
   */
  public void setPossibleMode(List<String> modes) {
    Traces.debugTrace("[PowerStepDialogSmps/setPossibleMode] possible modes: " + modes);
    fillSmpsBox(modes);
  }

  public void warningNoStepAvailable() {
    noStepWarningLabel.setText(NO_SMPS_MODE_WARNING);
  }

  public void removeNoStepWarning() {
    noStepWarningLabel.setText("");
  }

  public void displayWarning(String warning) {
    warningLabel.setText(warning);
  }

  /**
   * Clears the warning only if it is the given one.
   */
  public void removeWarning(String warning) {
    if (warningLabel.getText().equals(warning)) {
      warningLabel.setText("");
    }
  }

  /**
   * Refills the box with the given modes, keeping the selected mode when it is still offered. As
   * in the other boxes of the dialog, the placeholder comes first unless a single mode is offered,
   * which is then selected. The mode then selected is set on PowerSmps; the dialog refreshes
   * itself after the event that caused the refill.
   */
  private void fillSmpsBox(List<String> modes) {
    Object previousMode = smpsModeBox.getSelectedItem();
    List<String> items = new ArrayList<>();
    if (modes.size() != 1) {
      items.add(PowerMsg.get().CHOOSE_ITEM);
    }
    items.addAll(modes);
    dialog.removing = true;
    smpsModeBox.removeAllItems();
    for (String item : items) {
      smpsModeBox.addItem(item);
    }
    if (modes.contains(previousMode)) {
      smpsModeBox.setSelectedItem(previousMode);
    }
    dialog.removing = false;
    GraphicalSetting.setPlainFont(smpsModeBox);
    GraphicalSetting.setComboxColor(smpsModeBox);
    PowerSmps.getPowerSmps().setMode(getSelectedMode());
  }

  /**
   * @return the selected mode, NOT_USED for the placeholder
   */
  private String getSelectedMode() {
    String mode = smpsModeBox.getSelectedItem().toString();
    if (mode.equals(PowerMsg.get().CHOOSE_ITEM)) {
      mode = Constant.SMPS_NOT_USED;
    }
    return mode;
  }

  /**
   * A mode chosen by the user is set on PowerSmps and reported to the dialog.
   */
  private ItemListener listenerForSmpsModeBox = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.SELECTED && !dialog.removing) {
        String mode = getSelectedMode();
        Traces.debugTrace("[PowerStepDialogSmps/listenerForSmpsModeBox] mode: " + mode);
        PowerSmps.getPowerSmps().setMode(mode);
        dialog.getBoundSupport().firePropertyChange(Constant.SMPS_PROPERTY_CHANGED, "", mode);
      }
    }
  };
}
