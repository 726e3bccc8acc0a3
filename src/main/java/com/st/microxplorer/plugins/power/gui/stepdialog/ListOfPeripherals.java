package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Groups of analog and multi-instance peripherals of the selected mode: peripherals of the same
 * family (name without its instance number, e.g. "ADC" for ADC1..ADC4) with an analog part, when
 * at least two instances of the family are available in the mode.
 */
public class ListOfPeripherals {

  /** Peripheral types that have an analog part */
  private static final List<String> ANALOG_TYPES = Arrays.asList("Analog", "Mixed");

  private final PeripheralService peripheralService = new PeripheralService();

  private Set<String> groups = new TreeSet<>();

  /**
   * Rebuilds the groups from the peripherals available in a mode.
   *
   * @param peripherals peripherals of the mode ("NAME" or "NAME:MODE", possibly marked with '*')
   * @param mode the selected power mode
   * @param range the selected range
   */
  public void set(List<String> peripherals, String mode, String range) {
    Traces.debugTrace("[ListOfPeripherals/set] mode: " + mode + " / range: " + range);
    // Family name -> distinct instances having an analog part
    Map<String, Set<String>> instancesByFamily = new HashMap<>();
    for (String peripheral : peripherals) {
      String instance = getInstanceName(peripheral);
      if (ANALOG_TYPES.contains(PowerInfo.getPowerInfo().getPeripheralType(instance))) {
        instancesByFamily.computeIfAbsent(getFamilyName(instance), family -> new TreeSet<>()).add(instance);
      }
    }
    groups.clear();
    for (Map.Entry<String, Set<String>> family : instancesByFamily.entrySet()) {
      if (family.getValue().size() > 1) {
        groups.add(family.getKey());
      }
    }
    Traces.debugTrace("[ListOfPeripherals/set] groups: " + groups);
  }

  /**
   * @param peripheral a peripheral ("NAME" or "NAME:MODE", possibly marked with '*')
   * @return the group the peripheral belongs to, or "" when it belongs to none
   */
  public String getPeriphName(String peripheral) {
    String family = getFamilyName(getInstanceName(peripheral));
    if (groups.contains(family)) {
      return family;
    }
    return "";
  }

  /**
   * "ADC1*:IN1" gives "ADC1".
   */
  private String getInstanceName(String peripheral) {
    return peripheralService.getPeripheralName(peripheral.replace("*", ""));
  }

  /**
   * The name without its trailing instance number: "ADC1" gives "ADC".
   */
  private String getFamilyName(String instance) {
    return instance.replaceAll("\\d+$", "");
  }
}
