/*
 * A project's label, kept in its group in the project; only create adds a label to a group, and
 * lookups that find nothing make an invalid label with id 0 that carries the name asked for. A
 * label with a positive id is equal to any other label with that id. Invalid labels are equal when
 * their names match. The rapid-selector and display forms add the project's name unless the label
 * is shown from its own project.
 */
package tsi.atom;

import com.bralatix.sdk.LabelType;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.ReferenceType;
import com.bralatix.sdk.ReferenceTypeCode;

import core.traction.journal.atom.LabelName_;

import tsi.rs.RsProcessor;
import tsi.sdk.ReferenceType_;

/**
 * A label of the file journal. Id 0 is an invalid label (a name no label has).
 */
public final class TsiDbLabelName extends LabelName_ {

	/**
	 * The null group means an invalid label is never a reference type.
	 */
	static final TsiDbLabelName invalid(TsiDbProject project, String name) {
		return new TsiDbLabelName(0, project, null, name, false);
	}

	private final int id;

	private final TsiDbProject project;

	private final String group;

	private final String name;

	private final boolean active;

	private TsiDbLabelName(int id, TsiDbProject project, String group, String name, boolean active) {
		this.id = id;
		this.project = project;
		this.group = group;
		this.name = name;
		this.active = active;
	}

	/** Makes the label and adds it to its group of its project (the group is added when new). */
	public static TsiDbLabelName create(int id, TsiDbProject project, String group, String name, boolean active) {
		TsiDbLabelGroup g = project.addLabelGroup(group);
		// The lookup ignores case, so "Bug" is a duplicate of "bug"; when a journal record hits
		// this, the record is not applied.
		if (g.find(name) != null) throw new IllegalArgumentException("Label " + group + ":" + name + " exists in project " + project);
		// The group's stored spelling is kept: creating "bug" in "Response" when "response" exists
		// records "response".
		TsiDbLabelName ret = new TsiDbLabelName(id, project, g.getName(), name, active);
		g.add(ret);
		return ret;
	}

	@Override
	public boolean isValid() {
		return id > 0;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public TsiDbProject getProject() {
		return project;
	}

	@Override
	public String getLocalName() {
		return name;
	}

	@Override
	public String getName(Project from) {
		// "bug" of project "core" shown from another project gives "core:bug"; shown from core
		// itself it gives "bug".
		return (from != null && from.getId() == project.getId()) ? name : project.getName() + ":" + name;
	}

	@Override
	public String getRapidSelectorFormat() {
		return RsProcessor.formatLabel(project == null ? null : project.getName(), null, name);
	}

	@Override
	public String getRapidSelectorFormat(Project from) {
		return (from != null && from.getId() == project.getId()) ? RsProcessor.formatLabel(null, null, name) : getRapidSelectorFormat();
	}

	/** A label of the response group stands for the typed references of its name. */
	@Override
	public ReferenceType getReferenceType() {
		return LabelType.RESPONSE.getName().equalsIgnoreCase(group) ? new ReferenceType_(name, ReferenceTypeCode.TYPED.getType(), null) : null;
	}

	@Override
	public boolean equals(Object o) {
		// Every invalid label has id 0, so only the name tells two of them apart.
		return o instanceof TsiDbLabelName && ((TsiDbLabelName) o).id == id && (id > 0 || ((TsiDbLabelName) o).name.equals(name));
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return getRapidSelectorFormat();
	}
}
