package core.traction.journal.content.parser;

/**
 * One item of parsed entry markup: its id and its content as markup.
 */
public class RawItem {

	private final int itemId;
	private final StringBuilder markup = new StringBuilder();

	public RawItem(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() { return itemId; }

	public String getMarkup() { return markup.toString(); }

	final StringBuilder markup() { return markup; }
}
