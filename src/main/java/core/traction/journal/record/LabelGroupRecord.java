/*
 * Journal record that declares a label group within one project. JAXB writes it as a labelgroup
 * element with project and name attributes.
 */
package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A label group of a project.
 */
@XmlRootElement(name = "labelgroup")
public final class LabelGroupRecord extends JournalRecord {

	@XmlAttribute
	public int project;

	@XmlAttribute
	public String name;

	/**
	 * JAXB uses this no-argument constructor when it reads the record back.
	 */
	LabelGroupRecord() {}

	public LabelGroupRecord(int project, String name) {
		this.project = project;
		this.name = name;
	}

	@Override
	public String getType() {
		return "labelgroup";
	}

	@Override
	public String toString() {
		return "label group " + name + " of project " + project;
	}
}
