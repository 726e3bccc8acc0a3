/*
 * Loads a power consumption XML file with JDOM and answers queries against its nested Vdd,
 * Temperature, Fetch, Vcore, Mode, Oscillator, Foscillator and FCPU elements. loadConsumption
 * parses the file into the one document held by the instance, and every getter reads that
 * document, so loading has to come first. Point queries build an XPath string one level at a time:
 * each private builder calls the builder for the level above and appends its own predicate.
 * Variants of the chain add dual-core fetch types, three domain power modes or a second CPU
 * frequency. Each public getter catches its own failures, traces them and returns 0 or an empty or
 * partial list, while getAllUseCases walks the whole tree and flattens each FCPU element into
 * consecutive list entries whose layout follows the PowerInfo flags.
 */
package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;


/**
 * Holds one parsed consumption document per instance. Before loadConsumption succeeds,
 * consumptionDocument is null, so each getter throws a NullPointerException inside its own try
 * block and returns its default: 0, an empty list, or, for buildH7PathToModeNode, the Name-only
 * path.
 */
public final class APIConsumption {
	
	
	
	/**
	 * Set only by loadConsumption, and only after a parse returns, so a failed reload leaves the
	 * previously loaded document in place.
	 */
	private Document consumptionDocument = null;
	
	
	
	
	/**
	 * Parses the file and makes it the queried document. A null name, a missing or unreadable
	 * file, and malformed XML all end in an exception thrown to the caller.
	 */
	public void loadConsumption(String consumptionFileName) throws DbException, FileNotFoundException {
		String traceStart = "[APIConsumption/loadConsumption] ";
		try {
			// With a null name the File constructor throws NullPointerException, which the first
			// catch turns into a DbException about an invalid filename.
			File filePath = new File(consumptionFileName);		
			if (!filePath.exists()) {
				Traces.errorTrace(traceStart + "Missing file: " + consumptionFileName);
				// FileNotFoundException is a subclass of IOException, so the IOException catch
				// below intercepts this throw and rethrows it as a DbException with the I/O error
				// message; the error trace above still names the missing file.
				throw new FileNotFoundException(consumptionFileName);			
			}

			SAXBuilder sxb = new SAXBuilder();
			// Do not resolve external entities while parsing
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The build finishes before the assignment, so consumptionDocument never refers to a
			// partly parsed tree.
			consumptionDocument = sxb.build(filePath);

		}
		catch (NullPointerException e) {
			Traces.exceptionTrace(traceStart + "loadConsumption - Pathname argument is null!");
			throw new DbException ("Consumption filename is invalid!");
		}
		catch (IOException e) {
			Traces.exceptionTrace(traceStart + "I/O error prevents the file " + consumptionFileName + "from being fully parsed:" + e.getMessage());
			throw new DbException("I/O error while parsing " + consumptionFileName + " file");
		}
		catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "Error while building JDOM data : " + e.getMessage());
			throw new DbException("Errors occured in parsing " + consumptionFileName + " file (File corrupted?)");
		}
	}
	
	
	private String buildPathToVddNode(float vdd) {
		StringBuilder path = new StringBuilder("//Vdd[@Value=");
		path.append("\"");
		path.append(vdd);
		path.append("\"");
		path.append("]");
		
		return path.toString(); 
	}
	
	private String buildPathToTemperatureNode(float vdd, int temperature) {
		String pathToVddNode = buildPathToVddNode(vdd);		
		// The temperature is an int, so 25 becomes /Temperature[@Value="25"], which is appended to
		// the Vdd path.
		String temperatureMatch = "/Temperature[@Value=\"" + temperature + "\"]";
		return pathToVddNode + temperatureMatch;
	}
	
	private String buildPathToFetchTypeNode(float vdd, int temperature, String fetchType) {
		
		String pathToTemperatureNode = buildPathToTemperatureNode(vdd, temperature);		
		String fetchTypeMatch;
		String fetchStart = "/Fetch[@FetchType=\"";
		String itemEnd = "\"]";
		
		// The combined two-core form is used only when PowerInfo reports a dual-core MCU and the
		// text contains CM4. Any other fetch type is put into the FetchType predicate unchanged.
		if (PowerInfo.getPowerInfo().isDualCoreMcuType() && fetchType.contains("CM4")) {
			String rebuildFetchType = rebuildDualCoreFetchType(fetchType);
			fetchTypeMatch = fetchStart + rebuildFetchType + itemEnd;
		}
		else {
			fetchTypeMatch = fetchStart + fetchType + itemEnd;
		}
		return pathToTemperatureNode + fetchTypeMatch;	
	}
	
	// Turns "CM7: x / CM4: y" into a match on both FetchType and FetchTypeCpu2
	private String rebuildDualCoreFetchType(String fetchType) {
		// For example, "CM7: A / CM4: B" splits on " / " into "CM7: A" and "CM4: B", and then on
		// ": " into "A" and "B". Text without either separator throws
		// ArrayIndexOutOfBoundsException, which propagates to the calling getter's generic catch,
		// so the getter returns 0.
		String core1FetchType = fetchType.split(" / ")[0];
		String core2FetchType = fetchType.split(" / ")[1];
		String core1FetchTypeValue = core1FetchType.split(": ")[1];
		String core2FetchTypeValue = core2FetchType.split(": ")[1];
		
		// The quote and bracket in the middle close the FetchType predicate and open a second one.
		// The caller's surrounding /Fetch[@FetchType=" and "] then give
		// /Fetch[@FetchType="A"][@FetchTypeCpu2="B"].
		String rebuiltFetchType = core1FetchTypeValue + "\"][@FetchTypeCpu2=\"" + core2FetchTypeValue;
		return rebuiltFetchType;
	}
	
	private String buildPathToVcoreRangeNode(float vdd, int temperature, String fetchType, String vcoreRange) {
		String pathToFetchTypeNode = buildPathToFetchTypeNode(vdd, temperature, fetchType);		
		String vcoreRangeMatch = "/Vcore[@Range=\"" + vcoreRange + "\"]";
		// Adds the Vcore range, for example "Range1" gives /Vcore[@Range="Range1"], below the
		// Fetch path.
		return pathToFetchTypeNode + vcoreRangeMatch;
	}
	
	private String buildPathToModeNode(float vdd, int temperature, String fetchType, String vcoreRange, String modeName) {
		String pathToVcoreRangeNode = buildPathToVcoreRangeNode(vdd, temperature, fetchType, vcoreRange);		
		String modeMatch = "/Mode[@Name=\"" + modeName + "\"]";
		// Ends the plain chain at the Mode level. The Mode is matched only by Name, with no
		// D1Name, D2Name or D3Name predicates.
		return pathToVcoreRangeNode + modeMatch;
	}
	
	/**
	 * Unlike the other builders, this one queries the loaded document. It looks up every Mode with
	 * the given Name under the Vcore path and narrows the path to the three domain power modes
	 * only if a Mode carrying exactly those values exists.
	 */
	private String buildH7PathToModeNode(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {
		String pathToVcoreRangeNode = buildPathToVcoreRangeNode(vdd, temperature, fetchType, vcoreRange);		
		String modeMatch = "/Mode[@Name=\"" + modeName + "\"]";
		String path =  pathToVcoreRangeNode + modeMatch;
		
		try {
			Element root = consumptionDocument.getRootElement();
			path = "" + path;									
			XPath xpa = XPath.newInstance(path);
			// Runs the Name-only path from the root. Each result is cast to Element, which holds
			// because the expression ends at a Mode element step.
			List<?> domainPowerModes = xpa.selectNodes(root);
			for (Object currentNode : domainPowerModes)	 {
				Element node =  (Element) currentNode;
				
				String domain1PowerModeValue = node.getAttributeValue("D1Name");
				String domain2PowerModeValue = node.getAttributeValue("D2Name");
				String domain3PowerModeValue = node.getAttributeValue("D3Name");
				
				// The values are compared with String.equals on the stored attributes. A Mode that
				// lacks any of the three attributes never qualifies, and a null argument never
				// matches.
				if (domain1PowerModeValue != null && domain1PowerModeValue.equals(domain1PowerMode) &&
					domain2PowerModeValue != null && domain2PowerModeValue.equals(domain2PowerMode) &&
					domain3PowerModeValue != null && domain3PowerModeValue.equals(domain3PowerMode)) {
					// The qualified path depends only on the arguments, so several matching Modes
					// give the same result. If none matches, the Name-only path is returned and
					// XPath takes the first Mode with that name.
					path = pathToVcoreRangeNode + "/Mode[@Name=\"" + modeName + "\"][@D1Name=\"" + domain1PowerMode + "\"][@D2Name=\"" + domain2PowerMode + "\"][@D3Name=\"" + domain3PowerMode + "\"]";
				}
			} 			
		}		
		catch (JDOMException e) {
			// Any failure during the lookup leaves path holding the Name-only expression built
			// above, and that expression is returned.
			Traces.exceptionTrace("JDOM caught when fetching xxx");
		}
		catch (NumberFormatException e) {
			Traces.exceptionTrace("NumberFormatException caught when fetching xxxxx");
		}
		catch (Exception e) {
			Traces.exceptionTrace("Exception caught when fetching xxxxxxx");
		}
		
		return path;
	}

	
	private String buildPathToOscillatorNode(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator) {
		// Example of the plain chain at this level:
		// //Vdd[@Value="3.3"]/Temperature[@Value="25"]/Fetch[@FetchType="A"]/Vcore[@Range="R"]/Mode[@Name="M"]/Oscillator[@Value="OSC1"].
		String pathToModeNode = buildPathToModeNode(vdd, temperature, fetchType, vcoreRange, modeName);
		String oscillatorMatch = "/Oscillator[@Value=\"" + oscillator + "\"]";
		return pathToModeNode + oscillatorMatch;
	}
	
	private String buildH7PathToOscillatorNode(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator, String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {
		// The Mode part here may carry the D1Name, D2Name and D3Name predicates, depending on the
		// document lookup in buildH7PathToModeNode.
		String pathToModeNode = buildH7PathToModeNode(vdd, temperature, fetchType, vcoreRange, modeName, domain1PowerMode, domain2PowerMode, domain3PowerMode);
		String oscillatorMatch = "/Oscillator[@Value=\"" + oscillator + "\"]";
		return pathToModeNode + oscillatorMatch;
	}
	
		
	private String buildPathToOscillatorFrequencyNode(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator, Integer oscillatorFrequency) {
		String pathToOscillatorNode = buildPathToOscillatorNode(vdd, temperature, fetchType, vcoreRange, modeName, oscillator);
		// The boxed Integer is concatenated through its toString, so 16 becomes
		// /Foscillator[@Value="16"].
		String oscillatorFreqMatch = "/Foscillator[@Value=\"" + oscillatorFrequency + "\"]";
		return pathToOscillatorNode + oscillatorFreqMatch;
	}
	
	private String buildH7PathToOscillatorFrequencyNode(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator,  Integer oscillatorFrequency, String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {
		String pathToOscillatorNode = buildH7PathToOscillatorNode(vdd, temperature, fetchType, vcoreRange, modeName, oscillator, domain1PowerMode, domain2PowerMode, domain3PowerMode);
		String oscillatorFreqMatch = "/Foscillator[@Value=\"" + oscillatorFrequency + "\"]";
		return pathToOscillatorNode + oscillatorFreqMatch;
	}
	
	private String buildMP1PathToOscillatorFrequencyNode(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator,  Integer oscillatorFrequency, String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {
		// Builds the same string as buildH7PathToOscillatorFrequencyNode. Any domain qualification
		// comes from the same document lookup.
		String pathToOscillatorNode = buildH7PathToOscillatorNode(vdd, temperature, fetchType, vcoreRange, modeName, oscillator, domain1PowerMode, domain2PowerMode, domain3PowerMode);
		String oscillatorFreqMatch = "/Foscillator[@Value=\"" + oscillatorFrequency + "\"]";
		return pathToOscillatorNode + oscillatorFreqMatch;
	}
	
	private String buildCpuFreqPath(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator,  int oscillatorFrequencyValue, int cpuFrequencyValue) {
		// Completes the plain chain down to FCPU. The getters then add one more step naming the
		// child to read: Consumption, IddaConsumption or SecondaryConsumption.
		String pathToOscillatorFrequencyNode = buildPathToOscillatorFrequencyNode(vdd, temperature, fetchType, vcoreRange, modeName, oscillator, oscillatorFrequencyValue);	
		String cpuFreqMatch = "/FCPU[@Value=\"" + cpuFrequencyValue + "\"]";
		return pathToOscillatorFrequencyNode + cpuFreqMatch;
	}
	
	private String buildH7CpuFreqPath(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator,  int oscillatorFrequencyValue, int cpuFrequencyValue, String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {
		// Same chain as buildCpuFreqPath, but it goes through the domain-aware Mode level before
		// the Oscillator, Foscillator and FCPU steps.
		String pathToOscillatorFrequencyNode = buildH7PathToOscillatorFrequencyNode(vdd, temperature, fetchType, vcoreRange, modeName, oscillator, oscillatorFrequencyValue, domain1PowerMode, domain2PowerMode, domain3PowerMode);	
		String cpuFreqMatch = "/FCPU[@Value=\"" + cpuFrequencyValue + "\"]";
		return pathToOscillatorFrequencyNode + cpuFreqMatch;
	}
	
	private String buildMP1CpuFreqPath(float vdd, int temperature, String fetchType, String vcoreRange, String modeName, String oscillator,  int oscillatorFrequencyValue, int cpuFrequencyValue, int cpu2FrequencyValue, String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {
		String pathToOscillatorFrequencyNode = buildH7PathToOscillatorFrequencyNode(vdd, temperature, fetchType, vcoreRange, modeName, oscillator, oscillatorFrequencyValue, domain1PowerMode, domain2PowerMode, domain3PowerMode);	
		// Both CPU frequencies have to match on the same FCPU element, for example 400 and 200
		// give /FCPU[@Value="400"][@ValueCpu2="200"].
		String cpuFreqMatch = "/FCPU[@Value=\"" + cpuFrequencyValue + "\"][@ValueCpu2=\"" + cpu2FrequencyValue + "\"]" ;
		Traces.debugTrace("[APIConsumption/buildMP1CpuFreqPath] cpuFreqMatch: " + cpuFreqMatch );
		return pathToOscillatorFrequencyNode + cpuFreqMatch;
	}
	
	
	/**
	 * Collects the Value of every Vdd element in document order. The values stay as the text
	 * written in the file, with duplicates dropped by a linear contains check.
	 */
	public List<String> getVddList() {
		List<String> vddList = new ArrayList<>(10);	
		String vddvalue;
		String traceStart = "[APIConsumption/getVddList] ";
		try {			
			Element root = consumptionDocument.getRootElement();
			XPath xpa = XPath.newInstance("//Vdd/@Value");		
			List<?> resultList = xpa.selectNodes(root);
			for (Object currentNode : resultList)	 {				
				// The attribute text is kept as it is, with no numeric parsing, so "3.3" and
				// "3.30" count as two separate entries.
				vddvalue = String.valueOf(((Attribute) currentNode).getValue());
				if (!vddList.contains(vddvalue)) {
					vddList.add(vddvalue);					
				}
			}
		}		
		catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM error when fetching vdd values");
		}
		catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException error when fetching vdd values (XML corrupted?)");
		}
		catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Error when fetching vdd values");
		}
		
		return vddList;
	}
	
	
	/**
	 * Collects the distinct Temperature values across the whole document, regardless of which Vdd
	 * they sit under, in first-seen order.
	 */
	public List<Integer> getTemperatureList() {
		List<Integer> temperatureList = new ArrayList<>(5);	
		int temperatureValue;
		String traceStart = "[APIConsumption/getTemperatureList] ";
		try {			
			Element root = consumptionDocument.getRootElement();
			XPath xpa = XPath.newInstance("//Temperature/@Value");		
			List<?> results = xpa.selectNodes(root);
			for (Object currentNode : results)	 {
				// A non-integer value throws here and ends the loop. The catch then lets the
				// method return the temperatures gathered before that point.
				temperatureValue = Integer.parseInt(((Attribute) currentNode).getValue());
				if (!temperatureList.contains(temperatureValue)) {
					temperatureList.add(temperatureValue);					
				}
			}
		}		
		catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM error when fetching temperature values");
		}
		catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException error when fetching temperature values (XML corrupted?)");
		}
		catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Error when fetching temperature values");
		}
		
		return temperatureList;
	}
	
	/**
	 * Collects the distinct Mode names over the whole document in first-seen order. Identical
	 * names under different Vdd, temperature or fetch branches give one entry.
	 */
	public List<String> getModeList() {
		List<String> useCasesModeList = new ArrayList<>();	
		String modeValue;
		String traceStart = "[APIConsumption/getModeList] ";
		try {
			Element root = consumptionDocument.getRootElement();
			XPath xpa = XPath.newInstance("//Mode/@Name");		
			List<?> results = xpa.selectNodes(root);
			for (Object currentNode : results)	 {				
				modeValue = ((Attribute) currentNode).getValue();
				if (!useCasesModeList.contains(modeValue)) {
					useCasesModeList.add(modeValue);					
				}
			}
		}		
		catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM error when fetching temperature values");
		}
		catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException error when fetching temperature values (XML corrupted?)");
		}
		catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Error when fetching temperature values");
		}
		
		return useCasesModeList;
	}
	
	
	public List<Integer> getTemperatures(float vdd) {
		List<Integer> temperatureList = new ArrayList<>(5);	
		int temperature;
		String traceStart = "[APIConsumption/getTemperatures] ";
		try {
			Element root = consumptionDocument.getRootElement();
			// For example, vdd 1.8f gives //Vdd[@Value="1.8"]/Temperature/@Value. If several Vdd
			// elements share that value, their temperatures are merged and duplicates removed.
			String path = buildPathToVddNode(vdd) +  "/Temperature/@Value";
			XPath xpa = XPath.newInstance(path);		
			List<?> results = xpa.selectNodes(root);
			for (Object currentNode : results)	 {
				temperature = Integer.parseInt(((Attribute) currentNode).getValue());
				if (!temperatureList.contains(temperature)) {
					temperatureList.add(temperature);
				}			
			}
		}		
		catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM error when fetching temperatures");
		}
		catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException error when fetching temperatures (XML corrupted?)");
		}
		catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Error when fetching temperatures");
		}		

		return temperatureList;
	}

		
	/**
	 * Reads the Vdda attribute of the IddaConsumption element under the matching FCPU element. It
	 * returns 0 if the element is missing, the attribute is absent or the value is not a float.
	 */
	public float getVdda(float vdd, int temperature, String fetchType, String vCore, String mode, String oscillator, int oscillatorFrequency, int cpuFrequency) {
		float vdda = 0.0f;
		Attribute attribute; 
		Element currentNode;
		Element root;
		String printStart = "[APIConsumption/getVdda] ";		
		String printEnd = "/ Default value used (0)";
		try {		
			String path = buildCpuFreqPath(vdd, temperature, fetchType, vCore, mode, oscillator, oscillatorFrequency, cpuFrequency);
			XPath xpa = XPath.newInstance(path + "/IddaConsumption");			
			root = consumptionDocument.getRootElement();
			// selectSingleNode returns the first match in document order, so only the first of any
			// duplicate matching branches is used.
			currentNode = (Element) xpa.selectSingleNode(root);

			if (currentNode != null) {						
				// If IddaConsumption exists but has no Vdda attribute, attribute is null and the
				// next call throws NullPointerException. The generic catch handles it, so the 0
				// default is returned.
				attribute =	currentNode.getAttribute("Vdda");
				vdda =	attribute.getFloatValue();	
			}		
		}				

		catch (IllegalStateException e) {
			Traces.exceptionTrace(printStart + "IllegalStateException: " + e.getMessage() + printEnd);
		}
		catch (DataConversionException e) {
			Traces.exceptionTrace(printStart + "DataConversionException: " + e.getMessage() + printEnd );
		}
		catch (JDOMException e) {
			Traces.exceptionTrace(printStart + "JDOMException: " + e.getMessage() + printEnd);
		}
		catch (Exception e) {
			Traces.exceptionTrace(printStart + "Exception: " + e.getMessage() + printEnd);
		}
		return vdda;
	}
	


	/**
	 * The element text is parsed with Integer.parseInt even though the return type is float. A
	 * decimal such as "12.5" therefore fails and yields 0, while "12" yields 12.0f.
	 */
	public float getIddaConsumption(float vdd, int temperature, String fetchType, String vCore, String mode, String oscillator, int oscillatorFrequency, int cpuFrequency) {
		int iddaConsumption = 0;
		Element root;		
		String printStart = "[APIConsumption/getIddaConsumption] ";		
		String printEnd = "/ Default value used (0)";
		try {	
			String path = buildCpuFreqPath(vdd, temperature, fetchType, vCore, mode, oscillator, oscillatorFrequency, cpuFrequency);
			XPath xpa = XPath.newInstance(path + "/IddaConsumption");			
			root = consumptionDocument.getRootElement();				
			// valueOf returns the string value of the first matched node, or an empty string when
			// nothing matches. That empty string ends in the NumberFormatException branch below.
			iddaConsumption = Integer.parseInt(xpa.valueOf(root));
		}		
		catch (IllegalStateException e) {
			Traces.exceptionTrace(printStart + "IllegalStateException: " + e.getMessage() + printEnd);
		}
		catch (NumberFormatException e) {
			// a 20-character message comes from an empty value, which is not reported
			if (e.getMessage().length() == 20) {
			} else {
				Traces.exceptionTrace(printStart + "NumberFormatException: " + e.getMessage() + printEnd);
			}
		}
		catch (JDOMException e) {
			Traces.exceptionTrace(printStart + "JDOMException: " + e.getMessage() + printEnd);
		}
		catch (Exception e) {
			Traces.exceptionTrace(printStart + "Exception: " + e.getMessage() + printEnd);
		}
		return iddaConsumption;
	}


	/**
	 * Follows the same rules as getIddaConsumption but reads the SecondaryConsumption child of the
	 * matching FCPU element. The text must be an integer, and 0 is returned otherwise.
	 */
	public float getSecondaryConsumption(float vdd, int temperature, String fetchType, String vCore, String mode, String oscillator, int oscillatorFrequency, int cpuFrequency) {
		int iddCoreConsumption = 0;
		Element root;		
		String printStart = "[APIConsumption/getSecondaryConsumption] ";		
		String printEnd = "/ Default value used (0)";
		try {	
			String path = buildCpuFreqPath(vdd, temperature, fetchType, vCore, mode, oscillator, oscillatorFrequency, cpuFrequency);
			XPath xpa = XPath.newInstance(path + "/SecondaryConsumption");			
			root = consumptionDocument.getRootElement();				
			iddCoreConsumption = Integer.parseInt(xpa.valueOf(root));
		}		
		catch (IllegalStateException e) {
			Traces.exceptionTrace(printStart + "IllegalStateException: " + e.getMessage() + printEnd);
		}
		catch (NumberFormatException e) {
			// a 20-character message comes from an empty value, which is not reported
			if (e.getMessage().length() == 20) {
			} else {
				Traces.exceptionTrace(printStart + "NumberFormatException: " + e.getMessage() + printEnd);
			}
		}
		catch (JDOMException e) {
			Traces.exceptionTrace(printStart + "JDOMException: " + e.getMessage() + printEnd);
		}
		catch (Exception e) {
			Traces.exceptionTrace(printStart + "Exception: " + e.getMessage() + printEnd);
		}
		return iddCoreConsumption;
	}
	
	

	/**
	 * Returns the integer text of the Consumption child for a use case on the plain path. A
	 * missing use case or non-integer text gives 0 instead of an exception.
	 */
	public int getConfigConsumption(float vdd, int temperature, String fetchType, String vCore, String mode, String oscillator, int oscillatorFrequency, int cpuFrequency) {
		int consumption = 0;
		String printStart = "[APIConsumption/getConfigConsumption] ";			
		Element root;
		try {			
			root = consumptionDocument.getRootElement();
			String path = buildCpuFreqPath(vdd, temperature, fetchType, vCore, mode, oscillator, oscillatorFrequency, cpuFrequency);
			XPath xpa = XPath.newInstance(path + "/Consumption");			
			// Consumption text with a fraction is rejected here, whereas getAllUseCases reads the
			// same element with Float.parseFloat.
			consumption = Integer.parseInt(xpa.valueOf(root));
		}		

		catch (IllegalStateException e) {
			Traces.exceptionTrace(printStart + "IllegalStateException: " + e.getMessage());
		}
		catch (NumberFormatException e) {
			// a 20-character message comes from an empty value, which is not reported
			if (e.getMessage().length() == 20) {
			} else {
				Traces.warningTrace(printStart + e.getMessage());
			}
		}
		catch (JDOMException e) {
			Traces.exceptionTrace(printStart + e.getMessage());
		}
		catch (Exception e) {
			Traces.exceptionTrace(printStart + "Error while getting configuration consumption: " + e.getMessage());
		}
		return consumption;
	}	
	

	/**
	 * Works like getConfigConsumption except for the Mode step. That step carries D1Name, D2Name
	 * and D3Name predicates only when buildH7PathToModeNode finds a Mode with exactly those three
	 * values.
	 */
	public int getH7ConfigConsumption(float vdd, int temperature, String fetchType, String vCore, String mode, String oscillator, int oscillatorFrequency, int cpuFrequency, 
			String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {
		int consumption = 0;
		String printStart = "[APIConsumption/getConfigConsumption] ";			
		Element root;

		try {			
			root = consumptionDocument.getRootElement();
			// Building this path runs an extra XPath query against the document inside
			// buildH7PathToModeNode before the final query is evaluated.
			String path = buildH7CpuFreqPath(vdd, temperature, fetchType, vCore, mode, oscillator, oscillatorFrequency, cpuFrequency, domain1PowerMode, domain2PowerMode, domain3PowerMode);
			XPath xpa = XPath.newInstance(path + "/Consumption");
			Traces.debugTrace("[APIConsumption/getH7ConfigConsumption] xpa: " + xpa.toString());
			consumption = Integer.parseInt(xpa.valueOf(root));
		}		

		catch (IllegalStateException e) {
			Traces.exceptionTrace(printStart + "IllegalStateException: " + e.getMessage());
		}
		catch (NumberFormatException e) {
			// a 20-character message comes from an empty value, which is not reported
			if (e.getMessage().length() == 20) {
			} else {
				Traces.warningTrace(printStart + e.getMessage());
			}
		}
		catch (JDOMException e) {
			Traces.exceptionTrace(printStart + e.getMessage());
		}
		catch (Exception e) {
			Traces.exceptionTrace(printStart + "Error while getting configuration consumption: " + e.getMessage());
		}
		return consumption;
	}	
	


	/**
	 * Adds the second CPU frequency to the domain-aware lookup. Only an FCPU element whose Value
	 * and ValueCpu2 both match supplies the Consumption.
	 */
	public int getMP1ConfigConsumption(float vdd, int temperature, String fetchType, String vCore, String mode, String oscillator, int oscillatorFrequency, int cpuFrequency, int cpu2Frequency,
			String domain1PowerMode, String domain2PowerMode, String domain3PowerMode) {		
		int consumption = 0;
		Element root;

		try {			
			root = consumptionDocument.getRootElement();
			String path = buildMP1CpuFreqPath(vdd, temperature, fetchType, vCore, mode, oscillator, oscillatorFrequency, cpuFrequency, cpu2Frequency, domain1PowerMode, domain2PowerMode, domain3PowerMode);
			XPath xpa = XPath.newInstance(path + "/Consumption");
			Traces.debugTrace("[APIConsumption/getMP1ConfigConsumption] xpa: " + xpa.toString());
			consumption = Integer.parseInt(xpa.valueOf(root));
		}		

		catch (IllegalStateException e) {
			Traces.exceptionTrace("[APIConsumption/getMP1ConfigConsumption] IllegalStateException: " + e.getMessage());
		}
		catch (NumberFormatException e) {
			// a 20-character message comes from an empty value, which is not reported
			if (e.getMessage().length() == 20) {
			} else {
				Traces.warningTrace("[APIConsumption/getMP1ConfigConsumption]" + e.getMessage());
			}
		}
		catch (JDOMException e) {
			Traces.exceptionTrace("APIConsumption/[getMP1ConfigConsumption]" + e.getMessage());
		}
		catch (Exception e) {
			Traces.exceptionTrace("[APIConsumption/getMP1ConfigConsumption] Error while getting configuration consumption: " + e.getMessage());
		}
		return consumption;
	}	
	
	
	// Flattens every use case of the document into consecutive fields of one list
	public List<Object> getAllUseCases() {
		// Each FCPU element becomes one record of consecutive entries: mode, the three domain
		// modes if H7 or MP1, Vcore range, oscillator, oscillator frequency, CPU frequency, fetch
		// text, Vdd, consumption, then optional fields chosen by PowerInfo. Records are not
		// separated in the list.
		List<Object> fetchList = new ArrayList<>(2000);	
		String traceStart = "[APIConsumption/getAllUseCases] ";
		int currentTemperature, keyName, currentClockFreq;
		int currentCpuFreq=0;
		int currentCpuFreqCpu2;
		String currentFetchType,currentFetchTypeCpu2;
		String currentOscillator;
		String currentVcoreRange;
		String currentMode;
		String currentSubPowerMode1;
		String currentSubPowerMode2;
		String currentSubPowerMode3;
		
		float iddcpuConsumption;		
		float currentVdd;
		float consumption;
		float iddaConsumption;
		float iddCoreConsumption;
		float vdda;
		int temperatureListSize;
		String categoryName;
		String cpu2Value;
		String fetchValue;
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		
		List<?> vddNodes;
		List<?> temperatureNodes;
		List<?> fetchTypeNodes;
		List<?> vcoreNodes;
		List<?> modeNodes;
		List<?> oscillatorNodes;
		List<?> clockFrequencyNodes;
		List<?> cpuFreqNodes;
		
		Element consoNode, iddaNode, iddCoreNode;
		XPath xpa;
		// The temperature count comes from PowerInfo, not from this document, and decides below
		// whether each record carries its temperature.
		temperatureListSize =  powerInfo.getTemperatureList().size();
		// Holds the list size at the end of the last complete record. The generic catch uses it to
		// remove a half-written record.
		int useCaseStart = 0;

		try {
			Element root = consumptionDocument.getRootElement();
			xpa = XPath.newInstance("//Consumption");
			Element node = (Element)xpa.selectSingleNode(root);
			// getChildren returns direct children only, so Vdd elements must sit directly under
			// the first Consumption element. If no Consumption element exists, node is null and
			// the walk ends in the generic catch with an empty list.
			vddNodes = node.getChildren("Vdd");
			for (Object currentNode : vddNodes) {	
				currentVdd = Float.parseFloat(((Element)currentNode).getAttributeValue("Value"));
				temperatureNodes = ((Element)currentNode).getChildren("Temperature");
				for (Object tempNode : temperatureNodes) {
					currentTemperature = Integer.parseInt(((Element)tempNode).getAttributeValue("Value"));
					fetchTypeNodes = ((Element)tempNode).getChildren("Fetch");
					for (Object fetchNode : fetchTypeNodes) {
						currentFetchType = ((Element)fetchNode).getAttributeValue("FetchType");
						currentFetchTypeCpu2 = "";
						// FetchTypeCpu2 is read only for dual-core MCUs. A missing attribute
						// becomes an empty string so that the isEmpty checks below can be applied.
						if (powerInfo.isDualCoreMcuType()) {
							currentFetchTypeCpu2 = ((Element)fetchNode).getAttributeValue("FetchTypeCpu2");
							if (currentFetchTypeCpu2==null) {
								currentFetchTypeCpu2 = "";
							}
						}
						vcoreNodes = ((Element)fetchNode).getChildren("Vcore");
						for (Object vcoreNode : vcoreNodes) {
							currentVcoreRange = ((Element)vcoreNode).getAttributeValue("Range");
							modeNodes = ((Element)vcoreNode).getChildren("Mode");
							for (Object modeNode : modeNodes) {
								currentMode = ((Element)modeNode).getAttributeValue("Name");
								currentSubPowerMode1 = "";
								currentSubPowerMode2 = "";
								currentSubPowerMode3 = "";
								// The D1Name, D2Name and D3Name attributes default to "n/a" when
								// absent, so H7 or MP1 records always get three domain entries.
								if (powerInfo.getMcu() != null && powerInfo.isH7OrMp1Mcu()) {
									currentSubPowerMode1 = ((Element)modeNode).getAttributeValue("D1Name","n/a");
									currentSubPowerMode2 = ((Element)modeNode).getAttributeValue("D2Name","n/a");
									currentSubPowerMode3 = ((Element)modeNode).getAttributeValue("D3Name","n/a");
								}
								oscillatorNodes = ((Element)modeNode).getChildren("Oscillator");
								for (Object oscillatorNode : oscillatorNodes) {
									currentOscillator = ((Element)oscillatorNode).getAttributeValue("Value");
									clockFrequencyNodes = ((Element)oscillatorNode).getChildren("Foscillator");
									for (Object oscillatorFreqNode : clockFrequencyNodes) {
										currentClockFreq = Integer.parseInt(((Element)oscillatorFreqNode).getAttributeValue("Value"));
										cpuFreqNodes = ((Element)oscillatorFreqNode).getChildren("FCPU");
										for (Object cpuFreqNode : cpuFreqNodes) {
											currentCpuFreq = Integer.parseInt(((Element)cpuFreqNode).getAttributeValue("Value"));
											currentCpuFreqCpu2 = 0;
											if (powerInfo.isDualCoreMcuType()) {
												cpu2Value =  ((Element)cpuFreqNode).getAttributeValue("ValueCpu2");
												if (cpu2Value!=null) {
													currentCpuFreqCpu2 = Integer.parseInt(cpu2Value);
												}
											}
											consoNode = ((Element)cpuFreqNode).getChild("Consumption");
											// The Consumption child is required: if it is missing,
											// consoNode is null and the walk stops in the generic
											// catch. Its text is parsed as a float here.
											consumption = Float.parseFloat(consoNode.getValue());
											iddaNode = ((Element)cpuFreqNode).getChild("IddaConsumption");
											vdda = 0.0f;
											iddaConsumption = 0.0f;
											// Without an IddaConsumption child, both the current
											// and its Vdda stay 0.0f. The fields are still
											// appended later unless isPythonMcu is true.
											if(iddaNode!=null) {
												vdda = Float.parseFloat(iddaNode.getAttributeValue("Vdda"));
												iddaConsumption = Float.parseFloat(iddaNode.getValue());
											}
											categoryName = "DatasheetAndPCC";
											Element categoryNode = ((Element)cpuFreqNode).getChild("Category");
											// A Category element with an empty Name keeps the
											// default category name, as does a missing Category
											// element.
											if (categoryNode != null && !categoryNode.getAttributeValue("Name").isEmpty()) {
												categoryName = categoryNode.getAttributeValue("Name");
											}
											keyName = 0;
											Element keyNode = ((Element)cpuFreqNode).getChild("Key");
											if (keyNode !=  null && !keyNode.getAttributeValue("Value").isEmpty()) {
												// The key stays 0 when there is no Key element or
												// its Value is empty. An explicit "0" is parsed but
												// then treated the same as no key.
												keyName = Integer.parseInt(keyNode.getAttributeValue("Value"));
											}
											fetchList.add(currentMode);
											if(powerInfo.getMcu()!=null && powerInfo.isH7OrMp1Mcu()) {
												fetchList.add(currentSubPowerMode1);
												fetchList.add(currentSubPowerMode2);
												fetchList.add(currentSubPowerMode3);
											}
											fetchList.add(currentVcoreRange);	
											fetchList.add(currentOscillator);
											fetchList.add(currentClockFreq);
											fetchList.add(currentCpuFreq);
											fetchValue = currentFetchType;
											// A dual-core record with a second fetch type gets the
											// combined "core: value / core: value" text.
											// rebuildDualCoreFetchType later splits that text back
											// apart when building a query path.
											if (powerInfo.isDualCoreMcuType() && !currentFetchTypeCpu2.isEmpty()) {
												fetchValue = "CM7: " + currentFetchType + " / CM4: " + currentFetchTypeCpu2;
											}											
											fetchList.add(fetchValue);
											fetchList.add(Float.valueOf(currentVdd));
											fetchList.add(Float.valueOf(consumption));
											
											// Secondary consumption is appended only for the two
											// series matched by name here, with 0.0f when the
											// element is absent. The third consumption is added
											// only within that branch.
											if (powerInfo.getSeries().equals("STM32MP1") || powerInfo.getSeries().equals("STM32N6")) {											
												iddCoreNode = ((Element)cpuFreqNode).getChild("SecondaryConsumption");			
												iddCoreConsumption = 0.0f;
												if(iddCoreNode!=null) {							
													// Parsed after the earlier fields of this use case
													// were added. A bad value here ends the walk, and the
													// fields of this use case already added are removed.
													iddCoreConsumption = Float.parseFloat(iddCoreNode.getValue());					
												}
												fetchList.add(iddCoreConsumption);
												
												if (powerInfo.isTinyWildcatMcu() || powerInfo.getSeries().equals("STM32N6")){
													iddcpuConsumption = 0.0f;
													Element iddCpuNode = ((Element)cpuFreqNode).getChild("ThirdConsumption");
													if(iddCpuNode!=null) {							
														iddcpuConsumption = Float.parseFloat(iddCpuNode.getValue());				
													}
													fetchList.add(iddcpuConsumption);
												}
											}
											
											// For the second series named above, records carry
											// secondary, third and fourth consumption, in that
											// order, before the analog fields.
											if (powerInfo.getSeries().equals("STM32N6")){											
												iddCoreNode = ((Element)cpuFreqNode).getChild("FourthConsumption");			
												iddCoreConsumption = 0.0f;
												if(iddCoreNode!=null) {							
													iddCoreConsumption = Float.parseFloat(iddCoreNode.getValue());					
												}

												fetchList.add(iddCoreConsumption);											
											}
											
											// The analog current and its Vdda are appended as a
											// pair, and both are left out of records for MCUs
											// where isPythonMcu is true.
											if (!powerInfo.isPythonMcu()) {
												fetchList.add(Float.valueOf(iddaConsumption));
												fetchList.add(Float.valueOf(vdda));
											}
											fetchList.add(categoryName);
											// Dual-core records end their common part with the raw
											// second fetch type, possibly empty, and the second
											// CPU frequency, 0 when ValueCpu2 is absent.
											if (powerInfo.isDualCoreMcuType()) {
												fetchList.add(currentFetchTypeCpu2);
												fetchList.add(currentCpuFreqCpu2);
											}
											// Temperature is added only when the MCU supports
											// several temperatures and PowerInfo lists more than
											// one. With a single temperature, all records omit it.
											if (powerInfo.isMcuWithSeveralTemperatures() && temperatureListSize > 1) {
												fetchList.add(currentTemperature);
											}
											// The key is appended per record, so within one
											// document records with a nonzero key are one entry
											// longer than those without.
											if (keyName !=0 && powerInfo.isKeySupported()) {
												fetchList.add(keyName);
											}
											// The record is complete, so a later failure will only
											// remove entries added after this point.
											useCaseStart = fetchList.size();
										}
									}
								}
							}
						}						
					}
				}
			}
		}
		catch (JDOMException e) {
			// This exception can only come from compiling or running the //Consumption lookup
			// before any record is added, so nothing has to be trimmed.
			Traces.exceptionTrace(traceStart + "JDOM error when fetching values. / " +e.getMessage());
		}
		catch (Exception e) {
			// Removes the entries of the record being built when the error occurred, for example
			// after a bad SecondaryConsumption value. The complete records collected so far are
			// returned.
			fetchList.subList(useCaseStart, fetchList.size()).clear();
			Traces.exceptionTrace(traceStart + "Error when fetching values. / " + e.getMessage());
		}
		return fetchList;
	}
	
		
}
