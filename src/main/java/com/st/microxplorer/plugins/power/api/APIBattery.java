package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Class containing the set of methods to load the battery file into a JDOM 'Document' and to get battery data
 * from it
 *
 */
public final class APIBattery {

    /**
     * private JDOM 'document' representing the battery XML file
     */
    private Document document = null;

    // ************************************************************
    /**
     * Loads in the local JDOM 'Document' the battery file which name is given as an parameter
     *
     * @param fullFileName
     *            name of the battery file with directory
     *
     * @throws DbException
     *             thrown if anything wrong occurs like malformed XML, I/O exception
     */
    // ************************************************************
    public void loadBattery( String fullFileName )
            throws DbException {
        try {
            // new File(null) throws NullPointerException, which the first catch turns into a
            // DbException.
            File filePath = new File(fullFileName);
            SAXBuilder sxb = new SAXBuilder();
            // Do not resolve external entities
            sxb.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            // Both features are set on this builder before build, so they apply to this parse.
            sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            // The field is assigned only when parsing succeeds; after a failed load the previously
            // loaded document, if any, stays in place.
            document = sxb.build(filePath);
        } catch (NullPointerException e) {
            Traces.exceptionTrace("[APIBattery] loadBattery - Pathname argument is null!"); //$NON-NLS-1$
            throw new DbException("Battery filename is invalid!"); //$NON-NLS-1$
        } catch (IOException e) {
            Traces.exceptionTrace("[APIBattery] I/O error prevents the file " + fullFileName + " from being fully parsed:" + e.getMessage());
            throw new DbException("I/O error while parsing " + fullFileName + " file"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (JDOMException e) {
            Traces.exceptionTrace("[APIBattery] Error while building JDOM data : " + e.getMessage()); //$NON-NLS-1$
            throw new DbException("Errors occured in parsing " + fullFileName + " file (File corrupted?)"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    // ************************************************************
    /**
     * Get List of battery descriptions
     *
     * @return list of battery descriptions (empty list if none found)
     */
    // ************************************************************
    public List<String> getBatteryList() {
        List<String> batteryList = new ArrayList<String>();
        // Before any successful load this returns an empty list.
        if ( document != null ) {
        	try {
        		Element root = document.getRootElement();
        		// The leading "//" matches Description elements at any depth, in document order;
        		// duplicate names are kept.
        		XPath xpa = XPath.newInstance("//Description"); //$NON-NLS-1$
        		List results = xpa.selectNodes(root);
        		for ( Object currentNode : results ) {
        			// Evaluated relative to each Description; a missing Name attribute yields an
        			// empty string, not null.
        			xpa = XPath.newInstance("./@Name");  //$NON-NLS-1$
        			String batteryName = xpa.valueOf(currentNode);
        			batteryList.add(batteryName);
        		}
        	} catch ( JDOMException e ) {
                // Names collected before the failure are still returned.
                Traces.exceptionTrace("[APIBattery] getBatteryList - Issue when getting the batteries descriptions"); //$NON-NLS-1$
        	}
        }
        return batteryList;
    }


    // ************************************************************
    /**
     * Get battery capacity for a given battery description
     *
     * @param batteryDescription
     *            the battery description (example: "1.0Ah-Rech 3.0V")
     *
     * @return the capacity of the battery
     */
    // ************************************************************
    public float getBatteryCapacity(String batteryDescription){
      // Like the other getters below, a result of 0 means the battery or its attribute was not
      // found or could not be read.
      return getBatteryAttribute(batteryDescription, "Capacity"); //$NON-NLS-1$
    }
    
    // ************************************************************
    /**
     * Get battery self discharge for a given battery description
     *
     * @param batteryDescription
     *            the battery description (example: "1.0Ah-Rech 3.0V")
     *
     * @return the self discharge of the battery
     */
    // ************************************************************
    public float getBatterySelfDischarge(String batteryDescription){
      return getBatteryAttribute(batteryDescription, "SelfDischarge"); //$NON-NLS-1$
    }
    
    // ************************************************************
    /**
     * Get battery nominal voltage for a given battery description
     *
     * @param batteryDescription
     *            the battery description (example: "1.0Ah-Rech 3.0V")
     *
     * @return the nominal voltage of the battery
     */
    // ************************************************************
    public float getBatteryNominalVoltage(String batteryDescription){
      return getBatteryAttribute(batteryDescription, "NominalVoltage"); //$NON-NLS-1$
    }
    
    // ************************************************************
    /**
     * Get battery max continuous for a given battery description
     *
     * @param batteryDescription
     *            the battery description (example: "1.0Ah-Rech 3.0V")
     *
     * @return the max continuous of the battery
     */
    // ************************************************************
    public float getBatteryMaxContinuous(String batteryDescription){
      return getBatteryAttribute(batteryDescription, "MaxContinuous"); //$NON-NLS-1$
    }
    
    // ************************************************************
    /**
     * Get battery max pulse current for a given battery description
     *
     * @param batteryDescription
     *            the battery description (example: "1.0Ah-Rech 3.0V")
     *
     * @return the max pulse current of the battery
     */
    // ************************************************************
    public float getBatteryMaxPulseCurrent(String batteryDescription){
      return getBatteryAttribute(batteryDescription, "MaxPulseCurrent"); //$NON-NLS-1$
    }

    // ************************************************************
    /**
     * Return the specified attribute for a given battery description
     *
     * @param batteryDescription
     *            the battery description (example: "1.0Ah-Rech 3.0V")
     * @param batteryAttribute
     * 			the XML attribute we want (example: Capacity)
     *
     * @return the attribute value, 0 if not found
     */
    // ************************************************************
	private float getBatteryAttribute(String batteryDescription, String batteryAttribute) {
		// 0 is returned both when nothing matches and when the value cannot be read, so callers
		// cannot tell either case from a stored 0.
		float fetchedValue = 0;
        try {
        	// The description is bound as an XPath variable, not concatenated into the expression
        	String descriptionNode = "/Description[@Name=$batteryName]"; //$NON-NLS-1$
            // Example: for "Capacity" the expression is
            // "//Description[@Name=$batteryName]/Capacity/@Value"; the extra "/" turns the path
            // into a search at any depth. Only the description is bound as a variable; the
            // attribute name goes into the expression text, so callers pass fixed names.
            XPath xpa = XPath.newInstance("/" + descriptionNode + "/" + batteryAttribute + "/@Value");  //$NON-NLS-1$ //$NON-NLS-2$
            xpa.setVariable("batteryName", batteryDescription); //$NON-NLS-1$
            // With several descriptions of the same name, the first in document order is used.
            Attribute attribute = (Attribute) xpa.selectSingleNode(document);
            if ( attribute != null ) {
            	// A non-numeric Value throws DataConversionException, a JDOMException, so the
            	// catch below returns 0.
            	fetchedValue = attribute.getFloatValue();
            }
        } catch ( JDOMException e ) {
            Traces.exceptionTrace("[APIBattery] Cannot get " +  batteryAttribute +  " for battery: " + batteryDescription);
        }
		return fetchedValue;
	}
  
    
}
