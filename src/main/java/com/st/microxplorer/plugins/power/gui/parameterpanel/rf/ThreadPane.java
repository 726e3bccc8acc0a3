package com.st.microxplorer.plugins.power.gui.parameterpanel.rf;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.rf.ThreadConsumption;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * Configuration pane for the THREAD 1.3 consumption estimate. It selects the entries from
 * thread.json that match mode, power level, payload category and Vdd, and registers itself with
 * PowerInfo.
 */
public class ThreadPane {

	static final Logger  LOGGER = LogManager.getLogger(ThreadPane.class.getName());

	/**  Seconds in One Minute*/
	public final static double SECONDS_IN_ONE_MINUTE = 60.0;

	/** Payload Minimum Value */
	public static final int MIN_PAYLOAD = 15;
	
	/** Payload Maximum Value */
	public static final int MAX_PAYLOAD = 200;

	/** Minimum Request Periodicity Value */ 
	public static final double MIN_REQUEST_PERIODICITY = 30.0;

	/**  Maximum  Request Periodicity Value */ 
	public static final double MAX_REQUEST_PERIODICITY = (1.0 * SECONDS_IN_ONE_MINUTE)*60;

	/**  Minimum  Pool Periodicity Value */
	public static final double MIN_POOL_PERIODICITY = 30.0;

	/**  Maximum  Pool Periodicity Value */
	public static final double MAX_POOL_PERIODICITY = (0.5 * SECONDS_IN_ONE_MINUTE)*60;

	/** Step value */
	public static final double STEP = 0.5;

	/**  THREAD 1.3  */
	public static final String THREAD_NAME = "THREAD 1.3";

	/**  USE THREAD 1.3 */
	public static final String USE_LABEL = "Use " + THREAD_NAME;

	/** PAYLOAD*/
	public static final String PAYLOAD = "Payload Size (Byte)";

	/**  Request Periodicity   */ 
	public static final String REQUEST_PERIODICITY = "Request Periodicity (s)";

	/**  Pool Periodicity   */ 
	public static final String POOL_PERIODICITY = "Poll Periodicity (s)";

	/**  Sleepy End Device */
	public static final String SLEEP_END_DEVICE = "Sleepy End Device";

	/**  Pane */ 
	private JXTaskPane pane;

	/** Used checkBox */ 
	private JCheckBox usedCheckBox;

	/**  Payload spinner*/
	private JSpinner payloadSpinner;

	/**  Request Periodicity spinner */
	private JSpinner requestPeriodicitySpinner;

	/**  Pool Periodicity spinner */
	private JSpinner pollPeriodicitySpinner;

	/**  Payload model*/
	private SpinnerNumberModel payloadModel;

	/**  Request Periodicity model */
	private SpinnerNumberModel requestPeriodicityModel;

	/**  Pool Periodicity model */
	private SpinnerNumberModel pollPeriodicityModel;

	/** Mode combo box */ 
	private JComboBox<?> modeComboBox;

	/**  Power Level Combo box */
	private JComboBox<?> powerLevelComboBox;

	/** Payload label */ 
	private JLabel payloadLabel;

	/** Request Periodicity label */ 
	private JLabel requestPeriodicityLabel;

	/** Pool Periodicity label */
	private JLabel pollPeriodicityLabel;

	/** Average info label */
	private JLabel averageInfoLabel;

	/** Power level label */
	private JLabel powerLevelLabel;

	/** Result title label */ 
	private JLabel resultTitleLabel;

	/** result line  formating */ 
	private JLabel resultTotalTitleLabelStop2;

	/** result line  formating */ 
	private JLabel resultTotalAverageLabelStop2;

	/** result line  formating */ 
	private JLabel resultTotalTitleLabelStop1;

	/** result line  formating */ 
	private JLabel resultTotalAverageLabelStop1;

	/** result line  formating */ 
	private JLabel resultTotalTitleLabelStop0;

	/** Result line Peak Total formating */ 
	private JLabel resultPeakTitleLabel;

	/** result line  formating */ 
	private JLabel resultTotalAverageLabelStop0;

	/** Information label */ 
	private JLabel infoTitleLabel;

	/** Parameters Title */
	private JLabel parametersTitleLabel;

	/** Parameters Vdd Label*/
	private JLabel parametersVddLabel;

	/** Information line formating */
	private JLabel infoLowPowerModeTitleLabel;

	/** Information line formating */
	private JLabel infoLowPowerModeLabel;

	/** Information line formating */
	private JLabel infoPrecisionTitleLabel;

	/** Information line formating */
	private JLabel infoPrecisionLabel;

	/**  Mode Label*/
	private JLabel modeLabel;
	
	/**  Peak total */
	private JLabel resultTotalPeakLabel;
	
	/**  For Sleepy End Device Mode*/
	private String mode;

	/**  Power Level */
	private String powerLevel;
	
	/**  Payload  */
	private String payload;
	
	/**  Flag set once the panel is built */
	private boolean paneBuild;

	/**  Flag to check if THREAD 1.3 is to be used for final result*/
	private boolean isUsed;

	/**  Payload Value */
	private int payloadValue;

	/** Request Periodicity Value */
	private double requestPeriodicityValue;

	/** Pool Periodicity Value */
	private double pollPeriodicityValue;

	/**  Total Consumption With SMPS STOP2 */
	private float consumptionWithSmpsStop2;

	/**  Total Consumption Without SMPS STOP2 */
	private float consumptionWithoutSmpsStop2;

	/**  Total Consumption With SMPS STOP1 */
	private float consumptionWithSmpsStop1;

	/**  Total Consumption Without SMPS  STOP1 */
	private float consumptionWithoutSmpsStop1;

	/**  Total Consumption With SMPS STOP0 */
	private float consumptionWithSmpsStop0;

	/**  Total Consumption Without SMPS STOP0 */
	private float consumptionWithoutSmpsStop0;

	/**
	 * Constructor
	 */
	public ThreadPane(){
		paneBuild = false;
		isUsed = false;
		buildPanel();
		// Register this pane
		PowerInfo.getPowerInfo().setThreadPane(this);
		// Set initial power level and payload
		powerLevel = "Min";
		// powerLevel and payload must be set before computeConsumption, because tryConditions
		// calls equals on them and would throw on null. "<200" matches the initial payload of
		// MIN_PAYLOAD (15).
		payload = "<200";
		computeConsumption();
	}

	/** Build Panel */
	private void buildPanel(){

		// Task Pane
		pane = new JXTaskPane();
		// There are 15 rows of label/value pairs. Every row below adds exactly two components, so
		// adding a row means raising the row count.
		pane.setLayout(new GridLayout(15,2)); 
		pane.setTitle(THREAD_NAME + " " +PowerMsg.get().CONFIGURATION);

		// Used label
		JLabel useLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(USE_LABEL);

		// Create the Check box and add it to the pane
		usedCheckBox = new JCheckBox();
		usedCheckBox.addItemListener(listenerForUseCheckBox);
		pane.add(useLabel);
		pane.add(usedCheckBox);

		// Mode Label
		modeLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(THREAD_NAME + " " +PowerMsg.get().MODE);
		
		// Create ComboBox for mode (Only Sleepy End Device in that case)
		List<String> modes = Arrays.asList(SLEEP_END_DEVICE);
		
		// Mode combo box
		modeComboBox = new JComboBox<Object>(modes.toArray());
		
		// Set Sleep End Device to use
		mode = SLEEP_END_DEVICE;
				
		pane.add(modeLabel);	
		pane.add(modeComboBox);

		// Parameters Title label
		parametersTitleLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeBoldLabel("Configurable Parameters");
		parametersTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
		pane.add(parametersTitleLabel);

		// Parameters Vdd label
		parametersVddLabel = new JLabel();
		pane.add(parametersVddLabel);

		// Get Vdd from info
		Float vddSelected = PowerInfo.getPowerInfo().getVdd();
		// The Vdd may not be known yet. The label then stays empty until updateVddLabel sets it.
		if (vddSelected!=null)
			setParametersVddLabel(vddSelected);

		// Payload Label and Spinner
		createPayloadField();

		// Request Periodicity Label and Spinner
		createRequestPeriodicityField();

		// Poll Periodicity Label and Spinner
		createPollPeriodicityField();

		// Power Level label
		powerLevelLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Power Level");

		// Create ComboBox for power level 
		List<String> powerLevels = RfServices.getPowerLevels();
		
		// The listener is added after the combo box is filled, so its initial selection does not
		// call updatePowerLevelSelection; the constructor sets powerLevel instead.
		powerLevelComboBox = new JComboBox<Object>(powerLevels.toArray());
		powerLevelComboBox.addItemListener(listenerForPowerLevelComboBox);
		pane.add(powerLevelLabel);		
		pane.add(powerLevelComboBox);		

		// Average Consumption label
		resultTitleLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeBoldLabel("Average Consumption");
		resultTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
		pane.add(resultTitleLabel);

		// SMPS Warning
		averageInfoLabel = new JLabel(RfServices.getSmpsLabel());
		averageInfoLabel.setForeground(STGraphicChart.LightBlue.getColor());
		pane.add(averageInfoLabel);

		// Result line STOP2 formating
		// result title label
		resultTotalTitleLabelStop2 = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("STOP2");
		// Result value
		resultTotalAverageLabelStop2 = new JLabel("");
		resultTotalAverageLabelStop2.setForeground(STGraphicChart.LightBlue.getColor());
		resultTotalAverageLabelStop2.setFont(Constant.DEFAULT_BOLD_FONT);

		// Add label and value to the pane
		pane.add(resultTotalTitleLabelStop2);
		pane.add(resultTotalAverageLabelStop2);

		// Result line STOP1 formating
		// result title label
		resultTotalTitleLabelStop1 = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("STOP1");
		// Result value
		resultTotalAverageLabelStop1 = new JLabel("");
		resultTotalAverageLabelStop1.setForeground(STGraphicChart.LightBlue.getColor());
		resultTotalAverageLabelStop1.setFont(Constant.DEFAULT_BOLD_FONT);

		// Add label and value to the pane
		pane.add(resultTotalTitleLabelStop1);
		pane.add(resultTotalAverageLabelStop1);

		// Result line STOP0 formating
		// result title label
		resultTotalTitleLabelStop0 = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("STOP0");
		// Result value
		resultTotalAverageLabelStop0 = new JLabel("");
		resultTotalAverageLabelStop0.setForeground(STGraphicChart.LightBlue.getColor());
		resultTotalAverageLabelStop0.setFont(Constant.DEFAULT_BOLD_FONT);

		// Add label and value to the pane
		pane.add(resultTotalTitleLabelStop0);
		pane.add(resultTotalAverageLabelStop0);

		// Result Label Peak 
		resultPeakTitleLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Peak Consumption");

		resultTotalPeakLabel = new JLabel();
		resultTotalPeakLabel.setForeground(STGraphicChart.LightBlue.getColor());
		pane.add(resultPeakTitleLabel);
		pane.add(resultTotalPeakLabel);

		// Information
		// Main title
		infoTitleLabel = new JLabel(THREAD_NAME + " Conditions");
		infoTitleLabel.setFont(STFonts.getFONT_SMALL_BOLD());
		pane.add(infoTitleLabel);
		// This empty label fills the value cell so later label/value pairs stay aligned in the
		// grid.
		pane.add(new JLabel());

		// Information Low power mode label and value
		// Low power mode
		infoLowPowerModeTitleLabel = new JLabel("Mode/Range/CPU/Fetch");
		// Label
		infoLowPowerModeLabel = new JLabel(RfServices.getPowerRangeLabel());
		// Add them to Pane
		pane.add(infoLowPowerModeTitleLabel);
		pane.add(infoLowPowerModeLabel);

		// Information precision label and value
		infoPrecisionTitleLabel = new JLabel("Calculation Precision");
		infoPrecisionLabel = new JLabel("Around 20%");
		// Add them to Pane
		pane.add(infoPrecisionTitleLabel);
		pane.add(infoPrecisionLabel);

		// Set pane as build 
		paneBuild = true;
		// Items stay inactive until THREAD 1.3 is used
		setItems(false);
	}

	/**  Listener for power Level Combo Box */
	private ItemListener listenerForPowerLevelComboBox = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent event) {
			// A selection change fires DESELECTED for the old item and SELECTED for the new one.
			// Only SELECTED updates the power level, so consumption is recomputed once per change.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				// get Power Level Choosen
				updatePowerLevelSelection(event.getItem().toString());
			}			
			RfServices.setInGreyUniqueChoiceComboBox(powerLevelComboBox);
		}
	};
	
	/**
	 * Update power Level Selection
	 * @param powerLevelSelected New Power Level Selected 
	 */
	public void updatePowerLevelSelection(String powerLevelSelected) {
		// Maps a displayed level to the "Max"/"Min" value compared against each entry's power
		// level. Any label other than "6 dBm", including "0 dBm", gives "Min".
		switch (powerLevelSelected) {
		// Power Level Max
		case "6 dBm" : 
			powerLevel = "Max";
			break;
			// Power Level Min Default
		case "0 dBm" :
		default :
			powerLevel = "Min";
			break;
		}
		// Compute consumption
		computeConsumption();
	}
	
	/**
	 * Update Payload Selection
	 * @param payloadValue new payload selected
	 */
	public void updatePayloadSelection(int payloadValue) {
		// Get Payload 
		if(payloadValue < 200) {
			payload = "<200";
		}else {
			payload = "=200";
		}
		// Call compute Consumption
		computeConsumption();
	}
	
	/** Reset STOP consumptions */
	private void resetStopConsumptions() {
		// Clearing first means a configuration with no matching entry shows zeros instead of the
		// previous results.
		this.consumptionWithSmpsStop2 = 0;
		this.consumptionWithSmpsStop1 = 0;
		this.consumptionWithSmpsStop0 = 0;
		this.consumptionWithoutSmpsStop2 = 0;
		this.consumptionWithoutSmpsStop1 = 0;
		this.consumptionWithoutSmpsStop0 = 0;
	}
	
	/**
	 * Get the THREAD 1.3 consumption file name
	 * @return json File name
	 */

	private String getJsonFileName() {
		// Resolved under SharedServices.getPowerRfFolderPath() by getConsumption.
		return "thread.json";
	}

	/** 
	 * Get THREAD 1.3  Consumptions according to the configuration
	 * @return THREAD 1.3 Consumption
	 */
	private List<ThreadConsumption> getConsumption() {
		// If the file cannot be opened or read, the error is logged and an empty list is returned,
		// so every result shows zero.
		List<ThreadConsumption> threadConsumptionList = new ArrayList<>();
		String jsonThreadScanningFile = SharedServices.getPowerRfFolderPath() +File.separator +getJsonFileName();
		try (JsonReader jsonRfReader = new JsonReader(new FileReader(jsonThreadScanningFile))) {
			Type rfListType = new TypeToken<ArrayList<ThreadConsumption>>() {}.getType();
			threadConsumptionList = new Gson().fromJson(jsonRfReader, rfListType);
		} catch (IOException  e) {
			LOGGER.error("Error reading Json file: "+ e);
		}
		return threadConsumptionList;
	}

	/** Compute Consumption */
	private void computeConsumption() {
		List<ThreadConsumption> threadConsumptionList = getConsumption();
		// Peaks start at 0, so a missing match shows zero.
		float resultPeakWithSmps = 0;
		float resultPeakWithoutSmps = 0;
		resetStopConsumptions();
		// Later matching entries overwrite earlier ones, so when several entries match, the last
		// one in the file wins for each SMPS case.
		for (ThreadConsumption threadConsumption : threadConsumptionList) {
			tryConditions(threadConsumption);
			// STOP2
				// The VDD level and SMPS is true
			if (tryConditions(threadConsumption) && threadConsumption.isSmps() && RfServices.isVddLevelCompatibleWithSmps()) 
			{
				// The periodicities are narrowed to float and passed in the order poll, request,
				// payload.
				consumptionWithSmpsStop2 = threadConsumption.calculateTotalAverageStop2Consumption((float)pollPeriodicityValue,(float)requestPeriodicityValue, payloadValue);
				resultPeakWithSmps = threadConsumption.getPeak();
				// SMPS is not used
			} else if (tryConditions(threadConsumption)&& ! threadConsumption.isSmps()) 
			{
				consumptionWithoutSmpsStop2 = threadConsumption.calculateTotalAverageStop2Consumption((float)pollPeriodicityValue,(float)requestPeriodicityValue, payloadValue);
				resultPeakWithoutSmps = threadConsumption.getPeak();
			}
		}
		// Display consumption
		// STOP2
		resultTotalAverageLabelStop2.setText(RfServices.generateResult(mode, consumptionWithSmpsStop2, consumptionWithoutSmpsStop2));
		// STOP1
		resultTotalAverageLabelStop1.setText(RfServices.generateResult(mode, consumptionWithSmpsStop1, consumptionWithoutSmpsStop1));
		// STOP0
		resultTotalAverageLabelStop0.setText(RfServices.generateResult(mode, consumptionWithSmpsStop0, consumptionWithoutSmpsStop0));
		
		// Peaks are scaled by 1E6 before display while the averages are passed unscaled; for
		// example a peak of 0.0123 is shown as 12300.
		resultTotalPeakLabel.setText(RfServices.generateResult(mode, resultPeakWithSmps*1E6f, resultPeakWithoutSmps*1E6f));
	}

	/**
	 * Try Conditions presented by the user to get it the right thread consumption
	 * @param threadConsumption contains all conditions
	 * @return true if they are matching 
	 */
	private boolean tryConditions(ThreadConsumption threadConsumption) {
		// All four conditions must match. The string comparisons are exact and case-sensitive, and
		// mode, powerLevel and payload must be non-null.
		boolean matchMode = false;
		boolean matchVdd = false;
		boolean matchPowerLevel = false;
		boolean matchPayload = false;
		boolean match=false;
		//Check Mode
		if(mode.equals(threadConsumption.getMode())){
			matchMode = true;
		}
		//Check Power Level
		if(powerLevel.equals(threadConsumption.getPowerLevel())){
			matchPowerLevel = true;
		}
		//Check Payload
		if(payload.equals(threadConsumption.getPayload())){
			matchPayload = true;
		}
		//Check Vdd 
		if(RfServices.isVddMatching(threadConsumption.getVdd())){
			matchVdd = true;
		}
		if (matchMode && matchPowerLevel && matchVdd && matchPayload) {
			// Prints each matching entry to standard output.
			System.out.println(threadConsumption.getMode()+" "+ threadConsumption.getPowerLevel()+" "+threadConsumption.getPayload() +" "+ threadConsumption.getVdd());
			match = true;
		}
		return match;
	}
	
	/** Set Items state  @param value */
	private void setItems(boolean value){
		// Only these components follow the use state. useLabel and usedCheckBox are left out so
		// the user can always toggle usage, and a new component must be listed here to be enabled
		// and disabled with the rest.
		List <JComponent> jcomponentsList = Arrays.asList(parametersTitleLabel, parametersVddLabel, modeLabel, modeComboBox, payloadLabel, payloadSpinner,
				requestPeriodicityLabel, requestPeriodicitySpinner, pollPeriodicityLabel, pollPeriodicitySpinner, powerLevelLabel, powerLevelComboBox,
				resultTitleLabel, averageInfoLabel, resultTotalTitleLabelStop2, resultTotalAverageLabelStop2,resultTotalTitleLabelStop1, resultTotalAverageLabelStop1,
				resultTotalTitleLabelStop0, resultTotalAverageLabelStop0, resultPeakTitleLabel, resultTotalPeakLabel,
				infoTitleLabel, infoLowPowerModeTitleLabel, infoLowPowerModeLabel, infoPrecisionTitleLabel, infoPrecisionLabel);
		RfServices.setItems(jcomponentsList, value);
	}

	/**  Method to create the payload field */
	private void createPayloadField() {
		// Payload size label
		payloadLabel =  GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("");
		payloadLabel.setText(PAYLOAD);
		pane.add(payloadLabel);

		// Payload size spinner
		payloadModel = new SpinnerNumberModel();
		payloadModel.setMinimum(MIN_PAYLOAD);
		payloadModel.setMaximum(MAX_PAYLOAD);
		payloadModel.setValue(MIN_PAYLOAD);
		payloadSpinner = new JSpinner(payloadModel);
		// The listener is attached only after the initial value is set. A change event here would
		// run computeConsumption before the result labels exist.
		payloadModel.addChangeListener(listenerForPayloadSpinner); 
		pane.add(payloadSpinner);
		payloadValue = MIN_PAYLOAD;
	}

	/**  Method to create the Request Periodicity field */
	private void createRequestPeriodicityField() {
		// Request Periodicity Size label
		requestPeriodicityLabel =  GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("");
		requestPeriodicityLabel.setText(REQUEST_PERIODICITY);
		pane.add(requestPeriodicityLabel);

		// Request Periodicity Size spinner
		requestPeriodicityModel = new SpinnerNumberModel(MIN_REQUEST_PERIODICITY, MIN_REQUEST_PERIODICITY, MAX_REQUEST_PERIODICITY, STEP);
		requestPeriodicityModel.setMinimum(MIN_REQUEST_PERIODICITY);
		requestPeriodicityModel.setMaximum(MAX_REQUEST_PERIODICITY);
		requestPeriodicityModel.setValue(MIN_REQUEST_PERIODICITY);
		requestPeriodicitySpinner = new JSpinner(requestPeriodicityModel);
		// The listener is attached after the initial value, because the result labels do not exist
		// yet when this field is built.
		requestPeriodicityModel.addChangeListener(listenerForRequestPeriodicitySpinner); 
		pane.add(requestPeriodicitySpinner);
		requestPeriodicityValue = MIN_REQUEST_PERIODICITY;
	}

	/**  Method to create the Pool Periodicity field  */
	private void createPollPeriodicityField() {
		// Pool Periodicity Size label
		pollPeriodicityLabel =  GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("");
		pollPeriodicityLabel.setText(POOL_PERIODICITY);
		pane.add(pollPeriodicityLabel);

		// Pool Periodicity Size spinner
		pollPeriodicityModel = new SpinnerNumberModel(MIN_POOL_PERIODICITY, MIN_POOL_PERIODICITY, MAX_POOL_PERIODICITY, STEP);
		pollPeriodicityModel.setMinimum(MIN_POOL_PERIODICITY);
		pollPeriodicityModel.setMaximum(MAX_POOL_PERIODICITY);
		pollPeriodicityModel.setValue(MIN_POOL_PERIODICITY);
		pollPeriodicitySpinner = new JSpinner(pollPeriodicityModel);
		// The listener is attached after the initial value, because the result labels do not exist
		// yet when this field is built.
		pollPeriodicityModel.addChangeListener(listenerForPollPeriodicitySpinner); 
		pane.add(pollPeriodicitySpinner);
		pollPeriodicityValue = MIN_POOL_PERIODICITY;
	}

	/**  Listener for Use CheckBox */ 
	private ItemListener listenerForUseCheckBox  = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// While a configuration is loading, checkbox changes neither toggle the items nor
			// change isUsed; setUsage sets both directly in that case.
			if (! SharedServices.loadConfigStatus) {
				if (e.getStateChange() == ItemEvent.SELECTED){
					System.out.println("thread selected");
					setItems(true);
					// Thread, BLE and Zigbee are mutually exclusive. Selecting Thread turns off
					// whichever of the other two is in use.
					isUsed = true;
					// If THREAD 1.3 is selected and BLE also is selected then deselect BLE
					if (isBleUsed()) {
						// Launch BLE deselection if BLE was selected
						PowerInfo.getPowerInfo().getBlePane().setUsage(false);
					}
					// If ZigBee is selected  and THREAD 1.3 is selected then deselect ZigBee
					if (isZigbeeUsed()) {
						// Launch Zigbee deselection if Zigbee was selected
						PowerInfo.getPowerInfo().getZigbeePane().setUsage(false);
					}
				}else if (e.getStateChange() == ItemEvent.DESELECTED){
					System.out.println("thread deselected");
					setItems(false);
					isUsed = false;
				}
			}
		}
	};

	/**  Listener for pool Periodicity Spinner*/  
	private ChangeListener listenerForPollPeriodicitySpinner = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			pollPeriodicityValue = (Double) pollPeriodicitySpinner.getModel().getValue();
			// SpinnerNumberModel.setValue fires only when the value differs, so writing back the
			// value just read does not re-enter this listener.
			pollPeriodicityModel.setValue(pollPeriodicityValue);
			computeConsumption();
		}
	};

	/**  Listener for request Periodicity Spinner */  
	private ChangeListener listenerForRequestPeriodicitySpinner = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			requestPeriodicityValue = (Double) requestPeriodicitySpinner.getModel().getValue();
			requestPeriodicityModel.setValue(requestPeriodicityValue);
			computeConsumption();
		}
	};

	/**  Listener for payload Spinner  */
	private ChangeListener listenerForPayloadSpinner = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			payloadValue = (Integer) payloadSpinner.getModel().getValue();
			payloadModel.setValue(payloadValue);
			// Update payload category
			updatePayloadSelection(payloadValue);
			computeConsumption();
		}
	};

	/**
	 *  Check if BLE used
	 * @return true if used 
	 */
	boolean isBleUsed() {
		return PowerInfo.getPowerInfo().getBlePane().isUsed();
	}

	/**  Check if Zigbee used  @return true if used */
	boolean isZigbeeUsed() {
		return PowerInfo.getPowerInfo().getZigbeePane().isUsed();
	}

	/** @param value Set usage */
	public void setUsage(boolean value) {
		isUsed = value;
		setItems(value);
		// setSelected fires listenerForUseCheckBox when the state changes. Unless a configuration
		// is loading, that repeats setItems and, on selection, clears BLE and Zigbee usage.
		usedCheckBox.setSelected(value);
	}

	/** Update Vdd Label */
	public void updateVddLabel() {
		// Get Vdd from info
		Float vddSelected = PowerInfo.getPowerInfo().getVdd();
		if (vddSelected!=null)
			setParametersVddLabel(vddSelected);
		// If pane is build
		if(paneBuild)
			// Then update the consumption
			computeConsumption();
	}
	
	/** update on mode Change*/
	public void updateOnModeChange() {
		// Only SLEEP_END_DEVICE is listed. For a non-editable combo box, a mode not in the list
		// leaves the selection unchanged.
		modeComboBox.setSelectedItem(mode);
	}
	
	/** update on Request Periodicity Value Change*/
	public void updateOnRequestPeriodicityValueChange() {
		// Pushes the value stored by setRequestPeriodicityValue into the spinner. If that value
		// differs, the spinner listener recomputes as well.
		requestPeriodicityModel.setValue(requestPeriodicityValue);
		computeConsumption();
	}
	
	/** update on Poll Periodicity Value Change*/
	public void updateOnPollPeriodicityValueChange() {
		pollPeriodicityModel.setValue(pollPeriodicityValue);
		computeConsumption();
	}
	
	/** update on Payload Value Change*/
	public void updateOnPayloadValueChange() {
		// If the value differs, the spinner listener updates the payload category and recomputes.
		payloadModel.setValue(payloadValue);
	}
	
	/** update on Power Level Change*/
	public void updateOnPowerLevelChange() {
		// The stored "Min"/"Max" is mapped back to its label, and any value other than "Min"
		// selects "6 dBm". The explicit update recomputes even when the selection does not change
		// and the listener does not fire.
		if(powerLevel.equals("Min")) {
			powerLevelComboBox.setSelectedItem("0 dBm");
			updatePowerLevelSelection("0 dBm");
		}
		else {
			powerLevelComboBox.setSelectedItem("6 dBm");
			updatePowerLevelSelection("6 dBm");
		}
	}
	/** @return true if used */ 
	public boolean isUsed() {
		return isUsed;
	}

	/** @return pane */ 
	public JXTaskPane getPane() {
		return pane;
	}

	/** @return VDD Label */
	public JLabel getVddLabel() {
		return parametersVddLabel;
	}

	/** @return mode */
	public String getMode() {
		return this.mode;
	}
	
	/** @return payload value */
	public String getPayloadValue() {
		return String.valueOf(payloadValue);
	}

	/** @return Request Periodicity Value */
	public String getRequestPeriodicityValue() {
		// Formatting uses the default locale, so 30.5 may come out as "30.5" or "30,5".
		return String.format("%.1f", requestPeriodicityValue);
	}

	/** @return Pool Periodicity Value */
	public String getPollPeriodicityValue() {
		return String.format("%.1f", pollPeriodicityValue);
	}

	/** @return Selected Power Level */
	public String getPowerLevel() {
		return this.powerLevel;
	}

	/** @return consumptionWithSmpsStop2 */
	public float getConsumptionWithSmpsStop2() {
		return consumptionWithSmpsStop2;
	}

	/** @return consumptionWithoutSmpsStop2 */
	public float getConsumptionWithoutSmpsStop2() {
		return consumptionWithoutSmpsStop2;
	}

	/** @return consumptionWithSmpsStop1 */
	public float getConsumptionWithSmpsStop1() {
		return consumptionWithSmpsStop1;
	}

	/** @return consumptionWithoutSmpsStop1  */
	public float getConsumptionWithoutSmpsStop1() {
		return consumptionWithoutSmpsStop1;
	}

	/** @return consumptionWithSmpsStop0 */
	public float getConsumptionWithSmpsStop0() {
		return consumptionWithSmpsStop0;
	}

	/** @return consumptionWithoutSmpsStop0 */
	public float getConsumptionWithoutSmpsStop0() {
		return consumptionWithoutSmpsStop0;
	}

	/** Set Parameters Vdd label  @param value */
	public void setParametersVddLabel(Float value) {
		// Builds HTML with a subscript, for example 3.3f gives "At VDD 3.3V". The value must be
		// non-null, and both callers check this.
		this.parametersVddLabel.setText(String.format("<html>At V<sub>DD</sub> %sV</html>",value.toString()));
		parametersVddLabel.setForeground(STGraphicChart.LightBlue.getColor());
	}

	/** Set Mode  @param mode */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/** @param value set Request Periodicity Value */
	public void setRequestPeriodicityValue(double value) {
		this.requestPeriodicityValue = value;
	}

	/** @param value set Pool Periodicity Value */
	public void setPollPeriodicityValue(double value) {
		this.pollPeriodicityValue = value;
	}

	/** @param value set payload Value */
	public void setPayloadValue(int value) {
		this.payloadValue = value;
	}

	/** @param powerLevel set powerLevel Value */
	public void setPowerLevel(String powerLevel) {
		this.powerLevel = powerLevel;
	}
}
