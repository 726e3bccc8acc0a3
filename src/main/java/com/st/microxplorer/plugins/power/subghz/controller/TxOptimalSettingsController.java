package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * listens actions/events in the GUI Optimal Settings view.
 *
 */
public class TxOptimalSettingsController extends SubGhzConfigController implements ItemListener{

  /**
   * Constructor for the TxOptimalSettingsController.
   */
  public TxOptimalSettingsController(SubGhzConfigView subGhzConfigView) {
    super(subGhzConfigView);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // There is no SELECTED check, so this runs on both select and deselect. The optimal-settings
    // state is then reapplied each time.
    super.getSubGhzConfigModel().setTxOptimalSettings(subGhzConfigView.getOptimalSettings());
    //Update output power values
    super.getSubGhzConfigModel().optimizeTxOutputPowerValues();
    subGhzConfigView.updateOutputPowerComboBoxValues();
    //Update Tx current values
    super.getSubGhzConfigModel().updateTxCurrentValues();
    subGhzConfigView.updateTxCurrentvalues();
  }
}
