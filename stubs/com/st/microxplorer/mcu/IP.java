/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.mcu;

/**
 * One IP instance of an MCU, e.g. USART2.
 */
public class IP {

    private final String instanceName;

    public IP(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getInstanceName() {
        return instanceName;
    }
}
