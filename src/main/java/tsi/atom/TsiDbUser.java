/*
 * A journal user, with the projects the user may read and reclassify kept as trimmed lower-case
 * names. The super user needs neither set. Ids from 0 up are valid, and every valid user counts as
 * active.
 */
package tsi.atom;

import core.traction.journal.atom.User_;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A user of the file journal, with the projects (lower-case names, "*" for all) the user may read
 * and reclassify. Id -1 is an invalid user.
 */
public final class TsiDbUser extends User_ {

	/**
	 * Id 0 is valid; with a null password, checkPassword is always false for it.
	 */
	private static final TsiDbUser SUPERUSER = new TsiDbUser(0, "superuser", null, true, Set.of(), Set.of());

	/** The super user that exists with or without a journal; it has no password to log in with. */
	public static final TsiDbUser superuser() {
		return SUPERUSER;
	}

	public static final TsiDbUser invalid(String name) {
		return new TsiDbUser(-1, name, null, false, Set.of(), Set.of());
	}

	private final int id;

	private final String name;

	private final String password;

	private final boolean superuser;

	private final Set<String> read, reclassify;

	public TsiDbUser(int id, String name, String password, boolean superuser, Collection<String> read,
		Collection<String> reclassify
	) {
		this.id = id;
		this.name = name;
		this.password = password;
		this.superuser = superuser;
		this.read = lowerCase(read);
		this.reclassify = lowerCase(reclassify);
	}

	private static Set<String> lowerCase(Collection<String> names) {
		Set<String> ret = new HashSet<String>();
		// " Core " is stored as "core", so the access checks ignore case.
		for (String n : names) ret.add(n.trim().toLowerCase());
		return ret;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isValid() {
		return id >= 0;
	}

	@Override
	public boolean isActive() {
		return isValid();
	}

	@Override
	public boolean isSuperUser() {
		return superuser;
	}

	@Override
	public boolean checkPassword(String pw) {
		return password != null && password.equals(pw);
	}

	public boolean mayRead(String projectName) {
		// The name given is lower-cased but not trimmed, so "Core" matches a stored "core" and "
		// core" does not. A "*" entry grants every project.
		return superuser || read.contains("*") || read.contains(projectName.toLowerCase());
	}

	public boolean mayReclassify(String projectName) {
		return superuser || reclassify.contains("*") || reclassify.contains(projectName.toLowerCase());
	}

	@Override
	public boolean equals(Object o) {
		// Both the id and the name must match, so two invalid users (id -1) are equal only when
		// their names are.
		return o instanceof TsiDbUser && ((TsiDbUser) o).id == id && ((TsiDbUser) o).name.equals(name);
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
