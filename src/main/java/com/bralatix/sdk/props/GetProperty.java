package com.bralatix.sdk.props;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Read access to a set of string properties.
 */
public interface GetProperty {

	/**
	 * @return the value, or null if the property is not set
	 */
	String getProperty(String name);

	String[] getPropertyNames();

	/**
	 * A plain store keeps no separate local values, so its locals are the whole store.
	 */
	default GetProperty getLocals() {
		return this;
	}

	/**
	 * The properties named ns.x, seen under the name x.
	 */
	default GetProperty getNamespace(String ns) {
		final GetProperty outer = this;
		final String prefix = SimplePropertyNameMapper.ns(ns, "");
		return new GetProperty() {

			@Override
			public String getProperty(String name) {
				return outer.getProperty(prefix + name);
			}

			@Override
			public String[] getPropertyNames() {
				return java.util.Arrays.stream(outer.getPropertyNames()).filter((name) -> name.startsWith(prefix))
					.map((name) -> name.substring(prefix.length())).toArray(String[]::new);
			}
		};
	}

	/**
	 * The values of the given names that are set, in the names' order.
	 */
	default Map<String, String> getProperties(Set<String> names) {
		Map<String, String> ret = new LinkedHashMap<>();
		for (String name : names) {
			String value = getProperty(name);
			if (value != null) {
				ret.put(name, value);
			}
		}
		return ret;
	}

	default void copyTo(Properties props) {
		for (String name : getPropertyNames()) {
			String value = getProperty(name);
			if (value != null) {
				props.setProperty(name, value);
			}
		}
	}
}
