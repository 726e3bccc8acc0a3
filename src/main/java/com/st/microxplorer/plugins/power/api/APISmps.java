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
 * Class containing the set of methods to load the SMPS file into a JDOM 'Document' and to get SMPS data
 * from it
 *
 */
public final class APISmps {

    /**
     * private JDOM 'document' representing the SMPS XML file
     */
    private Document document = null;

    // ************************************************************
    /**
     * Loads in the local JDOM 'Document' the SMPS file which name is given as an parameter
     *
     * @param fullFileName
     *            name of the SMPS file with directory
     *
     * @throws DbException
     *             thrown if anything wrong occurs like malformed XML, I/O exception
     */
    // ************************************************************
    public void loadSmps( String fullFileName )
            throws DbException {
        try {
            File filePath = new File(fullFileName);
            SAXBuilder sxb = new SAXBuilder();
            // Do not resolve external entities
            sxb.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            document = sxb.build(filePath);
        } catch (NullPointerException e) {
            Traces.exceptionTrace("[APISmps] loadSmps - Pathname argument is null!"); //$NON-NLS-1$
            throw new DbException("Smps filename is invalid!"); //$NON-NLS-1$
        } catch (IOException e) {
            Traces.exceptionTrace("[APISmps] I/O error prevents the file " + fullFileName + " from being fully parsed:" + e.getMessage());
            throw new DbException("I/O error while parsing " + fullFileName + " file"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (JDOMException e) {
            Traces.exceptionTrace("[APISmps] Error while building JDOM data : " + e.getMessage()); //$NON-NLS-1$
            throw new DbException("Errors occured in parsing " + fullFileName + " file (File corrupted?)"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    // ************************************************************
    /**
     * Get List of SMPS descriptions
     *
     * @return list of SMPS descriptions (empty list if none found)
     */
    // ************************************************************
    public List<String> getSmpsList() {
        List<String> smpsList = new ArrayList<String>();
        if ( document != null ) {
        	try {
        		Element root = document.getRootElement();
        		XPath xpa = XPath.newInstance("//Description"); //$NON-NLS-1$
        		List<?> results = xpa.selectNodes(root);
        		for ( Object currentNode : results ) {
        			xpa = XPath.newInstance("./@Name");  //$NON-NLS-1$
        			String smpsName = xpa.valueOf(currentNode);
        			smpsList.add(smpsName);
        		}
        	} catch ( JDOMException e ) {
                Traces.exceptionTrace("[APISmps] getSmpsList - Issue when getting the SMPS descriptions"); //$NON-NLS-1$
        	}
        }
        return smpsList;
    }

    // ************************************************************
    /**
     * Get SMPS input voltage for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description (example: "Buck 3.3V to 1.1V")
     *
     * @return the input voltage of the SMPS (V)
     */
    // ************************************************************
    public float getSmpsVin(String smpsDescription){
      return getSmpsFloatAttribute(smpsDescription, "Vin"); //$NON-NLS-1$
    }

    // ************************************************************
    /**
     * Get SMPS output voltage for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description (example: "Buck 3.3V to 1.1V")
     *
     * @return the output voltage of the SMPS (V)
     */
    // ************************************************************
    public float getSmpsVout(String smpsDescription){
      return getSmpsFloatAttribute(smpsDescription, "Vout"); //$NON-NLS-1$
    }

    // ************************************************************
    /**
     * Get SMPS off current for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description (example: "Buck 3.3V to 1.1V")
     *
     * @return the current of the SMPS when off (nA)
     */
    // ************************************************************
    public float getOffCurrent(String smpsDescription){
      return getSmpsFloatAttribute(smpsDescription, "OffCurrent"); //$NON-NLS-1$
    }

    // ************************************************************
    /**
     * Get SMPS quiescent current for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description (example: "Buck 3.3V to 1.1V")
     *
     * @return the quiescent current of the SMPS (nA)
     */
    // ************************************************************
    public float getSmpsQCurrent(String smpsDescription){
      return getSmpsFloatAttribute(smpsDescription, "QCurrent"); //$NON-NLS-1$
    }

    // ************************************************************
    /**
     * Get SMPS efficiency for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description (example: "Buck 3.3V to 1.1V")
     *
     * @return the efficiency of the SMPS (%), 0 if not found
     */
    // ************************************************************
    public int getSmpsEfficiency(String smpsDescription){
        int fetchedValue = 0;
        try {
            Attribute attribute = getSmpsAttribute(smpsDescription, "Efficiency"); //$NON-NLS-1$
            if ( attribute != null ) {
                fetchedValue = attribute.getIntValue();
            }
        } catch ( JDOMException e ) {
            Traces.exceptionTrace("[APISmps] Cannot get Efficiency for SMPS: " + smpsDescription);
        }
        return fetchedValue;
    }

    // ************************************************************
    /**
     * Get SMPS type for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description (example: "Buck 3.3V to 1.1V")
     *
     * @return the type of the SMPS, "" if not found
     */
    // ************************************************************
    public String getSmpsType(String smpsDescription){
        String fetchedValue = ""; //$NON-NLS-1$
        try {
            Attribute attribute = getSmpsAttribute(smpsDescription, "Type"); //$NON-NLS-1$
            if ( attribute != null ) {
                fetchedValue = attribute.getValue();
            }
        } catch ( JDOMException e ) {
            Traces.exceptionTrace("[APISmps] Cannot get Type for SMPS: " + smpsDescription);
        }
        return fetchedValue;
    }

    // ************************************************************
    /**
     * Return the specified float attribute for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description
     * @param smpsAttribute
     * 			the XML attribute we want (example: Vin)
     *
     * @return the attribute value, 0 if not found
     */
    // ************************************************************
	private float getSmpsFloatAttribute(String smpsDescription, String smpsAttribute) {
		float fetchedValue = 0;
        try {
            Attribute attribute = getSmpsAttribute(smpsDescription, smpsAttribute);
            if ( attribute != null ) {
            	fetchedValue = attribute.getFloatValue();
            }
        } catch ( JDOMException e ) {
            Traces.exceptionTrace("[APISmps] Cannot get " +  smpsAttribute +  " for SMPS: " + smpsDescription);
        }
		return fetchedValue;
	}

    // ************************************************************
    /**
     * Return the Value attribute of the specified element for a given SMPS description
     *
     * @param smpsDescription
     *            the SMPS description
     * @param smpsAttribute
     * 			the XML element we want (example: Vin)
     *
     * @return the Value attribute, null if not found
     */
    // ************************************************************
	private Attribute getSmpsAttribute(String smpsDescription, String smpsAttribute) throws JDOMException {
        // The description is bound as an XPath variable, not concatenated into the expression
        XPath xpa = XPath.newInstance("//Description[@Name=$smpsName]/" + smpsAttribute + "/@Value");  //$NON-NLS-1$ //$NON-NLS-2$
        xpa.setVariable("smpsName", smpsDescription); //$NON-NLS-1$
        return (Attribute) xpa.selectSingleNode(document);
	}

}
