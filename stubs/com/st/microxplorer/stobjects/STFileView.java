/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

/**
 * File view of the host program's file choosers; the stand-in keeps the look and feel's icons.
 */
public class STFileView extends FileView {

    public STFileView() {
    }
}
