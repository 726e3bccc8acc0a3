package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class PowerStepDialog extends JDialog implements PropertyChangeListener, IStepDialog {

		PeripheralContainerTreeView treeView;
		JTextField stepConsumptionWithoutIPsValue;
		JTextField stepIPConsumptionValue; //Peripherals consumption
		JTextField stepTaMaxOrWattageValue;
		
		/**
		 * Fetched once when the class loads and shared by every dialog instance.
		 */
		static PowerInfo powerInfo = PowerInfo.getPowerInfo();
		float analogConsumption;
		float digitalConsumption;
		
		private List<String> peripherChecked;
		private ListOfPeripherals analogAndMultiInstancePeriphList;

		Float selectedVdd;
		
		/**
		 * Holds the last value computed from the adjusted average current and shown in
		 * stepTaMaxOrWattageValue.
		 */
		float taMaxOrWattage=0;
		
		/**
		 * Reflects only the most recent select or unselect passed to the incremental update.
		 */
		boolean ipIsEnabled = false;
		EnabledPeripheralController enabledPeripheralsControl;

		

		
		/**
		 * return true if an enabled peripheral is matching with the pcc or ioc enabled peripherals list
		 */
		boolean isAnyMatchPccPinout() {
			
			// The GPIO names are appended to the list returned here, so that list itself grows on
			// each call.
			List<String> usedPeripheralsInPinout = SharedServices.usedPeripheralsInPinoutForPcc();
			
			//add the used GPIOs as well to the check
			List<String> gpiosUsed = powerInfo.getUsedGpiosList();
			for(String gpio: gpiosUsed) {
				usedPeripheralsInPinout.add(gpio);
			}
			
			boolean status = false;

			// Matching is by substring, so a pinout name also matches any tree name that contains
			// it. An empty pinout list gives false.
			for(String pinoutName : usedPeripheralsInPinout) {

					Set<String> treeViewPeripherals = treeView.getGreenPeripherals();
					for(String pccName : treeViewPeripherals) {
						if(pccName.contains(pinoutName)) {
							status = true;
							// This leaves only the inner loop. Later pinout names are still
							// scanned, but the result stays true.
							break;
						}
					}
			}
			return status;
		}
		
		/**
		 * return true if a peripheral is enabled, otherwise it returns false
		 */
		boolean isPeripheralEnabled(int prefix) {
			
			boolean status = false;
			// Only 1 gives true. Every other value, including negatives, gives false.
			switch(prefix) {
				case 0: 
					status = false;
					break;
				case 1: 
					status = true;
					break;	
			}
			return status;
		}
		
		/**
		 * return true if the peripheral is part of the enabled peripherals
		 */
		boolean check1Peripheral(String peripheralName) {
			
			boolean status = false;
			
			Set<String> enabledPeripherals = enabledPeripheralsControl.getEnabledPeripherals();
			
			// Substring match with no early exit: any enabled name containing peripheralName is
			// enough.
			for(String ipNameInPccTree : enabledPeripherals) {
				if(ipNameInPccTree.contains(peripheralName)) {
					status = true;
				}
			}

			return status;
		}
		
		/**
		 * update the Average Current Value (average current, IP consumption,...) in the Step's zone
		 */
		void updateAverageCurrentValue() {
			float averageCurrent = computeStepAverageCurrent();
			float iddaCurrent = computeStepIddaCurrent();
			float peripheralConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(),
			getVcoreRange(), getCpuFreq(), getVdd());
			// IP consumption is subtracted from the step total, e.g. 1.5 mA average minus 0.4 mA
			// of IPs shows 1.1 mA.
			float averageWithoutIPs = averageCurrent - peripheralConsumption;
			
			
			setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(averageCurrent), 
				averageCurrent, ConversionUnit.consumptionStringConversion(iddaCurrent), getStepVdda());
			
			// The returned list must hold at least three entries: IDD, IDD18AON and IDD1V8, in
			// that order.
			if(powerInfo.isPythonMcu()) {
				List<Float> iddConsumptions = computePythonStepCurrents();			
				setIddStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(0)));
				setIdd18aonStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(1)));
				setIdd1v8StepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(2)));
			}
			
			PowerSmps powerSmps = PowerSmps.getPowerSmps();
			// The "without SMPS" suffix is added only when that figure is non-zero.
			if(powerInfo.isMcuWithExternalSmps() && powerSmps.isUsed() && (powerSmps.getConsumptionWithoutSmps() != 0) ) {
				String smpsConsumptionPart = " (" + PowerMsg.get().WITHOUT_SMPS+ " " + ConversionUnit.consumptionStringConversion(powerSmps.getConsumptionWithoutSmps()) + ")";
				stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs) + smpsConsumptionPart);
			} else {
				stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs));
			}
			
			String total = ConversionUnit.consumptionStringConversion(peripheralConsumption);
			String digital = ConversionUnit.consumptionStringConversion(digitalConsumption);
			String analog = ConversionUnit.consumptionStringConversion(analogConsumption);
			// The A and D parts are taken from the analogConsumption and digitalConsumption fields
			// as they stand, not from this method's locals.
			stepIPConsumptionValue.setText(total + "  (A: " + analog + " - D: " + digital + ")");
					
			// The enable/disable-all button is not refreshed here on H7 or MP1 parts.
			if(!powerInfo.isH7OrMp1Mcu()) {
				refreshEnableDisableAllButton();
			}
			
			checkIPsConsumption(peripheralConsumption, ConversionUnit.frequencyFloatConversion(getCpuFreq()));
			checkCompatibilityWithBattery(averageCurrent);
			setLatestResult(averageCurrent);
		}
		
		void resetAverageCurrentValue() {
			String initialNullConsumption = ConversionUnit.consumptionStringConversion(0.0F);
			setAverageStepConsumptionValue(initialNullConsumption, 0, initialNullConsumption, 0);
			if(powerInfo.isPythonMcu()) {
				// A literal "0.0" is used here, not the converted zero string used for the other
				// fields.
				setIddStepConsumptionValue("0.0");
				setIdd18aonStepConsumptionValue("0.0");
				setIdd1v8StepConsumptionValue("0.0");
			}
			
			stepConsumptionWithoutIPsValue.setText(initialNullConsumption);
			// These fields are the base from which the incremental update starts. Zeroing them
			// keeps the next update from adding onto old values.
			analogConsumption = (float) 0.0;
			digitalConsumption = (float) 0.0;
			stepIPConsumptionValue.setText(initialNullConsumption + "  (A: " +
					initialNullConsumption + " - D: " + initialNullConsumption + ")");	
		}

		/**
		 * return the number of selected instances of 1 peripheral
		 * e.g. ADC -> ADC1 IN1 + ADC1 IN2 => 2.
		 */
		private int countSelectedPeripheral(List<String> listOfPeriph, String peripheralName) {
			int occurenceNb=0;
			for(String currentPeripheral : listOfPeriph) {
				if(currentPeripheral.contains(peripheralName)) {
					occurenceNb++;
				}
			}
			return occurenceNb;
		}
		
		/**
		 * Takes in input a peripheral, check if it is in the analog peripherals list and if yes,
		 * checks the selected number of this peripheral
		 * 
		 * @param peripheralName
		 * @return number of peripherals with analog consumption selected
		 */
		private int countAnalogAndMultiInstancePeriphSelected(String peripheralName) {
			int nbOfPeriphSelected = 0;
			
			String analogAndMultiInstancePeriph = analogAndMultiInstancePeriphList.getPeriphName(peripheralName);
			if(!analogAndMultiInstancePeriph.isEmpty()) {
				nbOfPeriphSelected = countSelectedPeripheral(peripherChecked, analogAndMultiInstancePeriph);
			}
			
			return nbOfPeriphSelected;
		}
		
		/**
		 * update the Average Current Value (average current, IP consumption,...) in the Step's zone
		 * when the given peripheral is selected or unselected
		 * 
		 * @param isSelected
		 * @param peripheralName
		 */
		private void updateAverageCurrentValue(boolean isSelected, String peripheralName) {
			float selectedIPsConsumption = 0.0F;
			float analogIPConsumption = powerInfo.getAnalogConsumption(peripheralName);
			float digitalIPConsumption = 0.0F;
			String modeName = getModeName();
			String rangeName = getVcoreRange();

			String cpuFreqWithUnit = getCpuFreq();
			float cpuMhzFrequency = ConversionUnit.frequencyMHzFloatConversion(cpuFreqWithUnit);
			float averageCurrent = computeStepAverageCurrent();
			float iddaCurrent = computeStepIddaCurrent();
			
			// Counts the checked entries of the same family. This count decides below whether the
			// shared digital part is added or removed.
			int multiInstanceAndAnalogPeriphSelectedNb = countAnalogAndMultiInstancePeriphSelected(peripheralName);
			boolean keepDigitalConsoFlag = !SharedServices.removeDigitalConso(peripheralName, false, peripherChecked,
					multiInstanceAndAnalogPeriphSelectedNb);
			
			float digitalPeripheralsConso = digitalConsumption;
			float analogPeripheralsConso = analogConsumption;
			
			// Without a Vcore range, the selected total and this peripheral's digital part both
			// stay 0, so only the analog part changes.
			if(rangeName != null) {
				selectedIPsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), modeName,
						rangeName, cpuFreqWithUnit, getVdd());
				digitalIPConsumption = powerInfo.getDigitalConsumption(peripheralName);
			}
				
			if(isSelected) {
				ipIsEnabled = true;
				selectedIPsConsumption += analogIPConsumption;
				averageCurrent += analogIPConsumption;
				analogPeripheralsConso += analogIPConsumption;
				
				if(powerInfo.isMcuWithRf()) {
					if(powerInfo.getBlePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							// STOP2 is tested first, so a name containing several STOP tokens
							// takes the STOP2 figure. On Tiny Dory parts, a STOP2 name falls
							// through to the STOP1 and STOP0 tests.
							if((!powerInfo.isTinyDoryMcu()) && peripheralName.contains("STOP2")) {  // means: BLE without SMPS
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(!powerInfo.isTinyDoryMcu() && peripheralName.contains("STOP2")) {   // means: BLE with SMPS
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
								selectedIPsConsumption += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
								averageCurrent += powerInfo.getBlePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
								selectedIPsConsumption += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
								averageCurrent += powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithThread() && powerInfo.getThreadPane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogPeripheralsConso += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
								selectedIPsConsumption += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
								averageCurrent += powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
							}
						}
					}
				}
				
				// Tx is tested before Rx. A name containing both takes the Tx figure.
				if(powerInfo.isBeeMcu() && isSubghz(peripheralName)) {  // means: Subghz RX or TX
					if(peripheralName.contains("Tx")) {
						analogPeripheralsConso += powerInfo.getSubghzConsumptionWithTx();
						selectedIPsConsumption += powerInfo.getSubghzConsumptionWithTx();	
						averageCurrent += powerInfo.getSubghzConsumptionWithTx();	
					} else if(peripheralName.contains("Rx")) {
						analogPeripheralsConso += powerInfo.getSubghzConsumptionWithRx();
						selectedIPsConsumption += powerInfo.getSubghzConsumptionWithRx();	
						averageCurrent += powerInfo.getSubghzConsumptionWithRx();	
					}
				}
				
				// The digital part is added when no instance of the family is counted, or when
				// removeDigitalConso says to keep it. This way a family's shared digital cost is
				// counted once.
				if((multiInstanceAndAnalogPeriphSelectedNb==0) || (keepDigitalConsoFlag)) {
					averageCurrent += digitalIPConsumption;
					selectedIPsConsumption += digitalIPConsumption;
					digitalPeripheralsConso += digitalIPConsumption;
				}					
			} else {
				ipIsEnabled = false;
				if(powerInfo.isMcuWithRf()){
					if(powerInfo.getBlePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(!powerInfo.isTinyDoryMcu() && peripheralName.contains("STOP2")) {  // means: BLE without SMPS
								// On unselect, the RF figure replaces the peripheral's analog
								// value instead of being added to it, as the select branch does.
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(!powerInfo.isTinyDoryMcu() && peripheralName.contains("STOP2")) {  // means: BLE with SMPS
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getBlePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithZigbee() && powerInfo.getZigbeePane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getZigbeePane().getConsumptionWithSmpsStop0();
							}
						}
					} else if(powerInfo.isMcuWithThread() && powerInfo.getThreadPane().isUsed()) {
						if(isRfWithoutSmps(peripheralName)){
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithoutSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithoutSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithoutSmpsStop0();
							}
						} else if(isRfWithSmps(peripheralName)) {
							if(peripheralName.contains("STOP2")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithSmpsStop2();
							} else if(peripheralName.contains("STOP1")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithSmpsStop1();
							} else if(peripheralName.contains("STOP0")) {
								analogIPConsumption = powerInfo.getThreadPane().getConsumptionWithSmpsStop0();
							}
						}
					}
				}
				
				// Unlike the select branch, this test does not check isBeeMcu.
				if(isSubghz(peripheralName)) {  // means: Subghz RX or TX
					if(peripheralName.contains("Tx")) {
						analogIPConsumption = powerInfo.getSubghzConsumptionWithTx();
					} else if(peripheralName.contains("Rx")) {
						analogIPConsumption = powerInfo.getSubghzConsumptionWithRx();
					}
				}
				
				// Clamped at 0 so float rounding or a mismatched subtraction never shows a
				// negative current.
				selectedIPsConsumption = Math.max(0.0F, selectedIPsConsumption - analogIPConsumption);
				averageCurrent = Math.max(0.0F, averageCurrent - analogIPConsumption);
				analogPeripheralsConso = Math.max(0.0F, analogPeripheralsConso - analogIPConsumption);
				
				// The digital part is removed only when fewer than two instances are counted. For
				// example, with ADC1 IN1 and ADC1 IN2 checked, unselecting one keeps the digital
				// part.
				if((multiInstanceAndAnalogPeriphSelectedNb<2) || (keepDigitalConsoFlag)) {
					averageCurrent = Math.max(0.0F, averageCurrent - digitalIPConsumption);
					selectedIPsConsumption = Math.max(0.0F, selectedIPsConsumption - digitalIPConsumption);
					digitalPeripheralsConso = Math.max(0.0F, digitalPeripheralsConso - digitalIPConsumption);
				}
			}
			
			setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(averageCurrent),
					averageCurrent, ConversionUnit.consumptionStringConversion(iddaCurrent), getStepVdda());
			
			if(powerInfo.isPythonMcu()) {
				List<Float> iddConsumptions = computePythonStepCurrents();
				setIddStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(0)));
				setIdd18aonStepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(1)));
				setIdd1v8StepConsumptionValue(ConversionUnit.consumptionStringConversion(iddConsumptions.get(2)));
			}
			
			String selectedIPsConsumptionString = ConversionUnit.consumptionStringConversion(selectedIPsConsumption);
			String digitalPeripheralsConsoString = ConversionUnit.consumptionStringConversion(digitalPeripheralsConso);
			String analogPeripheralsConsoString = ConversionUnit.consumptionStringConversion(analogPeripheralsConso);
			stepIPConsumptionValue.setText(selectedIPsConsumptionString + "  (A: " + analogPeripheralsConsoString + " - D: " + digitalPeripheralsConsoString + ")");
			
			// The value is converted from MHz to Hz, e.g. 80 MHz gives 8.0E7.
			checkIPsConsumption(selectedIPsConsumption, cpuMhzFrequency * 1E6F);
			refreshEnableDisableAllButton();
			// TaMax follows the adjusted average current, so it tracks each select and unselect.
			// It is rounded to two digits for display.
			taMaxOrWattage = SharedServices.calculateTaMax(averageCurrent, selectedVdd);
			stepTaMaxOrWattageValue.setText(Compute.round2Digits(taMaxOrWattage, 2));
		}
}
