package com.st.microxplorer.plugins.power.mcu.powerstep;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Step of SequenceTableH7Mp1 (STM32H7 except die 485, STM32MP1): a PowerStep plus the power modes of
 * the three domains, and on dual-core MCUs the second CPU frequency and the peripherals of each
 * core, plus on STM32MP1 the secondary current. Fields a constructor does not take are empty ("" or
 * an empty set).
 */
public class PowerStepH7Mp1 extends PowerStep {

  /** Power modes of domain 1, 2 and 3, in this order. */
  private final List<String> subPowerModes;
  private final String stepCpu2Frequency;
  private final Set<String> core1PeripheralsSet;
  private final Set<String> core2PeripheralsSet;
  private final String secondaryIdd;

  /**
   * Single-core step built on a PowerStep.
   *
   * @param step common part of the step
   * @param subPowerModes power modes of domain 1, 2 and 3
   */
  public PowerStepH7Mp1(PowerStep step, List<String> subPowerModes) {
    this(step, subPowerModes, "", new TreeSet<>(), new TreeSet<>());
  }

  /**
   * Dual-core step built on a PowerStep.
   *
   * @param step common part of the step
   * @param subPowerModes power modes of domain 1, 2 and 3
   * @param cpu2Frequency second CPU frequency text
   * @param core1Peripherals peripherals of core 1
   * @param core2Peripherals peripherals of core 2
   */
  public PowerStepH7Mp1(PowerStep step, List<String> subPowerModes, String cpu2Frequency,
      Set<String> core1Peripherals, Set<String> core2Peripherals) {
    this(step, subPowerModes, cpu2Frequency, core1Peripherals, core2Peripherals, "");
  }

  /**
   * STM32MP1 step built on a PowerStep.
   *
   * @param step common part of the step
   * @param subPowerModes power modes of domain 1, 2 and 3
   * @param cpu2Frequency second CPU frequency text
   * @param core1Peripherals peripherals of core 1
   * @param core2Peripherals peripherals of core 2
   * @param secondaryIdd secondary current text
   */
  public PowerStepH7Mp1(PowerStep step, List<String> subPowerModes, String cpu2Frequency,
      Set<String> core1Peripherals, Set<String> core2Peripherals, String secondaryIdd) {
    super(step);
    this.subPowerModes = subPowerModes;
    this.stepCpu2Frequency = cpu2Frequency;
    this.core1PeripheralsSet = core1Peripherals;
    this.core2PeripheralsSet = core2Peripherals;
    this.secondaryIdd = secondaryIdd;
  }

  /** Single-core step: the PowerStep fields followed by the domain power modes. */
  public PowerStepH7Mp1(int stepNumber, String mode, Float vdd, String scale, String memory,
      String cpuFrequency, String clockConfig, String clockSourceFrequency, List<String> peripherals,
      String userConsumption, String averageCurrent, String duration, float dmips,
      String voltageSource, String taMax, String category, List<String> subPowerModes) {
    this(new PowerStep(stepNumber, mode, vdd, scale, memory, cpuFrequency, clockConfig,
        clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmips,
        voltageSource, taMax, category), subPowerModes);
  }

  /** Single-core step with the three domain power modes given one by one. */
  public PowerStepH7Mp1(int stepNumber, String mode, Float vdd, String scale, String memory,
      String cpuFrequency, String clockConfig, String clockSourceFrequency, List<String> peripherals,
      String userConsumption, String averageCurrent, String duration, float dmips,
      String voltageSource, String taMax, String category, String domain1Mode, String domain2Mode,
      String domain3Mode) {
    this(stepNumber, mode, vdd, scale, memory, cpuFrequency, clockConfig, clockSourceFrequency,
        peripherals, userConsumption, averageCurrent, duration, dmips, voltageSource, taMax,
        category, Arrays.asList(domain1Mode, domain2Mode, domain3Mode));
  }

  /** Dual-core step: the second CPU frequency follows the CPU frequency. */
  public PowerStepH7Mp1(int stepNumber, String mode, Float vdd, String scale, String memory,
      String cpuFrequency, String cpu2Frequency, String clockConfig, String clockSourceFrequency,
      List<String> peripherals, String userConsumption, String averageCurrent, String duration,
      float dmips, String voltageSource, String taMax, String category, List<String> subPowerModes,
      Set<String> core1Peripherals, Set<String> core2Peripherals) {
    this(new PowerStep(stepNumber, mode, vdd, scale, memory, cpuFrequency, clockConfig,
        clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmips,
        voltageSource, taMax, category), subPowerModes, cpu2Frequency, core1Peripherals,
        core2Peripherals);
  }

  /** STM32MP1 step: the dual-core step plus the secondary current. */
  public PowerStepH7Mp1(int stepNumber, String mode, Float vdd, String scale, String memory,
      String cpuFrequency, String cpu2Frequency, String clockConfig, String clockSourceFrequency,
      List<String> peripherals, String userConsumption, String averageCurrent, String duration,
      float dmips, String voltageSource, String taMax, String category, List<String> subPowerModes,
      Set<String> core1Peripherals, Set<String> core2Peripherals, String secondaryIdd) {
    this(new PowerStep(stepNumber, mode, vdd, scale, memory, cpuFrequency, clockConfig,
        clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmips,
        voltageSource, taMax, category), subPowerModes, cpu2Frequency, core1Peripherals,
        core2Peripherals, secondaryIdd);
  }

  /** Dual-core step with the three domain power modes given one by one. */
  public PowerStepH7Mp1(int stepNumber, String mode, Float vdd, String scale, String memory,
      String cpuFrequency, String cpu2Frequency, String clockConfig, String clockSourceFrequency,
      List<String> peripherals, String userConsumption, String averageCurrent, String duration,
      float dmips, String voltageSource, String taMax, String category, String domain1Mode,
      String domain2Mode, String domain3Mode, Set<String> core1Peripherals,
      Set<String> core2Peripherals) {
    this(stepNumber, mode, vdd, scale, memory, cpuFrequency, cpu2Frequency, clockConfig,
        clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmips,
        voltageSource, taMax, category, Arrays.asList(domain1Mode, domain2Mode, domain3Mode),
        core1Peripherals, core2Peripherals);
  }

  /** STM32MP1 step with the three domain power modes given one by one. */
  public PowerStepH7Mp1(int stepNumber, String mode, Float vdd, String scale, String memory,
      String cpuFrequency, String cpu2Frequency, String clockConfig, String clockSourceFrequency,
      List<String> peripherals, String userConsumption, String averageCurrent, String duration,
      float dmips, String voltageSource, String taMax, String category, String domain1Mode,
      String domain2Mode, String domain3Mode, Set<String> core1Peripherals,
      Set<String> core2Peripherals, String secondaryIdd) {
    this(stepNumber, mode, vdd, scale, memory, cpuFrequency, cpu2Frequency, clockConfig,
        clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmips,
        voltageSource, taMax, category, Arrays.asList(domain1Mode, domain2Mode, domain3Mode),
        core1Peripherals, core2Peripherals, secondaryIdd);
  }

  public List<String> getSubPowerModes() {
    return subPowerModes;
  }

  public String getStepCpu2Frequency() {
    return stepCpu2Frequency;
  }

  public Set<String> getCore1PeripheralsSet() {
    return core1PeripheralsSet;
  }

  public Set<String> getCore2PeripheralsSet() {
    return core2PeripheralsSet;
  }

  public String getSecondaryIdd() {
    return secondaryIdd;
  }

  /**
   * The cells of a SequenceTableH7Mp1 row in the layout that table takes for the current MCU: step,
   * mode, the domain modes, Vdd, scale, memory, CPU frequency, [CPU2 frequency], oscillator, source
   * frequency, peripherals, additional current, step current, [secondary current (STM32MP1)],
   * duration, DMIPS, voltage source, TaMax or wattage, category, [core 1 and core 2 peripherals];
   * the bracketed cells exist on dual-core MCUs only.
   */
  @Override
  public String serialize() {
    PowerInfo powerInfo = PowerInfo.getPowerInfo();
    boolean isDualCore = powerInfo.isDualCoreMcuType();

    List<String> fields = new ArrayList<>();
    fields.add(Integer.toString(getStepNumber()));
    fields.add(getStepMode());
    fields.addAll(subPowerModes);
    fields.add(getStepVdd().toString());
    fields.add(getStepScale());
    fields.add(getStepMemory());
    fields.add(getStepCpuFrequency());
    if (isDualCore) {
      fields.add(stepCpu2Frequency);
    }
    fields.add(getStepClockConfig());
    fields.add(getStepClockSourceFrequency());
    fields.add(SharedServices.peripherListToString(getStepPeripherals()));
    fields.add(getStepUserConsumption());
    fields.add(getStepAverageCurrent());
    if (isDualCore && powerInfo.isMp1Mcu()) {
      fields.add(secondaryIdd);
    }
    fields.add(getStepDuration());
    fields.add("" + getStepDmips());
    fields.add(getStepVoltageSource());
    fields.add(getStepTaMax());
    fields.add(getStepCategory());
    if (isDualCore) {
      fields.add(SharedServices.peripherSetToString(core1PeripheralsSet));
      fields.add(SharedServices.peripherSetToString(core2PeripheralsSet));
    }
    return String.join(",", fields);
  }
}
