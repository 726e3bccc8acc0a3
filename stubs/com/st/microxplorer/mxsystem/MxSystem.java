/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.microxplorer.mxsystem;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.util.Constant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * The loaded project and its MCU. A project file (.ioc) is a java.util.Properties file; its keys
 * are kept as they are for getProperty/setProperty, and the MCU is built from these keys:
 * <ul>
 * <li>Mcu.Family: the series (getFamily), e.g. STM32L4</li>
 * <li>Mcu.RealFamily: the family telling STM32L4+ from STM32L4 (getRealFamily); Mcu.Family when
 * absent</li>
 * <li>Mcu.SubFamily: the line (getMcuSubFamily)</li>
 * <li>Mcu.UserName: the internal name (getInternalName), e.g. STM32L476RGTx</li>
 * <li>Mcu.Name: the name (getName), e.g. STM32L476R(C-E-G)Tx</li>
 * <li>Mcu.Package: the package (getPackage)</li>
 * <li>Mcu.Die: the die (getDie)</li>
 * <li>Mcu.Cores: comma-separated core names (getCores), e.g. ARM Cortex-M4</li>
 * <li>Mcu.IPs: comma-separated instance names of every IP of the part (getListOfIP)</li>
 * <li>Mcu.IPNb and Mcu.IP0 .. Mcu.IP&lt;n-1&gt;: instance names of the IPs in use (getInUseIPs)</li>
 * <li>Mcu.&lt;core&gt;.IPs: comma-separated in-use IPs of one core of a dual-core part, where
 * &lt;core&gt; is the name given to getUsedCoreIps, e.g. Mcu.M4.IPs=USART1,SPI2</li>
 * <li>Mcu.Pins: comma-separated names of all package pins (pinOut), e.g. PA0,PA1,VDD</li>
 * <li>Mcu.PinsNb and Mcu.Pin0 .. Mcu.Pin&lt;n-1&gt;: pins assigned in the pinout (not free)</li>
 * </ul>
 * Listeners get "EventMxSystemChangeProject" when a project is loaded and
 * "EventMxSystemCloseProject" when it is closed, with this object as source.
 */
public class MxSystem {

    private static MxSystem mxSystem;
    private static final MxOutput output = new MxOutput();

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private SortedProperties project = new SortedProperties();
    private String projectPath;
    private Mcu mcu = new Mcu(project);

    private MxSystem() {
        // The host's user folder, in which the plug-in makes its own folder
        File userFolder = new File(System.getProperty("user.home").replace("\\", "/")
                + Constant.PCC_USER_FOLDER + "/plugins");
        if (!userFolder.exists() && !userFolder.mkdirs()) {
            output.printWarning("Could not create the user folder " + userFolder);
        }
    }

    public static synchronized MxSystem getMxSystem() {
        if (mxSystem == null) {
            mxSystem = new MxSystem();
        }
        return mxSystem;
    }

    /**
     * MCU of the loaded project; an MCU with empty values when no project is loaded.
     */
    public static Mcu getMxMcu() {
        return getMxSystem().mcu;
    }

    public static MxOutput output() {
        return output;
    }

    public void setMxCubeVersion(String version) {
    }

    public String getProperty(String key, String defaultValue) {
        return project.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        project.setProperty(key, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    /**
     * Loads the project file at path; the keys and the MCU are in place when it returns, and the
     * listeners have been told.
     */
    public void startLoadConfig(String path) {
        SortedProperties loaded = new SortedProperties();
        try (InputStream in = new FileInputStream(path)) {
            loaded.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read project file " + path, e);
        }
        project = loaded;
        projectPath = path;
        mcu = new Mcu(project);
        listeners.firePropertyChange(
                new PropertyChangeEvent(this, "EventMxSystemChangeProject", null, path));
    }

    /**
     * Writes the keys of the project back to the file it was loaded from, sorted.
     */
    public void saveConfig() throws IOException {
        if (projectPath == null) {
            throw new IOException("No project loaded");
        }
        try (OutputStream out = new FileOutputStream(projectPath)) {
            project.store(out, null);
        }
    }

    /**
     * Copies into the loaded project the keys starting with prefix of the project file at path,
     * as the host does when it imports settings of another project.
     */
    public void importProperties(String path, String prefix) throws IOException {
        SortedProperties other = new SortedProperties();
        try (InputStream in = new FileInputStream(path)) {
            other.load(in);
        }
        for (String key : other.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                project.setProperty(key, other.getProperty(key));
            }
        }
    }

    /**
     * Drops the loaded project and tells the listeners.
     */
    public void closeProject() {
        String closedPath = projectPath;
        project = new SortedProperties();
        projectPath = null;
        mcu = new Mcu(project);
        listeners.firePropertyChange(
                new PropertyChangeEvent(this, "EventMxSystemCloseProject", closedPath, null));
    }
}
