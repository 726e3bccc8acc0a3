package com.st.microxplorer.plugins.power.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class ConversionUnit {

	private static final int HOURS_IN_A_DAY = 24;

	/**
	 * This is roughly 365 / 12, so twelve months make up about one year.
	 */
	private static final float DAYS_IN_A_MONTH = 30.416f;

	private static final int DAYS_IN_A_YEAR = 365;

	private ConversionUnit() {
		throw new AssertionError();
	}

	/**
	 * Perform time conversion to make appear ns, µs, ms or s
	 *
	 * @param data
	 * @return String
	 */
	public static String timeStringConversion(final double data) {
		String result;

		// The input is in ns. The ns branch prints the raw double unrounded, e.g. "12.0 ns". The
		// ms branch keeps no decimals, so 1234567 becomes "1 ms". Negative values fall into the ns
		// branch.
		if (data < 1000) {
			result = data + " ns";
		} else if (data < 1000000) {
			result = Compute.roundNbDigits(data / 1000, 2) + " \u00B5s";
		} else if (data < 1000000000) {
			result = Compute.roundNbDigits(data / 1000000, 0) + " ms";
		} else {
			result = Compute.roundNbDigits(data / 1000000000, 2) + " s";
		}
		return result;
	}

	/**
	 * Convert the percent value and return a formated string
	 *
	 * @param data
	 * @return String
	 */
	public static String percentConversion(final double data) {
		DecimalFormat decimalFormat;
		decimalFormat = new DecimalFormat("#.00");

		// The bounds are exclusive, so exactly 0.0001 keeps "#.00". The patterns force no integer
		// digit, so 0.005 prints ".50 %".
		if (data < 0.0001 && data > 0.00001) {
			decimalFormat = new DecimalFormat("#.000");
		}
		if (data < 0.00001 && data > 0.000001) {
			decimalFormat = new DecimalFormat("#.0000");
		}
		if (data < 0.000001 && data > 0.0000001) {
			decimalFormat = new DecimalFormat("#.00000");
		}

		final String result = decimalFormat.format(data * 100) + " %";

		return result;
	}

	/**
	 * Perform frequencies conversion to make appear kHz, MHz...
	 *
	 * @param data
	 * @return String
	 */
	public static String frequencyStringConversion(final int data) {
		String result;

		if (data < 1000) {
			result = data + " Hz";
		} else if (data < 1000000) {
			result = data / 1000f + " kHz";
		} else if (data < 1000000000) {
			result = data / 1000000f + " MHz";
		} else {
			result = data / 1000000000f + " GHz";
		}
		// For example, 8000 gives "8.0 kHz", which becomes "8 " + "kHz" = "8 kHz". Other values
		// keep the float text, e.g. 32768 gives "32.768 kHz".
		final String[] splitResult = result.split(" ");
		if (splitResult[0].endsWith(".0")) {
			splitResult[0] = splitResult[0].replace(".0", " ");
			result = splitResult[0] + splitResult[1];
		}
		return result;
	}

	/*
	 * Takes in entry the value taken off the current clamp and converts it in
	 * a formatted string, with the unit used (A, mA, µA or nA)
	 */
	public static String consumptionStringConversionHighPrecision(final float data) {
		String result;

		// The input is in nA. mA keeps 4 decimals, A keeps 5, and the rest keep 2, with trailing
		// zeros dropped. For example, 1234567 becomes "1.2346 mA".
		if (data < 1000) {
			result = Compute.roundNbDigits(data, 2) + " nA";
		} else if (data < 1000000) {
			result = Compute.roundNbDigits(data / 1000, 2) + " \u00B5A";
		} else if (data < 1000000000) {
			result = Compute.roundNbDigits(data / 1000000, 4) + " mA";
		} else {
			result = Compute.roundNbDigits(data / 1000000000, 5) + " A";
		}
		return result;
	}

	/**
	 * Takes in entry a wattage value in nW and converts it in a
	 * formatted string with 2 decimal points, with the unit used (W, mW, µW or nW)
	 * 
	 * @param data
	 * 
	 * @return : string value of input data in W, mW, µW or nW units with two
	 *         decimals
	 */
	public static String wattageStringConversionHighPrecision(final float data) {
		String result;

		// The input is in nW, with the same precision steps as
		// consumptionStringConversionHighPrecision.
		if (data < 1000) {
			result = Compute.roundNbDigits(data, 2) + " nW";
		} else if (data < 1000000) {
			result = Compute.roundNbDigits(data / 1000, 2) + " \u00B5W";
		} else if (data < 1000000000) {
			result = Compute.roundNbDigits(data / 1000000, 4) + " mW";
		} else {
			result = Compute.roundNbDigits(data / 1000000000, 5) + " W";
		}
		return result;
	}

	public static float wattageFloatConversion(final String data) {
		float returnVal=0;
		if (!data.isEmpty()) {
			// The input must be "<number> <unit>" split by a single space. Without a space,
			// mots[1] throws outside the try. An unknown unit, or a grouped number such as
			// "1,234.5", yields 0.
			final String mots[] = data.split(" ");
			final String unit = mots[1];
			try {
				final float floatValue = Float.parseFloat(mots[0]);
				if (unit.equalsIgnoreCase("W")) {
					returnVal = floatValue * 1000000000;
				} else if (unit.equalsIgnoreCase("mW")) {
					returnVal = floatValue * 1000000;
				} else if (unit.equalsIgnoreCase("\u00B5W")) {
					returnVal = floatValue * 1000;
				} else if (unit.equalsIgnoreCase("nW")) {
					returnVal = floatValue;
				}
			} catch (final NumberFormatException e) {
				returnVal = 0;
			}
		}
		return returnVal;
	}
	/*
	 * Takes in entry the value taken off the current clamp and converts it in
	 * a formatted string with 2 decimal points, with the unit used (A, mA or
	 * µA)
	 */
	public static String consumptionStringConversion(final float data) {
		String result;

		if (data < 1000) {
			result = Compute.roundNbDigits(data, 2) + " nA";
		} else if (data < 1000000) {
			result = Compute.roundNbDigits(data / 1000, 2) + " \u00B5A";
		} else if (data < 1000000000) {
			result = Compute.roundNbDigits(data / 1000000, 2) + " mA";
		} else {
			result = Compute.roundNbDigits(data / 1000000000, 3) + " A";
		}
		return result;
	}

	/*
	 * Takes in entry the value taken off the current clamp and converts it in
	 * a string without rounding, with the unit used (A, mA, uA or nA)
	 */
	public static String consumptionStringConversionForCsv(final float data) {
		String result;

		// The ASCII "uA" here matches what consumptionFloatConversionForCsv reads back. Small
		// values may print in exponent form, such as "1.0E-4 nA", which Float.parseFloat accepts.
		if (data < 1000) {
			result = data + " nA";
		} else if (data < 1000000) {
			result = data / 1000 + " uA";
		} else if (data < 1000000000) {
			result = data / 1000000 + " mA";
		} else {
			result = data / 1000000000 + " A";
		}
		return result;
	}

	/*
	 * Takes in entry the value taken off the current clamp and converts it to
	 * a formatted string with at most 2 decimal points, with the unit used (A, mA,
	 * µA or nA).
	 *
	 * NOTE: the return value has a variable amount of decimal points not
	 * always equal to 2!
	 */
	public static String consumptionStringConversionTruncated(final float data) {
		// The value is rounded half-even to at most two decimals, not cut. For example, 1234567 nA
		// becomes "1.23 mA".
		final NumberFormat myformat = NumberFormat.getInstance(Locale.US);

		myformat.setMinimumFractionDigits(0);
		myformat.setMaximumFractionDigits(2);

		String str;
		String unit;

		/* nA to use */
		if (data < 1000) {
			str = myformat.format(data);
			unit = "nA";
		} else {
			/* uA to use */
			if (data < 1000000) {
				str = myformat.format(data / 1000);
				unit = "\u00B5A";
			} else {
				/* mA to use */
				if (data < 1000000000) {
					str = myformat.format(data / 1000000);
					unit = "mA";
				} else {
					/* A to use */
					str = myformat.format(data / 1000000000);
					unit = "A";
				}
			}
		}
		final String result = str + " " + unit;
		return result;
	}

	/*
	 * Converts a frequency string to a value in Hz:
	 * set by input data[0] -> double string value
	 * set by input data[1] -> double unit converter  
	 * Returns -1 if the value cannot be parsed.
	 */
	public static float frequencyFloatConversion(final String data) {
		// -1 marks an empty, unparsable or unknown-unit input, so it is not confused with 0 Hz. A
		// missing space still throws.
		float returnVal = -1;

		if (!data.isEmpty()) {
			/* String data to GUI display : frequency value + unit and profile */

			final String mots[] = data.split(" ");

			final String unit = mots[1];
			try {
				final float floatValue = Float.parseFloat(mots[0]);

				if (unit.equalsIgnoreCase("GHz")) {
					returnVal = floatValue * 1000000000;
				} else if (unit.equalsIgnoreCase("MHz")) {
					returnVal = floatValue * 1000000;
				} else if (unit.equalsIgnoreCase("kHz")) {
					returnVal = floatValue * 1000;
				} else if (unit.equalsIgnoreCase("Hz")) {
					returnVal = floatValue * 1;
				}
			} catch (final NumberFormatException numberFormatException) {
				returnVal = -1;
			}
		}
		return returnVal;
	}

	/**
	 * Convert a String "value" to a float value in nA or keep the value to 0
	 *
	 * @param String
	 * @return float
	 */
	public static float consumptionFloatConversion(final String data) {

		float returnVal = 0;
		if (!data.isEmpty() && !data.equals("n/a")) {
			final String mots[] = data.split(" ");

			final String unit = mots[1];
			try {
				final float floatValue = Float.parseFloat(mots[0]);
				if (unit.equalsIgnoreCase("A")) {
					returnVal = floatValue * 1000000000;
				} else if (unit.equalsIgnoreCase("mA")) {
					returnVal = floatValue * 1000000;
				} else if (unit.equalsIgnoreCase("\u00B5A")) {
					returnVal = floatValue * 1000;
				} else if (unit.equalsIgnoreCase("nA")) {
					returnVal = floatValue * 1;
				}
			} catch (final NumberFormatException e) {
				returnVal = 0;
			}
		}
		return returnVal;

	}

	/**
	 * Convert a String "value" to a float value in nA or keep the value to 0
	 *
	 * @param data
	 * @return float
	 */
	public static float consumptionFloatConversionForCsv(final String data) {

		float returnVal = 0;
		if (!data.isEmpty()) {
			final String mots[] = data.split(" ");

			final String unit = mots[1];
			try {
				final float floatValue = Float.parseFloat(mots[0]);
				if (unit.equalsIgnoreCase("A")) {
					returnVal = floatValue * 1000000000;
				} else if (unit.equalsIgnoreCase("mA")) {
					returnVal = floatValue * 1000000;
				} else if (unit.equalsIgnoreCase("uA")) {
					returnVal = floatValue * 1000;
				} else if (unit.equalsIgnoreCase("nA")) {
					returnVal = floatValue;
				}
			} catch (final NumberFormatException e) {
				returnVal = 0;
			}
		}
		return returnVal;

	}

	/**
	 * Convert a String "value" to a float value in ns
	 *
	 * @param string
	 * @return float
	 */
	public static float timeFloatConversion(final String data) {
		// There is no empty check or try here, so empty or non-numeric text throws. BigDecimal
		// keeps the scaling exact until the final float: "1.5 ms" becomes 1500000. An unknown unit
		// gives 0.
		final String mots[] = data.split(" ");
		final String unit = mots[1];

		BigDecimal i1 = new BigDecimal(mots[0]);
		BigDecimal i2 = new BigDecimal("0");
		final BigDecimal i3;

		if (unit.equalsIgnoreCase("s")) {
			i3 = new BigDecimal("1000000000");
			i2 = i1.multiply(i3);
		} else if (unit.equalsIgnoreCase("ms")) {
			i3 = new BigDecimal("1000000");
			i2 = i1.multiply(i3);
		} else if (unit.equalsIgnoreCase("\u00B5s")) {
			i3 = new BigDecimal("1000");
			i2 = i1.multiply(i3);
		} else if (unit.equalsIgnoreCase("ns")) {
			i2 = i1;
		}

		return i2.floatValue();
	}

	/**
	 * Convert a String "value" to a float value in MHz
	 *
	 * @param data
	 * @return float
	 */
	public static float frequencyMHzFloatConversion(final String data) {
		float result = 0;
		if (!data.isEmpty()) {
			// An input without a space throws ArrayIndexOutOfBoundsException, which the catch does
			// not handle. An unknown unit gives 0.
			final String mots[] = data.split(" ");
			try {
				final float floatValue = Float.parseFloat(mots[0]);
				final String unit = mots[1];
				if (unit.equalsIgnoreCase("GHz")) {
					result = floatValue * 1000;
				} else if (unit.equalsIgnoreCase("MHz")) {
					result = floatValue;
				} else if (unit.equalsIgnoreCase("kHz")) {
					result = floatValue / 1000;
				} else if (unit.equalsIgnoreCase("Hz")) {
					result = floatValue / 1000000;
				}

			} catch (final NumberFormatException e) {

				result = 0;
			}
		}
		return result;
	}

	/**
	 * Splits a duration in hours into years, months, days and hours.
	 *
	 * @param batteryLifeEstimationInHours
	 * @return array of years, months, days and hours
	 */
	public static int[] getBatteryLifeEstimation(final double batteryLifeEstimationInHours) {
		int days;
		int month;
		int hours;
		int years;
		float monthRest;
		float yearsRest;
		float daysRest;
		final int[] batterylife = new int[4];

		// Each field is truncated and the rest carried down, using 30.416-day months. For example,
		// 10000 h gives {1, 1, 21, 6}. Float remainders can shift the last field by one.
		years = (int) (batteryLifeEstimationInHours / HOURS_IN_A_DAY / DAYS_IN_A_YEAR);
		batterylife[0] = years;
		yearsRest = (float) (batteryLifeEstimationInHours / HOURS_IN_A_DAY / DAYS_IN_A_YEAR - years);
		month = (int) ((yearsRest * DAYS_IN_A_YEAR) / DAYS_IN_A_MONTH);
		batterylife[1] = month;
		monthRest = ((yearsRest * DAYS_IN_A_YEAR) / DAYS_IN_A_MONTH) - month;
		days = (int) (monthRest * DAYS_IN_A_MONTH);
		batterylife[2] = days;
		daysRest = (monthRest * DAYS_IN_A_MONTH) - days;
		hours = (int) (daysRest * HOURS_IN_A_DAY);
		batterylife[3] = hours;
		return batterylife;
	}

	/**
	 * Converts a current in nA to a formatted string with the unit used
	 * (A, mA, µA or nA).
	 * 
	 * @param data
	 * @return
	 */
	public static String consumptionStringMilliAmpConversion(final double data) {
		String result;

		// Same output as consumptionStringConversion, but taking a double.
		if (data < 1000) {
			result = Compute.roundNbDigits(data, 2) + " nA";
		} else if (data < 1000000) {
			result = Compute.roundNbDigits(data / 1000, 2) + " \u00B5A";
		} else if (data < 1000000000) {
			result = Compute.roundNbDigits(data / 1000000, 2) + " mA";
		} else {
			result = Compute.roundNbDigits(data / 1000000000, 3) + " A";
		}
		return result;
	}

}
