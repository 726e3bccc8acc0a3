package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.components.util.SortedProperties;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.gui.parameterpanel.rf.BlePane;
import com.st.microxplorer.plugins.power.gui.parameterpanel.rf.ThreadPane;
import com.st.microxplorer.plugins.power.gui.parameterpanel.rf.ZigbeePane;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UserPreferences;
import com.st.microxplorer.stobjects.STLevelThreeButton;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Parameter panel holding the Microcontroller, Vdd/Temperature, Controller sequence, Battery,
 * SMPS, RF, Notes and Help sub-panels
 */
public final class PowerParameterPanel extends JXTaskPaneContainer {
	
	private static final long serialVersionUID = -7592412471828549148L;
	/**
	 * Parent window for every dialog opened here: selector windows, warning popups and the
	 * regulator diagram.
	 */
	private Frame frame;
	/**
	 * Owning panel; the constructor registers it as the listener of boundSupport, and it also
	 * supplies the sub-GHz configuration view.
	 */
	private PowerPanel powerPanel;
	private JXTaskPane microSelectionPanel;
	private JXTaskPane temperatureVddPanel;
	private JXTaskPane batteryPanel;
	private JXTaskPane smpsPanel;
	/**
	 * Holds the use-regulator checkbox and the diagram help button; kept as a field so that both
	 * rebuild methods can re-add the same instance after smpsPanel.removeAll().
	 */
	private JPanel smpsUsedCheckBoxAndHelpPanel;
	private JXTaskPane notesPanel;
	private JXTaskPane helpPanel;
	private JPanel controlButtonsContainer;
	/**
	 * Filled from powerInfo.getVddList(); the listeners treat the PowerMsg CHOOSE_ITEM entry as
	 * "no Vdd chosen".
	 */
	private JComboBox<String> vddBox;
	/**
	 * Created only when powerInfo reports several temperatures, otherwise it stays null, so code
	 * that reads it checks isMcuWithSeveralTemperatures first.
	 */
	private JComboBox<String> temperatureBox;		
	private JButton batterySelectButton;
	private JButton batteryResetButton;
	private JButton batteryDefaultButton;
	/**
	 * Both spinner models are bounded 1 to 3 with step 1 (see buildBatteryPanel); updateBattery
	 * only restores stored counts within that range.
	 */
	private SpinnerNumberModel modelInSeries;
	private SpinnerNumberModel modelInParallel;
	JSpinner batteriesInSeries;
	JSpinner batteriesInParallel;
	/**
	 * Created only for parts with an external regulator, together with the other smps fields.
	 */
	JButton smpsSelectButton;
	private JLabel batteryCapacityLabel;
	private JLabel batterySelfDischargeLabel;
	private JLabel batteryNominalVoltageLabel;
	private JLabel batteryMaxContLabel;
	private JLabel batteryMaxPulseLabel;
	private JLabel dataSheetLabel;
	private JLabel smpsUsedLabel;
	private JLabel smpsVinLabel;
	private JCheckBox smpsUsedCheckBox;
	/**
	 * Starts as the PowerBattery singleton, but the default-battery button and the smart-service
	 * battery listener reassign it, so methods here read this field rather than fetching the
	 * singleton again.
	 */
	private PowerBattery powerBattery;
	private PowerSmps powerSmps;
	private PowerInfo powerInfo;
	/**
	 * Staging area that saveInternalConfig clears and refills on each save before saveProperties
	 * copies it into MxSystem.
	 */
	private SortedProperties parameterPanelProperties;
	/**
	 * Source of every outgoing event. The old value passed is always an empty string, so
	 * PropertyChangeSupport drops an event as unchanged only when the new value is also an empty
	 * string.
	 */
	private PropertyChangeSupport boundSupport;
	/**
	 * Base address for a single datasheet: the part's datasheet id and ".pdf" are appended to it.
	 */
	private static final String LINK_SINGLE_SD = "https://www.vendor.example/resource/en/datasheet/";
	/**
	 * Base address for a series resource page: a per-series numeric id and optional filter suffix
	 * are appended in the mouse listener.
	 */
	private static final String LINK_SERIES_DS = "https://www.vendor.example/content/vendor/en/support/resources/resource-selector.html?querycriteria=productId=SS";
	/**
	 * Set by fillBox while a combo box is being refilled, so the Vdd and temperature listeners
	 * ignore the selection events that the refill raises.
	 */
	boolean semaphore;
	/**
	 * The radio panes are created only for parts with RF (Zigbee and Thread only for Zigbee parts)
	 * and are null otherwise.
	 */
	private BlePane blePane;
	private ZigbeePane zigbeePane;
	private ThreadPane threadPane;

	/**
	 * Constructor, builds the parameter sub-panels
	 * @param powerPanel - main class containing this panel
	 * @param frame GUI container of this panel
	 */
	public PowerParameterPanel(PowerPanel powerPanel, Frame frame) {
		this.frame = frame;	
		this.powerPanel = powerPanel;
		// The three model objects come from static accessors and are changed in place by the
		// listeners below.
		powerBattery = PowerBattery.getPowerBattery();
		powerSmps = PowerSmps.getPowerSmps();
		powerInfo = PowerInfo.getPowerInfo();
		this.parameterPanelProperties = new SortedProperties();
		this.boundSupport = new PropertyChangeSupport(this);
		// The owner is registered before buildSubPanels because building already fires events
		// (updateVddBox can select a Vdd and propagate it) that the owner has to receive.
		boundSupport.addPropertyChangeListener(powerPanel);
		buildSubPanels();	
	}
	
	/**
	 * Build parameter sub-panels
	 */
	private void buildSubPanels() {

		// Clears the container so the method can rebuild it; each sub-pane built below is a new
		// instance replacing the field's previous one.
		removeAll();
		
		buildMCUSelectedPanel();
		buildTemperatureVddPanel();
		buildBatteryPanel();	
		// The regulator pane exists only for parts with an external regulator, so smpsPanel, its
		// checkbox and its labels stay null otherwise; the Vdd and regulator code paths check the
		// same flag before touching them.
		if (powerInfo.isMcuWithExternalSmps()) buildSmpsPanel();
		if (powerInfo.isMcuWithRf()) {
			blePane = new BlePane();
			if (powerInfo.isMcuWithZigbee()) {
				zigbeePane = new ZigbeePane();
				threadPane = new ThreadPane();
			}
			// When a project is being loaded, the radio panes are restored from saved properties;
			// each update method does nothing while Vdd is still null.
			if (SharedServices.loadConfigStatus) {
				//Initialization of RF test configuration
				updateBle(powerInfo.getVdd());
				if (powerInfo.isMcuWithZigbee()) {
					updateZigbee(powerInfo.getVdd());
					updateThread(powerInfo.getVdd());
				}
			}
		}
		// The controller is initialised here because its pane is added third below and
		// updateWelcomeDashboard later drives it.
		powerInfo.initController();
	   /*======================================SmartService=====================================
		*=================smart service refreshing the parameter informations===================
		 *====================================listener====================================== */
		powerInfo.setPropertyVddBoxChangeListener(propertyVddBoxChangeForSmartService);
		powerInfo.setPropertyInitBatteryLabelsChangeListener(propertyInitBatteryLabelsChangeForSmartService);
		powerInfo.setPropertyTemperatureChangeListener(propertyTemperatureBoxChangeForSmartService);

		
		// Runs after buildBatteryPanel because the selector window is handed this panel and may
		// call back into the battery widgets.
		initBattery();
		
		// Resets the save-initial-sequence flag and disables generation on every rebuild.
		powerInfo.setSaveInitialSequenceCheckboxChecked(false);
		powerInfo.disableGenerateButton();
		
		buildNotesPanel();
		buildHelpPanel();
		
		//1st Displayed sub-panel: Microcontroller
		add(microSelectionPanel);
		//2nd Displayed Sub-panel: Vdd Temperature
		add(temperatureVddPanel);
		//3rd sub-panel: Controller sequence		
		add(powerInfo.getController().getView().getPane());
		//4th sub-panel: Battery
		add(batteryPanel);
		//5th Displayed sub-panel: SMPS
		if (powerInfo.isMcuWithExternalSmps()) add(smpsPanel);
		//6th Displayed sub-panel: RF
		if (powerInfo.isMcuWithRf()) {
			add(blePane.getPane());
			if (powerInfo.isMcuWithZigbee()) {
				add(zigbeePane.getPane());
				add(threadPane.getPane());
			}
		}
		//6th Displayed sub-panel for BEE: SUBGHZ
		if (powerInfo.isBeeMcu()) {
			// buildPanel has to run before getMainPane so there is a pane to insert.
			powerPanel.getSubGhzConfigView().buildPanel();
			add(powerPanel.getSubGhzConfigView().getMainPane());
			if (SharedServices.loadConfigStatus) {
				// Initialization of SUBGHZ test configuration
				powerPanel.getSubGhzConfigView().getSubGhzConfigModel();
				updateSubGhz(powerInfo.getVdd());
			}
		}
		//7th sub-panel: Notes
		add(notesPanel);
		//8th sub-panel: Help
		add(helpPanel);

		// Filling the boxes comes last: selecting a Vdd runs listenerForVddBox and
		// propagateVddChangedEvent, which touch batterySelectButton, the regulator widgets, the
		// radio panes and the controller, all of which must already exist.
		updateVddBox();
		// The temperature box exists only in this case; single-temperature parts show a fixed
		// label instead.
		if (powerInfo.isMcuWithSeveralTemperatures()) {
			updateTemperatureBox();
		}
		
	}
    
	/**
	 * Builds SMPS panel
	 */
	private void buildSmpsPanel() {
		// Starts in the short "not used" form: a 2x2 grid with the label, the checkbox-plus-help
		// panel and the select button; addFieldsToSmpsPanel later swaps in an 8x2 grid.
		smpsPanel = new JXTaskPane();
		smpsPanel.setTitle(PowerMsg.get().SMPS_NOT_USED);
		smpsPanel.setLayout(new GridLayout(2, 2));
		smpsSelectButton = new JButton(PowerMsg.get().SELECT_BATTERY_BUTTON);
		smpsSelectButton.addActionListener(listenerForSelectSmpsButton);
		// The select button stays disabled until the checkbox is ticked (or a regulator is
		// restored by updateSmpsLabels).
		smpsSelectButton.setEnabled(false);
		smpsUsedCheckBoxAndHelpPanel = new JPanel();
		smpsUsedCheckBoxAndHelpPanel.setLayout(new HorizontalLayout());
		smpsUsedCheckBox = new JCheckBox();
		smpsUsedCheckBox.addItemListener(listenerForSmpsUseCheckBox);
		smpsUsedLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().USE_SMPS);
		smpsUsedLabel.setToolTipText(PowerMsg.get().SMPS_NAME_DESCRIPTION);
		smpsPanel.add(smpsUsedLabel);
		STLevelThreeButton helpButtonSmpsDiagram = new STLevelThreeButton(PowerMsg.get().HELP_PANEL);
		helpButtonSmpsDiagram.setBorderPainted(false);
		helpButtonSmpsDiagram.setToolTipText(PowerMsg.get().SMPS_POWER_SCHEME_TOOLTIP);
		// Each click opens a new non-modal dialog with the power-supply scheme image; the dialog
		// is disposed when closed.
		helpButtonSmpsDiagram.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				JDialog imageFrame = new JDialog(frame, "STM32CubeMX PCC: " + PowerMsg.get().SMPS_POWER_SCHEME_BUTTON, false);
				imageFrame.add(new JLabel(PowerIconsList.SMPSPowerSupplyScheme.getIcon()));
				imageFrame.pack();
				imageFrame.setVisible(true);
				imageFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			}
		});	
		smpsUsedCheckBoxAndHelpPanel.add(smpsUsedCheckBox);
		smpsUsedCheckBoxAndHelpPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(9),0)));
		smpsUsedCheckBoxAndHelpPanel.add(helpButtonSmpsDiagram);				
		smpsPanel.add(smpsUsedCheckBoxAndHelpPanel);
		smpsPanel.add(smpsSelectButton);

		//When only one SMPS is available, the select button is labelled as a change button.
		List<String> defaultSmpsList = powerInfo.getDefaultSmpsList();
		// With exactly one candidate regulator there is nothing to choose, so the button reads as
		// a change button from the start.
		if (defaultSmpsList.size() == 1){
			smpsSelectButton.setText(PowerMsg.get().CHANGE);
		}
	

	}
	
	/**
	 * Reacts to ticking and unticking the use-regulator checkbox. It does nothing while a project
	 * is loading or when no sequence table exists, so restoring the checkbox in updateSmps does
	 * not re-run this logic. Ticking marks the regulator as used and, with a single candidate,
	 * fills it from database defaults; unticking may first ask the user about the sequence and
	 * only strips the fields when the user agreed or the sequence was empty.
	 */
	private ItemListener listenerForSmpsUseCheckBox = new ItemListener() {
		
		@Override
		public void itemStateChanged(ItemEvent e) {

			// The current sequence table has to be a SequenceTableSmps (or null) whenever this
			// checkbox can fire; another table type makes the cast throw ClassCastException.
			SequenceTableSmps sequenceTable = (SequenceTableSmps) SharedServices.currentSequenceTable;
			List<String> defaultSmpsList = powerInfo.getDefaultSmpsList();
			if (sequenceTable != null && ! SharedServices.loadConfigStatus) {

				if (e.getStateChange() == ItemEvent.SELECTED) {
					smpsUsedCheckBox.setSelected(true);
					smpsSelectButton.setEnabled(true);
					powerSmps.setUsed(true);
					// Project Modified
					
					boundSupport.firePropertyChange("Smps Changed", "", "true");
					boolean isOnlyOneSmps = defaultSmpsList.size() == 1;

					// With one candidate its values are fetched by name and the default database
					// type and shown at once; with several candidates the user picks one through
					// the select button instead.
					if (isOnlyOneSmps){
						smpsSelectButton.setText(PowerMsg.get().CHANGE);
						
						// Input voltage is the current Vdd, converted through its string form; the
						// checkbox is only enabled by code paths that have checked Vdd is
						// non-null.
						float vin = Float.parseFloat(powerInfo.getVdd().toString());
						float vOut = powerInfo.fetchSmpsVout(defaultSmpsList.get(0), PowerMsg.get().DATABASE_DEFAULT_TYPE);
						float offCurr = powerInfo.fetchSmpsOffCurr(defaultSmpsList.get(0), PowerMsg.get().DATABASE_DEFAULT_TYPE);
						float qCurr = powerInfo.fetchSmpsQCurr(defaultSmpsList.get(0), PowerMsg.get().DATABASE_DEFAULT_TYPE);
						int eff = powerInfo.fetchSmpsEff(defaultSmpsList.get(0), PowerMsg.get().DATABASE_DEFAULT_TYPE);
						String type = powerInfo.fetchSmpsType(defaultSmpsList.get(0), PowerMsg.get().DATABASE_DEFAULT_TYPE);
						// addFieldsToSmpsPanel reads powerSmps as it is now, so the labels it
						// builds still show old values; updateSmpsLabels then calls
						// addFieldsToSmpsPanel again after updateSmpsFields, so the final labels
						// show the fetched values.
						addFieldsToSmpsPanel();
						updateSmpsFields(defaultSmpsList.get(0), vin, offCurr, qCurr, vOut, eff, type);
						updateSmpsLabels(defaultSmpsList.get(0));
					}					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					
					//save the modified sequence and reset it in case of warning message
					boolean isSaving = true;
					// A non-empty sequence needs the user's answer: showWarning returns true for
					// save-and-clean or clean, false for cancel, and on false the fields stay in
					// place. An empty sequence only marks the project as changed.
					if (sequenceTable.getRowCount() > 0) {
						isSaving = showWarning(sequenceTable);
					} else {
						// Project Modified
						boundSupport.firePropertyChange("Smps Changed", "", "true");
					}
					// removeFieldsToSmpsPanel also resets powerSmps, so the regulator is dropped
					// from the saved configuration.
					if (isSaving == true){
						removeFieldsToSmpsPanel();
					}
				}

			}	
		}
	};
	
	/**
	 * Enable SmpsCheckbox according to sequence table state
	 */
	public void enableSmpsCheckBox() {
		// Enables the checkbox only when the sequence is empty and a non-zero Vdd is set.
		// Otherwise it disables it only if the regulator is not in use: for example with two
		// sequence rows and powerSmps used, the checkbox keeps its current state so the user can
		// still untick it.
		if (powerInfo.isMcuWithExternalSmps()) {
			if (SharedServices.currentSequenceTable.getRowCount() == 0 
					&& powerInfo.getVdd() != null && !powerInfo.getVdd().equals(0F)) {
				smpsUsedCheckBox.setEnabled(true);
				smpsUsedLabel.setEnabled(true);
			} else if (powerSmps.isUsed() == false){
				smpsUsedCheckBox.setEnabled(false);
				smpsUsedLabel.setEnabled(false);
			}
		}		
	}

	/**
	 * Add SMPS fields to SmpsPanel
	 */
	void addFieldsToSmpsPanel() {
		// Rebuilds the whole pane into 8 rows of 2: label and checkbox panel, select button and a
		// spacer, then six name/value pairs (input voltage, output voltage, off current, quiescent
		// current, efficiency, type). Values are read from powerSmps at this moment, so call it
		// after powerSmps.update to show new data.
		smpsPanel.removeAll();
		smpsPanel.setLayout(new GridLayout(8, 2));
		smpsPanel.add(smpsUsedLabel);
		smpsPanel.add(smpsUsedCheckBoxAndHelpPanel);
		smpsPanel.add(smpsSelectButton);
		smpsPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1),STGuiConst.resizeInt(1))));
		// Only the input-voltage value label is kept in a field, because propagateVddChangedEvent
		// rewrites it when Vdd changes; the other value labels are local and need a rebuild to
		// change.
		smpsVinLabel =
				new JLabel((powerSmps.getInputVoltage()) + " V");
		smpsVinLabel.setToolTipText(PowerMsg.get().SMPS_VIN_DESCRIPTION);
		final JLabel smpsVoutLabel =
				new JLabel((powerSmps.getOutputVoltage()) + " V");
		smpsVoutLabel.setToolTipText(PowerMsg.get().SMPS_VOUT_DESCRIPTION);
		// Currents go through ConversionUnit.consumptionStringConversion, which produces the
		// displayed text with its unit.
		final JLabel smpsOffCurrLabel =
				new JLabel((ConversionUnit.consumptionStringConversion(powerSmps.getOffCurrent())));
		smpsOffCurrLabel.setToolTipText(PowerMsg.get().SMPS_OFFCURRENT_DESCRIPTION);
		final JLabel smpsQCurrLabel = 
				new JLabel((ConversionUnit.consumptionStringConversion(powerSmps.getQuiescentCurrent())));
		smpsQCurrLabel.setToolTipText(PowerMsg.get().SMPS_QCURRENT_DESCRIPTION);
		final JLabel smpsEffLabel = 
				new JLabel((powerSmps.getPercentageOfEfficiency() + " %"));
		smpsEffLabel.setToolTipText(PowerMsg.get().SMPS_EFFICIENCY_DESCRIPTION);		
		final JLabel smpsTypeLabel = 
				new JLabel((powerSmps.getType()));
		smpsTypeLabel.setToolTipText(PowerMsg.get().SMPS_TYPE_DESCRIPTION);		
		final JLabel vinLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().VIN);
		vinLabel.setToolTipText(PowerMsg.get().SMPS_VIN_DESCRIPTION);		
		smpsPanel.add(vinLabel);
		smpsPanel.add(smpsVinLabel);
		final JLabel voutLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().VOUT);
		voutLabel.setToolTipText(PowerMsg.get().SMPS_VOUT_DESCRIPTION);		
		smpsPanel.add(voutLabel);
		smpsPanel.add(smpsVoutLabel);
		final JLabel offcurrLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().OFFCURR);
		offcurrLabel.setToolTipText(PowerMsg.get().SMPS_OFFCURRENT_DESCRIPTION);		
		smpsPanel.add(offcurrLabel);
		smpsPanel.add(smpsOffCurrLabel);
		final JLabel qcurrLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().QCURR);
		qcurrLabel.setToolTipText(PowerMsg.get().SMPS_QCURRENT_DESCRIPTION);		
		smpsPanel.add(qcurrLabel);
		smpsPanel.add(smpsQCurrLabel);
		final JLabel efficiencyLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().EFFICIENCY);
		efficiencyLabel.setToolTipText(PowerMsg.get().SMPS_EFFICIENCY_DESCRIPTION);		
		smpsPanel.add(efficiencyLabel);
		smpsPanel.add(smpsEffLabel);
		final JLabel typeLabel = new JLabel(PowerMsg.get().TYPE);
		typeLabel.setToolTipText(PowerMsg.get().SMPS_TYPE_DESCRIPTION);		
		smpsPanel.add(typeLabel);
		smpsPanel.add(smpsTypeLabel);
		// Both tooltips tell the user the sequence has to be empty for the regulator setting to be
		// changed.
		smpsUsedCheckBox.setToolTipText(PowerMsg.get().SMPS_SEQUENCE_MUST_BE_EMPTY);
		smpsPanel.setToolTipText(PowerMsg.get().SMPS_SEQUENCE_MUST_BE_EMPTY);
		smpsPanel.validate();

	}

	/**
	 * Remove SMPS fields when clicking on Use SMPS checkbox to uncheck it
	 * and show just "Use Smps checkBox" and Smps select button
	 */

	private void removeFieldsToSmpsPanel() {

		// Returns the pane to the 2x2 "not used" form, re-adding the shared label, checkbox panel
		// and select button after removeAll.
		smpsPanel.removeAll();
		smpsPanel.setTitle(PowerMsg.get().SMPS_NOT_USED);
		smpsPanel.setLayout(new GridLayout(2, 2));
		smpsPanel.add(smpsUsedLabel);
		smpsPanel.add(smpsUsedCheckBoxAndHelpPanel);
		smpsPanel.add(smpsSelectButton);	
		// If the checkbox is still ticked, setSelected(false) raises a DESELECTED event, so
		// listenerForSmpsUseCheckBox runs its untick path again (outside loading and with a
		// sequence table present).
		smpsUsedCheckBox.setSelected(false);
		smpsSelectButton.setEnabled(false);

		// Remove smps from config
		powerSmps.reset();
	}

	/**
	 * Display the selected microcontroller and its datasheet link
	 */
	private void buildMCUSelectedPanel() {
		// A 3x2 grid: series, line, then the datasheet link next to the document id and revision.
		microSelectionPanel = new JXTaskPane();
		microSelectionPanel.setTitle(powerInfo.getPartNumber());
		microSelectionPanel.setAnimated(false);
		microSelectionPanel.setCollapsed(true);
		microSelectionPanel.setLayout(new GridLayout(3, 2));
		microSelectionPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().SERIES));
		// When MxSystem reports this particular real family string, that string is shown instead
		// of powerInfo.getSeries().
		if (MxSystem.getMxMcu().getRealFamily().contentEquals("STM32L4+")) {
			microSelectionPanel.add(new JLabel("STM32L4+"));	
		} else {
			microSelectionPanel.add(new JLabel(powerInfo.getSeries()));	
		}
		microSelectionPanel.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().LINE));
		microSelectionPanel.add(new JLabel(powerInfo.getLine()));
		
		dataSheetLabel = new JLabel();
		// The link text is underlined HTML in the blue color constant; mouseClicked switches it to
		// the red constant after a successful browse.
		dataSheetLabel.setText(String.format("<HTML><FONT color = \"" + Constant.BLUE_COLOR_CODE + "\"><U>%s</U></FONT></HTML>", PowerMsg.get().DS));
		dataSheetLabel.setToolTipText(null);		
        dataSheetLabel.addMouseListener(new MouseAdapter(){
        	// The series name is captured once when the listener is built; STLink is reassigned on
        	// clicks and the tooltip on each mouse entry.
        	URI STLink;
    		String seriesName = powerInfo.getSeries();
    		String tooltip = PowerMsg.get().DS_TOOLTIP;

        	@Override
			public void mouseEntered(MouseEvent event) {
				
				// The string "not yet available" marks a part without a datasheet id. With an id,
				// the tooltip shows the single-datasheet address; without one, it shows the series
				// page address with a per-series id appended, and a series with no case keeps the
				// bare base address.
				if (!powerInfo.getDatasheetInternetId().contentEquals("not yet available") ) {
					tooltip = PowerMsg.get().DS_LINK_TOOLTIP + LINK_SINGLE_SD + powerInfo.getDatasheetInternetId() + ".pdf";
				} else {
					
					tooltip = seriesName + PowerMsg.get().SERIES_LINK_TOOLTIP + LINK_SERIES_DS;

					// Upper-casing gives the same case-insensitive match that mouseClicked gets
					// from equalsIgnoreCase.
					switch (seriesName.toUpperCase()) {
					case "STM32H7":
						tooltip += "1951$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F7":
						tooltip += "1858$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F4":
						tooltip += "1577$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F3":
						tooltip += "1576$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F2":
						tooltip += "1575$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F1":
						tooltip += "1031$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F0":
						tooltip += "1574$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L1":
						tooltip += "1295$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L0":
						tooltip += "1817$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L4":
						tooltip += "1580$$resourceCategory=technical_literature$$resourceType=datasheet";	
						break;
					case "STM32L5":
						tooltip += "1580$$resourceCategory=technical_literature$$resourceType=datasheet";	
						break;
					default:
						break;
					}
				}
				// The hand cursor and tooltip are set on entry and removed again in mouseExited,
				// so they only appear while the pointer is over the link.
				dataSheetLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
				dataSheetLabel.setToolTipText(tooltip);
					

			}

			@Override
			public void mouseExited(MouseEvent event) {
				// Clearing the tooltip on exit makes mouseEntered rebuild it on the next hover, so
				// it always reflects the current datasheet id.
				dataSheetLabel.setToolTipText(null);
				dataSheetLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				dataSheetLabel.repaint();

			}
			
			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				try {
				// Parts of a listed series that have a datasheet id open the single datasheet PDF
				// in the else branch. Any other series, or any part without an id, goes into this
				// branch, where each series below gets its resource page address; only the
				// branches listed below assign STLink.
				if (!(seriesName.equalsIgnoreCase("STM32L0")||
						seriesName.equalsIgnoreCase("STM32L1")||
						seriesName.equalsIgnoreCase("STM32L4")||
						seriesName.equalsIgnoreCase("STM32L5")||
						seriesName.equalsIgnoreCase("STM32F0")||
						seriesName.equalsIgnoreCase("STM32F3")||
						seriesName.equalsIgnoreCase("STM32F4")||
						seriesName.equalsIgnoreCase("STM32F1")||
						seriesName.equalsIgnoreCase("STM32F2")||
						seriesName.equalsIgnoreCase("STM32F7")||
						seriesName.equalsIgnoreCase("STM32H7")||
						seriesName.equalsIgnoreCase("STM32G0")||
						seriesName.equalsIgnoreCase("STM32WB")||
						seriesName.equalsIgnoreCase("STM32MP1")||
						seriesName.equalsIgnoreCase("STM32G4")||
						seriesName.equalsIgnoreCase("STM32WL") ||
						seriesName.equalsIgnoreCase("STM32U5") ||
						seriesName.equalsIgnoreCase("STM32WBA") ||
						seriesName.equalsIgnoreCase("STM32C0") ||
						seriesName.equalsIgnoreCase("STM32N6") ||
						seriesName.equalsIgnoreCase("STM32WL3"))
						|| powerInfo.getDatasheetInternetId().contentEquals("not yet available")) {
					if (seriesName.equalsIgnoreCase("STM32H7")) {
						STLink = new URI(LINK_SERIES_DS + "1951$$resourceCategory=technical_literature$$resourceType=datasheet");
					}	else if (seriesName.equalsIgnoreCase("STM32F7")) {
						STLink = new URI(LINK_SERIES_DS + "1858$$resourceCategory=technical_literature$$resourceType=datasheet");	
					} else if (seriesName.equalsIgnoreCase("STM32F4")) {
						STLink = new URI(LINK_SERIES_DS + "1577$$resourceCategory=technical_literature$$resourceType=datasheet");	
					} else if (seriesName.equalsIgnoreCase("STM32F2")) {
						STLink = new URI(LINK_SERIES_DS + "1575$$resourceCategory=technical_literature$$resourceType=datasheet");	
					}  else if (seriesName.equalsIgnoreCase("STM32F0")) {
						STLink = new URI(LINK_SERIES_DS + "1574$$resourceCategory=technical_literature$$resourceType=datasheet");	
					}	else if (seriesName.equalsIgnoreCase("STM32F3")) {
						STLink = new URI(LINK_SERIES_DS + "1576$$resourceCategory=technical_literature$$resourceType=datasheet");	
					}	else if (seriesName.equalsIgnoreCase("STM32L0")) {
						STLink = new URI(LINK_SERIES_DS + "1817$$resourceCategory=technical_literature$$resourceType=datasheet");	
					}	else if (seriesName.equalsIgnoreCase("STM32L1")) {
						STLink = new URI(LINK_SERIES_DS + "1295$$resourceCategory=technical_literature$$resourceType=datasheet");	
					}  else if (seriesName.equalsIgnoreCase("STM32L4")) {
						STLink = new URI(LINK_SERIES_DS + "1580$$resourceCategory=technical_literature$$resourceType=datasheet");
					}  else if (seriesName.equalsIgnoreCase("STM32F1")) {
						// Unlike the other series, this address carries only the numeric id, with
						// no resource category or type filter.
						STLink = new URI(LINK_SERIES_DS + "1031");
					}
				} else {
					STLink = new URI(LINK_SINGLE_SD + powerInfo.getDatasheetInternetId() + ".pdf");
				}


				// A click event always has a click count of at least one.
				// Desktop.isDesktopSupported guards against platforms without a desktop, where
				// getDesktop would throw; browse failures are caught below and shown in an error
				// dialog that includes the address.
				if (mouseEvent.getClickCount() > 0 && Desktop.isDesktopSupported()) {						
					try {
						Desktop.getDesktop().browse(STLink);
						dataSheetLabel.setText(String.format("<HTML><FONT color = \"" + Constant.RED_COLOR_CODE + "\"><U>%s</U></FONT></HTML>", PowerMsg.get().DS));
					} catch (Exception ex) {
						String errorMessage = PowerMsg.get().URI_WARNING_MESSAGE + STLink;
						GuiUtils.showOptionDialog(frame, errorMessage, PowerMsg.get().ERROR_WINDOW, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, Constant.ICON_IMAGE);
					}						
				}
				} 
				catch (URISyntaxException e) {
					// A malformed address is only traced; the user sees no dialog in this case.
					Traces.exceptionTrace("[ParameterPanel] addMouseListener(mouseClicked): URISyntaxException caught - " + e.getMessage());
				}
			}				 
        });  
		microSelectionPanel.add(dataSheetLabel);
		// The document id and revision text sits in the grid cell next to the datasheet link.
		microSelectionPanel.add(new JLabel(powerInfo.getDatasheetDocIDAndRevision()));
	}
	
	/**
	 * Builds Vdd and temperature Panel
	 */
	private void buildTemperatureVddPanel() {
		// A 2x2 grid: the temperature label with either a combo box or a fixed value, then the Vdd
		// label with its combo box.
		temperatureVddPanel = new JXTaskPane();
		temperatureVddPanel.setTitle(String.format(PowerMsg.get().VDD_SELECTION));		
		temperatureVddPanel.setLayout(new GridLayout(2, 2));
		String temperatureLabelName = PowerMsg.get().TA_AMBIENT;
		String tooltipName = PowerMsg.get().AMBIENT_TEMPERATURE_LABEL;
		// Junction-temperature parts get the junction label; dual-core parts among them also get
		// an HTML tooltip with a degree sign entity.
		if (powerInfo.isJunctionTemperatureFeatureSupported()) {
			temperatureLabelName = PowerMsg.get().TJ_JUNCTION;
			if (powerInfo.isH7DualCoreSupported()) {
				tooltipName = "<html>" + PowerMsg.get().JUNCTION_TEMPERATURE + " (Max is 140<span>&#176;</span>C but not supported in PCC)</html>";
			} else {
				tooltipName = PowerMsg.get().JUNCTION_TEMPERATURE_LABEL;
			}
		}
		final JLabel temperatureLabel = 
				GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(String.format("%s", temperatureLabelName));
		final JLabel temperatureValue =  new JLabel();
		// With several temperatures the user picks from a combo box; otherwise the only list entry
		// is shown as text, for example 25 becomes "25°C". The list must not be empty in that
		// case, since get(0) would throw.
		if (powerInfo.isMcuWithSeveralTemperatures()) {
			temperatureBox = new JComboBox<String>();
			temperatureBox.setName("T_BOX");
			temperatureBox.addItemListener(listenerForTemperatureBox);
		} else {
			temperatureValue.setText(String.format("%d%sC", powerInfo.getTemperatureList().get(0),  "\u00b0"));
		}		
		if (powerInfo.isH7DualCoreSupported()) {
			temperatureLabel.setToolTipText(String.format("%s", tooltipName));
		} else {
			temperatureLabel.setToolTipText(tooltipName);
		}		
		temperatureValue.setToolTipText(tooltipName);		
		final JLabel vddLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(String.format("%s", PowerMsg.get().VDDHTML));
		vddLabel.setToolTipText(PowerMsg.get().VDD_LABEL);
		vddBox = new JComboBox<String>();
		vddBox.setName("VDD_BOX");
		vddBox.setToolTipText(PowerMsg.get().VDD_LABEL);
		vddBox.addItemListener(listenerForVddBox);
		temperatureVddPanel.add(temperatureLabel);
		if (powerInfo.isMcuWithSeveralTemperatures()) {
			temperatureVddPanel.add(temperatureBox);
		} else {
			temperatureVddPanel.add(temperatureValue);
		}				
		temperatureVddPanel.add(vddLabel);
		temperatureVddPanel.add(vddBox);
		temperatureVddPanel.setVisible(true);
		temperatureVddPanel.setAnimated(false);		
		// The pane starts collapsed only when a Vdd and a positive temperature are already known,
		// so an unset part opens with its selectors visible.
		if (powerInfo.getVdd() != null && powerInfo.getTemperature() > 0) {
			temperatureVddPanel.setCollapsed(true);
		}
		
		/* The listener prevents from closing the vddPanel without defining the Vdd and the Temperature  */
	    temperatureVddPanel.addPropertyChangeListener( "collapsed", new PropertyChangeListener() {
	        @Override
	        public void propertyChange( PropertyChangeEvent evt ) {
	        	if (vddBox.getSelectedItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
	        		temperatureVddPanel.setCollapsed(false);
	        		temperatureVddPanel.setToolTipText(PowerMsg.get().VDD_MUST_BE_SELECTED);
	        	}
	        	if (powerInfo.isMcuWithSeveralTemperatures() && PowerMsg.get().CHOOSE_ITEM.equals(temperatureBox.getSelectedItem())) {
	        		temperatureVddPanel.setCollapsed(false);
	        		temperatureVddPanel.setToolTipText("Temperature must be selected");
	        	}
	        }
	    });
	}
	
	/**
	 * Vdd selection listener : updates Model and View when selection event occurred
	 */
	private ItemListener listenerForVddBox =  new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			// Only SELECTED events are handled, since each change also raises DESELECTED for the
			// old item; events raised while fillBox refills the box are skipped through semaphore.
			if (event.getStateChange() == ItemEvent.SELECTED && semaphore == false) {

				Float vdd;
				// The placeholder means no Vdd: the box turns fuchsia and the change is propagated
				// at once with null, which disables the battery button, strips the regulator
				// fields and reopens the pane.
				if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
					vdd = null;
					vddBox.setForeground(STGraphicChart.Fuchsia.getColor());
					vddBox.setToolTipText(PowerMsg.get().YOU_MUST_CHOOSE_VDD);
					propagateVddChangedEvent(vdd);
					if (powerInfo.isMcuWithRf()) {
						if (blePane != null) {
							blePane.updateVddLabel();
						}
						if (powerInfo.isMcuWithZigbee() && zigbeePane != null) {
							zigbeePane.updateVddLabel();
							if (threadPane != null) {
								threadPane.updateVddLabel();	
							}
						}
					}

					// updateWelcomeDashboard does nothing while the temperature is 0, which is the
					// "none chosen" value.
					updateWelcomeDashboard(vdd, powerInfo.getTemperature());
				} else {
					// A real entry is parsed from its text, for example "3.3" gives 3.3f, and
					// stored in powerInfo before the radio Vdd labels are refreshed.
					String vddString = String.valueOf(vddBox.getSelectedItem());
					vdd = Float.valueOf(vddString);
					vddBox.setForeground(STGraphicChart.BlackFG.getColor());
					vddBox.setToolTipText(PowerMsg.get().VDD_LABEL);			
					powerInfo.setVdd(vdd);
					if (powerInfo.isMcuWithRf()) {
						if (blePane != null) {
							blePane.updateVddLabel();
						}
						if (powerInfo.isMcuWithZigbee() && zigbeePane != null) {
							zigbeePane.updateVddLabel();
							if (threadPane != null) {
								threadPane.updateVddLabel();	
							}
						}
					}
					// For multi-temperature parts the dashboard and sub-GHz model are refreshed
					// only once a real temperature is also selected; the use cases for that
					// temperature are loaded first.
					if (powerInfo.isMcuWithSeveralTemperatures()) {
						if (temperatureBox.getSelectedItem() != null) {
							String temperatureString = String.valueOf(temperatureBox.getSelectedItem());
							if (!temperatureString.equals(PowerMsg.get().CHOOSE_ITEM)) {
								int temperature = Integer.parseInt(temperatureString);
								powerInfo.getUseCasesAtOneTemperature(temperature);
								updateWelcomeDashboard(vdd, temperature);
								if (powerInfo.isBeeMcu()) {
									updateSubGhzVddAndTemperature(vdd, temperature);
								}
							}
						}
					} if (!powerInfo.isMcuWithSeveralTemperatures()) {
						updateWelcomeDashboard(vdd, powerInfo.getTemperature());
						if (powerInfo.isBeeMcu()) {
							updateSubGhzVddAndTemperature(vdd, powerInfo.getTemperature());
						}
					}
				}
				// While loading, the battery and regulator are restored from saved properties for
				// this Vdd and the change is propagated directly. Otherwise the possible warning
				// and the propagation are deferred by 100 ms on the event thread, after the
				// current selection event has been handled; with no sequence table, this branch
				// does not propagate the change.
				if (SharedServices.loadConfigStatus) {
					updateBattery(vdd);
					if (powerInfo.isMcuWithExternalSmps()) {
						updateSmps(vdd);	
					}
					propagateVddChangedEvent(vdd);
				} else {
					AbstractSequenceTable sequenceTable = SharedServices.currentSequenceTable;
					if (sequenceTable != null) {
						// The TimerTask is only used as a holder for run(); it is never scheduled
						// on a java.util.Timer, and the Swing timer calls run() directly.
						TimerTask timerTask = new TimerTaskForSequenceSaving(sequenceTable, vdd);
						// A one-shot Swing timer runs the task on the event dispatch thread.
						Timer timer = new Timer(100, timerEvent -> timerTask.run());
						timer.setRepeats(false);
						timer.start();
					}
					//propagation is made by TimerTaskForSequenceSaving.run()
				}
			}
		}		
	};

	/**
	 * Temperature list selection listener: updates temperature in Model and View when selection event occurred
	 */
	private ItemListener listenerForTemperatureBox =  new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {	
			// Same filtering as the Vdd listener: only SELECTED events, and none raised while
			// fillBox is refilling the box.
			if (event.getStateChange() == ItemEvent.SELECTED && semaphore == false) {
				Traces.debugTrace("[PowerParameterPanel/listenerForTemperatureBox] start...");

				int temperature;
				Float vdd = null;
				
				// The placeholder stores temperature 0 in powerInfo and propagates it at once,
				// which marks the temperature as not chosen.
				if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
					temperature = 0;
					temperatureBox.setForeground(STGraphicChart.Fuchsia.getColor());
					temperatureBox.setToolTipText("Choose Temperature");
					powerInfo.setTemperature(temperature);
					propagateTemperatureChangedEvent(temperature);			
				} else {
					String temperatureString = String.valueOf(temperatureBox.getSelectedItem());
					temperature = Integer.parseInt(temperatureString);
					temperatureBox.setForeground(STGraphicChart.BlackFG.getColor());
					temperatureBox.setToolTipText("Temperature in Celcius");
					powerInfo.setTemperature(temperature);
					String vddString = String.valueOf(vddBox.getSelectedItem());
					// With a real temperature but Vdd still on the placeholder, only powerInfo is
					// updated here and vdd stays null.
					if (!vddString.equals(PowerMsg.get().CHOOSE_ITEM)) {
						vdd = Float.valueOf(vddString);
					    propagateTemperatureChangedEvent(temperature);
						powerInfo.getUseCasesAtOneTemperature(temperature);
						updateWelcomeDashboard(vdd, temperature);
						if (powerInfo.isBeeMcu()) {
							updateSubGhzVddAndTemperature(vdd, temperature);
						}
					}
				}
				// The deferral matches the Vdd listener, but here it is skipped during loading
				// rather than replaced by a restore step.
				AbstractSequenceTable sequenceTable = SharedServices.currentSequenceTable;
				if (sequenceTable != null && !SharedServices.loadConfigStatus) {
					TimerTask timerTask = new TimerTaskForSequenceSaving(sequenceTable, temperature);
					Timer timer = new Timer(100, timerEvent -> timerTask.run());
					timer.setRepeats(false);
					timer.start();
				}
				// Runs on every path; with temperature 0 it does nothing, and while Vdd is unset
				// it passes null to the controller.
				updateWelcomeDashboard(vdd, temperature);
			}
		}		
	};
	
	/**
	 * get the vdd value to define it on the dashboard
	 * @return vdd combo box selected item
	 */
	public Float getSelectedVdd() {
		// Returns 0F rather than null for the placeholder, for example "1.8" gives 1.8f and
		// CHOOSE_ITEM gives 0F; a selection must exist, since a null selected item would throw.
		String selection = vddBox.getSelectedItem().toString();
		if(selection.equalsIgnoreCase(PowerMsg.get().CHOOSE_ITEM))
		{
			return 0F;
		}
		else {	
		return Float.parseFloat(selection);
		}
	}

	/**
	 * Same convention for temperature, parsed as a float: "25" gives 25.0f. The temperature box
	 * must exist, which only holds for multi-temperature parts.
	 */
	public Float getSelectedTemperature() {
		String selection = temperatureBox.getSelectedItem().toString();
		if(selection.equalsIgnoreCase(PowerMsg.get().CHOOSE_ITEM))
		{
			return 0F;
		}
		else {	

		return Float.parseFloat(selection);
		}

	}

	/**
	 * Fires the temperature as a boxed Integer, then collapses and retitles the Vdd/temperature
	 * pane.
	 */
	public void propagateTemperatureChangedEvent(int temperature) {
		Traces.debugTrace("[PowerParameterPanel/propagateTemperatureChangedEvent] start... " + temperature);
		boundSupport.firePropertyChange("Temperature Changed", "", temperature);
		// The pane is collapsed only when it is currently valid in the AWT sense, that is, laid
		// out since its last change.
		if (temperatureVddPanel.isValid()) {
			temperatureVddPanel.setCollapsed(true);
		}
		temperatureVddPanel.setToolTipText(null);
		updateVddPanelTitle();
	}


	/**
	 * To propagate vdd value change to system view
	 * @param vdd Newly selected Vdd value
	 */
	private void propagateVddChangedEvent(Float vdd) {
		// With a Vdd the event carries its value, battery selection becomes possible and the pane
		// collapses. For external-regulator parts with an empty sequence the regulator checkbox is
		// enabled again and, when its fields are showing, the regulator input voltage follows the
		// new Vdd.
		if (vdd != null) {
			boundSupport.firePropertyChange("Vdd Changed", "", vdd);
			batterySelectButton.setEnabled(true);
			if (temperatureVddPanel.isValid()) {
				temperatureVddPanel.setCollapsed(true);
			}
			temperatureVddPanel.setToolTipText(null);
			updateVddPanelTitle();
			if (powerInfo.isMcuWithExternalSmps()) {
				if (SharedServices.currentSequenceTable.getRowCount() == 0) {	
					smpsUsedCheckBox.setEnabled(true);
					smpsUsedLabel.setEnabled(true);
					if (smpsVinLabel != null && smpsVinLabel.isVisible()){
						// Reads powerInfo's Vdd; the Vdd listener and updateVddBox both store the
						// value in powerInfo before this method runs.
						smpsVinLabel.setText(powerInfo.getVdd() + " V");
						powerSmps.setInputVoltage(powerInfo.getVdd());
					}
				}
			}
		} else {
			// Without a Vdd the event carries 0F instead of null, battery selection is disabled,
			// the regulator fields are removed and the pane is forced open with its untitled
			// selection text (an HTML junction variant when supported).
			boundSupport.firePropertyChange("Vdd Changed", "", 0F);
			batterySelectButton.setEnabled(false);
			if (powerInfo.isMcuWithExternalSmps()) {
				smpsUsedCheckBox.setEnabled(false);
				smpsUsedLabel.setEnabled(false);
				removeFieldsToSmpsPanel();
			}
			temperatureVddPanel.setCollapsed(false);
			String panelTitle = PowerMsg.get().VDD_SELECTION;
			if (powerInfo.isJunctionTemperatureFeatureSupported()) {
				panelTitle = "<html>T<sub>J</sub> / V<sub>DD</sub> Selection</html>";
			}
			temperatureVddPanel.setTitle(String.format(panelTitle));
			temperatureVddPanel.setToolTipText(PowerMsg.get().YOU_MUST_CHOOSE_VDD);
		}		

		// Use cases are reloaded only when both Vdd and a positive temperature are known: all of
		// them for single-temperature parts, those for the current temperature otherwise.
		if (! powerInfo.isMcuWithSeveralTemperatures() && powerInfo.getVdd() != null && powerInfo.getTemperature() > 0) {
			powerInfo.getAllUseCases();
		}
		if (powerInfo.isMcuWithSeveralTemperatures() && powerInfo.getVdd() != null && powerInfo.getTemperature() > 0) {
			powerInfo.getUseCasesAtOneTemperature(powerInfo.getTemperature());
		}
	}

	/**
	 * Select SMPS button push listener
	 * Then call SmpsSelectorWindow() class
	 */
	private ActionListener listenerForSelectSmpsButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {			
			// With a sequence table, showWarning decides: it returns true after save-and-clean or
			// clean, false on cancel, and false without a dialog when the sequence is empty.
			boolean lauchEditWindow = true;
			SequenceTableSmps sequenceTable = (SequenceTableSmps) SharedServices.currentSequenceTable;
			if (sequenceTable != null) {
				lauchEditWindow  = showWarning(sequenceTable);
			} else {
				// Project Modified
				boundSupport.firePropertyChange("Smps Changed", "", "true");
			}

			// The selector window opens after the user agreed or when the sequence is empty; it is
			// handed this panel and powerInfo.
			if (lauchEditWindow == true || sequenceTable.getRowCount() == 0){
				new SmpsSelectorWindow(frame, PowerMsg.get().SELECT_SMPS_WINDOW, 
						PowerParameterPanel.this, powerInfo);
			}
		}
	};


	/**
	 * Initialize battery parameters at CubeMX launch by using property file in MX Project
	 * based on listenerForSelectBatteryButton but without Sequence loading and check
	 */
	private void initBattery() {

		// Uses the same window class as the select button, but with the extra false argument and
		// an explicit createTable call; unlike the button path, no compatibility check or battery
		// event follows.
		AbstractSelectorWindow dialogWindows =
				new BatterySelectorWindow(frame, PowerMsg.get().AVAILABLE_BATTERIES_WINDOW, this, powerInfo, false);
		dialogWindows.createTable();
	}

	/**
	 * Select battery button listener calling BatterySelectorWindow() class
	 * Checks the sequence steps against the selected battery.
	 */
	private ActionListener listenerForSelectBatteryButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// selectedFlag is read right after the constructor returns, so this relies on the
			// window finishing the user's choice inside its constructor.
			AbstractSelectorWindow dialogWindows =
					new BatterySelectorWindow(frame, PowerMsg.get().AVAILABLE_BATTERIES_WINDOW, PowerParameterPanel.this, powerInfo);
			// When selectedFlag is set to false, do nothing and keep last battery values.
			if (dialogWindows.selectedFlag ) {
				int stepNb = SharedServices.currentSequenceTable.checkBatteryCompatibilityWithSteps(0);
				// A non-zero step number is a sequence step not compatible with the selected battery.
				if (stepNb != 0) {
					// While loading, an incompatible battery is only marked "No"; interactively
					// wrongBatterySelected also marks it and shows the warning.
					if (SharedServices.loadConfigStatus) {
						powerBattery.setCompatibility("No");
					} else {
						wrongBatterySelected(stepNb);
					}				
				} else {
					powerBattery.setCompatibility("Yes");
				}

				// The battery is pushed back into powerInfo, the title shows the cell layout, and
				// the owner receives the name and then a generic modified event.
				String selectedBattery = powerBattery.getName();				
				powerInfo.setPowerBattery(powerBattery);				
				batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());
				// Project Modified
				boundSupport.firePropertyChange("Battery Changed", "", selectedBattery);
				Traces.debugTrace("[ParameterPanel] Battery changed - Project modified!!!");
				setConfigToModified();
			}
		}
	};
	
	/**
	 * The not-set message leaves the short form with a "not used" title and opens the pane; any
	 * other name rebuilds the fields from powerSmps, enables the select button and uses the
	 * model's display name as the title.
	 */
	void updateSmpsLabels(String smpsName) {
		if (smpsName.equals(PowerMsg.get().NOT_SET_MESSAGE)) {
			smpsPanel.setTitle(PowerMsg.get().SMPS_NOT_USED);
			smpsPanel.setCollapsed(false);	
		} else {
			addFieldsToSmpsPanel();
			
			smpsSelectButton.setEnabled(true);
			smpsPanel.setTitle(powerSmps.getUserOrSTName());

		}	
		smpsPanel.validate();
	}
	
	/**
	 * Reset battery parameters listener
	 */
	private ActionListener listenerForResetBatteryButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Zeroing the values through updateBatteryFields also recomputes all totals as 0 and
			// fires the total capacity event.
			updateBatteryFields(PowerMsg.get().BATTERY_NOT_SET, 0F, 0F, 0F, 0F, 0F);
			updateBatteryLabels(PowerMsg.get().BATTERY_NOT_SET); 
			// Once addFieldsToBatteryPanel has registered the change listeners, setting a
			// different value here runs them, which writes the count into powerBattery and marks
			// the configuration modified.
			modelInParallel.setValue(1);
			modelInSeries.setValue(1);
			removeFieldsToBatteryPanel();
		}
	};
	
	/**
	 * Select default battery button listener
	 */
	private transient ActionListener listenerForDefaultBatteryButton = new ActionListener() {
        @Override
		public void actionPerformed(ActionEvent e) {
			// Takes the battery held by powerInfo and displays the model's initial battery name,
			// then reports the change.
			powerBattery = powerInfo.getPowerBattery();
			String selectedBattery = powerInfo.getModel().getInitialBattery();
			updateBatteryLabels(selectedBattery); 
			boundSupport.firePropertyChange("Battery Changed", "", selectedBattery);
			setConfigToModified();
		}
	};
	
	/**
	 * The not-set message resets the title and opens the pane; any other name shows the
	 * cell-layout title and rebuilds the fields. In both cases the value labels are then refreshed
	 * from the totals, so they must already exist from an earlier build.
	 */
	void updateBatteryLabels(String batteryName) {
		if (batteryName.equals(PowerMsg.get().NOT_SET_MESSAGE)) {
			batteryPanel.setTitle(PowerMsg.get().SELECT_BATTERY_WINDOW);
			batteryPanel.setCollapsed(false);	
		} else {
			batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());
			addFieldsToBatteryPanel();
		}

		updateCapacityLabel();
		// Self-discharge is shown per cell; the other four labels show totals scaled by the cell
		// layout.
		batterySelfDischargeLabel.setText(powerBattery.getSelfDischarge() + " " + PowerMsg.get().PERCENT_PER_MONTH_UNIT);
		updateNominalVoltageLabel();
		updateMaxContLabel();
		updateMaxPulseLabel();
		batteryPanel.validate();
	}

	private String formatBatterieSeriesParalleleTitle() {
		// Example: name "Cell", 2 in series and 3 in parallel gives "Cell (2x3)".
		return String.format("%s (%dx%d)", powerBattery.getName(), powerBattery.getCellsInSeries(), powerBattery.getCellsInParallel());
	}

	void updateBatteryFields(String selectedBattery, Float capacity, Float selfDischarge, Float nominalVoltage, Float maxContCurrent,
			Float maxPulseCurrent) {
		// Per-cell values are stored first; totals are then derived: voltage scales with the
		// series count, capacity and both currents with the parallel count. For example 3.0 V and
		// 220 mAh per cell with 2 in series and 3 in parallel gives 6.0 V and 660 mAh.
		powerBattery.update(selectedBattery, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent);
		float totalBatteryNominalVoltage = computeTotalNominalVoltage();
		powerBattery.setTotalNominalVoltage(totalBatteryNominalVoltage);

		// The parallel count comes from the spinner here but from powerBattery in
		// updateTotalCapacity; parallelChangeListener and updateBattery write both, which keeps
		// them equal.
		int cellsInParallel = (int) batteriesInParallel.getModel().getValue();
		float totalBatteryCapacity = cellsInParallel * powerBattery.getCapacity();
		powerBattery.setTotalCapacity(totalBatteryCapacity);
		float totalBatteryMaxCont = cellsInParallel * powerBattery.getMaxContinuous();
		powerBattery.setBatteryTotalMaxContinuous(totalBatteryMaxCont);
		float totalBatteryMaxPulse = cellsInParallel * powerBattery.getMaxPulseCurrent();
		powerBattery.setBatteryTotalMaxPulse(totalBatteryMaxPulse);
		// Only total capacity is announced; voltage and current totals stay in the model.
		boundSupport.firePropertyChange("Total capacity changed", "", totalBatteryCapacity);
		
		powerInfo.setPowerBattery(powerBattery);
		// The controller refreshes the current sequence pane title and button state for the new
		// battery.
		powerInfo.getController().createCurrentSequenceUpdatePaneTitleAndChangeButtonState();
	}

	void updateSmpsFields(String selectedSmps, float vin, float offCurr, float qCurr, float vOut, int efficiency, String type) {
		// Stores the values only; the pane is redrawn separately through updateSmpsLabels.
		powerSmps.update(selectedSmps, vin, offCurr, qCurr, vOut, efficiency, type);
	}


	/**
	 * Create button to select battery.
	 * When a battery is selected, create a second button for reset battery parameters.
	 */
	private void updateControlButtonsContainer(boolean isBatterySelected) {		
		// Each call creates a new select button and replaces the field, so later enabling affects
		// this new button, not the one built in buildBatteryPanel.
		controlButtonsContainer = new JPanel();
		controlButtonsContainer.setLayout(new GridLayout(1, 2));
		batterySelectButton = new JButton();
		batterySelectButton.setName("Select");
		batterySelectButton.setText(PowerMsg.get().SELECT_BATTERY_BUTTON);
		batterySelectButton.addActionListener(listenerForSelectBatteryButton);
		controlButtonsContainer.add(batterySelectButton);
		// With a battery selected, the select button reads as a change button and a reset button
		// is added next to it.
		if (isBatterySelected) {
			batterySelectButton.setText(PowerMsg.get().CHANGE);
			batteryResetButton = new JButton(PowerMsg.get().RESET_BATTERY_BUTTON);
			batteryResetButton.addActionListener(listenerForResetBatteryButton);
			controlButtonsContainer.add(batteryResetButton);		
		}
	}

	/**
	 * Remove battery fields when the battery is reset
	 */
	private void removeFieldsToBatteryPanel() {

		// Shrinks the pane to a single cell with a fresh, enabled select button and the default
		// title.
		batteryPanel.removeAll();
		batteryPanel.setTitle(PowerMsg.get().BATTERY_SELECTION);
		batteryPanel.setLayout(new GridLayout(1, 1));
		updateControlButtonsContainer(false);
		batteryPanel.add(controlButtonsContainer);	
		batteryPanel.setVisible(true);
		batterySelectButton.setEnabled(true);	
	}

	/**
	 * Add battery fields when a battery is selected.<br>
	 * (new built batteryPanel elements replace the previous ones)
	 */
	void addFieldsToBatteryPanel() {
		// BorderLayout: info pane at the top, buttons in the centre (added without a constraint),
		// and the cell counts and values grid at the bottom.
		batteryPanel.removeAll();
		batteryPanel.setLayout(new BorderLayout());
		// A new info pane is built on each rebuild; its collapsed state comes from user
		// preferences, so it survives rebuilds.
		batteryPanel.add(getBatteryInfoPane(), BorderLayout.NORTH);		
		JPanel buttonsContainer = new JPanel(); 
		buttonsContainer.setLayout(new GridLayout(1, 1));
		updateControlButtonsContainer(true);
		buttonsContainer.add(controlButtonsContainer);		
		batteryPanel.add(buttonsContainer);		
		JPanel parallelAndSeriesContainer = new JPanel();
		parallelAndSeriesContainer.setLayout(new GridLayout(6, 2));
		JPanel parallelHorizontalContainer = new JPanel();
		parallelHorizontalContainer.setLayout(new HorizontalLayout());
		batteriesInParallel.setToolTipText(PowerMsg.get().BATTERIES_IN_PARALLEL_TOOLTIP);
		batteriesInParallel.setValue(powerBattery.getCellsInParallel());
		JPanel seriesHorizontalContainer = new JPanel();
		seriesHorizontalContainer.setLayout(new HorizontalLayout()); 
		batteriesInSeries.setToolTipText(PowerMsg.get().BATTERIES_IN_SERIES_TOOLTIP);
		batteriesInSeries.setValue(powerBattery.getCellsInSeries());
		// The spinners are created disabled here; updateBattery enables them after restoring a
		// saved battery.
		batteriesInParallel.setEnabled(false);
		batteriesInSeries.setEnabled(false);
		batteriesInParallel.setInputVerifier(null);
		// Listeners are added after the calls to setValue() so as not to trigger an event
		// when crafting the screen.
		modelInSeries.addChangeListener(seriesChangeListener);
		modelInParallel.addChangeListener(parallelChangeListener);
		// These texts show per-cell values; when called from updateBatteryLabels they are replaced
		// right away by the totals.
		batteryCapacityLabel = new JLabel((powerBattery.getCapacity()) + " mAh");
		batterySelfDischargeLabel = new JLabel((powerBattery.getSelfDischarge()) + " " + PowerMsg.get().PERCENT_PER_MONTH_UNIT);
		batteryNominalVoltageLabel = new JLabel((powerBattery.getNominalVoltage()) + " V");
		batteryMaxContLabel = new JLabel((powerBattery.getMaxContinuous()) + " mA");
		batteryMaxPulseLabel = new JLabel((powerBattery.getMaxPulseCurrent()) + " mA");
		seriesHorizontalContainer.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().IN_SERIES_LABEL + " "));
		seriesHorizontalContainer.add(batteriesInSeries);
		parallelHorizontalContainer.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().IN_PARALLEL_LABEL + " "));
		parallelHorizontalContainer.add(batteriesInParallel);
		parallelAndSeriesContainer.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1),0)));
		parallelAndSeriesContainer.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1),0)));
		parallelAndSeriesContainer.add(seriesHorizontalContainer);
		parallelAndSeriesContainer.add(parallelHorizontalContainer);				
		parallelAndSeriesContainer.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().CAPACITY));
		parallelAndSeriesContainer.add(batteryCapacityLabel); 
		parallelAndSeriesContainer.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().SELF_DISCHARGE));
		parallelAndSeriesContainer.add(batterySelfDischargeLabel);
		parallelAndSeriesContainer.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().NOMINAL_VOLTAGE));
		parallelAndSeriesContainer.add(batteryNominalVoltageLabel);
		parallelAndSeriesContainer.add(GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(PowerMsg.get().MAX_CONT));
		parallelAndSeriesContainer.add(batteryMaxContLabel);		
		batteryPanel.add(parallelAndSeriesContainer, BorderLayout.SOUTH);
		batteryPanel.validate();		
	}
	
	/**
	 * Create Battery panel
	 */
	private void buildBatteryPanel() {
		// Initial form: a grid holding a select button that stays disabled until
		// propagateVddChangedEvent sees a Vdd.
		batteryPanel = new JXTaskPane();
		batteryPanel.setTitle(PowerMsg.get().BATTERY_SELECTION);
		batteryPanel.setLayout(new GridLayout(1, 2));
		batteryPanel.setName("BATTERY_SELECTION");
		batterySelectButton = new JButton();
		batterySelectButton.setName("Select");
		batterySelectButton.setText(PowerMsg.get().SELECT_BATTERY_BUTTON);
		batterySelectButton.addActionListener(listenerForSelectBatteryButton);
		batteryPanel.add(batterySelectButton);
		batteryPanel.setVisible(true);
		batterySelectButton.setEnabled(false);
		batteryPanel.setAnimated(false);
		batteryPanel.setCollapsed(true);
		// Both spinners start at 1 with bounds 1 to 3 and step 1; the models live as long as the
		// pane, while their listeners are attached in addFieldsToBatteryPanel.
		modelInSeries = new SpinnerNumberModel(1, 1, 3, 1) ;
		batteriesInSeries = new JSpinner(modelInSeries);
		modelInParallel = new SpinnerNumberModel(1, 1, 3, 1) ;
		batteriesInParallel = new JSpinner(modelInParallel);
	}
	
	/**
	 * Builds the battery information pane
	 * @return The constructed BatteryInfoPane.
	 */
	private JXTaskPane getBatteryInfoPane() {

		// The info pane's collapsed flag is read from user preferences and written back by the
		// preferences' listener.
		UserPreferences preferences = UserPreferences.getInstance();
		JXTaskPane batteryInfo = new JXTaskPane();
		batteryInfo.setTitle(PowerMsg.get().BATTERY_INFO_TITLE);
		JLabel batteryInfoLabel = new JLabel(PowerMsg.get().BATTERY_INFO);
		batteryInfo.add(batteryInfoLabel);
		batteryInfo.setCollapsed(preferences.get("DEFAULT_BATTERY_INFO_COLLAPSED"));
		batteryInfo.addPropertyChangeListener(preferences.getInfoPaneCollapseListener("DEFAULT_BATTERY_INFO_COLLAPSED"));
		return batteryInfo;

	}

	/**
	 * Return button that allows to select default battery.
	 */
	@SuppressWarnings("unused")
    private JButton getBatteryDefaultButton() {
		// Builds the default-battery button wired to listenerForDefaultBatteryButton.
		batteryDefaultButton = new JButton();
		batteryDefaultButton.setText(PowerMsg.get().DEFAULT_BATTERY_BUTTON);
		batteryDefaultButton.addActionListener(listenerForDefaultBatteryButton);
		

		return batteryDefaultButton;
	}
	
	/**
	 *  Series selection listener: updates cell Numbers in series<br>
	 *  then Nominal Voltage impacted by the number of modified cells<br>
	 *  and the Battery Panel title displaying one among others the number of cells.<br>
	 */
	private ChangeListener seriesChangeListener = new ChangeListener() {		
		@Override
		public void stateChanged(ChangeEvent event) {				
			// The new series count goes into the model, total voltage is recomputed, the project
			// is marked modified and the title shows the new layout; no voltage event is fired.
			int cellsInSeries =  (int) batteriesInSeries.getModel().getValue();
			powerBattery.setCellsInSeries(cellsInSeries);
			updateNominalVoltage();
			setConfigToModified();
			batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());	
		}		
	};

	/**
	 *  JSpinner Cell Number value change trigger this function and then<br>
	 *  set the new value in powerBattery object and with the Cell number multiplier<br>
	 *  also modified.<br>
	 *  Then update PCC View with the new calculated value.
	 */
	private void updateNominalVoltage() {
		// Recomputes the total voltage from the current series count and updates its label.
		float totalBatteryNominalVoltage = computeTotalNominalVoltage();
		powerBattery.setTotalNominalVoltage(totalBatteryNominalVoltage);	
		updateNominalVoltageLabel();
    }

	private Float computeTotalNominalVoltage() {
		int cellsInSeries = powerBattery.getCellsInSeries();
		float nominalVoltage = powerBattery.getNominalVoltage();
		// Example: 1.5 V per cell with 3 in series gives 4.5 V.
		Float totalBatteryNominalVoltage = Compute.multiply(nominalVoltage, cellsInSeries);
		return totalBatteryNominalVoltage;
	}

	/**
	 *  Update the nominal Voltage Label of the PCC View with the value<br>
	 *  Stored in the BatteryPower object.<br>
	 *  This value is the product of the currently selected value in JSpinner<br>
	 *  with the From Battery Selection Value in the battery Panel.
	 */
	private void updateNominalVoltageLabel() {
		// Shows the stored total, not the per-cell voltage.
		float totalNominalVoltage = powerBattery.getTotalNominalVoltage();
		batteryNominalVoltageLabel.setText(totalNominalVoltage + " V");		
	}
	
	/**
	 * @return the powerBattery
	 */
	public PowerBattery getPowerBattery() {
		return powerBattery;
	}

	/**
	 * Parallel selection listener: updates cell Nombers in parallel<br>
	 * then Capacity, Max Continuous and Max Pulse impacted by the number of modified cells<br>
	 * and the Battery Panel title displaying one among others the number of cells.<br>
	 */
	private ChangeListener parallelChangeListener = new ChangeListener() {
		
		@Override
		public void stateChanged(ChangeEvent event) {                        
			// The parallel count scales capacity, continuous and pulse currents; for example going
			// from 1 to 2 cells doubles all three. Total capacity is then announced, as in
			// updateBatteryFields.
			int cellsInParallel =  (int) batteriesInParallel.getModel().getValue();
			powerBattery.setCellsInParallel(cellsInParallel);
			updateTotalCapacity();
			updateMaxContCurrent();
			updateMaxPulseCurrent();
			setConfigToModified();
			batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());
			float totalBatteryCapacity = powerBattery.getTotalCapacity();
			boundSupport.firePropertyChange("Total capacity changed", "", totalBatteryCapacity);	
		}
		
	};

	/**
	 *  JSpinner Cell Number value change trigger this function and then<br>
	 *  set the new value in powerBattery object and with the Cell number multiplier<br>
	 *  also modified.<br>
	 *  Then update PCC View with the new calculated value.
	 */
	private void updateTotalCapacity() {
		int cellsInParallel = powerBattery.getCellsInParallel();
		// Example: 2 cells of 1000 mAh give 2000 mAh.
		float totalBatteryCapacity = cellsInParallel * powerBattery.getCapacity();         
		powerBattery.setTotalCapacity(totalBatteryCapacity);	
        updateCapacityLabel();
    }
	
	/**
	 *  Update the Capacity Label of the PCC View with the value<br>
	 *  Stored in the BatteryPower object.<br>
	 *  This value is the product of the currently selected value in JSpinner<br>
	 *  with the From Battery Selection Value in the battery Panel.
	 */
	private void updateCapacityLabel() {
		float totalCapacity = powerBattery.getTotalCapacity();
		batteryCapacityLabel.setText(totalCapacity + " mAh");		
	}
	
	/**
	 *  JSpinner Cell Number value change trigger this function and then<br>
	 *  set the new value in powerBattery object and with the Cell number multiplier<br>
	 *  also modified.<br>
	 *  Then update PCC View with the new calculated value.
	 */
	private void updateMaxContCurrent() {
		int cellsInParallel = powerBattery.getCellsInParallel();
		// Example: 2 cells of 500 mA continuous give 1000 mA.
		float totalMaxContCurrent = cellsInParallel * powerBattery.getMaxContinuous();         
		powerBattery.setBatteryTotalMaxContinuous(totalMaxContCurrent);	
        updateMaxContLabel();        
    }
	
	/**
	 *  Update the Max Continuous Current Label of the PCC View with the value<br>
	 *  Stored in the BatteryPower object.<br>
	 *  This value is the product of the currently selected value in JSpinner<br>
	 *  with the From Battery Selection Value in the battery Panel.
	 */
	private void updateMaxContLabel() {
		float totalMaxContCurrent = powerBattery.getBatteryTotalMaxContinuous();
		batteryMaxContLabel.setText(totalMaxContCurrent + " mA");
	}
	
	/**
	 *  JSpinner Cell Number value change trigger this function and then<br>
	 *  set the new value in powerBattery object and with the Cell number multiplier<br>
	 *  also modified.<br>
	 *  Then update PCC View with the new calculated value.
	 */
	private void updateMaxPulseCurrent() {
		int cellsInParallel = powerBattery.getCellsInParallel();
		// Example: 3 cells with 200 mA pulse each give 600 mA.
		float totalMaxPulseCurrent = cellsInParallel * powerBattery.getMaxPulseCurrent();         
		powerBattery.setBatteryTotalMaxPulse(totalMaxPulseCurrent);	
        updateMaxPulseLabel();   
    }
	
	/**
	 *  Update the Max Pulse Current Label of the PCC View with the value<br>
	 *  Stored in the BatteryPower object.<br>
	 *  This value is the product of the currently selected value in JSpinner<br>
	 *  with the From Battery Selection Value in the battery Panel.
	 */
	private void updateMaxPulseLabel() {
		float totalMaxPulseCurrent = powerBattery.getBatteryTotalMaxPulse();
		batteryMaxPulseLabel.setText(totalMaxPulseCurrent + " mA");
	}
	
    private void updateVddBoxAndPanelTitle(int position) {
		// Selecting a different index runs listenerForVddBox, since semaphore is false outside
		// fillBox.
		vddBox.setSelectedIndex(position);
    	
    	// When isPythonMcu reports true, an extra "Vdd Changed" event with the fixed value 1.8F is
    	// fired.
    	if (PowerInfo.getPowerInfo().isPythonMcu() == true) 
    	{
    		boundSupport.firePropertyChange("Vdd Changed", "", 1.8F);
    	}
    	updateVddPanelTitle();
	}

    private void updateVddPanelTitle() {
    	// Example: temperature 25 and Vdd 3.3 give "T_A 25°C / V_DD 3.3V", rendered with HTML
    	// subscripts.
    	String panelTitle = "<html>T<sub>A</sub> %d%sC / V<sub>DD</sub> %sV</html>";
    	if (powerInfo.isJunctionTemperatureFeatureSupported()) {
			panelTitle = "<html>T<sub>J</sub> %d%sC / V<sub>DD</sub> %sV</html>";
		}
		// Without a Vdd the title is left unchanged.
		if (powerInfo.getVdd() != null) {
			// For these parts the box text is shown rather than powerInfo's stored Vdd.
			if (PowerInfo.getPowerInfo().isPythonMcu() == true)
			{
				temperatureVddPanel.setTitle(String.format(panelTitle, powerInfo.getTemperature(), "\u00b0", vddBox.getSelectedItem().toString()));
			}
			else
			{
				temperatureVddPanel.setTitle(String.format(panelTitle, powerInfo.getTemperature(), "\u00b0", powerInfo.getVdd().toString()));
			}
		}
	}

	/**
	 * Selects 25 as default temperature when it is in the temperature list.
	 * @return true if 25 is present as value in list. In this case, it's selected as default temperature.
	 */
	private boolean presetTemperatureValue() {
		boolean presetDone = false;

		// Matching is on the exact text "25"; a list without it leaves the selection unchanged and
		// returns false.
		if (isItemInComboBox(temperatureBox, "25")) {
			int position = getItemPositionInComboBox(temperatureBox, "25");
			temperatureBox.setSelectedIndex(position);
			presetDone = true;
		}
		return presetDone;
	}
	
	private boolean isItemInComboBox(JComboBox<String> comboBox, String item) {
        int size = comboBox.getItemCount();
        boolean status = false;
        // Scans every item without stopping early; String.valueOf also covers Integer items from
        // fillBox.
        for (int index = 0; index < size; index++) {
        	String currentItem = String.valueOf(comboBox.getItemAt(index));
        	if (currentItem.equals(item)) status = true;
        }
        return status;
	}
	
	private int getItemPositionInComboBox(JComboBox<String> comboBox, String item) {
        int size = comboBox.getItemCount();
        int position = 0;
        // Returns the last matching index, or 0 when nothing matches, so a missing item silently
        // falls back to the first entry.
        for (int index = 0; index < size; index++) {
        	String currentItem = String.valueOf(comboBox.getItemAt(index));
        	if (currentItem.equals(item)) position = index;
        }
        return position;
	}
	

	/**
	 * Initialization of vdd selector
	 */
	public void updateVddBox() {
		// fillBox stores the list's objects as they are, so this box holds strings and matching
		// uses their exact text.
		List<String> vddList = powerInfo.getVddList();
		Float vddSaved = powerInfo.getVdd();
		fillBox(vddBox, vddList);
		// The Vdd saved before the refill is written back, so the previous choice survives the
		// refill.
		powerInfo.setVdd(vddSaved);
		// A single entry is selected, greyed and propagated directly with the saved Vdd, since
		// there is no choice to make.
		if (vddBox.getItemCount() == 1) {
			vddBox.setSelectedIndex(0);
			vddBox.setForeground(STGraphicChart.LightGray.getColor());
			propagateVddChangedEvent(vddSaved);
		} else {
			vddBox.setForeground(STGraphicChart.Black.getColor());
			// The refill already selected index 0; clearing the selection lets selecting it again
			// raise the event too.
			vddBox.setSelectedIndex(-1);
			// The saved Vdd is reselected when its text is in the list, otherwise the typical Vdd;
			// Float.toString must match the entry text, for example 3.3f matches "3.3" but not
			// "3.30". If the typical value is missing too, index 0 is used.
			if (vddSaved != null && vddList.contains(vddSaved.toString())) {
				updateVddBoxAndPanelTitle(getItemPositionInComboBox(vddBox, vddSaved.toString()));
			} else {
				updateVddBoxAndPanelTitle(getItemPositionInComboBox(vddBox, powerInfo.getTypicalVdd()));
			}
		}
		updateWelcomeDashboard(powerInfo.getVdd(),powerInfo.getTemperature());
	}

	public void updateTemperatureBox() {
		// fillBox puts the Integer objects into this String-typed box, which is why readers
		// convert items with String.valueOf or toString.
		List<Integer> temperatureList = powerInfo.getTemperatureList();
		Integer temperatureSaved = powerInfo.getTemperature();
		// The saved temperature is written back after the refill, as in updateVddBox.
		fillBox(temperatureBox, temperatureList);
		powerInfo.setTemperature(temperatureSaved);
		if (temperatureBox.getItemCount() == 1) {
			temperatureBox.setSelectedIndex(0);
			temperatureBox.setForeground(STGraphicChart.LightGray.getColor());		

		} else {
			temperatureBox.setForeground(STGraphicChart.BlackFG.getColor());
			Integer temperature = powerInfo.getTemperature();
			// indexOf returns -1 for a temperature not in the list, and selecting -1 clears the
			// selection.
			Integer index = temperatureList.indexOf(temperature);
			temperatureBox.setSelectedIndex(index);	
			// Temperature 0 means none chosen: 25 is preset when offered, otherwise the box turns
			// fuchsia to ask for a choice.
			if (temperature == 0) {
				if (!presetTemperatureValue()) {
					temperatureBox.setForeground(STGraphicChart.Fuchsia.getColor());
				}
			}
		}
	}


	public void updateBle(Float vdd) {
		if (vdd != null) {			
			// Each saved setting is read with a default, then applied with its setter followed by
			// the matching update call, in the order mode, payload, connection interval, power
			// level. A non-numeric stored payload or interval makes the parse throw; nothing here
			// catches it.
			boolean bleIsUsed = Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("PCC.Ble.IsUsed", "false"));
			String bleModeSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.Mode","NOT_SELECTED" );
			String blePayLoadSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.DataLength","6");
			String bleConnectionIntervalSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.ConnectionInterval","1000");
			String blePowerLevelSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.PowerLevel","Min");
			blePane.setUsage(bleIsUsed);
			blePane.setMode(bleModeSelected);
			blePane.updateOnModeChange();
			blePane.setTxPayloadValue(Integer.parseInt(blePayLoadSelected));
			blePane.updateOnTxPayloadValueChange();
			blePane.setConnectionIntervalValue(Double.parseDouble(bleConnectionIntervalSelected));
			blePane.updateOnConnectionIntervalValueChange();
			blePane.setPowerLevel(blePowerLevelSelected);
			blePane.updateOnPowerLevelChange();
		}
		
	}

	public void updateZigbee(Float vdd) {
		if (vdd != null) {			
			// Same pattern as the Ble pane, with payload, request periodicity, poll periodicity
			// and power level.
			boolean zigbeeIsUsed = Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("PCC.Zigbee.IsUsed", "false"));
			String zigbeeModeSelected = MxSystem.getMxSystem().getProperty("PCC.Zigbee.Mode","Sleepy End Device");
			String zigbeePayLoadSelected = MxSystem.getMxSystem().getProperty("PCC.Zigbee.Payload","15");
			String zigbeeRequestPeriodicitySelected = MxSystem.getMxSystem().getProperty("PCC.Zigbee.RequestPeriodicity","1500");
			// The key is spelled "PoolPeriodicity", the same spelling saveInternalConfig writes,
			// so both sides must change together.
			String zigbeePollPeriodicitySelected = MxSystem.getMxSystem().getProperty("PCC.Zigbee.PoolPeriodicity","480");
			String zigbeePowerLevelSelected = MxSystem.getMxSystem().getProperty("PCC.Zigbee.PowerLevel","Min");
			zigbeePane.setUsage(zigbeeIsUsed);
			zigbeePane.setMode(zigbeeModeSelected);
			zigbeePane.updateOnModeChange();
			zigbeePane.setPayloadValue(Integer.parseInt(zigbeePayLoadSelected));
			zigbeePane.updateOnPayloadValueChange();
			zigbeePane.setRequestPeriodicityValue(Double.parseDouble(zigbeeRequestPeriodicitySelected));
			zigbeePane.updateOnRequestPeriodicityValueChange();
			zigbeePane.setPollPeriodicityValue(Double.parseDouble(zigbeePollPeriodicitySelected));
			zigbeePane.updateOnPollPeriodicityValueChange();
			zigbeePane.setPowerLevel(zigbeePowerLevelSelected);
			zigbeePane.updateOnPowerLevelChange();
		}

	}

	public void updateThread(Float vdd) {
		if (vdd != null) {			
			// Reads the PCC.Thread keys, with the same defaults as updateZigbee.
			boolean threadIsUsed = Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("PCC.Thread.IsUsed", "false"));
			String threadModeSelected = MxSystem.getMxSystem().getProperty("PCC.Thread.Mode","Sleepy End Device");
			String threadPayLoadSelected = MxSystem.getMxSystem().getProperty("PCC.Thread.Payload","15");
			String threadRequestPeriodicitySelected = MxSystem.getMxSystem().getProperty("PCC.Thread.RequestPeriodicity","1500");
			String threadPollPeriodicitySelected = MxSystem.getMxSystem().getProperty("PCC.Thread.PoolPeriodicity","480");
			String threadPowerLevelSelected = MxSystem.getMxSystem().getProperty("PCC.Thread.PowerLevel","Min");
			// Applies the values with the same setter-then-update order as updateZigbee.
			threadPane.setUsage(threadIsUsed);
			threadPane.setMode(threadModeSelected);
			threadPane.updateOnModeChange();
			threadPane.setPayloadValue(Integer.parseInt(threadPayLoadSelected));
			threadPane.updateOnPayloadValueChange();
			threadPane.setRequestPeriodicityValue(Double.parseDouble(threadRequestPeriodicitySelected));
			threadPane.updateOnRequestPeriodicityValueChange();
			threadPane.setPollPeriodicityValue(Double.parseDouble(threadPollPeriodicitySelected));
			threadPane.updateOnPollPeriodicityValueChange();
			threadPane.setPowerLevel(threadPowerLevelSelected);
			threadPane.updateOnPowerLevelChange();
		}
	}
	
	public void updateSubGhz(Float vdd) {
		if (vdd != null) {
			// Reads the saved band, regulator mode, amplifier, output power, optimal-settings
			// flag, modulation and boosted-receive flag, each with a default.
			String subGhzFrequencyBandSelected = MxSystem.getMxSystem().getProperty("PCC.SUBGHZ.FrequencyBand", "High");
			String subGhzSmpsSelected = MxSystem.getMxSystem().getProperty("PCC.SUBGHZ.SMPS", "Off");
			String subGhzPowerAmplifierSelected = MxSystem.getMxSystem().getProperty("PCC.SUBGHZ.PowerAmplifier", "Low Power");
			String subGhzOutputPowerSelected = MxSystem.getMxSystem().getProperty("PCC.SUBGHZ.Output.Power", "14");
			// The "OptionalSettings" key holds the optimal-settings flag; saveInternalConfig
			// writes the same key.
			Boolean subGhzOptimalSettingsChecked = Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("PCC.SUBGHZ.OptionalSettings", "false"));
			String subGhzModulationSelected = MxSystem.getMxSystem().getProperty("PCC.SUBGHZ.Modulation", "FSK");
			Boolean subGhzRxBoostedChecked = Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("PCC.SUBGHZ.RxBoosted", "false"));
			//Set TX related properties to panel and update entries list:
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setBand(subGhzFrequencyBandSelected);
			powerPanel.getSubGhzConfigView().updateOnFrequencyBandChange();
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setSmps(subGhzSmpsSelected);
			powerPanel.getSubGhzConfigView().updateOnSmpsChange();
			Traces.debugTrace("[PowerParameterPanel/updateSubGhz] subGhzPowerAmplifierSelected: " + subGhzPowerAmplifierSelected);
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setTxPowerAmplifier(subGhzPowerAmplifierSelected);
			powerPanel.getSubGhzConfigView().updateOnPowerAmplifierChange();
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setTxOptimalSettings(subGhzOptimalSettingsChecked);
			powerPanel.getSubGhzConfigView().updateOnOptimalSettingsChange();
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setTxOutputPower(subGhzOutputPowerSelected);
			powerPanel.getSubGhzConfigView().updateOnOutputPowerChange();
			//Set RX related properties to panel and update RX entries list
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setModulation(subGhzModulationSelected);
			powerPanel.getSubGhzConfigView().updateOnModulationChange();
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setRxBoosted(subGhzRxBoostedChecked);
			powerPanel.getSubGhzConfigView().updateOnRxBoostedChange();
			//Set TX Current Values to panel and update values
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().updateTxCurrentValues();
			powerPanel.getSubGhzConfigView().updateTxCurrentvalues();
			//Set RX Current Values to panel and update values
			powerPanel.getSubGhzConfigView().getSubGhzConfigModel().updateRxCurrentValues();
			powerPanel.getSubGhzConfigView().updateRxCurrentValues();
		}
	}
	
    public void updateBattery(Float vdd) {
        /* If Vdd is defined on load, then read battery informations from .ioc */
        if (vdd != null) {
            // A saved name equal to the not-set message (or a missing key) leaves the battery
            // untouched.
            String batteryName = MxSystem.getMxSystem().getProperty("PCC.Battery", PowerMsg.get().BATTERY_NOT_SET);
            if (!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {                
                // Float.parseFloat accepts the trailing F of the "0.0F" defaults, so missing keys
                // give 0.0.
                Float capacity = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.Capacity", "0.0F"));
                Float selfDischarge = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.SelfDischarge", "0.0F"));
                Float nominalVoltage = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.NominalVoltage", "0.0F"));
                Float maxContCurrent = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.MaxContinuous", "0.0F"));
                Float maxPulseCurrent = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.MaxPulseCurrent", "0.0F"));
                String compatibility = MxSystem.getMxSystem().getProperty("PCC.Battery.Compatibility", "");
                try{ 
                	String cellsInSeries = MxSystem.getMxSystem().getProperty("PCC.Battery.InSeries", "");
                	int inSeries = Integer.parseInt(cellsInSeries);
                	// Only 1 to 3 cells fit the spinner bounds. Other or non-numeric stored counts
                	// keep the current spinner value. powerBattery gets the counts too, because the
                	// battery pane is rebuilt from its counts.
                	if (inSeries > 0 && inSeries < 4) {
                		batteriesInSeries.getModel().setValue(inSeries);
                		powerBattery.setCellsInSeries(inSeries);
                	}
        		} catch (NumberFormatException e) { }
                try{ 
                	String cellsInParallel = MxSystem.getMxSystem().getProperty("PCC.Battery.InParallel", "");
                	int inParallel = Integer.parseInt(cellsInParallel);  
                	if (inParallel > 0 && inParallel < 4) {
                		batteriesInParallel.getModel().setValue(inParallel);
                		powerBattery.setCellsInParallel(inParallel);
                	}
                } catch (NumberFormatException e) { /* Nothing to do for the default case */ }
                // Cell counts are restored before updateBatteryFields because it reads the
                // parallel spinner and the series count to compute totals.
                powerBattery.setCompatibility(compatibility);
            	updateBatteryFields(batteryName, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent);
            	updateBatteryLabels(batteryName);
            	// The spinners are enabled only after a saved battery was restored.
            	batteriesInParallel.setEnabled(true);
            	batteriesInSeries.setEnabled(true);
            }
        }  
    }

	private void updateSmps(Float vdd) {
		/* If Vdd is defined on load, then read SMPS informations from .ioc */

		if (vdd != null) {
			// A name equal to the not-set message (or a missing key) leaves the regulator
			// untouched.
			String smpsName = MxSystem.getMxSystem().getProperty("PCC.Smps.Name", PowerMsg.get().NOT_SET_MESSAGE); 
			if (!smpsName.equalsIgnoreCase(PowerMsg.get().NOT_SET_MESSAGE)) {               
				float vin = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.Vin", "0.0F"));
				float vout = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.Vout", "0.0F"));
				float qcurr = Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.Qcurr", "0.0F"));
				float offcurr =  Float.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.OffCurr", "0.0F"));
				Integer efficiency = Integer.parseInt(MxSystem.getMxSystem().getProperty("PCC.Smps.Efficiency", "0.0F"));
				String smpsType = MxSystem.getMxSystem().getProperty("PCC.Smps.Type", PowerMsg.get().NOT_SET_MESSAGE);
				Boolean isUsed = Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("PCC.Smps.IsUsed", "false"));

				updateSmpsFields(smpsName, vin, offcurr, qcurr, vout, efficiency, smpsType);
				updateSmpsLabels(smpsName);
				// This runs only from the loading path of the Vdd listener, so
				// listenerForSmpsUseCheckBox ignores the resulting event and the used flag is set
				// explicitly on the next line.
				smpsUsedCheckBox.setSelected(isUsed);
				powerSmps.setUsed(isUsed);
				// Afterwards the checkbox is enabled or disabled according to the sequence and
				// Vdd, as for a user edit.
				enableSmpsCheckBox();	
			}
		}
	}

	/**
	 * Fill Vdd and Temperature combobox with values from power property file
	 * @param comboBox combobox to fill
	 * @param list values to put in the combobox
	 */
	private void fillBox(JComboBox comboBox, List list) {

		@SuppressWarnings("rawtypes")
		DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
		// While semaphore is true the selection listeners return at once, so clearing and
		// refilling does not count as a user choice.
		semaphore = true;
		model.removeAllElements();
		comboBox.removeAllItems();
		// Adding the first element to an emptied DefaultComboBoxModel selects it automatically,
		// which is why updateVddBox clears the selection afterwards.
		for (Object o : list) {
			model.addElement(o);
		}
		semaphore = false;
	}

	/**
	 * Request PCC project to be saved
	 */
	private void setConfigToModified() {
		// The owner receives this as a request to mark the project modified.
		boundSupport.firePropertyChange("Set config to modified", "", "true");
	}
	
	/**
	 * Function called to show a Warning Message Popup dedicated to Battery Selection<br>
	 * with the stepNb as input parameter. It is the read from the SequenceTableWindow<br>
	 * with the checkBatteryCompatibilityWithSteps() custom function.<br>
	 * @param stepNb first sequence step found not compatible with the battery
	 */
	private void wrongBatterySelected(int stepNb) {
		
		powerBattery.setCompatibility("No");
		
		float batteryMaxContinuous = powerBattery.getMaxContinuous();
		// The per-cell maximum continuous current is multiplied by 1e6 before formatting; for
		// example 0.5 becomes 500000.
		float batteryMaxContCurrent = batteryMaxContinuous * 1e6F;
		
		// No warning is shown when the battery has no positive maximum continuous current; the
		// compatibility mark is set either way.
		if (batteryMaxContCurrent > 0) {
			// No warning is shown without a positive max continuous current.
			String batteryName = powerBattery.getName();
			String batteryMaxContCurrentString = ConversionUnit.consumptionStringConversion(batteryMaxContCurrent);
			String warningMessage = "Found at least one step current higher than the max continuous current (" + 
	                batteryMaxContCurrentString + ") of the " + batteryName + " battery !\nExample of non compatible step found: Step " + stepNb +
	                "\nPlease check your steps consumption or choose another battery.\n";
			GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE, null, null);
		}
	}
	
	/**
	 * Display Notes: warnings and special user recommendations
	 */
	private void buildNotesPanel() {
		String seriesName = powerInfo.getSeries();
		String lineName = powerInfo.getLine();
		String datasheet = powerInfo.getDatasheetDocIDAndRevision();
		notesPanel = new JXTaskPane();
		notesPanel.setTitle(PowerMsg.get().INFO_NOTES_PANEL);
		// Every part gets the general conditions text and the closing peripheral note; the notes
		// in between depend on line, series and datasheet id.
		notesPanel.add(new JLabel(String.format("%s", "<html><b>General Conditions</b></html>")));
		notesPanel.add(new JLabel(String.format("%s", "<html>PCC measurements are done in <b>typical</b> conditions except when explicitly mentioned and there is no load on I/O pins.</html>")));
		// The line comparison ignores case.
		if (lineName.equalsIgnoreCase("STM32G0x0 Value line")) {
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Warning</b></html>")));
			notesPanel.add(new JLabel(String.format("%s", "<html>PCC measurements might be slightly different from datasheet.</html>")));
		}
    	// A String switch compares with case, unlike the equalsIgnoreCase checks elsewhere; an
    	// unlisted series gets no series-specific notes, and a null series would throw
    	// NullPointerException.
    	switch(seriesName) {
		case "STM32WB":
			String rfString = "BLE/ZigBee"; 
			if (!powerInfo.isMcuWithZigbee()) rfString = "BLE";
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Limitations</b></html>")));
			notesPanel.add(new JLabel(String.format("%s", "<html> Some " + rfString + " measurements have been integrated in 6.4 STM32CubeMX release.</html>")));		
			break;
		case "STM32WL":
			notesPanel.add(new JLabel(String.format("%s", "<html><b>SUBGHZ</b> peripheral type is Analog/Digital and belongs to analog category.</html>")));			
			break;
		case "STM32MP1":
			notesPanel.add(new JLabel(String.format("%s", "<html>PCC measurements might be slightly different from datasheet rev1.</html>")));			
			break;
		case "STM32H7":
			notesPanel.add(new JLabel(String.format("%s", "<html>Run and Sleep consumption measurements are performed with <b>CoreMark</b> code.</html>")));
			notesPanel.add(new JLabel ("  "));
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Limitations</b></html>")));
			// Dual-core parts get an extra note on the highest junction temperature.
			if (powerInfo.isH7DualCoreSupported()) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Max " + PowerMsg.get().JUNCTION_TEMPERATURE + " is <b>140</b><span>&#176;</span>C but not supported in PCC.</html>")));
			}
			if (powerInfo.isTinyH7Mcu()) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Peripheral list in AUTONOMOUS, STOP STANDBY and VBAT modes might need adjustment.</html>")));
			}
			// getDieNumber must not return null here, since equals is called on it.
			if(powerInfo.getDieNumber().equals("485")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Peripheral list in STOP, STANDBY and VBAT modes might need adjustment.</html>")));
			}else {
				notesPanel.add(new JLabel(String.format("%s", "<html>Peripheral list in BAM, STOP STANDBY and VBAT modes might need adjustment.</html>")));
			}
			
			notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals measurements are done for Vdd = <b>3.3</b> V.</html>")));
			break;
		case "STM32L1":
			notesPanel.add(new JLabel(String.format("%s", "<html>Run consumption measurements are performed with <b>Dhrystone 2.1</b> code.</html>")));
			notesPanel.add(new JLabel(String.format("%s", "<html>Voltage Regulator is in Low Power mode for STOP, LOWPOWER_SLEEP and LOWPOWER_RUN modes.</html>")));
			notesPanel.add(new JLabel ("  "));
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Limitations</b></html>")));
			notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals measurements are done for Vdd = <b>3.0</b> V.</html>")));
			// Datasheet ids are matched as substrings of the document id and revision text.
			if (datasheet.contains("17659")||
					datasheet.contains("024295") ||
					datasheet.contains("024330") ||
					datasheet.contains("025966")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Stop and Standby modes: consumption measurements are done for Vdd = <b>3.0</b> V.</html>")));
			}
			break;
		case "STM32F4":
		case "STM32F7":
		case "STM32F2":
			notesPanel.add(new JLabel(String.format("%s", "<html>Run consumption measurements are performed with <b>CoreMark 1.0</b> code.</html>")));
			if (lineName.equalsIgnoreCase("STM32F401") || 
					lineName.equalsIgnoreCase("STM32F410") ||
					lineName.equalsIgnoreCase("STM32F411") ||
					lineName.equalsIgnoreCase("STM32F412") ||
					lineName.equalsIgnoreCase("STM32F413/423")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Advanced Peripheral Buses frequency value: fAPB1 = fCPU/2, fAPB2 = fCPU.</html>")));				
			} else {
				notesPanel.add(new JLabel(String.format("%s", "<html>Advanced Peripheral Buses frequency value: fAPB1 = fCPU/4, fAPB2 = fCPU/2.</html>")));
			}
			notesPanel.add(new JLabel ("  "));
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Limitations</b></html>")));
			if (lineName.equalsIgnoreCase("STM32F401") || lineName.equalsIgnoreCase("STM32F411")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals measurements are done in Power Scale2, only ART accelerator enabled.</html>")));
				if (datasheet.contains("025644")) {
					notesPanel.add(new JLabel(String.format("%s", "<html>Measurements in Stop and Standby are done at Vdd = <b>1.8</b> V</html>")));
				}
				
			} else {
				if (datasheet.contains("024030")  ||
						datasheet.contains("024244")) {
					notesPanel.add(new JLabel(String.format("%s", "<html>Measurements in Stop are done at Vdd=3.3V only.</html>")));
					notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals measurements are done with ART accelerator enabled.</html>")));
				} else {
					if (seriesName.equalsIgnoreCase("STM32F2")) {
						notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals consumption is based on measurements done only at max CPU Frequency.</html>")));
						notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals measurements are done with Prefetch and Cache ON.</html>")));
					} else {
						notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals measurements are done with ART accelerator enabled.</html>")));					
					}
				}			
			}
			break; 
		case "STM32L0":
			notesPanel.add(new JLabel(String.format("%s", "<html>Run consumption measurements are performed with <b>Dhrystone 2.1</b> code.</html>")));
			notesPanel.add(new JLabel(String.format("%s", "<html>Voltage Regulator is in Low Power mode for STOP, LOWPOWER_SLEEP and LOWPOWER_RUN modes.</html>")));
			notesPanel.add(new JLabel ("  "));
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Limitations</b></html>")));		
			break;
		case "STM32G0":
		case "STM32G4":
		case "STM32L4":
			// One of the listed datasheet ids selects the reduced-code note; any other id gets the
			// default measurement note.
			if (datasheet.contains("029969")  ||
					datasheet.contains("029968") ||
					datasheet.contains("029966") ||
					datasheet.contains("029172") ||
					datasheet.contains("029173") ||
					datasheet.contains("DS12470") ||
					datasheet.contains("DS12766") ||
					datasheet.contains("DS12232") ||
					datasheet.contains("DS12231")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Consumption measurements are performed with <b>Reduced</b> code.</html>")));			
			} else {
				notesPanel.add(new JLabel(String.format("%s", "<html>Consumption measurements are performed with <b>Dhrystone 2.1</b> code.</html>")));	
			}
			notesPanel.add(new JLabel(String.format("%s", "<html>In Run and Low Power Run modes, the step current consumption always includes Bus Matrix consumption.</html>")));
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Limitations</b></html>")));
			if (!datasheet.contains("DS12766")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Wakeup time cannot be always automatically set, user may have to set it manually.</html>")));
				notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals consumption and wakeup measurements are done at Vdd = <b>3.0</b> V only.</html>")));
			} else {
				notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals consumption are done at Vdd = <b>3.0</b> V only.</html>")));
			}
			if (datasheet.contains("DS12470")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Peripherals consumption will be upgraded soon.</html>")));
			}
			break;
		case "STM32F0":
		case "STM32F3":
			notesPanel.add(new JLabel(String.format("%s", "<html>Run consumption measurements are performed with CoreMark code.</html>")));
			notesPanel.add(new JLabel(String.format("%s", "<html>Advanced peripheral Buses frequency value: fAPB1 = fCPU/2, fAPB2 = fCPU</html>")));
			notesPanel.add(new JLabel ("  "));
			notesPanel.add(new JLabel(String.format("%s", "<html><b>Limitations</b></html>")));		
			if (datasheet.contains("022265") ||
					datasheet.contains("025832") ||
					datasheet.contains("025451") ||
					datasheet.contains("025004") ||
					datasheet.contains("025743") ||
					datasheet.contains("023353") ||
					datasheet.contains("025186") ||
					datasheet.contains("025083") ||
					datasheet.contains("025146") ||
					datasheet.contains("025147") ||
					datasheet.contains("022691") ||
					datasheet.contains("025409") ||
					datasheet.contains("026284")){
				notesPanel.add(new JLabel(String.format("%s", "<html>For Run and Sleep use cases based on HSE clock, measurements are done with Vdd = <b>3.3</b> V</html>")));
			}
			if (datasheet.contains("024849")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>For Run use cases based on HSE clock, measurements are done with Vdd = <b>3.3</b> V</html>")));
			}
			break;
		case "STM32F1":
			if (datasheet.contains("15081") ||
					datasheet.contains("16455")) {
				notesPanel.add(new JLabel(String.format("%s", "<html>Advanced peripheral Buses frequency value: fAPB1 = fAPB2 = fCPU</html>")));
			} else {
				notesPanel.add(new JLabel(String.format("%s", "<html>Advanced peripheral Buses frequency value: fAPB1 = fCPU/2, fAPB2 = fCPU</html>")));
				if (datasheet.contains("13586") ||
						datasheet.contains("14610") ||
						datasheet.contains("15058") ||
						datasheet.contains("17143")) {
					notesPanel.add(new JLabel(String.format("%s", "<html>Advanced peripheral Buses frequency value: fCPU Max for ADC = 28 MHz</html>")));
				}
				if (datasheet.contains("13587") ||
						datasheet.contains("14611") ||
						datasheet.contains("15060")||
						datasheet.contains("15274") ||
						datasheet.contains("16654")) {
					notesPanel.add(new JLabel(String.format("%s", "<html>Advanced peripheral Buses frequency value: fCPU Max for ADC = 56 MHz</html>")));
				}
			}
			break;
		}

		// Added after the switch, so it appears for every series.
		notesPanel.add(new JLabel(String.format("%s", "<html>For <b>peripherals consumption measurements</b>: peripherals are just clocked on, some consumptions may be higher/lower than the real value, when all peripherals are enabled consumption may not match datasheet values, consumption of more than one peripheral may be higher than the real value.</html>")));
		notesPanel.setScrollOnExpand(true);
		notesPanel.setAnimated(false);
		notesPanel.setCollapsed(true);
		notesPanel.setVisible(true);
	}
	
	/**
	 * Display Help: user recommendations
	 */
	private void buildHelpPanel() {
		// Static text only; nothing here depends on the selected part.
		helpPanel = new JXTaskPane();
		helpPanel.setTitle(PowerMsg.get().HELP_PANEL);
		helpPanel.add(new JLabel(String.format("%s", "<html>A <b>detailed Help</b> explains how to efficiently use PCC</html>")));
		helpPanel.add(new JLabel(String.format("%s", "<html>1/ Press <b>F1</b> or click <b>Help</b> in Help menu.</html>")));
		helpPanel.add(new JLabel(String.format("%s", "<html>2/ See Chapter about Power Consumption Calculator View.</html>")));
		helpPanel.setAnimated(false);
		helpPanel.setCollapsed(true);
		helpPanel.setVisible(true);
	}	

	
	public void saveProperties() {
		// The staging properties are rebuilt from current state before copying. Keys not written
		// this time stay in MxSystem as they were, so an earlier battery or regulator entry is not
		// removed.
		saveInternalConfig();
		
		// Copies each staged key into the project properties one by one.
		Enumeration<?> enumeration = parameterPanelProperties.propertyNames();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			String property = parameterPanelProperties.getProperty(key);
			MxSystem.getMxSystem().setProperty(key, property);
		}
	}
	
	private void setProperty(String key, String value) {
		// Properties rejects null values, so null is stored as the text "EMPTY".
		if (value == null) {
			parameterPanelProperties.setProperty(key, "EMPTY");
		} else {
			parameterPanelProperties.setProperty(key, value);
		}
	}
	
	private void saveInternalConfig() {
		String batteryNameString = powerBattery.getName();
		// Cleared first so values from an earlier save do not linger in the staging set.
		parameterPanelProperties.clear();
		// The battery is saved only when one is set and it differs from the model's initial
		// battery.
		if (! batteryNameString.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET) && ! batteryNameString.equals(powerInfo.getModel().getInitialBattery())) {
			Float batteryCapacity = powerBattery.getCapacity();                        
			Float batterySelfDischarge = powerBattery.getSelfDischarge();
			Float batteryNominalVoltage = powerBattery.getNominalVoltage();
			Float batteryMaxContinuous = powerBattery.getMaxContinuous();
			Float batteryMaxPulseCurrent = powerBattery.getMaxPulseCurrent();
			@SuppressWarnings("boxing")
			Integer cellsInSeries = (Integer) batteriesInSeries.getModel().getValue();
			@SuppressWarnings("boxing")
			Integer cellsInParallel = (Integer) batteriesInParallel.getModel().getValue();
			String batteryCompatibility = powerBattery.getCompatibility();
			setProperty("PCC.Battery", batteryNameString);
			setProperty("PCC.Battery.Capacity", batteryCapacity.toString());
			setProperty("PCC.Battery.SelfDischarge", batterySelfDischarge.toString());
			setProperty("PCC.Battery.NominalVoltage", batteryNominalVoltage.toString());
			setProperty("PCC.Battery.MaxContinuous", batteryMaxContinuous.toString());
			setProperty("PCC.Battery.MaxPulseCurrent", batteryMaxPulseCurrent.toString());
			setProperty("PCC.Battery.InSeries", cellsInSeries.toString());
			setProperty("PCC.Battery.InParallel", cellsInParallel.toString());
			setProperty("PCC.Battery.Compatibility", batteryCompatibility);
		}	
		// The regulator is saved whenever its name is not the not-set message, regardless of the
		// checkbox; the checkbox state is stored separately as IsUsed.
		String smpsNameString = powerSmps.getUserOrSTName();
		if (! smpsNameString.equalsIgnoreCase(PowerMsg.get().NOT_SET_MESSAGE)) {
			float smpsVin = powerSmps.getInputVoltage();
			float smpsVout = powerSmps.getOutputVoltage();
			float smpsOffCurr = powerSmps.getOffCurrent();
			float smpsQcurr = powerSmps.getQuiescentCurrent();
			Integer smpsEff = powerSmps.getPercentageOfEfficiency();
			String smpsTypeString = powerSmps.getType();
			setProperty("PCC.Smps.Name", smpsNameString);
			setProperty("PCC.Smps.Vin", String.valueOf(smpsVin));
			setProperty("PCC.Smps.Vout", String.valueOf(smpsVout));
			setProperty("PCC.Smps.OffCurr", String.valueOf(smpsOffCurr));
			setProperty("PCC.Smps.Qcurr", String.valueOf(smpsQcurr));
			setProperty("PCC.Smps.Efficiency", String.valueOf(smpsEff));
			setProperty("PCC.Smps.Type", String.valueOf(smpsTypeString));
			// The used flag is read from the checkbox, which exists only for parts with an
			// external regulator.
			setProperty("PCC.Smps.IsUsed", String.valueOf(smpsUsedCheckBox.isSelected()));
		}
		// The radio panes are non-null in this case because buildSubPanels created them under the
		// same flags.
		if (powerInfo.isMcuWithRf()) {
			setProperty("PCC.Ble.IsUsed", String.valueOf(blePane.isUsed()));
			setProperty("PCC.Ble.Mode", blePane.getMode());
			setProperty("PCC.Ble.DataLength", blePane.getTxPayloadValue());
			setProperty("PCC.Ble.ConnectionInterval", blePane.getConnectionIntervalValue());
			setProperty("PCC.Ble.PowerLevel", blePane.getPowerLevel());
			if (powerInfo.isMcuWithZigbee()) {
				setProperty("PCC.Zigbee.IsUsed", String.valueOf(zigbeePane.isUsed()));
				setProperty("PCC.Zigbee.Mode", zigbeePane.getMode());
				setProperty("PCC.Zigbee.Payload", zigbeePane.getPayloadValue());
				setProperty("PCC.Zigbee.RequestPeriodicity", zigbeePane.getRequestPeriodicityValue());
				setProperty("PCC.Zigbee.PoolPeriodicity", zigbeePane.getPollPeriodicityValue());
				setProperty("PCC.Zigbee.PowerLevel", zigbeePane.getPowerLevel());	
				// The thread pane has its own PCC.Thread keys.
				setProperty("PCC.Thread.IsUsed", String.valueOf(threadPane.isUsed()));
				setProperty("PCC.Thread.Mode", threadPane.getMode());
				setProperty("PCC.Thread.Payload", threadPane.getPayloadValue());
				setProperty("PCC.Thread.RequestPeriodicity", threadPane.getRequestPeriodicityValue());
				setProperty("PCC.Thread.PoolPeriodicity", threadPane.getPollPeriodicityValue());
				setProperty("PCC.Thread.PowerLevel", threadPane.getPowerLevel());	
			}
		}
		// Sub-GHz settings are read back from the configuration model using the same keys
		// updateSubGhz reads.
		if (powerInfo.isBeeMcu()) {
			// Save TX Features
			setProperty("PCC.SUBGHZ.FrequencyBand", powerPanel.getSubGhzConfigView().getSubGhzConfigModel().getSelectedFrequencyBand());
			setProperty("PCC.SUBGHZ.SMPS", powerPanel.getSubGhzConfigView().getSubGhzConfigModel().getSelectedSmps());
			setProperty("PCC.SUBGHZ.PowerAmplifier", powerPanel.getSubGhzConfigView().getSubGhzConfigModel().getSelectedTxPowerAmplifier());
			setProperty("PCC.SUBGHZ.Output.Power", powerPanel.getSubGhzConfigView().getSubGhzConfigModel().getSelectedTxOutputPower());
			setProperty("PCC.SUBGHZ.OptionalSettings", String.valueOf(powerPanel.getSubGhzConfigView().getSubGhzConfigModel().getTxOptimalSettings()));
			// Save RX Features
			setProperty("PCC.SUBGHZ.Modulation", powerPanel.getSubGhzConfigView().getSubGhzConfigModel().getSelectedRxModulation());
			setProperty("PCC.SUBGHZ.RxBoosted", String.valueOf(powerPanel.getSubGhzConfigView().getSubGhzConfigModel().getRxBoosted()));
		}
	}	
	
	/**
	 * @return the powerSmps
	 */
	public PowerSmps getPowerSmps() {
		return powerSmps;
	}

	/**
	 * Shows a Warning Message Popup before the sequence is reset for an SMPS change.
	 * @param sequenceTable current sequence table
	 * @return true when the user chose to save or to clean the sequence
	 */
	private boolean showWarning(AbstractSequenceTable sequenceTable) {
		boolean isSaving = false;

		// An empty sequence returns false without showing a dialog; callers test the row count
		// themselves.
		if (sequenceTable.getRowCount() > 0) {
			// Ask user if he wants to save the old sequence before it is cleaned

			String warningMessage = PowerMsg.get().SMPS_RESET_WARNING_MESSAGE;
			int answer = GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE, null, null);

			// Yes requests a save, then a clean, then reports the regulator change, in that order
			// so the sequence is saved before it is cleaned. No only cleans and reports; both
			// return true.
			switch (answer) {
			case JOptionPane.YES_OPTION:
				isSaving = true;
				// Request the sequence to be saved.
				boundSupport.firePropertyChange("Request for save sequence", "", "true");
				// Clean the sequence.
				boundSupport.firePropertyChange("Request for clean sequence", "", "true");

				// Project Modified
				boundSupport.firePropertyChange("Smps Changed", "", "true");
				break;
			case JOptionPane.NO_OPTION:			
				isSaving = true;
				// Clean the sequence.
				boundSupport.firePropertyChange("Request for clean sequence", "", "true");
				// Project Modified
				boundSupport.firePropertyChange("Smps Changed", "", "true");
				break;
			// Cancel or closing the dialog returns false, though the project is still marked
			// modified below.
			default:
				break;
			}
			// Project Modified
			setConfigToModified();
		}
		return isSaving;
	}
	
	private void warnOnVddChangeBeforeSequenceClean(Float vddChoice) {
		// When user modifies Vdd, the sequence is cleaned; the user may save it first.
		Traces.debugTrace("[PowerParameterPanel/warnOnVddChangeBeforeSequenceClean] vddChoice: " + vddChoice);

		String warningMessage = "Vdd change detected: " + PowerMsg.get().VDD_RESET_WARNING_MESSAGE;
		// Yes only adds a save request; the clean request after the switch is fired for either
		// answer.
		int answer = GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING,
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE, null, null);

		switch (answer) {
			case JOptionPane.YES_OPTION:
				// Request the sequence to be saved.
				boundSupport.firePropertyChange("Request for save sequence", "", "true");
				break;
			case JOptionPane.NO_OPTION:						
				break;
			default:
				break;			
		}
		// Clean the sequence.
		boundSupport.firePropertyChange("Request for clean sequence", "", "true");
	}

	private void warnOnTemperatureChangeBeforeSequenceClean(int temperatuerChoice) {
		// When user modifies temperature, the sequence is cleaned; the user may save it first.
		Traces.debugTrace("[PowerParameterPanel/warnOnVddChangeBeforeSequenceClean] temperatuerChoice: " + temperatuerChoice);

		// Same flow as the Vdd warning: an optional save request, then a clean request whatever
		// the answer.
		String warningMessage = "Temperature change detected: sequence will be lost. Do you want to save it?";
		int answer = GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING,
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE, null, null);

		switch (answer) {
			case JOptionPane.YES_OPTION:
				// Request the sequence to be saved.
				boundSupport.firePropertyChange("Request for save sequence", "", "true");
				break;
			case JOptionPane.NO_OPTION:						
				break;
			default:
				break;			
		}
		// Clean the sequence.
		boundSupport.firePropertyChange("Request for clean sequence", "", "true");
	}

	/**
	 * Timer task for sequence saving after vdd or temperature modification,
	 * run 100ms after the modification.
	 */	
	private class TimerTaskForSequenceSaving extends TimerTask {
		/**
		 * Holds the table and either a Vdd or a temperature; isTimerForVdd records which
		 * constructor was used.
		 */
		private AbstractSequenceTable sequenceTable;
		Float vdd;
		Integer temperature;
		boolean isTimerForVdd;
		
		/**
		 * Overloads resolve by static type: a Float argument (even null) picks this form, while an
		 * int picks the Integer form through boxing.
		 */
		public TimerTaskForSequenceSaving(AbstractSequenceTable sequenceTable, Float vdd) {
			super();
			this.sequenceTable = sequenceTable;
			this.vdd = vdd;
			isTimerForVdd =  true;
		}
		public TimerTaskForSequenceSaving(AbstractSequenceTable sequenceTable, Integer temperature) {
			super();
			this.sequenceTable = sequenceTable;
			this.temperature = temperature;
			isTimerForVdd =  false;
		}

		@Override
		public void run() {
			// A Swing timer runs this on the event dispatch thread. The Vdd task warns only when the
			// sequence has rows and either Vdd went back to the placeholder or an external SMPS is in
			// use. Every other Vdd change keeps the sequence.
			if (isTimerForVdd) {
				Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] loadConfigStatus: " + SharedServices.loadConfigStatus);

				// Vdd back on the placeholder warns whenever the sequence has rows; a real Vdd
				// warns only for parts with an external regulator that is in use and a non-empty
				// sequence.
				if (vdd == null) {
					if (sequenceTable.getRowCount() > 0) {
						Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] vdd: " + vdd);
						
						warnOnVddChangeBeforeSequenceClean(vdd);
					}
				} else { 
					if (powerInfo.isMcuWithExternalSmps() && sequenceTable.getRowCount() > 0) {
						if (powerSmps.isUsed()) {
							Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] vdd bis: " + vdd);
							warnOnVddChangeBeforeSequenceClean(vdd);
						}
					}
				}
				Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] Call to setConfigToModified()");
				// The project is marked modified and the Vdd propagated whether or not a warning
				// was shown.
				setConfigToModified();

				Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] call_propagateVddChangedEvent: " + vdd);
				propagateVddChangedEvent(vdd);
			}
			// The temperature path warns whenever the sequence has rows, then marks the project
			// modified and propagates.
			if (! isTimerForVdd) {
				Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] loadConfigStatus: " + SharedServices.loadConfigStatus);

				if (sequenceTable.getRowCount() > 0) {
					Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] temperature: " + temperature);
					
					warnOnTemperatureChangeBeforeSequenceClean(temperature);
				}
				Traces.debugTrace("[ParameterPanel] Call to setConfigToModified()");
				setConfigToModified();

				Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] call_propagateTemperatureChangedEvent: " + temperature);
				// The Integer is unboxed here; the listener always passes an int, so it is never
				// null.
				propagateTemperatureChangedEvent(temperature);
			}		
		}		
	}


	private void updateSubGhzVddAndTemperature(Float vdd, int temperature) {
		// Keeps the sub-GHz model's Vdd and temperature in step with this panel.
		powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setVdd(vdd);
		powerPanel.getSubGhzConfigView().getSubGhzConfigModel().setTemperature(temperature);
	}

	private void updateWelcomeDashboard(Float vdd, int temperature) {
		// A temperature of 0 means none chosen, so the controller is left alone. Otherwise its
		// model gets the values first, then the view and the active, very-low and CPU-frequency
		// sliders are refreshed in that order; vdd may be null.
		if(temperature!=0) {
		powerInfo.getController().updateVddTemperatureModel(vdd,temperature);
		powerInfo.getController().updateModelAndView();
		powerInfo.getController().changeActiveSliderWhenVddOrTemperatureUpdated();
		powerInfo.getController().changeVeryLowSliderWhenVddOrTemperatureUpdated();
		powerInfo.getController().changeCpuFrequencySliderWhenVddOrTemperatureUpdated();}
	}


	//++++++++++++++++++++++++++++listeners handling smart service input data ++++++++++++++++++++
	private transient PropertyChangeListener propertyVddBoxChangeForSmartService = new PropertyChangeListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			// Only the "INIT_VDD" event is handled; other property names are ignored.
			if(event.getPropertyName().equals("INIT_VDD"))
			{
				// JComboBox selects only an item that is in the list, so a value whose text is not
				// an entry is ignored; a new match runs listenerForVddBox as a user selection
				// would.
				vddBox.setSelectedItem(event.getNewValue().toString());
			}

		}

	};

	private transient PropertyChangeListener propertyInitBatteryLabelsChangeForSmartService = new PropertyChangeListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent event) {

			if(event.getPropertyName().equals("init change battery event"))
			{
				// Replaces the panel's battery with the event's object, then redraws the labels,
				// which must exist from an earlier build.
				powerBattery = (PowerBattery) event.getNewValue();
				updateBatteryLabels(powerBattery.getName());
			}
		}

	};


	private transient PropertyChangeListener propertyTemperatureBoxChangeForSmartService = new PropertyChangeListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent event) {

			if(event.getPropertyName().equals("Temperature Changed"))
			{
				String newTemperature = event.getNewValue().toString();
				// A temperature of "0" (none chosen) is ignored.
				if (!newTemperature.equals("0")) {
					Traces.debugTrace("[PowerParameterPanel/enclosing_method] newTemperature: " + newTemperature);	
					// A temperature not in the box falls back to index 0 through
					// getItemPositionInComboBox; the temperature box must exist for this listener
					// to run.
					int position = getItemPositionInComboBox(temperatureBox, newTemperature);
					temperatureBox.setSelectedIndex(position);
				}
			}

		}

	};

}
