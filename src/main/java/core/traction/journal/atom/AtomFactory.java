package core.traction.journal.atom;

import java.util.Collection;

import tsi.rs.RsProjectEntryID;
import tsi.rs.RsProjectTypeValue;

/**
 * Looks up the atoms of a journal: projects, users, ids, label names, reference types, names.
 */
public interface AtomFactory<P extends Project_, U extends User_, T extends TractionId_, L extends LabelName_, R, N extends PageName_> {

	P getProject(int id);

	/** The project with that id (digits) or name, or an invalid one. */
	P getProjectFromIdOrName(String idOrName);

	Collection<P> getProjects();

	U getUser(int id);

	/** Every user of the journal. */
	Collection<U> getUsers();

	/** The user with that name (case-insensitive), or an invalid one. */
	U getUserByName(String name);

	U getSuperUser();

	L getLabelName(int id);

	/** Label ids fit an int; a long beyond it names no label. */
	L getLabelName(long id);

	/** The label the rapid selector value names, in its project (or the given one), or an invalid one. */
	L getLabelName(P project, RsProjectTypeValue ptv);

	T getId(RsProjectEntryID id);

	T getEntryId(long fqid);

	/** The id of the project's entry with that record number (project id high, record low). */
	default T getEntryId(int projectId, int entry) {
		return getEntryId(((long) projectId << 32) | (entry & 0xFFFFFFFFL));
	}

	R getStandardReferenceType(String shortName);
}
