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

public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {

  private ActionListener listenerForCancelButton = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Cleared before closing so a caller reading getAddFlag() after the modal dialog returns
      // treats Cancel as "no step added".
      PowerStepDialog.this.addFlag = false;
      PowerStepDialog.this.close();
    }
  };

  private static final long serialVersionUID = -606346513132921020L;
  private static final String[] VOLTAGE_SOURCE_LIST = { "Battery", "Vbus" };
  
  /**
   * Indices into the int[] sizes passed to buildSubPanels; that array must hold at least four
   * entries in this order.
   */
  private static final int LEFT_PANEL_WIDTH = 0;
  private static final int LEFT_PANEL_HEIGHT = 1;
  private static final int RIGHT_PANEL_WIDTH = 2;
  private static final int RIGHT_PANEL_HEIGHT = 3;
  
  private static final String HTML_START_TAG = "<html><i>";
  private static final String HTML_END_TAG = "</i></html>";
  
  int initialY;
  int yPad;
  
  PowerStepDialogSmps powerStepDialogSmps;
  
  /*
   * Link with main frame
   */
  Frame frame;
  
  /*
   * Building blocs of dialog
   */
  PeripheralContainerTreeView treeView;
  
  JPanel configurationPanel;
  JPanel cpuOscillatorPanel;
  JPanel optionalSettingsPanel;
  private JPanel buttonPanel;
  JPanel peripheralsPanel;
  JPanel resultsPanel;
  private JPanel toolbarPanel;
  JPanel messageZone;
  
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
  
  /**
   * Static, so it points at the label of the most recently built dialog whose user passed
   * isUserAllowed(), and stays null until then.
   */
  private static JLabel useCasesNumberValueLabel;
  JTextField stepConsumptionWithoutIPsValue;
  JLabel warningLabel1;
  JLabel warningLabel2;
  JLabel warningLabel3;
  JLabel warningLabel4;
  String warningLabelLimitation;
  
  JTextField stepIPConsumptionValue;
  JLabel stepIPConsumptionLabel;
  JTextField stepTaMaxOrWattageValue;
  private JLabel userChoiceLabel;
  private JLabel interpolationRangesLabel;
  JLabel oscillatorFreqLabel;
  JLabel oscillatorLabel;
  private boolean addFlag;
  static PowerInfo powerInfo = PowerInfo.getPowerInfo();
  /**
   * Static: these values carry over from one dialog to the next until resetStaticValues() runs.
   */
  private static float newVal = (float) 1.0;
  private static float newConso = (float) 0.0;
  static int newFreq = 32000;
  private boolean redFlag = false;
  
  boolean batteryWarningUsed = false;
  private boolean ipWarningUsed = false;
  /**
   * Taken once, when the dialog is created, from the first line of the IP warning message.
   */
  private int ipWarningLength = PowerMsg.get().IP_WARNING_MSG_LINE1.length();
  private int batteryWarning1Length = 0;
  private int batteryWarning2Length = 0;
  
  float analogConsumption;
  float digitalConsumption;
  
  private String sequenceDuration;
  String userConsumption = "0 mA";
  
  PropertyChangeSupport boundSupport;
  
  private Vector nullVector;
  
  private List<String> peripherChecked;
  
  private ListOfPeripherals analogAndMultiInstancePeriphList;
  
  private String buttonAddOrOK;
  
  /*
   * Members that stores values selected by user
   */
  String selectedMode;
  String selectedRange;
  String selectedFetchType;
  Float selectedVdd;
  String selectedOscillator;
  private String currentOscillatorChoice;
  String selectedClockSourceFreq = ""; /*!< Oscillator frequency selected by user */
  String selectedCpuFreq = "";
  
  private String lastModeInSequence = "";
  private String lastRangeInSequence = "";
  private boolean checkTransitions = false;
  private String lastSmpsModeInSequence = "";
  private boolean checkSmpsTransitions = true;
  
  protected boolean editStep;
  
  private String context;
  
  boolean duplicatePropertyOnGoing = false;
  float taMaxOrWattage = 0;
  boolean ipIsEnabled = false;
  
  private JLabel useCasesMaxNumberValueLabel;
  
  boolean bridgeConsumptionReadyForUpdate = false;
  
  Set<String> domain1PeripheralsList;
  Set<String> domain2PeripheralsList;
  Set<String> domain3PeripheralsList;
  
  Set<String> enabledPeripheralsList;
  Set<String> peripheralsList;
  
  PeripheralService peripheralService = new PeripheralService();
  
  EnabledPeripheralController enabledPeripheralsControl;
  
  JToolBar stepDialogToolbar;
  
  boolean removing;

  /**
   * This constructor builds no panels, creates no PropertyChangeSupport and shows nothing; it only
   * sets up the layout offsets and the peripheral sets.
   */
  public PowerStepDialog() {
    analogAndMultiInstancePeriphList = new ListOfPeripherals();
    // An external SMPS MCU gets initialY 1 and yPad 3, any other MCU 6 and 6; the private
    // constructor repeats this choice, so keep the two in step.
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
    // The dialog is modal, so setVisible(true) blocks until it closes; editStep is cleared only
    // after the user has finished.
    this(frame, dialogTitle, buttonName, checkTransitions, lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
    buildSubPanels(sizes);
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
    this(frame, dialogTitle, buttonName, checkTransitions, lastModeInSequence, lastRangeInSequence, context, lastSmpsMode, checkSmpsTransitions);
    // Both flags are set before buildSubPanels so the build, including its updateModeBox call,
    // already runs in edit mode.
    editStep = true;
    duplicatePropertyOnGoing = true;
    buildSubPanels(sizes);
    
    // Fields are filled from the existing row before the dialog is shown.
    duplicateProperty(rowValues);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(frame);
    setVisible(true);
  }
  
  /**
   * Method use to create a dialog window
   */
  private PowerStepDialog(Frame frame, String dialogTitle, String buttonName, boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence, String context, String lastSmpsMode, boolean checkSmpsTransitions) { 
    
    // The true argument makes the dialog modal, which is why the public constructors block on
    // setVisible.
    super(frame, dialogTitle, true);
    this.lastModeInSequence = lastModeInSequence;
    this.lastRangeInSequence = lastRangeInSequence;
    lastSmpsModeInSequence = lastSmpsMode;
    this.context = context;
    buttonAddOrOK = buttonName;
    this.frame = frame;
    this.checkTransitions = checkTransitions;
    this.checkSmpsTransitions = checkSmpsTransitions;
    selectedMode = null;
    selectedRange = null;
    selectedFetchType = null;
    selectedOscillator = null;
    selectedClockSourceFreq = "";
    selectedCpuFreq = "";
    // selectedVdd is never null after construction; it starts at 0.0.
    setVdd((float)0.0);

    // The shared PowerInfo is fetched again and its current use case is cleared each time a dialog
    // opens.
    powerInfo = PowerInfo.getPowerInfo();
    powerInfo.resetCurrentUseCase();
    
    if (powerInfo.isMcuWithExternalSmps()){
      powerStepDialogSmps = new PowerStepDialogSmps(this);
      // With an external SMPS, the consumption without SMPS starts at 0 for every new dialog.
      PowerSmps.getPowerSmps().setConsumptionWithoutSmps(0); 
    }
    
    boundSupport = new PropertyChangeSupport(this);
    // The dialog listens to its own bound-property support, so a firePropertyChange on
    // boundSupport reaches this object's propertyChange.
    boundSupport.addPropertyChangeListener(this);
    
    nullVector = new Vector();
    
    peripherChecked = new ArrayList<String>();
    
    analogAndMultiInstancePeriphList = new ListOfPeripherals();
    setIconImage(Constant.ICON_IMAGE);
    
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
  
  /**
   * The three domain sets exist only for power-domain MCUs; on other MCUs they stay null, so check
   * the MCU type before using them.
   */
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
    return (SequenceTable) SharedServices.currentSequenceTable;
  }
  
  /**
   * With transitions checked, the list is reset and then limited to steps valid after the last
   * mode and range. The context is passed on only when the last mode contains "WU_FROM_STOP";
   * otherwise an empty context is used.
   */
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
  
  private boolean isWakeUpMode(String selectedMode) {
    // A null mode is not a wake-up mode; any mode starting with "WU" is.
    if (selectedMode==null) return false;
    return selectedMode.startsWith("WU");
  }
  
  /**
   * This method is use to remove objects's listener
   */
  void removeListeners() {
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
  
  protected void setEnableAllButton (boolean value) {
    buttonEnableAll.setEnabled(value);
    // Disabling Enable All also disables Import Pinout, but enabling it leaves Import Pinout
    // unchanged.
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
  
  /**
   * The internal list itself is returned, so callers see later changes to it.
   */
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
  public String getTaMax() {
    // Rounded to two decimal places before being returned as text.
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
  /**
   * Interpolation takes precedence over the category stored in PowerInfo. "NotInDatasheet" and
   * "Measurements" map to their labels, and any other value counts as in the datasheet table.
   */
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
  /**
   * Only newVal and newConso are reset; newFreq keeps its last value.
   */
  public static void resetStaticValues() {
    newVal = (float)1.0;
    newConso = (float)0.0;
  }
  
  /**
   * The order matters: leftPane and peripheralsPanel are created by the build calls, so they must
   * run before the sizes are applied. Packing happens before updateModeBox fills the mode box.
   */
  void buildSubPanels(int[] panelSizes) {
    buildToolBar();
    this.buildLeftPanel();
    this.buildPeripheralsPanel(panelSizes);
    Dimension leftPaneSize = new Dimension(panelSizes[LEFT_PANEL_WIDTH], panelSizes[LEFT_PANEL_HEIGHT]);
    // Dual-core MCUs ignore the passed left-panel size and use a fixed 370 x 730, scaled by
    // resizeInt.
    if(powerInfo.isDualCoreMcuType())
    	leftPaneSize = new Dimension(STGuiConst.resizeInt(370.0), STGuiConst.resizeInt(730.0));
    leftPane.setPreferredSize(leftPaneSize);
    leftPane.setMinimumSize(leftPaneSize); 
    
    Dimension rightPaneSize = new Dimension(panelSizes[RIGHT_PANEL_WIDTH], panelSizes[RIGHT_PANEL_HEIGHT]);
    peripheralsPanel.setPreferredSize(rightPaneSize);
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
    
    pack();
    updateModeBox();
  }
  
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
    // The IP buttons start disabled and are switched on later through setEnableAllButton,
    // setDisableAllButton and setImportPinoutButton.
    buttonEnableAll.setEnabled(false);
    
    buttonDisableAll = new JButton("Restore Default");
    // The text given to the constructor is replaced here, so "Disable All IPs" is what appears on
    // the button.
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
    
    // Explicit indices fix the left-to-right order: reset, IP buttons, then help.
    toolbarPanel.add(mainToolbar,0);
    toolbarPanel.add(stepDialogToolbar,1);
    toolbarPanel.add(helpToolBar,2);
    
  }
  
  void buildLeftPanel() {
    
    buildConfigurationPanel();
    buildCpuOscillatorPanel();
    buildOptionalSettingsPanel();
    buildResultsPanel();
    JPanel leftPanel = new JPanel();
    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
    leftPanel.add(configurationPanel);
    // powerStepDialogSmps is created only for external SMPS MCUs, so the same check guards its
    // use. Its panel sits between the configuration panel and the CPU/oscillator panel.
    if (powerInfo.isMcuWithExternalSmps()){
      leftPanel.add(powerStepDialogSmps.getPanel());
    }
    leftPanel.add(cpuOscillatorPanel);
    leftPanel.add(optionalSettingsPanel);
    leftPanel.add(resultsPanel);
    
    leftPane = new STScrollPane(leftPanel);
    
  }
  
  void buildMessageZone() {
    
    Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
    TitledBorder border = BorderFactory.createTitledBorder(borderLine, String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().WARNINGS_PANEL));
    // The default top border set here is then replaced by a top-and-bottom border; keep this order
    // or the bottom line is lost.
    setDefaultTitleBorder(border);
    border.setBorder(GraphicalSetting.getBlueMatteTopBottomBorder());
    
    // Blank placeholder text lets each of the four warning labels take up a line before any
    // warning is written into it.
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
    String username = System.getProperty("user.name");
    // The account name must match one of the cases exactly, including case, for the counters to be
    // shown.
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
  
  private void addUseCasesNumberDisplay() {
    JLabel useCasesNumberLabel = GraphicalSetting.createPlainFontLabel(PowerMsg.get().UC_LABEL + ": ");
    useCasesNumberValueLabel = GraphicalSetting.createPlainFontLabel("");
    // These labels are added before the horizontal glue, so they sit at the left of the button
    // row.
    buttonPanel.add(useCasesNumberLabel);
    buttonPanel.add(useCasesNumberValueLabel);

    JLabel useCasesMaxNumberLabel = GraphicalSetting.createPlainFontLabel(" Max: ");
    useCasesMaxNumberValueLabel = GraphicalSetting.createPlainFontLabel("");
    buttonPanel.add(useCasesMaxNumberLabel);
    buttonPanel.add(useCasesMaxNumberValueLabel);
  }
  
  public static void updateUseCasesNumberValue(int value) {
    // Does nothing until a dialog for an allowed user has created the label; after that it updates
    // the most recently created label.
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
    // The component name is always "Add", whatever text the button shows. The button starts
    // disabled.
    buttonOK.setName("Add");
    buttonOK.addActionListener(this.listenerForOkButton);
    buttonOK.setEnabled(false);
    
    JButton buttonCancel = new JButton(PowerMsg.get().CANCEL_BUTTON);
    buttonCancel.addActionListener(this.listenerForCancelButton);
    
    if (isUserAllowed())
      addUseCasesNumberDisplay();

    // The max label exists only when isUserAllowed() created it.
    if (useCasesMaxNumberValueLabel!=null)
      useCasesMaxNumberValueLabel.setText(String.valueOf(powerInfo.getNumberUseCases()));
    
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(buttonOK);
    buttonPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(10.0), 0)));
    buttonPanel.add(buttonCancel);
  }
    
  void buildConfigurationPanel() {
    
    // The combo boxes are initialised before initConfigurationPanel lays them out.
    initPowerModeBox();
    initRangeBox();
    initMemoryBox();
    initVddBox();
    initVoltageBox();
    
    initConfigurationPanel();
    
  }
   
  void setDefaultTitleBorder(TitledBorder titledBorder)
  {
    titledBorder.setBorder(GraphicalSetting.getBlueMatteTopBorder());
    titledBorder.setTitleJustification(GraphicalSetting.getBorderJustification());
    titledBorder.setTitleColor(GraphicalSetting.getBorderedPanelDefaultColor());
    titledBorder.setTitleFont(UIManager.getDefaults().getFont("Label.pccFont"));
  }
  
}
