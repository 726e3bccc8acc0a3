/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The MCU of a project, read from the Mcu.* keys of the project file (see MxSystem).
 */
public class Mcu {

    /** All package pins of the MCU. */
    public List<Pin> pinOut = new ArrayList<>();

    private final Properties project;
    private final McuParser parser = new McuParser();
    private final List<String> cores;
    private final List<IP> listOfIP = new ArrayList<>();
    private final List<IP> inUseIPs = new ArrayList<>();

    public Mcu(Properties project) {
        this.project = project;
        this.cores = split(project.getProperty("Mcu.Cores", ""));
        for (String name : split(project.getProperty("Mcu.IPs", ""))) {
            listOfIP.add(new IP(name));
        }
        for (String name : numbered("Mcu.IPNb", "Mcu.IP")) {
            inUseIPs.add(new IP(name));
        }
        List<String> assignedPins = numbered("Mcu.PinsNb", "Mcu.Pin");
        for (String name : split(project.getProperty("Mcu.Pins", ""))) {
            pinOut.add(new Pin(name, !assignedPins.contains(name)));
        }
    }

    public String getFamily() {
        return project.getProperty("Mcu.Family", "");
    }

    public String getRealFamily() {
        return project.getProperty("Mcu.RealFamily", getFamily());
    }

    public String getMcuSubFamily() {
        return project.getProperty("Mcu.SubFamily", "");
    }

    public String getInternalName() {
        return project.getProperty("Mcu.UserName", "");
    }

    public String getName() {
        return project.getProperty("Mcu.Name", "");
    }

    public String getPackage() {
        return project.getProperty("Mcu.Package", "");
    }

    public String getDie() {
        return project.getProperty("Mcu.Die", "");
    }

    public List<String> getCores() {
        return cores;
    }

    public List<IP> getListOfIP() {
        return listOfIP;
    }

    public List<IP> getInUseIPs() {
        return inUseIPs;
    }

    /**
     * @param coreName core as named in the key Mcu.&lt;core&gt;.IPs, e.g. M4
     * @return the in-use IPs that key lists
     */
    public List<IP> getUsedCoreIps(String coreName) {
        List<String> coreIps = split(project.getProperty("Mcu." + coreName + ".IPs", ""));
        List<IP> used = new ArrayList<>();
        for (IP ip : inUseIPs) {
            if (coreIps.contains(ip.getInstanceName())) {
                used.add(ip);
            }
        }
        return used;
    }

    public McuParser getParser() {
        return parser;
    }

    private static List<String> split(String list) {
        List<String> names = new ArrayList<>();
        for (String name : list.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    // Values of the keys prefix0 .. prefix<n-1>, n being the value of countKey
    private List<String> numbered(String countKey, String prefix) {
        List<String> values = new ArrayList<>();
        int count = Integer.parseInt(project.getProperty(countKey, "0").trim());
        for (int i = 0; i < count; i++) {
            String value = project.getProperty(prefix + i);
            if (value != null && !value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }
}
