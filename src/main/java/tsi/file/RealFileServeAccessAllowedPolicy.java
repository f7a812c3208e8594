package tsi.file;

/**
 * Who may be served a file of the web root.
 */
public enum RealFileServeAccessAllowedPolicy {
	/** Everybody, without a check. */
	ALWAYS,
	/** Server administrators only. */
	FOR_SERVER_ADMINISTRATORS,
	/** Users with read permission on the file's path. */
	FOR_READERS,
	;
}
