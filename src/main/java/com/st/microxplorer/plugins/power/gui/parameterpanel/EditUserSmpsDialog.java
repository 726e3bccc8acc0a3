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
 * Modal form to add or edit a user SMPS, the SMPS counterpart of EditUserBatteryDialog. The
 * window is shown by the constructor; once it returns, isAddFlag() tells whether the values were
 * confirmed with OK and the getters give them.
 */
class EditUserSmpsDialog extends JDialog {

	private static final long serialVersionUID = 7160954206328591407L;

	private final Frame frame;

	private final JTextField nameField;
	private final JTextField vinField;
	private final JTextField offCurrField;
	private final JTextField qCurrField;
	private final JTextField voutField;
	private final JTextField effField;
	private final JTextField typeField;

	private final String vinLabel = PowerMsg.get().VIN_WITHOUT_HTML + " (V)";
	private final String offCurrLabel = PowerMsg.get().OFFCURR + " (nA)";
	private final String qCurrLabel = PowerMsg.get().QCURR + " (nA)";
	private final String voutLabel = PowerMsg.get().VOUT_WITHOUT_HTML + " (V)";
	private final String effLabel = PowerMsg.get().EFFICIENCY + " (%)";

	private boolean addFlag = false;
	private String smpsName;
	private Float smpsVin;
	private Float smpsOffCurrent;
	private Float smpsQCurrent;
	private Float smpsVout;
	private Integer smpsEfficiency;
	private String smpsType;

	/**
	 * @param values name, Vin, off current, quiescent current, Vout, efficiency and type, shown
	 *     with their toString()
	 */
	EditUserSmpsDialog(Frame frame, String title, List<Object> values) {
		super(frame, title, true);
		this.frame = frame;

		nameField = new JTextField(values.get(0).toString(), 15);
		vinField = new JTextField(values.get(1).toString());
		offCurrField = new JTextField(values.get(2).toString());
		qCurrField = new JTextField(values.get(3).toString());
		voutField = new JTextField(values.get(4).toString());
		effField = new JTextField(values.get(5).toString());
		typeField = new JTextField(values.get(6).toString());

		JPanel fieldsPanel = new JPanel(new GridLayout(7, 2, 5, 5));
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		fieldsPanel.add(new JLabel("Name"));
		fieldsPanel.add(nameField);
		fieldsPanel.add(new JLabel(vinLabel));
		fieldsPanel.add(vinField);
		fieldsPanel.add(new JLabel(offCurrLabel));
		fieldsPanel.add(offCurrField);
		fieldsPanel.add(new JLabel(qCurrLabel));
		fieldsPanel.add(qCurrField);
		fieldsPanel.add(new JLabel(voutLabel));
		fieldsPanel.add(voutField);
		fieldsPanel.add(new JLabel(effLabel));
		fieldsPanel.add(effField);
		fieldsPanel.add(new JLabel(PowerMsg.get().TYPE));
		fieldsPanel.add(typeField);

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
	 * Keeps the values and closes the window when the name is not empty, the currents and
	 * voltages are numbers, the efficiency an integer, Vin at least MIN_SMPS_VIN and Vout between
	 * MIN_SMPS_VOUT and MAX_SMPS_VOUT; otherwise warns about the first wrong field and stays open.
	 */
	private void onOk() {
		String name = nameField.getText().trim();
		if (name.isEmpty()) {
			showInvalidValue("Name", name, "");
			return;
		}
		JTextField[] fields = {vinField, offCurrField, qCurrField, voutField};
		String[] labels = {vinLabel, offCurrLabel, qCurrLabel, voutLabel};
		Float[] numbers = new Float[fields.length];
		for (int i = 0; i < fields.length; i++) {
			try {
				numbers[i] = Float.valueOf(fields[i].getText().trim());
			} catch (NumberFormatException e) {
				showInvalidValue(labels[i], fields[i].getText(), "");
				return;
			}
		}
		Integer efficiency;
		try {
			efficiency = Integer.valueOf(effField.getText().trim());
		} catch (NumberFormatException e) {
			showInvalidValue(effLabel, effField.getText(), "");
			return;
		}
		if (numbers[0] < Constant.MIN_SMPS_VIN) {
			showInvalidValue(vinLabel, vinField.getText(), " (min " + Constant.MIN_SMPS_VIN + " V)");
			return;
		}
		if (numbers[3] < Constant.MIN_SMPS_VOUT || numbers[3] > Constant.MAX_SMPS_VOUT) {
			showInvalidValue(voutLabel, voutField.getText(),
					" (" + Constant.MIN_SMPS_VOUT + " - " + Constant.MAX_SMPS_VOUT + " V)");
			return;
		}
		smpsName = name;
		smpsVin = numbers[0];
		smpsOffCurrent = numbers[1];
		smpsQCurrent = numbers[2];
		smpsVout = numbers[3];
		smpsEfficiency = efficiency;
		smpsType = typeField.getText().trim();
		addFlag = true;
		dispose();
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

	String getSmpsName() {
		return smpsName;
	}

	Float getSmpsVin() {
		return smpsVin;
	}

	Float getSmpsOffCurrent() {
		return smpsOffCurrent;
	}

	Float getSmpsQCurrent() {
		return smpsQCurrent;
	}

	Float getSmpsVout() {
		return smpsVout;
	}

	Integer getSmpsEfficiency() {
		return smpsEfficiency;
	}

	String getSmpsType() {
		return smpsType;
	}
}
