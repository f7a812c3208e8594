package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A reclassification: a record of its own (project, record number, author, date) whose grammars
 * add labels to or remove them from items of entries.
 */
@XmlRootElement(name = "reclassification")
public final class ReclassificationRecord extends JournalRecord {

	@XmlAttribute
	public int project;

	@XmlAttribute
	public int recid;

	@XmlAttribute
	public int author;

	@XmlAttribute
	public Date date;

	@XmlElement(name = "grammar")
	public List<GrammarRecord> grammars = new ArrayList<GrammarRecord>();

	ReclassificationRecord() {}

	public ReclassificationRecord(int project, int recid, int author, Date date) {
		this.project = project;
		this.recid = recid;
		this.author = author;
		this.date = date;
	}

	@Override
	public String getType() {
		return "reclassification";
	}

	@Override
	public String toString() {
		return "reclassification " + project + "/" + recid + " with " + grammars.size() + " grammars";
	}
}
