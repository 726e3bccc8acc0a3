/*
 * Keeps the set of enabled peripherals and mirrors it as label bubbles in a bordered panel whose
 * layout follows the variant read at construction: by domain (1, 5), by domain and core (2), by
 * core (3), or a single flowing row (4). After construction, buildDomainsPanels and then
 * buildCoresPanels fill the panel, and the variant 2 core step walks the domains already built.
 * Selections made in the peripheral tree reach the exposed property change listener, which adds or
 * removes bubbles and, on series with bridges, ticks or clears the bridge node and tells the step
 * dialog. setDomainState flips a domain's active flag, and cleanEnabledPeripherals removes the
 * peripherals of each inactive domain.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.VariantSelector;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EnabledPeripheralController {
	/**
	 * Read once when the class loads and shared by all instances; it answers the series, TinyH7
	 * and TinyWildcat checks and the prescaler lookups.
	 */
	static PowerInfo powerInfo = PowerInfo.getPowerInfo();
	static final int CORE1 = 0; 
	static final int CORE2 = 1; 
	/**
	 * Positions in the domains list, not domain numbers. On a TinyH7 MCU only two domains are
	 * built, so DOMAIN3 does not exist as a position there.
	 */
	static final int DOMAIN1 = 0;
	static final int DOMAIN2 = 1;
	static final int DOMAIN3 = 2;
	private final PeripheralService peripheralService = new PeripheralService();
	private Frame frame;
	private BorderedPanel panel;
	private PeripheralContainerTreeView peripheralsTree;
	private PowerStepDialog dialog;
	/**
	 * Empty until buildDomainsPanels runs; the domain-based branches of the later methods index
	 * into it and call getPeripheralDomain on it.
	 */
	private List<Domain> domains;
	/**
	 * Set only by the variant 3 branch of buildCoresPanels; the destination core stays null on a
	 * TinyWildcat MCU, and addPeripheral and getPeripheralPanel test for that.
	 */
	private Core originCoreWithoutDomain;
	private Core destinationCoreWithoutDomain;
	/**
	 * Captured once; every switch in the class branches on it, so values outside 1 to 5 leave the
	 * title unsuffixed and make most operations do nothing.
	 */
	private int variant;
	/**
	 * A TreeSet, so names stay sorted and adding a name twice has no effect; it records names even
	 * when no bubble is drawn for them.
	 */
	private Set<String> enabledPeripherals;
	// Public methods
	public EnabledPeripheralController(Frame frame, String name, PeripheralContainerTreeView peripheralsTree, PowerStepDialog dialog) {
		// Must be set before buildPanel, which picks the title suffix and layout from it.
		variant = VariantSelector.getVariant();
		domains = new ArrayList<>();
		this.frame = frame;
		buildPanel(name);
		this.peripheralsTree = peripheralsTree;
		this.enabledPeripherals = new TreeSet<>();
		this.dialog = dialog;
	}
	
	public JPanel getPanel() {
		return panel.getPanel();
	}
	
	public List<Domain> getDomains() {
		return this.domains;
	}
	
	public Core getOriginCoreWithoutDomain() {
		return originCoreWithoutDomain;
	}
	
	public Core getDestinationCoreWithoutDomain() {
		return destinationCoreWithoutDomain;
	}
	
	private void buildPanel(String name) {
		StringBuilder panelName = new StringBuilder();
		panelName.append(name);
		LayoutManager layout = new BorderLayout();
		// Variant 4 adds no suffix but uses a left-aligned FlowLayout so bubbles line up in a row;
		// any other value keeps BorderLayout.
		switch (this.variant) {
			case 1: // fallthrough
			case 5:
				panelName.append(" Allocation by Domain");
				break;
			case 2: 
				panelName.append(" Allocation by Domain/Core");  
				break;
			case 3:
				panelName.append(" Allocation by Core"); 
				break;
			case 4: 
				layout = new FlowLayout(FlowLayout.LEFT); 
				break;
		}
		this.panel = new BorderedPanel(panelName.toString(), layout);
		GraphicalSetting.setPlainFontBorder(this.panel.getTitleBorder());
	}
	
	/**
	 * Builds three stacked domain panels, or two on a TinyH7 MCU, in list order so that the DOMAIN
	 * constants index them.
	 */
	public void buildDomainsPanels() {
		panel.setLayout(new BoxLayout(this.panel.getPanel(), BoxLayout.Y_AXIS));
		String domainMode1Name	= ""; 
		String domainMode2Name 	= ""; 
		String domainMode3Name 	= "";
		// A TinyH7 MCU has no middle domain, so domainMode2Name stays unset and is never used in
		// that case.
		if (powerInfo.isTinyH7Mcu()) {
			domainMode1Name = "CDomain"; 
			domainMode3Name = "SRDomain";
		} else {
			domainMode1Name	= "Domain"+(DOMAIN1+1); 
			domainMode2Name 	= "Domain"+(DOMAIN2+1); 
			domainMode3Name 	= "Domain"+(DOMAIN3+1);
		}
		int domain1Height = Constant.DOMAIN1_DEFAULT_PANEL_HEIGHT;
		if (powerInfo.isTinyH7Mcu()) {
			// The first TinyH7 domain also takes the Domain2 panel height, so the column keeps the
			// height the missing middle panel would have had.
			domain1Height = domain1Height +  GraphicalSetting.getDomain2PanelHeight();
		}
		domains.add(new Domain(domainMode1Name, GraphicalSetting.getDomain1Color(), domain1Height));
		if (!powerInfo.isTinyH7Mcu()) domains.add(new Domain(domainMode2Name, GraphicalSetting.getDomain2Color(), GraphicalSetting.getDomain2PanelHeight()));
		
		// On a TinyH7 MCU this domain lands at position DOMAIN2, yet keeps the Domain3 name slot,
		// color and height.
		domains.add(new Domain(domainMode3Name, GraphicalSetting.getDomain3Color(), Constant.DOMAIN3_DEFAULT_PANEL_HEIGHT));
		panel.addVertically(domains.get(DOMAIN1).getPanel(), new BoxLayout(panel.getPanel(), BoxLayout.Y_AXIS));
		if (!powerInfo.isTinyH7Mcu()) {
			panel.addVertically(domains.get(DOMAIN2).getPanel(), new BoxLayout(panel.getPanel(), BoxLayout.Y_AXIS));
			panel.addVertically(domains.get(DOMAIN3).getPanel(), new BoxLayout(panel.getPanel(), BoxLayout.Y_AXIS));
		} else {
			// Domain2 is used for SRD (TinyH7 case) and needs to be added after CDomain
			panel.addVertically(domains.get(DOMAIN2).getPanel(), new BoxLayout(panel.getPanel(), BoxLayout.Y_AXIS));
		}	
	}
	
	/**
	 * In variant 2 each domain is split into two side-by-side core panels, and each core's
	 * Switcher names itself first and its partner second. Variant 3 places one or two cores in a
	 * grid row that has no border of its own.
	 */
	public void buildCoresPanels() {
		Core originCore = null;
		Core destinationCore = null;
		switch (this.variant) {
		case 2:
			for (Domain domain : domains) {
				domain.getPanel().setLayout(new GridLayout(1, 2)); 
				originCore = new Core(peripheralService.getCore1Name(), GraphicalSetting.getCore1Color(),  GraphicalSetting.getdomainCorePanelHeight(domain.getNumber()));
				destinationCore = new Core(peripheralService.getCore2Name(), GraphicalSetting.getCore2Color(), GraphicalSetting.getdomainCorePanelHeight(domain.getNumber()));
				originCore.setSwitcher(new Switcher(originCore, destinationCore, domain));
				destinationCore.setSwitcher(new Switcher(destinationCore, originCore, domain));
				domain.getPanel().add(originCore.getPanel());
				domain.getPanel().add(destinationCore.getPanel());
				domain.addCores(Arrays.asList(originCore, destinationCore));
			}
			break;
		case 3: 
			this.panel.setLayout(new BoxLayout(panel.getPanel(), BoxLayout.Y_AXIS));
			JPanel invisiblePanel = new JPanel(); 
			invisiblePanel.setLayout(new GridLayout(1, 2));
			// A TinyWildcat MCU gets a single core, so destinationCoreWithoutDomain stays null and
			// no Switcher is created.
			if (!PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
			originCoreWithoutDomain = new Core(peripheralService.getCore1Name(), GraphicalSetting.getCore1Color(), Constant.CORE_PANEL_HEIGHT_MULTICORE_NODOMAIN);
			destinationCoreWithoutDomain = new Core(peripheralService.getCore2Name(), GraphicalSetting.getCore2Color(), Constant.CORE_PANEL_HEIGHT_MULTICORE_NODOMAIN);
			originCoreWithoutDomain.setSwitcher(new Switcher(originCoreWithoutDomain, destinationCoreWithoutDomain));
			destinationCoreWithoutDomain.setSwitcher(new Switcher(destinationCoreWithoutDomain, originCoreWithoutDomain));
			invisiblePanel.add(originCoreWithoutDomain.getPanel());
			invisiblePanel.add(destinationCoreWithoutDomain.getPanel());
			panel.addVertically(invisiblePanel);
		}
		else  {
			originCoreWithoutDomain = new Core(peripheralService.getCore1Name(),GraphicalSetting.getCore1Color(), Constant.CORE_PANEL_HEIGHT_MULTICORE_NODOMAIN);
			invisiblePanel.add(originCoreWithoutDomain.getPanel());
			panel.addVertically(invisiblePanel);
		}
			break;
		}
		// The help label is added after the other panels in every variant, unless the MCU is a
		// TinyWildcat.
		if (!PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
				JLabel warning = GraphicalSetting.createPlainFontLabel("<html><i>Help: Click on Peripheral inside core panel to change its allocation</i></html>");
				warning.setForeground(STGraphicChart.DarkBlue.getColor());
				JPanel warningPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				warningPanel.add(warning);
				// resizeInt scales the pixel bounds so the label row keeps its proportions on
				// scaled displays.
				warningPanel.setMinimumSize(new Dimension(STGuiConst.resizeInt(200), STGuiConst.resizeInt(20)));
				warningPanel.setMaximumSize(new Dimension(STGuiConst.resizeInt(600), STGuiConst.resizeInt(30)));
				panel.addVertically(warningPanel);
			}
	}
	
	public PropertyChangeListener getPropertyChangeListener() {
		return this.propertyChangeListener;
	}
	
	/***************************************
	 * PropertyChangeListener instance
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only events coming from the peripheral tree are handled; the new value is a string
			// that carries both the action and the peripheral name.
			if (event.getSource() instanceof PeripheralContainerTreeView) {
				String propertyValue = (String) event.getNewValue();
				int actionNumber = peripheralService.getActionNumber(propertyValue);
				
				String peripheralName = 
						peripheralService.getPeripheralName(peripheralService.getFullPeripheralName(propertyValue));
				// Looked up before both branches because selecting and clearing both need it; it
				// is null when no root node matches the peripheral's prescaler.
				String bridge = getBridge(peripheralName);
				// Adding peripheral to panel If checkBox is selected
				if (peripheralService.isPeripheralSelected(actionNumber)) {
					addPeripheral(peripheralName, actionNumber);
					/**
					 * On MCUs with bridges, the bridge must be enabled if one of its peripherals is selected
					 */ 
					if (isMcuWithBridge() && bridge != null) {
						enableDisableBridge(bridge, propertyValue, true);
					}
				}
				// Remove peripheral from panel if checkBox is unselected
				if (peripheralService.isPeripheralUnselected(actionNumber)) {
					// A cleared peripheral is kept when it was imported with a mode enabled in the
					// panel that currently shows it.
					if (!peripheralService.isImportedPeripheralWithModeEnabled(propertyValue, getPeripheralPanel(peripheralName))) {
						removePeripheral(peripheralName);
						/**
						 * On MCUs with bridges, the bridge must be disabled if all its peripherals are disabled
						 */
						if (isMcuWithBridge() && bridge != null && isBridgeToBeDisabled(peripheralName)) {
							// let's go disable the linked bridge
							enableDisableBridge(bridge, propertyValue, false);
						}
					}
				}
				
				// Adding all peripherals to panel if all peripherals are selected
				if (peripheralService.areAllPeripheralsSelected(actionNumber)) {
					addAllPeripherals(actionNumber);
				}
				// Remove all peripherals from panel if all peripherals are unselected
				if (peripheralService.areAllPeripheralsUnselected(actionNumber)) {
					// The four checks are independent ifs, so a single event can take more than
					// one branch if the service reports it that way.
					removeAllPeripherals();
			}
		}
	}
};	
	
	/**
	 * Ticks or clears every root node whose text equals the bridge, then sends the dialog two
	 * events, first for the bridge and then for the peripheral. Each value is the digit 1 (enable)
	 * or 0 (disable) followed by the name, with an empty old value so the event is always
	 * delivered.
	 */
	public void  enableDisableBridge(String bridge, String peripheralName, boolean enable) {
		int newValue = 0;
		if (enable)
			newValue = 1;
		else 
			newValue = 0;
		
		for (Treenode node : peripheralsTree.getRootNodes()) {
			if (node.getElement().equals(bridge)) {
				// Editability is opened only around setSelected and closed again, leaving the
				// bridge node non-editable afterwards.
				node.setEditable(true);
				node.setSelected(enable);
				node.setEditable(false);
				// The bridge bubble is dropped whether enabling or disabling, so a bridge never
				// shows as a bubble of its own.
				removePeripheral(bridge);
				// A fresh support object uses the tree as source and registers only the dialog, so
				// the dialog sees the change as coming from the tree and this controller's own
				// listener is not called again.
				PropertyChangeSupport boundSupport = new PropertyChangeSupport(peripheralsTree);
				// add dialog as property change listener.
				boundSupport.addPropertyChangeListener(dialog);
				// Informing dialog Bridge state has been modified.
				boundSupport.firePropertyChange("Change on peripheral selection", "", Integer.toString(newValue)+bridge);
				// The peripheral value is expanded to its full name before being prefixed with the
				// digit.
				boundSupport.firePropertyChange("Change on peripheral selection", "", Integer.toString(newValue)+peripheralService.getFullPeripheralName(peripheralName));
			}
		}
	}
	/**
	 * Maps a peripheral to its bridge by its prescaler: the first root node whose text contains
	 * that prescaler is returned, or null if none does.
	 */
	public String getBridge(String peripheral) {
	Traces.debugTrace("[EnabledPeripheralController/getBridge] get Bridge for peripheral : "+peripheral );
	String prescaler = powerInfo.getPeripheralList().getPeripheralPrescaler(peripheral);
		for (Treenode node : peripheralsTree.getRootNodes()) {
			if (node.getElement().contains(prescaler)) {
				return node.getElement();
			}

		}
		return null;
	}
	/**
	 * Only the STM32L4, STM32G4, STM32F1 and STM32F3 series are handled as having bridges; any
	 * other series returns false.
	 */
	public boolean isMcuWithBridge() {
		String seriesName = powerInfo.getSeries();
		boolean mcuWithBridge = false;
		switch (seriesName) {
		case "STM32L4": // fall through
		case "STM32G4": // fall through
		case "STM32F1": // fall through
		case "STM32F3": 
			mcuWithBridge = true;
			break;
		}
		return mcuWithBridge;
	}
	
	/**
	 * Returns false as soon as another enabled, non-bridge root node maps to the same bridge as
	 * peripheralName. For example, if two enabled peripherals share one bridge and one is cleared,
	 * the other keeps the bridge on; root nodes without a bridge are skipped.
	 */
	public boolean isBridgeToBeDisabled(String peripheralName) {
		boolean disableBridge = true;
		for (Treenode node : peripheralsTree.getRootNodes()) {
			if (getBridge(node.getElement()) != null) {
				if (getEnabledPeripherals().contains(node.getElement())) 
					if ( (!node.getElement().equals(peripheralName) && !peripheralService.isABridge(node.getElement())) ){
						if (getBridge(node.getElement()).equals(getBridge(peripheralName))) {
							disableBridge = false;
							break;
						}
					}
			}
		} 
		return disableBridge;
	}
	
	public void setDomainState(boolean state, int domainNumber) {
		Traces.debugTrace("[EnabledPeripheralController/setDomainState] setDomainState start");
		
		try {
	        // The exception is created only to read the stack; element 1 is the method that called
	        // setDomainState, and any failure here is only traced.
	        Exception e = new Exception();
	        StackTraceElement lastStack = e.getStackTrace()[1];
	        String className = lastStack.getClassName();
	        Class classeAppelante = Class.forName(className);
	        Traces.debugTrace("[EnabledPeripheralController/setDomainState] classeAppelante: " + classeAppelante.toString());
	        String methodName = lastStack.getMethodName();
	        Traces.debugTrace("[EnabledPeripheralController/setDomainState] methodName: " + methodName.toString());
	    } catch (Exception e2) {
	    	Traces.debugTrace("[EnabledPeripheralController/setDomainState] e2");
	    }
		Traces.debugTrace("[EnabledPeripheralController/setDomainState] domainNumber: " + domainNumber);
		Traces.debugTrace("[EnabledPeripheralController/setDomainState] state: " + state);
		// Only the domain-based variants have domains to change; variants 3 and 4 ignore the call.
		switch(this.variant) {
		case 5: // fallthrough
			case 1: //fallthrough
			case 2: 	
				// With only two TinyH7 domains, number 2 maps to position 1, the SR domain;
				// otherwise the number is used as the list position directly.
				if (powerInfo.isTinyH7Mcu() && domainNumber == 2) {
					domains.get(domainNumber-1).setActive(state);
				} else {
					domains.get(domainNumber).setActive(state);
				}
				break;
		}
	}
	/**
	 * Relies on setDomainState having marked domains inactive. Each inactive domain's peripherals
	 * are looked up through the domain at position getNumber() minus one and removed one by one.
	 */
	public void cleanEnabledPeripherals() {
		for (Domain domain : domains) {
			if (!domain.isActive()) {
				Set<String> peripheralsList = peripheralService.getAllPeripheralsByDomain(peripheralsTree, domains.get(domain.getNumber() - 1));
				if (!peripheralsList.isEmpty()) {
					for (String peripheral : peripheralsList) {
						removePeripheral(peripheral);
					}
				}
			}
		}
	}
	
	public Set<String> getEnabledPeripherals() {
		return this.enabledPeripherals;
	}
	
	/**
	 * Collects the candidate panels for the variant and returns the last one whose bubbles include
	 * the name; when none matches it returns a new empty panel rather than null.
	 */
	public JPanel getPeripheralPanel(String peripheralName) {
		List<JPanel> panels = new ArrayList<>();
		JPanel panelWithPeripheral = new JPanel();
		switch(this.variant) {
			case 5: // fallthrough
			case 1: 
				panels.add(peripheralService.getPeripheralDomain(domains, peripheralName).getPanel());
				break;
			case 2: 
				for (Domain domain : domains) {
					List<Core> cores = domain.getCores();
					for (Core core : cores) {
						panels.add(core.getPanel());
					}
				}
			break;
			case 3: 
				panels.add(originCoreWithoutDomain.getPanel());	
				if (destinationCoreWithoutDomain != null) {
					panels.add(destinationCoreWithoutDomain.getPanel());
				}
				break;
			case 4: 
				panels.add(this.panel.getPanel());
				break;
		}
		for (JPanel jpanel : panels) {
			if (peripheralService.getPeripherals(jpanel).contains(peripheralName)) {
				panelWithPeripheral = jpanel;
			}
		}
		return panelWithPeripheral;
	}		
	
	/**
	 * The name goes into enabledPeripherals before any check, so it is recorded even when no
	 * bubble is placed.
	 */
	public void addPeripheral(String peripheralName, int actionNumber) {
		enabledPeripherals.add(peripheralName);
		JLabel bubblePeripheral = createBubblePeripheral(peripheralName);
		switch(this.variant) {
			case 5: // fallthrough
			case 1: // fallthrough
			case 2: 
				// We don't add bridge peripheral
				if (!peripheralService.isABridge(peripheralName) && peripheralService.isBridgeAutoSelectionSupported()) {
					Domain domain = peripheralService.getPeripheralDomain(domains, peripheralName);
					domain.addPeripheral(bubblePeripheral, peripheralName, actionNumber);
				}
				break;
			case 3: 
				// With a single core (TinyWildcat) the destination is null and no bubble is
				// placed; duplicates in either core are also skipped.
				if (destinationCoreWithoutDomain != null && peripheralService.isBridgeAutoSelectionSupported()) {
					if (!peripheralService.isABridge(peripheralName) &&
							!peripheralService.getPeripherals(originCoreWithoutDomain.getPanel()).contains(peripheralName) &&
							!peripheralService.getPeripherals(destinationCoreWithoutDomain.getPanel()).contains(peripheralName)) {
						// Peripherals are allocated to Core1 except if they're explicitly configured in pinout to Core2
						Core core = originCoreWithoutDomain;
							// The substring gives "M4", the core name passed to the pinout check
							// that moves a peripheral to the destination core.
							if (SharedServices.pinoutUsedPeripheralsByCore(peripheralName, "CM4".substring(1))) {
							core = destinationCoreWithoutDomain;
							GraphicalSetting.setBubbleLabelColorInDestinationCore(destinationCoreWithoutDomain, bubblePeripheral);
						}	
						core.addPeripheral(bubblePeripheral);
						core.getPanel().updateUI();
					}
				}
				break;
			case 4: 
				// The bubble is added only if the row does not already show this name, so repeated
				// selections do not duplicate it.
				if (!peripheralService.getPeripherals(panel.getPanel()).contains(peripheralName)) {
					panel.addHorizontaly(bubblePeripheral);
					getPanel().updateUI();
				}
				break;
		}
	}
	/**
	 * Removes every peripheral the tree lists, which also empties enabledPeripherals of those
	 * names.
	 */
	public void removeAllPeripherals() {
		Set<String> allPeripheralsList = peripheralService.getAllPeripherals(peripheralsTree);
		if (!allPeripheralsList.isEmpty()) {
			for (String peripheral : allPeripheralsList) {
				removePeripheral(peripheral);
			}
		}
	}
	
	public void addAllPeripherals(int actionNumber) {
		// Every peripheral is added with the same action number taken from the select-all event.
		Set<String> allPeripheralsList = peripheralService.getAllPeripherals(peripheralsTree, domains);
		if (!allPeripheralsList.isEmpty()) {
			for (String peripheral : allPeripheralsList) {
				addPeripheral(peripheral, actionNumber);
			}
		}
		// Repacks and reshows the step dialog so that it resizes to fit the newly added bubbles.
		dialog.pack();
		dialog.setVisible(true);
	}
	
	/**
	 * Colors the label by variant: the domain color in variants 1 and 5, the default core of the
	 * peripheral's domain in variant 2, and the origin core in variant 3; variant 4 keeps the
	 * default color.
	 */
	private JLabel createBubblePeripheral(String peripheralName) {
		JLabel peripheralNameLabel = GraphicalSetting.getBubbleLabel(peripheralName) ;
		Core core;
		switch(this.variant) {
		case 1: // fallthrough
		case 5: 
			peripheralService.getPeripheralDomain(domains, peripheralName).getNumber();
			GraphicalSetting.setBubbleLabelColorWithDomainColor(peripheralService.getPeripheralDomain(domains, peripheralName).getNumber(), peripheralNameLabel);
			break;
		case 2:
			// The default core allocation for the domain number gives an index into that domain's
			// two cores, 0 for the first core and 1 for the second.
			int coreNumber = peripheralService.getDefaultCoreAllocation(peripheralService.getPeripheralDomain(domains, peripheralName).getNumber());
			core =peripheralService.getPeripheralDomain(domains, peripheralName).getCores().get(coreNumber);
			GraphicalSetting.setBubbleLabelColorInDestinationCore(core, peripheralNameLabel);
			break;
		case 3: 
			core = originCoreWithoutDomain;
			GraphicalSetting.setBubbleLabelColorInDestinationCore(core, peripheralNameLabel);
			break;
		}
		// Peripherals or GPIOs used in the pinout get the enabled color and a tooltip
		if (peripheralService.isPeripheralOrGpioUsedInPinout(peripheralName)) {
			String tooltipText = PowerMsg.get().PERIPHERAL_ENABLED_TOOLTIP;
			// A name containing "GPIO" gets the GPIO tooltip instead of the peripheral one; both
			// share the enabled color.
			if (peripheralName.contains("GPIO")) {
				tooltipText = PowerMsg.get().GPIO_ENABLED_TOOLTIP;
			}	
			peripheralNameLabel.setForeground(GraphicalSetting.getEnabledPeripheralColor());
			peripheralNameLabel.setToolTipText(tooltipText);
		}

		// Names ending with '*' get a blue label unless already shown as enabled
		if (!peripheralNameLabel.getForeground().equals(GraphicalSetting.getEnabledPeripheralColor()) && peripheralName.endsWith("*")) { 
			peripheralNameLabel.setForeground(GraphicalSetting.getLabelBlueColor());
		}
		return peripheralNameLabel;
	}
	
	/**
	 * Returns the origin core if its panel shows the peripheral, otherwise the destination core,
	 * even when that core does not show it or is null.
	 */
	private Core getPeripheralCoreWithoutDomain(String peripheralName) {
		Core core = destinationCoreWithoutDomain;
		if (peripheralService.getPeripherals(originCoreWithoutDomain.getPanel()).contains(peripheralName)) {
			core = originCoreWithoutDomain;
		}
		return core;
	}
	
	/**
	 * Removes the name from enabledPeripherals first, then takes its bubble out of the panel that
	 * matches the variant.
	 */
	private void removePeripheral(String peripheralName) {
		enabledPeripherals.remove(peripheralName);
		switch(this.variant) {
			case 5: // fallthrough
			case 1: // fallthrough
			case 2: {
				// Bridges with auto-selection have no bubble in the domain variants, matching
				// addPeripheral, so there is nothing to remove for them.
				if (powerInfo.isNotABridgeWithAutoSelection(peripheralName)) {
					peripheralService.getPeripheralDomain(domains, peripheralName).removePeripheral(peripheralName);
				};
				break; }
			case 3: {
					if (!PowerInfo.getPowerInfo().isTinyWildcatMcu()) { 
						// The core lookup runs twice, once to find the core and once to fetch the
						// bubble it holds; the destination panel is then refreshed, and the origin
						// panel is refreshed in both cases.
						getPeripheralCoreWithoutDomain(peripheralName).removePeripheral(getPeripheralCoreWithoutDomain(peripheralName).getPeripheral(peripheralName));
						destinationCoreWithoutDomain.getPanel().updateUI();
					}
					originCoreWithoutDomain.getPanel().updateUI();
					break; }
			case 4: 
				// Removal is attempted only when the row shows the name, so unknown names are
				// ignored.
				if (peripheralService.getPeripherals(panel.getPanel()).contains(peripheralName)) {
					peripheralService.removePeripheralFromBorderedPanel(panel, peripheralName);
				}
				break;
		}
	}
}
