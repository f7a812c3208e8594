package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One version of an entry: its record number in its project, the record number of the entry's
 * first version (0 when this is the first), author, date, title (item 0), the content items
 * after it, and the ids of the labels on its title item.
 */
@XmlRootElement(name = "entry")
public final class EntryRecord extends JournalRecord {

	@XmlAttribute
	public int project;

	@XmlAttribute
	public int recid;

	@XmlAttribute
	public int original;

	@XmlAttribute
	public int author;

	@XmlAttribute
	public Date date;

	@XmlElement
	public String title;

	@XmlElement(name = "item")
	public List<String> items = new ArrayList<String>();

	@XmlElement(name = "label")
	public List<Integer> labels = new ArrayList<Integer>();

	EntryRecord() {}

	public EntryRecord(int project, int recid, int original, int author, Date date, String title) {
		this.project = project;
		this.recid = recid;
		this.original = original;
		this.author = author;
		this.date = date;
		this.title = title;
	}

	@Override
	public String getType() {
		return "entry";
	}

	@Override
	public String toString() {
		return "entry " + project + "/" + recid + (original == 0 ? "" : " (version of " + original + ")")
			+ " \"" + title + "\"";
	}
}
