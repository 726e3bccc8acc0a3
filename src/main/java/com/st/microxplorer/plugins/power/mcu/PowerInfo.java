/*
 * Holds one shared context for the selected microcontroller (series, line, part number, die number
 * and datasheet document id) and answers the power tool's queries about it. Callers obtain the
 * instance with getPowerInfo, call setSingletonFields with the new chip, then call init. init
 * loads series, die, consumption, battery and SMPS XML data, builds the use-case list, and picks a
 * starting temperature and supply voltage. The rest of the class answers questions about that
 * state: the many is…/isMcu… checks that compare series, line, die or part strings, and
 * per-peripheral consumption estimates. It also validates power-mode and SMPS transitions between
 * sequence steps, and forwards filter and current-use-case queries to the use-case list. It
 * further stores the listeners, model and controller used by the dashboard.
 */
package com.st.microxplorer.plugins.power.mcu;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.api.APIBattery;
import com.st.microxplorer.plugins.power.api.APIConsumption;
import com.st.microxplorer.plugins.power.api.APIDie;
import com.st.microxplorer.plugins.power.api.APISeries;
import com.st.microxplorer.plugins.power.api.APISmps;
import com.st.microxplorer.plugins.power.api.AllSeriesDatasheets;
import com.st.microxplorer.plugins.power.api.AllSeriesDie;
import com.st.microxplorer.plugins.power.api.AllSeriesLine;
import com.st.microxplorer.plugins.power.api.AllSeriesOperatingPowerMode;
import com.st.microxplorer.plugins.power.api.AllSeriesPowerMode;
import com.st.microxplorer.plugins.power.api.AllSeriesSeries;
import com.st.microxplorer.plugins.power.api.AllSeriesWakeUp;
import com.st.microxplorer.plugins.power.api.AllSeriesWakeUpTimes;
import com.st.microxplorer.plugins.power.api.DieDatasheet;
import com.st.microxplorer.plugins.power.api.DiePeripheral;
import com.st.microxplorer.plugins.power.api.DiePowerMode;
import com.st.microxplorer.plugins.power.api.SmpsCondition;
import com.st.microxplorer.plugins.power.api.SmpsMode;
import com.st.microxplorer.plugins.power.gui.parameterpanel.rf.BlePane;
import com.st.microxplorer.plugins.power.gui.parameterpanel.rf.ThreadPane;
import com.st.microxplorer.plugins.power.gui.parameterpanel.rf.ZigbeePane;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.mcu.usecaselist.IUseCaseList;
import com.st.microxplorer.plugins.power.mcu.usecaselist.InterpolationData;
import com.st.microxplorer.plugins.power.mcu.usecaselist.UseCaseList;
import com.st.microxplorer.plugins.power.mcu.usecaselist.UseCaseListFactory;
import com.st.microxplorer.plugins.power.mcu.usecaselist.UseCaseListH7Mp1;
import com.st.microxplorer.plugins.power.ss.powerdashboard.controler.Controller;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.Model;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.WelcomeUseCase;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.IncorrectSeriesDataException;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PowerInfo {
    /**
     * Shared Log4j logger named after this class, visible across the package.
     */
    static final Logger LOGGER = LogManager.getLogger(PowerInfo.class.getName());

    /**
     * Created lazily by getPowerInfo under CLASS_LOCK. It stays null until the first call, and
     * getCategory reads it directly instead of this.
     */
    private static PowerInfo powerInfo = null;

    private static final String BATTERY_XML_FILENAME = "Battery.xml";
    private static final String SMPS_XML_FILENAME = "Smps.xml";

    //********************************** local data

    // Chip context
    private String series;
    private String line;
    private String mcu;
    private String partNumber;
    /**
     * Reset to "" by setSingletonFields and filled by setDieAndDatashet during init. Many
     * predicates compare it, so before init they all see "" and answer false.
     */
    private String dieNumber = "";
    /**
     * Document id of the datasheet that matched the part number. getDatasheetDocIDAndRevision and
     * getDatasheetInternetId look up datasheet rows with it.
     */
    private String docID = ""; // document number
    /**
     * Chosen by init: the only temperature the consumption data offers, otherwise 25.
     * setTemperature can change it later, and initModel reads it.
     */
    private int temperature;
    /**
     * Stays null until init or setVdd assigns it, which is why isIncomplete tests it.
     */
    private Float vdd;
    /**
     * Battery catalogue loaded from the installation's Battery.xml. The fetchBattery… methods use
     * it when the database argument equals the default type.
     */
    private APIBattery apiBattery;
    /**
     * User battery catalogue. loadXMLFiles creates it empty, and only loadUserBatteryFile fills
     * it. Every non-default database argument reads from it.
     */
    private APIBattery apiUserBattery;
    /**
     * SMPS catalogue loaded from the installation's Smps.xml, read for the default database type.
     */
    private APISmps apiSmps;
    /**
     * User SMPS catalogue. It starts empty on each loadXMLFiles and is filled only by
     * loadUserSmpsFile.
     */
    private APISmps apiUserSmps;
    private APIConsumption apiConsumption;
    private APIDie apiDie;
    private APISeries apiSeries;
    /**
     * Comes from UseCaseListFactory in init. Several methods cast it to UseCaseList or
     * UseCaseListH7Mp1, and such a cast throws ClassCastException if the factory returned another
     * implementation.
     */
    private IUseCaseList useCaseList;
    private PeripheralList peripheralList;
    private DatasheetList datasheetList;
    /**
     * Folder for use-case dumps. It stays "" when neither the environment nor the system
     * properties define PCC_LOGDIR, and "" turns saveUseCasesFile into a no-op.
     */
    private String logFolder = "";
    /**
     * Stays null until loadXMLFiles finds the selected series. Transition checks, wake-up lookups
     * and die selection all read from it.
     */
    private AllSeriesSeries seriesData; // Data coming from series.xml file
    /**
     * Copied from the sequence table right after each checkOneTransition call, so it always
     * describes the latest check.
     */
    private String logForOneTransition;
    private String smpsLogForOneTransition;
    /**
     * The lock is the PowerInfo Class object itself, so any static synchronized method of this
     * class would contend for the same monitor.
     */
    private static final Object CLASS_LOCK = PowerInfo.class;
    /**
     * Only stored here. setSmpsTransitionCheckerFlag writes it and isSmpsTransitionCheckerEnabled
     * reads it back.
     */
    private boolean smpsTransitionCheckerFlag = false;

    // RF part
    private BlePane blePane;
    private ZigbeePane zigbeePane;
    private ThreadPane threadPane;
    private float subghzConsumptionWithTx;
    private float subghzConsumptionWithRx;
    /**
     * Set from outside through setSmpsForSubGhz and reported by isSmpsOfSubGhzEnabled.
     */
    private boolean smpsForSubGhz;

    /**
     * Decides the bridge auto-selection answers in isABridgeWithAutoSelection and
     * isNotABridgeWithAutoSelection.
     */
    private final PeripheralService peripheralService = new PeripheralService();

    /**
     * The listeners below are only stored and handed back. GUI parts register them here so that
     * other parts can fetch the same instances through the singleton.
     */
    private PropertyChangeListener propertyDashboardChangeListener;
    private PropertyChangeListener propertyVddBoxChangeListener;
    private PropertyChangeListener propertyInitBatteryChangeListener;
    private PropertyChangeListener propertyInitBatteryLabelsChangeListener;
    private PropertyChangeListener propertySequenceEqualityChange;
    private PropertyChangeListener propertyTemperatureChangeListener;
    private PropertyChangeListener saveConfigListener;
    /**
     * Taken from the PowerBattery singleton when this instance is built. setPowerBattery can
     * replace it.
     */
    private PowerBattery powerBattery = PowerBattery.getPowerBattery();
    private Controller controller;
    private Model model;
    /**
     * Checkbox state reported by saveInitialSequence.
     */
    private boolean isSaveInitialSequenceCheckboxChecked;
    private boolean isRefreshEnabled;
    /**
     * Result of the last isCurrentSequencePropertyEqualsToSequenceTable call.
     * getCurrentSequencePropertyEqualsToSequenceTable returns it without recomputing.
     */
    private boolean isCurrentSequencePropertyEqualsToSequenceTable;
    /**
     * Plain stored value with a getter and a setter. This class never computes it.
     */
    private int maxConsumption;

    // Singleton structure
    private PowerInfo() {
    }

    public static PowerInfo getPowerInfo() {
        // Both the null check and the creation happen under the lock, so two threads calling at
        // once still share one instance.
        synchronized (CLASS_LOCK) {
        	if(powerInfo == null){
        		powerInfo = new PowerInfo();
        	}
        	return powerInfo;
        }
    }

    //********************************** set functions

    public void setSingletonFields( String series, String line, String mcu, String partNumber) {
        // The new chip identity replaces the old one, but no data is loaded here. init must follow
        // before any consumption or die query.
        this.series = series;
        this.line = line;
        this.mcu = mcu;
        this.partNumber = partNumber;
        // Clearing these keeps the die and datasheet of the previous chip from leaking into the
        // next setDieAndDatashet. That method leaves them untouched when no datasheet matches.
        this.dieNumber = "";
        this.docID = "";
    }

    public String getDieNumber()  { return this.dieNumber; }

    public void init() throws DbException, FileNotFoundException, IncorrectSeriesDataException {
        // The environment variable wins, then the system property of the same name. With neither,
        // the folder is "", and use-case dumps are skipped.
        this.logFolder = System.getenv("PCC_LOGDIR");
        if (this.logFolder == null) {
      	  this.logFolder = System.getProperty("PCC_LOGDIR");
      	  if (this.logFolder == null) {
      		  this.logFolder = "";
      	  }
        }

        // Must run first: it sets dieNumber and loads apiConsumption, which the temperature,
        // voltage and use-case steps below read. When the series is not found it throws
        // IncorrectSeriesDataException, and the rest of init is skipped.
        this.loadXMLFiles(
      		  this.series);
        this.useCaseList = UseCaseListFactory.getUseCaseList();
        List<Integer> temperatureList = this.getTemperatureList();
        // getTemperatureList never returns an empty list, because it adds 25 when the data has
        // none. For example, [85] gives 85, while [25, 85] falls back to 25.
        if (temperatureList.size() == 1) {
      	  this.temperature = temperatureList.get(0);
        }
        else {
      	  Traces.debugTrace("[PowerInfo/init] temperatureList: " + temperatureList);
      	  this.temperature = 25;
        }

        // A single supply voltage is used as is. Otherwise getTypicalVdd chooses one: for example
        // ["1.8","3.0","3.3"] gives 3.0 unless the die has a special preset.
        List<String> vddList = this.getVddList();
        if (vddList.size() == 1 ) {
      	  this.vdd = Float.valueOf(vddList.get(0));
        }
        else {
      	  this.vdd = Float.valueOf(getTypicalVdd());
        }

        // The full use-case list is built only when the data has exactly one temperature and that
        // temperature is positive. The vdd test always passes here, since Float.valueOf never
        // returns null. All other cases build the list at 25 degrees.
        if (temperatureList.size() == 1 && this.vdd != null && this.temperature > 0) {
      	  this.getAllUseCases();
        }
        else {
    	// Default preset at initialization
      	  this.getUseCasesAtOneTemperature(25);
        }

        // Both lists are filled from apiDie, which loadXMLFiles has just loaded, so they must come
        // after that call.
        this.peripheralList = new PeripheralList();
        this.setPeripheralList();

        this.datasheetList = new DatasheetList();
        this.setDatasheetList();

    }

    //********************************** get & set functions

    public String getLogForOneTransition()  { return this.logForOneTransition; }
    public String getSmpsLogForOneTransition()  { return this.smpsLogForOneTransition; }

    public DatasheetList getDatasheetList()  {  return this.datasheetList; }

    public String getDocID()  {  return this.docID; }

    public String getSeries()  { return this.series; }
    public String getLine()  { return this.line; }
    public String getMcu()  { return this.mcu; }
    public String getPartNumber()  { return this.partNumber; }
    
    public int getTemperature()  { return this.temperature; }
    public Float getVdd()  { return this.vdd; }

    public float getSubghzConsumptionWithTx()  { return this.subghzConsumptionWithTx;  }
    public float getSubghzConsumptionWithRx()  { return this.subghzConsumptionWithRx;  }

    public APIConsumption getApiConsumption()  { return this.apiConsumption; }
    
    public String getLogFolder()  { return this.logFolder; }
    /**
     * Both counts come from the use-case list, so calling them before init dereferences a null
     * field.
     */
    public int getNbUseCasesAvailable() { return this.useCaseList.getNbValidUseCases(); }
    public int getNumberUseCases()      { return this.useCaseList.getNumberUseCases(); }

    public PeripheralList getPeripheralList()  { return this.peripheralList; }

    public void setTemperature(int temperature)  { this.temperature = temperature; }
    public void setVdd(Float vdd)  { this.vdd = vdd; }

    public void setBlePane(BlePane blePane) { this.blePane  = blePane; }
    public void setZigbeePane(ZigbeePane zigbeePane) { this.zigbeePane  = zigbeePane; }
    public void setThreadPane(ThreadPane threadPane) { this.threadPane  = threadPane; }

    public BlePane getBlePane()  { return this.blePane; }
    public ZigbeePane getZigbeePane()  { return this.zigbeePane; }
    public ThreadPane getThreadPane()  { return this.threadPane; }


    public void setSubghzConsumptionWithTx(float subghzConsumptionWithTx)  { this.subghzConsumptionWithTx = subghzConsumptionWithTx; }
    public void setSubghzConsumptionWithRx(float subghzConsumptionWithRx)  { this.subghzConsumptionWithRx = subghzConsumptionWithRx; }

    private void setLogForOneTransition(String logForOneTransition)  { this.logForOneTransition = logForOneTransition; }

    private void setSmpsLogForOneTransition(String logForOneTransition)  { this.smpsLogForOneTransition = logForOneTransition; }

    /**
     * Replaces the peripheral table with the peripherals of the loaded die file. getCPUFreq and
     * the consumption methods read prescalers, maximum frequencies and currents from this table.
     */
    private void setPeripheralList() {
		List<DiePeripheral> peripheralsFound = this.apiDie.getPeripherals();
		this.peripheralList.setPeripherals(peripheralsFound);
	}

	private void setDatasheetList() {
		List<DieDatasheet> datasheets = this.apiDie.getDatasheetData();
		this.datasheetList.setDatasheets(datasheets);
	}

	/**
	 * Returns the list of GPIOs available. Pins without a port name are excluded.
	 *
	 * @return the list of GPIOs
	 */
	public List<String>  getGpiosList() {
		// Gathers the distinct GPIO bank names of the current pinout in first-seen order. The bank
		// letter is the second character of the port name, so "PA5" gives "GPIOA". Port names must
		// have at least two characters, or charAt(1) throws.
		List<String> listPorts = new ArrayList<>();
		// Reads the pinout of the MCU currently open in MxSystem, which is not necessarily the
		// part stored in this instance.
		List<Pin> pinList = MxSystem.getMxMcu().pinOut;
		for (Pin pin : pinList) {
			String portName = pin.getPortName();
			if (!portName.isEmpty()) {
				String gpioName = "GPIO" + portName.charAt(1);
				// Many pins share a bank, so this check keeps a single entry per bank.
				if (!listPorts.contains(gpioName)) {
					listPorts.add(gpioName);
				}
			}
		}
		return listPorts;
	}

	/**
	 * Returns the list of GPIOs used. Pins without a port name are excluded.
	 *
	 * @return the list of GPIOs used
	 */
	public List<String> getUsedGpiosList() {
		// Same derivation as getGpiosList, but it counts only pins whose isFree() is false. A bank
		// appears once any of its pins is in use.
		List<String> listPorts = new ArrayList<>();
		List<Pin> pinList = MxSystem.getMxMcu().pinOut;
		for (Pin pin : pinList) {
			String portName = pin.getPortName();
			if (!pin.isFree() && !portName.isEmpty()) {
				String gpioName = "GPIO" + portName.charAt(1);
				if (!listPorts.contains(gpioName)) {
					listPorts.add(gpioName);
				}
			}
		}
		return listPorts;
	}

	/**
	 * Replaces every API object, then merges series data from each power plugin directory. It
	 * derives the die from the matched datasheet and loads the die, consumption, battery and SMPS
	 * files.
	 */
	private void loadXMLFiles(String series) throws DbException, FileNotFoundException, IncorrectSeriesDataException {
	    // Battery and SMPS files always come from this installation path, whatever MCU is chosen.
	    // Die and consumption files are resolved per MCU through DbFinder below.
	    String pathName = MicroXplorer.getDataBaseInstallationPath();
        String batteryFullFileName = pathName + "/plugins/power/Battery.xml";
        String smpsFullFileName = pathName + "/plugins/power/Smps.xml";

        // Create new objects every time a new MCU is chosen
        this.apiConsumption = new APIConsumption();
        this.apiBattery = new APIBattery();
        this.apiUserBattery = new APIBattery();
        this.apiSmps = new APISmps();
        this.apiUserSmps = new APISmps();
        this.apiDie = new APIDie();
        this.apiSeries = new APISeries();
        // Cleared so that the first directory yielding data becomes the base in the loop below.
        this.seriesData = null;

        final String mainNode = "//AllSeries/Series";

        ArrayList<String> dirList = ApplicationProperties.getDirectories(pathName, "/plugins/power");

        // The first series data found is completed by the lines of the following directories
        for (String dir : dirList) {
	        // A directory without series.xml loads nothing new, but getSeriesData is still queried
	        // on whatever apiSeries holds from earlier directories.
	        if (new File(dir + "/series.xml").exists()) {
        		// Allow to load all series
	    		this.apiSeries.loadAllSeries(dir + "/series.xml");
	        }
	        // While no base exists, each directory's result is tried as the base. Once one is set,
	        // later results contribute only their lines, which are appended to the base's line
	        // list.
	        if (this.seriesData == null) {
	            // First one, all subsequently read files will complete this one
	            this.seriesData = this.apiSeries.getSeriesData(series, mainNode);
	        } else {
	            AllSeriesSeries patch =  this.apiSeries.getSeriesData(series, mainNode);
	            if (patch != null) {
	                // Only lines are merged; modes, operating modes and SMPS modes come from the
	                // base directory alone.
	                this.seriesData.getLines().addAll(patch.getLines());
	            }
	         }
        }

        // A series missing from every directory is fatal. The code traces an error and throws,
        // leaving the die and consumption data unloaded.
        if (this.seriesData != null) {
        	// Set die number and document number of the current selected MCU
        	this.setDieAndDatashet();

        	// The die number is rewritten only when the open MCU reports exactly one core. For
        	// example, "497" becomes "497-single", so the files read are die_497-single.xml and
        	// consumption_die_497-single.xml.
        	if ("497".equals(this.dieNumber) && isMcuUsedInSingleCore()) {
        		// Single core use of die 497 has its own data files
        		this.dieNumber = "497-single";
        	}
            // The file name is built from the die number. For example, dieNumber "480" gives
            // "/plugins/power/die_480.xml" and "/plugins/power/consumption_die_480.xml".
            String dieFullFileName = DbFinder.getFilePathLinkedToMcu("/plugins/power/die_" + this.dieNumber + ".xml");
            String consumptionFullFileName =  DbFinder.getFilePathLinkedToMcu("/plugins/power/consumption_die_" + this.dieNumber +".xml");

            this.apiDie.loadDie(dieFullFileName);
            this.apiConsumption.loadConsumption(consumptionFullFileName);
            // Loaded only on this success path. On the exception path the new APIBattery and
            // APISmps objects stay empty.
            this.apiBattery.loadBattery(batteryFullFileName);
            this.apiSmps.loadSmps(smpsFullFileName);
        } else {
            Traces.errorTrace("seriesData == null !!!");
            throw new IncorrectSeriesDataException("seriesData is null");
        }
	}


    /**
     * True for the single series named in the switch, for the dual-core power-domain lines, and
     * for die "480". The later checks only ever raise the flag, never clear it.
     */
    public boolean isKeySupported() {
        boolean status = false;

        switch (this.series) {

            case "STM32G4":
                status = true;
                break;

            default:
                break;
        }

        if (isPowerDomainsOnDualCoreMcuType()) {
            status = true;
        }

        if (isTinyH7Mcu()) {
            status = true;
        }

        return status;
    }

    public boolean isSmpsTransitionCheckerEnabled() {
		return this.smpsTransitionCheckerFlag;
	}

	public boolean isSmpsOfSubGhzEnabled() {
		return this.smpsForSubGhz;
	}

    public boolean isMcuWithExternalSmps() {
		return isMcuWithSmps(this.mcu);
	}

    /**
     * The suffix test uses the mcu argument, but isL5McuWithExternalSmps always inspects this.mcu.
     * Passing another part name therefore mixes both parts into the answer.
     */
    public boolean isMcuWithSmps(String mcu) {
    	boolean status = false;

		// Example: in the first series named here, an argument ending in "xP" returns true; one
		// ending in "xQ" returns true only through the second test, which reads this.mcu.
		if ((this.series.equals("STM32L4") && mcu.endsWith("xP")) || isL5McuWithExternalSmps()) {
			status = true;
		}

    	return status;
	}

    public boolean isL5McuWithExternalSmps() {
    	return this.series.equals("STM32L5") && this.mcu.endsWith("xP");
    }

    public boolean isU5OrL5McuWithInternalSmps() {
    	// Either of the two series qualifies, and only part names ending in "xQ" do.
    	return (this.series.equals("STM32L5") || "STM32U5".equals(this.series))
    			&& this.mcu.endsWith("xQ");
    }

    public boolean isLittleH7Mcu() {
		return this.dieNumber.equals("483");
	}

	/**
	 * Needs the exact value-line string and a part name not ending in "xQ". Any other suffix
	 * counts as "without SMPS".
	 */
	public boolean isLittleSharkValueLineWithoutSmps() {
		return this.line.equals("STM32H730 Value line") && !this.mcu.endsWith("xQ");
	}

	/**
	 * True for the exact line string, or for any value-line part accepted by
	 * isLittleSharkValueLineWithoutSmps.
	 */
	public boolean isLittleSharkWithLdoWithoutInternalSmps() {
		return this.line.equals("STM32H723/733") || isLittleSharkValueLineWithoutSmps();
	}

	/**
	 * Matches three exact part names only. Any other spelling of the same parts returns false.
	 */
	public boolean isLittleSharkWithoutLdoWithInternalSmps() {
		return this.mcu.equals("STM32H735RGVx") ||
			   this.mcu.equals("STM32H725REVx") || this.mcu.equals("STM32H725RGVx");
	}

	/**
	 * Tells whether a core range label appears inside a vcore description. The match is a
	 * case-sensitive substring test, so range "1" also matches a vcore containing "10".
	 */
	public boolean isRangeCompatible(String range, String vcore) {
		boolean status = false;

		// Either argument null, or a series outside the switch, gives false.
		if (range != null && vcore != null) {
			switch (this.series) {
				case "STM32L5":
				case "STM32WL":
				case "STM32WB":
					if (vcore.contains(range)) {
						status = true;
					}
					break;

				case "STM32H7":
					// For the H7 series the substring test applies only when the die is "483";
					// every other die of that series returns false.
					if (isLittleH7Mcu() && vcore.contains(range)) {
						status = true;
					}
					break;

			default:
				break;
		    }
	    }

		return status;
	}

 	public boolean isMcuWithSeveralTemperatures() {
		// Combines series tests and die tests; any single match is enough, and the dual-core test
		// covers the lines listed in isDualCoreMcuType.
		return isDualCoreMcuType() || isTinyH7Mcu() || isLittleH7Mcu() || "479".equals(this.dieNumber) ||
				isBeeMcu() || isCobraMcu()  || "450".equals(this.dieNumber) || "STM32H5".equals(this.series) ||
				isSpiderMcu() || "485".equals(this.dieNumber) || "STM32U0".equals(this.series) ||
				"STM32U3".equals(this.series) || "STM32N6".equals(this.series);
	}

	public boolean isMcuWithRf() {
		return this.series.equals("STM32WB");
	}

	public boolean isMcuWithZigbee() {
		// Zigbee and Thread use the same die test, so they are always enabled together.
		return isDoryMcu() || isDoryValueLineMcu();
	}

	public boolean isMcuWithThread() {
		return isDoryMcu() || isDoryValueLineMcu();
	}

	public boolean isMcuWithSubModes() {
        return isH7OrMp1Mcu();
    }

	public boolean isMcuWithSecondaryIdd() {
		return isMp1Mcu();
	}

    public boolean isMp1Mcu() {
        return this.series.equals("STM32MP1");
    }

    public boolean isTinyWildcatMcu() {
        return "501".equals(this.dieNumber);
    }

    /**
     * Exact line strings only. isDualCoreMcuType also lists several of these lines, so a caller
     * can see both answers true for one part.
     */
    public boolean isMp1SingleCoreMcu() {
        return this.line.equals("STM32MP151") || this.line.equals("STM32MP131") ||
                this.line.equals("STM32MP133") || this.line.equals("STM32MP135");
    }

    public boolean isH7OrMp1Mcu() {
        // Die "485" is excluded from the series test, but every part of the MP1 series counts.
        return (this.series.equals("STM32H7") && !"485".equals(this.dieNumber)) || isMp1Mcu();
    }

    public boolean isF4Mcu() {
        return this.mcu.startsWith("STM32F4");
    }

    public boolean isSpiderMcu() {
        return this.series.equals("STM32C0");
    }

    /**
     * Both the bridge and non-bridge answers need auto-selection support. When it is off, both
     * return false, so they are not complements of each other.
     */
    public boolean isABridgeWithAutoSelection( String peripheralName) {
        boolean status = false;

        if (this.peripheralService.isBridgeAutoSelectionSupported() && this.peripheralService.isABridge(peripheralName))  {
            status = true;
        }

        return status;
    }

    public boolean isNotABridgeWithAutoSelection(String peripheralName) {
        boolean status = false;

        if (this.peripheralService.isBridgeAutoSelectionSupported() && !this.peripheralService.isABridge(peripheralName))  {
            status = true;
        }

        return status;
    }

    public boolean isExamplesFeatureSupported() {
        // Requires either one of the two dual-core lines, or the MP1 series minus three of its
        // lines.
        return isH7DualCoreSupported() || (this.series.equals("STM32MP1") &&
            !this.line.equals("STM32MP131") && !this.line.equals("STM32MP133") &&
            !this.line.equals("STM32MP135"));
    }

    public boolean isJunctionTemperatureFeatureSupported() {
        return isH7OrMp1Mcu();
    }

    public boolean isH7DualCoreSupported() {
        boolean status = false;

        // The matching cases fall through into default, which only breaks, so status stays true.
        switch (this.line) {
            case "STM32H745/755":
            case "STM32H747/757":
                status = true;

            default:
                break;
        }

        return status;
    }

    public boolean isPowerDomainsOnSingleCoreMcuType() {
        boolean status = false;

        // Eight exact line strings set the flag; the fall-through into default only exits the
        // switch.
        switch (this.line) {
            case "STM32H7B0 Value line":
            case "STM32H7A3/7B3":
            case "STM32H742":
            case "STM32H743/753":
            case "STM32H750 Value line":
            case "STM32H723/733":
            case "STM32H725/735":
            case "STM32H730 Value line":
                status = true;

            default:
                break;
        }

        return status;
    }

    public boolean isPowerDomainsOnDualCoreMcuType() {
        return isH7DualCoreSupported();
    }

    public boolean isNoPowerDomainsDualCoreMcuType() {
		boolean status = false;

		// The answer depends only on the series string. Every MP1 line counts, including those
		// that isMp1SingleCoreMcu reports as single core.
		if (this.series.equals("STM32MP1")) {
			status = true;
		}

		return status;
	}

    public boolean isPowerDomainsMcuType() {
		boolean status = false;

		// Same die exclusion as isH7OrMp1Mcu, but without the MP1 series.
		if (this.series.equals("STM32H7") && !this.dieNumber.equals("485")) {
			status = true;
		}

		return status;
	}

    public boolean isDualCoreMcuType() {
		boolean status = false;

		// Six MP1 lines and two H7 lines set the flag. All other lines, including an empty string,
		// return false.
		switch (this.line) {
				case "STM32MP151":
	            case "STM32MP153":
	            case "STM32MP157":
	            case "STM32MP131":
	            case "STM32MP133":
	            case "STM32MP135":
	            case "STM32H745/755":
	            case "STM32H747/757":
	                status = true;

	            default:
	                break;
	        }

		return status;
	}

    public boolean isTinyH7Mcu() {
		return this.dieNumber.equals("480");
	}

	public boolean isTinyDoryMcu() {
		return getDieNumber().equals("494");
	}

	/**
	 * Requires both the die "494" test and the exact value-line string, case included.
	 */
	public boolean isTinyDoryValueLineMcu() {
        return isTinyDoryMcu() && getLine().equals("STM32WBx0 Value Line");
    }

    public boolean isDoryMcu() {
        return getDieNumber().equals("495");
    }

    public boolean isDoryValueLineMcu() {
        // Compared with the literal die string "vl495", which differs from the "495" tested by
        // isDoryMcu.
        return getDieNumber().equals("vl495");
    }

    public boolean isBeeMcu() {
        return this.series.equals("STM32WL");
    }

	public boolean isBeeMcuDualCore() {
		return this.dieNumber.equals("497");
	}

    public boolean isCobraMcu() {
        return "STM32U5".equals(this.series);
    }

	public boolean isTinyBluefish1M() {
		return getDieNumber().equals("492");
	}

    public boolean isViperMcu() { return getDieNumber().equals("485"); }

    public boolean isPythonMcu() { return getDieNumber().equals("486"); }

    public boolean isMcuUsedInSingleCore() {
        // Asks the currently open MCU in MxSystem at call time. loadXMLFiles uses it to choose
        // between the two file sets of die "497".
        return MxSystem.getMxMcu().getCores().size() == 1;
    }

    public void setSmpsForSubGhz(boolean value) {
    	this.smpsForSubGhz = value;
	}

    /**
     * Scans lines, then dice, then datasheets in file order. The first datasheet whose contains
     * accepts the part number sets both the die number and the document id.
     */
    private void setDieAndDatashet() {
        List<AllSeriesLine> linesList = this.seriesData.getLines();

        for (AllSeriesLine currentLine : linesList) {
            List<AllSeriesDie> dice = currentLine.getDice();

            for (AllSeriesDie currentDie: dice) {
                List<AllSeriesDatasheets> datasheets = currentDie.getDatasheets();

                for (AllSeriesDatasheets currentDatasheet : datasheets) {
                    // contains is evaluated per datasheet entry, so a part number listed under two
                    // dice resolves to whichever is reached first.
                    if (currentDatasheet.contains(this.partNumber)) {
                        // Let's extract document number and die number of the current selected MCU
                        // They will be used for API loading
                        this.dieNumber = currentDie.getNumber();
                        this.docID = currentDatasheet.getDocID();
                        // Returning ends all three loops at once. When nothing matches, dieNumber
                        // and docID keep their values, which are "" after setSingletonFields.
                        return;
                   }
                }
            }
       }
    }

	//****************************************************************************************
	// Sequence table part for power AlternateConfig consistency
	//****************************************************************************************

    public void setValidStepsForTransition(String stepModebefore, String stepRangebefore, String runRange) {
        // Marks as valid every use case the previous step may lead to. It looks up the operating
        // mode matching the previous mode and range, collects its next-mode keys, and validates
        // each range of each operating mode whose key is in that set.
        Traces.infoTrace("[PowerInfo] setValidStepsForTransition: " + stepModebefore + "  " + stepRangebefore + " / runRange: " + runRange);

	    List<AllSeriesOperatingPowerMode> operatingPowerModes = this.getOperatingPowerModes();
		List<String> nextModes = null;
	    // With no operating modes in the series data, nextModes stays null, and no use case is
	    // validated.
	    if (operatingPowerModes != null) {
	    	nextModes = getNextModeKeys(operatingPowerModes, stepModebefore, stepRangebefore);
	    }

		// nextModes is null when no operating mode matched the previous step. The method then
		// marks nothing valid.
		if (nextModes != null) {
			for (AllSeriesOperatingPowerMode currentOperatingMode : operatingPowerModes) {
		    	String modeKey = currentOperatingMode.getKey();
		    	if (nextModes.contains(modeKey)) {
					String currentMode = currentOperatingMode.getName();
					List<String> ranges = currentOperatingMode.getRanges();
                    // An operating mode without listed ranges takes the ranges the use-case list
                    // has for that mode name.
                    if (ranges.isEmpty()) {
                        ranges = this.getAvailableRangesList(currentMode);
                    }

                    for(String currentRange : ranges) {
						// An empty runRange validates every range of the mode. Otherwise only the
						// case-insensitive match is validated: for example, runRange "range2"
						// validates "Range2" and nothing else.
						if (runRange.isEmpty()) {
                            setValidUseCases(currentMode, currentRange);
						} else if (currentRange.equalsIgnoreCase(runRange)) {
                            setValidUseCases(currentMode, currentRange);
						}
				    }
                }
             }
		 }
	 }

	 /**
	  * Lists the SMPS modes reachable from smpsModeBefore that the current step's power mode
	  * accepts. The first pass collects candidates and the second pass drops those whose own
	  * conditions reject currentStepMode.
	  */
	 public List<String> getNextSmpsModes(List<SmpsMode> smpsTransitionModes, String smpsModeBefore, String currentStepMode,
            String stepRangebefore, String stepModeBefore) {
		 // With an empty smpsModeBefore, every mode name is taken as is, and a repeated name can
		 // appear twice. The reachable branch adds a name only once.
		 List<String> nextPossibleModes = new ArrayList<>();
		 String modeName;

		 for (SmpsMode mode : smpsTransitionModes) {
		     modeName = mode.getSmpsModeName();
		     // With a previous SMPS mode, only the entries named exactly like it are expanded; all
		     // others are skipped.
		     if ((!modeName.equals(smpsModeBefore)) && (!smpsModeBefore.equals(""))) {
		         continue;
		     }

		     if (smpsModeBefore.equals("")) {
		         nextPossibleModes.add(modeName);
		     } else {
		         List<SmpsMode> smpsModes = mode.getNextSmpsModes();
		         // A next mode with no conditions is always reachable. One with conditions needs
		         // at least one condition to hold for the previous step's mode and range.
		         for (SmpsMode currentMode : smpsModes) {
		             List<SmpsCondition> nextModeConditions = currentMode.getConditions();
		             if ((nextModeConditions.isEmpty())) {
		                 if ((!nextPossibleModes.contains(currentMode.getSmpsModeName()))) {
		                     nextPossibleModes.add(currentMode.getSmpsModeName());
		                 }
		                 continue;
		             }
		             for (SmpsCondition condition : nextModeConditions) {
		                 if (condition.isValid(stepModeBefore, stepRangebefore)) {
		                     if ((!nextPossibleModes.contains(currentMode.getSmpsModeName()))) {
		                         nextPossibleModes.add(currentMode.getSmpsModeName());
		                     }
		                 }
		             }
		         }
		     }
		 }

		 // The loop below removes from a copy while iterating the original, which avoids a
		 // ConcurrentModificationException.
		 List<String> nextSmpsAvailableModes =  new ArrayList<>(nextPossibleModes);
		 for(String selectedMode : nextPossibleModes) {
		     for (SmpsMode mode : smpsTransitionModes) {
		         modeName = mode.getSmpsModeName();
		         if (modeName.equals(selectedMode)) {
		             List<SmpsCondition> conditions = mode.getConditions();
		             if (!conditions.isEmpty()) {
		                 boolean currentModeValid = false;
		                 for(SmpsCondition condition : conditions) {
		                     // Top-level conditions are tested with the current step mode and an
		                     // empty range, so range-specific conditions never match here.
		                     if(condition.isValid(currentStepMode, "")) {
		                         currentModeValid=true;
		                         break;
		                     }
		                 }
					     if (!currentModeValid) {
		                     // remove(Object) drops one occurrence per failing entry. For example,
		                     // candidates [A, B] where B's conditions all reject the current mode
		                     // leave [A].
		                     nextSmpsAvailableModes.remove(modeName);
		                 }
		             }
		         }
		     }
		 }
	     return nextSmpsAvailableModes;
	 }

	 private boolean checkSmpsTopLevelConditions(List<SmpsMode> smpsTransitionModes, String smpsTransitionMode, String stepModeCurrent) {
		 // Returns true for the first entry with this name that either has no conditions or has a
		 // condition accepting stepModeCurrent. An unknown name returns false.
		 for (SmpsMode mode : smpsTransitionModes) {
		     String modeName = mode.getSmpsModeName();
		     if (modeName.equals(smpsTransitionMode)) {
		         List<SmpsCondition> conditions = mode.getConditions();
		         // An entry whose conditions all fail does not end the search; a later entry with
		         // the same name can still return true.
		         if (!conditions.isEmpty()) {
		             for (SmpsCondition condition : conditions) {
		                 if (condition.isValid(stepModeCurrent, "")) {
		                     return true;
		                 }
		             }
		         }
		         else {
		             return true;
		         }
		     }
		 }
	     return false;
	 }

	 public List<String> getValidStepsForSmpsTransition(String smpsModeBefore, String stepModecurrent,
				String stepRangeCurrent, String stepRangebefore, String stepModeBefore) {
		    // Decides which SMPS modes a step may use, given the step and SMPS mode before it.
		    List<String> nextModes = null;

		    List<SmpsMode> smpsTransitionModes = this.getSmpsModes();

		    // Applies when a previous SMPS mode exists and the step's mode or range changed. For
		    // example, before "Run"/"R1" with SMPS "X" and now "Run"/"R2", only X is offered,
		    // provided its conditions accept "Run".
		    if ((!smpsModeBefore.equals(""))&& (!((stepModecurrent.equals(stepModeBefore)) && (stepRangeCurrent.equals(stepRangebefore))))) {
		        // The step mode or range changed: the previous SMPS mode is kept only if its conditions
		        // still match the current step mode, otherwise no mode is valid
		        if (checkSmpsTopLevelConditions(smpsTransitionModes, smpsModeBefore, stepModecurrent)) {
		            // Collections.singletonList is immutable, so callers cannot add to or remove
		            // from this result.
		            nextModes = Collections.singletonList(smpsModeBefore);
		        }
		        else {
		        	// The previous SMPS mode's conditions reject the new step mode, so no SMPS
		        	// mode is offered.
		        	nextModes = new ArrayList<>();
		        }
		    }
		    else  {
			    // An unchanged step, or a first step without a previous SMPS mode, gets the full
			    // reachable set.
			    nextModes = getNextSmpsModes(smpsTransitionModes, smpsModeBefore, stepModecurrent, stepRangebefore,stepModeBefore);
		    }

		    return nextModes;
	}


	   /**
	    * Check function for checking step changes compatibility
	    *
	    * @param sequenceTable the sequence table
	    * @param stepIdCurrent the current step index
	    * @param stepIdBefore the previous step index
	    * @return true if the transition is valid
	    */
	   public boolean checkOneTransition(AbstractSequenceTable sequenceTable, int stepIdCurrent, int stepIdBefore) {

		   	// Delegates the check to the sequence table with the series' operating modes. The
		   	// table's log is copied right after, so getLogForOneTransition reflects this call.
		   	List<AllSeriesOperatingPowerMode> operatingPowerModes = this.getOperatingPowerModes();
	        boolean result = sequenceTable.checkOneTransition(operatingPowerModes, stepIdCurrent, stepIdBefore);
	        // The log must be read after the check, because the table fills it during
	        // checkOneTransition.
	        this.setLogForOneTransition(sequenceTable.getLogForOneTransition());

	        return result;
	   }

		   /**
		    * Check function for checking SMPS step changes compatibility
		    *
		    * @param sequenceTable the SMPS sequence table
		    * @param stepIdCurrent the current step index
		    * @param stepIdBefore the previous step index
		    * @return true if the SMPS transition is valid
		    */
	   public boolean checkOneSmpsTransition(SequenceTableSmps sequenceTable, int stepIdCurrent, int stepIdBefore) {
        List<SmpsMode> smpsModes = this.getSmpsModes();
        boolean result = sequenceTable.checkOneSmpsTransition(smpsModes, stepIdCurrent, stepIdBefore);
        // Same pattern as checkOneTransition: the SMPS log is copied after the check so
        // getSmpsLogForOneTransition matches this result.
        this.setSmpsLogForOneTransition(sequenceTable.getSmpsLogForOneTransition());

        return result;
    }

	public boolean checkSmpsModeOfOneStep(SequenceTableSmps sequenceTable) {
		List<SmpsMode> smpsModes = this.getSmpsModes();
		// Delegates the check of the table's SMPS modes against each step's power mode, using the
		// series' SMPS mode definitions.
		return sequenceTable.checkSmpsModesWithCurrentStepPowerMode(smpsModes);
	}

	   // private accessors to series data

	   private List<AllSeriesOperatingPowerMode> getOperatingPowerModes() {
		   // Reads from seriesData, so it needs a successful loadXMLFiles first.
		   return this.seriesData.getOperatingPowerModes();
	   }

	   private List<SmpsMode> getSmpsModes() {
		   return this.seriesData.getSmpsModes();
	   }

	   public List<String> getNextModeKeys(List<AllSeriesOperatingPowerMode> operatingPowerModes, String stepModebefore, String stepRangebefore) {
		   // Returns the next-mode keys of the first operating mode whose name matches
		   // stepModebefore ignoring case and whose ranges contain stepRangebefore exactly. It
		   // returns null when none matches.
		   List<String> nextModeKeys = null;

		   for (AllSeriesOperatingPowerMode currentOperatingMode : operatingPowerModes) {
			   String modeName = currentOperatingMode.getName();
               List<String> ranges = currentOperatingMode.getRanges();
               // Falls back to the ranges known to the use-case list, as
               // setValidStepsForTransition does, so both methods agree on which ranges a mode
               // has.
               if (ranges.isEmpty()) {
                   ranges = this.getAvailableRangesList(modeName);
               }

               // The name test ignores case but the range test does not. For example, "range1"
               // will not match a listed "Range1".
               if ((stepModebefore.equalsIgnoreCase(modeName)) && ranges.contains(stepRangebefore)) {
                   nextModeKeys =  getNextModeKeys(currentOperatingMode, operatingPowerModes);
                   break;
               }
		   }

		   return nextModeKeys;
	   }

	   private List<String> getNextModeKeys(AllSeriesOperatingPowerMode currentOperatingMode, List<AllSeriesOperatingPowerMode> operatingPowerModes) {
		   // Starts from the operating mode's own next-mode list. It returns that list unless it
		   // names an unsupported wake-up mode.
		   List<String> nextModeKeysList = currentOperatingMode.getNextModes();
		   List<String> rebuiltNextModeKeysList = nextModeKeysList;

		   for (String nextModeKey: nextModeKeysList) {
			   // Only keys beginning with "WU" are examined; all other keys are kept as they are.
			   if (nextModeKey.startsWith("WU")) {
				   for (AllSeriesOperatingPowerMode operatingMode : operatingPowerModes) {
					   if (operatingMode.getKey().equals(nextModeKey)) {
						   // When a listed wake-up mode is missing from this MCU's consumption
						   // modes, the whole result is replaced by that wake-up mode's next
						   // modes. For example, ["WU1","STOP"] with WU1 unsupported and WU1
						   // leading to ["RUN"] yields ["RUN"]. A later unsupported wake-up key
						   // replaces it again.
						   if (!isPowerModeSupported(operatingMode.getName())) {
	                           // Wake-up mode not present in the current MCU: use its own next modes instead
							   rebuiltNextModeKeysList = operatingMode.getNextModes();
							   break;
						   }
					   }
				   }
		       }
			}

		   return rebuiltNextModeKeysList;
	   }

	   private boolean isPowerModeSupported(String powerMode) {
		   // Support means the exact mode name appears in the consumption file's mode list.
		   return this.getModeList().contains(powerMode);
	   }

	   public List<AllSeriesWakeUp> getAllSeriesWakeUp(String wakeUpmodeName) {
		   // Collects the wake-up time entries of the named mode that list the current die number.
		   List<AllSeriesWakeUp> wakeUpTimeValues = null;

		   List<AllSeriesPowerMode> powerModes = this.seriesData.getModes();
        if (powerModes != null) {
        	for (AllSeriesPowerMode currentMode : powerModes) {
                String modeName = currentMode.getModeName();
                // The mode name is compared ignoring case. Within a matching mode, each node
                // containing dieNumber overwrites the previous one, so the last match wins.
                if (modeName.equalsIgnoreCase(wakeUpmodeName)) {
                    List<AllSeriesWakeUpTimes> wakeUpNodes = currentMode.getWakeUpNodes();
                    for (AllSeriesWakeUpTimes currentNode : wakeUpNodes) {
                        if (currentNode.contains(this.dieNumber)) {
                    	    wakeUpTimeValues = currentNode.getWakeUpNodes();
                        }
                    }
                }
        	}
            // The warning is traced only when series modes exist but no entry matched. With no
            // modes at all, null is returned silently.
            if (wakeUpTimeValues == null) {
                Traces.warningTrace("Empty list of wake up times returned!!! ");
            }
        }

		return wakeUpTimeValues;
	}

	public void resetUseCasesList(boolean isSmpsMode) {
		this.useCaseList.resetUseCasesList(isSmpsMode);
	}

    /**
     * Casts to UseCaseList, so this works only when the factory produced that implementation.
     */
    private void setValidUseCases(String currentName, String currentRange) {
        ((UseCaseList) this.useCaseList).setValidUseCases(currentName, currentRange);
    }

	/**
	 * Load the user battery file if it exists.
	 *
	 * @param batteryFullFileName must be a full file path.
	 * @throws DbException    if the battery file cannot be loaded
	 */
	public void loadUserBatteryFile(String batteryFullFileName) throws DbException {

		// Null is rejected with IllegalArgumentException. A missing file is ignored silently,
		// leaving the user battery list as it was, which is empty after loadXMLFiles.
		if (batteryFullFileName == null) {
			throw new IllegalArgumentException("Null argument passed to PowerInfo.loadUserBatteryFile()");
		} else {
			File filePath = new File(batteryFullFileName);
			if (filePath.exists()) {
				this.apiUserBattery.loadBattery(batteryFullFileName);
			}
		}
	}

	/**
	 * Die-file values from apiDie; they reflect the die loaded by the last init.
	 */
	public float getDatasheetMaxCurrent() {
        return this.apiDie.getMaxCurrent();
    }
    public int getDatasheetTJMax() {
        return this.apiDie.getTJMax();
    }
    public int getDatasheetThermalResistance() {
        return this.apiDie.getThermalResistance();
    }

    /**
     * Builds "DS" + datasheet id + "_Rev" + revision from the die datasheet row whose doc id
     * equals docID. For example, id 12345 with revision 3 gives "DS12345_Rev3".
     */
    public String getDatasheetDocIDAndRevision() {
        String datasheet = "not yet available";

        List<DieDatasheet> dSList = this.apiDie.getDatasheetData();
        for (DieDatasheet currentDatasheet : dSList) {
            String localDocID = currentDatasheet.getDocId();
            // contentEquals compares exactly. With no matching row the text stays "not yet
            // available".
            if (localDocID.contentEquals(this.docID)) {
                datasheet = "DS" + currentDatasheet.getDataSheetId() + "_Rev" + currentDatasheet.getRevision();
                break;
            }
        }

        return datasheet;
    }

    public String getDatasheetInternetId() {
        String datasheetInternetId = "not yet available";

        List<DieDatasheet> dSList = this.apiDie.getDatasheetData();
        for (DieDatasheet currentDatasheet : dSList) {
            String localDocID = currentDatasheet.getDocId();
            if (localDocID.contentEquals(this.docID)) {
                // An empty internet id falls back to the same placeholder as a missing row.
                datasheetInternetId = currentDatasheet.getInternetId();
                if (datasheetInternetId.isEmpty()) {
                    datasheetInternetId = "not yet available";
                }
                break;
            }
        }

        return datasheetInternetId;
    }


    //**************************************
	// API consumption dedicated functions *
    //**************************************

    public List<Integer> getTemperatureList() {
		 // An empty temperature list gets 25 added, so callers always receive at least one entry.
		 // The add acts on the list returned by apiConsumption.
		 List<Integer> temperaturesList = this.apiConsumption.getTemperatureList();
	     if (temperaturesList.isEmpty()) {
	         temperaturesList.add(25);
	     }

	     return temperaturesList;
	 }

     public List<String> getModeList() {
    	 // These are the power mode names from the consumption file. isPowerModeSupported relies
    	 // on them to judge wake-up modes.
    	 List<String> modeList = this.apiConsumption.getModeList();
    	 return modeList;
     }


    public List<String> getVddList() {
    	 // An empty list gets "0.0" before refinement. The result is sorted as strings: for
    	 // example ["3.3","1.8","3.0"] becomes ["1.8","3.0","3.3"].
    	 List<String> vddList = this.apiConsumption.getVddList();
    	 if (vddList.isEmpty()) {
    		 vddList.add("0.0");
    	 }

    	List<String> newVddList = new ArrayList<>();
    	if (!vddList.isEmpty()) {
    		newVddList = refineVddValid(vddList);
    	}

    	// String order matches numeric order only while every value has a one-digit integer part.
    	Collections.sort(newVddList);
		return newVddList;
    }


	/**
	 * Removes from the given list, in place, the one voltage excluded for the current die, and
	 * returns the same list. For example, die "480" turns ["1.8","3.3"] into ["1.8"]; an absent
	 * value leaves the list unchanged.
	 */
	public List<String> refineVddValid(List<String> list) {

		switch (this.dieNumber) {
        case "450-dual":
            list.remove("0.9");
            break;

        case "480":
        	list.remove("3.3");
        	break;

        case "500":
        	list.remove("1.6");
        	break;

        case "419":
        case "421":
            list.remove("1.7");
        	break;

        default:
            // Dies not named above lose "1.8" only when isTinyDoryValueLineMcu holds.
            if (isTinyDoryValueLineMcu()) {
                list.remove("1.8");
            }
            break;
    }

	return list;
}


	/**
	 * Takes the character at index 10 of the part name and checks whether
	 * Constant.MCU_LETERS_800MHZ contains it. Part names shorter than eleven characters make
	 * charAt throw StringIndexOutOfBoundsException.
	 */
	public boolean isMp1McuAt800MHz() {
        boolean result = false;

        if (Constant.MCU_LETERS_800MHZ.contains(String.valueOf(this.mcu.charAt(10)))) {
            result = true;
        }

        return result;
    }

    public List<String> getDefaultSmpsList() {
    	// Names from the installation's Smps.xml; the user list comes separately from
    	// getUserSmpsList.
    	return this.apiSmps.getSmpsList();
    }

    public List<String> getUserSmpsList() {
        return this.apiUserSmps.getSmpsList();
    }

	/**
	 * A null description returns 0.0. The database argument is compared ignoring case with the
	 * default type: a match reads the default catalogue, and any other value reads the user
	 * catalogue. A null database throws NullPointerException. The other fetchSmps… and
	 * fetchBattery… methods follow the same pattern.
	 */
	public float fetchSmpsVin(String smpsDescription, String database) {
        float vin = 0.0f;
        if (smpsDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				vin = this.apiSmps.getSmpsVin(smpsDescription);
			} else {
				vin = this.apiUserSmps.getSmpsVin(smpsDescription);
			}
		}
		return vin;
	}

    /**
     * Output voltage, with the same null and database routing as fetchSmpsVin.
     */
    public float fetchSmpsVout(String smpsDescription, String database) {
        float vout = 0.0f;
        if (smpsDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				vout = this.apiSmps.getSmpsVout(smpsDescription);
			} else {
				vout = this.apiUserSmps.getSmpsVout(smpsDescription);
			}
		}
		return vout;
	}

    /**
     * Off-state current of the described SMPS, 0.0 for a null description.
     */
    public float fetchSmpsOffCurr(String smpsDescription, String database) {
        float offCurr = 0.0f;
        if (smpsDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				offCurr = this.apiSmps.getOffCurrent(smpsDescription);
			} else {
				offCurr = this.apiUserSmps.getOffCurrent(smpsDescription);
			}
		}
        return offCurr;
	}

    /**
     * Quiescent current of the described SMPS, 0.0 for a null description.
     */
    public float fetchSmpsQCurr(String smpsDescription, String database) {
        float qCurr = 0.0f;
        if (smpsDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				qCurr = this.apiSmps.getSmpsQCurrent(smpsDescription);
			} else {
				qCurr = this.apiUserSmps.getSmpsQCurrent(smpsDescription);
			}
		}
		return qCurr;
	}

    /**
     * The efficiency is an int, so a null description yields 0 rather than 0.0.
     */
    public int fetchSmpsEff(String smpsDescription, String database) {
        int eff = 0;
        if (smpsDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				eff = this.apiSmps.getSmpsEfficiency(smpsDescription);
			} else {
				eff = this.apiUserSmps.getSmpsEfficiency(smpsDescription);
			}
		}
        return eff;
	}

    /**
     * The type string is "" for a null description, not null.
     */
    public String fetchSmpsType(String smpsDescription, String database) {
        String type = "";
        if (smpsDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				type = this.apiSmps.getSmpsType(smpsDescription);
			} else {
				type = this.apiUserSmps.getSmpsType(smpsDescription);
			}
		}
		return type;
	}

    /**
	 * Load the user SMPS file if it exists.
	 *
	 * @param smpsFullFileName must be a full file path.
	 * @throws DbException    if the SMPS file cannot be loaded
	 */
	public void loadUserSmpsFile(String smpsFullFileName) throws DbException {

		// Same contract as loadUserBatteryFile: null throws IllegalArgumentException, and a
		// missing file is skipped without error.
		if (smpsFullFileName == null) {
			throw new IllegalArgumentException("Null argument passed to PowerInfo.loadUserSmpsFile()");
		} else {
			File filePath = new File(smpsFullFileName);
			if (filePath.exists()) {
				this.apiUserSmps.loadSmps(smpsFullFileName);
			}
		}
	}

    public List<String> getDefaultBatteryList() {
    	// Names from the installation's Battery.xml, loaded during init.
    	return this.apiBattery.getBatteryList();
    }

    public List<String> getUserBatteryList() {
        return this.apiUserBattery.getBatteryList();
    }

	/**
	 * Capacity from the default or user catalogue, chosen by the database argument. A null
	 * description gives 0.0.
	 */
	public float fetchBatteryCapacity(String batteryDescription, String database) {
        float batteryCapacity = 0.0f;
        if (batteryDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				batteryCapacity = this.apiBattery.getBatteryCapacity(batteryDescription);
			} else {
				batteryCapacity = this.apiUserBattery.getBatteryCapacity(batteryDescription);
			}
		}
		return batteryCapacity;
	}

    /**
     * Self-discharge value, routed like fetchBatteryCapacity.
     */
    public float fetchBatterySelfDischarge(String batteryDescription, String database) {
        float batterySelfDischarge = 0.0f;
        if (batteryDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				batterySelfDischarge = this.apiBattery.getBatterySelfDischarge(batteryDescription);
			} else {
				batterySelfDischarge = this.apiUserBattery.getBatterySelfDischarge(batteryDescription);
			}
		}
		return batterySelfDischarge;
	}


    /**
     * Nominal voltage, routed like fetchBatteryCapacity.
     */
    public float fetchBatteryNominalVoltage(String batteryDescription, String database) {
        float batteryNominalVoltage = 0.0f;
        if (batteryDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				batteryNominalVoltage = this.apiBattery.getBatteryNominalVoltage(batteryDescription);
			} else {
				batteryNominalVoltage = this.apiUserBattery.getBatteryNominalVoltage(batteryDescription);
			}
		}
		return batteryNominalVoltage;
	}

    /**
     * Maximum continuous current, routed like fetchBatteryCapacity.
     */
    public float fetchBatteryMaxContinuous(String batteryDescription, String database) {
        float batteryMaxContinuous = 0.0f;
        if (batteryDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				batteryMaxContinuous = this.apiBattery.getBatteryMaxContinuous(batteryDescription);
			} else {
				batteryMaxContinuous = this.apiUserBattery.getBatteryMaxContinuous(batteryDescription);
			}
		}
		return batteryMaxContinuous;
	}

    /**
     * Maximum pulse current, routed like fetchBatteryCapacity.
     */
    public float fetchBatteryMaxPulseCurrent(String batteryDescription, String database) {
        float batteryMaxPulseCurrent = 0.0f;
        if (batteryDescription != null) {
			if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_DEFAULT_TYPE)) {
				batteryMaxPulseCurrent = this.apiBattery.getBatteryMaxPulseCurrent(batteryDescription);
			} else {
				batteryMaxPulseCurrent = this.apiUserBattery.getBatteryMaxPulseCurrent(batteryDescription);
			}
		}
		return batteryMaxPulseCurrent;
	}


    /**
     * Only a subset of series is supported for the Transition Checker.
     * STM32L4 die 464 is excluded.
     *
     * @param series the series name
     * @return true if the transition checker is supported
     */
    public boolean isTransitionCheckerSupported(String series) {
    	// The series comes from the argument, but the die and line tests read the selected MCU.
    	// The answer for any series therefore depends on the chip currently chosen: with die "464"
    	// selected, even a query for another series in the first case returns false.
    	boolean isTransitionCheckerSupported = false;

    	switch (series) {
    	case "STM32L4":
    		if (!dieNumber.equals("464")) {
    			isTransitionCheckerSupported = true;
			}
    		break;
    	case "STM32G0":
    		// Needs the exact line string and a die other than "466".
    		if (line.equals("STM32G0x1") && !dieNumber.equals("466")) {
    			isTransitionCheckerSupported = true;
    		}
    		break;
    	case "STM32L0":
		case "STM32L1":
		case "STM32L5":
		case "STM32WB":
		case "STM32WL":
		case "STM32G4":
		case "STM32U5":
		case "STM32WBA":
    		isTransitionCheckerSupported = true;
    		break;

    	default:
    		break;
    	}

    	// H7 checker is supported except on tiny H7 and die 485
    	if (series.equals("STM32H7") && !isTinyH7Mcu() && !dieNumber.equals("485")) {
    	     isTransitionCheckerSupported = true;
		}

    	return isTransitionCheckerSupported;
    }

    public String buildListOfSeriesWithTrChecker() {
    	// Each series in Constant.SERIES_SUPPORTED_BY_PCC is tested in order, so the list follows
    	// that constant's order and the current die and line.
    	List<String> listOfSeriesWithTrChecker = new ArrayList<>();

    	for(String seriesSupportedByPCC: Constant.SERIES_SUPPORTED_BY_PCC) {
    		if (isTransitionCheckerSupported(seriesSupportedByPCC)) {
    			listOfSeriesWithTrChecker.add(seriesSupportedByPCC);
    		}
    	}

	    // Joined with ", ", then every occurrence of the shared prefix is stripped, so the names
	    // keep only their suffixes, for instance "AB, CD".
	    String tooltip = StringUtils.join(listOfSeriesWithTrChecker, ", ");
		tooltip = tooltip.replace("STM32", ""); // Keep only the suffix to fit on one line

    	return tooltip;
    }


    /**
     * Return transition checker tooltip
     *
     * @return the tooltip text
     */
    public String displayTransitionCheckerTooltip() {
    	// Three message parts joined by single spaces, with the series list in the middle.
    	return PowerMsg.get().ONLY_L_SERIES_TOOLTIP + " "  + buildListOfSeriesWithTrChecker() + " " + PowerMsg.get().SERIES_LOWERCASE;
    }


    /**
     * Check if the necessary data is set to the PowerInfo logic
     *
     * @return the incomplete status
     */
    public boolean isIncomplete() {
		// True before setSingletonFields supplies a part number, and before init or setVdd
		// supplies a voltage.
		return this.partNumber == null || this.vdd == null;
	}

	// *******************************
    // API Die dedicated functions *
	// *******************************

    private float getRamDmipsFactor() {
		// Read from the loaded die file; getDmipsFactor chooses between this and the flash factor.
		return this.apiDie.getRamDmipsFactor();
	}

    public float getFlashDmipsFactor() {
		return this.apiDie.getFlashDmipsFactor();
	}

	public float getDmipsFactor(String fetchType) {
		// Chooses the factor by substring of the fetch type: "RAM" first, then "FLASH", then
		// "ITCM" only on H7/MP1 parts. Any other type yields 0.0; for example "ITCM" on another
		// series gives 0.0.
		float dmipsFactor = 0.0f;
		if (fetchType.contains("RAM")) {
			dmipsFactor = getRamDmipsFactor();
		} else if (fetchType.contains("FLASH") || (isH7OrMp1Mcu() && fetchType.contains("ITCM"))) {
			dmipsFactor = getFlashDmipsFactor();
		}

		return dmipsFactor;
	}


    // ********************************************
    // Peripheral list dedicated functions *
    // ********************************************

    public List<String> getPeripherList(String modeName, String vcore) {
    	// The vcore argument is not used, so both overloads return the same list for a mode.
    	return this.peripheralList.getPeripheralsByMode(modeName);
    }

	public List<String> getPeripherList(String modeName) {
    	return this.peripheralList.getPeripheralsByMode(modeName);
    }

	public float getMaxCPUFreq() {
		// Maximum CPU frequency in hertz for a few exact line strings; for example 7.2e7 is 72
		// MHz. Other lines trace a warning and return 0.0.
		float maxCPUFreq = 0.0f;
		switch (this.line) {
        case "STM32F103":
        case "STM32F105/107":
            maxCPUFreq = 7.2e7f;
            break;

        case "STM32F102":
            maxCPUFreq = 4.8e7f;
            break;

        case "STM32F101":
            maxCPUFreq = 3.6e7f;
            break;

        case "STM32F100 Value Line":
            maxCPUFreq = 2.4e7f;
            break;

        case "STM32F2x5":
		case "STM32F2x7":
			maxCPUFreq = 1.2e8f;
			break;

		default:
		    Traces.warningTrace("Max frequency not found !");
        	break;
		}

		return maxCPUFreq;
	}

	/**
	 * Derives the clock seen by a peripheral from the CPU frequency in MHz. It picks APB
	 * prescalers and an AHB maximum by line or series, divides by the prescaler of the
	 * peripheral's bus, caps AHB peripherals, applies die "485" rules, and finally caps at the
	 * peripheral's own maximum.
	 */
	private float getCPUFreq(String modeName, String vcoreName, String peripheralName, float cpuMhzFrequency) {
		float localCpuMhzFrequency = cpuMhzFrequency;

        // These defaults apply to any line not overridden below. Because the checks run in order,
        // a later match replaces values set by an earlier one.
        int apb1Prescaler = 4;
        int apb2Prescaler = 2;
        int ahbMaxFreq = 180;

        if (this.line.contains("STM32F7")) {
        	apb1Prescaler = 4;
        	apb2Prescaler = 2;
        	ahbMaxFreq = 216;
        }

        int apb3Prescaler = 4;
        int apb4Prescaler = 4;

        // H7 and MP1 lines use 4 for both APB1 and APB2, and take the AHB ceiling from the vcore
        // label. A null or unlisted label keeps the default 180.
        if (this.line.contains("STM32H7") || this.line.contains("STM32MP1")) {
        	apb1Prescaler = 4;
        	apb2Prescaler = 4;

        	if (vcoreName != null) {
	        	switch (vcoreName) {
	                case "VOS0: Scale0":
	                case "VOS1: Scale1-High":
	                    ahbMaxFreq = 200;
	                    break;

	                case "VOS2: Scale2-Medium":
	                    ahbMaxFreq = 150;
	                    break;

	                case "VOS3: Scale3-Low":
	                    ahbMaxFreq = 100;
	                    break;
	                    
	                default:
	                	break;
	            }
        	}
        }

        if (this.line.contains("STM32F42") || this.line.contains("STM32F43") ||
            this.line.contentEquals("STM32F469/479")) {

        	apb1Prescaler = 4;
        	apb2Prescaler = 2;
        	ahbMaxFreq = 180;
        }

        if (this.line.contentEquals("STM32F405/415") || this.line.contentEquals("STM32F407/417")) {
        	apb1Prescaler = 4;
        	apb2Prescaler = 2;
        	ahbMaxFreq = 168;
        }

        // Example: this line with an 84 MHz CPU gives an APB1 peripheral 84 / 2 = 42 MHz, and an
        // APB2 peripheral the full 84 MHz.
        if (this.line.contentEquals("STM32F401")) {
        	apb1Prescaler = 2;
        	apb2Prescaler = 1;
        	ahbMaxFreq = 84;
        }

        if ( this.line.contentEquals("STM32F411")     ||
             this.line.contentEquals("STM32F410")  ||
             this.line.contentEquals("STM32F412")  ||
             this.line.contentEquals("STM32F413/423")) {
        	apb1Prescaler = 2;
        	apb2Prescaler = 1;
        	ahbMaxFreq = 100;
        }

        if (this.series.contentEquals("STM32F3")) {
        	apb1Prescaler = 2;
        	apb2Prescaler = 1;
        	ahbMaxFreq = 72;
        }

        // A peripheral without a prescaler entry returns null, which skips both division blocks
        // below.
        String peripheralPrescaler = this.peripheralList.getPeripheralPrescaler(peripheralName);

       // F0 doesn't use this part of calculation

       if (peripheralPrescaler != null &&
    		   (this.series.contentEquals("STM32MP1") ||
        		(this.series.contentEquals("STM32H7") && !this.dieNumber.contentEquals("485")) ||
        		this.series.contentEquals("STM32F4") ||
        		this.series.contentEquals("STM32F7") ||
        		this.series.contentEquals("STM32F3"))) {

            // APB names are compared exactly, one bus per test, while AHB names are matched by
            // substring further down.
            if (peripheralPrescaler.equals("APB1")) {
            	localCpuMhzFrequency = localCpuMhzFrequency / apb1Prescaler;
            }

            if (peripheralPrescaler.equals("APB2")) {
            	localCpuMhzFrequency = localCpuMhzFrequency / apb2Prescaler;
            }

            if (peripheralPrescaler.equals("APB3")) {
            	localCpuMhzFrequency = localCpuMhzFrequency / apb3Prescaler;
            }

            if (peripheralPrescaler.equals("APB4")) {
            	localCpuMhzFrequency = localCpuMhzFrequency / apb4Prescaler;
            }

            // Limit the frequency of AHB peripherals to the AHB maximum
            if ((peripheralPrescaler.contains("AHB")) && (localCpuMhzFrequency > ahbMaxFreq)) {
            	localCpuMhzFrequency = ahbMaxFreq;
            }
        }

        peripheralPrescaler = this.peripheralList.getPeripheralPrescaler(peripheralName);

        // Die "485" skips the block above. Here any bus name containing "APB" is halved and AHB is
        // capped at 300: for example, 600 MHz on an APB peripheral gives 300.
        if (this.dieNumber.contentEquals("485") && peripheralPrescaler != null) {
                apb1Prescaler = 2;
                ahbMaxFreq = 300;

                if (peripheralPrescaler.contains("APB")) {
                	localCpuMhzFrequency = localCpuMhzFrequency / apb1Prescaler;
                }

                if (peripheralPrescaler.contains("AHB") && (localCpuMhzFrequency > ahbMaxFreq)) {
                	localCpuMhzFrequency = ahbMaxFreq;
                }
        }

        // A null maximum means no extra cap. Otherwise the result never exceeds the peripheral's
        // listed frequency.
        Float maxFreq = this.peripheralList.getPeripheralMaxFreq(peripheralName);

        if (maxFreq != null && localCpuMhzFrequency > maxFreq) {
        	localCpuMhzFrequency = maxFreq;
        }

        return localCpuMhzFrequency;
    }


	/**
	 * Get the peripheral total consumption
	 *
	 * @param modeName         The power mode name
	 * @param vcoreName        The core voltage range name
	 * @param peripheralName   The peripheral name
	 * @param cpuMhzFrequency  The CPU frequency
	 * @param vdd              The supply voltage
	 * @return                 The peripheral total consumption
	 */
	private float getPeripheralTotalConsumption(String modeName, String vcoreName, String peripheralName,
			float cpuMhzFrequency, Float vdd) {
        // Adds the analog part to the per-MHz current times the peripheral clock. The table
        // voltage is fixed per series at 3.0, 1.8 or 3.3, except L0, which uses the step's vdd.
        // Only some series route the frequency through getCPUFreq.
        int peripheralConsumptionByMHz = 0;
		int peripheralAnalogConsumption = 0;
		float digitalConsumption = 0.0f;
		float localCpuMhzFrequency = 0.0f;
		String currentSeries = this.series.toUpperCase();

        // A negative frequency leaves 0, so the digital part becomes the per-MHz value times zero.
        if (cpuMhzFrequency >= 0.0) {
			localCpuMhzFrequency = cpuMhzFrequency;
		}

		switch (currentSeries) {
            case "STM32G0":
            case "STM32L1":
            case "STM32L4":
            case "STM32L5":
			case "STM32WB":
            case "STM32WL":
            case "STM32WBA":
            case "STM32C0":
			case "STM32U5":
			case "STM32U0":
			case "STM32U3":
                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.0f, peripheralName);
                peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 3.0f, peripheralName);
                break;

            case "STM32MP1":
            case "STM32H7":
			case "STM32H5":
                if (cpuMhzFrequency >= 0.0) {
                	localCpuMhzFrequency = getCPUFreq(modeName, vcoreName, peripheralName, cpuMhzFrequency);
                }

                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.0f, peripheralName);
                peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 3.0f, peripheralName);
                break;

            case "STM32F0":
                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 1.8f, peripheralName);
                peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 1.8f, peripheralName);
                break;

            case "STM32F1":
            case "STM32F2":
            case "STM32F3":
            case "STM32F4":
            case "STM32F7":
            case "STM32G4":
			case "STM32WL3":
			case "STM32WB0":
            	if (cpuMhzFrequency >= 0.0) {
            		localCpuMhzFrequency = getCPUFreq(modeName, vcoreName, peripheralName, cpuMhzFrequency);
            	}

                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.3f, peripheralName);
                peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 3.3f, peripheralName);
                break;

            case "STM32L0":
                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, vdd, peripheralName);
                peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, vdd, peripheralName);

                // L0 falls back to the 3.0 V table only when both values are zero at the step's
                // voltage.
                if (peripheralConsumptionByMHz == 0 && peripheralAnalogConsumption == 0) {
                    peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.0f, peripheralName);
                    peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 3.0f, peripheralName);
                }
                break;

			// An unknown series leaves both parts at zero and traces an error, so the result is 0
			// rather than an exception.
			default:
				Traces.errorTrace("[PowerInfo] getPeripheralTotalConsumption - Unexpected case found: " + currentSeries);
				break;
		}

        if (localCpuMhzFrequency >= 0.0) {
			 digitalConsumption = Compute.multiply(peripheralConsumptionByMHz, localCpuMhzFrequency);
		}

		return peripheralAnalogConsumption + digitalConsumption;
	}


	/** Get the peripheral digital consumption
	 *
	 * @param modeName The power mode name
	 * @param vcoreName The core voltage range name
	 * @param peripheralName The peripheral name
	 * @param cpuMhzFrequency The CPU frequency
	 * @param vdd The supply voltage
	 * @return The peripheral digital consumption
	 */
	public float getPeripheralDigitalConsumption(String modeName, String vcoreName, String peripheralName, float cpuMhzFrequency, Float vdd) {
		// Computes only the frequency-dependent part, with the same voltage and getCPUFreq choices
		// as getPeripheralTotalConsumption. It adds an SMPS scaling of the frequency when an
		// external SMPS is connected.
		int peripheralConsumptionByMHz = 0;
		float localCpuMhzFrequency = 0.0f;
		String currentSeries = this.series.toUpperCase();

		if (cpuMhzFrequency >= 0.0) {
			localCpuMhzFrequency = cpuMhzFrequency;
		}

		switch (currentSeries) {
            case "STM32G0":
            case "STM32L1":
            case "STM32L4":
            case "STM32L5":
			case "STM32WL":
            case "STM32WB":
			case "STM32U5":
			case "STM32WBA":
			case "STM32C0":
			case "STM32U0":
			case "STM32U3":
                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.0f, peripheralName);
                break;

            case "STM32MP1":
            case "STM32H7":
			case "STM32H5":

                if (cpuMhzFrequency >= 0.0) {
                	localCpuMhzFrequency = getCPUFreq(modeName, vcoreName, peripheralName, cpuMhzFrequency);
                }

                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.0f, peripheralName);
                break;

            case "STM32F0":
                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 1.8f, peripheralName);
                break;

            case "STM32F1":
            case "STM32F2":
            case "STM32F3":
            case "STM32F4":
            case "STM32F7":
            case "STM32G4":
            case "STM32WL3":
            case "STM32WB0":
            	if (cpuMhzFrequency >= 0.0) {
            		localCpuMhzFrequency = getCPUFreq(modeName, vcoreName, peripheralName, cpuMhzFrequency);
            	}
                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.3f, peripheralName);
                break;

            case "STM32L0":
                peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, vdd, peripheralName);

                // Unlike the total, L0 retries at 3.0 V whenever the per-MHz value alone is zero.
                if (peripheralConsumptionByMHz == 0) {
                    peripheralConsumptionByMHz = this.peripheralList.getPeripheralConsumptionByMHz(modeName, vcoreName, 3.0f, peripheralName);
                }
                break;

			default:
				Traces.errorTrace("[PowerInfo] getPeripheralConsumptionByMHz - Unexpected case found: " + currentSeries);
				break;
		}

		// Take into account the external SMPS factor when connected
		if (isMcuWithExternalSmps() && PowerSmps.getPowerSmps().getMode().contentEquals("CONNECTED")) {
			localCpuMhzFrequency = localCpuMhzFrequency * PowerSmps.getPowerSmps().getSmpsFactor(vcoreName);
		}
		return Compute.multiply(peripheralConsumptionByMHz, localCpuMhzFrequency);
	}


	/**
	 * Get the peripheral analog consumption
	 *
	 * @param modeName       The power mode name
	 * @param vcoreName      The core voltage range name
	 * @param peripheralname The peripheral name
	 * @param vdd            The supply voltage
	 * @return The peripheral analog consumption
	 */
	public int getPeripheralAnalogConsumption(String modeName, String vcoreName, String peripheralname, Float vdd) {
		// Returns only the frequency-independent current. H7, MP1 and H5 use the 3.0 V table here
		// without any frequency handling, and an unknown series returns 0 with an error trace.
		int peripheralAnalogConsumption = 0;
		String currentSeries = this.series.toUpperCase();

		switch (currentSeries) {
		    case "STM32G0":
            case "STM32L1":
            case "STM32L4":
            case "STM32L5":
			case "STM32WB":
			case "STM32WL":
            case "STM32MP1":
            case "STM32H7":
			case "STM32U5":
			case "STM32H5":
			case "STM32WBA":
			case "STM32C0":
			case "STM32U0":
			case "STM32U3":
				peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 3.0f, peripheralname);
				break;

			 case "STM32F0":
				 peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 1.8f, peripheralname);
		         break;

			 case "STM32F1":
			 case "STM32F2":
			 case "STM32F3":
			 case "STM32F4":
			 case "STM32F7":
			 case "STM32G4":
			 case "STM32WL3":
			 case "STM32WB0":
				 peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 3.3f, peripheralname);
				 break;

			 case "STM32L0":
				 peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, vdd, peripheralname);
				 // L0 retries at 3.0 V when the value at the step's voltage is zero.
				 if (peripheralAnalogConsumption == 0) {
					 peripheralAnalogConsumption = this.peripheralList.getPeripheralGlobalConsumption(modeName, vcoreName, 3.0f, peripheralname);
				 }
	             break;
		default:
			Traces.errorTrace("[PowerInfo] getPeripheralAnalogConsumption - Unexpected case found: " + currentSeries);
			break;
		}

		return peripheralAnalogConsumption;
	}


	public String getPeripheralType(String peripheralName) {
		return this.peripheralList.getPeripheralType(peripheralName);
	}

	/**
	 * Returns 0.0 before the use-case list exists. Otherwise it casts to UseCaseList and returns
	 * the current use case's voltage.
	 */
	private Float getCurrentStepVdd() {
		if (this.useCaseList != null) {
			return ((UseCaseList) this.useCaseList).getCurrentVdd();
		}
		return 0.0f;
	}


	public float getTotalConsumption(String peripheralName) {

        // The current use case must hold a CPU_FREQUENCY value, because the returned Integer is
        // unboxed here.
        float currentCPUFreq = getCurrentCpuFrequency(); // frequency in Hz
        float cpuMhzFrequency = 0.0f;

		// Hz to MHz: for example 48000000 becomes 48.0. A zero or negative frequency stays 0 MHz.
		if (currentCPUFreq > 0) {
			cpuMhzFrequency = currentCPUFreq / 1e6f; // frequency in MHz
		}
        float totalConsumption = getPeripheralTotalConsumption(getCurrentModeName(), getCurrentCoreRange(),
                peripheralName, cpuMhzFrequency, getCurrentStepVdd());

        return totalConsumption;
	}


	public float getDigitalConsumption(String peripheralName) {
		float currentCPUFreq = getCurrentCpuFrequency(); // frequency in Hz
		float digitalConsumption = 0.0f;

		// With no positive CPU frequency the digital part is reported as 0.0 without consulting
		// the peripheral table.
		if (currentCPUFreq > 0) {
			float cpuMhzFrequency = currentCPUFreq / 1e6f; // frequency in MHz
			digitalConsumption = getPeripheralDigitalConsumption(getCurrentModeName(), getCurrentCoreRange(),
					peripheralName, cpuMhzFrequency, getCurrentStepVdd());
		}

		return digitalConsumption;
	}


	public float getAnalogConsumption(String peripheralName) {
        // The mode, range and voltage all come from the current use case, so the result follows
        // whatever use case is selected.
        return getPeripheralAnalogConsumption(getCurrentModeName(), getCurrentCoreRange(), peripheralName, getCurrentStepVdd());
	}


	//***************************************************
    // Specific use cases detailed getters and setters *
	//***************************************************

	public void loadUseCasesFile(String filename) {
		// The file is read as CSV, in the format named by Constant.CSV_FORMAT.
		this.useCaseList.load(filename, Constant.CSV_FORMAT);
	}

	public void saveUseCasesFile() {
		// Does nothing when no log folder was configured. Otherwise it creates the folder if
		// needed and dumps the use-case list.
		if (!this.logFolder.isEmpty()) {
			File folder = new File(this.logFolder);
     		boolean folderExist = folder.exists();
     		if (!folderExist) {
     			// mkdir creates a single level, so a folder whose parent is missing is not
     			// created, and nothing is dumped.
     			folderExist = folder.mkdir();
     		}
     		if (folderExist) {
     			this.useCaseList.dump(1);
     		}
		}
	}

	/**
	 * Build the use case list from all consumption data
	 *
	 */
	public void getAllUseCases() {
		// Every consumption row is handed to the use-case list, without a temperature filter; init
		// uses it only when the data has a single temperature.
		List<Object> list = this.apiConsumption.getAllUseCases();
		this.useCaseList.makeUseCaseList(list);
	}

	/**
	 * Build the use case list from consumption data at the given temperature
	 *
	 */
	public void getUseCasesAtOneTemperature(int temperature) {
		List<Object> list = this.apiConsumption.getAllUseCases();
		// Same rows as getAllUseCases, but the list keeps only those at the given temperature;
		// init passes 25.
		this.useCaseList.makeUseCaseListAtOneTemperature(list, temperature);
	}

    public List<WelcomeUseCase> getWelcomeUseCasesInOneModeWithVdd(List<String> mode, float vdd) {
        return this.useCaseList.getWelcomeUseCasesInOneModeWithVdd(mode, vdd);
    }

    public void ensureCaseTableIsValid() {
		// Resets the list only when it reports itself invalid; a valid list is left untouched.
		if (!this.useCaseList.isValid()) {
			this.useCaseList.resetUseCasesList();
		}
    }

	 public float getOneUseCaseVdda(float vdd, int temperature, String fetchType, String vCore, String mode,
	 		String oscillator, int oscillatorFrequency, int cpuFrequency)
	 {
        // Passes every operating parameter to the consumption API's getVdda without
        // transformation.
        return this.apiConsumption.getVdda(vdd, temperature, fetchType, vCore, mode,
			oscillator, oscillatorFrequency, cpuFrequency);
	 }

	 public void resetUseCasesList() {
		this.useCaseList.resetUseCasesList();
	 }

	 public void resetCurrentUseCase() {
        this.useCaseList.resetCurrentUseCase();
	 }

	 //************************************************
     // Specific filter getters and setters          *
	 //************************************************

     public List<?> getAvailableListOf(String field) {
        // Returns the values still available for the named filter field under the filters applied
        // so far.
        return this.useCaseList.getAvailableListOf(field);
     }

     public List<String> getAvailableRangesList(String mode) {
         return  ((UseCaseList) this.useCaseList).getAvailableRangesList(mode);
     }

	 public void applyFilter(String filter, Object value) {
	     // Filters narrow the use-case list; resetFilter undoes one named filter.
	     this.useCaseList.applyFilter(filter, value);
	 }

	 public void resetFilter(String filter) {
		 this.useCaseList.resetFilter(filter);
	 }

	 //**************************************************************
     // Specific currentUseCase stuff: getters setters and clearing *
	 //**************************************************************

	 public Object getCurrentFieldValue(String field) {
		 return this.useCaseList.getCurrentFieldValue(field);
	}

	private String getCurrentModeName() {
		// The use-case fields are read by the keys "MODE", "RANGE", "CLOCK_FREQUENCY" and
		// "CPU_FREQUENCY", with casts that throw ClassCastException if a stored value has another
		// type.
		return (String) this.useCaseList.getCurrentFieldValue("MODE");
	}

	private String getCurrentCoreRange() {
		return (String) this.useCaseList.getCurrentFieldValue("RANGE");
	}

	public String getCurrentClockConfig() {
		return (String) this.useCaseList.getCurrentFieldValue("CLOCK_FREQUENCY");
	}

	private Integer getCurrentCpuFrequency() {
		return (Integer) this.useCaseList.getCurrentFieldValue("CPU_FREQUENCY");
	}

	/**
	 * Casts to UseCaseList, so it only works with that implementation of the list.
	 */
	public void setCurrentCpuFrequency(int cpuFrequency) {
		 ((UseCaseList) this.useCaseList).setCurrentUseCseFrequency(cpuFrequency);
	}

	public String getCurrentCategory() {
		return this.useCaseList.getCurrentCategory();
	}

	public float getConfigConsumption(AbstractPowerStep step) {
		// Consumption of a sequence step as computed by the use-case list.
		return this.useCaseList.getConfigConsumption(step);
	}

	public List<Float> getPythonConfigConsumption(AbstractPowerStep step) {
		return this.useCaseList.getPythonIddConfigConsumption(step);
	}

    public float getIddaConsumption(String modeName, Float vddValue, String vcoreRange, String memoryName,
	 String oscillatorName, int oscillatorFreqValue, int cpuFreqValue) {
		 return ((UseCaseList) this.useCaseList).getIddaConsumption(modeName, vddValue, vcoreRange, memoryName,
		 oscillatorName, oscillatorFreqValue, cpuFreqValue);
	 }

 	public float getSecondaryIdd(AbstractPowerStep step) {
        // Both secondary and third consumption need the list to be a UseCaseListH7Mp1; any other
        // type makes the cast throw ClassCastException.
        return ((UseCaseListH7Mp1) this.useCaseList).getConfigSecondaryConsumption(step);
    }

    public float getThirdIdd(AbstractPowerStep step) {
        return ((UseCaseListH7Mp1) this.useCaseList).getConfigThirdConsumption(step);
    }

	public String getModeFilter(String modeName) {
		// Returns the filter of the first die power mode whose name matches exactly, or "" when
		// none does.
		String result = "";

		List<DiePowerMode> iPsList= this.apiDie.getPeripheralLists();

		for (DiePowerMode mode : iPsList) {
			if (mode.getModeName().contentEquals(modeName)) {
				result = mode.getFilter();
				break;
			}
		}

		return result;
	}

	public List<String> getModePeripherals(String modeName) {
		// Returns the matched mode's own peripheral list, or a new empty list when no die power
		// mode has that exact name.
		List<String> result = new ArrayList<>();

		List<DiePowerMode> iPsList = this.apiDie.getPeripheralLists();

		for (DiePowerMode mode : iPsList) {
			if (mode.getModeName().contentEquals(modeName)) {
				result = mode.getPeripherals();
				break;
			}
		}

		return result;
	}

	/**
	 * "NULL" entries are dropped. An entry ending with "*" is looked up without its stars but kept
	 * with them, so "ADC1*" stays when "ADC1" is available in the mode. Entries not available in
	 * the mode are left out of the result and reported in listOfChanges.
	 */
	public List<String> checkPeriphList(int stepIdx,String mode, List<String> listOfIps, List<String> listOfChanges) {
		// An empty entry matches none of the branches, so it is dropped with no warning.
		// Duplicates that are available are kept as often as they appear.
		List<String> listAfterCheck = new ArrayList<>();
		List<String> availableIps = getPeripherList(mode);
		Traces.debugTrace("[PowerOutPanel::checkPeriphList ==> listOfIps: " + listOfIps);
		Traces.debugTrace("[PowerOutPanel::checkPeriphList ==> availableIps: " + availableIps);
		// Each warning starts with the step label and index, for example "Step 3 --> ", then names
		// the removed peripheral.
		String messageStarter = PowerMsg.get().STEP + " " + stepIdx + " --> ";
		for (String currentIp : listOfIps) {
			String currentIpWithoutStar = "";
			if (currentIp.endsWith("*")) {
			    // replace removes every star, so "ADC1**" is looked up as "ADC1".
			    currentIpWithoutStar = currentIp.replace("*", "");
            }

			if (currentIp.equalsIgnoreCase("NULL")) {
				// no action, just remove NULL value
				continue;
			} else if (currentIpWithoutStar.isEmpty() && availableIps.contains(currentIp)) {
			    listAfterCheck.add(currentIp);
            } else if (!currentIpWithoutStar.isEmpty() && availableIps.contains(currentIpWithoutStar)) {
                listAfterCheck.add(currentIp);
			} else if (!currentIp.isEmpty()) {
				String warningMessage = messageStarter + " " + PowerMsg.get().PERIPH +
						" " + currentIp + " " +PowerMsg.get().REMOVED_MESSAGE;
				// The warning goes both to the caller's change list and to the MxSystem output.
				listOfChanges.add(warningMessage);
				MxSystem.output().printWarning("  " + warningMessage);
			}
		}
		return listAfterCheck;
	}

	//*************************************************************
    // Linear interpolation data filter getters and setters       *
	//*************************************************************
    public boolean checkInterpolationPoints() {
		// The interpolation methods below run on the use-case list. Range building happens in
		// buildInterpolationRanges, and those getters cast to UseCaseList.
		return this.useCaseList.checkInterpolationPoints();
	}

	public void buildInterpolationRanges() {
		this.useCaseList.buildInterpolationRanges();
	}

    public List<InterpolationData> getInterpolationRanges() {
    	return ((UseCaseList) this.useCaseList).getInterpolationRanges();
    }

    public List<String> getOscillatorsForInterpolation(float frequency) {
        // Lists the oscillators that can interpolate at the given frequency.
        return  ((UseCaseList) this.useCaseList).getAvailableOscillators(frequency);
    }

    public int getInterpolatedClockFrequency(String selectedOscillator) {
    	return ((UseCaseList) this.useCaseList).getInterpolatedClockFrequency(selectedOscillator);
    }

    public float getInterpolatedConsumption(String selectedOscillator, float frequency) {
        return  ((UseCaseList) this.useCaseList).getInterpolatedConsumption(selectedOscillator, frequency);
    }

    public String getRangesForInterpolationHtml(String selectedRange) {
        return this.useCaseList.getRangesForInterpolationHtml(selectedRange);
    }

    //************************************************************
    // Check data
    //************************************************************
    public boolean isUseCaseListEmpty() {
        // Empty means no use case is currently valid, not that no use case was loaded.
        return this.useCaseList.getNbValidUseCases() == 0;
    }

    public void printValidUseCases() {
        this.useCaseList.printValidUseCases();
    }

    public int getNumberOfAvailableUseCases() {
        return this.useCaseList.getNumberOfAvailableUseCases();
    }

    // ************************************************************
    // Transition checker
    // ************************************************************

	public void setSmpsTransitionCheckerFlag(boolean smpsTransitionCheckerFlag) {
		// Stored only; isSmpsTransitionCheckerEnabled reports it.
		this.smpsTransitionCheckerFlag = smpsTransitionCheckerFlag;
	}

    // ************************************************************
    // Menus and Output panel updates
    // ************************************************************

	public void resetUseCaseAndApplyDomains(List<String> selectedDomains) {
		 ((UseCaseListH7Mp1) this.useCaseList).resetUseCaseAndApplyDomainModes(selectedDomains);
	}

	//*****************************************
    // Entry point listeners getters/setters  *
	//*****************************************

	public PropertyChangeListener getPropertyDashboardChangeListener() {
		return propertyDashboardChangeListener;
	}

	public void setPropertyDashboardChangeListener(PropertyChangeListener propertyDashboardChangeListener) {
		this.propertyDashboardChangeListener = propertyDashboardChangeListener;
	}

	public PropertyChangeListener getPropertySequenceEqualityChange() {
		return propertySequenceEqualityChange;
	}

	public void setPropertySequenceEqualityChange(PropertyChangeListener propertySequenceEqualityChange) {
		this.propertySequenceEqualityChange = propertySequenceEqualityChange;
	}

	public PropertyChangeListener getPropertyVddBoxChangeListener() {
		return propertyVddBoxChangeListener;
	}

	public void setPropertyVddBoxChangeListener(PropertyChangeListener propertyVddBoxChangeListener) {
		this.propertyVddBoxChangeListener = propertyVddBoxChangeListener;
	}

	public PropertyChangeListener getPropertyInitBatteryChangeListener() {
		return propertyInitBatteryChangeListener;
	}

	public void setPropertyInitBatteryChangeListener(PropertyChangeListener propertyInitBatteryChangeListener) {
		this.propertyInitBatteryChangeListener = propertyInitBatteryChangeListener;
	}

    public PropertyChangeListener getPropertyInitBatteryLabelsChangeListener() {
        return propertyInitBatteryLabelsChangeListener;
    }

    public void setPropertyInitBatteryLabelsChangeListener(PropertyChangeListener propertyInitBatteryLabelsChangeListener) {
        this.propertyInitBatteryLabelsChangeListener = propertyInitBatteryLabelsChangeListener;
    }

    public PropertyChangeListener getPropertyTemperatureChangeListener() {
		return propertyTemperatureChangeListener;
	}

	public void setPropertyTemperatureChangeListener(PropertyChangeListener propertyTemperatureChangeListener) {
		this.propertyTemperatureChangeListener = propertyTemperatureChangeListener;
	}
	
	public PropertyChangeListener getSaveConfigListener() {
		return saveConfigListener;
	}

	public void setSaveConfigListener(PropertyChangeListener saveConfigListener) {
		this.saveConfigListener = saveConfigListener;
	}

    public void setPowerBattery(PowerBattery powerBattery) {
        this.powerBattery = powerBattery;
    }

    public PowerBattery getPowerBattery() {
        return powerBattery;
    }

	public String getCategory() {
		// Reads the category through the static instance, which is the same object as this under
		// the singleton. "NotInDatasheet" becomes "Not in DS Table", "Measurements" is kept, and
		// any other value becomes "In DS Table".
		String category;
        // Get the category for informative purpose
        String currentCategory = powerInfo.getCurrentCategory();
        if (currentCategory.contentEquals("NotInDatasheet")) {
            category = "Not in DS Table";
        } else if (currentCategory.contentEquals("Measurements")){
            category = "Measurements";
        } else {
            category = "In DS Table";
        }
        return category;
	}

	public Controller getController() {
		return this.controller;
	}

	public Model getModel() {
		return this.model;
	}

	public void initModel() {
		// The model captures vdd and temperature as they are now, so it should be created after
		// init has set them.
		this.model = new Model(this.vdd, this.temperature);
	}

	public void initController() {
		// Each call builds a new model and a new controller, replacing the previous ones.
		this.initModel();
		this.controller = new Controller(this.model);
	}

	public boolean isPowerOutSequenceEqualsToExampleSequence(AbstractSequenceTable abstractSequenceTable) {
		// Requires a model, so initModel or initController must have run first.
		return this.model.isPowerOutSequenceEqualsToExampleSequence(abstractSequenceTable);
	}

	public boolean isCurrentSequencePropertyEqualsToSequenceTable(AbstractSequenceTable abstractSequenceTable) {
        // The comparison result is cached, so getCurrentSequencePropertyEqualsToSequenceTable
        // returns it later without recomputing.
        this.isCurrentSequencePropertyEqualsToSequenceTable = this.model.isCurrentSequencePropertyEqualsToSequenceTable(abstractSequenceTable);
		return this.isCurrentSequencePropertyEqualsToSequenceTable;
	}

	public boolean getCurrentSequencePropertyEqualsToSequenceTable() {
		return this.isCurrentSequencePropertyEqualsToSequenceTable;
	}

	public void enableGenerateButton() {
		// Both button calls require initController to have run, since they use the controller
		// field.
		this.controller.enableGenerateButton();
	}

	public void disableGenerateButton() {
		this.controller.disableGenerateButton();
	}

	public void setSaveInitialSequenceCheckboxChecked(boolean isChecked) {
		this.isSaveInitialSequenceCheckboxChecked = isChecked;
	}

	public void setRefreshEnabled(boolean enabled) {
    this.isRefreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
    return this.isRefreshEnabled;
    }

	public boolean saveInitialSequence() {
		return this.isSaveInitialSequenceCheckboxChecked;
	}

	public int getMaxConsumption() {
		    return this.maxConsumption;
	}

	public void setMaxConsumption(int consumption) {
		    this.maxConsumption = consumption;
	}

	public List<String> getSortedModeList(List<String> modeList) {
        // Casts to UseCaseList and lets it order the given mode names.
        UseCaseList useCases = (UseCaseList) this.useCaseList;
		return useCases.sortModesList(modeList);
	}

	private boolean isDieWithSpecialVddPreset() {
		// Only die "479" and die "486" have a preset voltage; getSpecialVdd gives the value for
		// each.
		boolean status = false;

		switch (this.dieNumber) {
			case "479":
			case "486":
				status = true;
				break;
			default:
				break;
		}

		return status;
	}

	private String getSpecialVdd() {
		// Returns "3.3" for die "479", "1.8" for die "486", and "3.0" for all others.
		String typicalVdd = "3.0";

		switch (this.dieNumber) {
			case "479":
				typicalVdd = "3.3";
				break;

			case "486":
				typicalVdd = "1.8";
				break;
			default:
				break;
		}

		return typicalVdd;
	}

	public String getTypicalVdd() {
		// Chooses the voltage in this order: the die's preset when it is in the list, then "3.0",
		// then "3.3", then the first entry. For example, die "486" with ["1.8","3.3"] gives "1.8",
		// another die gives "3.3", and ["1.2","1.8"] gives "1.2".
		List<String> vddList = this.getVddList();
		String typicalVdd;

		// Note: special voltages of some dice are preset first
		if (isDieWithSpecialVddPreset() && vddList.contains(getSpecialVdd())) {
			typicalVdd = getSpecialVdd();
		} else if (vddList.contains("3.0")) {
			typicalVdd = "3.0";
		} else if (vddList.contains("3.3")) {
			typicalVdd = "3.3";
		} else {
			// get(0) is the smallest value in string order, because getVddList sorts. An empty
			// list would throw IndexOutOfBoundsException.
			typicalVdd =  vddList.get(0);
		}

		return typicalVdd;
	}

}
