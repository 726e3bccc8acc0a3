/* Stand-in for the host program's output console: only the members the power plug-in calls. */
package com.st.microxplorer.mxsystem;

/**
 * Output console of the host program. The stand-in prints every line to the standard output.
 */
public class MxOutput {

    public void printMessage(String message) {
        System.out.println(message);
    }

    public void printWarning(String message) {
        System.out.println("Warning: " + message);
    }
}
