/*
 * Holds one row of the RX current table: the operating conditions (vdd, temperature, band, SMPS,
 * modulation, boosted) together with the current string for them. SubGhzConfigModel builds a
 * lookup key with the constructor, which leaves current null. It then scans rows read by Gson,
 * where current comes from the JSON field of the same name. Because equals leaves current out, a
 * key and a row match on their conditions alone.
 */
package com.st.microxplorer.plugins.power.subghz.model;

import java.io.Serializable;
import java.util.Objects;

public class RxEntry implements Serializable
{
    private static final long serialVersionUID = 1L;
    private Float          vdd;
    private Integer        temperature;
    private String         frequencyBand;
    private String         smps;
    private String         modulation;
    private boolean        boosted;
    /**
     * Never set by the constructor. It is filled only when the object is read from JSON or
     * restored by Java serialization.
     */
    private String         current;

    public RxEntry(Float vdd, Integer temperature, String frequencyBand,
                   String smps, String modulation, boolean boosted)
    {
        super();
        this.vdd = vdd;
        this.temperature = temperature;
        this.frequencyBand = frequencyBand;
        this.smps = smps;
        this.modulation = modulation;
        this.boosted = boosted;
    }

    public String getCurrent()
    {
		return current;
	}
    
    
    @Override
    public String toString()
    {
        return "RxConsumption [vdd=" + vdd + ", temperature=" + temperature
                + ", frequencyBand=" + frequencyBand + ", smps=" + smps
                + ", modulation=" + modulation + ", boosted=" + boosted
                + ", current=" + current + "]";
    }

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
    
    
    public String getModulation()
    {
        return modulation;
    }
    public boolean isBoosted()
    {
        return boosted;
    }
    /**
     * Compares boosted, band, modulation, smps, temperature and vdd in that order and returns
     * false at the first difference. A null String or Integer equals only null. An instance of a
     * subclass never matches, because getClass must be identical.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RxEntry other = (RxEntry) obj;
        if (boosted != other.boosted)
            return false;
        if (frequencyBand == null)
        {
            if (other.frequencyBand != null)
                return false;
        }
        else if (!frequencyBand.equals(other.frequencyBand))
            return false;
        if (modulation == null)
        {
            if (other.modulation != null)
                return false;
        }
        else if (!modulation.equals(other.modulation))
            return false;
        if (smps == null)
        {
            if (other.smps != null)
                return false;
        }
        else if (!smps.equals(other.smps))
            return false;
        if (!Objects.equals(temperature, other.temperature))
            return false;
        // floatToIntBits compares bit patterns, so two NaN values count as equal, while 0.0f and
        // -0.0f do not.
        if (Float.floatToIntBits(vdd) != Float.floatToIntBits(other.vdd))
            return false;
        return true;
    }
    
}
