package core.traction.event;

import com.bralatix.sdk.config.CacheType;

import java.util.Set;

/**
 * Posted on ServerAdmin.events when server caches have been cleared: the kinds cleared.
 */
public final class CachesClearedEvent {
	private final Set<CacheType> types;

	public CachesClearedEvent(Set<CacheType> types) {
		this.types = Set.copyOf(types);
	}

	public final Set<CacheType> getTypes() {
		return types;
	}
}
