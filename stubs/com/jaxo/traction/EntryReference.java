/*
 * Stands for com.jaxo.traction.EntryReference of the content parser library (com.jaxo.traction),
 * which no registry serves: the table of project names by which the parser recognises entry
 * references, written from what its callers need.
 */
package com.jaxo.traction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The project names: initProjects sets them, addProject adds one and removeProject takes one
 * away.
 */
public final class EntryReference {

	private static final List<String> projects = new ArrayList<String>();
	private static volatile Pattern pattern = null;

	private EntryReference() {}

	public static final synchronized void initProjects(Iterable<String> names) {
		projects.clear();
		for (String name : names)
			projects.add(name);
		pattern = null;
	}

	public static final synchronized void addProject(String name) {
		projects.add(name);
		pattern = null;
	}

	public static final synchronized void removeProject(String name) {
		projects.remove(name);
		pattern = null;
	}

	/**
	 * Matches a project name directly followed by a record number, as a whole word: group 1 is
	 * the name, group 2 the number. Null when there are no projects.
	 */
	static final synchronized Pattern getPattern() {
		if (pattern == null) {
			StringBuilder names = new StringBuilder();
			projects.stream().filter((n) -> n != null && !n.isEmpty())
				.sorted((a, b) -> b.length() - a.length())
				.forEach((n) -> names.append(names.length() == 0 ? "" : "|").append(Pattern.quote(n)));
			if (names.length() == 0)
				return null;
			pattern = Pattern.compile("(?<![\\w&#])(" + names + ")(\\d+)(?!\\w)");
		}
		return pattern;
	}
}
