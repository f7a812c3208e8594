package com.bralatix.sdk.props;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Properties kept as the attributes of one XML tag, &lt;node name="value" .../&gt;, the form
 * NativeTypeConversion.map2xmltag writes and loadInstance reads.
 */
public final class XMLTagProperty implements GetPutProperty {

	private static final Pattern TAG = Pattern.compile("\\s*<([^\\s/>]+)((?:\\s+[^\\s=]+=\"[^\"]*\")*)\\s*/>\\s*");
	private static final Pattern ATTRIBUTE = Pattern.compile("\\s+([^\\s=]+)=\"([^\"]*)\"");

	private String nodeName = "props";
	private final Map<String, String> attributes = new TreeMap<String, String>();

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * Replaces the node name and attributes with those of the tag; false, changing nothing, when
	 * the text is not one such tag.
	 */
	public boolean loadInstance(String tag) {
		Matcher m = TAG.matcher(tag);
		if (!m.matches())
			return false;
		nodeName = m.group(1);
		attributes.clear();
		Matcher a = ATTRIBUTE.matcher(m.group(2));
		while (a.find())
			attributes.put(StringEscapeUtils.unescapeXml(a.group(1)), StringEscapeUtils.unescapeXml(a.group(2)));
		return true;
	}

	@Override
	public String getProperty(String name) {
		return attributes.get(name);
	}

	@Override
	public String[] getPropertyNames() {
		return attributes.keySet().toArray(new String[0]);
	}

	@Override
	public void putProperty(String name, String value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}
}
