/*
 * Builds the Swing task pane where the user sets up a ZigBee link and sees its estimated current
 * draw. buildPanel creates a 15-row, two-column grid of label/control pairs and starts every
 * control except the use checkbox switched off. The spinner, power-level and use listeners copy
 * user input into plain fields. computeConsumption then reads the consumption table from
 * zigbee.json, picks the entries that match the current mode, power level and VDD, and writes the
 * formatted results back into the labels. PowerInfo holds this pane next to the BLE and Thread
 * panes, and selecting ZigBee switches those off.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel.rf;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.rf.ZigbeeConsumption;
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
 * Holds both the widgets and the numeric state they edit. Setters only store values, and the
 * matching updateOn... method must run afterwards to push them to the spinners and recompute.
 */
public class ZigbeePane {

    static final Logger LOGGER = LogManager.getLogger(ZigbeePane.class.getName());

    /**
     * Declared here but not read anywhere in this class.
     */
    public static final double SECONDS_IN_ONE_MINUTE = 60.0;
    /**
     * Payload bounds in bytes; createPayloadField applies them to the payload spinner model.
     */
    public static final int MIN_PAYLOAD = 15;
    public static final int MAX_PAYLOAD = 200;
    /**
     * Request spinner range in seconds, from 30 to 3600 in STEP increments.
     */
    public static final double MIN_REQUEST_PERIODICITY = 30.0;
    public static final double MAX_REQUEST_PERIODICITY = 3600.0;
    /**
     * Poll spinner range in seconds, from 30 to 1800; the model shares STEP with the request
     * spinner.
     */
    public static final double MIN_POOL_PERIODICITY = 30.0;
    public static final double MAX_POOL_PERIODICITY = 1800.0;
    /**
     * Half-second increment, so a spinner at 30.0 goes to 30.5 on one click.
     */
    public static final double STEP = 0.5;
    public static final String ZIGBEE_NAME = "ZigBee";
    public static final String USE_LABEL = "Use ZigBee";
    public static final String PAYLOAD = "Payload Size (Byte)";
    public static final String REQUEST_PERIODICITY = "Request Periodicity (s)";
    public static final String POOL_PERIODICITY = "Poll Periodicity (s)";
    public static final String SLEEP_END_DEVICE = "Sleepy End Device";

    private JXTaskPane pane;
    private JCheckBox usedCheckBox;
    private JSpinner payloadSpinner;
    private JSpinner requestPeriodicitySpinner;
    private JSpinner pollPeriodicitySpinner;
    private SpinnerNumberModel payloadModel;
    private SpinnerNumberModel requestPeriodicityModel;
    private SpinnerNumberModel pollPeriodicityModel;
    private JComboBox<?> modeComboBox;
    private JComboBox<?> powerLevelComboBox;
    private JLabel payloadLabel;
    private JLabel requestPeriodicityLabel;
    private JLabel pollPeriodicityLabel;
    private JLabel averageInfoLabel;
    private JLabel powerLevelLabel;
    private JLabel resultTitleLabel;
    private JLabel resultTotalTitleLabelStop2;
    private JLabel resultTotalAverageLabelStop2;
    private JLabel resultTotalTitleLabelStop1;
    private JLabel resultTotalAverageLabelStop1;
    private JLabel resultTotalTitleLabelStop0;
    private JLabel resultPeakTitleLabel;
    private JLabel resultTotalAverageLabelStop0;
    private JLabel infoTitleLabel;
    private JLabel parametersTitleLabel;
    private JLabel parametersVddLabel;
    private JLabel infoLowPowerModeTitleLabel;
    private JLabel infoLowPowerModeLabel;
    private JLabel infoPrecisionTitleLabel;
    private JLabel infoPrecisionLabel;
    private JLabel modeLabel;
    private JLabel resultTotalPeakLabel;
    /**
     * Always "Sleepy End Device" from buildPanel onward unless setMode is called; it must match
     * ZigbeeConsumption.getMode for an entry to count.
     */
    private String mode;
    /**
     * Either "Min" or "Max", compared against each entry's power level; it starts null until the
     * constructor sets it.
     */
    private String powerLevel;

    /**
     * Set to true at the end of buildPanel so that updateVddLabel does not write into result
     * labels that do not exist yet.
     */
    private boolean paneBuild;
    private boolean isUsed;
    private int payloadValue;
    private double requestPeriodicityValue;
    private double pollPeriodicityValue;
    /**
     * Only the STOP2 pair is filled by computeConsumption; every field is cleared to 0 on each
     * run, and the getters expose the last results.
     */
    private float consumptionWithSmpsStop2;
    private float consumptionWithoutSmpsStop2;
    private float consumptionWithSmpsStop1;
    private float consumptionWithoutSmpsStop1;
    private float consumptionWithSmpsStop0;
    private float consumptionWithoutSmpsStop0;


    /**
     * The order matters because computeConsumption calls powerLevel.equals in tryConditions and
     * writes to the result labels. Both the labels from buildPanel and the "Min" default must
     * exist before the first computation.
     */
    public ZigbeePane() {
        paneBuild = false;
        isUsed = false;
        buildPanel();
        // Registers this pane with the power info
        PowerInfo.getPowerInfo().setZigbeePane(this);
        // Sets the power Level to the minimum by default
        powerLevel = "Min";
        // Computes the default values
        computeConsumption();
    }

    /**
     * GUI part
     */

    private void buildPanel() {
        // Fifteen rows of two cells; each pair of pane.add calls below fills exactly one row, in
        // order.
        pane = new JXTaskPane();
        pane.setLayout(new GridLayout(15, 2));
        pane.setTitle(ZIGBEE_NAME + " " + PowerMsg.get().CONFIGURATION);

        // Sets the Use Label, on the left
        JLabel useLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(USE_LABEL);
        // Sets the checkbox, on the right
        usedCheckBox = new JCheckBox();
        // The checkbox gets a listener but is not listed in setItems, so it is never switched with
        // the other components.
        usedCheckBox.addItemListener(listenerForUseCheckBox);

        pane.add(useLabel);
        pane.add(usedCheckBox);

        // Mode
        modeLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(ZIGBEE_NAME + " " + PowerMsg.get().MODE);
        // Offers a single mode, and the mode field is set to that same value so the combo box and
        // the calculations agree from the start.
        final List<String> modes = Arrays.asList(SLEEP_END_DEVICE);
        modeComboBox = new JComboBox<>(modes.toArray());
        mode = SLEEP_END_DEVICE;
        pane.add(modeLabel);
        pane.add(modeComboBox);

        // Configurable Parameters (In Blue, VDD pre filled)
        parametersTitleLabel = GraphicalSetting
                .createDarkBluePlainFontLeadingLargeBoldLabel("Configurable Parameters");
        // The title takes the left cell of a row whose right cell is the VDD label.
        parametersTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
        pane.add(parametersTitleLabel);

        // Add Named VDD (In Blue)
        parametersVddLabel = new JLabel();
        pane.add(parametersVddLabel);

        // Set VDD choice for consumption calculation
        final Float vddSelected = PowerInfo.getPowerInfo().getVdd();
        // With no VDD chosen yet, the label stays empty until updateVddLabel runs.
        if (vddSelected != null) {
            setParametersVddLabel(vddSelected);
        }

        // Set Payload Size
        createPayloadField();
        // Set Request Periodicity
        createRequestPeriodicityField();
        // Set Poll Periodicity
        createPollPeriodicityField();
        // Power Level part (min/max)
        powerLevelLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Power Level");
        // The listener is attached only after the combo box exists. This way the first item
        // selected by the constructor does not trigger a computation while powerLevel is still
        // null.
        final List<String> powerLevels = RfServices.getPowerLevels();
        powerLevelComboBox = new JComboBox<>(powerLevels.toArray());
        powerLevelComboBox.addItemListener(listenerForPowerLevelComboBox);
        pane.add(powerLevelLabel);
        pane.add(powerLevelComboBox);

        // Results (In Blue)
        resultTitleLabel = GraphicalSetting
                .createDarkBluePlainFontLeadingLargeBoldLabel("Average Consumption");
        resultTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
        pane.add(resultTitleLabel);
        // Right cell of the result title row; its text comes from RfServices rather than from this
        // pane.
        averageInfoLabel = new JLabel(RfServices.getSmpsLabel());
        averageInfoLabel.setForeground(STGraphicChart.LightBlue.getColor());
        pane.add(averageInfoLabel);

        resultTotalTitleLabelStop2 = GraphicalSetting
                .createDarkBluePlainFontLeadingLargeLabel("STOP2");
        // Filled by computeConsumption; the Stop1 and Stop0 labels follow the same pattern.
        resultTotalAverageLabelStop2 = new JLabel("");
        resultTotalAverageLabelStop2.setForeground(STGraphicChart.LightBlue.getColor());
        resultTotalAverageLabelStop2.setFont(Constant.DEFAULT_BOLD_FONT);
        pane.add(resultTotalTitleLabelStop2);
        pane.add(resultTotalAverageLabelStop2);

        resultTotalTitleLabelStop1 = GraphicalSetting
                .createDarkBluePlainFontLeadingLargeLabel("STOP1");
        resultTotalAverageLabelStop1 = new JLabel("");
        resultTotalAverageLabelStop1.setForeground(STGraphicChart.LightBlue.getColor());
        resultTotalAverageLabelStop1.setFont(Constant.DEFAULT_BOLD_FONT);
        pane.add(resultTotalTitleLabelStop1);
        pane.add(resultTotalAverageLabelStop1);

        resultTotalTitleLabelStop0 = GraphicalSetting
                .createDarkBluePlainFontLeadingLargeLabel("STOP0");
        resultTotalAverageLabelStop0 = new JLabel("");
        resultTotalAverageLabelStop0.setForeground(STGraphicChart.LightBlue.getColor());
        resultTotalAverageLabelStop0.setFont(Constant.DEFAULT_BOLD_FONT);
        pane.add(resultTotalTitleLabelStop0);
        pane.add(resultTotalAverageLabelStop0);

        resultPeakTitleLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Peak Consumption");
        // Shows the peak of the last matching entry, scaled by one million before formatting.
        resultTotalPeakLabel = new JLabel();
        resultTotalPeakLabel.setForeground(STGraphicChart.LightBlue.getColor());
        pane.add(resultPeakTitleLabel);
        pane.add(resultTotalPeakLabel);

        // Info for ZigBee conditions
        infoTitleLabel = new JLabel(ZIGBEE_NAME + " " + "Conditions");
        infoTitleLabel.setFont(STFonts.getFONT_SMALL_BOLD());
        pane.add(infoTitleLabel);
        // Empty filler that completes the conditions title row so later pairs stay aligned in the
        // grid.
        pane.add(new JLabel());

        // Get kind of PowerMode
        infoLowPowerModeTitleLabel =
               new JLabel("Mode/Range/CPU/Fetch");
        // Text is computed once here and not refreshed elsewhere in this class.
        infoLowPowerModeLabel = new JLabel(RfServices.getPowerRangeLabel());

        pane.add(infoLowPowerModeTitleLabel);
        pane.add(infoLowPowerModeLabel);

        // Goes to the Info for calculation precision
        infoPrecisionTitleLabel = new JLabel("Calculation Precision");
        infoPrecisionLabel = new JLabel("Around 20%");
        pane.add(infoPrecisionTitleLabel);
        pane.add(infoPrecisionLabel);

        // From here on, updateVddLabel may call computeConsumption.
        paneBuild = true;

        // Passes false to RfServices for every component except the use row; the use checkbox
        // later passes true when ZigBee is selected.
        setItems(false);
    }

    /**
     * Reacts only to SELECTED, because a selection change also sends a DESELECTED event for the
     * old item. The grey-out helper runs on both events.
     */
    private ItemListener listenerForPowerLevelComboBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                updatePowerLevelSelection(event.getItem().toString());
            }
            // Handles a unique choice
            RfServices.setInGreyUniqueChoiceComboBox(powerLevelComboBox);
        }
    };

    /**
     * Maps the displayed dBm text to the level keys found in the JSON: "6 dBm" becomes "Max", and
     * "0 dBm" or any unknown text becomes "Min". It then recomputes every result.
     */
    public void updatePowerLevelSelection(String powerLevelSelected) {
        switch (powerLevelSelected) {
        case "6 dBm":
            powerLevel = "Max";
            break;
        case "0 dBm":
        default:
            powerLevel = "Min";
            break;
        }
        computeConsumption();
    }

    /**
     * Keeps results from an earlier configuration from surviving when no entry matches the new
     * one.
     */
    private void resetStopConsumptions() {
        consumptionWithSmpsStop2 = 0;
        consumptionWithSmpsStop1 = 0;
        consumptionWithSmpsStop0 = 0;
        consumptionWithoutSmpsStop2 = 0;
        consumptionWithoutSmpsStop1 = 0;
        consumptionWithoutSmpsStop0 = 0;
    }

    /**
     * Json file name
     *
     * @return json file name
     */
    private String getJsonFileName() {
        return "zigbee.json";
    }

    /**
     * Get consumption on Json file.
     *
     * @return consumption
     */
    private List<ZigbeeConsumption> getConsumption() {
        // Starts empty so that a read failure leaves computeConsumption with nothing to loop over.
        List<ZigbeeConsumption> zigbeeConsumptionList = new ArrayList<>();
        // The file is reopened and parsed on every computation, so each spinner step reads from
        // disk.
        final String jsonZigbeeScanningFile = SharedServices.getPowerRfFolderPath() + File.separator + getJsonFileName();

        // Try-with-resources closes the reader, and with it the FileReader, on both success and
        // error.
        try (JsonReader jsonRfReader = new JsonReader(new FileReader(jsonZigbeeScanningFile))) {
            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // ZigbeeConsumption objects rather than maps.
            final Type rfListType = new TypeToken<ArrayList<ZigbeeConsumption>>() {}.getType();
            zigbeeConsumptionList = new Gson().fromJson(jsonRfReader, rfListType);
        } catch (final IOException e) {
            // Logs the error only; the caller still gets the empty list, so all results show the
            // zero values set by resetStopConsumptions.
            LOGGER.error("Error reading Json file: " + e);
        }

        return zigbeeConsumptionList;
    }

    /**
     * Recomputes every result from the current fields and the JSON table.
     */
    private void computeConsumption() {
        List<ZigbeeConsumption> zigbeeConsumptionList = getConsumption();
        float resultPeakWithSmps = 0;
        float resultPeakWithoutSmps = 0;

        // Runs before the loop so that only entries matching this run fill the STOP2 fields.
        resetStopConsumptions();

        // If several entries match, the last one in file order overwrites the earlier results.
        for (ZigbeeConsumption zigbeeConsumption : zigbeeConsumptionList) {
            tryConditions(zigbeeConsumption);
            // An SMPS entry counts only when RfServices reports the VDD as SMPS-compatible. If it
            // does not, the else-if also rejects the entry because isSmps is true, so it is
            // skipped.
            if (tryConditions(zigbeeConsumption) && zigbeeConsumption.isSmps() && RfServices.isVddLevelCompatibleWithSmps()) {
                // Passes poll period, request period and payload. The spinner doubles are narrowed
                // to float; for example, 30.5 s stays exactly 30.5.
                consumptionWithSmpsStop2 = zigbeeConsumption.calculateTotalAverageStop2Consumption((float) pollPeriodicityValue,
                        (float) requestPeriodicityValue, payloadValue);
                resultPeakWithSmps = zigbeeConsumption.getPeak();
            } else if (tryConditions(zigbeeConsumption) && !zigbeeConsumption.isSmps()) {
                consumptionWithoutSmpsStop2 = zigbeeConsumption.calculateTotalAverageStop2Consumption((float) pollPeriodicityValue,
                        (float) requestPeriodicityValue, payloadValue);
                resultPeakWithoutSmps = zigbeeConsumption.getPeak();
            }
        }

        // STOP1 and STOP0 are formatted from whatever the fields hold after the reset, because the
        // loop writes only STOP2.
        resultTotalAverageLabelStop2.setText(RfServices.generateResult(mode, consumptionWithSmpsStop2,
                consumptionWithoutSmpsStop2));
        resultTotalAverageLabelStop1.setText(RfServices.generateResult(mode, consumptionWithSmpsStop1,
                consumptionWithoutSmpsStop1));
        resultTotalAverageLabelStop0.setText(RfServices.generateResult(mode, consumptionWithSmpsStop0,
                consumptionWithoutSmpsStop0));
        // Peaks are multiplied by 1,000,000 here, while averages are passed unscaled; for example,
        // a peak of 0.0085 is formatted as 8500.
        resultTotalPeakLabel.setText(RfServices.generateResult(mode, resultPeakWithSmps * 1000000,
                resultPeakWithoutSmps * 1000000));
    }

    /**
     * Returns true only when mode, power level and the VDD test all agree with the entry; failing
     * any one of them excludes the entry.
     */
    private boolean tryConditions(ZigbeeConsumption zigbeeConsumption) {
        boolean matchMode = false;
        boolean matchVdd = false;
        boolean matchPowerLevel = false;
        boolean match = false;

        if (mode.equals(zigbeeConsumption.getMode())) {
            matchMode = true;
        }

        if (powerLevel.equals(zigbeeConsumption.getPowerLevel())) {
            matchPowerLevel = true;
        }

        // The VDD comparison is delegated to RfServices, which also reads the selected VDD.
        if (RfServices.isVddMatching(zigbeeConsumption.getVdd())) {
            matchVdd = true;
        }

        if (matchMode && matchPowerLevel && matchVdd) {
            match = true;
        }
        return match;
    }

    /**
     * Items
     */

    private void setItems(boolean value) {
        // Lists every widget except the use label and checkbox, so turning ZigBee off still leaves
        // the checkbox usable for turning it back on.
        final List<JComponent> jcomponentsList =
                Arrays.asList(parametersTitleLabel, parametersVddLabel, modeLabel, modeComboBox,
                        payloadLabel, payloadSpinner, requestPeriodicityLabel, requestPeriodicitySpinner,
                        pollPeriodicityLabel, pollPeriodicitySpinner, powerLevelLabel, powerLevelComboBox,
                        resultTitleLabel, averageInfoLabel, resultTotalTitleLabelStop2,
                        resultTotalAverageLabelStop2, resultTotalTitleLabelStop1,
                        resultTotalAverageLabelStop1, resultTotalTitleLabelStop0,
                        resultTotalAverageLabelStop0, resultPeakTitleLabel, resultTotalPeakLabel,
                        infoTitleLabel, infoLowPowerModeTitleLabel, infoLowPowerModeLabel,
                        infoPrecisionTitleLabel, infoPrecisionLabel);

        RfServices.setItems(jcomponentsList, value);
    }

    private void createPayloadField() {
        // Created blank and then given its text, the same way the request and poll labels are.
        payloadLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("");
        payloadLabel.setText(PAYLOAD);
        pane.add(payloadLabel);
        // The no-argument model holds Integer values, so the listener's (int) cast unboxes an
        // Integer. The bounds set below are autoboxed Integers to match.
        payloadModel = new SpinnerNumberModel();
        payloadModel.setMinimum(MIN_PAYLOAD);
        payloadModel.setMaximum(MAX_PAYLOAD);
        payloadModel.setValue(MIN_PAYLOAD);
        payloadSpinner = new JSpinner(payloadModel);
        // Added after setValue so that the initial value does not fire a computation while the
        // pane is still being built.
        payloadModel.addChangeListener(listenerForPayloadSpinner);
        pane.add(payloadSpinner);
        // Keeps the field equal to the spinner's starting value, because the listener has not
        // fired yet.
        payloadValue = MIN_PAYLOAD;
    }

    private void createRequestPeriodicityField() {
        requestPeriodicityLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("");
        requestPeriodicityLabel.setText(REQUEST_PERIODICITY);
        pane.add(requestPeriodicityLabel);
        // The double constructor makes the model hold Double values, which the listener's (double)
        // cast relies on. The three setters below repeat the bounds and start value already given
        // here.
        requestPeriodicityModel = new SpinnerNumberModel(MIN_REQUEST_PERIODICITY,
                MIN_REQUEST_PERIODICITY, MAX_REQUEST_PERIODICITY, STEP);
        requestPeriodicityModel.setMinimum(MIN_REQUEST_PERIODICITY);
        requestPeriodicityModel.setMaximum(MAX_REQUEST_PERIODICITY);
        requestPeriodicityModel.setValue(MIN_REQUEST_PERIODICITY);
        requestPeriodicitySpinner = new JSpinner(requestPeriodicityModel);
        requestPeriodicityModel.addChangeListener(listenerForRequestPeriodicitySpinner);
        pane.add(requestPeriodicitySpinner);
        // Mirrors the model's starting value so the first computation uses 30.0 s.
        requestPeriodicityValue = MIN_REQUEST_PERIODICITY;
    }

    private void createPollPeriodicityField() {
        pollPeriodicityLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("");
        pollPeriodicityLabel.setText(POOL_PERIODICITY);
        pane.add(pollPeriodicityLabel);
        // Same pattern as the request spinner, but with a maximum of 1800 s.
        pollPeriodicityModel = new SpinnerNumberModel(MIN_POOL_PERIODICITY, MIN_POOL_PERIODICITY,
                MAX_POOL_PERIODICITY, STEP);
        pollPeriodicityModel.setMinimum(MIN_POOL_PERIODICITY);
        pollPeriodicityModel.setMaximum(MAX_POOL_PERIODICITY);
        pollPeriodicityModel.setValue(MIN_POOL_PERIODICITY);
        pollPeriodicitySpinner = new JSpinner(pollPeriodicityModel);
        pollPeriodicityModel.addChangeListener(listenerForPollPeriodicitySpinner);
        pane.add(pollPeriodicitySpinner);
        // Mirrors the model's starting value so the first computation uses 30.0 s.
        pollPeriodicityValue = MIN_POOL_PERIODICITY;
    }

    /**
     * Listeners
     */

    private ItemListener listenerForUseCheckBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Ignores events while SharedServices reports a configuration load, so restoring saved
            // state does not toggle the other radio panes.
            if (!SharedServices.loadConfigStatus) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setItems(true);
                    isUsed = true;
                    // Selecting ZigBee clears the BLE and Thread panes through their
                    // setUsage(false), so at most one of these radios is active after a user
                    // selection.
                    if (isBleUsed()) {
                        PowerInfo.getPowerInfo().getBlePane().setUsage(false);
                    }
                    if (isThreadUsed()) {
                        PowerInfo.getPowerInfo().getThreadPane().setUsage(false);
                    }
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // Deselecting only greys out this pane; the other radio panes are left as they
                    // are.
                    setItems(false);
                    isUsed = false;
                }
            }
        }
    };

    private ChangeListener listenerForPollPeriodicitySpinner = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
            // The model was built with Double values, so this unboxing cast holds.
            pollPeriodicityValue = (double) pollPeriodicitySpinner.getModel().getValue();
            // Writes back the same value; SpinnerNumberModel fires listeners only when the value
            // differs, so this does not loop.
            pollPeriodicityModel.setValue(pollPeriodicityValue);
            computeConsumption();
        }
    };

    private ChangeListener listenerForRequestPeriodicitySpinner = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
            // Same read-back pattern as the poll spinner; the Double model makes the cast valid.
            requestPeriodicityValue = (double) requestPeriodicitySpinner.getModel().getValue();
            requestPeriodicityModel.setValue(requestPeriodicityValue);
            computeConsumption();
        }
    };

    private ChangeListener listenerForPayloadSpinner = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
            // The payload model holds Integers, so the value is unboxed with an int cast.
            payloadValue = (int) payloadSpinner.getModel().getValue();
            payloadModel.setValue(payloadValue);
            computeConsumption();
        }
    };

    /**
     * Other methods
     */

    boolean isBleUsed() {
        // Requires PowerInfo to already hold a BLE pane; the call chain has no null check.
        return PowerInfo.getPowerInfo().getBlePane().isUsed();
    }

    /**
     * Requires PowerInfo to already hold a Thread pane; the call chain has no null check.
     */
    boolean isThreadUsed() {
        return PowerInfo.getPowerInfo().getThreadPane().isUsed();
    }

    /**
     * Called by the other radio panes to switch this one off. setSelected fires the checkbox
     * listener when the state changes, which repeats setItems and, for true, also clears the other
     * panes.
     */
    public void setUsage(boolean value) {
        isUsed = value;
        setItems(value);
        usedCheckBox.setSelected(value);
    }

    /**
     * Runs when the global VDD changes; refreshing the label and recomputing makes entries for the
     * new VDD take effect.
     */
    public void updateVddLabel() {
        final Float vddSelected = PowerInfo.getPowerInfo().getVdd();
        if (vddSelected != null) {
            setParametersVddLabel(vddSelected);
        }
        if (paneBuild) {
            computeConsumption();
        }
    }

    /**
     * Only updates the combo box display. The mode field is set separately by setMode, and the box
     * has no listener.
     */
    public void updateOnModeChange() {
        modeComboBox.setSelectedItem(mode);
    }

    /**
     * Pushes the value stored by setRequestPeriodicityValue into the spinner. If it differs, the
     * spinner listener also recomputes, and this method then recomputes once more.
     */
    public void updateOnRequestPeriodicityValueChange() {
        requestPeriodicityModel.setValue(requestPeriodicityValue);
        computeConsumption();
    }

    /**
     * Same as the request update, for the value stored by setPollPeriodicityValue.
     */
    public void updateOnPollPeriodicityValueChange() {
        pollPeriodicityModel.setValue(pollPeriodicityValue);
        computeConsumption();
    }

    /**
     * Converts the stored key back into the displayed text: "Min" becomes "0 dBm", and any other
     * value becomes "6 dBm". The direct updatePowerLevelSelection call recomputes even when the
     * combo box selection does not change and fires no event.
     */
    public void updateOnPowerLevelChange() {
        if (powerLevel.equals("Min")) {
            powerLevelComboBox.setSelectedItem("0 dBm");
            updatePowerLevelSelection("0 dBm");
        } else {
            powerLevelComboBox.setSelectedItem("6 dBm");
            updatePowerLevelSelection("6 dBm");
        }
    }

    /**
     * Pushes the value stored by setPayloadValue into the spinner and recomputes.
     */
    public void updateOnPayloadValueChange() {
        payloadModel.setValue(payloadValue);
        computeConsumption();
    }


    /**
     * Getters & Setters
     */

    public boolean isUsed() {
        return isUsed;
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

    /**
     * Returns text for callers; for example, 15 becomes "15".
     */
    public String getPayloadValue() {
        return String.valueOf(payloadValue);
    }

    /**
     * Formats with one decimal in the default locale, so 45.5 gives "45.5" or "45,5" depending on
     * that locale.
     */
    public String getRequestPeriodicityValue() {
        return String.format("%.1f", requestPeriodicityValue);
    }

    /**
     * One-decimal text for the poll period, with the same locale dependence as the request period.
     */
    public String getPollPeriodicityValue() {
        return String.format("%.1f", pollPeriodicityValue);
    }

    public String getPowerLevel() {
        return powerLevel;
    }

    /**
     * Each consumption getter returns the value from the last computeConsumption run, or 0 when no
     * entry matched.
     */
    public float getConsumptionWithSmpsStop2() {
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

    public void setParametersVddLabel(Float value) {
        // Uses an HTML label so "DD" is rendered as a subscript; for example, 3.3 gives "At VDD
        // 3.3V". The value must not be null.
        parametersVddLabel.setText(String.format("<html>At V<sub>DD</sub> %sV</html>", value.toString()));
        parametersVddLabel.setForeground(STGraphicChart.LightBlue.getColor());
    }

    /**
     * Stores the mode only; the combo box follows after updateOnModeChange.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Changes neither the spinner nor the results until updateOnRequestPeriodicityValueChange
     * runs.
     */
    public void setRequestPeriodicityValue(double value) {
        requestPeriodicityValue = value;
    }

    /**
     * Stored only; updateOnPollPeriodicityValueChange applies it to the spinner and the results.
     */
    public void setPollPeriodicityValue(double value) {
        pollPeriodicityValue = value;
    }

    /**
     * Stored only; updateOnPayloadValueChange applies it to the spinner and the results.
     */
    public void setPayloadValue(int value) {
        payloadValue = value;
    }

    /**
     * Expects "Min" or "Max", the same keys tryConditions compares; updateOnPowerLevelChange syncs
     * the combo box.
     */
    public void setPowerLevel(String powerLevel) {
        this.powerLevel = powerLevel;
    }

}
