/* Stand-in for the host program's MCU parser: only the members the power plug-in calls. */
package com.st.microxplorer.mcu;

/**
 * Named conditions of the host program, e.g. "EventInsideLPBAMLoad" while an LPBAM configuration
 * is being loaded.
 */
public class McuParser {

    /**
     * @return whether the condition holds; the stand-in host loads no LPBAM configuration, so none
     *         does
     */
    public boolean checkCondition(String condition) {
        return false;
    }
}
