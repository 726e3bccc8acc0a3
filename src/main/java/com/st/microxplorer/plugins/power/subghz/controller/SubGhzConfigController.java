/*
 * Base for the SubGHz item controllers. It holds the view and reaches the model through it.
 */
package com.st.microxplorer.plugins.power.subghz.controller;

import com.st.microxplorer.plugins.power.subghz.model.SubGhzConfigModel;
import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;

import java.util.EventListener;

public class SubGhzConfigController implements EventListener{

  protected SubGhzConfigView subGhzConfigView;

  /**
   * Constructor for the SubGHz controller.
   */
  public SubGhzConfigController(SubGhzConfigView subGhzConfigView) {
    this.subGhzConfigView = subGhzConfigView;
  }

  /**
   * Returns the SubGhz view.
   */
  public SubGhzConfigView getSubGhzConfigView() {
    return subGhzConfigView;
  }

  /**
   * Returns the SubGhz model.
   */
  public SubGhzConfigModel getSubGhzConfigModel() {
    // The model is fetched from the view on each call rather than cached, so this follows whatever
    // model the view holds at that moment.
    return subGhzConfigView.getSubGhzConfigModel();
  }
}
