/*
 * Builds an entry from the markup parser's callbacks. Each startItem opens a new item, and
 * element, text and end-element events append to it until endItem. Entry references and labels
 * collect in insertion-ordered sets that drop duplicates, and readers get unmodifiable views.
 */
package core.traction.journal.content.parser;

import com.jaxo.traction.Notifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parsed entry markup: its items, numbered from firstItemId, the entries it refers to ("Blog12")
 * and the labels its content names. Filled by the parser's events.
 */
public class RawEntry implements Notifiable {

	private final int firstItemId;
	private final List<RawItem> items = new ArrayList<RawItem>();
	private final Set<String> references = new LinkedHashSet<String>();
	private final Set<Long> labels = new LinkedHashSet<Long>();
	private RawItem current;

	public RawEntry(int firstItemId) {
		this.firstItemId = firstItemId;
	}

	public List<RawItem> getItems() { return Collections.unmodifiableList(items); }

	public Set<String> getReferences() { return Collections.unmodifiableSet(references); }

	public Set<Long> getLabels() { return Collections.unmodifiableSet(labels); }

	public void addLabel(long catid) { labels.add(catid); }

	@Override
	public void startItem(String element, Map<String, String> attributes) {
		// Item ids continue from firstItemId in start order: with firstItemId 1, the third item
		// gets 1 + 2 = 3.
		current = new RawItem(firstItemId + items.size());
		items.add(current);
	}

	@Override
	public void endItem() {
		current = null;
	}

	@Override
	public void startElement(String name, Map<String, String> attributes, boolean empty) {
		// Element and text events must arrive between startItem and endItem; outside an item
		// current is null and the append throws NullPointerException.
		StringBuilder sb = current.markup().append('<').append(name);
		// Attributes are written back in the map's iteration order, and double quotes in values
		// become &quot; so each quoted value stays whole.
		for (Map.Entry<String, String> attr : attributes.entrySet())
			sb.append(' ').append(attr.getKey()).append("=\"").append(attr.getValue().replace("\"", "&quot;")).append('"');
		sb.append(empty ? " />" : ">");
	}

	@Override
	public void endElement(String name) {
		current.markup().append("</").append(name).append('>');
	}

	@Override
	public void text(String text) {
		current.markup().append(text);
	}

	@Override
	public void entryReference(String project, int number) {
		// Project and number are joined with no separator, so project Ops and number 7 give Ops7.
		references.add(project + number);
	}
}
