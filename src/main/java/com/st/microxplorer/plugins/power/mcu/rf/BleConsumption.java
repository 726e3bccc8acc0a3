package com.st.microxplorer.plugins.power.mcu.rf;

import java.io.Serializable;

/**
 * One row of BLE consumption parameters. aConstant and cConstant start at 0, and the stop averages
 * use whatever the calculate methods last set them to.
 */
public class BleConsumption  implements Serializable {

private static final long serialVersionUID = 1L;

/**
 * The payload minimum of 6 is subtracted in the on-time and aConstant formulas, so a payload of
 * exactly 6 adds no payload term there.
 */
private static int minPayload = 6;

private String mode;

private String powerLevel;

private boolean smps;

private float vdd;

private String aFormula;

private float bConstant;

private String cFormula;

private float dConstant;

private float eConstant;

private float stop0;

private float stop1;

private float stop2;

private float peak;

private float aCoefficient;

private float bCoefficient;

private float cCoefficient;

private float dCoefficient;

private float aConstant;

private float cConstant;

  /**
   * Constructor
   */
  public BleConsumption(
                        String mode,
                        String powerLevel,
                        boolean smps,
                        float vdd,
                        String aFormula,
                        float bConstant,
                        String cFormula,
                        float dConstant,
                        float eConstant,
                        float stop0,
                        float stop1,
                        float stop2,
                        float peak,
                        float aCoefficient,
                        float bCoefficient,
                        float cCoefficient,
                        float dCoefficient ) {
    
    this.mode = mode;
    this.powerLevel = powerLevel;
    this.smps = smps;
    this.vdd = vdd;
    this.bConstant = bConstant;
    this.aFormula = aFormula;
    this.cFormula = cFormula;
    this.dConstant = dConstant;
    this.eConstant = eConstant;
    this.stop0 = stop0;
    this.stop1 = stop1;
    this.stop2 = stop2;
    this.peak = peak;
    this.aCoefficient = aCoefficient;
    this.bCoefficient = bCoefficient;
    this.cCoefficient = cCoefficient;
    this.dCoefficient = dCoefficient;
    // The derived constants stay 0 until calculateaConstant and calculatecConstant run.
    this.aConstant = 0.0F;
    this.cConstant = 0.0F;
  }

  /**
   * Getter for mode
   */
  public String getMode() {
    return mode;
  }

  /**
   * Getter for Power Level
   */
  public String getPowerLevel() {
    return powerLevel;
  }

  /**
   * Getter for is smps
   */
  public boolean isSmps() {
    return smps;
  }

  /**
   * Getter for Vdd
   */
  public float getVdd() {
    return vdd;
  }

  /**
   * Getter for peak consumption
   */
  public float getPeak() {
    return peak;
  }

  /**
   * Method to calculate aConstant
   */
  public void calculateaConstant(float connectionInterval, int txPayload) {

    // The literal "aFormula" selects the computed formula; any other non-empty text must parse as
    // a float (else NumberFormatException), and empty gives 0. A null aFormula throws
    // NullPointerException.
    if(aFormula.equals("aFormula")) {
      // Example: coefficients a=1, b=2, c=3, d=1, dConstant=0.5, interval 10, payload 8 gives
      // (1*10+2)*3 - (8-6)*1*0.5 = 35.
      aConstant = (aCoefficient * connectionInterval + bCoefficient) * cCoefficient
                  - (txPayload - minPayload) * dCoefficient * dConstant;
    } else if (!aFormula.isEmpty()) {
      aConstant = Float.parseFloat(aFormula);
    } else {
      aConstant = 0.0F;
    }
  }

  /**
   * Method to calculate cConstant
   */
  public void calculatecConstant(int txPayload) {

    // Same rule as aConstant: the literal "cFormula" computes the value, other text is parsed, and
    // empty gives 0.
    if(cFormula.equals("cFormula")) {
      // Example: payload 8, aCoefficient=1, bCoefficient=2, dConstant=0.5 gives 8 + 2 - 0.5*6 = 7.
      cConstant = txPayload * aCoefficient + bCoefficient - dConstant * minPayload;
    } else if (!cFormula.isEmpty()) {
      cConstant = Float.parseFloat(cFormula);
    } else {
      cConstant = 0.0F;
    }
  }

  /**
   * Method to calculate total average consumption in STOP2
   */
  public float calculateTotalAverageStop2Consumption( float connectionInterval, float txPayload ) {
    // Result is (on + off) * 1000 * eConstant / connectionInterval; the three stop variants differ
    // only in the stop factor used. An interval of 0 gives Infinity or NaN.
    return ( calculateBleOnConsumption(txPayload) + calculateBleOffStop2Consumption(connectionInterval, txPayload) )
           * 1000 * eConstant / connectionInterval;
  }

  /**
   * Method to calculate total average consumption in STOP1
   */
  public float calculateTotalAverageStop1Consumption( float connectionInterval, float txPayload ) {
    return ( calculateBleOnConsumption(txPayload) + calculateBleOffStop1Consumption(connectionInterval, txPayload) )
           * 1000 * eConstant / connectionInterval;
  }

  /**
   * Method to calculate total average consumption in STOP0
   */
  public float calculateTotalAverageStop0Consumption( float connectionInterval, float txPayload ) {
    return ( calculateBleOnConsumption(txPayload) + calculateBleOffStop0Consumption(connectionInterval, txPayload) )
           * 1000 * eConstant / connectionInterval;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  /**
   * Method to calculate the consumption while BLE is on
   */
  private float calculateBleOnConsumption(float txPayload ) {
    return aConstant + (bConstant * (txPayload - minPayload));
  }

  /**
   * Method to calculate the time BLE is off in STOP2 and make calculation using the average consumption
   */
  private float calculateBleOffStop2Consumption( float connectionInterval, float txPayload ) {
    return stop2 * calculatePartOfBleOffStopConsumption(connectionInterval, txPayload);
  }

  /**
   * Method to calculate the time BLE is off in STOP1 and make calculation using the average consumption
   */
  private float calculateBleOffStop1Consumption( float connectionInterval, float txPayload ) {
    return stop1 * calculatePartOfBleOffStopConsumption(connectionInterval, txPayload);
  }

  /**
   * Method to calculate the time BLE is off in STOP0 and make calculation using the average consumption
   */
  private float calculateBleOffStop0Consumption( float connectionInterval, float txPayload ) {
    return stop0 * calculatePartOfBleOffStopConsumption(connectionInterval, txPayload);
  }

/**
   * Method to calculate the time BLE is off common parts
   */
  private float calculatePartOfBleOffStopConsumption( float connectionInterval, float txPayload ) {
    // Off time is the interval minus the on time cConstant + payload*dConstant, and it goes
    // negative if the on time exceeds the interval. Example: 100 - (10 + 20*0.5) = 80.
    return connectionInterval - (cConstant + (txPayload * dConstant));
  }
  
  @Override
  public String toString() {
    // stop0, stop1, aConstant and cConstant are not included in the text.
    return "BleConsumption [mode=" + mode + ", powerLevel=" + powerLevel + ", smps=" + smps + ", vdd=" + vdd + ", aFormula="
           + aFormula + ", bConstant=" + bConstant + ", cFormula=" + cFormula + ", dConstant=" + dConstant
           + ", eConstant=" + eConstant + ", stop2=" + stop2 + ", peak=" + peak + ", aCoefficient=" + aCoefficient
           + ", bCoefficient=" + bCoefficient + ", cCoefficient=" + cCoefficient + ", dCoefficient=" + dCoefficient + "]";
  }
  

  
}
