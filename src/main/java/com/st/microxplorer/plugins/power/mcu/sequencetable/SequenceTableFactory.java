/*
 * Picks the concrete sequence table from the shared PowerInfo state: STM32H7 and STM32MP1 parts
 * get SequenceTableH7Mp1 unless the die is "485", while that die and every other series get
 * SequenceTableSmps when the MCU has an external SMPS, otherwise SequenceTable.
 */
package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

/** Factory to build SequenceTable */
public final class SequenceTableFactory {

  private SequenceTableFactory() {
    // Throwing here also blocks instantiation through reflection.
    throw new AssertionError();
  }

  public static AbstractSequenceTable getSequenceTable() {
    switch (PowerInfo.getPowerInfo().getSeries()) {
      case "STM32H7":
      case "STM32MP1":
        if (PowerInfo.getPowerInfo().getDieNumber().equals("485")) {
    	  PowerInfo powerInfo = PowerInfo.getPowerInfo(); 
          if (powerInfo.isMcuWithExternalSmps()) {
            return new SequenceTableSmps();
          } else {
            return new SequenceTable();
          }
        } else {
          return new SequenceTableH7Mp1();
        }
      default:
    	PowerInfo powerInfo =PowerInfo.getPowerInfo();
        if ( powerInfo.isMcuWithExternalSmps()) {
          return new SequenceTableSmps();
        } else {
          return new SequenceTable();
        }
    }
  }
}
