package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Cell renderer of the PCC peripheral tree, also used by its cell editor: a peripheral node is
 * drawn with its own check box, any other node with a label. The last node drawn and the label are
 * kept for the editor.
 */
public class PeripheralTreeRender implements TreeCellRenderer {

	private JLabel label = GraphicalSetting.createPlainFontLabel("");
	private Treenode node;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		node = (Treenode) value;
		if (node.getType().equals(Constant.PERIPHER_NODE)) {
			JCheckBox checkBox = (JCheckBox) node.getUserObject();
			GraphicalSetting.setPlainFont(checkBox);
			checkBox.setForeground(node.getCheckBoxColor());
			checkBox.setBackground(tree.getBackground());
			// A non-editable node is drawn disabled.
			checkBox.setEnabled(node.isEditable());
			return checkBox;
		}
		label.setText(node.getElement());
		label.setForeground(node.getCheckBoxColor());
		return label;
	}

	/**
	 * @return the last node drawn
	 */
	public Treenode getNode() {
		return node;
	}

	/**
	 * @return the label used to draw label and peripheral-with-modes nodes
	 */
	public JLabel getLabel() {
		return label;
	}
}
