package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the PCC peripheral tree. Its type is Constant.LABEL_NODE (root and domain titles),
 * PERIPHER_NODE (a peripheral or a peripheral mode, with a check box) or
 * PERIPHER_WITH_MODES_NODE (a peripheral whose children are its modes). The user object of every
 * node is its check box.
 */
public class Treenode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String type;
	private String element;
	private JCheckBox checkBox;
	private boolean editable;
	/** The peripheral of a mode node, null for any other node */
	private Treenode parentNode;
	private Color checkBoxColor;

	/**
	 * Peripherals used in the pinout are shown in the pinout green color, every other node in
	 * black.
	 * 
	 * @param type the node type
	 * @param element the peripheral name, mode name or title shown by the node
	 */
	public Treenode(String type, String element) {
		super();
		this.type = type;
		this.element = element;
		checkBox = new JCheckBox(element);
		setUserObject(checkBox);
		editable = true;
		checkBoxColor = GraphicalSetting.getLabelBlackColor();
		if (!type.equals(Constant.LABEL_NODE)
				&& new PeripheralService().isPeripheralOrGpioUsedInPinout(element.replace("*", ""))) {
			checkBoxColor = Constant.PINOUT_IP_SELECTED_GREEN_COLOR;
		}
	}

	public String getType() {
		return type;
	}

	public String getElement() {
		return element;
	}

	public boolean isSelected() {
		return checkBox.isSelected();
	}

	/**
	 * Only an editable node changes its selection; the check box itself can still be set
	 * directly.
	 */
	public void setSelected(boolean selected) {
		if (editable) {
			checkBox.setSelected(selected);
		}
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * A non-editable node ignores clicks and is drawn disabled.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Treenode getParentNode() {
		return parentNode;
	}

	/**
	 * @param parentNode the peripheral node of this mode node
	 */
	public void setParentNode(Treenode parentNode) {
		this.parentNode = parentNode;
	}

	/**
	 * @return true for a mode node, i.e. a node with a peripheral parent
	 */
	public boolean isMode() {
		return parentNode != null;
	}

	public Color getCheckBoxColor() {
		return checkBoxColor;
	}

	/**
	 * Sets the color of the domain the node belongs to: "Domain1"/"CDomain", "Domain2" or
	 * "Domain3"/"SRDomain". Any other name keeps the current color.
	 */
	public void setCheckboxColor(String domainName) {
		if (domainName.startsWith("CD") || domainName.endsWith("1")) {
			checkBoxColor = Constant.DOMAIN1_COLOR;
		} else if (domainName.endsWith("2")) {
			checkBoxColor = Constant.DOMAIN2_COLOR;
		} else if (domainName.startsWith("SRD") || domainName.endsWith("3")) {
			checkBoxColor = Constant.DOMAIN3_COLOR;
		}
	}
}
