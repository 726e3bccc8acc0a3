package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.ss.util.SsConstant;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * The Class InputForSmartService.
 */
public class InputForSmartService {

    /**
     * Instantiates a new input for smart service.
     *
     * @throws AssertionError if called
     */
    private InputForSmartService() {
        // Throwing here stops instantiation even through reflection, so the class is reachable
        // only through its static methods.
        throw new AssertionError();
    }

    /**
     * Gets the sub set of low modes list..
     *
     * @param modeList contains every mode.
     *
     * @return the lowest consumption mode
     */
    public static List<String> getSubsetOfLowModesList(List<String> modeList) {
        List<String> subsetOfLowModesList = new ArrayList<>();
        boolean lowPowerModeFound = false;

        for (String mode : modeList) {
            // Any mode with the STOP prefix counts as low, plus the exact name LPLV-STOP.
            if (mode.startsWith("STOP") || "LPLV-STOP".equals(mode)) {
                subsetOfLowModesList.add(mode);
                lowPowerModeFound = true;
            }
        }
        // With no low mode, the last mode stands in. An empty input list throws
        // IndexOutOfBoundsException here.
        if (!lowPowerModeFound) {
            subsetOfLowModesList.add(modeList.get(modeList.size() - 1));
        }
        return subsetOfLowModesList;
    }

    /**
     * Gets the Modes for BEE CPUs Active modes.
     *
     * @return the BEE Active modes of the MCU.
     */
    private static Set<String> getBeeActiveModes() {
        Set<String> beeActiveModes = new HashSet<>();

        for (String mode : Constant.WL_ACTIVE_MODES_SINGLE_AND_DUAL_CORE) {
            beeActiveModes.add(mode);
        }
        // Dual-core-only modes are offered only when the MCU is not used in single core.
        if (!PowerInfo.getPowerInfo().isMcuUsedInSingleCore()) {
            for (String mode : Constant.WL_ACTIVE_MODES_DUAL_CORE_ONLY) {
                beeActiveModes.add(mode);
            }
        }
        // A HashSet keeps no order, so the result is re-sorted against SORTED_MODES.
        beeActiveModes = SharedServices.sortModesList(beeActiveModes, Constant.SORTED_MODES);
        return beeActiveModes;
    }

    /**
     * Gets the Modes for BEE CPUs Low modes.
     *
     * @return the BEE Low modes of the MCU.
     */
    private static Set<String> getBeeLowModes() {
        Set<String> beeLowModes = new HashSet<>();

        for (String mode : Constant.WL_LOW_MODES_SINGLE_AND_DUAL_CORE) {
            beeLowModes.add(mode);
        }
        if (!PowerInfo.getPowerInfo().isMcuUsedInSingleCore()) {
            for (String mode : Constant.WL_LOW_MODES_DUAL_CORE_ONLY) {
                beeLowModes.add(mode);
            }
        }
        beeLowModes = SharedServices.sortModesList(beeLowModes, Constant.SORTED_MODES);
        return beeLowModes;
    }

    /**
     * Initialization of the mode.
     *
     * @return run modes
     */
    public static String getRunMode() {
        String defaultActiveMode = "";
        // A dual-core BEE MCU used in single core gets an empty string rather than a run mode.
        if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
            if (!PowerInfo.getPowerInfo().isMcuUsedInSingleCore()) {
                defaultActiveMode = "RUN/RUN";
            }
        } else {
            defaultActiveMode = "RUN";
        }
        return defaultActiveMode;
    }

    /**
     * Calculate DMIPS from core frequency and memory name.
     *
     * @param frequency the core frequency (in Hz).
     * @param memory    the memory name.
     *
     * @return the current DMIPS
     */
    public static int calculateDmips(int frequency, String memory) {
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        // The frequency is converted from Hz to MHz before scaling. For example, 80000000 Hz with
        // a factor of 1.25 gives 100 DMIPS, rounded to the nearest int.
        return Math.round(powerInfo.getDmipsFactor(memory) * (frequency / 1E6F));
    }

    /**
     * Gets only active modes.
     *
     * @param modeList contains every mode.
     *
     * @return just Active Modes
     */
    public static List<String> getActiveModes(List<String> modeList) {
        List<String> activeModesList = new ArrayList<>();
        for (String mode : modeList) {
            if ("RUN".equals(mode) || "SLEEP".equals(mode) || "LOWPOWER_RUN".equals(mode)
                    || "LOWPOWER_SLEEP".equals(mode) || "BAM".equals(mode) || "AUTONOMOUS".equals(mode)) {
                activeModesList.add(mode);
            }
            if (PowerInfo.getPowerInfo().isBeeMcuDualCore() && getBeeActiveModes().contains(mode)) {
                activeModesList.add(mode);
            }
        }
        return activeModesList;
    }

    /**
     * Gets just very low modes.
     *
     * @param modeList contains every mode.
     *
     * @return just Very Low Modes
     */
    public static List<String> getVeryLowModes(List<String> modeList) {
        List<String> veryLowModesList = new ArrayList<>();
        for (String mode : modeList) {
            // On other MCUs, every mode that is neither active nor prefixed WU_ counts as very
            // low.
            if (!(PowerInfo.getPowerInfo().isBeeMcuDualCore())) {
                if (!("RUN".equals(mode) || "SLEEP".equals(mode) || "LOWPOWER_RUN".equals(mode)
                        || "LOWPOWER_SLEEP".equals(mode) || "BAM".equals(mode) || "AUTONOMOUS".equals(mode)
                        || mode.startsWith("WU_"))) {
                    veryLowModesList.add(mode);
                }
            }
            if (PowerInfo.getPowerInfo().isBeeMcuDualCore() && getBeeLowModes().contains(mode)) {
                veryLowModesList.add(mode);
            }
        }
        return veryLowModesList;
    }

    /**
     * Gets the index of the battery corresponding to the name in the table.
     *
     * @param batteryName ordered in the configuration table
     * @param tableModel  containing batteries
     *
     * @return index of the battery
     */
    public static int getIndexOfBattery(String batteryName, TableModel tableModel) {
        for (int index = 0; index < tableModel.getRowCount(); index++) {
            // Column 1 holds the battery name. The row is assumed to contain a non-null String.
            String currentName = (String) tableModel.getValueAt(index, 1);
            if (currentName.equals(batteryName)) {
                return index;
            }
        }
        // Row 0 is returned when nothing matches, the same result as a match in the first row.
        return 0;
    }

    /**
     * Gets the index of the compatible battery relatively to the current
     * consumption and the list of compatible battery.
     *
     * @param activeSection the active section of the welcome use case
     * @param tableModel    the table model
     *
     * @return the index of a compatible battery
     */
    public static int getIndexOfCompatibleBattery(WelcomeSection activeSection, TableModel tableModel) {
        ArrayList<Integer> indexList = new ArrayList<>();
        ArrayList<Float> maxContinousCurrentList = new ArrayList<>();
        for (int index = 0; index < tableModel.getRowCount(); index++) {
            // Column 5 is scaled by 1E6 into the unit of the consumption value. Column 4 holds the
            // nominal voltage.
            Float maxContCurrent = (Float) tableModel.getValueAt(index, 5) * 1E6F;
            Float nominalVoltage = (Float) tableModel.getValueAt(index, 4);
            // A battery qualifies only if the consumption, with margin, stays strictly below its
            // maximum current and Vdd does not exceed its nominal voltage.
            if ((activeSection.getConsumptionValue() * SsConstant.BATTERY_SELECTION_MARGIN) < maxContCurrent
                    && activeSection.getVdd() <= nominalVoltage) {
                indexList.add(index);
                maxContinousCurrentList.add(maxContCurrent);
            }
        }
        return getBatteryIndex(indexList, maxContinousCurrentList);
    }

    /**
     * Gets the battery index.
     *
     * @param indexList               list of the index compatible batteries.
     * @param maxContinousCurrentList list of their maxContinousCurrent
     *
     * @return the battery index
     */
    public static int getBatteryIndex(List<Integer> indexList, List<Float> maxContinousCurrentList) {
        // Row 14 is returned when no battery qualifies.
        int indexOfCompatibleBattery = 14;
        if (indexList.size() >= 2) {
            // Both lists run in parallel, so the position of the smallest current maps back to its
            // row. On ties, the first one is used.
            indexOfCompatibleBattery = indexList
                    .get(maxContinousCurrentList.indexOf(Compute.computeMinimumValueInFloatList(maxContinousCurrentList)));

        } else if (!indexList.isEmpty()) {
            indexOfCompatibleBattery = indexList.get(0);
        }
        return indexOfCompatibleBattery;
    }

    public static List<Float> getTypicalVddList() {
        // Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(1.8F, 3.0F, 3.3F);
    }
}
