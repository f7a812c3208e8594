package core.traction.sdk.security;

/**
 * The answer to whether a user may read an entry.
 */
public enum ReadEntryPermissionStatus {
	ALLOWED(true), NO_READ_PERMISSION(false), NO_SUCH_ENTRY(false);

	private final boolean allowed;

	ReadEntryPermissionStatus(boolean allowed) {
		this.allowed = allowed;
	}

	public boolean isAllowed() {
		return allowed;
	}
}
