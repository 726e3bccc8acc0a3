package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty.StepProperty;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty.StepPropertyFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class save the PowerInfo of the device and a list of the {@link StepProperty} properties.
 * <p>
 * Depending on the constructor used, each step's properties will be entered through a List or determined from the sequence steps.
 */
public class SequenceProperty {

  private List<StepProperty> listOfSteps;

  private PowerInfo powerInfo;

  private PowerBattery battery;

  /**
   * Class constructor with a list.
   *
   * @param listOfSteps
   *          : Add a list of StepProperty as listOfSteps.
   */
  public SequenceProperty(List<StepProperty> listOfSteps) {
    // The list is stored as given, not copied, so add, update and remove calls on this object also
    // change the caller's list.
    this.listOfSteps = listOfSteps;
    this.powerInfo = PowerInfo.getPowerInfo();
    this.battery = this.powerInfo.getPowerBattery();
    // The "Smps" entry is set to NOT_USED only in this constructor; steps built from a sequence
    // table do not get it here.
    if (this.powerInfo.isMcuWithExternalSmps()) {
      initSmps();
    }
  }

  /**
   * Class constructor with the sequence parameter.
   *
   * @param sequence
   *          Sequence containing all the steps having a StepProperty.
   */
  public SequenceProperty(AbstractSequenceTable sequence) {
    this.powerInfo = PowerInfo.getPowerInfo();
    this.battery = this.powerInfo.getPowerBattery();
    this.listOfSteps = new ArrayList<>();

    // Throws ClassCastException for any AbstractSequenceTable that is not a SequenceTable.
    SequenceTable sequenceTable = (SequenceTable) sequence;
    // One StepProperty per table row, in row order; an empty table gives an empty list.
    int nbStep = sequenceTable.getTableModel().getRowCount();
    StepPropertyFactory stepFactory = new StepPropertyFactory(sequence);
    for (int stepNumber = 0; stepNumber < nbStep; stepNumber++) {
      // The same factory is reused for every row, so newStep is called before each getStepProperty
      // read.
      stepFactory.newStep(stepNumber);
      this.listOfSteps.add(stepFactory.getStepProperty());
    }
  }

  private void initSmps() {
    for (StepProperty step : listOfSteps) {
      step.getProperties().put("Smps", PowerMsg.get().NOT_USED);
    }
  }

  public void addStepProperty(StepProperty step) {
    this.listOfSteps.add(step);
  }

  public void updateStepProperty(StepProperty step, int index) {
    // The index must already exist; set replaces a step and never appends.
    this.listOfSteps.set(index, step);
  }

  public void removeStepProperty(int index) {
    // Later steps shift down by one, so indices held elsewhere move.
    this.listOfSteps.remove(index);
  }

  public PowerBattery getBattery() {
    return battery;
  }

  public List<StepProperty> getListOfSteps() {
    return this.listOfSteps;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    // Equality and hashCode use only the steps; powerInfo and battery take no part.
    SequenceProperty other = (SequenceProperty) obj;
    if (listOfSteps.size() != other.listOfSteps.size()) {
      return false;
    }
    return Objects.equals(listOfSteps, other.listOfSteps);
  }

  @Override
  public int hashCode() {
    return Objects.hash(listOfSteps);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    for (StepProperty step : this.listOfSteps) {
      String properties = step.getProperties().toString();
      builder.append(properties);
      builder.append("\n");
    }
    return builder.toString();
  }
}
