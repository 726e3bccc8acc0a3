/*
 * Reads one die description XML file into a JDOM document and answers queries on it with XPath,
 * turning attributes into ints, floats and the Die data objects. loadDie has to succeed first:
 * until then dieDocument is null and every getter falls into its catch-all handler. The getters
 * never throw: getMaxCurrent, getTJMax and the two DMIPS getters return 0 on any failure, and the
 * list getters return whatever they had built before the failure, possibly nothing.
 * getThermalResistance also reads the current MCU package from MxSystem to choose among the die's
 * packages.
 */
package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Class containing the set of methods to load the die file into a JDOM 'Document' and to get Die data from it
 *
 */
public final class APIDie {

    /**
     * private JDOM 'document' representing the die XML file
     */
    private Document dieDocument = null;

    // ************************************************************
    /**
     * Loads in the local JDOM 'Document' the die file which name is given as an parameter.
     *
     * @param dieName
     *            name of the die file with directory
     *
     * @throws DbException
     *             thrown if anything wrong occurs like malformed XML
     * @throws FileNotFoundException
     *             thrown if the die file does not exist
     */
    // ************************************************************
    public void loadDie( String dieName )
            throws DbException, FileNotFoundException {
    	String printStart = "[APIDie/loadDie] ";
        try {
            File filePath = new File(dieName);
            // The existence check comes first so that a missing file leaves as
            // FileNotFoundException rather than DbException; it is caught below and rethrown with
            // a message naming the current MCU instead of the path.
            if (!filePath.exists()) {
                Traces.errorTrace(printStart + "Missing file: " + dieName);
                throw new FileNotFoundException(dieName);
			}
            SAXBuilder sxb = new SAXBuilder();
            // Do not resolve external entities
            sxb.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            // dieDocument is replaced only when parsing succeeds, so after a failed call any
            // earlier document stays loaded.
            dieDocument = sxb.build(filePath);
        } catch (NullPointerException e) {
            Traces.exceptionTrace(printStart + "Pathname argument is null!"); //$NON-NLS-1$
            throw new DbException("Mcu filename is invalid!"); //$NON-NLS-1$
        } catch (FileNotFoundException e) {
            Traces.exceptionTrace(printStart + "Die file not found for MCU " + MxSystem.getMxMcu().getName());
            throw new FileNotFoundException("Die file not found for MCU " + MxSystem.getMxMcu().getName());
        } catch (IOException e) {
            Traces.exceptionTrace(printStart + "I/O error prevents the file " + dieName + "from being fully parsed:" + e.getMessage());
            throw new DbException("I/O error while parsing " + dieName + " file"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (JDOMException e) {
            Traces.exceptionTrace(printStart + "Error while building JDOM data : " + e.getMessage()); //$NON-NLS-1$
            throw new DbException("Errors occured in parsing " + dieName + " file (File corrupted?)"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    // ************************************************************
    /**
     * Get the datasheet data : datasheets attached to the mcu and associated information (revision, die reference...)
     *
     * @return List of datasheet datas.
     */
    // ************************************************************
    public List<DieDatasheet> getDatasheetData(){
    	List<DieDatasheet> result=new ArrayList<>();
    	String traceStart = "[APIDie/getDatasheetData] ";
		try{
		    Element root = dieDocument.getRootElement();
		    // Datasheet elements under any Datasheets element are taken in document order.
		    XPath xpa = XPath.newInstance("//Datasheets/Datasheet");
	        List<?> nodes = xpa.selectNodes( root );

		    for ( Object currentNode : nodes ) {
		    	
		    	Element node=(Element)currentNode;
		    	String docId=node.getAttributeValue("DocId");
		    	String ref=node.getAttributeValue("Ref");
		    	// Rev must be a plain integer; a missing or non-numeric value throws and ends the
		    	// loop, so with three datasheets whose second Rev is "B" the result holds only the
		    	// first.
		    	int revision=Integer.parseInt(node.getAttributeValue("Rev"));
		    	String internetId=node.getAttributeValue("InternetId");
		    	String ds=node.getAttributeValue("DS");
		    	Element child = node.getChild("ExcludedPeripherals");
		    	// Without an ExcludedPeripherals child the list is the empty string; with the
		    	// child but no NamesList attribute it becomes null.
		    	String excludedPeripherals="";
		    	
		    	if(child!=null) {
		    		excludedPeripherals=child.getAttributeValue("NamesList");
		    	}
		    	
		    	DieDatasheet newNode=new DieDatasheet(docId, ref, revision, internetId, ds, excludedPeripherals);
		    	result.add(newNode);
		    }

		
		} catch(JDOMException e) {
		    Traces.exceptionTrace( traceStart + "JDOM caught when fetching datasheet data");
		} catch(NumberFormatException e) {
			Traces.exceptionTrace( traceStart + "NumberFormatException caught when fetching datasheet data");
		}catch(Exception e) {
			Traces.exceptionTrace( traceStart + "Exception caught when fetching datasheet data");
		}
		return result;
    }
    
    // ************************************************************
    /**
     * Get the value of the max_current data
     *
     * @return max current of the mcu. Returns 0 if not available.
     */
    // ************************************************************
    public int getMaxCurrent() {
    	int maxCurrentValue;
    	String traceStart = "[APIDie/getMaxCurrent] ";
		try {
		    Element root = dieDocument.getRootElement();
		    // Only the first MaxCurrent child of a Die element is read; if there is none, node is
		    // null and the attribute read throws into the catch-all, which returns 0.
		    XPath xpa = XPath.newInstance("//Die/MaxCurrent");
	        Element node = (Element) xpa.selectSingleNode( root );
	        String maxCurrent = node.getAttributeValue("Value");
	        // parseInt takes whole numbers only, so a Value such as "12.5", or a missing Value,
	        // gives NumberFormatException and a result of 0.
	        maxCurrentValue=Integer.parseInt(maxCurrent);
		} catch(JDOMException e) {
		    Traces.exceptionTrace( traceStart + "JDOM caught when fetching maxCurrent");
		    maxCurrentValue=0;
		} catch(NumberFormatException e) {
			Traces.exceptionTrace( traceStart + "NumberFormatException caught when fetching maxCurrent");
			maxCurrentValue=0;
		}catch(Exception e) {
			Traces.exceptionTrace( traceStart + "Exception caught when fetching maxCurrent");
			maxCurrentValue=0;
		}
		return maxCurrentValue;
    }
    
 // ************************************************************
    /**
     * Get the TJ Max of the die
     *
     * @return DIE max temperature, 0 if not available
     */
    // ************************************************************
    public int getTJMax() {
    	int valueOfTJMax;
    	String traceStart = "[APIDie/getTJMax] ";
		try{
		    Element root = dieDocument.getRootElement();
		    // Uses the first TJMax element anywhere in the document, with the same fallback to 0
		    // as getMaxCurrent.
		    XPath xpa = XPath.newInstance("//TJMax");
	        Element node = (Element) xpa.selectSingleNode( root );
	        String tjMax = node.getAttributeValue("Value");
	        valueOfTJMax=Integer.parseInt(tjMax);
		} catch(JDOMException e) {
		    Traces.exceptionTrace( traceStart + "JDOM caught when fetching TJMax");
		    valueOfTJMax=0;
		} catch(NumberFormatException e) {
			Traces.exceptionTrace( traceStart + "NumberFormatException caught when fetching TJMax");
			valueOfTJMax=0;
		}catch(Exception e) {
			Traces.exceptionTrace( traceStart + "Exception caught when fetching TJMax");
			valueOfTJMax=0;
		}
		return valueOfTJMax;
    }
   
    // ************************************************************
    /**
     * Get the Thermal resistance informations of the Die
     *
     * @return DIE thermal resistance
     */
    public int getThermalResistance() {
    	int thermalResistance = 0;
    	String traceStart = "[APIDie/getPackageData] ";
    	try {
    		// The package to match comes from the current MCU in MxSystem, not from the die file.
    		String mcuPackage = MxSystem.getMxMcu().getPackage();
    		boolean match = false;
    		List<Float> temperaturesList = new ArrayList<>();;
    		Element root = dieDocument.getRootElement();
    		XPath xpa = XPath.newInstance("//Packages/Package");
    		List<?> results = xpa.selectNodes(root);
    		// Package elements are visited in document order; each one's ThermalResistance
    		// overwrites thermalResistance and is added to temperaturesList before its names are
    		// checked.
    		for (Object currentNode : results) {
    			thermalResistance=Integer.parseInt(((Element)currentNode).getAttributeValue("ThermalResistance"));
    			temperaturesList.add((float) thermalResistance);
    			String packageNames = ((Element)currentNode).getAttributeValue("Names");
    			// Names is split on commas only, without trimming, and each token must equal the
    			// MCU package exactly and case-sensitively; with Names "A, B" the second token is
    			// " B", which does not match "B".
    			StringTokenizer packageNamesList = new StringTokenizer(packageNames, ",");
    			while ( packageNamesList.hasMoreElements() ) {
    				String packageName = (String)packageNamesList.nextElement();
    				if ( packageName.contentEquals(mcuPackage) ) {
    					match = true;
    					// The first package that lists the MCU package wins and its own value is
    					// returned at once; later packages are not read.
    					return thermalResistance;
    				}
    			}
    		}
    		// Reached only when no name matched. Example: with packages at 40 and 55 the list
    		// holds 40.0 and 55.0 and the result is 55; the int cast is exact since every entry
    		// came from an int.
    		if ( !match ) {
    			// No package matches the MCU package:
    			// use the highest thermal resistance of all packages
    			thermalResistance = (int) Calculation.maxFloatInList(temperaturesList);
    			Traces.errorTrace(traceStart + " No match found in PCC database for Mcu package: " + mcuPackage + " >> Highest value: " + thermalResistance);
    		}

    	} catch(JDOMException e) {
    		Traces.exceptionTrace( traceStart + "JDOM caught when fetching package data");
    	} catch(Exception e) {
    		Traces.exceptionTrace( traceStart + "Exception caught when fetching package data");
    	}
    	// After a failure mid-loop this returns the value of the last package parsed, or 0 if none
    	// was; a Package without a Names attribute, for example, makes the tokenizer throw after
    	// its resistance was stored.
    	return thermalResistance;
    }

    // ************************************************************
    /**
     * Get DMIPS value for FLASH
     *
     * @return FLASH DMIPS value
     */
    // ************************************************************
    public float getFlashDmipsFactor() {
    	float flashDmipsFactor;
    	String traceStart = "[APIDie/getDMIPSFlash] ";
		try {
		    Element root = dieDocument.getRootElement();
		    // The first DMIPS element supplies FlashValueByMHz, parsed as a float; a missing
		    // element or attribute, or a non-numeric value, gives 0.
		    XPath xpa = XPath.newInstance("//DMIPS");
	        Element node = (Element) xpa.selectSingleNode( root );
	        String value = node.getAttributeValue("FlashValueByMHz");
	        flashDmipsFactor=Float.parseFloat(value);
		} catch(JDOMException e) {
		    Traces.exceptionTrace( traceStart + "JDOM caught when fetching FlashValueByMHz");
		    flashDmipsFactor=0;
		} catch(NumberFormatException e) {
			Traces.exceptionTrace( traceStart + "NumberFormatException caught when fetching FlashValueByMHz");
			flashDmipsFactor=0;
		}catch(Exception e) {
			Traces.exceptionTrace( traceStart + "Exception caught when fetching FlashValueByMHz");
			flashDmipsFactor=0;
		}
		return flashDmipsFactor;
    }
    
    // ************************************************************
    /**
     * Get DMIPS value for RAM
     *
     * @return DMIPS value for RAM
     */
    // ************************************************************
    public float getRamDmipsFactor() {
    	float ramDmipsFactor;
    	String traceStart = "[APIDie/getDMIPSRam] ";
		try {
		    Element root = dieDocument.getRootElement();
		    XPath xpa = XPath.newInstance("//DMIPS");
	        Element node = (Element) xpa.selectSingleNode( root );
	        // The attribute read here is spelled RamValueByMhz, and XML attribute names match
	        // case-sensitively, so the die file must use that exact spelling.
	        String value = node.getAttributeValue("RamValueByMhz");
	        ramDmipsFactor=Float.parseFloat(value);
		} catch(JDOMException e) {
		    Traces.exceptionTrace( traceStart + "JDOM caught when fetching RamValueByMhz");
		    ramDmipsFactor=0;
		} catch(NumberFormatException e) {
			Traces.exceptionTrace( traceStart + "NumberFormatException caught when fetching RamValueByMhz");
			ramDmipsFactor=0;
		}catch(Exception e) {
			Traces.exceptionTrace( traceStart + "Exception caught when fetching RamValueByMhz");
			ramDmipsFactor=0;
		}
		return ramDmipsFactor;
    }

    // ************************************************************
    /**
     * Get the peripherals data : peripherals description, associated modes, clock...
     *
     * @return List of the peripherals datas.
     */
    // ************************************************************
    public List<DiePeripheral> getPeripherals(){
    	List<DiePeripheral> periphList=new ArrayList<>();
    	String traceStart = "[APIDie/getPeripherals] ";
		try{
			//We start by the peripherals in the peripherals node
		    Element root = dieDocument.getRootElement();
		    // Only the first Peripherals element and its direct Peripheral children are used;
		    // without that element singleNode is null and the list comes back empty.
		    XPath xpa = XPath.newInstance("//Peripherals");
	        Element singleNode = (Element) xpa.selectSingleNode( root );

		    List<?> results = singleNode.getChildren("Peripheral");

		    for ( Object currentNode : results ) {
			    DiePeripheral nodePeripheral;
			    
			    Element node=(Element)currentNode;
		    	String peripheralName=node.getAttributeValue("Name");
		    	String pinoutImpact=node.getAttributeValue("ImpactPinout");
		    	//Optional second peripheral name given in the LinkedPeripheral field
		    	String linkedPeripheral=node.getAttributeValue("LinkedPeripheral");
		    	String type=node.getAttributeValue("Type");
		    	String prescaler=node.getAttributeValue("Prescaler");
		    	String maxFreq=node.getAttributeValue("MaxFreq");
		    	
		    	//Merge the linked peripheral into the peripheral name
		    	if(linkedPeripheral!=null && !linkedPeripheral.isEmpty()) {
		    		// With Name "X" and LinkedPeripheral "Y" the stored name becomes "X/Y", while
		    		// "Y" is still passed on in its own field.
		    		peripheralName=peripheralName+"/"+linkedPeripheral;
		    	}
		    	
		    	nodePeripheral = new DiePeripheral(peripheralName,pinoutImpact,linkedPeripheral,type,prescaler,maxFreq);
		    	// Three levels are read without filtering by element name: each child of a
		    	// peripheral is taken as a Vdd/Temperature consumption entry, each child of that
		    	// as a power-mode group with PowerModesList, and each child of that as one
		    	// DieConsumption leaf.
		    	List<?> consumptionNodes = node.getChildren();
		    	
		    	for(Object peripheralConsumptionNode: consumptionNodes) {
		    		String vdd=((Element)peripheralConsumptionNode).getAttributeValue("Vdd");
		    		String temperature=((Element)peripheralConsumptionNode).getAttributeValue("Temperature");
		    		DiePeripheralConsumption nodePeripheralConsumption=new DiePeripheralConsumption(vdd, temperature);
		    		List<?> powerModeNodes= ((Element)peripheralConsumptionNode).getChildren();

			    	for(Object modeNode: powerModeNodes) {
			    		String listOfModes=((Element)modeNode).getAttributeValue("PowerModesList");
			    		DiePeripheralPowerModes nodeMode=new DiePeripheralPowerModes(listOfModes);
			    		List<?> leaves= ((Element)modeNode).getChildren();
			    		
			    		for(Object leaf: leaves) {
				    		String range = ((Element)leaf).getAttributeValue("Range");
				    		String consumptionByMHz = ((Element)leaf).getAttributeValue("ConsumptionByMHz");
				    		String consumptionIndepClockByMHz = ((Element)leaf).getAttributeValue("ConsumptionIndepClockByMHz");
				    		String globalConsumption = ((Element)leaf).getAttributeValue("GlobalConsumption");
				    		String peripheralMode = ((Element)leaf).getAttributeValue("PeripheralMode");
				    		DieConsumption nodeConsumption=new DieConsumption(range, consumptionByMHz,consumptionIndepClockByMHz,globalConsumption, peripheralMode);
				    		nodeMode.addConsumptioNode(nodeConsumption);
			    		}
			    		nodePeripheralConsumption.addNodeMode(nodeMode);
			    	}
			    	nodePeripheral.addNodePeripheralConsumption(nodePeripheralConsumption);;
		    	}
		    	// A peripheral is added only after all its nested entries are built, so a failure
		    	// inside one drops that peripheral and stops the loop, keeping those added
		    	// earlier.
		    	periphList.add(nodePeripheral);
		    }
		} catch(JDOMException e) {
		    Traces.exceptionTrace( traceStart + "JDOM caught when fetching peripherals list");
		}catch(Exception e) {
			Traces.exceptionTrace( traceStart + "Exception caught when fetching peripherals list");
		}
		return (periphList);
    }
        
    // ************************************************************
    /**
     * Get a list of the Die IPs organized by power modes
     *
     * @return List of power modes with their peripherals filter and list
     */
    // ************************************************************
    public List<DiePowerMode> getPeripheralLists(){
    	List<DiePowerMode> result=new ArrayList<>();
    	String traceStart = "[APIDie/getPeripheralLists] ";
		try{
		    Element root = dieDocument.getRootElement();
		    XPath xpa = XPath.newInstance("//PeripheralsLists");
	        // Only the first PeripheralsLists element is read, and its PowerMode children are
	        // taken in order.
	        Element node = (Element) xpa.selectSingleNode( root );
	        List<?> powerModeNodes = node.getChildren("PowerMode");
	        for ( Object currentNode : powerModeNodes ) {
		    	String modeName=((Element)currentNode).getAttributeValue("Name");
		    	Element filterChild = ((Element)currentNode).getChild("Filter");
		    	// Each PowerMode needs a Filter child with an IpsFromList attribute; if either is
		    	// missing the code throws and the loop ends, keeping only the modes already added.
		    	String filter = filterChild.getAttributeValue("IpsFromList");
		    	List<String> peripheralsList=new ArrayList<>();
		    	// The match on "All" is exact and case-sensitive: "All" leaves the peripheral list
		    	// empty, and any other value collects the Name of each direct Peripheral child.
		    	if(!filter.contentEquals("All")) {
		    		List<?> ips = ((Element)currentNode).getChildren("Peripheral");
		    		for ( Object currentIP : ips ) {
		    			String ipName = ((Element)currentIP).getAttributeValue("Name"); 
		    			peripheralsList.add(ipName);
		    		}
		    	}
		    	DiePowerMode newIP=new DiePowerMode(modeName, filter, peripheralsList);
		    	result.add(newIP);
	        }
		} catch(JDOMException e) {
		    Traces.exceptionTrace( traceStart + "JDOM caught when fetching datasheet data");
		} catch(Exception e) {
			Traces.exceptionTrace( traceStart + "Exception caught when fetching datasheet data");
		}
		return result;
    }
}
