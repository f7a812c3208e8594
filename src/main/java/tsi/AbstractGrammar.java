package tsi;

/**
 * A grammatical construction between two entries: the subject (source entry and item) does the
 * verb to the direct object (entry and item); misc qualifies the verb. Verb 1 adds the label
 * misc to the object's item, verb 2 removes it, verb 5 is a reference of type misc.
 */
public abstract class AbstractGrammar<G extends AbstractGrammar<G>> {

	private final long source;

	private final short sourceItem;

	private final short verb;

	private final long DO;

	private final short doItem;

	private final int misc;

	protected AbstractGrammar(long s, short sItem, short verb, long DO, short doItem, int misc) {
		this.source = s;
		this.sourceItem = sItem;
		this.verb = verb;
		this.DO = DO;
		this.doItem = doItem;
		this.misc = misc;
	}

	protected AbstractGrammar(AbstractGrammar<?> og) {
		this(og.source, og.sourceItem, og.verb, og.DO, og.doItem, og.misc);
	}

	public abstract G copy();

	public final long getSourceFqid() {
		return source;
	}

	public final int getSourceItemId() {
		return sourceItem;
	}

	public final short getVerb() {
		return verb;
	}

	public final long getDOFqid() {
		return DO;
	}

	public final int getDOItemId() {
		return doItem;
	}

	public final int getMisc() {
		return misc;
	}

	/** True when both say the same thing. */
	public final boolean isSame(G g) {
		return compareToGrammar(g) == 0;
	}

	/** Orders by source, source item, verb, object, object item, misc. */
	public final int compareToGrammar(G g) {
		int c = Long.compare(source, g.getSourceFqid());
		if (c == 0) c = Integer.compare(sourceItem, g.getSourceItemId());
		if (c == 0) c = Short.compare(verb, g.getVerb());
		if (c == 0) c = Long.compare(DO, g.getDOFqid());
		if (c == 0) c = Integer.compare(doItem, g.getDOItemId());
		if (c == 0) c = Integer.compare(misc, g.getMisc());
		return c;
	}

	@Override
	public String toString() {
		return source + "/" + sourceItem + " " + verb + " " + DO + "/" + doItem + " " + misc;
	}
}
