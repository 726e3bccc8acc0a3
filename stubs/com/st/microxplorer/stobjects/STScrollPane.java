/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the host program.
 */
public class STScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    public STScrollPane(Component view) {
        super(view);
    }
}
