package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A user: id, name, password, and the projects (by name, "*" for all) the user may read and
 * reclassify. A super user may do everything.
 */
@XmlRootElement(name = "user")
public final class UserRecord extends JournalRecord {

	@XmlAttribute
	public int id;

	@XmlAttribute
	public String name;

	@XmlAttribute
	public String password;

	@XmlAttribute
	public boolean superuser;

	@XmlElement(name = "read")
	public List<String> read = new ArrayList<String>();

	@XmlElement(name = "reclassify")
	public List<String> reclassify = new ArrayList<String>();

	UserRecord() {}

	public UserRecord(int id, String name, String password, boolean superuser) {
		this.id = id;
		this.name = name;
		this.password = password;
		this.superuser = superuser;
	}

	@Override
	public String getType() {
		return "user";
	}

	@Override
	public String toString() {
		return "user " + id + " " + name + (superuser ? " (super user)" : "");
	}
}
