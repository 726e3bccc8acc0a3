/*
 * Holds the current figures for one Zigbee radio configuration and computes an average Stop 2
 * current from the poll period, request period and payload size. The average sums per-event costs
 * for polls and requests, then adds a Stop 2 share for the time left in the longer period, and
 * returns the sum times 1000. getPeak instead divides the stored peak by 1000.
 */
package com.st.microxplorer.plugins.power.mcu.rf;

public class ZigbeeConsumption {

  private static final long serialVersionUID = 1L;
  
  private static int THOUSAND = 1000;

  private String mode;

  private String powerLevel;

  private boolean smps;

  private float vdd;

  private float peak;

  private float aConstant;

  private float bConstant;

  private float cConstant;

  private float oConstant;

  private float sConstant;

  private float uConstant;

  /**
   * Zigbee consumption Constructor
   */
  public ZigbeeConsumption(
                           String mode,
                           String powerLevel,
                           boolean smps,
                           float vdd,
                           float peak,
                           float aConstant,
                           float bConstant,
                           float cConstant,
                           float oConstant,
                           float sConstant,
                           float uConstant ) {

    this.mode = mode;
    this.powerLevel = powerLevel;
    this.smps = smps;
    this.vdd = vdd;
    this.peak = peak; 
    this.aConstant = aConstant;
    this.bConstant = bConstant;
    this.cConstant = cConstant;
    this.oConstant = oConstant;
    this.sConstant = sConstant;
    this.uConstant = uConstant;
  }
  
  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  /**
   * Getter for Mode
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
    return peak / THOUSAND;
  }

  /**
   * Method to calculate Total Average Stop 2 Consumption
   */
  public float calculateTotalAverageStop2Consumption(float pollPeriodicityValue,
                                                     float requestPeriodicityValue,
                                                     float payloadValue)
  {

    // This is a fixed multiplier applied at the end to the idle fraction of the longer period.
    float stopConsumption = 3.0F;

    float myIntermediateValue = 0.0F;

    float result = 0.0F;

    // Each periodic term is added only for a positive period, so a zero period adds nothing here
    // instead of dividing by zero.
    if(pollPeriodicityValue > 0) {

      result += (aConstant / pollPeriodicityValue);
    }

    if(requestPeriodicityValue > 0) {

      result +=  bConstant / requestPeriodicityValue;

      // (int) payloadValue / 57 is integer division: a payload of 120 counts as 2, and any payload
      // below 57 counts as 0, which drops the c term.
      result += cConstant * (((int) payloadValue / 57)) / requestPeriodicityValue;
    }

    // A zero request period also takes this branch, and the intermediate term then reduces to s +
    // u when the poll period is positive.
    if(requestPeriodicityValue > pollPeriodicityValue || requestPeriodicityValue == 0.0F){

      myIntermediateValue += oConstant * ((int) requestPeriodicityValue / pollPeriodicityValue)
                             + sConstant + uConstant;

    }else{

      myIntermediateValue += oConstant + (((int) pollPeriodicityValue) / requestPeriodicityValue)
                                         * (sConstant + uConstant * ((int) payloadValue / 57));
    }

    // For example, poll 1, request 5, payload 120, a 10, b 20, c 4, o 0.1, s 0.2 and u 0.3 give 10
    // + 4 + 1.6 = 15.6 and an intermediate of 0.1 * 5 + 0.5 = 1.0. Adding (5 - 1) * 3 / 5 = 2.4
    // gives 18.0, which is returned as 18000.
    result += (Float.max(requestPeriodicityValue, pollPeriodicityValue) - myIntermediateValue)
              * stopConsumption / Float.max(requestPeriodicityValue, pollPeriodicityValue);

    return THOUSAND * ( result);

  }


}
