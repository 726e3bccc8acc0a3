package com.st.microxplorer.plugins.power.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.prefs.Preferences;

/**
 * 
 * Singleton to store user preferences, like collapsible panel on the left pane
 * 
 *
 */
public final class UserPreferences {
	private static UserPreferences instance = null;
	/**
	 * Values persist across runs in the user preferences tree under this node.
	 */
	private Preferences preferences = Preferences.userRoot().node("/com/st/plugins/PCC");

	/**
	 * Constructor used to set preferences and guarantee single instance
	 */
	private UserPreferences() {
		//Prevent from instantiation not via getInstance()
	}
	
	/**
	 * To get the instance of this class, and create one if needed
	 * 
	 * @return The singleton
	 */
	public static UserPreferences getInstance() {
		// Created on the first call and reused afterwards.
		if (null == instance) {
			instance = new UserPreferences();
		}
		return instance;
	}
	
	/**
	 * Method to manage preferences, like collapsible panel on the left pane
	 * 
	 * @param key The key
	 * @param value The value
	 */
	public void put(final String key, final Boolean value) {
		preferences.putBoolean(key, value);	
	}
	
	/**
	 * Get the preferences via the key (boolean)
	 * 
	 * @param key The boolean key
	 * @return true if it exists and set to true, otherwise false
	 */
	public Boolean get(final String key) {
		// A missing key reads as false, which the listener below treats as expanded.
		return preferences.getBoolean(key, false);
	}

	/**
	 * Local listener to save value of the collapsible panel on the left pane (for user preferences)
	 * 
	 * @param key A String key to be able to distinguish each collapsible panel
	 * @return
	 */
	public PropertyChangeListener getInfoPaneCollapseListener(final String key) {
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				// Stored true means collapsed and false means expanded; any other value leaves the
				// preference unchanged.
				if (e.getNewValue() != null) {
					if ("expanded".equals(e.getNewValue())) {
						put(key, false);
					} else if ("collapsed".equals(e.getNewValue())) {
						put(key, true);
					}
				}
			}
		};
	}
}
