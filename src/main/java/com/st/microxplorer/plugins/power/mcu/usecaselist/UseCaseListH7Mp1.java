/*
 * Turns the flat row list read from the power database into UseCaseH7Mp1 objects, drops rows whose
 * consumption is zero or that equal an earlier kept row, and stores the result in the inherited
 * useCases list. Filtering works by switching each case's available flag: the apply methods in
 * this class only narrow the available set. The resetXxx filter methods clear one field of
 * currentUseCase, call resetUseCasesList and then reapply the filter values still held in
 * currentUseCase, in a fixed order. currentUseCase is thus the shared record of applied filters,
 * with an empty string, -1 or 0f meaning a field has no filter. The row layout, the constructor
 * used and the matching rule depend on PowerInfo flags such as series, dual-core type, several
 * temperatures and key support, and a list must be built before values are listed or a step's
 * consumption is looked up.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7Mp1;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*
 * To represent the H7/MP1 use case list, created from the lists obtained from the database.
 * It helps:
 * - to filter the use cases: only the use cases that match all the applied filters stay available
 * - to provide the list of available values for the current filters
 * - to find the use case matching the properties of a step, and its current consumption
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UseCaseListH7Mp1 extends UseCaseList {

    /*
     * Sub-Powers MODES filter
     */
    public static final String SUB_POWER_MODE_FILTER = "SUB_POWER_MODE";

    /*
     * CPU2 FREQUENCY filter
     */
    public static final String CPU2_FREQUENCY_FILTER = "CPU2_FREQUENCY";

    /*
     * TEMPERATURE filter
     */
    private static final String TEMPERATURE_FILTER = "TEMPERATURE";

    // Static, so it is shared by every instance; only the constructor sets it back to zero, so
    // repeated builds on one list keep adding to the count.
    private static int counterDuplicate = 0;

    // Counts rows rejected because their core consumption, after the Vdda part is added, is
    // exactly zero; shared and reset the same way as counterDuplicate.
    private static int counterZeroConsumption = 0;

    // The MP1 overload also carries Cpu2 frequency, secondary and third consumption and
    // temperature, so the filter record has room for those fields; the empty strings and -1 values
    // are the unset markers the reset methods test for, and the empty sub-power mode list matches
    // every case when applied.
    UseCaseListH7Mp1() {
        useCases = new ArrayList<>();

        // We shall init this way to allocate memories dedicated to specific (H7/MP1-only) fields:
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))
            this.currentUseCase = new UseCaseH7Mp1("", 0f, "", "", -1, -1, "", 0f, 0f, 0f, "", new ArrayList<>(), 0, 0f, 0f, 0);
        else
            this.currentUseCase = new UseCaseH7Mp1("", 0f, "", "", -1, -1, "", 0f, 0f, 0f, "", new ArrayList<>());

        this.interpolationData = new ArrayList<>();

        availableUseCases = new ArrayList<>();

        // Both counters are static, so building a new list zeroes the statistics of any earlier
        // one.
        counterDuplicate = 0;
        counterZeroConsumption = 0;
    }

    @Override
    /*
     * Create a use case for each line taken from the database.
     * Duplicated use cases and use cases with zero consumption are not kept in the list.
     */
    public void makeUseCaseList(List list) {
        // Kept as a typed list so contains and indexOf use UseCaseH7Mp1 equality when detecting
        // duplicates; the cases are copied into useCaseList only after the whole input is read.
        List<UseCaseH7Mp1> useCaseListH7 = new ArrayList<>();
        List<UseCase> useCaseList = new ArrayList<>();
        // Any cast or iterator failure from a short row or an unexpected type lands in the catch
        // below, which skips the copy step, so useCases is then replaced by an empty list rather
        // than by the rows read so far.
        try {
            String aMode;
            String aDomain1Mode, aDomain2Mode, aDomain3Mode;

            String aRange;
            String anOscillator;
            int aClockFrequency;
            int aCpuFrequency;
            String aFetchType;

            Float aVdd;
            Float aVcoreConsumption;
            // These start at 0 so rows without the secondary or third column (non-MP1 series, or
            // MP1 parts that are not Tiny Wildcat) pass 0 to the constructor.
            Float aVcoreSecondaryConsumption = 0f, aVcoreThirdConsumption = 0f;
            Float aVddaConsumption;
            Float aVdda;
            String aCaseCategory;

            int aCpu2Frequency;

           int aTemperature;

            UseCaseH7Mp1 aUseCaseH7;

            // The input is one flat sequence in which each row is a run of consecutive fields in a
            // fixed order, so every next call below must follow the database column layout. For
            // example a single-core row outside MP1 is 14 fields, while a dual-core MP1 row that
            // is not Tiny Wildcat and has no temperature column is 17: the 14 base fields plus
            // secondary consumption, the skipped key and the Cpu2 frequency.
            Iterator iter = list.iterator();

            while (iter.hasNext()) {
                aMode = (String) iter.next();
                aDomain1Mode = (String) iter.next();
                aDomain2Mode = (String) iter.next();
                aDomain3Mode = (String) iter.next();
                aRange = (String) iter.next();
                anOscillator = (String) iter.next();
                aClockFrequency = (Integer) iter.next();
                aCpuFrequency = (Integer) iter.next();
                aFetchType = (String) iter.next();
                aVdd = (Float) iter.next();
                aVcoreConsumption = (Float) iter.next();
                // MP1 rows carry an extra secondary consumption column right after the core
                // consumption, and Tiny Wildcat parts one more, so these reads decide where the
                // Vdda columns start.
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                    aVcoreSecondaryConsumption = (Float) iter.next();
                    if (PowerInfo.getPowerInfo().isTinyWildcatMcu())
                        aVcoreThirdConsumption = (Float) iter.next();
                }
                aVddaConsumption = (Float) iter.next();
                aVdda = (Float) iter.next();
                aCaseCategory = (String) iter.next();


                // The Vdda current is folded into the core consumption when positive, e.g. 2.5 and
                // 0.3 become 2.8, while the Vdda consumption is still passed on by itself; a zero
                // or negative Vdda value leaves the core figure unchanged.
                if (aVddaConsumption > 0)
                    aVcoreConsumption += aVddaConsumption;

                // Fixed-size list in domain order 1, 2, 3; matching compares it by List.equals or
                // position by position, so the order matters.
                List<String> aSubPowerModesList = Arrays.asList(aDomain1Mode, aDomain2Mode, aDomain3Mode);

                // Dual-core rows append the key, the Cpu2 frequency and, for parts with several
                // temperatures, a temperature column after the category.
                if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
                    // "Key" field: skipped
                    iter.next();

                    // Stays 0 when the row has no temperature column.
                    aTemperature = 0;
                    aCpu2Frequency = (Integer) iter.next();
                    if (PowerInfo.getPowerInfo().isMcuWithSeveralTemperatures()) {
                        Traces.debugTrace("[UseCaseListH7Mp1/makeUseCaseList] NEVER!");
                        aTemperature = (Integer) iter.next();
                    }
                    // Only the MP1 overload stores the secondary and third consumption; other
                    // dual-core series use the overload with Cpu2 frequency and temperature alone,
                    // and single-core rows get neither.
                    if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))
                        aUseCaseH7 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList, aCpu2Frequency, aVcoreSecondaryConsumption, aVcoreThirdConsumption, aTemperature);
                    else
                        aUseCaseH7 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList, aCpu2Frequency, aTemperature);
                } else {
                    aUseCaseH7 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList);
                }

                // The zero test uses the core value after the Vdda part was added. A non-zero row
                // equal to one already kept is dropped and counted, so the first occurrence in
                // database order wins; each check scans the kept list from the start.
                if (aVcoreConsumption != 0){
                    if (useCaseListH7.contains(aUseCaseH7)) {
                        counterDuplicate++;
                        Traces.errorTrace("Duplicated H7MP1: " + aUseCaseH7.toString());
                        Traces.debugTrace("already: " + useCaseListH7.get(useCaseListH7.indexOf(aUseCaseH7)));
                    }
                    else useCaseListH7.add(aUseCaseH7);
                }
                else {
                    counterZeroConsumption++;
                    Traces.warningTrace("[UseCaseListH7/makeUseCaseList] Invalid use case with zero consumption: " + aUseCaseH7.toString());
                }
            }

            Traces.debugTrace("[UseCaseListH7/makeUseCaseList] counterDuplicate: " + counterDuplicate + " / counterZeroConsumption: " + counterZeroConsumption);

            Iterator<UseCaseH7Mp1> iterH7 = useCaseListH7.iterator();
            while (iterH7.hasNext()) {
                useCaseList.add(iterH7.next());
            }

        } catch (Exception e) {
            Traces.debugTrace("Exception caught in makeUseCaseList: " + e.getMessage());
        }

        // Runs outside the try, so useCases is always replaced, with an empty list when parsing
        // failed.
        useCases = useCaseList;
    }

    /*
     * This method is useful when the selected Mcu has several temperatures.
     */
    @Override
	public void makeUseCaseListAtOneTemperature(List list, int selectedTemperature) {
    	// Parses rows like makeUseCaseList, but on the branches that filter by temperature only
    	// rows whose temperature equals selectedTemperature are kept, a key column may follow, and
    	// keeping or dropping each built case is left to testDuplicate. The static counters are
    	// not reset here, so they accumulate over calls.
    	List<UseCaseH7Mp1> useCaseListH7Mp1 = new ArrayList<>();
        List<UseCase> useCaseList = new ArrayList<>();
        
        // On single-core parts this decides whether a temperature column is read at all: with one
        // listed temperature or none, rows are parsed as if the column were absent.
        int numberOfTemperatures = PowerInfo.getPowerInfo().getTemperatureList().size();

        try {
            String aMode;
            String aDomain1Mode, aDomain2Mode, aDomain3Mode;

            String aRange;
            String anOscillator;
            int aClockFrequency;
            int aCpuFrequency;
            String aFetchType;

            Float aVdd;
            Float aVcoreConsumption;
            Float aVcoreSecondaryConsumption = 0f, aVcoreThirdConsumption = 0f;
            Float aVddaConsumption;
            Float aVdda;
            String aCaseCategory;

            int aCpu2Frequency;

            int aTemperature;

            UseCaseH7Mp1 aUseCaseH7Mp1;

            Iterator iter = list.iterator();

            while (iter.hasNext()) {
                aMode = (String) iter.next();
                aDomain1Mode = (String) iter.next();
                aDomain2Mode = (String) iter.next();
                aDomain3Mode = (String) iter.next();
                aRange = (String) iter.next();
                anOscillator = (String) iter.next();
                aClockFrequency = (Integer) iter.next();
                aCpuFrequency = (Integer) iter.next();
                aFetchType = (String) iter.next();
                aVdd = (Float) iter.next();
                aVcoreConsumption = (Float) iter.next();
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                    aVcoreSecondaryConsumption = (Float) iter.next();
                    if (PowerInfo.getPowerInfo().isTinyWildcatMcu())
                        aVcoreThirdConsumption = (Float) iter.next();
                }
                aVddaConsumption = (Float) iter.next();
                aVdda = (Float) iter.next();
                aCaseCategory = (String) iter.next();


                if (aVddaConsumption > 0)
                    aVcoreConsumption += aVddaConsumption;

            	List<String> aSubPowerModesList = Arrays.asList(aDomain1Mode, aDomain2Mode, aDomain3Mode);

            	// Declared per row and 0 by default; it only appears in testDuplicate's trace
            	// messages.
            	int aKey = 0;

            	// Rows of dual-core parts are fully handled inside this branch, which ends with
            	// continue.
            	if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
            		// "Key" field: skipped
            		iter.next();

            		// Without a temperature column the temperature stays 0, so both branches below
            		// keep rows only when selectedTemperature is 0; selecting 25 would then keep
            		// none.
            		aTemperature = 0;
                    aCpu2Frequency = (Integer) iter.next();
                    if (PowerInfo.getPowerInfo().isMcuWithSeveralTemperatures())
                        aTemperature = (Integer) iter.next();

                    if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
						if (selectedTemperature == aTemperature) {
						    aUseCaseH7Mp1 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList, aCpu2Frequency, aVcoreSecondaryConsumption, aVcoreThirdConsumption, aTemperature);
						    testDuplicate(aKey, aVcoreConsumption, useCaseListH7Mp1, aUseCaseH7Mp1);
						}
					} else {

						// The trailing key of non-MP1 dual-core rows is read before the
						// temperature test, so rows skipped for their temperature are still fully
						// consumed and the iterator stays aligned with the next row.
						if (PowerInfo.getPowerInfo().isKeySupported())
		                	 aKey = (Integer) iter.next();

						if (selectedTemperature == aTemperature) {
							aUseCaseH7Mp1 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList, aCpu2Frequency, aTemperature);
						    testDuplicate(aKey, aVcoreConsumption, useCaseListH7Mp1, aUseCaseH7Mp1);
						}
					}
					// Skips the trailing key read at the end of the loop, which dual-core rows
					// have either already consumed above or, on MP1, never read.
					continue;
                } else if (PowerInfo.getPowerInfo().isMcuWithSeveralTemperatures() && numberOfTemperatures > 1) {
							// Single-core parts with more than one temperature have the
							// temperature column right after the category.
							aTemperature = (Integer) iter.next();
							
							// Tiny and Little H7 parts and the part whose die number is "450" keep
							// only the selected temperature; other parts reach the else branch and
							// keep the rows of every temperature.
							if (PowerInfo.getPowerInfo().isTinyH7Mcu() || PowerInfo.getPowerInfo().isLittleH7Mcu() || PowerInfo.getPowerInfo().getDieNumber().equals("450")) {
								// Apparently one can filter the temperature in Tiny mcus.
								if (selectedTemperature == aTemperature) {
									aUseCaseH7Mp1 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList, aTemperature);
									testDuplicate(aKey, aVcoreConsumption, useCaseListH7Mp1, aUseCaseH7Mp1);
								}
							} else {
								// All the rows are kept, whatever the selected temperature.
								aUseCaseH7Mp1 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList, aTemperature);
								testDuplicate(aKey, aVcoreConsumption, useCaseListH7Mp1, aUseCaseH7Mp1);
							}
				} else {
					// No temperature column: the plain overload is used and selectedTemperature
					// has no effect.
					aUseCaseH7Mp1 = new UseCaseH7Mp1(aMode, aVdd, aRange, anOscillator, aClockFrequency, aCpuFrequency, aFetchType, aVcoreConsumption, aVddaConsumption, aVdda, aCaseCategory, aSubPowerModesList);

					testDuplicate(aKey, aVcoreConsumption, useCaseListH7Mp1, aUseCaseH7Mp1);
				}

				// For rows not handled by the dual-core branch the key comes last; reading it
				// moves the iterator past the column, but testDuplicate already ran with key 0 for
				// this row and aKey is redeclared for the next one, so the value is not used.
				if (PowerInfo.getPowerInfo().isKeySupported())
               	 	aKey = (Integer) iter.next();
            }

            // Reached only when the loop finished without an exception; otherwise useCases becomes
            // an empty list.
            Iterator<UseCaseH7Mp1> i = useCaseListH7Mp1.iterator();
            while (i.hasNext()) {
                useCaseList.add(i.next());
            }
        } catch (Exception e) {
        	Traces.debugTrace("Exception caught in makeUseCaseListAtOneTemperature: " + e.getMessage());
        }

        useCases = useCaseList;
    }

	// Appends aUseCaseH7Mp1 unless its core consumption is exactly 0 or an equal case is already
	// listed, counting each rejection in the static counters; aKey only labels the trace messages.
	// Because it only appends, the list keeps the database order of first occurrences.
	void testDuplicate(int aKey, Float aVcoreConsumption, List<UseCaseH7Mp1> useCaseListH7Mp1, UseCaseH7Mp1 aUseCaseH7Mp1) {
		if (aVcoreConsumption != 0) {
			if (useCaseListH7Mp1.contains(aUseCaseH7Mp1)) {
				counterDuplicate++;
				Traces.errorTrace("Duplicated H7MP1[" + aKey + "]" + aUseCaseH7Mp1.toString());
				Traces.errorTrace("      With H7MP1[" + aKey + "]" + useCaseListH7Mp1.get(useCaseListH7Mp1.indexOf(aUseCaseH7Mp1))+ "\n");
			}
			else useCaseListH7Mp1.add(aUseCaseH7Mp1);
		}
		else {
			counterZeroConsumption++;
			Traces.warningTrace(aKey + " Invalid use case: " + aUseCaseH7Mp1.toString());
		}
	}

    // The superclass call runs first but its returned list is discarded; the switch below decides
    // the result.
    @Override
    public List getAvailableListOf(String aField) {
        super.getAvailableListOf(aField);
        Traces.debugTrace("[UseCaseListH7/getAvailableListOf] field: " + aField);
        // The field name is upper-cased, so the upper-case constants match any letter case; an
        // unknown field gets a new empty list.
        switch (aField.toUpperCase()) {
            case "MODE":
                Traces.debugTrace("[UseCaseList/getAvailableListOf] get modes");
                return getAvailableModesList();
            case "RANGE":
                return getAvailableRangesList();
            case "FETCH_TYPE":
                return getAvailableFetchTypesList();
            case "OSCILLATOR":
                return getAvailableOscillatorsList();
            case "CPU_FREQUENCY":
                return getAvailableCpuFrequenciesList();
            case "CLOCK_FREQUENCY":
                return getAvailableClockFrequenciesList();
            case "VDD":
                return getAvailableVddList();
            case SUB_POWER_MODE_FILTER:
                return getAvailableSubPowerModesList();
            case CPU2_FREQUENCY_FILTER:
                return getAvailableCpu2FrequenciesList();
            case TEMPERATURE_FILTER:
                return getAvailableTemperatureList();
            default:
                List list = new ArrayList<String>();
                return list;
        }
    }

    /*
     * Filter Cpu2Frequency
     */
    List<Integer> getAvailableCpu2FrequenciesList() {
        // Collects the distinct Cpu2 frequencies of available cases in the three listed
        // categories, in first-seen order; other categories are skipped, and single-core parts
        // always get an empty list.
        List<Integer> aCpu2FrequenciesList = new ArrayList<>();
        UseCaseH7Mp1 aUseCaseH7;
        int aCurrentCpu2Frequency;

        if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
            for (UseCase useCase : useCases) {
                if (((useCase.isAvailable())
                        && ((useCase.getCaseCategory().equalsIgnoreCase("DatasheetAndPCC"))
                        || (useCase.getCaseCategory().equalsIgnoreCase("NotInDatasheet"))
                        || (useCase.getCaseCategory().equalsIgnoreCase("Measurements")))))  {
                    aUseCaseH7 = (UseCaseH7Mp1) (useCase);
                    aCurrentCpu2Frequency = aUseCaseH7.getCpu2Frequency();
                    // The int is boxed for contains, which compares Integer values, so each
                    // frequency appears once.
                    if (!(aCpu2FrequenciesList.contains(aCurrentCpu2Frequency)))
                        aCpu2FrequenciesList.add(((UseCaseH7Mp1) (useCase)).getCpu2Frequency());
                }
            }
        }

        return aCpu2FrequenciesList;
    }

    /*
     * Filter Temperature
     */
    List<Integer> getAvailableTemperatureList() {
        // Same scan for temperatures, but only dual-core MP1 parts get values; every other part
        // gets an empty list, including single-core parts whose rows carried a temperature column.
        List<Integer> aTemperaturesList = new ArrayList<>();
        UseCaseH7Mp1 aUseCaseH7;
        int aCurrentTemperature;

        if (PowerInfo.getPowerInfo().isDualCoreMcuType() && PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            for (UseCase useCase : useCases) {
                if (((useCase.isAvailable())
                        && ((useCase.getCaseCategory().equalsIgnoreCase("DatasheetAndPCC"))
                        || (useCase.getCaseCategory().equalsIgnoreCase("NotInDatasheet"))
                        || (useCase.getCaseCategory().equalsIgnoreCase("Measurements")))))  {
                    aUseCaseH7 = (UseCaseH7Mp1) (useCase);
                    aCurrentTemperature = aUseCaseH7.getTemperature();
                    if (!(aTemperaturesList.contains(aCurrentTemperature)))
                        aTemperaturesList.add((((UseCaseH7Mp1) (useCase)).getTemperature()));
                }
            }
        }

        return aTemperaturesList;
    }


    /*
     * Filter Sub-Powers Modes (Domains Modes)
     */
    private List<List<String>> getAvailableSubPowerModesList() {
        // Unlike the frequency and temperature lists, no case category is checked; each distinct
        // three-mode list of an available case is returned once, compared by List.equals and so by
        // exact letter case and order.
        List<List<String>> aSubPowerModesList = new ArrayList<>();
        List<String> aCurrentDomains;

        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                aCurrentDomains = ((UseCaseH7Mp1) (currentCase)).getSubPowerModes();
                if (!(aSubPowerModesList.contains(aCurrentDomains)))
                    aSubPowerModesList.add(((UseCaseH7Mp1) (currentCase)).getSubPowerModes());
            }
        }

        return aSubPowerModesList;
    }

    /*
     * Look if a use case line exists for each of the selected steps properties of PowerStep screen.
     * If yes return its current consumption, wanted to compute the total current consumption.
     */
    @Override
    public float getConfigConsumption(AbstractPowerStep aStep) {
        // The cast requires a PowerStepH7Mp1; any other step type throws ClassCastException.
        PowerStepH7Mp1 theStep = (PowerStepH7Mp1) (aStep);
        // Stays 0 outside the MP1 series, where the Cpu2 frequency is not compared.
        Integer currentCpu2Frequency = 0;

        String aCaseMode = theStep.getStepMode();
        Float aCaseVdd = theStep.getStepVdd();
        String aCaseRange = theStep.getStepScale();
        String aCaseFetchType = theStep.getStepMemory();
        String aCaseOscillator = theStep.getStepClockConfig();
        Integer aCaseClockFrequency = Integer.valueOf(theStep.getStepClockSourceFrequency());
        Integer aCaseCpuFrequency = Integer.valueOf(theStep.getStepCpuFrequency());
        List<String> aCaseDomains = theStep.getSubPowerModes();

        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))
            currentCpu2Frequency = Integer.valueOf(((PowerStepH7Mp1)(aStep)).getStepCpu2Frequency());


        /*
         * Check if all the selected filters match a use case line.
         */

        int size = useCases.size();
        // Linear scan in list order; the first available case that matches every property wins, so
        // if two available cases match, the earlier one supplies the consumption.
        for (int i = 0; i < size; i++) {
            UseCaseH7Mp1 currentCase = (UseCaseH7Mp1) (useCases.get(i));
            if (currentCase.isAvailable()) {
                // Only MP1 parts other than Tiny Wildcat also require the Cpu2 frequency to match;
                // all other parts use the else-if test without it. Strings compare ignoring case,
                // the sub-power mode list compares exactly, and Vdd compares as exact float
                // values.
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1") && !PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
                    // MP1 (except Tiny Wildcat): the Cpu2 frequency must match too

                    if (currentCase.getMode().equalsIgnoreCase(aCaseMode) && currentCase.getSubPowerModes().equals(aCaseDomains) &&
                            (currentCase.getVdd().floatValue() == aCaseVdd.floatValue()) &&
                            currentCase.getRange().equalsIgnoreCase(aCaseRange) && currentCase.getFetchType().equalsIgnoreCase(aCaseFetchType) &&
                            currentCase.getOscillator().equalsIgnoreCase(aCaseOscillator) &&
                            (currentCase.getClockFrequency() == aCaseClockFrequency) &&
                            (currentCase.getCpuFrequency().intValue() == aCaseCpuFrequency) &&
                            (currentCase.getCpu2Frequency().intValue() == currentCpu2Frequency)) {

                        return currentCase.getCaseConsumption(); // full match
                    }
                } else if (currentCase.getMode().equalsIgnoreCase(aCaseMode) && currentCase.getSubPowerModes().equals(aCaseDomains)
                        && (currentCase.getVdd().floatValue() == aCaseVdd.floatValue())
                        && currentCase.getRange().equalsIgnoreCase(aCaseRange)
                        && currentCase.getFetchType().equalsIgnoreCase(aCaseFetchType)
                        && currentCase.getOscillator().equalsIgnoreCase(aCaseOscillator)
                        && (currentCase.getClockFrequency() == aCaseClockFrequency)
                        && (currentCase.getCpuFrequency().intValue() == aCaseCpuFrequency)) {
                    return currentCase.getCaseConsumption(); // full match
                }
            }
        }

        // Zero doubles as the no-match result, so the value alone does not tell a missing row from
        // a zero reading.
        return 0; // no match, current consumption = 0 mA
    }

    // Uses the same match as getConfigConsumption but without the Cpu2 frequency, even on MP1, so
    // when available cases differ only in Cpu2 frequency the first in list order supplies the
    // secondary value. A result of 0 means no match, or a matched row whose secondary value is 0.
    public float getConfigSecondaryConsumption(AbstractPowerStep aStep) {
        PowerStepH7Mp1 theStep = (PowerStepH7Mp1) (aStep);

        String aCaseMode = theStep.getStepMode();
        Float aCaseVdd = theStep.getStepVdd();
        String aCaseRange = theStep.getStepScale();
        String aCaseFetchType = theStep.getStepMemory();
        String aCaseOscillator = theStep.getStepClockConfig();
        Integer aCaseClockFrequency = Integer.valueOf(theStep.getStepClockSourceFrequency());
        Integer aCaseCpuFrequency = Integer.valueOf(theStep.getStepCpuFrequency());
        List<String> aCaseDomains = theStep.getSubPowerModes();

        /*
         * Check if all the selected filters match a use case line.
         */

        int size = useCases.size();
        for (int i = 0; i < size; i++) {
            UseCaseH7Mp1 currentCase = (UseCaseH7Mp1) (useCases.get(i));
            if (currentCase.isAvailable()) {
                if (currentCase.getMode().equalsIgnoreCase(aCaseMode) && currentCase.getSubPowerModes().equals(aCaseDomains) &&
                        (currentCase.getVdd().floatValue() == aCaseVdd.floatValue()) &&
                        currentCase.getRange().equalsIgnoreCase(aCaseRange) && currentCase.getFetchType().equalsIgnoreCase(aCaseFetchType) &&
                        currentCase.getOscillator().equalsIgnoreCase(aCaseOscillator) &&
                        (currentCase.getClockFrequency() == aCaseClockFrequency) &&
                        (currentCase.getCpuFrequency().intValue() == aCaseCpuFrequency)) {

                    return currentCase.getSecondaryIdd(); // full match
                }
            }
        }
        return 0; // no match, current consumption = 0 mA
    }

    // Same matching rule as getConfigSecondaryConsumption. Zero is the no-match result, and rows
    // read on MP1 parts that are not Tiny Wildcat were built with a third consumption of 0.
    public float getConfigThirdConsumption(AbstractPowerStep aStep) {
        PowerStepH7Mp1 theStep = (PowerStepH7Mp1) (aStep);

        String aCaseMode = theStep.getStepMode();
        Float aCaseVdd = theStep.getStepVdd();
        String aCaseRange = theStep.getStepScale();
        String aCaseFetchType = theStep.getStepMemory();
        String aCaseOscillator = theStep.getStepClockConfig();
        Integer aCaseClockFrequency = Integer.valueOf(theStep.getStepClockSourceFrequency());
        Integer aCaseCpuFrequency = Integer.valueOf(theStep.getStepCpuFrequency());
        List<String> aCaseDomains = theStep.getSubPowerModes();

        /*
         * Check if all the selected filters match a use case line.
         */

        int size = useCases.size();
        for (int i = 0; i < size; i++) {
            UseCaseH7Mp1 currentCase = (UseCaseH7Mp1) (useCases.get(i));
            if (currentCase.isAvailable()) {
                if (currentCase.getMode().equalsIgnoreCase(aCaseMode) && currentCase.getSubPowerModes().equals(aCaseDomains) &&
                        (currentCase.getVdd().floatValue() == aCaseVdd.floatValue()) &&
                        currentCase.getRange().equalsIgnoreCase(aCaseRange) && currentCase.getFetchType().equalsIgnoreCase(aCaseFetchType) &&
                        currentCase.getOscillator().equalsIgnoreCase(aCaseOscillator) &&
                        (currentCase.getClockFrequency() == aCaseClockFrequency) &&
                        (currentCase.getCpuFrequency().intValue() == aCaseCpuFrequency)) {

                    return currentCase.getThirdIdd(); // full match
                }
            }
        }
        return 0; // no match, current consumption is set to 0
    }

    /*
     * When a Filter is reset, reset it in the use case list,
     * for each concerned field available list it impacts
     */
    @Override
    public void resetFilter(String aFilter) {
        // The superclass handles the shared filters first; this switch only adds the Cpu2
        // frequency reset, and every other name falls through unchanged.
        super.resetFilter(aFilter);

        switch (aFilter) {
            case CPU2_FREQUENCY_FILTER:
            	resetCpu2Frequency();
                break;
            default:
            	break;
        }
    }

    /*
     * When a Filter is applied, apply it to the use case list.
     */
    @Override
    public void applyFilter(String aFilter, Object aFilterValues) {
        // For the Cpu2 frequency filter aFilterValues must be an Integer, or the cast throws; on
        // single-core parts this filter is ignored.
        super.applyFilter(aFilter, aFilterValues);

        switch (aFilter) {
            case CPU2_FREQUENCY_FILTER:
                if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
                    Traces.debugTrace("[UseCaseListH7/applyFilter] filter: " + aFilter);
                    Traces.debugTrace("[UseCaseListH7/applyFilter] value: " + aFilterValues);
                    applyCpu2Frequency((Integer) (aFilterValues));
                }
                break;
            default:
            	break;
        }
    }

    @Override
    public void resetCurrentUseCase() {
        // -1 is the unset marker for the Cpu2 frequency, as for the CPU frequency; single-core
        // parts leave it untouched.
        super.resetCurrentUseCase();

        if (PowerInfo.getPowerInfo().isDualCoreMcuType())
            ((UseCaseH7Mp1) (currentUseCase)).setCpu2Frequency(-1);
    }

    /*
     * When a filter is applied, apply it to the use cases list:
     * only the available use cases with the given Cpu2 frequency stay available.
     */
    void applyCpu2Frequency(int aCpu2Frequency) {
        // Repeats the dual-core check of applyFilter, so direct calls on single-core parts leave
        // both the list and currentUseCase untouched.
        if (!PowerInfo.getPowerInfo().isDualCoreMcuType()) {
           return;
        }        

        int nbUseCases = 0;
        boolean match;

        ((UseCaseH7Mp1) (currentUseCase)).setCpu2Frequency(aCpu2Frequency);

        Traces.debugTrace("[UseCaseListH7/applyCpu2Frequency] checkkkkkk");
        // Narrows only: a case already unavailable stays so, and each available case stays
        // available only if its Cpu2 frequency equals the value. E.g. with 10 available cases of
        // which 4 run Cpu2 at 400, the other 6 are switched off and setNbValidUseCases receives 4.
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                match = ((UseCaseH7Mp1) (currentCase)).getCpu2Frequency().intValue() == aCpu2Frequency;
                if (match)
                    nbUseCases++;
                currentCase.setAvailable(match);
            }
        }

        Traces.debugTrace("[UseCaseListH7/applyCpu2Frequency] nbUseCases: " + nbUseCases);
        setNbValidUseCases(nbUseCases);
    }

    /*
     * Reset use case list and apply the Powers Modes corresponding to the selected Domains Modes.
     */
    public void resetUseCaseAndApplyDomainModes(List<String> aDomainsModes) {
        // Clears oscillator, clock frequency, CPU frequency and fetch type, stores the new domain
        // modes, resets the list and reapplies only mode, range and the domain modes, in that
        // order; Vdd and Cpu2 frequency are neither cleared nor reapplied here.
        Traces.debugTrace("[UseCaseListH7/resetUseCaseAndApplyDomainModes] start... domainModes: " + aDomainsModes);

        /*
         * Do not reset the Domains Modes, applied ones are in the current use case (H7Mp1 specific field)!
         */

        currentUseCase.setOscillator("");
        currentUseCase.setClockFrequency(-1);
        currentUseCase.setCpuFrequency(-1);
        currentUseCase.setFetchType("");
        ((UseCaseH7Mp1) (currentUseCase)).setDomains(aDomainsModes);

        // Must come after the fields are cleared and before the reapply calls, which narrow from
        // whatever availability it leaves.
        resetUseCasesList();

        String aFilter;

        aFilter = currentUseCase.getMode();
        // An empty mode or range means that filter is unset and is skipped.
        if (!aFilter.isEmpty())
            applyMode(aFilter);

        aFilter = currentUseCase.getRange();
        if (!aFilter.isEmpty())
            applyRange(aFilter);

        applySubPowerModes(aDomainsModes);
    }

    /*
     * Apply the sub-power modes filter.
     * Empty and "n/a" values match any sub-power mode.
     */
    private void applySubPowerModes(List<String> aSubPowerModes) {
        // Position i of the filter is compared with position i of the case's list, so a non-empty
        // filter needs at least as many entries as each case has, three when built here. An empty
        // filter matches every case, and an empty or "n/a" entry matches any mode at its position;
        // comparisons ignore case. E.g. filter ["x", "", "n/a"] keeps a case with ["X", "Y", "Z"]
        // and drops one starting with "W".
        Traces.debugTrace("[UseCaseListH7/applySubPowerModes] subPowerModes: " + aSubPowerModes);

        int nbUseCases = 0;
        boolean match;

        ((UseCaseH7Mp1) (currentUseCase)).setDomains(aSubPowerModes);

        // Only available cases are tested, so this narrows the current selection; the count passed
        // to setNbValidUseCases covers just the cases left available.
        for (UseCase currentCase : useCases) {
            if (currentCase.isAvailable()) {
                match = true;
                List<String> currentSubPowerModes = ((UseCaseH7Mp1) (currentCase)).getSubPowerModes();

                for (int i = 0, size = currentSubPowerModes.size(); i < size; i++) {
                    if ( (aSubPowerModes.isEmpty()) ||
                            (aSubPowerModes.get(i).equalsIgnoreCase("")) ||
                            (aSubPowerModes.get(i).equalsIgnoreCase("n/a")) ||
                            (currentSubPowerModes.get(i).equalsIgnoreCase(aSubPowerModes.get(i)))) {
                        // ok for the moment
                        continue;
                    } else {
                        // this use case does not match
                        match = false;
                        break;
                    }
                }

                if (match)
                    nbUseCases++;

                currentCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }


    /*
     * Reset Filters, and reapply the other filters.
     */

    /*
     * Reset the oscillator filter and reapply the other filters
     */
    @Override
    void resetOscillator() {
        // Here the list is reset before the oscillator is cleared. The reapply order is mode,
        // range, domain modes, fetch type, CPU frequency and Vdd; clock frequency and Cpu2
        // frequency are not reapplied here.
        resetUseCasesList();

        currentUseCase.setOscillator("");

        String aFilter;

        aFilter = currentUseCase.getMode();
        if (!aFilter.isEmpty())
            applyMode(aFilter);

        aFilter = currentUseCase.getRange();
        if (!aFilter.isEmpty())
            applyRange(aFilter);

        // If any stored domain entry is "n/a" the whole domain filter is skipped, including the
        // entries that are set; the empty list stored by the constructor has no "n/a" and so is
        // applied, matching every case.
        List<String> aDomains = ((UseCaseH7Mp1)(currentUseCase)).getSubPowerModes();

        if (!aDomains.contains("n/a"))
            applySubPowerModes(aDomains);

        aFilter = currentUseCase.getFetchType();
        if ((aFilter != null) && (!aFilter.isEmpty()))
            applyFetchType(aFilter);

        // -1 means no CPU frequency filter.
        int aCpuFrequency = currentUseCase.getCpuFrequency();
        if (aCpuFrequency != -1)
            applyCpuFrequency(aCpuFrequency);

        Float aVdd = currentUseCase.getVdd();
        // 0f is the unset Vdd value that resetVdd stores.
        if (!aVdd.equals(0f))
            applyVdd(aVdd);
    }

    /*
     * Reset the cpuFrequency filter and reapply the other filters
     */
    @Override
    void resetCpuFrequency() {
        // Oscillator and clock frequency are cleared along with both CPU frequencies; after the
        // reset only mode, range, domain modes and fetch type are reapplied, so the stored Vdd is
        // not reapplied here.
        currentUseCase.setCpuFrequency(-1);
        if (PowerInfo.getPowerInfo().isDualCoreMcuType())
            ((UseCaseH7Mp1) (currentUseCase)).setCpu2Frequency(-1);
        currentUseCase.setOscillator("");
        currentUseCase.setClockFrequency(-1);

        resetUseCasesList();

        String aFilter;

        aFilter = currentUseCase.getMode();
        if (!aFilter.isEmpty())
            applyMode(aFilter);

        aFilter = currentUseCase.getRange();
        if (!aFilter.isEmpty())
            applyRange(aFilter);

        List<String> aDomains = ((UseCaseH7Mp1)(currentUseCase)).getSubPowerModes();

        if (!aDomains.contains("n/a"))
            applySubPowerModes(aDomains);

        aFilter = currentUseCase.getFetchType();
        if ((aFilter != null) && (!aFilter.isEmpty()))
            applyFetchType(aFilter);
    }

    /*
     * Reset the Cpu2Frequency filter and reapply the other filters
     */
    private void resetCpu2Frequency() {
    	// Does nothing on single-core parts, leaving currentUseCase and the list as they are.
    	if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
	        Traces.debugTrace("[UseCaseListH7/resetCpu2Frequency] start");
	
	        ((UseCaseH7Mp1) (currentUseCase)).setCpu2Frequency(-1);
	
	        // Outside MP1 the oscillator and clock frequency are cleared too; on MP1 they are kept
	        // and reapplied last, after Vdd and CPU frequency.
	        if (!(PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
	            currentUseCase.setOscillator("");
	            currentUseCase.setClockFrequency(-1);
	        }
	        resetUseCasesList();
	
	        String aFilter;
	
	        aFilter = currentUseCase.getMode();
	        if (!aFilter.isEmpty())
	            applyMode(aFilter);
	
	        aFilter = currentUseCase.getRange();
	        if (!aFilter.isEmpty())
	            applyRange(aFilter);
	
	        List<String> aDomains = ((UseCaseH7Mp1) (currentUseCase)).getSubPowerModes();
	
	        if (!aDomains.contains("n/a"))
	            applySubPowerModes(aDomains);
	
	        aFilter = currentUseCase.getFetchType();
	        if ((aFilter != null) && (!aFilter.isEmpty()))
	            applyFetchType(aFilter);
	
	        // Vdd is only reapplied on MP1 here; on other dual-core series its stored value is not
	        // reapplied.
	        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
	            Float aVdd = currentUseCase.getVdd();
	            if (aVdd.floatValue() != 0f)
	                applyVdd(aVdd);
	        }
	
	        int aCpuFrequency = currentUseCase.getCpuFrequency();
	        if (aCpuFrequency != -1)
	            applyCpuFrequency(aCpuFrequency);
	
	        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {

	            aFilter = currentUseCase.getOscillator();
	            Traces.debugTrace("[UseCaseListH7/resetCpu2Frequency] filterClockConfiguration: " + aFilter);
	            if (!aFilter.isEmpty())
	                applyOscillator(aFilter);

	            int aClockFrequency = currentUseCase.getClockFrequency();
	            Traces.debugTrace("[UseCaseListH7/resetCpu2Frequency] filterClockFrequency: " + aClockFrequency);
	            // Clock frequency counts as set from 0 upward, since -1 is the unset marker.
	            if (aClockFrequency >= 0)
	                applyClockFrequency(aClockFrequency);
	        }
    	}
    }

    /*
     * Reset the clockFrequency filter and reapply the other filters
     */
    @Override
    void resetClockFrequency() {
        // After the reset the other stored filters are reapplied in the order mode, range, domain
        // modes, oscillator, CPU frequency, fetch type and Vdd; the Cpu2 frequency is not
        // reapplied.
        currentUseCase.setClockFrequency(-1);

        resetUseCasesList();

        String aFilter;

        aFilter = currentUseCase.getMode();

        if (!aFilter.isEmpty())
            applyMode(aFilter);

        aFilter = currentUseCase.getRange();

        if (!aFilter.isEmpty())
            applyRange(aFilter);

        List<String> aDomains = ((UseCaseH7Mp1) (currentUseCase)).getSubPowerModes();

        if (!aDomains.contains("n/a"))
            applySubPowerModes(aDomains);

        aFilter = currentUseCase.getOscillator();
        if (!aFilter.isEmpty())
            applyOscillator(aFilter);

        int aCpuFrequency = currentUseCase.getCpuFrequency();
        if (aCpuFrequency != -1)
            applyCpuFrequency(aCpuFrequency);

        aFilter = currentUseCase.getFetchType();
        if ((aFilter != null) && (!aFilter.isEmpty()))
            applyFetchType(aFilter);

        Float aVdd = currentUseCase.getVdd();

        if (!aVdd.equals(0f))
            applyVdd(aVdd);
    }

    /*
     * Reset the VDD filter and reapply the other filters
     */
    @Override
    void resetVdd() {
        // 0f marks Vdd as unset. Only mode, range, domain modes and fetch type are reapplied
        // afterwards, so stored oscillator, clock and CPU frequency values are not reapplied here.
        currentUseCase.setVdd(0f);

        resetUseCasesList();

        String aFilter;

        aFilter = currentUseCase.getMode();
        if (!aFilter.isEmpty())
            applyMode(aFilter);

        aFilter = currentUseCase.getRange();
        if (!aFilter.isEmpty())
            applyRange(aFilter);

        List<String> aDomains = ((UseCaseH7Mp1) (currentUseCase)).getSubPowerModes();

        if (!aDomains.contains("n/a"))
            applySubPowerModes(aDomains);

        aFilter = currentUseCase.getFetchType();
        if ((aFilter != null) && (!aFilter.isEmpty()))
            applyFetchType(aFilter);
    }
}
