package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * listens actions/events in the GUI Output Power view.
 *
 */
public class TxOutputPowerController extends SubGhzConfigController implements ItemListener{

  /**
   * Constructor for the TxOutputPowerController.
   */
  public TxOutputPowerController(SubGhzConfigView subGhzConfigView) {
    super(subGhzConfigView);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Only the newly selected output power is handled, not the DESELECTED event for the old one.
    if(e.getStateChange() == ItemEvent.SELECTED) {
      super.getSubGhzConfigModel().setTxOutputPower(subGhzConfigView.getSelectedOutputPower());
      //Update current values
      super.getSubGhzConfigModel().updateTxCurrentValues();
      subGhzConfigView.updateTxCurrentvalues();
      //Update Rx current values
      super.getSubGhzConfigModel().updateRxCurrentValues();
      subGhzConfigView.updateRxCurrentValues();
    } 
  }
}
