package core.traction.sdk.security;

/**
 * How moderation counts in a permission test.
 */
public enum PermissionsTestModerationMode implements com.bralatix.sdk.ModerationMode {
	/** Only the user's permissions count. */
	PERMISSION
}
