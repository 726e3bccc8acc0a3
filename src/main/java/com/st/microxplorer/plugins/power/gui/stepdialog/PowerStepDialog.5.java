package com.st.microxplorer.plugins.power.gui.stepdialog;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralController;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralContainerTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class PowerStepDialog extends JDialog implements PropertyChangeListener,IStepDialog {
	PowerStepDialogSmps powerStepDialogSmps;
	PeripheralContainerTreeView treeView;
	JButton buttonEnableAll;
	JButton buttonImportPinout;
	JComboBox cpuFreqBox;
	JComboBox durationBox;
	JComboBox consumptionBox;
	JFormattedTextField stepDurationText;
	JFormattedTextField userConsumptionText;
	JLabel warningLabel1;
	JLabel warningLabel2;
	JLabel warningLabel3;
	JLabel warningLabel4;


		private boolean addFlag;
		/**
		 * Shared by all dialogs because the field is static.
		 */
		static PowerInfo powerInfo=PowerInfo.getPowerInfo();
		boolean batteryWarningUsed=false;
		private	boolean ipWarningUsed=false;
		private	int batteryWarning1Length=0;
		private	int batteryWarning2Length=0;
		private Vector nullVector;

		Set<String> domain1PeripheralsList;
		Set<String> domain2PeripheralsList;
		Set<String> domain3PeripheralsList;

		/**
		 * Checks the tree nodes matching each requested peripheral. Entries of the form
		 * "name:mode" select a mode child, and plain names select a peripheral node. Each
		 * non-blank entry is also added to the enabled peripherals controller.
		 */
		void selectIps(String[] ipsSelected) {
			for(String ip:ipsSelected)
			   {	
				List<Treenode> rootNodesList = treeView.getRootNodes();	
				for(Treenode currentDomainNode:rootNodesList)
				   {
					String nodeType = currentDomainNode.getType();
					if(nodeType.equalsIgnoreCase("peripher_withmodes")) {
						selectIpsWithModes(ip,currentDomainNode);
					}
					else if(nodeType.equalsIgnoreCase("peripher")) {
						if (currentDomainNode.getElement().equals(ip)) {
							((JCheckBox) currentDomainNode.getUserObject()).setSelected(true);
						}
					} else if(nodeType.equalsIgnoreCase("label")&& powerInfo.isH7OrMp1Mcu()) {
						// Label nodes group peripherals by domain and are only searched on H7 or
						// MP1 parts.
						Enumeration children = currentDomainNode.children(); 
						while(children.hasMoreElements()){
							Treenode current = (Treenode) children.nextElement();
							String currentType = current.getType();
							String currentIpNode = current.getElement();
							// A colon marks a mode entry, so a mode-capable child is matched on
							// the peripheral name extracted from it.
							if(currentType.equalsIgnoreCase("peripher_withmodes") && ip.contains(":")) {
								String extractedIpName = peripheralService.getPeripheralName(ip);
								if (extractedIpName.equals(currentIpNode)) {
									selectIpsWithModes(ip,current);
									// Bridge nodes are never recorded in the per-domain lists.
									if(powerInfo.isPowerDomainsMcuType() && !currentIpNode.contains("Bridge_")) {
										fillH7IpsList(getH7DomainNb((String)currentDomainNode.getElement()),currentIpNode);	
									}
								}
							}else if (currentType.equalsIgnoreCase("peripher") && !ip.contains(":") && currentIpNode.equals(ip) ) {
								((JCheckBox) current.getUserObject()).setSelected(true);
								if(powerInfo.isPowerDomainsMcuType()&& !currentIpNode.contains("Bridge_")) {
									fillH7IpsList(getH7DomainNb((String)currentDomainNode.getElement()),currentIpNode);	
								}
								
							}
						}	
					}
				}
				// Blank entries still go through the tree search but are not added to the
				// controller.
				if(!ip.trim().isEmpty()) {
				 enabledPeripheralsControl.addPeripheral(peripheralService.getPeripheralName(ip), 99);
				}
			}
		}
		
		
		int getH7DomainNb( String domainName) {
			// Takes the last character of the domain name as a one-based digit and makes it
			// zero-based, e.g. "D2" gives 1. A name ending in a non-digit gives an index outside
			// 0..2, which the domain switches ignore.
			int domainNb = Character.getNumericValue(domainName.charAt(domainName.length()-1))-1;//-1 to convert to zero based index
			return domainNb;
		}
		/**
		 * Domain indexes outside 0..2 are ignored.
		 */
		void fillH7IpsList( int domainNb, String iptoAdd) {
			if (!isIpInH7Domain(domainNb, iptoAdd)) {
				switch (domainNb) {
					case 0:
						domain1PeripheralsList.add(iptoAdd);
						break;
					case 1:
						domain2PeripheralsList.add(iptoAdd);
						break;
					case 2:
						domain3PeripheralsList.add(iptoAdd);
						break;
					default:
						break;
				}
			}
		}
	
		boolean isIpInH7Domain( int domainNb, String ipName) {
			boolean ipFound=false;
			switch (domainNb) {
				case 0:
					ipFound = domain1PeripheralsList.contains(ipName);
					break;
				case 1:
					ipFound = domain2PeripheralsList.contains(ipName);
					break;
				case 2:
					ipFound = domain3PeripheralsList.contains(ipName);
					break;
				default:
					break;
			}
			return ipFound;
		}

		private void selectIpsWithModes(String ip, Treenode tn) {		
			int childCount = tn.getChildCount();
			for(int childIndex = 0; childIndex < childCount; childIndex++) {
				Treenode child = (Treenode) tn.getChildAt(childIndex);
				// A mode matches only when the requested entry equals "parent:mode" exactly.
				String completeChildName = tn.getElement() + ":" + child.getElement();
				
				if (completeChildName.equals(ip)) {
					((JCheckBox) child.getUserObject()).setSelected(true);
				}	
			}
		}
		

		
		PeripheralService peripheralService = new PeripheralService();
		Set<String> enabledPeripheralsList;
		Set<String> peripheralsList;
		
	
		EnabledPeripheralController enabledPeripheralsControl;
		

		/**
		 * Rebuilds peripheralsList and enabledPeripheralsList from the tree and returns the number
		 * of selected items. Each selected mode counts separately, so a peripheral with two
		 * selected modes adds 2 but its name is stored once.
		 */
		protected int countIpsEnabledInPCC(List<Treenode> nodesList, int nonGreyedPeripheralsNumber) {
			int ipSelectedCounter = 0;
			for(Treenode periphNode:nodesList)
			   {
				String nodeType = periphNode.getType();
				String name=periphNode.getElement();

				// Every visited name is recorded, whether selected or not.
				peripheralsList.add(name);

				if(nodeType.equalsIgnoreCase("peripher_withmodes"))
					{
					int childCount = periphNode.getChildCount();
						for(int index = 0; index < childCount; index++) {
							Treenode treeNode = (Treenode) periphNode.getChildAt(index);
							if(treeNode.isSelected()) {
								ipSelectedCounter++;
								enabledPeripheralsList.add(name);
							}
						}
					}
					else if(nodeType.equalsIgnoreCase("peripher") && periphNode.isSelected()) {
						ipSelectedCounter++;
						peripheralsList.add(name);
						enabledPeripheralsList.add(name);
					}
					else if(powerInfo.isH7OrMp1Mcu() && nodeType.equalsIgnoreCase("label")) {
						Enumeration children = periphNode.children();      
						while(children.hasMoreElements()){
							Treenode ipNode = (Treenode) children.nextElement();
							 String ipNodeType = ipNode.getType();
							 String ipName = ipNode.getElement();
							 
							peripheralsList.add(ipName);

							if(ipNodeType.equalsIgnoreCase("peripher_withmodes"))
								{
								int childCount = ipNode.getChildCount();
									for(int index = 0; index < childCount; index++) {
										Treenode modeNode = (Treenode) ipNode.getChildAt(index);
										
										if(modeNode.isSelected()) {
											ipSelectedCounter++;
											enabledPeripheralsList.add(ipName);
										}
									}
								}
								else if(ipNodeType.equalsIgnoreCase("peripher") && ipNode.isSelected()) {
									ipSelectedCounter++;
									peripheralsList.add(name);
									enabledPeripheralsList.add(ipName);
								}
						}	
						
					}
			   }
			   				
			// Adjust the counter according to the last enable/disable action
			if(!duplicatePropertyOnGoing && bridgeConsumptionReadyForUpdate) {
				// Corrects the count for the enable/disable action still in progress: one is
				// added, capped at nonGreyedPeripheralsNumber, or one is removed, never going
				// below zero. This is skipped while a duplicate is in progress or before bridge
				// consumption can be updated.
				if (ipIsEnabled==true) {
					if (ipSelectedCounter < nonGreyedPeripheralsNumber) {
						ipSelectedCounter++;
					}
				} else {
					if (ipSelectedCounter > 0) {
							ipSelectedCounter--;
					}
				}
			}
			return ipSelectedCounter;
		}
		void resetCpuFreqSettings() {
			fillBox(cpuFreqBox,nullVector);
			cpuFreqBox.setEnabled(false);
		    resetUserFreqField();
		}

		private ItemListener listenerForVoltageSourceBox = new ItemListener() {
			   public void itemStateChanged(ItemEvent e) {
				   // A state change of 1 is ItemEvent.SELECTED, so deselection events are ignored.
				   if (e.getStateChange()==1) {
					   if (getVoltageSource().equalsIgnoreCase("Battery")) {
						   float consumption = computeStepAverageCurrent();			   
						   checkCompatibilityWithBattery(consumption);
					   }else {
						 int warningLabel1TextLength = warningLabel1.getText().length();
						 int warningLabel3TextLength = warningLabel3.getText().length();
						   if(ipWarningUsed) {
							   // A battery warning is recognised only by its text length matching
							   // one of the two recorded battery warning lengths. When a
							   // peripheral warning is also shown, labels 3/4 are checked first,
							   // otherwise labels 1/2, and only the first match is cleared.
							   if(warningLabel3TextLength ==batteryWarning1Length|| warningLabel3TextLength == batteryWarning2Length ) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel3,warningLabel4);
							   }else if( warningLabel1TextLength ==batteryWarning1Length|| warningLabel1TextLength == batteryWarning2Length) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel1,warningLabel2);
							   }
						   }else {
							   if( warningLabel1TextLength ==batteryWarning1Length|| warningLabel1TextLength == batteryWarning2Length) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel1,warningLabel2);
							   }else if(warningLabel3TextLength ==batteryWarning1Length|| warningLabel3TextLength == batteryWarning2Length ) {
								   batteryWarningUsed = false;
								   removeWarning(warningLabel3,warningLabel4);
							   }
						   }
					   }  
				  }
			   }
		};

		
		private ActionListener listenerForResetButton = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Resets the VDD filter, use cases, mode box, duration, extra consumption and
				// warnings back to the dialog defaults.
				powerInfo.resetFilter("VDD");
				resetUseCasesList(checkTransitions);
				updateModeBox();				
				durationBox.setSelectedItem("ms");
				stepDurationText.setText("1");
			    userConsumptionText.setValue(0);
			    consumptionBox.setSelectedItem("mA");
			    warningLabel1.setForeground(STGraphicChart.WhiteFG.getColor());
			    warningLabel2.setForeground(STGraphicChart.WhiteFG.getColor());
			    warningLabel3.setForeground(STGraphicChart.WhiteFG.getColor());
			    warningLabel4.setForeground(STGraphicChart.WhiteFG.getColor());
			    updateAverageCurrentValue();
			    disableAllIconButtons();
			    // Per-domain peripheral lists exist only for power-domain parts.
			    if(powerInfo.isPowerDomainsMcuType()) {
			    	resetH7EnabledPeripherals ();
			    }
				// Only the STM32MP1 series clears the secondary IDD.
				if(powerInfo.getSeries().equals("STM32MP1"))
				{
					cleanSecondaryIdd();
				}

			}
		};

		 void cleanSecondaryIdd() {	}

		void cleanThirdIdd() {	}

		void resetH7EnabledPeripherals () {
			domain1PeripheralsList.clear();
			domain2PeripheralsList.clear();
			domain3PeripheralsList.clear();
		}

		
		private String getHelpContents() {
			String helpContents= "<html><b><center><font size=+1>Step Dialog Help</center></font></b><br><br><font size=-1>";

			helpContents+= "<b> Power/Memory</b><br><ul>";
			helpContents+= "<li>Power Modes are described in \"Low power modes\" chapter of the datasheet.<br>";
			helpContents+= "<li>Power Range features are visible for Lx series in:<br>";
			helpContents+= "    - \"performance versus VDD and VCORE range\" figure of the reference manual<br>";
			helpContents+= "    - \"Low power modes\" chapter of the datasheet<br>";
			helpContents+= "    - \"CPU frequency range depending on dynamic voltage scaling\" table of the datasheet.<br>";
			helpContents+= "<li>Memory Fetch Type indicates the executed code memory, basically RAM or FLASH.<br>";
			helpContents+= "<li>Vdd choices are limited to one or two possibilities since PCC does not yet integrates consumption data at all Vdd.<br>";
			helpContents+= "<li>Voltage Source is either:<br>";
			helpContents+= "    - Battery means the battery considered is the one selected in \"Battery Selection\" left panel<br>";
			helpContents+= "    - Vbus means the battery is not used in that step.</ul><br>";
			
			helpContents+= "<b> Clocks</b><br><ul>";
			helpContents+= "<li>Clocks settings are detailed in \"Supply current characteristics\" chapter of the datasheet.<br>";
			helpContents+= "<li>CPU Frequency also named fHCLK in the datasheet is applicable to all modes except SLEEP and LOWPOWER_SLEEP.<br>";
			helpContents+= "<li>Bus Frequency is applicable to SLEEP and LOWPOWER_SLEEP modes only.<br>";
			helpContents+= "<li>Clock Configuration is basically the clock type like HSE, HSI, MSI, LSE or LSI.<br>";
			helpContents+= "<li>Clock Source Frequency depends on PLL value and other clock configuration settings like prescalers.</ul><br>";
			
			helpContents+= "<b> Optional Settings</b><br><ul>";
			helpContents+= "<li>Step Duration: This represents the step duration in the power mode configured.<br>";
			helpContents+= "<li>Wakeup time: for Lx this refers to \"Wakeup time\" chapter after \"Peripheral current consumption\" table of the datasheet<br>";
			helpContents+= "<li>Additional Consumption field is opened to a manual entry to add an extra consumption not already considered.</ul><br>";
			
			helpContents+= "<b> Peripherals</b><br><ul>";
			helpContents+= "<li>They are shown in the \"block diagram\" figure at the begining of each datahseet<br>";
			helpContents+= "<li>Their consumption in uA/MHz is visible in \"Peripheral current consumption \" table of the datasheet<br>";
			helpContents+= "<li>Peripherals counts are in \"device features and peripheral counts\" table of the datasheet<br>";
			helpContents+= "<li>Peripherals by Mode are gathered for L4 series in \"modes overview\" table,<br>";
			helpContents+= "for L1 in \"Working mode-dependent functionalities\" table.</ul><br>";
			
			helpContents+= "<b> Results</b><br><ul>";
			helpContents+= "<li>Step consumption values are taken from use cases available in tables <br>";
			helpContents+= "<li>from \"Supply current characteristics\" chapter of the datasheet.</ul></font></html>";
			return helpContents;
		}

		private ActionListener listenerForEnableAllButton = new ActionListener() {
			   public void actionPerformed(ActionEvent e) {	 
				treeView.enableAll("");
				updateAverageCurrentValue();
				// ipIsEnabled records the last bulk action, which the counter adjustment in
				// countIpsEnabledInPCC reads.
				ipIsEnabled = true;
				refreshEnableDisableAllButton();
			   }
		};
		private ActionListener listenerForDisableAllButton = new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			 	treeView.disableAll();
			 	updateAverageCurrentValue();
			   	ipIsEnabled = false;
			 	refreshEnableDisableAllButton();
			   }
		};
		private ActionListener listenerForPinoutButton = new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			 	treeView.importSelectedPeripheralsInPinout();
			 	updateAverageCurrentValue();
			 	buttonImportPinout.setEnabled(false);
			 	// The number of root nodes is passed as the cap for the counter adjustment in
			 	// countIpsEnabledInPCC.
			 	int numberOfIpsEnabled=countIpsEnabledInPCC(treeView.getRootNodes(),treeView.getRootNodes().size());
			 	int nbOfIpsInPccTree =treeView.countIpsInPCCTree();
			 	
			 	// Enable All is greyed out only when a mode is selected, the tree is not empty and
			 	// the enabled count equals the tree count minus one.
			 	if((numberOfIpsEnabled == (nbOfIpsInPccTree-1))&& nbOfIpsInPccTree>0 && isModeSelected()) {
					 buttonEnableAll.setEnabled(false);
				}
			}
		};
		private ActionListener listenerForOkButton = new ActionListener() {
			   public void actionPerformed(ActionEvent ae) {
				// Input is validated before the battery compatibility check and before closing.
				inputValidation();			   	
			    String batteryName = PowerBattery.getPowerBattery().getName();
			    // Compatibility is only checked when a battery has been set. It can only be set to
			    // "No" here, never back.
			    if(!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET))
			     {	
					float averageCurrent = computeStepAverageCurrent();
					float batteryMaxContinuous = PowerBattery.getPowerBattery().getMaxContinuous();
					// The battery limit is scaled by 1,000,000 before comparing it with the step
					// average current, e.g. 0.5 becomes 500000.
					batteryMaxContinuous = batteryMaxContinuous * 1000000;
					if(averageCurrent>batteryMaxContinuous) {
						PowerBattery.getPowerBattery().setCompatibility("No");
					}
				}
			    // addFlag is true only when the dialog is closed with OK. Cancel leaves it false.
			    addFlag = true;
			    close();
			   }
		};
		private ActionListener listenerForCancelButton = new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			     addFlag = false;
			     close();
			   }
		};


		
		
	    /**
	     * Listeners are removed before the components and the dialog are disposed. The SMPS panel
	     * is only cleared if one was created.
	     */
	    private void close() {
			removeListeners();
		 	removeAll();
		 	if(powerStepDialogSmps!=null) {
		 	powerStepDialogSmps.getPanel().removeAll();
		 	}
            dispose();
            // On parts with several temperatures, use cases are reloaded for the current
            // temperature after the dialog closes.
            if(powerInfo.isMcuWithSeveralTemperatures()) {
              powerInfo.getUseCasesAtOneTemperature(powerInfo.getTemperature());
            }		
		}

		boolean duplicatePropertyOnGoing=false;
		boolean ipIsEnabled=false;
		boolean bridgeConsumptionReadyForUpdate=false;
		  
		String selectedMode;
		String selectedRange;
		Float  selectedVdd;
		private boolean checkTransitions=false;
		boolean isModeVddRangeSelected() {
			 
			 // The mode is null-checked first, so isEmpty is only called on a non-null mode.
			 return isModeSelected()
					&&  !selectedMode.isEmpty()
					&&   !(selectedVdd == 0)
					&& !selectedRange.isEmpty();
					
					 
		 }
			
		  private boolean isModeSelected() {
			  return selectedMode != null ? true :false;	
		  }
		  private boolean isRangeSelected() {
			  return selectedRange != null ? true :false;	
		  }


}// end Class
