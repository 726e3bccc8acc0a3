/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.stobjects;

import javax.swing.JButton;

/**
 * Button of the host program.
 */
public class STLevelThreeButton extends JButton {

    private static final long serialVersionUID = 1L;

    public STLevelThreeButton(String text) {
        super(text);
    }
}
