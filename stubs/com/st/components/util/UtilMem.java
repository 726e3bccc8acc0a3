/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.components.util;

/**
 * Memory diagnostics.
 */
public class UtilMem {

    public static void printUsedHeapMemory(String label) {
        Runtime runtime = Runtime.getRuntime();
        long usedBytes = runtime.totalMemory() - runtime.freeMemory();
        System.out.println(label + ": used heap " + usedBytes / (1024 * 1024) + " MB");
    }
}
