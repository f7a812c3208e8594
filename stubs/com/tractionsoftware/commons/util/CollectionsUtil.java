/*
 * Stands for com.tractionsoftware.commons.util.CollectionsUtil of the maker's separate commons
 * library, which no registry serves: only the members this project calls.
 */
package com.tractionsoftware.commons.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionsUtil {

	private CollectionsUtil() {}

	public static final boolean isNullOrEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static final boolean isNullOrEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	/**
	 * Empties dst, then adds every element of src (none when src is null).
	 */
	public static final <T> void clearAndCopy(Collection<? extends T> src, Collection<T> dst) {
		dst.clear();
		if (src != null)
			dst.addAll(src);
	}
}
