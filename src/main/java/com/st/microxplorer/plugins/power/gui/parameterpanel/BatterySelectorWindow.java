/*
 * Shows a dialog listing default and user batteries, lets the user add or edit user batteries, and
 * applies one chosen row to the power parameter panel. createTable fills the table from PowerInfo,
 * first the default list and then the entries loaded from UserBattery.xml in the power folder. It
 * checks the row matching the panel's current battery and registers a property listener on the
 * PowerInfo singleton. A choice made through the OK button or an "init battery" event goes through
 * getBatteryInformation, which saves the user batteries file, copies the row's six values into the
 * panel and closes the window. selectedFlag records whether the dialog ended with a battery
 * applied.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerresource.BatteryTable;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.InputForSmartService;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.WelcomeSection;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UserBatteryFile;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class used to display a dialog window with a list of batteries. From the window, it is possible to select one of the components.
 * The batteries can be added / modified / removed on the fly
 */

class BatterySelectorWindow extends AbstractSelectorWindow {

	private static final long serialVersionUID = 5043321131025144525L;

	/**
	 * Shared by all instances; used here only to log a DbException raised while loading user
	 * batteries.
	 */
	static final Logger log = LogManager.getLogger(BatterySelectorWindow.class
			.getName());

	BatterySelectorWindow(Frame frame, String windowName,
			PowerParameterPanel powerParameterPanel,
			PowerInfo powerInfo) {
		super(frame, windowName, powerParameterPanel, powerInfo,
				PowerMsg.get().USER_BATTERY, PowerMsg.get().BATTERIES_TABLE,
				PowerMsg.get().BATTERY_SELECTION_OPTIONAL, "Add User Battery");
	}

	/**
	 * Same setup as the other constructor, but isDialogOpen is passed through to the superclass.
	 */
	BatterySelectorWindow(Frame frame, String windowName,
			PowerParameterPanel powerParameterPanel,
			PowerInfo powerInfo,
			boolean isDialogOpen) {
		super(frame, windowName, powerParameterPanel, powerInfo,
				PowerMsg.get().USER_BATTERY, PowerMsg.get().BATTERIES_TABLE,
				PowerMsg.get().BATTERY_SELECTION_OPTIONAL, "Add User Battery",
				isDialogOpen);
	}

	@Override
	protected BatteryTable createTable( ) {
		BatteryTable batteryTable = new BatteryTable( );
		// Every default row is tagged with this database type; the value is switched to the user
		// type before the user rows are read.
		String database = PowerMsg.get( ).DATABASE_DEFAULT_TYPE;

		List<String> defaultBatteryList = getPowerInfo( ).getDefaultBatteryList( );
		for ( String currentBattery : defaultBatteryList ) {
			float capacity = getPowerInfo( ).fetchBatteryCapacity( currentBattery,
					database );
			float selfDischarge = getPowerInfo( ).fetchBatterySelfDischarge(
					currentBattery, database );
			float nominalVoltage = getPowerInfo( ).fetchBatteryNominalVoltage(
					currentBattery, database );
			float maxContCurrent = getPowerInfo( ).fetchBatteryMaxContinuous(
					currentBattery, database );
			float maxPulseCurrent = getPowerInfo( ).fetchBatteryMaxPulseCurrent(
					currentBattery, database );
			batteryTable.addItem( currentBattery, capacity, selfDischarge,
					nominalVoltage, maxContCurrent, maxPulseCurrent, database );
		}

		// The user batteries file lives directly in the power folder, and its path is built with a
		// forward slash.
		String userBatteryFullFileName = SharedServices.getPowerFolderPath( )
				+ "/" + "UserBattery.xml";
		// If loading or a fetch throws DbException, the error is only logged, and the default rows
		// plus any user rows added before the failure stay in the table.
		try {
			database = PowerMsg.get( ).DATABASE_USER_TYPE;
			getPowerInfo( ).loadUserBatteryFile( userBatteryFullFileName );

			List<String> userBatteryList = getPowerInfo( ).getUserBatteryList( );
			for ( String currentBattery : userBatteryList ) {
				float capacity = getPowerInfo( ).fetchBatteryCapacity(
						currentBattery, database );
				float selfDischarge = getPowerInfo( ).fetchBatterySelfDischarge(
						currentBattery, database );
				float nominalVoltage = getPowerInfo( ).fetchBatteryNominalVoltage(
						currentBattery, database );
				float maxContCurrent = getPowerInfo( ).fetchBatteryMaxContinuous(
						currentBattery, database );
				float maxPulseCurrent = getPowerInfo( ).fetchBatteryMaxPulseCurrent(
						currentBattery, database );
				batteryTable.addItem( currentBattery, capacity, selfDischarge,
						nominalVoltage, maxContCurrent, maxPulseCurrent, database );
			}
		} catch ( DbException e ) {
			log.error( e.getMessage( ) );
		}
		// selection Mode of the battery is Single
		batteryTable.setSelectionMode( 0 );
		// Rows are matched by the name in model column 1, and only the first row with that name is
		// checked. When the panel's battery has no name, nothing is checked.
		String currentlySelectedBatteryName = getPowerParameterPanel( ).getPowerBattery( ).getName( );
		if(currentlySelectedBatteryName != null){
			int rowCount = batteryTable.getRowCount();
			for(int i=0; i<rowCount; i++){
				if(batteryTable.getModel().getValueAt(i, 1).equals(currentlySelectedBatteryName)){
					batteryTable.checkRow(i);
					break;
				}
			}
		}
		// The listener is registered on the static PowerInfo instance rather than on
		// getPowerInfo(), so later "init battery" events reach this window's table.
		PowerInfo powerInfo = PowerInfo.getPowerInfo( );
		powerInfo.setPropertyInitBatteryChangeListener( batteryPanelChangeForSmartService );
		return batteryTable;
	}

	@Override
	protected ActionListener getListenerForCancel( ) {
		return new ActionListener( ) {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// Cancelling clears selectedFlag so the caller can tell nothing was applied.
				selectedFlag = false;
				cleanUp( );
				BatterySelectorWindow.this.dispose( );
			}

		};
	}

	/**
	 * A row index of -1 means nothing is selected: the user gets a warning and the window stays
	 * open. Any other index is read straight from the model, with column 1 as the name and columns
	 * 2 to 6 as the float values.
	 */
	private void getBatteryInformation(int selectedRow) {
		TableModel tableModel = getResourceTable( ).getModel( );
		if ( selectedRow != -1 ) {
			try {
				// The whole table is saved before the panel is touched. If the save fails, the
				// panel keeps its old values.
				UserBatteryFile.saveUserBatteryFile( (BatteryTable) getResourceTable( ) );

				String batteryName = (String) tableModel.getValueAt( selectedRow, 1 );
				Float capacity = (Float) tableModel.getValueAt( selectedRow, 2 );
				Float selfDischarge = (Float) tableModel.getValueAt( selectedRow, 3 );
				Float nominalVoltage = (Float) tableModel.getValueAt( selectedRow, 4 );
				Float maxContCurrent = (Float) tableModel.getValueAt( selectedRow, 5 );
				Float maxPulseCurrent = (Float) tableModel.getValueAt( selectedRow, 6 );

				getPowerParameterPanel( ).addFieldsToBatteryPanel( );
				getPowerParameterPanel( ).updateBatteryFields( batteryName, capacity,
						selfDischarge, nominalVoltage, maxContCurrent,
						maxPulseCurrent );
				getPowerParameterPanel( ).updateBatteryLabels( batteryName );
				// The series and parallel controls are enabled only after a battery has been
				// applied.
				getPowerParameterPanel( ).batteriesInParallel.setEnabled( true );
				getPowerParameterPanel( ).batteriesInSeries.setEnabled( true );
				selectedFlag = true;
			} catch ( IOException ioException ) {
				// On a save failure the error dialog is shown, but the finally block still closes
				// the window.
				selectedFlag = false;
				String title = PowerMsg.get( ).SELECT_BATTERY_WINDOW;
				String textToDisplay = "Issue while saving the user batteries file!";
				GuiUtils.showOptionDialog(
						getFrame( ),
						textToDisplay,
						title,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE,
						Constant.ICON_IMAGE );
			} finally {
				// Runs on success and on IOException alike, so a chosen row always ends the
				// dialog.
				cleanUp( );
				BatterySelectorWindow.this.dispose( );
			}
		} else {
			selectedFlag = false;
			String title = PowerMsg.get( ).SELECT_BATTERY_WINDOW;
			String textToDisplay = PowerMsg.get( ).SELECT_BATTERY_MESSAGE;
			GuiUtils.showOptionDialog(
					getFrame( ),
					textToDisplay,
					title,
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE,
					Constant.ICON_IMAGE );
		}
	}

	@Override
	protected ActionListener getListenerForOK( ) {
		return new ActionListener( ) {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// The selected row index is used unchanged as a model row in
				// getBatteryInformation.
				int selectedRow = getResourceTable( ).getSelectedRow( );
				getBatteryInformation(selectedRow);
			}
		};
	}
	
	/**
	 * Reacts only to the "init battery" property. It picks a row without user interaction and then
	 * runs the same apply path as the OK button.
	 */
	private transient PropertyChangeListener batteryPanelChangeForSmartService = new PropertyChangeListener(){
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if(event.getPropertyName().equals("init battery")){
				String defaultValue = "";
				String batteryLoadedString = MxSystem.getMxSystem().getProperty("PCC.Battery", defaultValue);
				int selectedRow;
				// getProperty returns the supplied default when PCC.Battery is not set. In that
				// case a battery compatible with the WelcomeSection carried in the event is
				// chosen; otherwise the stored battery name is looked up.
				if(batteryLoadedString.equals(defaultValue)){
					selectedRow = InputForSmartService.getIndexOfCompatibleBattery((WelcomeSection) event.getNewValue(), getResourceTable( ).getModel());
				}else{
					selectedRow = InputForSmartService.getIndexOfBattery(batteryLoadedString, getResourceTable( ).getModel());
				}
				// If the chosen index is -1, this takes the warning path and leaves the window
				// open.
				getBatteryInformation(selectedRow);
			}
		}
	};

	@Override
	protected ActionListener getListenerForEdit( ) {
		return new ActionListener( ) {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// The raw selected row is passed on, while editRow reads the view position itself.
				int selectedRow = getResourceTable( ).getSelectedRow( );
				editRow( selectedRow );
			}

		};
	}

	@Override
	protected ActionListener getListenerForRemove( ) {
		return new ActionListener( ) {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// Removal is delegated to the superclass, which uses the warning and title strings
				// supplied at the bottom of this class.
				BatterySelectorWindow.this.onRemove( e );
			}
		};
	}

	@Override
	protected ActionListener getListenerForAdd( ) {
		return new ActionListener( ) {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// The default name comes from the current row count; for example, with 3 rows the
				// new battery is proposed as "Battery_3".
				int rowCount = getResourceTable( ).getRowCount( );
				List<Object> values = new ArrayList<Object>( );
				values.add( "Battery_" + rowCount );
				// The five numeric fields start as "0.0" strings, whereas editRow passes Float
				// objects to the same dialog.
				values.add( "0.0" );
				values.add( "0.0" );
				values.add( "0.0" );
				values.add( "0.0" );
				values.add( "0.0" );
				EditUserBatteryDialog dialogWindows = new EditUserBatteryDialog(
						getFrame( ), PowerMsg.get( ).ADD_BATTERY_WINDOW,
						values );
				// The table changes only when the dialog reports isAddFlag; otherwise the add is
				// dropped without notice.
				if ( dialogWindows.isAddFlag( ) ) {
					String name = dialogWindows.getBatteryName( );
					float capacity = dialogWindows.getBatteryCapacity( );
					float selfDischarge = dialogWindows.getBatterySelfDischarge( );
					float nominalVoltage = dialogWindows.getBatteryNominalVoltage( );
					float maxContCurrent = dialogWindows.getBatteryMaxContCurrent( );
					float maxPulseCurrent = dialogWindows.getBatteryMaxPulseCurrent( );

					( (BatteryTable) getResourceTable( ) ).addItem( name, capacity,
							selfDischarge, nominalVoltage, maxContCurrent,
							maxPulseCurrent, PowerMsg.get( ).DATABASE_USER_TYPE );
					getResourceTable( ).revalidate( );
					// The action buttons are enabled because the table now has at least one row to
					// act on.
					getOkButton( ).setEnabled( true );
					getEditButton( ).setEnabled( true );
					getRemoveButton( ).setEnabled( true );
					// The new row is found by name in the view, because its view position may
					// differ from the model position.
					int index = getResourceTable( ).getIndexInView( name );
					Traces.debugTrace( "[ParameterPanel] Added row index in the GUI: " + index );
					getResourceTable( ).setSelectedRow( index );
				}
			}
		};
	}

	@Override
	protected void editRow( int selectedRow ) {

		// The view position is captured before the dialog opens so the same visible row can be
		// selected again afterwards.
		int selectedRowInView = getResourceTable( ).getSelectedRowInView( );

		TableModel tableModel = getResourceTable( ).getModel( );

		String name = (String) tableModel.getValueAt( selectedRow, 1 );
		Float capacity = (Float) tableModel.getValueAt( selectedRow, 2 );
		Float selfDischarge = (Float) tableModel.getValueAt( selectedRow, 3 );
		Float nominalVoltage = (Float) tableModel.getValueAt( selectedRow, 4 );
		Float maxContCurrent = (Float) tableModel.getValueAt( selectedRow, 5 );
		Float maxPulseCurrent = (Float) tableModel.getValueAt( selectedRow, 6 );
		List<Object> values = new ArrayList<Object>( );
		values.add( name );
		values.add( capacity );
		values.add( selfDischarge );
		values.add( nominalVoltage );
		values.add( maxContCurrent );
		values.add( maxPulseCurrent );
		EditUserBatteryDialog dialogWindows = new EditUserBatteryDialog(
				getFrame( ), PowerMsg.get( ).EDIT_BATTERY_WINDOW, values );
		// When the dialog is not confirmed, the row is left unchanged, but the selection is still
		// restored and OK is still enabled.
		if ( dialogWindows.isAddFlag( ) ) {
			name = dialogWindows.getBatteryName( );
			capacity = dialogWindows.getBatteryCapacity( );
			selfDischarge = dialogWindows.getBatterySelfDischarge( );
			nominalVoltage = dialogWindows.getBatteryNominalVoltage( );
			maxContCurrent = dialogWindows.getBatteryMaxContCurrent( );
			maxPulseCurrent = dialogWindows.getBatteryMaxPulseCurrent( );

			( (BatteryTable) getResourceTable( ) ).editItem( selectedRow, name, capacity,
					selfDischarge, nominalVoltage, maxContCurrent,
					maxPulseCurrent, PowerMsg.get( ).DATABASE_USER_TYPE );
			getResourceTable( ).revalidate( );

		}
		getResourceTable( ).setSelectedRow( selectedRowInView );
		getOkButton( ).setEnabled( true );
	}

	@Override
	protected int getDatabaseColumnId( ) {
		// Column 7 holds the database type, just after the six value columns 1 to 6 read elsewhere
		// in this class.
		return 7;
	}

	@Override
	protected KeyListener getKeyListener( ) {
		return new KeyListener( ) {

			@Override
			public void keyTyped( KeyEvent e ) {
			}

			@Override
			public void keyPressed( KeyEvent e ) {
			}

			@Override
			public void keyReleased( KeyEvent e ) {
				// Only key releases are forwarded to the superclass; typed and pressed events are
				// ignored.
				BatterySelectorWindow.this.onKeyReleased( e );
			}
		};
	}

	@Override
	protected MouseListener getActionMouseListener( ) {
		return new MouseListener( ) {
			@Override
			public void mouseClicked( MouseEvent mouseEvent ) {
				// Clicks and releases are forwarded to the superclass, and the other mouse events
				// do nothing.
				BatterySelectorWindow.this.onMouseClicked( mouseEvent );
			}

			@Override
			public void mousePressed( MouseEvent e ) {}

			@Override
			public void mouseReleased( MouseEvent e ) {
				BatterySelectorWindow.this.onMouseReleased( e );
			}

			@Override
			public void mouseEntered( MouseEvent e ) {}

			@Override
			public void mouseExited( MouseEvent e ) {}
		};
	}

	@Override
	String getResourceRemovalWarningString( ) {
		// The texts supplied below are the battery-specific strings the superclass needs for
		// removal dialogs and button tooltips.
		return PowerMsg.get( ).BATTERY_REMOVAL_WARNING_MESSAGE;
	}

	@Override
	String getDeleteResourceString( ) {
		return PowerMsg.get( ).DELETE_BATTERY_WINDOW;
	}

	@Override
	String getEditTooltip( ) {
		return PowerMsg.get( ).EDIT_BATTERY_TOOLTIP;
	}

	@Override
	String getDeleteTooltip( ) {
		return PowerMsg.get( ).DELETE_BATTERY_TOOLTIP;
	}

	@Override
	String getAddTooltip( ) {
		return PowerMsg.get( ).ADD_BATTERY_TOOLTIP;
	}
}
