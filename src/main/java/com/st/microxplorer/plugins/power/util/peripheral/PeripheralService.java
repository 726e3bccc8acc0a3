package com.st.microxplorer.plugins.power.util.peripheral;

import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Core;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Domain;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.Component;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Helpers for allocating peripherals to cores and power domains, using names shaped like
 * "LPUART1:Asynchronous".
 */
public class PeripheralService {	
	
	/**
	 * Return a peripheral name without its mode. 
	 * 
	 * @param fullPeripheralName peripheral with its mode (e.g. LPUART1:Asynchronous)
	 * @return The peripheral name without its mode
	 */
	public String getPeripheralName(final String fullPeripheralName) {
	
		String peripheralName;
		
		if (isPeripheralWithMode(fullPeripheralName)) {
			String[] fullIpNameWithMode = fullPeripheralName.split(":");
			peripheralName = fullIpNameWithMode[0];
		} else {
			peripheralName = fullPeripheralName;
		}
		
		// Example: "LPUART1:Asynchronous" gives "LPUART1". A name without ':' is only trimmed.
		return peripheralName.trim();
	}
	
	/**
	 * Check if a peripheral contains a mode.
	 * 
	 * @param fullPeripheralName full peripheral name (e.g. LPUART1:Asynchronous) 
	 * @return True if the peripheral contains its mode, otherwise False.
	 */
	public boolean isPeripheralWithMode(final String fullPeripheralName) {
		return fullPeripheralName.contains(":");
	}
	
	/**
	 * Check if the peripheral name has a name of a bridge.
	 * 
	 * @param peripheralName peripheral name
	 * @return True if it's a bridge, otherwise False.
	 */
	public boolean isABridge(final String peripheralName) {
		
		boolean bridgeFound = false;
		
		// Case-sensitive. Any name containing "Bridge" matches.
		if (peripheralName.contains("Bridge_") || peripheralName.contains("Bridge")) {
			bridgeFound = true;
		}
		
		return bridgeFound;
	}
	
	
	public boolean isBridgeAutoSelectionSupported() {
		
		boolean bridgeAutoSelection = false;
		
		if (PowerInfo.getPowerInfo().isH7OrMp1Mcu()) {
			bridgeAutoSelection = true;
		}
		
		return bridgeAutoSelection;
	}
	
	
	/**
	 * Remove a peripheral from the list of peripherals which allocated to a core.
	 * 
	 * @param panel core where peripherals are allocated
	 * @param peripheralName peripheral name to remove 
	 */
	public void removePeripheralFromBorderedPanel(BorderedPanel panel, String peripheralName) {
		
		Component[] peripherals = panel.getPanel().getComponents();
		
		// Only the first label whose text equals the name exactly is removed.
		if (peripherals.length > 0) {
			for (Component peripheral : peripherals) {
				if (peripheral instanceof JLabel && ((JLabel)peripheral).getText().equals(peripheralName)) {
					panel.removeComponent(peripheral);
					panel.getPanel().updateUI();
					return;
				}
			}
		}
	}
	
	/**
	 * Remove a peripheral from the list of peripherals which are allocated to a core.
	 * 
	 * @param panel core where peripherals are allocated
	 * @param peripheralName peripheral name to remove 
	 */
	public void removePeripheralFromJPanel(JPanel panel, String peripheralName) {
		
		Component[] peripherals = panel.getComponents();
		
		if (peripherals.length > 0) {
			for (Component peripheral : peripherals) {
				if (peripheral instanceof JLabel && ((JLabel)peripheral).getText().equals(peripheralName)) {
					panel.remove(peripheral);
					panel.updateUI();
					return;
				}
			}
		}
	}
	
	
	/**
	 * Return the default core allocation of a domain.
	 * 
	 * @param domainNumber a domain number
	 * @return The core in the domain
	 */
	public int getDefaultCoreAllocation(int domainNumber) {
		// Every domain number other than 1, including 0 or negative values, maps to core 1.
		int coreNumber = 1;
		
		switch (domainNumber) {
		case 1:
			// Domain 1 is allocated to CM7 (core 0) by default
			coreNumber = 0;
			break;
		default:
			break;
		}
		
		return coreNumber; 
	}
	
	/**
	 * Get peripherals allocated to a core.
	 * 
	 * @param panel core where the peripherals are allocated
	 * @return A set of peripherals
	 */
	public Set<String> getPeripherals(final JPanel panel) {
		
		// A TreeSet, so names come back sorted and duplicate labels collapse into one.
		Set<String> peripherals = new TreeSet<String>();
		Component[] peripheralLabels = panel.getComponents();
		
		if (peripheralLabels.length > 0) {
			for (Component peripheralComponent : peripheralLabels) {
				if (peripheralComponent instanceof JLabel) {
					peripherals.add(((JLabel)peripheralComponent).getText());
				}
			}
		}
		
		return peripherals;
	}
	
	public void displayHashMap(final Map<String, Integer> hashMap) {
		
		Set<Map.Entry<String, Integer>> hashSet = hashMap.entrySet();
		
		for (final Map.Entry<String, Integer> entry : hashSet) {
			Traces.debugTrace("[PeripheralService/displayHashMap] Key=" + entry.getKey() + ", Value=" + entry.getValue());
		}

	}

	/**
	 * Get the clock domain controller which manages the peripheral.
	 * 
	 * @param domains domain list
	 * @param peripheralName name of a peripheral (e.g. USART1)
	 * @return The domain
	 */
	public Domain getPeripheralDomain(final List<Domain> domains, final String peripheralName) {

		int domainPosition = 0;
		
		// The index into domains is the domain number minus one, e.g. Bridge_APB4 gives 3, so
		// index 2. On tiny H7 parts domain 3 sits at index 1.
		if (PowerInfo.getPowerInfo().isTinyH7Mcu() && getH7BridgeDomainNumber(getH7IpBridge(peripheralName)) == 3) {
			domainPosition = 1;
		} else {
			domainPosition = getH7BridgeDomainNumber(getH7IpBridge(peripheralName)) - 1;
		}
		
		 return domains.get(domainPosition);
	}
	
	/**
	 * Return the full peripheral name based on the value property. 
	 * 
	 * @param propertyValue value property 0LPUART1 (action number+peripheral name) 
	 * @return The peripheral name as well as its mode (e.g. LPUART1:Asynchronous)
	 */
	public String getFullPeripheralName(String propertyValue) {
		// Drops only the first character: "0LPUART1" gives "LPUART1".
		return propertyValue.substring(1, propertyValue.length()); 
	}
	
	/**
	 * Return the action number based on the value property. 
	 * 
	 * @param propertyValue value property 0LPUART1 (action number+peripheral name) 
	 * @return The action number
	 */
	public int getActionNumber(String propertyValue) {
		// "0LPUART1" gives 0. A first character that is not a digit gives -1, or 10 to 35 for a
		// letter.
		return Character.getNumericValue(propertyValue.charAt(0));
	}
	
	public boolean isPeripheralSelected(int actionType) {
		Traces.debugTrace("[PeripheralService/isPeripheralSelected] actionType: " +  actionType);
		boolean peripheralSelected = false;

		// Action codes 1 and 3 mean selected and 0 and 2 mean unselected. 9 selects all and 8
		// unselects all. Any other code makes all four checks false.
		if (actionType == 1 || actionType == 3) {
			peripheralSelected = true;
		}
		
		return peripheralSelected;
	}
	
	public boolean isPeripheralUnselected(int actionType) {
		
		boolean peripheralUnselected = false;
		
		if (actionType == 0 || actionType == 2) {
			peripheralUnselected = true;
		}
		
		return peripheralUnselected;
	}
	
	public boolean areAllPeripheralsSelected(int actionType) {
		
		boolean allPeripheralsSelected = false;
		
		if (actionType == 9) {
			allPeripheralsSelected = true;
		}
		
		return allPeripheralsSelected;
	}

	public boolean areAllPeripheralsUnselected(int actionType) {
	
		boolean allPeripheralsDisabled = false;
			
		if (actionType == 8) {
			allPeripheralsDisabled = true;
		}
		
		return allPeripheralsDisabled;
	}
	
	/**
	 * Get the number of domain a bridge relies to.
	 * 
	 * @param bridgeName bridge name
	 * @return A domain number
	 */
	public int getH7BridgeDomainNumber(final String bridgeName) {
		
		// Example: "Bridge_APB4" becomes "APB4", which is domain 3. Unknown names, including an
		// empty one, fall to the default branch.
		String busName = bridgeName.replace("Bridge_", "");
		int bridgeDomainNb;
		
		switch (busName) {
					
			case "APB3":
			case "AHB3":
				bridgeDomainNb = 1;
				break;
			case "APB4":
			case "AHB4":
				bridgeDomainNb = 3;
				break;
			case "APB1":
			case "APB2":
			case "AHB1":
			case "AHB2": 
			default:
				// On tiny H7 parts the buses of domain 2 are counted as domain 1.
				if (PowerInfo.getPowerInfo().isTinyH7Mcu()) {
					bridgeDomainNb = 1;
				} else {
					bridgeDomainNb = 2;
				}
				break;
			}

		return bridgeDomainNb;
	}

	/**
	 * Check if the pinout view allocated the peripheral.
	 * 
	 * @param peripheralName peripheral name
	 * @return True if the peripheral is allocated on the pinout view
	 */
	public boolean isPeripheralOrGpioUsedInPinout(String peripheralName) {
		return SharedServices.pinoutUsedPeripherals(peripheralName) || (
						peripheralName.contains("GPIO") && SharedServices.isGpioUsedInPinoutView(peripheralName));
	}
	
	/**
	 * Return the bridge of a peripheral.
	 * 
	 * @param peripheralName peripheral name
	 * @return The bridge name
	 */
	public String getH7IpBridge(final String peripheralName) {
		
		// Bridges are scanned in domain order 1, 2, 3. The first bridge name containing the
		// peripheral's prescaler wins. An empty string is returned when none matches.
		final List<List<String>> bridges = Arrays.asList(Constant.Domain1BridgeList, Constant.Domain2BridgeList, Constant.Domain3BridgeList);
		final int domainsNumber = bridges.size();
		String bridgeFound = "";
			
		for (int i = 0; i < domainsNumber; i++) {
			List<String> bridgesList = bridges.get(i);
			for (String bridgeName : bridgesList) {
				String peripheralPrescaler = PowerInfo.getPowerInfo().getPeripheralList().getPeripheralPrescaler(peripheralName);
				if (bridgeName.contains(peripheralPrescaler)) {
					return bridgeName;
				}
			}
		}
			
		return bridgeFound;
	}
	
	/**
	 * Check if the peripheral is enabled during the import of the user configuration file.
	 * If the peripheral enabled contains its mode (e.g. ADC1:IN1), a check is operated in order to know if this peripheral 
	 * has its mode disabled before to be enabled.  
	 * 
	 * @param propertyValue value of the property 
	 * @param panel the panel (CM7 or CM4) containing the peripherals
	 * @return True if the full peripheral name (e.g. ADC1:IN1) is enabled in importing case.
	 */
	public boolean isImportedPeripheralWithModeEnabled(String propertyValue, JPanel panel) {
		
		boolean status = false; 

		String propertyValueWithoutActionNumber = getFullPeripheralName(propertyValue);
		String peripheralName = getPeripheralName(propertyValueWithoutActionNumber);
		boolean isPeripheralWithMode = isPeripheralWithMode(propertyValueWithoutActionNumber);
		int actionNumber = getActionNumber(propertyValue);
			
		// True only for action 2 on a name carrying a mode whose bare name is already in the
		// panel. Example: "2ADC1:IN1" with ADC1 listed.
		if (isPeripheralWithMode && 
				actionNumber == 2 && 
				getPeripherals(panel).contains(peripheralName)) {
			status = true;
		}
		
		return status;
	}
	
	/**
	 * Get peripherals present in a tree node.
	 * 
	 * @param parentNode the parent node
	 * @return A set of peripherals
	 */
	private Set<String> getAllPeripheralsFromTreeNode(final Treenode parentNode) {
		
		final Set<String> peripheralsFromANode = new TreeSet<String>();
		final Enumeration<?> peripheralNodes = parentNode.children();
		Treenode peripheralNode;
		
		while(peripheralNodes.hasMoreElements()) {
			  peripheralNode = (Treenode) peripheralNodes.nextElement();
			  final String peripheralName = peripheralNode.getElement();
			  // Bridges handled by auto-selection are left out of the result.
			  if (!PowerInfo.getPowerInfo().isABridgeWithAutoSelection(peripheralName)) {
				  peripheralsFromANode.add(peripheralName);
			  }
		}
		
		return peripheralsFromANode;
	}
	
	/**
	 * Get peripherals present in the peripheral tree.
	 * 
	 * @param peripheralsTree the component which contains the peripheral tree
	 * @param domains a list of domain controllers
	 * @return A set of peripherals
	 */
	public Set<String> getAllPeripherals(PeripheralContainerTreeView peripheralsTree, List<Domain> domains) {
		
		final Set<String> allPeripherals = new TreeSet<String>();
		List<Treenode> peripheralsNodes = peripheralsTree.getRootNodes();
		int peripheralsNodesNumber = peripheralsNodes.size();
		
		if (peripheralsNodesNumber > 0) {
			
			String firstNodeType = peripheralsNodes.get(0).getType();

			// Root nodes typed "label" are grouped trees, such as per-domain groups. A root typed
			// as a peripheral means a flat tree read from the single root node.
			if (firstNodeType.equals("label")) {
				for(int index = 0; index < peripheralsNodesNumber; index++) {
					
					String rootElement = peripheralsNodes.get(index).getElement();
										
					if (rootElement.contains("Domain")) {
										
						boolean isDomainActive = false;
						
						// Same tiny H7 mapping as getPeripheralDomain: the third root node uses
						// the domain at index 1.
						if (PowerInfo.getPowerInfo().isTinyH7Mcu() && index == 2) {
							isDomainActive = domains.get(index-1).isActive();
						} else {
							isDomainActive = domains.get(index).isActive();
						}
						
						if (isDomainActive) {
							allPeripherals.addAll(getAllPeripheralsFromTreeNode(peripheralsNodes.get(index)));
						} 
					} 
					else {
						allPeripherals.addAll(getAllPeripheralsFromTreeNode(peripheralsNodes.get(index)));
					}

				}
			} else if (firstNodeType.contains("peripher")) {
				allPeripherals.addAll(getAllPeripheralsFromTreeNode(peripheralsTree.getRootNode()));
			}
		}  
		
		return allPeripherals;
	}
	
	/**
	 * Get peripherals present in the peripheral tree for a domain.
	 * 
	 * @param peripheralsTree the component which contains the peripheral tree
	 * @param domain a domain controller
	 * @return A set of peripherals
	 */
	public Set<String> getAllPeripheralsByDomain(PeripheralContainerTreeView peripheralsTree, Domain domain) {
		
		final Set<String> allPeripherals = new TreeSet<String>();
		List<Treenode> peripheralsNodes = peripheralsTree.getRootNodes();
		int peripheralsNodesNumber = peripheralsNodes.size();
		
		if (peripheralsNodesNumber > 0) {
			
			String firstNodeType = peripheralsNodes.get(0).getType();

			if (firstNodeType.equals("label")) {
				for(int index = 0; index < peripheralsNodesNumber; index++) {
					
					String rootElement = peripheralsNodes.get(index).getElement();
										
					if (rootElement.contains("Domain")) {
										
						// Matches the root node position to the domain number (index + 1). Label
						// groups that are not domains are never included, and flat trees give an
						// empty set.
						if (domain.getNumber() == index+1) {
							allPeripherals.addAll(getAllPeripheralsFromTreeNode(peripheralsNodes.get(index)));
						} 
					} 
						
				}
			}
		}  
		
		return allPeripherals;
	}
	
	/**
	 * Get all peripherals present in the peripheral tree.
	 * 
	 * @param peripheralsTree the component which contains the peripheral tree
	 * @return A set of peripherals
	 */
	public Set<String> getAllPeripherals(PeripheralContainerTreeView peripheralsTree) {
		
		final Set<String> allPeripherals = new TreeSet<String>();
		List<Treenode> peripheralsNodes = peripheralsTree.getRootNodes();
		int peripheralsNodesNumber = peripheralsNodes.size();
		
		if (peripheralsNodesNumber > 0) {
			
			String firstNodeType = peripheralsNodes.get(0).getType();

			if (firstNodeType.equals("label")) {
				
				for(int index = 0; index < peripheralsNodesNumber; index++) {
					
					allPeripherals.addAll(getAllPeripheralsFromTreeNode(peripheralsNodes.get(index)));
					
				}
					
			} else if (firstNodeType.contains("peripher")) {
				allPeripherals.addAll(getAllPeripheralsFromTreeNode(peripheralsTree.getRootNode()));
			}
		}  
		
		return allPeripherals;
	}
	
	/**
	 * Remove the marker "*" of a peripheral without the current consumption.
	 *  
	 */
	public String removeMarkerOfPeripheralWithoutConsumption(String peripheralName) {
		
		String cleanPeripheralName = peripheralName; 
		
		// Every '*' is removed, but only when the name ends with one: "ADC1*" gives "ADC1".
		if (peripheralName.endsWith("*")) {
			cleanPeripheralName = peripheralName.replace("*", "");
		}
		
		return cleanPeripheralName;
	}	
	
	
	public void switchPeripherals(final Set<String> corePeripherals, final EnabledPeripheralController enabledPeripheralsControl, final int coreNumber) {
		
		if (!corePeripherals.isEmpty()) {
		
			for(String ip : corePeripherals) {
				// For STM32H7 the peripheral is first switched away from its domain's default core
				// when the target differs. It is then switched again when the pinout places it on
				// exactly one core that is not the target.
				if (PowerInfo.getPowerInfo().getSeries().equals("STM32H7")) {
					
					Domain domain = getPeripheralDomain(enabledPeripheralsControl.getDomains(), ip);	
					int defaultCoreNb = getDefaultCoreAllocation(domain.getNumber());
					((Core) domain.getCores().get(1)).getName();
					Traces.debugTrace("[PeripheralService/switchPeripherals] coreNumber: " + coreNumber);
					int coreNumberUsedInPinout = 1;
					boolean isPeripheralAllocatedInOneCoreOnlyInPinout = false;
					
					// Pinout lookups use the core name without its first letter, e.g. "CM7" gives
					// "M7".
					boolean isPeripheralAllocatedOnCore1InPinout =	SharedServices.pinoutUsedPeripheralsByCore(ip, "CM7".substring(1));
					// The XOR holds only when exactly one of the two cores uses the peripheral.
					// When both or neither do, the pinout allocation is ignored.
					if (isPeripheralAllocatedOnCore1InPinout ^ SharedServices.pinoutUsedPeripheralsByCore(ip, "CM4".substring(1))) {
						isPeripheralAllocatedInOneCoreOnlyInPinout = true;
						if (isPeripheralAllocatedOnCore1InPinout) {
							coreNumberUsedInPinout = 0;
						}
					}
						
					if (defaultCoreNb != coreNumber) {
						((Core) domain.getCores().get(defaultCoreNb)).getSwitcher().switchPeripheral(ip);
					}
					
					if (isPeripheralAllocatedInOneCoreOnlyInPinout && coreNumberUsedInPinout != coreNumber) {
						((Core) domain.getCores().get(coreNumberUsedInPinout)).getSwitcher().switchPeripheral(ip);
					}
					
				} else {
					// Without domains, core 1 switches through the origin core and every other
					// core number through the destination core.
					if (coreNumber == 1) {
						enabledPeripheralsControl.getOriginCoreWithoutDomain().getSwitcher().switchPeripheral(ip);
					} else {
						enabledPeripheralsControl.getDestinationCoreWithoutDomain().getSwitcher().switchPeripheral(ip);
					}
				}
			}
		}
	}
	
	/**
	 * Check if one of the two cores in a domain use the peripheral in the pinout view.
	 * 
	 * @param peripheralName peripheral name 
	 * @param domainNumber number of a defined domain 
	 * @param cores the two cores of a domain
	 * @return The core number of a peripheral in a domain
	 */
	public int getPinoutCoreNumber(final String peripheralName, final int domainNumber, final List<Core> cores) {
		int coreNumber = getDefaultCoreAllocation(domainNumber);
		
		// The first core whose pinout uses the peripheral decides. A core name other than CM7 or
		// CM4 keeps the default but still ends the search.
		for (Core core : cores) {	
			String coreName = core.getName().substring(1);
			if (SharedServices.pinoutUsedPeripheralsByCore(peripheralName, coreName)) {
						switch (core.getName()) {
							case "CM7":
								coreNumber = 0;
								break;
							case "CM4":
								coreNumber = 1;
								break;
							default:
								break;
						}
				break;
			}
		}
				
		return coreNumber;
	}
	
	public String getCore1Name() {
		String core1Name = "CM7";
		// STM32MP1 names narrow from both MPUs to MPU0 on single-core parts, then to "MPU Sub
		// System" on tiny Wildcat parts.
		if(PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			core1Name = "MPU0/MPU1";
			if (PowerInfo.getPowerInfo().isMp1SingleCoreMcu()) {
				core1Name = "MPU0";
				if (PowerInfo.getPowerInfo().isTinyWildcatMcu()) {
					core1Name = "MPU Sub System";
				}
			} 
		}	
		return core1Name;
	}
	
	public String getCore2Name() {
		String core2Name = "CM4";
		if(PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			core2Name = "MCU";
		}
		return core2Name;
	}
	
}
