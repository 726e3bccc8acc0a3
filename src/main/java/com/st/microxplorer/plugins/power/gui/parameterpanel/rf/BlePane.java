/*
 * Builds a Swing task pane where the user turns BLE on, picks a mode, payload size, interval and
 * power level, and sees the estimated average consumption in STOP2, STOP1 and STOP0 plus the peak,
 * each with and without SMPS. Each widget listener stores its value in a field and calls
 * computeConsumption, which rereads a JSON table of BleConsumption entries chosen by MCU family,
 * keeps the entries whose mode, power level and VDD match, and writes the formatted results into
 * the result labels. The instance registers itself with the PowerInfo singleton, through which
 * other panes can switch it off or read its results. Turning BLE on turns off the Zigbee or Thread
 * pane when the MCU has one. The set* methods only change fields, so a caller restoring a
 * configuration must follow them with the matching updateOn* method.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel.rf;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.rf.BleConsumption;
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

public class BlePane {
	/**
	 * Logger  
	 */
	final static Logger LOGGER= LogManager.getLogger(BlePane.class.getName());

	/**
	 * Strings for all available BLE modes
	 */
	private static final String ADVERTISING_C = "Advertising";
	/**
	 * These mode strings are the combo items, the switch labels in changeMode and the key compared
	 * with BleConsumption.getMode(), so their spelling must match the mode values in the JSON
	 * files or no entry matches.
	 */
	private static final String ADVERTISING_NC = "Advertising Non Connectable";
	private static final String CONNECTED_MASTER = "Connected Master";
	private static final String CONNECTED_SLAVE = "Connected Slave";
	
	/**
	 * BLE rate information
	 */
	private static final String RFPHY_RATE = "PHY link Rate";
	/**
	 * Shown as fixed text in the conditions rows; no calculation reads it.
	 */
	private static final String RFPHY_RATE_VALUE = "1 MBit/s";
	
	/**
	 * String of BLE used label
	 */
	private static final String USE_LABEL= "Use BLE";
	
	/**
	 * BLE stack JTaskPane
	 */
	private JXTaskPane pane;

	/**
	 * CheckBox to set the usage of BLE in power panel
	 */
	private JCheckBox usedCheckBox;
	
	/**
	 * Spinner_number model for payload 
	 */
	private SpinnerNumberModel payloadModel;
	
	/**
	 * Spinner_number model for connection interval
	 */
	private SpinnerNumberModel connectionIntervalModel;
	
	/**
	 * Spinner for payload selection
	 */
	private JSpinner payloadSpinner;
	
	/**
	 * Spinner for connection interval selection
	 */
	private JSpinner connectionIntervalSpinner;
	
	/**
	 * ComboBox for the power level selection
	 */
	private JComboBox<?> powerLevelComboBox;
	
	/**
	 * JLabel for all kind of data displayed
	 */
	private JLabel payloadLabel; 
    private JLabel channelTitleLabel;
    private JLabel averageInfoLabel;
     
    /**
     * The STOP2 pair is created only when isDoryMcu or isDoryValueLineMcu holds; for other MCUs
     * these fields stay null.
     */
    private JLabel resultTotalAverageLabelStop2;
    private JLabel resultTotalAverageLabelStop1;
    private JLabel resultTotalAverageLabelStop0;
    
    private JLabel resultTotalPeakLabel;
    private JLabel parametersVddLabel;
    private JLabel intervalLabel;
    private JLabel infoLowPowerModeLabel;
    private JLabel infoPhyLabel;
    private JLabel infoPrecisionLabel;
    private JLabel infoChannelLabel;
    private JLabel modeLabel;
    private JLabel powerLevelLabel;   
    
    private JLabel resultTotalTitleLabelStop2;
    private JLabel resultTotalTitleLabelStop1;
    private JLabel resultTotalTitleLabelStop0;
    private JLabel resultTitleLabel;
    private JLabel resultPeakTitleLabel;
    private JLabel infoTitleLabel;
    private JLabel infoLowPowerModeTitleLabel;
    private JLabel infoPhyTitleLabel;
    private JLabel infoPrecisionTitleLabel;
    private JLabel parametersTitleLabel;
    
    /**
     * The modeComboBox is used for the BLE stack modes selection
     */
	private JComboBox<?> modeComboBox;
	
	/**
	 * Descriptions of the BLE modes
	 */
	private Ble advertisingNc;
	/**
	 * Each holds the payload label, maximum payload and channel texts for one mode; changeMode
	 * copies them into the payload and channel widgets.
	 */
	private Ble connectedMaster;
	private Ble connectedSlave;
	private Ble advertising;

	/**
	 * True once the panel is built and consumption can be updated
	 */
	private boolean paneBuild;
	
	/**
	 * True when BLE is used
	 */
	private boolean isUsed;
	
	/**
	 * BLE mode selected
	 */
	private String mode;
	
	/**
	 * Payload value
	 */
	private int txPayloadValue;

	/**
	 * Connection interval value
	 */
	private double connectionIntervalValue;
	
	/**
	 * Power Level selected
	 */
	private String powerLevel;
	
	/**
	 * Total average consumption of BLE in STOP2 with SMPS enabled
	 */
	private float consumptionWithSmpsStop2;
	
	/**
	 * Total average consumption of BLE in STOP2 without SMPS enabled
	 */
	private float consumptionWithoutSmpsStop2;
	
	/**
	 * Total average consumption of BLE in STOP1 with SMPS enabled
	 */
	private float consumptionWithSmpsStop1;
	
	/**
	 * Total average consumption of BLE in STOP1 without SMPS enabled
	 */
	private float consumptionWithoutSmpsStop1;
	
	/**
	 * Total average consumption of BLE in STOP0 with SMPS enabled
	 */
	private float consumptionWithSmpsStop0;

	/**
	 * Total average consumption of BLE in STOP0 without SMPS enabled
	 */
	private float consumptionWithoutSmpsStop0;
	

    /**
     * Constructor of BlePane, to build the display panel 
     */
    public BlePane() {
		// These defaults give tryConditions a mode key and a power level key before any widget
		// fires; txPayloadValue stays 0 until the payload listener runs, and
		// connectionIntervalValue is seeded to 1000 while the panel is built.
		paneBuild= false;
		isUsed= false;
		mode= ADVERTISING_C;
		powerLevel= "Min";

		// Build the BlePane and set default value
		buildPanel();
		
		// calculate consumption
		computeConsumption();
		// Registration comes last, once the pane and the first results exist.
		PowerInfo.getPowerInfo().setBlePane(this);
	}

    /**
     * Method to build the entire panel
     */
    private void buildPanel() {
		
		// Create taskPane
		pane = new JXTaskPane();
		
		// Set panel size
		int numberOfLines= 16;
		// Sixteen two-column rows hold every row added below: use, parameters, mode, payload,
		// interval, power level, average title, STOP2, STOP1, STOP0, peak, conditions title,
		// mode/range, PHY, precision and channel. For isTinyDoryMcu the grid has one row fewer.
		if (PowerInfo.getPowerInfo().isTinyDoryMcu()) {
			numberOfLines--;
		}
		pane.setLayout(new GridLayout(numberOfLines,2));
		
		// Create different modes of BLE stack
		advertising= new Ble("3 channels", "Advertising Channels", 31, ADVERTISING_C, "Data Length (Byte)");
		// The advertising modes cap the payload at 31 bytes and carry channel texts; the connected
		// modes use the shorter constructor with a 255-byte cap and no channel arguments.
		advertisingNc= new Ble("3 channels", "Advertising Channels", 31, ADVERTISING_NC, "Data Length (Byte)");
		connectedMaster= new Ble(255, CONNECTED_MASTER, "Tx Payload (Byte)");
		connectedSlave= new Ble(255, CONNECTED_SLAVE, "Tx Payload (Byte)");
		
		// Define default values of BLE
		pane.setTitle(advertising.getConfigurationName());
		
		// Add a checkBox to go all labels in grey
		JLabel useLabel= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(USE_LABEL);
		usedCheckBox= new JCheckBox();
		// Attached before the other widgets exist; it enables or disables them through setItems.
		usedCheckBox.addItemListener(listenerForUseCheckBox);
		
		// Add use BLE part
		pane.add(useLabel);
		pane.add(usedCheckBox);	
		
		// Add configuration parameters label
		parametersTitleLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeBoldLabel("Configurable Parameters");
		parametersTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
		pane.add(parametersTitleLabel);
		parametersVddLabel= new JLabel();	
		pane.add(parametersVddLabel);
		// Runs while paneBuild is still false, so it only sets the VDD text and skips
		// computeConsumption, whose result labels do not exist yet.
		updateVddLabel();
		
		// Add modeLabel and modeComboBox
		modeLabel= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(advertising.getModeName());
        // Index 0 is a placeholder; choosing it sends changeMode to its default branch, which sets
        // mode to "NOT_SELECTED".
        List<String> bleModes= Arrays.asList("--Choose--",ADVERTISING_C,ADVERTISING_NC,CONNECTED_MASTER,CONNECTED_SLAVE);
		modeComboBox= new JComboBox<>(bleModes.toArray());
		modeComboBox.addItemListener(listenerForModeComboBox);
		pane.add(modeLabel);
		pane.add(modeComboBox);
		modeComboBox.setSelectedIndex(0);
				
		// Add payload SpinnerNumberModel
		createPayloadField();
		// Each call adds a label and spinner pair, so the payload row sits above the interval row
		// in the grid.
		createConnectionIntervalField();
		
		// Add powerLevel comboBox
		powerLevelLabel= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Power Level");
		// The item texts come from RfServices; updatePowerLevelSelection maps "6 dBm" to the key
		// "Max" and any other text to "Min".
		List<String> powerLevels= RfServices.getPowerLevels();
		powerLevelComboBox= new JComboBox<>(powerLevels.toArray());
        powerLevelComboBox.addItemListener(listenerForPowerLevelComboBox);
        pane.add(powerLevelLabel);
        pane.add(powerLevelComboBox);

        
		// Add result average consumption	        
		resultTitleLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeBoldLabel("Average Consumption");
		resultTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
        pane.add(resultTitleLabel);
		averageInfoLabel= new JLabel(RfServices.getSmpsLabel());
		averageInfoLabel.setForeground(STGraphicChart.LightBlue.getColor());
		pane.add(averageInfoLabel);
		
		// For other MCUs no STOP2 row is added and both STOP2 fields stay null.
		if(PowerInfo.getPowerInfo().isDoryMcu() || PowerInfo.getPowerInfo().isDoryValueLineMcu()) {
			resultTotalTitleLabelStop2= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("STOP2");
			resultTotalAverageLabelStop2= new JLabel("");
			resultTotalAverageLabelStop2.setForeground(STGraphicChart.LightBlue.getColor());
			resultTotalAverageLabelStop2.setFont(Constant.DEFAULT_BOLD_FONT);
			pane.add(resultTotalTitleLabelStop2);
			pane.add(resultTotalAverageLabelStop2);
		}
		
        resultTotalTitleLabelStop1= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("STOP1");
        resultTotalAverageLabelStop1= new JLabel("");
        resultTotalAverageLabelStop1.setForeground(STGraphicChart.LightBlue.getColor());
        resultTotalAverageLabelStop1.setFont(Constant.DEFAULT_BOLD_FONT);
        pane.add(resultTotalTitleLabelStop1);
        pane.add(resultTotalAverageLabelStop1);
        
        resultTotalTitleLabelStop0= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("STOP0");
        resultTotalAverageLabelStop0= new JLabel("");
        resultTotalAverageLabelStop0.setForeground(STGraphicChart.LightBlue.getColor());
        resultTotalAverageLabelStop0.setFont(Constant.DEFAULT_BOLD_FONT);
        pane.add(resultTotalTitleLabelStop0);
        pane.add(resultTotalAverageLabelStop0);
        
		// Add result Peak consumption	        
        resultPeakTitleLabel= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Peak Consumption");  
        // Filled by computeConsumption with the peak values scaled by 1e6 before formatting.
        resultTotalPeakLabel = new JLabel();
        resultTotalPeakLabel.setForeground(STGraphicChart.LightBlue.getColor());
        pane.add(resultPeakTitleLabel);
        pane.add(resultTotalPeakLabel);
        
        // Add hypothesis label
        infoTitleLabel= new JLabel("BLE Conditions");
        infoTitleLabel.setFont(STFonts.getFONT_SMALL_BOLD());
        pane.add(infoTitleLabel);	        
        // An empty filler keeps the two-column grid aligned so the next label starts a new row.
        pane.add(new JLabel());
        
        infoLowPowerModeTitleLabel= new JLabel("Mode/Range/CPU/Fetch");
        infoLowPowerModeLabel= new JLabel(RfServices.getPowerRangeLabel());
        pane.add(infoLowPowerModeTitleLabel);	        
        pane.add(infoLowPowerModeLabel);
        
        infoPhyTitleLabel= new JLabel(RFPHY_RATE);
        infoPhyLabel= new JLabel(RFPHY_RATE_VALUE); 
        pane.add(infoPhyTitleLabel);
        pane.add(infoPhyLabel);

        infoPrecisionTitleLabel= new JLabel("Calculation Precision");
        infoPrecisionLabel= new JLabel("Around 20%");
        pane.add(infoPrecisionTitleLabel);
        pane.add(infoPrecisionLabel);
                
	    // The channel row stays blank until an advertising mode writes its text. After this the
	    // pane is marked built, so later VDD updates recompute, and every component in the
	    // setItems list starts disabled while the use label and checkbox stay enabled.
	    channelTitleLabel= new JLabel();
	    infoChannelLabel= new JLabel();
	    pane.add(channelTitleLabel);
	    pane.add(infoChannelLabel);

	    // Start to display panel
        pane.setVisible(true);
       
        //panel ready to update consumption
        paneBuild= true;
        
        // Set items by default
        setItems(false);        
	} 

    /**
     * Applies the selected BLE mode to the panel and recalculates the BLE consumption.
     * @param selectedMode  The BLE mode selected
     */
    public void changeMode(String selectedMode) {
    	// Each branch loads the mode's payload limit and texts, resets the payload to 6 and
    	// relabels the interval row; only the interval label changes, while its value and its 7.5
    	// to 4000 range stay as they are.
    	switch (selectedMode) {
		case ADVERTISING_C:
			// setPayloadField can fire the payload listener and recompute before mode is
			// reassigned, so with the old key; the computeConsumption at the end runs again with
			// the new one.
			setPayloadField(advertising);
			setInfoLabel(advertising);
			mode= ADVERTISING_C;
			setIntervalLabel("Advertising Interval (ms)");
			break;
		case ADVERTISING_NC:
			setPayloadField(advertisingNc);
			setInfoLabel(advertisingNc);
			mode= ADVERTISING_NC;
			setIntervalLabel("Advertising Interval (ms)");
			break;
		case CONNECTED_MASTER:
			setPayloadField(connectedMaster);
			setInfoLabel(connectedMaster);
			mode= CONNECTED_MASTER;
			setIntervalLabel("Connection Interval (ms)");
			break;
		case CONNECTED_SLAVE:
			setPayloadField(connectedSlave);
			setInfoLabel(connectedSlave);
			mode= CONNECTED_SLAVE;
			setIntervalLabel("Connection Interval (ms)");
			break;
		default:
			// The placeholder or any unknown text clears the channel row; mode becomes
			// "NOT_SELECTED", which computeConsumption passes to tryConditions and generateResult
			// like any other key.
			channelTitleLabel.setText("");
			infoChannelLabel.setText("");
			mode= "NOT_SELECTED";
			break;
		}
		computeConsumption();	    	
	}
    
	/**
	 * Get BLE mode json file
	 * This file contains all consumption values of BLE
	 * @return json file name
	 */
	private String getJsonFileName() {
		// The order of the checks decides the suffix: a Dory value line gives "ble_vl.json", a
		// tiny value line "ble_tiny_vl.json", a tiny part "ble_tiny.json", and anything else
		// "ble.json".
		String fileName= "ble";
		if (PowerInfo.getPowerInfo().isDoryValueLineMcu()) {
			fileName+= "_vl";
		} else if (PowerInfo.getPowerInfo().isTinyDoryValueLineMcu()) {
			fileName+= "_tiny_vl";
		} else if (PowerInfo.getPowerInfo().isTinyDoryMcu()) {
			fileName+= "_tiny";
		}
		return fileName + ".json";
	}
	
	/**
	 * Read a mode json_file to get all consumption values of BLE
	 * @return list of BLE consumption entries
	 */
    private List<BleConsumption> getConsumption() {
		List<BleConsumption> bleConsumptionList= new ArrayList<>();
		// The file is read from disk on every recompute, so each spinner step or combo change
		// reads it again.
		String jsonBleScanningFile= SharedServices.getPowerRfFolderPath()+File.separator+getJsonFileName();
		try (JsonReader jsonRfReader = new JsonReader(new FileReader(jsonBleScanningFile));){
			Type rfListType = new TypeToken<ArrayList<BleConsumption>>(){}.getType();
			bleConsumptionList= new Gson().fromJson(jsonRfReader, rfListType);
		} catch (IOException e) {
				// On a read failure only a log entry is written and the empty list created above
				// is returned, so every result falls back to the zeros set by resetConsumptions.
				LOGGER.error("Error reading Json file: "+e);
		}
		return bleConsumptionList;
	}
	
    /**
     * reset power result
     */
    private void resetConsumptions() {
    	// The STOP2 fields are left alone for isTinyDoryMcu; no code here writes them for those
    	// parts, so they keep their initial zero.
    	if(!PowerInfo.getPowerInfo().isTinyDoryMcu()) {
			consumptionWithSmpsStop2= 0;
			consumptionWithoutSmpsStop2= 0;	
		}
    	consumptionWithSmpsStop0= 0;
		consumptionWithoutSmpsStop0= 0;
		consumptionWithSmpsStop1= 0;
		consumptionWithoutSmpsStop1= 0;	
    }
    
    /**
     * Method that calculate the consumption result
     */
    private void computeConsumption() {
    	// resetConsumptions runs before the loop, so any case with no matching entry shows zero.
    	List<BleConsumption> bleConsumptionList= getConsumption();
		float resultPeakWithSmps= 0;
		float resultPeakWithoutSmps= 0;
		resetConsumptions();
		for (BleConsumption bleConsumption : bleConsumptionList) {
			tryConditions(bleConsumption);
			// The && order makes tryConditions run first, so calculateaConstant and
			// calculatecConstant have set up the entry before the calculate calls use it. An SMPS
			// entry also needs a VDD compatible with SMPS; if not, it falls to the next test,
			// fails !isSmps and is skipped, leaving the SMPS results at 0. When several entries
			// match, the last one in file order wins.
			if(tryConditions(bleConsumption) && bleConsumption.isSmps() && RfServices.isVddLevelCompatibleWithSmps()) {
				if(!PowerInfo.getPowerInfo().isTinyDoryMcu()) {
					consumptionWithSmpsStop2= bleConsumption.calculateTotalAverageStop2Consumption((float)connectionIntervalValue, txPayloadValue);
				}
				consumptionWithSmpsStop1= bleConsumption.calculateTotalAverageStop1Consumption((float)connectionIntervalValue, txPayloadValue);
				consumptionWithSmpsStop0= bleConsumption.calculateTotalAverageStop0Consumption((float)connectionIntervalValue, txPayloadValue);
				resultPeakWithSmps= bleConsumption.getPeak();
			} else if (tryConditions(bleConsumption) && !bleConsumption.isSmps()) {
				if(!PowerInfo.getPowerInfo().isTinyDoryMcu()) {
					consumptionWithoutSmpsStop2= bleConsumption.calculateTotalAverageStop2Consumption((float)connectionIntervalValue, txPayloadValue);
				}
				consumptionWithoutSmpsStop1= bleConsumption.calculateTotalAverageStop1Consumption((float)connectionIntervalValue, txPayloadValue);
				consumptionWithoutSmpsStop0= bleConsumption.calculateTotalAverageStop0Consumption((float)connectionIntervalValue, txPayloadValue);
				resultPeakWithoutSmps= bleConsumption.getPeak();
			}	
		}	
		// Display the results for total average consumption
		if(!PowerInfo.getPowerInfo().isTinyDoryMcu()) {
			// STOP2 text is written only when not isTinyDoryMcu, the same guard used for the STOP2
			// calculations above.
			resultTotalAverageLabelStop2.setText(RfServices.generateResult(mode, consumptionWithSmpsStop2, consumptionWithoutSmpsStop2));
		}
		resultTotalAverageLabelStop1.setText(RfServices.generateResult(mode, consumptionWithSmpsStop1, consumptionWithoutSmpsStop1));
		resultTotalAverageLabelStop0.setText(RfServices.generateResult(mode, consumptionWithSmpsStop0, consumptionWithoutSmpsStop0));
		// Display the results for total peak consumption
		resultTotalPeakLabel.setText(RfServices.generateResult(mode, resultPeakWithSmps*1e6f, resultPeakWithoutSmps*1e6f));
	}

    /**
     * Checks whether the entry matches the selected mode, power level and VDD;
     * on a match its constants are calculated.
     */
    private boolean tryConditions(BleConsumption bleConsumption) {
    	// All three tests run and are combined at the end; there is no early return.
    	boolean matchMode= false;
    	boolean matchVdd= false;
    	boolean matchPowerLevel= false;
    	boolean match= false;
    	// Plain string equality, so mode "Connected Slave" with powerLevel "Max" matches only an
    	// entry holding exactly those texts.
    	if (mode.equals(bleConsumption.getMode())){
    		matchMode= true;
		}
    	if (powerLevel.equals(bleConsumption.getPowerLevel())) {
    		matchPowerLevel= true;
		}
    	// Whether the VDD matches is decided by RfServices from the entry's VDD.
    	if (RfServices.isVddMatching(bleConsumption.getVdd())) {
    		matchVdd= true;
		}
    	
		if (matchMode && matchPowerLevel && matchVdd) {
    		// On a match the entry's constants are computed from the current interval and payload,
    		// and computeConsumption's calculate calls depend on them; unmatched entries are not
    		// touched.
    		bleConsumption.calculateaConstant((float)connectionIntervalValue, txPayloadValue);
    		bleConsumption.calculatecConstant(txPayloadValue);
    		match= true;
		}	
    	return match;
	}
	
	// Create payload field for configuration of BLE stack 
	private void createPayloadField() {
		// No maximum is set here; setPayloadField sets it per mode. The listener is on the model,
		// so both spinner edits and payloadModel.setValue calls reach it.
		payloadLabel= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Data Length (Byte)");
		pane.add(payloadLabel);
		payloadModel= new SpinnerNumberModel();
		payloadModel.setMinimum(6);
		payloadSpinner= new JSpinner(payloadModel);
		payloadModel.addChangeListener(listenerForPayloadSpinner);
		pane.add(payloadSpinner);
	}
	
	
	private void setPayloadField(Ble ble) {
		// The maximum comes from the mode, 31 for advertising or 255 when connected, and the value
		// is reset to 6. The model fires its listener, and so a recompute, only when the value
		// changes, such as from 20 to 6.
		payloadLabel.setText(ble.getPayLoadLabel());
		payloadModel.setMaximum(ble.getMaxPayload());
		payloadModel.setValue(6);
	}

	private void createConnectionIntervalField() {
		intervalLabel= GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Connection Interval (ms)");
		pane.add(intervalLabel);
		
		// Range is 7.5 to 4000 ms in 0.5 steps, starting at 1000; all values are Doubles, so the
		// listener's cast to Double holds.
		double min= 7.5;
		double max= 4000;
		double step= 0.5;
		double value= 1000;
		connectionIntervalModel= new SpinnerNumberModel(value, min, max, step);
		connectionIntervalSpinner= new JSpinner(connectionIntervalModel);
		connectionIntervalSpinner.addChangeListener(listenerConnectionIntervalSpinner);
		pane.add(connectionIntervalSpinner);
		// Seeds the field, because no change event fires while the spinner is built.
		connectionIntervalValue= value;
	}
	
	/**
	 * Method to disable/enable all information's of BLE stack 
	 */
	private void setItems(boolean value) {
        // Lists every component enabled or disabled with the use checkbox; the use label and
        // checkbox are not in it, so BLE can always be switched back on.
        List<JComponent> jcomponentsList= Arrays.asList(parametersTitleLabel, parametersVddLabel, modeLabel, modeComboBox, payloadLabel, payloadSpinner, 
                intervalLabel, connectionIntervalSpinner, powerLevelLabel, powerLevelComboBox, resultTitleLabel, averageInfoLabel,
                resultTotalTitleLabelStop1, resultTotalAverageLabelStop1, resultTotalTitleLabelStop0, resultTotalAverageLabelStop0,
                resultPeakTitleLabel, resultTotalPeakLabel, infoTitleLabel, infoLowPowerModeTitleLabel, infoLowPowerModeLabel, 
                infoPhyTitleLabel, infoPhyLabel, infoPrecisionTitleLabel, infoPrecisionLabel, channelTitleLabel, infoChannelLabel,
                resultTotalTitleLabelStop2, resultTotalAverageLabelStop2);
		// This list leaves out the two STOP2 components.
		if (PowerInfo.getPowerInfo().isTinyDoryMcu()) {
	        jcomponentsList= Arrays.asList(parametersTitleLabel, parametersVddLabel, modeLabel, modeComboBox, payloadLabel, payloadSpinner, 
	                intervalLabel, connectionIntervalSpinner, powerLevelLabel, powerLevelComboBox, resultTitleLabel, averageInfoLabel,
	                resultTotalTitleLabelStop1, resultTotalAverageLabelStop1, resultTotalTitleLabelStop0, resultTotalAverageLabelStop0,
	                resultPeakTitleLabel, resultTotalPeakLabel, infoTitleLabel, infoLowPowerModeTitleLabel, infoLowPowerModeLabel, 
	                infoPhyTitleLabel, infoPhyLabel, infoPrecisionTitleLabel, infoPrecisionLabel, channelTitleLabel, infoChannelLabel);		
		}
		RfServices.setItems(jcomponentsList, value);
	}
    
    /**
     * Gives the behaviour listened to a change on the checkbox
     * In case of on: enable the BLE items and stop using Zigbee/Thread
     * In case of off: disable the BLE items
     */
    private ItemListener listenerForUseCheckBox= new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // While SharedServices.loadConfigStatus is set the event is ignored; loading goes
            // through setUsage, which sets isUsed and the items before touching the checkbox.
            if (!SharedServices.loadConfigStatus) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					setItems(true);
					isUsed= true;
					// Turning BLE on calls setUsage(false) on the Zigbee or Thread pane when the
					// MCU has it and it is in use; turning BLE off leaves them as they are.
					if (PowerInfo.getPowerInfo().isMcuWithZigbee()) {
						if (isZigbeeUsed()) {
							PowerInfo.getPowerInfo().getZigbeePane().setUsage(false);
						}
					}
					if (PowerInfo.getPowerInfo().isMcuWithThread()) {
						if (isThreadUsed()) {
							PowerInfo.getPowerInfo().getThreadPane().setUsage(false);
						}
					}
				} else if (e.getStateChange() == ItemEvent.DESELECTED) {
					setItems(false);
					isUsed= false;
				}
			}
        }
    };
 
    /**
     * Gives the behaviour listened to a change on the BLE modes
     */
    private ItemListener listenerForModeComboBox= new ItemListener(){
        @Override
        public void itemStateChanged(ItemEvent event) {
            // A selection change also fires DESELECTED for the old item; only SELECTED runs
            // changeMode, so each change recomputes once through this path.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                changeMode(event.getItem().toString());
            }
        }
    };

    /**
     * Gives the behaviour listened to a change on the BLE power level
     */
    private ItemListener listenerForPowerLevelComboBox= new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
        	if (event.getStateChange() == ItemEvent.SELECTED) {
        		updatePowerLevelSelection(event.getItem().toString());
        	}
    		// Runs for both SELECTED and DESELECTED events, after any power level update.
    		RfServices.setInGreyUniqueChoiceComboBox(powerLevelComboBox);
        }    
    };

    /**
     * Gives the behaviour listened to a change on the connection interval value
     */
    private ChangeListener listenerConnectionIntervalSpinner= new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent event) {
			// The model holds Doubles, as set up in createConnectionIntervalField.
			connectionIntervalValue= (Double) connectionIntervalSpinner.getModel().getValue();
			computeConsumption();
		}
	};

    /**
     * Gives the behaviour listened to a change on the payload value
     */
    private ChangeListener listenerForPayloadSpinner= new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			// The no-argument SpinnerNumberModel holds Integer values, so this cast holds.
			txPayloadValue= (Integer) payloadSpinner.getModel().getValue();
			computeConsumption();
		}
	};

	public void updateVddLabel() {
		// When PowerInfo gives no VDD the label keeps its old text, but a built pane still
		// recomputes.
		Float vddSelected= PowerInfo.getPowerInfo().getVdd();
		if (vddSelected != null) {
			setParametersVddLabel(vddSelected);
		}
		if (paneBuild){
			computeConsumption();
		}	
	}

	public void updatePowerLevelSelection(String powerLevelSelected) {
			switch (powerLevelSelected) {
			// "0 dBm" and any other text map to "Min", so an unknown level is computed as the
			// minimum.
			case "6 dBm":
				powerLevel= "Max";
				break;
			case "0 dBm":
				powerLevel= "Min";
				break;
			default:
				powerLevel= "Min";
			break;
			}
			computeConsumption();		
	}
	
	public void updateOnModeChange() {
		// Selecting the item can fire changeMode through the listener, and changeMode runs again
		// here. Because changeMode resets the payload to 6 through setPayloadField, call this
		// before updateOnTxPayloadValueChange when restoring both.
		modeComboBox.setSelectedItem(mode);
		changeMode(mode);
	}

	public void updateOnTxPayloadValueChange() {
		// The model fires the payload listener only if the value changed; the direct recompute
		// covers the case where it did not.
		payloadModel.setValue(txPayloadValue);
		computeConsumption();
	}
	
	public void updateOnConnectionIntervalValueChange() {
		// As with the payload, the model notifies its listener only on a change, so the recompute
		// here always runs once more.
		connectionIntervalModel.setValue(connectionIntervalValue);
		computeConsumption();
	}
	
	public void updateOnPowerLevelChange() {
		// Reverses updatePowerLevelSelection: "Min" selects "0 dBm" and any other key "6 dBm". The
		// direct call recomputes even if the combo fires no selection event.
		if (powerLevel.equals("Min")) {
			powerLevelComboBox.setSelectedItem("0 dBm");
			updatePowerLevelSelection("0 dBm");
		} else {
			powerLevelComboBox.setSelectedItem("6 dBm");
			updatePowerLevelSelection("6 dBm");
		}
	}

	public JXTaskPane getPane() {
		return pane;
	}

	public JLabel getVddLabel() {
		return parametersVddLabel;
	}
	
	public String getMode() {
		return mode;
	}

	public String getTxPayloadValue() {
		// Returned as text, so 31 gives "31".
		return String.valueOf(txPayloadValue);
	}
	
	public String getConnectionIntervalValue() {
		// One decimal in the default locale, so 1000 gives "1000.0" and 7.5 gives "7.5", with a
		// comma as separator in locales that use one.
		return String.format("%.1f",connectionIntervalValue);
	}
	
	public String getPowerLevel() {
		return powerLevel;
	}
	
	public boolean isUsed() {
		return isUsed;
	}
	
	public float getConsumptionWithSmpsStop2() {
		// These getters return the last computed values; the STOP2 ones stay 0 for isTinyDoryMcu.
		return consumptionWithSmpsStop2;
	}

	public float getConsumptionWithoutSmpsStop2() {
		return consumptionWithoutSmpsStop2;
	}
	
	public float getConsumptionWithSmpsStop1() {
		return consumptionWithSmpsStop1;
	}

	public float getConsumptionWithoutSmpsStop1() {
		return consumptionWithoutSmpsStop1;
	}
	
	public float getConsumptionWithSmpsStop0() {
		return consumptionWithSmpsStop0;
	}

	public float getConsumptionWithoutSmpsStop0() {
		return consumptionWithoutSmpsStop0;
	}
	
	public void setUsage(boolean value) {
		// State and items are set first; setSelected then fires the checkbox listener when the
		// state changes, which repeats this work and, for true, can switch off Zigbee or Thread,
		// unless SharedServices.loadConfigStatus is set.
		isUsed= value;
		setItems(value);
		usedCheckBox.setSelected(value);
	}

	boolean isZigbeeUsed() {
		// Within this class it is called only after PowerInfo reports a Zigbee-capable MCU.
		return PowerInfo.getPowerInfo().getZigbeePane().isUsed();
	}
	
	boolean isThreadUsed() {
		return PowerInfo.getPowerInfo().getThreadPane().isUsed();
	}
	
	private void setInfoLabel(Ble ble) {
		// The connected modes are built without channel arguments, so these texts come only from
		// the advertising descriptions.
		channelTitleLabel.setText(ble.getChannelTitle());
		infoChannelLabel.setText(ble.getChannelInfo());
	}

	private void setIntervalLabel(String value) {
		intervalLabel.setText(value);		
	}
	
	public void setMode(String mode) {
		// These setters change fields only; the updateOn methods bring the widgets and results in
		// line.
		this.mode= mode;
	}

	public void setTxPayloadValue(int txPayloadValue) {
		this.txPayloadValue= txPayloadValue;
	}

	public void setConnectionIntervalValue(double connectionIntervalValue) {
		this.connectionIntervalValue = connectionIntervalValue;
	}

	public void setPowerLevel(String powerLevel) {
		this.powerLevel= powerLevel;
	}

	public void setParametersVddLabel(Float value) {
		// A value of 3.3 renders as "At V<sub>DD</sub> 3.3V", with DD shown as a subscript in the
		// HTML label.
		parametersVddLabel.setText(String.format("<html>At V<sub>DD</sub> %sV</html>", value.toString()));
		parametersVddLabel.setForeground(STGraphicChart.LightBlue.getColor());
	}
	
}
