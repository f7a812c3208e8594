package tsi.atom;

import com.bralatix.sdk.LabelGroup;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.LabelNames;
import com.bralatix.sdk.iter.LabelNameIterator;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A label group of a project of the file journal, with its labels in the order they were made.
 */
public final class TsiDbLabelGroup implements LabelGroup, LabelNames {

	private final String name;

	private final List<TsiDbLabelName> labels = new CopyOnWriteArrayList<TsiDbLabelName>();

	TsiDbLabelGroup(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public LabelNames getLabels() {
		return this;
	}

	@Override
	public LabelNameIterator getActive() {
		final Iterator<TsiDbLabelName> it = labels.stream().filter(TsiDbLabelName::isActive).iterator();
		return new LabelNameIterator() {
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public LabelName nextLabelName() {
				return it.next();
			}
		};
	}

	/** The label of that name (case-insensitive), or null. */
	public TsiDbLabelName find(String labelName) {
		for (TsiDbLabelName ln : labels) {
			if (ln.getLocalName().equalsIgnoreCase(labelName)) return ln;
		}
		return null;
	}

	void add(TsiDbLabelName ln) {
		labels.add(ln);
	}
}
