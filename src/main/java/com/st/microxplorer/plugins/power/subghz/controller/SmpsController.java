package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * listens actions/events in the GUI Smps view.
 *
 */
public class SmpsController extends SubGhzConfigController implements ItemListener{

  /**
   * Constructor for the SMPS controller.
   */
  public SmpsController(SubGhzConfigView subGhzConfigView) {
    super(subGhzConfigView);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Ignores the DESELECTED event for the old SMPS choice.
    if(e.getStateChange() == ItemEvent.SELECTED) {
      super.getSubGhzConfigModel().setSmps(subGhzConfigView.getSelectedSmps());
      //Update Power Amplifier values
      super.getSubGhzConfigModel().updateTxPowerAmplifierValues();
      subGhzConfigView.updatePowerAmplifierComboBoxValues();
      //Update Tx output power values
      super.getSubGhzConfigModel().updateTxOutputPowerValues();
      subGhzConfigView.updateOutputPowerComboBoxValues();
      //Update Tx current values
      super.getSubGhzConfigModel().updateTxCurrentValues();
      subGhzConfigView.updateTxCurrentvalues();
      //Update Rx current values
      super.getSubGhzConfigModel().updateRxCurrentValues();
      subGhzConfigView.updateRxCurrentValues();
    }
  }
}
