/*
 * When a new modulation is selected, this copies it from the view into the shared model, has the
 * model recompute the Rx currents, then refreshes their display in the view.
 */
package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * listens actions/events in the GUI RxModulationCombo view.
 *
 */
public class RxModulationController extends SubGhzConfigController implements ItemListener{

  /**
   * Constructor for the RxModulationController .
   */
  public RxModulationController(SubGhzConfigView subGhzConfigView) {
    super(subGhzConfigView);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // A combo box fires DESELECTED for the old item and SELECTED for the new one, so this filter
    // runs the update once per change.
    if(e.getStateChange() == ItemEvent.SELECTED) {
      // The modulation is stored before updateRxCurrentValues runs, and the view refresh comes
      // last.
      super.getSubGhzConfigModel().setModulation(subGhzConfigView.getSelectedModulation());
      //Update Rx current values
      super.getSubGhzConfigModel().updateRxCurrentValues();
      subGhzConfigView.updateRxCurrentValues();
    }  
  }
}
