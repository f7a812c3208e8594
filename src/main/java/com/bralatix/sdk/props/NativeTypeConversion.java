package com.bralatix.sdk.props;

import com.bralatix.sdk.util.PropertiesUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Conversions between property strings and native values.
 */
public final class NativeTypeConversion {

	public static final Function<String, Integer> STRING2INTEGER = (s) -> Integer.valueOf(s.trim());

	/**
	 * @return the number in s, or def if s is null or no integer
	 */
	public static final int string2int(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static final int stringToInt(String s, int def) {
		return string2int(s, def);
	}

	/**
	 * "true"/"yes"/"on"/"1" and "false"/"no"/"off"/"0", in any case; anything else gives def.
	 */
	public static final boolean stringToBoolean(String s, boolean def) {
		if (s == null) {
			return def;
		}
		switch (s.trim().toLowerCase()) {
		case "true":
		case "yes":
		case "on":
		case "1":
			return true;
		case "false":
		case "no":
		case "off":
		case "0":
			return false;
		default:
			return def;
		}
	}

	/**
	 * Splits s at commas into trimmed, non-empty items.
	 */
	public static final void stringToList(String s, Collection<String> list) {
		stringToList(s, list, false, Function.identity(), ",");
	}

	/**
	 * Splits s at sep, converts each trimmed item and adds it to list. Empty items are kept only
	 * if keepEmpty; items that fail to convert are skipped. A null s adds nothing.
	 */
	public static final <E> void stringToList(String s, Collection<E> list, boolean keepEmpty, Function<String, E> converter, String sep) {
		if (s == null) {
			return;
		}
		for (String item : s.split(java.util.regex.Pattern.quote(sep), -1)) {
			item = item.trim();
			if (item.isEmpty() && !keepEmpty) {
				continue;
			}
			try {
				list.add(converter.apply(item));
			} catch (RuntimeException e) {
				// not convertible: skipped
			}
		}
	}

	/**
	 * Reads the name=value lines written by map2string into map.
	 */
	public static final void string2map(String s, Map<String, String> map) {
		Properties p = new Properties();
		try {
			p.load(new StringReader(s));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String name : p.stringPropertyNames()) {
			map.put(name, p.getProperty(name));
		}
	}

	/**
	 * One name=value line per entry, sorted by name, escaped as in a properties file; null values
	 * are left out.
	 */
	public static final String map2string(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
			if (e.getValue() != null) {
				sb.append(PropertiesUtil.encodeForPropertiesFile(e.getKey(), true)).append('=')
					.append(PropertiesUtil.encodeForPropertiesFile(e.getValue(), false)).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * The tag &lt;node name="value" .../&gt; of the properties, names in order, names and values
	 * escaped for XML (blanks and '=' in names as character references). With emptyIfNone, no
	 * properties give "". XMLTagProperty.loadInstance reads it back.
	 */
	public static final String map2xmltag(XMLTagProperty props, boolean emptyIfNone) {
		String[] names = props.getPropertyNames();
		if (names.length == 0 && emptyIfNone) {
			return "";
		}
		StringBuilder sb = new StringBuilder("<").append(props.getNodeName());
		for (String name : names) {
			String escapedName = org.apache.commons.text.StringEscapeUtils.escapeXml10(name).replace("=", "&#61;")
				.replace(" ", "&#32;").replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
			sb.append(' ').append(escapedName).append("=\"")
				.append(org.apache.commons.text.StringEscapeUtils.escapeXml10(props.getProperty(name))
					.replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;"))
				.append('"');
		}
		return sb.append("/>").toString();
	}

	private NativeTypeConversion() {
	}
}
