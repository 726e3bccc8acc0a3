package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.SequenceFileProperties;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableFactory;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * This class contains all methods that are common to several classes
 *
 */
public final class SharedServices {
	static final Logger LOGGER = LogManager.getLogger(SharedServices.class.getName());

	/**
	 * Static helpers only; the thrown error also blocks instantiation through reflection.
	 */
	private SharedServices() {
		throw new AssertionError();
	}

	// This global variable is used to know if MCU has been selected thanks to loadConfig
	// true means load config has been used to select MCU, false means it's s not the case
	public static boolean loadConfigStatus = false;
	// This global variable is used to know if sequencer table is importing data if true or not if false
	public static boolean importConfigStatus = false;

	// Creating a Sequence table object
	public static AbstractSequenceTable currentSequenceTable = null;

	/**
	 * Created on the first call to getUndoRedoManager and reused afterwards.
	 */
	private static UndoRedoManager undoRedoManager = null;

	/**
	 * These codes are what detectOSInUse returns, so they must stay distinct.
	 */
	public static final int UNSUPPORTED_OS = 0; // 0 for UNSUPPORTED_OS
	public static final int WIN_OS = 1;         // 1 for WIN_OS
	public static final int LINUX_OS = 2;       // 2 for LINUX_OS 
	public static final int MAC_OS = 3;         // 3 for MAC_OS
	private static PeripheralService peripheralService = new PeripheralService();  
	
	// Build Power folder path in the user home
	public static String getPowerFolderPath() {
		// Backslashes become forward slashes so the appended "/..." path stays uniform on Windows.
		String userHome = System.getProperty("user.home").replace("\\", "/");
		String powerFolderPath = userHome + "/.stm32cubemx/plugins/power";

		return powerFolderPath;
	}

	/**
	 *  Delay method
	 * 
	 * @param value The value in seconds
	 */
	public static void delay(int value) {
		Traces.debugTrace("[SharedServices/delay] Delay of: " + value + " seconds...");

		try {
			// Sleeps in one-second steps, so zero or a negative value returns at once.
			for (int i = 0; i < value; i++) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException ie) {
			// An interrupt ends the wait early and sets the interrupt flag again so callers can
			// still see it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Converts a list of String to a list of Float
	 * 
	 * @param stringList The String List to convert
	 * @return the equivalent List of Float
	 */
	public static List<Float> convertListOfStringToFloat(List<String> stringList) { 

		List<Float> floatList = new ArrayList<>(); 

		// Now using Float valueOf() method, iterate through the list 
		for (String stringElement : stringList) { 

			// Text that is not a number throws NumberFormatException, so one bad entry fails the
			// whole list.
			Float floatElement = Float.valueOf(stringElement);

			// adding float values present in the floatsList 
			floatList.add(floatElement);    
		} 

		return floatList; 
	} 

	/**
	 * Converts a list of Float to a list of String
	 * 
	 * @param floatList The List of Float to convert
	 * @return the equivalent List of String
	 */
	public static List<String> convertListOfFloatToString(List<Float> floatList) { 

		// Order is kept, and a null element becomes the text "null".
		List<String> stringList = new ArrayList<>(); 

		// Now using String valueOf() method, iterate through the list 
		for (Float floatElement : floatList) { 

			// converting the float into string 
			String stringElement = String.valueOf(floatElement);

			stringList.add(stringElement);    
		} 

		return stringList; 
	} 


	/**
	 * Returns the path where the examples are
	 * 
	 * @return the examples folder path
	 */
	public static String getPowerExamplesFolderPath() {
		File exampleFilePath = new File(MicroXplorer.getDataBaseInstallationPath() + "/plugins/power/examples");

		return exampleFilePath.toString();
	}

	/**
	 * returns the path where the configuration files are 
	 * 
	 * @return the configuration file path
	 */
	public static String getPowerRfFolderPath() {
		File exampleFilePath = new File(MicroXplorer.getDataBaseInstallationPath() + "/plugins/power/rf");

		return exampleFilePath.toString();
	}

	/**
	 * Returns the path where the configuration files are 
	 * 
	 * @return the configuration file path
	 */
	public static String getPowerSubghzFolderPath() {
		File exampleFilePath = new File(MicroXplorer.getDataBaseInstallationPath() + "/plugins/power/subghz");

		return exampleFilePath.toString();
	}

	// method to Detect the Operating System in use 
	/**
	 * Detect OS in used
	 * 
	 * @return Unsupported, Windows, Linux or Mac OS
	 */
	public static int detectOSInUse() {
		// The checks run in this order, so any name containing "win" counts as Windows first.
		// Unix-like names other than Linux and macOS fall back to UNSUPPORTED_OS, as an unknown
		// name does.
		String osName = System.getProperty("os.name").toLowerCase();
		Traces.infoTrace("OS detected: " + osName);

		if (osName.indexOf("win") >= 0) {
			Traces.infoTrace("You are using Windows");
			return WIN_OS;
		} else if (osName.indexOf("mac") >= 0) {
			Traces.infoTrace("You are using MAC");
			return MAC_OS;
		} else if (osName.indexOf("linux") >= 0) {
			Traces.infoTrace("You are using LINUX");
			return LINUX_OS;
		} else if (osName.indexOf("nix") >= 0 || osName.indexOf("aix") >= 0) {
			Traces.infoTrace("You are using Unix");
			return UNSUPPORTED_OS;
		} else if (osName.indexOf("sunos") >= 0) {
			Traces.infoTrace("You are using Solaris");
			return UNSUPPORTED_OS;
		} else {
			Traces.infoTrace("Not able to detect OS");
			return UNSUPPORTED_OS;
		}
	}

	/**
	 * Sort the modes set as the reference sorted modes list
	 * 
	 * @param modesList The non-referecne list of modes
	 * @param referenceSortedModesList The reference list of modes which any sort list must be based onto
	 * @return
	 */
	public static Set<String> sortModesList(Set<String> modesList, List<String> referenceSortedModesList) {
		// The output follows the reference order, not that of modesList. Modes missing from the
		// reference are dropped and duplicates collapse. For example, reference [Run, Sleep, Stop]
		// with modes {Stop, Run, X} gives [Run, Stop].
		Set<String> sortedModesList = new LinkedHashSet<>();

		for (String sortedMode : referenceSortedModesList) {
			for (String nonSortedMode : modesList) {
				if (sortedMode.equals(nonSortedMode)) {
					sortedModesList.add(sortedMode);
				}
			}
		}

		return sortedModesList;
	}

	/**
	 * Transform String to peripherals List (separation by spaces)
	 * 
	 * @param peripherals String with spaces inside to split
	 * @return Individual peripherals String list
	 */
	public static List<String> stringToPeriphList(String peripherals) {
		List<String> listOfIPs = new ArrayList<>();
		// Splits on each single space, so "A  B" gives [A, "", B] and an empty string gives one
		// empty entry.
		String[] ips = peripherals.split(" ");

		Collections.addAll(listOfIPs, ips);

		return listOfIPs;
	}

	/**
	 * Moves TIM names of five characters (e.g. TIM15) to just after the last TIM entry. This
	 * happens only when the list also holds a four-character TIM name (e.g. TIM2). The given list
	 * is changed in place and returned. For example, [TIM1, TIM15, TIM2, USART1] becomes [TIM1,
	 * TIM2, TIM15, USART1].
	 */
	public static List<String> moveTIMxy(List<String> ipList) {
		List<String> ipTIMxyList = new ArrayList<>();
		int indexOfLatestTimer = 0;
		boolean foundTIMx = false;
		for (String ip: ipList) {
			if (ip.startsWith("TIM", 0)) {
				if (ip.length() == 5) { //Here we catch the TIMxy only
					ipTIMxyList.add(ip);
				}else if (!foundTIMx) { //Here we catch a TIMx but we continue to consider TIMxy as a temporary solution
					//we use this "if" because there can be multiple TIMx per core but all the TIMxy are considered for the first TIMx
					if (ip.length() == 4) {
						foundTIMx = true;
					}
				}
				// A TIM name of any length moves this index. For a repeated name, indexOf gives
				// the position of its first copy.
				indexOfLatestTimer = ipList.indexOf(ip);
			}
		}
		if (!ipTIMxyList.isEmpty() && foundTIMx) {
			for (String ipTIMxy: ipTIMxyList) {
				// Removing the name first shifts the entries after it left by one, so inserting at
				// the recorded index places it after the last timer.
				ipList.remove(ipTIMxy);
				ipList.add(indexOfLatestTimer, ipTIMxy);
			}
		}
		return ipList;
	}

	/**
	 * Transform String to peripherals List (separation by spaces) - Using tree set to order peripherals list
	 * 
	 * @param peripherals
	 *          String with spaces inside to split
	 * @return Individual peripherals String list
	 */
	public static Set<String> stringToPeriphSet(final String peripherals) {
		// TreeSet sorts by string order, so TIM10 comes before TIM2, and duplicate names collapse.
		Set<String> coreIps = new TreeSet<>();
		String[] ips = new String[500];
		// An empty string gives an empty set, unlike stringToPeriphList, which returns one empty
		// entry.
		if (peripherals.length() > 0) {
			ips = peripherals.split(" ");
		}

		if (peripherals.length() > 0) {
			for (String ip : ips) {
				coreIps.add(ip);
			}
		}

		return coreIps;
	}

	/**
	 * Get Undo/Redo manager singleton
	 * 
	 * @return UndoRedoManager
	 */
	public static UndoRedoManager getUndoRedoManager() {
		// Built on the first call and kept in the static field afterwards.
		if (undoRedoManager == null) {

			undoRedoManager = new UndoRedoManager();
		}

		return undoRedoManager;
	}

	/**
	 * Get sequence table singleton
	 * 
	 * @return SequenceTable
	 */
	public static AbstractSequenceTable getCurrentSequenceTable() {
		// Built by the factory on first use. Setting currentSequenceTable to null makes the next
		// call build a new one.
		if (currentSequenceTable == null) {

			currentSequenceTable = SequenceTableFactory.getSequenceTable();
		}

		return currentSequenceTable;
	}

	/**
	 * Convert peripherals list to peripherals String (separation by spaces)
	 * 
	 * @param peripherList
	 *          Individual peripherals String list
	 * @return String with spaces inside to split
	 */
	public static String peripherListToString(List<String> peripherList) {
		// Names are joined with single spaces, e.g. [ADC1, TIM2] gives "ADC1 TIM2"; an empty list
		// gives "".
		StringBuilder peripherString = new StringBuilder();

		if (!peripherList.isEmpty()) {
			for (String ipName : peripherList) {
				peripherString = addSeparatorToPeripheralName(peripherString, ipName);
			}
		}

		return peripherString.toString();
	}
	
	/**
	 * Add separator to a peripheral name
	 * 
	 * @param peripherString
	 * @param ipName
	 * @return
	 */
	private static StringBuilder addSeparatorToPeripheralName(StringBuilder peripherString, String ipName) {
		// A separator goes before every name except the first, so no leading or trailing space is
		// written.
		if (peripherString.length() == 0) {
			peripherString.append(ipName);
		} else {
			String peripheralNameSeparator = " ";
			peripherString.append(peripheralNameSeparator + ipName);
		}
		
		return peripherString;
	}

	/**
	 * Convert peripherals set to peripherals String (separation by spaces)
	 * 
	 * @param peripherList
	 *          Individual peripherals String list
	 * @return String with spaces inside to split
	 */
	public static String peripherSetToString(final Set<String> peripherList) {
		StringBuilder peripherString = new StringBuilder();

		if (!peripherList.isEmpty()) {	
			for (final String ipName : peripherList) {
				peripherString = addSeparatorToPeripheralName(peripherString, ipName);
			}
		}

		return peripherString.toString();
	}


	/**
	 * Convert peripherals collection to peripherals String (separation by spaces)
	 * 
	 * @param peripherList
	 *          Individual peripherals String list
	 * @return String with spaces inside to split
	 */
	public static String peripherCollectionToString(Collection<String> peripherList) {
		// Uses the same space-joined format as peripherListToString, in the collection's iteration
		// order. Empty names at the start leave no leading space.
		String peripherString = "";

		for (String ipName : peripherList) {
			if (peripherString.isEmpty()) {
				peripherString = ipName;
			} else {
				peripherString = peripherString + " " + ipName;
			}
		}

		return peripherString;
	}

	/**
	 * Only currently used peripherals in pinout are displayed
	 * 
	 * @return the list of peripherals currently used in pinout (following some criteria) for PCC
	 */
	public static List<String> usedPeripheralsInPinoutForPcc() {
		// First we get the peripherals used in pinout
		List<String> usedPeripheralsInPinout = new ArrayList<>();
		List<IP> peripheralsUsedInPinout = MxSystem.getMxMcu().getInUseIPs();

		for (IP peripheralUsedInPinout : peripheralsUsedInPinout) {
			String peripheralNameUsedInPinout = peripheralUsedInPinout.getInstanceName();
			//We remove the peripheral that don't have to be in PCC and the Cortex if there is one
			if (!Constant.IPS_NOT_IN_PCC.contains(peripheralNameUsedInPinout) && !peripheralNameUsedInPinout.contains("CORTEX_")) {
				usedPeripheralsInPinout.add(peripheralNameUsedInPinout);
			}
		}

		return  usedPeripheralsInPinout;
	}

	/**
	 * Get the defined property external file if any or the default property
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getProperty(String key, String defaultValue) {
		return MxSystem.getMxSystem().getProperty(key, defaultValue);
	}

	/**
	 * The property is reset to "0" right after it is read. Only the first call after a load sees
	 * the loaded count; later calls return "0" until the property is set again.
	 */
	public static String getNumberOfSteps() {
		String nbSteps = "0";

		// Without a loaded config, the number of steps stays 0
		if (loadConfigStatus) {
			nbSteps = getProperty("PCC.Seq0", "0");

			// We reset value of sequences[0] to be able to set value thanks to mx project property
			// It's a workaround
			MxSystem.getMxSystem().setProperty("PCC.Seq0", "0");
		}

		return nbSteps;
	}

	/**
	 * Converts from the [Y,M,D,H] array format to a String 
	 * 
	 * @param batteryLife The array of battery life data in [Y,M,D,H] format
	 * @return
	 */
	public static String getLifeEstimation(final int[] batteryLife) {
		// Example: [1, 2, 0, 5] gives 1 YEAR_UNIT, 2 MONTH_UNITs, 5 HOUR_UNITs, with an "s" added
		// above one. Zero or negative fields are left out. A wrong-length array is logged, and
		// like all zeros it gives "0".
		StringBuilder lifeEstimation = new StringBuilder("");

		// For the moment, battery result is composed of: [Y,M,D,H]
		if (batteryLife.length == 4) {

			int years = batteryLife[0];
			if (years > 0) {
				lifeEstimation.append(years).append(" ").append(PowerMsg.get().YEAR_UNIT);
				if (years > 1) {
					lifeEstimation.append("s");
				}
			}

			int months = batteryLife[1];
			if (months > 0) {
				if (lifeEstimation.length() > 0) {
					lifeEstimation.append(", "); //Add comma
				}
				lifeEstimation.append(months).append(" ").append(PowerMsg.get().MONTH_UNIT);
				if (months > 1) {
					lifeEstimation.append("s");
				}
			}

			int days = batteryLife[2];
			if (days > 0) {
				if (lifeEstimation.length() > 0) {
					lifeEstimation.append(", ");
				}
				lifeEstimation.append(days).append(" ").append(PowerMsg.get().DAY_UNIT);
				if (days > 1) {
					lifeEstimation.append("s");
				}
			}

			int hours = batteryLife[3];
			if (hours > 0) {
				if (lifeEstimation.length() > 0) {
					lifeEstimation.append(", ");
				}
				lifeEstimation.append(hours).append(" ").append(PowerMsg.get().HOUR_UNIT);
				if (hours > 1) {
					lifeEstimation.append("s");
				}
			}
		} else {
			Traces.errorTrace("Battery life data corrupted?");
		}

		if (lifeEstimation.length() == 0) {
			lifeEstimation.append("0");
		}

		return lifeEstimation.toString();
	}

	/**
	 * 
	 * Calculates the TAmax with the following formula:
	 * TAmax ≤ TJmax – RthJA x PDmax Where:
	 * 
	 * TAmax = maximum ambient temperature
	 * TJmax = maximum junction temperature (from the datasheet)
	 * RthJA = thermal resistance junction-ambient (from the datasheet)
	 * PDmax = maximum device power dissipation(W)
	 * 
	 * @param stepConsumption In nA
	 * @param selectedVdd The chosen Vdd VOS mode
	 * @return
	 */
	public static float calculateTaMax(final float stepConsumption, final float selectedVdd) {
		// Dividing by 1e9 turns nA into A, so the product with Vdd is in watts. Example:
		// 10,000,000 nA at 3.3 V is 0.033 W. With RthJA 50 and TJmax 125, the result is 125 - 1.65
		// = 123.35.
		final PowerInfo powerInfo = PowerInfo.getPowerInfo();

		final int packageJunctionToAmbientThResistance = powerInfo.getDatasheetThermalResistance();
		final int tjMax = powerInfo.getDatasheetTJMax();

		// Compute PDmax in watts
		// Formula is Vdd (VOS dependent) * max step consumption (in this step)
		float taMaxValue = (tjMax - ((stepConsumption / 1000000000) * selectedVdd * packageJunctionToAmbientThResistance));

		return taMaxValue;
	}

	/**
	 * 
	 * @param idd In mA
	 * @param vdd In V
	 * @param iddCore In mA
	 * @param vddCore In V
	 * @return
	 */
	public static float calculateMp1Wattage(final float idd, final float vdd, final float iddCore, final float vddCore) {
		// With currents in mA and voltages in V the result is in mW. For example, 100 mA at 3.3 V
		// plus 50 mA at 1.2 V gives 330 + 60 = 390.
		return (idd * vdd) + (iddCore * vddCore);
	}

	/**
	 * The full datasheet current consumption can only be matched in case where both cores run at their upper max frequency. 
	 * As real life use cases may vary, the current consumption is measured by the user so that we can retrieve the voltage 
	 * source behavior and provide insightful data. 
	 * Both xxxA and xxxB power holes are accounted in this consumption.
	 * 
	 * @param idd In A
	 * @param vdd In V
	 * @return
	 */
	public static float calculateH7DualCoreWattage(final float idd, final float vdd) {
		// With amps and volts the result is in watts.
		return (idd * vdd);
	}

	/**
	 * Used to check if a given ip is in the Clock Configuration
	 * 
	 * @param ipToCheck The ip name to check
	 * @param modeSelected The current mode selected
	 * @param clockConfig The current clock configuration
	 * @return If the given ip is in the Clock Configuration, then true, otherwise, false
	 */
	public static boolean checkIpInClockConfig(final String ipToCheck, final String modeSelected, final String clockConfig) {
		// Returns true only when all of these hold: the series and line are listed, the MCU name
		// contains a listed type, and the mode is listed. ipToCheck must also be a listed IP that
		// appears as a substring of clockConfig. A null mode or clock configuration gives false.
		boolean mcuCheck = false;
		boolean result = false;
		final PowerInfo powerInfo = PowerInfo.getPowerInfo();

		String currentSeries = powerInfo.getSeries();
		String currentLine = powerInfo.getLine();
		String currentMcu = powerInfo.getMcu();

		if (Constant.SERIES_WITH_AUTO_IP_CHECK.contains(currentSeries) && Constant.LINES_WITH_AUTO_IP_CHECK.contains(currentLine)) {		
			for (String mcuType : Constant.MCU_TYPE_WITH_AUTO_IP_CHECK) {
				if (currentMcu.contains(mcuType)) {
					mcuCheck = true;
				}
			}
		}

		if (mcuCheck && modeSelected != null && clockConfig != null) {			
			for (String mode : Constant.MODES_WITH_AUTO_IP_CHECK) {
				if (modeSelected.equals(mode)) {
					for (String ip : Constant.IPS_WIH_AUTO_IP_CHECK) {
						if (clockConfig.contains(ip) && ipToCheck.equals(ip)) {
							Traces.debugTrace("[SharedServices/checkIpInClockConfig] result: " + true);
							result = true;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Can return false only for the STM32F3 series with nb > 0 and a name from ADC1 to ADC4, and
	 * only when exactly one group is flagged. Example: ADC1 with ADC3 checked and ADC2 not sets
	 * only interface34, so the result is false. If ADC2 is also checked and computeAll is false,
	 * both flags are set and the result is true.
	 */
	public static boolean removeDigitalConso(final String peripheralName, final boolean computeAll, final List<String> peripherChecked, int nb) {
		boolean removeDigitalConsoFlag = true;

		// Interface 1&2 and interface 3&4 are mutually exclusive! We cannot activate
		// interface 1 & 3 for example or interface 2
		// & 3 e.g.

		// For flagging interface 1&2 groups for checking
		boolean interface12 = false;

		// For flagging interface 3&4 groups for checking
		boolean interface34 = false;

		if(PowerInfo.getPowerInfo().getSeries().contentEquals("STM32F3") && nb > 0 && peripheralName.matches("ADC[1-4]")) {

			switch (peripheralName) {
			case "ADC1":
				if (peripherChecked.contains("ADC3") || peripherChecked.contains("ADC4")) {
					interface34 = true;
					// computeAll only affects ADC1 and ADC3; the partner checks for ADC2 and ADC4
					// ignore it.
					if ((peripherChecked.contains("ADC2")) && (!computeAll)) {
						interface12 = true;
					}
				}
				break;
			case "ADC2":
				if (peripherChecked.contains("ADC3") || peripherChecked.contains("ADC4")) {
					interface34 = true;
					if ((peripherChecked.contains("ADC1"))) {
						interface12 = true;
					}
				}
				break;
			case "ADC3":
				if (peripherChecked.contains("ADC1") || peripherChecked.contains("ADC2")) {
					interface12 = true;
					if ((peripherChecked.contains("ADC4")) && (!computeAll)) {
						interface34 = true;
					}
				}
				break;
			case "ADC4":
				if (peripherChecked.contains("ADC1") || peripherChecked.contains("ADC2")) {
					interface12 = true;
					if ((peripherChecked.contains("ADC3"))) {
						interface34 = true;
					}
				}
				break;

			default:
				//Not used
			}
		}

		if (interface12 ^ interface34) {
			// We want only one interface to be in error in case of interface
			// crossing
			removeDigitalConsoFlag = false;
		}

		return removeDigitalConsoFlag;
	}

	public static String getProperty(Constant.LoadFileType fromExternalFile, String prefix, String key, String defaultValue) {
		
		String value;

		// The key is prefix + "." + key, e.g. "PCC" and "Seq0" give "PCC.Seq0". Any other load
		// type returns defaultValue without reading anything.
		if (fromExternalFile == Constant.LoadFileType.FROM_CONFIG_FILE) {
			value = getProperty(prefix + "." + key, defaultValue);
		} else if (fromExternalFile == Constant.LoadFileType.FROM_SEQUENCE_FILE) {
			value = SequenceFileProperties.getInstance().getProperties().getProperty(prefix + "." + key, defaultValue); 
		} else {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * Check if a string content contains an item from a list
	 * 
	 * @param inputStr
	 * @param items
	 * @return true if found otherwise false
	 */
	public static boolean stringContainsItemFromList(final String inputStr, final String[] items) {
		// Substring match that returns at the first item found inside inputStr.
		for (int i = 0; i < items.length; i++) {
			if (inputStr.contains(items[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Helper for in use peripherals
	 * 
	 * @param ipName
	 * @return
	 */
	public static boolean pinoutUsedPeripherals(final String ipName) {
		
		//Get peripheral Name (e.g. FMC_FLASH_ALL = FMC)
		String peripheralName = peripheralService.getPeripheralName(ipName);
		// Matches the mapped name exactly against the in-use instances;
		// pinoutUsedPeripheralsByCore matches by substring instead.
		final List<IP> pinoutUsedPeripharalsList = MxSystem.getMxMcu().getInUseIPs();

		if (!pinoutUsedPeripharalsList.isEmpty()) {
			for (final IP peripheralsUsed : pinoutUsedPeripharalsList) {
				if (peripheralsUsed.getInstanceName().equals(peripheralName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Helper for in use peripherals
	 * 
	 * @param ipName
	 * @param coreName
	 * @return
	 */
	public static boolean pinoutUsedPeripheralsByCore(final String ipName, final String coreName) {
		final List<IP> pinoutUsedPeripharalsList = MxSystem.getMxMcu().getUsedCoreIps(coreName);

		if (!pinoutUsedPeripharalsList.isEmpty()) {
			for (final IP peripheralsUsed : pinoutUsedPeripharalsList) {
				// Substring match, so "TIM1" also matches an instance named TIM15.
				if (peripheralsUsed.getInstanceName().contains(ipName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Check if a gpio is used in pinout view
	 * 
	 * @param gpioName
	 * @return
	 */
	public static boolean isGpioUsedInPinoutView(String gpioName) {
		return PowerInfo.getPowerInfo().getUsedGpiosList().contains(gpioName);
	}
	
	/**
	 * To fill JComboBox with a list of strings
	 * 
	 * @param comboBox JComboBox to fill
	 * @param itemList List of items (of type String) to set
	 */
	public static void fillComboBoxWithStringItems(final JComboBox<String> comboBox, final Set<String> itemList) {
		// The placeholder is added only for two or more items. With a single item, that item is
		// added first and so becomes the selection.
		comboBox.removeAllItems();
		if (itemList.size() > 1) {
			comboBox.addItem(PowerMsg.get().CHOOSE_ITEM);
		}
		for (String item : itemList) {
			comboBox.addItem(item);
		}
	}
}
