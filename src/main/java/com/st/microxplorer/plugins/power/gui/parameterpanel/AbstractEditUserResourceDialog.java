package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.Constant;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal form to add or edit a user power resource (battery, SMPS): a name field, then a
 * labelled field for each other value, with OK / Cancel. The subclass constructor shows the
 * window; once it returns, isAddFlag() tells whether the values were confirmed with OK.
 */
abstract class AbstractEditUserResourceDialog extends JDialog {

	private static final long serialVersionUID = -1874300658417398826L;

	private final Frame frame;

	private final JTextField nameField;
	private final String[] labels;
	private final JTextField[] fields;
	private final int numberCount;

	private boolean addFlag = false;

	/**
	 * @param values the name then the other values, shown with their toString()
	 * @param numberCount how many fields after the name must be numbers
	 * @param labels the labels of the fields after the name, numbers[i] of keepValues() being
	 *     read from field i
	 */
	AbstractEditUserResourceDialog(Frame frame, String title, List<Object> values,
			int numberCount, String... labels) {
		super(frame, title, true);
		this.frame = frame;
		this.numberCount = numberCount;
		this.labels = labels;

		nameField = new JTextField(values.get(0).toString(), 15);
		fields = new JTextField[labels.length];
		JPanel fieldsPanel = new JPanel(new GridLayout(labels.length + 1, 2, 5, 5));
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		fieldsPanel.add(new JLabel("Name"));
		fieldsPanel.add(nameField);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(values.get(i + 1).toString());
			fieldsPanel.add(new JLabel(labels[i]));
			fieldsPanel.add(fields[i]);
		}

		JButton okButton = new JButton(PowerMsg.get().OK_BUTTON);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		JButton cancelButton = new JButton(PowerMsg.get().CANCEL_BUTTON);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		setLayout(new BorderLayout());
		add(fieldsPanel, BorderLayout.CENTER);
		add(buttonsPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setIconImage(Constant.ICON_IMAGE);
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Closes the window when the name is not empty (an empty name reads as "no resource" in the
	 * project properties), the first numberCount fields after it are numbers and keepValues()
	 * accepts them; otherwise warns about the first wrong field and stays open.
	 */
	private void onOk() {
		String name = nameField.getText().trim();
		if (name.isEmpty()) {
			showInvalidValue("Name", name, "");
			return;
		}
		Float[] numbers = new Float[numberCount];
		for (int i = 0; i < numberCount; i++) {
			try {
				numbers[i] = Float.valueOf(fields[i].getText().trim());
			} catch (NumberFormatException e) {
				showInvalidValue(i, "");
				return;
			}
		}
		if (keepValues(name, numbers)) {
			addFlag = true;
			dispose();
		}
	}

	/**
	 * Keeps the checked name and numbers and the other fields.
	 *
	 * @return false, after a warning, when a field is wrong
	 */
	abstract boolean keepValues(String name, Float[] numbers);

	/**
	 * @return the text of the field at index (0 is the first after the name)
	 */
	String getFieldText(int index) {
		return fields[index].getText();
	}

	/**
	 * Warns that the field at index (0 is the first after the name) is wrong; allowedValues
	 * follows the message.
	 */
	void showInvalidValue(int index, String allowedValues) {
		showInvalidValue(labels[index], fields[index].getText(), allowedValues);
	}

	private void showInvalidValue(String label, String value, String allowedValues) {
		GuiUtils.showOptionDialog(
				frame,
				label + " : " + value + "\n" + PowerMsg.get().INVALID_VALUE_MESSAGE + allowedValues,
				PowerMsg.get().WARNING,
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				Constant.ICON_IMAGE);
	}

	boolean isAddFlag() {
		return addFlag;
	}
}
