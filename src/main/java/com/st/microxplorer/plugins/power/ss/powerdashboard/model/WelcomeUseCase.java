package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import com.st.microxplorer.plugins.power.util.ConversionUnit;

import java.util.List;

/**
 * This is a scan-specific class to inform the different use cases of the scan.
 */
public class WelcomeUseCase {

  /**
   * Values are assigned only in the constructors and no setters exist, so a use case keeps its
   * values except through the shared subModes list.
   */
  private Float consumption;
  private int frequency;
  private String mode;
  private String memory;
  private String vcore;
  private String oscillator;
  private int oscillatorFrequency;
  private String category;
  private int cpu2Frequency;
  private List<String> subModes;
  private Float secondaryIdd;

  /**
   * Class constructor that take :
   *
   * @param memory
   *          String,
   * @param vcore
   *          String,
   * @param oscillator
   *          String,
   * @param mode
   *          the selected Mode,
   * @param consumption
   *          the current consumption according to the selected mode,
   * @param frequency
   *          int CPU current frequency,
   * @param oscillatorFrequency
   *          int current used frequency
   * @param category
   *          String category
   * <p>
   * This constructor will set them in the UseCase
   */
  public WelcomeUseCase(String memory, String vcore, String oscillator, String mode, Float consumption, int frequency, int oscillatorFrequency,
          String category) {
    // With this constructor cpu2Frequency stays 0, and subModes and secondaryIdd stay null.
    super();

    this.memory = memory;
    this.vcore = vcore;
    this.oscillator = oscillator;
    this.mode = mode;
    // A null consumption is stored as is; WelcomeSection sorts these values, and that sort throws
    // on null.
    this.consumption = consumption;
    this.frequency = frequency;
    this.oscillatorFrequency = oscillatorFrequency;
    this.category = category;
  }

  /**
   * Class constructor that take the same parameters as the previous one, plus :
   *
   * @param cpu2Frequency
   *          int CPU2 frequency,
   * @param subModes
   *          List of the sub modes,
   * @param secondaryIdd
   *          Float secondary Idd
   * <p>
   * This constructor will set them in the UseCase
   */
  public WelcomeUseCase(String memory, String vcore, String oscillator, String mode, Float consumption, int frequency, int oscillatorFrequency,
          String category, int cpu2Frequency, List<String> subModes, Float secondaryIdd) {
    super();

    this.memory = memory;
    this.vcore = vcore;
    this.oscillator = oscillator;
    this.mode = mode;
    this.consumption = consumption;
    this.frequency = frequency;
    this.oscillatorFrequency = oscillatorFrequency;
    this.category = category;
    this.cpu2Frequency = cpu2Frequency;
    // Stored without a copy, so later changes by the caller show up here.
    this.subModes = subModes;
    this.secondaryIdd = secondaryIdd;
  }

  /**
   *
   * @return String selectedMode
   */
  public String getMode() {
    return mode;
  }

  /**
   *
   * @return Float consumption
   */
  public Float getConsumption() {
    return consumption;
  }

  /**
   *
   * @return int currentFrequency
   */
  public int getFrequency() {
    return frequency;
  }

  /**
   *
   * @return String memory
   */
  public String getMemory() {
    return memory;
  }

  /**
   *
   * @return String vcore
   */
  public String getVcore() {
    return vcore;
  }

  /**
   *
   * @return String oscillator
   */
  public String getOscillator() {
    return oscillator;
  }

  /**
   *
   * @return int oscillatorFrequency
   */
  public int getOscillatorFrequency() {
    return oscillatorFrequency;
  }

  /**
   *
   * @return String category
   */
  public String getCategory() {
    return category;
  }

  /**
   *
   * @return int cpu2Frequency
   */
  public int getCpu2Frequency() {
    return cpu2Frequency;
  }

  /**
   *
   * @return List<String> subModes
   */
  public List<String> getSubModes() {
    return subModes;
  }

  /**
   *
   * @return Float secondaryIdd
   */
  public Float getSecondaryIdd() {
    return secondaryIdd;
  }

  @Override
  public String toString() {
    // Only consumption goes through ConversionUnit; the other fields print raw, and null fields
    // print as "null".
    return "[consumption=" + ConversionUnit.consumptionStringConversion(consumption) + ", frequency=" + frequency + ", mode=" + mode + ", memory=" + memory
            + ", vcore=" + vcore + ", oscillator=" + oscillator + ", oscillatorFrequency=" + oscillatorFrequency + ", category=" + category
            + ", cpu2Frequency=" + cpu2Frequency + ", subModes=" + subModes + ", secondaryIdd=" + secondaryIdd + "]";
  }

}
