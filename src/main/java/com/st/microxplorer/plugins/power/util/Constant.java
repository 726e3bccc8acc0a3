/*
 * Holds the fixed values that the power plugin's other classes read by name: folder and file
 * names, HTML fragments, scaled GUI sizes, fonts and colors, series, line, die and peripheral
 * names, mode names and their composites, property keys, event names, units and numeric limits.
 * The private constructor throws, so the class is never instantiated, and the members are static
 * fields plus one nested enum. Fields set by library calls (icon, fonts, chart colors, scaled
 * sizes, a localized title) are evaluated once, in textual order, when the class first
 * initializes. Literal strings and numbers are compile-time constants that javac copies into every
 * class reading them. Many composite values are built from earlier fields by concatenation, so
 * changing a part changes every value built from it.
 */
package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Final, with a private constructor that throws, so it can be neither subclassed nor instantiated.
 * Because literal-valued String and primitive fields are compile-time constants inlined into
 * callers, a class compiled against an old value keeps that value until it is itself recompiled.
 */
public final class Constant {

  /**
   * Lowercase form. NOT_APPLICABLE_CAPITAL_LETER is a different text, and equals treats the two as
   * unequal, so a lookup must use whichever form the data actually carries. Both appear at the end
   * of SORTED_MP1H7_SUB_MODES.
   */
  public static final String NOT_APPLICABLE = "n/a";
  public static final String NOT_APPLICABLE_CAPITAL_LETER = "NA";
  /**
   * Both folder values begin with '/', so they join by plain concatenation after the directory
   * returned for the USER_HOME_VAR system property, provided that directory text has no trailing
   * separator of its own.
   */
  public static final String PCC_USER_FOLDER = "/.stm32cubemx";
  public static final String POWER_PLUGIN_FOLDER = "/plugins/power";
  public static final String PCC_LOG_DIR = "PCC_LOGDIR";

  //graphic resources
  public static final Image ICON_IMAGE = IconsList.ProductIcon.getImage(32);

  //fonts
  public static final String VERDANA_FONT = "Verdana";
  /**
   * These are family names, not Font objects. The fonts actually used, together with ICON_IMAGE
   * above, come from library calls made once at class initialization.
   */
  public static final String ARIAL_FONT = "Arial";
  public static final String SANSSERIF_FONT = "SansSerif";

  /**
   * Plain ints that are not passed through STGuiConst.resizeInt, unlike the panel sizes further
   * down, so they stay the same at every display scaling.
   */
  public static final int ICON_SIZE = 21;
  public static final int SMALL_ICON_SIZE = 15;

  /**
   * Format string with one %s slot: String.format(UNDERLIGNED_TXT, "Edit") gives
   * <HTML><U>Edit</U></HTML>.
   */
  public static final String UNDERLIGNED_TXT = "<HTML><U>%s</U></HTML>";
  /**
   * Leaves the color attribute's quote open. The color text goes next, then an end tag that starts
   * with the closing quote, for example HTML_FONT_START_TAG + RED_COLOR_CODE +
   * String.format(HTML_BOLD_FONT_END_TAG, "x") gives <HTML><FONT color =
   * "…"><b>x</b></FONT></HTML>. BEGIN_FONT_COLOR and END_FONT do the same without the outer HTML
   * tags, for use inside larger HTML text.
   */
  public static final String HTML_FONT_START_TAG = "<HTML><FONT color = \"";
  /**
   * Unlike the other two end tags, this one carries neither the closing quote nor a %s slot, so
   * whatever comes before it must already close the attribute and hold the text.
   */
  public static final String HTML_FONT_END_TAG_2 = "</FONT></HTML>";
  public static final String HTML_BOLD_FONT_END_TAG = "\"><b>%s</b></FONT></HTML>";
  public static final String HTML_FONT_END_TAG = "\"><U>%s</U></FONT></HTML>";
  public static final String BEGIN_FONT_COLOR = "<FONT color = \"";
  public static final String END_FONT = "</FONT>";
  /**
   * Read from chart colors when the class initializes. RED_COLOR_CODE uses the same chart entry as
   * DOMAIN1_COLOR and CORE1_COLOR, and BLUE_COLOR_CODE the same entry as DOMAIN2_COLOR and
   * CORE2_COLOR, so HTML text and panels drawn with them match.
   */
  public static final String BLUE_COLOR_CODE = STGraphicChart.LightBlue.getHexaColor();
  public static final String RED_COLOR_CODE = STGraphicChart.Fuchsia.getHexaColor();

  //Sequence
  public static final int MAX_STEPS_NUMBER = 500;
  /**
   * Written as a whole literal rather than built from XML_EXTENSION, so changing the extension
   * constant leaves this name unchanged. USER_SMPS_FILENAME and SERIES_XML_FILENAME are written
   * the same way.
   */
  public static final String USER_BATTERY_FILENAME = "UserBattery.xml";
  //extensions
  public static final String PDF_EXTENSION = ".pdf";
  /**
   * Dotted forms append directly to a base name: "report" + PDF_EXTENSION gives "report.pdf".
   * TXT_DOT_EXTENSION, CSV_DOT_EXTENSION, PCS_DOT_EXTENSION and IOC_EXTENSION hold no dot, which
   * is the form javax.swing.filechooser.FileNameExtensionFilter takes.
   */
  public static final String XML_EXTENSION = ".xml";
  public static final String TXT_EXTENSION = ".txt";
  public static final String TXT_DOT_EXTENSION = "txt";
  public static final String CSV_DOT_EXTENSION = "csv";
  public static final String CSV_EXTENSION = ".csv";
  public static final String PCS_DOT_EXTENSION = "pcs";
  public static final String PCS_EXTENSION = ".pcs";
  public static final String IOC_EXTENSION = "ioc";
  public static final String PNG_EXTENSION = ".png";

  /**
   * CONSO_FILE_PREFIX contains DIE_FILE_PREFIX but does not start with it. A
   * startsWith(DIE_FILE_PREFIX) test therefore separates the two kinds of names, while a contains
   * test would match both.
   */
  public static final String DIE_FILE_PREFIX = "die_";
  public static final String CONSO_FILE_PREFIX = "consumption_die_";

  public static final String SERIES_XML_FILENAME = "series.xml";

  //Generic strings
  public static final String NO_STRING = "No";
  public static final String YES_STRING = "Yes";
  /**
   * Float.parseFloat accepts the trailing F and returns 0.0, the same as for ZERO_DOT_ZERO_STRING.
   * Integer.parseInt rejects both with NumberFormatException, so use ZERO_INT_STRING wherever an
   * int is parsed.
   */
  public static final String ZERO_FLOAT_STRING = "0.0F";
  public static final String ZERO_DOT_ZERO_STRING = "0.0";
  public static final String ZERO_INT_STRING = "0";
  public static final String ONE_INT_STRING = "1";

  public static final float ZERO_FLOAT = 0.0f;
  /**
   * int constants. ONE_BILLION fits below Integer.MAX_VALUE (2,147,483,647), but 3 * ONE_BILLION
   * does not and wraps to -1,294,967,296 in int arithmetic, so widen to long or a floating type
   * first. Integer division truncates: 1999 / ONE_THOUSAND is 1.
   */
  public static final int ONE_THOUSAND = 1000;
  public static final int ONE_MILLION = 1000000;
  public static final int ONE_BILLION = 1000000000;
  public static final int CSV_FORMAT = 1;


  //Html char
  public static final String HTML_START_TAG = "<html>";
  /**
   * Lowercase tags, unlike the uppercase ones above. HTML_START_TAG + HTML_START_BOLD_TAG + text +
   * HTML_END_BOLD_TAG + HTML_END_TAG gives <html><b>text</b></html>. A list needs
   * HTML_UNORDERED_LIST_START_TAG before the first HTML_LIST_ITEM_TAG and the list end tag after
   * the last item.
   */
  public static final String HTML_END_TAG = "</html>";
  public static final String HTML_START_BOLD_TAG = "<b>";
  public static final String HTML_END_BOLD_TAG = "</b>";
  public static final String HTML_BR_TAG = "<BR>";
  public static final String HTML_UNORDERED_LIST_START_TAG = "<ul>";
  public static final String HTML_UNORDERED_LIST_END_TAG = "</ul>";
  public static final String HTML_LIST_ITEM_TAG = "<li>";

  /**
   * A key for System.getProperty, not a path itself. The directory it returns is the base that
   * PCC_USER_FOLDER and POWER_PLUGIN_FOLDER are appended to.
   */
  public static final String USER_HOME_VAR = "user.home";

  //domain
  public static final int DOMAIN_SINGLECORE = 1;
  /**
   * Five distinct layout codes, 1 to 5, compared with == or a switch. None is 0, so an int field
   * left at its default value matches none of them.
   */
  public static final int DOMAIN_MULTICORE = 2;
  public static final int MULTICORE_NODOMAIN = 3;
  public static final int SINGLECORE_NODOMAIN = 4;
  public static final int TWO_DOMAIN_SINGLECORE = 5;

  /**
   * PERIPHER_NODE is a prefix of PERIPHER_WITH_MODES_NODE, so a startsWith match must test the
   * longer name first. Comparison with equals is case-sensitive.
   */
  public static final String LABEL_NODE = "label";
  public static final String PERIPHER_NODE = "peripher";
  public static final String PERIPHER_WITH_MODES_NODE = "peripher_withmodes";

  //font
  public static final Font DEFAULT_FONT = STFonts.getFONT_XSMALL_REGULAR();
  /**
   * Each font is fetched from an STFonts getter once, at class initialization, and shared by every
   * reader. java.awt.Font is immutable, so deriveFont returns a new font and leaves these
   * unchanged.
   */
  public static final Font DEFAULT_BOLD_FONT = STFonts.getFONT_SMALL_BOLD();
  public static final Font WARNING_FONT = STFonts.getFONT_XSMALL_ITALIC();
  public static final Font DISPLAY_CHANGES_FONT = STFonts.getFONT_SMALL_REGULAR();
  public static final Font CHART_BOLD_FONT = STFonts.getFONT_MEDIUM_BOLD();

  //Mode
  public static final String MODE_SPLIT = ":";
  /**
   * Same text as SLASH_WITHOUT_SPACES, and without the surrounding spaces of
   * DUAL_CORE_FETCH_SEPARATOR. For MODE_SPLIT, "VOS1: Scale1-High".split(MODE_SPLIT) gives "VOS1"
   * and " Scale1-High" with a leading space, so trim the second part.
   */
  public static final String SLASH= "/";

  //color
  public static final Color PINOUT_IP_SELECTED_GREEN_COLOR = STGraphicChart.LightGreen.getColor();
  /**
   * Three chart entries are shared: domain 1 and core 1 use one, domain 2 and core 2 another, and
   * domain 3 uses the same entry as PINOUT_IP_SELECTED_GREEN_COLOR. A view showing domains and
   * cores together draws each pair in the same color.
   */
  public static final Color DOMAIN1_COLOR = STGraphicChart.Fuchsia.getColor();
  public static final Color DOMAIN2_COLOR = STGraphicChart.LightBlue.getColor();
  public static final Color DOMAIN3_COLOR = STGraphicChart.LightGreen.getColor();
  public static final Color CORE1_COLOR = STGraphicChart.Fuchsia.getColor();
  public static final Color CORE2_COLOR = STGraphicChart.LightBlue.getColor();
  public static final Color DARK_GREY_COLOR = STGraphicChart.DarkGray.getColor();

  //size
  public static final int DOMAIN1_DEFAULT_PANEL_HEIGHT = STGuiConst.resizeInt(126);
  /**
   * Each size passes through STGuiConst.resizeInt once, during class initialization, and the
   * result is stored in a final field. It therefore does not follow a scaling change made later in
   * the same run.
   */
  public static final int DOMAIN2_DEFAULT_PANEL_HEIGHT = STGuiConst.resizeInt(406);
  public static final int DOMAIN3_DEFAULT_PANEL_HEIGHT = STGuiConst.resizeInt(176);

  /**
   * Each DOMAINn_PANEL_HEIGHT input exceeds the matching DOMAINn_DEFAULT_PANEL_HEIGHT input by 29
   * before scaling (126 to 155, 406 to 435, 176 to 205).
   */
  public static final int DOMAIN1_PANEL_HEIGHT = STGuiConst.resizeInt(155);
  public static final int DOMAIN2_PANEL_HEIGHT = STGuiConst.resizeInt(435);
  public static final int DOMAIN2_PANEL_HEIGHT_DOMAIN_MULTICORE = STGuiConst.resizeInt(376);
  public static final int DOMAIN3_PANEL_HEIGHT = STGuiConst.resizeInt(205);
  public static final int CORE_PANEL_WIDTH_DOMAIN_MULTICORE = STGuiConst.resizeInt(280);
  public static final int CORE_PANEL_WIDTH_MULTICORE_NODOMAIN = STGuiConst.resizeInt(130);
  public static final int CORE_PANEL_HEIGHT_MULTICORE_NODOMAIN = STGuiConst.resizeInt(530);
  public static final int CORE_PANEL_WIDTH_SECURITY_SPACE = STGuiConst.resizeInt(40);

  public static final int STEP_DIALOG_PANELS_HEIGHT = STGuiConst.resizeInt(570);
  /**
   * The input is 10 above STEP_DIALOG_PANELS_HEIGHT before scaling (580 against 570).
   */
  public static final int STEP_DIALOG_PANELS_HEIGHT_SMPS = STGuiConst.resizeInt(580);
  public static final int STEP_DIALOG_LEFT_PANEL_WIDTH = STGuiConst.resizeInt(350);
  public static final int STEP_DIALOG_RIGHT_PANEL_WIDTH = STGuiConst.resizeInt(200);
  /**
   * Width and height pairs exist only for the DOMAIN_MULTICORE, DOMAIN_SINGLECORE and
   * SINGLECORE_NODOMAIN layout codes. MULTICORE_NODOMAIN and TWO_DOMAIN_SINGLECORE have no window
   * pair here.
   */
  public static final int STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE = STGuiConst.resizeInt(1150);
  public static final int STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE = STGuiConst.resizeInt(872);
  public static final int STEP_DIALOG_WINDOW_WIDTH_DOMAIN_SINGLECORE = STGuiConst.resizeInt(850);
  public static final int STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_SINGLECORE = STGuiConst.resizeInt(850);
  public static final int STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN = STGuiConst.resizeInt(750);
  public static final int STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN = STGuiConst.resizeInt(700);
  public static final int STEP_DIALOG_SMPS_WINDOW_VERTICAL_GAP = STGuiConst.resizeInt(20);
  public static final int TABLE_HEADER_HEIGHT = STGuiConst.resizeInt(20);
  public static final int TABLE_ROW_HEIGHT = STGuiConst.resizeInt(18);

  //IP states
  public static final int UNSELECTED_REMOVE_CONSO = 0;
  /**
   * Codes 0 to 3 combine a selected or unselected peripheral with adding, keeping or removing its
   * consumption. ENABLE_ALL (9) and REMOVE_ALL (8) lie outside that range, so one int can carry
   * either a single state or a bulk command without clash.
   */
  public static final int SELECTED_ADD_CONSO = 1;
  public static final int UNSELECTED_KEEP_CONSO = 2;
  public static final int SELECTED_KEEP_CONSO = 3;
  public static final int ENABLE_ALL = 9;
  public static final int REMOVE_ALL = 8;

  //STM32CubeMX
  public static final String WINDOW_TITLE_PREFIX = "STM32CubeMX PCC: ";

  //Series
  public static final String STM32_LOW_POWER = "STM32L";

  /**
   * Several series texts are prefixes of others: SERIES_MP1 of SERIES_MP15 and SERIES_MP13,
   * SERIES_WB of SERIES_WBA and SERIES_WB0, SERIES_WL of SERIES_WL3, and SERIES_L4 of
   * SERIES_L4PLUS. Every SERIES_L* value starts with STM32_LOW_POWER. A startsWith test must
   * therefore try the longer name first.
   */
  public static final String SERIES_F0 = "STM32F0";
  public static final String SERIES_F1 = "STM32F1";
  public static final String SERIES_F2 = "STM32F2";
  public static final String SERIES_F3 = "STM32F3";
  public static final String SERIES_F4 = "STM32F4";
  public static final String SERIES_F7 = "STM32F7";
  public static final String SERIES_H7 = "STM32H7";
  public static final String SERIES_MP1 = "STM32MP1";
  public static final String SERIES_MP15 = "STM32MP15";
  public static final String SERIES_MP13 = "STM32MP13";
  public static final String SERIES_L0 = "STM32L0";
  public static final String SERIES_L1 = "STM32L1";
  public static final String SERIES_L4 = "STM32L4";
  /**
   * Contains '+', which is a regex metacharacter. Wrap it with Pattern.quote before passing it to
   * split, matches or replaceAll. equals and startsWith treat it as an ordinary character.
   */
  public static final String SERIES_L4PLUS = "STM32L4+";
  public static final String SERIES_L5 = "STM32L5";
  public static final String SERIES_G0 = "STM32G0";
  public static final String SERIES_WB = "STM32WB";
  public static final String SERIES_WBA = "STM32WBA";
  public static final String SERIES_G4 = "STM32G4";
  public static final String SERIES_WL = "STM32WL";
  public static final String SERIES_U5 = "STM32U5";
  public static final String SERIES_H5 = "STM32H5";
  public static final String SERIES_C0 = "STM32C0";
  public static final String SERIES_U0 = "STM32U0";
  public static final String SERIES_WB0 = "STM32WB0";
  public static final String SERIES_WL3 = "STM32WL3";
  public static final String SERIES_U3 = "STM32U3";
  public static final String SERIES_N6 = "STM32N6";

  /**
   * A fixed-size list from Arrays.asList: set works but add and remove throw
   * UnsupportedOperationException, and a set changes the one shared list for every reader.
   * contains uses equals, so SERIES_MP15, SERIES_MP13, SERIES_WB0 and SERIES_N6, which are not
   * listed, test false even though some listed value is a prefix of them.
   */
  public static final List<String> SERIES_SUPPORTED_BY_PCC = Arrays.asList(SERIES_F0, SERIES_F1, SERIES_F2, SERIES_F3, SERIES_F4,
      SERIES_F7,
      SERIES_G0, SERIES_G4, SERIES_H7, SERIES_L0, SERIES_L1,
      SERIES_L4, SERIES_L4PLUS, SERIES_L5, SERIES_MP1, SERIES_U5, SERIES_WB,
      SERIES_WL, SERIES_WBA, SERIES_H5, SERIES_C0, SERIES_U0, SERIES_WL3, SERIES_U3);


  //line
  public static final String LINE_G0X1_LINE = "STM32G0x1";
  /**
   * Private, so outside code sees this value only through LINES_WITH_AUTO_IP_CHECK. MCU_TYPE_L021
   * and MCU_TYPE_L011 further down are private the same way and reach out only through
   * MCU_TYPE_WITH_AUTO_IP_CHECK.
   */
  private static final String LINE_L0X1 = "STM32L0x1";
  public static final String LINE_L0_VALUE_LINE = "STM32L0x0 Value Line";
  public static final String LINE_F100_VALUE_LINE = "STM32F100 Value Line";
  public static final String LINE_F101 = "STM32F101";
  public static final String LINE_F102 = "STM32F102";
  public static final String LINE_F103 = "STM32F103";
  /**
   * This and several other line names (LINE_F413F423, LINE_H7X3 and the other H7 pairs) contain
   * '/'. They are single names that a split on SLASH would break into two parts.
   */
  public static final String LINE_F105107 = "STM32F105/107";
  public static final String LINE_F2X5 = "STM32F2x5";
  public static final String LINE_F2X7 = "STM32F2x7";
  public static final String LINE_F412 = "STM32F412";
  public static final String LINE_F413F423 = "STM32F413/423";
  public static final String LINE_F401 = "STM32F401";
  public static final String LINE_F410 = "STM32F410";
  public static final String LINE_F411 = "STM32F411";
  public static final String LINE_F469F479 = "STM32F469/479";
  public static final String LINE_F405F415 = "STM32F405/415";
  public static final String LINE_F407F417 = "STM32F407/417";
  /**
   * "Value line" and "Value Line" differ in case between entries, for example against
   * LINE_L0_VALUE_LINE. equals is case-sensitive, so matching text must copy each entry exactly.
   */
  public static final String LINE_F7X0_VALUE_LINE = "STM32F7x0 Value line";

  public static final String LINE_L4X1 = "STM32L4x1";
  public static final String LINE_L4X2 = "STM32L4x2";
  public static final String LINE_L4X3 = "STM32L4x3";
  public static final String LINE_L4X5 = "STM32L4x5";
  public static final String LINE_L4X6 = "STM32L4x6";
  public static final String LINE_WBX5 = "STM32WBx5";
  public static final String LINE_WBXM_MODULES = "STM32WBxM Modules";
  public static final String LINE_WBX0_VALUE_LINE = "STM32WBx0 Value Line";

  public static final String LINE_H7X0 = "STM32H750 Value line";
  public static final String LINE_MP151 = "STM32MP151";
  public static final String LINE_MP153 = "STM32MP153";
  public static final String LINE_MP157 = "STM32MP157";
  public static final String LINE_MP131 = "STM32MP131";
  public static final String LINE_MP133 = "STM32MP133";
  public static final String LINE_MP135 = "STM32MP135";
  public static final String LINE_H742 = "STM32H742";
  public static final String LINE_H7X3 = "STM32H743/753";
  public static final String LINE_H723_733 = "STM32H723/733";
  public static final String LINE_H725_735 = "STM32H725/735";
  public static final String LINE_H730_VL = "STM32H730 Value line";
  public static final String LINE_H745_755 = "STM32H745/755";
  public static final String LINE_H747_757 = "STM32H747/757";
  public static final String LINE_H7AB = "STM32H7A3/7B3";
  public static final String LINE_H7B0_VL = "STM32H7B0 Value line";

  public static final String CATEGORY_H7X5_H7X7 = "h7x5_h7x7";
  public static final String CATEGORY_MP1 = "mp1";

  //G0 family
  public static final String LINE_G0_VALUE_LINE = "STM32G0x0 Value line";

  //MCU types
  public static final String MCU_TYPE_H735RGV = "STM32H735RGVx";

  /**
   * Full part-number texts. MCU_TYPE_F42, MCU_TYPE_F43 and MCU_TYPE_L4 below are shorter prefixes,
   * which a startsWith test matches against many part numbers at once. MCU_TYPE_L4 holds the same
   * text as SERIES_L4.
   */
  public static final String MCU_TYPE_H725REV = "STM32H725REVx";
  public static final String MCU_TYPE_H725RGV = "STM32H725RGVx";

  private static final String MCU_TYPE_L021 = "STM32L021";
  private static final String MCU_TYPE_L011 = "STM32L011";

  public static final String MCU_TYPE_F42 = "STM32F42";
  public static final String MCU_TYPE_F43 = "STM32F43";
  public static final String MCU_TYPE_L4 = "STM32L4";

  /**
   * Die ids are strings, not numbers: DIE_4B0 contains a letter, so Integer.parseInt would throw
   * on it. Variants differ from their base id by a suffix or prefix, so startsWith(DIE_450_SINGLE)
   * also matches DIE_450_DUAL, and DIE_VL495 ends with DIE_495.
   */
  public static final String DIE_464 = "464";
  public static final String DIE_466 = "466";
  public static final String DIE_419 = "419";
  public static final String DIE_421 = "421";
  public static final String DIE_450_SINGLE = "450";
  public static final String DIE_450_DUAL = "450-dual";
  public static final String DIE_480 = "480";
  public static final String DIE_500 = "500";
  public static final String DIE_501 = "501";
  public static final String DIE_482 = "482";
  public static final String DIE_483 = "483";
  public static final String DIE_476 = "476";
  public static final String DIE_479 = "479";
  public static final String DIE_497 = "497";
  public static final String DIE_494 = "494";
  public static final String DIE_495 = "495";
  public static final String DIE_VL495 = "vl495";
  public static final String DIE_497_SINGLE = "497-single";
  public static final String DIE_474 = "474";
  public static final String DIE_455 = "455";
  public static final String DIE_492 = "492";
  public static final String DIE_485 = "485";
  public static final String DIE_4B0 = "4B0";
  public static final String DIE_486 = "486";

  //web site ids
  public static final String WEB_ALL_ID = "1169";
  /**
   * Held as strings so they join into text without conversion. Ten series have an id here, plus
   * WEB_ALL_ID, and the later series have none.
   */
  public static final String WEB_F0_ID = "1574";
  public static final String WEB_F1_ID = "1031";
  public static final String WEB_F2_ID = "1575";
  public static final String WEB_F3_ID = "1576";
  public static final String WEB_F4_ID = "1577";
  public static final String WEB_F7_ID = "1858";
  public static final String WEB_H7_ID = "1951";
  public static final String WEB_L0_ID = "1817";
  public static final String WEB_L1_ID = "1295";
  public static final String WEB_L4_ID = "1580";


  //web site
  public static final String ST_WEB_SITE = "https://www.st.com";
  /**
   * Each path starts with '/' and the site base above has no trailing one, so they join by plain
   * concatenation. SINGLE_DS_PATH ends with '/' so a file name can follow. MULTIPLE_DS_PATH_BEGIN
   * stops right after its query key and MULTIPLE_DS_PATH_END starts with '$$', so a value placed
   * between them completes the query.
   */
  public static final String SINGLE_DS_PATH = "/resource/en/datasheet/";
  public static final String MULTIPLE_DS_PATH_BEGIN = "/content/st_com/en/support/resources/resource-selector.html?querycriteria=productId";
  public static final String MULTIPLE_DS_PATH_END = "$$resourceCategory=technical_literature$$resourceType=datasheet";

  /**
   * Paired with CORE1_NUMBER 0 and CORE2_NUMBER 1, which are zero-based and fit a two-element
   * per-core array. DOMAIN1_NB to DOMAIN3_NB are one-based, so a domain number needs one
   * subtracted before it is used as an index.
   */
  public static final String CORE1_NAME = "CM7";
  public static final String CORE2_NAME = "CM4";

  //core
  public static final int CORE1_NUMBER = 0;
  public static final int CORE2_NUMBER = 1;
  //domain
  public static final String DOMAIN_NAME = "Domain";
  /**
   * DOMAIN_NAME is the shared start of DOMAIN1_NAME to DOMAIN3_NAME, so DOMAIN_NAME + DOMAIN2_NB
   * gives "Domain2". CDOMAIN_NAME and SRDOMAIN_NAME do not start with it.
   */
  public static final String DOMAIN1_NAME = "Domain1";
  public static final String DOMAIN2_NAME = "Domain2";
  public static final String DOMAIN3_NAME = "Domain3";
  public static final String CDOMAIN_NAME = "CDomain";
  public static final String SRDOMAIN_NAME = "SRDomain";

  public static final int DOMAIN1_NB = 1;
  public static final int DOMAIN2_NB = 2;
  public static final int DOMAIN3_NB = 3;

  //key to getting Fetch
  public static final String DUAL_CORE_FETCH_SEPARATOR = " / ";
  /**
   * CORE_FETCH_SEPARATOR is a colon followed by a space, and DUAL_CORE_FETCH_SEPARATOR is a slash
   * with a space on each side. Splitting on either needs the spaces too, so text joined with SLASH
   * does not split on DUAL_CORE_FETCH_SEPARATOR.
   */
  public static final String CORE_FETCH_SEPARATOR = ": ";

  //CORE
  public static final String MPU_NAME = "MPU";
  /**
   * MPU0_NAME, MPU1_NAME, MPU_SS_NAME and MPU_SUB_SYSTEM_NAME all start with MPU_NAME, so
   * startsWith(MPU_NAME) matches all five. Test the longer names first to tell them apart.
   */
  public static final String MPU0_NAME = "MPU0";
  public static final String MPU_SUB_SYSTEM_NAME = "MPU Sub System";
  public static final String MPU_SS_NAME = "MPU SS";
  public static final String MPU1_NAME = "MPU1";

  public static final String MCU_NAME = "MCU";
  public static final String AXI_NAME = "AXI";

  /**
   * Public names can be read from other classes. Private ones are visible only inside this class,
   * so outside code can see them only through the lists that include them.
   */
  public static final String PERIPHERAL_ADC = "ADC";
  public static final String PERIPHERAL_AES = "AES";
  public static final String PERIPHERAL_BLE = "BLE";
  private static final String PERIPHERAL_CAN = "CAN";
  private static final String PERIPHERAL_CRC = "CRC";
  public static final String PERIPHERAL_COMP = "COMP";
  public static final String PERIPHERAL_CRYP = "CRYP";
  /**
   * PERIPHERAL_DAC is a prefix of DAC2, DAC3 and DAC4. A startsWith test on it matches all four,
   * while equals matches only the bare name.
   */
  public static final String PERIPHERAL_DAC = "DAC";
  public static final String PERIPHERAL_DAC2 = "DAC2";
  public static final String PERIPHERAL_DAC3 = "DAC3";
  public static final String PERIPHERAL_DAC4 = "DAC4";
  private static final String PERIPHERAL_DCMI = "DCMI";
  private static final String PERIPHERAL_DFSDM = "DFSDM";
  private static final String PERIPHERAL_DMA2D = "DMA2D";
  private static final String PERIPHERAL_DSIHOST = "DSIHOST";
  public static final String PERIPHERAL_ETH = "ETH";
  private static final String PERIPHERAL_FMC = "FMC";
  private static final String PERIPHERAL_FSMC = "FSMC";
  public static final String PERIPHERAL_GIC = "GIC";
  public static final String PERIPHERAL_GPIO = "GPIO";
  public static final String PERIPHERAL_GTZC = "GTZC";
  private static final String PERIPHERAL_HASH = "HASH";
  private static final String PERIPHERAL_HDMI_CEC = "HDMI_CEC";
  private static final String PERIPHERAL_HRTIM = "HRTIM";
  private static final String PERIPHERAL_I2C = "I2C";
  public static final String PERIPHERAL_I2S = "I2S";
  private static final String PERIPHERAL_IRTIM = "IRTIM";
  private static final String PERIPHERAL_IWDG = "IWDG";
  private static final String PERIPHERAL_LCD = "LCD";
  private static final String PERIPHERAL_LPTIM = "LPTIM";
  private static final String PERIPHERAL_LPUART = "LPUART";
  private static final String PERIPHERAL_LTDC = "LTDC";
  public static final String PERIPHERAL_OPAMP = "OPAMP";
  public static final String PERIPHERAL_OTFDEC = "OTFDEC";
  public static final String PERIPHERAL_OCTOSPI = "OCTOSPI";
  private static final String PERIPHERAL_PKA = "PKA";
  private static final String PERIPHERAL_PSSI = "PSSI";
  private static final String PERIPHERAL_PWR = "PWR";
  private static final String PERIPHERAL_QUADSPI = "QUADSPI";
  private static final String PERIPHERAL_RNG = "RNG";
  public static final String PERIPHERAL_SAES = "SAES";
  private static final String PERIPHERAL_SAI = "SAI";
  private static final String PERIPHERAL_SDIO = "SDIO";
  private static final String PERIPHERAL_SDMMC = "SDMMC";
  private static final String PERIPHERAL_SPDIFRX = "SPDIFRX";
  public static final String PERIPHERAL_SPI = "SPI";
  private static final String PERIPHERAL_SWPMI = "SWPMI";
  public static final String PERIPHERAL_SYS = "SYS";
  /**
   * Both values hold '/', so each is one name that a split on SLASH would break apart.
   * PERIPHERAL_SYS_VREF is public and PERIPHERAL_SYS_COMP is private.
   */
  private static final String PERIPHERAL_SYS_COMP = "SYS/COMP";
  public static final String PERIPHERAL_SYS_VREF = "SYSCFG/VREFBUF/COMP";
  private static final String PERIPHERAL_TAMP = "TAMP";
  private static final String PERIPHERAL_TSC = "TSC";
  private static final String PERIPHERAL_TIM = "TIM";
  /**
   * contains("UART") matches PERIPHERAL_UART and PERIPHERAL_LPUART but not PERIPHERAL_USART, whose
   * letters run U-S-A-R-T.
   */
  private static final String PERIPHERAL_UART = "UART";
  private static final String PERIPHERAL_USART = "USART";
  public static final String PERIPHERAL_USB = "USB";
  public static final String PERIPHERAL_ITCM = "ITCM";
  public static final String PERIPHERAL_FDCAN = "FDCAN";
  public static final String PERIPHERAL_MDIOS = "MDIOS";
    public static final String PERIPHERAL_UCPD = "UCPD";
  public static final String PERIPHERAL_SUBGHZ = "SUBGHZ";
  /**
   * Holds two slashes, so splitting it on SLASH gives three parts. Taken whole, it is one entry of
   * IPS_WIH_AUTO_IP_CHECK.
   */
  public static final String PERIPHERAL_BLE_ZIGBEE = "BLE/ZIGBEE/THREAD";


  //Not selectable ips in the PCC (auto states)
  private static final String PERIPHERAL_NVIC = "NVIC";
  private static final String PERIPHERAL_RCC = "RCC";

  /**
   * Ends with an underscore, so it works as a name prefix rather than a whole peripheral name.
   * Being protected in a final class, this field and IPS_NOT_IN_PCC are reachable only from
   * classes in this package.
   */
  protected static final String PERIPHERAL_CORTEX = "CORTEX_";

  /**
   * Two entries, RCC and NVIC, both private above, so this list is the only way outside code
   * reaches their text.
   */
  protected static final List<String> IPS_NOT_IN_PCC = Arrays.asList(PERIPHERAL_RCC, PERIPHERAL_NVIC);

  /**
   * Membership is tested with equals, so PERIPHERAL_DAC, PERIPHERAL_GPIO, PERIPHERAL_I2S,
   * PERIPHERAL_SYS, PERIPHERAL_PWR and PERIPHERAL_IWDG are not members, although DAC2 to DAC4 and
   * both SYS composites are. The order is as written, not alphabetical, so
   * Collections.binarySearch cannot be used on it.
   */
  public static final List<String> IP_TYPES = Arrays.asList(PERIPHERAL_AES,
      PERIPHERAL_DAC2,
      PERIPHERAL_DAC3,
      PERIPHERAL_DAC4,
      PERIPHERAL_MDIOS,
      PERIPHERAL_FDCAN,
      PERIPHERAL_ADC,
      PERIPHERAL_CAN,
      PERIPHERAL_CRC,
      PERIPHERAL_COMP,
      PERIPHERAL_CRYP,
      PERIPHERAL_DCMI,
      PERIPHERAL_DFSDM,
      PERIPHERAL_DMA2D,
      PERIPHERAL_DSIHOST,
      PERIPHERAL_ETH,
      PERIPHERAL_GIC,
      PERIPHERAL_GTZC,
      PERIPHERAL_HASH,
      PERIPHERAL_HDMI_CEC,
      PERIPHERAL_HRTIM,
      PERIPHERAL_FMC,
      PERIPHERAL_FSMC,
      PERIPHERAL_I2C,
      PERIPHERAL_IRTIM,
      PERIPHERAL_LCD,
      PERIPHERAL_LPTIM,
      PERIPHERAL_LPUART,
      PERIPHERAL_LTDC,
      PERIPHERAL_OCTOSPI,
      PERIPHERAL_OPAMP,
      PERIPHERAL_OTFDEC,
      PERIPHERAL_PKA,
      PERIPHERAL_PSSI,
      PERIPHERAL_QUADSPI,
      PERIPHERAL_RNG,
      PERIPHERAL_SAES,
      PERIPHERAL_SAI,
      PERIPHERAL_SDIO,
      PERIPHERAL_SDMMC,
      PERIPHERAL_SPDIFRX,
      PERIPHERAL_SPI,
      PERIPHERAL_SWPMI,
      PERIPHERAL_SYS_COMP,
      PERIPHERAL_SYS_VREF,
      PERIPHERAL_TAMP,
      PERIPHERAL_TSC,
      PERIPHERAL_TIM,
      PERIPHERAL_UART,
      PERIPHERAL_USART,
      PERIPHERAL_USB,
      PERIPHERAL_UCPD);

  /******************************************************************************/
    /*                                                                            */
    /*                                Modes                                      */
    /*                                                                            */
    /******************************************************************************/

    public static final String RUN_MODE = "RUN";
    /**
     * Abbreviations shorten LOWPOWER_ to LP_, for example LOWPOWER_RUN_MODE to
     * LP_RUN_MODE_ABBREVIATION. Code receiving either form must map one to the other before
     * comparing with equals.
     */
    public static final String SLEEP_MODE = "SLEEP";
    public static final String LOWPOWER_RUN_MODE = "LOWPOWER_RUN";
    public static final String LP_RUN_MODE_ABBREVIATION = "LP_RUN";
    public static final String LOWPOWER_SLEEP_MODE = "LOWPOWER_SLEEP";
    public static final String LP_SLEEP_MODE_ABBREVIATION = "LP_SLEEP";
    public static final String STOP_MODE = "STOP";
    /**
     * STOP_MODE is a prefix of every STOPn value, of STOP2_ULP_MODE, and of STOP_NORMAL_MODE and
     * STOP_UNDER_DRIVE_MODE, so startsWith(STOP_MODE) matches them all. STOP2_MODE is likewise a
     * prefix of STOP2_ULP_MODE.
     */
    public static final String STOP0_MODE = "STOP0";
    public static final String STOP1_MODE = "STOP1";
    public static final String STOP2_MODE = "STOP2";
    public static final String STOP3_MODE = "STOP3";
    public static final String STOP2_ULP_MODE = "STOP2_ULP";
    public static final String BAM_MODE = "BAM";
    public static final String AUTONOMOUS_MODE = "AUTONOMOUS";
    public static final String STANDBY_MODE = "STANDBY";
    public static final String STANDBY_ULP_MODE = "STANDBY_ULP";
    public static final String STANDBY_NO_ULPEN_MODE = "STANDBY_NO_ULPEN";
    public static final String SHUTDOWN_MODE = "SHUTDOWN";
    public static final String SHUTDOWN_ULP_MODE = "SHUTDOWN_ULP";
    public static final String VBAT_MODE = "VBAT";
    /**
     * Display texts with spaces and parentheses, and the parentheses are regex metacharacters. The
     * abbreviations below drop both and are different texts, so equals never matches a long form
     * to its short form.
     */
    public static final String STOP_NORMAL_MODE = "STOP_NM (Normal Mode)";
    public static final String STOP_NORMAL_MODE_ABBREVIATION = "STOPNM";
    public static final String STOP_UNDER_DRIVE_MODE = "STOP_UDM (Under Drive)";
    public static final String STOP_UNDER_DRIVE_MODE_ABBREVIATION = "STOPUDM";
    public static final String RESET_MODE = "RESET";

    public static final String WU_FROM_STOP_MODE = "WU_FROM_STOP";
    /**
     * Most short forms are 'W' followed by the state, such as WSTOP2 for WU_FROM_STOP2_MODE.
     * Standby and shutdown shorten to WSTDBY and WSDOWN, and WU_FROM_SLEEP_MODE has no short form.
     */
    public static final String WU_FROM_STOP_MODE_ABBREVIATION = "WSTOP";
    public static final String WU_FROM_STOP0_MODE = "WU_FROM_STOP0";
    public static final String WU_FROM_STOP0_MODE_ABBREVIATION = "WSTOP0";
    public static final String WU_FROM_STOP1_MODE = "WU_FROM_STOP1";
    public static final String WU_FROM_STOP1_MODE_ABBREVIATION = "WSTOP1";
    public static final String WU_FROM_STOP2_MODE = "WU_FROM_STOP2";
    public static final String WU_FROM_STOP2_MODE_ABBREVIATION = "WSTOP2";
    public static final String WU_FROM_STANDBY_MODE = "WU_FROM_STANDBY";
    public static final String WU_FROM_STANDBY_MODE_ABBREVIATION = "WSTDBY";
    public static final String WU_FROM_SHUTDOWN_MODE = "WU_FROM_SHUTDOWN";
    public static final String WU_FROM_SHUTDOWN_MODE_ABBREVIATION = "WSDOWN";
    public static final String WU_FROM_SLEEP_MODE = "WU_FROM_SLEEP";
    public static final String DEEPSTOP_MODE = "DEEPSTOP";
    public static final String WFI_MODE = "WFI";

    public static final String P0RUN_SUB_MODE = "P0RUN";
    public static final String P1RUN_SUB_MODE = "P1RUN";

    public static final String P0STOP_SUB_MODE = "P0STOP";
    public static final String P1STOP_SUB_MODE = "P1STOP";

    /**
     * LPLV_STOP_SUB_MODE is a prefix of LPLV_STOP2_SUB_MODE, so a prefix test must check the STOP2
     * form first.
     */
    public static final String LPLV_STOP_SUB_MODE = "LPLV-STOP";
    public static final String LPLV_STOP2_SUB_MODE = "LPLV-STOP2";

    public static final String CSTOP_SUB_MODE = "CSTOP";
    public static final String CSLEEP_SUB_MODE = "CSLEEP";
    public static final String CRUN_SUB_MODE = "CRUN";

    /**
     * The trailing '*' is a regex quantifier, so split, matches or replaceAll with these values
     * needs Pattern.quote. equals, contains and startsWith treat it as an ordinary character.
     */
    public static final String STOP2_GENERIC = "STOP2*";
    public static final String STOP1_GENERIC = "STOP1*";
    public static final String STOP0_GENERIC = "STOP0*";

    public static final String STANDBY_GENERIC = "STANDBY*";
    public static final String SHUTDOWN_GENERIC = "SHUTDOWN*";

    public static final String SLASH_WITHOUT_SPACES = "/";

  /**********************************************************************************************/
  /*                                  PCC specific modes                                        */
  /**********************************************************************************************/

    // Active Modes
    public static final String RUN_RUN_MODE = RUN_MODE + SLASH_WITHOUT_SPACES + RUN_MODE;
    /**
     * Each composite is a compile-time constant made of two mode names joined by
     * SLASH_WITHOUT_SPACES. RUN_RUN_MODE is "RUN/RUN", and SLEEP_SLEEP_MODE.split("/") returns
     * ["SLEEP", "SLEEP"].
     */
    public static final String SLEEP_SLEEP_MODE = SLEEP_MODE + SLASH_WITHOUT_SPACES + SLEEP_MODE;
    public static final String LPRUN_LPRUN_MODE =
      LOWPOWER_RUN_MODE + SLASH_WITHOUT_SPACES + LOWPOWER_RUN_MODE;
    public static final String LPSLEEP_LPSLEEP_MODE =
      LOWPOWER_SLEEP_MODE + SLASH_WITHOUT_SPACES + LOWPOWER_SLEEP_MODE;

    /* Reset Mode */
    public static final String RUN_RESET_MODE = RUN_MODE + SLASH_WITHOUT_SPACES + STOP0_GENERIC;
    /**
     * The reset composites differ in their second half: RUN_RESET_MODE is "RUN/STOP0*" and this
     * one "SLEEP/STOP0*", while the two low-power ones pair with RESET_MODE, for example
     * "LOWPOWER_RUN/RESET". Match on these texts.
     */
    public static final String SLEEP_RESET_MODE = SLEEP_MODE + SLASH_WITHOUT_SPACES + STOP0_GENERIC;
    public static final String LPRUN_RESET_MODE =
      LOWPOWER_RUN_MODE + SLASH_WITHOUT_SPACES + RESET_MODE;
    public static final String LPSLEEP_RESET_MODE =
      LOWPOWER_SLEEP_MODE + SLASH_WITHOUT_SPACES + RESET_MODE;

    /**
     * The first list holds the four reset pairs and the second the four same-mode pairs. No value
     * appears in both, and both are fixed-size.
     */
    public static final List<String> WL_ACTIVE_MODES_SINGLE_AND_DUAL_CORE = Arrays.asList(
      RUN_RESET_MODE, SLEEP_RESET_MODE, LPRUN_RESET_MODE,
      LPSLEEP_RESET_MODE);
    public static final List<String> WL_ACTIVE_MODES_DUAL_CORE_ONLY = Arrays.asList(RUN_RUN_MODE,
      SLEEP_SLEEP_MODE, LPRUN_LPRUN_MODE,
      LPSLEEP_LPSLEEP_MODE);


    /* Low Power Mode */
    public static final String STOP0_RESET_MODE = STOP0_MODE + SLASH_WITHOUT_SPACES + STOP0_GENERIC;
    public static final String STOP1_RESET_MODE = STOP1_MODE + SLASH_WITHOUT_SPACES + STOP1_GENERIC;
    public static final String STOP2_RESET_MODE = STOP2_MODE + SLASH_WITHOUT_SPACES + STOP2_GENERIC;
    public static final String SHUTDOWN_RUN_MODE =
      STOP0_GENERIC + SLASH_WITHOUT_SPACES + RUN_MODE;
    public static final String SHUTDOWN_SLEEP_MODE =
      STOP0_GENERIC + SLASH_WITHOUT_SPACES + SLEEP_MODE;
    public static final String SHUTDOWN_LPRUN_MODE =
      STOP1_GENERIC + SLASH_WITHOUT_SPACES + LOWPOWER_RUN_MODE;
    public static final String SHUTDOWN_LPSLEEP_MODE =
      STOP1_GENERIC + SLASH_WITHOUT_SPACES + LOWPOWER_SLEEP_MODE;
    public static final String SHUTDOWN_RESET_MODE =
      SHUTDOWN_MODE + SLASH_WITHOUT_SPACES + SHUTDOWN_GENERIC;
    public static final String STANDBY_RESET_MODE =
      STANDBY_MODE + SLASH_WITHOUT_SPACES + STANDBY_GENERIC;
    public static final String VBAT_RESET_MODE = VBAT_MODE + SLASH_WITHOUT_SPACES + RESET_MODE;

    /**
     * Six low-power entries here and four dual-core-only entries in the next list. Together with
     * the active-mode lists they cover the composites declared above, each in exactly one list.
     */
    public static final List<String> WL_LOW_MODES_SINGLE_AND_DUAL_CORE =
      Arrays.asList(STOP0_RESET_MODE, STOP1_RESET_MODE, STOP2_RESET_MODE,
        STANDBY_RESET_MODE, SHUTDOWN_RESET_MODE, VBAT_RESET_MODE);
    public static final List<String> WL_LOW_MODES_DUAL_CORE_ONLY =
      Arrays.asList(SHUTDOWN_RUN_MODE, SHUTDOWN_SLEEP_MODE, SHUTDOWN_LPRUN_MODE,
        SHUTDOWN_LPSLEEP_MODE);

  public static final String DRUN_SUB_MODE = "DRUN";
  public static final String SRDRUN_SUB_MODE = "SRDRUN";
  public static final String SRDSTOP_SUB_MODE = "SRDSTOP";
  /**
   * Joined with SLASH, which holds the same text as SLASH_WITHOUT_SPACES, so DRUN_CSTOP_SUB_MODE
   * is "DRUN/CSTOP".
   */
  public static final String DRUN_CRUN_SUB_MODE = DRUN_SUB_MODE + SLASH + CRUN_SUB_MODE;
  public static final String DRUN_CSLEEP_SUB_MODE = DRUN_SUB_MODE + SLASH + CSLEEP_SUB_MODE;
  public static final String DRUN_CSTOP_SUB_MODE = DRUN_SUB_MODE + SLASH + CSTOP_SUB_MODE;
  /**
   * DSTANDBY_SUB_MODE and DSTOP_SUB_MODE are declared below, and naming them here by simple name
   * would be an illegal forward reference. The literals are therefore repeated, and editing one
   * copy does not change the other.
   */
  public static final String DSTANDBY_CSTOP_SUB_MODE =
    "DSTANDBY" + SLASH + CSTOP_SUB_MODE;
  public static final String DSTANDBY_SUB_MODE = "DSTANDBY";
  public static final String DSTOP_CSTOP_SUB_MODE = "DSTOP" + SLASH + CSTOP_SUB_MODE;
  public static final String DSTOP_SUB_MODE = "DSTOP";
  public static final String DSTOP2_SUB_MODE = "DSTOP2";

  /**********************************************************************************************/
  /*                                  List of Modes                                             */
  /**********************************************************************************************/

  public static final List<String> SORTED_MODES = Arrays.asList(RUN_MODE, SLEEP_MODE, LOWPOWER_RUN_MODE,
      LOWPOWER_SLEEP_MODE, AUTONOMOUS_MODE, BAM_MODE, LPLV_STOP_SUB_MODE, LPLV_STOP2_SUB_MODE, STOP_NORMAL_MODE,
      STOP_UNDER_DRIVE_MODE, STOP_MODE,
      STOP0_MODE, STOP1_MODE, STOP2_MODE, STOP2_ULP_MODE, STOP3_MODE, STANDBY_MODE, STANDBY_NO_ULPEN_MODE,
    STANDBY_ULP_MODE,
      SHUTDOWN_MODE, SHUTDOWN_ULP_MODE, WU_FROM_STOP_MODE,
      WU_FROM_STOP0_MODE, WU_FROM_STOP1_MODE, WU_FROM_STOP2_MODE, WU_FROM_STANDBY_MODE,
      WU_FROM_SHUTDOWN_MODE,

      RUN_RUN_MODE, SHUTDOWN_RUN_MODE,
      RUN_RESET_MODE,
      SLEEP_SLEEP_MODE, SHUTDOWN_SLEEP_MODE, SLEEP_RESET_MODE,
      LPRUN_LPRUN_MODE, SHUTDOWN_LPRUN_MODE, LPRUN_RESET_MODE,
      LPSLEEP_LPSLEEP_MODE, SHUTDOWN_LPSLEEP_MODE, LPSLEEP_RESET_MODE,


      STOP0_RESET_MODE, STOP1_RESET_MODE, STOP2_RESET_MODE, STANDBY_RESET_MODE,
      SHUTDOWN_RESET_MODE, RESET_MODE, VBAT_MODE, VBAT_RESET_MODE,
      DEEPSTOP_MODE, WFI_MODE);

    //STM32MP1 -STM32H7
    public static final List<String> SORTED_MP1H7_SUB_MODES = Arrays.asList(P0RUN_SUB_MODE, P1RUN_SUB_MODE,
      CRUN_SUB_MODE, DRUN_CRUN_SUB_MODE, DRUN_SUB_MODE, SRDRUN_SUB_MODE, CSLEEP_SUB_MODE, DRUN_CSLEEP_SUB_MODE,
      DRUN_CSTOP_SUB_MODE, DSTANDBY_CSTOP_SUB_MODE, DSTOP_CSTOP_SUB_MODE, DSTOP_SUB_MODE, DSTOP2_SUB_MODE,
      SRDSTOP_SUB_MODE, DSTANDBY_SUB_MODE, P0STOP_SUB_MODE, P1STOP_SUB_MODE, CSTOP_SUB_MODE, NOT_APPLICABLE, NOT_APPLICABLE_CAPITAL_LETER);

    /**
     * In the two ordered lists above, Arrays.asList keeps the written order. indexOf gives each
     * mode's rank (RUN_MODE 0, SLEEP_MODE 1) and -1 for a text not listed, such as STOPUDM or
     * P0RUN in SORTED_MODES, so ordering by that index puts unlisted values first. Both n/a forms
     * rank last among the sub-modes.
     */
    public static final String LP_MODES_ABBREVIATION = "LP";
                public static final String WAKEUP_ABBREVIATION = "WU";
    /**
     * ANALOG_ABBREVIATION holds the same text as AMP_UNIT, and DIGITAL_ABBREVIATION matches an
     * entry of MCU_LETERS_800MHZ. Equal strings cannot be told apart by equals, so the context of
     * use decides their meaning.
     */
    public static final String ANALOG_ABBREVIATION = "A";
    public static final String DIGITAL_ABBREVIATION = "D";


    //bus
    public static final String APB_BUS = "APB";
    /**
     * These hold bus names, not divider values. APB4_PRESCALER and APB4_BUS are the same text, and
     * the bridge lists further down build names from them, such as "Bridge_APB1".
     */
    public static final String APB1_PRESCALER = "APB1";
    public static final String APB2_PRESCALER = "APB2";
    public static final String APB3_PRESCALER = "APB3";
    public static final String APB4_PRESCALER = "APB4";

    public static final String AHB_BUS = "AHB";
    public static final String AHB1_BUS = "AHB1";
    public static final String AHB2_BUS = "AHB2";
    public static final String AHB3_BUS = "AHB3";
    public static final String AHB4_BUS = "AHB4";

    public static final String APB4_BUS = "APB4";

    //Auto check Ip in PCC
    public static final List<String> SERIES_WITH_AUTO_IP_CHECK = Arrays.asList(SERIES_L0, SERIES_F4, SERIES_L4, SERIES_WB, SERIES_G0);
    /**
     * Fixed-size lists tested with equals. MCU_TYPE_WITH_AUTO_IP_CHECK mixes part-number prefixes
     * with line and series texts (LINE_F412, SERIES_WB), so its entries vary in length and only a
     * startsWith test against a full part number fits all of them.
     */
    public static final List<String> LINES_WITH_AUTO_IP_CHECK =
        Arrays.asList(LINE_L0X1, LINE_F412, LINE_F413F423, LINE_L4X1, LINE_L4X2, LINE_L4X3, LINE_L4X5, LINE_L4X6,
            LINE_WBXM_MODULES, LINE_G0_VALUE_LINE, LINE_G0X1_LINE, LINE_WBX5, LINE_WBX0_VALUE_LINE);
    public static final List<String> MCU_TYPE_WITH_AUTO_IP_CHECK = Arrays.asList(MCU_TYPE_L021, MCU_TYPE_L011, LINE_F412,
        LINE_F413F423, MCU_TYPE_L4, SERIES_WB, SERIES_G0);
    /**
     * Written with two literals, "RTC" and "LPUART1", beside constants. "LPUART1" is not equal to
     * PERIPHERAL_LPUART, so contains finds only the numbered form.
     */
    public static final List<String> IPS_WIH_AUTO_IP_CHECK =
        Arrays.asList("RTC", PERIPHERAL_IWDG, "LPUART1", PERIPHERAL_LCD, PERIPHERAL_BLE_ZIGBEE, PERIPHERAL_BLE);
    public static final List<String> MODES_WITH_AUTO_IP_CHECK = Arrays.asList(STOP_MODE, STANDBY_MODE, VBAT_MODE,
        SHUTDOWN_MODE, STOP1_MODE, STOP2_MODE);
    /**
     * LSE is a prefix of LSEBYP and LSI of LSI2. contains uses equals, so each text is its own
     * entry.
     */
    public static final List<String> CLOCKS_WITH_AUTO_CHECK = Arrays.asList("LSI", "LSE", "LSEBYP", "LSI2");

    //clocked by
    public static final String CLOCKED_BY = "Clocked_by";

    //event
    public static final String TEMPERATURE_CHANGED_EVENT = "Temperature Changed";
    /**
     * VDD_CHANGED_EVENT and STEP_VDD_CHANGED_EVENT hold the same text, as do
     * SET_CONFIG_TO_MODIFIED_EVENT and SET_CONFIG_TO_MODIFY_PROPERTY. Code comparing names cannot
     * tell the members of either pair apart.
     */
    public static final String VDD_CHANGED_EVENT = "Vdd Changed";
    public static final String BATTERY_CHANGED_EVENT = "Battery Changed";
    public static final String TOTAL_CAPACITY_CHANGED_EVENT = "Total capacity changed";
    public static final String REQUEST_FOR_SAVE_SEQUENCE_EVENT = "Request for save sequence";
    public static final String REQUEST_FOR_CLEAN_SEQUENCE_EVENT = "Request for clean sequence";
    public static final String SET_CONFIG_TO_MODIFIED_EVENT = "Set config to modified";

    /**
     * The same text as String.valueOf(true), so Boolean.parseBoolean(TRUE_EVENT) returns true.
     * equals against it is case-sensitive, unlike parseBoolean.
     */
    public final static String TRUE_EVENT = "true";

    //Property
    public static final String SET_CONFIG_TO_MODIFY_PROPERTY = "Set config to modified";
    public static final String CHANGE_ON_IP_SELETCION_PROPERTY = "Change on peripheral selection";

    //event for dynamic recalculation
    public static final String MODE_CHANGED_EVENT = "Mode Changed";
    public static final String RANGE_CHANGED_EVENT = "Range Changed";
    public static final String MEMORY_CHANGED_EVENT = "Memory Changed";
    public static final String OSCILLATOR_FREQUENCY_CHANGED_EVENT = "Oscillator Frequency Changed";
    public static final String OSCILLATOR_CHANGED_EVENT = "Oscillator Changed";
    public static final String CPU_FREQUENCY_CHANGED_EVENT = "CPU Frequency Changed";
    public static final String CPU2_FREQUENCY_CHANGED_EVENT = "CPU2 Frequency Changed";
    public static final String USER_CONSUMPTION_CHANGED_EVENT = "User Consumption Changed";

    public static final String STEP_VDD_CHANGED_EVENT = "Vdd Changed";
    public static final String INTERPOLATION_RANGE_CHANGED_EVENT = "Interpolation range Changed";

    //messages
    public static final String NO_BATTERY_SET = "No battery set!";
    public static final String BATTERY_CAPACITY_NOT_FOUND = "Battery Capacity not found";
    public static final String BATTERY_SELF_DISCHARGE_NOT_FOUND = "Battery Self Discharge not found";
    public static final String NB_BATTERY_IN_PARALLEL_NOT_FOUND = "Nb of Battery in parallel not found";
    public static final String NOT_YET_AVAILABLE = "not yet available";

    //for sequence
    public static final String EMPTY_STRING = "EMPTY";
    /**
     * EMPTY_STRING is the word EMPTY, not an empty string, so test it with equals rather than
     * isEmpty.
     */
    public static final String DS_AND_PCC_STRING = "DatasheetAndPCC";
    public static final String MEASUREMENTS_STRING = "Measurements";
    public static final String NOT_IN_DS_STRING = "NotInDatasheet";
    public static final String NOT_IN_DS_TABLE_STRING = "Not in DS Table";
    public static final String IN_DS_TABLE_STRING = "In DS Table";
    public static final String EMPTY_COL_NAME_STRING = "new column";
    public static final String BY_MHZ_STRING = "By Mhz";
    public static final String GLOBAL_STRING = "Global";
    public static final String ANALOG_STRING = "Analog";
    public static final String DIGITAL_STRING = "Digital";
    public static final String MIXED_STRING = "Mixed";
    public static final String CHECKBOX_TYPE_STRING = "checkbox";
    public static final String EXCLUDE_IPS_STRING = "Exclude";
    public static final String INCLUDE_IPS_STRING = "Include";
    public static final String ALL_IPS_STRING = "All";
    public static final String EXT_DISPLAY_STRING = "Display Sequence on external display";

    //tooltip
    public static final String ADD_STEP_STRING = "Add Step";
    public static final String DUPLICATE_STEP_STRING = "Duplicate Step";
    public static final String EDIT_STEP_STRING = "Edit Step";
    public static final String NO_BATTERY_SELECTED_STRING = "NoBatterySelected";
    public static final String BUTTON_DELETE_SEQUENCE = "BUTTON_DELETE_SEQUENCE";
    public static final String IMPORT_PCC_SETTINGS_LABEL = "Import Power Consumption Calculator Settings";

    //table cells
    public static final String BATTERY_CELL = "Battery";
    /**
     * FLASH_ART_CELL splits on SLASH into FLASH_VALUE and ART_VALUE. FLASH_ART_CACHE_VALUE adds a
     * third part, so it splits into three.
     */
    public static final String RAM_CELL = "RAM";
    public static final String FLASH_ART_CELL = "FLASH/ART";
    public static final String SRAM2_CELL = "SRAM2";

    // table values
    public static final String FLASH_VALUE = "FLASH";
    public static final String ART_VALUE = "ART";
    public static final String FLASH_ART_CACHE_VALUE = "FLASH/ART/Cache";
    public static final String MSI_VALUE = "MSI";
    public static final String FAST_VALUE = "FAST";

    //step operation
    public static final String ADD_ACTION = "ADD";
    public static final String EDIT_ACTION = "EDIT";
    public static final String DELETE_ACTION = "DELETE";
    public static final String UP_ACTION = "UP";
    public static final String DOWN_ACTION = "DOWN";

    //Voltage range
    public static final float VCORE_RANGE1 = 1.2f;
    /**
     * Float literals: 1.2f, 1.1f and 1.28f have no exact binary form, so a parsed or computed
     * value can differ in its last bits. Use a tolerance instead of == unless the value came from
     * this same constant. VOUT_RANGE1 equals VOUT_RANGE2, and VCORE_RANGE2 equals
     * VCORE_NOT_RANGE1.
     */
    public static final float VCORE_RANGE2 = 1.0f;
    public static final float VCORE_RANGE0 = 1.28f;

    public static final float VOUT_RANGE1 = 1.1f;
    public static final float VOUT_RANGE2 = 1.1f;
    public static final float VOUT_RANGE0 = 1.2f;

    public static final float VCORE_NOT_RANGE1 = 1.0f;

    //range string
    public static final String RANGE0_HIGH = "Range0-High";
    /**
     * RANGE_BOOST and RANGE_NORMAL share the "Range1-" start with RANGE1_HIGH, so a
     * startsWith("Range1") test matches all three.
     */
    public static final String RANGE1_HIGH = "Range1-High";
    public static final String RANGE2_MEDIUM = "Range2-Medium";
    public static final String RANGE_BOOST = "Range1-Boost";
    public static final String RANGE_NORMAL = "Range1-Normal";

    //properties names
    public static final String PCC_PROPERTY = "PCC";
    /**
     * Bare keys such as VDD_PROPERTY sit beside the dotted PCC.* keys. MCU_PROPERTY holds the same
     * text as MCU_NAME, and BATTERY_VOLTAGE_SOURCE further down the same text as BATTERY_CELL.
     */
    public static final String SERIES_PROPERTY = "Series";
    public static final String FAMILY_PROPERTY = "Family";
    public static final String MCU_PROPERTY = "MCU";
    public static final String VDD_PROPERTY = "Vdd";
    public static final String MODE_PROPERTY = "Mode";
    public static final String VCORE_PROPERTY = "Vcore";
    public static final String MEMORY_PROPERTY = "Memory";
    public static final String OSCILLATOR_PROPERTY = "Oscillator";
    public static final String FREQ_PROPERTY = "Frequency";
    public static final String CPU_FREQ_PROPERTY = "CPU_Frequency";
    public static final String CPU2_FREQ_PROPERTY = "CPU2_Frequency";
    public static final String IPS_PROPERTY = "Peripherals";
    public static final String USER_CONSO_PROPERTY = "User's_Consumption";
    public static final String CONSO_PROPERTY = "Average_Current";
    public static final String CONSO2_PROPERTY = "Average_SecondaryCurrent";
    public static final String DURATION_PROPERTY = "Duration";
    public static final String DMIPS_PROPERTY = "DMIPS";
    public static final String VOLTAGE_SOURCE_PROPERTY = "Voltage_Source";
    public static final String TAMAX_PROPERTY = "TaMax";
    public static final String CATEGORY_PROPERTY = "Category";
    public static final String PCC_DS_PROPERTY = "PCC.Datasheet";
    public static final String PCC_VDD_PROPERTY = "PCC.Vdd";
    public static final String PCC_SERIES_PROPERTY = "PCC.Series";
    public static final String PCC_LINE_PROPERTY = "PCC.Line";
    public static final String PCC_MCU_PROPERTY = "PCC.MCU";
    public static final String PCC_PN_PROPERTY = "PCC.PartNumber";
    public static final String PCC_TEMP_PROPERTY = "PCC.Temperature";
    public static final String PCC_BATTERY_PROPERTY = "PCC.Battery";
    /**
     * Built from PCC_BATTERY_PROPERTY at compile time, giving for example "PCC.Battery.Capacity".
     * Renaming the parent renames all eight children, and text stored under the old keys would
     * then no longer match.
     */
    public static final String PCC_BATTERY_CAPACITY_PROPERTY = PCC_BATTERY_PROPERTY + ".Capacity";
    public static final String PCC_BATTERY_SELF_DISCHARGE_PROPERTY = PCC_BATTERY_PROPERTY + ".SelfDischarge";
    public static final String PCC_BATTERY_NOMINAL_VOLTAGE_PROPERTY = PCC_BATTERY_PROPERTY + ".NominalVoltage";
    public static final String PCC_BATTERY_MAX_CONT_CURRENT_PROPERTY = PCC_BATTERY_PROPERTY + ".MaxContinuous";
    public static final String PCC_BATTERY_MAX_PULSE_CURRENT_PROPERTY = PCC_BATTERY_PROPERTY + ".MaxPulseCurrent";
    public static final String PCC_BATTERY_COMPATIBILITY_PROPERTY = PCC_BATTERY_PROPERTY + ".Compatibility";
    public static final String PCC_BATTERY_IN_SERIES_PROPERTY = PCC_BATTERY_PROPERTY + ".InSeries";
    public static final String PCC_BATTERY_IN_PARALLEL_PROPERTY = PCC_BATTERY_PROPERTY + ".InParallel";
    public static final String PCC_SEQ0_PROPERTY = "PCC.Seq0";
    /**
     * Gives "PCC.Seq0.Step". Any indexed step key built from it inherits this exact start.
     */
    public static final String PCC_SEQ0_STEP_PROPERTY = PCC_SEQ0_PROPERTY + ".Step";
    public static final String PCC_CHECKER_PROPERTY = "PCC.Checker";
    public static final String SEQ_WARNING_PROPERTY = "PCC Sequence - do not modify";
    //ble
    public static final String PCC_BLE_IS_USED = "PCC.Ble.IsUsed";
    /**
     * Each radio group follows PCC.<Radio>.<Field>. The Zigbee and Thread polling keys end in
     * "PoolPeriodicity", and any text read or written under them must use that spelling exactly.
     */
    public static final String PCC_BLE_MODE_PROPERTY = "PCC.Ble.Mode";
    public static final String PCC_BLE_DATA_LENGTH_PROPERTY = "PCC.Ble.DataLength";
    public static final String PCC_BLE_CONNECTION_INTERVAL_PROPERTY = "PCC.Ble.ConnectionInterval";
    public static final String PCC_BLE_POWER_LEVEL_PROPERTY = "PCC.Ble.PowerLevel";
    public static final String PCC_ZIGBEE_IS_USED = "PCC.Zigbee.IsUsed";
    public static final String PCC_ZIGBEE_MODE_PROPERTY = "PCC.Zigbee.Mode";
    public static final String PCC_ZIGBEE_PAYLOAD_PROPERTY = "PCC.Zigbee.Payload";
    public static final String PCC_ZIGBEE_REQUEST_PERIODICITY_PROPERTY = "PCC.Zigbee.RequestPeriodicity";
    public static final String PCC_ZIGBEE_POLL_PERIODICITY_PROPERTY = "PCC.Zigbee.PoolPeriodicity";
    public static final String PCC_ZIGBEE_POWER_LEVEL_PROPERTY = "PCC.Zigbee.PowerLevel";
    public static final String PCC_THREAD_IS_USED = "PCC.Thread.IsUsed";
    public static final String PCC_THREAD_MODE_PROPERTY = "PCC.Thread.Mode";
    public static final String PCC_THREAD_PAYLOAD_PROPERTY = "PCC.Thread.Payload";
    public static final String PCC_THREAD_REQUEST_PERIODICITY_PROPERTY = "PCC.Thread.RequestPeriodicity";
    public static final String PCC_THREAD_POLL_PERIODICITY_PROPERTY = "PCC.Thread.PoolPeriodicity";
    public static final String PCC_THREAD_POWER_LEVEL_PROPERTY = "PCC.Thread.PowerLevel";
    // subghz
    public static final String PCC_SUBGHZ_FREQUENCY_BAND = "PCC.SUBGHZ.FrequencyBand";
    public static final String PCC_SUBGHZ_SMPS = "PCC.SUBGHZ.SMPS";
    public static final String PCC_SUBGHZ_POWER_AMPLIFIER = "PCC.SUBGHZ.PowerAmplifier";
    /**
     * This key has two parts after the SUBGHZ segment, so splitting it on a quoted '.' gives four
     * pieces, while its neighbors give three. split(".") unquoted matches every character and
     * returns an empty array.
     */
    public static final String PCC_SUBGHZ_OUTPUT_POWER = "PCC.SUBGHZ.Output.Power";
    public static final String PCC_SUBGHZ_OPTIONAL_SETTINGS = "PCC.SUBGHZ.OptionalSettings";
    public static final String PCC_SUBGHZ_MODULATION = "PCC.SUBGHZ.Modulation";
    public static final String PCC_SUBGHZ_RX_BOOSTED = "PCC.SUBGHZ.RxBoosted";
    public static final String SUBGHZ_TX_MODE = "Tx";
    public static final String SUBGHZ_RX_MODE = "Rx";

    public static final String PCC_AUTO_REFRESH_MODE_PROPERTY = "PCC.AutoRefresh";

    public static final String VOLTAGE_SCALE_PROPERTY = "Voltage_Scale";
    public static final String SUBMODE1_PROPERTY = "SubMode1";
    public static final String SUBMODE2_PROPERTY = "SubMode2";
    public static final String SUBMODE3_PROPERTY = "SubMode3";
    public static final String CORE1_IPS_PROPERTY = "Cpu1.Peripherals";
    public static final String CORE2_IPS_PROPERTY = "Cpu2.Peripherals";
    /**
     * Key texts in the Component.property form that javax.swing.UIManager uses for its defaults
     * table.
     */
    public static final String USEGRADIENT_UI_MGR = "TaskPaneContainer.useGradient";
    public static final String BACKGROUND_UI_MGR = "TaskPaneContainer.background";
    public static final String BACKGROUND_PAINTER_UI_MGR = "TaskPaneContainer.backgroundPainter";

    /******************************************************************************/
    /*                                                                            */
    /*                                Units                                      */
    /*                                                                            */
    /******************************************************************************/

    public static final String AMP_UNIT = "A";
    /**
     * Adjacent prefixes differ by a factor of ONE_THOUSAND, so 1 mA is 1000 µA. The µ forms use a
     * non-ASCII character. CSV_MICRO_AMP_UNIT spells micro as a plain 'u' and is never equal to
     * MICRO_AMP_UNIT.
     */
    public static final String MILLI_AMP_UNIT = "mA";
    public static final String NANO_AMP_UNIT = "nA";
    public static final String MICRO_AMP_UNIT = "µA";

    public static final String WATT_UNIT = "W";
    public static final String MILLI_WATT_UNIT = "mW";
    public static final String NANO_WATT_UNIT = "nW";
    public static final String MICRO_WATT_UNIT = "µW";

    public static final String CSV_MICRO_AMP_UNIT = "uA";

    public static final String NANO_SEC_UNIT = "ns";
    public static final String MICRO_SEC_UNIT = "µs";
    public static final String MILLI_SEC_UNIT = "ms";
    public static final String SEC_UNIT = "s";

    /**
     * Unlike the other lists, a growable ArrayList copy: add and remove work and change the one
     * shared instance for every reader, because the field is final but its contents are not. It
     * holds µs, ms and s, each a thousand times the one before, and leaves out NANO_SEC_UNIT.
     * ArrayList is unsynchronized, so changes from several threads need outside locking.
     */
    public static final List<String> timeUnitList = new ArrayList<>(Arrays.asList(MICRO_SEC_UNIT, MILLI_SEC_UNIT, SEC_UNIT));

    public static final String MILLI_AMP_HOUR_UNIT = "mAh";

    public static final String VOLTAGE_UNIT = "V";

    public static final String GIGA_HZ_UNIT = "GHz";
    /**
     * Each step up is a factor of 1000 (1 MHz is 1000 kHz). The case of each prefix letter is part
     * of the text and equals is case-sensitive.
     */
    public static final String MEGA_HZ_UNIT = "MHz";
    public static final String KILO_HZ_UNIT = "kHz";
    public static final String HZ_UNIT = "Hz";

    /**
     * DEGREE_CELSIUS_UNIT is a single character, while DEGREE_UNIT + CELSIUS_UNIT gives a
     * two-character sequence. They look alike on screen but are not equal.
     */
    public static final String DEGREE_CELSIUS_UNIT = "℃";
    public static final String DEGREE_UNIT = "°";
    public static final String CELSIUS_UNIT = "C";

    public static final String PERCENT_UNIT = "%";

    //SMPS
    public static final String SMPS_NAME_ST = "SMPS";
    /**
     * SMPS_NAME_ST is a prefix of the three SMPS-… values, so startsWith(SMPS_NAME_ST) matches all
     * of them.
     */
    public static final String SMPS_SUBGHZ_ON = "SMPS-ON";
    public static final String SMPS_SUBGHZ_OFF = "SMPS-OFF";
    public static final String SMPS_LDO = "SMPS-LDO";

    public static final String SMPS_CHANGED_EVENT = "Smps Changed";
    /**
     * The two suffixes differ only in their last letter, so a test that checks only the leading
     * 'x' matches both.
     */
    public static final String EXTERNAL_SMPS_PN_SUFFIX = "xP";
    public static final String INTERNAL_SMPS_PN_SUFFIX = "xQ";

    public static final String SMPS_PROPERTY = "Smps";
    public static final String PCC_SMPS_NAME_PROPERTY = "PCC.Smps.Name";
    public static final String PCC_SMPS_VIN_PROPERTY = "PCC.Smps.Vin";
    public static final String PCC_SMPS_VOUT_PROPERTY = "PCC.Smps.Vout";
    public static final String PCC_SMPS_OFFCURR_PROPERTY = "PCC.Smps.OffCurr";
    public static final String PCC_SMPS_QCURR_PROPERTY = "PCC.Smps.Qcurr";
    public static final String PCC_SMPS_EFFICIENCY_PROPERTY = "PCC.Smps.Efficiency";
    public static final String SMPS_PROPERTY_CHANGED = "SMPS_PROPERTY_CHANGED";

    public static final String PCC_SMPS_IS_USED = "PCC.Smps.IsUsed";
    public static final String PCC_SMPS_TYPE_PROPERTY = "PCC.Smps.Type";

    /**
     * MIN_SMPS_VDD, MIN_SMPS_VIN and VDD_1_8 all hold 1.8f, so == among them holds. The output
     * window runs from MIN_SMPS_VOUT 1.05f to MAX_SMPS_VOUT 1.32f, and the VOUT_RANGE values 1.1f
     * and 1.2f fall inside it.
     */
    public static final float MIN_SMPS_VDD = 1.8f;
    public static final float MIN_SMPS_VOUT = 1.05f;

    public static final String USER_SMPS_FILENAME = "UserSmps.xml";
    public static final float MIN_SMPS_VIN = 1.8f;
    public static final float MAX_SMPS_VOUT = 1.32f;

    //properties for smps
    public final static String SMPS_DISCONNECTED = "DISCONNECTED";
    public final static String SMPS_CONNECTED = "CONNECTED";
    public final static String SMPS_OFF = "OFF";
    public final static String SMPS_NOT_USED = "NOT_USED";

    /**
     * Plain text carrying no java.awt.Color value. Turning one into a color is up to the reader.
     */
    public final static String COLOR_GRAY = "GRAY";
    public final static String COLOR_RED = "RED";
    public final static String COLOR_GREEN = "GREEN";

    // separator
    public final static String RANGE_SEPARATOR = " -- ";


    public static final String INTERPOLATION = "Interpolation";

    public static final String USER_DEFINED = "User-defined";

    /**
     * Both are runs of spaces, three and two long. Any text ending in INVISIBLE_RED_FLAG also ends
     * in INVISIBLE_ITALIC_FLAG, so an endsWith test must check the red flag first. trim() removes
     * either one.
     */
    public static final String INVISIBLE_RED_FLAG = "   ";
    public static final String INVISIBLE_ITALIC_FLAG = "  ";

    //constant prescaler value
    public static final int APB1_PRESCALER_BIRDIE = 4;
    /**
     * int dividers with an int maximum, so division truncates. AHB_MAX_FREQUENCY_BIRDIE 216
     * divided by APB1_PRESCALER_BIRDIE 4 gives 54, and divided by APB2_PRESCALER_BIRDIE 2 gives
     * 108.
     */
    public static final int APB2_PRESCALER_BIRDIE = 2;
    public static final int AHB_MAX_FREQUENCY_BIRDIE = 216;

    //H7 Vscale
    public static final String VOS0 = "VOS0: Scale0";
    /**
     * Each label holds the VOS id, MODE_SPLIT's ':', a space and a description.
     * split(MODE_SPLIT)[0] gives the id, such as "VOS2", and the second part keeps its leading
     * space.
     */
    public static final String VOS1 = "VOS1: Scale1-High";
    public static final String VOS2 = "VOS2: Scale2-Medium";
    public static final String VOS3 = "VOS3: Scale3-Low";
  /**
   * APB_PRESCALER_H7 is 4 and APB_PRESCALER_H7RS is 2, each with its own AHB limit. The three VOS
   * maxima fall by 50 from one scale to the next: 200, 150, 100.
   */
  public static final int APB_PRESCALER_H7 = 4;
  public static final int AHB_MAX_FREQ_H7_VOS1 = 200;
  public static final int AHB_MAX_FREQ_H7_VOS2 = 150;
  public static final int AHB_MAX_FREQ_H7_VOS3 = 100;
  public static final int APB_PRESCALER_H7RS = 2;
  public static final int AHB_MAX_FREQ_H7RS = 300;

    /**
     * Each group gives the APB1 divider, the APB2 divider and an AHB maximum.
     * AHB_MAX_FREQUENCY_MANGUSTA has no prescaler pair of its own.
     */
    public static final int APB1_PRESCALER_BIG_MANTA = 4;
    public static final int APB2_PRESCALER_BIG_MANTA = 2;
    public static final int AHB_MAX_FREQUENCY_BIG_MANTA = 180;
    public static final int APB1_PRESCALER_MANTA = 4;
    public static final int APB2_PRESCALER_MANTA = 2;
    public static final int AHB_MAX_FREQUENCY_MANTA = 168;
    public static final int APB1_PRESCALER_F401 = 2;
    public static final int APB2_PRESCALER_F401 = 1;
    public static final int AHB_MAX_FREQUENCY_F401 = 84;
    public static final int APB1_PRESCALER_F410F411F412F413F423 = 2;
    public static final int APB2_PRESCALER_F410F411F412F413F423 = 1;
    public static final int AHB_MAX_FREQUENCY_F410F411F412F413F423 = 100;
    public static final int AHB_MAX_FREQUENCY_MANGUSTA = 120;
    public static final int APB1_PRESCALER_F3 = 2;
    public static final int APB2_PRESCALER_F3 = 1;
    public static final int AHB_MAX_FREQUENCY_F3 = 72;

    //F1
    public static final int MAX_CPU_FREQUENCY_F103F105107 = 72000000;
    /**
     * Stored already multiplied by ONE_MILLION (72000000 is 72 × ONE_MILLION). Dividing these four
     * by ONE_MILLION gives 72, 48, 36 and 24, and all stay well below Integer.MAX_VALUE.
     */
    public static final int MAX_CPU_FREQUENCY_F102 = 48000000;
    public static final int MAX_CPU_FREQUENCY_F101 = 36000000;
    public static final int MAX_CPU_FREQUENCY_F100 = 24000000;


    /**
     * Scaled once at class initialization, like the other sizes. The H7 width is 10 wider before
     * scaling.
     */
    public static final int PREFERRED_LABEL_WIDTH = STGuiConst.resizeInt(135);
  public static final int PREFERRED_LABEL_WIDTH_H7 = STGuiConst.resizeInt(145);
    public static final String BATTERY_VOLTAGE_SOURCE = "Battery";
    public static final String VBUS_VOLTAGE_SOURCE = "Vbus";
    /**
     * Each header opens with '['. Only PARAMETER_PANEL_TRACES_HEADER includes the closing "] ";
     * the others end right after the name.
     */
    public static final String POWER_OUT_TRACES_HEADER = "[PowerOutPanel";
    public static final String STEP_DIALOG_TRACES_HEADER = "[StepDialog";
    public static final String H7_STEP_DIALOG_TRACES_HEADER = "[PowerStepDialogH7";
    public static final String USE_CASE_LIST = "[UseCaseList";
    public static final String H7_USE_CASE_LIST = "[UseCaseListH7";
    public static final String PARAMETER_PANEL_TRACES_HEADER = "[ParameterPanel] ";

    public static final float VDD_1_8 = 1.8f;
    public static final float VDD_3_3 = 3.3f;
    public static final float VDD_3_0 = 3.0f;

    //Loading type
    public enum LoadFileType {
    /**
     * Two constants with ordinals 0 and 1. Reordering them changes ordinal() values and EnumMap or
     * EnumSet iteration order.
     */
    FROM_CONFIG_FILE,
    FROM_SEQUENCE_FILE
  }

    public static final String BRIDGE_STRING = "Bridge";
    public static final String BRIDGE_PREFIX = BRIDGE_STRING + "_";

    //H7 Bridge
    public final static List<String> Domain1BridgeList =
        Arrays.asList(BRIDGE_PREFIX + AHB3_BUS, BRIDGE_PREFIX + APB3_PRESCALER);
    /**
     * Bridge names are BRIDGE_PREFIX plus a bus name, for example "Bridge_AHB1". Domain 1 gets
     * AHB3 and APB3, domain 2 gets AHB1, AHB2, APB1 and APB2, domain 3 gets AHB4 and APB4, and no
     * bus appears in two lists.
     */
    public final static List<String> Domain2BridgeList =
        Arrays.asList(BRIDGE_PREFIX + AHB1_BUS, BRIDGE_PREFIX + AHB2_BUS, BRIDGE_PREFIX + APB1_PRESCALER,
            BRIDGE_PREFIX + APB2_PRESCALER);
    public final static List<String> Domain3BridgeList =
        Arrays.asList(BRIDGE_PREFIX + AHB4_BUS, BRIDGE_PREFIX + APB4_PRESCALER);

  public static final String LINE_SEPARATOR = "  ==================== ";

  /**
   * Kept as text, so a voltage must be formatted exactly as "1.34" or "1.38" for contains to find
   * it. Float.toString(1.34f) gives "1.34", but a value produced by arithmetic may print with more
   * digits.
   */
  public static final List<String> VCORE_800MHZ = Arrays.asList("1.34", "1.38");
  public static final List<String> MCU_LETERS_800MHZ = Arrays.asList("D", "F");

  public static final String INIT_VDD_EVENT = "INIT_VDD";
  public static final String INIT_BATTERY_EVENT = "init battery";
  public static final String INIT_CHANGE_BATTERY_EVENT = "init change battery event";
  /**
   * A compile-time true. javac may remove branches guarded by it, and changing it takes effect
   * only in classes recompiled afterwards.
   */
  public final static boolean AI_DASHBOARD_SUPPORTED = true;

  //for property
  public static final String GENERATOR_INFO_COLLAPSED = "GENERATOR_INFO_COLLAPSED";
  public static final String DEFAULT_SEQUENCE_INFO_COLLAPSED = "DEFAULT_SEQUENCE_INFO_COLLAPSED";
  public static final String SEQUENCE_INFO_COLLAPSED = "SEQUENCE_INFO_COLLAPSED";
  public static final String DEFAULT_BATTERY_INFO_COLLAPSED = "DEFAULT_BATTERY_INFO_COLLAPSED";

  public static final String CHOOSE = "--Choose--";
  public static final String NOT_SELECTED = "NOT_SELECTED";
  public static final String BLE_NAME = "BLE";
  public static final String BLE_NAME_LOWERCASE = "ble";
  public static final String ZIGBEE_NAME_LOWERCASE = "zigbee";
  public static final String THREAD_NAME_LOWERCASE = "thread";
  /**
   * Not a compile-time constant: PowerMsg.get() runs during class initialization and the text is
   * fixed from that moment. If that call throws, the whole class fails with
   * ExceptionInInitializerError, and later uses get NoClassDefFoundError, which also blocks every
   * other field here.
   */
  public static final String RF_TITLE = BLE_NAME + PowerMsg.get().CONFIGURATION;
  public static final String PAYLOAD_CONNECTED = "Tx Payload (Byte)";
  public static final String PAYLOAD_ADVERTISING = "Data Length (Byte)";
  public static final String CONNECTION_INTERVAL = "Connection Interval (ms)";
  public static final String ADVERTISING_INTERVAL = "Advertising Interval (ms)";
  public static final String CHANNEL_LABEL = "3 channels";
  public static final String CHANNEL_TITLE = "Advertising Channels";

  /**
   * MIN_AND_DEFAULT_PAYLOAD (6) is the lower bound for both payload kinds; advertising allows up
   * to 31 and connected up to 255. The interval limits are floats so 7.5 fits, and 4000 is an int
   * literal widened to float exactly.
   */
  public static final int MAX_PAYLOAD_ADVERTISING = 31;
  public static final int MAX_PAYLOAD_CONNECTED = 255;
  public static final int MIN_AND_DEFAULT_PAYLOAD = 6;
  public static final float MAX_CONNECTION_INTERVAL = 4000;
  public static final float MIN_CONNECTION_INTERVAL = 7.5F;

  //sequence build BLE
  public static final List<Float> A_CONSO_NO_SMPS_ALL_VDD_CONNECTED_SLAVE =
      Arrays.asList(1.0F, 1.2F, 1.4F, 1.6F);
  /**
   * Four values each in rising order: A steps by 0.2 from 1.0 and B by 0.5 from 2.0. Elements are
   * boxed Float, so == between elements compares references; use equals or floatValue.
   */
  public static final List<Float> B_CONSO_NO_SMPS_ALL_VDD_CONNECTED_SLAVE =
      Arrays.asList(2.0F, 2.5F, 3.0F, 3.5F);

  //BLE ZIGBEE
  public static final String BLE_ZIGBEE_WARNING =
      " measurements have been integrated in 6.4 STM32CubeMX release.";
  /**
   * ZIGBEE_NAME is mixed case, unlike ZIGBEE_NAME_LOWERCASE. The warning text before it starts
   * with a space, so a radio name placed in front stays separated.
   */
  public static final String ZIGBEE_NAME = "ZigBee";
  public static final String DBM_ZERO = "0 dBm";
  public static final String DBM_SIX = "6 dBm";
  public static final String POWER_LEVEL = "Power Level";
  public static final String MIN_POWER_LEVEL = "Min";
  public static final String MAX_POWER_LEVEL = "Max";
  /**
   * Display labels, not numbers: Integer.parseInt throws on both because of the leading '<' or
   * '='.
   */
  public static final String MIN_PAYLOAD = "<200";
  public static final String MAX_PAYLOAD = "=200";
  public static final String AVERAGE_CONSUMPTION = "Average Consumption";
  public static final String PARAMETERS = "Parameters";
  public static final String PRECISION = "Calculation Precision";
  public static final String PRECISION_VALUE = "Around 20%";
  public static final String POWER_RANGE = "Mode/Range/CPU/Fetch";
  public static final String CONFIGURABLE = "Configurable";
  public static final String USE = "Use";
  public static final String CONDITIONS = "Conditions";
  public static final String PEAK_CONSUMPTION = "Peak Consumption";
  /**
   * Format string with one %s slot: String.format(DYNAMIC_VDD, "3.3") gives <html>At
   * V<sub>DD</sub> 3.3V</html>.
   */
  public static final String DYNAMIC_VDD = "<html>At V<sub>DD</sub> %sV</html>";
  public static final String NO_MEASUREMENT = "No measurement";

  /**
   * Throwing here makes even a reflective call made through setAccessible fail. Together with
   * final on the class, no instance or subclass can exist.
   */
  private Constant() {
    throw new AssertionError();
  }
}
