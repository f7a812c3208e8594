package tsi.rs;

/**
 * A label as the rapid selector writes it: project, label type and value. A null project means
 * the lookup's current project was unset; "*" means any project. A null type is a plain label.
 */
public class RsProjectTypeValue {

	public String project;

	public String type;

	public String value;

	public RsProjectTypeValue(String project, String type, String value) {
		this.project = project;
		this.type = type;
		this.value = value;
	}
}
