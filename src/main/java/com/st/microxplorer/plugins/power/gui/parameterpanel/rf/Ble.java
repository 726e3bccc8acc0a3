/*
 * Holds one BLE radio configuration: optional channel info and title, a maximum payload, a mode
 * and a payload label, read back through getters. The short constructor leaves both channel
 * strings empty. Configuration and mode names come from message text, each with "BLE " in front.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel.rf;

import com.st.microxplorer.plugins.power.PowerMsg;

public class Ble {	
	/**
	 * Empty by default, so the getters return "" rather than null when the three-argument
	 * constructor is used.
	 */
	String channelInfo="";
	String channelTitle="";
	int maxPayload;
	String mode;
	String payloadLabel;
	
	public Ble(int maxPayload, String mode, String payloadLabel) {
		this.maxPayload=maxPayload;
		this.mode=mode;
		this.payloadLabel = payloadLabel;
	}
	public Ble(String channelInfo, String channelTitle, int maxPayload, String mode, String payLoadLabel) {
		this.channelInfo=channelInfo;
		this.channelTitle=channelTitle;
		this.maxPayload=maxPayload;
		this.mode=mode;
		this.payloadLabel = payLoadLabel;
	}
	public String getChannelInfo() {
		return channelInfo;
	}
	
	public String getChannelTitle() {
		return channelTitle;
	}
	
	public int getMaxPayload() {
		return maxPayload;
	}
	public String getPayLoadLabel() {
		return payloadLabel;
	}
	public String getConfigurationName() {
		return "BLE "+ PowerMsg.get().CONFIGURATION;
	}
	public String getModeName() {
		return "BLE "+ PowerMsg.get().MODE;
	}
	@Override
	public String toString() {
		return "Ble [channelInfo=" + channelInfo + ", channelTitle=" + channelTitle + ", maxPayload=" + maxPayload
				+ ", mode=" + mode + ", payloadLabel=" + payloadLabel + "]";
	}
		
	
}
