package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty.StepProperty;
import com.st.microxplorer.plugins.power.ss.util.SsConstant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is a scan-specific class to inform the welcome section of the scan.
 */
public class WelcomeSection {

  protected PowerInfo powerInfo;
  /**
   * These defaults stay in place when a subclass is given a null vdd or a zero temperature.
   */
  protected Float vdd = 0.0F;
  protected int temperature = 0;
  protected Float consumptionValue;
  protected String consumptionString;
  protected String mode;
  protected List<String> selectedModesList;
  protected List<String> modesList;
  protected List<String> allModesList;
  /**
   * Defaults to 0, the first use case, unless an override of setConsumptionListAndIndex sets it.
   */
  protected int indexOfWelcomeUseCase;
  protected List<WelcomeUseCase> welcomeUsecasesList;
  protected List<Float> consumptionList;
  protected List<Float> sortedConsumptionList;
  protected List<Float> cpuFrequencyList;
  protected List<Float> sortedCpuFrequencyList;
  protected String memory;
  protected String vcore;
  protected String oscillator;
  protected int oscillatorFrequency;
  protected String oscillatorFrequencyString;
  protected int cpuFrequency;
  protected String cpuFrequencyString;
  protected int dmips;
  protected String category;
  /**
   * Stays null until setWelcomeSection runs with at least one use case.
   */
  protected StepProperty stepProperty = null;

  protected int percentageInActiveMode;
  protected String stepTime;
  protected String stepTimeUnit;
  protected float sequenceDuration;

  protected List<String> subModes;
  protected String cpu2FrequencyString;

  protected boolean isUseCaseHasBeenChanged;

  protected Float secondaryIdd;

  /**
   * This constructor will initialise the selected modes list {@link #selectedModesList} and the list of all the modes {@link #allModesList}.
   * <p>
   * It will also set the sequence duration, the CPU frequency lists and the step time unit.
   */
  public WelcomeSection() {
    super();
    this.selectedModesList = new ArrayList<>();
    this.powerInfo = PowerInfo.getPowerInfo();
    this.allModesList = powerInfo.getModeList();

    sequenceDuration = SsConstant.TOTAL_TIME_SEQUENCE;

    cpuFrequencyList = new ArrayList<>();
    sortedCpuFrequencyList = new ArrayList<>();

    stepTimeUnit = "ms";
  }

  /**
   * This method set the section.
   * <p>
   * It set the use cases with the vdd and the selected modes of the section.
   * Then it set the index of the working consumption value to use at the start of the Section.
   * <p>
   * It also calculates the DMIPS (millions of instruction per second) at the current frequency.
   * <p>
   * It will also set a welcome step containing all the parameters needed for the welcome step before the Section has been scanned.
   */
  public void setWelcomeSection() {

    // Rebuilt on every call from the current selectedModesList and vdd, so set those first.
    welcomeUsecasesList = powerInfo.getWelcomeUseCasesInOneModeWithVdd(selectedModesList, vdd);

    // When no use case matches, only these two are reset; mode, frequencies and stepProperty keep
    // values from any earlier call.
    consumptionValue = SsConstant.ZERO_FLOAT;
    consumptionString = "n/a";

    if (!isWelcomeUseCasesListEmpty()) {

      // Order matters: consumptionList must exist before it is copied into the sorted list, and an
      // override's index must be set before setWelcomeParameters reads it.
      setConsumptionListAndIndex();

      setOtherUsecasesInformations();

      setWelcomeParameters();

    }

    displayWelcomeUsecasesList();

  }

  private boolean isWelcomeUseCasesListEmpty() {
    boolean isEmpty = false;
    if (welcomeUsecasesList.isEmpty()) {
      Traces.warningTrace("[WelcomeSection/isWelcomeUseCasesListEmpty] welcomeUsecasesList is empty.");
      isEmpty = true;
    }
    return isEmpty;
  }

  /**
   * Overridable. The base version keeps use-case order, so position i matches
   * welcomeUsecasesList.get(i), and it leaves indexOfWelcomeUseCase unchanged.
   */
  public void setConsumptionListAndIndex() {

    consumptionList = new ArrayList<>();
    for (WelcomeUseCase welcomeUsecase : welcomeUsecasesList) {
      consumptionList.add(welcomeUsecase.getConsumption());
    }

  }

  private void displayWelcomeUsecasesList() {
    int counter = 0;
    for (WelcomeUseCase welcomeUseCase : welcomeUsecasesList) {
      counter++;
    }
  }

  /**
   * Every value comes from the single use case at indexOfWelcomeUseCase; an index outside the list
   * throws IndexOutOfBoundsException.
   */
  protected void setWelcomeParameters() {

    consumptionValue = welcomeUsecasesList.get(indexOfWelcomeUseCase).getConsumption();
    consumptionString = ConversionUnit.consumptionStringConversion(consumptionValue);
    mode = welcomeUsecasesList.get(indexOfWelcomeUseCase).getMode();

    cpuFrequency = welcomeUsecasesList.get(indexOfWelcomeUseCase).getFrequency();
    cpuFrequencyString = ConversionUnit.frequencyStringConversion(cpuFrequency);
    memory = welcomeUsecasesList.get(indexOfWelcomeUseCase).getMemory();
    // Frequency and memory both come from the same use case.
    dmips = InputForSmartService.calculateDmips(cpuFrequency, memory);

    oscillator = welcomeUsecasesList.get(indexOfWelcomeUseCase).getOscillator();
    vcore = welcomeUsecasesList.get(indexOfWelcomeUseCase).getVcore();
    oscillatorFrequency = welcomeUsecasesList.get(indexOfWelcomeUseCase).getOscillatorFrequency();
    oscillatorFrequencyString = ConversionUnit.frequencyStringConversion(oscillatorFrequency);

    // Fixed text, not the use case's own category.
    category = "In DS Table";
    subModes = welcomeUsecasesList.get(indexOfWelcomeUseCase).getSubModes();

    // Use cases built with the eight-argument constructor give cpu2Frequency 0 here, with null
    // subModes and secondaryIdd.
    cpu2FrequencyString = ConversionUnit.frequencyStringConversion(welcomeUsecasesList.get(indexOfWelcomeUseCase).getCpu2Frequency());

    secondaryIdd = welcomeUsecasesList.get(indexOfWelcomeUseCase).getSecondaryIdd();

    // Created last, after every field above is assigned, because it receives this section.
    stepProperty = new StepProperty(this);

  }

  private void setOtherUsecasesInformations() {
    setCpuFrequencyList();
    setSortedCpuFrequencyList();
    setSortedConsumptionList();
  }

  /**
   * True for any non-zero value, negatives included; 0 means no temperature was given.
   */
  protected boolean isTemperatureNotZero(int temperature) {
    boolean isTemperatureZero = true;
    if (temperature == 0) {
      isTemperatureZero = false;
    }
    return isTemperatureZero;
  }

  /**
   * True for any non-null value; a vdd of 0.0 counts as given.
   */
  protected boolean isVddNotNull(Float vdd) {
    boolean isVddNull = true;
    if (vdd == null) {
      isVddNull = false;
    }
    return isVddNull;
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
   * @return String cpuFrequencyString
   */
  public String getCpuFrequencyString() {
    return cpuFrequencyString;
  }

  /**
   *
   * @return Integer cpuFrequency
   */
  public Integer getCpuFrequencyInt() {
    return cpuFrequency;
  }

  /**
   *
   * @return int dmips
   */
  public int getDmips() {
    return dmips;
  }

  /**
   *
   * @return String oscillatorFrequencyString
   */
  public String getOscillatorFrequencyString() {
    return oscillatorFrequencyString;
  }

  /**
   *
   * @return The StepProperty
   */
  public StepProperty getStep() {
    return this.stepProperty;
  }

  /**
   *
   * @return List<String> modeList
   */
  public List<String> getModesList() {
    return this.modesList;
  }

  /**
   *
   * @return Float vdd
   */
  public Float getVdd() {
    return this.vdd;
  }

  /**
   *
   * @return int temperature
   */
  public int getTemperature() {
    return this.temperature;
  }

  /**
   *
   * @return List<WelcomeUseCase> welcomeUsecasesList
   */
  public List<WelcomeUseCase> getWelcomeUsecasesList() {
    return this.welcomeUsecasesList;
  }

  /**
   *
   * @return List<Float> consumptionList
   */
  public List<Float> getConsumptionList() {
    return consumptionList;
  }

  /**
   *
   * @return Float consumptionValue
   */
  public Float getConsumptionValue() {
    return consumptionValue;
  }

  /**
   *
   * @return String consumptionString
   */
  public String getConsumptionString() {
    return consumptionString;
  }

  /**
   *
   * @return String mode
   */
  public String getMode() {
    return mode;
  }

  /**
   *
   * @return List<String> allModesList
   */
  public List<String> getAllModesList() {
    return this.allModesList;
  }

  /**
   *
   * @return List<String> selectedModesList
   */
  public List<String> getSelectedModesList() {
    return this.selectedModesList;
  }

  /**
   *
   * @return float sequenceDuration
   */
  public float getSequenceDuration() {
    return sequenceDuration;
  }

  /**
   *
   * @return String stepTime
   */
  public String getStepTime() {
    return stepTime;
  }

  /**
   *
   * @return int percentageInActiveMode
   */
  public int getPercentageInActiveMode() {
    return percentageInActiveMode;
  }

  /**
   *
   * @return String stepTimeUnit
   */
  public String getStepTimeUnit() {
    return stepTimeUnit;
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
   * @return List<String> subModes
   */
  public List<String> getSubModes() {
    return subModes;
  }

  /**
   *
   * @return String cpu2FrequencyString
   */
  public String getCpu2FrequencyString() {
    return cpu2FrequencyString;
  }

  /**
   *
   * @return indexOfWelcomeUseCase
   */
  public int getIndexOfWelcomeUseCase() {
    return indexOfWelcomeUseCase;
  }

  /**
   *
   * @return List<Float> SortedConsumptionList
   */
  public List<Float> getSortedConsumptionList() {
    return sortedConsumptionList;
  }

  /**
   *
   * @return List<Float> cpuFrequencyList
   */
  public List<Float> getCpuFrequencyList() {
    return cpuFrequencyList;
  }

  /**
   *
   * @return List<Float> SortedCpuFrequencyList
   */
  public List<Float> getSortedCpuFrequencyList() {
    return sortedCpuFrequencyList;
  }

  /**
   *
   * @return isUseCaseHasBeenChanged
   */
  public boolean isConsumptionHasBeenChanged() {
    return isUseCaseHasBeenChanged;
  }

  /**
   *
   * @return secondaryIdd
   */
  public Float getSecondaryIdd() {
    return secondaryIdd;
  }

  /**
   *
   * @param vdd
   *          The vdd to set.
   */
  public void setVdd(Float vdd) {
    this.vdd = vdd;
  }

  /**
   *
   * @param temperature
   *          The temperature to set
   */
  public void setTemperature(int temperature) {
    this.temperature = temperature;
  }

  /**
   *
   * @param indexOfWelcomeUseCase
   *          The indexOfWelcomeUseCase to set
   */
  public void setIndexOfWelcomeUseCase(int indexOfWelcomeUseCase) {
    this.indexOfWelcomeUseCase = indexOfWelcomeUseCase;
  }

  /**
   *
   * This method add the stepTime to the stepProperty
   */
  public void setTimeInWelcomeStep() {
    // Needs stepProperty from an earlier setWelcomeSection call with a non-empty list; before that
    // it is null.
    stepProperty.setTime(stepTime);
  }

  /**
   * @param stepTime
   *          The stepTime to set
   */
  public void setStepTime(String stepTime) {
    this.stepTime = stepTime;
  }

  /**
   *
   * @param duration
   *          The duration to set
   */
  public void setSequenceDuration(Float duration) {
    sequenceDuration = duration;
  }

  /**
   *
   * @param percentage
   *          The percentage to set
   */
  public void setPercentageInActiveMode(int percentage) {
    percentageInActiveMode = percentage;
  }

  /**
   *
   * @param unit
   *          The unit to set
   */
  public void setStepTimeUnit(String unit) {
    stepTimeUnit = unit;
  }

  /**
   * @param isUseCaseHasBeenChanged
   *          The isUseCaseHasBeenChanged to set
   */
  public void setUseCaseHasBeenChanged(boolean isUseCaseHasBeenChanged) {
    this.isUseCaseHasBeenChanged = isUseCaseHasBeenChanged;
  }

  private void setSortedConsumptionList() {
    // Copied before sorting, so consumptionList keeps use-case order and its indices stay aligned;
    // [3.1, 0.5, 1.2] sorts to [0.5, 1.2, 3.1]. A null element makes the sort throw.
    sortedConsumptionList = new ArrayList<>(consumptionList);
    Collections.sort(sortedConsumptionList);
  }

  private void setCpuFrequencyList() {
    cpuFrequencyList = new ArrayList<>();

    for (WelcomeUseCase welcomeUsecase : welcomeUsecasesList) {
      // Widening int to float rounds values above 16,777,216 to a nearby representable float.
      cpuFrequencyList.add((float) welcomeUsecase.getFrequency());
    }
  }

  private void setSortedCpuFrequencyList() {
    // Copied before sorting so cpuFrequencyList keeps use-case order.
    sortedCpuFrequencyList = new ArrayList<>(cpuFrequencyList);
    Collections.sort(sortedCpuFrequencyList);
  }
}
