package tsi.atom;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.LabelGroup;

import core.traction.Engine;
import core.traction.journal.atom.Project_;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

import tsi.rs.RsProjectTypeValue;

/**
 * A project of the file journal, with its label groups. Id 0 is the invalid project.
 */
public final class TsiDbProject extends Project_ {

	public static final TsiDbProject invalid(String name) {
		return new TsiDbProject(0, name);
	}

	private final int id;

	private final String name;

	private final List<TsiDbLabelGroup> groups = new CopyOnWriteArrayList<TsiDbLabelGroup>();

	public TsiDbProject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean isValid() {
		return id > 0;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public LabelGroup[] getLabelGroups(Context ctx) {
		return groups.toArray(new LabelGroup[0]);
	}

	/** The group of that name (case-insensitive), or null. */
	public TsiDbLabelGroup getLabelGroup(String groupName) {
		for (TsiDbLabelGroup g : groups) {
			if (g.getName().equalsIgnoreCase(groupName)) return g;
		}
		return null;
	}

	/** The group of that name, added when it is new. */
	public synchronized TsiDbLabelGroup addLabelGroup(String groupName) {
		TsiDbLabelGroup g = getLabelGroup(groupName);
		if (g == null) {
			g = new TsiDbLabelGroup(groupName);
			groups.add(g);
		}
		return g;
	}

	/**
	 * A typed value looks in the group of that name, a plain one in every group; a value naming
	 * another project looks in that one.
	 */
	@Override
	public TsiDbLabelName getLabelName(RsProjectTypeValue ptv) {
		if (!StringUtils.isBlank(ptv.project) && !"*".equals(ptv.project)) {
			TsiDbProject named = ((TsiDbAtomFactory) Engine.atoms).getProjectFromIdOrName(ptv.project);
			if (!equals(named)) return named.getLabelName(ptv);
		}
		for (TsiDbLabelGroup g : groups) {
			if (ptv.type != null && !g.getName().equalsIgnoreCase(ptv.type)) continue;
			TsiDbLabelName ln = g.find(ptv.value);
			if (ln != null) return ln;
		}
		return TsiDbLabelName.invalid(this, ptv.value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TsiDbProject && ((TsiDbProject) o).id == id && ((TsiDbProject) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
