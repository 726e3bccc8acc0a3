/*
 * Chooses the use-case list implementation from the PowerInfo series and die number, giving the
 * specialised H7/MP1 list to the STM32H7 and STM32MP1 series except for die 485.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

public final class UseCaseListFactory {

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private UseCaseListFactory() {
        throw new AssertionError();
    }

    public static IUseCaseList getUseCaseList() {
        switch(PowerInfo.getPowerInfo().getSeries()) {
        case "STM32MP1":
        case "STM32H7":
            // Die 485 uses the generic use case list
            if(PowerInfo.getPowerInfo().getDieNumber().equals("485")) {
                return new UseCaseList();
            }else {
                return new UseCaseListH7Mp1();
            }
        default:
            return new UseCaseList();
        }
    }
}
