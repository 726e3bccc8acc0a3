package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerresource.AbstractResourceTable;
import com.st.microxplorer.plugins.power.util.Constant;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal window listing power resources (batteries, SMPS) in a table, with OK / Cancel and, for
 * the resources of the user, Add / Edit / Remove. The window is shown by the constructor, so the
 * choice (selectedFlag) can be read as soon as the constructor returns. Subclasses give the
 * table and the OK / Add / Edit behaviours.
 */
abstract class AbstractSelectorWindow extends JDialog {

	private static final long serialVersionUID = -3904207587322094812L;

	/** True once a resource has been chosen with OK */
	boolean selectedFlag = false;

	private final Frame frame;
	private final PowerParameterPanel powerParameterPanel;
	private final transient PowerInfo powerInfo;

	private AbstractResourceTable resourceTable;

	private JButton okButton;
	private JButton cancelButton;
	private JButton addButton;
	private JButton editButton;
	private JButton removeButton;

	private transient ActionListener okListener;
	private transient ActionListener cancelListener;
	private transient ActionListener addListener;
	private transient ActionListener editListener;
	private transient ActionListener removeListener;
	private transient KeyListener keyListener;
	private transient MouseListener mouseListener;

	AbstractSelectorWindow(Frame frame, String windowName,
			PowerParameterPanel powerParameterPanel, PowerInfo powerInfo,
			String userResourceTitle, String tableTitle, String optionalText,
			String addButtonText) {
		this(frame, windowName, powerParameterPanel, powerInfo, userResourceTitle, tableTitle,
				optionalText, addButtonText, true);
	}

	/**
	 * With isDialogOpen false nothing is built nor shown; the caller only uses the table.
	 */
	AbstractSelectorWindow(Frame frame, String windowName,
			PowerParameterPanel powerParameterPanel, PowerInfo powerInfo,
			String userResourceTitle, String tableTitle, String optionalText,
			String addButtonText, boolean isDialogOpen) {
		super(frame, windowName, true);
		this.frame = frame;
		this.powerParameterPanel = powerParameterPanel;
		this.powerInfo = powerInfo;
		if (isDialogOpen) {
			buildWindow(userResourceTitle, tableTitle, optionalText, addButtonText);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setIconImage(Constant.ICON_IMAGE);
			pack();
			setLocationRelativeTo(frame);
			// The pre-selected row is scrolled to once the table has its viewport.
			int selectedRowInView = getResourceTable().getSelectedRowInView();
			if (selectedRowInView != -1) {
				getResourceTable().setSelectedRow(selectedRowInView);
			}
			setVisible(true);
		}
	}

	private void buildWindow(String userResourceTitle, String tableTitle, String optionalText,
			String addButtonText) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.add(new JLabel(optionalText), BorderLayout.NORTH);

		JScrollPane tableScrollPane = new JScrollPane(getResourceTable());
		tableScrollPane.setBorder(BorderFactory.createTitledBorder(tableTitle));
		mainPanel.add(tableScrollPane, BorderLayout.CENTER);

		addButton = new JButton(addButtonText);
		addButton.setToolTipText(getAddTooltip());
		editButton = new JButton("Edit");
		editButton.setToolTipText(getEditTooltip());
		removeButton = new JButton("Remove");
		removeButton.setToolTipText(getDeleteTooltip());
		JPanel userResourcePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		userResourcePanel.setBorder(BorderFactory.createTitledBorder(userResourceTitle));
		userResourcePanel.add(addButton);
		userResourcePanel.add(editButton);
		userResourcePanel.add(removeButton);

		okButton = new JButton(PowerMsg.get().OK_BUTTON);
		cancelButton = new JButton(PowerMsg.get().CANCEL_BUTTON);
		JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okCancelPanel.add(okButton);
		okCancelPanel.add(cancelButton);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(userResourcePanel, BorderLayout.CENTER);
		southPanel.add(okCancelPanel, BorderLayout.SOUTH);
		mainPanel.add(southPanel, BorderLayout.SOUTH);
		add(mainPanel);

		okListener = getListenerForOK();
		cancelListener = getListenerForCancel();
		addListener = getListenerForAdd();
		editListener = getListenerForEdit();
		removeListener = getListenerForRemove();
		keyListener = getKeyListener();
		mouseListener = getActionMouseListener();
		okButton.addActionListener(okListener);
		cancelButton.addActionListener(cancelListener);
		addButton.addActionListener(addListener);
		editButton.addActionListener(editListener);
		removeButton.addActionListener(removeListener);
		getResourceTable().addKeyListener(keyListener);
		getResourceTable().addMouseListener(mouseListener);

		updateButtons();
	}

	/**
	 * OK needs a selected row; Edit and Remove need a selected row of the user database.
	 */
	private void updateButtons() {
		int selectedRow = getResourceTable().getSelectedRow();
		boolean isUserRow = selectedRow != -1
				&& ((String) getResourceTable().getModel().getValueAt(selectedRow,
						getDatabaseColumnId())).equalsIgnoreCase(PowerMsg.get().DATABASE_USER_TYPE);
		okButton.setEnabled(selectedRow != -1);
		editButton.setEnabled(isUserRow);
		removeButton.setEnabled(isUserRow);
	}

	/**
	 * Removes the listeners added to the buttons and to the table, before the window is disposed.
	 * A window that was not opened has none.
	 */
	void cleanUp() {
		if (okButton == null) {
			return;
		}
		okButton.removeActionListener(okListener);
		cancelButton.removeActionListener(cancelListener);
		addButton.removeActionListener(addListener);
		editButton.removeActionListener(editListener);
		removeButton.removeActionListener(removeListener);
		getResourceTable().removeKeyListener(keyListener);
		getResourceTable().removeMouseListener(mouseListener);
	}

	/**
	 * After confirmation, removes the selected row (the Remove button is enabled for user rows
	 * only). The user file is written when a resource is chosen with OK.
	 */
	void onRemove(ActionEvent event) {
		int answer = GuiUtils.showOptionDialog(
				frame,
				getResourceRemovalWarningString(),
				getDeleteResourceString(),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE,
				Constant.ICON_IMAGE);
		if (answer == JOptionPane.YES_OPTION) {
			getResourceTable().removeItem(getResourceTable().getSelectedRow());
			getResourceTable().clearSelection();
			getResourceTable().revalidate();
			updateButtons();
		}
	}

	void onKeyReleased(KeyEvent event) {
		updateButtons();
	}

	void onMouseReleased(MouseEvent event) {
		updateButtons();
	}

	/**
	 * A double click on a row does the same as OK.
	 */
	void onMouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2) {
			okButton.doClick();
		}
	}

	/**
	 * @return the table of the window, built by createTable() on the first call
	 */
	AbstractResourceTable getResourceTable() {
		if (resourceTable == null) {
			resourceTable = createTable();
		}
		return resourceTable;
	}

	Frame getFrame() {
		return frame;
	}

	PowerParameterPanel getPowerParameterPanel() {
		return powerParameterPanel;
	}

	PowerInfo getPowerInfo() {
		return powerInfo;
	}

	JButton getOkButton() {
		return okButton;
	}

	JButton getEditButton() {
		return editButton;
	}

	JButton getRemoveButton() {
		return removeButton;
	}

	/**
	 * @return a new table filled with the default and the user resources
	 */
	protected abstract AbstractResourceTable createTable();

	protected abstract ActionListener getListenerForOK();

	/**
	 * Cancel closes the window with no resource chosen.
	 */
	protected ActionListener getListenerForCancel() {
		return e -> {
			selectedFlag = false;
			cleanUp();
			dispose();
		};
	}

	protected abstract ActionListener getListenerForAdd();

	protected ActionListener getListenerForEdit() {
		return e -> editRow(getResourceTable().getSelectedRow());
	}

	protected ActionListener getListenerForRemove() {
		return this::onRemove;
	}

	/**
	 * Opens the edit dialog on a model row of the table.
	 */
	protected abstract void editRow(int selectedRow);

	/**
	 * @return the model column holding the database type of each row
	 */
	protected abstract int getDatabaseColumnId();

	protected KeyListener getKeyListener() {
		return new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				onKeyReleased(e);
			}
		};
	}

	protected MouseListener getActionMouseListener() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				onMouseClicked(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				onMouseReleased(e);
			}
		};
	}

	abstract String getResourceRemovalWarningString();

	abstract String getDeleteResourceString();

	abstract String getEditTooltip();

	abstract String getDeleteTooltip();

	abstract String getAddTooltip();
}
