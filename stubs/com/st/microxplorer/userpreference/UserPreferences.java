/* Stand-in for the host program's class: the power plug-in uses it as a parameter type only. */
package com.st.microxplorer.userpreference;

public class UserPreferences {
}
