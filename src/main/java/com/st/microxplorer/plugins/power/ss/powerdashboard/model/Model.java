/*
 * Holds the state behind a power dashboard for a two-step sequence: an active (high power) step
 * followed by a very-low (low power) step, each backed by its own section object. The constructor
 * builds the labelled SectionLine entries the view reads. setInitialSequence must then run once to
 * fill the welcome sections and record the initial, current and generated SequenceProperty
 * snapshots. After each input change, update reads vdd and temperature back from the active
 * section and either refreshes the shown values, slider title and generate button label, or marks
 * the values as n/a.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty.StepProperty;
import com.st.microxplorer.plugins.power.ss.util.SsConstant;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.Traces;

import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Model{



	/**
	 * The two sections hold the actual step data; every displayed value and every SequenceProperty
	 * here is built from them.
	 */
	private ActiveSection activeSection;
	private VeryLowSection veryLowSection;
	private SectionLine sequenceGenerator;
	private SectionLine sequenceGeneratorAction;
	private SectionLine sequenceTime;
	private SectionLine sequenceDuration;
	private SectionLine stepTimeSplit;
	private SectionLine timeSliderTitle;
	private SectionLine timeSelector;
	private SectionLine activeConsumption;
	private SectionLine activeConsumptionSelector;	
	private SectionLine activeMode;
	private SectionLine activeCpuFrequency;	
	private SectionLine activeCpuFrequencySelector;
	private SectionLine activeDmips;
	private SectionLine veryLowConsumption;
	private SectionLine veryLowConsumptionSelector;
	private SectionLine veryLowMode;
	/**
	 * Starts as "Default Sequence" and later becomes "Default" or "User Defined" through
	 * updateSequenceType.
	 */
	private String sequenceType;
	private String activeConsumptionTitle;
	private String lowConsumptionTitle;
	private String autoscaleLabel;
	private String saveInitialSequenceLabel;	
	private String autoGeneration;	
	private String generationState;
	private String averageCurrent;
	private String resultsTitle;
	/**
	 * Kept for the view to read back through the getter; nothing in this class derives it.
	 */
	private int activeConsumptionSliderValue;
	private int cpuFrequencySliderValue;
	private int initialTemperature;
	private int temperature;
	private Float vdd;
	/**
	 * Taken from the device's typical vdd, not from the constructor argument, so it can differ
	 * from vdd from the start.
	 */
	private Float initialVdd;
	private Boolean initialVddTypical;
	private String initialBattery;
	
	/**
	 * Snapshot rebuilt from the sections on every refresh; updateSequenceType and the sequence
	 * table comparisons test against it.
	 */
	@SuppressWarnings("hiding")
	private SequenceProperty currentSequenceProperty;
	/**
	 * Set to the current snapshot only at initial setup and when a sequence is generated, so it
	 * keeps the last generated state while current moves on.
	 */
	private SequenceProperty generatedSequenceProperty;
	/**
	 * Assigned only in setInitialSequence; the getInitial... getters and updateSequenceType
	 * dereference it, so they need that call to have run first.
	 */
	private SequenceProperty initialSequenceProperty;

	
	@SuppressWarnings("unchecked")
	public Model( Float vddFeatureReset, int temperatureFeatureReset){
		
		temperature = temperatureFeatureReset;
		vdd = vddFeatureReset;
		initialTemperature = temperatureFeatureReset;
		// initialVdd must be set before the next line, because checkIfInitialVddTypical looks it
		// up in the typical vdd list.
		initialVdd = Float.parseFloat(PowerInfo.getPowerInfo().getTypicalVdd());
		initialVddTypical = checkIfInitialVddTypical();
		activeSection = new ActiveSection(vddFeatureReset, temperatureFeatureReset);
		veryLowSection = new VeryLowSection(vddFeatureReset, temperatureFeatureReset);
		
		sequenceType = "Default Sequence";
		
		// 1 = title , 2 = value
		sequenceGenerator = new SectionLine("Sequence Generator","");
		// The first value is the button's generate label and the second the return action; only
		// the title is refreshed later, by setGenerateButtonTitle.
		sequenceGeneratorAction = new SectionLine("Generate " + getTinyActiveMode() + " + " + veryLowSection.getMode(), "Back To Default Sequence");
		sequenceTime= new SectionLine("Sequence Time");
		sequenceDuration= new SectionLine("Sequence Time", Constant.timeUnitList);
		stepTimeSplit = new SectionLine("High / Low Time Split");
		
		timeSliderTitle = new SectionLine(
				GraphicalSetting.generateTimeSliderTitle(activeSection.getMode(), " Step ", activeSection.getStepTime(), "/", veryLowSection.getMode(), " Step ", veryLowSection.getStepTime()));
		// (int minimum, int maximum)
		timeSelector = new SectionLine(0, 100);
		
		activeConsumption = new SectionLine(
				GraphicalSetting.generateConsumptionTitle(activeSection.getMode(), " Consumption", activeSection.getConsumptionString()), activeSection.getConsumptionString());
		// (int minimum, int maximum)
		activeConsumptionSelector = new SectionLine(0, 100);
		activeMode = new SectionLine("High Power Mode",activeSection.getModesList());
		activeCpuFrequency = new SectionLine("CPU Frequency","");
		activeCpuFrequencySelector = new SectionLine(0, 100);
		activeDmips = new SectionLine("DMIPS","");
	
		
	
		veryLowConsumption = new SectionLine(
				GraphicalSetting.generateConsumptionTitle(veryLowSection.getMode(), " Consumption", veryLowSection.getConsumptionString()), veryLowSection.getConsumptionString());
		// (int minimum, int maximum)
		veryLowConsumptionSelector = new SectionLine(0, 100);
		veryLowMode = new SectionLine("Low Power Mode",veryLowSection.getModesList());
	    
		activeConsumptionTitle = activeSection.getMode() + " Step Settings";
		lowConsumptionTitle = veryLowSection.getMode() + " Step Settings";
		saveInitialSequenceLabel = "Save Welcome Sequence In Project";
	    autoGeneration = "Disable Auto Refresh";
	    generationState = "ON";	    
	    averageCurrent = "Average Current ";
	    // With temperature 25 and vdd 3.3 this gives "Results at 25°C / 3.3V"; it is built once
	    // here and not refreshed by update.
	    resultsTitle = "Results at " + temperatureFeatureReset + "\u00b0C / " + vddFeatureReset +"V";
	    
	    
		
		
	}
	
	/**
	 * One-time setup: the welcome sections are filled first so that both StepProperty objects are
	 * built from populated sections. The same two step objects go into both the current and the
	 * initial snapshot, and the generated snapshot is set to the current one, so all three start
	 * out matching.
	 */
	public void setInitialSequence(){
		setWelcomeSections();
		setModelIfWelcomeUseCasesListNotEmpty();
		// Initialize Active & VeryLow Sequence Property with Welcome use cases
		StepProperty initialActiveStepProperty = new StepProperty(activeSection);
		StepProperty initialVeryLowStepProperty = new StepProperty(veryLowSection);
		
		// The battery selection fires before any snapshot is built; the initial battery name is
		// read only after the initial snapshot exists.
		selectAbattery();
		
		createCurrentSequenceProperty(initialActiveStepProperty, initialVeryLowStepProperty);
		
		createInitSequenceProperty(initialActiveStepProperty, initialVeryLowStepProperty);				
		setGeneratedSequenceProperty(currentSequenceProperty);
		initialBattery = String.valueOf(initialSequenceProperty.getBattery().getName());
	}
	
	

	/**
	 * Uses a throwaway PropertyChangeSupport to push the active section to the PowerInfo
	 * init-battery listener. The old value "" never equals the section, so the event is always
	 * delivered.
	 */
	public void selectAbattery() {
		
		PowerInfo powerInfo = PowerInfo.getPowerInfo();		
		PropertyChangeSupport propertyChange = new PropertyChangeSupport(this);
		propertyChange.addPropertyChangeListener(powerInfo.getPropertyInitBatteryChangeListener());
		propertyChange.firePropertyChange("init battery","", activeSection);
		
	}

	private boolean checkIfInitialVddTypical() {
		
		return InputForSmartService.getTypicalVddList().contains(initialVdd);		
	}
	
	/**
	 * Restores the constructor's temperature in both sections; the model's own temperature field
	 * changes only on the next update.
	 */
	public void resetTemperature(){
		
		activeSection.setTemperature(initialTemperature);
		veryLowSection.setTemperature(initialTemperature);
		
	}
	
	
	/**
	 * Vdd and temperature are read back from the active section, not the very-low one. A null vdd
	 * or a temperature of exactly 0 sends every value line to "n/a" instead of refreshing. For
	 * example, 0 °C counts as not applicable.
	 */
	public void update(){
		
		vdd = activeSection.getVdd();
		temperature = activeSection.getTemperature();
		
		
		if((isVddNotNull(vdd))&&(isTemperatureNotZero(temperature)) ){
			
			setWelcomeSections();
			setModelIfWelcomeUseCasesListNotEmpty();
			setTimeSliderTitle();
			setGenerateButtonTitle();
			
		} else {
			
			updateWithNotApplicable();
		}
		
	}

	private void setGenerateButtonTitle() {
		
		sequenceGeneratorAction.setTitle("Generate " + getTinyActiveMode() + " + " + veryLowSection.getMode());
	}

	private void setWelcomeSections() {
		
		activeSection.setWelcomeSection();
		veryLowSection.setWelcomeSection();
	
	}
	
	/**
	 * When the active welcome list is empty nothing is refreshed, so the lines, snapshot, sequence
	 * type and average current keep their previous values.
	 */
	private void setModelIfWelcomeUseCasesListNotEmpty() {
		
		if(!isWelcomeUseCasesListEmpty()){
		
			setActiveModel();
			setVeryLowModel();
			// Rebuilding the current snapshot must come before updateSequenceType, which compares
			// that snapshot with the initial one.
			createCurrentSequenceProperty(activeSection.getStep(),veryLowSection.getStep());
			updateSequenceType();
			updateAverageCurrent();			
		
		} 
		
	}

	
	public void updateSequenceType(){
		
		if(isCurrentSequenceEqualToSequence(initialSequenceProperty)){
			setSequenceType("Default");
		} else {
			setSequenceType("User Defined");
		}
		
	
	}
	
	/**
	 * Builds two parallel lists, consumption and time, with the active step at index 0 and the
	 * very-low step at index 1, so Calculation pairs each consumption with its own step time. The
	 * result is stored as a truncated consumption string.
	 */
	public void updateAverageCurrent(){
		
		
		ArrayList<Float> currentConsumptionList = new ArrayList<Float>();
		ArrayList<Float> currentTimeList = new ArrayList<Float>();
		
		currentConsumptionList.add(ConversionUnit.consumptionFloatConversion(activeSection.getConsumptionString()));
		currentConsumptionList.add(ConversionUnit.consumptionFloatConversion(veryLowSection.getConsumptionString()));
		
		currentTimeList.add(ConversionUnit.timeFloatConversion(activeSection.getStepTime()));
		currentTimeList.add(ConversionUnit.timeFloatConversion(veryLowSection.getStepTime()));
		
		float rawAverageCurrent =  Calculation.averageCurrentResultOnLists(currentConsumptionList,currentTimeList);		
		averageCurrent = ConversionUnit.consumptionStringConversionTruncated(rawAverageCurrent);
		
	}
	
	
	private void setActiveModel() {
		
		setActiveConsumption();
		// A mode name containing "SLEEP" relabels the frequency line "Bus Frequency"; every other
		// mode keeps "CPU Frequency".
		if(activeSection.getMode().contains("SLEEP")){
			setActiveCpuFrequency("Bus Frequency", activeSection.getCpuFrequencyString());
			
		}else {
			setActiveCpuFrequency("CPU Frequency", activeSection.getCpuFrequencyString());
		}
			
		setActiveDmips();
	}

	private void setActiveDmips() {
		
		// A DMIPS value of 0 or below is shown as "n/a".
		if(activeSection.getDmips()>0){
			setActiveDmips(Integer.toString(activeSection.getDmips()));
		} else {
			setActiveDmipsWithNotAppicable();
		}
	}

	private void setActiveConsumption(){
		
		if(isConsumptionValid(activeSection.getConsumptionValue())){
			setActiveConsumption(activeSection.getConsumptionString());
		} else {
			setActiveConsumption("n/a");
		}
		

	}
	
	private void setVeryLowModel() {
		
		setVeryLowConsumption();	
	}
	
	private void setVeryLowConsumption(){
		
		if(isConsumptionValid(veryLowSection.getConsumptionValue())){
			setVeryLowConsumption(veryLowSection.getConsumptionString());
		} else {
			setVeryLowConsumption("n/a");
		}
		
	}

	/**
	 * Only values strictly above SsConstant.ZERO_FLOAT count as valid; a null consumption throws
	 * NullPointerException when unboxed for the comparison.
	 */
	private boolean isConsumptionValid(Float consumption) {
		
		boolean isConsumptionValid = false;
		if(consumption > SsConstant.ZERO_FLOAT){
			isConsumptionValid = true;
		}
		
		return isConsumptionValid;
	}
	
	/**
	 * Only the active section's list decides the result; an empty very-low list is traced as a
	 * warning but still returns false.
	 */
	public boolean isWelcomeUseCasesListEmpty(){
		
		boolean isEmpty = false;
		if(activeSection.getWelcomeUsecasesList().isEmpty()){
			isEmpty = true;
		}
		if(veryLowSection.getWelcomeUsecasesList().isEmpty()){
			Traces.errorTrace("[Model/isWelcomeUseCasesListEmpty] WARNING: veryLowSection use case list is empty!");
		}
		return isEmpty;
		
	}
	
	private void updateWithNotApplicable(){
		
		setActiveConsumptionWithNotApplicable();
		setActiveCpuFrequencyWithNotApplicable();
		setActiveDmipsWithNotAppicable(); 
		setVeryLowConsumptionWithNotApplicable();
		
	}
	
	public void createGeneratedSequenceProperty() {
		
		StepProperty generatedActiveStepProperty = new StepProperty(activeSection);
		StepProperty generatedVeryLowStepProperty = new StepProperty(veryLowSection);
		
		createCurrentSequenceProperty(generatedActiveStepProperty, generatedVeryLowStepProperty);
		setGeneratedSequenceProperty(currentSequenceProperty);
		
		
	}

	@SuppressWarnings("hiding")
	public void createCurrentSequenceProperty(StepProperty activeModeSectionModel, StepProperty veryLowModeSectionModel) {
		
		// Step order is fixed: active first, very-low second. getInitialCpuFrequency reads index 0
		// and relies on it.
		ArrayList<StepProperty> listOfSteps = new ArrayList<StepProperty>(Arrays.asList(activeModeSectionModel,veryLowModeSectionModel));			
		currentSequenceProperty = new SequenceProperty(listOfSteps);	
	}
	
	public void createInitSequenceProperty(StepProperty activeModeSectionModel, StepProperty veryLowModeSectionModel) {
	
		ArrayList<StepProperty> listOfSteps = new ArrayList<StepProperty>(Arrays.asList(activeModeSectionModel,veryLowModeSectionModel));			
		initialSequenceProperty = new SequenceProperty(listOfSteps);	
	}

	public void setTimeInWelcomeSteps() {
		
		activeSection.setTimeInWelcomeStep();
		veryLowSection.setTimeInWelcomeStep();		
	}
	
	/**
	 * Compares by SequenceProperty.equals; currentSequenceProperty must already exist or the call
	 * throws NullPointerException.
	 */
	public boolean isCurrentSequenceEqualToSequence(SequenceProperty sequenceProperty){
		
		boolean isEqual = false;
		if(currentSequenceProperty.equals(sequenceProperty)) {
			isEqual = true;
		}
		
		return isEqual;
		
	}

	/**
	 * Splits the active section's sequence duration by its high power percentage, writing the high
	 * share to the active step and the remainder to the very-low step, both with the active
	 * section's time unit appended. The welcome steps are then updated from the new step times.
	 */
	public void setStepTimesInCurrentSequence(){
		
				
		String timeStepInActiveMode = haveProportionInPowerMode(activeSection.getPercentageInActiveMode(), "High Power Mode");		
		activeSection.setStepTime(timeStepInActiveMode + " " + activeSection.getStepTimeUnit()); 
		
		String timeStepInVeryLowMode = haveProportionInPowerMode(activeSection.getPercentageInActiveMode(), "Low Power Mode");
		veryLowSection.setStepTime(timeStepInVeryLowMode + " " + activeSection.getStepTimeUnit());

		setTimeInWelcomeSteps();

		
	}	
	
	// Forces '.' as decimal separator whatever the default locale
	private String haveProportionInPowerMode(int sliderValue, String powerMode){
		
		DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.getDefault());
		symbol.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("0.##", symbol);
		
		String percentageInPowerMode;
				
		if("High Power Mode".equals(powerMode)){
			percentageInPowerMode = (df.format(havePercentage(sliderValue)*activeSection.getSequenceDuration()));
		} else {
			percentageInPowerMode = (df.format(activeSection.getSequenceDuration() - havePercentage(sliderValue)*activeSection.getSequenceDuration()));
		}
		
		return percentageInPowerMode;
		
	}
	
	
	private float havePercentage(int sliderValue) {
		// The cast to float before dividing keeps the fraction; integer division would give 0 for
		// every slider value below 100.
		return (((float)sliderValue/100));
	}

	
	/**
	 * Returns false only for exactly 0, so negative temperatures pass.
	 */
	private boolean isTemperatureNotZero(int temperature){
		
		boolean isTemperatureZero = true;
		if(temperature == 0){
			isTemperatureZero = false;
		}
		return isTemperatureZero;
	}
	
	private boolean isVddNotNull(Float vdd){
		
		boolean isVddNull = true;
		if(vdd == null){
			isVddNull = false;
		}		
		return isVddNull;
	}


	/**
	 * Builds a snapshot from the sequence table so it can be compared with the initial snapshot
	 * through the same equals.
	 */
	public boolean isPowerOutSequenceEqualsToExampleSequence(AbstractSequenceTable sequenceTable){
		
		SequenceProperty sequence = new SequenceProperty(sequenceTable);		
		return sequence.equals(initialSequenceProperty);		
	}
	
	public boolean isCurrentSequencePropertyEqualsToSequenceTable(AbstractSequenceTable sequenceTable){
		
		SequenceProperty sequence = new SequenceProperty(sequenceTable);				
		return sequence.equals(currentSequenceProperty);		
	}
	
	//Getter
	
	
	
	public boolean isInitialVddTypical(){
		return initialVddTypical;
	}
	
	/**
	 * "Typ. " is prefixed only when the initial vdd is a typical value and the current vdd still
	 * equals it; vdd must be non-null here.
	 */
	public String getTypicalString(){
		
		if (initialVddTypical && vdd.equals(initialVdd)){
			return  "Typ. ";
		}
		
		return "";
	}
	
	public String getTemperatureType() {
		
		// Junction temperature is labelled when the device supports that feature; ambient
		// temperature otherwise. Both labels are HTML fragments.
		if(PowerInfo.getPowerInfo().isJunctionTemperatureFeatureSupported()){
			return "T<sub>J</sub>";
		}
		
		return "T<sub>A</sub>";
		
	}

	public int getTemperature() {
		
		return temperature;
	}
	
	public Float getVdd(){
		
		return vdd;
	}
	
	public ActiveSection getActiveModeSection() {
		return activeSection;
	}

	public VeryLowSection getVeryLowModeSection() {
		return veryLowSection;
	}	

	public String getSequenceType() {
		return sequenceType;
	}
	
	public SectionLine getSequenceGenerator() {
		return sequenceGenerator;
	}

	public SectionLine getSequenceGeneratorAction() {
		return sequenceGeneratorAction;
	}

	public SectionLine getSequenceTime() {
		return sequenceTime;
	}

	public SectionLine getSequenceDuration() {
		return sequenceDuration;
	}
	
	public SectionLine getStepTimeSplit() {
		return stepTimeSplit;
	}

	public SectionLine getTimesliderTitle() {
		return timeSliderTitle;
	}

	public SectionLine getTimesSelector() {
		return timeSelector;
	}

	public SectionLine getActiveConsumption() {
		return activeConsumption;
	}

	public SectionLine getActiveConsumptionSelector() {
		return activeConsumptionSelector;
	}

	public SectionLine getActiveMode() {
		return activeMode;
	}

	public SectionLine getActiveFrequency() {
		return activeCpuFrequency;
	}
	
	public SectionLine getActiveCpuFrequencySelector() {
		return activeCpuFrequencySelector;
	}

	public SectionLine getActiveDmips() {
		return activeDmips;
	}

	public SectionLine getVeryLowConsumption() {
		return veryLowConsumption;
	}

	public SectionLine getVeryLowConsumptionSelector() {
		return veryLowConsumptionSelector;
	}

	public SectionLine getVeryLowMode() {
		return veryLowMode;
	}
	
	public String getInitialModeInModesList(int positionOnTheList){
		// Step 0 is the active step and step 1 the very-low step, following the order set in
		// createCurrentSequenceProperty and createInitSequenceProperty.
		return (String) initialSequenceProperty.getListOfSteps().get(positionOnTheList).getProperties().get("Mode"); 
	}
	
	public Float getInitialFloatConsumptionInConsumptionList(int positionOnTheList){
		return initialSequenceProperty.getListOfSteps().get(positionOnTheList).getConsumption(); 
	}
	
	public int getInitialCpuFrequency(){
		return  initialSequenceProperty.getListOfSteps().get(0).getCpufrequency(); 
	}
	
	public SequenceProperty getCurrentSequenceProperty(){
		return currentSequenceProperty;
	}
	
	public SequenceProperty getInitialSequenceProperty(){
		return initialSequenceProperty;
	}
	
	public SequenceProperty getGeneratedSequenceProperty(){
		return generatedSequenceProperty;
	}
	
	public int getActiveConsumptionSliderValue(){
		return activeConsumptionSliderValue;
	}
	
	public int getCpuFrequencySliderValue(){
		return cpuFrequencySliderValue;
	}
	
	public String  getAutoscaleLabel(){
		return autoscaleLabel;
	}
	
	public String  getSaveInitialSequenceLabel(){
		return saveInitialSequenceLabel;
	}

	public String  getGenerationState(){
		return generationState;
	}
	
	public String getAverageCurrent(){
		return averageCurrent;
	}
	
	public String  getActiveConsumptionTitle(){
		return activeConsumptionTitle;
	}
	
	public String  getLowConsumptionTitle(){
		return lowConsumptionTitle;
	}
	
	public String getAutoGeneration(){
		return autoGeneration;
	}

	public String getResultsTitle(){
		return resultsTitle;
	}
	
	//Setter
	public void setSequenceType(String sequenceType) {
		this.sequenceType = sequenceType;
	}
	
	public void setAverageCurrent(String averageCurrentSetter){
		averageCurrent = averageCurrentSetter;
	}
	
	/**
	 * Uses the shortened active mode name, whereas the constructor's first title uses the full
	 * mode name.
	 */
	public void setTimeSliderTitle() {
		
		timeSliderTitle.setTitle(GraphicalSetting.generateTimeSliderTitle(getTinyActiveMode(), " Step ", activeSection.getStepTime(), "/", veryLowSection.getMode(), " Step ", veryLowSection.getStepTime()));
	}
	
	/**
	 * Only the two low-power active modes are shortened, for example "LOWPOWER_RUN" becomes
	 * "LP_RUN"; any other mode name is returned unchanged.
	 */
	public String getTinyActiveMode() {
		
		String activeMode = activeSection.getMode(); 
		
		if(activeMode.equals("LOWPOWER_RUN")){
			return "LP_RUN" ;
		} else if(activeMode.equals("LOWPOWER_SLEEP")) {
			return "LP_SLEEP";
		}
		return activeMode;
	}

	public String getInitialBattery() {		
		return initialBattery;	
	}


	public void setActiveConsumption(String activeConsumption) {
		this.activeConsumption.setFirstValue(activeConsumption);
	}
	
	public void setActiveConsumptionWithNotApplicable(){
		this.activeConsumption.setFirstValue("n/a"); 
	}

	/**
	 * Sets the label and the value together, so the label can switch between CPU and bus
	 * frequency.
	 */
	public void setActiveCpuFrequency(String title, String activeCpuFrequency) {
		this.activeCpuFrequency.setTitle(title);
		this.activeCpuFrequency.setFirstValue(activeCpuFrequency);
	}
	
	public void setActiveCpuFrequencyWithNotApplicable(){
		this.activeCpuFrequency.setFirstValue("n/a"); 
	}

	public void setActiveDmips(String activeDmips) {
		this.activeDmips.setFirstValue(activeDmips);
	}
	
	public void setActiveDmipsWithNotAppicable(){
		this.activeDmips.setFirstValue("n/a");
	}

	public void setVeryLowConsumption(String veryLowConsumption) {
		this.veryLowConsumption.setFirstValue(veryLowConsumption);
	}
	
	public void setVeryLowConsumptionWithNotApplicable(){
		this.veryLowConsumption.setFirstValue("n/a");
	}
	

	public void setGeneratedSequenceProperty(SequenceProperty generatedSequenceProperty){
		this.generatedSequenceProperty = generatedSequenceProperty;
	}
	
	public void setCpuFrequencySliderValue(int cpuFrequencySliderValueSetter){
				
		cpuFrequencySliderValue = cpuFrequencySliderValueSetter;
	}
	
	public void setActiveConsumptionSliderValue(int activeConsumptionSliderValueSetter){
				
		activeConsumptionSliderValue = activeConsumptionSliderValueSetter;
	}
	
	

	

	

}
