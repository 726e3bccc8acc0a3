package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * listens actions/events in the GUI RxBoostedBox view.
 *
 */
public class RxBoostedController extends SubGhzConfigController implements ItemListener{

  /**
   * Constructor for the RxBoostedController.
   */
  public RxBoostedController(SubGhzConfigView subGhzConfigView) {
    super(subGhzConfigView);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    //Update Rx current values
    super.getSubGhzConfigModel().setRxBoosted(subGhzConfigView.getRxBoosted());
    // There is no SELECTED check, so this runs on every state change. Both checking and unchecking
    // refresh the Rx current.
    super.getSubGhzConfigModel().updateRxCurrentValues();
    subGhzConfigView.updateRxCurrentValues();
  }
}
