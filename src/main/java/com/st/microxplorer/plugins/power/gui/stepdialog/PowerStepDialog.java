/*
 * Modal Swing dialog that builds one power-consumption step through a chain of combo boxes: mode,
 * voltage range, memory fetch type, Vdd, CPU frequency, clock configuration and clock source
 * frequency, plus duration, extra current and peripherals. Each box listener applies or resets a
 * filter on the shared PowerInfo singleton and fires a named event on boundSupport. This same
 * object receives those events in propertyChange, where it refills the next box and recomputes the
 * results. Peripheral tree events also reach propertyChange, carrying a numeric prefix. The
 * constructors block in setVisible until OK or Cancel; the caller then reads the getters, and
 * addFlag tells it whether OK was pressed.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import com.st.components.swing.GuiUtils;
import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.plugins.power.api.AllSeriesWakeUp;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Domain;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.mcu.usecaselist.InterpolationData;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import static com.st.microxplorer.customgui.STGraphicChart.Fuchsia;
import static com.st.microxplorer.customgui.STGraphicChart.LightGray;
import static com.st.microxplorer.customgui.STGraphicChart.getBlackFontColor;
import static com.st.microxplorer.plugins.power.util.GraphicalSetting.createDarkBluePlainFontLeadingLabel;
import static com.st.microxplorer.plugins.power.util.GraphicalSetting.getBoldFormattedString;
import static com.st.microxplorer.plugins.power.util.GraphicalSetting.setPlainFont;

/**
 * The dialog is its own PropertyChangeListener: every box listener fires into boundSupport, and
 * propertyChange below reacts by repopulating downstream boxes, so a selection ripples through the
 * chain synchronously on the event thread.
 */
@SuppressWarnings(value = { "serial", "unchecked", "unused" })
public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {

  // Clearing addFlag before close() matters because the caller inspects getAddFlag() after the
  // modal setVisible call returns; a cancelled dialog must report false even if OK had been armed
  // earlier.
  private ActionListener listenerForCancelButton = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      PowerStepDialog.this.addFlag = false;
      PowerStepDialog.this.close();
    }
  };

  private static final long serialVersionUID = -606346513132921020L;
  // getVoltageSource() compares the selected entry with "Battery" ignoring case; only that choice
  // triggers the battery-compatibility warnings, while "Vbus" makes the voltage-source listener
  // remove them.
  private static final String[] VOLTAGE_SOURCE_LIST = { "Battery", "Vbus" };
  
  // Positions inside the int[] sizes array that buildSubPanels receives; getSizes returns the
  // current sizes in this same order (left width, left height, right width, right height).
  private static final int LEFT_PANEL_WIDTH = 0;
  private static final int LEFT_PANEL_HEIGHT = 1;
  private static final int RIGHT_PANEL_WIDTH = 2;
  private static final int RIGHT_PANEL_HEIGHT = 3;
  
  private static final String HTML_START_TAG = "<html><i>";
  private static final String HTML_END_TAG = "</i></html>";
  
  // Passed to SpringUtilities.makeCompactGrid as initial Y and vertical padding of every grid in
  // the left column; both constructors choose 1 and 3 when an external-SMPS panel is stacked
  // there, otherwise 6 and 6.
  int initialY;
  int yPad;
  
  // Created only for MCUs with an external SMPS; it stays null otherwise, so any call on it must
  // sit behind isMcuWithExternalSmps() or PowerSmps.isUsed().
  PowerStepDialogSmps powerStepDialogSmps;
  
  /*
   * Link with main frame
   */
  Frame frame;
  
  /*
   * Building blocs of dialog
   */
  PeripheralContainerTreeView treeView;
  
  // The left column is stacked in this order by buildLeftPanel: configuration, optional SMPS
  // panel, clocks, optional settings, results; messageZone goes below the split pane.
  JPanel configurationPanel;
  JPanel cpuOscillatorPanel;
  JPanel optionalSettingsPanel;
  private JPanel buttonPanel;
  JPanel peripheralsPanel;
  JPanel resultsPanel;
  private JPanel toolbarPanel;
  JPanel messageZone;
  
  // Scroll pane around the stacked left panels; its width and height are the first two values
  // returned by getSizes.
  STScrollPane leftPane;
  
  JLabel powerModeLabel;
  JLabel rangeLabel;
  JLabel vddLabel;
  JLabel voltageSourceLabel;
  JLabel averageStepConsumptionLabel;
  JLabel iddStepConsumptionLabel;
  JLabel idd18aonStepConsumptionLabel;
  JLabel idd1v8StepConsumptionLabel;
  JLabel stepConsumptionWithoutIPsLabel; 
  JButton buttonOK;
  JButton buttonEnableAll;
  JButton buttonDisableAll;
  JButton buttonImportPinout;
  private JButton buttonReset;
  
  // These boxes are refilled with fillBox, which puts PowerMsg CHOOSE_ITEM first whenever two or
  // more choices exist, so item i of the sorted source list shows at index i + 1 in the box.
  JComboBox powerModeBox;
  JComboBox rangeBox;
  JComboBox memoryBox;
  JComboBox vddBox;
  JComboBox voltageSourceBox;
  JComboBox cpuFreqBox;
  JComboBox oscillatorBox;
  JComboBox oscillatorFreqBox;
  JComboBox durationBox;
  JComboBox consumptionBox;
  // Formatted fields whose commitEdit overrides validate the typed text and keep the last accepted
  // value in the static newVal, newConso and newFreq, which serve as revert targets.
  JFormattedTextField stepDurationText;
  JFormattedTextField userConsumptionText;
  JFormattedTextField userFreq;
  
  private JComboBox interpolationRangesBox;
  private JLabel memoryLabel;
  JLabel cpuFreqLabel;
  private JLabel stepDurationLabel;
  
  private JTextField averageStepConsumptionValue;	
  private JTextField iddStepConsumptionValue;	
  private JTextField idd18aonStepConsumptionValue;
  private JTextField idd1v8StepConsumptionValue;
  
  // Static so that the static updateUseCasesNumberValue can reach it; it stays null unless
  // isUserAllowed() returned true, in which case that update is skipped.
  private static JLabel useCasesNumberValueLabel;
  JTextField stepConsumptionWithoutIPsValue;
  // Four message lines of messageZone. The IP warning and the battery warning each take a pair
  // (1-2 or 3-4), and the code later finds which pair holds which message by comparing text
  // lengths with ipWarningLength, batteryWarning1Length and batteryWarning2Length.
  JLabel warningLabel1;
  JLabel warningLabel2;
  JLabel warningLabel3;
  JLabel warningLabel4;
  // Last HTML warning composed by setWBWarnings; its length is compared with each label's text
  // length so the same message is not placed twice.
  String warningLabelLimitation;
  
  JTextField stepIPConsumptionValue;
  JLabel stepIPConsumptionLabel;
  JTextField stepTaMaxOrWattageValue;
  private JLabel userChoiceLabel;
  private JLabel interpolationRangesLabel;
  JLabel oscillatorFreqLabel;
  JLabel oscillatorLabel;
  // Set true only by the OK listener; stays false on Cancel or when the window is closed from its
  // frame.
  private boolean addFlag;
  // Shared singleton holding the use-case table and its filters; the box listeners narrow it with
  // applyFilter and widen it with resetFilter, so its state follows the current selections.
  static PowerInfo powerInfo = PowerInfo.getPowerInfo();
  // Static, so these values survive from one dialog to the next; resetStaticValues restores newVal
  // to 1.0 and newConso to 0.0 but leaves newFreq alone.
  static float newVal = (float) 1.0;
  static float newConso = (float) 0.0;
  static int newFreq = 32000;
  // True when the last displayed consumption exceeded the datasheet maximum current.
  private boolean redFlag = false;
  
  // Whether a battery warning or an IP warning currently occupies a pair of warning labels; the
  // two flags decide which pair a new message goes to.
  boolean batteryWarningUsed = false;
  private boolean ipWarningUsed = false;
  // The IP warning is recognised in the labels by this length, taken from the first message line
  // at construction.
  private int ipWarningLength = PowerMsg.get().IP_WARNING_MSG_LINE1.length();
  // Set by checkCompatibilityWithBattery each time it composes the over-current message or the
  // null-maximum message; both stay 0 until then.
  private int batteryWarning1Length = 0;
  private int batteryWarning2Length = 0;
  
  // Reset and accumulated by computeSelectedPeripheralConsumption; the per-peripheral update path
  // starts from these values and the results panel shows them as the A and D parts.
  float analogConsumption;
  float digitalConsumption;
  
  // Filled only by inputValidation when OK is pressed, for example "1 ms" from the text field and
  // unit box.
  private String sequenceDuration;
  // Value plus unit, for example "0 mA"; rebuilt by updateUserConsumption and turned into a number
  // with ConversionUnit.consumptionFloatConversion.
  String userConsumption = "0 mA";
  
  // The dialog registers itself on this support, so each firePropertyChange made by a box listener
  // is handled at once by propertyChange before the listener continues.
  PropertyChangeSupport boundSupport;
  
  // Empty list given to fillBox to clear a box; with zero items no placeholder is inserted.
  private Vector nullVector;
  
  // Rebuilt from scratch by each getPeripherChecked call; getSelectedPeripherals hands out this
  // same list object.
  private List<String> peripherChecked;
  
  // Filled per mode by stuffOnPeripheralsWithModes; getPeriphName maps a peripheral to its analog
  // or multi-instance group name, and an empty name means it belongs to none.
  private ListOfPeripherals analogAndMultiInstancePeriphList;
  
  private String buttonAddOrOK;
  
  /*
   * Members that stores values selected by user
   */
  String selectedMode;
  // Selection state: null or "" means the user has not chosen yet; for selectedVdd the unset value
  // is 0.
  String selectedRange;
  String selectedFetchType;
  Float selectedVdd;
  String selectedOscillator;
  // Oscillator text remembered when "Oscillator Changed" is handled, so updateOscillatorBox can
  // reselect it after a refill; a mode change clears it to "".
  private String currentOscillatorChoice;
  String selectedClockSourceFreq = ""; /*!< Oscillator frequency selected by user */
  String selectedCpuFreq = ""; // Frequency initially not chosen by the user this is why string is empty.
  
  // Previous step's mode, range and SMPS mode; with checkTransitions true, resetUseCasesList
  // limits the use cases to those reachable from these values.
  private String lastModeInSequence = "";
  private String lastRangeInSequence = "";
  private boolean checkTransitions = false;
  private String lastSmpsModeInSequence = "";
  private boolean checkSmpsTransitions = true;
  
  // True in the edit constructor; refreshEnableDisableAllButton clears it after the first refresh
  // in which every green peripheral is enabled.
  protected boolean editStep;
  
  // Passed to setValidStepsForTransition when the previous mode contains "WU_FROM_STOP", and
  // searched for the node's voltage range by setWakeUpTime.
  private String context;
  
  // True while duplicateProperty replays a table row; listeners then skip the resets and
  // recomputations that would clear the values being restored.
  boolean duplicatePropertyOnGoing = false;
  // Output of SharedServices.calculateTaMax via setLatestResult; getTaMax returns it rounded to
  // two digits.
  float taMaxOrWattage = 0;
  // Direction of the last peripheral action (true = enable); countIpsEnabledInPCC uses it to nudge
  // its count by one.
  boolean ipIsEnabled = false;
  
  private JLabel useCasesMaxNumberValueLabel;
  
  // Set true by every peripheral-tree event and false again when a "Bridge_" peripheral arrives
  // with prefix 2 or 3; it gates the count adjustment in countIpsEnabledInPCC.
  boolean bridgeConsumptionReadyForUpdate = false;
  
  // Created only when isPowerDomainsMcuType() is true, otherwise null; they collect per-domain
  // peripheral names through fillH7IpsList and are cleared by resetH7EnabledPeripherals.
  Set<String> domain1PeripheralsList;
  Set<String> domain2PeripheralsList;
  Set<String> domain3PeripheralsList;
  
  // Sorted sets, so repeated names collapse; countIpsEnabledInPCC adds to them, and
  // isPeripheralMatchPccPinout searches peripheralsList.
  Set<String> enabledPeripheralsList;
  Set<String> peripheralsList;
  
  PeripheralService peripheralService = new PeripheralService();
  
  // Right-hand panel listing enabled peripherals; the tree view reports its changes to this
  // controller's listener.
  EnabledPeripheralController enabledPeripheralsControl;
  
  JToolBar stepDialogToolbar;
  
  // Set true while fillBox empties and refills a combo model and false once the new items are in.
  boolean removing;

  // Builds no Swing components and no boundSupport; only spacing, peripheral sets and the domain
  // lists are set up, so the combo boxes and other GUI fields stay null on such an instance.
  public PowerStepDialog() {
    analogAndMultiInstancePeriphList = new ListOfPeripherals();
    if (powerInfo.isMcuWithExternalSmps()){
      initialY = 1;
      yPad = 3;
    }
    else {
      initialY = 6;
      yPad = 6;
    }
    initDomainLists();
    enabledPeripheralsList = new TreeSet<String>();
    peripheralsList = new TreeSet<String>();
    editStep = false;
    warningLabelLimitation="";
  }
  
  /**
   * Method use to create a dialog to add step, initialisation with field empty.
   */
  PowerStepDialog(Frame frame, int[] sizes, String dialogTitle, String buttonName, boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence, String context, String lastSmpsMode, boolean checkSmpsTransitions) {
    // The shared private constructor sets up state, buildSubPanels creates every component and
    // fills the mode box, and setVisible(true) on this modal dialog blocks until close() disposes
    // it, so the user has finished by the time this constructor returns.
    this(frame, dialogTitle, buttonName, checkTransitions, lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
    buildSubPanels(sizes);
    // Closing from the window frame disposes the dialog without running the OK or Cancel
    // listeners, so addFlag keeps its default false.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(frame);
    setVisible(true);
    editStep = false;
  }
  
  /**
   * Method use to create a dialog to update step, initialisation field with
   * values.
   */
  PowerStepDialog(Frame frame, List<String> rowValues, int[] sizes, String dialogTitle, String buttonName, boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence, String context, String lastSmpsMode, boolean checkSmpsTransitions) {
    // Edit mode: editStep and duplicatePropertyOnGoing are set before buildSubPanels because
    // filling the mode box already fires the mode listener; duplicateProperty then replays the row
    // before the dialog becomes visible.
    this(frame, dialogTitle, buttonName, checkTransitions, lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
    editStep = true;
    duplicatePropertyOnGoing = true;
    buildSubPanels(sizes);
    
    duplicateProperty(rowValues);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(frame);
    setVisible(true);
  }
  
  /**
   * Method use to create a dialog window
   */
  private PowerStepDialog(Frame frame, String dialogTitle, String buttonName, boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence, String context, String lastSmpsMode, boolean checkSmpsTransitions) { 
    
    // The third argument makes the dialog modal, which is what makes setVisible(true) in the
    // public constructors block.
    super(frame, dialogTitle, true);
    this.lastModeInSequence = lastModeInSequence;
    this.lastRangeInSequence = lastRangeInSequence;
    lastSmpsModeInSequence = lastSmpsMode;
    this.context = context;
    buttonAddOrOK = buttonName;
    this.frame = frame;
    this.checkTransitions = checkTransitions;
    this.checkSmpsTransitions = checkSmpsTransitions;
    // Every chain selection starts unset; setVdd(0) marks Vdd as not chosen, the value
    // updateOKButton and isModeVddRangeSelected test for.
    selectedMode = null;
    selectedRange = null;
    selectedFetchType = null;
    selectedOscillator = null;
    selectedClockSourceFreq = "";
    selectedCpuFreq = "";
    setVdd((float)0.0);

    // Fetches the singleton again and drops its current use case so the new dialog starts without
    // a selection carried from a previous one.
    powerInfo = PowerInfo.getPowerInfo();
    powerInfo.resetCurrentUseCase();
    
    // The SMPS helper panel is created before buildLeftPanel runs, since that method adds
    // powerStepDialogSmps.getPanel() to the left column.
    if (powerInfo.isMcuWithExternalSmps()){
      powerStepDialogSmps = new PowerStepDialogSmps(this);
      PowerSmps.getPowerSmps().setConsumptionWithoutSmps(0); 
    }
    
    // The dialog listens to its own support; removeListeners undoes this when the dialog closes.
    boundSupport = new PropertyChangeSupport(this);
    boundSupport.addPropertyChangeListener(this);
    
    nullVector = new Vector();
    
    peripherChecked = new ArrayList<String>();
    
    analogAndMultiInstancePeriphList = new ListOfPeripherals();
    setIconImage(Constant.ICON_IMAGE);
    
    // Same spacing choice as the public no-arg constructor: tighter grids when the extra SMPS
    // panel shares the left column.
    if (powerInfo.isMcuWithExternalSmps()){
      initialY = 1;
      yPad = 3;
    }
    else {
      initialY = 6;
      yPad = 6;
    }
    
    /*dans le cas ou le mcu a 3 cpu domain, on cree des listes correspondantes*/
    initDomainLists();
    setPreferredSize(GraphicalSetting.getStepDialogPreferredDimension());
    setMinimumSize(GraphicalSetting.getStepDialogMinimumDimension());
    enabledPeripheralsList = new TreeSet<String>();
    peripheralsList = new TreeSet<String>();
    warningLabelLimitation="";
    
  }
  
  // Allocates the three domain sets only for power-domain MCUs; on other MCUs they remain null, so
  // callers check isPowerDomainsMcuType() before touching them.
  private void initDomainLists() {
    if (powerInfo.isPowerDomainsMcuType()) {
      domain1PeripheralsList = new TreeSet<String>();
      domain2PeripheralsList = new TreeSet<String>();
      domain3PeripheralsList = new TreeSet<String>();
    }
    
  }
  
  /**
   * method use to return current sequence table
   */
  SequenceTable getSequenceTable() {
    // Reads the shared SharedServices.currentSequenceTable and casts it; duplicateProperty uses it
    // to find the column index of each field in a row.
    return (SequenceTable) SharedServices.currentSequenceTable;
  }
  
  // With transitions checked, the use-case list is reset and then restricted to steps valid after
  // the previous mode and range; the context string is passed only when the previous mode contains
  // "WU_FROM_STOP", otherwise "". Without transitions the full list is simply restored.
  void resetUseCasesList(boolean checkTransitions) {
    if (checkTransitions) {
      powerInfo.resetUseCasesList(false);
      if (lastModeInSequence.contains("WU_FROM_STOP"))
        powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, context);
      else
        powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, "");
    }
    else
      powerInfo.resetUseCasesList();
  }
  
  // Example: "WU_FROM_STOP1" starts with "WU" and is a wake-up mode; "STOP1" is not; null returns
  // false.
  private boolean isWakeUpMode(String selectedMode) {
    if (selectedMode==null) return false;
    return selectedMode.startsWith("WU");
  }
  
  /**
   * This method is use to remove objects's listener
   */
  void removeListeners() {
    // Detaches the dialog from its own support so later fires from this object no longer reach
    // propertyChange.
    this.boundSupport.removePropertyChangeListener(this);
  }
  
  private STScrollPane getLeftPane() {
    return leftPane;
  }
  
  private JPanel getPeripheralsPanel() {
    return peripheralsPanel;
  }
  
  protected void setIpsSelected (boolean value) {
    ipIsEnabled = value;
  } 
  
  // Disabling Enable All also disables pinout import; enabling it leaves the import button
  // unchanged.
  protected void setEnableAllButton (boolean value) {
    buttonEnableAll.setEnabled(value);
    if(value==false){
      Traces.debugTrace("[PowerStepDialog/setEnableAllButton] jjjj buttonImportPinout.setEnabled(false)");
      buttonImportPinout.setEnabled(false);
    }
  }

  protected void setDisableAllButton (boolean value) {
    buttonDisableAll.setEnabled(value);
  }
  
  protected void setImportPinoutButton (boolean value) {
    buttonImportPinout.setEnabled(value);
  }
  
  // Returns the live list that getPeripherChecked rebuilds, not a snapshot.
  public List<String> getSelectedPeripherals() {
    return peripherChecked;
  }
  
  void setSelectedCpuFreq(String selectedCpuFreq) {
    this.selectedCpuFreq = selectedCpuFreq;
  }
  
  @Override
  public boolean getAddFlag() {
    return addFlag;
  }
  
  public String getModeName() {
    return selectedMode;
  }
  public String getVcoreRange() {
    return selectedRange;
  }
  public String getMemoryName() {
    return selectedFetchType;
  }
  public String getOscillatorName() {
    return selectedOscillator;
  }
  public String getOscillatorFreq() {
    return selectedClockSourceFreq;
  }
  public String getCpuFreq() {
    return selectedCpuFreq;
  }
  public String getSequenceDuration() {
    return sequenceDuration;
  }
  public String getUserConsumption() {
    return userConsumption;
  }
  // The stored value is either TaMax or wattage, depending on which result setLatestResult
  // computed; rounded to two digits here.
  public String getTaMax() {
    return Compute.round2Digits(taMaxOrWattage, 2);
  }
  public Float getVdd() {
    return selectedVdd;
  }
  void setVdd(float vddValue) {
    selectedVdd = Float.valueOf(vddValue);
  }
  public String getVoltageSource() {
    return (String) voltageSourceBox.getSelectedItem();
  }
  // Interpolation wins over the category stored in PowerInfo: with "User-defined" CPU frequency
  // the result is "Interpolation"; otherwise "NotInDatasheet" maps to "Not in DS Table",
  // "Measurements" stays, and any other category becomes "In DS Table".
  public String getCategory() {
	String scategory = powerInfo.getCurrentCategory();
    String category;
    if (isInterpolationEnabled()){
      category = "Interpolation";
    } else if (scategory.contentEquals("NotInDatasheet")) {
    	category = "Not in DS Table";
    } else if (scategory.contentEquals("Measurements")) {
    	category = "Measurements";
    } else {
      category = "In DS Table";
    }
    return category;
  }
  // newFreq is left unchanged here; only the duration and extra-consumption revert values go back
  // to their defaults.
  public static void resetStaticValues() {
    newVal = (float)1.0;
    newConso = (float)0.0;
  }
  
  // Order matters: the boxes, tree view, enabled-peripherals controller and buttons must all exist
  // before updateModeBox, because refilling the mode box fires its listener, which reaches
  // enabledPeripheralsControl, the icon buttons, and buttonOK through propertyChange.
  void buildSubPanels(int[] panelSizes) {
    buildToolBar();
    this.buildLeftPanel();
    this.buildPeripheralsPanel(panelSizes);
    Dimension leftPaneSize = new Dimension(panelSizes[LEFT_PANEL_WIDTH], panelSizes[LEFT_PANEL_HEIGHT]);
    // Dual-core MCUs ignore the passed left-pane size and use a fixed scaled 370 x 730.
    if(powerInfo.isDualCoreMcuType())
    	leftPaneSize = new Dimension(STGuiConst.resizeInt(370.0), STGuiConst.resizeInt(730.0));
    leftPane.setPreferredSize(leftPaneSize);
    leftPane.setMinimumSize(leftPaneSize); 
    
    Dimension rightPaneSize = new Dimension(panelSizes[RIGHT_PANEL_WIDTH], panelSizes[RIGHT_PANEL_HEIGHT]);
    peripheralsPanel.setPreferredSize(rightPaneSize);
    // The left column and the peripherals area sit side by side in a horizontal split pane; the
    // warnings zone goes underneath them and the toolbar above.
    JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, peripheralsPanel);
    
    this.buildMessageZone();
    this.buildButtonsPanel();
    
    /*The message panel is shown on the bottom of the page*/
    JPanel globalPanel = new JPanel();
    globalPanel.setLayout(new BorderLayout());
    globalPanel.add(sp, BorderLayout.CENTER);
    globalPanel.add(messageZone, BorderLayout.PAGE_END);
    
    JPanel globalPanelWithButtons = new JPanel();
    globalPanelWithButtons.setLayout(new BorderLayout());
    globalPanelWithButtons.add(toolbarPanel, BorderLayout.NORTH);
    globalPanelWithButtons.add(globalPanel, BorderLayout.CENTER);
    globalPanelWithButtons.add(buttonPanel, BorderLayout.PAGE_END);
    
    setContentPane(globalPanelWithButtons);
    
    // pack() lays out the dialog before updateModeBox fills the first box and sets the chain in
    // motion.
    pack();
    updateModeBox();
  }
  
  // The reset button starts enabled; the three IP buttons start disabled and are turned on later
  // by the mode listener and refreshEnableDisableAllButton once peripherals exist.
  void buildToolBar() {
    
    toolbarPanel = new JPanel();
    toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    
    JToolBar mainToolbar = new JToolBar();
    buttonReset = new JButton("Reset Step Settings");
    buttonReset.addActionListener(this.listenerForResetButton);
    buttonReset.setToolTipText(PowerMsg.get().RESET_STEP_TOOLTIP);
    buttonReset.setEnabled(true);
    mainToolbar.add(buttonReset);
    
    stepDialogToolbar = new JToolBar();
    buttonEnableAll = new JButton();
    buttonEnableAll.setName("BUTTON_ENABLE_ALL_IP");
    buttonEnableAll.setText("Enable All IPs");
    buttonEnableAll.addActionListener(this.listenerForEnableAllButton);
    buttonEnableAll.setToolTipText(PowerMsg.get().ENABLE_ALL_IPS_TOOLTIP);
    buttonEnableAll.setEnabled(false);
    
    buttonDisableAll = new JButton("Restore Default");
    buttonDisableAll.setText("Disable All IPs");
    buttonDisableAll.addActionListener(this.listenerForDisableAllButton);
    buttonDisableAll.setToolTipText(PowerMsg.get().DISABLE_ALL_IPS_TOOLTIP);
    buttonDisableAll.setEnabled(false);
    
    buttonImportPinout = new JButton();
    buttonImportPinout.setText("Enable IPs from Pinout");
    buttonImportPinout.addActionListener(this.listenerForPinoutButton);
    buttonImportPinout.setToolTipText(PowerMsg.get().IMPORT_PINOUT_TOOLTIP);
    buttonImportPinout.setEnabled(false);
    
    stepDialogToolbar.add(buttonEnableAll);
    stepDialogToolbar.add(buttonDisableAll);
    stepDialogToolbar.add(buttonImportPinout);
    
    JToolBar helpToolBar = new JToolBar();
    
    toolbarPanel.add(mainToolbar,0);
    toolbarPanel.add(stepDialogToolbar,1);
    toolbarPanel.add(helpToolBar,2);
    
  }
  
  // The stacking order here is the order shown; the SMPS panel sits between configuration and
  // clocks only for external-SMPS MCUs.
  void buildLeftPanel() {
    
    buildConfigurationPanel();
    buildCpuOscillatorPanel();
    buildOptionalSettingsPanel();
    buildResultsPanel();
    JPanel leftPanel = new JPanel();
    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
    leftPanel.add(configurationPanel);
    if (powerInfo.isMcuWithExternalSmps()){
      leftPanel.add(powerStepDialogSmps.getPanel());
    }
    leftPanel.add(cpuOscillatorPanel);
    leftPanel.add(optionalSettingsPanel);
    leftPanel.add(resultsPanel);
    
    leftPane = new STScrollPane(leftPanel);
    
  }
  
  // The four labels start as five spaces; setWBWarnings treats a label with at most five
  // characters as free, so this placeholder counts as empty.
  void buildMessageZone() {
    
    Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine, String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().WARNINGS_PANEL));
    // setDefaultTitleBorder installs a top matte border, which the next line replaces with a
    // top-and-bottom one for this zone.
    setDefaultTitleBorder(border);
    border.setBorder(GraphicalSetting.getBlueMatteTopBottomBorder());
    
    String empty5 = "     "; 
    messageZone = new JPanel();
    messageZone.setLayout(new BoxLayout(messageZone, BoxLayout.Y_AXIS));
    messageZone.setBorder(border);
    
    warningLabel1 = GraphicalSetting.createPlainFontLabel(empty5);
    warningLabel2 = GraphicalSetting.createPlainFontLabel(empty5);
    warningLabel3 = GraphicalSetting.createPlainFontLabel(empty5);
    warningLabel4 = GraphicalSetting.createPlainFontLabel(empty5);
    
    messageZone.add(warningLabel1);
    messageZone.add(warningLabel2);
    messageZone.add(warningLabel3);
    messageZone.add(warningLabel4);
    
  }
  
  /* Only the listed accounts get the use-case counters in the button row */
  private boolean isUserAllowed() {
    boolean userAllowedFlag = false;
    // The account name comes from the JVM user.name property and is matched exactly and
    // case-sensitively against the fixed case labels; any other name reaches default and leaves
    // the flag false.
    String username = System.getProperty("user.name");
    switch (username) {
    
        case "dev_user_a":
        case "dev_user_b":
        case "dev_user_c":
        case "dev_user_d":
        case "dev_user_e":
        case "dev_user_f":
        case "dev_user_g":
          userAllowedFlag = true;
          break;
        default:
          break;
      }
    return userAllowedFlag;
  } 
  
  // Adds two label pairs (current count and maximum) to the button row; they are added before the
  // glue, so they appear at its left end.
  private void addUseCasesNumberDisplay() {
    JLabel useCasesNumberLabel = GraphicalSetting.createPlainFontLabel(PowerMsg.get().UC_LABEL + ": ");
    useCasesNumberValueLabel = GraphicalSetting.createPlainFontLabel("");
    buttonPanel.add(useCasesNumberLabel);
    buttonPanel.add(useCasesNumberValueLabel);

    JLabel useCasesMaxNumberLabel = GraphicalSetting.createPlainFontLabel(" Max: ");
    useCasesMaxNumberValueLabel = GraphicalSetting.createPlainFontLabel("");
    buttonPanel.add(useCasesMaxNumberLabel);
    buttonPanel.add(useCasesMaxNumberValueLabel);
  }
  
  // Static entry point for other code to show the current use-case count; does nothing when the
  // counter labels were never created.
  public static void updateUseCasesNumberValue(int value) {
    if (useCasesNumberValueLabel != null) useCasesNumberValueLabel.setText(Integer.toString(value));
  }
  
  /**
   * Builds the bottom row holding the OK and Cancel buttons.
   */
  private void buildButtonsPanel() {
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    
    buttonOK = new JButton(buttonAddOrOK);
    buttonOK.setName("Add");
    buttonOK.addActionListener(this.listenerForOkButton);
    // OK starts disabled; updateOKButton turns it on once a clock source frequency and Vdd are
    // chosen, plus an SMPS mode on external-SMPS MCUs.
    buttonOK.setEnabled(false);
    
    JButton buttonCancel = new JButton(PowerMsg.get().CANCEL_BUTTON);
    buttonCancel.addActionListener(this.listenerForCancelButton);
    
    if (isUserAllowed())
      addUseCasesNumberDisplay();

    // The maximum shown is powerInfo.getNumberUseCases() at build time; it is set only when the
    // counters exist.
    if (useCasesMaxNumberValueLabel!=null)
      useCasesMaxNumberValueLabel.setText(String.valueOf(powerInfo.getNumberUseCases()));
    
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(buttonOK);
    buttonPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(10.0), 0)));
    buttonPanel.add(buttonCancel);
  }
    
  // The five boxes and labels must exist before initConfigurationPanel, which only arranges them.
  void buildConfigurationPanel() {
    
    initPowerModeBox();
    initRangeBox();
    initMemoryBox();
    initVddBox();
    initVoltageBox();
    
    initConfigurationPanel();
    
  }
   
  // Shared look for every titled border in the dialog; callers create the border first and then
  // pass it here.
  void setDefaultTitleBorder(TitledBorder titledBorder)
  {
    titledBorder.setBorder(GraphicalSetting.getBlueMatteTopBorder());
    titledBorder.setTitleJustification(GraphicalSetting.getBorderJustification());
    titledBorder.setTitleColor(GraphicalSetting.getBorderedPanelDefaultColor());
    titledBorder.setTitleFont(UIManager.getDefaults().getFont("Label.pccFont"));
  }

  // Five label/box pairs in row order; makeCompactGrid with 5 rows and 2 columns requires exactly
  // these ten components.
  void initConfigurationPanel() {
    Border borderLine = BorderFactory.createLineBorder( STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,String.format(
            GraphicalSetting.getBoldFormattedString(), PowerMsg.get().POWER_MEMORY_BORDER));
    setDefaultTitleBorder(border);
    configurationPanel = new JPanel(new SpringLayout());
    configurationPanel.setBorder(border);
    configurationPanel.add(powerModeLabel);
    configurationPanel.add(powerModeBox);
    configurationPanel.add(rangeLabel);
    configurationPanel.add(rangeBox);

    configurationPanel.add(memoryLabel);
    configurationPanel.add(memoryBox);
    configurationPanel.add(vddLabel);
    configurationPanel.add(vddBox);
    configurationPanel.add(voltageSourceLabel);
    configurationPanel.add(voltageSourceBox);

    SpringUtilities.makeCompactGrid(configurationPanel, 5, 2, 6, initialY, 6, yPad);

  }

  private void initVoltageBox(){
    voltageSourceLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_VOLTAGE_SOURCE_LABEL);
    voltageSourceLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, voltageSourceLabel.getHeight()));

    voltageSourceBox = new JComboBox(VOLTAGE_SOURCE_LIST);
    // The item listener is attached after this selection, so the default "Battery" choice triggers
    // no battery check during construction.
    voltageSourceBox.setSelectedItem("Battery");

    voltageSourceBox.addItemListener(listenerForVoltageSourceBox);
    GraphicalSetting.setPlainFont(voltageSourceBox);
    GraphicalSetting.setComboxColor(voltageSourceBox);
  }
  
  // The Vdd box starts empty; updateVddBox fills it once mode, range and memory are chosen.
  private void initVddBox(){
    vddLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().VDDHTML);
    vddLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, vddLabel.getHeight()));

    vddBox = new JComboBox();

    vddBox.addItemListener(listenerForVddBox);
  }

  private void initMemoryBox(){
    memoryLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_MEMORY_FETCH_TYPE_LABEL);
    memoryLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, memoryLabel.getHeight()));

    memoryBox = new JComboBox();
    memoryBox.setName("MEMORY_BOX");

    memoryBox.addItemListener(listenerForMemoryBox);

  }

  // The label text depends on the series name via getVcoreLabelString.
  private void initRangeBox(){
    String rangeOrScale = getVcoreLabelString(powerInfo.getSeries());
    rangeLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(rangeOrScale);
    rangeLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, rangeLabel.getHeight()));

    rangeBox = new JComboBox();
    rangeBox.setName("RANGE_BOX");

    rangeBox.addItemListener(listenerForRangeBox);

  }

  // Dual-core bee MCUs get the two-CPU mode label; others use the default power-mode label.
  private void initPowerModeBox(){
    String powerModeLabelName = PowerMsg.get().STEP_POWER_MODES_LABEL;
    if (powerInfo.isBeeMcuDualCore()){
      powerModeLabelName = PowerMsg.get().STEP_POWER_MODES_2CPU_LABEL;
    }
    powerModeLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(powerModeLabelName);
    powerModeLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, powerModeLabel.getHeight()));

    powerModeBox = new JComboBox();
    powerModeBox.setName("POWER_MODE_BOX");

    powerModeBox.addItemListener(listenerForPowerModeBox);
  }

  // The selection panel's minimum width is half of the left width passed in, e.g. sizes[0] = 400
  // gives 200.
  void buildPeripheralsPanel(int[] panelSizes) {

    Dimension peripheralsSelectionPanelSize = new Dimension(panelSizes[0]/2, panelSizes[1]);

    peripheralsPanel = new JPanel(new BorderLayout());
    Border borderLine = BorderFactory.createLineBorder( STGraphicChart.LightGray.getColor());

    JPanel peripheralsSelectionPanel = new JPanel(new BorderLayout());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,String.format(
            GraphicalSetting.getBoldFormattedString(), "Peripherals Selection"));
    setDefaultTitleBorder(border);
    peripheralsSelectionPanel.setBorder(border);

    treeView = new PeripheralContainerTreeView(this);
    STScrollPane peripheralScrollPane = new STScrollPane(treeView);
    peripheralScrollPane.setVerticalScrollBarPolicy(
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    peripheralsSelectionPanel.add(peripheralScrollPane);
    peripheralsSelectionPanel.setMinimumSize(peripheralsSelectionPanelSize);
    peripheralsPanel.add(peripheralsSelectionPanel, "West");

    // Domain panels are built only for power-domain MCUs and core panels only for dual-core MCUs,
    // before the tree is wired to the controller's listener.
    enabledPeripheralsControl = new EnabledPeripheralController(
      frame, "Enabled Peripherals", treeView, this);
    if (powerInfo.isPowerDomainsMcuType()) {
      enabledPeripheralsControl.buildDomainsPanels();
    }
    if (powerInfo.isDualCoreMcuType()) {
      enabledPeripheralsControl.buildCoresPanels();
    }
    treeView.setListener(enabledPeripheralsControl.getPropertyChangeListener());
    peripheralsPanel.add(enabledPeripheralsControl.getPanel(), "Center");

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          peripheralsSelectionPanel,
                                          enabledPeripheralsControl.getPanel());
    // Adding both panels to the split pane moves them there, since a Swing component has only one
    // parent, and BorderLayout keeps only the last component placed at Center, so the split pane
    // is what ends up shown.
    peripheralsPanel.add(splitPane, "Center");
  }

  // The clock panel holds five label/box rows; for the series tested by name below, the
  // clock-source-frequency row (labelled as AXI frequency) comes right after CPU frequency, while
  // for other series it is the last row.
  void buildCpuOscillatorPanel() {
    Border borderLine = BorderFactory
            .createLineBorder( STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,String.format(
            GraphicalSetting.getBoldFormattedString(),getClocksPanelBorderTitle()));
    setDefaultTitleBorder(border);
    cpuOscillatorPanel = new JPanel(new SpringLayout());
    cpuOscillatorPanel.setBorder(border);

    cpuFreqLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(getClockPanelFrequencyString());
    cpuFreqLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, cpuFreqLabel.getHeight()));

    cpuFreqBox = new JComboBox();
    cpuFreqBox.setName("CPU_FREQ_BOX");
    cpuFreqBox.addItemListener(listenerForCpuFreqBox);

    //  BUILD FREQ BOX

    userChoiceLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel("    " + PowerMsg.get().USER_FREQ_LABEL+" (Hz)");
    userChoiceLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, userChoiceLabel.getHeight()));
    // US locale with grouping size 0 makes the field show digits with no thousands separator, e.g.
    // 32000 stays "32000", which Integer.valueOf in commitEdit can parse back.
    DecimalFormat f =
            (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    f.setGroupingSize(0);
    userFreq = new FormattedUserCpuFrequencyField(f);
    // With COMMIT, losing focus calls the overridden commitEdit, which validates the frequency
    // against the selected interpolation range.
    userFreq.setFocusLostBehavior(JFormattedTextField.COMMIT);
    userFreq.setText("");
    //  END BUILD FREQ BOX

    oscillatorLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_CLOCK_CONFIGURATION_LABEL);
    oscillatorLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, oscillatorLabel.getHeight()));

    // BUILD OSCILLATOR BOX AND FREQUENCY
    oscillatorBox = new JComboBox();
    oscillatorBox.setName("OSCILLATOR_BOX");

    oscillatorBox.addItemListener(listenerForOscillatorBox);

    if( powerInfo.getSeries().equals("STM32MP1") ){
      oscillatorFreqLabel = GraphicalSetting
              .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_AXI_FREQUENCY_LABEL);

    }
    else{
      oscillatorFreqLabel = GraphicalSetting
              .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_CLOCK_SOURCE_FREQUENCY_LABEL);

    }
    oscillatorFreqLabel.setPreferredSize(new Dimension(Constant.PREFERRED_LABEL_WIDTH, oscillatorFreqLabel.getHeight()));

    oscillatorFreqBox = new JComboBox();
    oscillatorFreqBox.addItemListener(listenerForOscillatorFreqBox);
    oscillatorFreqBox.setName("OSCILLATOR_FREQUENCY");

    // INTERPOLATION BOX
    interpolationRangesLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel("    " + PowerMsg.get().INTERPOLATION_RANGES_LABEL);

    interpolationRangesBox = new JComboBox();
    interpolationRangesBox.addItemListener(listenerForInterpolationRangesBox);

    cpuOscillatorPanel.add(cpuFreqLabel);
    cpuOscillatorPanel.add(cpuFreqBox);

    if ( powerInfo.getSeries().equals("STM32MP1") ) {
        cpuOscillatorPanel.add(oscillatorFreqLabel);
        cpuOscillatorPanel.add(oscillatorFreqBox);
    }
    cpuOscillatorPanel.add(interpolationRangesLabel);
    cpuOscillatorPanel.add(interpolationRangesBox);
    cpuOscillatorPanel.add(userChoiceLabel);
    cpuOscillatorPanel.add(userFreq);
    cpuOscillatorPanel.add(oscillatorLabel);
    cpuOscillatorPanel.add(oscillatorBox);
    if ( !powerInfo.getSeries().equals("STM32MP1") ) {
        cpuOscillatorPanel.add(oscillatorFreqLabel);
        cpuOscillatorPanel.add(oscillatorFreqBox);
    }
    
    // Ten components fill the 5 x 2 grid: CPU frequency, clock source frequency, interpolation
    // ranges, user frequency and oscillator rows, in the order added above.
    SpringUtilities.makeCompactGrid(cpuOscillatorPanel, 5, 2, 6, initialY, 6, yPad);
  }

  // Also used by setCpuFreqLabel to restore the CPU label after a SLEEP mode switched it to the
  // bus-frequency text.
  String getClockPanelFrequencyString() {
    return PowerMsg.get().STEP_CPU_FREQUENCY_LABEL;
  }

  String getClocksPanelBorderTitle() {
    return PowerMsg.get().CLOCKS_BORDER;
  }

  // Builds the duration and extra-consumption rows; each text field shares a BorderLayout cell
  // with its unit box on the east side.
  void buildOptionalSettingsPanel() {
    Border borderLine = BorderFactory
            .createLineBorder( STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine,
            String.format(
                    GraphicalSetting.getBoldFormattedString(), PowerMsg.get().OPTIONAL_SETTINGS_BORDER));
    setDefaultTitleBorder(border);
    float maxCurrent = powerInfo.getDatasheetMaxCurrent();
    String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);      

    String[] currentUnitList = { "\u00b5A", "mA" };
    String[] durationUnitList = { "\u00b5s", "ms", "s" };

    // Unit boxes are a scaled 100 wide when detectOSInUse() returns 3 and a scaled 65 wide
    // otherwise.
    int osInUse = SharedServices.detectOSInUse();
    int comboBoxWidth;
    if (osInUse == 3){
      comboBoxWidth = STGuiConst.resizeInt(100.0);
    }
    else{
      comboBoxWidth = STGuiConst.resizeInt(65.0);
    }

    optionalSettingsPanel = new JPanel(new SpringLayout());
    optionalSettingsPanel.setBorder(border);

    stepDurationLabel = GraphicalSetting.createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_DURATION_LABEL);

    DecimalFormat f =
            (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    f.setGroupingSize(0);
    stepDurationText = new FormattedStepDurationField(f);
    stepDurationText.setToolTipText(PowerMsg.get().STEP_DURATION_TOOLTIP);

    stepDurationText.setFocusLostBehavior(JFormattedTextField.COMMIT);
    // Default duration is 1 ms, matching the static newVal default of 1.0 used when the field
    // reverts.
    stepDurationText.setText("1");
    GraphicalSetting.setPlainFont(stepDurationText);

    durationBox = new JComboBox(durationUnitList);
    GraphicalSetting.setPlainFont(durationBox);
    durationBox.setSelectedItem("ms");
    durationBox.setPreferredSize(new Dimension(comboBoxWidth, durationBox
            .getHeight()));


    JLabel userConsumptionLabel = GraphicalSetting
            .createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_ADDITIONAL_CONSUMPTION_LABEL);
    userConsumptionLabel.setToolTipText(PowerMsg.get().USER_CONSUMPTION_TOOLTIP);

    DecimalFormat ff =
            (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    ff.setGroupingSize(0);
    userConsumptionText = new FormattedAdditionalConsumptionField(ff);
    // Removes the first ".0" from the formatted maximum for the tooltip, e.g. "150.0 mA" would
    // become "150 mA".
    maxCurrentStr = maxCurrentStr.replaceFirst("\\.0", "");
    userConsumptionText.setToolTipText(PowerMsg.get().EXTRA_CONSUMPTION_TOOLTIP+maxCurrentStr);
    userConsumptionText.setFocusLostBehavior(JFormattedTextField.COMMIT);
    userConsumptionText.setValue(0);
    GraphicalSetting.setPlainFont(userConsumptionText);
    consumptionBox = new JComboBox(currentUnitList);

    GraphicalSetting.setPlainFont(consumptionBox);
    consumptionBox.setSelectedItem("mA");
    // Only the consumption unit box has a listener; a change of duration unit is read later, by
    // inputValidation.
    consumptionBox.addItemListener(listenerForUserConsumptionBox);
    consumptionBox.setPreferredSize(new Dimension(comboBoxWidth, consumptionBox.getHeight()));

    optionalSettingsPanel.add(stepDurationLabel);
    JPanel panel1 = new JPanel(new BorderLayout());
    panel1.add(stepDurationText, "Center");
    panel1.add(durationBox, "East");
    optionalSettingsPanel.add(panel1);

    optionalSettingsPanel.add(userConsumptionLabel);
    JPanel panel2 = new JPanel(new BorderLayout());
    panel2.add(userConsumptionText, "Center");
    panel2.add(consumptionBox, "East");
    optionalSettingsPanel.add(panel2);
    // Two rows: duration and additional consumption, each with its text-plus-unit panel.
    SpringUtilities.makeCompactGrid(optionalSettingsPanel, 2, 2, 6, initialY, 6, yPad);
  }

  /**
   * Build the panel containing the step results.
   */
  void buildResultsPanel() {
     
    // The results borders
    Border borderLine= BorderFactory.createLineBorder(LightGray.getColor());
    TitledBorder border= BorderFactory.createTitledBorder(borderLine,
                                     String.format(getBoldFormattedString(), 
                                     PowerMsg.get().RESULTS_BORDER));
           
    setDefaultTitleBorder(border);
    
    // The results panel
    resultsPanel= new JPanel(new SpringLayout());
    resultsPanel.setBorder(border);

    // Components on the results panel
    if (!PowerInfo.getPowerInfo().isPythonMcu()) {
      // isPythonMcu MCUs relabel the first result as core supply current and add three
      // supply-current rows instead of the IP breakdown rows.
      averageStepConsumptionLabel=
        createDarkBluePlainFontLeadingLabel(PowerMsg.get().AVERAGE_STEP_CONSUMPTION_LABEL);
    } else {
      averageStepConsumptionLabel=
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDDCOREHTML);
    }
    averageStepConsumptionValue= new JTextField("0.0 nA");
    averageStepConsumptionValue.setEditable(false);
    setPlainFont(averageStepConsumptionValue);
    
    if (PowerInfo.getPowerInfo().isPythonMcu()) {
      iddStepConsumptionLabel=
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDDHTML);
      iddStepConsumptionValue= new JTextField("0.0 nA");
      iddStepConsumptionValue.setEditable(false);
      setPlainFont(iddStepConsumptionValue);
      idd18aonStepConsumptionLabel=
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDD18AON);
      idd18aonStepConsumptionValue= new JTextField("0.0 nA");
      idd18aonStepConsumptionValue.setEditable(false);
      setPlainFont(idd18aonStepConsumptionValue);
      idd1v8StepConsumptionLabel =
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().IDD1V8);
      idd1v8StepConsumptionValue= new JTextField("0.0 nA");
      idd1v8StepConsumptionValue.setEditable(false);
      setPlainFont(idd1v8StepConsumptionValue);
    }
    
    stepConsumptionWithoutIPsLabel=
      createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_CONSUMPTION_WITHOUT_IPS_LABEL);
    stepConsumptionWithoutIPsValue= new JTextField("0.0 nA");
    stepConsumptionWithoutIPsValue.setEditable(false);
    setPlainFont(stepConsumptionWithoutIPsValue);
    stepIPConsumptionLabel=
        createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_IP_CONSUMPTION_LABEL);
    // Displays "total  (A: analog - D: digital)" as built by the update methods.
    stepIPConsumptionValue= new JTextField("", 25);
    stepIPConsumptionValue.setEditable(false);
    setPlainFont(stepIPConsumptionValue);
    JLabel stepTaMaxLabel =
      createDarkBluePlainFontLeadingLabel(PowerMsg.get().STEP_TA_MAX_LABEL + 
                                          " (\u00b0C)");
    // When junction temperature is supported, the last row shows wattage instead of maximum
    // ambient temperature; the same text field holds either.
    if (powerInfo.isJunctionTemperatureFeatureSupported()) {
      stepTaMaxLabel =
          createDarkBluePlainFontLeadingLabel(PowerMsg.get().WATTAGE);
    }
    
    stepTaMaxLabel.setToolTipText(PowerMsg.get().TA_MAX_LABEL_TOOLTIP);
    stepTaMaxOrWattageValue= new JTextField("", 25);
    stepTaMaxOrWattageValue.setToolTipText(PowerMsg.get().TA_MAX_VALUE_TOOLTIP);
    stepTaMaxOrWattageValue.setEditable(false);
    setPlainFont(stepTaMaxOrWattageValue);
    
    resultsPanel.add(averageStepConsumptionLabel);
    resultsPanel.add(averageStepConsumptionValue);
    if (PowerInfo.getPowerInfo().isPythonMcu()) {
      resultsPanel.add(iddStepConsumptionLabel);
      resultsPanel.add(iddStepConsumptionValue);
      resultsPanel.add(idd18aonStepConsumptionLabel);
      resultsPanel.add(idd18aonStepConsumptionValue);
      resultsPanel.add(idd1v8StepConsumptionLabel);
      resultsPanel.add(idd1v8StepConsumptionValue);
    } else{
      resultsPanel.add(stepConsumptionWithoutIPsLabel);
      resultsPanel.add(stepConsumptionWithoutIPsValue);
      resultsPanel.add(stepIPConsumptionLabel);
      resultsPanel.add(stepIPConsumptionValue);
    }
    resultsPanel.add(stepTaMaxLabel);
    resultsPanel.add(stepTaMaxOrWattageValue);
    
    // Row counts follow what was added: without the TaMax pair 3 rows (average, without-IPs, IP),
    // Python MCUs 5 rows (average, three supply currents, TaMax), otherwise 4 rows.
    if (powerInfo.isTinyWildcatMcu()) {
      resultsPanel.remove(stepTaMaxLabel);
      resultsPanel.remove(stepTaMaxOrWattageValue);
      SpringUtilities.makeCompactGrid(resultsPanel,
          3, 2,
          6, initialY,
          6, yPad);
    } else if (powerInfo.isPythonMcu()) {
        SpringUtilities.makeCompactGrid(resultsPanel,
            5, 2,
            6, initialY,
            6, yPad);
    } else {
        SpringUtilities.makeCompactGrid(resultsPanel,
            4, 2,
            6, initialY,
            6, yPad);
    }
      
  }
  
  // Upper-cases the series, so lower-case input matches too; one group of series gets the
  // power-scale label, another the power-range label, one gets a Vdd-core label (with a CPU
  // variant for isTinyWildcatMcu), and any unlisted series gets UNDEFINED_LABEL.
  private String getVcoreLabelString(String series) {
    String vCoreStr;
    
    String seriesName = series.toUpperCase();
    switch (seriesName) {
      case "STM32F0":
      case "STM32F1":
      case "STM32F2":
      case "STM32F3":
      case "STM32F4":
      case "STM32F7":
      case "STM32H7":
      case "STM32H5":
      case "STM32C0":
      case "STM32U0":
      case "STM32N6":
          vCoreStr = PowerMsg.get().STEP_POWER_SCALE_LABEL;
        break;
      case "STM32MP1":
          if (powerInfo.isTinyWildcatMcu()) {
            vCoreStr = PowerMsg.get().VDD_CORE_VDD_CPU_HTML;
          } else {
            vCoreStr = PowerMsg.get().VDDCOREHTML;
          }
          break;
      case "STM32L0":
      case "STM32L1":
      case "STM32WB":
      case "STM32WL":
      case "STM32U5":
      case "STM32L4":
      case "STM32L5":
      case "STM32G0":
      case "STM32G4":
      case "STM32WBA":
      case "STM32WB0":
      case "STM32U3":
        vCoreStr = PowerMsg.get().STEP_POWER_RANGE_LABEL;
        break;
      default:
        vCoreStr = PowerMsg.get().UNDEFINED_LABEL;
    }
    return vCoreStr;
  }
  
  /**
   * Listen the power mode combo box events
   */
  private ItemListener listenerForPowerModeBox= new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      enabledPeripheralsControl.removeAllPeripherals();
      switch (event.getStateChange() ) {
      case ItemEvent.SELECTED:
        ipIsEnabled = false;
        // When a mode was already chosen, the use cases are reset first so the new MODE filter
        // applies to the full list and not on top of the previous mode's.
        if (isModeSelected()) {
          resetUseCasesList(checkTransitions);
        }
        // Fuchsia text marks a box that still needs a choice; black text is restored once a real
        // item is picked.
        if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
          powerInfo.resetCurrentUseCase();
          selectedMode= null;
          selectedRange= null;
          selectedFetchType= null;
          selectedOscillator= null;
          selectedClockSourceFreq= "";
          setSelectedCpuFreq("");
          setVdd(0);
          disableAllIconButtons();
          powerModeBox.setForeground(Fuchsia.getColor());
        } else {
         powerModeBox.setForeground(getBlackFontColor());
         selectedMode= (String)powerModeBox.getSelectedItem();
         stuffOnPeripheralsWithModes(selectedMode);
         // Clearing the remembered oscillator keeps updateOscillatorBox from reselecting a choice
         // made under the previous mode.
         currentOscillatorChoice = "";
         // Index 0 of the duration units is µs; for a non-wake-up mode such a duration is reset to
         // 1 ms, while ms or s durations are kept.
         if (!isWakeUpMode(selectedMode)) {
           int index = durationBox.getSelectedIndex();
           if (index == 0) {
             resetStepDuration();
           }
         }
         
         resetTimeBox();
         powerInfo.applyFilter("MODE", selectedMode);
         
         buttonReset.setEnabled(true);
         updatePeripherTreeWithoutVcoreRange();
         // The count is discarded; the call runs for its side effect of filling peripheralsList
         // and enabledPeripheralsList, which the pinout-matching helpers search.
         countIpsEnabledInPCC(treeView.getRootNodes(), 
                              treeView.getRootNodes().size());
         // Import is offered only when some pinout peripheral matches a tree peripheral and the
         // series is not the one tested by name; the next test turns it off when either match
         // fails.
         if ((isPeripheralUsedInPinout()) && 
              (isAnyMatchPccPinout()) && 
              (!powerInfo.getSeries().equals("STM32MP1"))) {
           buttonImportPinout.setEnabled(true);
          }
         if ((!isAnyMatchPccPinout()) || (!isPeripheralUsedInPinout())) {
           buttonImportPinout.setEnabled(false);
         }

         refreshEnableDisableAllButton();
         
         // Python MCUs: remove all peripherals and make the tree nodes non-editable.
         if (powerInfo.isPythonMcu()) {
           enabledPeripheralsControl.removeAllPeripherals();
           for (Treenode node : treeView.getRootNodes()) {
             node.setEditable(false);
           }
         }
       }
       // Old value "" and new value the selected mode (null for the placeholder); propertyChange
       // reacts by filling or clearing the range box and everything after it.
       boundSupport.firePropertyChange("Mode Changed", "", selectedMode);
       break;
     case ItemEvent.DESELECTED:
       break;
     default: Traces.errorTrace("Unexpected case in listenerForPowerModeBox: " + 
                        event.getStateChange());
     }
    }
  };
  
  // Appends the used GPIOs to the pinout list, then returns true as soon as any tree peripheral
  // name contains any pinout name as a substring, e.g. pinout "ADC" matches tree entry "ADC1"; an
  // empty pinout list gives false.
  protected boolean isPeripheralUsedInPinout () {
    boolean isPeripheralUsedInPinout = false;
    
    List<String> usedPeripheralsInPinout =
                       SharedServices.usedPeripheralsInPinoutForPcc();
   
    // Get the GPIOs as well
    List<String> gpiosUsed = powerInfo.getUsedGpiosList();
    for (String gpio : gpiosUsed) {
      usedPeripheralsInPinout.add(gpio);
    }
    
    if (!usedPeripheralsInPinout.isEmpty()) {
      Iterator<String> peripheralInPinoutIterator = 
                                      usedPeripheralsInPinout.iterator();
      Iterator<String> peripheralInPccIterator;
      List<String> peripheralsInPcc = treeView.getPccPeripheralsList();
      String peripheralInPinoutValue;
      String peripheralInPccValue;
        
      while ((!isPeripheralUsedInPinout) && 
              (peripheralInPinoutIterator.hasNext())) {
        peripheralInPinoutValue =
                      peripheralInPinoutIterator.next();
        peripheralInPccIterator =
                      peripheralsInPcc.iterator();
        while ((!isPeripheralUsedInPinout) && 
                 (peripheralInPccIterator.hasNext())) {
          peripheralInPccValue = peripheralInPccIterator.next();
          isPeripheralUsedInPinout =
                peripheralInPccValue.contains(peripheralInPinoutValue);
        }
      }
    }
                             
    return isPeripheralUsedInPinout;
  }

  // Only a mode with mode-specific peripherals replaces the analog/multi-instance mapping; an
  // empty list leaves the previous mapping in place.
  private void stuffOnPeripheralsWithModes(String currentMode) {
    List<String> periphListByMode = powerInfo.getPeripheralList().
      getPeripheralsByMode(currentMode);
    if (!periphListByMode.isEmpty()) {
      analogAndMultiInstancePeriphList
              .set(periphListByMode, this.getModeName(), this.getVcoreRange());
    }
  }
  
  // Used when no mode is selected, and after Reset, so no IP action is possible until a mode is
  // chosen again.
  private void disableAllIconButtons() {
    buttonReset.setEnabled(false);
    buttonEnableAll.setEnabled(false);
    buttonDisableAll.setEnabled(false);
    buttonImportPinout.setEnabled(false);
  }
  
  // Wake-up modes show the field as a wake-up time, other modes as a step duration; the value
  // itself is left alone.
  private void resetTimeBox() {
    if (isWakeUpMode(selectedMode)) {
      stepDurationLabel.setText(PowerMsg.get().STEP_WAKEUP_TIME_LABEL);
    } else {
      stepDurationLabel.setText(PowerMsg.get().STEP_DURATION_LABEL);
    }
  }
  
  private void resetStepDuration() {
    stepDurationLabel.setText(PowerMsg.get().STEP_DURATION_LABEL);
    durationBox.setSelectedItem("ms");
    stepDurationText.setText("1");
  }
  
  
  /**
   * Listen the range combo box events
   */
  ItemListener listenerForRangeBox= new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      switch (event.getStateChange() ) {
        case ItemEvent.SELECTED:
          if (isRangeSelected()) {
            powerInfo.resetFilter("RANGE");
          }
          if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
            selectedRange= null;
            selectedFetchType= null;
            selectedOscillator= null;
            selectedClockSourceFreq= "";
            setSelectedCpuFreq("");
            setVdd(0);
            rangeBox.setForeground(Fuchsia.getColor());
          } else {
            rangeBox.setForeground(getBlackFontColor());
            selectedRange= (String)rangeBox.getSelectedItem();
            powerInfo.applyFilter("RANGE", selectedRange);
          }
          boundSupport.firePropertyChange("Range Changed", "", selectedRange);
          break;
        case ItemEvent.DESELECTED:
          break;
        default: Traces.errorTrace("Unexpected case in listenerForRangeBox: " +
                                   event.getStateChange());
      }
    }    
  };
  
  /**
   * Listen the memory combo box events
   */
  private ItemListener listenerForMemoryBox= new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      switch (event.getStateChange() ) {
        case ItemEvent.SELECTED:
          if (selectedFetchType!=null) {
            powerInfo.resetFilter("FETCH_TYPE");
          }
          if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
            selectedFetchType= null;
            selectedOscillator= null;
            selectedClockSourceFreq= "";
            setSelectedCpuFreq("");
            setVdd(0);
            buttonOK.setEnabled(false);
            memoryBox.setForeground(Fuchsia.getColor());
          } else {
            memoryBox.setForeground(getBlackFontColor());
            selectedFetchType= (String)memoryBox.getSelectedItem();
            powerInfo.applyFilter("FETCH_TYPE", selectedFetchType);
          }
          if (!duplicatePropertyOnGoing) {
            powerInfo.resetFilter("OSCILLATOR");
            powerInfo.resetFilter("CLOCK_FREQUENCY");
            powerInfo.resetFilter("CPU_FREQUENCY");
          }
          boundSupport.firePropertyChange("Memory Changed", "", selectedFetchType);
          break;
        case ItemEvent.DESELECTED:
          break;
        default: Traces.errorTrace("Unexpected case in listenerForMemoryBox: " +
                                   event.getStateChange());
      }
    }
    
  };

    /**
     * listener used to change the IPs available when the oscillator change
     */
    private ItemListener listenerForOscillatorBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
            switch (event.getStateChange()) {
                case ItemEvent.SELECTED:

                    if (selectedOscillator != null) {
                        powerInfo.resetFilter("OSCILLATOR");
                    }

                    String clockConfigurationValue = event.getItem().toString();
                    if (!clockConfigurationValue.equals(PowerMsg.get().CHOOSE_ITEM)) {
                        oscillatorBox.setForeground(STGraphicChart.getBlackFontColor());
                        selectedOscillator = (String) oscillatorBox.getSelectedItem();
                        powerInfo.applyFilter("OSCILLATOR", selectedOscillator);

                        // The wake-up time depends on the clock configuration, so it is recomputed
                        // each time a wake-up mode gets a new oscillator.
                        if (isModeSelected() && isWakeUpMode(selectedMode)){
                            setWakeUpTime();
                        }

                        List<String> ipsList = new ArrayList<>();
                        ipsList = fillIpList(clockConfigurationValue, ipsList);
                        if (!ipsList.isEmpty()) {
                            treeView.setIps(ipsList, true);
                            ipIsEnabled = true;
                        }
                    } else {
                        selectedOscillator = null;
                        selectedClockSourceFreq = "";

                        oscillatorBox.setForeground(STGraphicChart.Fuchsia.getColor());
                    }

                    // For the series tested by name, an "ALL_IPs_ON" configuration enables the
                    // whole tree, passing "GPU" when the name also contains "GPU_OFF"; any other
                    // configuration disables the whole tree.
                    if ( (powerInfo.getSeries().equals("STM32MP1")) && (selectedOscillator != null) ) {
                        if ((selectedOscillator.contains("ALL_IPs_ON")) && (!selectedOscillator.contains("GPU_OFF"))) {
                            treeView.enableAll("");
                        } else if ((selectedOscillator.contains("ALL_IPs_ON")) && (selectedOscillator.contains("GPU_OFF"))) {
                            treeView.enableAll("GPU");
                        } else if (!selectedOscillator.contains("ALL_IPs_ON")) {
                            treeView.disableAll();
                        }
                    }

                    // H7 dual-core MCUs: "ALL_IPs_ON" rebuilds the tree for the mode and empties
                    // the enabled panel with all IP buttons off; any other configuration disables
                    // every IP and recomputes the results.
                    if (powerInfo.isH7DualCoreSupported() && selectedOscillator != null){
                        if (selectedOscillator.contains("ALL_IPs_ON")){
                            Traces.debugTrace("[PowerStepDialog/listenerForOscillatorBox] here");
                            treeView.rebuildIpList(selectedMode, "");
                            enabledPeripheralsControl.removeAllPeripherals();
                            buttonEnableAll.setEnabled(false);
                            buttonImportPinout.setEnabled(false);
                            buttonDisableAll.setEnabled(false);
                        } else {
                            treeView.disableAll();
                            updateAverageCurrentValue();
                            ipIsEnabled = false;
                            refreshEnableDisableAllButton ();
                        }
                    }

                    // Cobra and Python MCUs: with "ALL_IPs_ON" the tree is rebuilt and every node
                    // made non-editable, then Python enables all while Cobra disables all;
                    // otherwise Python disables all, and Cobra rebuilds an editable tree for mode
                    // and range and re-enables pinout import.
                    if (((powerInfo.isCobraMcu()) || (powerInfo.isPythonMcu())) && (selectedOscillator != null) ) {

                        if (selectedOscillator.contains("ALL_IPs_ON")) {
                            Traces.debugTrace("[PowerStepDialog/listenerForOscillatorBox] here");
                            treeView.rebuildIpList(selectedMode, "");
                            enabledPeripheralsControl.removeAllPeripherals();

                            for (Treenode node : treeView.getRootNodes()) {
                                node.setEditable(false);
                            }

                            if (powerInfo.isPythonMcu() ){
                                treeView.enableAll("");
                            } else {
                                treeView.disableAll();
                            }
                            boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                            setDisableAllButton(false);
                            setEnableAllButton(false);
                        } else {
                            if (powerInfo.isPythonMcu()){
                                updateAverageCurrentValue();
                                ipIsEnabled = false;
                                treeView.disableAll();
                                boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                            } else {
                                for (Treenode node : treeView.getRootNodes()) {
                                    node.setEditable(true);
                                }
                                updateAverageCurrentValue();
                                ipIsEnabled = false;
                                treeView.rebuildIpList(selectedMode, selectedRange);
                                boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                                setImportPinoutButton (true);
                                refreshEnableDisableAllButton ();
                            }
                        }
                    }

                    // Cobra MCUs fire "Oscillator Changed" only from their own branch above; every
                    // other MCU fires it here, which leads to the clock-source-frequency box being
                    // refilled.
                    if (!powerInfo.isCobraMcu()) {
                        boundSupport.firePropertyChange("Oscillator Changed",  "", selectedOscillator);
                    }

                    break;

                case ItemEvent.DESELECTED:
                    // The IPs matched by the deselected configuration's text are unchecked, so
                    // they do not stay enabled once another configuration is picked.
                    List<String> ipsList = new ArrayList<>();
                    ipsList = fillIpList(event.getItem().toString(), ipsList);
                    if (!ipsList.isEmpty()) {
                        treeView.setIps(ipsList, false);
                        ipIsEnabled = false;
                    }
                    break;

                default:
                    Traces.errorTrace("Unexpected case in listenerForOscillatorBox: " + event.getStateChange());
            }
        }
    };

    // An entry of Constant.IPS_WIH_AUTO_IP_CHECK is added when the configuration text contains it
    // and checkIpInClockConfig confirms it for the current mode and oscillator; "BLE" entries are
    // also added on RF MCUs in a STOP mode when the BLE pane, or a Zigbee pane, is in use.
    private List<String> fillIpList(String clockConfig, List<String> ipsList) {
        for (String ip : Constant.IPS_WIH_AUTO_IP_CHECK) {

            if (clockConfig.contains(ip) && SharedServices.checkIpInClockConfig(ip, selectedMode, selectedOscillator)) {
                ipsList.add(ip);
            }
            if (powerInfo.isMcuWithRf() && ip.startsWith("BLE") && isModeSelected() && selectedMode.contains("STOP")
                    && (powerInfo.getBlePane().isUsed() || (powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) )
            ){
                ipsList.add(ip);
            }
        }

        return ipsList;
    }

    /**
     * set the new wake_up duration for the selected wake-up power mode
     */
    private void setWakeUpTime(){
        // First pass: the first node matching CPU frequency and clock name and passing the
        // mode-specific check gives the time. If none passes, the maximum time among nodes
        // matching frequency and clock alone is used, e.g. 5000 ns and 8000 ns give 8000 ns.
        List<AllSeriesWakeUp> wakupList = powerInfo.getAllSeriesWakeUp( selectedMode );
        if (wakupList != null) {
            boolean wakeupTimeIsSet = false;

            for (AllSeriesWakeUp node : wakupList){
                String nodeClockName = node.getClockName();
                int nodeCpuClockFreq = node.getCpuFreqValue();
                float selectedCpuFreq = ConversionUnit.frequencyFloatConversion(this.selectedCpuFreq);
                
                // The node's int frequency is widened to float for the comparison with the
                // converted selection.
                boolean cpuFreqMatch = (nodeCpuClockFreq ==  selectedCpuFreq);
                boolean clockNameMatch = selectedOscillator.contains(nodeClockName);

                if (cpuFreqMatch && clockNameMatch) {

                    boolean rangeCheck = true;

                    // Stop wake-ups require the node's voltage range to appear in context. Standby
                    // wake-up with an MSI configuration picks the node whose fast-wake-up flag is
                    // "Yes" when the configuration contains "FAST", or "No" when it does not.
                    switch (selectedMode) {
                        case "WU_FROM_STOP0":
                        case "WU_FROM_STOP1":
                        case "WU_FROM_STOP2":
                        case "WU_FROM_STOP":

                            String voltageRange = node.getVoltageRange();
                            if (voltageRange != null) {
                                rangeCheck = context.contains(voltageRange);
                            }

                            break;

                        case "WU_FROM_STANDBY":

                            if (selectedOscillator.contains("MSI")){

                                String fastWakeUp = node.getFastWakeUp();
                                if (selectedOscillator.contains("FAST")){
                                    rangeCheck = fastWakeUp.equalsIgnoreCase("Yes");
                                } else {
                                    rangeCheck = fastWakeUp.equalsIgnoreCase("No");
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    if (rangeCheck) {
                        writeWakeUpTime((float) node.getWakeUptime());
                        wakeupTimeIsSet = true;
                        break;
                    }
                }
            }

            if (!wakeupTimeIsSet) {
                List<Float> wakeupTimes = new ArrayList<>();
                for (AllSeriesWakeUp node : wakupList) {

                    String nodeClockName = node.getClockName();
                    int nodeCpuClockFreq = node.getCpuFreqValue();
                    float selectedCpuFreq = ConversionUnit.frequencyFloatConversion(this.selectedCpuFreq);
                    
                    boolean cpuFreqMatch = (nodeCpuClockFreq == selectedCpuFreq);
                    boolean clockNameMatch = selectedOscillator.contains(nodeClockName);

                    if (cpuFreqMatch && clockNameMatch) {
                        wakeupTimes.add((float) node.getWakeUptime());
                    }
                }
                writeWakeUpTime(Calculation.maxFloatInList(wakeupTimes) );
            }
        }
    }

    /**
     * update the new wake_up duration displayed on the GUI
     */
    private void writeWakeUpTime(Float wakeUpTimeInNs){
        // The input is in ns; dividing by 1000 gives µs, shown as µs below 1000 and otherwise
        // divided again and shown as ms, e.g. 8000 ns becomes 8.0 µs and 2500000 ns becomes 2.5
        // ms. newVal follows so the duration field reverts to this value.
        Float wakeUpTime = wakeUpTimeInNs/1000;
        if (wakeUpTime < 1000 ) {
            durationBox.setSelectedItem("µs");
        } else {
            wakeUpTime = wakeUpTime / 1000;
            durationBox.setSelectedItem("ms");
        }
        stepDurationText.setText( wakeUpTime.toString() );
        newVal = wakeUpTime;
    }

    /**
     * listener used to apply the clock frequency filter when the oscillator frequency changes
     */
    private ItemListener listenerForOscillatorFreqBox = new ItemListener() {
        @SuppressWarnings("Duplicates")
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {

                if (!selectedClockSourceFreq.isEmpty()){
                    powerInfo.resetFilter("CLOCK_FREQUENCY");
                }

                if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
                    selectedClockSourceFreq = "";
                    buttonOK.setEnabled(false);
                    oscillatorFreqBox.setForeground(STGraphicChart.Fuchsia.getColor());
                } else {
                    oscillatorFreqBox.setForeground(STGraphicChart.getBlackFontColor());
                    selectedClockSourceFreq = (String) oscillatorFreqBox.getSelectedItem();
                    float freq = ConversionUnit.frequencyFloatConversion(selectedClockSourceFreq);
                    powerInfo.applyFilter( "CLOCK_FREQUENCY", (int)freq );
                }

                if (!duplicatePropertyOnGoing) {
                    updateAverageCurrentValue();
                    boundSupport.firePropertyChange("Oscillator Frequency Changed", "", selectedClockSourceFreq);
                }

            }
        }
    };

    /**
     * listener used to apply the cpu frequency filter when the cpu frequency changes
     */
    ItemListener listenerForCpuFreqBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {

            if (event.getStateChange() == ItemEvent.SELECTED) {

                if (!selectedCpuFreq.isEmpty()){
                    powerInfo.resetFilter("CPU_FREQUENCY");
                }

                if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {

                    if (!duplicatePropertyOnGoing) {

                        setSelectedCpuFreq("");
                        selectedClockSourceFreq = "";
                        selectedOscillator = null;

                        buttonOK.setEnabled(false);
                        disableInterpolationRangesBox ();
                        resetUserFreqField ();
                        resetOscillatorSettings();
                    }

                    cpuFreqBox.setForeground(STGraphicChart.Fuchsia.getColor());
                } else {
                    cpuFreqBox.setForeground(STGraphicChart.getBlackFontColor());

                    if (isInterpolationEnabled()) {
                        if (!duplicatePropertyOnGoing) {
                            updateInterpolationRangeBox (0);
                        }
                    } else {
                        setSelectedCpuFreq((String) cpuFreqBox.getSelectedItem());
                        float freq = ConversionUnit.frequencyFloatConversion(selectedCpuFreq);
                        powerInfo.applyFilter( "CPU_FREQUENCY", (int)freq );

                        disableInterpolationRangesBox ();
                        resetUserFreqField ();
                    }

                }
                if (!duplicatePropertyOnGoing) {
                    if (!isInterpolationEnabled()) {
                        updateAverageCurrentValue();
                    } 
                }
               
                // In interpolation mode "CPU Frequency Changed" comes instead from
                // updateUserFreqField or from the user-frequency field's commitEdit, once an
                // actual frequency exists.
                if ( ! isInterpolationEnabled ()) {
                    boundSupport.firePropertyChange("CPU Frequency Changed", "", selectedCpuFreq);
                }

            } else if (event.getStateChange() == ItemEvent.DESELECTED) {
                // Deselecting a CPU frequency drops the clock-source choice, so updateOKButton
                // keeps OK disabled until a new clock source frequency is picked.
                selectedClockSourceFreq = "";
            }
        }
    };


    // Picking the placeholder clears the results, the user frequency and the oscillator boxes. A
    // real range fires "Interpolation range Changed", whose handler calls updateUserFreqField; the
    // new value only has to differ from "", since PropertyChangeSupport drops events whose old and
    // new values are equal.
    private ItemListener listenerForInterpolationRangesBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                if (event.getItem().equals( PowerMsg.get().CHOOSE_ITEM)) {
                    resetAverageCurrentValue();

                    resetUserFreqField ();

                    resetOscillatorSettings();
                } else {
                    boundSupport.firePropertyChange("Interpolation range Changed", "", "tutu");
                }
            }
        }

    };

    // Removes the oscillator and clock-frequency filters and empties both boxes, used when the CPU
    // frequency or interpolation range goes back to the placeholder.
    private void resetOscillatorSettings(){
        powerInfo.resetFilter( "OSCILLATOR" );
        powerInfo.resetFilter( "CLOCK_FREQUENCY" );
        disableOscillatorBox();
        disableOscillatorFreqBox();
    }

    // Each interpolation range is listed as "min -- max" using frequencyStringConversion. While
    // duplicating, the range containing cpuFreq is selected; the index starts at 1 because fillBox
    // put the placeholder at 0, so with two ranges and cpuFreq in the second, index 2 is chosen.
    void updateInterpolationRangeBox (Integer cpuFreq) {
        List<InterpolationData> list = powerInfo.getInterpolationRanges();
        List<String> rangesList = new ArrayList<String>();

        interpolationRangesBox.setEnabled(true);
        interpolationRangesLabel.setEnabled(true);

        String min1;
        String max1;
        for (InterpolationData data : list) {
            int min = data.getMinCpuFreq();
            int max = data.getMaxCpuFreq();
            min1 = ConversionUnit.frequencyStringConversion(min);
            max1 = ConversionUnit.frequencyStringConversion(max);
 
            rangesList.add(min1 + " -- " + max1);
        }

        fillBox(interpolationRangesBox, rangesList);
        GraphicalSetting.setComboxColor(interpolationRangesBox);
        // while duplicating a step, select the range that holds the given cpu frequency
        if ((interpolationRangesBox.getItemCount()>1) && duplicatePropertyOnGoing){
        	int index = 0;
        	for (String range : rangesList) {
        		index ++;
				String[] values = range.split(" -- ");
				int minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
				int maxValue = (int) ConversionUnit.frequencyFloatConversion(values[1]);
				if ((cpuFreq >= minValue) && (cpuFreq <= maxValue)) {
					interpolationRangesBox.setSelectedIndex(index);
					break;
				}
			} 
        }
    }

    // Seeds the user frequency with the lower bound of the chosen range, e.g. a minimum of 4000000
    // gives text "4000000" and selectedCpuFreq "4000000 Hz". It also stores that value in newFreq
    // and PowerInfo, and fires "CPU Frequency Changed" so the oscillator box is filled.
    private void updateUserFreqField(){
        userFreq.setEnabled(true);
        userChoiceLabel.setEnabled(true);

        String selectedRange = interpolationRangesBox.getSelectedItem().toString();
        String[] values = selectedRange.split( " -- " );
        Integer minValue = (int) ConversionUnit.frequencyFloatConversion( values[0] );
        userFreq.setText( minValue.toString() );

        String tooltip = powerInfo.getRangesForInterpolationHtml(selectedRange);
        userChoiceLabel.setToolTipText(tooltip);
        userFreq.setToolTipText(tooltip);

        newFreq = minValue;
        powerInfo.setCurrentCpuFrequency(newFreq);

        setSelectedCpuFreq( userFreq.getText() + " Hz");

        Traces.debugTrace("[PowerStepDialog/updateUserFreqField] CPU_FREQUENCY_CHANGED_EVENT >>>>>>>>>>: " + selectedCpuFreq );
        boundSupport.firePropertyChange("CPU Frequency Changed", "", selectedCpuFreq);
    }

    // Empties and disables the user-frequency field and clears its tooltips, leaving newFreq
    // unchanged.
    private void resetUserFreqField(){
        userFreq.setEnabled(false);
        userChoiceLabel.setEnabled(false);
        userFreq.setText("");

        userChoiceLabel.setToolTipText("");
        userFreq.setToolTipText("");
    }

    // Interpolation is on exactly when the CPU box shows "User-defined" (case-insensitive); an
    // empty box has no selection and returns false.
    boolean isInterpolationEnabled() {
        if (cpuFreqBox.getSelectedItem() != null) {
        	return cpuFreqBox.getSelectedItem().toString().equalsIgnoreCase("User-defined") ;
    	} else return false;
    }

    // Fires "User Consumption Changed" for both DESELECTED and SELECTED, but only SELECTED
    // rebuilds userConsumption with the new unit; propertyChange then refreshes OK and the
    // results.
    private ItemListener listenerForUserConsumptionBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                updateUserConsumption();
            }

            boundSupport.firePropertyChange("User Consumption Changed", "", userConsumption);
        }
    };

    // A previous VDD filter is reset when one was set (nonzero). A real item is parsed as a float,
    // e.g. "3.3" gives 3.3f, and filtered on; the placeholder sets Vdd back to 0 and disables OK.
    // "Vdd Changed" then refills the CPU frequency box.
    private ItemListener listenerForVddBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {

            if (event.getStateChange() == ItemEvent.SELECTED) {

                String newSelection = vddBox.getSelectedItem().toString();

                if (selectedVdd != 0){
                    powerInfo.resetFilter( "VDD" );
                }

                if (event.getItem().equals( PowerMsg.get().CHOOSE_ITEM  ) ) {
                    setVdd( 0 );
                    buttonOK.setEnabled( false );
                    vddBox.setForeground(STGraphicChart.Fuchsia.getColor());
                } else {
                    vddBox.setForeground(STGraphicChart.getBlackFontColor());
                    setVdd (Float.parseFloat(newSelection));
                    powerInfo.applyFilter( "VDD", selectedVdd );
                }
 
                boundSupport.firePropertyChange("Vdd Changed", "", selectedVdd);
            }
        }
    };

		// Each entry is a peripheral name or "parent:mode". Plain root nodes match on name, mode
		// nodes through selectIpsWithModes, and for H7 or MP1 MCUs the children of domain label
		// nodes are searched too, recording non-bridge matches in the domain sets. Every non-blank
		// entry is also added to the enabled panel by its base name with the value 99.
		void selectIps(String[] ipsSelected) {
			for(String ip:ipsSelected)
			   {	
				List<Treenode> rootNodesList = treeView.getRootNodes();	
				for(Treenode currentDomainNode:rootNodesList)
				   {
					String nodeType = currentDomainNode.getType();
					if(nodeType.equalsIgnoreCase("peripher_withmodes")) {
						selectIpsWithModes(ip,currentDomainNode);
					}
					else if(nodeType.equalsIgnoreCase("peripher")) {
						if (currentDomainNode.getElement().equals(ip)) {
							((JCheckBox) currentDomainNode.getUserObject()).setSelected(true);
						}
					} else if(nodeType.equalsIgnoreCase("label")&& powerInfo.isH7OrMp1Mcu()) {
						Enumeration children = currentDomainNode.children(); 
						while(children.hasMoreElements()){
							Treenode current = (Treenode) children.nextElement();
							String currentType = current.getType();
							String currentIpNode = current.getElement();
							if(currentType.equalsIgnoreCase("peripher_withmodes") && ip.contains(":")) {
								String extractedIpName = peripheralService.getPeripheralName(ip);
								if (extractedIpName.equals(currentIpNode)) {
									selectIpsWithModes(ip,current);
									if(powerInfo.isPowerDomainsMcuType() && !currentIpNode.contains("Bridge_")) {
										fillH7IpsList(getH7DomainNb((String)currentDomainNode.getElement()),currentIpNode);	
									}
								}
							}else if (currentType.equalsIgnoreCase("peripher") && !ip.contains(":") && currentIpNode.equals(ip) ) {
								((JCheckBox) current.getUserObject()).setSelected(true);
								if(powerInfo.isPowerDomainsMcuType()&& !currentIpNode.contains("Bridge_")) {
									fillH7IpsList(getH7DomainNb((String)currentDomainNode.getElement()),currentIpNode);	
								}
								
							}
						}	
					}
				}
				if(!ip.trim().isEmpty()) {
				 enabledPeripheralsControl.addPeripheral(peripheralService.getPeripheralName(ip), 99);
				}
			}
		}
		
		
		// Takes the domain name's last character as a digit and subtracts one, e.g. a name ending
		// in "2" gives index 1; results outside 0..2 reach the default branches of fillH7IpsList
		// and isIpInH7Domain and change nothing.
		int getH7DomainNb( String domainName) {
			int domainNb = Character.getNumericValue(domainName.charAt(domainName.length()-1))-1;//-1 to convert to zero based index
			return domainNb;
		}
		// Adds the peripheral to the set for its zero-based domain unless it is already there;
		// unknown domain indexes are ignored.
		void fillH7IpsList( int domainNb, String iptoAdd) {
			if (!isIpInH7Domain(domainNb, iptoAdd)) {
				switch (domainNb) {
					case 0:
						domain1PeripheralsList.add(iptoAdd);
						break;
					case 1:
						domain2PeripheralsList.add(iptoAdd);
						break;
					case 2:
						domain3PeripheralsList.add(iptoAdd);
						break;
					default:
						break;
				}
			}
		}
	
		// Same index mapping as fillH7IpsList: 0, 1 and 2 select the three domain sets, and any
		// other index gives false.
		boolean isIpInH7Domain( int domainNb, String ipName) {
			boolean ipFound=false;
			switch (domainNb) {
				case 0:
					ipFound = domain1PeripheralsList.contains(ipName);
					break;
				case 1:
					ipFound = domain2PeripheralsList.contains(ipName);
					break;
				case 2:
					ipFound = domain3PeripheralsList.contains(ipName);
					break;
				default:
					break;
			}
			return ipFound;
		}

		// Rebuilds each child's full name as "parent:child" and ticks the checkbox of the child
		// whose name equals ip exactly.
		private void selectIpsWithModes(String ip, Treenode tn) {		
			int childCount = tn.getChildCount();
			for(int childIndex = 0; childIndex < childCount; childIndex++) {
				Treenode child = (Treenode) tn.getChildAt(childIndex);
				String completeChildName = tn.getElement() + ":" + child.getElement();
				
				if (completeChildName.equals(ip)) {
					((JCheckBox) child.getUserObject()).setSelected(true);
				}	
			}
		}
		

		// Counts selected leaves: one per selected mode of a mode-carrying peripheral, one per
		// selected plain peripheral, including children of label nodes on H7 or MP1 MCUs. Every
		// name seen also goes into peripheralsList, and selected names into
		// enabledPeripheralsList.
		protected int countIpsEnabledInPCC(List<Treenode> nodesList, int nonGreyedPeripheralsNumber) {
			int ipSelectedCounter = 0;
			for(Treenode periphNode:nodesList)
			   {
				String nodeType = periphNode.getType();
				String name=periphNode.getElement();

				peripheralsList.add(name);

				if(nodeType.equalsIgnoreCase("peripher_withmodes"))
					{
					int childCount = periphNode.getChildCount();
						for(int index = 0; index < childCount; index++) {
							Treenode treeNode = (Treenode) periphNode.getChildAt(index);
							if(treeNode.isSelected()) {
								ipSelectedCounter++;
								enabledPeripheralsList.add(name);
							}
						}
					}
					else if(nodeType.equalsIgnoreCase("peripher") && periphNode.isSelected()) {
						ipSelectedCounter++;
						peripheralsList.add(name);
						enabledPeripheralsList.add(name);
					}
					else if(powerInfo.isH7OrMp1Mcu() && nodeType.equalsIgnoreCase("label")) {
						Enumeration children = periphNode.children();      
						while(children.hasMoreElements()){
							Treenode ipNode = (Treenode) children.nextElement();
							 String ipNodeType = ipNode.getType();
							 String ipName = ipNode.getElement();
							 
							peripheralsList.add(ipName);

							if(ipNodeType.equalsIgnoreCase("peripher_withmodes"))
								{
								int childCount = ipNode.getChildCount();
									for(int index = 0; index < childCount; index++) {
										Treenode modeNode = (Treenode) ipNode.getChildAt(index);
										
										if(modeNode.isSelected()) {
											ipSelectedCounter++;
											enabledPeripheralsList.add(ipName);
										}
									}
								}
								else if(ipNodeType.equalsIgnoreCase("peripher") && ipNode.isSelected()) {
									ipSelectedCounter++;
									peripheralsList.add(name);
									enabledPeripheralsList.add(ipName);
								}
						}	
						
					}
			   }
			   				
			// Adjust the counter according to the last enable/disable action
			if(!duplicatePropertyOnGoing && bridgeConsumptionReadyForUpdate) {
				if (ipIsEnabled==true) {
					if (ipSelectedCounter < nonGreyedPeripheralsNumber) {
						ipSelectedCounter++;
					}
				} else {
					if (ipSelectedCounter > 0) {
							ipSelectedCounter--;
					}
				}
			}
			return ipSelectedCounter;
		}
		// Empties and disables the CPU frequency box and resets the user-frequency field.
		void resetCpuFreqSettings() {
			fillBox(cpuFreqBox,nullVector);
			cpuFreqBox.setEnabled(false);
		    resetUserFreqField();
		}

		private ItemListener listenerForVoltageSourceBox = new ItemListener() {
			   public void itemStateChanged(ItemEvent e) {
				   // 1 is the value of ItemEvent.SELECTED. Choosing "Battery" recomputes the
				   // average current and runs the battery check; choosing "Vbus" finds the battery
				   // warning pair by text length and clears it, checking the pair after the IP
				   // warning first when an IP warning is shown.
				   if (e.getStateChange()==1) {
					   if (getVoltageSource().equalsIgnoreCase("Battery")) {
						   float consumption = computeStepAverageCurrent();			   
						   checkCompatibilityWithBattery(consumption);
					   }else {
						 int warningLabel1TextLength = warningLabel1.getText().length();
						 int warningLabel3TextLength = warningLabel3.getText().length();
						   if(ipWarningUsed) {
							   if(warningLabel3TextLength ==batteryWarning1Length|| warningLabel3TextLength == batteryWarning2Length ) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel3,warningLabel4);
							   }else if( warningLabel1TextLength ==batteryWarning1Length|| warningLabel1TextLength == batteryWarning2Length) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel1,warningLabel2);
							   }
						   }else {
							   if( warningLabel1TextLength ==batteryWarning1Length|| warningLabel1TextLength == batteryWarning2Length) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel1,warningLabel2);
							   }else if(warningLabel3TextLength ==batteryWarning1Length|| warningLabel3TextLength == batteryWarning2Length ) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel3,warningLabel4);
							   }
						   }
					   }  
				  }
			   }
		};

		
		// Reset clears the VDD filter and the use-case list, then refills the mode box, whose
		// placeholder selection runs the mode listener and clears every downstream choice.
		// Duration, extra consumption and units return to their defaults, and the warning text is
		// recoloured white.
		private ActionListener listenerForResetButton = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				powerInfo.resetFilter("VDD");
				resetUseCasesList(checkTransitions);
				updateModeBox();				
				durationBox.setSelectedItem("ms");
				stepDurationText.setText("1");
			    userConsumptionText.setValue(0);
			    consumptionBox.setSelectedItem("mA");
			    warningLabel1.setForeground(STGraphicChart.WhiteFG.getColor());
			    warningLabel2.setForeground(STGraphicChart.WhiteFG.getColor());
			    warningLabel3.setForeground(STGraphicChart.WhiteFG.getColor());
			    warningLabel4.setForeground(STGraphicChart.WhiteFG.getColor());
			    updateAverageCurrentValue();
			    disableAllIconButtons();
			    if(powerInfo.isPowerDomainsMcuType()) {
			    	resetH7EnabledPeripherals ();
			    }
				if(powerInfo.getSeries().equals("STM32MP1"))
				{
					cleanSecondaryIdd();
				}

			}
		};

		 // Empty here; the reset button calls it for the series tested by name in its listener.
		 void cleanSecondaryIdd() {	}

		void cleanThirdIdd() {	}

		// Valid only when the domain sets exist; both callers in this class check
		// isPowerDomainsMcuType() first.
		void resetH7EnabledPeripherals () {
			domain1PeripheralsList.clear();
			domain2PeripheralsList.clear();
			domain3PeripheralsList.clear();
		}

		
		private String getHelpContents() {
			// Builds one HTML string by concatenation, with sections for power and memory, clocks,
			// optional settings, peripherals and results.
			String helpContents= "<html><b><center><font size=+1>Step Dialog Help</center></font></b><br><br><font size=-1>";

			helpContents+= "<b> Power/Memory</b><br><ul>";
			helpContents+= "<li>Power Modes are described in \"Low power modes\" chapter of the datasheet.<br>";
			helpContents+= "<li>Power Range features are visible for Lx series in:<br>";
			helpContents+= "    - \"performance versus VDD and VCORE range\" figure of the reference manual<br>";
			helpContents+= "    - \"Low power modes\" chapter of the datasheet<br>";
			helpContents+= "    - \"CPU frequency range depending on dynamic voltage scaling\" table of the datasheet.<br>";
			helpContents+= "<li>Memory Fetch Type indicates the executed code memory, basically RAM or FLASH.<br>";
			helpContents+= "<li>Vdd choices are limited to one or two possibilities since PCC does not yet integrates consumption data at all Vdd.<br>";
			helpContents+= "<li>Voltage Source is either:<br>";
			helpContents+= "    - Battery means the battery considered is the one selected in \"Battery Selection\" left panel<br>";
			helpContents+= "    - Vbus means the battery is not used in that step.</ul><br>";
			
			helpContents+= "<b> Clocks</b><br><ul>";
			helpContents+= "<li>Clocks settings are detailed in \"Supply current characteristics\" chapter of the datasheet.<br>";
			helpContents+= "<li>CPU Frequency also named fHCLK in the datasheet is applicable to all modes except SLEEP and LOWPOWER_SLEEP.<br>";
			helpContents+= "<li>Bus Frequency is applicable to SLEEP and LOWPOWER_SLEEP modes only.<br>";
			helpContents+= "<li>Clock Configuration is basically the clock type like HSE, HSI, MSI, LSE or LSI.<br>";
			helpContents+= "<li>Clock Source Frequency depends on PLL value and other clock configuration settings like prescalers.</ul><br>";
			
			helpContents+= "<b> Optional Settings</b><br><ul>";
			helpContents+= "<li>Step Duration: This represents the step duration in the power mode configured.<br>";
			helpContents+= "<li>Wakeup time: for Lx this refers to \"Wakeup time\" chapter after \"Peripheral current consumption\" table of the datasheet<br>";
			helpContents+= "<li>Additional Consumption field is opened to a manual entry to add an extra consumption not already considered.</ul><br>";
			
			helpContents+= "<b> Peripherals</b><br><ul>";
			helpContents+= "<li>They are shown in the \"block diagram\" figure at the begining of each datahseet<br>";
			helpContents+= "<li>Their consumption in uA/MHz is visible in \"Peripheral current consumption \" table of the datasheet<br>";
			helpContents+= "<li>Peripherals counts are in \"device features and peripheral counts\" table of the datasheet<br>";
			helpContents+= "<li>Peripherals by Mode are gathered for L4 series in \"modes overview\" table,<br>";
			helpContents+= "for L1 in \"Working mode-dependent functionalities\" table.</ul><br>";
			
			helpContents+= "<b> Results</b><br><ul>";
			helpContents+= "<li>Step consumption values are taken from use cases available in tables <br>";
			helpContents+= "<li>from \"Supply current characteristics\" chapter of the datasheet.</ul></font></html>";
			return helpContents;
		}

		// enableAll("") ticks every IP; ipIsEnabled is set to true before the button refresh, so
		// countIpsEnabledInPCC adjusts its count upward.
		private ActionListener listenerForEnableAllButton = new ActionListener() {
			   public void actionPerformed(ActionEvent e) {	 
				treeView.enableAll("");
				updateAverageCurrentValue();
				ipIsEnabled = true;
				refreshEnableDisableAllButton();
			   }
		};
		// Mirror of Enable All: every IP is unticked and the count adjustment goes downward.
		private ActionListener listenerForDisableAllButton = new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			 	treeView.disableAll();
			 	updateAverageCurrentValue();
			   	ipIsEnabled = false;
			 	refreshEnableDisableAllButton();
			   }
		};
		// After importing the pinout peripherals, Enable All is turned off when only one tree IP
		// remains unticked, e.g. 9 enabled out of 10 with a mode selected.
		private ActionListener listenerForPinoutButton = new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			 	treeView.importSelectedPeripheralsInPinout();
			 	updateAverageCurrentValue();
			 	buttonImportPinout.setEnabled(false);
			 	int numberOfIpsEnabled=countIpsEnabledInPCC(treeView.getRootNodes(),treeView.getRootNodes().size());
			 	int nbOfIpsInPccTree =treeView.countIpsInPCCTree();
			 	
			 	if((numberOfIpsEnabled == (nbOfIpsInPccTree-1))&& nbOfIpsInPccTree>0 && isModeSelected()) {
					 buttonEnableAll.setEnabled(false);
				}
			}
		};
		// inputValidation captures duration and extra consumption. When a battery is set, the step
		// current is compared with the battery's maximum continuous current times 1,000,000, e.g.
		// 0.05 becomes 50000, and a larger step current marks the battery compatibility "No".
		// addFlag is then set and the dialog closes.
		private ActionListener listenerForOkButton = new ActionListener() {
			   public void actionPerformed(ActionEvent ae) {
				inputValidation();			   	
			    String batteryName = PowerBattery.getPowerBattery().getName();
			    if(!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET))
			     {	
					float averageCurrent = computeStepAverageCurrent();
					float batteryMaxContinuous = PowerBattery.getPowerBattery().getMaxContinuous();
					batteryMaxContinuous = batteryMaxContinuous * 1000000;
					if(averageCurrent>batteryMaxContinuous) {
						PowerBattery.getPowerBattery().setCompatibility("No");
					}
				}
			    addFlag = true;
			    close();
			   }
		};


		
		
	    // Detaches the self listener, removes the components, empties the SMPS panel when present
	    // and disposes the dialog, which ends the modal setVisible call in the constructor. MCUs
	    // with several temperatures then reload the use cases for the current temperature.
	    private void close() {
			removeListeners();
		 	removeAll();
		 	if(powerStepDialogSmps!=null) {
		 	powerStepDialogSmps.getPanel().removeAll();
		 	}
            dispose();
            if(powerInfo.isMcuWithSeveralTemperatures()) {
              powerInfo.getUseCasesAtOneTemperature(powerInfo.getTemperature());
            }		
		}
		// True only when a mode is set and non-empty, Vdd is nonzero and the range string is
		// non-empty.
		boolean isModeVddRangeSelected() {
			 
			 return isModeSelected()
					&&  !selectedMode.isEmpty()
					&&   !(selectedVdd == 0)
					&& !selectedRange.isEmpty();
					
					 
		 }
			
		  private boolean isModeSelected() {
			  return selectedMode != null ? true :false;	
		  }
		  private boolean isRangeSelected() {
			  return selectedRange != null ? true :false;	
		  }

  // Handles three sources. Events fired by this dialog refill the next boxes of the chain, then
  // refresh OK and the results. Peripheral tree events carry a one-digit prefix followed by the
  // peripheral name. Any other source is only traced.
  public void propertyChange(PropertyChangeEvent event) {

    Object source = event.getSource();
    String propertyName = event.getPropertyName();
    Object value = event.getNewValue();
    PowerSmps powerSmps = PowerSmps.getPowerSmps();

    if(source instanceof PowerStepDialog) {
      switch (propertyName) {
        case "Mode Changed":
          // Power-domain MCUs also clear their per-domain peripheral sets on a mode change, since
          // the tree is rebuilt for the new mode.
          onModeChange(powerSmps);
          if(powerInfo.isPowerDomainsMcuType()){
            resetH7EnabledPeripherals();
          }
          break;

        case "Range Changed":
          onRangeChange(powerSmps);
          break;

        case "Memory Changed":
          // A null fetch type empties every box after memory; a real one refills the CPU frequency
          // and Vdd boxes from the filtered use cases.
          if(selectedFetchType==null) {
            resetCpuFreqSettings();
            disableInterpolationRangesBox();
            disableOscillatorBox();
            disableOscillatorFreqBox();
            disableVddBox();
          } else {
            updateCPUFreqBox();
            updateVddBox();
          }
          break;

        case "CPU Frequency Changed":
          // An empty CPU frequency empties the interpolation, oscillator and clock-source boxes;
          // otherwise the oscillator box is refilled for the new frequency.
          if(selectedCpuFreq.isEmpty()) {
            disableInterpolationRangesBox();
            disableOscillatorBox();
            disableOscillatorFreqBox();
          } else {
            updateOscillatorBox();
          }
          break;

        case "Interpolation range Changed":
          updateUserFreqField();
          break;

        case "Oscillator Changed":
          // The oscillator is remembered so a later refill can reselect it, and the
          // clock-source-frequency box is then filled for it.
          currentOscillatorChoice = (String) oscillatorBox.getSelectedItem();
          updateOscillatorFreqBox();
          break;

        case "Vdd Changed":
          // A new Vdd refills the CPU frequency list, which can add "User-defined" only once Vdd
          // is set; with SMPS in use its box and valid transitions are refreshed too.
          updateCPUFreqBox();
          if(powerSmps.isUsed()) {
            powerStepDialogSmps.updateSmpsBox();
            updateSmpsWithChecker();
          }
          break;

        case "Oscillator Frequency Changed":
        case "User Consumption Changed":
          //already managed by other event or by useless
          //this category we avoid using the default message
          break;
        case "SMPS_PROPERTY_CHANGED":
          //already managed by other event or by useless
          //this category we avoid using the default message
          break;
        default:
          Traces.warningTrace("Following event or not managed by PowerStepDialog class: " + event);
          break;
      }

      // OK state and results are refreshed after every dialog event; the result refresh is skipped
      // during duplication and for interpolation-range events.
      updateOKButton();
      updateAverageCurrentValueAfterEvent(propertyName);

      //to block invalid user sequences
      //we should have at least one valid use case if the interpolator option is disabled
      if (!isInterpolationEnabled() && (powerInfo.getNbUseCasesAvailable()==0)){
        buttonOK.setEnabled(false);
      }
    }
    else if(source instanceof PeripheralContainerTreeView){

      // Any tree event arms the count adjustment in countIpsEnabledInPCC; bridge events with
      // prefix 2 or 3 disarm it below.
      bridgeConsumptionReadyForUpdate = true;

      // Receive information about all the peripheral status changes.
      // The first character is a numeric prefix, the rest is the peripheral name.
      String newValue = (String) value;
      // Example: "1ABC" gives prefix 1 and name "ABC". Prefixes 1 and 0 are single enable and
      // disable, handled incrementally; 3 and 2 only record the direction of the action before the
      // buttons are refreshed.
      int prefix = Character.getNumericValue(newValue.charAt(0));
      String ipName = newValue.substring(1, newValue.length());

      if (prefix == 1 || prefix == 0){
        //It's an Enable/Disable selection so updating the total current consumption.
        boolean ipIsEnabled = prefix == 1;
        // The local flag shadows the field here; updateAverageCurrentValue(boolean, String) sets
        // the field to the same value, so h7IpBridgeHandler below sees the right direction.
        updateAverageCurrentValue(ipIsEnabled, ipName);
        refreshImportButton(peripheralService.getPeripheralName(ipName), prefix);
      }
      else{
        if (prefix == 3){
          ipIsEnabled = true;
        }
        else if(prefix == 2){
          ipIsEnabled = false;
        }

        if ((ipName.contains("Bridge_")) && (prefix == 3 
            || prefix == 2)){
          bridgeConsumptionReadyForUpdate = false;
        }

        //time to enable/disable the enable/disable all button.
        refreshEnableDisableAllButton();
        refreshImportButton(peripheralService.getPeripheralName(ipName), prefix);   
      }

      // On the series tested by name, a change to a non-bridge peripheral may switch the bridge of
      // its domain on or off.
      if (!ipName.contains("Bridge_")) {
        if (powerInfo.getSeries().contentEquals("STM32H7")) {
          h7IpBridgeHandler(ipName, ipIsEnabled);
        }
      }
    }
    else{
      Traces.warningTrace("Event from an unexpected source !!!");
    }
  }

  /** Set the enabled/disabled status of the OK button 
   * by verifying if the clock source frequency, vdd and SMPS mode are set */
  private void updateOKButton(){
    // Only clock source frequency and Vdd are tested, plus an SMPS mode for external-SMPS MCUs;
    // the CPU frequency and oscillator listeners clear selectedClockSourceFreq when their choice
    // goes away, so OK follows the whole chain.
    if (!buttonOK.isEnabled()){
      if(!selectedClockSourceFreq.isEmpty() && selectedVdd != 0) {
        if (powerInfo.isMcuWithExternalSmps()) {
          if (powerStepDialogSmps.isSomeModeSelected()) {
            buttonOK.setEnabled(true);
          }
        }
        else {
          buttonOK.setEnabled(true);
        }
      }
    }
    else{
      if (selectedClockSourceFreq.isEmpty() || selectedVdd == 0){
        buttonOK.setEnabled(false);
      }

      if (powerInfo.isMcuWithExternalSmps() && !powerStepDialogSmps.isSomeModeSelected()){
          buttonOK.setEnabled(false); 
      }
    }
  }

  // Looks up the bridge "Bridge_" + prescaler of the changed IP in each active domain's bridge
  // list, skipping domain index 2 on tiny H7 MCUs, and toggles the bridge in the first domain that
  // lists it.
  private void h7IpBridgeHandler(String ipChanged, boolean ipIsEnabled){

    if (powerInfo.isH7OrMp1Mcu()){
      List<List<String>> bridges = Arrays.asList(Constant.Domain1BridgeList,Constant.Domain2BridgeList,Constant.Domain3BridgeList);
      int size = treeView.getRootNodes().size();

      for (int i = 0; i<size; i++){
        if ((powerInfo.isTinyH7Mcu() && i == 2)) {
          continue;
        }

        // Only active domains are considered
        if (!((Domain) enabledPeripheralsControl.getDomains().get(i)).isActive()){
          continue;
        }

        List<String> bridgesList = bridges.get(i);
        String bridgeName = "Bridge_"+powerInfo.getPeripheralList().getPeripheralPrescaler(ipChanged);

        if(bridgesList.contains(bridgeName)){
          Treenode domainNode = (Treenode) treeView.getRootNodes().get(i);
          treeView.enableDisableH7Bridge(domainNode,bridgeName,ipChanged,ipIsEnabled);
          return;
        }
      }//for
    }//if
  }

  // The interpolation-range event is skipped because updateUserFreqField already fires "CPU
  // Frequency Changed", whose handling recomputes the results.
  void updateAverageCurrentValueAfterEvent(String propertyName)
  {
    if (!duplicatePropertyOnGoing && !propertyName.equalsIgnoreCase("Interpolation range Changed")){
      updateAverageCurrentValue();
    }    
  }

  // Wraps the message in italic HTML and colours it dark blue; it always uses the first warning
  // label.
  private void setWarningLabel1(String message) {
    warningLabel1.setText("<html><i>" + message + "</i></html>");
    warningLabel1.setForeground(STGraphicChart.DarkBlue.getColor());
  }

  // Collects up to three warnings joined by "<br/>": SMPS ranges need Vdd of at least 2.0 V, no RF
  // data in SLEEP, and no RF data in RUN on "Range2". It reads selectedRange without a null check;
  // its only caller runs it after a range is chosen.
  private void setWBWarnings() {
    String warningMessage = "";
    boolean isSmpsWarning = false;
    boolean isModeWarning = false;
    String rfName = "BLE";
    if (powerInfo.isMcuWithZigbee()) {
      rfName += "/ZigBee";
    }

    if (selectedRange.contains("SMPS")) {
      warningMessage = "<b>Warning</b>: SMPS requires Vdd greater than or equal to 2.0V.";
      isSmpsWarning = true;
    }
    if (isModeSelected() && selectedMode.equals("SLEEP")) {
      String brTag = "";
      if (isSmpsWarning){
        brTag = "<br/>";
      }
      warningMessage += brTag + "<b>Warning</b>: " +rfName + " consumption in " + selectedMode + " mode is not available.";
      isModeWarning = true;
    }
    if (isModeSelected() && selectedMode.equals("RUN")) {
      if (selectedRange.contains("Range2")) {
        String brTag = "";
        if (isSmpsWarning || isModeWarning){
          brTag = "<br/>";
        }
        warningMessage += brTag + "<b>Warning</b>: There is no " + rfName + " consumption value in Range2";
      }
    }
    warningLabelLimitation = "<html><i>" + warningMessage + "</i></html>";
    int emptyLabelLength = 5;
    
    // Skipped when any label already holds text of the same length as the composed message. An
    // empty message still gives "<html><i></i></html>", 20 characters, which is placed as well.
    if (warningLabel1.getText().length() != warningLabelLimitation.length() &&
      warningLabel2.getText().length() != warningLabelLimitation.length() &&
      warningLabel3.getText().length() != warningLabelLimitation.length() &&
            warningLabel4.getText().length() != warningLabelLimitation.length()) {
      // A label whose text length is at most emptyLabelLength counts as free. The message goes
      // into the first free label; if all four are taken, it is dropped.
      if (warningLabel1.getText().length() <= emptyLabelLength) {
        warningLabel1.setText(warningLabelLimitation);
      }
      else if (warningLabel2.getText().length() <= emptyLabelLength) {
        warningLabel2.setText(warningLabelLimitation);
      }
      else if (warningLabel3.getText().length() <= emptyLabelLength) {
        warningLabel3.setText(warningLabelLimitation);
      }
      else if (warningLabel4.getText().length() <= emptyLabelLength) {
        warningLabel4.setText(warningLabelLimitation);
      }
    }
  }

  // A cleared range empties memory and everything after it. With SMPS in use, the SMPS box is
  // disabled outside duplication and rechecked during it when SMPS transitions are checked. A real
  // range fills the memory box, adds WB warnings on that series, and refreshes the SMPS choices.
  void onRangeChange(PowerSmps powerSmps) {
    if(selectedRange==null) {
      disableMemoryBox();
      resetCpuFreqSettings();
      disableInterpolationRangesBox();
      disableOscillatorBox();
      disableOscillatorFreqBox();
      disableVddBox();
      if(powerSmps.isUsed()) {
        if(!duplicatePropertyOnGoing) {
          powerStepDialogSmps.disableSmpsBox();
        } else if(checkSmpsTransitions){
          updateSmpsWithChecker();
        }
      }
    } else {
      updateMemoryBox();

      if("STM32WB".equals(powerInfo.getSeries())) {
        setWBWarnings();
      }
      if(powerSmps.isUsed()) {
        powerStepDialogSmps.updateSmpsBox();
        updateSmpsWithChecker();
      }
    }
  }

  // A cleared mode empties the range box and then everything resetAfterPowerRange clears.
  private void resetAfterPowerModeChange() {
    disableRangeBox();
    resetAfterPowerRange();
  }

  // Clears the peripheral tree and empties memory, CPU frequency, interpolation, oscillator,
  // clock-source and Vdd boxes.
  void resetAfterPowerRange() {
    treeView.clearPeriph();
    disableMemoryBox();
    resetCpuFreqSettings();
    disableInterpolationRangesBox();
    disableOscillatorBox();
    disableOscillatorFreqBox();
    disableVddBox();
  }

  // A cleared mode resets the chain and handles SMPS as onRangeChange does. A real mode sets the
  // CPU/bus frequency label, fills the range box and refreshes SMPS, and on dual-core bee MCUs
  // explains the starred mode notation in the first warning line.
  void onModeChange(PowerSmps powerSmps) {
    if(selectedMode==null) {
      resetAfterPowerModeChange();
      if(powerSmps.isUsed()) {
        if(!duplicatePropertyOnGoing) {
          powerStepDialogSmps.disableSmpsBox();
        } else if(checkSmpsTransitions){
          updateSmpsWithChecker();
        }
      }
    } else {
      setCpuFreqLabel();

      updateVcoreRange();

      if(powerSmps.isUsed()) {
        powerStepDialogSmps.updateSmpsBox();
        updateSmpsWithChecker();
      }

      if (powerInfo.isBeeMcuDualCore()) {
        setWarningLabel1("(*) Modes below the one specified are covered considering this sorting: STOP0 > STOP1 > STOP2 > STANDBY > SHUTDOWN > RESET<br>"
            + "Example: STOP0*/RUN choice covers all these cases: STOP0/RUN, STOP1/RUN, STOP2/RUN, STANDBY/RUN, SHUTDOWN/RUN, RESET/RUN<br>"
            + "STOP1* covers: STOP1, STOP2, STANDBY, SHUTDOWN, RESET.<br>STOP2* covers: STOP2, STANDBY, SHUTDOWN, RESET.");
      }
    }
  }

  // Asks PowerInfo which SMPS modes may follow the previous step given the current mode and range.
  // An empty answer shows a no-step warning and disables the SMPS box; otherwise that list becomes
  // the SMPS choices.
  private void updateSmpsWithChecker() {
    if(powerInfo.isMcuWithExternalSmps() && isRangeSelected() && isModeSelected() && checkSmpsTransitions) {
      List<String> nextSmpsMode = powerInfo.getValidStepsForSmpsTransition(lastSmpsModeInSequence, selectedMode, selectedRange, lastRangeInSequence, lastModeInSequence);
      if (nextSmpsMode.isEmpty()) {
        powerStepDialogSmps.warningNoStepAvailable();
        powerStepDialogSmps.disableSmpsBox();
      } else {
        powerStepDialogSmps.removeNoStepWarning();
        powerStepDialogSmps.setPossibleMode(nextSmpsMode);
      }
    }
  }

  // Filling with the empty list removes every item and adds no placeholder, then the box is
  // disabled; the same pattern holds for the other disable helpers.
  private void disableRangeBox() {
    fillBox(rangeBox, nullVector);
    rangeBox.setEnabled(false);
  }

  void disableMemoryBox() {
    fillBox(memoryBox, nullVector);
    memoryBox.setEnabled(false);
  }

  private void disableInterpolationRangesBox() {
    fillBox(interpolationRangesBox, nullVector);
    interpolationRangesBox.setEnabled(false);
    interpolationRangesLabel.setEnabled(false);
  }

  void disableOscillatorBox() {
    fillBox(oscillatorBox, nullVector);
    oscillatorBox.setEnabled(false);
  }

  private void disableOscillatorFreqBox() {
    fillBox(oscillatorFreqBox, nullVector);
    oscillatorFreqBox.setEnabled(false);
  }

  private void disableVddBox() {
    fillBox(vddBox, nullVector);
    vddBox.setEnabled(false);
  }

  // Any mode containing "SLEEP" relabels the CPU frequency as bus frequency, and on the L4 series
  // the memory row becomes flash status; other modes restore both labels.
  void setCpuFreqLabel() {
    if(isModeSelected()&&selectedMode.contains("SLEEP")) {
      cpuFreqLabel.setText(PowerMsg.get().STEP_BUS_FREQUENCY_LABEL);
      cpuFreqLabel.setToolTipText(PowerMsg.get().BUS_FREQUENCY_TOOLTIP);
      if (powerInfo.getSeries().contentEquals("STM32L4"))
        memoryLabel.setText(PowerMsg.get().STEP_FLASH_STATUS_LABEL);
    } else {
      cpuFreqLabel.setText(getClockPanelFrequencyString());
      cpuFreqLabel.setToolTipText(PowerMsg.get().CPU_FREQUENCY_TOOLTIP);
      if (powerInfo.getSeries().contentEquals("STM32L4"))
        memoryLabel.setText(PowerMsg.get().STEP_MEMORY_FETCH_TYPE_LABEL);
    }
  }

  // Freezes duration text and unit into one string, e.g. "1 ms", and refreshes userConsumption;
  // range checks on the duration happen in the field's commitEdit.
  private void inputValidation() {
    sequenceDuration = stepDurationText.getText() + " " + durationBox.getSelectedItem().toString();

    updateUserConsumption();
  }

  // With two or more items the placeholder goes first. Adding the first element to an empty
  // DefaultComboBoxModel selects it, so a refill fires the box's ItemListener with SELECTED for
  // the placeholder, or for the sole item when the list has one entry.
  void fillBox(JComboBox comboBox,List itemList){
    DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
    GraphicalSetting.setPlainFont(comboBox);
    removing = true;
    comboBox.removeAllItems();
    model.removeAllElements();

    if (itemList.size() > 1){
      try {
        model.addElement(PowerMsg.get().CHOOSE_ITEM);
      } catch (Exception ex) {
        Traces.debugTrace("[PowerParameterPanel/fillBox] Exception: " + ex);
      }
    }

    for (Object o : itemList) {
      model.addElement(o);
    }

    removing = false;
    GraphicalSetting.setComboxColor(comboBox);
  }

  // Refills the mode box from the filtered use cases and selects the placeholder, so the user
  // starts again at the top of the chain.
  private void updateModeBox() {
    List<?> modesList = powerInfo.getAvailableListOf("MODE");
    fillBox(powerModeBox, modesList);
    powerModeBox.setSelectedItem(PowerMsg.get().CHOOSE_ITEM);
  }

  // Starts from a fresh copy of the available ranges and drops every entry of rangesList
  // containing the pattern, e.g. "Range1-SMPS-ON" and "Range1-SMPS-OFF" with "SMPS-OFF" leave only
  // "Range1-SMPS-ON".
  private List<?> removeRangeWithPattern(List<?> rangesList, String pattern) {
    List<?> newRangesList = powerInfo.getAvailableListOf("RANGE");
    for (Object range : rangesList) {
      if (range.toString().contains(pattern)) {
        newRangesList.remove(range);
      }
    }
    return newRangesList;
  }

  // Series-specific pruning removes ranges the MCU variant cannot use, e.g. SMPS ranges when there
  // is no internal SMPS. The list is sorted in natural order, and a single remaining range is
  // selected at once, which fires the range listener.
  private void updateVcoreRange() {
    rangeBox.setEnabled(true);
    if (isModeSelected()){
      List<?> rangesList = powerInfo.getAvailableListOf("RANGE");
      switch (powerInfo.getSeries()) {

        case "STM32WL":
          if (powerInfo.isSmpsOfSubGhzEnabled()) {
            rangesList = removeRangeWithPattern(rangesList, "SMPS-OFF");
          }
          else {
            rangesList = removeRangeWithPattern(rangesList, "SMPS-ON");
          }
          break;


        case "STM32H7":
          if (powerInfo.isLittleH7Mcu()) {
            if (powerInfo.isLittleSharkWithLdoWithoutInternalSmps()) {
              rangesList = removeRangeWithPattern(rangesList, "SMPS");
            }

            if (powerInfo.isLittleSharkWithoutLdoWithInternalSmps()) {
              rangesList = removeRangeWithPattern(rangesList, "SMPS-LDO");
            }
          }
          break;


        case "STM32L5":
        case "STM32U5":
          if (!powerInfo.isU5OrL5McuWithInternalSmps()) {
            rangesList = removeRangeWithPattern(rangesList, "SMPS");
          }
          break;


        case "STM32MP1":
          if (!powerInfo.isMp1McuAt800MHz()) {
            for (String vCore800Mhz : Constant.VCORE_800MHZ) {
              rangesList.remove(vCore800Mhz);
            }
          }
          break;


        case "STM32WB":
          if (powerInfo.isTinyDoryValueLineMcu()) {
            rangesList = removeRangeWithPattern(rangesList, "SMPS");
          }
          break;

        default:
          break;
      }

      rangesList.sort(null);
      fillBox(rangeBox,rangesList);
      GraphicalSetting.setComboxColor(rangeBox);

      if (rangeBox.getItemCount()==1){
        rangeBox.setSelectedIndex(0);
      }
    }
    else {
      disableRangeBox();
    }
  }

  // Prefers the previous choice if it is still offered, else the series default fetch type, else
  // leaves the placeholder. The current choice is read before fillBox, which replaces the
  // selection. Example: sorted ["FLASH", "RAM"] with "RAM" chosen gives index 1, selected as 2.
  void updateMemoryBox(){
    memoryBox.setEnabled(true);
    if (isModeSelected() && isRangeSelected()){

      List<String> memoryList = (List<String>) powerInfo.getAvailableListOf("FETCH_TYPE");
      Collections.sort(memoryList);

      String currentChoice = (String) memoryBox.getSelectedItem();
      // Both indexes are taken from memoryList after Collections.sort, in the order fillBox uses.
      int currentChoiceId = memoryList.indexOf(currentChoice);
      String seriesName = powerInfo.getSeries();
      String defaultFetchType = getDefaultFetchType(seriesName);
      int indexOfFlash = memoryList.indexOf(defaultFetchType);

      fillBox(memoryBox, memoryList);
      GraphicalSetting.setComboxColor(memoryBox);

      if (memoryBox.getItemCount()==1){
        memoryBox.setSelectedIndex(0);
      }
      else if(currentChoiceId!=-1){
        memoryBox.setSelectedIndex(currentChoiceId + 1);
      }
      else if(indexOfFlash!=-1){
        memoryBox.setSelectedIndex(indexOfFlash + 1);
      }
    }
    else {
      disableMemoryBox();
    }
  }

  // Returns "" for any other series, which matches a list entry only if the list holds an empty
  // string.
  private String getDefaultFetchType(String seriesName) {
    switch(seriesName.toUpperCase()) {
      case "STM32L1" :
      case "STM32L0" : {
        return "FLASH";
      }
      case "STM32L4" : {
        return "FLASH/ART/Cache";
      }
      default : {
        return "";
      }
    }

  }

  // Lists the oscillators valid for the current CPU frequency (interpolated or filtered), sorted,
  // and reselects the remembered choice at its index + 1 when it is still present.
  void updateOscillatorBox() {
    oscillatorBox.setEnabled(true);
    if (isModeSelected() && isRangeSelected() && !selectedCpuFreq.isEmpty()) {
      float currentCpuFreq = ConversionUnit.frequencyFloatConversion(selectedCpuFreq);

      List<String> oscillatorList = getOscillatorsList(currentCpuFreq);
      Collections.sort(oscillatorList);

      int currentChoiceId = oscillatorList.indexOf(currentOscillatorChoice);

      fillBox(oscillatorBox, oscillatorList);
      GraphicalSetting.setComboxColor(oscillatorBox);

      if (oscillatorBox.getItemCount()==1){
        oscillatorBox.setSelectedIndex(0);
      }
      else if (currentChoiceId!=-1){
        oscillatorBox.setSelectedIndex(currentChoiceId + 1);
      }
    } else {
      disableOscillatorBox();
      disableOscillatorFreqBox();
    }
  }

  // Used by duplicateProperty for interpolated rows: fills unsorted and selects the given
  // oscillator by value, firing the oscillator listener, and keeps the fuchsia colour when there
  // is more than one choice.
  void updateOscillatorBox(String cpuFreq, String oscillator){
    List<String> oscillatorList = getOscillatorsList(ConversionUnit.frequencyFloatConversion(cpuFreq));
    oscillatorBox.setEnabled(true);
    fillBox(oscillatorBox, oscillatorList);
    GraphicalSetting.setComboxColor(oscillatorBox);
    if (oscillatorBox.getItemCount() == 1) {
      oscillatorBox.setSelectedIndex(0);
    } else {
      oscillatorBox.setSelectedItem(oscillator);
      oscillatorBox.setForeground(STGraphicChart.Fuchsia.getColor());
    }
  }

  private List<String> getOscillatorsList(float frequency) {
    // With interpolation on, oscillators come from the interpolation data for the given frequency;
    // otherwise from the use cases left by the current filters.
    return isInterpolationEnabled() ? powerInfo.getOscillatorsForInterpolation(frequency) : (List<String>) powerInfo.getAvailableListOf("OSCILLATOR");
  }

    // Builds sorted frequency labels. "User-defined" is put first when Vdd is set, the mode
    // contains RUN or SLEEP, interpolation points exist and the series is not the one excluded by
    // name; fillBox then puts the placeholder ahead of it.
    void updateCPUFreqBox() {
        cpuFreqBox.setEnabled(true);
        if (isModeSelected() && isRangeSelected() && (selectedFetchType != null)) {
            List<Integer> cpuFreqList = (List<Integer>) powerInfo.getAvailableListOf("CPU_FREQUENCY");
            List<String> freqWithUnit = buildSortedFreqWithUnit(cpuFreqList);

            if ((selectedVdd != 0) && (selectedMode.contains("RUN") || selectedMode.contains("SLEEP"))) {
                boolean pointsFound = powerInfo.checkInterpolationPoints();
                if ((pointsFound) && !(powerInfo.getSeries().equals("STM32MP1"))) {
                    freqWithUnit.add(0, "User-defined");
                    powerInfo.buildInterpolationRanges();
                }
            }
            fillBox(cpuFreqBox, freqWithUnit);
            GraphicalSetting.setComboxColor(cpuFreqBox);
            if (cpuFreqBox.getItemCount() == 1)
                cpuFreqBox.setSelectedIndex(0);
        } else if (!duplicatePropertyOnGoing) {
            resetCpuFreqSettings();
            disableOscillatorBox();
            disableOscillatorFreqBox();
        }
    }

    // Sorts the given list in place before formatting, so the order is numeric rather than by
    // text, e.g. [16000000, 4000000] lists the 4000000 label first.
    List<String> buildSortedFreqWithUnit(List<Integer> freqWithoutUnitList) {
        List<String> freqWithUnitList = new ArrayList<>();
        Collections.sort(freqWithoutUnitList);
        for (Integer freqWoUnit : freqWithoutUnitList) {
            String freqWithUnit = ConversionUnit.frequencyStringConversion(freqWoUnit);
            freqWithUnitList.add(freqWithUnit);
        }
        return freqWithUnitList;
    }

    // Fills the clock-source frequencies once mode, range and oscillator are known; a single entry
    // is selected straight away, which fires the frequency listener.
    private void updateOscillatorFreqBox() {
        oscillatorFreqBox.setEnabled(true);
        if (isModeSelected() && isRangeSelected() && (selectedOscillator != null)) {
            List<String> freqWithUnit = getOscillatorFrequencies();
            fillBox(oscillatorFreqBox, freqWithUnit);
            GraphicalSetting.setComboxColor(oscillatorFreqBox);
            if (oscillatorFreqBox.getItemCount() == 1)
                oscillatorFreqBox.setSelectedIndex(0);
        } else disableOscillatorFreqBox();
    }

    // With interpolation there is a single entry: the interpolated clock frequency for the
    // oscillator or, when that is -1, the user frequency text. A one-item list gets no placeholder
    // and is selected at once.
    private List<String> getOscillatorFrequencies() {
        List<String> freqWithUnit = new ArrayList<>();
        if (isInterpolationEnabled()) {
            int freq = powerInfo.getInterpolatedClockFrequency(selectedOscillator);
            if (freq == -1)
                freq = (int) Float.parseFloat(userFreq.getText());
            String clockFreq = ConversionUnit.frequencyStringConversion(freq);
            freqWithUnit.add(clockFreq);
        } else {
            List<Integer> clockSourceFreqList = (List<Integer>) powerInfo.getAvailableListOf("CLOCK_FREQUENCY");
            freqWithUnit = buildSortedFreqWithUnit(clockSourceFreqList);
        }
        return freqWithUnit;
    }

    // Vdd values go through PowerInfo.refineVddValid as strings and back to floats, are sorted,
    // and lose values too low for SMPS ranges. The previous choice is kept if still present, else
    // PowerInfo's default Vdd, e.g. [1.8, 3.3] with "3.3" selected gives index 1, selected as 2.
    private void updateVddBox() {
        vddBox.setEnabled(true);

        if (isModeSelected() && isRangeSelected() && (selectedFetchType != null)) {
            List<Float> vddList = (List<Float>) powerInfo.getAvailableListOf("VDD");
            vddList = SharedServices.convertListOfStringToFloat(powerInfo.refineVddValid(SharedServices.convertListOfFloatToString(vddList)));
            Collections.sort(vddList);
            refineVddList(vddList);

            int currentChoiceId = -1;
            Object currentSelection = vddBox.getSelectedItem();

            if (currentSelection != null) {
                // The placeholder text cannot be parsed as a float; the NumberFormatException
                // leaves currentChoiceId at -1, so the default Vdd is used instead.
                try {
                    float currentChoice = Float.parseFloat(currentSelection.toString());
                    currentChoiceId = vddList.indexOf(currentChoice);
                } catch (NumberFormatException e) {
                }
            }
            int defaultChoiceId = vddList.indexOf(powerInfo.getVdd());

            fillBox(vddBox, vddList);


            GraphicalSetting.setComboxColor(vddBox);
            if (vddBox.getItemCount() == 1)
                vddBox.setSelectedIndex(0);
            else if (currentChoiceId != -1)
                vddBox.setSelectedIndex(currentChoiceId + 1);
            else if (defaultChoiceId != -1)
                vddBox.setSelectedIndex(defaultChoiceId + 1);

            // When SMPS is in use the box is disabled after its selection is set, so the user
            // cannot change Vdd.
            if (powerInfo.isMcuWithExternalSmps()) {
                if (PowerSmps.getPowerSmps().isUsed())
                    vddBox.setEnabled(false);
            }

        } else disableVddBox();
    }

    // For SMPS ranges not ending in "SMPS-OFF" or "SMPS-LDO", and outside the listed MCU kinds,
    // every Vdd below 2.0 is dropped, e.g. [1.8, 3.0, 3.3] becomes [3.0, 3.3]. The list is changed
    // in place.
    private void refineVddList(List<Float> vddList) {
        if (selectedRange.contains("SMPS") && !selectedRange.endsWith("SMPS-OFF") && !selectedRange.endsWith("SMPS-LDO") && !powerInfo.isCobraMcu() && !powerInfo.isTinyBluefish1M() && !powerInfo.isViperMcu() && !powerInfo.isPythonMcu()) {
            List<Float> vddToRemove = new ArrayList<>();
            for (Float vdd : vddList) {
                if (vdd < 2.0f)
                    vddToRemove.add(vdd);
            }
            if (!vddToRemove.isEmpty()) {
                for (Float vdd : vddToRemove)
                    vddList.remove(vdd);
            }
        }
    }

    // With a mode the tree is rebuilt for that mode and an empty range; without one it is cleared.
    private void updatePeripherTreeWithoutVcoreRange() {
        if (isModeSelected())
            treeView.rebuildIpList(selectedMode, "");
        else treeView.clearPeriph();
    }

    // Clears and rebuilds the list from the tree: a selected mode adds "parent:mode", a selected
    // plain peripheral adds its name, and label nodes are searched one level down. Peripherals
    // that checkIpInClockConfig reports for the current mode and oscillator are left out.
    List<String> getPeripherChecked() {
        peripherChecked.clear();
        List<Treenode> rootNodesList = treeView.getRootNodes();
        for (Treenode periphNode : rootNodesList) {
            String nodeType = periphNode.getType();
            if (nodeType.equalsIgnoreCase("peripher_withmodes"))
                getPeripherCheckedPeriphWithModes(periphNode);
            else if (nodeType.equalsIgnoreCase("peripher")) {
                getPeripherCheckedPeriphWithoutModes(periphNode);
            } else if (nodeType.equalsIgnoreCase("label")) {
                Enumeration children = periphNode.children();
                while (children.hasMoreElements()) {
                    Treenode current = (Treenode) children.nextElement();
                    String currentType = current.getType();
                    if (currentType.equalsIgnoreCase("peripher_withmodes"))
                        getPeripherCheckedPeriphWithModes(current);
                    else if (currentType.equalsIgnoreCase("peripher")) {
                        getPeripherCheckedPeriphWithoutModes(current);
                    }
                }
            }
        }
        return peripherChecked;
    }

    // Because the list was cleared first, the remove call only skips entries that belong to the
    // clock configuration.
    private void getPeripherCheckedPeriphWithModes(Treenode periphNode){
        int childCount = periphNode.getChildCount();
        for (int index = 0; index < childCount; index++) {
            Treenode treeNode = (Treenode) periphNode.getChildAt(index);
            if (treeNode.isSelected()) {
                String modeName = treeNode.getElement();
                String parentName = periphNode.getElement();
                if (SharedServices.checkIpInClockConfig(parentName, selectedMode, selectedOscillator))
                    peripherChecked.remove(parentName + ":" + modeName);
                else
                    peripherChecked.add(parentName + ":" + modeName);
            }
        }
    }

    private void getPeripherCheckedPeriphWithoutModes(Treenode periphNode){
        if (periphNode.isSelected()) {
            String peripheral = periphNode.getElement();
            if (SharedServices.checkIpInClockConfig(peripheral, selectedMode, selectedOscillator))
                peripherChecked.remove(peripheral);
            else
                peripherChecked.add(peripheral);
        }
    }

    // Replays a sequence-table row through the boxes in chain order, mode, range, memory, Vdd,
    // source, SMPS, then clocks. Each setSelectedItem fires its listener and so refills the next
    // box. Peripherals, extra consumption and duration follow, then the results are computed once
    // and the duplication flag is cleared.
    void duplicateProperty(List<String> rowValues) {
        duplicatePropertyOnGoing = true;
        SequenceTable table = getSequenceTable();
        String categoryDisplayed = rowValues.get(table.getCategoryColumnIndex());
        powerModeBox.setSelectedItem(rowValues.get(table.getModeColumnIndex()));
        rangeBox.setSelectedItem(rowValues.get(table.getRangeColumnIndex()));
        memoryBox.setSelectedItem(rowValues.get(table.getMemoryColumnIndex()));
        // The Vdd box holds Float items, so the row text is parsed, e.g. "3.3" to 3.3f, to compare
        // equal to the list entry.
        vddBox.setSelectedItem(Float.parseFloat(rowValues.get(table.getVddColumnIndex())));
        voltageSourceBox.setSelectedItem(rowValues.get(table.getVoltageSourceColumnIndex()));

        if (powerInfo.isMcuWithExternalSmps()) {
            String duplicatePropertySmpsModeValue = rowValues.get(((SequenceTableSmps) table).getSmpsColumnIndex());
            if (isModeSelected() && isRangeSelected())
                powerStepDialogSmps.getSmpsModeComboBox().setSelectedItem(duplicatePropertySmpsModeValue);
            else
                powerStepDialogSmps.disableSmpsBox();
        }
        if (categoryDisplayed.equalsIgnoreCase("Interpolation")) {
            // Interpolated rows store a plain Hz value, e.g. "4000000.0 Hz" becomes "4000000"; the
            // box is set to "User-defined", the matching range selected, and the frequency
            // restored in the field, newFreq, selectedCpuFreq and PowerInfo before the oscillator
            // box is filled.
            String value = rowValues.get(table.getCpuFreqColumnIndex()).replace(" Hz", "");
            value = value.replace(".0", "");
            cpuFreqBox.setSelectedItem("User-defined");
            updateInterpolationRangeBox((int) Float.parseFloat(value));
            userFreq.setText(value);
            userFreq.setEnabled(true);
            newFreq = (int) Float.parseFloat(value);
            setSelectedCpuFreq(Integer.toString(newFreq) + " Hz");
            powerInfo.setCurrentCpuFrequency(newFreq);
            updateOscillatorBox(selectedCpuFreq, rowValues.get(table.getOscillatorColumnIndex()));
            oscillatorFreqBox.setSelectedItem(rowValues.get(table.getFrequencyColumnIndex()));
        } else {
            String cpuFreq = rowValues.get(table.getCpuFreqColumnIndex());
            String[] splitResult = cpuFreq.split(" ");
            // Rewrites a trailing ".0" so the text matches the box labels, e.g. "16.0 MHz" splits
            // into "16.0" and "MHz", becomes "16 " and then "16 MHz".
            if (splitResult[0].endsWith(".0")) {
                splitResult[0] = splitResult[0].replace(".0", " ");
                cpuFreq = splitResult[0] + splitResult[1];
            }
            cpuFreqBox.setSelectedItem(cpuFreq);
            oscillatorBox.setSelectedItem(rowValues.get(table.getOscillatorColumnIndex()));
            oscillatorFreqBox.setSelectedItem(rowValues.get(table.getFrequencyColumnIndex()));
        }
        // The peripherals column is split on single spaces; selectIps ignores blank pieces.
        String[] peripherals = rowValues.get(table.getPeripheralsColumnIndex()).split(" ");
        selectIps(peripherals);

        // Bridge nodes are made non-editable when the MCU has bridges.
        if (enabledPeripheralsControl.isMcuWithBridge()) {
            for (Treenode node : treeView.getRootNodes()) {
                if (node.getElement().contains("Bridge")) {
                    node.setEditable(false);
                }
            }
        }

        // The extra-consumption column is value and unit, e.g. "0.5 mA": the text field, newConso
        // and the unit box all follow; duration is handled the same way.
        String[] extra = rowValues.get(table.getAdditionalConsumptionColumnIndex()).split(" ");
        userConsumptionText.setText(extra[0]);
        newConso = Float.valueOf(extra[0]);
        consumptionBox.setSelectedItem(extra[1]);
        String[] duration = rowValues.get(table.getDurationColumnIndex()).split(" ");
        stepDurationText.setText(duration[0]);
        newVal = Float.valueOf(duration[0]);
        durationBox.setSelectedItem(duration[1]);
        // These results are computed explicitly because the listeners skipped their own
        // recomputation while duplicatePropertyOnGoing was true.
        float computeConso = computeStepAverageCurrent();
        float computeIddaConso = computeStepIddaCurrent();
        float peripheralsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(), getVcoreRange(), getCpuFreq(), getVdd());

        setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(computeConso), computeConso, ConversionUnit.consumptionStringConversion(computeIddaConso), getStepVdda());
        if (powerInfo.isPythonMcu()) {
            List<Float> iddConsumptions = computePythonStepCurrents();
            setIddStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(0)));
            setIdd18aonStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(1)));
            setIdd1v8StepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(2)));
        }
        float averageWithoutIPs = computeConso - peripheralsConsumption;
        PowerSmps powerSmps = PowerSmps.getPowerSmps();

        if (powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() && (powerSmps.getConsumptionWithoutSmps() != 0)) {
            String smpsConsumptionPart = " (" + PowerMsg.get().WITHOUT_SMPS + " " + ConversionUnit.consumptionStringConversion(powerSmps.getConsumptionWithoutSmps()) + ")";
            stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs) + smpsConsumptionPart);
        } else
            stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs));

        // Unlike updateAverageCurrentValue, the peripheral breakdown here uses the high-precision
        // conversion.
        String total = ConversionUnit.consumptionStringConversionHighPrecision(peripheralsConsumption);
        String digital = ConversionUnit.consumptionStringConversionHighPrecision(digitalConsumption);
        String analog = ConversionUnit.consumptionStringConversionHighPrecision(analogConsumption);

        stepIPConsumptionValue.setText(total + "  (A: " + analog + " - D: " + digital + ")");

        refreshEnableDisableAllButton();
        float cpuFreq = ConversionUnit.frequencyFloatConversion(rowValues.get(table.getCpuFreqColumnIndex()));

        checkIPsConsumption(peripheralsConsumption, cpuFreq);

        setLatestResult(computeConso);

        // Cobra MCUs repeat the oscillator listener's "ALL_IPs_ON" handling, since the replay ran
        // with duplication on.
        if(powerInfo.isCobraMcu() && selectedOscillator != null) {
            if(selectedOscillator.contains("ALL_IPs_ON")) {
                Traces.debugTrace("[PowerStepDialog/listenerForOscillatorBox] here");
                for (Treenode node : treeView.getRootNodes()) {
                    node.setEditable(false);
                }
                treeView.disableAll();
                boundSupport.firePropertyChange("Oscillator Changed", "", selectedOscillator);
                setDisableAllButton(false);
                setEnableAllButton(false);
            } else {
                for (Treenode node : treeView.getRootNodes()) {
                    node.setEditable(true);
                }
                updateAverageCurrentValue();
                ipIsEnabled = false;
                refreshEnableDisableAllButton();
            }
        }
        duplicatePropertyOnGoing = false;
    }

    // TaMax, or wattage, is computed from the current and the selected Vdd and shown rounded to
    // two digits.
    void setLatestResult(Float idd) {
        taMaxOrWattage = SharedServices.calculateTaMax(idd, selectedVdd);
        stepTaMaxOrWattageValue.setText(Compute.round2Digits(taMaxOrWattage, 2));
    }

    private void setBlueColor(JLabel label) {
        label.setForeground(STGraphicChart.DarkBlue.getColor());
    }

    // Python MCUs keep all three IP buttons off. Otherwise Enable All is on while fewer IPs are
    // enabled than the tree holds, and Disable All while at least one is enabled, both requiring a
    // mode. In edit mode the first refresh with every green peripheral enabled turns pinout import
    // off and clears editStep.
    void refreshEnableDisableAllButton() {
        if (powerInfo.isPythonMcu()) {
            buttonEnableAll.setEnabled(false);
            buttonDisableAll.setEnabled(false);
            buttonImportPinout.setEnabled(false);
            return;
        }
        int numberOfIpsEnabled = countIpsEnabledInPCC(treeView.getRootNodes(), treeView.getRootNodes().size());
        int nbOfIpsInPccTree = treeView.countIpsInPCCTree();

        if (numberOfIpsEnabled < nbOfIpsInPccTree && nbOfIpsInPccTree > 0 && isModeSelected())
            buttonEnableAll.setEnabled(true);
        else {
            buttonEnableAll.setEnabled(false);
            buttonImportPinout.setEnabled(false);
        }
        if (numberOfIpsEnabled > 0 && isModeSelected())
            buttonDisableAll.setEnabled(true);
        else
            buttonDisableAll.setEnabled(false);

        // "xx" is passed as the peripheral to skip, so every green peripheral is checked unless
        // one is named "xx".
        if (areAllGreenPeripheralsExceptLastChangedEnabled("xx") && editStep) {
            buttonImportPinout.setEnabled(false);
            editStep = false;
        }
    }

    void refreshImportButton(String ipName, int prefix) {

        // For each pinout peripheral contained in the changed IP's name: enabling it when every
        // other green peripheral is already on turns import off, and disabling it turns import on
        // for series other than the one tested by name. A "REMOVE_ALL" event with prefix 8
        // re-enables import when the pinout name matches a tree peripheral.
        List<String> usedPeripheralsInPinout = SharedServices.usedPeripheralsInPinoutForPcc();
        List<String> gpiosUsed = powerInfo.getUsedGpiosList();
        for (String gpio : gpiosUsed)
            usedPeripheralsInPinout.add(gpio);

        for (String ipPinout : usedPeripheralsInPinout) {
            if (ipName.contains(ipPinout) && isPeripheralEnabled(prefix) && areAllGreenPeripheralsExceptLastChangedEnabled(ipName)) {
                buttonImportPinout.setEnabled(false);
                int numberOfIpsEnabled = countIpsEnabledInPCC(treeView.getRootNodes(), treeView.getRootNodes().size());
                int nbOfIpsInPccTree = treeView.countIpsInPCCTree();
            }
            if (!powerInfo.getSeries().equals("STM32MP1") && ipName.contains(ipPinout) && !isPeripheralEnabled(prefix)) {
                buttonImportPinout.setEnabled(true);
            }
            if (ipName.contains("ADD_ALL") && (prefix == 9) && !usedPeripheralsInPinout.isEmpty()) {
                if (isPeripheralMatchPccPinout(ipPinout)) {
                }
            }
            if (!powerInfo.getSeries().equals("STM32MP1") && ipName.contains("REMOVE_ALL") && (prefix == 8) && !usedPeripheralsInPinout.isEmpty()) {
                if (isPeripheralMatchPccPinout(ipPinout)) {
                    buttonImportPinout.setEnabled(true);
                }
            }
        }
    }

    // Returns false at the first green peripheral, other than currentPeripheral, with no selected
    // mode or itself unselected. Roots are searched on most MCUs, label children on H7 or MP1
    // MCUs. An empty green set, or green names missing from the tree, give true.
    boolean areAllGreenPeripheralsExceptLastChangedEnabled(String currentPeripheral) {
        Set<String> greenList = treeView.getGreenPeripherals();
        List<Treenode> rootNodesList = treeView.getRootNodes();
        for (String greenPeripheral : greenList) {
            for (Treenode periphNode : rootNodesList) {
                String nodeType = periphNode.getType();
                String name = periphNode.getElement();
                if (!powerInfo.isH7OrMp1Mcu()) {
                    if (name.equals(greenPeripheral) && !name.equals(currentPeripheral)) {
                        boolean isPeripheralEnabled = false;
                        if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
                            int childCount = periphNode.getChildCount();
                            for (int index = 0; index < childCount; index++) {
                                Treenode treeNode = (Treenode) periphNode.getChildAt(index);
                                if (treeNode.isSelected())
                                    isPeripheralEnabled = true;
                            }
                        } else if (nodeType.equalsIgnoreCase("peripher")) {
                            if (periphNode.isSelected())
                                isPeripheralEnabled = true;
                        }
                        if (!isPeripheralEnabled) {
                            return false; //green peripheral is disabled
                        }
                    }
                } else {
                    if (nodeType.equalsIgnoreCase("label")) {
                        int domainsNumber = periphNode.getChildCount();
                        for (int domainIndex = 0; domainIndex < domainsNumber; domainIndex++) {
                            Treenode peripheralNode = (Treenode) periphNode.getChildAt(domainIndex);
                            String peripheralNodeType = peripheralNode.getType();
                            String peripheralNodeName = peripheralNode.getElement();
                            if (peripheralNodeName.equals(greenPeripheral) && !peripheralNodeName.equals(currentPeripheral)) {
                                boolean isPeripheralEnabled = false;
                                if (peripheralNodeType.equalsIgnoreCase("peripher_withmodes")) {
                                    int modesNumber = peripheralNode.getChildCount();
                                    for (int modeIndex = 0; modeIndex < modesNumber; modeIndex++) {
                                        Treenode modeNode = (Treenode) peripheralNode.getChildAt(modeIndex);
                                        if (modeNode.isSelected())
                                            isPeripheralEnabled = true;
                                    }
                                } else if (peripheralNodeType.equalsIgnoreCase("peripher")) {
                                    if (peripheralNode.isSelected())
                                        isPeripheralEnabled = true;
                                }
                                if (!isPeripheralEnabled) {
                                    return false; //green peripheral is disabled
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    boolean isPeripheralMatchPccPinout(String pinoutName) {
        // Substring search over peripheralsList, which countIpsEnabledInPCC fills.
        boolean status = false;
        for (String pccName : peripheralsList) {
            if (pccName.contains(pinoutName)) {
                status = true;
                break;
            }
        }
        return status;
    }

		

		
		/**
		 * return true if an enabled peripheral is matching with the pcc or ioc enabled peripherals list
		 */
		boolean isAnyMatchPccPinout() {
			
			// Unlike isPeripheralUsedInPinout, this compares against the tree's green peripherals;
			// the inner break only ends the scan for one pinout name, and the result stays true
			// once set.
			List<String> usedPeripheralsInPinout = SharedServices.usedPeripheralsInPinoutForPcc();
			
			//add the used GPIOs as well to the check
			List<String> gpiosUsed = powerInfo.getUsedGpiosList();
			for(String gpio: gpiosUsed) {
				usedPeripheralsInPinout.add(gpio);
			}
			
			boolean status = false;

			for(String pinoutName : usedPeripheralsInPinout) {

					Set<String> treeViewPeripherals = treeView.getGreenPeripherals();
					for(String pccName : treeViewPeripherals) {
						if(pccName.contains(pinoutName)) {
							status = true;
							break;
						}
					}
			}
			return status;
		}
		
		/**
		 * return true if a peripheral is enabled, otherwise it returns false
		 */
		boolean isPeripheralEnabled(int prefix) {
			
			// Only prefix 1 means enabled; every other value, not only 0, gives false.
			boolean status = false;
			switch(prefix) {
				case 0: 
					status = false;
					break;
				case 1: 
					status = true;
					break;	
			}
			return status;
		}
		
		/**
		 * return true if the peripheral is part of the enabled peripherals
		 */
		boolean check1Peripheral(String peripheralName) {
			
			// True when any enabled peripheral name contains the given name as a substring.
			boolean status = false;
			
			Set<String> enabledPeripherals = enabledPeripheralsControl.getEnabledPeripherals();
			
			for(String ipNameInPccTree : enabledPeripherals) {
				if(ipNameInPccTree.contains(peripheralName)) {
					status = true;
				}
			}

			return status;
		}
		
		/**
		 * update the Average Current Value (average current, IP consumption,...) in the Step's zone
		 */
		void updateAverageCurrentValue() {
			// Full recompute. computeStepAverageCurrent already includes the peripherals, so
			// "without IPs" is average minus peripheral consumption, e.g. 1200 - 200 = 1000. The
			// second peripheral computation also leaves analogConsumption and digitalConsumption
			// matching the list shown.
			float averageCurrent = computeStepAverageCurrent();
			float iddaCurrent = computeStepIddaCurrent();
			float peripheralConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(),
			getVcoreRange(), getCpuFreq(), getVdd());
			float averageWithoutIPs = averageCurrent - peripheralConsumption;
			
			
			setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(averageCurrent), 
				averageCurrent, ConversionUnit.consumptionStringConversion(iddaCurrent), getStepVdda());
			
			if(powerInfo.isPythonMcu()) {
				List<Float> iddConsumptions = computePythonStepCurrents();			
				setIddStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(0)));
				setIdd18aonStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(1)));
				setIdd1v8StepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(2)));
			}
			
			PowerSmps powerSmps = PowerSmps.getPowerSmps();
			if(powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() && (powerSmps.getConsumptionWithoutSmps() != 0) ) {
				String smpsConsumptionPart = " (" + PowerMsg.get().WITHOUT_SMPS+ " " + ConversionUnit.consumptionStringConversion(powerSmps.getConsumptionWithoutSmps()) + ")";
				stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs) + smpsConsumptionPart);
			} else {
				stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs));
			}
			
			String total = ConversionUnit.consumptionStringConversion(peripheralConsumption);
			String digital = ConversionUnit.consumptionStringConversion(digitalConsumption);
			String analog = ConversionUnit.consumptionStringConversion(analogConsumption);
			stepIPConsumptionValue.setText(total + "  (A: " + analog + " - D: " + digital + ")");
					
			// H7 and MP1 MCUs skip the button refresh here; their buttons are refreshed by the
			// tree-event path.
			if(!powerInfo.isH7OrMp1Mcu()) {
				refreshEnableDisableAllButton();
			}
			
			checkIPsConsumption(peripheralConsumption, ConversionUnit.frequencyFloatConversion(getCpuFreq()));
			checkCompatibilityWithBattery(averageCurrent);
			setLatestResult(averageCurrent);
		}
		
		// Zeroes every result field and the analog/digital totals; used when the interpolation
		// range goes back to the placeholder.
		void resetAverageCurrentValue() {
			String initialNullConsumption = ConversionUnit.consumptionStringConversion(0.0F);
			setAverageStepConsumptionValue(initialNullConsumption, 0, initialNullConsumption, 0);
			if(powerInfo.isPythonMcu()) {
				setIddStepConsumptionValue("0.0");
				setIdd18aonStepConsumptionValue("0.0");
				setIdd1v8StepConsumptionValue("0.0");
			}
			
			stepConsumptionWithoutIPsValue.setText(initialNullConsumption);
			analogConsumption = (float) 0.0;
			digitalConsumption = (float) 0.0;
			stepIPConsumptionValue.setText(initialNullConsumption + "  (A: " +
					initialNullConsumption + " - D: " + initialNullConsumption + ")");	
		}

		/**
		 * return the number of selected instances of 1 peripheral
		 * e.g. ADC -> ADC1 IN1 + ADC1 IN2 => 2.
		 */
		private int countSelectedPeripheral(List<String> listOfPeriph, String peripheralName) {
			// Counts every entry containing the name as a substring, so a group name counts each
			// of its instances.
			int occurenceNb=0;
			for(String currentPeripheral : listOfPeriph) {
				if(currentPeripheral.contains(peripheralName)) {
					occurenceNb++;
				}
			}
			return occurenceNb;
		}
		
		/**
		 * Takes in input a peripheral, check if it is in the analog peripherals list and if yes,
		 * checks the selected number of this peripheral
		 * 
		 * @param peripheralName
		 * @return number of peripherals with analog consumption selected
		 */
		private int countAnalogAndMultiInstancePeriphSelected(String peripheralName) {
			// Peripherals without a group name count 0; otherwise the count is taken over
			// peripherChecked as last rebuilt.
			int nbOfPeriphSelected = 0;
			
			String analogAndMultiInstancePeriph = analogAndMultiInstancePeriphList.getPeriphName(peripheralName);
			if(!analogAndMultiInstancePeriph.isEmpty()) {
				nbOfPeriphSelected = countSelectedPeripheral(peripherChecked, analogAndMultiInstancePeriph);
			}
			
			return nbOfPeriphSelected;
		}
		
		/**
		 * update the Average Current Value (average current, IP consumption,...) in the Step's zone
		 * when the given peripheral is selected or unselected
		 * 
		 * @param isSelected
		 * @param peripheralName
		 */
		private void updateAverageCurrentValue(boolean isSelected, String peripheralName) {
			// Incremental update for one peripheral toggle, starting from a full recompute.
			// Selecting adds its analog value, any RF or Sub-GHz extra, and its digital value
			// unless a shared multi-instance digital applies. Unselecting subtracts them with a
			// floor of zero. Example: analog 50 and digital 20, not grouped, turn an average of
			// 1000 into 1070.
			float selectedIPsConsumption = 0.0F;
			float analogIPConsumption = powerInfo.getAnalogConsumption(peripheralName);
			float digitalIPConsumption = 0.0F;
			String modeName = getModeName();
			String rangeName = getVcoreRange();

			String cpuFreqWithUnit = getCpuFreq();
			float cpuMhzFrequency = ConversionUnit.frequencyMHzFloatConversion(cpuFreqWithUnit);
			float averageCurrent = computeStepAverageCurrent();
			float iddaCurrent = computeStepIddaCurrent();
			
			int multiInstanceAndAnalogPeriphSelectedNb = countAnalogAndMultiInstancePeriphSelected(peripheralName);
			boolean keepDigitalConsoFlag = !SharedServices.removeDigitalConso(peripheralName, false, peripherChecked,
					multiInstanceAndAnalogPeriphSelectedNb);
			
			float digitalPeripheralsConso = digitalConsumption;
			float analogPeripheralsConso = analogConsumption;
			
			// Without a range, the peripheral total and this peripheral's digital value stay 0, so
			// only analog and RF parts change.
			if(rangeName != null) {
				selectedIPsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), modeName,
						rangeName, cpuFreqWithUnit, getVdd());
				digitalIPConsumption = powerInfo.getDigitalConsumption(peripheralName);
			}
				
			if(isSelected) {
				ipIsEnabled = true;
				selectedIPsConsumption += analogIPConsumption;
				averageCurrent += analogIPConsumption;
				analogPeripheralsConso += analogIPConsumption;
				
				// Only one radio pane contributes, tested in the order BLE, Zigbee, Thread. The
				// STOP0, STOP1 or STOP2 text in the peripheral name and the SMPS-or-not range
				// choose the value, and for BLE the STOP2 case is taken only when not
				// isTinyDoryMcu.
				if(powerInfo.isMcuWithRf()) {
					if(powerInfo.getBlePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if((!powerInfo.isTinyDoryMcu()) && peripheralName.contains("STOP2")) {  // means: BLE without SMPS
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(!powerInfo.isTinyDoryMcu() && peripheralName.contains("STOP2")) {   // means: BLE with SMPS
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithThread() && powerInfo.getThreadPane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
							}
						}
					}
				}
				
				if(powerInfo.isBeeMcu() && isSubghz(peripheralName)) {  // means: Subghz RX or TX
					if(peripheralName.contains("Tx")) {
						analogPeripheralsConso += powerInfo.getSubghzConsumptionWithTx();
						selectedIPsConsumption += powerInfo.getSubghzConsumptionWithTx();	
						averageCurrent += powerInfo.getSubghzConsumptionWithTx();	
					} else if(peripheralName.contains("Rx")) {
						analogPeripheralsConso += powerInfo.getSubghzConsumptionWithRx();
						selectedIPsConsumption += powerInfo.getSubghzConsumptionWithRx();	
						averageCurrent += powerInfo.getSubghzConsumptionWithRx();	
					}
				}
				
				// Digital consumption is added for a peripheral outside any selected group, or
				// when removeDigitalConso reports it must be kept.
				if((multiInstanceAndAnalogPeriphSelectedNb==0) || (keepDigitalConsoFlag)) {
					averageCurrent += digitalIPConsumption;
					selectedIPsConsumption += digitalIPConsumption;
					digitalPeripheralsConso += digitalIPConsumption;
				}					
			} else {
				ipIsEnabled = false;
				if(powerInfo.isMcuWithRf()){
					if(powerInfo.getBlePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(!powerInfo.isTinyDoryMcu() && peripheralName.contains("STOP2")) {  // means: BLE without SMPS
								// On unselect, an RF or Sub-GHz value replaces the table analog
								// value as the amount to subtract.
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(!powerInfo.isTinyDoryMcu() && peripheralName.contains("STOP2")) {  // means: BLE with SMPS
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithThread() && powerInfo.getThreadPane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
							}
						}
					}
				}
				
				if(isSubghz(peripheralName)) {  // means: Subghz RX or TX
					if(peripheralName.contains("Tx")) {
						analogIPConsumption = powerInfo.getSubghzConsumptionWithTx();
					} else if(peripheralName.contains("Rx")) {
						analogIPConsumption = powerInfo.getSubghzConsumptionWithRx();
					}
				}
				
				// Each total is clamped at zero so rounding or mismatched values never show a
				// negative current.
				selectedIPsConsumption = Math.max(0.0F, selectedIPsConsumption - analogIPConsumption);
				averageCurrent = Math.max(0.0F, averageCurrent - analogIPConsumption);
				analogPeripheralsConso = Math.max(0.0F, analogPeripheralsConso - analogIPConsumption);
				
				// Digital is subtracted when fewer than two instances of the group remain counted,
				// or when it must be kept per peripheral.
				if((multiInstanceAndAnalogPeriphSelectedNb<2) || (keepDigitalConsoFlag)) {
					averageCurrent = Math.max(0.0F, averageCurrent - digitalIPConsumption);
					selectedIPsConsumption = Math.max(0.0F, selectedIPsConsumption - digitalIPConsumption);
					digitalPeripheralsConso = Math.max(0.0F, digitalPeripheralsConso - digitalIPConsumption);
				}
			}
			
			setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(averageCurrent),
					averageCurrent, ConversionUnit.consumptionStringConversion(iddaCurrent), getStepVdda());
			
			if(powerInfo.isPythonMcu()) {
				List<Float> iddConsumptions = computePythonStepCurrents();
				setIddStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(0)));
				setIdd18aonStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(1)));
				setIdd1v8StepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(2)));
			}
			
			String selectedIPsConsumptionString = ConversionUnit.consumptionStringConversion(selectedIPsConsumption);
			String digitalPeripheralsConsoString = ConversionUnit.consumptionStringConversion(digitalPeripheralsConso);
			String analogPeripheralsConsoString = ConversionUnit.consumptionStringConversion(analogPeripheralsConso);
			stepIPConsumptionValue.setText(selectedIPsConsumptionString + "  (A: " + analogPeripheralsConsoString + " - D: " + digitalPeripheralsConsoString + ")");
			
			// The MHz frequency is multiplied back by 1E6, e.g. 80 becomes 8.0E7, before
			// comparison with the maximum CPU frequency.
			checkIPsConsumption(selectedIPsConsumption, cpuMhzFrequency * 1E6F);
			refreshEnableDisableAllButton();
			// TaMax, or the wattage where setLatestResult is overridden, follows the adjusted
			// average current, so it tracks each select and unselect.
			setLatestResult(averageCurrent);
		}

    // redFlag records whether the current exceeds the datasheet maximum, but fuchsia text and the
    // tooltip appear only when that maximum is above 0. Otherwise the value is light blue, with
    // Idda and Vdda appended unless the Idda text equals "0 nA". The battery check runs whenever
    // the source is Battery.
    void setAverageStepConsumptionValue(String averageCurrent, float consumption, String iddaConsumption, float vdda) {
        float maxCurrent = powerInfo.getDatasheetMaxCurrent();
        redFlag = (consumption > maxCurrent);
        if (redFlag && (maxCurrent > 0)) {
            String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);
            averageStepConsumptionValue.setForeground(STGraphicChart.Fuchsia.getColor());
            maxCurrentStr = maxCurrentStr.replaceFirst("\\.0", "");
            averageStepConsumptionValue.setText(averageCurrent);
            averageStepConsumptionValue.setToolTipText(PowerMsg.get().EXTRA_CONSUMPTION_TOOLTIP + maxCurrentStr);
        } else {
            averageStepConsumptionValue.setForeground(STGraphicChart.LightBlue.getColor());
            if (!iddaConsumption.equals("0 nA")) {
                averageStepConsumptionValue.setText(averageCurrent + " (" + PowerMsg.get().IDDA + ": " + iddaConsumption
                        + " " + PowerMsg.get().AT_MESSAGE + " " + PowerMsg.get().VDDA + ": " + vdda + "V)");
            }
            else {
                averageStepConsumptionValue.setText(averageCurrent);
            }
            averageStepConsumptionValue.setToolTipText("");
        }
        if (getVoltageSource().equalsIgnoreCase("Battery")) {
            checkCompatibilityWithBattery(consumption);
        }
    }

    // Python-only result rows; the three setters are fed from computePythonStepCurrents indexes 0,
    // 1 and 2.
    void setIddStepConsumptionValue(String iddCurrent) {
        iddStepConsumptionValue.setText(iddCurrent);
        iddStepConsumptionValue.setToolTipText("");
    }

    void setIdd18aonStepConsumptionValue(String idd18aonCurrent) {
        idd18aonStepConsumptionValue.setText(idd18aonCurrent);
        idd18aonStepConsumptionValue.setToolTipText("");
    }

    void setIdd1v8StepConsumptionValue(String idd1v8Current) {
        idd1v8StepConsumptionValue.setText(idd1v8Current);
        idd1v8StepConsumptionValue.setToolTipText("");
    }

    // Shows a two-line message on the given label pair in one colour.
    private void displayWarning(String line1, String line2, Color textColor, JLabel label1, JLabel label2) {
        label1.setForeground(textColor);
        label2.setForeground(textColor);
        label1.setText(line1);
        label2.setText(line2);
    }

    // Blanks the pair with single spaces. When pair 1-2 is cleared while 3-4 still holds text,
    // that message moves up, light blue if its length matches the IP warning and fuchsia if it
    // matches a battery warning, and pair 3-4 is blanked.
    private void removeWarning(JLabel label1, JLabel label2) {
        label1.setText(" ");
        label2.setText(" ");

        if (label1.equals(warningLabel1) && (warningLabel3.getText().length() > 1)) {
            if (warningLabel3.getText().length() == ipWarningLength) {
                displayWarning(warningLabel3.getText(), warningLabel4.getText(), STGraphicChart.LightBlue.getColor(), warningLabel1, warningLabel2);
            } else if (warningLabel3.getText().length() == batteryWarning1Length
                    || warningLabel3.getText().length() == batteryWarning2Length) {
                displayWarning(warningLabel3.getText(), warningLabel4.getText(), STGraphicChart.Fuchsia.getColor(), warningLabel1, warningLabel2);
            }
            removeWarning(warningLabel3, warningLabel4);
        }
    }

    // Runs only for one series. The IP warning appears when peripherals consume current and the
    // CPU frequency differs from the maximum. It goes to pair 3-4 when a battery warning already
    // holds pair 1-2, else to pair 1-2, and is later found again by its text length to be removed.
    void checkIPsConsumption(float periphConsumption, float cpuFreq) {
        String series = powerInfo.getSeries().toUpperCase();
        if (series.contentEquals("STM32F2")) {
            float maxCPUFreq = powerInfo.getMaxCPUFreq();
            if ((periphConsumption > 0) && (cpuFreq != maxCPUFreq)) {
                if (!ipWarningUsed) {
                    if (batteryWarningUsed) {
                        if (warningLabel1.getText().length() == batteryWarning2Length
                                || warningLabel1.getText().length() == batteryWarning1Length) {
                            ipWarningUsed = true;
                            displayWarning(PowerMsg.get().IP_WARNING_MSG_LINE1, PowerMsg.get().IP_WARNING_MSG_LINE2, STGraphicChart.LightBlue.getColor(), warningLabel3, warningLabel4);
                        }
                    } else {
                        ipWarningUsed = true;
                        displayWarning(PowerMsg.get().IP_WARNING_MSG_LINE1, PowerMsg.get().IP_WARNING_MSG_LINE2, STGraphicChart.LightBlue.getColor(), warningLabel1, warningLabel2);
                    }
                }
            } else {
                if (batteryWarningUsed) {
                    if (warningLabel3.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    } else if (warningLabel1.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    }
                } else {
                    if (warningLabel1.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    } else if (warningLabel3.getText().length() == ipWarningLength) {
                        ipWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    }
                }
            }
        }
    }

    // A set battery is compared after scaling its total maximum continuous current by 1,000,000.
    // An exceeded maximum or a maximum of 0 with Battery as source composes a warning and records
    // its length. The message avoids the pair holding the IP warning; otherwise an existing
    // battery warning is found by length and removed.
    @Override
    public void checkCompatibilityWithBattery(float consumption) {
        String warningMessageLine1 = "";
        String warningMessageLine2 = "";
        String batteryName = PowerBattery.getPowerBattery().getName();
        boolean batteryWarningToBeDisplay = false;
        /* for SMPS in OFF mode */
        String batteryContCurrentString = "";
        if (!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
            float batteryTotalMaxContinuous = PowerBattery.getPowerBattery().getBatteryTotalMaxContinuous();
            float batteryMaxValue = batteryTotalMaxContinuous * 1000000;
            boolean isBatteryTheVoltageSource = getVoltageSource().equalsIgnoreCase("Battery");
            if ((batteryMaxValue > 0) && (consumption > batteryMaxValue) && isBatteryTheVoltageSource) {
                batteryContCurrentString = ConversionUnit.consumptionStringConversion(batteryMaxValue);
                warningMessageLine1 = PowerMsg.get().CONSO_HIGHER_THAN_MAX_MESSAGE + " " + PowerMsg.get().CURRENT_MESSAGE + " (" + batteryContCurrentString + ") " + PowerMsg.get().OF_BATTERY_SELECTION_MESSAGE;
                batteryWarning1Length = warningMessageLine1.length();
                batteryWarningToBeDisplay = true;
            } else if ((batteryMaxValue == 0) && (isBatteryTheVoltageSource)) {
                warningMessageLine1 = PowerMsg.get().MAX_VALUE_NULL_MESSAGE;
                warningMessageLine2 = PowerMsg.get().NO_GARANTEE_MESSAGE;
                batteryWarning2Length = warningMessageLine1.length();
                batteryWarningToBeDisplay = true;
            }

            if (batteryWarningToBeDisplay) {
                if (ipWarningUsed) {
                    if (warningLabel1.getText().length() == ipWarningLength) {
                        batteryWarningUsed = true;
                        displayWarning(warningMessageLine1, warningMessageLine2, STGraphicChart.Fuchsia.getColor(), warningLabel3, warningLabel4);
                    } else if (warningLabel3.getText().length() == ipWarningLength) {
                        batteryWarningUsed = true;
                        displayWarning(warningMessageLine1, warningMessageLine2, STGraphicChart.Fuchsia.getColor(), warningLabel1, warningLabel2);
                    }

                } else {
                    batteryWarningUsed = true;
                    displayWarning(warningMessageLine1, warningMessageLine2, STGraphicChart.Fuchsia.getColor(), warningLabel1, warningLabel2);
                }
            } else {
                if (ipWarningUsed) {
                    if (warningLabel3.getText().length() == batteryWarning1Length
                            || warningLabel3.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    } else if (warningLabel1.getText().length() == batteryWarning1Length
                            || warningLabel1.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    }
                } else {
                    if (warningLabel1.getText().length() == batteryWarning1Length
                            || warningLabel1.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel1, warningLabel2);
                    } else if (warningLabel3.getText().length() == batteryWarning1Length
                            || warningLabel3.getText().length() == batteryWarning2Length) {
                        batteryWarningUsed = false;
                        removeWarning(warningLabel3, warningLabel4);
                    }
                }
            }
        }
        /* For SMPS in OFF mode */
        if (PowerSmps.getPowerSmps().isUsed()) {
            if ((powerStepDialogSmps.getSmpsModeComboBox() != null)
                    && (powerStepDialogSmps.getSmpsModeComboBox().getItemCount() > 0)
                    && powerStepDialogSmps.getSmpsModeComboBox().getSelectedItem().equals("OFF")) {
                powerStepDialogSmps.displayWarning(batteryContCurrentString);
            } else {
                powerStepDialogSmps.removeWarning(batteryContCurrentString);
            }
        }
    }

    // Looks up the analog supply current for the current selections, with both frequencies
    // truncated to int.
    float computeStepIddaCurrent() {
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
        return powerInfo.getIddaConsumption(getModeName(),
                getVdd(),
                getVcoreRange(),
                getMemoryName(),
                getOscillatorName(),
                (int) oscillatorFreqValue,
                (int) cpuFreqValue);
    }

    // The placeholder is reported as NOT_USED, so a step saved without an SMPS choice reads as not
    // using it.
    public String getModeSmps() {
        String mode = powerStepDialogSmps.getSmpsModeComboBox().getSelectedItem().toString();
        if (mode.equals(PowerMsg.get().CHOOSE_ITEM)) {
            mode = PowerMsg.get().NOT_USED;
        }
        return mode;
    }

    // Same lookup as the Idda current but returns the Vdda voltage at the current temperature.
    float getStepVdda() {
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
        
        return powerInfo.getOneUseCaseVdda(getVdd(),
                powerInfo.getTemperature(),
                getMemoryName(),
                getVcoreRange(),
                getModeName(),
                getOscillatorName(),
                (int)oscillatorFreqValue,
		(int)cpuFreqValue);
    }

    // Sums configuration current, selected peripherals, user extra, and an RF pane extra for STOP
    // modes. With interpolation the configuration current comes from the oscillator and user
    // frequency; otherwise a PowerStep built from the selections is looked up. The SMPS conversion
    // applies before the RF extra is added.
    @Override
    public float computeStepAverageCurrent() {
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());

        float configConsumption;
        if (isInterpolationEnabled()) {
            configConsumption = powerInfo.getInterpolatedConsumption(selectedOscillator,
                    Float.parseFloat(userFreq.getText()));
        } else {
            String mode = getModeName();
            Float vdd = getVdd();
            String scale = getVcoreRange();
            String memory = getMemoryName();
            Integer cpuFrequency = (int)cpuFreqValue;
            String clockConfig = getOscillatorName();
            Integer clockSourceFrequency = (int)oscillatorFreqValue;
            PowerStep step = new PowerStep(9999, mode, vdd, scale, memory,
                    cpuFrequency.toString(),
                    clockConfig, clockSourceFrequency.toString(),
                    null, "", "", "", 0.0F, "", "","");
             configConsumption = powerInfo.getConfigConsumption(step);
        }
        PowerSmps powerSmps = PowerSmps.getPowerSmps();
        if (powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() && (!powerSmps.getMode().equals("NOT_USED"))) {
            configConsumption = powerSmps.computeStepConsumptionWithSmpsWithoutPeripherals(configConsumption, getVcoreRange());
        }
        float selectedIPsConsumption = computeSelectedPeripheralConsumption(
                        getPeripherChecked(),
                        getModeName(),
                        getVcoreRange(),
                        getCpuFreq(),
                        getVdd());

        // Rebuilds userConsumption from the text field, so typed but not yet committed text is
        // included.
        updateUserConsumption();

        float userConsumptionValue = ConversionUnit.consumptionFloatConversion(userConsumption);

        // Add extra consumption value for BLE/Thread/Zigbee.
        if (!powerInfo.isMcuWithRf() || !isModeSelected()) {
            // No RF or no RF mode selected.
        } else if (powerInfo.getBlePane().isUsed()) {
            if (!powerInfo.isTinyDoryMcu() && selectedMode.equals("STOP2")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
                } else {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
                }
            } else if (selectedMode.equals("STOP1")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
                } else {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
                }
            } else if (selectedMode.equals("STOP0")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
                } else {
                    configConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
                }
            }
        } else if (powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) {
            if (selectedMode.equals("STOP2")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
                } else {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
                }
            } else if (selectedMode.equals("STOP1")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
                } else {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
                }
            } else if (selectedMode.equals("STOP0")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
                } else {
                    configConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
                }
            }
        } else if (powerInfo.isMcuWithThread() && powerInfo.getThreadPane().isUsed()) {
            if (selectedMode.equals("STOP2")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
                } else {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
                }
            } else if (selectedMode.equals("STOP1")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
                } else {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
                }
            } else if (selectedMode.equals("STOP0")) {
                if (selectedRange.contains("SMPS")) {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
                } else {
                    configConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
                }
            }
        }
        return configConsumption + selectedIPsConsumption + userConsumptionValue;
    }

    // Builds the same PowerStep as the average-current path and returns the three Python supply
    // currents in the order the result rows expect.
    @Override
    public List<Float> computePythonStepCurrents() {
        float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
        float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
        String mode = getModeName();
        Float vdd = getVdd();
        String scale = getVcoreRange();
        String memory = getMemoryName();
        Integer cpuFrequency = (int)cpuFreqValue;
        String clockConfig = getOscillatorName();
        Integer clockSourceFrequency = (int)oscillatorFreqValue;
        PowerStep step = new PowerStep(9999, mode, vdd, scale, memory,
                    cpuFrequency.toString(),
                clockConfig, clockSourceFrequency.toString(),
                null, "", "", "", 0.0F, "", "", "");
        List<Float> configConsumptions = powerInfo.getPythonConfigConsumption(step);
        return configConsumptions;
    }

    // An empty field counts as zero in the selected unit, e.g. "" with "mA" gives "0 mA" and "2.5"
    // gives "2.5 mA".
    void updateUserConsumption() {
        if (userConsumptionText.getText().isEmpty()) {
            userConsumption = "0 " + consumptionBox.getSelectedItem().toString();
        } else {
            userConsumption = userConsumptionText.getText() + " " + consumptionBox.getSelectedItem().toString();
        }

    }

	/*
	 * Computes the total consumption corresponding to the selected peripheral.
	 */
	public float computeSelectedPeripheralConsumption(
			List<String> listOfPeripherals, String modeName,
			String vcoreRange, String cpuFreq, Float vdd) {

		// For each peripheral, the digital value (scaled by CPU MHz) and the analog value are
		// added to the total, plus any RF or Sub-GHz extra. For RF peripherals the analog field
		// takes the pane value instead of the table analog value. The fields are reset first, so
		// each call recomputes them.
		float peripheralsTotalConsumption = 0;
		this.analogConsumption = 0;
		this.digitalConsumption = 0;
		int removalCounter = 0;
		String currentAnalogAndMultiInstancePeriph = "";

		for (String currentPeripheral : listOfPeripherals) {

			String backupAnalogAndMultiInstancePeriph = currentAnalogAndMultiInstancePeriph;
			currentAnalogAndMultiInstancePeriph = analogAndMultiInstancePeriphList
					.getPeriphName(currentPeripheral);
			// removalCounter counts consecutive entries of the same group. When more than one
			// instance is selected, the second and later lose their digital value if
			// removeDigitalConso says so; e.g. three instances in a row keep one digital
			// contribution.
			if (!backupAnalogAndMultiInstancePeriph
					.equals(currentAnalogAndMultiInstancePeriph)) {
				removalCounter = 0;
			}
			int nbOfMultiInstanceAndAnalogPeriphIsSelected = countAnalogAndMultiInstancePeriphSelected(currentPeripheral);
			boolean removeDigitalConso = SharedServices.removeDigitalConso(
					currentPeripheral, true, peripherChecked,
					nbOfMultiInstanceAndAnalogPeriphIsSelected);

			float cpuMhzFrequency = ConversionUnit.frequencyMHzFloatConversion(cpuFreq);

			// Get Peripheral consumptions.
			float peripheralDigitalConsumption = powerInfo
					.getPeripheralDigitalConsumption(modeName, vcoreRange,
							currentPeripheral, cpuMhzFrequency, vdd);
			float peripheralAnalogConsumption = powerInfo
					.getPeripheralAnalogConsumption(modeName, vcoreRange,
							currentPeripheral, vdd);
			// Total consumption
			peripheralsTotalConsumption += peripheralDigitalConsumption
					+ peripheralAnalogConsumption;

			if (powerInfo.isMcuWithRf() && powerInfo.getBlePane().isUsed()
					&& this.isRfWithSmps(currentPeripheral)) {
				if (!powerInfo.isTinyDoryMcu()
						&& currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop1();

				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithSmpsStop0();

				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.getBlePane().isUsed()
					&& this.isRfWithoutSmps(currentPeripheral)) {
				if (!powerInfo.isTinyDoryMcu()
						&& currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getBlePane()
							.getConsumptionWithoutSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithZigbee()
					&& powerInfo.getZigbeePane().isUsed()
					&& this.isRfWithSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithZigbee()
					&& powerInfo.getZigbeePane().isUsed()
					&& this.isRfWithoutSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getZigbeePane()
							.getConsumptionWithoutSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithThread()
					&& powerInfo.getThreadPane().isUsed()
					&& this.isRfWithSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithSmpsStop0();
				}
			} else if (powerInfo.isMcuWithRf()
					&& powerInfo.isMcuWithThread()
					&& powerInfo.getThreadPane().isUsed()
					&& this.isRfWithoutSmps(currentPeripheral)) {
				if (currentPeripheral.contains("STOP2")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop2();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop2();
				} else if (currentPeripheral.contains("STOP1")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop1();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop1();
				} else if (currentPeripheral.contains("STOP0")) {
					this.analogConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop0();
					peripheralsTotalConsumption += powerInfo
							.getThreadPane()
							.getConsumptionWithoutSmpsStop0();
				}
			} else {
				// Default case: add the peripheral analog consumption.
				this.analogConsumption += peripheralAnalogConsumption;

			}

			// Digital consumption case.
			if (nbOfMultiInstanceAndAnalogPeriphIsSelected > 1) {
				removalCounter++;
				if (removalCounter > 1 && removeDigitalConso) {
					peripheralsTotalConsumption -= peripheralDigitalConsumption;
				} else {
					this.digitalConsumption += peripheralDigitalConsumption;
				}
			} else {
				this.digitalConsumption += peripheralDigitalConsumption;
			}

			/*
			 * Computes the total consumption for beemcu boards to add Tx and Rx
			 * consumption from subghz to peripheralsTotalConsumption.
			 */
			if (isSubghz(currentPeripheral)) {
				if (currentPeripheral.contains("Tx")) {
					this.analogConsumption += powerInfo
							.getSubghzConsumptionWithTx();
					peripheralsTotalConsumption += powerInfo
							.getSubghzConsumptionWithTx();
				} else if (currentPeripheral.contains("Rx")) {
					this.analogConsumption += powerInfo
							.getSubghzConsumptionWithRx();
					peripheralsTotalConsumption += powerInfo
							.getSubghzConsumptionWithRx();
				}
			}
		}

		return peripheralsTotalConsumption;
	}

	/**
	 * Returns true when the peripheral is an RF one and the selected range is
	 * an SMPS Range1.
	 */
	private boolean isRfWithSmps(final String peripheralName) {
		// Any name containing "BLE" qualifies, which covers the combined "BLE/ZIGBEE/THREAD" name;
		// the range must contain both "SMPS" and "Range1", e.g. "Range1-SMPS" qualifies but
		// "Range2-SMPS" does not.
		boolean status = false;

		if (powerInfo.isMcuWithRf() && this.isModeSelected()
				&& this.isRangeSelected() && peripheralName != null) {
			status = ((peripheralName.contains("BLE/ZIGBEE/THREAD") || peripheralName
					.contains("BLE"))
					&& this.selectedRange.contains("SMPS") && this.selectedRange
					.contains("Range1"));
		}

		return status;
	}

	/**
	 * Returns true when the peripheral is an RF one and the selected range is
	 * a non-SMPS Range1.
	 */
	private boolean isRfWithoutSmps(final String peripheralName) {
		// Same RF name test, with a "Range1" range that does not contain "SMPS".
		boolean status = false;

		if (powerInfo.isMcuWithRf() && this.isModeSelected()
				&& this.isRangeSelected() && peripheralName != null) {
			status = ((peripheralName.contains("BLE/ZIGBEE/THREAD") || peripheralName
					.contains("BLE"))
					&& !this.selectedRange.contains("SMPS") && this.selectedRange
					.contains("Range1"));
		}

		return status;
	}

	/**
	 * This function returns true if the mcu in use has SubGHz feature and that
	 * the peripheral is a SubGHz one.
	 *
	 * @param peripheralName
	 *            a String corresponding to the peripheral under test.
	 * @return a boolean corresponding to previous conditions.
	 */
	private boolean isSubghz(final String peripheralName) {
		// Only bee MCUs, and only names containing "SUBGHZ:"; the Tx or Rx part of the name then
		// picks the consumption value.
		boolean status = false;

		if (powerInfo.isBeeMcu() && peripheralName != null
				&& peripheralName.contains("SUBGHZ:")) {
			status = true;
		}

		return status;
	}

	// Current sizes of the two panes, in the index order of the LEFT_ and RIGHT_ constants, so
	// they can be passed back to buildSubPanels.
	@Override
	public int[] getSizes() {
		return new int[] { getLeftPane().getWidth(),
				getLeftPane().getHeight(), getPeripheralsPanel().getWidth(),
				getPeripheralsPanel().getHeight() };
	}

	// DMIPS is the fetch-type factor times the CPU frequency divided by 1,000,000, e.g. 1.25 at
	// 80000000 gives 100. One series caps this through capF1Dmips, and another counts it only for
	// DMIPS-capable modes and compliant fetch type or oscillator, else 0.
	@Override
	public float calculateStepDmips() {

		String fetchType = getMemoryName();
		float cpuFrequency = ConversionUnit.frequencyFloatConversion(getCpuFreq());
		int cpuFrequencyValue = (int) cpuFrequency;
		float stepDmips = 0;
		float dmipsFactor = powerInfo.getDmipsFactor(fetchType);

		if (powerInfo.getSeries().contentEquals("STM32F1")) {
			stepDmips = Calculation.capF1Dmips((dmipsFactor * cpuFrequencyValue) / 1000000f);
		} else if (powerInfo.getSeries().contentEquals("STM32L4")) {
			if (Calculation.isPowerModeWithDmips(getModeName())
					&& Calculation.isFetchTypeOrOscillatorDmipsCompliant(fetchType,
							getOscillatorName())) {
				stepDmips = (dmipsFactor * cpuFrequencyValue) / 1000000f;
			}
		} else {
			stepDmips = (dmipsFactor * cpuFrequencyValue) / 1000000f;
		}

		return stepDmips;
	}

	// Validates the additional consumption when committed (including on focus loss): unparsable
	// text shows a dialog and reverts to newConso, while a total above the datasheet maximum shows
	// a warning and sets redFlag. setValue and a full recompute follow either way.
	private class FormattedAdditionalConsumptionField extends
			JFormattedTextField {
		private static final long serialVersionUID = -3498508635573236905L;

		public FormattedAdditionalConsumptionField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {

			String newValue = getText();
			float oldConso = newConso;
			float averageCurrent;
			float maxCurrent = powerInfo.getDatasheetMaxCurrent();

			redFlag = false;
			final String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);
			// Computed before parsing, yet it already includes the new text, because
			// computeStepAverageCurrent rebuilds userConsumption from the field.
			averageCurrent = computeStepAverageCurrent();

			try {
				newConso = Float.valueOf(newValue);
				final String userAdditionalConsoUnit = (String) consumptionBox
						.getSelectedItem();
				// scales currents according to the selected unit
				if (userAdditionalConsoUnit.matches("mA")) {
					maxCurrent = (maxCurrent / 1000000f);
					averageCurrent = (averageCurrent / 1000000f);
				} else { // current in uA
					maxCurrent = (maxCurrent / 1000f);
					averageCurrent = (averageCurrent / 1000f);
				}
				if (averageCurrent > maxCurrent) {
					// Displays a warning message in the dialog box.
					String textToDisplay = PowerMsg.get().CONSO_LESS_THAN_MAX_MESSAGE
							+ " ("
							+ maxCurrentStr
							+ ")\n"
							+ PowerMsg.get().REDUCE_STEP_CONSO_MESSAGE
							+ " " + maxCurrentStr;

					GuiUtils.showOptionDialog(frame, textToDisplay,
							PowerMsg.get().WARNING,
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
							Constant.ICON_IMAGE);
					averageCurrent = computeStepAverageCurrent();
					if (userAdditionalConsoUnit.matches("mA")) {
						averageCurrent = (averageCurrent / 1000000f);
					} else {
						averageCurrent = (averageCurrent / 1000f);
					}

					if (averageCurrent > maxCurrent) {
						redFlag = true;
					} else {
						redFlag = false;
					}

				}
			} catch (NumberFormatException e) {
				// Displays a message in the dialog box.
				String textToDisplay = PowerMsg.get().BAD_USER_CONSO_MESSAGE
						+ " : " + newValue + "\n"
						+ PowerMsg.get().INVALID_VALUE_MESSAGE + "\n"
						+ PowerMsg.get().REVERT_VALUE_MESSAGE + oldConso;
				GuiUtils.showOptionDialog(frame, textToDisplay,
						PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
				// Reverts to the old value.
				newConso = oldConso;
			}

			setValue(newConso);
			updateAverageCurrentValue();
		}

	}

	// Accepts an integer frequency inside the selected interpolation range, bounds included, e.g.
	// 20000000 against 4000000..16000000 reverts silently to the previous newFreq. Non-integer
	// text such as "8.5" shows a dialog and reverts. The result goes to the field and PowerInfo.
	private class FormattedUserCpuFrequencyField extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		public FormattedUserCpuFrequencyField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {

			String newValue = getText();
			int oldFreq = newFreq;

			try {
				newFreq = Integer.valueOf(newValue);

				/*
				 * Calculates the range selected.
				 */
				final String selectedRange = interpolationRangesBox
						.getSelectedItem().toString();

				/*
				 * Splits the Cpu frequency range on " -- " (including spaces).
				 */
				final String[] values = selectedRange.split(" -- ");
				/*
				 * Checks some boundaries entered.
				 */
				final Integer minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
				final Integer maxValue = (int) ConversionUnit.frequencyFloatConversion(values[1]);
				if ((minValue <= newFreq) && (newFreq <= maxValue)) {
					/*
					 * Stores the new frequency and notifies the listeners.
					 */
					setSelectedCpuFreq(Integer.toString(newFreq) + " Hz");
					boundSupport.firePropertyChange("CPU Frequency Changed",
							"", selectedCpuFreq);
				} else {
					newFreq = oldFreq;
				}

			} catch (NumberFormatException e) {
				// Creates a message in the dialog box.
				String textToDisplay = PowerMsg.get().BAD_FREQ_MESSAGE + " : "
						+ newValue + "\n" + PowerMsg.get().VALID_VALUE_MESSAGE
						+ "\n" + PowerMsg.get().REVERT_VALUE_MESSAGE + oldFreq;
				GuiUtils.showOptionDialog(frame, textToDisplay,
						PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
				// Reverts to the old value.
				newFreq = oldFreq;

			}
			setValue(newFreq);
			powerInfo.setCurrentCpuFrequency(newFreq);

		}
	}

	// Accepts durations above 0 and up to 100,000,000. A value outside that, or unparsable text,
	// shows a dialog and reverts to newVal, e.g. "0" reverts to 1.0. The second check sees the
	// already reverted value.
	private class FormattedStepDurationField extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		public FormattedStepDurationField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {

			String newValue = getText();
			float oldVal = newVal;
			try {
				newVal = Float.valueOf(newValue);
				if (newVal <= 0) {
					/* Creates a message in the dialog box. */
					String textToDisplay = PowerMsg.get().BAD_DURATION_MESSAGE
							+ " : "
							+ newVal
							+ "\n"
							+ PowerMsg.get().GREATER_THAN_ZERO_MESSAGE
							+ "\n"
							+ PowerMsg.get().REVERT_VALUE_MESSAGE
							+ oldVal;
					GuiUtils.showOptionDialog(frame, textToDisplay,
							PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
					/* Reverts to the old value */
					newVal = oldVal;
				}
				if (newVal > 100000000) {
					/* Displays a message in the dialog box. */
					String textToDisplay = PowerMsg.get().BAD_DURATION_MESSAGE
							+ " : "
							+ newVal
							+ "\n"
							+ PowerMsg.get().GREATER_THAN_HUNDRED_MILLION_MESSAGE
							+ "\n"
							+ PowerMsg.get().REVERT_VALUE_MESSAGE
							+ oldVal;
					GuiUtils.showOptionDialog(frame, textToDisplay,
							PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
					newVal = oldVal;
				}
			} catch (NumberFormatException e) {
				/* Creates a message in the dialog box. */
				String textToDisplay = PowerMsg.get().BAD_DURATION_MESSAGE
						+ " : " + newValue + "\n"
						+ PowerMsg.get().INVALID_VALUE_MESSAGE + "\n"
						+ PowerMsg.get().REVERT_VALUE_MESSAGE + oldVal;
				GuiUtils.showOptionDialog(frame, textToDisplay,
						PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);

				/* Reverts to the old value */
				newVal = oldVal;
			}
			setValue(newVal);
		}

	}

	// Lets package code fire or observe the same events the boxes use.
	PropertyChangeSupport getBoundSupport() {
		return this.boundSupport;
	}

	/**
	 * Special serialization handling: nothing is written.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
	}

	/**
	 * Special serialization handling: nothing is read.
	 */
	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}
}
