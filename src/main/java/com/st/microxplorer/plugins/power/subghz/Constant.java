/*
 * Each enum constant carries the label shown in the SubGHz configuration pane: captions, units,
 * HTML wrappers, JSON file names and event names. toString returns that label.
 */
package com.st.microxplorer.plugins.power.subghz;

public enum Constant{
  
  PANE_TITLE("SUBGHZ Configuration"),
  
  BAND("Frequency Band"),
  HIGH("High"),
  LOW("Low"),
  CYCLE_TIME("Cycle Time (s)"),
  
  SMPS("SMPS"),
  SMPS_OFF("Off"),
  SMPS_ON("On"),
  
  CONFIGURABLE_PARAMETERS("Configurable Parameters"),
  TX_PARAMETERS("Tx Parameters"),
  RX_PARAMETERS("Rx Parameters"),
  
  HTML_START("<html>"),
  HTML_END("</html>"),
  AT("at"),
  
  DEGREE_UNIT("\u00b0C"),
  VOLT_UNIT("V"),
  
  POWER_AMPLIFIER("Power Amplifier"),
  HIGH_POWER("High Power"),
  LOW_POWER("Low Power"),
  OUTPUT_POWER("Output Power"),
  DBM_UNIT("dBm"),
  MILLIAMP_UNIT("mA"),
  
  OPTIMAL_SETTINGS("Optimal Settings"),
  MODULATION("Modulation"),
  FSK("FSK"),
  LORA("LORA"),
  LORAWAN("LORAWAN"),
  
  RX_BOOSTED("Rx Boosted"),
  
  TX_CURRENT("Tx Current"),
  RX_CURRENT("Rx Current"),
  
  TX_FILE("tx_subghz.json"),
  RX_FILE("rx_subghz.json"),
  
  TEMPERATURE_CHANGED_EVENT("Temperature Changed"),
  VDD_CHANGED_EVENT("Vdd Changed");
  
  
  /**
   * This is a plain int field, not an enum constant, so it carries no label.
   */
  public static final int ONE_MILLION = 1000000;
  
  private final String name;

  //Private constructor
  private Constant(String name){
    this.name = name;
  }
  
  /**
   * Returns the displayed value of the constant.
   */
  @Override
  public String toString(){
    // For example, TX_FILE.toString() gives "tx_subghz.json", while name() still gives "TX_FILE".
    return name;
  }
}
