/*
 * Hosts a power-consumption view as a plug-in. getUI builds, once, a panel with a custom menu bar
 * above a PowerPanel, then registers the view as a property-change listener on MxSystem so that
 * project events reach propertyChange. On a project change, the panel is rebuilt for the current
 * MCU's series when isSeriesSupported accepts it; otherwise it is replaced by a label listing the
 * supported series. The build result, kept in isPowerOutPanelBuildSuccessfull, gates report, save
 * and load calls. Menu listeners forward each action to the panel's PowerOutPanel, and
 * activatePlugin and deactivatePlugin use fields that getUI creates, so getUI must run first.
 */
package com.st.microxplorer.plugins.power;

import com.lowagie.text.Document;
import com.st.components.util.UtilMem;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.userpreference.UserPreferences;
import com.st.microxplorer.userpreference.UserPreferencesMenuTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PCC plugin
 */
public final class PowerPluginView extends PluginView implements PropertyChangeListener {
  // Log to console/log file
  private static final Logger LOGGER = LogManager.getLogger(PowerPluginView.class.getName());

  // Menu definition
  private JMenu pccCustomMenu;
  /**
   * Static, so these hold the items of the menu most recently built by createPCCMenu and are
   * shared by all instances. They stay null until getUI has run once.
   */
  public static JMenuItem undoMenuItem;
  public static JMenuItem redoMenuItem;
  public static JMenuItem loadSequenceMenuItem;
  public static JMenuItem saveSequenceMenuItem;
  public static JMenuItem deleteSequenceMenuItem;
  public static JMenuItem compareSequenceMenuItem;
  public static JMenuItem displaySequenceMenuItem;
  public static JMenuItem transitionsCheckerMenuItem;
  public static JMenuItem transitionsSmpsCheckerMenuItem;

  private PowerPanel powerOutPanel;
  /**
   * Set on each project change in propertyChange. It becomes true only when PowerPanel.build
   * succeeds for a supported series. generatePdfReport, saveConfig and loadConfig do nothing while
   * it is false.
   */
  private boolean isPowerOutPanelBuildSuccessfull = false;
  /**
   * Whether the host's output tab was showing when activatePlugin ran. deactivatePlugin restores
   * this state.
   */
  private boolean outputTabVisible;
  /**
   * Host main panel, fetched in activatePlugin. deactivatePlugin skips restoring the output tab
   * while this is still null.
   */
  private MainPanel mainCubeMxPanel;
  private JPanel menuPanel;
  private JPanel mainPanel;
  private JMenuBar menuBar;

  // Cube import
  private static List<ImportSettingOption> importOptions;

  // move texts to property files
  private static final String BUNDLE_BASENAME = "com.st.microxplorer.plugins.power.PCC";
  /**
   * Static, and reloaded for the default locale by every constructor call, so the last instance
   * created decides its content.
   */
  static ResourceBundle resourceBundle;

  /**
   * Contructor
   */
  public PowerPluginView() {
    resourceBundle = ResourceBundle.getBundle(BUNDLE_BASENAME, Locale.getDefault());
    // isTool and tooltipText are assigned here without being declared in this class, so they come
    // from PluginView.
    isTool = true;
    tooltipText = "Power Consumption Calculator";
  }

  /**
   * Property change listener
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // ignore notifications while an LPBAM load is in progress
    if (MxSystem.getMxMcu().getParser() != null
        && MxSystem.getMxMcu().getParser().checkCondition("EventInsideLPBAMLoad")) {
      // Events that arrive while the parser reports this condition are dropped entirely, so no
      // rebuild and no sequence reset happens for them. When the parser is null, events are
      // processed normally.
      return;
    }
    // Only events whose source is an Mcu or MxSystem are handled, and of those only the
    // change-project and close-project names lead to any action.
    if (event.getSource() instanceof Mcu || event.getSource() instanceof MxSystem) {
      if (event.getPropertyName().equals("EventMxSystemChangeProject")) {
        // The MCU family string drives both the support check and the build below.
        String series = MxSystem.getMxMcu().getFamily();

        // force sequence reset if it exists
        SharedServices.currentSequenceTable = null;

        if (isSeriesSupported(series)) {
          // Heap usage is logged before and after the build to show its memory cost.
          UtilMem.printUsedHeapMemory("Before build in PCC");
          // build takes the series, subfamily, internal name and name. Its result decides whether
          // the menu items below are configured, and it is kept for later report and config calls.
          isPowerOutPanelBuildSuccessfull =
              powerOutPanel.build(series, MxSystem.getMxMcu().getMcuSubFamily(),
                  MxSystem.getMxMcu().getInternalName(), MxSystem.getMxMcu().getName());
          if (isPowerOutPanelBuildSuccessfull) {
            String mcu = MxSystem.getMxMcu().getName();
            // The SMPS checker item is shown only for MCUs that PowerInfo reports as having SMPS.
            // It is hidden explicitly otherwise, so the state from a previous project does not
            // carry over.
            if (PowerInfo.getPowerInfo().isMcuWithSmps(mcu)) {
              transitionsSmpsCheckerMenuItem.setVisible(true);
            } else {
              transitionsSmpsCheckerMenuItem.setVisible(false);
            }
            // When the checker is supported, the item is enabled and selected, and the panel is
            // told directly, because setSelected on a menu item does not fire its action listener.
            // When it is not supported, the item is disabled, unselected and given PowerInfo's
            // tooltip.
            if (PowerInfo.getPowerInfo().isTransitionCheckerSupported(series)) {
              transitionsCheckerMenuItem.setEnabled(true);
              transitionsCheckerMenuItem.setSelected(true);
              transitionsCheckerMenuItem.setToolTipText(null);
              powerOutPanel.getPowerOutPanel().checkerMenuListener(true);
            } else {
              transitionsCheckerMenuItem.setEnabled(false);
              transitionsCheckerMenuItem.setSelected(false);
              transitionsCheckerMenuItem.setToolTipText(PowerInfo.getPowerInfo().displayTransitionCheckerTooltip());
            }
          }
          UtilMem.printUsedHeapMemory("After build in PCC");
        } else {
          // For an unsupported series, the build flag is cleared and the panel's children are
          // replaced by a single label. GridBagLayout centres that label by default.
          isPowerOutPanelBuildSuccessfull = false;
          powerOutPanel.removeAll();
          powerOutPanel.setLayout(new GridBagLayout());

          // -- Display what series is supported ------
          StringBuilder supportedSeriesText = new StringBuilder();
          // JLabel renders this text as HTML: a bold heading followed by a bullet per entry of
          // Constant.SERIES_SUPPORTED_BY_PCC. That list is separate from the switch in
          // isSeriesSupported, so a series added to one does not appear in the other.
          supportedSeriesText.append(
              "<html>" + "<b>" + PowerMsg.get().PCC_SUPPORTED_BY_SERIES + "</b>" + "<ul>");
          for (String supportedSerie : Constant.SERIES_SUPPORTED_BY_PCC) {
            supportedSeriesText.append("<li>" + supportedSerie);
          }
          supportedSeriesText.append("</ul>");
          supportedSeriesText.append("</html>");
          // The %s format only turns the builder into its text.
          powerOutPanel.add(new JLabel(String.format("%s", supportedSeriesText)));
        }

        // Repainting after either branch draws the rebuilt panel or the replacement label.
        powerOutPanel.repaint();

      } else if (event.getPropertyName().equals("EventMxSystemCloseProject")) {
        // Closing a project only drops the shared sequence table; the panel stays as it was built.
        SharedServices.currentSequenceTable = null;
      }
    }
  }

  /**
   * Check if the device belong to a series supported by the plug-in PCC
   *
   * @param series The name of the series
   * @return True if the device belong to a series supported by the plug-in PCC.
   */
  private boolean isSeriesSupported(String series) {
    // The String switch matches family names exactly and case-sensitively. For example, STM32G4
    // returns true, while an unlisted family or a differently cased name falls through to false.
    // series must not be null, because switching on a null String throws NullPointerException.
    switch (series) {
      case "STM32L0":
      case "STM32L1":
      case "STM32L4":
      case "STM32L5":
      case "STM32F0":
      case "STM32F1":
      case "STM32F2":
      case "STM32F3":
      case "STM32F4":
      case "STM32F7":
      case "STM32G0":
      case "STM32H7":
      case "STM32WB":
      case "STM32MP1":
      case "STM32G4":
      case "STM32WL":
      case "STM32U5":
      case "STM32H5":
      case "STM32WBA":
      case "STM32C0":
      case "STM32U0":
      case "STM32WB0":
      case "STM32WL3":
      case "STM32U3":
      case "STM32N6":
        return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void addToToolBar(IPluginToolBar toolbar) {}

  /**
   * {@inheritDoc}
   */
  public void addToMenuBar(IPluginMenuBar menu) {}

  /**
   * {@inheritDoc}
   */
  public void addToOutputTab(JTabbedPane outputTab) {
    // nothing to add to the output tab
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    return "PCC";
  }

  /**
   * {@inheritDoc}
   */
  public Component getUI() {
    // powerOutPanel serves as the built-once marker: the first call creates the menu, the panel
    // and the listener registration, and later calls return the same mainPanel.
    if (powerOutPanel == null) {
      mainPanel = new JPanel(new BorderLayout());
      // This must run before menuPanel is added below, because createPCCMenu is what creates
      // menuPanel.
      createPCCMenu();
      this.powerOutPanel = new PowerPanel(parentPanel);

      // menu panel on top, power panel in the center
      mainPanel.add(menuPanel, BorderLayout.NORTH);
      mainPanel.add(this.powerOutPanel, BorderLayout.CENTER);

      // Because registration happens here, project events reach propertyChange only after
      // powerOutPanel exists, so it is non-null when they are handled.
      MxSystem.getMxSystem().addPropertyChangeListener(this);

    }
    return mainPanel;
  }

  /**
   * Builds one menu inside a menu bar inside menuPanel. It creates every static item and attaches
   * the listener fields, which forward to the PowerOutPanel. Within this class, only getUI calls
   * it, and only while the panel does not yet exist.
   */
  private void createPCCMenu() {

    // All item icons are square, Constant.ICON_SIZE on each side; the menu's own icon uses a fixed
    // 20 by 20.
    Icon undoIcon = PowerIconsList.Undo.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
    Icon redoIcon = PowerIconsList.Redo.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);

    Icon loadSequenceIcon = PowerIconsList.Open.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
    Icon saveSequenceIcon = PowerIconsList.Save.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
    Icon deleteSequenceIcon = PowerIconsList.DeleteSequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
    Icon displaySequenceIcon = PowerIconsList.DisplaySequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);
    Icon compareSequenceIcon = PowerIconsList.CompareSequence.getIcon(Constant.ICON_SIZE, Constant.ICON_SIZE);

    menuPanel = new JPanel();
    menuPanel.setBackground(STGraphicChart.LightBlue.getColor());
    menuBar = new JMenuBar();
    menuBar.setBackground(STGraphicChart.LightBlue.getColor());
    menuBar.setForeground(STGraphicChart.WhiteFG.getColor());
    pccCustomMenu = new JMenu(PowerMsg.get().POWER_MENU);
    pccCustomMenu.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    pccCustomMenu.setVisible(true);
    pccCustomMenu.setForeground(STGraphicChart.WhiteFG.getColor());
    pccCustomMenu.setBackground(STGraphicChart.LightBlue.getColor());

    pccCustomMenu.setOpaque(true);
    pccCustomMenu.setIcon(IconsList.Menu.getIcon(20, 20));
    pccCustomMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));

    // Listen to menu opened and closed to change the icon
    ChangeListener changeListener = new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof JMenu) {
          JMenu item = (JMenu) e.getSource();
          if (!item.isSelected() && !item.isArmed()) { // menu closed
            item.setBackground(STGraphicChart.LightBlue.getColor());
            item.setForeground(STGraphicChart.WhiteFG.getColor());
            item.setIcon(IconsList.Menu.getIcon(20, 20));
          } else { // menu opened
            item.setIcon(IconsList.MenuOpen.getIcon(20, 20));
          }
        }
      }
    };

    pccCustomMenu.addChangeListener(changeListener);

    // These assignments go to the static fields. The listener fields are instance initializers,
    // which run during construction, so they are already set when this method runs even though
    // they are declared further down.
    this.undoMenuItem = new JMenuItem(PowerMsg.get().UNDO_MENU, undoIcon);
    // Ctrl+Z and Ctrl+Y are bound as accelerators for undo and redo.
    this.undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
    this.undoMenuItem.setToolTipText(PowerMsg.get().UNDO_TOOLTIP);
    this.undoMenuItem.addActionListener(undoListener);
    pccCustomMenu.add(undoMenuItem);


    this.redoMenuItem = new JMenuItem(PowerMsg.get().REDO_NEMU, redoIcon);
    this.redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
    this.redoMenuItem.setToolTipText(PowerMsg.get().REDO_TOOLTIP);
    this.redoMenuItem.addActionListener(redoListener);
    pccCustomMenu.add(redoMenuItem);

    pccCustomMenu.addSeparator();

    // Load sequence
    this.loadSequenceMenuItem = new JMenuItem(PowerMsg.get().LOAD_SEQ, loadSequenceIcon);
    this.loadSequenceMenuItem.addActionListener(loadSequenceListener);
    pccCustomMenu.add(loadSequenceMenuItem);

    // Save sequence
    this.saveSequenceMenuItem = new JMenuItem(PowerMsg.get().SAVE_SEQ, saveSequenceIcon);
    this.saveSequenceMenuItem.addActionListener(saveSequenceListener);
    pccCustomMenu.add(saveSequenceMenuItem);

    // Delete sequence
    this.deleteSequenceMenuItem =
        new JMenuItem(PowerMsg.get().DELETE_SEQ_MENU, deleteSequenceIcon);
    this.deleteSequenceMenuItem.addActionListener(deleteSequenceListener);
    pccCustomMenu.add(deleteSequenceMenuItem);

    // Display a sequence
    this.displaySequenceMenuItem =
        new JMenuItem(PowerMsg.get().DISPLAY_SEQ_MENU, displaySequenceIcon);
    this.displaySequenceMenuItem.addActionListener(displaySequenceListener);
    pccCustomMenu.add(displaySequenceMenuItem);

    // Compare sequence
    this.compareSequenceMenuItem =
        new JMenuItem(PowerMsg.get().COMPARE_SEQ_MENU, compareSequenceIcon);
    this.compareSequenceMenuItem.addActionListener(compareSequenceListener);
    pccCustomMenu.add(compareSequenceMenuItem);

    pccCustomMenu.addSeparator();

    // Transitions checker
    this.transitionsCheckerMenuItem =
        new JCheckBoxMenuItem(PowerMsg.get().TRANSITIONS_CHECKER_MENU);
    this.transitionsCheckerMenuItem.addActionListener(transitionsCheckerListener);
    pccCustomMenu.add(transitionsCheckerMenuItem);

    // Transitions SMPS checker
    this.transitionsSmpsCheckerMenuItem =
        new JCheckBoxMenuItem(PowerMsg.get().TRANSITIONS_SMPS_CHECKER_MENU);
    // Passes the new check state of the SMPS item to the PowerOutPanel each time the item is
    // toggled.
    this.transitionsSmpsCheckerMenuItem.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        powerOutPanel.getPowerOutPanel()
            .checkerMenuSmpsListener(transitionsSmpsCheckerMenuItem.isSelected());
      }
    });
    pccCustomMenu.add(transitionsSmpsCheckerMenuItem);

    // Same size for all menu items
    this.undoMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.redoMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.loadSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.saveSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.deleteSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.compareSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.displaySequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.transitionsCheckerMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    this.transitionsSmpsCheckerMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    // Change menu colors on hover
    pccCustomMenu.addMouseListener(mouseListener);

    // The bar's foreground is set again after adding the menu, repeating the earlier setting.
    menuBar.add(pccCustomMenu);
    menuBar.setForeground(STGraphicChart.WhiteFG.getColor());
    menuPanel.add(menuBar);

  }
  
  /**
   * Hover inverts the colours to a white background with blue text and a blue icon, and exit
   * restores the plain look. Both handlers skip a menu that is selected or armed, so an open menu
   * keeps its state until the change listener handles closing.
   */
  private MouseListener mouseListener = new MouseListener() {
    @Override
    public void mouseClicked(MouseEvent e) {
    }
    @Override
    public void mousePressed(MouseEvent e) {
    }
    @Override
    public void mouseReleased(MouseEvent e) {
    }
    @Override
    public void mouseExited(MouseEvent e) {
      if (e.getComponent() instanceof JMenu 
          && ((JMenu)e.getComponent()).isSelected() == false 
          && ((JMenu)e.getComponent()).isArmed() == false) {
        ((JMenu)e.getComponent()).setBackground(STGraphicChart.LightBlue.getColor());
        ((JMenu)e.getComponent()).setForeground(STGraphicChart.WhiteFG.getColor());
        ((JMenu)e.getComponent()).setIcon(IconsList.Menu.getIcon(20, 20));
      }
    }
    @Override
    public void mouseEntered(MouseEvent e) {
      if (e.getComponent() instanceof JMenu
          && !((JMenu)e.getComponent()).isSelected()
          && !((JMenu)e.getComponent()).isArmed()) {
        ((JMenu)e.getComponent()).setBackground(STGraphicChart.WhiteFG.getColor());
        ((JMenu)e.getComponent()).setForeground(STGraphicChart.LightBlue.getColor());
        ((JMenu)e.getComponent()).setIcon(IconsList.MenuBlue.getIcon(20, 20));
      }
    }
  };

  /**
   * {@inheritDoc}
   */
  public void addToRibbonBar(IPluginRibbonBar ribbon) {
  }

  /**
   * {@inheritDoc}
   */
  public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
      String newProjectButtonLbl, String newConfigurationButtonLbl) {
  }

  /**
   * {@inheritDoc}
   */
  public String getPathName() {
    String path = "";
    return path;
  }

  /**
   * {@inheritDoc}
   */
  public String getViewName() {
    return "PCC";
  }

  /**
   * {@inheritDoc}
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public void resize() {}

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getSpecificTask(int taskType, Object paramTask) {
    // Task 1 with a Boolean parameter returns the import option list. Task 2 with a String path
    // runs checkPCCImport. Any other task number, or a parameter of the wrong type, returns null.
    // Task 2 depends on task 1 having run, because it reads the first entry of the list that task
    // 1 creates.
    switch (taskType) {
      case 1:
        if (paramTask instanceof Boolean) {
          return getPCCImportOptions();
        }
        break;
      case 2:
        if (paramTask instanceof String) {
          String iocpath = (String) paramTask;
          checkPCCImport(iocpath);
        }
        break;
      default:
        break;
    }
    return null;
  }

  // -- Import project
  private List<ImportSettingOption> getPCCImportOptions() {
    // setup the different possible import options
    // done as a singleton
    if (importOptions == null) {
      // Created on the first call and kept in a static field, so every instance shares the same
      // single-option list and later calls return it unchanged.
      importOptions = new ArrayList<>();
      ImportSettingOption importPCCOption =
          new ImportSettingOption("Import Power Consumption Calculator Settings");
      importOptions.add(importPCCOption);
    }
    return importOptions;
  }

  private void checkPCCImport(String ioPath) {
    // Requires getPCCImportOptions to have run; otherwise importOptions is null and get(0) throws
    // NullPointerException.
    ImportSettingOption option = importOptions.get(0);
    Set<String> diags = new HashSet<>();
    // Marks the shared import option as available.
    option.setAvailable(true);
    diags.add(PowerMsg.get().IMPORT_ACROSS_SERIES_MESSAGE);
  }

  /**
   * {@inheritDoc}
   */
  public int generatePdfReport(Document document, int chapterNumber) {
    // A chapter is added only after a successful build. For example, with chapterNumber 3 the
    // panel writes chapter 4 and 4 is returned; without a build, 3 comes back unchanged, so
    // callers see the count advance only when a chapter was written.
    if (isPowerOutPanelBuildSuccessfull) {
      powerOutPanel.generatePdfReport(document, chapterNumber + 1);
      return chapterNumber + 1;
    }
    return chapterNumber;
  }

  /**
   * {@inheritDoc}
   */
  public boolean generateTextReport(PrintWriter out) {
    // Writes nothing to out and reports true.
    return true;
  }

  public void saveConfig(String string) {
    // Gated on a successful build. The string argument is not passed on to the panel.
    if (isPowerOutPanelBuildSuccessfull) {
      powerOutPanel.saveConfig();
    }
  }

  public void loadConfig(String string) {
    // Gated on a successful build. The string is handed to the panel unchanged.
    if (isPowerOutPanelBuildSuccessfull) {
      powerOutPanel.loadConfig(string);
    }
  }

  public void skipToError(String error) {
  }

  /**
   * Activate the PCC plug-in and hide the output tab
   */
  public void activatePlugin() {
    // Records whether the host's output tab was showing before hiding it, so deactivatePlugin can
    // put it back.
    mainCubeMxPanel = MicroXplorer.getIMainFrame().getMainPanel();
    outputTabVisible = mainCubeMxPanel.isOutputTabVisible();
    mainCubeMxPanel.setOutputTabVisible(false);
    updateMenuAndToolBar(true);
  }
  
  /**
   * The menu follows isVisible only for a supported series; for an unsupported family, the menu
   * and bar stay hidden even on activation. pccCustomMenu and menuBar are dereferenced here, so
   * createPCCMenu must have run first.
   */
  private void updateMenuAndToolBar(boolean isVisible) {
    if (isSeriesSupported(MxSystem.getMxMcu().getFamily()) == true) {
      pccCustomMenu.setVisible(isVisible);
      menuBar.setVisible(isVisible);
    }
    else {
      pccCustomMenu.setVisible(false);
      menuBar.setVisible(false);
    }
  }

  /**
   * @brief disable the plugin.
   */
  public void deactivatePlugin() {
    if (mainCubeMxPanel != null) {
      // Restores the output tab state that activatePlugin saved.
      mainCubeMxPanel.showOutputTab(outputTabVisible);
    }
    updateMenuAndToolBar(false);
  }

  // Listeners

  // Undo menu
  private ActionListener undoListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent event) {
      // Each listener fetches the PowerOutPanel when the action fires rather than caching it, so
      // the call goes to the panel as currently built.
      PowerOutPanel powerOut = powerOutPanel.getPowerOutPanel();
      powerOut.undo();
    }
  };

  // Redo menu
  private ActionListener redoListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent event) {
      PowerOutPanel powerOut = powerOutPanel.getPowerOutPanel();
      powerOut.redo();
    }
  };

  // Load sequence menu
  private ActionListener loadSequenceListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent event) {
      PowerOutPanel powerOut = powerOutPanel.getPowerOutPanel();
      powerOut.loadSequence();
    }
  };

  // Save sequence menu
  private ActionListener saveSequenceListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent event) {
      PowerOutPanel powerOut = powerOutPanel.getPowerOutPanel();
      powerOut.saveSequence();
    }
  };

  // Delete sequence menu
  private ActionListener deleteSequenceListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent event) {
      PowerOutPanel powerOut = powerOutPanel.getPowerOutPanel();
      powerOut.deleteSequence();
    }
  };

  // Display sequence menu
  private ActionListener displaySequenceListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent event) {
      PowerOutPanel powerOut = powerOutPanel.getPowerOutPanel();
      powerOut.externalDisplayOfCurrentSequence();
    }
  };

  // Compare sequence menu
  private ActionListener compareSequenceListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent event) {
      PowerOutPanel powerOut = powerOutPanel.getPowerOutPanel();
      powerOut.compareSequence();
    }
  };

  // Context menu listener to check if the transition are correct
  private ActionListener transitionsCheckerListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Logs the new check state, then hands it to the panel, which enables or disables transition
      // checking.
      Traces.debugTrace("selected: " + transitionsCheckerMenuItem.isSelected());
      powerOutPanel.getPowerOutPanel().checkerMenuListener(transitionsCheckerMenuItem.isSelected());
    }
  };

  /**
   * @brief Action to be performed when an import is triggered by the project tree.
   * @param path path of the PCC project.
   */
  public void importConfig(String path) {
    // Unlike loadConfig, this is not gated on the build flag; it only needs powerOutPanel to
    // exist, so getUI must have run.
    Traces.debugTrace("[PowerPluginView] IMPORT CONFIG DU PCC: " + path);

    // Status messages before and after the call bracket the import in the host's output.
    MxSystem.output().printMessage(PowerMsg.get().IMPORTING_PCC_MESSAGE);
    powerOutPanel.importConfig(path);
    MxSystem.output().printMessage(PowerMsg.get().IMPORTING_PCC_DONE_MESSAGE);
  }

  public void addToUserPreferences(UserPreferences userPreferences) {
                
    new UserPreferencesMenuTab() {
                  
      JPanel panel = new JPanel();
      public ActionListener initializeGui() {
        return null;
      }
      JCheckBox checkBox = new JCheckBox("some config");
      // state holds the last committed checkbox value. The commit listener copies the box into it,
      // and the cancel listener copies it back into the box.
      boolean state = false;
      public JPanel getPanel() {                    
        // Adding the same checkbox again on later calls does not duplicate it, because Swing first
        // removes a component from its current parent.
        panel.add(checkBox);
        return panel;
      }
      public String getTitle() {
        return "PCC";
      }
      public int getTabIndex() {
        return 0;
      }
      public ActionListener commitChanges() {
        return new ActionListener() {
                      
          @Override
          public void actionPerformed(ActionEvent e) {                        
            state = checkBox.isSelected();
          }
        };
      }
      public ActionListener cancelChanges() {
        return new ActionListener() {
                      
          @Override
          public void actionPerformed(ActionEvent e) {
            checkBox.setSelected(state);
          }
        };
      }
    };
  }
}
