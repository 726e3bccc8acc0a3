/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the host program. The stand-in draws them as blank (transparent) images.
 */
public enum IconsList {
    Menu,
    MenuOpen,
    MenuBlue,
    ProductIcon;

    public Icon getIcon(int width, int height) {
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public Image getImage(int size) {
        return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    }
}
