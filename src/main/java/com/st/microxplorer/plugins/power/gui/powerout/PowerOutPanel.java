/*
 * Builds and drives the Swing panel where a user edits a sequence of power steps, checks the mode
 * transitions between neighbouring steps, and reads the resulting time, average current, DMIPS,
 * battery life and a chart. Button clicks, table double-clicks, plugin menu callbacks and
 * property-change events all funnel into a few methods. These change sequenceTable, push a
 * serialized action onto the UndoRedoManager and then call updateResults, which refreshes the
 * results area, the chart and the button states and re-runs both checkers. Checker outcomes are
 * kept as RED, GREEN or GRAY strings, which colour the table and checker borders, plus static
 * per-step arrays that other classes read through the static getters. Sequences are loaded from
 * and saved to .pcs property files through the shared SequenceFileProperties instance. The
 * constructor must run before any static getter, because it is what allocates those arrays.
 */
package com.st.microxplorer.plugins.power.gui.powerout;

import com.st.components.swing.GuiUtils;
import com.st.components.util.SortedProperties;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.gui.common.DisplayChangesFrame;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.gui.powerout.exampleeditor.Example;
import com.st.microxplorer.plugins.power.gui.powerout.exampleeditor.ExampleEditor;
import com.st.microxplorer.plugins.power.gui.stepdialog.IStepDialog;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialogFactory;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.SequenceFileProperties;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.StepFactory;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableFactory;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7Mp1;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.SequenceProperty;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UndoRedoManager;
import com.st.microxplorer.plugins.power.util.UserPreferences;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STLevelThreeButton;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STTopLevelButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTaskPane;
import org.jfree.chart.JFreeChart;

/**
 * ************************************************************************************************************
 * POWEROUTPANEL CLASS IMPLEMENTATION
 * <p>
 * This class allows building the gui of the *power* part where the graphs of the power mode and
 * IPs are proposed.
 * <p>
 * ************************************************************************************************************
 */
public final class PowerOutPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Owner of every dialog, file chooser and log window this panel opens. When it is null, the
     * constructor builds no widgets and does not fetch powerInfo.
     */
    private Frame frame;
    private JSplitPane mainPanel;
    /**
     * Parent power panel. It is registered as the listener of boundSupport, so it hears "Set
     * config to modified", and saveSequenceFile reads the sub-GHz radio settings from its view.
     */
    private PowerPanel powerPanelForSubGhz;
    /**
     * Step dialog opened by an add, edit or duplicate. updateStepDialogSizes reads its sizes, and
     * each of those actions sets this field back to null once the dialog has returned.
     */
    private transient IStepDialog dialogWindows;

    /**
     * Vertical box of button rows. The first row holds the bordered button panels. A second row,
     * holding only the transition checker panel, is added on the single operating-system value
     * tested in buildFirstPanelOfButtons.
     */
    private JPanel topLevelButtonsContainer;
    private JPanel topLevelButtons;


    /**
     * Row holding the chart-choice combo and its help icon; it sits above curvePanel and
     * resultPanel in the lower half of the split pane.
     */
    private JPanel secondLevelPanel;
    private JPanel resultPanel;
    private JPanel curvePanel;
    /**
     * Chart now shown inside curvePanel. updateResults removes it and adds a newly built one after
     * each change, so only one chart is attached at a time.
     */
    private JPanel graphPanel;

    /**
     * Bordered group for the load, save, delete, display and compare buttons; its inner panel is
     * what gets placed in topLevelButtons.
     */
    private transient BorderedPanel sequenceButtons;

    /**
     * Bordered group for the transition checker box, log button and, when a diagram exists for the
     * part, a help button. setCheckersBorderColor recolours it after every check.
     */
    private transient BorderedPanel transitionButtons;

    /**
     * Group for the SMPS checker; it is only built when the MCU has an external SMPS, so every use
     * of it sits behind that same test.
     */
    private transient BorderedPanel smpsButtons;
    private transient BorderedPanel stepButtons;
    private transient BorderedPanel exampleTopPanel;

    /**
     * Transition checker on/off box. isCheckerSelected reads it, so its state alone decides
     * whether transitions are checked, and updateChecker keeps it in step with the plugin menu
     * item.
     */
    private JCheckBox boxForTransitions;
    /**
     * SMPS checker box. updateResults disables it and clears it whenever SMPS is not used.
     */
    private JCheckBox boxForSmpsTransitions;
    /**
     * Chart kind chooser; its entries come from displayTypeList in the same order.
     */
    private JComboBox<?> displayComboBox;
    private JComboBox<?> barChartOptionComboBox;
    /**
     * Buttons that open the text built by the matching checker. They stay disabled until a check
     * over two or more steps has run.
     */
    private JButton logForTransitions;
    private JButton logForSmpsTransitions;
    private STTopLevelButton addStepButton;
    private JButton deleteStepButton;
    private JButton duplicateStepButton;
    private JButton upButton;
    private JButton downButton;
    /**
     * Opens the current sequence in a separate window, together with its chart and summary.
     */
    private JButton extDisplayButton;

    private JButton loadSequenceButton;
    private JButton saveSequenceButton;
    private JButton deleteSequenceButton;
    private JButton compareSequenceButton;


    private JButton undoButton;
    private JButton redoButton;

    private STTopLevelButton examplesButton;


    /**
     * Help icon describing chart interactions; it is enabled together with the display combo only
     * while the sequence has steps.
     */
    private JLabel helpLabelOnDisplay;
    private JLabel sequenceTemperatureValueLabel;
    private JLabel sequenceTotalTimeValueLabel;
    private JLabel averageCurrentValueLabel;
    private JLabel averageDMipsValueLabel;
    private JLabel lifeEstimationLabel;
    private JLabel lifeEstimationValueLabel;
    /**
     * Last average DMIPS computed by updateAverageDmipsLabel. getAverageDMipsResult reports it,
     * and it keeps its old value while the sequence is empty.
     */
    private float averageDmips;
    /**
     * Raw battery life value from Calculation. It is only formatted through ConversionUnit when
     * shown, and externalDisplay reuses it for the current sequence.
     */
    private float batteryLifeEstimation;

    /**
     * Formatted average current of the last non-empty sequence. It stays null until such a
     * sequence is shown and is not cleared when the sequence becomes empty.
     */
    private String averageCurrentTotalString;
    /**
     * Text report of the last transition check, one block per adjacent pair of steps. It is empty
     * when fewer than two steps were checked.
     */
    private String checkerLog;
    /**
     * SMPS counterpart of checkerLog, rebuilt by checkCurrentSmpsSequence and cleared by
     * updateSmpsChecker before each run.
     */
    private String checkerSmpsLog;
    /**
     * Last path loaded or saved; every file chooser preselects it. loadSequenceFile keeps example
     * files out of it.
     */
    private String strPathFile = PowerMsg.get().UNTITLED_FILENAME_MESSAGE;
    /**
     * SMPS checker outcome as RED, GREEN or GRAY. setSequenceBorderColor combines it with
     * checkerColor when an external SMPS exists.
     */
    private String checkerSmpsColor = "GRAY";
    /**
     * Transition checker outcome as RED, GREEN or GRAY. setCheckerColor maps any other string to
     * the default colour.
     */
    private String checkerColor = "GRAY";
    /**
     * Mode, range and SMPS mode of the step before the one being added or edited. prepareChecker
     * and prepareSmpsChecker fill them, and they are handed to the step dialog and to powerInfo so
     * the next step's choices can be restricted.
     */
    private String lastModeInSequence = "";
    private String lastRangeInSequence = "";
    private String lastSmpsModeInSequence = "";
    /**
     * Index 0 is the horizontal choice, which matches the initial verticalBar value of false and
     * the combo's initial selection.
     */
    private static final String[] BAR_CHART_ITEMS_LIST = {
            PowerMsg.get().HORIZONTAL_CHART_CHOICE, PowerMsg.get().VERTICAL_CHART_CHOICE};
    /**
     * Chart kinds stored in display and matched in updateSequenceDisplay. initDisplayTypes adds
     * them in this same order, but a combo selection is mapped back to a kind by name, not by
     * index.
     */
    private static final int ALL_STEPS_PLOT = 0;
    private static final int RUN_LP_PLOT = 1;
    private static final int RUN_LP_PIE3D = 2;
    private static final int ALL_MODES_PIE3D = 3;
    private static final int RUN_LP_AREA = 4;
    private static final int ALL_IPS = 5;
    private static final int DIGITAL_IPS = 6;
    private static final int MIXED_ANALOG_IPS = 7;
    private static final int TA_MAX_CTE = 8;



    /**
     * Title prefix tested on dialog titles. A title that starts with it skips the same-MCU
     * confirmation in loadStepsFromSequenceFile and suppresses the no-update-needed message.
     */
    private static final String LOAD="Load ";
    private static final String WARNING_WINDOW_TITLE_START="Warning:";

    /**
     * Per-step transition results. Each entry is indexed by the later step of a checked pair, and
     * true means allowed or not checked. The array is static so the static getters can read it
     * without an instance, and every new panel reallocates it.
     */
    private static boolean[] stepStatus;
    /**
     * Same scheme as stepStatus, filled by the SMPS checker.
     */
    private static boolean[] stepSmpsStatus;
    /**
     * Chart kind chosen in the display combo. It starts at the all-steps plot, matching the
     * combo's index 0.
     */
    private int display = ALL_STEPS_PLOT;
    /**
     * Per-step cell status, written by setCellStatus and after an edit. clearCellsStatusInStep
     * resets entries to 1000.
     */
    private static int[] cellStatusInStep;
    /**
     * Step dialog panel sizes remembered from the last confirmed dialog, so the next dialog opens
     * at the size the user left it.
     */
    private int stepDialogLeftPanelWidth;
    private int stepDialogLeftPanelHeight;
    private int stepDialogRightPanelWidth;
    private int stepDialogRightPanelHeight;
    /**
     * True when the IP bar charts are drawn vertically; the bar chart option combo sets it.
     */
    private boolean verticalBar = false;
    private STScrollPane sequenceScroll;
    /**
     * Builder of the main chart. getResultsChart exposes its latest chart, while externalDisplay
     * uses a builder of its own so this chart is not disturbed.
     */
    private GraphBuilderV2 graphBuilder;
    /**
     * Rebuilt by setSequenceBorderColor each time the colour changes, so the title text follows
     * whether the sequence is initial.
     */
    private TitledBorder sequenceTableBorderTitle;
    /**
     * Model of the selected MCU. Nearly every decision here, from the series-based layout to the
     * transition checks and use-case lists, goes through it.
     */
    private transient PowerInfo powerInfo;
    /**
     * Current sequence taken from SharedServices in buildSequenceObjects. Every step action,
     * checker run and result computation works on it.
     */
    private AbstractSequenceTable sequenceTable;
    /**
     * Properties read after SequenceFileProperties.fillInProperties and stored after setProperty
     * calls, so loading and saving here expect it to reflect that shared instance's contents.
     */
    private SortedProperties powerOutProperties;

    /**
     * Combo entries in display order. A selection's name is matched back to an entry without
     * regard to case.
     */
    private transient List<ResultsDisplayType> displayTypeList = new ArrayList<>();
    /**
     * Fires "Set config to modified" to the parent panel after each change the user makes.
     */
    private PropertyChangeSupport boundSupport;
    /**
     * Stack of serialized actions of the forms ADD, EDIT, DELETE, UP and DOWN. It is created on
     * the first buildAllPanels and emptied after a sequence file is loaded into the main table or
     * the sequence is deleted.
     */
    private transient UndoRedoManager undoRedoManager = null;
    /**
     * Created on the first click of the examples button and reused on later clicks.
     */
    private transient ExampleEditor exampleEditor;
    /**
     * Example most recently chosen in the editor; its name becomes the example panel title.
     */
    private Example exampleLoaded;

    /**
     * Constructor of the PowerOutPanel
     *
     * @param powerPanel
     *            parent power panel
     * @param frame
     *            frame where PowerOutPanel is embedded
     */
    public PowerOutPanel(PowerPanel powerPanel, Frame frame) {
        // Fetched first, since buildPowerOutPanel and the load paths later read the step count and
        // settings from these properties.
        powerOutProperties = SequenceFileProperties.getInstance().getProperties();

        this.frame = frame;
        this.powerPanelForSubGhz = powerPanel;
        // The parent panel is registered before anything can call setConfigToModified, so no
        // modification event is lost.
        this.boundSupport = new PropertyChangeSupport(this);
        boundSupport.addPropertyChangeListener(powerPanel);
        // The static arrays are allocated here, each with MAX_STEPS_NUMBER entries. A static
        // getter called before any panel has been constructed would find them null.
        stepStatus = new boolean[Constant.MAX_STEPS_NUMBER];
        stepSmpsStatus = new boolean[Constant.MAX_STEPS_NUMBER];
        // Every status starts as true, which the getters report as no failed transition.
        clearStepStatus();
        clearSmpsStepStatus();
        cellStatusInStep = new int[Constant.MAX_STEPS_NUMBER];
        // Offset 0 resets every entry of the cell status array.
        clearCellsStatusInStep(0);
        // Must run before buildAllPanels, because buildDisplayPanel fills the display combo from
        // this list.
        initDisplayTypes();
        // Widgets are built and powerInfo fetched only when a frame is given.
        if (frame != null) {
            powerInfo=PowerInfo.getPowerInfo();
            buildAllPanels();
        }
        // Defaults for the step dialog; later confirmed dialogs overwrite them through
        // updateStepDialogSizes.
        stepDialogLeftPanelWidth = Constant.STEP_DIALOG_LEFT_PANEL_WIDTH;
        stepDialogLeftPanelHeight = Constant.STEP_DIALOG_PANELS_HEIGHT;
        stepDialogRightPanelWidth = Constant.STEP_DIALOG_RIGHT_PANEL_WIDTH;
        stepDialogRightPanelHeight = Constant.STEP_DIALOG_PANELS_HEIGHT;
        // With an external SMPS, both dialog panels use the SMPS height constants instead of the
        // plain ones.
        if (powerInfo.isMcuWithExternalSmps() == true) {
            stepDialogLeftPanelHeight = Constant.STEP_DIALOG_PANELS_HEIGHT_SMPS;
            stepDialogRightPanelHeight = Constant.STEP_DIALOG_PANELS_HEIGHT_SMPS;
        }
        // Needs the built widgets. It sets each button's enabled state and tooltip from whether
        // the model is complete.
        enableButtons();
        // From here on, dashboard events reach propertyDashboardChange.
        powerInfo.setPropertyDashboardChangeListener(propertyDashboardChange);


    }

    /**
     * Initializes the list of all display types available
     */
    private void initDisplayTypes() {
        // The third argument shows the horizontal/vertical combo; of these entries, only the three
        // IP bar charts set it to true.
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().ALL_STEPS_PLOT_CHOICE, ALL_STEPS_PLOT, false));
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().RUN_LP_PLOT_CHOICE, RUN_LP_PLOT, false));
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().RUN_LP_PIE3D_CHOICE, RUN_LP_PIE3D, false));
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().ALL_MODES_PIE3D_CHOICE, ALL_MODES_PIE3D, false));
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().RUN_LP_AREA_CHOICE, RUN_LP_AREA, false));
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().ALL_IPS_CHOICE, ALL_IPS, true));
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().DIGITAL_IPS_CHOICE, DIGITAL_IPS, true));
        displayTypeList.add(new ResultsDisplayType(
                PowerMsg.get().MIXED_ANALOG_IPS_CHOICE, MIXED_ANALOG_IPS, true));
        // The TA max chart is offered only when junction temperature is not supported, so the list
        // ends up with either eight or nine entries.
        if(!PowerInfo.getPowerInfo().isJunctionTemperatureFeatureSupported())
        {
          displayTypeList.add(new ResultsDisplayType(
                  PowerMsg.get().TA_MAX_CHOICE, TA_MAX_CTE, false));
        }
    }

    /**
     * Returns the list of all displayable types
     *
     * @return
     *         ArrayList<String> list of Strings with all displayable types
     */
    private ArrayList<String> getDisplayTypeNames() {
        // Keeps the list order, so combo index 0 is the all-steps plot that buildDisplayPanel
        // selects by default.
        ArrayList<String> result = new ArrayList<>();
        for (ResultsDisplayType type : displayTypeList) {
            result.add(type.getName());
        }
        return result;
    }

    /**
     * Set the checker status of a given cell in the table
     * according to the result of the checker when the
     * transition is not compliant.
     *
     * @param index
     *            index of the step
     * @param value
     *            checker status
     */
    public static void setCellStatus(int index, int value) {
        // Accepts 0 up to MAX_STEPS_NUMBER - 1. An index of -1, or one equal to MAX_STEPS_NUMBER,
        // throws instead of writing.
        if ((index >= 0) && (index < Constant.MAX_STEPS_NUMBER)) {
            cellStatusInStep[index] = value;
        } else {
            throw new IllegalArgumentException("Wrong index passed as argument of PowerOutPanel.setCellStatus: " + index);
        }
    }

    /**
     * Return the chart computed for the current "powerSequence"
     *
     * @return
     *         JFreeChart the chart computed for the current "powerSequence"
     */
    public JFreeChart getResultsChart() {
        // Null when no curve panel was built, as happens when the constructor got no frame.
        if (graphBuilder != null)
            return graphBuilder.getChart();
        return null;
    }

    /**
     * Gets the value of the last average DMips calculated
     * corresponding to the value showed on GUI
     *
     * @return
     *         last average DMips result
     */
    public float getAverageDMipsResult() {
        return averageDmips;
    }

    /**
     * Gets the battery life estimation of the last results
     * displayed on GUI
     *
     * @return
     *         float the complete value of the battery
     *         lifetime estimation result
     */
    public float getBatteryLifeEstimation() {
        return batteryLifeEstimation;
    }

    /**
     * Gets the average current result of the last results
     * displayed on GUI
     *
     * @return
     *         String the total average current result
     */
    public String getAverageCurrentTotal() {
        return averageCurrentTotalString;
    }

    /**
     * removes all the rows from the sequence
     */
    public void cleanSequenceTable()
    {
    	// Empties the rows and resets both checker colours to GRAY, then repaints the borders.
    	// Undo history and the results area are left for the caller to refresh.
    	if (sequenceTable!=null)
    	{
	    	sequenceTable.removeAlItems();
	    	checkerColor = "GRAY";
	    	checkerSmpsColor = "GRAY";
	    	setSequenceBorderColor();
    	}
    }

    /**
     * Builds power out panel.
    */
    public void buildPowerOutPanel() {

        // Steps are loaded only when the model is complete. The results refresh at the end runs
        // either way.
        if (!powerInfo.isIncomplete()) {
            try {
                // The step count arrives as text. A value that fails to parse is only traced, and
                // the panel still refreshes.
                int nbSteps = Integer.parseInt(SharedServices.getNumberOfSteps());
                if (nbSteps > 0) {
                    // An import appends after the existing rows without asking. A normal load may
                    // first ask whether to keep or remove them.
                    if (SharedServices.importConfigStatus==true)
                    {
                    	importStepsFromConfigFile(nbSteps);
                    }
                    else
                    {
                    	loadStepsFromConfigFile(nbSteps, PowerMsg.get().LOAD_SEQ_WINDOW);
                    }
                } else {
                    // A count of zero or less empties the table instead.
                    cleanSequenceTable();
                }
            } catch (NumberFormatException e) {
                Traces.exceptionTrace("Error when converting number of steps in integer! Property may be corrupted in .ioc file.");
            }
            
        }
        // Always refreshes the results, so buttons, chart and checkers match whatever the table
        // now holds.
        updateResults();
        repaint();
    }

    /**
     * Builds the power out panel for the gui like
     * graphs, label etc.
     */
    private void buildAllPanels() {
        // Upper half of the split: buttons at the top, sequence table in the centre, notes at the
        // bottom.
        JPanel firstPanel = new JPanel();
        firstPanel.setLayout(new BorderLayout());
        // The buttons are built before the table, so the checker run inside enableChecker finds no
        // table yet and both colours stay GRAY.
        buildFirstPanelOfButtons();
        buildSequenceObjects();
        firstPanel.add(topLevelButtonsContainer, BorderLayout.NORTH);
        firstPanel.add(sequenceScroll, BorderLayout.CENTER);
        buildNotePanel(firstPanel);
        firstPanel.setBorder(null);

        // A single manager is kept for the panel's whole life, even if the panels are rebuilt.
        if(undoRedoManager == null)
        {
            undoRedoManager = new UndoRedoManager();
        }

        JPanel secondPanel = new JPanel();
        secondPanel.setLayout(new BorderLayout());
        // The display, results and curve panels must all exist before updateResults, which toggles
        // and fills all three.
        buildDisplayPanel();
        buildResultsPanel();
        buildCurvePanel();
        secondPanel.add(secondLevelPanel, BorderLayout.NORTH);
        secondPanel.add(curvePanel, BorderLayout.CENTER);
        secondPanel.add(resultPanel, BorderLayout.SOUTH);
        // The minimum size goes through STGuiConst scaling, so the lower half keeps some room when
        // the divider is dragged.
        secondPanel.setMinimumSize(new Dimension(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(150.0)));
        secondPanel.setBorder(null);

        setLayout(new BorderLayout());
        mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, firstPanel, secondPanel);
        add(mainPanel, BorderLayout.CENTER);
        // Initial divider position, in unscaled pixels.
        mainPanel.setDividerLocation(380);
        mainPanel.setBorder(null);

        SplitPaneUI splitPaneUI = mainPanel.getUI();
        // The divider thickness can only be set when the look and feel uses the basic split pane
        // UI; with any other UI the default divider stays.
        if (splitPaneUI instanceof BasicSplitPaneUI) {
            BasicSplitPaneUI basicUI = (BasicSplitPaneUI) splitPaneUI;
            BasicSplitPaneDivider divider = basicUI.getDivider();
            divider.setDividerSize(3);
        }
    }

    /**
     * Builds First Panel for Steps, MCU Mode, MCU Range,
     * Smps Mode (if External Smps used ), Checker for Transitions,
     * and Checker for Smps (if External Smps used).
     */
    private void buildFirstPanelOfButtons() {
    	topLevelButtonsContainer = new JPanel();
    	topLevelButtonsContainer.setLayout(new BoxLayout(topLevelButtonsContainer, BoxLayout.Y_AXIS));

        topLevelButtons = new JPanel();
        // Left-aligned flow, aligned on baseline, so bordered panels of different heights line up
        // in one row.
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        layout.setAlignOnBaseline(true);
        topLevelButtons.setLayout(layout);


        // Load Sequence Panel
        buildButtonSequencePanel();
        // Step Panel
        buildButtonStepPanel();
        // Checker Panel
        buildTransitionsPanel();



        // Examples panels
        if (powerInfo.isExamplesFeatureSupported()) {
            // buildExamplesPanel adds its own panel to topLevelButtons, so the examples group
            // comes before the step and sequence groups in the row.
            if (powerInfo.isDualCoreMcuType()) {
                // For dual-core parts the prefix is chosen by series. A series that matches
                // neither test leaves the prefix empty.
                String examplePanelName = "";
                if (powerInfo.getSeries().equals("STM32H7")) {
                    examplePanelName = PowerMsg.get().DUAL_CORE_STRING;
                } else if (powerInfo.getSeries().equals("STM32MP1")) {
                    examplePanelName = PowerMsg.get().MP1_STRING;
                }
                buildExamplesPanel(examplePanelName);
            } else {
                // Single-core parts use the product line as the examples button prefix.
                buildExamplesPanel(powerInfo.getLine());
            }
        }


        // Rigid areas keep a fixed gap between the bordered groups.
        topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());
        topLevelButtons.add( stepButtons.getPanel() );
        topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());
        topLevelButtons.add( sequenceButtons.getPanel() );
        topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());


        // Smps Panel
        if (powerInfo.isMcuWithExternalSmps()) {
            buildSmpsTransitionPanel();
            topLevelButtons.add( smpsButtons.getPanel() );
            topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());

        }

        topLevelButtonsContainer.add(topLevelButtons);
        // The transitions group is shown only for series that have a transition checker. It is
        // still built in every case, and enableChecker below still configures it.
        if (powerInfo.isTransitionCheckerSupported(powerInfo.getSeries())==true)
        {
            // on OS type 3 the transitions panel goes on its own row
            if (SharedServices.detectOSInUse() == 3)
            {
				JPanel transitionContainer = new JPanel();
				transitionContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
                transitionContainer.add(transitionButtons.getPanel() );
                topLevelButtonsContainer.add(transitionContainer);
            }
            else
                topLevelButtons.add( transitionButtons.getPanel() );
        }


        //Enable Buttons
        enableChecker();

    }

    /**
     * Builds Notes Panel on the 'Power Page' in the Application
     * on the Left Side.
     * @param firstPanel
     *                   first panel i.e. mainPanel containing the panels below
     */
    private void buildNotePanel(JPanel firstPanel) {

        // Preferences store whether the notes pane was collapsed, keyed by the string used below.
        UserPreferences preferences=UserPreferences.getInstance();

        JXTaskPane infoPane = new JXTaskPane();
        infoPane.setTitle(PowerMsg.get().SEQUENCE_INFORMATION_NOTES);

        JLabel informationNotes = new JLabel(PowerMsg.get().WELCOME_SEQUENCE_NOTE, SwingConstants.LEFT);
        infoPane.add(informationNotes);


        // The collapsed state is read from the stored preference, and the listener writes it back
        // whenever the user toggles the pane.
        infoPane.setCollapsed(preferences.get("SEQUENCE_INFO_COLLAPSED"));
        infoPane.addPropertyChangeListener(preferences.getInfoPaneCollapseListener("SEQUENCE_INFO_COLLAPSED"));

        // Notes sit under the sequence table in the upper half.
        firstPanel.add(infoPane, BorderLayout.SOUTH);
    }

    /**
     * Builds Smps Panel for Check On/Off(action listener)
     * and button Log ( output) with tool tip for Help
     */
    private void buildSmpsTransitionPanel() {
        smpsButtons = new BorderedPanel(PowerMsg.get().TRANSITIONS_SMPS_CHECKER_PANEL);

        boxForSmpsTransitions = new JCheckBox(PowerMsg.get().CHECKER_ON_BOX);
        // The listener is added before setSelected(true), so the selection fires it at build time
        // and switches powerInfo's SMPS checker flag on. No table exists yet at that moment, so no
        // check runs.
        boxForSmpsTransitions.addItemListener(checkerSmpsBoxListener);
        boxForSmpsTransitions.setSelected(true);
        logForSmpsTransitions = new JButton(PowerMsg.get().LOG_BUTTON);
        logForSmpsTransitions.addActionListener(logSmpsCheckerListener);
        // On the first build the table is still null, so the off tooltip is used.
        if (sequenceTable != null) {
            if (sequenceTable.getRowCount() > 1) {
                logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_ON_TOOLTIP);
            } else {
                logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_OFF_TOOLTIP);
            }
        } else {
            logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_OFF_TOOLTIP);
        }
        // Disabled until a check over two or more steps enables it.
        logForSmpsTransitions.setEnabled(false);

        STLevelThreeButton helpButtonSmpsChecker = new STLevelThreeButton(PowerMsg.get().HELP_PANEL);
        helpButtonSmpsChecker.setBorderPainted(false);
        // Each click opens a new non-modal dialog showing the SMPS state diagram; the dialog is
        // disposed when closed.
        helpButtonSmpsChecker.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JDialog imageFrame = new JDialog(frame, "STM32CubeMX PCC: " + PowerMsg.get().SMPS_CHECKER_STATE_DIAGRAM, false);
                imageFrame.add(new JLabel(PowerIconsList.SMPSChecker.getIcon()));
                imageFrame.pack();
                imageFrame.setVisible(true);
                imageFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            }
        });


        JComponent componentsArray[] = {boxForSmpsTransitions, logForSmpsTransitions, helpButtonSmpsChecker};
        // Components are laid out left to right in array order.
        smpsButtons.addHorizontaly(Arrays.asList(componentsArray));
    }

    /**
     * Builds Panel for below Buttons:
     * Load Sequence, Save Sequence, Delete Sequence,
     * Display Ext Sequence, and compare with an already saved sequence
     */
    private void buildButtonSequencePanel() {
        sequenceButtons = new BorderedPanel(PowerMsg.get().SEQUENCE);

        // Icon-only buttons sized by the shared icon constant; each listener only forwards to the
        // public method of the same action.
        loadSequenceButton = new JButton(PowerIconsList.Open.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        loadSequenceButton.addActionListener(actionLoadSequenceButton);
        saveSequenceButton = new JButton(PowerIconsList.Save.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        saveSequenceButton.addActionListener(actionSaveSequenceButton);
        deleteSequenceButton = new JButton(PowerIconsList.DeleteSequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        deleteSequenceButton.addActionListener(actionDeleteSequenceButton);
        deleteSequenceButton.setName("BUTTON_DELETE_SEQUENCE");
        extDisplayButton = new JButton(PowerIconsList.DisplaySequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        extDisplayButton.addActionListener(actionExtDisplayButton);
        compareSequenceButton =new JButton(PowerIconsList.CompareSequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        compareSequenceButton.addActionListener(actionCompareButton);



        JLabel helpLabelOnSequenceTable = new JLabel(PowerIconsList.Help.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        // The tooltip is wrapped in html so the message may carry markup and line breaks.
        helpLabelOnSequenceTable.setToolTipText("<html>" + PowerMsg.get().SEQ_TABLE_HELP_NOTE + "</html>");

        // Order in the array is the order on screen, with the help icon last.
        JComponent componentsArray[] = {loadSequenceButton, saveSequenceButton, deleteSequenceButton,extDisplayButton,compareSequenceButton,helpLabelOnSequenceTable};

        sequenceButtons.addHorizontaly(Arrays.asList(componentsArray));
    }

    /**
     * Builds Examples panel depending on PowerInfo model
     * eg. h7
     */
    private void buildExamplesPanel(String prefix)
    {


        // The title given here is later replaced by updateExamplePanelTitle once an example has
        // loaded.
        exampleTopPanel = new BorderedPanel("Sequence " + PowerMsg.get().EXAMPLES_STRING);
        examplesButton = new STTopLevelButton(prefix + " " + PowerMsg.get().EXAMPLES_STRING);
        exampleTopPanel.addHorizontaly(examplesButton);


        examplesButton.addActionListener(examplesListener);
        // The tooltip is swapped for a Vdd/temperature hint by enableAddStepButton while the model
        // is incomplete.
        examplesButton.setToolTipText(PowerMsg.get().EXAMPLE_BUTTON_TOOLTIP);
        // Adds itself to topLevelButtons, so topLevelButtons must exist before this is called.
        topLevelButtons.add(exampleTopPanel.getPanel() );

    }

    /**
     * Builds Panel with Buttons:
     * checker ON /OFF and Checker LOG (output)
     */
    private void buildTransitionsPanel() {
        transitionButtons= new BorderedPanel(PowerMsg.get().TRANSITIONS_CHECKER_PANEL);


        boxForTransitions = new JCheckBox(PowerMsg.get().CHECKER_ON_BOX);
        boxForTransitions.addItemListener(checkerBoxListener);
        logForTransitions = new JButton(PowerMsg.get().LOG_BUTTON);
        logForTransitions.addActionListener(logCheckerListener);
        // Disabled until a check over two or more steps enables it.
        logForTransitions.setEnabled(false);


        // The real family separates variants that share one series string, and the two paired
        // tests below depend on that.
        String realSeriesName = MxSystem.getMxMcu().getRealFamily();

        STLevelThreeButton helpButtonChecker = new STLevelThreeButton(PowerMsg.get().HELP_PANEL);
        // Set by any test below that attaches a diagram listener; it decides the layout used at
        // the end.
        boolean helpSupported = false;

        // Each matching test attaches a listener that opens its own state diagram, and marks help
        // as supported.
        if ((powerInfo.getSeries().equals("STM32L4")) &&
            (realSeriesName.contentEquals("STM32L4"))) {
            helpSupported = true;
            helpButtonChecker.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogWindow("L4 ", PowerIconsList.TransitionCheckerL4.getIcon());
                }
            });
        }
        if ((powerInfo.getSeries().equals("STM32WB"))) {
            helpSupported = true;
            helpButtonChecker.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Icon transitionStatesImage = PowerIconsList.TransitionCheckerWB.getIcon();
                    // A different diagram is chosen for the variant that powerInfo reports through
                    // isTinyDoryMcu.
                    if  (powerInfo.isTinyDoryMcu()==true)
                    {
                        transitionStatesImage=PowerIconsList.TransitionCheckerWBTiny.getIcon();
                    }

                    setDialogWindow("WB ", transitionStatesImage);
                }
            });
        }
        if ((powerInfo.getSeries().equals("STM32WL"))) {
            helpSupported = true;
            helpButtonChecker.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogWindow("WL ", PowerIconsList.TransitionCheckerWL.getIcon());
                }
            });
        }
        if ((powerInfo.getSeries().equals("STM32L4")) &&
            (realSeriesName.contentEquals("STM32L4+"))) {
            helpSupported = true;
            helpButtonChecker.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogWindow("L4+ ", PowerIconsList.TransitionCheckerL4Plus.getIcon());
                }
            });
        }

        if ((powerInfo.getSeries().equals("STM32L5"))) {
            helpSupported = true;
            helpButtonChecker.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogWindow("L5 ", PowerIconsList.TransitionCheckerL5.getIcon());
                }
            });
        }

        if ((powerInfo.getSeries().equals("STM32H7"))) {
            helpSupported = true;
            helpButtonChecker.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogWindow("H7 ", PowerIconsList.TransitionCheckerH7.getIcon());
                }
            });
        }

        // This test looks at the product line rather than the series.
        if (powerInfo.getLine().equals("STM32G0x1")) {
            helpSupported = true;
            helpButtonChecker.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogWindow("G0 ", PowerIconsList.TransitionCheckerL4.getIcon());
                }
            });
        }

        // The help button is placed only when some test matched. Otherwise spacer labels keep the
        // box and the log button apart.
        if (helpSupported) {
            JComponent componentsWithHelp[] = {boxForTransitions,logForTransitions,helpButtonChecker};
            transitionButtons.addHorizontaly(Arrays.asList(componentsWithHelp));
        } else {
            JLabel spaceBefore = GraphicalSetting.getRigidAreaLabel();
            JLabel spaceBetween = GraphicalSetting.getRigidAreaLabel();
            JLabel spaceAfter = GraphicalSetting.getRigidAreaLabel();
            JComponent componentsWithoutHelp[] = {spaceBefore,boxForTransitions,spaceBetween,logForTransitions,spaceAfter};
            transitionButtons.addHorizontaly(Arrays.asList(componentsWithoutHelp));
        }
    }

    /**
     *
     * Sets the transition State image in
     * the displayed Dialog Framework
     *
     * @param title
     *            prefix of the dialog title
     * @param image
     *            transition state image
     */
    private void setDialogWindow(String title, Icon image)
    {
        // Non-modal, so the user can keep editing while the diagram is open; the dialog is
        // disposed when closed.
        JDialog imageFrame = new JDialog(frame, "STM32CubeMX PCC: " + title + PowerMsg.get().MODES_TRANSITIONS_STATE_DIAGRAM, false);
        imageFrame.add(new JLabel(image));
        imageFrame.pack();
        imageFrame.setVisible(true);
        imageFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }


    /**
     * Enables for checkers (transitions and smps)
     * and sets to the correct status to update .pcs files.
     */
    private void enableChecker() {
        // The family name is uppercased so it matches the uppercase switch cases.
        String currentSeries=MxSystem.getMxMcu().getFamily().toUpperCase();
        boolean isTransitionCheckerBoxEnabled = false;

        // The transition colour is reset before any check. The switch decides whether the box is
        // usable and whether a check runs now.
        checkerColor = "GRAY";
        switch (currentSeries) {
            case "STM32WB":
            case "STM32WL":
            case "STM32L5":
            case "STM32G4":
            case "STM32L0":
            case "STM32L1": {
                isTransitionCheckerBoxEnabled = true;
                // checkCurrentSequence computes results only when the box is already selected;
                // otherwise it just sets GRAY.
                checkCurrentSequence();
                break;
            }

            case "STM32U5":
        	case "STM32WBA": {
                isTransitionCheckerBoxEnabled = true;
                checkCurrentSequence();
                break;
            }


            case "STM32H7": {
                isTransitionCheckerBoxEnabled = true;

                // Inside this case the test always holds, so both the panel and the box get the
                // limitation tooltip.
                if (currentSeries.equals("STM32H7"))
                {
                    transitionButtons.getPanel().setToolTipText(PowerMsg.get().TRANSITION_LIMITATION_H7);
                    boxForTransitions.setToolTipText(PowerMsg.get().TRANSITION_LIMITATION_H7);
                } else
                {
                    transitionButtons.getPanel().setToolTipText(null);
                    boxForTransitions.setToolTipText(null);
                }

                checkCurrentSequence();
                break;
            }

            // For this family, the SMPS checker is activated when an external SMPS exists. The
            // transition box is enabled for every die except the one compared below.
            case "STM32L4": {

                checkCurrentSequence();
                if (powerInfo.isMcuWithExternalSmps() == true) {
                    checkerSmpsColor = "GRAY";
                    checkCurrentSmpsSequence();
                    Traces.debugTrace("[PowerOutPanel/enableChecker] Acticate SMPS CHecker");

                    boxForSmpsTransitions.setEnabled(true);
                }

                // For the excluded die the box stays disabled and shows the tooltip that PowerInfo
                // supplies.
                if (!powerInfo.getDieNumber().equals("464")) {
                    isTransitionCheckerBoxEnabled = true;
                    checkCurrentSequence();
                } else {

                    boxForTransitions.setToolTipText(PowerInfo.getPowerInfo().displayTransitionCheckerTooltip());
                }
                break;
            }

            case "STM32G0": {
                // Enabled only for the tested line, and then only for dies other than the one
                // compared here.
                if ((PowerInfo.getPowerInfo().getLine().equals("STM32G0x1")) && (!powerInfo.getDieNumber().equals("466"))) {
                    isTransitionCheckerBoxEnabled = true;
                    checkCurrentSequence();
                } else {

                    boxForTransitions.setToolTipText(PowerInfo.getPowerInfo().displayTransitionCheckerTooltip());
                }
                break;
            }

            default: {

                // Every other family keeps the box disabled and shows the PowerInfo tooltip.
                boxForTransitions.setToolTipText(PowerInfo.getPowerInfo().displayTransitionCheckerTooltip());
                break;
            }

        }

           // Single place where the box's enabled state is applied, after the switch has decided
           // it.
           boxForTransitions.setEnabled(isTransitionCheckerBoxEnabled);
    }

    /**
     * updates smps checker
     */
    private void updateSmpsChecker() {

        // Called after the SMPS checkbox or its menu item changes; it expects the table to exist.
        int nbSteps = sequenceTable.getModel().getRowCount();

        // Cleared first. checkCurrentSmpsSequence rebuilds it when there are two or more steps.
        checkerSmpsLog = "";
        if (powerInfo.isMcuWithExternalSmps()) {
            if (powerInfo.isSmpsTransitionCheckerEnabled()) {
                checkCurrentSmpsSequence();
                // A log needs at least one transition, that is, at least two steps.
                if (nbSteps > 1) {
                    logForSmpsTransitions.setEnabled(true);
                    logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_ON_TOOLTIP);
                } else {
                    logForSmpsTransitions.setEnabled(false);
                    logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_OFF_TOOLTIP);
                }
            } else {
                // Checker off: the colour becomes GRAY, every SMPS status goes back to true and
                // the border is repainted.
                checkerSmpsColor = "GRAY";
                clearSmpsStepStatus();
                setSequenceBorderColor();
                logForSmpsTransitions.setEnabled(false);
            }
        }
    }

    /**
     * sets the all boolean values to true in the static array stepSmpsStatus
     */
    private static void clearSmpsStepStatus() {
        // Every entry set to true means no SMPS transition is flagged.
        for (int i = 0; i < Constant.MAX_STEPS_NUMBER; i++) {
            stepSmpsStatus[i] = true;
        }
    }

    /**
     * updates transitions checker
     *
     * @param sourceIsBox
     *            source from menu item or box
     * @param checkerIsSelected
     *            is the checker selected or not
     */
    private void updateChecker(boolean sourceIsBox, boolean checkerIsSelected) {

        // The row count decides whether a log can be offered.
        int nbSteps = sequenceTable.getModel().getRowCount();

        checkerLog = "";
        // The side that did not start the change is updated, so the box and the menu show the same
        // state. Setting the box from the menu path fires checkerBoxListener when its state
        // changes, and that runs this method again with sourceIsBox true.
        if (checkerIsSelected) {
            if (sourceIsBox == true) {
                PowerPluginView.transitionsCheckerMenuItem.setSelected(true);

            } else {
				boxForTransitions.setSelected(true);
			}
            boxForTransitions.setText(PowerMsg.get().CHECKER_ON_BOX);
            // With a single step, for example, the log stays disabled and the off tooltip explains
            // why.
            if (nbSteps > 1) {
                logForTransitions.setEnabled(true);
                logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_ON_TOOLTIP);
            }
            else
            {
                logForTransitions.setEnabled(false);
                logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_OFF_TOOLTIP);
            }
            // Re-runs the check now that the checker is on, which sets the colour, the statuses
            // and the log.
            checkCurrentSequence();
        }
        else
        {
            if (sourceIsBox == true)
            {
                PowerPluginView.transitionsCheckerMenuItem.setSelected(false);
            } else
                {
                boxForTransitions.setSelected(false);
            }
            boxForTransitions.setText(PowerMsg.get().CHECKER_OFF_BOX);

            logForTransitions.setEnabled(false);
            logForTransitions.setToolTipText(null );

            // Checker off: the colour becomes GRAY and every step status is reset to true, so no
            // row is flagged.
            checkerColor = "GRAY";
            clearStepStatus();
        }
        // Borders and buttons are refreshed because the duplicate button's availability depends on
        // the checker state.
        setSequenceBorderColor();
        enableButtons();
    }

    /**
     * listens at checking if the checker boxes are selected
     */
    private transient ItemListener checkerBoxListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // SELECTED maps to on and DESELECTED to off.
            boolean isSelected = (e.getStateChange() == ItemEvent.SELECTED);

            updateChecker(true, isSelected);
        }
    };

    /**
     * listens at checking if the checker smps is selected
     */
    private transient ItemListener checkerSmpsBoxListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            boolean isSelected = (e.getStateChange() == ItemEvent.SELECTED);

            // The flag is set first because updateSmpsChecker reads it back through powerInfo.
            powerInfo.setSmpsTransitionCheckerFlag(isSelected);
            JMenuItem smpsCheckerMenuItem = PowerPluginView.transitionsSmpsCheckerMenuItem;
            // The menu item can be null, for instance before the plugin view has built its menu.
            if (smpsCheckerMenuItem != null)
            {
	            smpsCheckerMenuItem.setSelected(isSelected);
            }

            if (isSelected)
            {
				boxForSmpsTransitions.setText(PowerMsg.get().ON);
			} else
            {
				boxForSmpsTransitions.setText(PowerMsg.get().OFF);
			}

            // During the first build the table is still null, so no check runs.
            if (sequenceTable != null) {
				updateSmpsChecker();
			}
        }
    };

    /**
     * Checks menu item is selected and the checker needs to be turned ON
     *
     * @param isSelected
     *            is the item in the the menu selected
     */
    public void checkerMenuListener(boolean isSelected) {
        // Menu path: sourceIsBox false makes updateChecker set the box to match the menu.
        updateChecker(false, isSelected);
    }

    /**
     * checks if the smps checker menu item is selected
     */
    public void checkerMenuSmpsListener(boolean isSelected) {
        // The checker can only be on while SMPS is used. Choosing it in the menu while SMPS is
        // unused leaves the box and the flag false.
        boxForSmpsTransitions.setSelected(isSelected && PowerSmps.getPowerSmps().isUsed());
        powerInfo.setSmpsTransitionCheckerFlag(isSelected && PowerSmps.getPowerSmps().isUsed());
        updateSmpsChecker();
    }

    /**
     * sets the border color of the sequence table panel
     *
     * @param newColor
     *            new color of the panel after modifications
     *            red(error in steps)/green(no error as transition allowed)/gray(no error too as long as no checker on)
     *
     */
    private void setSequenceBorderColor(Color newColor) {
        // There is nothing to colour before buildSequenceObjects has created the scroll pane.
        if (sequenceScroll != null) {
            Border borderLine = BorderFactory.createLineBorder(newColor);
            String sequenceTableTitle;
            // The title tells whether the table still holds the default sequence or a user
            // sequence.
            if (sequenceTable.isInitial())
            {
				sequenceTableTitle = PowerMsg.get().DEFAULT_SEQUENCE_TABLE;
			} else
            {
				sequenceTableTitle = PowerMsg.get().USER_SEQUENCE_TABLE;
			}
            // A new titled border is built each time, so the title text follows isInitial.
            sequenceTableBorderTitle = BorderFactory.createTitledBorder(borderLine,
            String.format(GraphicalSetting.getBoldFormattedString(), sequenceTableTitle));
            // setTitleBorder swaps the line border for a coloured top matte line and colours the
            // title to match.
            setTitleBorder(sequenceTableBorderTitle, newColor);
            sequenceScroll.setBorder(sequenceTableBorderTitle);
            repaint();
        }
    }

    /**
     * set the checker panels border color
     */
    private void setCheckersBorderColor() {
        Color color;



        if (powerInfo.isMcuWithExternalSmps())
        {
            // The SMPS group is recoloured only when it has a titled border.
            if (smpsButtons.getTitleBorder()!=null)
            {
                color = setCheckerColor(checkerSmpsColor);
                // An empty table always shows the default colour, even if a RED or GREEN from an
                // earlier check is still stored.
                if (sequenceTable != null && sequenceTable.getRowCount() == 0)
                {
                    color = GraphicalSetting.getBorderedPanelDefaultColor();
                }

                setTitleBorder(smpsButtons.getTitleBorder(), color);
                repaint();
            }
        }

        // The transitions group is recoloured in every case, so it must already have been built.
        color = setCheckerColor(checkerColor);
        if (sequenceTable != null && sequenceTable.getRowCount() == 0)
        {
            color = GraphicalSetting.getBorderedPanelDefaultColor();
        }

        transitionButtons.setBorderColor(color);
        setTitleBorder(transitionButtons.getTitleBorder(), color);
        repaint();
    }

    /**
     * Sets the checker panel Color according to string given as parameter
     *
     * @param stringColor
     *            string color to be assigned
     * @return
     *          get checker color according to string
     */
    private Color setCheckerColor(String stringColor) {
        Color color;
        // Any string other than RED or GREEN, GRAY included, gives the default colour.
        switch (stringColor) {

            case "RED":
                color = GraphicalSetting.getBorderedPanelRedColor();
                break;

            case "GREEN":
                color = GraphicalSetting.getBorderedPanelGreenColor();
                break;

            case "GRAY":
            default:
                color = GraphicalSetting.getBorderedPanelDefaultColor();
                break;
        }
        return color;
    }

    /**
     * sets the border color of the sequence panel
     */
    private void setSequenceBorderColor() {

        if (sequenceScroll != null) {
            // An empty table always gets the default colour.
            if (sequenceTable.getRowCount() > 0) {
                if (powerInfo.isMcuWithExternalSmps()) {
                    // With an SMPS: red if either checker failed; default if an enabled checker is
                    // not green or both checkers are off; green only when every enabled checker is
                    // green. For example, transitions GREEN with the SMPS checker off gives green.
                    if ((checkerColor.equals("RED")) || (checkerSmpsColor.equals("RED"))) {
                        setSequenceBorderColor(GraphicalSetting.getBorderedPanelRedColor());
                    } else if (((isCheckerSelected()) && (!checkerColor.equals("GREEN")))
                        || ((powerInfo.isSmpsTransitionCheckerEnabled()) && (!checkerSmpsColor.equals("GREEN")))
                        || ((!isCheckerSelected()) && (!powerInfo.isSmpsTransitionCheckerEnabled()))) {
                        setSequenceBorderColor(GraphicalSetting.getBorderedPanelDefaultColor());
                    } else {
                        setSequenceBorderColor(GraphicalSetting.getBorderedPanelGreenColor());
                    }
                } else {

                    // Without an SMPS, the border follows the transitions checker alone.
                    switch (checkerColor) {

                        case "RED":
                            setSequenceBorderColor(GraphicalSetting.getBorderedPanelRedColor());
                            break;

                        case "GREEN":
                            setSequenceBorderColor(GraphicalSetting.getBorderedPanelGreenColor());
                            break;

                        default:
                            setSequenceBorderColor(GraphicalSetting.getBorderedPanelDefaultColor());
                            break;

                    }
                }
            } else {
                setSequenceBorderColor(GraphicalSetting.getBorderedPanelDefaultColor());
            }
            // The checker groups are recoloured whenever the table border is.
            setCheckersBorderColor();
        }
    }

    /**
     * Listens to log button about transitions checker events
     */
    private transient ActionListener logCheckerListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
			// An empty log means no pairwise check ran, so nothing opens.
			if (!checkerLog.isEmpty())
			{
				setLoadChangeFrame(checkerLog);
			}
        }
    };

    /**
     * Listens to log button about smps checker events
     */
    private transient ActionListener logSmpsCheckerListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
			// Same rule for the SMPS log.
			if (!checkerSmpsLog.isEmpty())
			{
				setLoadChangeFrame(checkerSmpsLog);
			}
        }
    };

    /**
     * sets the parameters of the new JFrame created to display the text log
     * of the transitions checker
     *
     * @param log
     *            string containing the text log to be displayed
     */
    private void setLoadChangeFrame(String log) {
        // Shown at 800 by 500, centred on the screen because the location is given relative to
        // null.
        JFrame loadChangeFrame = new DisplayChangesFrame(frame, PowerMsg.get().LOG_TRANSITIONS_WINDOW, log);
        loadChangeFrame.setIconImage(Constant.ICON_IMAGE);
        loadChangeFrame.setSize(800, 500);
        loadChangeFrame.setLocationRelativeTo(null);
        loadChangeFrame.setVisible(true);
    }

   /**
    * listens to Add Example button
    */
   private transient ActionListener examplesListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The editor is created once; later clicks only show it again.
            if (exampleEditor == null)
            {
                // The category picks an examples set: one value when dual-core support is
                // reported, another for the series tested next, empty otherwise.
                String category="";
                if (powerInfo.isH7DualCoreSupported())
                {
                    category = "h7x5_h7x7";
                }
                else if ( powerInfo.getSeries().equals("STM32MP1"))
                {
                   category="mp1";
                }


                // The editor reports a chosen example back through propertyChange, which then
                // loads it.
                exampleEditor = new ExampleEditor(propertyChange, frame, examplesButton, category);
                exampleEditor.isSequenceLoadCancelled();
            }
            exampleEditor.setVisible(true);
            exampleEditor.setDiposeOnClose();
            // The button is disabled while the editor is open; the editor receives the button as a
            // constructor argument.
            examplesButton.setEnabled(false);
        }
    };

    /**
     * builds display result panel
     */
    private void buildDisplayPanel() {


        secondLevelPanel = new JPanel();
        secondLevelPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));


        // Bordered group that holds the caption, the chart combo and the bar orientation combo.
        BorderedPanel displayPanel = new BorderedPanel(PowerMsg.get().DISPLAY_SELECTION_PANEL);





        // The combo is filled from the displayTypeList names. Its listener is added after
        // setSelectedIndex(0), so the initial selection does not trigger updateResults.
        displayComboBox = new JComboBox<>(getDisplayTypeNames().toArray());
        displayComboBox.setSelectedIndex(0);
        displayComboBox.addItemListener(actionAreaDisplayComboBox);
        // Disabled until updateResults finds at least one step.
        displayComboBox.setEnabled(false);


        barChartOptionComboBox = new JComboBox<>(BAR_CHART_ITEMS_LIST);
        barChartOptionComboBox.setSelectedIndex(0);
        barChartOptionComboBox.addItemListener(actionOptionDisplayComboBox);
        barChartOptionComboBox.setEnabled(false);
        // Hidden until an IP chart is chosen in the display combo.
        barChartOptionComboBox.setVisible(false);

        helpLabelOnDisplay = new JLabel(PowerIconsList.Help.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        // Html tooltip assembled from message parts, with the action names shown in bold.
        helpLabelOnDisplay.setToolTipText("<html>" + PowerMsg.get().NOTE1_GRAPH_HELP_NOTE + " "
                + "(<b>" + PowerMsg.get().COPY + "</b>/<b>" + PowerMsg.get().SAVE_AS + "</b>/<b>"
                + PowerMsg.get().ZOOM + "</b>/<b>" + PowerMsg.get().PRINT + "</b>)<BR>"
                + PowerMsg.get().NOTE2_GRAPH_HELP_NOTE + " <b>" + PowerMsg.get().ZOOM_IN + "</b><BR>"
                + PowerMsg.get().NOTE3_GRAPH_HELP_NOTE + " <b>" + PowerMsg.get().INITIAL_DISPLAY + "</b> "+
                PowerMsg.get().AFTER_ZOOM +"</html>");
        helpLabelOnDisplay.setEnabled(false);


        JLabel displayLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel("Select your Preferred Display" );
        JLabel spaceArea = GraphicalSetting.getRigidAreaLabel();

        JComponent componentsArray[] = {displayLabel,spaceArea,displayComboBox,barChartOptionComboBox};
        displayPanel.addHorizontaly(Arrays.asList(componentsArray));

        secondLevelPanel.add(displayPanel.getPanel() );
        secondLevelPanel.add(helpLabelOnDisplay);
    }

    /**
     * builds button Step panel adding Add New Step, Delete Step,
     *Duplicate Step,UP button, Down Button, Undo, Redo to Button Step Panel
     */
    private void buildButtonStepPanel() {


        stepButtons = new BorderedPanel(PowerMsg.get().STEP);
        // A text button, unlike the other icon buttons in the group.
        addStepButton = new STTopLevelButton("New Step");
        addStepButton.setName("ADD_STEP_BUTTON");
        addStepButton.addActionListener(actionAddStepButton);
        deleteStepButton = new JButton(PowerIconsList.DeleteStep.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        deleteStepButton.addActionListener(actionDeleteStepButton);
        duplicateStepButton = new JButton(PowerIconsList.DuplicateStep.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        duplicateStepButton.setName("DUPLICATE_STEP");
        duplicateStepButton.addActionListener(actionDuplicateStepButton);

        upButton = new JButton(PowerIconsList.UpStep.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        upButton.addActionListener(actionStepUpButton);
        downButton = new JButton(PowerIconsList.DownStep.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        downButton.addActionListener(actionStepDownButton);
        undoButton = new JButton(PowerIconsList.UndoStep.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        undoButton.addActionListener(actionUndoButton);
        redoButton = new JButton(PowerIconsList.RedoStep.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE));
        redoButton.addActionListener(actionRedoButton);

        // Order in the array is the order on screen.
        JComponent componentsArray[] =  {addStepButton, deleteStepButton, duplicateStepButton, upButton, downButton, undoButton, redoButton};

        stepButtons.addHorizontaly(Arrays.asList(componentsArray));
    }

    /**
     * builds objects of the sequence panel as it was a table
     */
    private void buildSequenceObjects() {
        // The table comes from SharedServices rather than being created here.
        sequenceTable = SharedServices.getCurrentSequenceTable();
        sequenceTable.setName("SEQUENCE_TABLE");
        // One custom renderer is used for every column type.
        sequenceTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
        sequenceTable.setPreferredScrollableViewportSize(getMaximumSize());
        sequenceTable.setOpaque(true);
        sequenceTable.addTableHeaderPopupMenu();
        sequenceTable.disableColumns();
        sequenceTable.setTableHeaderPopupMenu();
        sequenceTable.setColumnsMenuShow();
        sequenceTable.setTableHeaderEnable(sequenceTable.getColumn(PowerMsg.get().STEP));
        sequenceTable.addMouseListener(actionMouseListener);
        // Single selection, so the step actions see at most one selected row.
        sequenceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sequenceScroll = new STScrollPane(sequenceTable);

        // Default colour until a checker result exists.
        setSequenceBorderColor(GraphicalSetting.getBorderedPanelDefaultColor());
    }

    /**
     * builds result curve panel
     */
    private void buildCurvePanel() {
        curvePanel = new JPanel();
        curvePanel.setLayout(new BoxLayout(curvePanel, BoxLayout.Y_AXIS));
        // graphPanel starts empty and is replaced on each updateResults.
        graphBuilder = new GraphBuilderV2(PowerMsg.get().STEP);
        graphPanel = new JPanel();
        curvePanel.add(graphPanel);
    }

    /**
     * Caption style: dark blue, bold.
     */
    private void highlightLabel(JLabel label)
    {
        label.setForeground(STGraphicChart.DarkBlue.getColor());
        label.setFont(STFonts.getFONT_MEDIUM_BOLD());
    }

    /**
     * Value style: light blue, bold.
     */
    private void highlightValueLabel(JLabel label)
    {
        label.setForeground(STGraphicChart.LightBlue.getColor());
        label.setFont(STFonts.getFONT_MEDIUM_BOLD());
    }

    /**
     * Same colour in regular weight; used for the value when no battery is selected.
     */
    private void lowlightValueLabel(JLabel label)
    {
        label.setForeground(STGraphicChart.LightBlue.getColor());
        label.setFont(STFonts.getFONT_MEDIUM_REGULAR());
    }
    /** builds the result panel showing:
     *  Sequence Total Time
     *  Average Current Consumption
     *  Battery Life Estimation
     *  Average DMIps
     */
    private void buildResultsPanel() {
        resultPanel = new JPanel();
        resultPanel.setLayout(new BorderLayout());

        Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched);
        resultPanel.setBorder(title);

        JLabel sequenceTotalTimeLabel;
        // The caption also names TA max unless junction temperature is supported, matching the
        // value text written by updateSequenceTotalTime.
        String resultTopLeft=" "+PowerMsg.get().SEQ_TIME+" / "+PowerMsg.get().TA_MAX+"   ";
        String resultTopLeftTooltip=PowerMsg.get().TOTAL_SEQ_TIME_TANMAX_TOOLTIP;

        if(powerInfo.isJunctionTemperatureFeatureSupported())
        {
            resultTopLeft=" "+PowerMsg.get().SEQ_TIME;
            resultTopLeftTooltip=" "+PowerMsg.get().TOTAL_SEQ_TIME_TOOLTIP;
        }
        sequenceTotalTimeLabel = new JLabel(resultTopLeft);
        highlightLabel(sequenceTotalTimeLabel);
        sequenceTotalTimeLabel.setToolTipText(resultTopLeftTooltip);
        sequenceTotalTimeValueLabel = new JLabel();
        highlightValueLabel(sequenceTotalTimeValueLabel);

        JLabel averageCurrentLabel;
        String currentAverageResult = PowerMsg.get().AVERAGE_CONSO_LABEL + "   ";
        // This series shows its own average current caption.
        if (powerInfo.getSeries().equals("STM32MP1"))
        {
            currentAverageResult="Average IddCore   ";
        }
        averageCurrentLabel = new JLabel(currentAverageResult);
        highlightLabel(averageCurrentLabel);

        averageCurrentValueLabel = new JLabel();
        averageCurrentValueLabel.setName("AVERAGE_CURRENT_VALUE_LABEL");

        highlightValueLabel(averageCurrentValueLabel);

        JLabel averageDMipsLabel;
        String bottomRightLabel = PowerMsg.get().AVERAGE_DMIPS + "  ";
        // This series labels the lower-right value differently, and updateAverageDmipsLabel writes
        // a fixed text there for it.
        if (powerInfo.getSeries().equals("STM32MP1"))
        {
            bottomRightLabel="Energy";
        }
        averageDMipsLabel = new JLabel(bottomRightLabel);
        highlightLabel(averageDMipsLabel);
        averageDMipsValueLabel = new JLabel();
        highlightValueLabel(averageDMipsValueLabel);


        lifeEstimationLabel = new JLabel(" "+PowerMsg.get().BATTERY_LIFE_LABEL + "  ");
        highlightLabel(lifeEstimationLabel);
        // Starts with the no-battery text until updateBatteryLifeEstimation runs.
        lifeEstimationValueLabel = new JLabel(PowerMsg.get().NO_BATTERY_LIFE_VALUE);
        lifeEstimationValueLabel.setName("LIFE_ESTIMATION_VALUE_LABEL");
        highlightValueLabel(lifeEstimationValueLabel);

        // The temperature caption and value are placed in the layout only for the series tested
        // below.
        sequenceTemperatureValueLabel = new JLabel(String.valueOf(powerInfo.getTemperature()));
        highlightValueLabel(sequenceTemperatureValueLabel);
        sequenceTemperatureValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());

        JLabel temperatureLabel = new JLabel(" Temperature (TJ)");
        highlightLabel(temperatureLabel);


        // Two columns, each with captions on the west and values in the centre. col1 fills the
        // centre of resultPanel and col2 sits on its east.
        JPanel col1 = new JPanel();
        JPanel col2 = new JPanel();
        col1.setLayout(new BorderLayout());
        col2.setLayout(new BorderLayout());
        JPanel westPanel = new JPanel();
        JPanel westPanel2 = new JPanel();
        JPanel middlePanel = new JPanel();
        JPanel middlePanel2 = new JPanel();
        westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
        westPanel2.setLayout(new BoxLayout(westPanel2, BoxLayout.Y_AXIS));
        middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
        middlePanel2.setLayout(new BoxLayout(middlePanel2, BoxLayout.Y_AXIS));
        // This series gets an extra temperature row at the top; the rigid areas keep captions and
        // values on the same rows.
        if (powerInfo.getSeries().equals("STM32MP1"))  {

                westPanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
                westPanel.add(temperatureLabel);
                westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
                westPanel.add(sequenceTotalTimeLabel);
                westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
                westPanel.add(lifeEstimationLabel);
                westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

                middlePanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
                middlePanel.add(sequenceTemperatureValueLabel);
                middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
                middlePanel.add(sequenceTotalTimeValueLabel);
                middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
                middlePanel.add(lifeEstimationValueLabel);
                middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

                westPanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
                westPanel2.add(averageCurrentLabel);
                westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
                westPanel2.add(averageDMipsLabel);
                westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

                middlePanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
                middlePanel2.add(averageCurrentValueLabel);
                middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
                middlePanel2.add(averageDMipsValueLabel);
                middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

        } else {

            westPanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
            westPanel.add(sequenceTotalTimeLabel);
            westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
            westPanel.add(lifeEstimationLabel);
            westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

            middlePanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
            middlePanel.add(sequenceTotalTimeValueLabel);
            middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
            middlePanel.add(lifeEstimationValueLabel);
            middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

            westPanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
            westPanel2.add(averageCurrentLabel);
            westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
            westPanel2.add(averageDMipsLabel);
            westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

            middlePanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
            middlePanel2.add(averageCurrentValueLabel);
            middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
            middlePanel2.add(averageDMipsValueLabel);
            middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
        }

        col1.add(westPanel, BorderLayout.WEST);
        col1.add(middlePanel, BorderLayout.CENTER);

        col2.add(westPanel2, BorderLayout.WEST);
        col2.add(middlePanel2, BorderLayout.CENTER);


        resultPanel.add(col1, BorderLayout.CENTER);
        resultPanel.add(col2, BorderLayout.EAST);
    }

    /**
     * loads .csv files after opening a file menu explorer gui
     */
    public void loadCSVFile() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileView(new STFileView());
        fileChooser.setDialogTitle(PowerMsg.get().LOAD_UC_WINDOW);
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().CSV_FILES_TYPE_CHOICE, "csv"));
        fileChooser.setSelectedFile(new File(strPathFile));
        // showOpenDialog returns APPROVE_OPTION only when the user confirms a file.
        int test = fileChooser.showOpenDialog(frame);
        if (test == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            String strFileName = file.getName();
            // The extension is appended only when the name has no dot: "cases" becomes
            // "cases.csv", while "cases.txt" stays as typed.
            int i = strFileName.lastIndexOf('.');
            String extension = "";
            if (i == -1) {
				extension = ".csv";
			}
            powerInfo.loadUseCasesFile(file.getPath() + extension);
        }
    }

    /**
     * listens to Load Sequence Button to load .pcs as well as .ioc files
     */
    private transient ActionListener actionLoadSequenceButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            loadSequence();
        }
    };

    /**
     * view file explorer to load .pcs as well as .ioc files
     */
    public void loadSequence() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileView(new STFileView());
        fileChooser.setDialogTitle(PowerMsg.get().LOAD_SEQ_WINDOW);
        try {
            // Both sequence and configuration files are offered, in addition to the chooser's own
            // filter.
            fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().PCS_FILES_TYPE_CHOICE, "pcs"));
            fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().IOC_FILES_TYPE_CHOICE, "ioc"));
            fileChooser.setSelectedFile(new File(strPathFile));
            int test = fileChooser.showOpenDialog(frame);
            if (test == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                String strFileName = file.getName();
                int i = strFileName.lastIndexOf('.');
                String extension = "";
                // Same rule as for CSV, with .pcs as the default extension.
                if (i == -1) {
					extension = ".pcs";
				}
                String fileToLoad = file.getPath() + extension;
                // loadSequenceFile may ask for confirmation, then loads into the current table.
                loadSequenceFile(fileToLoad, PowerMsg.get().LOAD_SEQ_WINDOW);
            }
        } catch (NullPointerException | IllegalArgumentException | HeadlessException | FileNotFoundException ex){

        } catch (IOException e) {
            // An IOException, such as a failure while closing the stream, gets an error dialog.
            String errorTitle = PowerMsg.get().ERROR_WINDOW + ": " + PowerMsg.get().LOAD_SEQ;
            String textToDisplay = PowerMsg.get().ERROR_CLOSING_FILE_MESSAGE;
            GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
        }
    }


    /**
     * listens to Save Sequence Button
     */
    private transient ActionListener actionSaveSequenceButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            saveSequence();
        }
    };

    /**
     * listens to Delete Sequence Button
     */
    private transient ActionListener actionDeleteSequenceButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            deleteSequence();
        }
    };



    /**
     * listens to Compare Sequence Button
     */
    private transient ActionListener actionCompareButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            compareSequence();
        }
    };

    /**
     * opens file explorer to choose .pcs to compare with
     */
    public void compareSequence() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileView(new STFileView());
        fileChooser.setDialogTitle(PowerMsg.get().COMPARE_SEQ_WINDOW);
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().PCS_FILES_TYPE_CHOICE, "pcs"));
        fileChooser.setSelectedFile(new File(strPathFile));
        int test = fileChooser.showOpenDialog(frame);
        if (test == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            String strFileName = file.getName();
            int i = strFileName.lastIndexOf('.');
            String extension = "";
            if (i == -1) {
				extension = ".pcs";
			}
            // Opens the chosen file in a separate window instead of loading it into the table.
            externalDisplayOfSequenceFile(file.getPath() + extension);
        }
    }

    /**
     * listens to the external display of a sequence button
     */
    private transient ActionListener actionExtDisplayButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            externalDisplayOfCurrentSequence();
        }
    };

    /**
     * listens the bar chart option combo box
     */
    private transient ItemListener actionOptionDisplayComboBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Each change fires a DESELECTED event and then a SELECTED one; acting only on
            // SELECTED refreshes once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Items are compared by their message text.
                if (e.getItem().equals(PowerMsg.get().VERTICAL_CHART_CHOICE)) {
                    verticalBar = true;
                } else if (e.getItem().equals(PowerMsg.get().HORIZONTAL_CHART_CHOICE)) {
                    verticalBar = false;
                }
                updateResults();
            }
        }
    };

    /**
     * listens to area display combo box and updates results
     */
    private transient ItemListener actionAreaDisplayComboBox = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {

                // The combo holds names, so the matching entry is found by name.
                String displayChoice = e.getItem().toString();

                helpLabelOnDisplay.setVisible(true);
                // If no entry matches, display keeps its value, but the results are still
                // refreshed.
                ResultsDisplayType selectedType = getSelectedDisplayType(displayChoice);
                if (selectedType != null) {
                    display = selectedType.getValue();
                    // The bar orientation combo is visible only for IP charts.
                    barChartOptionComboBox.setVisible(selectedType.getVisibleBarChartcombo());
                }
                updateResults();
            }
        }

        /**
         * get one display type according to selection
         *
         * @param selection
         *            the current selection in the combo box
         * @return
         *          the computation type according to the selection
         */
        private ResultsDisplayType getSelectedDisplayType(String selection) {
            // Null throws. Otherwise the first case-insensitive name match wins, and null is
            // returned when nothing matches.
            if (selection == null) {
                throw new IllegalArgumentException("Null selection passed as argument of PowerOutPanel.getSelectedDisplayType");
            }
            for (ResultsDisplayType type : displayTypeList) {
                if (selection.equalsIgnoreCase(type.getName())) {
                    return type;
                }
            }
            return null;
        }
    };

    /**
     * display external sequence couples of
     * sequence curve showed by a dialog
     * to compare with
     *
     * @param sequenceFileName
     *            file path name of the sequence file
     */
    private void externalDisplayOfSequenceFile(String sequenceFileName) {
        if (sequenceFileName == null) {
			throw new IllegalArgumentException("Null selection passed as argument of PowerOutPanel.externalDisplayOfSequenceFile");
        }

        // The stream is closed by try-with-resources, even when parsing fails.
        try (FileInputStream inputStream = openInputStream(sequenceFileName);) {

            // Loads the file into the shared sequence properties, replacing what was there.
            fillInProperties(inputStream);
            // PCC.Seq0 holds the step count; a missing key gives "0", and then nothing is shown.
            String nbSteps = powerOutProperties.getProperty("PCC.Seq0", "0");
            int steps = Integer.parseInt(nbSteps);
            if (steps > 0) {
                // A new table from the factory, so the current sequence is left untouched.
                AbstractSequenceTable externalSequenceTable = SequenceTableFactory.getSequenceTable();
                externalDisplay(externalSequenceTable, PowerMsg.get().SEQ_LOADED_WINDOW+": " + sequenceFileName, steps, true);
            }
        } catch (NumberFormatException | IOException e) {
             /* nop */
        }
    }

    /**
     * displays a new JFrame panel showing
     * sequence curve with steps as X axis
     */
    public void externalDisplayOfCurrentSequence() {
        int steps=sequenceTable.getModel().getRowCount();
        // An empty sequence opens no window.
        if (steps>0)
        {
	        // A clone lets the separate window keep its own copy while the user goes on editing.
	        AbstractSequenceTable cloneTable = sequenceTable.cloneSequenceTable();
	        externalDisplay(cloneTable, PowerMsg.get().CURRENT_SEQ_WINDOW, steps, false);
        }
    }

    /**
     * displays sequence curve by launching a new JFrame instance
     *
     * @param seqTable
     *            - sequence table registering the sequence
     *            loaded from the sequence file
     * @param displayTitle
     *            - title of window( e.g. Loaded Sequence..)
     * @param stepsNb
     *            - number of steps contained in the current sequence
     * @param loadNeeded
     *            - whether the steps must first be loaded from the sequence file
     */
    private void externalDisplay(AbstractSequenceTable seqTable, String displayTitle, int stepsNb, boolean loadNeeded) {

        // Fallback text used when the file has no battery or its battery values fail to parse.
        String extBatteryLifeEstimation = "No battery set!";
        int batteryInParallel = 0;
        if (loadNeeded)
        {
            // Fills seqTable from the loaded properties. Because it is a new, empty table there is
            // no keep/remove prompt, and undo history is kept because seqTable is not the main
            // table.
            loadStepsInSequenceTable(false, Constant.LoadFileType.FROM_SEQUENCE_FILE, stepsNb, seqTable,PowerMsg.get().LOAD_SEQ_WINDOW);
        }
        final JFrame displayFrame = new JFrame(displayTitle);
        displayFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        displayFrame.setLayout(new BorderLayout());
        displayFrame.setMinimumSize(new Dimension(STGuiConst.resizeInt(737.0), STGuiConst.resizeInt(770.00)));
        displayFrame.setIconImage(Constant.ICON_IMAGE);

        JPanel topBorderedPanel = new JPanel();
        // Four rows of four cells hold the eight caption/value pairs, filled in the order they are
        // added.
        topBorderedPanel.setLayout(new GridLayout(4, 4));


        String datasheet;
        String partNumber;
        String vddValue;
        String batteryName;

        if (loadNeeded)
        {
            // Each value falls back to a not-found message when its key is absent.
            datasheet = powerOutProperties.getProperty("PCC.Datasheet", PowerMsg.get().DS_NOT_FOUND);
            partNumber = powerOutProperties.getProperty("PCC.PartNumber", PowerMsg.get().MCU_NOT_FOUND);
            vddValue = powerOutProperties.getProperty("PCC.Vdd", PowerMsg.get().VDD_NOT_FOUND);
            batteryName = powerOutProperties.getProperty("PCC.Battery", PowerMsg.get().BATTERY_NOT_FOUND);
            if (!batteryName.equals(PowerMsg.get().BATTERY_NOT_FOUND))
            {
                try
                {
                    // Capacity is multiplied by the number of batteries in parallel, so 1000 with
                    // 2 in parallel gives 2000. A missing key leaves text that fails to parse, and
                    // the fallback estimate stays.
                    float batteryCapacity = Float.parseFloat(powerOutProperties.getProperty("PCC.Battery.Capacity","Battery Capacity not found"));
                    float batterySelfDischarge = Float.parseFloat(powerOutProperties.getProperty("PCC.Battery.SelfDischarge","Battery Self Discharge not found"));
                    batteryInParallel = Integer.parseInt(powerOutProperties.getProperty("PCC.Battery.InParallel","Nb of Battery in parallel not found"));
                    extBatteryLifeEstimation = SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(Calculation.getBatteryLifeEstimation(batteryCapacity * batteryInParallel, batterySelfDischarge, Calculation.averageCurrentResultOnLists(seqTable.getAverageCurrentListOnBattery(), seqTable.getSequenceTimeList()))));
                }
                catch (NumberFormatException e)
                {
                    //NOP
                }

            }



        } else {

            // Current sequence: the values come from the live model and from the last computed
            // battery estimate.
            partNumber=powerInfo.getPartNumber();
            vddValue=powerInfo.getVdd().toString();
            datasheet = powerInfo.getDatasheetDocIDAndRevision();
            batteryName = PowerBattery.getPowerBattery().getName();
            extBatteryLifeEstimation = SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(batteryLifeEstimation));
        }

        float extDisplayedSequenceTotalTimeValue = seqTable.getSequenceTime();
        String totalTimeValueExternallyDisplayed = ConversionUnit.timeStringConversion(extDisplayedSequenceTotalTimeValue);
        // The sequence's TA max is the lowest value over its steps.
        float taMax= Calculation.minFloatInList(seqTable.getTaMaxtList());
        if (!powerInfo.isJunctionTemperatureFeatureSupported())
        {

            // Appended only when junction temperature is not supported, matching the caption
            // chosen below.
            totalTimeValueExternallyDisplayed+=" / " + taMax +" \u00b0C";
        }
        topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().MCU));
        topBorderedPanel.add(new JLabel (partNumber));

        String durationLabel=PowerMsg.get().SEQ_TIME + " / "+PowerMsg.get().TA_MAX;
        if(powerInfo.isJunctionTemperatureFeatureSupported())
        {
            durationLabel=PowerMsg.get().SEQ_TIME;
        }
        topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(durationLabel));
        JLabel extSequenceTotalTimeValueLabel = new JLabel();
        extSequenceTotalTimeValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
        extSequenceTotalTimeValueLabel.setText(totalTimeValueExternallyDisplayed);
        topBorderedPanel.add(extSequenceTotalTimeValueLabel);

        // Average current over the sequence, computed from the per-step current and time lists.
        float extDisplayedAverageCurrent = Calculation.averageCurrentResultOnLists(seqTable.getAverageCurrentList(), seqTable.getSequenceTimeList());
        String extAverageCurrentTotalString = ConversionUnit.consumptionStringConversionTruncated(extDisplayedAverageCurrent);

        topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().VDDHTML));
        topBorderedPanel.add(new JLabel (vddValue+" V"));



        topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().AVERAGE_CONSO_LABEL));
        JLabel extSequenceAverageConsumptionValueLabel = new JLabel();
        extSequenceAverageConsumptionValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
        extSequenceAverageConsumptionValueLabel.setText(extAverageCurrentTotalString);
        topBorderedPanel.add(extSequenceAverageConsumptionValueLabel);

        float extDmipsValue = Calculation.calculateAverageDmips(seqTable.getDmipsFactorList(), seqTable.getSequenceTimeList(), seqTable.getCpuFrequencyMHzList());
        // Rounded to a whole number, so 123.6 becomes 124 and is printed as "124".
        float extAverageDMipsResult = Float.parseFloat(Float.toString(Math.round(extDmipsValue)));

        topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().DS));
        topBorderedPanel.add(new JLabel (datasheet));

        topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().AVERAGE_DMIPS));
        JLabel extSequenceDMIPSValueLabel = new JLabel();
        extSequenceDMIPSValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
        extSequenceDMIPSValueLabel.setText(String.format("%.0f", extAverageDMipsResult) + " " + PowerMsg.get().DMIPS);
        topBorderedPanel.add(extSequenceDMIPSValueLabel);

        // The battery caption shows the parallel count from the file first, otherwise from the
        // current battery, otherwise a plain caption.
        if (batteryInParallel > 1) {
            topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().BATTERIES_LABEL + " ("+batteryInParallel + " " + PowerMsg.get().IN_PARALLEL_LABEL + "):"));
        } else if (PowerBattery.getPowerBattery().getCellsInParallel() > 1) {
            topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().BATTERIES_LABEL + " (" + PowerBattery.getPowerBattery().getCellsInParallel() + " " + PowerMsg.get().IN_PARALLEL_LABEL + "):"));
        } else {
            topBorderedPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().BATTERY));
        }

        topBorderedPanel.add(new JLabel (batteryName));

        JLabel   batteryLifeEstimationLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().BATTERY_LIFE_LABEL);
        topBorderedPanel.add(batteryLifeEstimationLabel);
        JLabel extSequenceBatLifeValueLabel = new JLabel();
        extSequenceBatLifeValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
        // A battery whose name equals the not-set text shows the no-battery message instead of an
        // estimate.
        if (batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
            extSequenceBatLifeValueLabel.setText(PowerMsg.get().NO_BATTERY_SELECTED);

        } else {
            extSequenceBatLifeValueLabel.setText( String.valueOf(extBatteryLifeEstimation));

            List<Float> stepsOnBattery =seqTable.getAverageCurrentListOnBattery();
            // The tooltip is added only when some step runs on battery; it gives the average over
            // those steps alone.
            if (!stepsOnBattery.isEmpty())
            {
                Float averageCurrentOnBattery = Calculation.averageCurrentResultOnLists(stepsOnBattery, seqTable.getSequenceTimeList());
                String tooltip = ConversionUnit.consumptionStringConversion(averageCurrentOnBattery);
                batteryLifeEstimationLabel.setToolTipText(PowerMsg.get().AVERAGE_CONSO_ONLY_ON_STEPS_USING_BATTERY_TOOLTIP + ": " + tooltip);
            }
        }
        topBorderedPanel.add(extSequenceBatLifeValueLabel);









        Border borderLine = BorderFactory.createLineBorder(GraphicalSetting.getBorderedPanelDefaultColor());
        TitledBorder  border = BorderFactory.createTitledBorder(borderLine, String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().MCU_SETTINGS_PANEL+" / "+PowerMsg.get().RESULTS_SUMMARY_PANEL));
        topBorderedPanel.setBorder(border);

        displayFrame.add(topBorderedPanel, BorderLayout.NORTH);
        // Default blue styling for the titled border.
        setDefaultTitleBorder(border);
        STScrollPane seqScroll = new STScrollPane(seqTable);
        seqScroll.setBackground(STGraphicChart.VeryLightGray95percent.getColor());
        border = BorderFactory.createTitledBorder(borderLine, String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().SEQUENCE_TABLE_BORDER_PANEL));
        setDefaultTitleBorder(border);
        seqScroll.setBorder(border);

        displayFrame.add(seqScroll, BorderLayout.CENTER);

        // A builder of its own, so the main chart is not replaced; the chart kind follows the
        // current display choice.
        GraphBuilderV2 externalGraphBuilder = new GraphBuilderV2("Display Sequence on external display");
        updateSequenceDisplay(seqTable, externalGraphBuilder);
        JFreeChart resultsChart = externalGraphBuilder.getChart();
        JPanel extGraphPanel = GraphBuilderV2.buildChartPanel(resultsChart);
        extGraphPanel.setBackground(STGraphicChart.VeryLightGray95percent.getColor());
        border = BorderFactory.createTitledBorder(borderLine, String.format(GraphicalSetting.getBoldFormattedString(), PowerMsg.get().RESULTS_CHART_PANEL));
        setDefaultTitleBorder(border);
        extGraphPanel.setBorder(border);
        displayFrame.add(extGraphPanel, BorderLayout.SOUTH);

        displayFrame.setLocationRelativeTo(frame);
        // Window.setSize enlarges any value below the minimum set earlier, so the frame is at
        // least the scaled minimum size.
        displayFrame.setSize(800, 600);
        displayFrame.setVisible(true);
    }

    /**
     *
     * @param titledBorder
     * 							border title to be modified
     * @param color
     * 							color to be assigned to border
     */
    private void setTitleBorder(TitledBorder titledBorder, Color color)
    {
        // Replaces the border with a top matte line in the given colour and colours the title to
        // match.
        titledBorder.setBorder(GraphicalSetting.getColoredMatteTopBorder(color));
        titledBorder.setTitleJustification(GraphicalSetting.getBorderJustification());
        titledBorder.setTitleColor(color);
    }

    /**
     * Updates the titled border with default values
     *
     * @param titledBorder
     *                   titled border given as parameter
     */

    private void setDefaultTitleBorder(TitledBorder titledBorder) {
        // Same layout as setTitleBorder, but with the blue line and the default title colour.
        titledBorder.setBorder(GraphicalSetting.getBlueMatteTopBorder());
        titledBorder.setTitleJustification(GraphicalSetting.getBorderJustification());
        titledBorder.setTitleColor(GraphicalSetting.getBorderedPanelDefaultColor());
    }

    /**
     * Uses mouselistener to the sequence table
     * depending of user click(s) modifies the steps
     * e.g.add, duplicate, remove, Set checker
     */
    private transient MouseAdapter actionMouseListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {

            // Only the left button reacts.
            if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
                // A single click only refreshes the button states for the new selection.
                if (mouseEvent.getClickCount() == 1) {

                    enableButtons();
                } else if (mouseEvent.getClickCount() == 2) {


                	// A double click edits the selected step, once the model's use-case table is
                	// valid.
                	powerInfo.ensureCaseTableIsValid();

                    // getSelectedRow is -1 when nothing is selected, and then the edit is skipped.
                    if (sequenceTable.getSelectedRow() >= 0) {
                        List<String> rowValues = new ArrayList<>();
                        TableModel tableModel = sequenceTable.getModel();
                        int tableModelSize = tableModel.getColumnCount();
                        // Every column value is copied as text to prefill the dialog.
                        for (int index = 0; index < tableModelSize; index++) {
                            Object currentObject = tableModel.getValueAt(sequenceTable.getSelectedRow(), index);
                            rowValues.add(currentObject.toString());
                        }
                        int index = sequenceTable.getSelectedRow();
                        // Snapshot of the step before editing; it is serialized into the undo
                        // action.
                        AbstractPowerStep stepBefore = sequenceTable.makePowerStep(index);

                        int[] stepDialogPanelSizes = {stepDialogLeftPanelWidth, stepDialogLeftPanelHeight, stepDialogRightPanelWidth, stepDialogRightPanelHeight};
                        String context = sequenceTable.getContext(PowerMsg.get().EDIT_STEP_WINDOW);
                        // Transitions are only checked for a step that has a predecessor, that is,
                        // not for the first row.
                        boolean checkTransitionsRequired = isCheckerSelected() && (sequenceTable.getSelectedRow() > 0);
                        boolean useCaseListOk = true;

                        // Predecessor values for the SMPS checker are read first; prepareChecker
                        // then reads the mode and range of the same row.
                        if ((powerInfo.isMcuWithExternalSmps()) && (powerInfo.isSmpsTransitionCheckerEnabled()))
                        {
                            prepareSmpsChecker(sequenceTable.getSelectedRow());
                        }

                        if (checkTransitionsRequired) {

                            prepareChecker(sequenceTable.getSelectedRow());

                            // Narrows the available use cases to those valid after the previous
                            // step.
                            resetUseCasesList(context);

                            // With no valid use case no step can follow, so an error replaces the
                            // dialog.
                            useCaseListOk = powerInfo.getNumberOfAvailableUseCases() != 0;
                            if (!useCaseListOk) {
                                GuiUtils.showOptionDialog(frame, PowerMsg.get().IMPOSSIBLE_STEP_EDITION_MESSAGE, PowerMsg.get().IMPOSSIBLE_STEP_EDITION_WINDOW, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
                            }
                        } else {
                            powerInfo.resetUseCasesList();
                        }

                        if (useCaseListOk) {
                            // getAddFlag tells whether the user confirmed; if not, the table is
                            // untouched.
                            dialogWindows = PowerStepDialogFactory.getStepDialog(frame, rowValues, stepDialogPanelSizes, PowerMsg.get().EDIT_STEP_WINDOW,
                                PowerMsg.get().OK_BUTTON, checkTransitionsRequired, lastModeInSequence, lastRangeInSequence, context, lastSmpsModeInSequence, powerInfo.isSmpsTransitionCheckerEnabled());

                            rowValues.clear();
                            try {
                                if (dialogWindows.getAddFlag()) {
                                    updateStepDialogSizes();
                                    // The edited row's cell status is reset to 1000.
                                    cellStatusInStep[sequenceTable.getSelectedRow()] = 1000;
                                    // Step numbers are 1-based: row 2 becomes step 3.
                                    AbstractPowerStep stepAfter = StepFactory.getStep(sequenceTable.getSelectedRow() + 1, dialogWindows);
                                    sequenceTable.editRow(stepAfter);
                                    sequenceTable.revalidate();
                                    // The edited step may change battery compatibility, so it is
                                    // re-evaluated before the results refresh.
                                    checkBatteryStillCompatible();
                                    updateResults();
                                    setConfigToModified();

                                    // The use-case restriction is dropped, so later dialogs start
                                    // from the full list.
                                    powerInfo.resetUseCasesList();
                                    // 1) add to undo/redo
                                    String action = "EDIT;" + sequenceTable.getSelectedRow() + ";" + stepBefore.serialize() + ";" + stepAfter.serialize();
                                    undoRedoManager.add(action);
                                    //2) update undo/redo
                                    enableUndoRedoButtons();
                                }
                                // Cleared so a stale dialog is not reused by the next action.
                                dialogWindows = null;
                            } catch (Exception exception) {
                                // A failure while reading the dialog is logged and the table keeps
                                // whatever was applied so far.
                                Traces.exceptionTrace("1 Exception due to the closing of the window: " + exception.getMessage());
                            }
                            // The dialog's static state is reset after every use, confirmed or
                            // not.
                            PowerStepDialog.resetStaticValues();
                        }
                    }
                }
            }
        }
    };

    /**
     * Recomputes which use cases may follow the previous step.
     */
    private void resetUseCasesList(String context)
    {
        powerInfo.resetUseCasesList(false);

        // The context is passed only when the previous mode contains WU_FROM_STOP; otherwise an
        // empty context is used.
        if (lastModeInSequence.contains("WU_FROM_STOP")) {
            powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, context);
        } else {
            powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, "");
        }

    }

    /**
     * listens to Add new Step Button
     */
    private ActionListener actionAddStepButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            addStep();
        }
    };

    /**
     * push on Add Step Button
     */
    public void addStep() {
        // The analytics plugin is optional and is only notified when present.
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        if (analytics != null)
		{
			analytics.getSpecificTask(0, "pcc step");
		}

    	// The use-case table must be valid before the dialog lists choices.
    	powerInfo.ensureCaseTableIsValid();

        int[] stepDialogPanelSizes = {stepDialogLeftPanelWidth, stepDialogLeftPanelHeight, stepDialogRightPanelWidth, stepDialogRightPanelHeight};

		String context = sequenceTable.getContext("Add Step");
        // Transitions are checked only when a previous step exists.
        boolean checkTransitionsRequired = isCheckerSelected() && (sequenceTable.getModel().getRowCount() > 0);
        boolean useCaseListOk = true;

        if ((powerInfo.isMcuWithExternalSmps()) && (powerInfo.isSmpsTransitionCheckerEnabled()))
        {
            // The index equals the row count, so the previous step is the current last row.
            prepareSmpsChecker(sequenceTable.getRowCount());
        }

        if (checkTransitionsRequired) {

            prepareChecker(sequenceTable.getRowCount());
            resetUseCasesList(context);
            // No valid use case after the last step makes adding impossible, which is reported as
            // an error.
            useCaseListOk = powerInfo.getNumberOfAvailableUseCases() != 0;
            if (!useCaseListOk) {
                GuiUtils.showOptionDialog(frame, PowerMsg.get().IMPOSSIBLE_STEP_ADDITION_MESSAGE, PowerMsg.get().IMPOSSIBLE_STEP_ADDITION_WINDOW, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
            }
        } else {
            Traces.debugTrace("[PowerOutPanel/addStep] here1");
            powerInfo.resetUseCasesList();
        }
        if (useCaseListOk) {
            dialogWindows = PowerStepDialogFactory.getStepDialog(frame, stepDialogPanelSizes, PowerMsg.get().NEW_STEP_WINDOW, PowerMsg.get().ADD_BUTTON,
                checkTransitionsRequired, lastModeInSequence ,lastRangeInSequence,context, lastSmpsModeInSequence, powerInfo.isSmpsTransitionCheckerEnabled());
            try {
                if (dialogWindows.getAddFlag()) {
                    updateStepDialogSizes();
                    // The new step number is row count + 1, and the step is appended at the end.
                    AbstractPowerStep newStep = StepFactory.getStep(sequenceTable.getRowCount() + 1, dialogWindows);
                    sequenceTable.addRow(newStep);
                    sequenceTable.revalidate();
                    checkBatteryStillCompatible();
                    updateResults();
                    setConfigToModified();
                    Traces.debugTrace("[PowerOutPanel/addStep] here2");

                    powerInfo.resetUseCasesList();

                    // Format ADD; followed by the serialized step.
                    String action = "ADD;"+ newStep.serialize();
                    undoRedoManager.add(action);

                    enableUndoRedoButtons();
                }
                dialogWindows = null;
            } catch (Exception exception) {
                Traces.exceptionTrace("2 Exception due to the closing of the window: " + exception.getMessage());
            }

            PowerStepDialog.resetStaticValues();

        }
    }

    /**
     * Updates the state of the undo/redo buttons and menu items according
     * to availability of undo/redo
     */
    private void enableUndoRedoButtons()
    {
        // Buttons and menu items follow the manager; tooltips are shown only while enabled.
        boolean isUndoAvailable = undoRedoManager.isUndoAvailable();
        boolean isRedoAvailable = undoRedoManager.isRedoAvailable();

        //buttons
        undoButton.setEnabled(isUndoAvailable);
        if(isUndoAvailable)
        {
            undoButton.setToolTipText(PowerMsg.get().UNDO_TOOLTIP);
        }
        else
        {
            undoButton.setToolTipText(null);
        }
        redoButton.setEnabled(isRedoAvailable);
        if(isRedoAvailable)
        {
            redoButton.setToolTipText(PowerMsg.get().REDO_TOOLTIP);
        }
        else
        {
            redoButton.setToolTipText(null);
        }


        //menus
        PowerPluginView.undoMenuItem.setEnabled(isUndoAvailable);
        PowerPluginView.redoMenuItem.setEnabled(isRedoAvailable);
    }

    /**
     * prepares checker for analysis according to the table of the sequence
     *
     * @param index
     *            position of the row
     */

    private void prepareChecker(int index) {
        // Reads row index - 1: adding to a three-row table passes 3 and reads row 2. It is only
        // called when a previous row is needed.
        if ((isCheckerSelected()) && (sequenceTable.getRowCount() > 0)) {
            lastModeInSequence = sequenceTable.getMode(index-1);
            lastRangeInSequence= sequenceTable.getRange(index-1);
        }
    }

    /**
     * prepares smps checker for analysis according to the table of the sequence
     *
     * @param index
     *            position of the row
     */
    private void prepareSmpsChecker(int index) {
        if (powerInfo.isMcuWithExternalSmps())
        {
            if (powerInfo.isSmpsTransitionCheckerEnabled()) {
                // With no rows, or with index 0, there is no previous step, so all three values
                // are cleared.
                if ((sequenceTable.getRowCount() > 0) && (index > 0)) {
                    lastModeInSequence = sequenceTable.getMode(index-1);
                    lastRangeInSequence = sequenceTable.getRange(index-1);
                    // The cast expects an SMPS sequence table whenever the MCU has an external
                    // SMPS.
                    lastSmpsModeInSequence = ((SequenceTableSmps) sequenceTable).getSmps(index - 1);
                } else {
                    lastModeInSequence = "";
                    lastRangeInSequence = "";
                    lastSmpsModeInSequence = "";
                }
            }
        }
    }

    /**
     * checks smps current sequence
     */
    private void checkCurrentSmpsSequence() {
        if (powerInfo.isMcuWithExternalSmps())
        {
            if (powerInfo.isSmpsTransitionCheckerEnabled())
            {
                if (sequenceTable != null)
                {
                    int nbSteps = sequenceTable.getModel().getRowCount();
                    // Pairwise checking needs at least two steps; fewer take the single-step
                    // branch below.
                    if (nbSteps > 1)
                    {
                        boolean checkIsOk = true;

                        // Statuses are reset before the loop, so only this run's failures remain.
                        clearSmpsStepStatus();
                        logForSmpsTransitions.setEnabled(true);
                        logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_ON_TOOLTIP);

                        // The header line names the current MCU.
                        checkerSmpsLog = PowerMsg.get().RESULTS_FOR_SEQ_CHECKER + " " + MxSystem.getMxMcu().getName() + ")" + "\n";

                        // i and j are 0-based adjacent rows. j and k double as the 1-based step
                        // numbers in the log, so i = 0 logs "step 1 and step 2".
                        int i = 0, j = 1, k = 2;
                        String step1Mode, step2Mode, step1Range, step2Range, step1Smps, step2Smps;



                        for (; i < (nbSteps - 1); i++, j++, k++) {
                            boolean isValid = powerInfo.checkOneSmpsTransition((SequenceTableSmps) sequenceTable, i, j);
                            // Any failed pair makes the overall result false.
                            checkIsOk = isValid && checkIsOk;
                            // The status is stored on the later step of the pair.
                            stepSmpsStatus[j] = isValid;
                            step1Mode = sequenceTable.getMode(i);
                            step1Range = sequenceTable.getRange(i);
                            step1Smps = ((SequenceTableSmps) sequenceTable).getSmps(i);
                            step2Mode = sequenceTable.getMode(j);
                            step2Range = sequenceTable.getRange(j);
                            step2Smps = ((SequenceTableSmps) sequenceTable).getSmps(j);
                            String s1 = String.format("%n  %s %d (%s, %s, %s) %s %d (%s, %s, %s)%n",
                                PowerMsg.get().CHECK_TR_BTW_STEP_CHECKER, j, step1Mode, step1Range, step1Smps, PowerMsg.get().AND_STEP_CHECKER, k, step2Mode, step2Range, step2Smps);
                            checkerSmpsLog += s1;
                            // Log of the transition just checked, so it must be fetched after
                            // checkOneSmpsTransition.
                            String s2 = powerInfo.getSmpsLogForOneTransition();
                            checkerSmpsLog += s2;
                            String message;
                            if (isValid)
							{
                                message = "  ==================== " + PowerMsg.get().TR_ALLOWED_CHECKER + "\n";
                            } else
							{
                                message = "  ==================== " + PowerMsg.get().TR_IMPOSSIBLE_CHECKER + "\n";
                            }
                            checkerSmpsLog += message;
                        }

                        // One failure turns the colour RED.
                        if (!checkIsOk)
                        {
                            checkerSmpsColor = "RED";
                        } else
                        {
                            checkerSmpsColor = "GREEN";
                        }
                    }
                    else
                    {
                        logForSmpsTransitions.setEnabled(false);
                        logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_OFF_TOOLTIP);
                        boolean checkIsOk = true;
                        checkerSmpsLog = "";
                        // A single step is checked on its own. An empty table stays true, and so
                        // GREEN, although setCheckersBorderColor still draws the empty case in the
                        // default colour.
                        if(nbSteps == 1)
                        {
                            checkIsOk = powerInfo.checkSmpsModeOfOneStep((SequenceTableSmps) sequenceTable);
                        }
                        if (!checkIsOk) {
                            checkerSmpsColor = "RED";
                        } else {
                            checkerSmpsColor = "GREEN";
                        }
                    }

                } else {
                    // With no table there is nothing to judge.
                    checkerSmpsColor = "GRAY";
                }
            }
        }
        // The border refresh runs in every case, even without an external SMPS.
        setSequenceBorderColor();
    }

    /**
     * checks the transitions of the current sequence table
    */
    private void checkCurrentSequence() {
        try {
            // Checks only when the box is on and a table exists; otherwise the colour is GRAY.
            if ((isCheckerSelected()) && (sequenceTable != null)) {

                int nbSteps = sequenceTable.getModel().getRowCount();


                // Fewer than two steps contain no transition.
                if (nbSteps > 1) {
                   boolean changetitle = false;

                    logForTransitions.setEnabled(true);
                    logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_ON_TOOLTIP);
                    // Statuses are reset before the loop, so only this run's failures remain.
                    clearStepStatus();
                    checkerLog =PowerMsg.get().RESULTS_FOR_SEQ_CHECKER + " " + MxSystem.getMxMcu().getName() + ")" + "\n";


                    // Same numbering as the SMPS checker: rows i and j, printed as steps j and k.
                    int i = 0, j = 1, k = 2;
                    while (i < (nbSteps - 1)) {
                        String step1Mode = sequenceTable.getMode(i);
                        String step1Range = sequenceTable.getRange(i);

                        String step2Mode = sequenceTable.getMode(j);
                        String step2Range = sequenceTable.getRange(j);

                        // The pair's line is appended before the check result.
                        String s1 = "\n  "+PowerMsg.get().CHECK_TR_BTW_STEP_CHECKER+" " + j + " (" + step1Mode + ", " + step1Range + ") "+PowerMsg.get().AND_STEP_CHECKER+" " + k + " (" + step2Mode + ", " + step2Range + ")" + "\n";
                        checkerLog += s1;
                        // The log is fetched after each check because it describes that
                        // transition.
                        boolean checkIsOk = powerInfo.checkOneTransition(sequenceTable, i, j);
                        String s2 = powerInfo.getLogForOneTransition();
                        checkerLog += s2;
                        String message;
                       if (checkIsOk) {
                            message = "  ==================== "+PowerMsg.get().TR_ALLOWED_CHECKER+"\n";
                        } else {
                            message = "  ==================== "+PowerMsg.get().TR_IMPOSSIBLE_CHECKER+"\n";
                            // Any impossible transition marks the sequence RED.
                            changetitle = true;
                        }
                       // The status is stored on the later step j.
                       stepStatus[j] = checkIsOk;
                        checkerLog += message;
                       i++;
                       j++;
                       k++;
                    }

                    if (changetitle) {
                        checkerColor = "RED";
                    } else {
                        checkerColor = "GREEN";
                    }
                } else {
                    // One step or none: GRAY, an empty log and the log button off.
                    checkerColor = "GRAY";
                    checkerLog = "";
                    logForTransitions.setEnabled(false);
                    logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_OFF_TOOLTIP);
                }

            } else {
                checkerColor = "GRAY";
            }
            setSequenceBorderColor();
        } catch (Exception e) {
            // Any exception is only traced; the border is then left as it was.
            Traces.exceptionTrace(
                "Exception " + e.getClass().toString() + " caught in checkCurrentSequence");
        }
    }

    /**
     * resets step status table values after checker
     */
    private void clearStepStatus() {
        // true means the row is not flagged.
        for (int i = 0; i < Constant.MAX_STEPS_NUMBER; i++) {
            stepStatus[i] = true;
        }
    }

    /**
     * sets the status of every cell in the stepdialog to 1000
     *
     * @param offset
     *            - index from which the value is modified in the array
     */
    private void clearCellsStatusInStep(int offset) {
        // With offset 3, entries 3 onward are reset and rows 0 to 2 keep their status.
        for (int i = offset; i < Constant.MAX_STEPS_NUMBER; i++) {
            cellStatusInStep[i] = 1000;
        }
    }

    /**
     * checks if batteries are still compatible following
     * the modification of the sequence
     */
    private void checkBatteryStillCompatible() {
        int stepIndex = 0;
        if (sequenceTable != null)
        {
            // Checks all steps from index 0, and 0 means none conflicts. With no table it stays 0
            // and compatibility is Yes.
            stepIndex = sequenceTable.checkBatteryCompatibilityWithSteps(0);
        }
        if (stepIndex == 0)
        {
            PowerBattery.getPowerBattery().setCompatibility("Yes");
        }
        else
        {
            PowerBattery.getPowerBattery().setCompatibility("No");
        }
    }
    /**
     * listens to Delete Step Button
     */
    private transient ActionListener actionDeleteStepButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            deleteStep();
        }
    };

    /**
     * delete user selected steps
     */
    public void deleteStep() {
        int[] rowsToDelete = sequenceTable.getSelectedRows();
        int nbOfSelectedRows = rowsToDelete.length;
        String title = PowerMsg.get().DELETE_STEP_WINDOW;
        // Acts only when exactly one row is selected; the table uses single selection.
        if (nbOfSelectedRows == 1) {
            String textToDisplay = PowerMsg.get().SELECTED_STEP_DELETION_MESSAGE;
            int answer = GuiUtils.showOptionDialog(frame, textToDisplay, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
            if (answer == JOptionPane.YES_OPTION) {
                 // Removal comes first, then the battery check, the results and the modified flag.
                 deleteSteps(rowsToDelete);
                sequenceTable.revalidate();
                checkBatteryStillCompatible();
                updateResults();
                setConfigToModified();

            }
        }
    }

    private void deleteSteps(int[] rowsToDelete) {
        int i=0;
        // j counts the rows already removed, so each later index shifts down: rows {2, 5} remove
        // row 2 and then row 4.
        for (int j=0; i < rowsToDelete.length; i++, j++) {
            int index = rowsToDelete[i] - j;
            // Snapshot taken before removal, for undo.
            AbstractPowerStep powerStep = sequenceTable.makePowerStep(index);
            sequenceTable.removeItem(index);
            // Rows after the deleted one: with 5 rows, deleting row 1 leaves 4 rows and gives 3.
            int nbUps = sequenceTable.getRowCount() - rowsToDelete[i];
            // Format DELETE;nbUps;step;original index.
            String action = "DELETE"+";"+ nbUps+";"+powerStep.serialize()+";"+rowsToDelete[i];
            undoRedoManager.add(action);
            enableUndoRedoButtons();
        }
    }



    /**
     * listens to duplicate Step Button
     */
    private transient ActionListener actionDuplicateStepButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            duplicateStep();
        }
    };

    /**
     * duplicates user selected step
     */
    public void duplicateStep() {
        int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
        String title = PowerMsg.get().DUPLICATED_STEP_WINDOW;
        // Only a single selected row can be duplicated.
        if (nbOfSelectedRows == 1) {
            String textToDisplay = PowerMsg.get().SELECTED_STEP_DUPLICATION_MESSAGE;
            int answer = GuiUtils.showOptionDialog(frame, textToDisplay, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
            if (answer == JOptionPane.YES_OPTION) {
                List<String> rowValues = new ArrayList<>();
                TableModel tableModel = sequenceTable.getModel();
                int tableModelSize = tableModel.getColumnCount();
                for (int index = 0; index < tableModelSize; index++) {
                    Object currentObject = tableModel.getValueAt(sequenceTable.getSelectedRow(), index);
                    rowValues.add(currentObject.toString());
                }
                int[] stepDialogPanelSizes = {stepDialogLeftPanelWidth, stepDialogLeftPanelHeight, stepDialogRightPanelWidth, stepDialogRightPanelHeight};
                String context=sequenceTable.getContext("Duplicate Step");
                // Unlike adding, the check is required whenever the box is on, whatever the row
                // count.
                boolean checkTransitionsRequired = isCheckerSelected();
                boolean useCaseListOk = true;

                if ((powerInfo.isMcuWithExternalSmps()) && (powerInfo.isSmpsTransitionCheckerEnabled()))
                {
                    // The copy is appended, so the previous step is the last row.
                    prepareSmpsChecker(sequenceTable.getRowCount());
                }

                if (checkTransitionsRequired)
                {
                    prepareChecker(sequenceTable.getRowCount());
                    resetUseCasesList(context);

                    useCaseListOk = powerInfo.getNumberOfAvailableUseCases() != 0;
                    if (!useCaseListOk)
                    {
                        GuiUtils.showOptionDialog(frame, "Please disable the transitions checker before duplicating that step!", "Impossible Step Duplication", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
                    }
                } else
                {
                    powerInfo.resetUseCasesList();
                }
                if (useCaseListOk)
                {
                    // The dialog is prefilled with the selected row, and the confirmed copy is
                    // appended as step row count + 1.
                    dialogWindows = PowerStepDialogFactory.getStepDialog(frame, rowValues, stepDialogPanelSizes, PowerMsg.get().EDIT_STEP_WINDOW,
                        PowerMsg.get().OK_BUTTON, checkTransitionsRequired,lastModeInSequence, lastRangeInSequence,context, lastSmpsModeInSequence, powerInfo.isSmpsTransitionCheckerEnabled());
                    try {
                        if (dialogWindows.getAddFlag())
                        {
                            updateStepDialogSizes();
                            AbstractPowerStep newStep = StepFactory.getStep(sequenceTable.getRowCount() + 1, dialogWindows);
                            sequenceTable.addRow(newStep);
                            sequenceTable.revalidate();
                            checkBatteryStillCompatible();
                            updateResults();
                            setConfigToModified();
                            // Recorded as an ADD, so undo removes the appended copy just like a
                            // new step.
                            String action = "ADD;"+ newStep.serialize();
                            undoRedoManager.add(action);

                            enableUndoRedoButtons();
                        }
                        dialogWindows = null;
                    } catch (Exception exception) {
                        Traces.exceptionTrace("3 Exception due to the closing of the window: " + exception.getMessage());
                    }

                    PowerStepDialog.resetStaticValues();
               }
            }
        }
    }

    /**
     * updates the size of the stepDialog window
     */
    private void updateStepDialogSizes() {
        // Array order is left width, left height, right width, right height, the same order used
        // for the arrays passed to the dialogs.
        int[] sizes = dialogWindows.getSizes();
        stepDialogLeftPanelWidth = sizes[0];
        stepDialogLeftPanelHeight = sizes[1];
        stepDialogRightPanelWidth = sizes[2];
        stepDialogRightPanelHeight = sizes[3];
    }

    /**
     * listens to Step up Button(moves current selected step up one rank)
     */
    private transient ActionListener actionStepUpButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            upStep();
        }
    };

    /**
     *  moves user selected step up one rank
     */
    public void upStep() {
        int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
        if (nbOfSelectedRows == 1) {
            int index = sequenceTable.getSelectedRow();
            // The first row cannot move up.
            if (index > 0) {
                sequenceTable.upRows(index);
                sequenceTable.revalidate();
                updateResults();
                setConfigToModified();

                // Format UP; with the index before the move.
                String action = "UP;"+index;
                undoRedoManager.add(action);

                enableUndoRedoButtons();

            }
        }
    }

    /**
     * Listens to Step Down Button (moves current selected step down one rank)
     */
    private transient ActionListener actionStepDownButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            downStep();
        }
    };

    /**
     *  moves user selected step down one rank
     */
    public void downStep() {
        int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
        if (nbOfSelectedRows == 1) {
            int index = sequenceTable.getSelectedRow();
            // The last row cannot move down.
            if (index != sequenceTable.getRowCount() - 1) {
                sequenceTable.downRows(index);
                sequenceTable.revalidate();
                updateResults();
                setConfigToModified();

                // Format DOWN; with the index before the move.
                String action = "DOWN;"+index;
                undoRedoManager.add(action);

                enableUndoRedoButtons();
            }
        }
    }


    /**
     * Listens to Undo Button (modifies current sequence across multiple steps to the previous one)
     */
    private transient ActionListener actionUndoButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            undo();
        }
    };

    /**
     *  reverts the last modification of the sequence
     */
    public void undo() {
        // Reverts the last recorded action; the panel is then refreshed and marked modified like
        // any other change.
        undoRedoManager.undo();
        sequenceTable.revalidate();
        updateResults();
        setConfigToModified();
        enableUndoRedoButtons();
        // The checker runs again, and its groups are recoloured, for the reverted table.
        checkCurrentSequence();
        setCheckersBorderColor();
    }

    /**
     * listens to Set Redo button (re-applies the last modifications done by Undo Button)
     */
    private transient ActionListener actionRedoButton = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            redo();
        }
    };

    /**
     * re-applies the last modifications done by Undo Button
     */
    public void redo() {
        // Re-applies the last undone action, followed by the same refresh as undo.
        undoRedoManager.redo();
        sequenceTable.revalidate();
        updateResults();
        setConfigToModified();
        enableUndoRedoButtons();
        checkCurrentSequence();
        setCheckersBorderColor();
    }

    /**
     * updates  value labels in the result bottom panel
     */
    private void updateResultPanel() {
        // The time is read once and shared by the three updates that depend on it.
        float sequenceTime = sequenceTable.getSequenceTime();
        // Degree sign in the format: a temperature of 25 gives "25°C".
        sequenceTemperatureValueLabel.setText(String.format("%d%sC", powerInfo.getTemperature(), ("\u00b0")));
        updateSequenceTotalTime(sequenceTime);
        updateAverageCurrentTotal(sequenceTime);
        updateAverageDmipsLabel(sequenceTime);
        updateBatteryLifeEstimation();



    }

    /**
     * updates sequence total time label
     *
     * @param sequenceTotalTimeValue
     *            the total time of the sequence in ms
     */
    private void updateSequenceTotalTime(float sequenceTotalTimeValue) {



        // A time of zero means an empty sequence, which is shown as a warning instead.
        if (sequenceTotalTimeValue > 0) {

            // With TA max 85.0 the label shows the converted time followed by " / 85.0 °C"; with
            // junction temperature supported, it shows only the time.
            float taMax=Calculation.minFloatInList(sequenceTable.getTaMaxtList());
            String totalTimeValue = ConversionUnit.timeStringConversion(sequenceTotalTimeValue);

            String topLeftValue=totalTimeValue+" / " + Float.toString(taMax) +" \u00b0C";

            if(powerInfo.isJunctionTemperatureFeatureSupported())
            {
                topLeftValue = totalTimeValue;
            }

            sequenceTotalTimeValueLabel.setText(topLeftValue);
        } else {
            sequenceTotalTimeValueLabel.setText(PowerMsg.get().EMPTY_SEQ_WARNING);
        }
        sequenceTotalTimeValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
    }

    /**
     * updates average current result label
     *
     * @param sequenceTotalTimeValue
     *            total time of the sequence in ms
     */
    private void updateAverageCurrentTotal(float sequenceTotalTimeValue) {
        // The string is kept for getAverageCurrentTotal; an empty sequence keeps the previous
        // string.
        if (sequenceTotalTimeValue > 0) {
            float averageCurrent = Calculation.averageCurrentResultOnLists(sequenceTable.getAverageCurrentList(),
                    sequenceTable.getSequenceTimeList());
            averageCurrentTotalString = ConversionUnit.consumptionStringConversionTruncated(averageCurrent);
            averageCurrentValueLabel.setText(averageCurrentTotalString);
        } else {
            averageCurrentValueLabel.setText(PowerMsg.get().EMPTY_SEQ_WARNING);
        }
        averageCurrentValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
    }

    /**
     * updates result curve panel
     *
     * Important Note: that updateResults is being called each time, the user is changing modifying the sequence.
     *
     */
    public void updateResults() {

        // Property events are fired first, so their listeners see the table before the panels
        // change.
        updateAIProperties();
        int stepsNumber = sequenceTable.getRowCount();
        // Everything tied to the sequence is shown or enabled only when there is at least one
        // step.
        boolean visibleSequence = stepsNumber > 0;

        setEnabledForSaveSequence(visibleSequence);
        setEnabledForDeleteSequence(visibleSequence);
        setEnabledForDisplaySequence(visibleSequence);
        setEnabledForCompareSequence(visibleSequence);


        displayComboBox.setEnabled(visibleSequence);
        helpLabelOnDisplay.setEnabled(visibleSequence);
        barChartOptionComboBox.setEnabled(visibleSequence);
        resultPanel.setVisible(visibleSequence);
        curvePanel.setVisible(visibleSequence);
        if (visibleSequence) {
            updateResultPanel();

            resultPanel.revalidate();

            // The old chart is removed before the new one is added.
            if (graphPanel != null) {
				curvePanel.remove(graphPanel);
			}

            // The chart kind follows display and verticalBar.
            graphPanel = updateSequenceDisplay(sequenceTable, graphBuilder);

            curvePanel.add(graphPanel);
        }
        else
        {
            // An empty sequence has nothing to check.
            checkerColor = "GRAY";
        }

        // Buttons and checker are recomputed after every change; checkCurrentSequence also
        // recolours the borders.
        enableButtons();
        checkCurrentSequence();
        // The SMPS box is usable only while SMPS is used. When unused, the box and the flag are
        // forced off before the SMPS check.
        if (powerInfo.isMcuWithExternalSmps()) {
            PowerSmps powerSmps = PowerSmps.getPowerSmps();
            boolean iUsed = powerSmps.isUsed();
            boxForSmpsTransitions.setEnabled(iUsed);
            if (iUsed == false)
            {
                boxForSmpsTransitions.setSelected(false);
                powerInfo.setSmpsTransitionCheckerFlag(false);
            }
            checkCurrentSmpsSequence();
        }

    }

    /**
     * update application properties informing modifications have been done
     */
    private void updateAIProperties() {
        // A new support object per call, with only powerInfo's listener attached.
        PropertyChangeSupport support = new PropertyChangeSupport(this);
        support.addPropertyChangeListener(powerInfo.getPropertySequenceEqualityChange());

        // The initial flag is updated before any comparison reads the table.
        sequenceTable.updateInitialFlag();

        updateRefreshModeState();

        // Old false and new true differ, so PropertyChangeSupport always delivers the event.
        if (!powerInfo.isCurrentSequencePropertyEqualsToSequenceTable(sequenceTable)) {
            support.firePropertyChange("PowerSequenceAndSequenceTableNotEquals", false, true);
        } else {
            support.firePropertyChange("PowerSequenceAndSequenceTableEquals", false, true);
        }
    }

    private void updateSaveInitialCheckBox(boolean sequenceIsInitial)
    {
        // Enables the save-initial-sequence box in the controller's view only while the sequence
        // is the initial one.
        if(sequenceIsInitial)
        {
            powerInfo.getController().getView().enableInitialSequenceBox();
        }else
            powerInfo.getController().getView().disableInitialSequenceBox();
    }

    private void updateRefreshModeState()
    {
        // When the table no longer matches the model sequence and refresh is on, refresh is
        // switched off and its button disabled, so MODEL_CHANGED stops overwriting the user's
        // table.
        if (!powerInfo.isCurrentSequencePropertyEqualsToSequenceTable(sequenceTable))
        {
            if(powerInfo.isRefreshEnabled())
            {
                powerInfo.getController().updateRefreshModeState(false);
                powerInfo.getController().setEnabledRefreshButton(false);
            }
        }
    }

    /**
     * set button enable depending if sequence is on
     */
    private void setEnabledForLoadSequence(boolean b) {

        // The button and its matching menu item always share one state, and the tooltip is shown
        // only while enabled.
        loadSequenceButton.setEnabled(b);
        PowerPluginView.loadSequenceMenuItem.setEnabled(b);
        if (b)
        {
            loadSequenceButton.setToolTipText(PowerMsg.get().LOAD_SEQ_TOOLTIP);

        }
        else
        {
            loadSequenceButton.setToolTipText(null);

        }
    }

    /**
     * set button enable depending if sequence is on
     */
    private void setEnabledForSaveSequence(boolean b) {

        // Same pairing of button and menu item for save.
        saveSequenceButton.setEnabled(b);
        PowerPluginView.saveSequenceMenuItem.setEnabled(b);
        if (b)
        {
            saveSequenceButton.setToolTipText(PowerMsg.get().SAVE_SEQ_TOOLTIP);

        }
        else
        {
            saveSequenceButton.setToolTipText(null);

        }
    }

    /**
     * set button enable depending if sequence is on
     */
    private void setEnabledForDeleteSequence(boolean b) {

        // Same pairing for delete.
        deleteSequenceButton.setEnabled(b);
        PowerPluginView.deleteSequenceMenuItem.setEnabled(b);
        if (b)
        {
            deleteSequenceButton.setToolTipText(PowerMsg.get().DELETE_SEQ_TOOLTIP);

        }
        else
        {
            deleteSequenceButton.setToolTipText(null);

        }
    }

    /**
     * set button enable depending if sequence is on
     */
    private void setEnabledForDisplaySequence(boolean b) {

        // Same pairing for the separate-window display.
        extDisplayButton.setEnabled(b);
        PowerPluginView.displaySequenceMenuItem.setEnabled(b);
        if (b)
        {
            extDisplayButton.setToolTipText(PowerMsg.get().DISPLAY_SEQ_TOOLTIP);

        }
        else
        {
            extDisplayButton.setToolTipText(null);

        }
    }

    /**
     * set button enable depending if sequence is on
     */
    private void setEnabledForCompareSequence(boolean b) {

        // Same pairing for compare.
        compareSequenceButton.setEnabled(b);
        PowerPluginView.compareSequenceMenuItem.setEnabled(b);
        if (b)
        {
            compareSequenceButton.setToolTipText(PowerMsg.get().COMPARE_SEQ_TOOLTIP);

        }
        else
        {
            compareSequenceButton.setToolTipText(null);

        }
    }



    /**
     * sets buttons status enable if user chose Vdd and Temperature
     */
    private void enableButtons() {

        String selectVddFirst = PowerMsg.get().SELECT_VDD_TEMPERATURE_TOOLTIP;
        // Incomplete model: every step and sequence action is disabled, and the group tooltips ask
        // for Vdd and temperature first.
        if (powerInfo.isIncomplete()) {
            stepButtons.getPanel().setToolTipText(selectVddFirst);
            sequenceButtons.getPanel().setToolTipText(selectVddFirst);
            mainPanel.setToolTipText(selectVddFirst);


            // The examples button exists only when the feature is supported.
            if (powerInfo.isExamplesFeatureSupported()) {
                examplesButton.setEnabled(false);
                examplesButton.setToolTipText(selectVddFirst);
            }

            addStepButton.setToolTipText(selectVddFirst);
            addStepButton.setEnabled(false);
            deleteStepButton.setToolTipText(null);
            deleteStepButton.setEnabled(false);
            duplicateStepButton.setToolTipText(null);
            duplicateStepButton.setEnabled(false);
            upButton.setToolTipText(null);
            upButton.setEnabled(false);
            downButton.setToolTipText(null);
            downButton.setEnabled(false);
            undoButton.setToolTipText(null);
            undoButton.setEnabled(false);
            redoButton.setToolTipText(null);
            redoButton.setEnabled(false);
            setEnabledForLoadSequence(false);
            setEnabledForSaveSequence(false);
            setEnabledForDeleteSequence(false);
            setEnabledForCompareSequence(false);
            setEnabledForDisplaySequence(false);
        }
        else
        {
            // Complete model: each button follows its own rule, and load is always available.
            stepButtons.getPanel().setToolTipText(null);
            sequenceButtons.getPanel().setToolTipText(null);
            mainPanel.setToolTipText(null);
            enableAddStepButton();
            enableUpDownButtons();
            enableDuplicateButton();
            enableDeleteStepButton();
            enableUndoRedoButtons();
            setEnabledForLoadSequence(true);
        }

    }

    /**
     * test checker selection box(return boolean value of its state)
     *
     * @return -boolean value of the state of checker selection box
     */
    private boolean isCheckerSelected() {
        // Sole source of the transition checker state for this class.
        return boxForTransitions.isSelected();
    }

    /**
     * enables duplication button
     */
    private void enableDuplicateButton() {
        int stepsNumber = sequenceTable.getModel().getRowCount();
        boolean checkerON = isCheckerSelected();
        // Duplicate needs the checker off, at least one step and a selected row.
        if ((!checkerON) && (stepsNumber > 0)) {
            int[] selectedRows = sequenceTable.getSelectedRows();
            int nbOfSelectedRows = selectedRows.length;
            if (nbOfSelectedRows == 0) {
                duplicateStepButton.setEnabled(false);
                duplicateStepButton.setToolTipText(PowerMsg.get().SELECT_STEP_TOOLTIP);
            } else {
                duplicateStepButton.setEnabled(true);
                duplicateStepButton.setToolTipText(PowerMsg.get().DUPLICATE_STEP_TOOLTIP);
            }
        } else {
            duplicateStepButton.setEnabled(false);
            // The tooltip says why the button is off: the checker when it is on, otherwise
            // nothing.
            if (checkerON)
            {
                duplicateStepButton.setToolTipText(PowerMsg.get().DUPLICATE_STEP_DISABLED_TOOLTIP);
            }
            else
            {
                duplicateStepButton.setToolTipText(null);
            }
        }
    }

    /**
     * enables add Step button
     */
    private void enableAddStepButton() {

        // Same completeness rule as enableButtons, applied to add and examples.
        if (powerInfo.isIncomplete()) {
            Traces.debugTrace("[PowerOutPanel/enableAddStepButton] addStepButton_false");

            addStepButton.setEnabled(false);
            addStepButton.setToolTipText(PowerMsg.get().SELECT_VDD_TEMPERATURE_TOOLTIP);
            if (powerInfo.isExamplesFeatureSupported())
            {
                examplesButton.setEnabled(false);
                examplesButton.setToolTipText(PowerMsg.get().SELECT_VDD_TEMPERATURE_TOOLTIP);
            }

        } else
        {
            addStepButton.setEnabled(true);
            addStepButton.setToolTipText(PowerMsg.get().ADD_STEP_TOOLTIP);
            if (powerInfo.isExamplesFeatureSupported())
            {
                examplesButton.setEnabled(true);
                examplesButton.setToolTipText(PowerMsg.get().EXAMPLE_BUTTON_TOOLTIP);
            }
        }

    }

    /**
     * enables Delete Step cell button
     */
    private void enableDeleteStepButton() {
        int stepsNumber = sequenceTable.getModel().getRowCount();
        // Delete needs a selected row; otherwise the tooltip asks for one.
        if (stepsNumber > 0) {
            int[] selectedRows = sequenceTable.getSelectedRows();
            int nbOfSelectedRows = selectedRows.length;
            if (nbOfSelectedRows == 0) {
                deleteStepButton.setEnabled(false);
                deleteStepButton.setToolTipText(PowerMsg.get().SELECT_STEP_TO_DELETE_TOOLTIP);
            } else {
                deleteStepButton.setEnabled(true);
                deleteStepButton.setToolTipText(PowerMsg.get().DELETE_STEP_TOOLTIP);
            }
        } else {
            deleteStepButton.setEnabled(false);
            deleteStepButton.setToolTipText(null);
        }
    }

    /**
     * enables up/down buttons
     */
    private void enableUpDownButtons() {
        int stepsNumber = sequenceTable.getRowCount();
        // Moving needs at least two steps.
        if (stepsNumber > 1) {
            int[] selectedRows = sequenceTable.getSelectedRows();
            int nbOfSelectedRows = selectedRows.length;
            if (nbOfSelectedRows == 0) {
                upButton.setEnabled(false);
                upButton.setToolTipText(PowerMsg.get().MOVE_UP_STEP_TOOLTIP);
                downButton.setToolTipText(PowerMsg.get().MOVE_DOWN_STEP_TOOLTIP);
                downButton.setEnabled(false);
            } else {
                int index = sequenceTable.getSelectedRow();
                // The first row can only go down, and the last row only up.
                if (index == 0) {
                    upButton.setEnabled(false);
                    upButton.setToolTipText(PowerMsg.get().MOVE_UP_IMPOSSIBLE_TOOLTIP);
                    downButton.setEnabled(true);
                    downButton.setToolTipText(PowerMsg.get().STEP_DOWN_TOOLTIP);
                } else if (index == (sequenceTable.getRowCount() - 1)) {
                    upButton.setEnabled(true);
                    upButton.setToolTipText(PowerMsg.get().STEP_UP_TOOLTIP);
                    downButton.setEnabled(false);
                    downButton.setToolTipText(PowerMsg.get().MOVE_DOWN_IMPOSSIBLE_TOOLTIP);
                } else {
                    upButton.setEnabled(true);
                    upButton.setToolTipText(PowerMsg.get().STEP_UP_TOOLTIP);
                    downButton.setEnabled(true);
                    downButton.setToolTipText(PowerMsg.get().STEP_DOWN_TOOLTIP);
                }
            }
        } else {
            upButton.setEnabled(false);
            upButton.setToolTipText(null);
            downButton.setEnabled(false);
            downButton.setToolTipText(null);
        }
    }

    /**
     * selects the type of display curve
     *
     * @param seqTable
     *            - sequence table of the current or external sequence
     * @param locGraphBuilder
     *            - graph builder object
     * @return
     *         JPanel the modified graph panel
     */
    private JPanel updateSequenceDisplay(AbstractSequenceTable seqTable, GraphBuilderV2 locGraphBuilder) {
        JPanel locGraphPanel = null;
        // An unknown value falls back to the all-steps plot.
        switch (display) {
            case ALL_STEPS_PLOT:
                locGraphPanel = locGraphBuilder.xyLineAllStepsChart(seqTable);
                break;
            case RUN_LP_PLOT:
                locGraphPanel = locGraphBuilder.xyLineRunLPChart(seqTable);
                break;
            case RUN_LP_PIE3D:
                locGraphPanel = locGraphBuilder.runLPPieChart3D(seqTable);
                break;
            case ALL_MODES_PIE3D:
                locGraphPanel = locGraphBuilder.allModesPieChart3D(seqTable);
                break;
            case RUN_LP_AREA:
                locGraphPanel = locGraphBuilder.xyAreaRunLPChart(seqTable);
                break;
            case ALL_IPS:
                locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(PowerMsg.get().ALL_LEGEND, seqTable, verticalBar);
                break;
            case DIGITAL_IPS:
                locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(PowerMsg.get().DIGITAL, seqTable, verticalBar);
                break;
            case MIXED_ANALOG_IPS:
                locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(PowerMsg.get().WITH_ANALOG_PART_LEGEND, seqTable, verticalBar);
                break;
            case TA_MAX_CTE:
                locGraphPanel = locGraphBuilder.xyLineAllStepsTaMaxChart(seqTable);
                break;
            default:
                locGraphPanel = locGraphBuilder.xyLineAllStepsChart(seqTable);
                break;

        }
        return locGraphPanel;
    }





    /**
     * updates battery life estimation label
     */
    public void updateBatteryLifeEstimation() {
        // A battery whose name equals the not-set text counts as no battery.
        String batteryName = PowerBattery.getPowerBattery().getName();
        if (!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET))
        {
            String batteryWarning="";
            float batteryCapacity = PowerBattery.getPowerBattery().getTotalCapacity();
            float batterySelfDischarge = PowerBattery.getPowerBattery().getSelfDischarge();
            List<Float> stepsOnBattery =sequenceTable.getAverageCurrentListOnBattery();
            boolean computeBatteryLifeEstimation = false;

            // The estimate is computed only if at least one step draws positive current from the
            // battery.
            for (Float stepValue : stepsOnBattery) {
                if (stepValue > 0) {
                    computeBatteryLifeEstimation = true;
                    break;
                }
            }
            highlightValueLabel(lifeEstimationValueLabel);
            if (computeBatteryLifeEstimation) {
                Float averageCurrentOnBattery = Calculation.averageCurrentResultOnLists(stepsOnBattery,
                        sequenceTable.getSequenceTimeList());
                // Uses the battery's total capacity.
                batteryLifeEstimation = Calculation.getBatteryLifeEstimation(batteryCapacity, batterySelfDischarge, averageCurrentOnBattery);

                // A zero entry means some steps do not use the battery, so the tooltip gives the
                // average over the battery steps only.
                if (stepsOnBattery.contains(0.0F))
                {
                    String tooltip = ConversionUnit.consumptionStringConversion(averageCurrentOnBattery);

                    lifeEstimationLabel.setToolTipText(PowerMsg.get().AVERAGE_CONSO_ONLY_ON_STEPS_USING_BATTERY_TOOLTIP +": "+ tooltip);

                } else {
                    lifeEstimationLabel.setToolTipText(null);

                }
                // Compatibility is re-evaluated before it is read.
                checkBatteryStillCompatible();
                String batteryCompatibility =PowerBattery.getPowerBattery().getCompatibility();
                if(batteryCompatibility!=null)
                {


                    // No adds a warning, while Yes and NoBatterySelected clear it; any other
                    // value, or null, leaves it empty.
                    if (batteryCompatibility.equals("No")) {
                        batteryWarning = " ("+PowerMsg.get().BATTERY_NOT_GARANTEED_TOOLTIP+") ";

                    }

                    if ((batteryCompatibility.equals("Yes"))
                            || (batteryCompatibility.equals("NoBatterySelected"))) {
                        batteryWarning = "";
                    }

                }

                lifeEstimationValueLabel.setText(
                        SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(batteryLifeEstimation))+batteryWarning);
                lifeEstimationValueLabel.setToolTipText(batteryWarning);

            } else {
                // A battery is set, but no step draws current from it.
                lifeEstimationValueLabel.setText(PowerMsg.get().NO_STEP_USING_SELECTED_BATTERY_MESSAGE);
                lifeEstimationLabel.setToolTipText(null);
            }
        } else  {
            // No battery: compatibility is set to NoBatterySelected, and the value is shown in
            // regular weight.
            lifeEstimationValueLabel.setText(PowerMsg.get().NO_BATTERY_SELECTED);
            PowerBattery.getPowerBattery().setCompatibility("NoBatterySelected");
            lowlightValueLabel(lifeEstimationValueLabel);
        }
    }

    /**
     * loads steps from a sequence file (.pcs)
     *
     * @param nbSteps
     *            number of steps loaded in the sequence
     * @param windowsTitle
     *            title to be assigned to the opening window(s)
     */
    private void loadStepsFromSequenceFile(int nbSteps, String windowsTitle) {
        boolean checkLoading;
        int answer;

        Constant.LoadFileType fromExternalFile=Constant.LoadFileType.FROM_SEQUENCE_FILE;

        // The MCU stored in the loaded file is compared with the current one, ignoring case.
        String mcuFromFile = getProperty(fromExternalFile, "PCC", "MCU", "");
        String currentMcu = powerInfo.getMcu();
        if (mcuFromFile.equalsIgnoreCase(currentMcu)) {
            // Same MCU: titles that start with "Load " skip the confirmation.
            if (!windowsTitle.startsWith(LOAD))
            {
	            String textToDisplay = PowerMsg.get().LOAD_SEQ_MESSAGE+"\n" + PowerMsg.get().READY_FOR_UPDATE_MESSAGE;
	            answer = GuiUtils.showOptionDialog(frame, textToDisplay, windowsTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
	            // OK_OPTION and YES_OPTION share the value 0, so Yes proceeds.
	            if (answer == JOptionPane.OK_OPTION) {
                    checkLoading = true;
                    // The example editor is told whether the load went ahead.
                    if (powerInfo.isExamplesFeatureSupported()) {
                        exampleEditor.setSequenceLoadCancelled(false);
                    }
                } else {
                    if (powerInfo.isExamplesFeatureSupported()) {
                        exampleEditor.setSequenceLoadCancelled(true);
                    }
                    return;
                }

            } else {
				checkLoading = true;
			}
        } else {
            // Different MCU: only titles starting with "Load Example" skip this warning, and No or
            // Cancel abandons the load.
            if (!windowsTitle.startsWith("Load Example"))
            {
	            String textToDisplay = PowerMsg.get().SEQ_IS_FOR_MESSAGE + " " + mcuFromFile + " " +
	                PowerMsg.get().WHILE_MCU_MESSAGE + " " + currentMcu + "." + "\n" +
	                PowerMsg.get().LOAD_MCU_MESSAGE + "\n" +
	                PowerMsg.get().READY_FOR_UPDATE_MESSAGE;

	            answer = GuiUtils.showOptionDialog(frame, textToDisplay, windowsTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
	            Traces.debugTrace("[PowerOutPanel/loadStepsFromSequenceFile] 4555");

	            if (answer == JOptionPane.OK_OPTION) {
					checkLoading = true;
				} else {
					return;
				}
            } else {
				checkLoading = true;
			}
        }
        // Loads into the current table, with the confirmation outcome passed as checkLoading.
        loadStepsInSequenceTable(checkLoading, Constant.LoadFileType.FROM_SEQUENCE_FILE, nbSteps, sequenceTable, windowsTitle);
    }

    /**
     * adds steps to the sequence table from different file type (.pcs or .ioc)
     *
     * @param checkLoading
     *            double check if loading is possible simulaneously
     * @param fromFile
     *            type of file used to load the steps
     * @param nbSteps
     *            number of steps found in the file
     * @param seqTable
     *            sequence table of the current sequence
     * @param offset
     *            - offset to add values to the list
     * @param listOfChanges
     *            - list of changes after
     */
    private void addStepsToSequenceTable(boolean checkLoading, Constant.LoadFileType fromFile, int nbSteps, AbstractSequenceTable seqTable, int offset, List<String> listOfChanges) {
        // Only statuses from offset on are reset, so existing rows keep theirs.
        clearCellsStatusInStep(offset);
        MxSystem.output().printMessage(PowerMsg.get().ADDING_STEP_MESSAGE);
        // The table reads the steps from the properties for fromFile, starting at offset, and adds
        // any adjustments to listOfChanges.
        seqTable.addStepsToTable(checkLoading, fromFile, nbSteps, offset, listOfChanges);
    }

    /**
     * imports steps from a configuration file such as .ioc file
     *
     * @param nbSteps
     *            number of steps found in the file
     */
    public void importStepsFromConfigFile(int nbSteps) {
     	// Public entry point; it always imports into the main table.
     	importStepsFromConfigFile(Constant.LoadFileType.FROM_CONFIG_FILE, nbSteps, sequenceTable);
    }

      /**
     *
     * @param fromFile
     *
     * @param nbSteps
     * @param seqTable
     */
    private void importStepsFromConfigFile(Constant.LoadFileType fromFile, int nbSteps,
                                         AbstractSequenceTable seqTable) {

        // Import appends after the rows already present, loads without asking and does not
        // clear them.
        int offset = seqTable.getRowCount();
        boolean checkLoading = true;

        List<String> listOfChanges = new ArrayList<>();

        // Unlike loadStepsInSequenceTable, no prompt, battery check or change dialog follows.
        addStepsToSequenceTable(checkLoading, fromFile, nbSteps, seqTable, offset,listOfChanges);


    }
    /**
     * loads steps from a configuration file such as .ioc file
     *
     * @param nbSteps
     *            number of steps found in the file
     * @param windowTitle
     *            title of the load new steps windows
     */
    private void loadStepsFromConfigFile(int nbSteps, String windowTitle) {

        // Configuration loads pass false, so the no-update-needed message is never shown for them.
        boolean checkLoading = false;
        loadStepsInSequenceTable(checkLoading, Constant.LoadFileType.FROM_CONFIG_FILE, nbSteps, sequenceTable,windowTitle);


    }


    /**
     * loads steps from a configuration file such as .ioc file
     *
     * @param checkLoading
     *            - boolean check if loading is possible
     * @param fromFile
     *            - file type .pcs or .ioc are allowed
     * @param nbSteps
     *            - number of steps found into the sequence file
     * @param seqTable
     *            - sequence table registering the sequence loaded from the sequence file
     * @param windowTitle
     *            - window title
     */
    private void loadStepsInSequenceTable(boolean checkLoading, Constant.LoadFileType fromFile, int nbSteps,
                                         AbstractSequenceTable seqTable, String windowTitle) {
        // Rows present before loading decide whether the user is asked first.
        int nbCurrentSteps = seqTable.getRowCount();
        Traces.debugTrace("[PowerOutPanel/loadStepsInSequenceTable] start");

        //Check if previous step remains
        if (nbCurrentSteps > 0) {
            // With existing rows the user chooses Keep, Remove or Cancel. The returned index
            // matches OK_OPTION (0), NO_OPTION (1) and CANCEL_OPTION (2), and closing the dialog
            // returns -1.
            Object[] options = {PowerMsg.get().KEEP_STEPS_BUTTON, PowerMsg.get().REMOVE_STEPS_BUTTON, PowerMsg.get().CANCEL_BUTTON};
            int answer;
            String textToDisplay = "";
            String title = "";
            if (windowTitle.contains("Load Example")) {
               // The example number is the title's last character: "Load Example 3" gives "3".
               String exampleNumberChar = String.valueOf(windowTitle.charAt(windowTitle.length() - 1));

               title = "Warning: load Example " + exampleNumberChar + " with existing steps!";
               textToDisplay = String.format("%s%s %s, %s%s", "<html>", PowerMsg.get().BEFORE_LOADING_EXMAPLE_START_MESSAGE, exampleNumberChar,
                        PowerMsg.get().BEFORE_LOADING_EXMAPLE_END_MESSAGE, "<html>");

            } else {
                 title = PowerMsg.get().LOAD_SEQ_WARNING_WINDOW;
                 textToDisplay = String.format("%s%s, %s%s", "<html>", PowerMsg.get().BEFORE_LOAD_MESSAGE, PowerMsg.get().BEFORE_LOADING_EXMAPLE_END_MESSAGE, "<html>");
            }
            answer = GuiUtils.showOptionDialogWithCustomOptions(frame, textToDisplay, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE, options, options[0]);

            switch (answer) {
                case JOptionPane.OK_OPTION:

                    // Keep: the new steps are appended.
                    break;

                case JOptionPane.NO_OPTION:
                    // Remove: the rows are cleared before loading, so the offset below becomes 0.
                    cleanSequenceTable();
                    break;

                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.CANCEL_OPTION:
                    // Cancel or close abandons the load and tells the example editor, when one
                    // exists.
                    if (powerInfo.isExamplesFeatureSupported() && exampleEditor != null) {
                        exampleEditor.setSequenceLoadCancelled(true);
                    }
                    return;

                default:
                    break;

            }
            // Marked modified once the user has kept or removed the existing steps.
            setConfigToModified();
        }

        // Offset after any clearing: keeping 4 rows gives 4, removing them gives 0.
        int offset = seqTable.getRowCount();
        // The file's MCU is used only in the header of the change list.
        String mcuFromFile = getProperty(fromFile, "PCC", "MCU", "");

        List<String> listOfChanges = new ArrayList<>();
        Traces.debugTrace("[PowerOutPanel/loadStepsInSequenceTable] call to addStepsToSequenceTable");

        addStepsToSequenceTable(checkLoading, fromFile, nbSteps, seqTable, offset,listOfChanges);

        // The battery check is skipped while a configuration load is in progress.
        if (SharedServices.loadConfigStatus == false)
        {
            Traces.debugTrace("[PowerOutPanel/loadStepsInSequenceTable] loadConfigStatus: "+SharedServices.loadConfigStatus);
            String batteryNameString = PowerBattery.getPowerBattery().getName();
            if (!batteryNameString.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
                int check = 0;
                // The check starts at offset, so only the newly loaded steps are judged.
                if (sequenceTable != null) {
                    // Every battery-powered step is checked; 0 means none is over the limit.
                    check = sequenceTable.checkBatteryCompatibilityWithSteps(offset);
                }
                if (check != 0) {
                    PowerBattery.getPowerBattery().setCompatibility("No");
                    // The warning includes the value returned by the check.
                    listOfChanges.add(PowerMsg.get().WARNING+ ": "+PowerMsg.get().BATTERY_SELECTED_MESSAGE + " ( " + batteryNameString + " ) " + PowerMsg.get().SEEMS_NOT_COMPATIBLE_MESSAGE + "(" + check + ")");


                } else {
                    PowerBattery.getPowerBattery().setCompatibility("Yes");
                }
            }
        }

        // Any changes are listed after a header naming the file's MCU and the current one.
        if (!listOfChanges.isEmpty()) {
            listOfChanges.add(0, PowerMsg.get().DATA_UPDATED_MESSAGE + " " + mcuFromFile + " " + PowerMsg.get().AND_LOADED_MESSAGE + " " + powerInfo.getMcu() + " ) ");
            displayChanges(listOfChanges);

        } else if ((SharedServices.loadConfigStatus == false) && (checkLoading==true) && (!windowTitle.contains(LOAD))&& !"my-file.pcs".equals(windowTitle)) {
            String textToDisplay = PowerMsg.get().NO_UPDATED_NEEDED_MESSAGE;
            GuiUtils.showOptionDialog(frame, textToDisplay, windowTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, Constant.ICON_IMAGE);
        }
        // Undo history is cleared only when a sequence file is loaded into the main table;
        // separate-window displays keep it.
        if (fromFile== Constant.LoadFileType.FROM_SEQUENCE_FILE && seqTable == sequenceTable)
        {
            clearUndoRedoManager();
            setConfigToModified();
        }


    }

    /**
     * displays changes occurred in the sequence once it was loaded in the current platform
     *
     * @param listOfChanges
     *            - list of the changes
     */
    private void displayChanges(List<String> listOfChanges) {
        // Each change goes on its own line.
        String listOfChangesToDisplay = "";
        JFrame loadSeqChangesFrame;
        String textToDisplay = PowerMsg.get().UPDATE_DURING_SEQ_LOAD_MESSAGE;
        for (String oneChange : listOfChanges) {
            listOfChangesToDisplay = listOfChangesToDisplay + oneChange + "\n";
        }

        loadSeqChangesFrame = new DisplayChangesFrame(frame, textToDisplay, listOfChangesToDisplay);
        loadSeqChangesFrame.setIconImage(Constant.ICON_IMAGE);
        // Shown at 980 by 550, centred on the owner frame.
        loadSeqChangesFrame.setSize(980, 550);
        loadSeqChangesFrame.setLocationRelativeTo(frame);
        loadSeqChangesFrame.setVisible(true);

    }

    /**
     * gets the property with the prefix and the key & returns the default value if no answer is found.
     *
     * @param fromExternalFile
     *            - file is external(.pcs or .ioc)
     * @param prefix
     *            - prefix added at start
     * @param key
     *            - key(usually reference of the step property)
     * @param defaultValue
     *            - value if the result is empty
     * @return
     *          - found string value given prefix & key
     */
    private String getProperty(Constant.LoadFileType fromExternalFile, String prefix, String key, String defaultValue) {

        // Delegates to SharedServices, which picks the property source for the given file type.
        return SharedServices.getProperty(fromExternalFile,prefix, key, defaultValue);

    }

    /**
     * updates dmips label
     *
     * @param sequenceTotalTimeValue
     *            total time of the sequence in ms
     */
    private void updateAverageDmipsLabel(float sequenceTotalTimeValue)
    {
        try {
            if (sequenceTotalTimeValue > 0) {
                // Computed by the table from its own steps.
                averageDmips = sequenceTable.calculateAverageDmips();
                if (powerInfo.getSeries().contentEquals("STM32F1")) {
                    // This series caps the value through Calculation.
                    averageDmips = Calculation.capF1Dmips(averageDmips);
                }
                if (!powerInfo.getSeries().equals("STM32MP1"))
                {
                    // A run step with zero DMIPS, or the table's own check for this case, shows a
                    // not-available message instead of 0.
                    if (((((SequenceTable) sequenceTable).isRunStepInSequence()) && (averageDmips == 0.0f))
                            || (((SequenceTable) sequenceTable).isL4SequenceWithRunStepWithoutDmips())) {
                        averageDMipsValueLabel.setText(PowerMsg.get().DMIPS_NOT_AVAILABLE_MESSAGE);
                    } else {
                        averageDMipsValueLabel.setText(String.format("%.0f", averageDmips) + " "+PowerMsg.get().DMIPS+" ");
                    }
                } else
                {
                    // Fixed text for this series.
                    averageDMipsValueLabel.setText("Not yet available");
                }
            } else {
                averageDMipsValueLabel.setText(PowerMsg.get().EMPTY_SEQ_WARNING);
            }
            averageDMipsValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
        }
        catch(ArithmeticException e)
        {
            // Any exception is traced, and the label keeps its previous text.
            Traces.exceptionTrace("updateAverageDmipsLabel ArithmeticException caught: "+e.getMessage());
        }
        catch (Exception e)
        {
            Traces.exceptionTrace("updateAverageDmipsLabel Exception caught: "+e.getMessage());
        }
    }

    /**
     * Sets the property value.
     *
     * @param key
     *            - key to be used
     * @param value
     *            - value associated with the key
     */

    private void setProperty(String key, String value) {
        // Writes to the shared SequenceFileProperties instance.
        SequenceFileProperties.getInstance().setProperty(key, value);
    }

    /**
     * Save in property list the internal config
     */
    private void saveInternalConfig() {
        // Cleared first so keys from an earlier load do not remain.
        powerOutProperties.clear();
        if (powerInfo != null) {
            saveMCUProperties();
            saveSequenceProperties();
       }
    }

    /**
     * Save in property list the MCU properties
     */
    private void saveMCUProperties() {
        if (powerInfo != null) {
            // Temperature and Vdd are turned into text by concatenation with an empty string.
            setProperty("PCC.Series", powerInfo.getSeries());
            setProperty("PCC.Line", powerInfo.getLine());
            setProperty("PCC.MCU", powerInfo.getMcu());
            setProperty("PCC.PartNumber", powerInfo.getPartNumber());
            setProperty("PCC.Temperature", "" + powerInfo.getTemperature());
            setProperty("PCC.Vdd", "" + powerInfo.getVdd());
        }
    }

    /**
     * deletes the sequence after prompting a window
     */
    public void deleteSequence() {
        int answer = GuiUtils.showOptionDialog(frame, PowerMsg.get().DELETE_SEQUENCE_WARNING_MESSAGE, PowerMsg.get().DELETE_SEQUENCE_WARNING,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
        // OK_OPTION equals YES_OPTION, so Yes deletes. Undo history is cleared too, so the
        // deletion cannot be undone.
        if (answer == JOptionPane.OK_OPTION) {
            sequenceTable.removeAlItems();
            clearUndoRedoManager();
            updateResults();
            setConfigToModified();
        }
    }

    public void clearUndoRedoManager()
    {
        // Buttons and menu items are refreshed to show that nothing is left to undo or redo.
        undoRedoManager.clear();
        enableUndoRedoButtons();
    }

    /**
     * loads sequence file (.pcs): gets the properties of the sequence like MCU used, vdd, datasheet,
     * battery, etc
     *
     * @param sequenceFileName
     *
     * @throws IOException
     */
    public void loadSequenceFile( String sequenceFileName, String windowsTitle) throws IOException
    {
        int steps;
        if (sequenceFileName == null) {
            throw new IllegalArgumentException("Null selection passed as argument of PowerOutPanel.externalDisplayOfSequenceFile");
        }
        String errorTitle = PowerMsg.get().ERROR_WINDOW + ": " + PowerMsg.get().LOAD_SEQ;
        // A missing file throws from openInputStream after its dialog, and leaves this method as
        // an IOException.
        try (FileInputStream inputStream = openInputStream(sequenceFileName)) {
            fillInProperties(inputStream);
            // Same step-count key as externalDisplayOfSequenceFile.
            String nbSteps = powerOutProperties.getProperty("PCC.Seq0", "0");
            steps = Integer.parseInt(nbSteps);
            if (steps > 0) {
                loadStepsFromSequenceFile(steps, windowsTitle);
                updateResults();
                // Paths containing the examples folder fragment are not remembered, so the
                // choosers keep the user's last own file.
                if ((!sequenceFileName.contains("db\\plugins\\power\\examples")))
                {
                    strPathFile = sequenceFileName;
                }
            } else {
                // A file with no steps gets an error that names it.
                String textToDisplay = PowerMsg.get().NO_STEP_FOUND_MESSAGE + " " + sequenceFileName;
                GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
            }
        } catch (NumberFormatException e) {
            // Raised when the step count is not a number.
            String textToDisplay = PowerMsg.get().FETCHING_DATA_ERROR_MESSAGE;
            GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
        }

    }

    /**
     * fills in properties after reading sequence file
     *
     * @param inputStream
     */
    private void fillInProperties(FileInputStream inputStream) {
        // Delegates to the shared instance that powerOutProperties is read from.
        SequenceFileProperties.getInstance().fillInProperties(inputStream);
    }

    /**
     * opens a byte input stream by searching the given string representing file sourced
     *
     * @param sequenceFileName
     *
     * @throws FileNotFoundException
     */
    private FileInputStream openInputStream(String sequenceFileName) throws FileNotFoundException  {
        try {
            FileInputStream inputStream = new FileInputStream(sequenceFileName);
            return inputStream;
        } catch (FileNotFoundException e) {
            // Reports the missing file, then throws a new exception, so callers stop without
            // showing a second dialog.
            GuiUtils.showOptionDialog(frame, PowerMsg.get().FILE_NOT_FOUND_MESSAGE + " " + sequenceFileName + " " +
                PowerMsg.get().WAS_NOT_FOUND_MESSAGE, PowerMsg.get().ERROR_OPENING_FILE_MESSAGE, JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
            throw new FileNotFoundException();
        }
    }



    /**
     * calls the save properties of sequence files
     */
    private void saveSequenceProperties() {
        // Also records whether the transition checker is on.
        SequenceFileProperties.getInstance().saveSequenceProperties(sequenceTable, isCheckerSelected());
    }

    /**
     * saves sequence of steps
     */
    public void saveSequence() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileView(new STFileView());
        fileChooser.setDialogTitle(PowerMsg.get().SAVE_SEQ_WINDOW);
        // Removes the chooser's default filter, so only .pcs is offered.
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().PCS_FILES_TYPE_CHOICE, "pcs"));
        fileChooser.setSelectedFile(new File(strPathFile));
        int choice = fileChooser.showSaveDialog(frame);
        if (choice == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            String strFileName = file.getName();
            int i = strFileName.lastIndexOf('.');
            String extension = "";
            if (i == -1) {
				extension = ".pcs";
			}
            // .pcs is appended only when the name has no dot.
            file = new File(file.getPath() + extension);
            // An existing file needs confirmation, and any answer but Yes aborts.
            if (file.exists()) {
                String textToDisplay = file.getPath() + " " + PowerMsg.get().SEQ_MESSAGE + PowerMsg.get().OVERWRITE_FILE_WARNING_MESSAGE;
                String windowTitle = PowerMsg.get().WARNING + ": " + PowerMsg.get().SAVE_SEQ;
                int answer = GuiUtils.showOptionDialog(frame, textToDisplay, windowTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
                if (answer != JOptionPane.OK_OPTION) {
					return;
				}
            }
            int messageType;
            String windowTitle = PowerMsg.get().PCC_SEQ_WINDOW;
            String textToDisplay = file.getPath() + " ";
            try {
                saveSequenceFile(file.getPath());
                textToDisplay += PowerMsg.get().SEQ_WELL_GENERATED_WARNING_MESSAGE;
                messageType = JOptionPane.INFORMATION_MESSAGE;
            } catch (IOException e) {
                Traces.exceptionTrace("Exception caught in PowerOutPanel.saveSequence() ==> "+e.getMessage());
                textToDisplay += PowerMsg.get().SEQ_NOT_GENERATED_ERROR_MESSAGE;
                messageType = JOptionPane.ERROR_MESSAGE;
            }
            // The result dialog has no parent frame.
            GuiUtils.showOptionDialog(null, textToDisplay, windowTitle, JOptionPane.DEFAULT_OPTION, messageType, Constant.ICON_IMAGE);
            // The path is remembered even after a failed write.
            strPathFile = file.getPath();
        }
    }

    /**
     * saves the sequence of steps in a file (.pcs)
     *
     * @param pathFile
     *
     * @throws IOException
     */
    private void saveSequenceFile(String pathFile) throws IOException {
        if (pathFile == null) {
            throw new IllegalArgumentException("Null selection passed as argument of PowerOutPanel.saveSequenceFile");
        }
        PowerBattery batteryInUse = PowerBattery.getPowerBattery();
        // Cleared so only the keys written below are stored.
        powerOutProperties.clear();
        setProperty("PCC.Datasheet", powerInfo.getDatasheetDocIDAndRevision());

        // Battery keys are written only when a battery is set; externalDisplay falls back to
        // not-found messages when they are absent.
        if (!batteryInUse.getName().equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET))
        {
            setProperty("PCC.Battery", batteryInUse.getName());
            setProperty("PCC.Battery.InParallel", String.valueOf(batteryInUse.getCellsInParallel()));
            setProperty("PCC.Battery.InSeries", String.valueOf(batteryInUse.getCellsInSeries()));
            setProperty("PCC.Battery.Capacity", String.valueOf(batteryInUse.getCapacity()));
            setProperty("PCC.Battery.SelfDischarge", String.valueOf(batteryInUse.getSelfDischarge()));
        }

        // Radio pane settings are written only for MCUs with RF; the second group only when the
        // additional radio panes exist.
        if (PowerInfo.getPowerInfo().isMcuWithRf()) {
            setProperty("PCC.Ble.IsUsed", String.valueOf(powerInfo.getBlePane().isUsed()));
            setProperty("PCC.Ble.Mode", powerInfo.getBlePane().getMode());
            setProperty("PCC.Ble.DataLength", powerInfo.getBlePane().getTxPayloadValue());
            setProperty("PCC.Ble.ConnectionInterval", powerInfo.getBlePane().getConnectionIntervalValue());
            setProperty("PCC.Ble.PowerLevel", powerInfo.getBlePane().getPowerLevel());

            if (powerInfo.isMcuWithZigbee()) {
                setProperty("PCC.Zigbee.IsUsed", String.valueOf(powerInfo.getZigbeePane().isUsed()));
                setProperty("PCC.Zigbee.Mode", powerInfo.getZigbeePane().getMode());
                setProperty("PCC.Zigbee.Payload", powerInfo.getZigbeePane().getPayloadValue());
                setProperty("PCC.Zigbee.RequestPeriodicity", powerInfo.getZigbeePane().getRequestPeriodicityValue());
                setProperty("PCC.Zigbee.PoolPeriodicity", powerInfo.getZigbeePane().getPollPeriodicityValue());
                setProperty("PCC.Zigbee.PowerLevel", powerInfo.getZigbeePane().getPowerLevel());
                setProperty("PCC.Thread.IsUsed", String.valueOf(powerInfo.getThreadPane().isUsed()));
                setProperty("PCC.Thread.Mode", powerInfo.getThreadPane().getMode());
                setProperty("PCC.Thread.Payload", powerInfo.getThreadPane().getPayloadValue());
                setProperty("PCC.Thread.RequestPeriodicity", powerInfo.getThreadPane().getRequestPeriodicityValue());
                setProperty("PCC.Thread.PoolPeriodicity", powerInfo.getThreadPane().getPollPeriodicityValue());
                setProperty("PCC.Thread.PowerLevel", powerInfo.getThreadPane().getPowerLevel());
            }
        }
        // Sub-GHz settings are read from the parent panel's view and model.
        if (PowerInfo.getPowerInfo().isBeeMcu())
        {
            setProperty("PCC.SUBGHZ.FrequencyBand", powerPanelForSubGhz.getSubGhzConfigView().getSubGhzConfigModel().getSelectedFrequencyBand());
            setProperty("PCC.SUBGHZ.SMPS", powerPanelForSubGhz.getSubGhzConfigView().getSubGhzConfigModel().getSelectedSmps());
            setProperty("PCC.SUBGHZ.PowerAmplifier", powerPanelForSubGhz.getSubGhzConfigView().getSubGhzConfigModel().getSelectedTxPowerAmplifier());
            setProperty("PCC.SUBGHZ.Output.Power", powerPanelForSubGhz.getSubGhzConfigView().getSubGhzConfigModel().getSelectedTxOutputPower());
            setProperty("PCC.SUBGHZ.OptionalSettings", String.valueOf(powerPanelForSubGhz.getSubGhzConfigView().getSubGhzConfigModel().getTxOptimalSettings()));
            setProperty("PCC.SUBGHZ.Modulation", powerPanelForSubGhz.getSubGhzConfigView().getSelectedModulation());
            setProperty("PCC.SUBGHZ.RxBoosted", String.valueOf(powerPanelForSubGhz.getSubGhzConfigView().getRxBoosted()));

        }
    // MCU and sequence keys are written last, after the extra settings.
    saveMCUProperties();
     saveSequenceProperties();
      // Stored with a header comment line; the stream is closed by try-with-resources.
      try (FileOutputStream outputStream = new FileOutputStream(pathFile);) {
            powerOutProperties.store(outputStream, "PCC Sequence - do not modify");
        }



    }

    private void setConfigToModified() {
        // Old "" and new "true" differ, so the event always reaches the parent panel.
        boundSupport.firePropertyChange("Set config to modified", "", "true");
    }

    /**
     * saves properties in properties file in the HashMap
     */
    public void saveProperties() {
        // Rebuilds the internal config, then copies every key into MxSystem's properties.
        saveInternalConfig();
        Enumeration<?> enumeration = powerOutProperties.propertyNames();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            String property = powerOutProperties.getProperty(key);
            MxSystem.getMxSystem().setProperty(key, property);
        }
    }

    /**
     * check step status in the array if enabled or not to check transition
     *
     * @param row
     *            current row/step in the table
     * @return
     *          the status of the row as well as step
     */
    public static boolean getStepStatus(int row) {
        String currentSeries=MxSystem.getMxMcu().getFamily().toUpperCase();
        // For families not containing the tested prefix and lines other than the tested one, every
        // step reports true.
        if ((!currentSeries.contains("STM32L")) && (!PowerInfo.getPowerInfo().getLine().equals("STM32G0x1"))) {
            return true;
        }
        return stepStatus[row];
    }

    /**
     * checks step status in the array if enabled or not to check transition for smps
     *
     * @param row
     *            - current row/step in the table
     * @return
     *          true or false to state if the status should be enabled
     */
    public static boolean getSmpsStepStatus(int row) {

        // row must lie in 0 to MAX_STEPS_NUMBER - 1, or the array access throws.
        return stepSmpsStatus[row];


    }

    /**
     * @param row
     * @return the cell status
     */
    public static int getCellsStatusInStep(int row) {
        // Same bounds rule as the other static getters.
        return cellStatusInStep[row];
    }

    private void updateExamplePanelTitle()
    {
        Traces.debugTrace("[PowerOutPanel/updateExamplePanelTitle] start");
        // The title is replaced by html showing the example name in bold.
        exampleTopPanel.getTitleBorder().setTitle(String.format("<html>Last load: <b>%s</b></html>", exampleLoaded.getName()));

    }

    /**
     * listens at property changes
     */
    private transient PropertyChangeListener propertyChange = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {

            // The new value carries the chosen Example.
            if (event.getPropertyName().equals("LOAD_EXAMPLE_SEQUENCE")) {
                exampleLoaded = (Example) event.getNewValue();
                // Builds the example's file name and loads it with a title that names the example.
                loadExample(exampleLoaded.buildSequenceFile(), PowerMsg.get().LOAD_TXT+" "+exampleLoaded.getName());
                // The title is updated only if the user did not cancel.
                if (!exampleEditor.isSequenceLoadCancelled())
                {
                    updateExamplePanelTitle();
                }
            }
        }

        /**
         * loads chosen example
         *
         * @param fileName
         *
         * @param windowTitle
         */
        private void loadExample(String fileName, String windowTitle)  {
            try{
                // Example files live in the examples folder returned by SharedServices.
                String seqExampleFile=SharedServices.getPowerExamplesFolderPath()+"/"+fileName;
                loadSequenceFile(seqExampleFile, windowTitle);
            }
            catch (IOException e)
            {
                // Same error dialog as loadSequence uses for an IOException.
                String errorTitle = PowerMsg.get().ERROR_WINDOW + ": " + PowerMsg.get().LOAD_SEQ;
                String textToDisplay = PowerMsg.get().ERROR_CLOSING_FILE_MESSAGE;
                GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
            }


        }
    };


    private transient PropertyChangeListener propertyDashboardChange = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {

            // The dashboard asked for its sequence; loadDashboardSequence decides how to merge it.
            if (event.getPropertyName().equals("LOAD_DASHBOARD_SEQUENCE")) {
                loadDashboardSequence();
            }

            if(event.getPropertyName().equals("MODEL_CHANGED"))
            {
                // A model change overwrites the table only while refresh is on; results refresh in
                // both cases.
                if(powerInfo.isRefreshEnabled())
                {
                    overwriteSequenceTableWithCurrentModelSequence();
                }

                updateResults();
            }

            if(event.getPropertyName().equals("ENABLE_REFRESH"))
            {
                // Turning refresh on: a matching table just enables it, an empty table is
                // overwritten first, and otherwise the user is asked.
                if(powerInfo.isCurrentSequencePropertyEqualsToSequenceTable(sequenceTable))
                {

                    powerInfo.getController().updateRefreshModeState(true);
                }
                else
                {
                    if(sequenceTable.isEmpty())
                    {
                        overwriteSequenceTableWithCurrentModelSequence();
                        powerInfo.getController().updateRefreshModeState(true);
                        updateResults();
                    }
                    else
                        refreshEnableDialog();
                }
            }

            // Mode changes and disabling refresh only need the results recomputed.
            if(event.getPropertyName().equals("MODE_CHANGED"))
            {
                updateResults();
            }

            if(event.getPropertyName().equals("DISABLE_REFRESH"))
            {
                updateResults();
            }

        }
    };

    private void loadDashboardSequence()
    {
            Object[] options = {PowerMsg.get().KEEP_STEPS_BUTTON, PowerMsg.get().REMOVE_STEPS_BUTTON, PowerMsg.get().CANCEL_BUTTON};
            int answer;
            String title = PowerMsg.get().LOAD_SEQ_WARNING_WINDOW;
            String textToDisplay = String.format("%s%s, %s%s", "<html>", PowerMsg.get().BEFORE_GENERATE_MESSAGE, PowerMsg.get().BEFORE_LOADING_EXMAPLE_END_MESSAGE, "<html>");
            // Prompts only when the table has steps. Keep appends the model steps, Remove
            // overwrites them and enables refresh, and Cancel or close leaves the table; the
            // results refresh in every case.
            if (!sequenceTable.isEmpty())
            {
                answer = GuiUtils.showOptionDialogWithCustomOptions(frame, textToDisplay, title, JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE, options, options[0]);
                if (answer == JOptionPane.OK_OPTION)
                {
                    // Appending leaves the refresh mode unchanged.
                    addCurrentSequenceStepstoSequenceTable();
                } else if (answer == JOptionPane.NO_OPTION)
                {
                    overwriteSequenceTableWithCurrentModelSequence();
                    powerInfo.getController().updateRefreshModeState(true);
                    powerInfo.getController().setEnabledRefreshButton(true);
                }


            }
            else
            {
                overwriteSequenceTableWithCurrentModelSequence();
                powerInfo.getController().updateRefreshModeState(true);
                powerInfo.getController().setEnabledRefreshButton(true);
            }

         updateResults();
    }

    public boolean isInitialSequenceBoxSelected()
    {
        // Reads the box from the controller's view; the view must already exist.
        JCheckBox saveInitialSequenceBox = powerInfo.getController().getView().getSaveInitialSequenceBox();
        return saveInitialSequenceBox.isSelected();
    }


    private void overwriteSequenceTableWithCurrentModelSequence() {
        // Skipped while a configuration load is in progress.
        if(!SharedServices.loadConfigStatus)
        {
            SequenceProperty currentSequenceProperty = powerInfo.getModel().getCurrentSequenceProperty();
            // The table class depends on whether the MCU has sub-modes. Offset 0 replaces the
            // steps from the first one.
            if(powerInfo.isMcuWithSubModes()) {
                SequenceTableH7Mp1 sequence = (SequenceTableH7Mp1) sequenceTable;
                sequence.updateSequenceTableWithSequenceProperty(currentSequenceProperty, 0);
            }
            else
            {
                SequenceTable sequence = (SequenceTable) sequenceTable;
                sequence.updateSequenceTableWithSequenceProperty(currentSequenceProperty, 0);
            }
        }
    }

    private void addCurrentSequenceStepstoSequenceTable() {
        if(!SharedServices.loadConfigStatus)
        {
            SequenceProperty currentSequenceProperty = powerInfo.getModel().getCurrentSequenceProperty();
            if(powerInfo.isMcuWithSubModes()) {
                SequenceTableH7Mp1 sequence = (SequenceTableH7Mp1) sequenceTable;
                // An offset equal to the current step count appends after the existing steps.
                sequence.updateSequenceTableWithSequenceProperty(currentSequenceProperty,sequenceTable.getStepCount());
            }
            else
            {
                SequenceTable sequence = (SequenceTable) sequenceTable;
                sequence.updateSequenceTableWithSequenceProperty(currentSequenceProperty,sequenceTable.getStepCount());
            }
        }
    }

    private int createChoiceDialog(String windowTitle, String textToDisplay)
    {
            // Returns 0 for OK, 1 for Cancel and -1 when the dialog is closed.
            Object[] options = {PowerMsg.get().OK_BUTTON, PowerMsg.get().CANCEL_BUTTON};
            return GuiUtils.showOptionDialogWithCustomOptions(frame, textToDisplay, windowTitle, JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE, options, options[0]);
    }

    private void refreshEnableDialog()
    {
        int answer = createChoiceDialog(PowerMsg.get().ENABLE_REFRESH_DIALOG_TITLE,PowerMsg.get().ENABLE_REFRESH_DIALOG_MESSAGE);
        // OK overwrites the table and enables refresh; any other answer turns refresh off.
        if (answer == JOptionPane.OK_OPTION)
        {
            overwriteSequenceTableWithCurrentModelSequence();
            powerInfo.getController().updateRefreshModeState(true);
            updateResults();
        }
        else
            powerInfo.getController().updateRefreshModeState(false);

    }

    /**
     * get the number of created steps
     *
     * @return the number of step in the sequence table
     */
    public int getNbSteps() {
        return sequenceTable.getStepCount();
    }

    public boolean isSequenceInitial () {
        return sequenceTable.isInitial();
    }
}
