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
 * Modal form to add or edit a user battery. The window is shown by the constructor; once it
 * returns, isAddFlag() tells whether the values were confirmed with OK and the getters give them.
 */
class EditUserBatteryDialog extends JDialog {

	private static final long serialVersionUID = -6412083380148436525L;

	private final Frame frame;

	private final JTextField nameField;
	private final JTextField capacityField;
	private final JTextField selfDischargeField;
	private final JTextField nominalVoltageField;
	private final JTextField maxContCurrentField;
	private final JTextField maxPulseCurrentField;

	private final String capacityLabel = PowerMsg.get().CAPACITY + " (mAh)";
	private final String selfDischargeLabel = PowerMsg.get().SELF_DISCHARGE + " ("
			+ PowerMsg.get().PERCENT_PER_MONTH_UNIT + ")";
	private final String nominalVoltageLabel = PowerMsg.get().NOMINAL_VOLTAGE + " (V)";
	private final String maxContCurrentLabel = PowerMsg.get().MAX_CONT + " (mA)";
	private final String maxPulseCurrentLabel = PowerMsg.get().MAX_PULSE + " (mA)";

	private boolean addFlag = false;
	private String batteryName;
	private Float batteryCapacity;
	private Float batterySelfDischarge;
	private Float batteryNominalVoltage;
	private Float batteryMaxContCurrent;
	private Float batteryMaxPulseCurrent;

	/**
	 * @param values name, capacity, self discharge, nominal voltage, max continuous current and
	 *     max pulse current, shown with their toString()
	 */
	EditUserBatteryDialog(Frame frame, String title, List<Object> values) {
		super(frame, title, true);
		this.frame = frame;

		nameField = new JTextField(values.get(0).toString(), 15);
		capacityField = new JTextField(values.get(1).toString());
		selfDischargeField = new JTextField(values.get(2).toString());
		nominalVoltageField = new JTextField(values.get(3).toString());
		maxContCurrentField = new JTextField(values.get(4).toString());
		maxPulseCurrentField = new JTextField(values.get(5).toString());

		JPanel fieldsPanel = new JPanel(new GridLayout(6, 2, 5, 5));
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		fieldsPanel.add(new JLabel("Name"));
		fieldsPanel.add(nameField);
		fieldsPanel.add(new JLabel(capacityLabel));
		fieldsPanel.add(capacityField);
		fieldsPanel.add(new JLabel(selfDischargeLabel));
		fieldsPanel.add(selfDischargeField);
		fieldsPanel.add(new JLabel(nominalVoltageLabel));
		fieldsPanel.add(nominalVoltageField);
		fieldsPanel.add(new JLabel(maxContCurrentLabel));
		fieldsPanel.add(maxContCurrentField);
		fieldsPanel.add(new JLabel(maxPulseCurrentLabel));
		fieldsPanel.add(maxPulseCurrentField);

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
		setVisible(true);
	}

	/**
	 * Keeps the values and closes the window when the name is not empty (an empty name reads as
	 * "no battery" in the project properties) and every other field is a number; otherwise warns
	 * about the first wrong field and stays open.
	 */
	private void onOk() {
		String name = nameField.getText().trim();
		if (name.isEmpty()) {
			showInvalidValue("Name", name);
			return;
		}
		JTextField[] fields = {capacityField, selfDischargeField, nominalVoltageField,
				maxContCurrentField, maxPulseCurrentField};
		String[] labels = {capacityLabel, selfDischargeLabel, nominalVoltageLabel,
				maxContCurrentLabel, maxPulseCurrentLabel};
		Float[] numbers = new Float[fields.length];
		for (int i = 0; i < fields.length; i++) {
			try {
				numbers[i] = Float.valueOf(fields[i].getText().trim());
			} catch (NumberFormatException e) {
				showInvalidValue(labels[i], fields[i].getText());
				return;
			}
		}
		batteryName = name;
		batteryCapacity = numbers[0];
		batterySelfDischarge = numbers[1];
		batteryNominalVoltage = numbers[2];
		batteryMaxContCurrent = numbers[3];
		batteryMaxPulseCurrent = numbers[4];
		addFlag = true;
		dispose();
	}

	private void showInvalidValue(String label, String value) {
		GuiUtils.showOptionDialog(
				frame,
				label + " : " + value + "\n" + PowerMsg.get().INVALID_VALUE_MESSAGE,
				PowerMsg.get().WARNING,
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				Constant.ICON_IMAGE);
	}

	boolean isAddFlag() {
		return addFlag;
	}

	String getBatteryName() {
		return batteryName;
	}

	Float getBatteryCapacity() {
		return batteryCapacity;
	}

	Float getBatterySelfDischarge() {
		return batterySelfDischarge;
	}

	Float getBatteryNominalVoltage() {
		return batteryNominalVoltage;
	}

	Float getBatteryMaxContCurrent() {
		return batteryMaxContCurrent;
	}

	Float getBatteryMaxPulseCurrent() {
		return batteryMaxPulseCurrent;
	}
}
