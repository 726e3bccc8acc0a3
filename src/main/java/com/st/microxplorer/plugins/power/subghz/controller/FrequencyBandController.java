package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * listens actions/events in the GUI Frequency Band view.
 *
 */
public class FrequencyBandController extends SubGhzConfigController implements ItemListener{

  /**
   * Constructor for the SubGHz Frequency Band controller.
   */
  public FrequencyBandController(SubGhzConfigView subGhzConfigView) {
    super(subGhzConfigView);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Changing a combo selection fires DESELECTED for the old item and SELECTED for the new one;
    // this check keeps the refresh to one run.
    if(e.getStateChange() == ItemEvent.SELECTED) {
      // Each model update runs before its matching view refresh, so the view reads the new values.
      // Output power is refreshed before Tx current.
      super.getSubGhzConfigModel().setBand(subGhzConfigView.getSelectedBand());
      //Update Tx output power values
      super.getSubGhzConfigModel().updateTxOutputPowerValues();
      subGhzConfigView.updateOutputPowerComboBoxValues();
      //Update Tx current values
      super.getSubGhzConfigModel().updateTxCurrentValues();
      subGhzConfigView.updateTxCurrentvalues();
      //Update Rx current values
      super.getSubGhzConfigModel().updateRxCurrentValues();
      subGhzConfigView.updateRxCurrentValues();

      super.getSubGhzConfigModel().getSelectedFrequencyBand();
      subGhzConfigView.updateOnFrequencyBandChange();    
    }
  }
}
