package com.bralatix.sdk.admin;

import com.bralatix.sdk.Configuration;

import java.util.function.BiConsumer;

/**
 * A permission a user may hold. A permission's configuration (its name and description as an
 * administrator sees them) is set through the setter ConfigurationManager takes at init.
 */
public final class Permission {

	public static final Permission READ = new Permission("read");

	private static final BiConsumer<Permission, Configuration> CONFIGURATION_SETTER = (permission, config) -> permission.configuration = config;

	public static final BiConsumer<Permission, Configuration> getPermissionConfigurationSetter() {
		return CONFIGURATION_SETTER;
	}

	private final String name;

	private volatile Configuration configuration;

	private Permission(String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return name;
	}
}
