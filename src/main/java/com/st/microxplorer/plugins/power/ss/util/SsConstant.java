/*
 * Holds the text, numbers and event names shared by the smart-sequence code: UI labels, tooltips,
 * HTML help text, the defaults of the starting two-step sequence and battery, and step positions.
 * Every member is static final. The private constructor throws, so the class is only used through
 * its fields.
 */
package com.st.microxplorer.plugins.power.ss.util;

/**
 * Smart Sequence Constant
 *
 */
public class SsConstant {  
 
  /** STRINGS */
  public static final String EMPTY_STRING = "";
  /**
   * Single characters used as joiners when labels and values are concatenated. The "big" string is
   * four spaces, used as padding.
   */
  public static final String SPACE_STRING = " ";
  public static final String BIG_EMPTY_STRING = "    ";
  public static final String EQUAL_STRING = "=";
  public static final String POINT_STRING = ".";

  /** Steps types */  
  public static final String SEQUENCE = "Sequence";
  public static final String DEFAULT = "Default";
  public static final String USER = "User Defined";
  /**
   * Has the same value as CPU_FREQUENCY, so the two compare equal with equals even though they sit
   * in different groups.
   */
  public static final String MAXIMUM_FREQUENCY = "CPU Frequency";
  public static final String MAXIMUM_DMIPS = "DMIPS";
  public static final String HIGH_POWER_MODE = "High Power Mode";
  public static final String LOW_POWER_MODE = "Low Power Mode";
  public static final String SEQUENCE_GENERATOR = "Sequence Generator";
  public static final String GENERATE = "Generate";
  public static final String PLUS = "+";
  public static final String BACK_TO_WELCOME_SEQUENCE = "Back To Default Sequence";
  public static final String STEPS_TIME = "High + Low Time";
  /**
   * A boxed Float, like ZERO_FLOAT and TOTAL_TIME_SEQUENCE, so compare it with equals or unbox it
   * rather than using ==.
   */
  public static final Float INIT_TIME_SEQUENCE = 1.0f;
  public static final String PERCENTAGE = "%";
  public static final String SEQUENCE_TIME = "Sequence Time";
  public static final String STEP_TIME_SPLIT = "High / Low Time Split";
  /**
   * This text is fixed and is not built from the 10/90 percentage constants below, so it must be
   * edited by hand if they change.
   */
  public static final String INITIAL_STEP_TIME_REPARTITION = "10% in RUN / 90% in STOP1";

  /** JTree */
  public static final String STEP = " Step ";
  /**
   * STEP has a leading and a trailing space so it can sit between a name and a number without
   * extra joiners.
   */
  public static final String HIGH = "High";
  public static final String LOW = "Low";
  public static final String CONSUMPTION = "Consumption";

  /** Buttons labels */
  public static final String SAVE_INITIAL_SEQUENCE_LABEL = "Save Welcome Sequence In Project";

  /** SmartSequenceTreeBar */
  public static final String SETTINGS = "Settings";
  public static final String TIME = "Time";
  public static final String GENERATOR = "Generator";

  /** SmartSequenceGeneratorPanel */
  public static final String ENABLE = "Enable";
  public static final String DISABLE = "Disable";
  public static final String ON = "ON";
  public static final String OFF = "OFF";
  public static final String AUTO_REFRESH = "Auto Refresh";
  /**
   * Wrapped in <html> tags, so a Swing label renders the bold parts as markup.
   */
  public static final String GENERATOR_INFO = "<html>Sequence Generator allows to quickly "
      + "generate <b>2 steps</b> in <b>high</b> and <b>low</b> power modes "
      + "in typical conditions without creating each step manually using "
      + "<b>New Step</b> button.</html>";
  public static final String GENERATOR_INFO_TITLE = "Why Use Sequence Generator ?";
  public static final String DEFAULT_SEQUENCE_INFO_TITLE = "What is the Default Sequence ?";
  /**
   * Carries tags but no <html> prefix, so it renders as markup only when joined into text that
   * starts with one. Its 0.1 and 0.9 figures repeat INITIAL_ACTIVE_DURATION and
   * INITIAL_LOW_POWER_DURATION by hand.
   */
  public static final String DEFAULT_SEQUENCE_INFO = "<b>Default</b> Sequence gathers a <b>0.1 ms</b> "
      + "step in <b>RUN</b> at max CPU frequency getting <b>highest</b> performance and "
      + "consumption, and a <b>0.9 ms</b> step in <b>STOP</b> with the <b>lowest</b> consumption";

  public static final String IN_TYPICAL_CONDITION = "in <b>typical</b> conditions ";
  public static final String WITH_VDD = "with V<sub>DD</sub>";
  public static final String AT = "at";
  public static final String TA = "T<sub>A</sub>";
  public static final String TJ = "T<sub>J</sub>";
  public static final String MODE = "Mode";
  public static final String STEP_SETTINGS = "Step Settings";
  public static final String STATUS_TITLE = "Generator Status";
  public static final String AVERAGE_CURRENT = "Average Current ";
  public static final String RESULTS_AT = "Results at ";
  public static final String SEQUENCE_TYPE = "Sequence Type";
  public static final String SEQUENCE_CONFIGURATION = "Sequence Configuration";
  /**
   * Like SMPS_NOT_SUPPORTED, this uses markup without its own <html> wrapper.
   */
  public static final String SEQUENCE_CONFIG_REFRESH_OFF_WARNING = "Changes in <b>Sequence Configuration</b> "
      + "will be visible in the right panel only if <b>Auto Refresh</b> is <b>ON</b> or by using"
      + " <b>Generate</b> button.";
  public static final String SEQUENCE_CONFIG_REFRESH_ON = "<b>Auto Refresh ON</b> automatically"
      + " update sequence table, display and results in the right panel.";

  /** ConfigurationPanel */
  public static final String CPU_FREQUENCY = "CPU Frequency";
  public static final String BUS_FREQUENCY = "Bus Frequency";
  public static final String DEFAULT_TEMPERATURE = "25\u00b0C";

  /** Tooltips */
  public static final String TYP = "Typ. ";
  public static final String GENERATE_BUTTON_TOOLTIP =
      "Add or Replace 2 steps in the Sequence Table in the right panel.";
  public static final String REFRESH_ON_BUTTON_TOOLTIP = "Disable Auto Refresh will disable the "
      + "automatic update of sequence table, display and results in the right panel.";
  public static final String REFRESH_OFF_BUTTON_TOOLTIP = "Enable Auto Refresh will enable "
      + "the automatic update of sequence table, display and results in the right panel.";
  public static final String DISABLED_REFRESH_BUTTON_TOOLTIP = "Use the Generate button to enable "
      + "Auto Refresh Mode. It will enable the automatic update of sequence table, display "
      + "and results in the right panel.";
  public static final String REFRESH_LABEL_TOOLTIP = "Auto Refresh is an automatic update of "
      + "sequence table, display and results in the right panel.";
  public static final String REFRESH_ON_HELP_LABEL =
      "Press the button on the left to disable Auto Refresh";
  public static final String REFRESH_OFF_HELP_LABEL =
      "Press the button on the left to enable Auto Refresh";
  public static final String SMPS_NOT_SUPPORTED =
      "<br>Consumption changes caused by <b>SMPS</b> mode are not taken into account by the <b>Sequence generator</b>.";

  /** STRINGS */
  public static final String SEPARATOR = "/";
  public static final String MICRO_UNIT = "\u00b5";
  /**
   * Unlike MICRO_UNIT, which is the single micro character, the doubled backslash makes this the
   * six-character escape text itself.
   */
  public static final String NUMERIC_MICRO_UNIT = "\\u00B5";
  public static final String IN_DS_TABLE = "In DS Table";
  /**
   * The value includes the unit after a space, so a caller must strip " mA" before parsing the
   * number.
   */
  public static final String USER_CONSO_PROPERTY = "0 mA";
  public static final String VOLTAGE_SOURCE_BATTERY = "Battery";
  public static final String LI_SOCL2_C9000_BATTERY = "Li-SOCL2(C9000)";
  /**
   * The battery figures are kept as text, so they must be parsed before any arithmetic.
   */
  public static final String LI_SOCL2_C9000_BATTERY_CAPACITY = "9000.0";
  public static final String NUMBER_OF_BATTERIES_IN_PARALLEL = "1";
  public static final String NUMBER_OF_BATTERIES_IN_SERIES = "1";
  public static final String BATTERY_SELF_DISCHARGE = "0.08";

  /** File names */
  public static final String MY_PCS_FILE = "my-file.pcs";

  /** Event types */
  public static final String ENABLE_REFRESH = "ENABLE_REFRESH";
  /**
   * Event names are compared as plain strings, so a sender and a listener must use the same
   * constant. The last four values differ from their field names.
   */
  public static final String LOAD_DASHBOARD_SEQUENCE = "LOAD_DASHBOARD_SEQUENCE";
  public static final String MODEL_CHANGED = "MODEL_CHANGED";
  public static final String MODE_CHANGED = "MODE_CHANGED";
  public static final String DISABLE_REFRESH = "DISABLE_REFRESH";
  public static final String WELCOME_SEQUENCE_EQUALS = "initialSequenceAndSequenceTableEquals";
  public static final String WELCOME_SEQUENCE_NOT_EQUALS =
      "initialSequenceAndSequenceTableNotEquals";
  public static final String SEQUENCES_NOT_EQUALS = "PowerSequenceAndSequenceTableNotEquals";
  public static final String SEQUENCES_EQUALS = "PowerSequenceAndSequenceTableEquals";

  /** Units */
  public static final String DEGREE_UNIT = "\u00b0C";
  public static final String VOLT_UNIT = "V";

  /** Constants */
  public static final Float ZERO_FLOAT = 0.0f;
  public static final int ONE_HUNDRED = 100;
  /**
   * The defaults fit together: 0.1 + 0.9 gives TOTAL_TIME_SEQUENCE 1.0. The slider value 10
   * matches the active share, and the 10 and 90 percentages sum to ONE_HUNDRED. Change them
   * together.
   */
  public static final String INITIAL_ACTIVE_DURATION = "0.1";
  public static final String INITIAL_LOW_POWER_DURATION = "0.9";
  public static final Float TOTAL_TIME_SEQUENCE = 1.0f;
  public static final int TYPICAL_WIDTH = 60;
  public static final int ZERO_INT = 0;
  public static final int INITIAL_TIME_SLIDER_VALUE = 10;
  public static final String INITIAL_ACTIVE_MODE_TIME_VALUE_IN_PERCENTAGE = "10";
  public static final String INITIAL_LOW_MODE_TIME_VALUE_IN_PERCENTAGE = "90";
  public static final Float BATTERY_SELECTION_MARGIN = 1.2f;

  /** Steps */
  public static final int ACTIVE_MODE_STEP = 0;
  /**
   * Positions 0 and 1 line up with the two steps that GENERATOR_INFO says the generator creates.
   */
  public static final int VERY_LOW_MODE_STEP = 1;
  

  /**
   * private constructor : should not do anything
   */
  private SsConstant() {
    // Throwing rather than leaving the body empty makes even a reflective call to the constructor
    // fail.
    throw new AssertionError();
  }
}
