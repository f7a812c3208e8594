package tsi.atom;

import com.bralatix.sdk.ReferenceTypeCode;

import core.traction.journal.atom.AtomFactory;
import core.traction.journal.atom.PageName_;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

import tsi.entry;
import tsi.journal.TsiDbMeta;
import tsi.meta;
import tsi.rs.RsProjectEntryID;
import tsi.rs.RsProjectTypeValue;
import tsi.sdk.ReferenceType_;

/**
 * The atoms of a file journal, looked up in its data. What names nothing gives an invalid atom.
 */
public final class TsiDbAtomFactory implements AtomFactory<TsiDbProject, TsiDbUser, TsiDbTractionId, TsiDbLabelName, ReferenceType_, PageName_> {

	private static final TsiDbAtomFactory noJournalInstance = new TsiDbAtomFactory(TsiDbMeta.noJournalInstance());

	/** The atoms when there is no journal: no projects, labels or users but the super user. */
	public static final TsiDbAtomFactory noJournalInstance() {
		return noJournalInstance;
	}

	private final meta data;

	public TsiDbAtomFactory(meta data) {
		this.data = data;
	}

	@Override
	public TsiDbProject getProject(int id) {
		TsiDbProject p = data.getProject(id);
		return p == null ? TsiDbProject.invalid(String.valueOf(id)) : p;
	}

	@Override
	public TsiDbProject getProjectFromIdOrName(String idOrName) {
		if (StringUtils.isBlank(idOrName)) return TsiDbProject.invalid(idOrName);
		if (StringUtils.isNumeric(idOrName) && idOrName.length() < 10) return getProject(Integer.parseInt(idOrName));
		for (TsiDbProject p : data.getProjects()) {
			if (p.getName().equalsIgnoreCase(idOrName)) return p;
		}
		return TsiDbProject.invalid(idOrName);
	}

	@Override
	public Collection<TsiDbProject> getProjects() {
		return data.getProjects();
	}

	@Override
	public TsiDbUser getUser(int id) {
		TsiDbUser u = data.getUser(id);
		if (u != null) return u;
		return id == getSuperUser().getId() ? getSuperUser() : TsiDbUser.invalid(String.valueOf(id));
	}

	@Override
	public Collection<TsiDbUser> getUsers() {
		return data.getUsers();
	}

	@Override
	public TsiDbUser getUserByName(String name) {
		for (TsiDbUser u : data.getUsers()) {
			if (u.getName().equalsIgnoreCase(name)) return u;
		}
		return TsiDbUser.invalid(name);
	}

	/** The first user whose record makes it a super user, else the built-in super user. */
	@Override
	public TsiDbUser getSuperUser() {
		for (TsiDbUser u : data.getUsers()) {
			if (u.isSuperUser()) return u;
		}
		return TsiDbUser.superuser();
	}

	@Override
	public TsiDbLabelName getLabelName(int id) {
		TsiDbLabelName ln = data.getLabel(id);
		return ln == null ? TsiDbLabelName.invalid(TsiDbProject.invalid(null), String.valueOf(id)) : ln;
	}

	@Override
	public TsiDbLabelName getLabelName(long id) {
		return getLabelName(id == (int) id ? (int) id : 0);
	}

	/**
	 * The value's own project, else the given one; with neither (or "*"), the first project having
	 * such a label.
	 */
	@Override
	public TsiDbLabelName getLabelName(TsiDbProject project, RsProjectTypeValue ptv) {
		if (ptv.project != null && !"*".equals(ptv.project)) return getProjectFromIdOrName(ptv.project).getLabelName(ptv);
		if (project != null) return project.getLabelName(ptv);
		for (TsiDbProject p : data.getProjects()) {
			TsiDbLabelName ln = p.getLabelName(ptv);
			if (ln.isValid()) return ln;
		}
		return TsiDbLabelName.invalid(TsiDbProject.invalid(ptv.project), ptv.value);
	}

	@Override
	public TsiDbTractionId getId(RsProjectEntryID id) {
		return new TsiDbTractionId(getProjectFromIdOrName(id.projectName), id.recid);
	}

	@Override
	public TsiDbTractionId getEntryId(long fqid) {
		return new TsiDbTractionId(getProject(entry.projid(fqid)), entry.recid(fqid));
	}

	/** The standard reference type of that name, or null. */
	@Override
	public ReferenceType_ getStandardReferenceType(String shortName) {
		for (ReferenceTypeCode code : ReferenceTypeCode.values()) {
			if (code.name().equalsIgnoreCase(shortName)) return ReferenceType_.forCode(code);
		}
		return null;
	}

	/**
	 * The id of the entry fqid names; ids name entries, so the item is not part of it.
	 */
	public TsiDbTractionId getId(long fqid, int item, int flags) {
		return getEntryId(fqid);
	}

	/** The id of a preview of the entry; previews are not stored, so its stored id. */
	public TsiDbTractionId getPreviewId(long fqid, int item, int flags, String previewInfo) {
		return getId(fqid, item, flags);
	}

	/** The id of the project the label belongs to (an invalid project's for an unknown label). */
	public int projectIdFromLabelNameId(int labelNameId) {
		return getLabelName(labelNameId).getProject().getId();
	}
}
