/*
 * Loads the sub-GHz TX and RX current tables from two JSON files once, at construction, and keeps
 * the user's current choices: band, SMPS, vdd, temperature, amplifier, output power, optimal
 * settings, modulation and boosted. The setters only store a choice. The update methods rebuild
 * TxEntry and RxEntry keys from the stored choices and rescan the tables, refilling the amplifier
 * and output-power choice sets and finding the TX and RX current. A current that is found is
 * scaled and pushed into the PowerInfo singleton. Changes to temperature and vdd are broadcast to
 * PropertyChangeListeners.
 */
package com.st.microxplorer.plugins.power.subghz.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.subghz.Constant;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubGhzConfigModel implements Serializable
{
    //-------------------------------------------------------------------------
    //  Statics variable
    //-------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	static final Logger LOGGER = LogManager.getLogger(SubGhzConfigModel.class.getName());
	
	//-------------------------------------------------------------------------
    //  Members
    //-------------------------------------------------------------------------
	private String selectedFrequencyBand;
    private String selectedSmps;
    private Float	vdd;
    private Integer	temperature;
    private String selectedTxPowerAmplifier;
	/**
	 * Filled in place by setTxPowerAmplifierValues. The same Set instance is kept for the model's
	 * whole life, so a reference returned by the getter sees later refills.
	 */
	private Set<String>	   powerTxAmplifierValues;
    /**
     * A TreeSet of Strings sorts by text, not by number, so "10" comes before "9".
     */
    private SortedSet<String> txOutputPowerValues;
    private boolean txOptimalSettings;
    private String selectedRxModulation;
    private boolean rxBoosted;
    private String selectedTxOutputPower;
    /**
     * Stays null after construction even when the lookup found a value. Only updateTxCurrentValues
     * copies txCurrentValue into it, and rxCurrent works the same way.
     */
    private String txCurrent;
    private String rxCurrent;
    private String txCurrentValue;
    private String rxCurrentValue;
    private List<TxEntry> allTxEntries;
    private List<RxEntry> allRxEntries;
    private PropertyChangeSupport support;
	
	//-------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------
	public SubGhzConfigModel(Float vdd, Integer temperature)
	{
		this.vdd = vdd;
		this.temperature = temperature;
		this.selectedFrequencyBand = Constant.HIGH.toString();
		this.selectedSmps = Constant.SMPS_OFF.toString();
		this.txOptimalSettings = false;
		this.selectedRxModulation = Constant.FSK.toString();
		this.rxBoosted = false;
		this.powerTxAmplifierValues = new HashSet<>();
		this.txOutputPowerValues = new TreeSet<>();

		// The tables must be loaded before the four set calls below, which iterate them. At this
		// point selectedTxPowerAmplifier and selectedTxOutputPower are still null. The
		// output-power set is therefore built only from rows whose amplifier is null, and the TX
		// current only from rows whose amplifier and power are both null.
		this.allTxEntries = getTxEntries();
		this.allRxEntries = getRxEntries();

		setTxPowerAmplifierValues();
		setTxOutputPowerValues();
		setTxCurrentValues();
		setRxCurrentValues();

		// Created after all lookups, so nothing during construction fires a listener event.
		this.support = new PropertyChangeSupport(this);
	}

	//-------------------------------------------------------------------------
    //  Methods
    //-------------------------------------------------------------------------

	/**
	 * Fills the Set of available TX PowerAmplifier values
	 * @return Set of available TX PowerAmplifier values
	 */
	private Set<String> setTxPowerAmplifierValues()
	{
	    TxEntry powerAmplifierConsuption;
	    
	    // The key has no amplifier and is matched with equalsWithoutPowerAmplifier, which ignores
	    // amplifier, power and current. Each matching row adds its amplifier, and the Set drops
	    // duplicates.
	    powerAmplifierConsuption = new TxEntry(vdd, temperature, selectedFrequencyBand, 
					selectedSmps, txOptimalSettings);
		
		// Cleared before the refill so amplifiers from the previous band, SMPS, vdd or temperature
		// do not linger. With no match, the set ends up empty.
		powerTxAmplifierValues.clear();
		
		for(TxEntry txConsumption : allTxEntries)
			if(powerAmplifierConsuption.equalsWithoutPowerAmplifier(txConsumption))
		        powerTxAmplifierValues.add(txConsumption.getPowerAmplifier());

		return powerTxAmplifierValues;
	}

	/**
	 * Fills the Set of available TX OutputPower values
	 * @return Set of available TX Output Power values
	 */
	private Set<String> setTxOutputPowerValues()
	{
		// This key includes the selected amplifier. equalsWithoutPower ignores power and current,
		// so every row for this amplifier under these conditions adds its output power. A null
		// selected amplifier matches only rows whose amplifier is null.
		TxEntry outputPowerConsumption = new TxEntry(vdd, temperature,
				selectedFrequencyBand, selectedSmps, selectedTxPowerAmplifier,
				txOptimalSettings);

		txOutputPowerValues.clear();
		
		for(TxEntry txConsumption : allTxEntries)
			if(outputPowerConsumption.equalsWithoutPower(txConsumption))
			        txOutputPowerValues.add(txConsumption.getOutputPower());
		
		return txOutputPowerValues;
	}

	/**
     * Fills the TX Current consumption values
     */
	private void setTxCurrentValues()
	{
	    TxEntry txCurrentConsumptionValue;
        
        // Full key: equalsFull compares every condition, amplifier and output power included,
        // leaving only current out.
        txCurrentConsumptionValue = new TxEntry(vdd, temperature,
                selectedFrequencyBand, selectedSmps, selectedTxPowerAmplifier,
                selectedTxOutputPower, txOptimalSettings);
        
        // There is no break, so if several rows match, the last one wins. If none match,
        // txCurrentValue is left null.
        txCurrentValue = null;
        for(TxEntry txCurrentConsumption : allTxEntries)
        {
            if(txCurrentConsumptionValue.equalsFull(txCurrentConsumption))
                txCurrentValue = txCurrentConsumption.getCurrent(); 
        }
        // The table string is parsed and scaled by 1000000 before it is passed on, so "0.5"
        // becomes 500000.0. A string Float.parseFloat cannot read throws NumberFormatException out
        // of this method. With no match, PowerInfo keeps its previous TX value.
        if(txCurrentValue != null)
		    PowerInfo.getPowerInfo().setSubghzConsumptionWithTx(
							Float.parseFloat(txCurrentValue)*1000000);
	}

	/**
     * Fills the RX Current consumption values
     */
	private void setRxCurrentValues()
	{
	    RxEntry rxCurrentConsumptionValue;
        
        rxCurrentConsumptionValue = new RxEntry(vdd, temperature,
                selectedFrequencyBand, selectedSmps, selectedRxModulation,
                rxBoosted);
        
        // RxEntry.equals ignores current, so the key built above can match a table row. As for TX,
        // the last match wins, and with no match rxCurrentValue is left null.
        rxCurrentValue = null;
        for(RxEntry currentRxConsumption : allRxEntries)
             if(rxCurrentConsumptionValue.equals(currentRxConsumption))
                rxCurrentValue = currentRxConsumption.getCurrent();
        
        // Same scaling as for TX, done here through Float.valueOf. With no match, PowerInfo's RX
        // consumption is left as it was.
        if(rxCurrentValue != null)
		    PowerInfo.getPowerInfo().
		        setSubghzConsumptionWithRx(Float.valueOf(rxCurrentValue)*1000000);
	}

	/**
	 * Updates the available TX OutputPower values
	 */
	public void updateTxOutputPowerValues()
	{
		setTxOutputPowerValues();
	}
	
	/**
	 * Updates the TX OutputPower values for optimal settings
	 */
	public void optimizeTxOutputPowerValues()
	{
		// Identical to updateTxOutputPowerValues. The optimal-settings flag reaches the lookup
		// only through txOptimalSettings, so setTxOptimalSettings must be called before this.
		setTxOutputPowerValues();
	}

	/**
	 * Updates the available TX PowerAmplifier values
	 */
	public void updateTxPowerAmplifierValues()
	{
		// Uses only band, SMPS, vdd, temperature and optimal settings. Call it after any of those
		// change and before choosing an amplifier, because the output-power set and the TX current
		// both depend on the chosen amplifier.
		setTxPowerAmplifierValues();
	}

	/**
     * Updates the TX Current consumption values
     */
	public void updateTxCurrentValues()
	{
		// The lookup runs first so txCurrent receives the fresh value, or null when no row
		// matched.
		setTxCurrentValues();
		txCurrent = txCurrentValue;
	}

	/**
     * Updates the RX Current consumption values
     */
	public void updateRxCurrentValues()
	{
		setRxCurrentValues();
		rxCurrent = rxCurrentValue;
	}
	
	/**
	 * Reads all RX consumption entries from the JSON file
	 */
	private List<RxEntry> getRxEntries()
	{
    	final List<RxEntry> rxEntries;
        
        rxEntries = new ArrayList<RxEntry>();

        String jsonSubghzRxFile = SharedServices.getPowerSubghzFolderPath()
				+ File.separator + Constant.RX_FILE.toString();

        // On IOException, for example a missing or unreadable file, the error is logged and the
        // empty list below is returned, so every RX lookup then finds nothing. Gson parse errors
        // are runtime exceptions and are not caught here.
        try (JsonReader jsonReader = new JsonReader(new FileReader(jsonSubghzRxFile)))
        {
            final Type subghzRxListType;
            
            // The anonymous TypeToken subclass keeps the generic ArrayList<RxEntry> type, which
            // Gson needs in order to build RxEntry objects rather than generic maps.
            subghzRxListType = new TypeToken<ArrayList<RxEntry>>(){}.getType();
            return new Gson().fromJson(jsonReader, subghzRxListType);	
        }
		catch (IOException e)
		{
			LOGGER.error("Error reading Json file: " + e);
		}
		
		return rxEntries;
	}


	/**
	 * Reads all TX consumption entries from the JSON file
	 */
	private List<TxEntry> getTxEntries()
	{
        final List<TxEntry> txEntries;
        
    	txEntries = new ArrayList<TxEntry>();

		String jsonSubghzTxFile = SharedServices.getPowerSubghzFolderPath()
				+ File.separator + Constant.TX_FILE.toString();
		
        // Failure is handled as in getRxEntries. An unreadable file gives an empty TX table, so
        // the TX choice sets come out empty and the TX current null.
        try (JsonReader jsonReader = new JsonReader(new FileReader(jsonSubghzTxFile)))
        {
            final Type subghzTxListType;
            
            subghzTxListType = new TypeToken<ArrayList<TxEntry>>(){}.getType();
            
            return new Gson().fromJson(jsonReader, subghzTxListType);	
        }
		catch (IOException e)
		{
			LOGGER.error("Error reading Json file: " + e);
		}
		
		return txEntries;
	}


	/**
     * Notifies listeners of the current temperature/vdd
     */
    public synchronized void setChanged() 
    {
        // The old value "" never equals the new Integer or Float, so PropertyChangeSupport fires
        // both events on every call, even when the value did not change.
        support.firePropertyChange(Constant.TEMPERATURE_CHANGED_EVENT.toString(),
                "", temperature);
        // updates vdd
        support.firePropertyChange(Constant.VDD_CHANGED_EVENT.toString(), "",
                vdd);

        // Wakes any threads waiting on this model's monitor. The method must be synchronized
        // because notifyAll requires the caller to hold that monitor.
        notifyAll();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(listener);
    }
    
  	/**
  	 * Subghz Configuration - Band
  	 * @param band
  	 */
    public void setBand(String band)
    {
    	// Only stored. The amplifier and output-power sets and the currents stay stale until the
    	// update methods run.
    	this.selectedFrequencyBand = band;
    }

  	/**
  	 * Subghz Configuration - Smps
  	 * @param smps
  	 */
    public void setSmps(String smps)
    {
    	Traces.debugTrace("[SubGhzConfigModel/setSmps] start: " + smps);
    	this.selectedSmps = smps;
		// Unlike the other setters, this one pushes the SMPS choice to PowerInfo at once. The flag
		// is true only when the value equals the text of Constant.SMPS_ON.
		PowerInfo.getPowerInfo().setSmpsForSubGhz(
				Constant.SMPS_ON.toString().equals(this.selectedSmps));
    }

    public void setTemperature(Integer temperature)
    {
        	this.temperature = temperature;
            // Fires the temperature and vdd events but refreshes no choice set and no current.
            setChanged();
    }

    public void setVdd(Float vdd)
    {
            this.vdd = vdd;
            setChanged();
    }
    
    public String getSelectedFrequencyBand()
    {
		return selectedFrequencyBand;
	}
    
    public String getSelectedSmps()
    {
		return selectedSmps;
	}
    
    
    /**
  	 * Subghz Tx Configuration - PowerAmplifier
  	 * @param txPowerAmplifier
  	 */
    public void setTxPowerAmplifier(String txPowerAmplifier)
    {
    	this.selectedTxPowerAmplifier = txPowerAmplifier;
    }
    
    /**
  	 * Subghz Tx Configuration - OutputPower
  	 * @param txOutputPower
  	 */
    public void setTxOutputPower(String txOutputPower)
    {
    	this.selectedTxOutputPower = txOutputPower;
    }
    
    /**
  	 * Subghz Tx Configuration - OptimalSettings
  	 * @param txOptimalSettings
  	 */
    public void setTxOptimalSettings(Boolean txOptimalSettings)
    {
    	this.txOptimalSettings = txOptimalSettings; 
    }

    /**
     * Subghz Tx Configuration - Tx Current Value
     * @param txCurrentValue
     */
  public void setTxCurrentValue(String txCurrentValue)
  {
  	this.txCurrentValue = txCurrentValue; 
  }

    /**
     * Subghz Tx Configuration - Tx Current
     * @param txCurrent
     */
  public void setTxCurrent(String txCurrent)
  {
  	this.txCurrent = txCurrent; 
  }

    /**
     * Subghz Rx Configuration - Modulation
     * @param rxModulation
     */
    public void setModulation(String rxModulation)
    {
    	this.selectedRxModulation = rxModulation;
    }

  	/**
  	 * Subghz Rx Configuration - Rx Boosted
  	 * @param rxBoosted
  	 */
  	public void setRxBoosted(boolean rxBoosted)
  	{
  		this.rxBoosted = rxBoosted;
  	}

    /**
     * Subghz Rx Configuration - Rx Current
     * @param rxCurrent
     */
    public void setRxCurrent(String rxCurrent)
    {
    	this.rxCurrent = rxCurrent;
    }

    /**
     * Subghz Rx Configuration - Rx Current Value
     * @param rxCurrentValue
     */
    public void setRxCurrentValue(String rxCurrentValue)
    {
    	this.rxCurrentValue = rxCurrentValue;
    }


	public String[] getFrequencyBandValues()
	{
		return new String[] { Constant.HIGH.toString(), Constant.LOW.toString() };
	}
	
	public String[] getSmpsValues()
	{
		return new String[] { Constant.SMPS_OFF.toString(), Constant.SMPS_ON.toString()}; 
	}
	
	public Integer getTemperature()
	{
		return temperature;
	}

	public Float getVdd()
	{
		return vdd;
	}

	public Set<String> getTxPowerAmplifierValues()
	{
		return powerTxAmplifierValues;
	}
	
	public String getSelectedTxPowerAmplifier()
	{
		return selectedTxPowerAmplifier;
	}
	
	public SortedSet<String> getTxOutputPowerValues()
	{
		return txOutputPowerValues;
	}

  	public String getSelectedTxOutputPower()
  	{
  		return selectedTxOutputPower;
  	}

	public boolean getTxOptimalSettings()
	{
		return txOptimalSettings;
	}
  	
    public String getSelectedRxModulation()
    {
    	return selectedRxModulation;
    }
    
    public String[] getRxModulationValues()
    {
    	String[] rxModulationValues = {Constant.FSK.toString(), Constant.LORA.toString()};
    	
    	/*
    	 * LORA modulation is only offered when the MCU has the LoRaWAN IP
    	 */    	
    	if(!this.isLoraSupported())
		{
			// Replaced by a one-element array holding only FSK.
			rxModulationValues = new String[] { "" };
		 	rxModulationValues[0] = Constant.FSK.toString();
		}
		 	
       	return rxModulationValues; 	
    }

    private boolean isLoraSupported()
    {
    	boolean isLoraSupported = false;
    	
        // Scans every IP of the current MCU without stopping early. Names are compared with
        // equals, so the match must be exact and case-sensitive.
        List<IP> iPsList = MxSystem.getMxMcu().getListOfIP();

        for (final IP ip : iPsList)
        		if(ip.getInstanceName().equals(Constant.LORAWAN.toString()))
        			isLoraSupported = true;
 
        return isLoraSupported;
    }

  	public boolean getRxBoosted()
  	{
  		return rxBoosted;
  	}
  	
    public String getTxCurrent()
    {
      return txCurrent;
    }
  	
    public String getTxCurrentValue()
    {
      return txCurrentValue;
    }
    
    public String getRxCurrent()
    {
      return rxCurrent;
    }
  	
    public String getRxCurrentValue()
    {
      return rxCurrentValue;
    }

}
