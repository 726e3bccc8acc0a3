package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Class containing the set of methods to load the series file into a JDOM 'Document' and to get the data
 * of one series from it: lines, dice and datasheets, transition checker graph, wake-up times and SMPS modes.
 *
 */
public final class APISeries {

    /**
     * private JDOM 'document' representing the series XML file
     */
    private Document document = null;

    // ************************************************************
    /**
     * Loads in the local JDOM 'Document' the series file which name is given as an parameter
     *
     * @param fullFileName
     *            name of the series file with directory
     *
     * @throws DbException
     *             thrown if anything wrong occurs like malformed XML, I/O exception
     */
    // ************************************************************
    public void loadAllSeries( String fullFileName )
            throws DbException {
        try {
            File filePath = new File(fullFileName);
            SAXBuilder sxb = new SAXBuilder();
            // Do not resolve external entities
            sxb.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            document = sxb.build(filePath);
        } catch (NullPointerException e) {
            Traces.exceptionTrace("[APISeries] loadAllSeries - Pathname argument is null!"); //$NON-NLS-1$
            throw new DbException("Series filename is invalid!"); //$NON-NLS-1$
        } catch (IOException e) {
            Traces.exceptionTrace("[APISeries] I/O error prevents the file " + fullFileName + " from being fully parsed:" + e.getMessage());
            throw new DbException("I/O error while parsing " + fullFileName + " file"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (JDOMException e) {
            Traces.exceptionTrace("[APISeries] Error while building JDOM data : " + e.getMessage()); //$NON-NLS-1$
            throw new DbException("Errors occured in parsing " + fullFileName + " file (File corrupted?)"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    // ************************************************************
    /**
     * Get the data of one series
     *
     * @param series
     *            the series name (example: "STM32L4")
     * @param mainNode
     *            XPath of the series nodes (example: "//AllSeries/Series")
     *
     * @return the data of the first series node of that name, null if no file is loaded, the series is
     *         not found or its data cannot be read
     */
    // ************************************************************
    public AllSeriesSeries getSeriesData(String series, String mainNode) {
        AllSeriesSeries seriesData = null;
        if ( document != null ) {
            try {
                // The series name is bound as an XPath variable
                XPath xpa = XPath.newInstance(mainNode + "[@Name=$series]"); //$NON-NLS-1$
                xpa.setVariable("series", series); //$NON-NLS-1$
                Element seriesNode = (Element) xpa.selectSingleNode(document);
                if ( seriesNode != null ) {
                    seriesData = new AllSeriesSeries(getLines(seriesNode), getOperatingPowerModes(seriesNode),
                            getPowerModes(seriesNode), getSmpsModes(seriesNode, "SmpsModes/SmpsMode")); //$NON-NLS-1$
                } else {
                    Traces.warningTrace("[APISeries] getSeriesData - Series not found: " + series);
                }
            } catch ( JDOMException e ) {
                Traces.exceptionTrace("[APISeries] getSeriesData - JDOM error when fetching series " + series + ": " + e.getMessage());
            } catch ( Exception e ) {
                // Missing attribute or bad number: the series data is corrupted
                Traces.exceptionTrace("[APISeries] getSeriesData - Error when fetching series " + series + ": " + e.getMessage());
            }
        }
        return seriesData;
    }

    // Lines/Line/Die/Datasheet
    private List<AllSeriesLine> getLines(Element seriesNode) throws JDOMException {
        List<AllSeriesLine> lines = new ArrayList<>();
        for ( Element lineNode : getNodes(seriesNode, "Lines/Line") ) { //$NON-NLS-1$
            List<AllSeriesDie> dice = new ArrayList<>();
            for ( Element dieNode : getNodes(lineNode, "Die") ) { //$NON-NLS-1$
                List<AllSeriesDatasheets> datasheets = new ArrayList<>();
                for ( Element datasheetNode : getNodes(dieNode, "Datasheet") ) { //$NON-NLS-1$
                    datasheets.add(new AllSeriesDatasheets(datasheetNode.getAttributeValue("DocID"), //$NON-NLS-1$
                            splitList(datasheetNode.getAttributeValue("PartNumbers")))); //$NON-NLS-1$
                }
                dice.add(new AllSeriesDie(dieNode.getAttributeValue("Number"), datasheets)); //$NON-NLS-1$
            }
            lines.add(new AllSeriesLine(dice));
        }
        return lines;
    }

    // OperatingPowerModes/OperatingPowerMode with its Range and NextMode children
    private List<AllSeriesOperatingPowerMode> getOperatingPowerModes(Element seriesNode) throws JDOMException {
        List<AllSeriesOperatingPowerMode> operatingPowerModes = new ArrayList<>();
        for ( Element modeNode : getNodes(seriesNode, "OperatingPowerModes/OperatingPowerMode") ) { //$NON-NLS-1$
            List<String> ranges = new ArrayList<>();
            for ( Element rangeNode : getNodes(modeNode, "Range") ) { //$NON-NLS-1$
                ranges.add(rangeNode.getAttributeValue("Name")); //$NON-NLS-1$
            }
            List<String> nextModes = new ArrayList<>();
            for ( Element nextModeNode : getNodes(modeNode, "NextMode") ) { //$NON-NLS-1$
                nextModes.add(nextModeNode.getAttributeValue("Key")); //$NON-NLS-1$
            }
            operatingPowerModes.add(new AllSeriesOperatingPowerMode(modeNode.getAttributeValue("Key"), //$NON-NLS-1$
                    modeNode.getAttributeValue("Name"), ranges, nextModes)); //$NON-NLS-1$
        }
        return operatingPowerModes;
    }

    // PowerModes/PowerMode/WakeUpTimes/WakeUp
    private List<AllSeriesPowerMode> getPowerModes(Element seriesNode) throws JDOMException {
        List<AllSeriesPowerMode> powerModes = new ArrayList<>();
        for ( Element modeNode : getNodes(seriesNode, "PowerModes/PowerMode") ) { //$NON-NLS-1$
            List<AllSeriesWakeUpTimes> wakeUpTimes = new ArrayList<>();
            for ( Element timesNode : getNodes(modeNode, "WakeUpTimes") ) { //$NON-NLS-1$
                List<AllSeriesWakeUp> wakeUps = new ArrayList<>();
                for ( Element wakeUpNode : getNodes(timesNode, "WakeUp") ) { //$NON-NLS-1$
                    wakeUps.add(new AllSeriesWakeUp(wakeUpNode.getAttributeValue("ClockName"), //$NON-NLS-1$
                            Integer.parseInt(wakeUpNode.getAttributeValue("CpuFreq")), //$NON-NLS-1$
                            Double.parseDouble(wakeUpNode.getAttributeValue("WakeUpTime")), //$NON-NLS-1$
                            wakeUpNode.getAttributeValue("VoltageRange"), //$NON-NLS-1$
                            wakeUpNode.getAttributeValue("FastWakeUp"))); //$NON-NLS-1$
                }
                wakeUpTimes.add(new AllSeriesWakeUpTimes(splitList(timesNode.getAttributeValue("Dies")), wakeUps)); //$NON-NLS-1$
            }
            powerModes.add(new AllSeriesPowerMode(modeNode.getAttributeValue("Name"), wakeUpTimes)); //$NON-NLS-1$
        }
        return powerModes;
    }

    // SmpsModes/SmpsMode with its Condition children, and its NextSmpsMode children read the same way
    private List<SmpsMode> getSmpsModes(Element parentNode, String path) throws JDOMException {
        List<SmpsMode> smpsModes = new ArrayList<>();
        for ( Element modeNode : getNodes(parentNode, path) ) {
            List<SmpsCondition> conditions = new ArrayList<>();
            for ( Element conditionNode : getNodes(modeNode, "Condition") ) { //$NON-NLS-1$
                conditions.add(new SmpsCondition(conditionNode.getAttributeValue("Mode"), //$NON-NLS-1$
                        conditionNode.getAttributeValue("Range"))); //$NON-NLS-1$
            }
            smpsModes.add(new SmpsMode(modeNode.getAttributeValue("Name"), conditions, //$NON-NLS-1$
                    getSmpsModes(modeNode, "NextSmpsMode"))); //$NON-NLS-1$
        }
        return smpsModes;
    }

    // Elements selected by a path relative to the given node, empty list if none
    private List<Element> getNodes(Element node, String path) throws JDOMException {
        List<Element> nodes = new ArrayList<>();
        XPath xpa = XPath.newInstance(path);
        for ( Object currentNode : xpa.selectNodes(node) ) {
            nodes.add((Element) currentNode);
        }
        return nodes;
    }

    // Comma-separated list, items trimmed
    private List<String> splitList(String list) {
        List<String> items = new ArrayList<>();
        for ( String item : list.split(",") ) { //$NON-NLS-1$
            items.add(item.trim());
        }
        return items;
    }
}
