/*
 * Main panel bound to a MyMainFrame, keeping a typed reference so getFrame returns the concrete
 * frame.
 */
package com.st.microxplorer.plugins.power;

import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;

class MyMainPanel extends MainPanel {
    
    MyMainFrame frame;
    
    public MyMainPanel(IMainframe parentFrame) {
        super(parentFrame);
        // Any other IMainframe type makes this cast throw.
        this.frame = (MyMainFrame)parentFrame;
    }
    
    @Override
    public MyMainFrame getFrame() {
        return frame;
    }
    
}
