package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {

    PowerStepDialogSmps powerStepDialogSmps;

    JComboBox consumptionBox;
    JFormattedTextField userConsumptionText;
    JFormattedTextField userFreq;

    private JTextField averageStepConsumptionValue;
    private JTextField iddStepConsumptionValue;
    private JTextField idd18aonStepConsumptionValue;
    private JTextField idd1v8StepConsumptionValue;
    JLabel warningLabel1;
    JLabel warningLabel2;
    JLabel warningLabel3;
    JLabel warningLabel4;

    static PowerInfo powerInfo = PowerInfo.getPowerInfo();

    private boolean redFlag = false;

    boolean batteryWarningUsed = false;
    private boolean ipWarningUsed = false;
    /**
     * The peripheral warning is identified by the length of its first line, so this length is
     * taken once, when the dialog is built.
     */
    private int ipWarningLength = PowerMsg.get().IP_WARNING_MSG_LINE1.length();
    private int batteryWarning1Length = 0;
    private int batteryWarning2Length = 0;

    String userConsumption = "0 mA";

    String selectedMode;
    String selectedRange;
    String selectedOscillator;

    void setAverageStepConsumptionValue(String averageCurrent, float consumption, String iddaConsumption, float vdda) {
        float maxCurrent = powerInfo.getDatasheetMaxCurrent();
        redFlag = (consumption > maxCurrent);
        // Over-limit colouring needs a positive datasheet maximum. With a maximum of 0 or less, a
        // step still takes the normal branch, even though redFlag is true.
        if (redFlag && (maxCurrent > 0)) {
            String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);
            averageStepConsumptionValue.setForeground(STGraphicChart.Fuchsia.getColor());
            // Removes the first ".0" from the limit text, so "5.0 mA" reads "5 mA" in the tooltip.
            maxCurrentStr = maxCurrentStr.replaceFirst("\\.0", "");
            averageStepConsumptionValue.setText(averageCurrent);
            averageStepConsumptionValue.setToolTipText(PowerMsg.get().EXTRA_CONSUMPTION_TOOLTIP + maxCurrentStr);
        } else {
            averageStepConsumptionValue.setForeground(STGraphicChart.LightBlue.getColor());
            // The IDDA detail is added only when the IDDA string is not exactly "0 nA".
            if (!iddaConsumption.equals("0 nA")) {
                averageStepConsumptionValue.setText(averageCurrent + " (" + PowerMsg.get().IDDA + ": " + iddaConsumption
                        + " " + PowerMsg.get().AT_MESSAGE + " " + PowerMsg.get().VDDA + ": " + vdda + "V)");
            }
            else {
                averageStepConsumptionValue.setText(averageCurrent);
            }
            averageStepConsumptionValue.setToolTipText("");
        }
        if (getVoltageSource().equalsIgnoreCase("Battery")) {
            checkCompatibilityWithBattery(consumption);
        }
    }

    void setIddStepConsumptionValue(String iddCurrent) {
        iddStepConsumptionValue.setText(iddCurrent);
        iddStepConsumptionValue.setToolTipText("");
    }

    void setIdd18aonStepConsumptionValue(String idd18aonCurrent) {
        idd18aonStepConsumptionValue.setText(idd18aonCurrent);
        idd18aonStepConsumptionValue.setToolTipText("");
    }

    void setIdd1v8StepConsumptionValue(String idd1v8Current) {
        idd1v8StepConsumptionValue.setText(idd1v8Current);
        idd1v8StepConsumptionValue.setToolTipText("");
    }

    /**
     * Warnings are shown in two label pairs: labels 1 and 2 on top, labels 3 and 4 below. The code
     * never stores which warning sits in which pair. It finds out by comparing the first line's
     * length with ipWarningLength, batteryWarning1Length and batteryWarning2Length. Two messages
     * with equal lengths would be mistaken for each other.
     */
    private void displayWarning(String line1, String line2, Color textColor, JLabel label1, JLabel label2) {
        label1.setForeground(textColor);
        label2.setForeground(textColor);
        label1.setText(line1);
        label2.setText(line2);
    }

    /**
     * Clearing a pair writes a single space rather than an empty string, so an empty slot has text
     * length 1. If the top pair is cleared while the lower pair holds a message, that message
     * moves up and the lower pair is cleared. The nested call clears labels 3 and 4 and stops
     * there, because its first label is not warningLabel1.
     */
    private void removeWarning(JLabel label1, JLabel label2) {
        label1.setText(" ");
        label2.setText(" ");

        // A length above 1 means the lower pair holds a real message. Its kind is found by
        // matching its length to the known warning lengths, so the moved message keeps its colour:
        // light blue for the peripheral warning, fuchsia for the battery warnings.
        if (label1.equals(warningLabel1) && (warningLabel3.getText().length() > 1)) {
            if (warningLabel3.getText().length() == ipWarningLength) {
                displayWarning(warningLabel3.getText(), warningLabel4.getText(), STGraphicChart.LightBlue.getColor(), warningLabel1, warningLabel2);
            } else if (warningLabel3.getText().length() == batteryWarning1Length
                    || warningLabel3.getText().length() == batteryWarning2Length) {
                displayWarning(warningLabel3.getText(), warningLabel4.getText(), STGraphicChart.Fuchsia.getColor(), warningLabel1, warningLabel2);
            }
            removeWarning(warningLabel3, warningLabel4);
        }
    }

    /**
     * Applies only to the STM32F2 series. The warning is raised when peripherals draw current and
     * the CPU frequency differs from the maximum. If a battery warning is already shown, the
     * peripheral warning goes in the lower pair, and only when the top pair really holds a battery
     * message.
     */
    void checkIPsConsumption(float periphConsumption, float cpuFreq) {
        String series = powerInfo.getSeries().toUpperCase();
        if (series.contentEquals("STM32F2")) {
            float maxCPUFreq = powerInfo.getMaxCPUFreq();
            if ((periphConsumption > 0) && (cpuFreq != maxCPUFreq)) {
                if (!ipWarningUsed) {
                    if (batteryWarningUsed) {
                        if (warningLabel1.getText().length() == batteryWarning2Length
                                || warningLabel1.getText().length() == batteryWarning1Length) {
                            ipWarningUsed = true;
                            displayWarning(PowerMsg.get().IP_WARNING_MSG_LINE1, PowerMsg.get().IP_WARNING_MSG_LINE2, STGraphicChart.LightBlue.getColor(), warningLabel3, warningLabel4);
                        }
                    } else {
                        ipWarningUsed = true;
                        displayWarning(PowerMsg.get().IP_WARNING_MSG_LINE1, PowerMsg.get().IP_WARNING_MSG_LINE2, STGraphicChart.LightBlue.getColor(), warningLabel1, warningLabel2);
                    }
                }
            } else {
                // When the warning no longer applies, clear whichever pair holds a first line of
                // the peripheral warning's length. The order of the checks differs with
                // batteryWarningUsed, but either pair can be cleared.
                if (batteryWarningUsed) {
                    if (warningLabel3.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    } else if (warningLabel1.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    }
                } else {
                    if (warningLabel1.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    } else if (warningLabel3.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    }
                }
            }
        }
    }

    @Override
    public void checkCompatibilityWithBattery(float consumption) {
        String warningMessageLine1 = "";
        String warningMessageLine2 = "";
        String batteryName = PowerBattery.getPowerBattery().getName();
        boolean batteryWarningToBeDisplay = false;
        /* for SMPS in OFF mode */
        String batteryContCurrentString = "";
        if (!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
            float batteryTotalMaxContinuous = PowerBattery.getPowerBattery().getBatteryTotalMaxContinuous();
            // Scales the battery limit by one million before comparing it with consumption; for
            // example, 0.5 becomes 500000. A limit of 0 gets its own two-line warning instead of
            // an over-limit warning.
            float batteryMaxValue = batteryTotalMaxContinuous * 1000000;
            boolean isBatteryTheVoltageSource = getVoltageSource().equalsIgnoreCase("Battery");
            if ((batteryMaxValue > 0) && (consumption > batteryMaxValue) && isBatteryTheVoltageSource) {
                batteryContCurrentString = ConversionUnit.consumptionStringConversion(batteryMaxValue);
                warningMessageLine1 = PowerMsg.get().CONSO_HIGHER_THAN_MAX_MESSAGE + " " + PowerMsg.get().CURRENT_MESSAGE + " (" + batteryContCurrentString + ") " + PowerMsg.get().OF_BATTERY_SELECTION_MESSAGE;
                // These lengths are recorded when a message is built, so that checkIPsConsumption
                // and removeWarning can recognise the message later.
                batteryWarning1Length = warningMessageLine1.length();
                batteryWarningToBeDisplay = true;
            } else if ((batteryMaxValue == 0) && (isBatteryTheVoltageSource)) {
                warningMessageLine1 = PowerMsg.get().MAX_VALUE_NULL_MESSAGE;
                warningMessageLine2 = PowerMsg.get().NO_GARANTEE_MESSAGE;
                batteryWarning2Length = warningMessageLine1.length();
                batteryWarningToBeDisplay = true;
            }

            if (batteryWarningToBeDisplay) {
                // When the peripheral warning is shown, the battery warning takes the pair it does
                // not use. If neither pair has the peripheral warning's length, nothing is shown.
                if (ipWarningUsed) {
                    if (warningLabel1.getText().length() == ipWarningLength) {
                        batteryWarningUsed = true;
                        displayWarning(warningMessageLine1, warningMessageLine2, STGraphicChart.Fuchsia.getColor(), warningLabel3, warningLabel4);
                    } else if (warningLabel3.getText().length() == ipWarningLength) {
                        batteryWarningUsed = true;
                        displayWarning(warningMessageLine1, warningMessageLine2, STGraphicChart.Fuchsia.getColor(), warningLabel1, warningLabel2);
                    }

                } else {
                    batteryWarningUsed = true;
                    displayWarning(warningMessageLine1, warningMessageLine2, STGraphicChart.Fuchsia.getColor(), warningLabel1, warningLabel2);
                }
            } else {
                if (ipWarningUsed) {
                    if (warningLabel3.getText().length() == batteryWarning1Length
                            || warningLabel3.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    } else if (warningLabel1.getText().length() == batteryWarning1Length
                            || warningLabel1.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    }
                } else {
                    if (warningLabel1.getText().length() == batteryWarning1Length
                            || warningLabel1.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    } else if (warningLabel3.getText().length() == batteryWarning1Length
                            || warningLabel3.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    }
                }
            }
        }
        /* For SMPS in OFF mode */
        if (PowerSmps.getPowerSmps().isUsed()) {
            // The SMPS combo box may be null or empty, so both are checked before its selected
            // item is read.
            if ((powerStepDialogSmps.getSmpsModeComboBox() != null)
                    && (powerStepDialogSmps.getSmpsModeComboBox().getItemCount() > 0)
                    && powerStepDialogSmps.getSmpsModeComboBox().getSelectedItem().equals("OFF")) {
                powerStepDialogSmps.displayWarning(batteryContCurrentString);
            } else {
                powerStepDialogSmps.removeWarning(batteryContCurrentString);
            }
        }
    }

    float computeStepIddaCurrent() {
        // Casting the frequencies to int drops any fractional part before the lookup.
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
        return powerInfo.getIddaConsumption(getModeName(),
                getVdd(),
                getVcoreRange(),
                getMemoryName(),
                getOscillatorName(),
                (int) oscillatorFreqValue,
                (int) cpuFreqValue);
    }

    public String getModeSmps() {
        String mode = powerStepDialogSmps.getSmpsModeComboBox().getSelectedItem().toString();
        // The placeholder entry of the combo box is reported as NOT_USED.
        if (mode.equals(PowerMsg.get().CHOOSE_ITEM)) {
            mode = PowerMsg.get().NOT_USED;
        }
        return mode;
    }

    float getStepVdda() {
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
        
        return powerInfo.getOneUseCaseVdda(getVdd(),
                powerInfo.getTemperature(),
                getMemoryName(),
                getVcoreRange(),
                getModeName(),
                getOscillatorName(),
                (int)oscillatorFreqValue,
		(int)cpuFreqValue);
    }

    @Override
    public float computeStepAverageCurrent() {
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());

        float configConsumption;
        // In interpolation mode, userFreq text is parsed directly. Text that is not a number
        // throws NumberFormatException.
        if (isInterpolationEnabled()) {
            configConsumption = powerInfo.getInterpolatedConsumption(selectedOscillator,
                    Float.parseFloat(userFreq.getText()));
        } else {
            String mode = getModeName();
            Float vdd = getVdd();
            String scale = getVcoreRange();
            String memory = getMemoryName();
            Integer cpuFrequency = (int)cpuFreqValue;
            String clockConfig = getOscillatorName();
            Integer clockSourceFrequency = (int)oscillatorFreqValue;
            // This step is built only to look up consumption. The fields the lookup does not need
            // are left null, empty or zero.
            PowerStep step = new PowerStep(9999, mode, vdd, scale, memory,
                    cpuFrequency.toString(),
                    clockConfig, clockSourceFrequency.toString(),
                    null, "", "", "", 0.0F, "", "","");
             configConsumption = powerInfo.getConfigConsumption(step);
        }
        PowerSmps powerSmps = PowerSmps.getPowerSmps();
        // The SMPS adjustment applies to the configuration current only. It runs before the
        // peripheral, user and RF currents are added, so those are not scaled.
        if (powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() && (!powerSmps.getMode().equals("NOT_USED"))) {
            configConsumption = powerSmps.computeStepConsumptionWithSmpsWithoutPeripherals(configConsumption, getVcoreRange());
        }
        float selectedIPsConsumption = computeSelectedPeripheralConsumption(
                        getPeripherChecked(),
                        getModeName(),
                        getVcoreRange(),
                        getCpuFreq(),
                        getVdd());

        // Must run before userConsumption is parsed, or the value from the previous call would be
        // used.
        updateUserConsumption();

        float userConsumptionValue = ConversionUnit.consumptionFloatConversion(userConsumption);

        // Add extra consumption value for BLE/Thread/Zigbee.
        if (!powerInfo.isMcuWithRf() || !isModeSelected()) {
            // No RF or no RF mode selected.
        } else if (powerInfo.getBlePane().isUsed()) {
            // For BLE, STOP2 is skipped when isTinyDoryMcu is true. STOP1 and STOP0 still apply.
            if (!powerInfo.isTinyDoryMcu() && selectedMode.equals("STOP2")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
                } else {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
                }
            } else if (selectedMode.equals("STOP1")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
                } else {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
                }
            } else if (selectedMode.equals("STOP0")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
                } else {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
                }
            }
        } else if (powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) {
            if (selectedMode.equals("STOP2")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
                } else {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
                }
            } else if (selectedMode.equals("STOP1")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
                } else {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
                }
            } else if (selectedMode.equals("STOP0")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
                } else {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
                }
            }
        } else if (powerInfo.isMcuWithThread() && powerInfo.getThreadPane().isUsed()) {
            if (selectedMode.equals("STOP2")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
                } else {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
                }
            } else if (selectedMode.equals("STOP1")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
                } else {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
                }
            } else if (selectedMode.equals("STOP0")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
                } else {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
                }
            }
        }
        // The total is configuration current plus peripherals plus user current, all in the unit
        // the conversion helpers return.
        return configConsumption + selectedIPsConsumption + userConsumptionValue;
    }

    @Override
    public List<Float> computePythonStepCurrents() {
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
        String mode = getModeName();
        Float vdd = getVdd();
        String scale = getVcoreRange();
        String memory = getMemoryName();
        Integer cpuFrequency = (int)cpuFreqValue;
        String clockConfig = getOscillatorName();
        Integer clockSourceFrequency = (int)oscillatorFreqValue;
        // Built the same way as the step in computeStepAverageCurrent, so both lookups see the
        // same configuration.
        PowerStep step = new PowerStep(9999, mode, vdd, scale, memory,
                    cpuFrequency.toString(),
                clockConfig, clockSourceFrequency.toString(),
                null, "", "", "", 0.0F, "", "", "");
        List<Float> configConsumptions = powerInfo.getPythonConfigConsumption(step);
        return configConsumptions;
    }

    /**
     * An empty field counts as zero in the selected unit, for example "0 mA". This keeps the value
     * readable by consumptionFloatConversion.
     */
    void updateUserConsumption() {
        if (userConsumptionText.getText().isEmpty()) {
            userConsumption = "0 " + consumptionBox.getSelectedItem().toString();
        } else {
            userConsumption = userConsumptionText.getText() + " " + consumptionBox.getSelectedItem().toString();
        }

    }
}
