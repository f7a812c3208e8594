package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A label of a project's label group. An inactive label still names what it named, but is no
 * longer offered.
 */
@XmlRootElement(name = "label")
public final class LabelRecord extends JournalRecord {

	@XmlAttribute
	public int id;

	@XmlAttribute
	public int project;

	@XmlAttribute
	public String group;

	@XmlAttribute
	public String name;

	@XmlAttribute
	public boolean inactive;

	LabelRecord() {}

	public LabelRecord(int id, int project, String group, String name) {
		this.id = id;
		this.project = project;
		this.group = group;
		this.name = name;
	}

	@Override
	public String getType() {
		return "label";
	}

	@Override
	public String toString() {
		return "label " + id + " " + group + ":" + name + " of project " + project;
	}
}
