package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * One grammar of a reclassification: subject (source fqid and item), verb, direct object (fqid
 * and item), and misc (for a label change, the label id). Verb 1 adds the label, 2 removes it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public final class GrammarRecord {

	@XmlAttribute
	public long source;

	@XmlAttribute
	public short sourceItem;

	@XmlAttribute
	public short verb;

	@XmlAttribute
	public long object;

	@XmlAttribute
	public short objectItem;

	@XmlAttribute
	public int misc;

	GrammarRecord() {}

	public GrammarRecord(long source, short sourceItem, short verb, long object, short objectItem, int misc) {
		this.source = source;
		this.sourceItem = sourceItem;
		this.verb = verb;
		this.object = object;
		this.objectItem = objectItem;
		this.misc = misc;
	}
}
