/*
 * Immutable name and path pair with value equality: two instances are equal when both fields
 * match, nulls included, and the hash combines the same two fields.
 */
package tsi.config;

import java.util.Objects;

public final class ConfigDir {
	public final String path;
	public final String name;

	public ConfigDir(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	@Override
	public final boolean equals(Object other) {
		if (other instanceof ConfigDir otherDir &&
			(Objects.equals(this.path, otherDir.path) && Objects.equals(this.name, otherDir.name))) {
			return true;
		}

		return false;
	}

	@Override
	public final int hashCode() {
		return Objects.hash(path, name);
	}
}
