/*
 * Builds the step object for one entry of a power sequence from the settings held in a step
 * dialog. getStep first turns the dialog's average current into a display string. It then picks a
 * step class and constructor from the series, and for H7 from the die number, reported by the
 * PowerInfo singleton. On the generic path it may wrap the step in PowerStepSmps. Each branch
 * casts the dialog to the dialog class that its series uses, so callers must pass the dialog
 * subtype that matches the current series, or a ClassCastException follows.
 */
package com.st.microxplorer.plugins.power.mcu.powerstep;

import com.st.microxplorer.plugins.power.gui.stepdialog.IStepDialog;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialogH7Mp1;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.ConversionUnit;

/**
 * Static-only helper; all of its work happens in getStep.
 */
public final class StepFactory {

  private StepFactory() {
    // Throwing here, rather than only making the constructor private, also stops instantiation
    // through reflection.
    throw new AssertionError();
  }

  /**
   * Create the PowerStep (H7, H7+MP1 or other MCU) based on the series of PowerInfo
   * 
   * @param stepNumber order number of step
   * @param dialog dialog containing the step states
   * @return new step
   */
  public static AbstractPowerStep getStep(int stepNumber, IStepDialog dialog) {
    // The average current is computed and converted once, before the series is examined, so every
    // branch passes the same already-formatted string into its step constructor.
    float iDDMoy = dialog.computeStepAverageCurrent();
    String iDDMoyString = ConversionUnit.consumptionStringConversion(iDDMoy);
    
    // if H7 case with different kind of CPU
    switch (PowerInfo.getPowerInfo().getSeries())
    {
      // This is a Java string switch, so the series must match a label exactly, and a null series
      // throws NullPointerException before any case is tried.
      case "STM32MP1" :
        // Power Step creation for H7+MP1
        PowerStepDialogH7Mp1 stepDialogMP = (PowerStepDialogH7Mp1) dialog;
        // Of the constructors in this method, only this one also receives the secondary current
        // string. Like the dual-core H7 call, it also passes the second CPU frequency, the
        // selected domains and both per-core peripheral sets on top of the common step fields.
        PowerStepH7Mp1 stepMP = new PowerStepH7Mp1(stepNumber, stepDialogMP.getModeName(),
                                                 stepDialogMP.getVdd(),
                                                 stepDialogMP.getVcoreRange(), stepDialogMP.getMemoryName(),
                                                 stepDialogMP.getCpuFreq(), stepDialogMP.getCpu2Freq(), stepDialogMP.getOscillatorName(),
                                                 stepDialogMP.getOscillatorFreq(),  stepDialogMP.getSelectedPeripherals(),
                                                 stepDialogMP.getUserConsumption(), iDDMoyString, stepDialogMP.getSequenceDuration(),
                                                 stepDialogMP.calculateStepDmips(), stepDialogMP.getVoltageSource(),
                                                 stepDialogMP.getTaMax(), stepDialogMP.getCategory(), stepDialogMP.getSelectedDomains(),
                                                 stepDialogMP.getCore1PeripheralsSet(),stepDialogMP.getCore2PeripheralsSet(),
                                                 stepDialogMP.getSecondaryIddString() );

        return stepMP;
        
      // H7 has two paths: die 485 uses the generic dialog and step classes, and every other H7 die
      // uses the H7/MP1 dialog and step classes.
      case "STM32H7" :
        if(PowerInfo.getPowerInfo().getDieNumber().equals("485")){
          // Power Step creation for die 485, managed like the other MCUs
          PowerStepDialog stepDialog = (PowerStepDialog) dialog;
          PowerStep step = new PowerStep(stepNumber, stepDialog.getModeName(),
                                                   stepDialog.getVdd(),
                                                   stepDialog.getVcoreRange(), stepDialog.getMemoryName(),
                                                   stepDialog.getCpuFreq(),
                                                   stepDialog.getOscillatorName(),
                                                   stepDialog.getOscillatorFreq(),  stepDialog.getSelectedPeripherals(),
                                                   stepDialog.getUserConsumption(), iDDMoyString, stepDialog.getSequenceDuration(),
                                                   stepDialog.calculateStepDmips(), stepDialog.getVoltageSource(),
                                                   stepDialog.getTaMax(), stepDialog.getCategory() );
          
          PowerInfo powerInfo = PowerInfo.getPowerInfo();
          // The wrapper keeps the PowerStep built above and adds the dialog's SMPS mode, so for
          // external-SMPS parts the caller receives the wrapper instead of the plain step.
          if (powerInfo.isMcuWithExternalSmps()) {
            return new PowerStepSmps( step, stepDialog.getModeSmps() ); 
          } else {
            return step;
          }
          
        }else{
          // Power Step creation for H7
          
          PowerStepDialogH7Mp1 stepDialogH7 = (PowerStepDialogH7Mp1) dialog;
          PowerStepH7Mp1 stepH7;
          // Dual-core parts get the constructor with the second CPU frequency and the two per-core
          // peripheral sets. Single-core parts omit both but still pass the selected domains.
          if(PowerInfo.getPowerInfo().isDualCoreMcuType())
          {
            stepH7 = new PowerStepH7Mp1(stepNumber, stepDialogH7.getModeName(),
                                                     stepDialogH7.getVdd(),
                                                     stepDialogH7.getVcoreRange(), stepDialogH7.getMemoryName(),
                                                     stepDialogH7.getCpuFreq(), stepDialogH7.getCpu2Freq(), stepDialogH7.getOscillatorName(),
                                                     stepDialogH7.getOscillatorFreq(),  stepDialogH7.getSelectedPeripherals(),
                                                     stepDialogH7.getUserConsumption(), iDDMoyString, stepDialogH7.getSequenceDuration(),
                                                     stepDialogH7.calculateStepDmips(), stepDialogH7.getVoltageSource(),
                                                     stepDialogH7.getTaMax(), stepDialogH7.getCategory(), stepDialogH7.getSelectedDomains(),
                                                     stepDialogH7.getCore1PeripheralsSet(),stepDialogH7.getCore2PeripheralsSet());
          }
          else
          {
            stepH7 = new PowerStepH7Mp1(stepNumber, stepDialogH7.getModeName(),
                                                     stepDialogH7.getVdd(),
                                                     stepDialogH7.getVcoreRange(), stepDialogH7.getMemoryName(),
                                                     stepDialogH7.getCpuFreq(),
                                                     stepDialogH7.getOscillatorName(),
                                                     stepDialogH7.getOscillatorFreq(),  stepDialogH7.getSelectedPeripherals(),
                                                     stepDialogH7.getUserConsumption(), iDDMoyString, stepDialogH7.getSequenceDuration(),
                                                     stepDialogH7.calculateStepDmips(), stepDialogH7.getVoltageSource(),
                                                     stepDialogH7.getTaMax(), stepDialogH7.getCategory(), stepDialogH7.getSelectedDomains() );
          }
          // Neither H7 constructor call receives the secondary current string that the MP1 branch
          // passes.
          return stepH7;
        }
     // Any series other than the two labels above, including an unrecognised one, takes this path
     // and needs a PowerStepDialog.
     default:
        // Power Step creation for all MCU except H7 and MP1
        PowerStepDialog stepDialog = (PowerStepDialog) dialog;
        PowerStep step = new PowerStep(stepNumber, stepDialog.getModeName(),
                                                 stepDialog.getVdd(),
                                                 stepDialog.getVcoreRange(), stepDialog.getMemoryName(),
                                                 stepDialog.getCpuFreq(),
                                                 stepDialog.getOscillatorName(),
                                                 stepDialog.getOscillatorFreq(),  stepDialog.getSelectedPeripherals(),
                                                 stepDialog.getUserConsumption(), iDDMoyString, stepDialog.getSequenceDuration(),
                                                 stepDialog.calculateStepDmips(), stepDialog.getVoltageSource(),
                                                 stepDialog.getTaMax(), stepDialog.getCategory() );
        
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        // This follows the same SMPS wrapping rule as the die 485 branch.
        if (powerInfo.isMcuWithExternalSmps()) {
          return new PowerStepSmps( step, stepDialog.getModeSmps() ); 
        } else {
          return step;
        }
    }    
  }
}
