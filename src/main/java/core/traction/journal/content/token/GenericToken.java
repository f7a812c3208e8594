package core.traction.journal.content.token;

import com.bralatix.sdk.props.GetPutProperty;
import com.bralatix.sdk.token.TokenContext;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A token made from a configured token pattern: its name, the text it was made from (its raw
 * format), an optional label, and named properties that are its attributes.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class GenericToken extends Token implements GetPutProperty {

	protected String name;
	protected String rawFormat;
	protected String label;
	protected HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * The SDK view of this token for one item renderer. Besides the token's properties it has the
	 * property "label".
	 */
	public class RenderToken implements com.bralatix.sdk.token.Token {
		protected final ItemRenderer rend;

		public RenderToken(ItemRenderer rend) { this.rend = rend; }

		@Override public String getName() { return GenericToken.this.getName(); }

		@Override
		public String getProperty(String key) {
			return "label".equals(key) ? label : GenericToken.this.getProperty(key);
		}

		@Override
		public String[] getPropertyNames() {
			String[] names = GenericToken.this.getPropertyNames();
			String[] all = new String[names.length + 1];
			all[0] = "label";
			System.arraycopy(names, 0, all, 1, names.length);
			return all;
		}

		@Override
		public boolean printRapidSelectorFormat(TokenContext tokenContext, Appendable out) {
			if (rawFormat == null)
				return false;
			try {
				tokenContext.applyOutputTextFormat(out).append(rawFormat);
			}
			catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return true;
		}
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getRawFormat() { return rawFormat; }

	public void setRawFormat(String rawFormat) { this.rawFormat = rawFormat; }

	public void setLabel(String label) { this.label = label; }

	@Override
	public String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * A null value removes the property.
	 */
	@Override
	public void putProperty(String key, String value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	@Override
	public String[] getPropertyNames() {
		return properties.keySet().toArray(new String[0]);
	}

	public Map<String, String> getAttributes() {
		return Collections.unmodifiableMap(new TreeMap<String, String>(properties));
	}

	/**
	 * Writes " label" in source syntax, nothing when there is no label.
	 */
	public void printLabel(Appendable out) throws IOException {
		if (label != null && !label.isEmpty())
			out.append(' ').append(label);
	}

	/**
	 * Writes each attribute as key="value", each after a space, in key order.
	 */
	public void printTokenAttributesForRapidSelectorFormat(Appendable out) {
		try {
			for (Map.Entry<String, String> attr : getAttributes().entrySet())
				out.append(' ').append(attr.getKey()).append("=\"").append(attr.getValue()).append('"');
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
