package com.st.microxplorer.plugins.power.util;

import java.util.List;

/**
 * @brief this class performs mathemical calculations such as max/min/average
 *
 */
public final class Calculation {

	/**
	 * Throwing here keeps this static helper class from ever being instantiated, even through
	 * reflection.
	 */
	private Calculation() {
		throw new AssertionError();
	}

	/**
	 * Compute the average current on resulting values consumptionList and time
	 * duration list
	 *
	 * @param consumptionList
	 * @param durationList
	 * @return float average
	 */
	public static float averageCurrentResultOnLists(final List<Float> consumptionList, final List<Float> durationList)	{
		if(consumptionList == null)	{
			throw new IllegalArgumentException("Null consumptionList passed as argument of Calculation.averageCurrentResultOnLists");
		}
		double averageCurrent = 0;
		double result = 0;
		double timeTotal = 0;
		double value;
		double timeResult;

		int listSize = consumptionList.size();

		for(int index = 0; index < listSize; index++)	{
			// Each value goes through toString and parseDouble so the sums are kept in double.
			// durationList must be at least as long as consumptionList, and a null element of
			// either list throws.
			value = Double.parseDouble(consumptionList.get(index).toString());
			timeResult = Double.parseDouble(durationList.get(index).toString());
			timeTotal += timeResult;
			result += value * timeResult;
		}

		// This is a time-weighted mean. For example, 10 for 2 units and 40 for 1 unit gives (20 +
		// 40) / 3 = 20. A zero total time, which includes empty lists, returns 0 rather than NaN.
		if (timeTotal != 0)	{
			averageCurrent = result / timeTotal;
		}

		return (float) averageCurrent;
	}

	/**
	 * Compute the average current on resulting arrays consumptionList and time
	 * duration list
	 * @param consumptionList
	 * @param durationList
	 * @return float average
	 */
	public static float averageCurrentResulOnArrays(final float[] consumptionList, final float[] durationList)	{
		// The sums here are kept in float, unlike the List version, so the two can differ in the
		// last digits. durationList must be at least as long as consumptionList.
		float averageCurrent = 0;
		float result = 0;
		float timeTotal = 0;
		float value;
		float timeResult;

		for(int index = 0; index < consumptionList.length; index++)	{
			value = consumptionList[index];
			timeResult = durationList[index];
			timeTotal += timeResult;
			result += value * timeResult;
		}

		if (timeTotal != 0)	{
			averageCurrent = result / timeTotal;
		}

		return averageCurrent;
	}

	/**
	 * Same time weighting as averageCurrentResultOnLists, but with no null check, so a null list
	 * throws NullPointerException.
	 */
	public static float averageTaMaxResult(final List<Float> taMaxList, final List<Float> durationList)	{
		double averageTaMax = 0;
		double result = 0;
		double timeTotal = 0;
		double value;
		double timeResult;

		int listSize = taMaxList.size();

		for(int index = 0; index < listSize; index++)	{
			value = Double.parseDouble(taMaxList.get(index).toString());
			timeResult = Double.parseDouble(durationList.get(index).toString());
			timeTotal += timeResult;
			result += value * timeResult;
		}

		if (timeTotal != 0)	{
			averageTaMax = result / timeTotal;
		}

		return (float) averageTaMax;
	}

	/**
	 *
	 * @param floatList
	 * @return the smallest value of the list, 0 if the list is empty.
	 * @throws IllegalArgumentException if the input is null.
	 */
	public static float minFloatInList(final List<Float> floatList) {
		if(floatList == null) {
			throw new IllegalArgumentException("Null minFloatInList passed as argument of Calculation.minFloatInList");
		}
		float minFloat = 0;
		float currentValue;
		int listSize = floatList.size();

		// An empty list returns 0, which cannot be told apart from a real minimum of 0.
		if (listSize > 0) {
			minFloat = floatList.get(0).floatValue();
			for (int index = 0; index < listSize; index++) {
				currentValue = floatList.get(index).floatValue();
				if (currentValue < minFloat)
					minFloat = currentValue;
			}
		}
		return minFloat;
	}


	/**
	 * No null check here, so a null list throws NullPointerException. An empty list returns 0.
	 */
	public static float maxFloatInList(final List<Float> floatList) {

		float maxFloat = 0;
		float currentValue;
		int listSize = floatList.size();

		if (listSize > 0) {
			maxFloat = floatList.get(0).floatValue();
			for (int index = 0; index < listSize; index++) {
				currentValue = floatList.get(index).floatValue();
				if (currentValue > maxFloat)
					maxFloat = currentValue;
			}
		}
		return maxFloat;
	}

	// double Param value must be evaluate and set with fixed sign comma nb
	public static double round(final double valueToRound, final int numberOfDecimalPlaces) {
		// For example, round(1.2345, 2) scales to 123.45, Math.round gives 123, and dividing back
		// gives 1.23. Exact halves round up: 0.125 becomes 0.13 and -0.125 becomes -0.12.
		final double multipicationFactor = Math.pow(10, numberOfDecimalPlaces);
		final double interestedInZeroDPs = valueToRound * multipicationFactor;
		return Math.round(interestedInZeroDPs) / multipicationFactor;
	}

	/**
	 * Compute the total time of a time duration list
	 * @param durationList
	 * @return float total
	 */
	public static float averageTimeResult(final List<Float>durationList) {
		float resultTime = 0;
		float timeResult;
		// This returns the plain sum of the durations. An empty list gives 0.
		int listSize = durationList.size();

		for(int index = 0; index < listSize; index++)	{
			timeResult = durationList.get(index).floatValue();
			resultTime += timeResult;
		}
		return resultTime;
	}

	public static boolean isPowerModeWithDmips(final String powerModeSelected) {

		boolean powerModeWithDmips = false;

		// The match is a case-sensitive substring test, so any mode name containing "RUN"
		// qualifies. A null argument throws.
		if (powerModeSelected.contains("RUN")) {
			powerModeWithDmips = true;
		}

		return powerModeWithDmips;
	}

	public static boolean isFetchTypeOrOscillatorDmipsCompliant(final String fetchType,
			final String oscillatorName) {

		boolean status = false;

		// Any fetch type containing "SRAM2" passes. A FLASH fetch type passes only if the
		// oscillator name contains " ART" (with the leading space) or the fetch type itself
		// contains "ART".
		if ((fetchType.contains("FLASH") && ((oscillatorName.contains(" ART") || (fetchType.contains("ART"))))) || fetchType.contains("SRAM2")) {
			status = true;
		}

		return status;
	}

	public static float capF1Dmips(float stepDmips) {

		// This is an upper bound only. Values of 61 or less, including negatives, pass through
		// unchanged.
		if (stepDmips > 61) {
			stepDmips = 61;
		}
		return stepDmips;
	}

	/**
	 * Compute the avarage DMIPS result on dmipsFactor list, sequenceTimeList and cpuFrequencyMHzList
	 * @param dmipsFactorList : dmips factor per STEP in a given VCORE config
	 * @param sequenceTimeList: duration of each STEP in a sequence (GUI)
	 * @param cpuFrequencyMHzList : CPU Frequency/STEP in a sequence (GUI)
	 * @return float average
	 */
	public static float calculateAverageDmips(final List<Float> dmipsFactorList, final List<Float> sequenceTimeList,	final List<Float> cpuFrequencyMHzList) {
		float averageDmips = 0;
		float result = 0;
		float timeTotal = 0;
		float dmipsFactor;
		float timeResult;
		int listSize;

		if(dmipsFactorList == null)	{
			throw new IllegalArgumentException("Null dmipsList passed as argument of Calculation.averageDMIPSResult");
		}
		if(sequenceTimeList == null)	{
			throw new IllegalArgumentException("Null sequenceTimeList passed as argument of Calculation.averageDMIPSResult");
		}
		if(cpuFrequencyMHzList == null)	{
			throw new IllegalArgumentException("Null cpuFrequencyMHzList passed as argument of Calculation.averageDMIPSResult");
		}

		// The loop length comes from dmipsFactorList, so the other two lists must be at least as
		// long. Steps with a factor of 0 or less are left out of both the sum and the total time.
		// For example, factors 1 and 0 at 100 MHz for 1 and 3 units give 100, not 25.
		listSize = dmipsFactorList.size();
		for(int index = 0; index < listSize; index++)	{
			dmipsFactor = dmipsFactorList.get(index).floatValue();
			if (dmipsFactor > 0) {
				timeResult = sequenceTimeList.get(index).floatValue();
				timeTotal += timeResult;
				result += dmipsFactor * cpuFrequencyMHzList.get(index).floatValue() * timeResult;
			}
		}

		if (timeTotal > 0) {
			averageDmips = result / timeTotal;
		}

		return averageDmips;
	}

	public static float getBatteryLifeEstimation(final float batteryCapacity, final float batterySelfDischargeCoefficient, final float sequenceAverageCurrent) {
		// batteryCapacity * 1 000 000 => nAh
		final float batteryCapacitynAh = (batteryCapacity * 1000000);
		// The result is nAh divided by nA, i.e. hours. A zero denominator yields Infinity in float
		// arithmetic rather than an exception.
		return batteryCapacitynAh / (getCurrentSunkPerHourForSelfDischarge(batteryCapacitynAh, batterySelfDischargeCoefficient) + sequenceAverageCurrent);
	}

	private static float getCurrentSunkPerHourForSelfDischarge(final float batteryCapacity, final float batterySelfDischargeCoefficient) {
		// percentage per month spread over 30 days of 24 hours
		return batteryCapacity * batterySelfDischargeCoefficient / 100 / (30 * 24);
	}

	// Linear interpolation through (freq1, iConsumption1) and (freq2, iConsumption2)
	public static float computeInterpolatedConsumption(int freq1, int freq2, float iConsumption1, float iConsumption2, final float newFrequency) {
		Traces.debugTrace("computeInterpolatedConsumption: " + freq1 + "  " + freq2);
		float b;
		// Both branches compute the same intercept, (f2*i1 - f1*i2) / (f2 - f1); the second only
		// negates numerator and denominator. Equal frequencies give a float division by zero,
		// which yields NaN or Infinity.
		if (freq2 > freq1) {
			b = (freq2 * iConsumption1 - freq1 * iConsumption2) / (freq2 - freq1);
		} else {
			b = (freq1 * iConsumption2 - freq2 * iConsumption1) / (freq1 - freq2);
		}
		// For example, the points (10, 100) and (20, 150) give b = 50 and a = 5, so newFrequency
		// 15 returns 125. Equal frequencies yield NaN or Infinity here.
		float a = (iConsumption2 - iConsumption1) / (freq2 - freq1);
		return a * newFrequency + b;
	}

}
