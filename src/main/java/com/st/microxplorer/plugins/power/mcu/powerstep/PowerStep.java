package com.st.microxplorer.plugins.power.mcu.powerstep;

import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.Arrays;
import java.util.List;

/**
 * One step of the power sequence: the settings chosen in the step dialog and its computed results,
 * as shown in one row of SequenceTable. Frequencies, currents and duration are kept as the texts
 * shown in the table (e.g. "80 MHz", "1.5 mA", "10 ms").
 */
public class PowerStep extends AbstractPowerStep {

  private final int stepNumber;
  private final String stepMode;
  private final Float stepVdd;
  private final String stepScale;
  private final String stepMemory;
  private final String stepCpuFrequency;
  private final String stepClockConfig;
  private final String stepClockSourceFrequency;
  private final List<String> stepPeripherals;
  private final String stepUserConsumption;
  private final String stepAverageCurrent;
  private final String stepDuration;
  private final float stepDmips;
  private final String stepVoltageSource;
  private final String stepTaMax;
  private final String stepCategory;

  /**
   * Constructor
   *
   * @param stepNumber 1-based position of the step in the sequence
   * @param mode power mode
   * @param vdd Vdd in V
   * @param scale voltage range / power scale
   * @param memory fetch type
   * @param cpuFrequency CPU frequency text
   * @param clockConfig oscillator
   * @param clockSourceFrequency oscillator frequency text
   * @param peripherals enabled peripherals
   * @param userConsumption additional consumption text
   * @param averageCurrent step current text
   * @param duration duration text
   * @param dmips DMIPS of the step
   * @param voltageSource voltage source ("Battery", ...)
   * @param taMax maximum ambient temperature
   * @param category category of the consumption data ("Datasheet", "Interpolation", ...)
   */
  public PowerStep(int stepNumber, String mode, Float vdd, String scale, String memory,
      String cpuFrequency, String clockConfig, String clockSourceFrequency, List<String> peripherals,
      String userConsumption, String averageCurrent, String duration, float dmips,
      String voltageSource, String taMax, String category) {
    this.stepNumber = stepNumber;
    this.stepMode = mode;
    this.stepVdd = vdd;
    this.stepScale = scale;
    this.stepMemory = memory;
    this.stepCpuFrequency = cpuFrequency;
    this.stepClockConfig = clockConfig;
    this.stepClockSourceFrequency = clockSourceFrequency;
    this.stepPeripherals = peripherals;
    this.stepUserConsumption = userConsumption;
    this.stepAverageCurrent = averageCurrent;
    this.stepDuration = duration;
    this.stepDmips = dmips;
    this.stepVoltageSource = voltageSource;
    this.stepTaMax = taMax;
    this.stepCategory = category;
  }

  /**
   * Copy constructor, base of the steps that wrap a PowerStep (PowerStepH7Mp1, PowerStepSmps).
   *
   * @param step step to copy
   */
  protected PowerStep(PowerStep step) {
    this(step.stepNumber, step.stepMode, step.stepVdd, step.stepScale, step.stepMemory,
        step.stepCpuFrequency, step.stepClockConfig, step.stepClockSourceFrequency,
        step.stepPeripherals, step.stepUserConsumption, step.stepAverageCurrent, step.stepDuration,
        step.stepDmips, step.stepVoltageSource, step.stepTaMax, step.stepCategory);
  }

  public int getStepNumber() {
    return stepNumber;
  }

  public String getStepMode() {
    return stepMode;
  }

  public Float getStepVdd() {
    return stepVdd;
  }

  public String getStepScale() {
    return stepScale;
  }

  public String getStepMemory() {
    return stepMemory;
  }

  public String getStepCpuFrequency() {
    return stepCpuFrequency;
  }

  public String getStepClockConfig() {
    return stepClockConfig;
  }

  public String getStepClockSourceFrequency() {
    return stepClockSourceFrequency;
  }

  public List<String> getStepPeripherals() {
    return stepPeripherals;
  }

  public String getStepUserConsumption() {
    return stepUserConsumption;
  }

  public String getStepAverageCurrent() {
    return stepAverageCurrent;
  }

  public String getStepDuration() {
    return stepDuration;
  }

  public float getStepDmips() {
    return stepDmips;
  }

  public String getStepVoltageSource() {
    return stepVoltageSource;
  }

  public String getStepTaMax() {
    return stepTaMax;
  }

  public String getStepCategory() {
    return stepCategory;
  }

  /**
   * The 16 cells of a SequenceTable row, from the step number (column 0) to the category (column
   * 15), as SequenceTable.addRow stores them.
   */
  @Override
  public String serialize() {
    return String.join(",", Arrays.asList(
        Integer.toString(stepNumber),
        stepMode,
        stepVdd.toString(),
        stepScale,
        stepMemory,
        stepCpuFrequency,
        stepClockConfig,
        stepClockSourceFrequency,
        SharedServices.peripherListToString(stepPeripherals),
        stepUserConsumption,
        stepAverageCurrent,
        stepDuration,
        "" + stepDmips,
        stepVoltageSource,
        stepTaMax,
        stepCategory));
  }
}
