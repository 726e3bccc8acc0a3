/*
 * Holds one row of the TX current table, or a partial key for searching it. Four constructors fill
 * different subsets of the fields and leave the rest null or false. Three comparison methods each
 * ignore a different set of fields: equalsFull skips only current, equalsWithoutPower also skips
 * power, and equalsWithoutPowerAmplifier also skips powerAmplifier. SubGhzConfigModel builds a key
 * with the matching constructor and calls the matching method on each row read by Gson. Object's
 * equals and hashCode are not overridden, so collections compare TxEntry objects by identity.
 */
package com.st.microxplorer.plugins.power.subghz.model;

import java.io.Serializable;

public class TxEntry implements Serializable
{
	private static final long serialVersionUID = 1L;
    private Float          vdd;
    private Integer        temperature;
    private String         frequencyBand;
    private String         smps;
    private String         powerAmplifier;
    private String         power;
    private boolean        optimalSettings;
    /**
     * Set only by the eight-argument constructor or when the object is read from JSON or
     * deserialized. No comparison method reads it.
     */
    private String         current;

   public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public Float getVdd()
    {
        return vdd;
    }

    public Integer getTemperature()
    {
        return temperature;
    }
    
    public String getFrequencyBand()
    {
        return frequencyBand;
    }
    
    public String getSmps()
    {
        return smps;
    }
    
    public boolean isOptimalSettings()
    {
        return optimalSettings;
    }
    
    /**
     * Sets every field, current included.
     */
    public TxEntry(Float vdd, Integer temperature, String frequencyBand,
                   String smps, String powerAmplifier, String power,
                   boolean optimalSettings, String current)
    {
        this.vdd = vdd;
        this.temperature = temperature;
        this.frequencyBand = frequencyBand;
        this.smps = smps;
        this.powerAmplifier = powerAmplifier;
        this.power = power;
    	this.optimalSettings = optimalSettings;
        this.current = current;
    }
    
    /**
     * Leaves power and current null, which suits a key for equalsWithoutPower.
     */
    public TxEntry(Float vdd, Integer temperature, String frequencyBand,
                   String smps, String powerAmplifier,
                   boolean optimalSettings)
    {
        this.vdd = vdd;
        this.temperature = temperature;
        this.frequencyBand = frequencyBand;
        this.smps = smps;
        this.powerAmplifier = powerAmplifier;
    	this.optimalSettings = optimalSettings;
    }

    /**
     * Leaves only current null, which suits a key for equalsFull.
     */
    public TxEntry(Float vdd, Integer temperature, String frequencyBand,
                   String smps, String powerAmplifier, String power,
                   boolean optimalSettings)
    {
        this.vdd = vdd;
        this.temperature = temperature;
        this.frequencyBand = frequencyBand;
        this.smps = smps;
        this.powerAmplifier = powerAmplifier;
        this.power = power;
        this.optimalSettings = optimalSettings;
    }

    /**
     * Leaves powerAmplifier, power and current null. This fits equalsWithoutPowerAmplifier, which
     * never reads those fields.
     */
    public TxEntry(Float vdd, Integer temperature, String frequencyBand, 
					String smps, boolean optimalSettings)
    {
        this.vdd = vdd;
        this.temperature = temperature;
        this.frequencyBand = frequencyBand;
        this.smps = smps;
        this.optimalSettings = optimalSettings;
    }

    /**
     * Returns the power field.
     */
    public String getOutputPower()
    {
        return power;
    }

    public String getCurrent()
    {
		return current;
	}

    public String getPowerAmplifier()
    {
        return powerAmplifier;
    }

    
	@Override
	public String toString() {
		return "TxConsumption [vdd=" + vdd + ", temperature=" + temperature + ", frequencyBand=" + frequencyBand
				+ ", smps=" + smps + ", powerAmplifier=" + powerAmplifier + ", power=" + power + ", optimalSettings="
				+ optimalSettings + ", current=" + current + "]";
	}

	
	/**
	 * Same text as toString but without power and current.
	 */
	public String toStringWithoutPower()
	{
		return "TxConsumption [vdd=" + vdd + ", temperature=" + temperature + ", frequencyBand=" + frequencyBand
				+ ", smps=" + smps + ", powerAmplifier=" + powerAmplifier 
				+ ", optimalSettings=" + optimalSettings + "]";
	}
	

	/**
	 * Compares band, optimalSettings, power, powerAmplifier, smps, temperature and vdd, stopping
	 * at the first difference. A null String or Integer equals only null, and obj must be exactly
	 * a TxEntry, not a subclass.
	 */
	public boolean equalsFull(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TxEntry other = (TxEntry) obj;
		if (frequencyBand == null)
		{
			if (other.frequencyBand != null)
				return false;
		}
		else if (!frequencyBand.equals(other.frequencyBand))
			return false;
		if (optimalSettings != other.optimalSettings)
			return false;
		if (power == null)
		{
			if (other.power != null)
				return false;
		}
		else if (!power.equals(other.power))
			return false;
		if (powerAmplifier == null)
		{
			if (other.powerAmplifier != null)
				return false;
		}
		else if (!powerAmplifier.equals(other.powerAmplifier))
			return false;
		if (smps == null)
		{
			if (other.smps != null)
				return false;
		}
		else if (!smps.equals(other.smps))
			return false;
		if (temperature == null)
		{
			if (other.temperature != null)
				return false;
		}
		else if (!temperature.equals(other.temperature))
			return false;
		// floatToIntBits compares bit patterns, so NaN matches NaN but 0.0f differs from -0.0f.
		if (Float.floatToIntBits(vdd) != Float.floatToIntBits(other.vdd))
			return false;
		return true;
	}

	
	/**
	 * The same checks as equalsFull without power, so one key matches every output power of an
	 * amplifier under the given conditions.
	 */
	public boolean equalsWithoutPower(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TxEntry other = (TxEntry) obj;
		if (frequencyBand == null)
		{
			if (other.frequencyBand != null)
				return false;
		}
		else if (!frequencyBand.equals(other.frequencyBand))
			return false;
		if (optimalSettings != other.optimalSettings)
			return false;
		if (powerAmplifier == null)
		{
			if (other.powerAmplifier != null)
				return false;
		}
		else if (!powerAmplifier.equals(other.powerAmplifier))
			return false;
		if (smps == null)
		{
			if (other.smps != null)
				return false;
		}
		else if (!smps.equals(other.smps))
			return false;
		if (temperature == null)
		{
			if (other.temperature != null)
				return false;
		}
		else if (!temperature.equals(other.temperature))
			return false;
		if (Float.floatToIntBits(vdd) != Float.floatToIntBits(other.vdd))
			return false;
		return true;
	}

	public boolean equalsWithoutPowerAmplifier(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TxEntry other = (TxEntry) obj;
		if (frequencyBand == null)
		{
			if (other.frequencyBand != null)
				return false;
		}
		else if (!frequencyBand.equals(other.frequencyBand))
			return false;
		if (optimalSettings != other.optimalSettings)
			return false;
		if (smps == null)
		{
			if (other.smps != null)
				return false;
		}
		else if (!smps.equals(other.smps))
			return false;
		if (temperature == null)
		{
			if (other.temperature != null)
				return false;
		}
		else if (!temperature.equals(other.temperature))
			return false;
		// Here vdd is compared with Float.equals, null-aware like the String fields, so two null
		// vdd values match. Float.equals also compares through floatToIntBits, so results for
		// non-null values agree with the other two methods.
		if (vdd == null)
		{
			if (other.vdd != null)
				return false;
		}
		else if (!vdd.equals(other.vdd))
			return false;
		return true;
	}
	
}
