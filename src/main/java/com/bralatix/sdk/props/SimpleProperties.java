package com.bralatix.sdk.props;

import com.bralatix.sdk.sdl.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed access to string properties. A list is one comma-separated property; a map is stored as
 * prefix.name entries.
 */
public final class SimpleProperties {

	public static final String loadString(GetProperty props, String key) {
		return loadString(props, key, null);
	}

	/**
	 * @return the value, or def if props is null or the property is not set
	 */
	public static final String loadString(GetProperty props, String key, String def) {
		if (props == null) {
			return def;
		}
		String value = props.getProperty(key);
		return value == null ? def : value;
	}

	public static final boolean loadBoolean(GetProperty props, String key, boolean def) {
		return NativeTypeConversion.stringToBoolean(loadString(props, key), def);
	}

	public static final int loadInt(GetProperty props, String key, int def) {
		return NativeTypeConversion.string2int(loadString(props, key), def);
	}

	/**
	 * Adds the items of the property, a comma-separated list (blank items dropped).
	 * @return true iff it held at least min items
	 */
	public static final boolean loadList(GetProperty props, String key, Collection<String> list, int min) {
		final List<String> items = new ArrayList<>();
		NativeTypeConversion.stringToList(loadString(props, key), items);
		list.addAll(items);
		return items.size() >= min;
	}

	public static final List<String> loadList(GetProperty props, String key) {
		List<String> ret = new ArrayList<>();
		loadList(props, key, ret, 0);
		return ret;
	}

	public static final void loadMap(GetProperty props, String prefix, Map<String, String> map) {
		loadMap(props, prefix, map, Integer.MAX_VALUE);
	}

	/**
	 * Puts each prefix.name property into map under name, for names of at most depth - 1
	 * dot-separated parts (so depth 2 takes prefix.a but not prefix.a.b).
	 */
	public static final void loadMap(GetProperty props, String prefix, Map<String, String> map, int depth) {
		if (props == null) {
			return;
		}
		final String start = SimplePropertyNameMapper.ns(prefix, "");
		for (String name : props.getPropertyNames()) {
			if (name.startsWith(start) && name.length() > start.length()) {
				String rest = name.substring(start.length());
				if (rest.split("\\.", -1).length <= depth - 1) {
					map.put(rest, props.getProperty(name));
				}
			}
		}
	}

	public static final void saveString(PutProperty store, String key, String value) {
		store.putProperty(key, value);
	}

	/**
	 * A value equal to def is not stored: the property is removed, so loading gives def.
	 */
	public static final void saveString(PutProperty store, String key, String value, String def) {
		store.putProperty(key, value == null || value.equals(def) ? null : value);
	}

	public static final void saveBoolean(PutProperty store, String key, boolean value) {
		store.putProperty(key, String.valueOf(value));
	}

	public static final void saveBoolean(PutProperty store, String key, boolean value, boolean def) {
		store.putProperty(key, value == def ? null : String.valueOf(value));
	}

	public static final void saveInt(PutProperty store, String key, int value, int def) {
		store.putProperty(key, value == def ? null : String.valueOf(value));
	}

	/**
	 * Stores each entry as prefix.name. With clearNulls, entries whose value is null are removed
	 * from the store; otherwise they are left as they are.
	 */
	public static final void saveMap(PutProperty store, String prefix, Map<String, String> map, boolean clearNulls) {
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getValue() != null || clearNulls) {
				store.putProperty(SimplePropertyNameMapper.ns(prefix, e.getKey()), e.getValue());
			}
		}
	}

	/**
	 * Sets the SDL variable name to the map in the form NativeTypeConversion.string2map reads.
	 */
	public static final void saveMap(Scope scope, String name, Map<String, String> map) {
		scope.setVariable(name, NativeTypeConversion.map2string(map));
	}

	public static final GetProperty asGetProperty(Map<String, String> map) {
		return new MapPropertyStore("properties", map == null ? new HashMap<String, String>() : map);
	}

	private SimpleProperties() {
	}
}
