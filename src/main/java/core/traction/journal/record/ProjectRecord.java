/*
 * Journal record that introduces a project. JAXB writes it as a project element with id and name
 * attributes, and its count is kept under the type "project".
 */
package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A project: its id and name.
 */
@XmlRootElement(name = "project")
public final class ProjectRecord extends JournalRecord {

	@XmlAttribute
	public int id;

	@XmlAttribute
	public String name;

	ProjectRecord() {}

	public ProjectRecord(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getType() {
		return "project";
	}

	@Override
	public String toString() {
		return "project " + id + " " + name;
	}
}
