/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.importproject;

/**
 * One choice of the import-project dialog.
 */
public class ImportSettingOption {

    public ImportSettingOption(String label) {
    }

    public void setAvailable(boolean available) {
    }
}
