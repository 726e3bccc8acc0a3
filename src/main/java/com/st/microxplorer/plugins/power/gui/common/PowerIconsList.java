package com.st.microxplorer.plugins.power.gui.common;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

/**
 * enum for Icons
 */
public enum PowerIconsList {
	Help( "snk/Infomation@2x.png"),
	Reset( "snk/Reset@2x.png"),
	ImportPinout( "blue-arrow333-md.png"),
	HelpStepDialog("snk/Infomation@2x.png"),
	EnableAll( "ok.png"),
	DisableAll( "not.png"),
 	DeleteSequence( "snk/Delete@2x.png"),
	DisplaySequence( "snk/New-window@2x.png"),
	CompareSequence( "snk/Compare@2x.png"),
	AddStep( "snk/add-step@2x.png"),
	DeleteStep( "snk/Delete@2x.png"),
	DuplicateStep( "snk/duplicate@2x.png"),
	UpStep( "snk/step-up@2x.png"),
	DownStep( "snk/step-down@2x.png"),
	UndoStep( "snk/undo@2x.png"),
	RedoStep( "snk/redo@2x.png"),
	Undo( "snk/undo@2x.png"),
	Redo( "snk/redo@2x.png"),
	Open( "snk/load-sequence@2x.png"),
	Save( "snk/save-sequence@2x.png"),
	CheckedItem( "snk/checked.png"),
	ListItem( "empty.png"),
	ProductIcon( "MicroXplorer Logo.png"),
	Warning( "snk/warning@2x.png"),
	SMPSChecker( "smps_checker.png"),
	TransitionCheckerL4( "transition_checker_l4.png"),
	TransitionCheckerL4Plus( "transition_checker_l4plus.png"),
	TransitionCheckerL5( "transition_checker_l5.png"),
	TransitionCheckerH7( "transition_checker_h7.png"),
	TransitionCheckerWB( "transition_checker_wb.png"),
	TransitionCheckerWBTiny( "transition_checker_wb-tiny.png"),
	TransitionCheckerWL( "transition_checker_wl.png"),
	SMPSPowerSupplyScheme( "External_SMPS_power_supply_scheme.png");

	static final Logger log =LogManager.getLogger(PowerIconsList.class.getName());

	/** path of all image*/
	private String imagePath = "com/st/microxplorer/plugins/power/image/";

	/**
	 * path for picture used by the application
	 */
	private String imagefilename;

	/** define if the execution is done in Applet mode */
	private static boolean appletInterface = false;

	/**
	 * Enum constructor
	 * @param ImageFilename
	 */
	private PowerIconsList(String ImageFilename) {
		this.imagefilename = this.imagePath + ImageFilename;
	}

	/**
	 * @return return the file Name of the image
	 */
	public String getimageFileName(){
		return this.imagefilename;
	}

	/**
	 * getImage return the buffered image of the named resource
	 * @return
	 */
	private BufferedImage getImage(){
	    try {
	    	// Read on every call, so setAppletInterface must run before icons are loaded.
	    	if (appletInterface) {
	    		// in applet the file path is different
	    		String localName = "/" + this.imagefilename;
	    		// In this mode a leading slash makes Class.getResourceAsStream resolve the path
	    		// from the root, not from this package.
	    		try (InputStream in = getClass().getResourceAsStream(localName)) {
	    			return ImageIO.read(in);
	    		}
	    	} else {
	    		// try the class loader first, then fall back to the system class loader
	    		try (InputStream in = getClass().getClassLoader().getResourceAsStream(
	    					this.imagefilename)) {
	    			return ImageIO.read(in);
	    		} catch (Exception e1) {
	    			try (InputStream in = ClassLoader.getSystemResourceAsStream(this.imagefilename)) {
	    				return ImageIO.read(in);
	    			}
	    		}
			}
		} catch (IOException ex) {
			log.error("IO error while reading file " + this.imagefilename);
		}
	    // Reached only after an IOException has been logged; callers then get a null image.
	    return null;
	}

	/**
	 * @return return an icon with the defined image
	 */
	public Icon getIcon(){
		return new ImageIcon(getImage());
	}

	/**
     * Return a new scaled image of an image file
     * created with the GraphicsUtilities API.
     *
     * @param width request image thumbnail width
     * @param height request image thumbnail height
     * @return requested BufferedImage thumbnail
     */
    private BufferedImage getImage(int width, int height){
		return GraphicsUtilities.createThumbnail(getImage(), width, height);
	}

    /**
	 * @return return a scaled icon with the defined image
	 */
	public Icon getIcon(int width, int height){
		return new ImageIcon(getImage(width, height));
	}

	/**
	 * change the interface mode 
	 * @param applet
	 */
	public static void setAppletInterface(boolean applet) {
		// Static, so it switches the lookup mode for all constants at once.
		appletInterface = applet;
	}

}
