package core.traction.journal.content.parser;

import java.util.Map;

/**
 * One item of parsed entry markup: its id, the element that made it an item (null for none) and
 * its content as markup.
 */
public class RawItem {

	private final int itemId;
	private final String element;
	private final Map<String, String> attributes;
	private final StringBuilder markup = new StringBuilder();

	public RawItem(int itemId, String element, Map<String, String> attributes) {
		this.itemId = itemId;
		this.element = element;
		this.attributes = attributes;
	}

	public int getItemId() { return itemId; }

	public String getElement() { return element; }

	public Map<String, String> getAttributes() { return attributes; }

	public String getMarkup() { return markup.toString(); }

	final StringBuilder markup() { return markup; }

	@Override
	public String toString() {
		return "{" + itemId + (element == null ? "" : " <" + element + ">") + ":" + markup + "}";
	}
}
