/*
 * Wraps a caller's map as a string property store: reads turn values into strings with toString, a
 * null write removes the key, and updateMap, the read-only view and equality all act on that one
 * map.
 */
package com.bralatix.sdk.props;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A property store over a map. The map passed in is the store: writes go to it.
 */
public class MapPropertyStore implements GetPutProperty {

	private final String description;

	@SuppressWarnings("rawtypes")
	private final Map map;

	public MapPropertyStore(String description, Map<?, ?> map) {
		this.description = description;
		this.map = map;
	}

	@Override
	public String getProperty(String name) {
		// A key of a type other than String is listed by getPropertyNames but is found here only
		// if the map treats it as equal to the name.
		Object value = map.get(name);
		return value == null ? null : value.toString();
	}

	@Override
	public String[] getPropertyNames() {
		return ((Map<?, ?>) map).keySet().stream().map(String::valueOf).toArray(String[]::new);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void putProperty(String name, String value) {
		if (value == null) {
			// Null means removal, so a later getProperty of this name answers null.
			map.remove(name);
		} else {
			map.put(name, value);
		}
	}

	/**
	 * Replaces the contents with those of the given map.
	 */
	@SuppressWarnings("unchecked")
	public void updateMap(Map<String, String> newValues) {
		map.clear();
		map.putAll(newValues);
	}

	/**
	 * A copy of the contents.
	 */
	public Map<String, String> getAllProperties() {
		Map<String, String> ret = new HashMap<>();
		for (String name : getPropertyNames()) {
			ret.put(name, getProperty(name));
		}
		return ret;
	}

	public GetProperty toReadOnly() {
		final MapPropertyStore store = this;
		return new GetProperty() {

			@Override
			public String getProperty(String name) {
				return store.getProperty(name);
			}

			@Override
			public String[] getPropertyNames() {
				return store.getPropertyNames();
			}

			@Override
			public String toString() {
				return store.toString();
			}
		};
	}

	@Override
	public boolean equals(Object other) {
		// The description is ignored: stores over equal maps are equal, matching hashCode.
		return other instanceof MapPropertyStore otherStore && Objects.equals(map, otherStore.map);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	@Override
	public String toString() {
		return description + " " + map;
	}
}
