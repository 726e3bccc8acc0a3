package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerresource.SmpsTable;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UserSmpsFile;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class used to display a dialog window with a list of SMPS (default ones from Smps.xml and user
 * ones from UserSmps.xml). From the window, it is possible to select one of them.
 * The user SMPS can be added / modified / removed on the fly.
 * SMPS counterpart of BatterySelectorWindow.
 */
class SmpsSelectorWindow extends AbstractSelectorWindow {

	private static final long serialVersionUID = -2179346046917330436L;

	static final Logger log = LogManager.getLogger(SmpsSelectorWindow.class
			.getName());

	SmpsSelectorWindow(Frame frame, String windowName,
			PowerParameterPanel powerParameterPanel,
			PowerInfo powerInfo) {
		super(frame, windowName, powerParameterPanel, powerInfo,
				"User SMPS", "SMPS Table",
				"Select the SMPS used by the MCU", "Add User SMPS");
	}

	@Override
	protected SmpsTable createTable( ) {
		// Default SMPS are added first, then user SMPS.
		SmpsTable smpsTable = new SmpsTable( );
		addRows( smpsTable, getPowerInfo( ).getDefaultSmpsList( ), PowerMsg.get( ).DATABASE_DEFAULT_TYPE );

		String userSmpsFullFileName = SharedServices.getPowerFolderPath( )
				+ "/" + Constant.USER_SMPS_FILENAME;
		try {
			getPowerInfo( ).loadUserSmpsFile( userSmpsFullFileName );
			addRows( smpsTable, getPowerInfo( ).getUserSmpsList( ), PowerMsg.get( ).DATABASE_USER_TYPE );
		} catch ( DbException e ) {
			log.error( e.getMessage( ) );
		}
		// selection Mode of the SMPS is Single
		smpsTable.setSelectionMode( 0 );
		// The SMPS in use is checked (first row of that name).
		String currentlySelectedSmpsName = getPowerParameterPanel( ).getPowerSmps( ).getUserOrSTName( );
		int rowCount = smpsTable.getRowCount( );
		for ( int i = 0; i < rowCount; i++ ) {
			if ( smpsTable.getModel( ).getValueAt( i, 1 ).equals( currentlySelectedSmpsName ) ) {
				smpsTable.checkRow( i );
				break;
			}
		}
		return smpsTable;
	}

	/**
	 * Adds a row for each SMPS of smpsList, read from the database named database.
	 */
	private void addRows( SmpsTable smpsTable, List<String> smpsList, String database ) {
		for ( String currentSmps : smpsList ) {
			smpsTable.addItem( currentSmps,
					getPowerInfo( ).fetchSmpsVin( currentSmps, database ),
					getPowerInfo( ).fetchSmpsOffCurr( currentSmps, database ),
					getPowerInfo( ).fetchSmpsQCurr( currentSmps, database ),
					getPowerInfo( ).fetchSmpsVout( currentSmps, database ),
					getPowerInfo( ).fetchSmpsEff( currentSmps, database ),
					getPowerInfo( ).fetchSmpsType( currentSmps, database ),
					database );
		}
	}

	/**
	 * Applies the SMPS of the model row selectedRow to the parameter panel and closes the window.
	 * A value of -1 means nothing is selected; only a warning is shown and the window stays open.
	 */
	private void getSmpsInformation( int selectedRow ) {
		TableModel tableModel = getResourceTable( ).getModel( );
		if ( selectedRow != -1 ) {
			try {
				// The user SMPS file is rewritten before the panel is touched; if saving fails,
				// the panel keeps its previous SMPS.
				UserSmpsFile.saveUserSmpsFile( (SmpsTable) getResourceTable( ) );

				String smpsName = (String) tableModel.getValueAt( selectedRow, 1 );
				Float vin = (Float) tableModel.getValueAt( selectedRow, 2 );
				Float offCurr = (Float) tableModel.getValueAt( selectedRow, 3 );
				Float qCurr = (Float) tableModel.getValueAt( selectedRow, 4 );
				Float vout = (Float) tableModel.getValueAt( selectedRow, 5 );
				Integer eff = (Integer) tableModel.getValueAt( selectedRow, 6 );
				String type = (String) tableModel.getValueAt( selectedRow, 7 );

				getPowerParameterPanel( ).addFieldsToSmpsPanel( );
				getPowerParameterPanel( ).updateSmpsFields( smpsName, vin, offCurr, qCurr,
						vout, eff, type );
				getPowerParameterPanel( ).updateSmpsLabels( smpsName );
				selectedFlag = true;
			} catch ( IOException ioException ) {
				selectedFlag = false;
				GuiUtils.showOptionDialog(
						getFrame( ),
						"Issue while saving the user SMPS file!",
						PowerMsg.get( ).SELECT_SMPS_WINDOW,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE,
						Constant.ICON_IMAGE );
			} finally {
				cleanUp( );
				SmpsSelectorWindow.this.dispose( );
			}
		} else {
			selectedFlag = false;
			GuiUtils.showOptionDialog(
					getFrame( ),
					"Please select an SMPS.",
					PowerMsg.get( ).SELECT_SMPS_WINDOW,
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
				getSmpsInformation( getResourceTable( ).getSelectedRow( ) );
			}
		};
	}

	@Override
	protected ActionListener getListenerForAdd( ) {
		return new ActionListener( ) {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// The proposed name uses the current row count; with 3 rows it is "Smps_3".
				int rowCount = getResourceTable( ).getRowCount( );
				List<Object> values = new ArrayList<Object>( );
				values.add( "Smps_" + rowCount );
				values.add( "0.0" );
				values.add( "0.0" );
				values.add( "0.0" );
				values.add( "0.0" );
				values.add( "0" );
				values.add( "External" );
				EditUserSmpsDialog dialogWindows = new EditUserSmpsDialog(
						getFrame( ), "Add User SMPS", values );
				if ( dialogWindows.isAddFlag( ) ) {
					String name = dialogWindows.getSmpsName( );
					( (SmpsTable) getResourceTable( ) ).addItem( name,
							dialogWindows.getSmpsVin( ),
							dialogWindows.getSmpsOffCurrent( ),
							dialogWindows.getSmpsQCurrent( ),
							dialogWindows.getSmpsVout( ),
							dialogWindows.getSmpsEfficiency( ),
							dialogWindows.getSmpsType( ),
							PowerMsg.get( ).DATABASE_USER_TYPE );
					getResourceTable( ).revalidate( );
					getOkButton( ).setEnabled( true );
					getEditButton( ).setEnabled( true );
					getRemoveButton( ).setEnabled( true );
					int index = getResourceTable( ).getIndexInView( name );
					Traces.debugTrace( "[ParameterPanel] Added SMPS row index in the GUI: " + index );
					getResourceTable( ).setSelectedRow( index );
				}
			}
		};
	}

	/**
	 * selectedRow indexes the model. The view position is captured first so that the same visible
	 * row is selected again, whether or not the edit is confirmed.
	 */
	@Override
	protected void editRow( int selectedRow ) {

		int selectedRowInView = getResourceTable( ).getSelectedRowInView( );

		TableModel tableModel = getResourceTable( ).getModel( );
		List<Object> values = new ArrayList<Object>( );
		// Name, Vin, off current, quiescent current, Vout, efficiency and type (columns 1 to 7)
		for ( int column = 1; column <= 7; column++ ) {
			values.add( tableModel.getValueAt( selectedRow, column ) );
		}
		EditUserSmpsDialog dialogWindows = new EditUserSmpsDialog(
				getFrame( ), "Edit User SMPS", values );
		if ( dialogWindows.isAddFlag( ) ) {
			( (SmpsTable) getResourceTable( ) ).editItem( selectedRow,
					dialogWindows.getSmpsName( ),
					dialogWindows.getSmpsVin( ),
					dialogWindows.getSmpsOffCurrent( ),
					dialogWindows.getSmpsQCurrent( ),
					dialogWindows.getSmpsVout( ),
					dialogWindows.getSmpsEfficiency( ),
					dialogWindows.getSmpsType( ),
					PowerMsg.get( ).DATABASE_USER_TYPE );
			getResourceTable( ).revalidate( );
		}
		getResourceTable( ).setSelectedRow( selectedRowInView );
		getOkButton( ).setEnabled( true );
	}

	/**
	 * Column 8 holds the database type that addItem and editItem store with each row.
	 */
	@Override
	protected int getDatabaseColumnId( ) {
		return 8;
	}

	@Override
	String getResourceRemovalWarningString( ) {
		return "Do you really want to delete the selected user SMPS?";
	}

	@Override
	String getDeleteResourceString( ) {
		return "Delete User SMPS";
	}

	@Override
	String getEditTooltip( ) {
		return "Edit the selected user SMPS";
	}

	@Override
	String getDeleteTooltip( ) {
		return "Delete the selected user SMPS";
	}

	@Override
	String getAddTooltip( ) {
		return "Add a user SMPS";
	}
}
