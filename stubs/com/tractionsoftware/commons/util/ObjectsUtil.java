/*
 * Stands for com.tractionsoftware.commons.util.ObjectsUtil of the maker's separate commons
 * library, which no registry serves: only the members this project calls.
 */
package com.tractionsoftware.commons.util;

public final class ObjectsUtil {

	private ObjectsUtil() {}

	/**
	 * The constant whose name matches text, ignoring case and surrounding blanks; dflt when text is
	 * null or names no constant.
	 */
	public static final <E extends Enum<E>> E enumFromString(Class<E> type, String text, E dflt) {
		if (text == null)
			return dflt;
		final String name = text.trim();
		for (E e : type.getEnumConstants()) {
			if (e.name().equalsIgnoreCase(name))
				return e;
		}
		return dflt;
	}
}
