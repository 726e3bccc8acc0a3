/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.mcu;

/**
 * One package pin of an MCU.
 */
public class Pin {

    private final String name;
    private final boolean free;

    /**
     * @param name pin name, e.g. PA0 or VDD
     * @param free true when the pin is not assigned in the pinout
     */
    public Pin(String name, boolean free) {
        this.name = name;
        this.free = free;
    }

    /**
     * @return the GPIO port, e.g. "PA" for PA0, or "" for a pin that is no GPIO
     */
    public String getPortName() {
        if (name.matches("P[A-K][0-9]+")) {
            return name.substring(0, 2);
        }
        return "";
    }

    public boolean isFree() {
        return free;
    }
}
