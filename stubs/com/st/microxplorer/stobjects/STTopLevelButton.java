/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.stobjects;

import javax.swing.JButton;

/**
 * Button of the host program.
 */
public class STTopLevelButton extends JButton {

    private static final long serialVersionUID = 1L;

    public STTopLevelButton(String text) {
        super(text);
    }
}
