/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.components.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Properties that are stored with their keys in order.
 */
public class SortedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    public SortedProperties() {
        super();
    }

    /**
     * Properties.store writes the entries in the order of this set, sorted by key.
     */
    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        Set<Map.Entry<Object, Object>> sorted =
                new TreeSet<>(Comparator.comparing(entry -> entry.getKey().toString()));
        sorted.addAll(super.entrySet());
        return Collections.unmodifiableSet(sorted);
    }
}
