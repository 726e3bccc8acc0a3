/*
 * Maps the MCU's power-domain and core layout, as reported by PowerInfo, to a variant number from
 * 1 to 5.
 */
package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

public class VariantSelector {
	
	/**
	 * Fetched once when the class loads, so every call reads this same instance.
	 */
	static PowerInfo powerInfo = PowerInfo.getPowerInfo();

	private VariantSelector() {
		throw new AssertionError();
	}
	
	/**
	 * Return the variant number matching the MCU type.
	 * @return int the variant number
	 */
	public static int getVariant() {

		// Checks run in order and the first match wins. For example, a tiny H7 with power domains
		// on a single core gives 5.
		int variant = 0;
		
		if (powerInfo.isPowerDomainsOnSingleCoreMcuType()) {
			if (powerInfo.isTinyH7Mcu()) {
				variant = 5;
			} else {
				variant = 1;
			}
		}
		else 
			if (powerInfo.isPowerDomainsOnDualCoreMcuType()) {
				variant = 2;
			}
			else if (powerInfo.isNoPowerDomainsDualCoreMcuType()) {
				variant = 3;
			}
			else {
				variant = 4;
			}
				
		return variant;
	}
	
}
