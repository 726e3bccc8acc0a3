/*
 * Builds and hosts the power consumption panel for a selected microcontroller, with a parameter
 * panel and an output panel side by side in a split pane. build resets the shared battery, SMPS
 * and sequence-table state, then sets up the PowerInfo singleton from the part identifiers and
 * stored properties. It then creates the child panels and starts the model and controller. Events
 * whose source is one of the two child panels arrive in propertyChange, which dispatches on the
 * property name to refresh results or mark the configuration modified. A static load flag in
 * SharedServices is raised while building, loading or importing, so modification notices during
 * those phases do not reach the host panel.
 */
package com.st.microxplorer.plugins.power.gui;

import com.lowagie.text.Document;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.gui.parameterpanel.PowerParameterPanel;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.subghz.model.SubGhzConfigModel;
import com.st.microxplorer.plugins.power.subghz.view.SubGhzConfigView;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.IncorrectSeriesDataException;
import com.st.microxplorer.plugins.power.util.Report;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PowerPanel extends JPanel implements PropertyChangeListener
{
	private static final long serialVersionUID = -1626070819196480191L;

	final static Logger LOGGER = LogManager.getLogger(PowerPanel.class.getName());

	/**
	 * Host panel that supplies the frame for child dialogs and receives setModified notices.
	 */
	private IPluginMainPanel parentMainPanel;

	/**
	 * Recreated on every successful build.
	 */
	private JSplitPane mainPanel;

	/**
	 * Both child panels stay null until build succeeds and are set back to null when it fails;
	 * saveConfig checks for null, but the event handlers use them directly.
	 */
	private PowerParameterPanel powerParameterPanel;
	private PowerOutPanel powerOutPanel;

	private PowerInfo powerInfo;

	/**
	 * Created only when powerInfo reports isBeeMcu, so both stay null for other MCUs and
	 * getSubGhzConfigView can return null.
	 */
	private SubGhzConfigModel subGhzConfigModel;
	private SubGhzConfigView subGhzConfigView;

	/*
	 * -----------------------------------------------------------------
	 * Constructor
	 * -----------------------------------------------------------------
	 */
	/**
	 * The constructor
	 */
	public PowerPanel(IPluginMainPanel panel)
	{
		super();
		// Clearing the shared load flag means changes after construction count as user edits in
		// setConfigToModified.
		this.parentMainPanel = panel;
		// notify no configuration is being loaded
		setLoadConfigStatus(false);
	}

	public PowerOutPanel getPowerOutPanel()
	{
		return powerOutPanel;
	}

	/*
	 * -----------------------------------------------------------------
	 * Private functions
	 * -----------------------------------------------------------------
	 */
	private IPluginMainPanel getParentMainPanel()
	{
		return this.parentMainPanel;
	}

	private void setLoadConfigStatus(boolean value)
	{
		// The flag is static in SharedServices, so it is seen by every reader of that class, not
		// only this panel.
		SharedServices.loadConfigStatus = value;
	}

	private AbstractSequenceTable getSequenceTable()
	{
		// Can be null before any table exists; the Vdd and temperature handlers call getRowCount
		// on it without a check.
		return SharedServices.currentSequenceTable;
	}

	private void saveSequence()
	{
		powerOutPanel.saveSequence();
	}

	private void cleanSequence()
	{
		powerOutPanel.cleanSequenceTable();
		// The undo history is cleared together with the table.
		powerOutPanel.clearUndoRedoManager();
	}

	/**
	 * Build it for each different stm32 mcu
     *
     * @param series the series
	 * @param line the line
     * @param mcu the mcu
     * @param partNumber the part number
     */
	public boolean build(String series, String line, String mcu, String partNumber)
	{
		// Returns true when the panel was built; on a FileNotFoundException, DbException or
		// IncorrectSeriesDataException the remaining steps are skipped, only an error label is
		// shown and false is returned.
		boolean returnCode = true;

		Frame frame = getParentMainPanel().getFrame();
		
		try
		{
			// Removing all components lets a second build replace the previous layout or error
			// label.
			this.removeAll();
			
			// The battery and SMPS singletons are reset so settings from a previously selected MCU
			// do not carry over.
			PowerBattery.getPowerBattery().reset();
			PowerSmps.getPowerSmps().reset();
			
			if (SharedServices.currentSequenceTable != null)
			{
				SharedServices.currentSequenceTable.removeAlItems();
			}

			// notify the configuration is being loaded
			setLoadConfigStatus(true);
			
			// remove extra text between parenthesis if ever some is present
			if (partNumber.contains("("))
			{
				// Keeps only the first character inside the parentheses: "AB(CD)E" becomes "ABCE";
				// because ".*" is greedy it runs to the last ")", so "A(BC)D(EF)G" becomes "ABG".
				partNumber = partNumber.replaceFirst("\\((.).*\\)", "$1");	
			}
			
			// initialize powerInfo object  
			powerInfo = PowerInfo.getPowerInfo();
			powerInfo.setSingletonFields(series, line, mcu, partNumber);
			// throws if the DB file is corrupted
			powerInfo.init();
		        
			// Runs after init because it reads the Vdd list and typical Vdd that init loads.
			updatePowerinfoFromKeys();
			
			if (powerInfo.isBeeMcu())
			{
				// Called after the stored Vdd and temperature are applied, so the sub-GHz model
				// starts from those values.
				initSubGhz();
			}
			
			powerOutPanel = new PowerOutPanel(this, frame);
			// A small minimum size lets the split-pane divider shrink the output side.
			powerOutPanel.setMinimumSize(new Dimension(10, 10));

			powerParameterPanel =  new PowerParameterPanel(this, frame);

			STScrollPane scrollPane = new STScrollPane(powerParameterPanel);

			mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, powerOutPanel);
			mainPanel.setOneTouchExpandable(true);
			// The parameter side starts 380 pixels wide.
			mainPanel.setDividerLocation(380);

			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);

			// Create the power folder if missing
			createPowerFolder();

			// notify the configuration is loaded
			setLoadConfigStatus(false);
			
			// Runs last because it needs both powerInfo and the newly built powerOutPanel.
			initAI();
		} 
		catch (FileNotFoundException e)
		{
			// Nulling the references makes saveConfig skip the panels that were never built.
			powerInfo = null;
			powerOutPanel = null;
			powerParameterPanel = null;

			JLabel error = new JLabel(mcu + " " + PowerMsg.get().MCU_NOT_SUPPORTED_MESSAGE);
			this.add(error);
			// log the error
			Traces.exceptionTrace(("[PowerPanel] FileNotFoundException caught when loading MCU: " + e.getMessage()));

			returnCode = false;
		} 
		catch (DbException e)
		{
			powerInfo = null;
			powerOutPanel = null;
			powerParameterPanel = null;

			JLabel error = new JLabel(mcu + " " + PowerMsg.get().MCU_NOT_SUPPORTED_CORRUPTED_FILE_MESSAGE);
			this.add(error);
			// log the error
			Traces.exceptionTrace(("[PowerPanel] DbException caught when loading MCU: " + e.getMessage()));

			returnCode = false;
		}
		catch (IncorrectSeriesDataException e)
		{
			powerInfo = null;
			powerOutPanel = null;
			powerParameterPanel = null;

			JLabel error = new JLabel(mcu + " " + PowerMsg.get().MCU_NOT_SUPPORTED_SERIES_DATA_CORRUPTED);
			this.add(error);
			// log the error
			Traces.exceptionTrace(
					("[PowerPanel] IncorrectSeriesDataException caught when loading MCU: " + e.getMessage()));

			returnCode = false;
		}
		
		return returnCode;
	}

	private void createPowerFolder()
	{
		final String powerFolderPath = SharedServices.getPowerFolderPath();
		File powerFilePath = new File(powerFolderPath);
		if (!powerFilePath.exists())
		{
	         // mkdir creates only the last folder level; if the parent is missing it fails, and
	         // the failure is only logged.
	         boolean created = powerFilePath.mkdir();
			if (!created)
	        {
	            LOGGER.error("Could not create power folder: " + powerFolderPath);
	        }
		}
	}
	
	private void updatePowerinfoFromKeys()
	{
		try
		{
			// The default "0" means a missing key leaves the temperature unchanged, as does any
			// value of zero or below; "25" sets 25, and "abc" is only traced.
			final int temperature = Integer.valueOf(SharedServices.getProperty("PCC.Temperature", "0"));
        	   if (temperature > 0)
        	   {
        		   powerInfo.setTemperature(temperature);
            }
		}
		catch (NumberFormatException e)
		{
			Traces.exceptionTrace("[PowerPanel] updatePowerinfoFromKeys : Temperature from .ioc file is wrong !");
		}

		try
		{
			final Float vdd = Float.valueOf(SharedServices.getProperty("PCC.Vdd", "0.0"));
			List<String> values = powerInfo.getVddList();
     	   // Matching is by string, so "3.3" yields Float 3.3 whose toString "3.3" must appear
     	   // exactly in the list; otherwise, including a missing key read as 0.0, the typical Vdd
     	   // is used.
     	   if (values.contains(vdd.toString()))
     	   {

     		   powerInfo.setVdd(vdd);
		    }
     	   else
     	   {
     		   powerInfo.setVdd(Float.valueOf(powerInfo.getTypicalVdd()));
     	   }
		}
		catch (NumberFormatException e)
		{
			Traces.exceptionTrace("[PowerPanel] updatePowerinfoFromKeys : Vdd from .ioc file is wrong !" + e);
		}
	}
	
	/*
	 * -----------------------------------------------------------------
	 * Events or share info to manage
	 * -----------------------------------------------------------------
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		Object source = evt.getSource();
		String propertyName = evt.getPropertyName();
		Object value = evt.getNewValue();

		// handle event from PowerParameterPanel
		if (source instanceof PowerParameterPanel) {
			// Casts below assume the new value has the matching type; another type throws
			// ClassCastException.
			switch(propertyName) {
			case "Temperature Changed":
				this.handleTemperatureChangedEvent((Integer) value);
				break;
			case "Vdd Changed":
				this.handleVddChangedEvent((Float) value);
				break;
			case "Battery Changed":
				this.handleBatteryChangedEvent((String) value);
				break;
			case "Smps Changed":
				// On an SMPS change the results are recomputed, undo history is cleared, and the
				// transitions menu item is enabled only while SMPS is in use.
				powerOutPanel.updateResults();
				powerOutPanel.clearUndoRedoManager();
				powerParameterPanel.enableSmpsCheckBox();
				if (PowerPluginView.transitionsSmpsCheckerMenuItem != null)
				{
					PowerPluginView.transitionsSmpsCheckerMenuItem.setEnabled(PowerSmps.getPowerSmps().isUsed());
				}
				this.revalidate();
				break;
			case "Total capacity changed":
				powerOutPanel.updateBatteryLifeEstimation();
				break;
			case "Request for save sequence":
				saveSequence();
				break;
			case "Request for clean sequence":
				cleanSequence();
				break;
			case "Set config to modified":
				setConfigToModified();
				powerParameterPanel.enableSmpsCheckBox();
				break;
			default:
				Traces.warningTrace("Unexpected event or not yet managed !!!");
				break;
			}
		}
		// only the modified configuration event is handled from PowerOutPanel
		else if (source instanceof PowerOutPanel)
		{
			// From the output panel only the modified notice is acted on.
			if (propertyName.equals("Set config to modified"))
			{
				setConfigToModified();
				powerParameterPanel.enableSmpsCheckBox();
			}
			else
			{
				Traces.warningTrace("Unexpected event or not yet managed !!!");
			}
		}
		else
		{
			Traces.warningTrace("Event from an unexpected source !!! " + source.getClass());
		}
	}

	private void handleBatteryChangedEvent(String battery)
	{
		// A null battery selection is ignored.
		if (battery != null)
		{
			powerOutPanel.updateResults();
			this.revalidate();
		}
	}

	private void handleTemperatureChangedEvent(int temperature)
	{
		Traces.debugTrace("[PowerPanel/handleTemperatureChangedEvent] handleTemperatureChangedEvent start.. temperature: " + temperature);
		
        if (temperature == 0)
        {
            powerInfo.setTemperature(0);
        }
        else
        {
            powerInfo.setTemperature(temperature);
        }

        // Update Power output if no sequence
		if (getSequenceTable().getRowCount() == 0)
		{
			powerOutPanel.buildPowerOutPanel();
			this.revalidate();
		}
	}

	private void handleVddChangedEvent(float vdd)
	{
		// Update vdd
        if (vdd == 0)
        {
            // A Vdd of 0 is stored as null, meaning no Vdd is selected.
            powerInfo.setVdd(null);
        }
        else
        {
            powerInfo.setVdd(vdd);
        }

		// Update Power output if no sequence
		if (getSequenceTable().getRowCount() == 0)
		{
			powerOutPanel.buildPowerOutPanel();
			this.revalidate();
		}
	}

	/*
	 * -----------------------------------------------------------------
	 * PDF report
	 * -----------------------------------------------------------------
	 */
	public void generatePdfReport(Document document, int chapterNb)
	{
		// Passes the output panel, which is null if build failed.
		Report.generatePdf(document, chapterNb, powerOutPanel);
	}

	/*
	 * -----------------------------------------------------------------
	 * Configuration
	 * -----------------------------------------------------------------
	 */
	/**
	 * Save the configuration
	 */
	public void saveConfig()
	{

		// Output properties are written only when the sequence is not the initial one, per
		// savePowerOutPanelProperties.
		if ((powerOutPanel != null) && (savePowerOutPanelProperties()))
		{
			powerOutPanel.saveProperties();
		}

		if (powerParameterPanel != null)
		{
			powerParameterPanel.saveProperties();
		}
	}

	/**
	 * Load the configuration
	 */
	public void loadConfig(String configFileName)
	{
		Traces.infoTrace("[PowerPanel] loadConfig : " + configFileName);

		// notify the configuration is being loaded
		setLoadConfigStatus(true);
	}
	
	/*
	 * -----------------------------------------------------------------
	 * Modified configuration
	 * -----------------------------------------------------------------
	 */
	private void setConfigToModified()
	{
		// Modification notices raised while a configuration is loading or importing are ignored.
		if (!SharedServices.loadConfigStatus)
		{
			getParentMainPanel().setModified();
		}
	}
	
	/**
	 * Import the configuration
	 */
	public void importConfig(String fileName)
	{
		Traces.debugTrace("[PowerPanel/importConfig] start");
		
		// Both flags are lowered at the end even when a NumberFormatException is caught.
		SharedServices.loadConfigStatus = true;
		SharedServices.importConfigStatus = true;
		
		Float vdd =  (float) 0.0;
		
		try
		{
			// With no Vdd selected, only the Vdd is restored; otherwise the step sequence is
			// imported instead.
			if (powerParameterPanel.getSelectedVdd() == (float) 0.0)
			{
				// update the vdd info if 0.0 value
				final String value = SharedServices.getProperty("PCC.Vdd", "0.0");
				Traces.debugTrace("HERE: "+value);
				final List<String> vector = powerInfo.getVddList();
				Traces.debugTrace(vector.toString());
				// A stored "3.3" that is missing from the list falls back to the first list entry;
				// a value equal to the text "null" leaves vdd at 0.
				if ((value != null) && (!value.equals("null")))
				{
					if (!vector.contains(value))
					{
						vdd = Float.valueOf(vector.get(0));
					}
					else
					{
						vdd = Float.valueOf(value);
					}
				}
				
				Traces.debugTrace("[PowerPanel/importConfig] vdd: "+vdd);

				// A vdd left at 0 leaves the selection untouched.
				if (vdd > 0.0f)
				{
					powerInfo.setVdd(vdd);
					powerParameterPanel.updateVddBox();
				}
			}
			else
			{
				// A non-numeric step count throws NumberFormatException, caught below, so nothing
				// is imported.
				int nbSteps = Integer.parseInt(SharedServices.getNumberOfSteps());
				if (nbSteps > 0)
				{
					// update the sequence
					vdd = Float.valueOf(SharedServices.getProperty("PCC.Vdd", "0.0"));
					powerOutPanel.importStepsFromConfigFile(nbSteps);
					// The battery is updated with the Vdd read from the properties, not the one
					// selected in the panel.
					powerParameterPanel.updateBattery(vdd);
					powerOutPanel.updateResults();
				}
			}
		}  
		catch (NumberFormatException e)
		{
			Traces.exceptionTrace("NumberFormatException caught in importConfig!!!");
		}
		
		SharedServices.loadConfigStatus = false;
		SharedServices.importConfigStatus = false;		
	}
	
	/*
	 * -----------------------------------------------------------------
	 * Sub-Ghz
	 * -----------------------------------------------------------------
	 */
	private void initSubGhz()
	{
		subGhzConfigModel = new SubGhzConfigModel(powerInfo.getVdd(), powerInfo.getTemperature());
		subGhzConfigView = new SubGhzConfigView(subGhzConfigModel); 
	}
	
	
	public SubGhzConfigView getSubGhzConfigView()
	{
		return subGhzConfigView;
	}
	
	/*
	 * -----------------------------------------------------------------
	 * AI initialization
	 * -----------------------------------------------------------------
	 */
	private void initAI()
	{
		// The model's initial sequence is set before checking for imported steps.
		powerInfo.getModel().setInitialSequence();

		// Zero steps means no sequence came from a configuration, so the dashboard sequence is
		// loaded and the same flag selects the refresh mode.
		boolean notLoadingConfig = powerOutPanel.getNbSteps() == 0;
		/*
		 * AI - Without any step, load the dashboard sequence
		 */
		if (notLoadingConfig)
		{
			powerInfo.getController().loadDashboardSequence();
		}

		/*
		 * AI - Initialize the View state
		 */
		powerInfo.getController().initializeViewState();

		/*
		 * AI - Update the refresh mode depending on whether a sequence was present
		 */
		powerInfo.getController().updateRefreshModeState(notLoadingConfig);		
	}
	
	private boolean savePowerOutPanelProperties()
	{
		boolean save = powerOutPanel.isSequenceInitial();
		boolean savingInitialSequence = false;
		// With savingInitialSequence always false, this reduces to the negation of
		// isSequenceInitial: an initial sequence gives false, a modified one true.
		save = (!save) || (savingInitialSequence);

		return save;
	}

}
