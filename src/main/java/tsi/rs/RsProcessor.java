package tsi.rs;

import core.traction.Engine;
import core.traction.journal.atom.Project_;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import tsi.view.URLspec;

/**
 * The rapid selector lookup. A spec is a list of whitespace-separated tokens; double quotes keep
 * whitespace and colons inside a token. A token is read, as the options allow, as
 * <ul>
 * <li>a label, {@code [:][project:][type:]value}, e.g. ":Blog:news" (blank project: the current
 * one; "*": any project; "::*:response:x" is the reference type label x of any project);</li>
 * <li>a project name;</li>
 * <li>an entry id, a project's name followed by the record number ("Blog12"), or just the number
 * in the current project;</li>
 * <li>a label of the current project, written without colons.</li>
 * </ul>
 * A project named by a token becomes the current project of the tokens after it.
 */
public final class RsProcessor {

	/** Option bit: tokens may be projects. */
	public static final int PROJECTS = 0x20;

	/** Option bit: tokens may be labels. */
	public static final int LABELS = 0x100;

	/** Option bit: tokens may be entry ids. */
	public static final int ENTRY_IDS = 0x4000;

	private RsProcessor() {
	}

	/**
	 * Looks the spec up against url (its project is the current project). Mode 1 asks for one
	 * entry, which becomes the result's object. Never returns null; failures are RsExceptions.
	 */
	public static RsResponse lookup(String spec, URLspec url, int mode, int opts) {
		List<String> texts = tokenize(spec);
		if (texts.isEmpty()) {
			throw new RsUnrecognizedException("Nothing to look up", false, spec, String.valueOf(spec));
		}
		String current = (url == null) ? null : url.getProj();
		Vector<RsToken<?>> tokens = new Vector<RsToken<?>>();
		RsResponseEntry entry = new RsResponseEntry();
		for (String text : texts) {
			RsToken<?> token = readToken(spec, text, current, opts);
			tokens.add(token);
			if (token.value instanceof String) {
				current = (String) token.value;
				continue;
			}
			if (token.value instanceof RsProjectTypeValue) {
				RsProjectTypeValue ptv = (RsProjectTypeValue) token.value;
				entry.values.add(ptv);
				if (entry.value == null) {
					entry.value = ptv;
				}
			} else {
				RsProjectEntryID id = (RsProjectEntryID) token.value;
				entry.misc.add(id);
				if (id.projectName != null) {
					current = id.projectName;
				}
			}
		}
		if (entry.misc.size() == 1 || (mode == 1 && !entry.misc.isEmpty())) {
			entry.object = entry.misc.get(0);
		}
		if ((opts & PROJECTS) != 0 && url != null) {
			entry.urlspec = url.copy();
			entry.urlspec.setProj(current);
		}
		RsResponse response = new RsResponse(tokens, entry);
		return response.areAmbiguities() ? new RsResponse(tokens, null) : response;
	}

	/**
	 * The label form that lookup reads back: ":project:value", or ":project:type:value" for a typed
	 * label; parts holding whitespace, quotes or colons are quoted.
	 */
	public static String formatLabel(String project, String type, String value) {
		StringBuilder sb = new StringBuilder(":");
		if (project != null) {
			sb.append(quote(project));
		}
		sb.append(':');
		if (type != null) {
			sb.append(quote(type)).append(':');
		}
		return sb.append(quote(value)).toString();
	}

	static String quote(String part) {
		if (part == null) {
			return "";
		}
		for (int i = 0; i < part.length(); i++) {
			char c = part.charAt(i);
			if (Character.isWhitespace(c) || c == ':' || c == '"') {
				return '"' + part.replace("\"", "\"\"") + '"';
			}
		}
		return part;
	}

	private static RsToken<?> readToken(String spec, String text, String current, int opts) {
		boolean colon = text.startsWith(":");
		List<String> parts = splitParts(colon ? text.substring(1) : text);
		boolean quoted = text.indexOf('"') >= 0;
		if (colon || parts.size() > 1) {
			if ((opts & LABELS) == 0) {
				throw new RsUnrecognizedException("Labels are not allowed here", false, spec, text);
			}
			return single(text, readLabel(text, parts, current));
		}
		String word = parts.get(0);
		String project = (!quoted && (opts & PROJECTS) != 0) ? projectName(word) : null;
		if (project != null) {
			return single(text, project);
		}
		if (!quoted && (opts & ENTRY_IDS) != 0) {
			Vector<RsProjectEntryID> ids = readEntryIds(word, current, (opts & LABELS) == 0);
			if (!ids.isEmpty()) {
				return new RsToken<RsProjectEntryID>(text, ids.get(0), ids);
			}
		}
		if ((opts & LABELS) != 0) {
			return single(text, readLabel(text, parts, current));
		}
		throw new RsUnrecognizedException("Unrecognized", false, spec, text);
	}

	private static <T> RsToken<T> single(String text, T value) {
		Vector<T> readings = new Vector<T>(1);
		readings.add(value);
		return new RsToken<T>(text, value, readings);
	}

	private static RsProjectTypeValue readLabel(String text, List<String> parts, String current) {
		parts = new ArrayList<String>(parts);
		while (parts.size() > 3 && parts.get(0).isEmpty()) {
			parts.remove(0);
		}
		if (parts.size() > 3) {
			throw new RsBadLabelException(text);
		}
		String value = parts.get(parts.size() - 1);
		String type = (parts.size() == 3 && !parts.get(1).isEmpty()) ? parts.get(1) : null;
		String project = (parts.size() >= 2 && !parts.get(0).isEmpty()) ? parts.get(0) : current;
		if (value.trim().isEmpty()) {
			throw new RsBadLabelException(text);
		}
		return new RsProjectTypeValue(project, type, value);
	}

	/**
	 * The readings of word as an entry id: the number alone in the current project, or a known
	 * project's name followed by the number. Several known projects matching is an ambiguity.
	 * With none known, the longest digit run is the number when guess is set.
	 */
	private static Vector<RsProjectEntryID> readEntryIds(String word, String current, boolean guess) {
		Vector<RsProjectEntryID> ids = new Vector<RsProjectEntryID>();
		int digits = word.length();
		while (digits > 0 && Character.isDigit(word.charAt(digits - 1))) {
			digits--;
		}
		if (digits == word.length() || word.length() - digits > 9) {
			return ids;
		}
		if (digits == 0) {
			ids.add(new RsProjectEntryID("*".equals(current) ? null : current, Integer.parseInt(word)));
			return ids;
		}
		for (int split = digits; split < word.length(); split++) {
			String project = projectName(word.substring(0, split));
			if (project != null) {
				ids.add(new RsProjectEntryID(project, Integer.parseInt(word.substring(split))));
			}
		}
		if (ids.isEmpty() && guess) {
			ids.add(new RsProjectEntryID(word.substring(0, digits), Integer.parseInt(word.substring(digits))));
		}
		return ids;
	}

	/**
	 * The name of the project that name names (case aside), or null; project ids don't count.
	 */
	private static String projectName(String name) {
		if (Engine.atoms == null || name.isEmpty() || "*".equals(name)) {
			return null;
		}
		Project_ p = Engine.atoms.getProjectFromIdOrName(name);
		return (p != null && p.isValid() && name.equalsIgnoreCase(p.getName())) ? p.getName() : null;
	}

	/**
	 * Splits the spec at whitespace outside double quotes; quotes stay in the tokens.
	 */
	static List<String> tokenize(String spec) {
		List<String> tokens = new ArrayList<String>();
		if (spec == null) {
			return tokens;
		}
		StringBuilder cur = new StringBuilder();
		boolean inQuote = false;
		for (int i = 0; i < spec.length(); i++) {
			char c = spec.charAt(i);
			if (c == '"') {
				inQuote = !inQuote;
			}
			if (!inQuote && Character.isWhitespace(c)) {
				if (cur.length() > 0) {
					tokens.add(cur.toString());
					cur.setLength(0);
				}
			} else {
				cur.append(c);
			}
		}
		if (cur.length() > 0) {
			tokens.add(cur.toString());
		}
		return tokens;
	}

	/**
	 * Splits a token at colons outside double quotes and unquotes the parts ("" inside quotes is
	 * one quote).
	 */
	static List<String> splitParts(String token) {
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean inQuote = false;
		for (int i = 0; i < token.length(); i++) {
			char c = token.charAt(i);
			if (c == '"') {
				if (inQuote && i + 1 < token.length() && token.charAt(i + 1) == '"') {
					cur.append('"');
					i++;
				} else {
					inQuote = !inQuote;
				}
			} else if (c == ':' && !inQuote) {
				parts.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		parts.add(cur.toString());
		return parts;
	}
}
