/*
 * Static number helpers: they format numbers as US-style strings with a chosen maximum of
 * decimals, multiply a Float by an Integer through BigDecimal, swap the micro sign with its
 * escaped text and back, find list extremes, and scale nano values to milli. Methods share no
 * state; the logger is used only by main.
 */
package com.st.microxplorer.plugins.power.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Compute {

	private static final Logger LOGGER = LogManager.getLogger(Compute.class.getName());

	private Compute() {
		throw new AssertionError();
	}

	/**
	 *
	 * @param Float
	 *            value of number to round, Integer value of decimal numbers
	 *            precision
	 * @return String formatted to "#.00" or "#.0" or "#.000"
	 */
	public static String round2Digits(final Float number, final int digit) {
		// Locale.US gives '.' as decimal mark and ',' grouping, so 1234.5 with digit 1 gives
		// "1,234.5"; any digit other than 0, 1 or 3 falls back to 2, and since the minimum is 0,
		// 2.50 prints as "2.5".
		final NumberFormat myFormat = NumberFormat.getInstance(Locale.US);
		myFormat.setMinimumFractionDigits(0);
		if (digit == 0) {
			myFormat.setMaximumFractionDigits(0);
		} else if (digit == 1) {
			myFormat.setMaximumFractionDigits(1);
		} else if (digit == 3) {
			myFormat.setMaximumFractionDigits(3);
		} else {
			myFormat.setMaximumFractionDigits(2);
		}
		return myFormat.format(number);
	}

	public static String roundNbDigits(final double number, final int digit) {
		final NumberFormat myFormat = NumberFormat.getInstance(Locale.US);
		myFormat.setMinimumFractionDigits(0);
		if (digit == 0) {
			myFormat.setMaximumFractionDigits(0);
		} else if (digit == 1) {
			myFormat.setMaximumFractionDigits(1);
		} else if (digit == 3) {
			myFormat.setMaximumFractionDigits(3);
		} else {
			myFormat.setMaximumFractionDigits(2);
		}
		return myFormat.format(number);
	}

	public static Float multiply(final Float mulFloat, final Integer mulInt) {
		Float res = null;
		BigDecimal bigMulFloatIn = null;
		BigDecimal bigMulIntIn = null;
		BigDecimal bigRes      = null;

		// Building from toString keeps the float's shortest decimal form, so 1.2f is multiplied as
		// exactly 1.2 and 1.2 × 3 gives 3.6 before narrowing; a null argument throws
		// NullPointerException here.
		bigMulFloatIn = new BigDecimal(mulFloat.toString());
		bigMulIntIn = new BigDecimal(mulInt.toString());
		bigRes = bigMulFloatIn.multiply(bigMulIntIn);
		res = bigRes.floatValue();
		return res;
	}

	/**
	 * Same product with the arguments in the other order.
	 */
	public static Float multiply(final Integer mulInt, final Float mulFloat) {
		Float res = null;
		BigDecimal bigMulFloatIn = null;
		BigDecimal bigMulIntIn = null;
		BigDecimal bigRes = null;

		bigMulFloatIn = new BigDecimal(mulFloat.toString());
		bigMulIntIn = new BigDecimal(mulInt.toString());
		bigRes = bigMulFloatIn.multiply(bigMulIntIn);
		res = bigRes.floatValue();
		return res;
	}

	/**
	 * Logs the BigDecimal product beside the plain float product of the same operands for
	 * comparison.
	 */
	public static void main(final String... args) {
		float ff = 1.2f;
		int ii = 3;

		final Float res1 = multiply(ff, ii);
		LOGGER.info("RES1: " + res1);

		LOGGER.info("RES2: " + ii * ff);

	}

	/**
	 * Replaces the micro sign with its escaped form "\\u00B5".
	 * 
	 * @param inputString
	 * @return
	 */
	public static String reformatMicroUnit(final String inputString) {
		String reformatedResult = inputString;

		if (inputString.contains("\u00B5")) {
			// The six-character text backslash-u00B5 replaces each micro sign;
			// reformatNumericMicroUnit performs the reverse swap.
			reformatedResult = inputString.replace("\u00B5", "\\u00B5");
		}
		return reformatedResult;
	}

	public static String reformatNumericMicroUnit(final String inputString) {
		String reformatedResult = inputString;

		if (inputString.contains("\\u00B5")) {
			reformatedResult = inputString.replace("\\u00B5", "\u00B5");
		}
		return reformatedResult;
	}

	public static Float computeMaximumValueInFloatList(final List<Float> listValue) {
		Float maximumValue;
		// Collections.max throws NoSuchElementException on an empty list, unlike returning a
		// default.
		maximumValue = Collections.max(listValue);
		return maximumValue;
	}

	public static Float computeMinimumValueInFloatList(final List<Float> listValue) {
		Float minimumValue;
		minimumValue = Collections.min(listValue);
		return minimumValue;
	}

	public static Float nanoToMilli(final Float nanoValue) {
		Float milliValue;
		// Scales by 10^-6 in double and narrows to float, so 2,500,000 becomes 2.5; a null input
		// throws on unboxing.
		milliValue = (float) (nanoValue * Math.pow(10, -6));
		return milliValue;
	}
}
