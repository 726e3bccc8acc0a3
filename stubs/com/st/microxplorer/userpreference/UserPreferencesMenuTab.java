/* Stand-in for the host program's interface: only the members the power plug-in implements. */
package com.st.microxplorer.userpreference;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * A tab of the preferences dialog.
 */
public interface UserPreferencesMenuTab {

    ActionListener initializeGui();

    JPanel getPanel();

    String getTitle();

    int getTabIndex();

    ActionListener commitChanges();

    ActionListener cancelChanges();
}
