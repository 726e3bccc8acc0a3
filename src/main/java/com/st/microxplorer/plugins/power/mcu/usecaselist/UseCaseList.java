/*
 * Keeps the table of power use cases for the selected MCU and narrows it step by step with
 * cascading filters. Rows come from a flat value list through the make methods, or from a CSV file
 * through load. Each apply method clears the availability flag of rows that no longer match one
 * field and records the chosen value in currentUseCase. Each reset method restores availability
 * from consumption and then re-applies the values still recorded. Consumption lookups return the
 * first available row that matches a power step. checkInterpolationPoints must run before the
 * interpolation queries, since it fills availableUseCases and interpolationData, which
 * buildInterpolationRanges then merges into continuous CPU frequency ranges.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.WelcomeUseCase;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.Csv;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UseCaseList implements IUseCaseList {
    private static final Logger LOGGER = LogManager.getLogger(UseCaseList.class.getName());
    /**
     * The whole table, with one availability flag per row; filters only clear flags and the reset
     * methods set them again, while makeUseCaseList, makeUseCaseListAtOneTemperature and load
     * replace the list object itself.
     */
    List<UseCase> useCases;
    /**
     * Not a real row but the record of the filter values chosen so far; an empty string, -1 for a
     * frequency and 0.0f for VDD each mean that no value is chosen for that field, and the reset
     * methods test exactly these values.
     */
    UseCase currentUseCase;
    /**
     * Count pushed by the last filter pass through setNbValidUseCases; it is not recomputed from
     * the flags, so it can differ from getNumberOfAvailableUseCases after setValidUseCases or
     * setCurrentUseCseFrequency.
     */
    private int nbValidUseCases = 0;

    /**
     * One entry per oscillator whose available rows span more than one CPU frequency;
     * checkInterpolationPoints clears and rebuilds it on each call.
     */
    List<InterpolationData> interpolationData;
    /**
     * Stays null until buildInterpolationRanges has run, and getInterpolationRanges reads it
     * without a null check.
     */
    private List<InterpolationData> mainInterpolationData;
    /**
     * Snapshot of the rows that were available when checkInterpolationPoints last ran; isEmpty and
     * getInterpolatedConsumption read this snapshot, so filters applied later do not show up there
     * until that method runs again.
     */
    List<UseCase> availableUseCases;

    /**
     * getAvailableListOf upper-cases its argument, but applyFilter, resetFilter and
     * getCurrentFieldValue compare exactly, so callers should pass these constants as they are.
     */
    public static final String MODE_FILTER           = "MODE";
    public static final String RANGE_FILTER          = "RANGE";
    public static final String FETCH_TYPE_FILTER     = "FETCH_TYPE";
    public static final String OSCILLATOR_FILTER     = "OSCILLATOR";
    public static final String CLOCK_FREQUENCY_FILTER = "CLOCK_FREQUENCY";
    public static final String CPU_FREQUENCY_FILTER   = "CPU_FREQUENCY";
    public static final String VDD_FILTER             = "VDD";
    /**
     * Message of the IllegalArgumentException thrown by getCurrentFieldValue for a key it has no
     * case for.
     */
    private static final String UNKNOWN_FILTER         = "Unknown filter";

    /**
     * Constructor
     */
    UseCaseList() {
        // The table starts empty until one of the make methods or load fills it.
        useCases = new ArrayList<>();
        // Every field starts at its no-filter value (empty strings, -1 frequencies, 0.0f VDD), so
        // the reset methods find nothing to re-apply before the first filter is set.
        currentUseCase = new UseCase("", 0.0f, "", "", -1, -1, "", 0.0f, 0.0f, 0.0f, "");
        // Starts empty, so interpolation queries made before checkInterpolationPoints find no
        // entries and return empty lists or 0.
        interpolationData = new ArrayList<>();
        availableUseCases = new ArrayList<>();
    }

    @Override
    public int getNumberUseCases() {
        return useCases.size();
    }

    /**
     * Reads the flat list as consecutive records in a fixed order: mode, range, oscillator, clock
     * frequency, CPU frequency, fetch type, VDD and consumption, then either three Idd values
     * (isPythonMcu) or IDDA and VDDA, then category, temperature if the MCU has several, and key
     * if keys are supported. The record length must match these PowerInfo flags; otherwise a cast
     * throws ClassCastException or the iterator runs out with NoSuchElementException.
     */
    @Override
    public void makeUseCaseListAtOneTemperature(List list, int selectedTemperature) {
        List<UseCase> useCaseList = new ArrayList<>();
        Iterator iter = list.iterator();
        int useCaseCounter = 0;
        int counter = 0;

        while (iter.hasNext()) {
            counter++;
            String mode = (String) iter.next();
            String vcoreRange = (String) iter.next();
            String oscillator = (String) iter.next();
            int clockFreq = (int) iter.next();
            int cpuFreq = (int) iter.next();
            String fetchType = (String) iter.next();
            Float vdd = (Float) iter.next();
            Float consumption = (Float) iter.next();
            // Fields that this record layout does not carry stay at 0.0f, so for an isPythonMcu
            // record the IDDA addition below never happens.
            Float iddaConsumption = 0.0f;
            Float vdda = 0.0f;
            Float iddConsumption = 0.0f;
            Float idd18aonConsumption = 0.0f;
            Float idd1v8Consumption = 0.0f;

            if (PowerInfo.getPowerInfo().isPythonMcu()) {
               iddConsumption = (Float) iter.next();
               idd18aonConsumption = (Float) iter.next();
               idd1v8Consumption = (Float) iter.next();
            }
            else
            {
               iddaConsumption = (Float) iter.next();
               vdda = (Float) iter.next();
            }

            String category = (String) iter.next();
            int temperature = 0;
            if (PowerInfo.getPowerInfo().isMcuWithSeveralTemperatures()) {
                temperature = (int) iter.next();
            }
            int key = 0;
            if (PowerInfo.getPowerInfo().isKeySupported()) {
                key = (int) iter.next();
            }

            // A positive IDDA is added into the total while also being kept separately; for
            // example consumption 100 and IDDA 5 store 105 as consumption and 5 as IDDA.
            if (iddaConsumption > 0.0f) {
                consumption += iddaConsumption;
            }

            // With several temperatures, only records at the selected temperature are kept: if 25
            // is selected, rows at 25 stay and rows at 85 are skipped without any trace.
            if (PowerInfo.getPowerInfo().isMcuWithSeveralTemperatures() && (selectedTemperature == temperature)) {
                UseCase useCase;
                if (PowerInfo.getPowerInfo().isPythonMcu()) {
                    useCase = new UseCase(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddConsumption, idd18aonConsumption, idd1v8Consumption, iddaConsumption, vdda, category, temperature);
                }
                else {
                    useCase = new UseCase(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, category, temperature);
                }
                testDuplicate(key, consumption, useCaseList, useCase);
            }
            // Without temperatures, every record goes through, using the constructor that takes no
            // temperature.
            if (!PowerInfo.getPowerInfo().isMcuWithSeveralTemperatures()) {
                UseCase useCase = new UseCase(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, category);
                testDuplicate(key, consumption, useCaseList, useCase);
            }
        }
        // The new list replaces the old table together with its availability flags; the valid
        // count and the current filter values are left as they were.
        useCases = useCaseList;
    }

	/**
	 * Adds useCase unless its consumption is exactly zero (warning trace) or an equal row is
	 * already in the list (two error traces, first row kept). Equality comes from UseCase.equals
	 * through contains, and the key is used only in the traces, so two records with different keys
	 * can still count as duplicates. The contains check scans the list, so loading n rows costs on
	 * the order of n squared comparisons.
	 */
	void testDuplicate(int key, Float consumption, List<UseCase> useCaseList, UseCase useCase) {
		if ((float) consumption != 0.0f) {
		    if (useCaseList.contains(useCase)) {
		        Traces.errorTrace("Duplicated[" + key + "]" + useCase.toString());
		        Traces.errorTrace("      With[" + key + "]" + useCaseList.get(useCaseList.indexOf(useCase)).toString() + "\n");
		    }
		    else {
		        useCaseList.add(useCase);
		    }
		}
		else {
		    Traces.warningTrace(key + " Invalid use case: " + useCase.toString());
		}
	}

    @Override
    public void makeUseCaseList(List list) {
        List<UseCase> useCaseList = new ArrayList<>();
        Iterator iter = list.iterator();
        int useCaseCounter = 0;
        int counter = 0;

        while (iter.hasNext()) {
            counter++;
            String mode = (String) iter.next();
            String vcoreRange = (String) iter.next();
            String oscillator = (String) iter.next();
            int clockFreq = (int) iter.next();
            int cpuFreq = (int) iter.next();
            String fetchType = (String) iter.next();
            Float vdd = (Float) iter.next();
            Float consumption = (Float) iter.next();
            Float iddaConsumption = (Float) iter.next();
            Float vdda = (Float) iter.next();
            String category = (String) iter.next();
            int key = 0;
            if (PowerInfo.getPowerInfo().isKeySupported()) {
                key = (int) iter.next();
            }

            if (iddaConsumption > 0.0f) {
                consumption += iddaConsumption;
            }
            UseCase useCase = new UseCase(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, category);

            // Same rule as testDuplicate: zero totals are dropped, and only the first of several
            // equal rows is kept; useCaseCounter numbers the duplicates in the traces.
            if ((float) consumption != 0.0f) {
                if (useCaseList.contains(useCase)) {
                    useCaseCounter++;
                    Traces.errorTrace(key + " Duplicated[" + useCaseCounter + "] " + useCase.toString());
                    Traces.errorTrace("already: " + useCaseList.get(useCaseList.indexOf(useCase)));
                }
                else {
                    useCaseList.add(useCase);
                }
            }
            else {
                Traces.warningTrace("KO2 - Invalid: " + useCase.toString());
            }
        }
        useCases = useCaseList;
    }

    @Override
    public boolean isEmpty() {
        return availableUseCases.isEmpty();
    }

    @Override
    public boolean isValid() {
        boolean valid = false;
        // Check if there are some useCases are available:
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    void setNbValidUseCases(int value) {
        // The dialog is updated before the field; every filter pass and every reset reports its
        // count through here.
        PowerStepDialog.updateUseCasesNumberValue(value);
        nbValidUseCases = value;
    }

    @Override
    public int getNbValidUseCases() {
        return nbValidUseCases;
    }

    /**
     * Returns the VDD recorded by the VDD filter, which is 0.0f when none has been chosen.
     */
    public Float getCurrentVdd() {
        return currentUseCase.getVdd();
    }

    @Override
    public String getCurrentCategory() {
        String caseCategory = "";

        // Check if there are some useCases are available:
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable() && currentCase.getVdd().equals(getCurrentVdd())) {
                caseCategory = currentCase.getCaseCategory();
                break;
            }
        }
        return caseCategory;
    }

    @Override
    public void resetUseCasesList() {
        int nbUseCases = 0;
        for (UseCase currentCase : useCases) {
            if ((float) (currentCase.getCaseConsumption()) == 0.0f) {
                currentCase.setAvailable(false);
                Traces.warningTrace("INVALID USE CASE FOUND !" + currentCase.toString());
            }
            else {
                currentCase.setAvailable(true);
                nbUseCases++;
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    @Override
    public void resetUseCasesList(boolean newStatus) {
        for (UseCase currentCase : useCases) {
            currentCase.setAvailable(newStatus);
        }
        setNbValidUseCases(0);
    }

    @Override
    public void resetCurrentUseCase() {
        currentUseCase.setMode("");
        currentUseCase.setRange("");
        currentUseCase.setOscillator("");
        currentUseCase.setClockFrequency(-1);
        currentUseCase.setCpuFrequency(-1);
        currentUseCase.setFetchType("");
        currentUseCase.setVdd(0.0f);
    }

    @Override
    public List getAvailableListOf(String field) {
        switch (field.toUpperCase()) {

            case MODE_FILTER:
                return getAvailableModesList();

            case RANGE_FILTER:
                return getAvailableRangesList();

            case FETCH_TYPE_FILTER:
                return getAvailableFetchTypesList();

            case OSCILLATOR_FILTER:
                return getAvailableOscillatorsList();

            case CPU_FREQUENCY_FILTER:
                return getAvailableCpuFrequenciesList();

            case CLOCK_FREQUENCY_FILTER:
                return getAvailableClockFrequenciesList();

            case VDD_FILTER:
                return getAvailableVddList();

            default:
                List list = new ArrayList<>();
                return list;
        }
    }

    /**
     * apply the requested filter
     * @param filter String: identification of the filter
     * @param value Object: identification of the related value
     */
    @Override
    public void applyFilter(String filter, Object value) {
        // The value must have the type the matching branch casts to: String for mode, range, fetch
        // type and oscillator, Integer for both frequencies and Float for VDD. Anything else
        // throws ClassCastException, and a null Integer fails on unboxing. Unknown keys are
        // ignored.
        switch (filter) {

            case MODE_FILTER:
                applyMode((String) value);
                break;

            case RANGE_FILTER:
                applyRange((String) value);
                break;

            case FETCH_TYPE_FILTER:
                applyFetchType((String) value);
                break;

            case OSCILLATOR_FILTER:
                applyOscillator((String) value);
                break;

            case CLOCK_FREQUENCY_FILTER:
                applyClockFrequency((Integer) value);
                break;

            case CPU_FREQUENCY_FILTER:
                applyCpuFrequency((Integer) value);
                break;

            case VDD_FILTER:
                applyVdd((Float) value);
                break;

            default:
                break;
        }
    }

    /**
     * Reset the requested filter
     * @param filter String: identification of the filter
     */
    @Override
    public void resetFilter(String filter) {
    	// Each reset method restores availability from consumption and re-applies a subset of the
    	// filters still recorded, in its own order; unknown keys do nothing beyond the trace.
    	Traces.debugTrace("[UseCaseList/resetFilter] start: " + filter);
        switch (filter) {

            case MODE_FILTER:
                resetMode();
                break;

            case RANGE_FILTER:
                resetRange();
                break;

            case FETCH_TYPE_FILTER:
                resetFetchType();
                break;

            case OSCILLATOR_FILTER:
                resetOscillator();
                break;

            case CLOCK_FREQUENCY_FILTER:
                resetClockFrequency();
                break;

            case CPU_FREQUENCY_FILTER:
                resetCpuFrequency();
                break;

            case VDD_FILTER:
                resetVdd();
                break;

            default:
                break;
        }
    }

    @Override
    public Object getCurrentFieldValue(String field) {
        // The fetch type and oscillator keys have no case here, so asking for them throws
        // IllegalArgumentException like any unknown key.
        switch (field) {

            case MODE_FILTER:
                return currentUseCase.getMode();

            case RANGE_FILTER:
                return currentUseCase.getRange();

            case CLOCK_FREQUENCY_FILTER:
                return currentUseCase.getOscillator();

            case CPU_FREQUENCY_FILTER:
                return currentUseCase.getCpuFrequency();

            case VDD_FILTER:
                return currentUseCase.getVdd();

            default:
                throw new IllegalArgumentException(UNKNOWN_FILTER);
        }
    }
    
	/**
	 * Load the list of use cases from a file
	 * @param filename : input file name	
	 * @param inputformat : CSV is only valid
	 */
	@Override
	public void load(String filename, int inputformat) {
		// Any other format is ignored. An empty result (missing file, read error, or only a header
		// line) leaves the current table as it is; otherwise the old rows are dropped and the
		// flags come from the file. Filters, counts and interpolation data are not recomputed.
		if (inputformat == Constant.CSV_FORMAT) {
			Traces.infoTrace("Load CSV in use case table: file " + filename);
			List<UseCase> readUseCases = readCSVFile(filename);
			if (!readUseCases.isEmpty()) {
				// The old list object is emptied before the field is reassigned, so any other
				// reference to that object sees an empty list.
				useCases.clear();
				useCases = readUseCases;
			}
		}
	}

    /**
     * Read a CSV format file containing a list of all the use cases
     * @param  fileName : input file name
     */
    private List<UseCase> readCSVFile(String fileName) {
        // A null name throws at once; a missing file or a read error is only logged, and the rows
        // parsed before the failure are still returned.
        if (fileName == null) {
            throw new IllegalArgumentException("Filename passed in readCSVFile is null");
        }
        List<UseCase> localUseCases = new ArrayList<>();
        File fileIn = new File(fileName);
        try (FileInputStream inputStream = new FileInputStream(fileIn);
                BufferedReader fileInData = new BufferedReader(new InputStreamReader(inputStream))) {
            List<String> oneUseCase = new ArrayList<>();
            // The first line is the header and is skipped
            String currentLine = fileInData.readLine();
            while ((currentLine = fileInData.readLine()) != null) {
                // The token buffer is reused, so it must be cleared for each line.
                oneUseCase.clear();
                // StringTokenizer skips empty tokens, so two adjacent commas with nothing between
                // them produce no token and shift every later column left; a blank column written
                // as " , " gives a single-space token, which becomes "" below.
                StringTokenizer st = new StringTokenizer(currentLine, ",");
                while (st.hasMoreTokens()) {
                    String newToken = st.nextToken();
                    // Only one leading and one trailing space are removed, so "  MSI " becomes "
                    // MSI" and not "MSI".
                    if (newToken.startsWith(" ")) {
                        newToken = newToken.replaceFirst(" ", "");
                    }
                    if (newToken.endsWith(" ")) {
                        newToken = newToken.substring(0, newToken.length()-1);
                    }
                    oneUseCase.add(newToken);
                }

                // Columns are fixed by position from mode at index 0 to VDDA at index 10; a line
                // with fewer than 11 tokens throws IndexOutOfBoundsException, which is not caught
                // here.
                String mode = oneUseCase.get(0);
                String vdd = oneUseCase.get(1);
                String range = oneUseCase.get(2);
                String oscillator = oneUseCase.get(3);
                String oscillatorConfig = oneUseCase.get(4);
                String oscillatorFullName;
                // The stored oscillator name joins the two columns with "_", so oscillator "X"
                // with configuration "Y" becomes "X_Y"; generateUseCaseFile splits the name back
                // with extractOscillator.
                if (oscillatorConfig.isEmpty()) {
                    oscillatorFullName = oscillator;
                }
                else {
                	oscillatorFullName = oscillator + "_" + oscillatorConfig;
                }
                // Frequency text is converted by ConversionUnit and then truncated to whole Hz by
                // the int cast.
                int clockFrequency = (int) ConversionUnit.frequencyFloatConversion(oneUseCase.get(5));
                int cpuFrequency = (int) ConversionUnit.frequencyFloatConversion(oneUseCase.get(6));
                String fetchType = oneUseCase.get(7);
                String consumptionRead = oneUseCase.get(8);
                String iddaConsumptionRead = oneUseCase.get(9);
                String vdda = oneUseCase.get(10);
                float consumption = ConversionUnit.consumptionFloatConversionForCsv(consumptionRead);
                float iddaConsumption = ConversionUnit.consumptionFloatConversionForCsv(iddaConsumptionRead);
                // A row is available only when its total is above zero, so zero and negative
                // totals load as unavailable.
                boolean available = (consumption > 0.0f);

                // Float.parseFloat throws NumberFormatException on a VDD or VDDA column that is
                // not a number, and that exception is not caught here.
                UseCase uc = new UseCase(available, mode, Float.parseFloat(vdd), range, oscillatorFullName, clockFrequency, cpuFrequency, fetchType, consumption, iddaConsumption, Float.parseFloat(vdda));
                localUseCases.add(uc);
                
            }
        }
        catch (FileNotFoundException e) {
            LOGGER.error("FileNotFoundException caught! " + e.getMessage());
        }
        catch (IOException e) {
            LOGGER.error("IOException caught! " + e.getMessage());
        }
        return localUseCases;
    }


    /**
     * Only format 1 writes a file, and only when PowerInfo gives a non-empty log folder; any other
     * format does nothing.
     */
    @Override
    public void dump(int dumpFormat) {
        String pathPCC = PowerInfo.getPowerInfo().getLogFolder();
       
        // Export CSV format
        if ((dumpFormat == 1) && (!pathPCC.isEmpty())) {
        	generateUseCaseFile(pathPCC, useCases);
        }
    }

    /* create .csv file containing the use case list */
    private void generateUseCaseFile(String pathPCC, List<UseCase> useCases) {
        // The name comes from Csv.buildCsvFileName and the file is created in the log folder; an
        // existing file with that name is deleted and then written again from scratch.
        String fileName = Csv.buildCsvFileName();
        String partNumber = PowerInfo.getPowerInfo().getPartNumber();
        String longFileName = pathPCC + File.separator + fileName;
        Traces.infoTrace( "Writing file: " + longFileName);
        File fileOut = new File(longFileName);
        if (fileOut.exists()) {
            if (fileOut.canWrite()) {
            }
            fileOut.delete();
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(fileOut);
                BufferedWriter fileOutData = new BufferedWriter(new OutputStreamWriter(fileOutputStream))) {

            String title = " MODE , VDD , RANGE , OSCILLATOR , Oscillator config , CLOCK FREQ , CPU FREQ, FETCH TYPE, CONSUMPTION\n";
            fileOutData.write(title);

            for (UseCase currentCase : useCases) {

                String fullOscillator = currentCase.getOscillator();
                // Splits the stored name back into its base oscillator and the rest; for
                // "LSE_HD_X", extractOscillator gives "LSE_HD" and the configuration left over is
                // "_X", which becomes "X" after the trim below. An unrecognised name gives "", and
                // replacing "" leaves the whole name as the configuration.
                String oscillator = extractOscillator(fullOscillator);
                String oscillatorConfig = fullOscillator.replace(oscillator, "");

                // For the listed part-number families, fixed suffixes are stripped from MSI and
                // bypass configurations, and unit words are removed unless the configuration
                // mentions LPTIM1. replaceFirst takes a regular expression, so the "." in "_1.05"
                // matches any character. The longer bypass suffixes come first: if "_1" ran before
                // "_16", then "_16" would leave a stray "6".
                if ((partNumber.contains("STM32L1")) || (partNumber.contains("STM32L0")) || (partNumber.contains("STM32F0")) || (partNumber.contains("STM32F3"))) {
                    if (oscillator.contains("MSI")) {
                        oscillatorConfig = oscillatorConfig.replaceFirst("_1.05", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_524", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_131", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_65", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_4.2", "");
                    }
                    if (oscillator.contains("BYP")) {
                        oscillatorConfig = oscillatorConfig.replaceFirst("_16", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_8", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_4", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_2", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("_1", "");
                    }
                    if (!oscillatorConfig.contains("LPTIM1")) {
                        oscillatorConfig = oscillatorConfig.replaceFirst("MHz", "");
                        oscillatorConfig = oscillatorConfig.replaceFirst("kHz", "");
                    }
                }
                // For this family, the listed frequency labels are removed from the configuration
                // text, each at most once.
                if (partNumber.contains("STM32F4")) {
                    oscillatorConfig = oscillatorConfig.replaceFirst("25MHz", "");
                    oscillatorConfig = oscillatorConfig.replaceFirst("16MHz", "");
                    oscillatorConfig = oscillatorConfig.replaceFirst("8MHz", "");
                    oscillatorConfig = oscillatorConfig.replaceFirst("4MHz", "");
                    oscillatorConfig = oscillatorConfig.replaceFirst("2MHz", "");
                }
                // At most one leading "_" and then one leading space are removed, so "_ X" becomes
                // "X".
                if (oscillatorConfig.startsWith("_")) {
                    oscillatorConfig = oscillatorConfig.replaceFirst("_", "");
                }
                if (oscillatorConfig.startsWith(" ")) {
                    oscillatorConfig = oscillatorConfig.replaceFirst(" ", "");
                }

                // Each row becomes one comma-separated line with consumption and frequencies
                // formatted by ConversionUnit; IDDA, VDDA and category are not written.
                String consumption = ConversionUnit.consumptionStringConversionForCsv(currentCase.getCaseConsumption());
                String useCase = currentCase.getMode() + " , " + currentCase.getVdd() + " , " + currentCase.getRange() + " , "
                        + oscillator + " , " + oscillatorConfig + " , " + ConversionUnit.frequencyStringConversion(currentCase.getClockFrequency()) + " , "
                        + ConversionUnit.frequencyStringConversion(currentCase.getCpuFrequency()) + " , " + currentCase.getFetchType() + " , " + consumption + " \n";
                fileOutData.write(useCase);
            }
        }
        catch (IOException e) {
            // A write failure is only logged and can leave a partly written file behind.
            LOGGER.error("IOException caught! " + e.getMessage());
        }
    }

    /**
     * contains is used, so the checks run from specific to general: "HSEBYP" is tested before
     * "HSE", the LSE variants before "LSE" and "LSI_OFF" before "LSI". "HSEBYP_X" therefore gives
     * "HSEBYP", not "HSE". Because "HSI" is tested first, any name containing it returns "HSI",
     * and a name that matches none of the checks returns "".
     */
    private String extractOscillator(String oscillator) {
        if (oscillator.contains("HSI")) {
            return "HSI";
        }
        if (oscillator.contains("HSEBYP")) {
            return"HSEBYP";
        }
        if (oscillator.contains("HSE")) {
            return "HSE";
        }
        if (oscillator.contains("MSI")) {
            return "MSI";
        }
        if (oscillator.contains("LSEBYP")) {
            return "LSEBYP";
        }
        if (oscillator.contains("LSE_LD")) {
            return "LSE_LD";
        }
        if (oscillator.contains("LSE_HD")) {
            return "LSE_HD";
        }
        if (oscillator.contains("LSE")) {
            return "LSE";
        }
        if (oscillator.contains("LSI_OFF")) {
            return "LSI_OFF";
        }
        if (oscillator.contains("LSI")) {
            return "LSI";
        }
        return "";
    }

    public void setValidUseCases(String mode, String range) {
        // Only sets flags to true for rows matching both values, ignoring case; other flags and
        // the valid count are left alone.
        for (UseCase currentCase : useCases) {
            String currentMode = currentCase.getMode();
            String currentRange = currentCase.getRange();
            if (currentMode.equalsIgnoreCase(mode) && currentRange.equalsIgnoreCase(range)) {
                currentCase.setAvailable(true);
            }
        }
    }

    @Override
    public void printValidUseCases() {
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                LOGGER.info("UC: " + currentCase.toString());
            }
        }
    }

    /**
     * Count the available useCases
     * @return number of available useCases
     */
    @Override
    public int getNumberOfAvailableUseCases() {
        // Counts the flags directly, unlike getNbValidUseCases, which returns the count reported
        // by the last filter pass.
        int result = 0;
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                result++;
            }
        }
        return result;
    }

    /*****************************************************************************
     *                     UseCaseList available  Data Management                *
     */

    /**
     * Build a list with all possible modes leading to a valid use case
     * @return String list "modesList"
     */
    List<String> getAvailableModesList() {
        // Distinct modes of the available rows are collected in first-seen order and then
        // reordered by sortModesList, which also drops any mode missing from
        // Constant.SORTED_MODES.
        List<String> modesList = new ArrayList<>();
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                String currentMode = currentCase.getMode();
                if (!modesList.contains(currentMode)) {
                    modesList.add(currentCase.getMode());
                }
            }
        }
        modesList = sortModesList(modesList);
        return modesList;
    }

    /**
     * Output follows the order of Constant.SORTED_MODES, and modes not listed there are left out;
     * with SORTED_MODES [A, B, C] and input [C, X, A], the result is [A, C]. Inserting at index++
     * is the same as appending, and the contains check keeps each mode once even if the input
     * repeats it.
     */
    public List<String> sortModesList (List<String> modesList) {
      List<String> sortedModesList = new ArrayList<>();
      int index = 0;
      for (String sortedMode : Constant.SORTED_MODES) {
        for (String nonSortedMode : modesList) {
          if (sortedMode.equals(nonSortedMode) && !sortedModesList.contains(sortedMode)) {
              sortedModesList.add(index++, sortedMode);
          }
        }
      }
      return sortedModesList;
    }

    /**
     * Build a list with all possible ranges leading to a valid use case
     * @return String list "rangesList"
     */
    List<String> getAvailableRangesList() {
        // Distinct ranges of available rows, in the order they first appear in the table, with no
        // sorting.
        List<String> rangesList = new ArrayList<>();
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                String currentRange = currentCase.getRange();
                if (!rangesList.contains(currentRange)) {
                    rangesList.add(currentCase.getRange());
                }
            }
        }
        return rangesList;
    }


    /**
     * Build a list with all possible range leading for a selectedMode
     * @return String list "rangesList"
     */
    public List<String> getAvailableRangesList(String mode) {
        // Ignores availability and matches the mode exactly and case-sensitively, unlike
        // applyMode; the result lists distinct ranges in first-seen order.
        List<String> rangesList = new ArrayList<>();
        for (UseCase currentCase : useCases) {
            if (currentCase.getMode().equals(mode)) {
                String currentRange = currentCase.getRange();
                if (!rangesList.contains(currentRange)) {
                    rangesList.add(currentCase.getRange());
                }
            }
        }
        return rangesList;
    }


    /**
     * Build a list with all possible oscillators leading to a valid use case
     * @return String list "oscillatorsList"
     */
    List<String> getAvailableOscillatorsList() {
        // Distinct oscillator names of available rows in first-seen order; names differing only in
        // case are kept as separate entries.
        List<String> oscillatorsList = new ArrayList<>();
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                String oscillator = currentCase.getOscillator();
                if (!oscillatorsList.contains(oscillator)) {
                    oscillatorsList.add(oscillator);
                }
            }
        }
        return oscillatorsList;
    }

    /**
     * Build a list with all possible frequencies leading to a valid use case
     * @return Frequency/int list "frequenciesList"
     */
    List<Integer> getAvailableClockFrequenciesList() {
        // Values are boxed to Integer, so contains compares them with equals and duplicates are
        // found by value.
        List<Integer> clockFrequenciesList = new ArrayList<>();
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                int currentClockFrequency = currentCase.getClockFrequency();
                if (!clockFrequenciesList.contains(currentClockFrequency)) {
                    clockFrequenciesList.add(currentCase.getClockFrequency());
                }
            }
        }
        return clockFrequenciesList;
    }

    /**
     * Build a list with all possible frequencies leading to a valid use case
     * @return Frequency/int list "frequenciesList"
     */
    List<Integer> getAvailableCpuFrequenciesList() {
        // Besides being available, a row must have one of the three categories listed (ignoring
        // case); available rows of any other category add no CPU frequency.
        List<Integer> cpuFrequenciesList = new ArrayList<>();
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable() && (currentCase.getCaseCategory().equalsIgnoreCase("DatasheetAndPCC")
                                              || currentCase.getCaseCategory().equalsIgnoreCase("NotInDatasheet")
                                              || currentCase.getCaseCategory().equalsIgnoreCase("Measurements"))) {
                int currentFrequency = currentCase.getCpuFrequency();
                if (!cpuFrequenciesList.contains(currentFrequency)) {
                    cpuFrequenciesList.add(currentCase.getCpuFrequency());
                }
            }
        }
        return cpuFrequenciesList;
    }

    /**
     * Build a list with all possible voltages leading to a valid use case
     * @return Voltage/float list "voltagesList"
     */
    List<Float> getAvailableVddList() {
        // Float.equals compares the bit patterns, so 0.0f and -0.0f are kept as two separate
        // entries and values are matched only when exactly equal.
        List<Float> vddList = new ArrayList<>();
        for (UseCase  useCase : useCases) {
            if (useCase.isAvailable()) {
                float useCaseVdd = useCase.getVdd();
                if (!vddList.contains(useCaseVdd)) {
                    vddList.add(useCaseVdd);
                }
            }
        }
        return vddList;
    }


    /**
     * Build a list with all types of fetch leading to a valid use case
     * @return FetchType list "FetchTypesList"
     */
    List<String> getAvailableFetchTypesList() {
        // Distinct fetch types of available rows, case-sensitive, in first-seen order.
        List<String> fetchTypesList = new ArrayList<>();
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                String fetchType = currentCase.getFetchType();
                if (!fetchTypesList.contains(fetchType)) {
                    fetchTypesList.add(fetchType);
                }
            }
        }
        return fetchTypesList;
    }

    /**
     * Return current use case consumption parameter
     */
    float getCurrentCaseConsumption() {
        // Returns the total of the first available row in table order, or 0 if none is available;
        // the result only pins down one configuration once the filters have narrowed the table to
        // a single row.
        float caseConsumption = 0f;
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                caseConsumption = currentCase.getCaseConsumption();
                break;
            }
        }
        return caseConsumption;
    }

    /**
     * Return current use case idda consumption parameter
     */
    float getCurrentCaseIddaConsumption() {
        // Same first-available rule as getCurrentCaseConsumption, applied to the separately stored
        // IDDA value.
        float caseIddaConsumption = 0f;
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                caseIddaConsumption = currentCase.getCaseIddaConsumption();
                break;
            }
        }
        return caseIddaConsumption;
    }


    /**
     * Search for a mode inside current use cases list
     * @param mode
     */
    void applyMode(String mode) {
        // Filters only narrow the table: rows that are already unavailable stay so, and the count
        // covers matches among the rows that were available. With 10 available rows of which 4 are
        // in the mode, 4 stay available and 4 is reported. The mode is compared ignoring case and
        // is recorded before the pass.
        int nbUseCases = 0;
        currentUseCase.setMode(mode);
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                String currentMode = currentCase.getMode();
                boolean match = (currentMode.equalsIgnoreCase(mode));
                if (match) {
                	nbUseCases++;
                }
                currentCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    /**
     * Clears every recorded filter, not just the mode, and makes all rows with a non-zero total
     * available again.
     */
    void resetMode() {
        resetUseCasesList();
        resetCurrentUseCase();
    }

    /**
     * Search for a range inside current use cases list.
     * @param range
     */
    void applyRange(String range) {
        // Same narrowing pattern as applyMode, on the range compared ignoring case.
        int nbUseCases = 0;
        currentUseCase.setRange(range);
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                String currentRange = currentCase.getRange();
                boolean match = (currentRange.equalsIgnoreCase(range));
                if (match) {
                	nbUseCases++;
                }
                currentCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    void resetRange() {
        // Clears the range and every field after it while keeping the mode, then rebuilds the
        // flags and re-applies only the mode.
        currentUseCase.setRange("");
        currentUseCase.setOscillator("");
        currentUseCase.setClockFrequency(-1);
        currentUseCase.setCpuFrequency(-1);
        currentUseCase.setFetchType("");
        currentUseCase.setVdd(0.0f);
        resetUseCasesList();
        String filterMode = currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            applyMode(filterMode);
        }
    }

    /**
     * Search for a memory fetch type inside current use cases list.
     * @param fetchType
     */
    void applyFetchType(String fetchType) {
        // Same narrowing pattern as applyMode, on the fetch type compared ignoring case.
        int nbUseCases = 0;
        currentUseCase.setFetchType(fetchType);
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                boolean match = (currentCase.getFetchType().equalsIgnoreCase(fetchType));
                if (match) {
                	nbUseCases++;
                }
                currentCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    void resetFetchType() {
        // Clears fetch type, oscillator and VDD, then re-applies only mode and range; the clock
        // and CPU frequencies stay recorded but are not re-applied here.
        currentUseCase.setFetchType("");
        currentUseCase.setOscillator("");
        currentUseCase.setVdd(0.0f);
        resetUseCasesList();
        String filterMode = currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            applyMode(filterMode);
        }
        String filterRange = currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            applyRange(filterRange);
        }
    }

    /**
     * Search for an oscillator inside current use cases list.
     * @param oscillator
     */
    void applyOscillator(String oscillator) {
        // Same narrowing pattern as applyMode, on the oscillator name compared ignoring case.
        int nbUseCases = 0;
        currentUseCase.setOscillator(oscillator);
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                boolean match = (currentCase.getOscillator().equalsIgnoreCase(oscillator));
                if (match) {
                    nbUseCases++;
                }
                currentCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    void resetOscillator() {
        // Re-applies the filters in the order mode, range, fetch type, CPU frequency and then VDD.
        // CPU frequency comes before VDD, so on MCUs with several temperatures applyCpuFrequency
        // already compares against the VDD still recorded in currentUseCase.
        resetUseCasesList();
        currentUseCase.setOscillator("");
        currentUseCase.setClockFrequency(-1);
        String filterMode = currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            applyMode(filterMode);
        }
        String filterRange = currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            applyRange(filterRange);
        }
        String filterFetchType = currentUseCase.getFetchType();
        if((filterFetchType != null) && (!filterFetchType.isEmpty())) {
            applyFetchType(filterFetchType);
        }
        int cpuFrequency = currentUseCase.getCpuFrequency();
        if(cpuFrequency != -1) {
            applyCpuFrequency(cpuFrequency);
        }
        Float vdd = currentUseCase.getVdd();
        // The Float is unboxed, and 0 stands for no VDD chosen.
        if(vdd != 0f) {
            applyVdd(vdd);
        }
    }





    /**
     * Search for a clock frequency inside current use cases list.
     * @param clockFrequency
     */
    void applyClockFrequency(int clockFrequency) {
        // Same narrowing pattern as applyMode, with an exact int match on the clock frequency.
        int nbUseCases = 0;
        currentUseCase.setClockFrequency(clockFrequency);
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                boolean match = (currentCase.getClockFrequency() == clockFrequency);
                if (match) {
                    nbUseCases++;
                }
                currentCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    void resetClockFrequency() {
        // Only the clock frequency is cleared; every other recorded filter is re-applied in the
        // order mode, range, oscillator, CPU frequency, fetch type, VDD.
        currentUseCase.setClockFrequency(-1);
        resetUseCasesList();
        String filterMode = currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            applyMode(filterMode);
        }
        String filterRange = currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            applyRange(filterRange);
        }
        String filterOscillator = currentUseCase.getOscillator();
        if (!filterOscillator.isEmpty()) {
            applyOscillator(filterOscillator);
        }
        int cpuFrequency = currentUseCase.getCpuFrequency();
        if(cpuFrequency != -1) {
            applyCpuFrequency(cpuFrequency);
        }
        String filterFetchType = currentUseCase.getFetchType();
        if((filterFetchType != null) && (!filterFetchType.isEmpty())) {
            applyFetchType(filterFetchType);
        }
        Float vdd = currentUseCase.getVdd();
        if(vdd != 0f) {
            applyVdd(vdd);
        }
    }


    /**
     * Search for a cpu frequency inside current use cases list
     * @param cpuFrequency
     */
    void applyCpuFrequency(int cpuFrequency) {
        // On MCUs with several temperatures, a row must also have the recorded range (exact,
        // case-sensitive) and, once a VDD is recorded, the same VDD. With no range recorded, only
        // rows whose range is "" can match. For example, with range "R1" and VDD 3.3 recorded, a
        // row at the same frequency with range "R2" is flagged unavailable. Other MCUs compare the
        // frequency alone.
        int nbUseCases = 0;
        currentUseCase.setCpuFrequency(cpuFrequency);
        for (UseCase useCase : useCases) {
            if (useCase.isAvailable()) {
                boolean match = false;
                if (PowerInfo.getPowerInfo().isMcuWithSeveralTemperatures()) {
                    if (!currentUseCase.getVdd().equals(0.0f)) {
                        match = ((useCase.getCpuFrequency() == cpuFrequency) && currentUseCase.getRange().equals(useCase.getRange()) && useCase.getVdd().equals(currentUseCase.getVdd()));
                    }
                    else {
                        match = ((useCase.getCpuFrequency() == cpuFrequency) && currentUseCase.getRange().equals(useCase.getRange()));
                    }
                }
                else {
                    match = (useCase.getCpuFrequency() == cpuFrequency);
                }
                if (match) {
                	nbUseCases++;
                }
                useCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    /**
     * Records the CPU frequency and reports exactly one valid use case without changing any
     * availability flag.
     */
    public void setCurrentUseCseFrequency(int cpuFrequency) {
        currentUseCase.setCpuFrequency(cpuFrequency);
        setNbValidUseCases(1);
    }

    void resetCpuFrequency() {
        // Clears CPU frequency, oscillator and clock frequency, then re-applies mode, range and
        // fetch type; a recorded VDD is kept but is not re-applied here.
        currentUseCase.setCpuFrequency(-1);
        currentUseCase.setOscillator("");
        currentUseCase.setClockFrequency(-1);
        resetUseCasesList();
        String filterMode = currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            applyMode(filterMode);
        }
        String filterRange = currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            applyRange(filterRange);
        }
        String filterFetchType = currentUseCase.getFetchType();
        if((filterFetchType != null) && (!filterFetchType.isEmpty())) {
            applyFetchType(filterFetchType);
        }
    }


    /**
     * Search for a voltage inside current use cases list.
     * @param vddValue
     */
    void applyVdd(Float vddValue) {
        // Same narrowing pattern as applyMode, using Float.equals, so the match is exact with no
        // tolerance.
        int nbUseCases = 0;
        currentUseCase.setVdd(vddValue);
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                boolean match = currentCase.getVdd().equals(vddValue);
                if (match) {
                	nbUseCases++;
                }
                currentCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    void resetVdd() {
        // Clears the VDD and re-applies mode, range and fetch type in that order.
        currentUseCase.setVdd(0.0f);
        resetUseCasesList();
        String filterMode = currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            applyMode(filterMode);
        }
        String filterRange = currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            applyRange(filterRange);
        }
        String filterFetchType = currentUseCase.getFetchType();
        if((filterFetchType != null) && (!filterFetchType.isEmpty())) {
            applyFetchType(filterFetchType);
        }
    }

    /**
     * Calculate the total mcu consumption for a dedicated AbstractPowerStep.
     * @param step
     * @return
     */
    @Override
    public float getConfigConsumption(AbstractPowerStep step) {
        // step must be a PowerStep, otherwise the cast throws ClassCastException. Returns the
        // consumption of the first available case matching all seven step fields, or 0 when none
        // does. Strings match ignoring case. VDD and frequencies must be exactly equal. A null VDD
        // throws NullPointerException, and a frequency that is not a whole number of Hz throws
        // NumberFormatException.
        PowerStep theStep = (PowerStep)step;
        // Rows with a zero total never reach the table through the make methods and load as
        // unavailable from CSV, so a 0 returned here normally means that no available row matched.
        float consumption = 0;
        String modeName = theStep.getStepMode();
        Float vddValue = theStep.getStepVdd();
        String vcoreRange = theStep.getStepScale();
        String memoryName = theStep.getStepMemory();
        String oscillatorName = theStep.getStepClockConfig();
        Integer oscillatorFreqValue = Integer.valueOf(theStep.getStepClockSourceFrequency());
        Integer cpuFreqValue = Integer.valueOf(theStep.getStepCpuFrequency());

        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable() && (currentCase.getMode().equalsIgnoreCase(modeName))
                    && (currentCase.getVdd().floatValue() == vddValue.floatValue()) && (currentCase.getRange().equalsIgnoreCase(vcoreRange))
                    && (currentCase.getFetchType().equalsIgnoreCase(memoryName))
                    && (currentCase.getOscillator().equalsIgnoreCase(oscillatorName))
                    && (currentCase.getClockFrequency() == oscillatorFreqValue)
                    && (currentCase.getCpuFrequency().intValue() == cpuFreqValue.intValue())) {
                consumption = (float)currentCase.getCaseConsumption();
                break;
            }
        }
        return consumption;
    }

    /**
     * Get the Idd, Idd18aon and Idd1v8 consumptions for a dedicated AbstractPowerStep.
     * @param step
     * @return
     */
    @Override
    public List<Float> getPythonIddConfigConsumption(AbstractPowerStep step) {
        // Uses the same seven-field matching as getConfigConsumption. When nothing matches, the
        // result is a fixed-size list of three zeros (Arrays.asList), whose add and remove throw
        // UnsupportedOperationException. A match gives a new ArrayList holding Idd, Idd18aon and
        // Idd1v8 in that order.
        PowerStep theStep = (PowerStep)step;
        List<Float> idds = Arrays.asList(0f, 0f, 0f);
        String modeName = theStep.getStepMode();
        Float vddValue = theStep.getStepVdd();
        String vcoreRange = theStep.getStepScale();
        String memoryName = theStep.getStepMemory();
        String oscillatorName = theStep.getStepClockConfig();
        Integer oscillatorFreqValue = Integer.valueOf(theStep.getStepClockSourceFrequency());
        Integer cpuFreqValue = Integer.valueOf(theStep.getStepCpuFrequency());

        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable() && (currentCase.getMode().equalsIgnoreCase(modeName))
                    && (currentCase.getVdd().floatValue() == vddValue.floatValue()) && (currentCase.getRange().equalsIgnoreCase(vcoreRange))
                    && (currentCase.getFetchType().equalsIgnoreCase(memoryName))
                    && (currentCase.getOscillator().equalsIgnoreCase(oscillatorName))
                    && (currentCase.getClockFrequency() == oscillatorFreqValue)
                    && (currentCase.getCpuFrequency().intValue() == cpuFreqValue.intValue())) {
                idds = new ArrayList<>();
                idds.add((float)currentCase.getCaseIddConsumption());
                idds.add((float)currentCase.getCaseIdd18aonConsumption());
                idds.add((float)currentCase.getCaseIdd1v8Consumption());
                break;
            }
        }
        return idds;
    }

    /**
     * Calculate the idda consumption for a predefined configuration.
     * @param modeName
     * @param vddValue
     * @param vcoreRange
     * @param memoryName
     * @param oscillatorName
     * @param oscillatorFreqValue
     * @param cpuFreqValue
     * @return
     */
    public float getIddaConsumption(String modeName, Float vddValue, String vcoreRange, String memoryName, String oscillatorName, int oscillatorFreqValue, int cpuFreqValue) {
        // Same matching as getConfigConsumption but with the fields passed in directly; the
        // Integer CPU frequency is unboxed for the int comparison, a null vddValue throws
        // NullPointerException, and 0 is returned when no row matches.
        float idda = 0f;
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable() && (currentCase.getMode().equalsIgnoreCase(modeName))
                    && (currentCase.getVdd().floatValue() == vddValue.floatValue()) && (currentCase.getRange().equalsIgnoreCase(vcoreRange))
                    && (currentCase.getFetchType().equalsIgnoreCase(memoryName))
                    && (currentCase.getOscillator().equalsIgnoreCase(oscillatorName))
                    && (currentCase.getClockFrequency() == oscillatorFreqValue)
                    && (currentCase.getCpuFrequency() == cpuFreqValue)) {
                idda = (float) currentCase.getCaseIddaConsumption();
                break;
            }
        }
        return idda;
    }


    /**********************************************************************
     *               Working on  INTERPOLATION DATA                       *
     */
    /**
     * Check if there are CPU frequencies ranges to be interpolated
     * @return boolean
     */
    @Override
    public boolean checkInterpolationPoints() {
        // First pass stores the available rows as a snapshot and collects their distinct
        // oscillators. Second pass finds, for each oscillator, its CPU and clock frequency bounds
        // and adds an entry only when the CPU frequencies differ. For example, CPU frequencies 4,
        // 16 and 32 all with clock 16 give (osc, 4, 32, 16); the same with clocks 8 and 16 gives
        // clock -1; a single CPU frequency gives no entry. The return value tells whether any
        // entry was made.
        List<String> availableOscillators = new ArrayList<>();

        // Cleared first so that rows filtered out since the last call do not remain in the
        // snapshot.
        availableUseCases.clear();

        // Check if there are core frequencies ranges to be interpolated,
        // If yes, store the available core frequencies ranges
        // Store available modes and oscillators
        for (UseCase currentCase : useCases) {
            // Check if there are some use cases are available:
            if (currentCase.isAvailable()) {
                String oscillator = currentCase.getOscillator();

                availableUseCases.add(currentCase);

                // Store available oscillators
                if (!availableOscillators.contains(oscillator)) {
                    availableOscillators.add(oscillator);
                }
            }
        }

        interpolationData.clear();
        for (String currentOscillator : availableOscillators) {

            int minFreq = Integer.MAX_VALUE;
            // The minimum starts at Integer.MAX_VALUE and the maximum at 0, so the first matching
            // row sets both; every listed oscillator has at least one row, so neither bound stays
            // at its start value.
            int maxFreq = 0;
            int minClockFreq = Integer.MAX_VALUE;
            int maxClockFreq = 0;

            // Get all values for this oscillator
            for (UseCase currentCase : availableUseCases) {
                if (currentCase.getOscillator().equalsIgnoreCase(currentOscillator)) {
                    int freq=currentCase.getCpuFrequency();
                    if (freq < minFreq) {
                        minFreq = freq;
                    }
                    if (freq > maxFreq) {
                        maxFreq = freq;
                    }
                    int clockFreq = currentCase.getClockFrequency();
                    if (clockFreq < minClockFreq) {
                        minClockFreq = clockFreq;
                    }
                    if (clockFreq > maxClockFreq) {
                        maxClockFreq = clockFreq;
                    }
                }
            }

            // if there is a range
            if (minFreq != maxFreq) {
                // if there is a unique clock for these points
                InterpolationData data;
                if  (minClockFreq == maxClockFreq) {
                    data = new InterpolationData(currentOscillator, minFreq, maxFreq, minClockFreq);
                } else { // there are several clocks
                    data = new InterpolationData(currentOscillator, minFreq, maxFreq, -1);
                }
                interpolationData.add(data);
            }
        }

        return (!interpolationData.isEmpty());
    }
    /**
     * Get all possible oscillators offering this frequency
     * @param frequency desired CPU frequency
     * @return String list of the oscillators
     */
    public List<String> getAvailableOscillators(float frequency) {
        // Bounds are inclusive, and the int bounds are widened to float for the comparison; a
        // frequency equal to an entry's minimum or maximum selects that oscillator.
        List<String> result = new ArrayList<>();
        for (InterpolationData data : interpolationData) {
            Traces.debugTrace("interpolationData: " + data.toString());
            int min = data.getMinCpuFreq();
            int max = data.getMaxCpuFreq();
            if ((min <= frequency) && (max >= frequency)) {
                result.add(data.getOscillator());
            }
        }
        return result;
    }
    /**
     * Get the clock frequency for the selected oscillator
     * @param selectedOscillator
     * @return
     */
    public int getInterpolatedClockFrequency (String selectedOscillator) {

        // Returns the fixed clock of the first entry whose oscillator matches ignoring case: -1 if
        // its rows used several clocks, 0 if no entry matches.
        int result = 0;
        for (InterpolationData data : interpolationData) {
            if (data.getOscillator().equalsIgnoreCase(selectedOscillator)) {
                result = data.getFixedClockFreq();
                break;
            }
        }
        return result;
    }


    /**
     * Generate an HTML text listing the frequency ranges to be interpolated
     * @return HTML string of the ranges
     */
    @Override
    public String getRangesForInterpolationHtml(String selectedRange) {

        // selectedRange must have the form "min -- max" with that exact separator; without it
        // values[1] throws ArrayIndexOutOfBoundsException. An entry is listed only when it lies
        // fully inside the bounds: an entry 2000000 to 8000000 is listed for bounds 1000000 to
        // 10000000, but not for bounds 1000000 to 5000000.
        String result="<html>";
        String[] values = selectedRange.split(" -- ");
        Integer minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
        Integer maxValue = (int) ConversionUnit.frequencyFloatConversion(values[1]);

        for (InterpolationData data : interpolationData) {
            int min=data.getMinCpuFreq();
            int max=data.getMaxCpuFreq();
            if ((min>=minValue) && (max<=maxValue)) {
                String text=data.getOscillator()+": \t\t"+min+" Hz -- "+max+" Hz<BR>";
                result = result + text;
            }
        }
        result=result+"</html>";
        return result;
    }

    /**
     * Gives interpolated consumption for requested frequency.
     * @param selectedOscillator
     * @param frequency
     * @return
     */
    public float getInterpolatedConsumption(String selectedOscillator, float frequency) {
        // Works on the snapshot from checkInterpolationPoints. It sorts the oscillator's rows by
        // falling CPU frequency and takes the first adjacent pair (f2 higher, f1 lower) that
        // brackets the frequency, passing both totals to
        // Calculation.computeInterpolatedConsumption. With rows at 32, 16 and 4 and a request for
        // 20, the pair used is 32 and 16. The result is 0 for a null oscillator, fewer than two
        // rows, or a frequency outside every pair.
        float result = 0;

        String traceStart = "[UseCaseList/getInterpolatedConsumption]";
        Traces.debugTrace(traceStart + " ==> " + selectedOscillator + " " + frequency);

        if (selectedOscillator == null) {
            result = 0;
        }
        else {
            // Create list with all interpolation use cases
            List<UseCase> interpolationUseCases = new ArrayList<>();

            // Get all values for this oscillator
            for (UseCase currentCase : availableUseCases) {
                String oscillator = currentCase.getOscillator();

                if (oscillator.equalsIgnoreCase(selectedOscillator)) {
                    interpolationUseCases.add(currentCase);
                }
            }

            // Returning 1 when o1 has the lower frequency puts higher frequencies first.
            // Objects.equals compares the boxed Integer values, whereas == would compare object
            // identity.
            Collections.sort(interpolationUseCases, new Comparator<UseCase>() {
                @Override
                public int compare(UseCase o1, UseCase o2) {
                    Traces.debugTrace(o1.getCpuFrequency() + "  " + o2.getCpuFrequency());
                    if (o1.getCpuFrequency() < o2.getCpuFrequency()) {
                        return 1;
                    }
                    else if (Objects.equals(o1.getCpuFrequency(), o2.getCpuFrequency())) {
                        return 0;
                    }
                    return -1;
                }
            });
            
            for (UseCase currentCase : interpolationUseCases) { 
                Traces.debugTrace(traceStart + " Available (and ordered) : " + currentCase.print());
            }

            // Number of adjacent pairs; an empty list gives -1 and a single row gives 0, so the
            // loop does not run and 0 is returned.
            int interpolUcsNb = interpolationUseCases.size() - 1;

            for (int i = 0; i < interpolUcsNb; i++) {
               int f2 = interpolationUseCases.get(i).getCpuFrequency();
               int f1 = interpolationUseCases.get(i + 1).getCpuFrequency();
               if ((f2 >= frequency) && (f1 <= frequency)) {
                    float v2 = interpolationUseCases.get(i).getCaseConsumption();
                    float v1 = interpolationUseCases.get(i + 1).getCaseConsumption();
                    result = Calculation.computeInterpolatedConsumption(f1, f2, v1, v2, frequency);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Build the continuous ranges where interpolation has to be used
     *
     */
    @Override
    public void buildInterpolationRanges() {
        // Copies and sorts the entries in InterpolationData's natural order, then merges them. An
        // entry whose minimum is not above the last merged maximum extends that maximum; otherwise
        // a copy is appended. Sorted entries (4, 16), (8, 32), (48, 64) give (4, 32) and (48, 64);
        // ranges that only touch, such as (4, 16) and (16, 32), also merge. A merged entry keeps
        // the oscillator and clock of its first part.
        mainInterpolationData = new ArrayList<>();
        List<InterpolationData> cloneInterpolationData = new ArrayList<>();
        // Clone the interpolationData (Deep Copy)
        for (InterpolationData data : interpolationData) {
            cloneInterpolationData.add(data.clone());
        }
        // Sort list on Min CPU Frequency
        Collections.sort(cloneInterpolationData);

        for (InterpolationData mainData: cloneInterpolationData) {
            if (mainInterpolationData.isEmpty()) {
                mainInterpolationData.add(mainData.clone());
            } else {
                int size = mainInterpolationData.size();
                InterpolationData data1 = mainInterpolationData.get(size - 1);
                if (data1 != mainData) {
                    if (mainData.getMinCpuFreq() <= data1.getMaxCpuFreq()) {
                        if (mainData.getMaxCpuFreq() > data1.getMaxCpuFreq()) {
                            data1.setMaxCpuFreq(mainData.getMaxCpuFreq());
                        }
                    }
                    else {
                        mainInterpolationData.add(mainData.clone());
                    }
                }
            }
        }
    }

    /**
     * Get Main and continuous interpolation ranges
     * @return
     */
    public List<InterpolationData> getInterpolationRanges() {
        // Returns a new list but the same entry objects; if buildInterpolationRanges has not run,
        // the field is still null and the ArrayList constructor throws NullPointerException.
        Traces.debugTrace("getInterpolationRanges: ");
        Traces.debugTrace("    mainInterpolationData: " + mainInterpolationData);
        return new ArrayList<> (mainInterpolationData);
    }

    /**
     * Get all available configurations in the chosen modes, with the right Vdd
     */
    @Override
    public List<WelcomeUseCase> getWelcomeUseCasesInOneModeWithVdd(List<String> modeList, float vdd) {
        // Ignores availability flags; the rows are grouped by mode in modeList order and kept in
        // table order within each mode, so a mode listed twice adds its rows twice.
        List<Float> useCasesComsuptionList = new ArrayList<>();
        List<WelcomeUseCase> welcomeUsecaseList = new ArrayList<>();

        for (String mode : modeList) {
            for (UseCase useCase : useCases) {
                fillWelcomeUsecaseList(mode, vdd, welcomeUsecaseList, useCase);
                fillUseCasesComsuptionList(mode, vdd, useCase, useCasesComsuptionList);
            }
        }
        return welcomeUsecaseList;
    }

    /**
     * Fill the welcome usecase list with all usecases in a chosen mode and Vdd , and the interesting properties
     * @param mode
     * @param vdd
     * @param welcomeUsecaseList
     * @param useCase
     */
    public void fillWelcomeUsecaseList(String mode, float vdd, List<WelcomeUseCase> welcomeUsecaseList, UseCase useCase) {
        // Both mode and VDD must match exactly, mode case-sensitively. On MCUs where isH7OrMp1Mcu
        // is true, the row is cast to UseCaseH7Mp1 to add the second CPU frequency, the sub power
        // modes and the secondary Idd; a row of another class there throws ClassCastException.
        if (isUseCaseFromVdd(vdd, useCase) && (isUseCaseFromMode(mode, useCase))) {
            WelcomeUseCase welcomeUsecase;
            PowerInfo powerInfo = PowerInfo.getPowerInfo();
            if (powerInfo.isH7OrMp1Mcu()) {
                welcomeUsecase = new WelcomeUseCase(useCase.getFetchType(),useCase.getRange(),useCase.getOscillator(),
                        useCase.getMode(),useCase.getCaseConsumption(),useCase.getCpuFrequency(),useCase.getClockFrequency(),
                        useCase.getCaseCategory(), ((UseCaseH7Mp1) useCase).getCpu2Frequency(), ((UseCaseH7Mp1) useCase).getSubPowerModes(),
                        ((UseCaseH7Mp1) useCase).getSecondaryIdd());

            }
            else {
                 welcomeUsecase = new WelcomeUseCase(useCase.getFetchType(),useCase.getRange(),useCase.getOscillator(),
                        useCase.getMode(),useCase.getCaseConsumption(),useCase.getCpuFrequency(),useCase.getClockFrequency(),
                        useCase.getCaseCategory());
            }

            // Filter Mp1 @MPU_OFF range
            // Welcome dashboard with MPU @ 1.25V should display only MPU @ 800MHz and not MPU @ 1.25V which is ignored
            if (    !(       powerInfo.isMp1Mcu()
                             && !powerInfo.isMp1McuAt800MHz()
                             && Constant.VCORE_800MHZ.contains(useCase.getRange()))
            // Filter Little H7 with ldo without smps Vcore range
            // Welcome dashboard with Vcore SMPS should only display SMPS-LDO and not SMPS which is ignored
                 && !(powerInfo.isLittleH7Mcu()
                         && powerInfo.isLittleSharkWithLdoWithoutInternalSmps()
                         && useCase.getRange().contains("SMPS"))
            // Filter Little H7 without ldo with smps Vcore range
            // Welcome dashboard with Vcore SMPS-LDO should only display SMPS and not SMPS-LDO which is ignored
                 && !(powerInfo.isLittleH7Mcu()
                         && powerInfo.isLittleSharkWithoutLdoWithInternalSmps()
                         && useCase.getRange().contains("SMPS-LDO"))
            // Filter L5 mcu without smps Vcore range
            // Welcome dashboard with Vcore SMPS should only display SMPS-LDO and not SMPS which is ignored
                 && !(powerInfo.getSeries().equals("STM32L5") && !powerInfo.isU5OrL5McuWithInternalSmps() && useCase.getRange().contains("SMPS"))
            // Filter MP1 mcu single core: use cases whose second sub power mode is a RUN mode are ignored
                 && !(powerInfo.isMp1SingleCoreMcu() && ((String) ((UseCaseH7Mp1) useCase).getSubPowerModes().get(1)).contains("RUN")))
            {
                // The row is added only when none of the five exclusions holds; the object is
                // built before the checks, so rejected rows are simply dropped.
                welcomeUsecaseList.add(welcomeUsecase);
            }
        }
    }

    /**
     * Fill the usecase consumption list for the chosen mode and Vdd
     * @param mode
     * @param vdd
     * @param useCase
     * @param useCasesComsuptionList
     */
    private List<Float> fillUseCasesComsuptionList(String mode, float vdd, UseCase useCase, List<Float> useCasesComsuptionList) {
        // Appends the total of each row matching mode and VDD to the list it is given and returns
        // that same list.
        if (isUseCaseFromVdd(vdd, useCase) && isUseCaseFromMode(mode, useCase)) {
            useCasesComsuptionList.add(useCase.getCaseConsumption());
        }
        return useCasesComsuptionList;
    }

    /**
     * Case-sensitive exact match, unlike the filters, which compare ignoring case.
     */
    private boolean isUseCaseFromMode(String mode, UseCase useCase) {
        boolean isUseCaseFromMode = false;

        if (useCase.getMode().equals(mode)) {
            isUseCaseFromMode = true;
        }
        return isUseCaseFromMode;
    }

    /**
     * The float is boxed, and Float.equals compares bit patterns: 0.0f does not equal -0.0f, NaN
     * equals NaN, and there is no tolerance.
     */
    private boolean isUseCaseFromVdd(float vdd, UseCase useCase) {
        boolean isUseCaseFromVdd = false;
        if (useCase.getVdd().equals(vdd)) {
            isUseCaseFromVdd = true;
        }
        return isUseCaseFromVdd;
    }
}
