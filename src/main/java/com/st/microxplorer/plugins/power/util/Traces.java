package com.st.microxplorer.plugins.power.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * The class used for driver traces
 *
 */
public final class Traces {
	  static final Logger LOGGER = LogManager.getLogger(Traces.class.getName());

	/**
	 * hidden constructor
	 */
	private Traces() {
		// Static helpers only; the thrown error also blocks instantiation through reflection.
		throw new AssertionError();
	}

	private static final String TRACES_TRACE_LEVEL_CTE = "PCCTRACES";
	private static final String TRACES_MODULE_NAME_CTE = "PCC";

	/**
	 * Get trace level Check the environment var and system var
	 * 
	 * @return trace level OR NULL if not defined
	 */
	public static String getTraceLevel() {
		// The environment variable wins over the system property of the same name. It is read on
		// every trace call, so a changed property applies at once.
		String trclvl = System.getenv(TRACES_TRACE_LEVEL_CTE);
		if (trclvl == null) {
			trclvl = System.getProperty(TRACES_TRACE_LEVEL_CTE);
		}
		return trclvl;
	}

	/**
	 * Information level trace bloc
	 * 
	 * @param trace
	 */
	public static void infoTrace(String trace) {
		String traces = Traces.getTraceLevel();
		// "ALL" matches in any case, but the level words are case-sensitive substrings, so
		// "INFO,ERROR" enables both. Output goes to standard output, not to LOGGER.
		if (traces != null && (traces.equalsIgnoreCase("ALL") || traces.contains("INFO"))) {
			System.out.println("[INFO:" + TRACES_MODULE_NAME_CTE + "] : " + trace);
		}
	}

	/**
	 * Warning level trace bloc
	 * 
	 * @param trace
	 */
	public static void warningTrace(String trace) {
		String traces = Traces.getTraceLevel();
		if (traces != null && (traces.equalsIgnoreCase("ALL") || traces.contains("WARNING"))) {
			System.out.println("[WARNING:" + TRACES_MODULE_NAME_CTE + "] : " + trace);
		}
	}

	/**
	 * Debug level trace bloc
	 * 
	 * @param trace
	 */
	public static void debugTrace(String trace) {
		String traces = Traces.getTraceLevel();
		if (traces != null && (traces.equalsIgnoreCase("ALL") || traces.contains("DEBUG"))) {
			System.out.println("[DEBUG:" + TRACES_MODULE_NAME_CTE + "] : " + trace);
		}
	}

	/**
	 * Exception level trace bloc
	 * 
	 * @param trace
	 */
	public static void exceptionTrace(String trace) {
		String traces = Traces.getTraceLevel();
		if (traces != null && (traces.equalsIgnoreCase("ALL") || traces.contains("EXCEPTION"))) {
			System.out.println("[EXCEPTION:" + TRACES_MODULE_NAME_CTE + "] : " + trace);
		}
	}

	/**
	 * Error level trace bloc
	 * 
	 * @param trace
	 */
	public static void errorTrace(String trace) {
		String traces = Traces.getTraceLevel();
		if (traces != null && (traces.equalsIgnoreCase("ALL") || traces.contains("ERROR"))) {
			System.out.println("[ERROR:" + TRACES_MODULE_NAME_CTE + "] : " + trace);
		}
	}

}
