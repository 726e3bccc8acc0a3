/*
 * Builds and drives a Swing checkbox tree of peripherals (IPs) for one power step, and reports
 * selection changes to property-change listeners. rebuildIpList fetches the peripheral list for a
 * mode and range and filters it by mode, datasheet, GPIO list and the MCU's IP instances. It then
 * reads the peripherals used in the pinout and builds the inner PeripheralTree, which groups
 * "IP:mode" entries under one parent node and, on H7 layouts, files each IP under one of three
 * domain nodes by its bus. Mouse releases go through onMouseReleased, while enableAll, disableAll,
 * setIps and the pinout import set checkboxes in bulk; the events fired are named "Change on
 * peripheral selection" and carry a one-character code followed by the peripheral name. rootNode
 * is created once and refilled on each rebuild, and peripheralTree stays null until the first
 * rebuild, so tree-dependent calls need rebuildIpList to have run first.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.mcu.PeripheralList;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Add PCC treeview for PowerStudio tool
 */
public final class PeripheralContainerTreeView extends JPanel implements ComponentListener {
	
	private static final long serialVersionUID = -6596105164148586984L;
	
	/**
	 * Background shared by this panel and by each PeripheralTree, which sets it while building its
	 * nodes.
	 */
	static final Color COLOR_PERIPH_BACKGROUND = STGraphicChart.WhiteBG.getColor();

	/**
	 * Null until buildPeripheralTree runs and again after clearPeriph; code that reaches
	 * getBridgeOfH7IP or onMouseReleased through it needs a built tree.
	 */
	private PeripheralTree peripheralTree = null;
	/**
	 * Created once in the constructor and reused by every rebuild: buildPeripheralTree empties it
	 * and PeripheralTree adds the new nodes to it, so getRootNodes reads the current tree.
	 */
	private Treenode rootNode;
	/**
	 * Entries are plain names, "IP:mode" pairs or slash-linked names, possibly marked with "*"
	 * when their consumption is zero; set by rebuildIpList and sorted in place by the
	 * PeripheralTree constructor.
	 */
	private List<String> pccPeripheralsList;
	/**
	 * Peripherals enabled in the pinout, replaced on each rebuildIpList and read by the pinout
	 * import; getEnabledPinoutIPs hands out this same object.
	 */
	private List<String> usedPeripheralsInPinout;
	/**
	 * Used GPIOs, refreshed at the start of importSelectedPeripheralsInPinout and checked by
	 * importPeripheralInPccTree when an IP is not in the pinout list.
	 */
	private List<String> gpiosList;
	private PowerInfo powerInfo = PowerInfo.getPowerInfo();
	/**
	 * Events use this panel as source, the name "Change on peripheral selection", an empty old
	 * value and a new value made of a one-character code plus the peripheral name.
	 */
	private PropertyChangeSupport boundSupport;
	/**
	 * Name of the last IP clicked (the parent IP for a mode); bridge clicks leave it unchanged.
	 * isAnotherIpOnH7Bridge skips it so the clicked IP does not count as another user of its
	 * bridge.
	 */
	private String latestIpSelected;
	private final PeripheralService peripheralService = new PeripheralService();
	/**
	 * IPs whose node carries the pinout-green checkbox color; the TreeSet keeps them sorted and
	 * without duplicates.
	 */
	private Set<String> greenPeripherals;

	/**
	 * Get a copy of the peripherals list.
	 * 
	 * @return List of String > the peripherals list
	 */
	public List<String> getPccPeripheralsList() {
		// Returns a copy so callers cannot change the list the tree was built from; the field is
		// unset until rebuildIpList has run.
		return new ArrayList<>(pccPeripheralsList);
	}

	/**
	 * Constructor: Add PCC treeview for PowerStudio tool for one selected step
	 * 
	 * @param stepDialog the power step dialog to link
	 * 
	 */
	public PeripheralContainerTreeView(PowerStepDialog stepDialog) {
		super();
		rootNode = new Treenode("label", PowerMsg.get().IPS_NODE);
		usedPeripheralsInPinout = new ArrayList<String>();
		boundSupport = new PropertyChangeSupport(this);
		// The step dialog receives every selection event fired through boundSupport.
		boundSupport.addPropertyChangeListener(stepDialog);
		ToolTipManager.sharedInstance().registerComponent(this);
		// The dismiss delay is set on the shared ToolTipManager, so the 10000 ms applies to the
		// tooltips of all components, not only this tree.
		ToolTipManager.sharedInstance().setDismissDelay(10000);

		setBackground(COLOR_PERIPH_BACKGROUND);
		// peripheralTree is still null here, so clearPeriph only empties the panel and lays it out
		// again.
		clearPeriph();
		// Empty, so isAnotherIpOnH7Bridge skips no IP before the first click.
		latestIpSelected = "";
		greenPeripherals = new TreeSet<>();
	}

	/**
	 * Add listener.
	 * 
	 * @param propertyChangeListener > the listener to add
	 */
	public void setListener(PropertyChangeListener propertyChangeListener) {
		// Adds to, and does not replace, the step dialog registered by the constructor.
		boundSupport.addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * Get the root tree node.
	 * 
	 * @return the root tree node
	 */
	public Treenode getRootNode() {
		return rootNode;
	}

	// ##########################################
	// ########### Set IPs checkbox #############
	// ##########################################

	/**
	 * Update the H7 bridge checkbox according to the IPs of a node
	 * 
	 * @param node node whose IPs are checked
	 * @param bridgeName the bridge name
	 * @param fullIpName the IP name
	 * @param ipIsEnabled <code>true</code> if the IP has to be enabled, otherwise <code>false</code>
	 * 
	 */
	public void enableDisableH7Bridge(Treenode node, String bridgeName, String fullIpName, boolean ipIsEnabled) {
		// Decides whether the bridge should end up checked: it becomes true if any non-bridge IP
		// among node's children that sits on bridgeName is selected, with the changed IP counted
		// as selected only when ipIsEnabled. Example: unchecking the last checked APB1 IP leaves
		// isSelected false, so Bridge_APB1 ends unchecked.
		boolean isSelected = false;
		Traces.debugTrace("[PeripheralContainerTreeView/enableDisableH7Bridge] START with bridge: " + bridgeName + " / for ip: " + fullIpName);
		String changedIp = peripheralService.getPeripheralName(fullIpName);
		// Mode part after the colon, or empty for an IP without modes.
		String changedIpMode = getIpMode(fullIpName);

		for (Enumeration<?> children = node.children(); children.hasMoreElements();) {
			Treenode ipNode = (Treenode) children.nextElement();
			String ipType = ipNode.getType();
			String ipName = ipNode.getElement();
			// For the changed IP only the changed mode counts, and only when it is being enabled;
			// for any other IP a single selected mode is enough.
			if (ipType.equalsIgnoreCase("peripher_withmodes")) {
				int modesNb = ipNode.getChildCount();
				for (int index = 0; index < modesNb; index++) {
					Treenode ipModeNode = (Treenode) ipNode.getChildAt(index);
					String ipMode = ipModeNode.getElement();
					// Bridge nodes never count toward their own state.
					if (!ipName.contains("Bridge_")) {
						if (peripheralTree.getBridgeOfH7IP(ipNode).equals(bridgeName)) {
							if ((ipName.equals(changedIp) && ipMode.equals(changedIpMode) && ipIsEnabled)
									|| (!ipName.equals(changedIp) && ipModeNode.isSelected())) {
								isSelected = true;
							}
						}
					}
				}
			} else {
				// A plain changed IP counts only when it is being enabled, whatever its checkbox
				// shows now; other plain IPs count by their current selection.
				if (!ipName.contains("Bridge_") && ipName.equals(changedIp)
						&& peripheralTree.getBridgeOfH7IP(ipNode).equals(bridgeName)) {
					if (ipIsEnabled) {
						isSelected = true;
					}
				} else if (!ipName.contains("Bridge_") && ipNode.isSelected()
						&& peripheralTree.getBridgeOfH7IP(ipNode).equals(bridgeName)) {
					isSelected = true;
				}
			}
		}
		// Nothing is changed or fired when the bridge is not found in any domain.
		Treenode bridgeNode = getH7IpTreeNode(bridgeName);
		if (bridgeNode != null) {
			Treenode ipNode = getH7IpTreeNode(fullIpName);
			if (ipNode != null) {
				// The changed IP's selection is inverted only for the duration of the bridge's
				// onMouseReleased call, so the events computed there see it in that inverted
				// state; it is restored right after.
				ipNode.setSelected(!ipNode.isSelected());
			}
			Traces.debugTrace("[PeripheralContainerTreeView/enableDisableH7Bridge] Generate Mouse Release with: " + bridgeNode.getElement());
			// Acts as a click on the bridge: onMouseReleased fires its event from the inverse of
			// the bridge's current state, then the checkbox is forced to the computed isSelected.
			peripheralTree.onMouseReleased(bridgeNode);
			((JCheckBox) bridgeNode.getUserObject()).setSelected(isSelected);
			if (ipNode != null) {
				ipNode.setSelected(!ipNode.isSelected());
			}
		}
	}

	/**
	 * Set the editable state of the IPs of each domain based on the mode
	 * selected for each domain.
	 * 
	 * @param selectedDomainChoices  list of the selected mode (one for each domain)
	 * @param isOneDomainInDrun > <code>true</code> if a domain is in DRUN
	 * @param allDomainsNotSet > <code>true</code> if all domains are not set
	 */
	public void setH7IpsInDomain(List<String> selectedDomainChoices, boolean isOneDomainInDrun, boolean allDomainsNotSet) {
		// Editability rule per domain: when no domain is in DRUN and not all domains are unset,
		// IPs are made editable; otherwise only IPs of domains whose chosen mode contains "DRUN"
		// are. selectedDomainChoices needs one entry per root node, in the same order.
		int nbOfDomains = getRootNodes().size();
		for (int i = 0; i < nbOfDomains; i++) {
			// Tiny H7 parts carry a placeholder second domain (named "N/A" when the tree is
			// built), so index 1 is left alone.
			Treenode domainNode = getRootNodes().get(i);
			// ##### For Tiny H7, skip the second domain node #####
			if (!powerInfo.isTinyH7Mcu() || i != 1) {
				boolean isDomainModeInDRun = selectedDomainChoices.get(i).contains("DRUN");
				Enumeration<?> ipNodesFromOneDomain = domainNode.children();
				List<String> listOfIpsInADomain = new ArrayList<>();
				while (ipNodesFromOneDomain.hasMoreElements()) {
					Treenode ipNode = (Treenode) ipNodesFromOneDomain.nextElement();
					String ipNodeType = ipNode.getType();
	
					// Every child name, bridges included, is collected so the whole domain can be
					// unchecked below.
					listOfIpsInADomain.add(ipNode.getElement());
					// Bridge nodes enter this branch, but only IPs with modes are processed inside
					// it, so bridges keep their editability.
					if (ipNode.getElement().contains("Bridge_")
							|| ipNodeType.equalsIgnoreCase("peripher_withmodes")) {
	
						if (ipNodeType.equalsIgnoreCase("peripher_withmodes")) {
							Enumeration<?> ipModesFromAnIp = ipNode.children();
							while (ipModesFromAnIp.hasMoreElements()) {
								Treenode ipMode = (Treenode) ipModesFromAnIp.nextElement();
								if (!isOneDomainInDrun && !allDomainsNotSet) {
									ipMode.setEditable(true);
									ipNode.setEditable(true);
								} else {
									ipMode.setEditable(isDomainModeInDRun);
									ipNode.setEditable(isDomainModeInDRun);
								}
							}
						} 
					} else {
						// Plain IPs; in the all-editable case only nodes of type "peripher" are
						// touched.
						if (!isOneDomainInDrun && !allDomainsNotSet) {
							if (ipNodeType.equalsIgnoreCase("peripher")) {
								ipNode.setEditable(true);
							}
						} else {
							ipNode.setEditable(isDomainModeInDRun);
						}
					}
				}
				// If the domain is not DRUN mode after selection :
				// switch off all the IPs in this domain
				if (!isDomainModeInDRun && isOneDomainInDrun) {
					setIps(listOfIpsInADomain, false);
				}
			}
		}
	}

	/**
	 * Returns the names of checked IPs among the given domain's children, with domainNumber
	 * indexing getRootNodes(); an IP with modes is listed once per checked mode, which is normally
	 * once because a click clears the sibling modes.
	 */
	public List<String> getH7CheckedIpsFromOneDomain(int domainNumber) {
		List<String> ipToBeReset = new ArrayList<>();
		Treenode domainNode = getRootNodes().get(domainNumber);
	
		for (Enumeration<?> children = domainNode.children(); children.hasMoreElements();) {
			Treenode current = (Treenode) children.nextElement();
			String nodeType = current.getType();
			if (nodeType.equalsIgnoreCase("peripher")) {
				if (current.isSelected()) {
					ipToBeReset.add(current.getElement());
				}
			} else if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
				int nodeChildCount = current.getChildCount();
				for (int modeNodeIndex = 0; modeNodeIndex < nodeChildCount; modeNodeIndex++) {
					Treenode child = (Treenode) current.getChildAt(modeNodeIndex);
					if (((JCheckBox) child.getUserObject()).isSelected()) {
						ipToBeReset.add(current.getElement());
					}
				}
			}
		}
		return ipToBeReset;
	}

	/**
	 * Fires nothing when the IP is used by the current clock configuration for the current mode.
	 * Otherwise a plain IP gives "1" when selected and "0" when unselected; an H7 bridge gives
	 * "1"/"0" when no other IP uses it, and "2" when selected or "3" when unselected while another
	 * IP does. Example: unchecking Bridge_APB1 while an APB1 IP stays checked fires
	 * "3Bridge_APB1".
	 */
	private void sendUpdateConso(boolean isSelected, String peripheralName) {
		String newValue = "0";
		if (isSelected) {
			newValue = "1";
		}

		String modeName = (String) powerInfo.getCurrentFieldValue("MODE");
		if (!SharedServices.checkIpInClockConfig(peripheralName,
				modeName,
				powerInfo.getCurrentClockConfig())) {
			if (peripheralName.contains("Bridge_") && powerInfo.isH7OrMp1Mcu()
					&& powerInfo.getSeries().equals("STM32H7")) {
				if (isSelected) {
					if (isAnotherIpOnH7Bridge(peripheralName)) {
						boundSupport.firePropertyChange("Change on peripheral selection", "", "2" + peripheralName);
					} else {
						boundSupport.firePropertyChange("Change on peripheral selection", "", "1" + peripheralName);
					}
				} else {
					if (isAnotherIpOnH7Bridge(peripheralName)) {
						boundSupport.firePropertyChange("Change on peripheral selection", "", "3" + peripheralName);
					} else {
						boundSupport.firePropertyChange("Change on peripheral selection", "", "0" + peripheralName);
					}
				}
			} else {
				boundSupport.firePropertyChange("Change on peripheral selection", "", newValue + peripheralName);
			}
		}
	}


	/**
	 * ipName is a bridge name such as "Bridge_APB1". Scans the children of each root child and
	 * returns true at the first checked non-bridge IP, or checked mode of one, whose bus maps to
	 * that bridge, skipping latestIpSelected; returns false when none is found or the part is not
	 * H7/MP1.
	 */
	boolean isAnotherIpOnH7Bridge(String ipName) {
		boolean found = false;
		if (powerInfo.isH7OrMp1Mcu()) {
			int domainsCount = rootNode.getChildCount();
			for (int domainNb = 0; domainNb < domainsCount; domainNb++) {
				Treenode domainNode = (Treenode) rootNode.getChildAt(domainNb);
	
				for (Enumeration<?> children = domainNode.children(); children.hasMoreElements();) {
					Treenode ipNode = (Treenode) children.nextElement();
					String nodeType = ipNode.getType();
					// The bridge is derived from the IP's bus, so all IPs of one bus share one
					// bridge; this call needs peripheralTree to be built.
					String bridge = peripheralTree.getBridgeOfH7IP(ipNode);
					String nodeName = ipNode.getElement();
	
					if (nodeType.equalsIgnoreCase("peripher") && !nodeName.contains("Bridge_")) {
						if (bridge.equals(ipName)) {
							if (ipNode.isSelected()) {
								if (!nodeName.equals(latestIpSelected)) {
									return true;
								}
							}
						}
					} else if (nodeType.equalsIgnoreCase("peripher_withmodes") && !nodeName.contains("Bridge_")) {
						int nodeChildCount = ipNode.getChildCount();
						for (int modeNodeIndex = 0; modeNodeIndex < nodeChildCount; modeNodeIndex++) {
							Treenode ipModeNode = (Treenode) ipNode.getChildAt(modeNodeIndex);
							if (bridge.equals(ipName)) {
								if (ipModeNode.isSelected()) {
									if (!nodeName.equals(latestIpSelected)) {
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * Select all the IPs checkbox
	 * 
	 * @param peripheralOutOfScope IP to be ignored
	 */
	public void enableAll(String peripheralOutOfScope) {
		// Acts only when the panel's first component is a PeripheralTree, as buildPeripheralTree
		// adds it. On STM32H7 except die "485" the IPs sit under domain nodes, so each domain is
		// processed; either way one "9ADD_ALL" event follows instead of one event per IP.
		Component component = getComponent(0);
		if (component instanceof PeripheralTree) {
			PeripheralTree periphTree = (PeripheralTree) component;
			if (powerInfo.getSeries().equals("STM32H7") && !powerInfo.getDieNumber().equals("485")) {
				int domainsCount = rootNode.getChildCount();
	
				for (int domainNb = 0; domainNb < domainsCount; domainNb++) {
					Treenode treeNode = (Treenode) rootNode.getChildAt(domainNb);
					enableAllIpNodes(treeNode, peripheralOutOfScope);
				}
				boundSupport.firePropertyChange("Change on peripheral selection", "", "9ADD_ALL");
			} else {
				enableAllIpNodes(rootNode, peripheralOutOfScope);
				boundSupport.firePropertyChange("Change on peripheral selection", "", "9ADD_ALL");
			}
			// Checkboxes were changed directly on their components, so the tree is repainted to
			// show them.
			periphTree.repaint();
		}

	}

	/**
	 * Works on the direct children of parentNode only: plain IPs are checked, and for an IP with
	 * modes only the first mode is checked and the rest cleared, keeping one mode per IP. Label
	 * children are not descended into.
	 */
	public void enableAllIpNodes(Treenode parentNode, String peripheralOutOfScope) {
		int rootChildCount = parentNode.getChildCount();
		List<String> usedI2S = new ArrayList<>();
		for (int childIndex = 0; childIndex < rootChildCount; childIndex++) {
			Treenode treeNode = (Treenode) parentNode.getChildAt(childIndex);
			String nodeType = treeNode.getType();
			if (nodeType.equalsIgnoreCase("peripher")) {
				// On MP1 the out-of-scope IP is left unchecked; the argument must not be null
				// since isEmpty is called on it.
				if (powerInfo.getSeries().equals("STM32MP1") && !peripheralOutOfScope.isEmpty()
						&& peripheralOutOfScope.equals(treeNode.getElement())) {
					((JCheckBox) treeNode.getUserObject()).setSelected(false);
				} else {
					// ##### WL3: select all IPs but a SPI IP if the related I2S IP exists #####
					if (powerInfo.getSeries().equals("STM32WL3") && treeNode.getElement().contains("I2S")) {
						usedI2S.add(treeNode.getElement());
					}
					// Relies on I2S nodes being visited before their SPI twins, which the
					// alphabetical sort in PeripheralTree gives because "I2S" sorts before "SPI".
					// Example: with I2S2 seen, SPI2 maps to I2S2 and is unchecked, while SPI1 maps
					// to I2S1, not seen, and is checked.
					if (powerInfo.getSeries().equals("STM32WL3") 
							&& treeNode.getElement().contains("SPI") && !usedI2S.isEmpty()) {
						if (usedI2S.contains(treeNode.getElement().replace("SPI", "I2S"))) {
							((JCheckBox) treeNode.getUserObject()).setSelected(false);
						} else {
							((JCheckBox) treeNode.getUserObject()).setSelected(true);
						}
					} else {
						((JCheckBox) treeNode.getUserObject()).setSelected(true);
					}
				}
			} else if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
				int nodeChildCount = treeNode.getChildCount();
				for (int modeNodeIndex = 0; modeNodeIndex < nodeChildCount; modeNodeIndex++) {
					Treenode currentChild = (Treenode) treeNode.getChildAt(modeNodeIndex);
					boolean enableIpMode = (modeNodeIndex == 0);
					((JCheckBox) currentChild.getUserObject()).setSelected(enableIpMode);
				}
			}
		}
	}

	/**
	 * Unselect all the IPs checkbox
	 */
	public void disableAll() {
		// Mirror of enableAll: clears the checkboxes that disableAllIpNodes reaches and fires one
		// "8REMOVE_ALL" event.
		Component component = getComponent(0);
		if (component instanceof PeripheralTree) {
			PeripheralTree periphTree = (PeripheralTree) component;
			if (powerInfo.getSeries().equals("STM32H7") && !powerInfo.getDieNumber().equals("485")) {
				int domainsCount = rootNode.getChildCount();
	
				for (int domainNb = 0; domainNb < domainsCount; domainNb++) {
					Treenode treeNode = (Treenode) rootNode.getChildAt(domainNb);
					disableAllIpNodes(treeNode);
				}
				boundSupport.firePropertyChange("Change on peripheral selection", "", "8REMOVE_ALL");
			} else {
				disableAllIpNodes(rootNode);
				boundSupport.firePropertyChange("Change on peripheral selection", "", "8REMOVE_ALL");
			}
			periphTree.repaint();
		}
	}

	/**
	 * For MP1, set the top-level nodes non-editable
	 */
	public void setEditable(boolean value) {
		// On STM32MP1 each direct child of the root becomes non-editable, and
		// NodeSelectionListener ignores clicks on non-editable nodes, so these nodes cannot be
		// toggled with the mouse; other series are left as they are.
		if (powerInfo.getSeries().equals("STM32MP1")) {
			Treenode peripheralsRootNode = getRootNode();
			int rootChildCount = getRootNode().getChildCount();

			for (int childIndex = 0; childIndex < rootChildCount; childIndex++) {
				Treenode treeNode = (Treenode) peripheralsRootNode.getChildAt(childIndex);
				String nodeType = treeNode.getType();
				String nodeValue = treeNode.getElement();

				treeNode.setEditable(false);
			}
		}
	}

	/**
	 * Clears checkboxes two levels deep, so it works on the root, on a domain node, or on a root
	 * whose children are domain labels: plain IPs, all modes of IPs with modes, and the children
	 * of label nodes.
	 */
	public void disableAllIpNodes(Treenode parentNode) {
		int rootChildCount = parentNode.getChildCount();
		for (int childIndex = 0; childIndex < rootChildCount; childIndex++) {
			Treenode treeNode = (Treenode) parentNode.getChildAt(childIndex);
			String nodeType = treeNode.getType();
			if (nodeType.equalsIgnoreCase("peripher")) {
				((JCheckBox) treeNode.getUserObject()).setSelected(false);
			} else if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
				enableModeNodes(treeNode, false);
			} else if (nodeType.equalsIgnoreCase("label")) {
				for (Enumeration<?> children = treeNode.children(); children.hasMoreElements();) {
					Treenode current = (Treenode) children.nextElement();
					if (current.getType().equalsIgnoreCase("peripher_withmodes")) {
						enableModeNodes(current, false);
					} else {
						((JCheckBox) current.getUserObject()).setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Sets every mode of the IP to the same state; each caller in this class passes false.
	 */
	private void enableModeNodes(Treenode treeNode, boolean enable) {
		int nodeChildCount = treeNode.getChildCount();
		for (int modeNodeIndex = 0; modeNodeIndex < nodeChildCount; modeNodeIndex++) {
			Treenode child = (Treenode) treeNode.getChildAt(modeNodeIndex);
			((JCheckBox) child.getUserObject()).setSelected(enable);
		}
	}

	/**
	 * Clean up : remove peripheral tree
	 */
	public void clearPeriph() {
		// Drops the tree component, removes its expansion listener and unregisters this panel's
		// resize listener, which buildPeripheralTree adds back; that pairing keeps a single
		// registration across rebuilds and stops componentResized from running while
		// peripheralTree is null.
		removeAll();
		if (peripheralTree != null) {
			peripheralTree.cleanUp();
			peripheralTree = null;
			removeComponentListener(this);
		}
		// updateUI and revalidate make the emptied panel lay out again.
		updateUI();
		revalidate();
	}

	/**
	 * On H7 layouts it sums the children of each root child, so an IP with modes counts once and
	 * its modes are not counted; otherwise it returns the number of root children.
	 */
	public int countIpsInPCCTree() {
		List<Treenode> rootNodesList;
		if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
			int n = 0;
			for (Treenode treenode : getRootNodes()) {
				n += treenode.getChildCount();
			}
			return n;
		} else {
			rootNodesList = getRootNodes();
		}

		return rootNodesList.size();
	}

	/**
	 * Update peripherals lists for new step calculate.
	 * 
	 * @param powerMode  name of selected mode
	 * @param vcoreRange name of selected frequency range
	 */
	public void rebuildIpList(String powerMode, String vcoreRange) {
		// Clearing first discards the old tree and its listeners before the list is recomputed.
		clearPeriph();

		// An empty range selects the lookup that takes no range.
		if (vcoreRange.isEmpty()) {
			pccPeripheralsList = powerInfo.getPeripherList(powerMode);
		} else {
			pccPeripheralsList = powerInfo.getPeripherList(powerMode, vcoreRange);
		}

		String filter = powerInfo.getModeFilter(powerMode);
		// "Exclude" removes the mode's listed names, "Include" rebuilds the list from them, and
		// any other filter keeps the list as fetched.
		switch (filter) {
		case "Exclude":
			List<String> ipsToExclude = powerInfo.getModePeripherals(powerMode);
			for (String ipToRemove : ipsToExclude) {
				// remove(Object) drops only the first equal entry, and only exact names such as
				// "IP" or "IP:mode" match.
				pccPeripheralsList.remove(ipToRemove);
			}

			break;
		case "Include":
			pccPeripheralsList.clear();
			List<String> ipsToInclude = powerInfo.getModePeripherals(powerMode);
			PeripheralList list = powerInfo.getPeripheralList();
			for (String ipToInclude : ipsToInclude) {

				List<String> ipModes;
				// Supply voltage for the lookups depends on the series: 3.3 for G4, F1, F2, F3, F4
				// and F7, 1.8 for F0 and 3.0 for all others.
				switch (powerInfo.getSeries()) {
				case "STM32G4":
				case "STM32F2":
				case "STM32F4":
				case "STM32F3":
				case "STM32F7":
				case "STM32F1":
					ipModes = list.getPeripheralModes(powerMode, vcoreRange, 3.3F, ipToInclude);
					break;
				case "STM32F0":
					ipModes = list.getPeripheralModes(powerMode, vcoreRange, 1.8F, ipToInclude);
					break;
				default:
					ipModes = list.getPeripheralModes(powerMode, vcoreRange, 3.0F, ipToInclude);
					break;
				}

				if (!ipModes.isEmpty()) {
					for (String periphMode : ipModes) {
						String fullName = ipToInclude + ":" + periphMode;
						int c1;
						int c2;
						switch (powerInfo.getSeries()) {
						case "STM32G4":
						case "STM32F2":
						case "STM32F4":
						case "STM32F3":
						case "STM32F7":
						case "STM32F1":
							c1 = list.getPeripheralConsumptionByMHz(powerMode, vcoreRange, 3.3F, fullName);
							c2 = list.getPeripheralGlobalConsumption(powerMode, vcoreRange, 3.3F, fullName);
							break;
						case "STM32F0":
							c1 = list.getPeripheralConsumptionByMHz(powerMode, vcoreRange, 1.8F, fullName);
							c2 = list.getPeripheralGlobalConsumption(powerMode, vcoreRange, 1.8F, fullName);
							break;
						default:
							c1 = list.getPeripheralConsumptionByMHz(powerMode, vcoreRange, 3.0F, fullName);
							c2 = list.getPeripheralGlobalConsumption(powerMode, vcoreRange, 3.0F, fullName);
							break;
						}
						// An entry with zero per-MHz and zero global consumption is starred on
						// both parts: IP ADC1 with mode Single becomes "ADC1*:Single*", which
						// buildToolTip turns into a warning.
						if ((c1 == 0 && c2 == 0)) {
							fullName = ipToInclude + "*:" + periphMode + "*";
						}
						pccPeripheralsList.add(fullName);
					}
				} else {
					int c1;
					int c2;
					switch (powerInfo.getSeries()) {
					case "STM32G4":
					case "STM32F2":
					case "STM32F4":
					case "STM32F3":
					case "STM32F7":
					case "STM32F1":
						c1 = list.getPeripheralConsumptionByMHz(powerMode, vcoreRange, 3.3F, ipToInclude);
						c2 = list.getPeripheralGlobalConsumption(powerMode, vcoreRange, 3.3F, ipToInclude);
						break;
					case "STM32F0":
						c1 = list.getPeripheralConsumptionByMHz(powerMode, vcoreRange, 1.8F, ipToInclude);
						c2 = list.getPeripheralGlobalConsumption(powerMode, vcoreRange, 1.8F, ipToInclude);
						break;
					default:
						c1 = list.getPeripheralConsumptionByMHz(powerMode, vcoreRange, 3.0F, ipToInclude);
						c2 = list.getPeripheralGlobalConsumption(powerMode, vcoreRange, 3.0F, ipToInclude);
						break;
					}

					// IPs without modes are starred the same way, e.g. "CRC*".
					if ((c1 == 0 && c2 == 0)) {
						ipToInclude = ipToInclude + "*";
					}
					pccPeripheralsList.add(ipToInclude);
				}
			}

			break;
		default:
			break;
		}

		String docID = powerInfo.getDocID();
		// Datasheet exclusions are applied first, then GPIOs missing from the device's GPIO list
		// are dropped.
		removeExcludedPeripheralsForDatasheet(docID);
		removeInvalidGpios();

		// #####################################
		// ####### Filter it with Pinout #######
		// #####################################
		usedPeripheralsInPinout.clear();
		// The old list object is emptied before the field points at a new one, so a reference
		// obtained earlier from getEnabledPinoutIPs ends up empty.
		usedPeripheralsInPinout = SharedServices.usedPeripheralsInPinoutForPcc();

		// Remove the IPs that are not in the MCU
		removeAllInvalidIps();

		// Built last, from the fully filtered list.
		buildPeripheralTree();
	}

	/**
	 * Checks each IP type from Constant.IP_TYPES against the MCU, except the types exempted for
	 * die 482.
	 */
	private void removeAllInvalidIps() {
		for (String peripheralType : Constant.IP_TYPES) {
			if (!isPeripheralTypeExcluded(peripheralType)) {
				removeInvalidIps(peripheralType);
			}
		}
	}

	private boolean isPeripheralTypeExcluded(String peripheralType) {
		// ### Exclusion for die 482 ###
		List<String> excludedPeripheralTypesDie482 = Arrays.asList("ADC", "COMP", "OPAMP");
		// Die 482 keeps ADC, COMP and OPAMP entries even when the MCU lists no matching instance.
		return PowerInfo.getPowerInfo().getDieNumber().equals("482")
				&& excludedPeripheralTypesDie482.contains(peripheralType);
	}

	/**
	 * Matches excluded names against each entry's name from getPeripheralName, so mode entries of
	 * an excluded IP go too. Matches are gathered first and removed afterward, because the inner
	 * loop iterates pccPeripheralsList itself and removing during that iteration would throw
	 * ConcurrentModificationException.
	 */
	private void removeExcludedPeripheralsForDatasheet(String docID) {
		List<String> excludedIpsWithoutMode = powerInfo.getDatasheetList().getExcludedPeripherals(docID);
		List<String> excludedIpsWithMode = new ArrayList<>();

		for (String ipNamne : excludedIpsWithoutMode) {
			List<String> ipsWithOrWithoutMode = pccPeripheralsList;
			for (String ipWithOrWithoutMode : ipsWithOrWithoutMode) {
				String currentIpWithoutMode = peripheralService.getPeripheralName(ipWithOrWithoutMode);
				if (currentIpWithoutMode.equals(ipNamne)) {
					excludedIpsWithMode.add(ipWithOrWithoutMode);
				}
			}
		}
		for (String ipNamne : excludedIpsWithMode) {
			pccPeripheralsList.remove(ipNamne);
		}
	}

	/**
	 * Remove IP list which doesn't exist in GPIOList from pccPeripheralsList 
	 */
	private void removeInvalidGpios() {
		// Same two-pass pattern: GPIO names are collected, then those whose unstarred form is
		// missing from the device's GPIO list are removed. Removal uses the collected name
		// exactly, so only entries equal to it are dropped.
		List<String> initialList = new ArrayList<>();
		List<String> validGPIOS = powerInfo.getGpiosList();
		String removedIPs = "";
		for (String currentIP : pccPeripheralsList) {

			currentIP = peripheralService.getPeripheralName(currentIP);
			if (currentIP.contains("GPIO")) {
				initialList.add(currentIP);
			}
		}
		for (String currentIP : initialList) {

			String currentIPWithoutStar = currentIP.replace("*", "");

			if (!validGPIOS.contains(currentIPWithoutStar)) {
				pccPeripheralsList.remove(currentIP);
				removedIPs += " " + currentIP;
			}
		}
	}

	/**
	 * Collects entries whose name starts with ipType and removes those whose unstarred name is no
	 * instance of the current MCU. A linked name is checked by its last slash part: "A/B" checks B
	 * and removes "A/B"; "A/B/C" checks C and removes "A/C" and "A/B/C".
	 */
	private void removeInvalidIps(String ipType) {
		List<String> ipsMatchingIpType = new ArrayList<>();

		for (String currentIP : pccPeripheralsList) {
			currentIP = peripheralService.getPeripheralName(currentIP);
			if (currentIP.startsWith(ipType)) {
				ipsMatchingIpType.add(currentIP);
			}
		}
		for (String ipMatchingIpType : ipsMatchingIpType) {
			String ipMatchingWithoutStar = ipMatchingIpType.replace("*", "");
			boolean linkedIp = false;
			String firstIp = "";
			String secondIp = "";
			if (ipMatchingIpType.contains("/")) {
				String[] ipMatchingIpTypeTable;
				String backupIpMatchingIpType = ipMatchingIpType;
				ipMatchingIpTypeTable = backupIpMatchingIpType.split("/");
				firstIp = ipMatchingIpTypeTable[0];
				ipMatchingIpType = ipMatchingIpTypeTable[1];
				if (ipMatchingIpTypeTable.length > 2) {
					secondIp = ipMatchingIpTypeTable[1];
					ipMatchingIpType = ipMatchingIpTypeTable[2];
				}
				ipMatchingWithoutStar = ipMatchingIpType.replace("*", "");
				linkedIp = true;
			}

			boolean match = false;
			List<IP> iPsList = MxSystem.getMxMcu().getListOfIP();
			for (IP ip : iPsList) {
				// On dies whose name contains "4B0", any name containing "USB1" counts as present,
				// provided the MCU lists at least one IP.
				if (ip.getInstanceName().equals(ipMatchingWithoutStar)
						|| (MxSystem.getMxMcu().getDie().contains("4B0") && ipMatchingWithoutStar.contains("USB1"))) {
					match = true;
				}
			}
			if (!match) {
				boolean ipWithMode = false;
				List<String> listOfIpsWithModes = new ArrayList<>();
				// If the missing IP has mode entries (containing "name:"), all of them are
				// removed; otherwise the linked or plain entry is.
				for (String currentIP : pccPeripheralsList) {
					if (currentIP.contains(ipMatchingIpType + ":")) {
						ipWithMode = true;
						listOfIpsWithModes.add(currentIP);
					}
				}
				if (ipWithMode) {
					for (String ipWithModesMatching : listOfIpsWithModes) {
						pccPeripheralsList.remove(ipWithModesMatching);
					}
				} else if (linkedIp) {
					pccPeripheralsList.remove(firstIp + "/" + ipMatchingIpType);
					if (!secondIp.isEmpty()) {
						pccPeripheralsList.remove(firstIp + "/" + secondIp + "/" + ipMatchingIpType);
					}

				} else {
					if (PowerInfo.getPowerInfo().isH7OrMp1Mcu() && (ipMatchingIpType.contains("ETH")
							|| ipMatchingIpType.contains("USB"))) {
						// ETH and USB IPs are kept for H7/MP1
					} else {
						pccPeripheralsList.remove(ipMatchingIpType);
					}
				}
			}
		}
	}

	// ##########################################
	// ########### Set UI Objects ###############
	// ##########################################
	/**
	 * Select/unselect a list of IPs checkbox
	 * 
	 * @param ipList   IPs list to select/unselect
	 * @param valueSet Enable the list of IPs (<code>true</code>) or disable them
	 */
	public void setIps(List<String> ipList, boolean valueSet) {
		// Only changes checkboxes and repaints; no event is fired. A list name matches a node
		// named the same or the same plus "*", so starred IPs are found by their plain name. On H7
		// the candidates are the children of each domain node; elsewhere the root's children, with
		// one more level searched under label nodes.
		Traces.debugTrace("[PeripheralContainerTreeView/setIps] ipList: " + ipList);
		List<Treenode> rootNodesList = new ArrayList<>();
		if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
			for (Treenode treeNode : getRootNodes()) {
				for (Enumeration<?> children = treeNode.children(); children.hasMoreElements();) {
					Treenode current = (Treenode) children.nextElement();
					rootNodesList.add(current);
				}
			}
		} else {
			rootNodesList = getRootNodes();
		}

		for (Treenode treeNode : rootNodesList) {
			String ipName = treeNode.getElement();
			for (String ipToSelect : ipList) {
				String nodeType = treeNode.getType();
				if (ipName.equals(ipToSelect) || ipName.equals(ipToSelect + "*")) {
					if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
						// For an IP with modes, setIpsWithMode decides which modes follow
						// valueSet.
						setIpsWithMode(valueSet, treeNode);
					} else {
						((JCheckBox) treeNode.getUserObject()).setSelected(valueSet);
					}
				} else if (nodeType.equalsIgnoreCase("label")) {
					for (Enumeration<?> children = treeNode.children(); children.hasMoreElements();) {
						Treenode current = (Treenode) children.nextElement();
						String currentName = current.getElement();
						if (currentName.equals(ipToSelect) || currentName.equals(ipToSelect + "*")) {
							String currentType = current.getType();
							if (currentType.equalsIgnoreCase("peripher_withmodes")) {
								setIpsWithMode(valueSet, current);
							} else if (currentType.equalsIgnoreCase("peripher")) {
								((JCheckBox) current.getUserObject()).setSelected(valueSet);
							}
						}
					}
				}
				repaint();
			}
		}
	}

	/**
	 * On H7 every mode follows valueSet. Elsewhere modes change only when the first word of the
	 * current clock configuration is in Constant.CLOCKS_WITH_AUTO_CHECK, and then only modes named
	 * like "Clocked_by_X": the one whose third "_" part equals that word gets valueSet, the others
	 * are cleared. Example: word "HSI" makes "Clocked_by_HSI" follow valueSet and clears
	 * "Clocked_by_LSE"; other mode names stay untouched.
	 */
	private void setIpsWithMode(boolean valueSet, Treenode treeNode) {
		int nodeChildCount = treeNode.getChildCount();
		for (int modeNodeIndex = 0; modeNodeIndex < nodeChildCount; modeNodeIndex++) {
			Treenode subNode = (Treenode) treeNode.getChildAt(modeNodeIndex);
			if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
				((JCheckBox) subNode.getUserObject()).setSelected(valueSet);
			} else { // ### non H7 series update ###
				boolean ipEnabled = false;
				String clockType = powerInfo.getCurrentClockConfig().split(" ")[0];
				if (Constant.CLOCKS_WITH_AUTO_CHECK.contains(clockType)) {
					String[] subNodeSplit = subNode.getElement().split("_");
					if (subNodeSplit.length > 2) {
						if (subNode.getElement().contains("Clocked_by")) {
							String clockTypeInIPMode = subNodeSplit[2];
							if (clockTypeInIPMode != null) {
								if (clockTypeInIPMode.equals(clockType)) {
									if (!ipEnabled) {
										((JCheckBox) subNode.getUserObject()).setSelected(valueSet);
									} else {
										((JCheckBox) subNode.getUserObject()).setSelected(false);
									}
								} else {
									((JCheckBox) subNode.getUserObject()).setSelected(false);
								}
							}
						}
					}
				}
			}
		}
	}

	// ##########################################
	// ########### MX pinout import #############
	// ##########################################

	private boolean checkStringInIpsList(String peripheralType) {
		boolean result = false;

		for (String peripheral : usedPeripheralsInPinout) {
			if (peripheral.startsWith(peripheralType)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Select all IPs enabled in the pinout
	 */
	public void importSelectedPeripheralsInPinout() {
		// Needs rebuildIpList to have filled usedPeripheralsInPinout. For each IP node it derives
		// the name to look up: the linked part of "A/B" names, an I2S name for SPI nodes when the
		// PCC list has no I2S entry, and "ADC" for ADC1 on L0, L1 and F0. Each hit selects the
		// node through importPeripheralInPccTree, which also fires the events.
		boolean i2sIPFound = false;
		// Limits SYS-linked imports to one node per call.
		boolean sysIpEnabled = false;
		gpiosList = powerInfo.getUsedGpiosList();
		Traces.debugTrace("[PeripheralContainerTreeView/importSelectedPeripheralsInPinout] usedPeripheralsInPinout: " + usedPeripheralsInPinout);
		List<Treenode> rootNodesList = new ArrayList<>();
		if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
			for (Treenode treeNode : getRootNodes()) {
				for (Enumeration<?> children = treeNode.children(); children.hasMoreElements();) {
					Treenode current = (Treenode) children.nextElement();
					rootNodesList.add(current);
				}
			}
		} else {
			rootNodesList = getRootNodes();
		}

		for (Treenode treeNode : rootNodesList) {
			boolean flagForSys = false;
			String pccIpName = treeNode.getElement();
			String mxIpName = pccIpName;

			if (pccIpName.contains("/")) {
				int separator = pccIpName.indexOf('/');
				mxIpName = pccIpName.substring(0, separator);
				String linkedIp = pccIpName.substring(separator + 1, pccIpName.length());
				// A SYS-linked node is imported when SYS is in the pinout and either its linked IP
				// is too or no COMP or OPAMP is in use; flagForSys then skips the later lookups
				// for this node.
				if (mxIpName.contains("SYS") && !sysIpEnabled && usedPeripheralsInPinout.contains("SYS")) {
					if (usedPeripheralsInPinout.contains(linkedIp)) {
						importPeripheralInPccTree("SYS", treeNode);
						sysIpEnabled = true;
						flagForSys = true;
					} else if (usedPeripheralsInPinout.contains("SYS") && !checkStringInIpsList("COMP")
							&& !checkStringInIpsList("OPAMP")) {
						importPeripheralInPccTree("SYS", treeNode);
						sysIpEnabled = true;
						flagForSys = true;
					}
				}
				// Otherwise a linked COMP or OPAMP is looked up by its own name.
				if (!flagForSys && (linkedIp.contains("COMP") || linkedIp.contains("OPAMP"))) {
					importPeripheralInPccTree(linkedIp, treeNode);
				}
				mxIpName = linkedIp;
			}
			if (pccIpName.startsWith("SPI")) {
				for (String currentIP : pccPeripheralsList) {
					if (currentIP.contains("I2S")) {
						i2sIPFound = true;
					}
				}
				// i2sIPFound is declared outside the loop, so once any I2S entry is seen it stays
				// true for all later nodes; while it is false, SPIx is also looked up as I2Sx.
				if (!i2sIPFound) {
					mxIpName = pccIpName.replace("SPI", "I2S");
				}
			}
			if (pccIpName.contains("ADC1")
					&& (powerInfo.getSeries().equals("STM32L0") || powerInfo.getSeries().equals("STM32L1")
							|| powerInfo.getSeries().equals("STM32F0"))) {
				mxIpName = "ADC";
			}
			// Starred nodes are looked up by their plain name and skip the remaining lookups.
			if (pccIpName.endsWith("*")) {
				mxIpName = pccIpName.replace("*", "");
				importPeripheralInPccTree(mxIpName, treeNode);
			} else if (!flagForSys) {
				// Happens for linked, SPI and ADC renames while no I2S entry has been seen;
				// mxIpName is looked up afterward in any case.
				if (!i2sIPFound && !mxIpName.equals(pccIpName)) {
					// The node's own name is looked up too, e.g. SPI1 besides I2S1.
					importPeripheralInPccTree(pccIpName, treeNode);
				}
				importPeripheralInPccTree(mxIpName, treeNode);
			}
		}
		repaint();
	}

	/**
	 * A pinout hit selects the node as a top-level IP; otherwise a used GPIO selects it directly.
	 * getPeripheralName normalizes the lookup name first.
	 */
	private void importPeripheralInPccTree(String ipName, Treenode node) {
		String peripheralName = peripheralService.getPeripheralName(ipName);
		Traces.debugTrace("[PeripheralContainerTreeView/importPeripheralInPccTree] ipName: " + ipName);
		Traces.debugTrace("[PeripheralContainerTreeView/importPeripheralInPccTree] usedPeripheralsInPinout: " + usedPeripheralsInPinout);
		if (usedPeripheralsInPinout.contains(peripheralName)) {
			importTopPeripheralOrPeripheralMode(node);
		} else if (gpiosList.contains(peripheralName)) {
			importDownPeripheralOrPeripheralMode(node, true);
		}
	}

	/**
	 * Acts only on plain or mode nodes ("peripher"), so an IP-with-modes parent reached through
	 * the GPIO path stays unchanged. Fires "3"+name when the checkbox goes from unchecked to
	 * checked and "2"+name on every uncheck, with modes reported as "parent:mode".
	 */
	private void importDownPeripheralOrPeripheralMode(Treenode node, boolean selected) {
		if (node.getType().equalsIgnoreCase("peripher")) {
			boolean nodeIsSelected = node.isSelected();
			((JCheckBox) node.getUserObject()).setSelected(selected);
			String newValue = node.getElement();
			if (node.isMode()) {
				newValue = node.getParentNode().getElement() + ":" + node.getElement();
			}

			if (selected && !nodeIsSelected) {
				boundSupport.firePropertyChange("Change on peripheral selection", "", "3" + newValue);
			} else if (!selected) {
				boundSupport.firePropertyChange("Change on peripheral selection", "", "2" + newValue);
			}
		}
	}

	/**
	 * Checks the first mode and unchecks the others, as enableAllIpNodes does, or checks a plain
	 * node.
	 */
	private void importTopPeripheralOrPeripheralMode(Treenode node) {
		if (node.getType().equalsIgnoreCase("peripher_withmodes")) {
			int nodeChildCount = node.getChildCount();
			for (int index = 0; index < nodeChildCount; index++) {
				Treenode child = (Treenode) node.getChildAt(index);
				boolean enableIpMode = (index == 0);
				importDownPeripheralOrPeripheralMode(child, enableIpMode);
			}
		} else {
			importDownPeripheralOrPeripheralMode(node, true);
		}
	}

	// ##########################################
	// ########### TreeView build ###############
	// ##########################################

	/**
	 * Build the tree based on the loaded PCC.
	 */
	private void buildPeripheralTree() {
		// The parent is read before the tree is added; when the panel sits in a JViewport, the
		// viewport's preferred width becomes the wider of its visible and the panel's preferred
		// width, keeping the visible height. Example: visible 200 wide, panel prefers 350, so the
		// viewport prefers 350 by its current height.
		Container container = this.getParent();
		if (rootNode != null) {
			// The new PeripheralTree fills the shared rootNode, so the old children must be
			// removed first or they would stay mixed in.
			rootNode.removeAllChildren();
		}
		peripheralTree = new PeripheralTree(PeripheralContainerTreeView.this, pccPeripheralsList);

		setLayout(new BorderLayout());
		add(peripheralTree, BorderLayout.CENTER);
		if (container instanceof JViewport) {
			Dimension dim = getPreferredSize();
			JViewport vp = (JViewport) container;
			Rectangle rect = vp.getVisibleRect();
			if (rect.width < dim.width) {
				vp.setPreferredSize(new Dimension(dim.width, rect.height));
			} else {
				vp.setPreferredSize(new Dimension(rect.width, rect.height));
			}
		}
		// Registered here and removed in clearPeriph, so each built tree has one resize listener.
		addComponentListener(this);
		if (powerInfo.getSeries().equals("STM32MP1")) {
			setEditable(false);
		}

	}

	// ##########################################
	// ########### Component listener ###########
	// ##########################################
	@Override
	public void componentResized(ComponentEvent event) {
		// Lays the rows out again after a resize; peripheralTree is non-null here because the
		// listener is registered only while a tree exists.
		peripheralTree.updateUI();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	// ##########################################
	// ########### Tree View Class ##############
	// ##########################################

	public class PeripheralTree extends JTree implements MouseMotionListener {

		private static final long serialVersionUID = 5373336088293862762L;

		/**
		 * Panel that receives consumption updates through propagateUpdateConso.
		 */
		private PeripheralContainerTreeView treeViewPanel;
		/**
		 * Kept in a field so setExpandListener(false) removes the same instance it added.
		 */
		private TreeviewNodeExpend treeExpansionListener = new TreeviewNodeExpend();
		/**
		 * Domain nodes exist only for the H7 layout; addH7PeripheralToDomainNode, which fills
		 * them, is reached only there.
		 */
		private Treenode domain3Node;
		private Treenode domain2Node;
		private Treenode domain1Node;

		/**
		 * Peripheral Tree.
		 * 
		 * @param root the root tree node
		 */
		public PeripheralTree(TreeNode root) {
			// Plain JTree over the given root, with none of the setup the other constructor does.
			super(root);
		}

		/**
		 * Peripheral Tree.
		 * 
		 * @param parent  the parent peripheral panel
		 * @param pccPeripheralsList the peripherals list
		 */
		public PeripheralTree(PeripheralContainerTreeView parent, List<String> pccPeripheralsList) {
			super();
			boolean firstMode = true;
			Treenode peripheralNode = null;
			String peripheralName;
			String currentPeriphName = "";

			treeViewPanel = parent;
			// Sorts the caller's list, which is the panel's pccPeripheralsList, so later reads see
			// it sorted; sorting also keeps each IP's mode entries adjacent, which the grouping
			// loop needs. moveTIMxy's result is kept in the local parameter only.
			Collections.sort(pccPeripheralsList);
			pccPeripheralsList = SharedServices.moveTIMxy(pccPeripheralsList);
			String domain1Name = "";
			String domain2Name = "";
			String domain3Name = "";
			// Three domain labels are added on H7; tiny H7 names them CDomain, N/A and SRDomain,
			// the second staying a placeholder that setH7IpsInDomain skips.
			if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
				Traces.debugTrace("[PeripheralContainerTreeView.PeripheralTree/PeripheralTree] xxxxxxxxxxxxxxxxxx");
				if (PowerInfo.getPowerInfo().isTinyH7Mcu()) {
					domain1Name = "CDomain";
					domain2Name = "N/A";
					domain3Name = "SRDomain";
				} else {
					domain1Name = PowerMsg.get().DOMAIN + "1";
					domain2Name = PowerMsg.get().DOMAIN + "2";
					domain3Name = PowerMsg.get().DOMAIN + "3";
				}
				domain1Node = new Treenode("label", domain1Name);
				domain2Node = new Treenode("label", domain2Name);
				domain3Node = new Treenode("label", domain3Name);
				domain1Node.setEditable(false);
				domain2Node.setEditable(false);
				domain3Node.setEditable(false);
				rootNode.add(domain1Node);
				rootNode.add(domain2Node);
				rootNode.add(domain3Node);

			}

			// Consecutive "IP:mode" entries with the same IP name share one parent: firstMode is
			// raised when the name changes or after a plain entry, and only then is a parent
			// created. Example: "ADC1:Scan", "ADC1:Single", "CRC" yields ADC1 with two mode
			// children, then a plain CRC node.
			for (String currentPeripheral : pccPeripheralsList) {
				String previousPeriphName = currentPeriphName;
				currentPeriphName = peripheralService.getPeripheralName(currentPeripheral);

				if (!currentPeriphName.equals(previousPeriphName) && !currentPeriphName.isEmpty()) {
					firstMode = true;
				}

				setBackground(PeripheralContainerTreeView.COLOR_PERIPH_BACKGROUND);

				int index = currentPeripheral.indexOf(":");
				boolean ipWithMode = (index > -1);
				if (ipWithMode) {
					peripheralName = currentPeripheral.substring(0, index);
					String modeName = currentPeripheral.substring(index + 1, currentPeripheral.length());

					if (firstMode) {
						peripheralNode = new Treenode("peripher_withmodes", peripheralName);
					}
					Treenode childNode = new Treenode("peripher", modeName);
					childNode.setParentNode(peripheralNode);
					childNode.setEditable(true);

					// On H7 a mode's checkbox color comes from its IP: COMP, VREF and RTC use the
					// third domain's name, all others the second's.
					if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
						if (currentPeriphName.contains("COMP") || currentPeriphName.contains("VREF") || currentPeriphName.contains("RTC")) {
							childNode.setCheckboxColor(domain3Name);
						} else {
							childNode.setCheckboxColor(domain2Name);
						}
					}

					peripheralNode.add(childNode);

					if (firstMode) {
						if (!powerInfo.isH7OrMp1Mcu() || !powerInfo.getSeries().equals("STM32H7")) {
							rootNode.add(peripheralNode);
						}
						firstMode = false;
					}
					// Called once per mode entry with the same parent; each call makes the parent
					// and its modes non-editable and files the parent by its bus.
					if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
						addH7PeripheralToDomainNode(peripheralNode, ipWithMode);
					}
				} else {
					firstMode = true;
					peripheralName = currentPeripheral;
					peripheralNode = new Treenode("peripher", peripheralName);
					// Bridge nodes are non-editable, so mouse clicks ignore them; their state is
					// set by enableDisableH7Bridge and the bulk setters.
					if (peripheralService.isABridge(currentPeripheral)) {
						peripheralNode.setEditable(false);
					} else {
						peripheralNode.setEditable(true);
					}
					if (powerInfo.isH7OrMp1Mcu() && powerInfo.getSeries().equals("STM32H7")) {
						addH7PeripheralToDomainNode(peripheralNode, ipWithMode);
					} else {
						rootNode.add(peripheralNode);
					}
				}

				// For a mode entry the parent node's color is the one tested.
				if (!currentPeriphName.isEmpty() 
						&& peripheralNode.getCheckBoxColor().equals(Constant.PINOUT_IP_SELECTED_GREEN_COLOR)) {
					greenPeripherals.add(currentPeriphName);
				}
			}

			// The model wraps the shared rootNode. The renderer must be set before the editor,
			// whose constructor reads it.
			setModel(new DefaultTreeModel(rootNode));
			setCellRenderer(new PeripheralTreeRender());
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			setCellEditor(new PeripherNodeEditor(this));
			setEditable(true);
			putClientProperty("JTree.lineStyle", "Angled");
			addMouseListener(new NodeSelectionListener(this));
			addMouseMotionListener(this);

			// rowCount is read once, then expandAll opens every level recursively; the expansion
			// listener is attached by then, so each expansion it causes queues an updateUI.
			for (int rowIndex = 0, rowCount = getRowCount(); rowIndex < rowCount; rowIndex++) {
				expandRow(rowIndex);
			}
			setExpandListener(true);
			setRowHeight(STGuiConst.resizeInt(20.0));

			expandAll(this, new TreePath(rootNode));

		}

		/**
		 * Depth-first: children are expanded before the parent path itself.
		 */
		private void expandAll(JTree tree, TreePath parent) {
			TreeNode node = (TreeNode) parent.getLastPathComponent();
			if (node.getChildCount() >= 0) {
				Enumeration<?> e = node.children();
				while (e.hasMoreElements()) {
					TreeNode n = (TreeNode) e.nextElement();
					TreePath path = parent.pathByAddingChild(n);
					expandAll(tree, path);
				}
			}
			tree.expandPath(parent);

		}

		/**
		 * Files an H7 IP under a domain by the bus from getPeripheralPrescaler, read with one
		 * trailing "*" dropped: AHB3/APB3 go to domain 1; AHB1, AHB2, APB1 and APB2 to domain 2,
		 * or domain 1 on tiny H7; AHB4/APB4 to domain 3; any other bus leaves the node directly
		 * under the root. The node and its modes become non-editable until setH7IpsInDomain
		 * enables them.
		 */
		private void addH7PeripheralToDomainNode(Treenode nodeToAdd, boolean nodeWithMode) {
			String peripheralName = nodeToAdd.getElement();
			if (peripheralName.endsWith("*")) {
				peripheralName = peripheralName.substring(0, peripheralName.length() - 1);
			}
			String peripheralPrescaler = powerInfo.getPeripheralList().getPeripheralPrescaler(peripheralName);
			if (!nodeWithMode) {
				nodeToAdd.setEditable(false);
			} else {
				Treenode ipMode;
				nodeToAdd.setEditable(false);
				for (Enumeration<?> ipModes = nodeToAdd.children(); ipModes.hasMoreElements();) {
					ipMode = (Treenode) ipModes.nextElement();
					ipMode.setEditable(false);
				}
			}
			String domainName = "";

			switch (peripheralPrescaler) {
			case "AHB3":
			case "APB3":
				// Only plain IP nodes get a domain checkbox color here; mode nodes were colored
				// while they were created.
				if (!nodeToAdd.getType().equalsIgnoreCase("peripher_withmodes")) {
					if (powerInfo.isTinyH7Mcu()) {
						domainName = "CDomain";
					} else {
						domainName = "Domain1";
					}

					nodeToAdd.setCheckboxColor(domainName);

					if (nodeWithMode) {
						Treenode childNode = (Treenode) nodeToAdd.getLastChild();
						childNode.setCheckboxColor(domainName);
					}
				}
				domain1Node.add(nodeToAdd);
				break;
			case "AHB2":
			case "AHB1":
			case "APB2":
			case "APB1":
				if (!nodeToAdd.getType().equalsIgnoreCase("peripher_withmodes")) {
					if (powerInfo.isTinyH7Mcu()) {
						domainName = "CDomain";
					} else {
						domainName = "Domain2";
					}
					nodeToAdd.setCheckboxColor(domainName);

					if (nodeWithMode) {
						Treenode childNode = (Treenode) nodeToAdd.getLastChild();
						childNode.setCheckboxColor(domainName);
					}
				}
				if (powerInfo.isTinyH7Mcu()) {
					domain1Node.add(nodeToAdd);
				} else {
					domain2Node.add(nodeToAdd);
				}
				break;
			case "AHB4":
			case "APB4":
				if (!nodeToAdd.getType().equalsIgnoreCase("peripher_withmodes")) {
					if (powerInfo.isTinyH7Mcu()) {
						domainName = "SRDomain";
					} else {
						domainName = "Domain3";
					}
					nodeToAdd.setCheckboxColor(domainName);

					if (nodeWithMode) {
						Treenode childNode = (Treenode) nodeToAdd.getLastChild();
						childNode.setCheckboxColor(domainName);
					}
				}
				domain3Node.add(nodeToAdd);
				break;

			default:
				rootNode.add(nodeToAdd);
			}
		}

		/**
		 * The bridge name is "Bridge_" plus the IP's bus, e.g. APB1 gives "Bridge_APB1"; the
		 * node's name is used as it is, star included.
		 */
		String getBridgeOfH7IP(Treenode node) {
			String peripheralName = node.getElement();
			String peripheralPrescaler = powerInfo.getPeripheralList().getPeripheralPrescaler(peripheralName);
			return "Bridge_" + peripheralPrescaler;
		}

		/**
		 * Lets mouse handling reach the panel's sendUpdateConso.
		 */
		public void propagateUpdateConso(boolean isSelected, String peripheralName) {
			treeViewPanel.sendUpdateConso(isSelected, peripheralName);
		}

		/**
		 * Clean up: remove the tree expansion listener
		 */
		public void cleanUp() {
			Treenode rootnode = (Treenode) getModel().getRoot();

			if (rootnode.getChildCount() > 0) {
				for (Enumeration<?> enumeration = rootnode.children(); enumeration.hasMoreElements();) {
					enumeration.nextElement();
				}
			}
			// Detaching matters because the listener's callback calls updateUI on the panel's
			// peripheralTree field, which clearPeriph sets to null right after this call.
			setExpandListener(false);
		}

		/**
		 * Enable actions.
		 * 
		 * @param bSet unused
		 */
		public void enableActions(boolean bSet) {
			Treenode rootnode = (Treenode) getModel().getRoot();

			if (rootnode.getChildCount() > 0) {
				for (Enumeration<?> enumeration = rootnode.children(); enumeration.hasMoreElements();) {
					enumeration.nextElement();
				}
			}
		}

		private void setExpandListener(boolean status) {
			if (status) {
				addTreeExpansionListener(treeExpansionListener);
			} else {
				removeTreeExpansionListener(treeExpansionListener);
			}
		}

		/**
		 * isSelected is the state the click moves the node to, the inverse of its current one.
		 * latestIpSelected records the clicked IP, the parent for a mode, so bridge checks skip
		 * it.
		 */
		void onMouseReleased(Treenode node) {
			boolean isSelected;
			String parentIp = "";
			String nodeName = node.getElement();
			isSelected = !node.isSelected();

			if (node.isMode()) {
				parentIp = node.getParentNode().getElement();
				latestIpSelected = parentIp;
			} else {
				if (!nodeName.contains("Bridge_")) {
					latestIpSelected = nodeName;
				}
			}
			// Clicking SPIx or I2Sx unchecks its twin with the same suffix, e.g. "SPI2" unchecks
			// "I2S2"; only the root's direct children are searched, and names containing both
			// strings are skipped by the exclusive or.
			if (!node.isMode()) {
				// ##### uncheck the matching SPI/I2S IP #####
				if (nodeName.contains("SPI") ^ nodeName.contains("I2S")) {
					String i2sOrSpiNb = nodeName.substring(3);
					String ipToCheck;
					if (nodeName.contains("I2S")) {
						ipToCheck = "SPI".concat(i2sOrSpiNb);
					} else {
						ipToCheck = "I2S".concat(i2sOrSpiNb);
					}
					int rootChildCount = rootNode.getChildCount();
					for (int childIndex = 0; childIndex < rootChildCount; childIndex++) {
						Treenode excludedNode = (Treenode) rootNode.getChildAt(childIndex);
						if (excludedNode.getElement().contentEquals(ipToCheck)) {
							if (excludedNode.isSelected()) {
								excludedNode.setSelected(false);
							}
						}
					}
				}
			}
			// always uncheck all modes of an IP when one mode is checked
			if (isSelected && node.isMode()) {
				// The clicked mode is among the children cleared here.
				TreeNode parentNode = node.getParentNode();
				int parentChildCount = parentNode.getChildCount();
				for (int childIndex = 0; childIndex < parentChildCount; childIndex++) {
					Treenode child = (Treenode) parentNode.getChildAt(childIndex);
					child.setSelected(false);
				}
			}

			updateUI();

			// Only leaf nodes report consumption, so clicking an IP-with-modes parent fires
			// nothing. Example: checking USART1 when the clock configuration does not use it fires
			// "1USART1" through sendUpdateConso; if the clock uses it, "3USART1" is fired
			// directly.
			if (node.getChildCount() == 0) {
				if (!node.isMode()) {
					if (!SharedServices.checkIpInClockConfig(nodeName,
							(String) powerInfo.getCurrentFieldValue("MODE"), powerInfo.getCurrentClockConfig())) {
						// 0 for unselect or 1 for select.
						propagateUpdateConso(isSelected, nodeName);
					} else {
						// IP used in the selected clock: 3 if select or 2 if unselect
						if (isSelected) {
							boundSupport.firePropertyChange("Change on peripheral selection", "", "3" + nodeName);
						} else {
							boundSupport.firePropertyChange("Change on peripheral selection", "", "2" + nodeName);
						}
					}
				} else {

					// Modes are checked against the clock configuration by their parent's name but
					// reported as "parent:mode".
					if (!SharedServices.checkIpInClockConfig(parentIp,
							(String) powerInfo.getCurrentFieldValue("MODE"), powerInfo.getCurrentClockConfig())) {
						// 0 for unselect or 1 for select.
						propagateUpdateConso(isSelected, parentIp + ":" + nodeName);
					} else {
						// IP used in the selected clock: 3 if select or 2 if unselect
						if (isSelected) {
							boundSupport.firePropertyChange("Change on peripheral selection", "", "3" + parentIp + ":" + nodeName);
						} else {
							boundSupport.firePropertyChange("Change on peripheral selection", "", "2" + parentIp + ":" + nodeName);
						}
					}


				}
			}
		}

		/**
		 * Records the path under the press and, on release, acts only when the release lands on
		 * that same TreePath object, so a press-drag-release across rows toggles nothing; clicks
		 * outside rows and on non-editable nodes are ignored.
		 */
		class NodeSelectionListener extends MouseAdapter {
			PeripheralTree tree;

			NodeSelectionListener(PeripheralTree tree) {
				this.tree = tree;
			}

			private TreePath initPath;

			@Override
			public void mouseReleased(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				int row = tree.getRowForLocation(x, y);
				TreePath path = tree.getPathForRow(row);
				if (initPath != null && path != initPath)
					return;
				if (path != null) {
					Treenode node = (Treenode) path.getLastPathComponent();
					if (!node.isEditable())
						return;
					onMouseReleased(node);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				int row = tree.getRowForLocation(x, y);
				initPath = tree.getPathForRow(row);
			}
		}

		class TreeviewNodeExpend implements TreeExpansionListener {

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				// Deferred with invokeLater so the refresh runs after the expansion has been
				// handled; it refreshes the panel's current peripheralTree.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						peripheralTree.updateUI();
					}
				});
			}
		}

		/**
		 * Editing shows the renderer's component with focus set, so the edited cell looks like the
		 * rendered checkbox; getCellEditorValue returns the label for label nodes and the editor
		 * itself otherwise.
		 */
		class PeripherNodeEditor extends AbstractCellEditor implements TreeCellEditor {

			private static final long serialVersionUID = -6900861219389477971L;

			PeripheralTreeRender renderer;
			PeripheralTree tree;

			public PeripherNodeEditor(PeripheralTree tree) {
				super();
				this.tree = tree;
				renderer = (PeripheralTreeRender) tree.getCellRenderer();
			}

			@Override
			public Object getCellEditorValue() {
				if (renderer.getNode().getType().compareTo("label") == 0)
					return renderer.getLabel();
				return this;
			}

			@Override
			public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {

				return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, true);
			}
		}

		@Override
		public void mouseDragged(MouseEvent event) {
		}

		@Override
		public void mouseMoved(MouseEvent event) {
			// Tooltips are built only for "peripher" nodes, plain IPs and modes, with modes named
			// "parent:mode"; moving off every row clears the tooltip, while hovering an
			// IP-with-modes parent keeps the previous one.
			int x = event.getX();
			int y = event.getY();
			int row = getRowForLocation(x, y);
			if (row != -1) {
				TreePath path = getPathForRow(row);

				Treenode node = (Treenode) path.getLastPathComponent();
				if (node.getType().compareTo("peripher") == 0) {
					String toolTip;
					String nodeName = node.getElement();
					if (node.isMode()) {
						String parentName = node.getParentNode().getElement();
						toolTip = buildToolTip(parentName + ":" + nodeName);
					} else {
						toolTip = buildToolTip(nodeName);
					}

					if (!toolTip.isEmpty()) {
						setToolTipText(toolTip);
					}
					updateUI();
				}
			} else {
				setToolTipText(null);
			}
		}

	}

	/**
	 * Builds HTML text: the name, then, only when total consumption is positive, its value and how
	 * it splits: analog-only shows the IP's type label, digital-only shows Digital, and both show
	 * each value. The bus and any maximum frequency follow. A starred name replaces everything
	 * with plain text, e.g. "ADC1*" becomes "ADC1 : " plus the warning.
	 */
	private String buildToolTip(String peripheralName) {
		StringBuilder toolTip = new StringBuilder();
		float peripheralConsumption = powerInfo.getTotalConsumption(peripheralName);
		float globalConsumption = powerInfo.getAnalogConsumption(peripheralName);
		float consuptionByMHz = powerInfo.getDigitalConsumption(peripheralName);

		toolTip.append("<html>").append(peripheralName);
		if (peripheralConsumption > 0 ) {
			String peripheralType = powerInfo.getPeripheralType(peripheralName);
			String globalConsumptionWithUnit = ConversionUnit.consumptionStringConversionHighPrecision(globalConsumption);
			String consuptionByMHzWithUnit = ConversionUnit.consumptionStringConversionHighPrecision(consuptionByMHz);
			String consoWithUnit = ConversionUnit.consumptionStringConversionHighPrecision(peripheralConsumption);
			
			toolTip.append(" : ").append(consoWithUnit);
			if (globalConsumption > 0 && consuptionByMHz == 0) {
				if (peripheralType.equalsIgnoreCase("digital")) {
					toolTip.append(" (").append(PowerMsg.get().DIGITAL).append(") ");
				} else {
					toolTip.append(" (").append(PowerMsg.get().ANALOG).append(") ");
				}
			} else if (globalConsumption == 0 && consuptionByMHz > 0) {
				toolTip.append(" (").append(PowerMsg.get().DIGITAL).append(")");
			} else if (globalConsumption > 0 && consuptionByMHz > 0) {
				toolTip.append(" (").append(PowerMsg.get().ANALOG).append(
						": ").append(globalConsumptionWithUnit).append(", ").append(PowerMsg.get().DIGITAL)
				.append(": ").append(consuptionByMHzWithUnit).append(") ");
			}
		}
		toolTip.append(" / ").append(powerInfo.getPeripheralList().getPeripheralPrescaler(peripheralName)).append("<br />");
		Float maxFreq = powerInfo.getPeripheralList().getPeripheralMaxFreq(peripheralName);
		if (maxFreq != null) {
			toolTip.append(PowerMsg.get().MAX_FREQ_ALLOWED_TOOLTIP).append(maxFreq).append("MHz").append("<br />");
		}
		toolTip.append("</html>");
		if (peripheralName.contains("*")) {
			String peripheralNameWithoutStar = peripheralName.replace("*", "");
			toolTip = new StringBuilder().append(peripheralNameWithoutStar).append(" : ").append(PowerMsg.get().CONSO_BLUE_WARNING_TOOLTIP);
		}
		return toolTip.toString();
	}

	/**
	 * Direct children of the root, or an empty list without a root: on H7 the three domain labels
	 * plus any IP whose bus matched no domain, elsewhere the IPs themselves.
	 */
	public List<Treenode> getRootNodes() {
		List<Treenode> rootNodes = new ArrayList<>();
		if (rootNode != null) {
			int nodeChildCount = rootNode.getChildCount();
			for (int i = 0; i < nodeChildCount; i++) {
				rootNodes.add((Treenode) rootNode.getChildAt(i));
			}
		}
		return rootNodes;
	}

	/**
	 * Returns the live list, unlike getPccPeripheralsList, so callers see later changes and can
	 * alter it.
	 */
	public List<String> getEnabledPinoutIPs() {
		return usedPeripheralsInPinout;
	}

	/**
	 * Part after the first colon: "ADC1:Single" gives "Single", a name without a colon gives "".
	 * Only the second part is kept, so "A:B:C" gives "B".
	 */
	private String getIpMode(String fullIpName) {
		String ipMode = "";
		if (fullIpName.contains(":")) {
			String[] fullIpNameWithMode = fullIpName.split(":");
			ipMode = fullIpNameWithMode[1];
		}
		return ipMode;
	}

	/**
	 * Searches the children of each root child: a name with mode returns the matching mode node
	 * under an IP with modes, a plain name returns a plain node; the first match wins and null is
	 * returned when nothing matches.
	 */
	public Treenode getH7IpTreeNode(String fullIpName) {
		String ipName = peripheralService.getPeripheralName(fullIpName);
		String ipMode = getIpMode(fullIpName);

		for (Treenode domains : getRootNodes()) {
			for (Enumeration<?> children = domains.children(); children.hasMoreElements();) {
				Treenode ipNode = (Treenode) children.nextElement();
				String ipNodeValue = ipNode.getElement();
				if (ipNode.getType().equalsIgnoreCase("peripher_withmodes")) {
					int nodeChildCount = ipNode.getChildCount();
					for (int modeNodeIndex = 0; modeNodeIndex < nodeChildCount; modeNodeIndex++) {
						Treenode ipModeNode = (Treenode) ipNode.getChildAt(modeNodeIndex);
						if (ipModeNode.getElement().equals(ipMode) && ipNodeValue.equals(ipName)) {
							return ipModeNode;
						}
					}
				} else {
					if (ipNodeValue.equals(ipName)) {
						return ipNode;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Live set, filled while trees are built.
	 */
	public Set<String> getGreenPeripherals() {
		return greenPeripherals;
	}

}
