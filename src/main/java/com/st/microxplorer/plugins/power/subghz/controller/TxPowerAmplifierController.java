package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * listens actions/events in the GUI Power Amplifier view.
 *
 */
public class TxPowerAmplifierController extends SubGhzConfigController implements ItemListener{

  /**
   * Constructor for the Tx Power Amplifier controller.
   */
  public TxPowerAmplifierController(SubGhzConfigView subGhzConfigView) {
    super(subGhzConfigView);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Ignores the DESELECTED event for the previous amplifier.
    if(e.getStateChange() == ItemEvent.SELECTED) {
      super.getSubGhzConfigModel().setTxPowerAmplifier(subGhzConfigView.getSelectedPowerAmplifier());
      //Update Output Power values
      super.getSubGhzConfigModel().updateTxOutputPowerValues();
      subGhzConfigView.updateOutputPowerComboBoxValues();
      //Update current values
      super.getSubGhzConfigModel().updateTxCurrentValues();
      subGhzConfigView.updateTxCurrentvalues();
    }
  }
}
