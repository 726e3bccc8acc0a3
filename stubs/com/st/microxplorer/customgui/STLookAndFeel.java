/* Stand-in for the host program's look and feel: only what the power plug-in uses. */
package com.st.microxplorer.customgui;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal look and feel with the label fonts the power plug-in asks for: "Label.pccFont" and
 * "Label.pccBoldFont".
 */
public class STLookAndFeel extends MetalLookAndFeel {

    @Override
    public String getName() {
        return "Host stand-in";
    }

    @Override
    public String getID() {
        return "STLookAndFeel";
    }

    @Override
    public String getDescription() {
        return "Metal look and feel with the fonts of the host program";
    }

    @Override
    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);
        table.put("Label.pccFont", new FontUIResource(STFonts.getFONT_SMALL_REGULAR()));
        table.put("Label.pccBoldFont", new FontUIResource(STFonts.getFONT_SMALL_BOLD()));
    }
}
