/*
 * Holds the current figures for one Thread radio configuration and derives an average Stop 2
 * current from the poll and request periods. The figures cover mode, power level, SMPS, supply
 * voltage and payload. getPeak returns the stored peak divided by 1000, while the computed average
 * is multiplied by 1000 on return; both use the shared THOUSAND factor.
 */
package com.st.microxplorer.plugins.power.mcu.rf;

public class ThreadConsumption {

  private static final long serialVersionUID = 1L;

  /**
   * This scale factor is shared by getPeak, which divides by it, and the average calculation,
   * which multiplies by it, so changing it rescales both outputs.
   */
  private static int THOUSAND = 1000;

  private String mode;

  private String powerLevel;

  private boolean smps;

  private float vdd;

  private float peak;

  private String payload;

  private float aConstant;

  private float bConstant;

  private float cConstant;

  private float dConstant;
  
  public static long getSerialversionuid() {
    return serialVersionUID;
  }
  
  public ThreadConsumption(String mode,
                           String powerLevel,
                           boolean smps,
                           float vdd,
                           float peak,
                           String payload,
                           float aConstant,
                           float bConstant,
                           float cConstant,
                           float dConstant )
  {

    this.mode = mode;

    this.powerLevel = powerLevel;

    this.smps = smps;

    this.vdd = vdd;

    this.peak = peak;

    this.payload = payload;

    this.aConstant = aConstant;

    this.bConstant = bConstant;

    this.cConstant = cConstant;

    this.dConstant = dConstant;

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
   * Getter for Payload
   */
  public String getPayload() {
    return payload;
  }

  /**
   * Getter for peak consumption
   */

  public float getPeak() {
    // For example, a stored peak of 8500 is returned as 8.5.
    return peak / THOUSAND;
  }

  /**
   * Method to calculate Total Average Stop 2 Consumption
   */
  public float calculateTotalAverageStop2Consumption(float pollPeriodicityValue,
                                                     float requestPeriodicityValue,
                                                     float payloadValue)
  {

    // The initial 5.0 is read inside the first branch's expression before the assignment
    // completes, so it acts as a fixed time subtracted from the request period. The else branch
    // uses the same 5.0 as a literal.
    float myConstant = 5.0F;;

    // The longer of the two periods becomes the denominator. For example, request 10, poll 2, a 1,
    // b 2, c 0.1 and d 0.5 give a ratio of 5 and (2 + 5 + 0.1 * (10 - 5 - 2.5)) / 10 = 0.725,
    // returned as 725. Equal periods take the else branch with a ratio of 1.
    if(requestPeriodicityValue > pollPeriodicityValue){

      myConstant =
                 ((bConstant + (requestPeriodicityValue / pollPeriodicityValue) * aConstant
                   + cConstant * (requestPeriodicityValue - myConstant - (requestPeriodicityValue
                                                                          / pollPeriodicityValue)
                                                                         * dConstant)))
                                                                                       / requestPeriodicityValue;

    }else{

      myConstant = (aConstant + (pollPeriodicityValue / requestPeriodicityValue) * bConstant
                    + cConstant * (pollPeriodicityValue - dConstant
                                   - (pollPeriodicityValue / requestPeriodicityValue) * (5.0F)))
                                                                                                / pollPeriodicityValue;

    }

    return THOUSAND * ( myConstant );

  }
}
